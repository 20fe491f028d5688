package com.lc.duelking.ui;

import java.util.HashMap;

/**
 * UserProfileType's lookup: the index of each profile type.
 */
class TypeIndexMap extends HashMap<ProfileType, Integer> {
	/**
	 * Indexes run from 0 to 2 in profile type order.
	 */
	TypeIndexMap() {
		put(ProfileType.NOVICE, 0);
		put(ProfileType.DUELIST, 1);
		put(ProfileType.MASTER, 2);
	}
}
