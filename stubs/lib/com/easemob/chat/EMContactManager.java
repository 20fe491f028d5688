// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

/**
 * Contacts of the logged-in chat user. The stand-in keeps no roster (the game server's friend list
 * is the one shown), so no contact event is raised; the listener is only kept.
 */
public class EMContactManager {
	private static EMContactManager instance;
	private EMContactListener listener;

	public static synchronized EMContactManager getInstance() {
		if (instance == null) {
			instance = new EMContactManager();
		}
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}

	public EMContactListener getContactListener() {
		return listener;
	}
}
