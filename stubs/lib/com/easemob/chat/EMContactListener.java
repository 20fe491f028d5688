// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

import java.util.List;

/** Contact events: added, deleted, a request to be added (invited), and its answers. */
public interface EMContactListener {
	void onContactAdded(List<String> usernames);

	void onContactDeleted(List<String> usernames);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
