package com.lc.duelking.ui;

import android.view.View;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.HallBiz;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.session.PlayerSession;

/**
 * The chat screen's input: world chat sends through the game server when checkSendPermission
 * allows (the player's own message shows at once); a single chat sends to its player, team chat
 * to the team's group, through the chat layer (ChatListHelper). Pictures are not carried by the
 * chat stand-in.
 */
public class GameChatInputListener implements InputBarEventListener {
	final GameChatActivity activity;

	public GameChatInputListener(GameChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onSendText(String text) {
		if (activity.chatType == 1) {
			if (!activity.checkSendPermission()) {
				return false;
			}
			PlayerSession ps = PlayerSession.getInstance();
			ChatWorldMessage msg = new ChatWorldMessage();
			msg.account = ps.getAccount();
			msg.nickname = ps.getNickname();
			// uin and userId both take the player's user id.
			msg.uin = ps.getUserId();
			msg.userId = ps.getUserId();
			msg.headId = ps.getAvatarId();
			// Seconds since the epoch cut to int. For example, 5500 ms gives 5.
			msg.time = (int) (System.currentTimeMillis() / 1000);
			msg.content = text;
			msg.isSelf = true;
			msg.send = true;
			HallBiz.getInstance().requestSendWorldChatMessage(msg);
			// The WORLD_CHANGED drain moves the queued message into the list, so the sender sees
			// it before the server answers.
			activity.chatHandler.sendEmptyMessage(GameChatHandler.WORLD_CHANGED);
			return true;
		}
		// Types 3 and 2 both send through listHelper. Without a helper they fall through to the
		// error toast.
		if ((activity.chatType == 3 || activity.chatType == 2) && activity.listHelper != null) {
			activity.listHelper.sendText(text);
			return true;
		}
		Toast.makeText(activity, "非常抱歉, 聊天系统异常, 请尝试重新登录!", Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onToolClicked(View tool) {
		Toast.makeText(activity, "暂不支持发送图片和表情", Toast.LENGTH_SHORT).show();
	}
}
