package com.lc.duelking.chat;

import java.util.List;

import android.content.Intent;

import com.easemob.chat.EMContactListener;

/**
 * Contact events of the chat SDK: a friend request becomes a ChatNotice, and every event is told
 * to the screens with ChatAction.ACTION_FRIEND_EVENT.
 */
public class ContactListenerImpl implements EMContactListener {
	final ChatService service;

	public ContactListenerImpl(ChatService service) {
		this.service = service;
	}

	/**
	 * Every contact event sends the same broadcast, with no user names.
	 */
	private void tell() {
		Intent event = new Intent(ChatAction.ACTION_FRIEND_EVENT);
		// The package keeps the event inside this app.
		event.setPackage(service.getPackageName());
		service.broadcastEvent(event);
	}

	@Override
	public void onContactAdded(List<String> usernames) {
		tell();
	}

	@Override
	public void onContactDeleted(List<String> usernames) {
		tell();
	}

	@Override
	public void onContactInvited(String username, String reason) {
		// Added before the broadcast, so receivers already find the notice in getNotices.
		ChatManager.getInstance().addNotice(new ChatNotice(username, reason));
		tell();
	}

	@Override
	public void onContactAgreed(String username) {
		tell();
	}

	@Override
	public void onContactRefused(String username) {
		tell();
	}
}
