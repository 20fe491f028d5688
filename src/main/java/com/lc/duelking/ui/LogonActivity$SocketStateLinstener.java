package com.lc.duelking.ui;

import com.lc.duelking.MainApp;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.IPConfig;
import com.lc.duelking.net.SocketStateListener;
import com.lc.duelking.service.MsgService;

import java.io.UnsupportedEncodingException;

/**
 * 请求socket服务器状态监听,用以处理socket服务器状态
 */
public class LogonActivity$SocketStateLinstener implements SocketStateListener{
	
	final LogonActivity activity;
	public LogonActivity$SocketStateLinstener(LogonActivity activity) {
		this.activity = activity;
	}
	/**
	 * 回调函数
	 */
	@Override
	public void callBack(int status, Object messageObject) {
		// 建立连接成功
		if(status == 0){
			//以用户身份登陆
			if(activity.useEnteredCredentials){
				try {
					activity.userBiz.userLogin(PrefsHelper.LOGIN_TYPE_USER, activity.usernameEdit.getText().toString().trim(), activity.passwordEdit.getText().toString()
							.trim(), false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				try {
					activity.userBiz.userLogin(PrefsHelper.LOGIN_TYPE_USER, new String("123456"), new String("123456"), true);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
		} else if(status == -106){
			// 联网错误,使用第二服务器IP
			MsgService.getInstance().sendCommand(3, new Object());
			
			// 延迟1000ms
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(MainApp.musicEnabled){
				GLog.i(activity.logTag,1,"登陆时，联网错误，已经更改过IP，但是还是失败");
				activity.handler.sendEmptyMessage(-106);
			} else {
				GLog.i(activity.logTag,1,"登陆时，联网错误，需要更改IP");
				IPConfig.switchIp();
				
				MainApp.musicEnabled = true;
				
				MsgService.getInstance().sendCommand(2, activity.socketStateListener);
			}
		} else if(status == -111){
			
		} else if(status == -112){
			activity.handler.sendEmptyMessage(-112);
			return;
		}
	}
}
