// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

/** Chat options; the stand-in keeps the values. */
public class EMChatOptions {
	private OnMessageNotifyListener notifyText;
	private OnNotificationClickListener notificationClick;
	private boolean acceptInvitationAlways = true;
	private boolean useSpeaker = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean notifyBySoundAndVibrate = true;
	private boolean useRoster;

	/**
	 * Only stored in this stub, like every option here; the easemob SDK asks this listener for a
	 * new message's notification text.
	 */
	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyText = listener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		notificationClick = listener;
	}

	public void setAcceptInvitationAlways(boolean enabled) {
		acceptInvitationAlways = enabled;
	}

	public boolean getUseSpeaker() {
		return useSpeaker;
	}

	public void setNoticeBySound(boolean enabled) {
		noticeBySound = enabled;
	}

	public void setNoticedByVibrate(boolean enabled) {
		noticedByVibrate = enabled;
	}

	public void setUseSpeaker(boolean enabled) {
		useSpeaker = enabled;
	}

	public void setNotifyBySoundAndVibrate(boolean enabled) {
		notifyBySoundAndVibrate = enabled;
	}

	public void setUseRoster(boolean enabled) {
		useRoster = enabled;
	}

	public boolean getNotifyBySoundAndVibrate() {
		return notifyBySoundAndVibrate;
	}
}
