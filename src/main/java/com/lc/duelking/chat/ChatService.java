/*
 * Android service that ties the Easemob chat SDK to the app while it runs. onCreate records the
 * running service in the static instance, registers ChatReceiver for the SDK's new-message
 * broadcast, installs a contact listener and only then tells the SDK the app is initialised.
 * onDestroy unregisters the receiver and clears instance, and bound clients receive a LocalBinder
 * that holds this service.
 */
package com.lc.duelking.chat;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMNotifier;
import com.lc.duelking.log.GLog;

public class ChatService extends Service {
	
	static private ChatService instance = null;
	
	static final String classNamePrefix = ChatService.class.getName() + ".";
	
	/**
	 * Triggers the SDK's new-message notification before rebroadcasting the intent to the app's
	 * own receivers.
	 */
	final void broadcastEvent(Intent intent) {
		GLog.d("ChatService", 4, "broadcastEvent: " + intent.getAction());
		EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
		sendBroadcast(intent);
	}
	
	private final IBinder binder = new LocalBinder(this);
	ChatReceiver receiver = new ChatReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		IntentFilter filter = new IntentFilter();
		// Priority 5 lets this receiver get the ordered broadcast ahead of receivers registered
		// with lower priority.
		filter.setPriority(5);
		filter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
		registerReceiver(receiver, filter);
		EMContactManager.getInstance().setContactListener(new ContactListenerImpl(this));
		EMChat.getInstance().setAppInited();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		instance = null;
	}

	/**
	 * class for clients to access
	 */
	public static class LocalBinder extends Binder {
		final ChatService service;
	
		public LocalBinder(ChatService service) {
			this.service = service;
		}
	}
}
