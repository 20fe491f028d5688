package com.lc.duelking.ui;

/**
 * The player's profile class shown by UserProfileType, chosen from the player's level.
 */
public enum ProfileType {
	NOVICE, DUELIST, MASTER;

	public static ProfileType ofLevel(int level) {
		// Below 10 NOVICE, 10 to 29 DUELIST, 30 and up MASTER; e.g. 30 gives MASTER.
		return level < 10 ? NOVICE : level < 30 ? DUELIST : MASTER;
	}
}
