package com.lc.duelking.ui;

import com.lc.duelking.MainApp;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.IPConfig;
import com.lc.duelking.net.SocketStateListener;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.util.PrefsHelper;

import java.io.UnsupportedEncodingException;

/**
 * Connection-state callback for sign-up. Flag 0 means connected, -106 a connection failure, and
 * -112 is passed on to the handler.
 */
public class RegistActivity$SocketStateLinstener implements SocketStateListener {
	final RegistActivity activity;
	public RegistActivity$SocketStateLinstener(RegistActivity regactivity) {
		this.activity = regactivity;
	}

	public void callBack(int flag, Object object) {
		if (flag == 0) {
			try {
				byte[] key = PrefsHelper.LOGIN_TYPE_USER;
				// Reads the username and password captured at click time from the activity.
				this.activity.userBiz.userRegist(key, this.activity.userName, this.activity.password);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (flag == -106) {
			// Command 3 is sent before the retry decision on every -106.
			MsgService.getInstance().sendCommand(3, new Object());
			// retry once with the other IP before reporting the error
			if (MainApp.musicEnabled) {
				GLog.i(this.activity.logTag, 1, "注册时，联网错误，已经更改过IP，但是还是失败");
				this.activity.handler.sendEmptyMessage(-106);
			} else {
				GLog.i(this.activity.logTag, 1, "注册时，联网错误，需要更改IP");
				IPConfig.switchIp();
				MainApp.musicEnabled = true;
				MsgService.getInstance().sendCommand(2, activity.socketListener);
			}
		} else if (flag == -112) {
			this.activity.handler.sendEmptyMessage(-112);
		}
	}
}
