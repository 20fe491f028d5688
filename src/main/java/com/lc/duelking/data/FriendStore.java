package com.lc.duelking.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lc.duelking.net.protocol.para.resp.CResponseGetFriendListPara;

/**
 * The player's friends as the last GET_FRIEND_LIST reply gave them. The list is the shared one:
 * the friend screen removes a deleted friend from it.
 */
public class FriendStore {
	private static FriendStore instance;

	/**
	 * Copy-on-write so a screen can iterate while the network thread replaces or removes entries.
	 */
	private final List<CResponseGetFriendListPara.Friend> friendList = new CopyOnWriteArrayList<CResponseGetFriendListPara.Friend>();

	public static synchronized FriendStore getInstance() {
		if (instance == null) {
			instance = new FriendStore();
		}
		return instance;
	}

	public List<CResponseGetFriendListPara.Friend> getFriendList() {
		return friendList;
	}

	/** Replaces the list with the friends of a reply. */
	public void setFriendList(List friends) {
		// Clear then add is not one step: a reader may briefly see an empty or partial list.
		friendList.clear();
		for (Object f : friends) {
			friendList.add((CResponseGetFriendListPara.Friend) f);
		}
	}

	/** On logout. */
	public void clear() {
		friendList.clear();
	}
}
