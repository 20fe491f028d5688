package com.lc.duelking.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The chat SDK's new-message broadcast (ordered): marks the new message and tells the screens
 * with ChatAction.ACTION_MESSAGE. The ChatService's receiver (priority 5) ends the broadcast; the
 * one ChatEngine registers without a service (priority 0) acts only when no service took it.
 */
public class ChatReceiver extends BroadcastReceiver {
	final ChatService service;

	public ChatReceiver(ChatService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The flag is set before the event goes out, so screens already see it when the event
		// arrives.
		ChatManager.getInstance().onNewMessage(intent.getStringExtra("from"));
		Intent event = new Intent(ChatAction.ACTION_MESSAGE);
		// The package keeps the event inside this app.
		event.setPackage(context.getPackageName());
		event.putExtra("from", intent.getStringExtra("from"));
		// Sent through the service when the service registered this receiver.
		if (service != null) {
			service.broadcastEvent(event);
		} else {
			context.sendBroadcast(event);
		}
		// abortBroadcast is valid only for ordered broadcasts. Aborting keeps the lower-priority
		// receiver from handling the message twice.
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}
}
