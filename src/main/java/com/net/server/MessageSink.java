package com.net.server;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/** Where the server's duel messages go (AttackState.sender / connection / net). */
public interface MessageSink {
	/**
	 * Called once for each outgoing message, in the order the flows send them.
	 */
	public void send(IMessage msg);
}
