package com.lc.duelking.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lc.duelking.net.protocol.para.notify.PendingInvite;

/**
 * Duel invitations received and not answered yet, oldest first (FriendsBiz.sendAcceptInvite
 * answers the first).
 */
public class InviteManager {
	private static InviteManager instance;

	/**
	 * Copy-on-write so the network thread can append while other threads read, with no lock.
	 */
	private final List<PendingInvite> invites = new CopyOnWriteArrayList<PendingInvite>();

	public static synchronized InviteManager getInstance() {
		if (instance == null) {
			instance = new InviteManager();
		}
		return instance;
	}

	public List<PendingInvite> getInvites() {
		return invites;
	}
}
