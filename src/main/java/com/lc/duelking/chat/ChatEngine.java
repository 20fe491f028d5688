package com.lc.duelking.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.lc.duelking.log.GLog;

/**
 * Sets up the chat layer at start: the chat SDK, its options, the ChatService that turns the SDK's
 * new-message broadcasts into ChatAction events, and a receiver that does the same where no
 * service runs (it acts after the service's, which ends the broadcast).
 */
public class ChatEngine {
	private static ChatEngine instance = null;

	private Context appContext = null;
	private ChatOptions options = null;
	private ChatReceiver receiver = null;
	/** the context the receiver is registered with (a new application registers it again) */
	private Context receiverContext = null;

	private ChatEngine() {
	}

	public static synchronized ChatEngine getInstance() {
		if (instance == null) {
			instance = new ChatEngine();
		}
		return instance;
	}

	public void init(Context context) {
		// The application context keeps the singleton from holding on to an activity.
		appContext = context.getApplicationContext();
		EMChat.getInstance().init(appContext);
		options = new ChatOptions(EMChatManager.getInstance().getChatOptions());
		options.setAcceptInvitationAlways(false);
		options.setUseRoster(false);
		options.setNotifyBySoundAndVibrate(ChatSettings.getInstance(appContext).getNotifyEnabled());
		// Registers once per application context, so calling init again with the same context adds
		// no second receiver.
		if (receiver == null || receiverContext != appContext) {
			// With no service, the receiver sends its events through the context itself.
			receiver = new ChatReceiver(null);
			receiverContext = appContext;
			IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
			// Priority 0 is below the service's receiver, which has priority 5. This one acts only
			// when the service did not end the ordered broadcast.
			filter.setPriority(0);
			// The export flag argument exists from API 33. NOT_EXPORTED keeps other apps from
			// sending to this receiver.
			if (Build.VERSION.SDK_INT >= 33) {
				appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				appContext.registerReceiver(receiver, filter);
			}
		}
		// startService can throw when the app is in the background. The receiver above still
		// handles messages then.
		try {
			appContext.startService(new Intent(appContext, ChatService.class));
		} catch (RuntimeException e) {
			GLog.i("ChatEngine", 1, "chat service: " + e);
		}
		// Marked inited only after the options and the receiver are in place.
		EMChat.getInstance().setAppInited();
	}

	public Context getContext() {
		return appContext;
	}

	public ChatOptions getOptions() {
		return options;
	}
}
