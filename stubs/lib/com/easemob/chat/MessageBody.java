// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

/** The content of a message. */
public abstract class MessageBody {
}
