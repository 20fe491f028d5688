package com.lc.duelking.chat;

import android.os.Binder;

/**
 * class for clients to access
 */
public class ChatService$LocalBinder extends Binder {
	/**
	 * Holds the service so bound clients can reach it.
	 */
	final ChatService service;
	
	public ChatService$LocalBinder(ChatService service) {
		this.service = service;
	}
}
