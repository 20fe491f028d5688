/*
 * Shows the announcement passed in the "announce" intent extra in a scrollable text view. Pressing
 * the return button starts step 1 of the login flow by requesting the user's details behind a
 * progress dialog. NoticeHandler is registered with the broadcast service under logTag from
 * onResume until onDestroy. The package-level helpers open the home screen or send a chat greeting
 * for callers in the package.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.chat.ChatMessage;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.log.GLog;

import java.io.UnsupportedEncodingException;

/**
 * 公告的详细信息
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton backButton = null;
	private TextView announceText = null;
	private UserBiz userBiz = null;
	
	private NoticeHandler messageHandler = new NoticeHandler(this);
	
	final void enterMainHome(){
		// Acts only while the progress dialog shows. A second call after the cancel does nothing,
		// so the home screen is not opened twice.
		if(progressDialog.isShowing()){
			progressDialog.cancel();
			startActivity(new Intent(this,MainHomeActivity.class));
			finish();
		}
	}
	final void sendChatHello(){
		int playerId = PlayerSession.getInstance().getPlayerId();
		String playerName = PlayerSession.getInstance().getNickname();
		// The greeting carries the player's id, nickname and an icon code made from the avatar id.
		// This activity registers with ChatManager before the send, and SendCallback gets the same
		// id and name.
		ChatMessage chatMessage = new ChatMessage(playerId,playerName);
		chatMessage.setIconCode(MainApp.toIconCode(PlayerSession.getInstance().getAvatarId()));
		ChatManager.getInstance().register(this);
		ChatManager.getInstance().sendMessage(chatMessage, new SendCallback(this, playerId, playerName));	
	}


	/**
	 * 点击事件监听
	 */
	public void onClick(View view) {
		try {
			// 进入登陆流程第1步
			MainApp.currentIndex = 1;
			GLog.i(logTag,1,"进入登陆流程1 拉取用户基本信息");
			// 请求用户详细信息
			userBiz.requestGetUserDetail();
			progressDialog.show(this);
		} catch (UnsupportedEncodingException e) {
			GLog.i(logTag,1,"进入登陆流程1 拉取用户基本信息失败，直接提示错误信息");
			progressDialog.cancel();
		}
	}
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "NoticeActivity";
		setContentView(R.layout.activity_notice);
		announceText = (TextView) findViewById(R.id.announce_text);
		backButton = (ImageButton) findViewById(R.id.return_button);
		backButton.setOnClickListener(this);
		String announce = getIntent().getStringExtra("announce");
		announceText.setText(announce);
		userBiz = UserBiz.getInstance();
		announceText.setMovementMethod(new ScrollingMovementMethod());
	}
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		MainApp.broadcastService.unregister(logTag);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		MainApp.broadcastService.register(logTag, messageHandler);
	}
	
	
	
	
}
