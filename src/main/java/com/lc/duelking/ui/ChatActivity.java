/*
 * Shows a chat window with one friend, whose text log is the static GameReadyActivity.lastMessage
 * shared with other screens. Clicking send posts message 1001 to this activity's own MyHandler.
 * The handler reads the input, appends it to the log and sends it through FriendsBiz while a
 * progress dialog shows. Broadcast messages then report the send result (99967), an incoming line
 * (99968) or that the other side left (99976). The handler is registered with the broadcast
 * service in onResume and unregistered in onDestroy under logTag.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.business.FriendsBiz;
import com.lc.duelking.ui.lib.TimerManager;

import java.io.UnsupportedEncodingException;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
	FriendsBiz friendsBiz = FriendsBiz.getInstance();
	int friendId = 0;
	private String playerName = null;
	private TextView chatLog = null;
	private TextView nameView = null;
	EditText inputEdit = null;
	String messageText = null;
	private ImageView sendButton = null;
	private ImageView closeButton = null;
	private LinearLayout chatLayout = null;
	private int chatHeight = 0;
	public TimerManager progressDialog = TimerManager.getInstance();

	/**
	 * Posts the scroll to a Handler on the calling thread's looper, so it runs after the current
	 * callback, such as onCreate, returns; the second argument is passed on as ScrollRunnable's
	 * line limit.
	 */
	public static void scrollToBottom(TextView tv, int maxlinecount) {
		ScrollRunnable scroller = new ScrollRunnable(tv, maxlinecount);
		Handler handler = new Handler();
		handler.post(scroller);
	}

	private MyHandler messageHandler = new MyHandler(ChatActivity.this);

	/**
	 * For own text, the line is shown and also added to the shared lastMessage, so other screens
	 * reading it see it too; for other text, txt is not used and the view is only refreshed from
	 * lastMessage.
	 */
	private void appendMessage(Boolean own, String txt) {
		String str = GameReadyActivity.lastMessage;
		if (own == true) {
			str += "我说：" + txt + '\n';
			this.chatLog.setText(str);
			GameReadyActivity.lastMessage += "我说：" + txt + '\n';
		} else
			this.chatLog.setText(str);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chat_sendmsg) {
			// Sending goes through the handler rather than happening here, and the progress dialog
			// stays up until case 99967 or the empty-input check cancels it.
			Message msg = Message.obtain();
			msg.what = 1001;
			this.messageHandler.sendMessage(msg);
			this.progressDialog.show(this);
		} else if (v.getId() == R.id.chat_closechat) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.logTag = "ChatActivity_gameking";
		setContentView(R.layout.chat);
		getIntent();
		// The friend id comes from PlayerSession, not from the intent.
		friendId = PlayerSession.getInstance().getFriendId();
		playerName = NetDispatcher.getInstance().getPlayerInfo().getName()
				.toString();
		chatLog = (TextView) this.findViewById(R.id.chat_log);
		nameView = (TextView) this.findViewById(R.id.chat_title);
		inputEdit = (EditText) this.findViewById(R.id.chat_input);
		sendButton = (ImageView) this.findViewById(R.id.chat_sendmsg);
		closeButton = (ImageView) this.findViewById(R.id.chat_closechat);
		chatLayout = (LinearLayout) this.findViewById(R.id.chat_layout);
		sendButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The chat layout's declared height is handed to scrollToBottom as its line limit.
		chatHeight = chatLayout.getLayoutParams().height;
		scrollToBottom(chatLog, chatHeight);
	}

	protected void onDestroy() {
		super.onDestroy();
		MainApp.broadcastService.unregister(this.logTag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		nameView.setText(playerName);
		chatLog.setMovementMethod(new ScrollingMovementMethod());
		chatLog.setText(GameReadyActivity.lastMessage);
		// Registration happens here, so broadcasts reach the handler only after the activity has
		// resumed.
		MainApp.broadcastService.register(this.logTag, messageHandler);
	}

	static class MyHandler extends ActivityHandler {
		final ChatActivity activity;

		public MyHandler(ChatActivity activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent gameIntent = null;
			if (msg.obj instanceof Intent) {
				gameIntent = (Intent) msg.obj;
			}
			// -1 means no result, used when the message carries no Intent or the Intent lacks
			// errorCode; only 0 counts as success in case 99967.
			short errorCode = -1;
			if (gameIntent != null)
				errorCode = gameIntent.getShortExtra("errorCode", (short) -1);
			switch (msg.what) {
			case 1001:
				activity.messageText = activity.inputEdit.getText()
						.toString();
				// Empty input shows a toast and cancels the dialog started by onClick; nothing is
				// sent or logged.
				if ((activity.messageText == null) || (activity.messageText.equals(""))) {
					Toast.makeText(activity, "内容不能为空!", Toast.LENGTH_SHORT).show();
					activity.progressDialog.cancel();
					break;
				}
				activity.appendMessage(true, activity.messageText);
				try {
					// The byte 1 is passed as is to sendEmailToFriend; an encoding failure is only
					// logged, and by then the line is already in the log.
					activity.friendsBiz.sendEmailToFriend(
							(byte) 1,
							activity.friendId, activity.messageText);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				activity.inputEdit.setText("");
				break;
			case 99967:
				activity.progressDialog.cancel();
				if (errorCode == 0) {
					Toast.makeText(activity, "发送成功!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "发送失败!", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 99968:
				// The incoming line goes to ReadyHandler.appendTableChat first, then
				// appendMessage(false, ...) redraws the log from lastMessage.
				ReadyHandler.appendTableChat(gameIntent);
				activity.appendMessage(false, gameIntent.getStringExtra("content"));
				break;
			case 99976:
				// The other side leaving the table closes this chat.
				Toast.makeText(activity, "对方已离开桌子", Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			default:
				break;
			}
		}
	}
}
