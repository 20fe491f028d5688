package com.lc.duelking.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.lc.duelking.manager.NetDispatcher;

/**
 * The duel's result over GameResultActivity: won or lost (intent extra EXTRA_WON), against whom.
 * ResultHandler closes it after the countdown.
 */
public class ResultDialog extends Dialog {
	public static final String EXTRA_WON = "won";

	public ResultDialog(Context context, GameResultActivity activity) {
		super(context);
		// A missing extra reads as a loss.
		boolean won = activity.getIntent().getBooleanExtra(EXTRA_WON, false);
		PlayerDetail opponent = NetDispatcher.getInstance().getPlayerInfo();
		TextView text = new TextView(context);
		text.setId(android.R.id.message);
		text.setPadding(30, 30, 30, 30);
		// Without opponent info the text leaves out the opponent part and shows only the result.
		text.setText((won ? "决斗胜利！" : "决斗失败") + (opponent == null ? "" : "  对手：" + opponent.getName()));
		setTitle(won ? "胜利" : "失败");
		setContentView(text);
	}
}
