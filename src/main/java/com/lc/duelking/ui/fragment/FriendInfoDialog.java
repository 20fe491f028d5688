/*
 * Shows one friend row's data in a dialog and sends the chosen action. Chat registers the friend
 * in ChatEntityCache and opens GameChatActivity; mail, invite and delete go through FriendsBiz.
 * The given handler receives 1006 before a mail, 1004 before a delete, and 1005 when a send
 * throws. Invite sets the fragment's keepDialog flag, and the dismissed flag tells callers whether
 * this card has already closed.
 */
package com.lc.duelking.ui.fragment;

import java.util.HashMap;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.duelking.R;
import com.lc.duelking.business.FriendsBiz;
import com.lc.duelking.chat.ChatEntity;
import com.lc.duelking.chat.ChatEntityCache;
import com.lc.duelking.ui.FriendActivity;
import com.lc.duelking.ui.GameChatActivity;

/**
 * A friend's card (a row of the friend list): chat with the friend, send a mail, invite to a duel
 * or delete. An invitation keeps the card open until the answer: sent (refreshState), refused
 * (the fragment cancels the card) or accepted (the ready screen opens).
 */
public class FriendInfoDialog extends Dialog implements View.OnClickListener {
	/** the room an invitation seats both players in */
	static final int INVITE_ROOM = 2;

	final FriendFragment fragment;
	final FriendActivity activity;
	final HashMap row;
	final int position;
	final Handler handler;
	/**
	 * Parsed from the row's id in the constructor; it is -1 when that value is not a number, and
	 * onClick refuses it along with zero and negatives.
	 */
	final int uin;
	/**
	 * Both dismiss and cancel set this, so isDismissed is true however the card closed, including
	 * a touch outside, which cancels.
	 */
	private boolean dismissed;
	private TextView stateText;
	private EditText mailEdit;

	public FriendInfoDialog(FriendFragment fragment, FriendActivity activity, HashMap row, int position, Handler handler) {
		super(activity);
		this.fragment = fragment;
		this.activity = activity;
		this.row = row;
		this.position = position;
		this.handler = handler;
		int id = -1;
		try {
			// A missing id becomes the text "null", which also fails to parse and leaves -1.
			id = Integer.parseInt(String.valueOf(row.get("id")));
		} catch (NumberFormatException e) {
			// no id: the actions are refused
		}
		this.uin = id;
		setContentView(R.layout.dialog_friend_info);
		setCanceledOnTouchOutside(true);
		Object head = row.get("head");
		if (head instanceof Integer) {
			((ImageView) findViewById(R.id.friend_info_head)).setImageResource((Integer) head);
		}
		((TextView) findViewById(R.id.friend_info_name)).setText(String.valueOf(row.get("name")));
		((TextView) findViewById(R.id.friend_info_id)).setText("ID:" + uin);
		((TextView) findViewById(R.id.friend_info_level)).setText(String.valueOf(row.get("level")));
		((TextView) findViewById(R.id.friend_info_team)).setText(String.valueOf(row.get("team")));
		stateText = (TextView) findViewById(R.id.friend_info_state);
		// Only Boolean TRUE counts as online; a missing or other value shows offline.
		stateText.setText(Boolean.TRUE.equals(row.get("online")) ? "在线" : "离线");
		mailEdit = (EditText) findViewById(R.id.friend_info_mail_edit);
		findViewById(R.id.friend_info_chat).setOnClickListener(this);
		findViewById(R.id.friend_info_mail).setOnClickListener(this);
		findViewById(R.id.friend_info_invite).setOnClickListener(this);
		findViewById(R.id.friend_info_delete).setOnClickListener(this);
		findViewById(R.id.friend_info_close).setOnClickListener(this);
	}

	public boolean isDismissed() {
		return dismissed;
	}

	@Override
	public void dismiss() {
		dismissed = true;
		super.dismiss();
	}

	@Override
	public void cancel() {
		dismissed = true;
		super.cancel();
	}

	/** The invitation went out: the card waits for the friend's answer. */
	public void refreshState() {
		stateText.setText("决斗邀请已发送, 等待对方回应...");
	}

	/** The invitation was answered: the card closes. */
	public void handleNotify() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.friend_info_close) {
			dismiss();
			return;
		}
		// Close is handled before this check, so a card without a valid id can still be closed.
		if (uin <= 0) {
			Toast.makeText(activity, "没有这个这个玩家!", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (id == R.id.friend_info_chat) {
				ChatEntity entity = new ChatEntity(uin, String.valueOf(row.get("name")));
				ChatEntityCache.getInstance().add(entity);
				Intent intent = new Intent(activity, GameChatActivity.class);
				intent.putExtra("chat_type", 3);
				intent.putExtra("chat_to", entity.getUserKey());
				dismiss();
				activity.startActivity(intent);
			} else if (id == R.id.friend_info_mail) {
				String text = mailEdit.getText().toString().trim();
				handler.sendEmptyMessage(1006);
				FriendsBiz.getInstance().sendEmailToFriend((byte) 0, uin, text);
				// The field is cleared only after sendEmailToFriend returns, so the text stays
				// after a send that throws.
				mailEdit.setText("");
			} else if (id == R.id.friend_info_invite) {
				// The flag is set before sending, and the card is not dismissed here, so it stays
				// open for the answer.
				fragment.keepDialog = true;
				FriendsBiz.getInstance().sendInviteToPlay(uin, INVITE_ROOM);
			} else if (id == R.id.friend_info_delete) {
				handler.sendEmptyMessage(1004);
				FriendsBiz.getInstance().sendDeleteFriend(uin);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(1005);
			Toast.makeText(activity, "发送失败!", Toast.LENGTH_SHORT).show();
		}
	}
}
