package com.lc.duelking.chat;

/**
 * Loads a conversation's older messages (a page of 20 before the first one kept) on a worker
 * thread.
 */
class MessageLoader implements Runnable {
	/**
	 * One page is 20 messages, taken before the first message already held.
	 */
	static final int PAGE_SIZE = 20;
	final ChatConversation conversation;

	MessageLoader(ChatConversation conversation) {
		this.conversation = conversation;
	}

	@Override
	public void run() {
		// With no message held there is no anchor id, so null is passed as the start.
		ChatMessage first = conversation.getMsgCount() > 0 ? conversation.getMessage(0) : null;
		conversation.loadMoreMessages(first == null ? null : first.getMsgId(), PAGE_SIZE);
	}
}
