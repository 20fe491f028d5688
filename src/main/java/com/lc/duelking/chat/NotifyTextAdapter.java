package com.lc.duelking.chat;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.lc.duelking.chat.callback.NotifyTextProvider;

/**
 * Lets the chat SDK ask the game's provider for a notification text.
 */
class NotifyTextAdapter implements OnMessageNotifyListener {
	final ChatOptions options;
	final NotifyTextProvider provider;

	NotifyTextAdapter(ChatOptions options, NotifyTextProvider provider) {
		this.options = options;
		this.provider = provider;
	}

	@Override
	public String onNewMessageNotify(EMMessage message) {
		// Without a provider the text is null. The provider sees the wrapped ChatMessage, never
		// the SDK's EMMessage.
		return provider == null ? null : provider.getNotifyText(ChatMessage.wrap(message));
	}
}
