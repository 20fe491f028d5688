/*
 * Forwards each setting to the EMChatOptions object passed to the constructor, so every change
 * lands on that SDK object and affects the chat client that uses it.
 */
package com.lc.duelking.chat;

import com.easemob.chat.EMChatOptions;
import com.lc.duelking.chat.callback.NotifyTextProvider;
import com.lc.duelking.chat.callback.NotificationClickListener;

/**
 * @Description: wrapper around EMChatOptions
 */
public class ChatOptions {
	
	private EMChatOptions options;
	
	public ChatOptions(EMChatOptions options) {
		this.options = options;
	}
	
	/**
	 * The app-level provider is handed to the SDK inside an adapter that also receives this
	 * ChatOptions; setNotificationClickListener does the same for click handling, so app code
	 * never implements SDK callback types directly.
	 */
	public void setNotifyTextProvider(final NotifyTextProvider provider) {
		options.setNotifyText(new NotifyTextAdapter(this, provider));
	}
	
	public void setNotificationClickListener(final NotificationClickListener listener) {
		options.setOnNotificationClickListener(new NotificationClickAdapter(this, listener));
	}
	
	public void setAcceptInvitationAlways(boolean enabled) {
		options.setAcceptInvitationAlways(enabled);
	}
	
	public boolean isUseSpeaker() {
		return options.getUseSpeaker();
	}
	
	public void setNoticeBySound(boolean enabled) {
		options.setNoticeBySound(enabled);
	}
	
	public void setNoticedByVibrate(boolean enabled) {
		options.setNoticedByVibrate(enabled);
	}
	
	public void setUseSpeaker(boolean enabled) {
		options.setUseSpeaker(enabled);
	}
	
	public void setNotifyBySoundAndVibrate(boolean enabled) {
		options.setNotifyBySoundAndVibrate(enabled);
	}
	
	public void setUseRoster(boolean enabled) {
		options.setUseRoster(enabled);
	}
}
