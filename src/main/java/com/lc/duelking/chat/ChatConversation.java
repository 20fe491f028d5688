/*
 * Wraps an Easemob EMConversation so the rest of the app sees ChatMessage objects instead of
 * EMMessage. Each call delegates to the wrapped conversation. The list methods copy the SDK result
 * into a new ArrayList, wrapping every element with ChatMessage.wrap, so changing the returned
 * list does not change the conversation. startLoading hands this wrapper to a MessageLoader
 * running on a newly started thread.
 */
package com.lc.duelking.chat;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatConversation {
	EMConversation conversation = null;
	public ChatConversation(EMConversation _conversation) {
		conversation  = _conversation ;
	}
	
	public int getMsgCount() {
		return this.conversation.getMsgCount();
	}
	public ChatMessage getMessage(int index) {
		return ChatMessage.wrap(conversation.getMessage(index));
	}
	
	/**
	 * Pages one-to-one history out of the SDK database, asking for pagesize messages starting from
	 * startMsgId; loadMoreGroupMessages is the same for group chats.
	 */
	public List <ChatMessage> loadMoreMessages(String startMsgId, int pagesize) {
		List <ChatMessage> chatMessages = new ArrayList<ChatMessage>();
		List<EMMessage> tmp =  this.conversation.loadMoreMsgFromDB(startMsgId, pagesize);
		for (EMMessage emMessage : tmp) {
			chatMessages.add(ChatMessage.wrap(emMessage));
		}
		return chatMessages;
	}

	/**
	 * Unwraps the ChatMessage to its raw SDK message; the cast throws ClassCastException if the
	 * raw message is not an EMMessage.
	 */
	public void addMessage(ChatMessage message) {
		this.conversation.addMessage((EMMessage) message.getRawMessage());
	}

	public ChatMessage getLastMessage() {
		return ChatMessage.wrap(this.conversation.getLastMessage());
	}

	public List <ChatMessage> loadMoreGroupMessages(String startMsgId, int pagesize) {
		List <ChatMessage> chatMessages = new ArrayList<ChatMessage>();
		List<EMMessage> tmp =  this.conversation.loadMoreGroupMsgFromDB(startMsgId, pagesize);
		for (EMMessage emMessage : tmp) {
			chatMessages.add(ChatMessage.wrap(emMessage));
		}
		return chatMessages;
	}

	public int getUnreadCount() {
		return this.conversation.getUnreadMsgCount();
	}

	public String getUserName() {
		return this.conversation.getUserName();
	}

	public List <ChatMessage> getAllMessages() {
		List <ChatMessage> chatMessages = new ArrayList<ChatMessage>();
		List<EMMessage> tmp = this.conversation.getAllMessages();
		for (EMMessage emMessage : tmp) {
			chatMessages.add(ChatMessage.wrap(emMessage));
		}
		return chatMessages;
	}

	public boolean isGroup() {
		return this.conversation.isGroup();
	}
	
	public void startLoading() {
		new Thread(new MessageLoader(this)).start();
	}

}
