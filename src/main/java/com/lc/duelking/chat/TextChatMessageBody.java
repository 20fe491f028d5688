/*
 * Adapts the SDK's TextMessageBody to the app's ChatTextBody type, around an existing SDK body or
 * built from a message string.
 */
package com.lc.duelking.chat;

import com.easemob.chat.TextMessageBody;

public class TextChatMessageBody extends ChatTextBody{

	private TextMessageBody body = null;
	
	private TextChatMessageBody(TextMessageBody body) {
		this.body = body;
	}
	
	
	public TextChatMessageBody(String message) {
		this.body = new TextMessageBody(message);
	}


	/**
	 * Returns null for any object that is not a TextMessageBody.
	 */
	public static TextChatMessageBody fromObject(Object body) {
		if(body instanceof TextMessageBody) {
			return new TextChatMessageBody((TextMessageBody) body);
		}
		return null;
	}
	
	public String getText() {
		return body.getMessage();
	}

	@Override
	public Object getMessageBody() {
		return body;
	}

}
