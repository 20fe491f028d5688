package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lc.duelking.business.GameBiz;
import com.lc.duelking.net.protocol.para.resp.NpcPrizeInfo;
import com.lc.duelking.service.ServiceReceiver;

/**
 * NpcActivity's receiver of the NPC replies: the NPC list (the icons are built), and the award after
 * an NPC duel (shown, and the header shows the new diamonds and duel points).
 */
public class NpcSocketListener extends Handler {
	final NpcActivity activity;

	public NpcSocketListener(NpcActivity activity) {
		// Bound to the main looper, so the dialogs and the header are updated on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceReceiver.GET_NPC_LIST:
			activity.npcPackages = GameBiz.getInstance().getNPCPackages();
			activity.progressDialog.cancel();
			// Already on the main thread, so runOnUiThread runs the icon build at once.
			activity.runOnUiThread(activity.uiRunnable);
			break;
		case ServiceReceiver.GET_NPC_AWARD: {
			activity.progressDialog.cancel();
			// npcPrize is stored even when it is null or the reply failed.
			NpcPrizeInfo prize = activity.npcPrize = GameBiz.getInstance().getNPCPrizeInfo();
			// A failure wins over any prize; 0 diamonds and 0 points gives the no-award text, e.g.
			// 5 and 20 give "+5" and "+20".
			String text = prize == null || msg.arg1 != 0 ? "领取奖励失败"
					: prize.diamonds == 0 && prize.score == 0 ? "这次没有奖励，再接再厉"
							: "获得奖励：卡钻 +" + prize.diamonds + "，决斗点 +" + prize.score;
			new AlertDialog.Builder(activity).setTitle("NPC对战").setMessage(text).setPositiveButton("确定", null).show();
			// The header is refreshed after a failure too.
			activity.refreshUserInfo();
			break;
		}
		}
	}
}
