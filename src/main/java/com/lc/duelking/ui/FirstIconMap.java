package com.lc.duelking.ui;

import com.lc.duelking.R;

import java.util.HashMap;

/**
 * UserProfileType's lookup: the first icon of each profile type.
 */
class FirstIconMap extends HashMap<ProfileType, Integer> {
	/**
	 * Profile types not put here give null from get.
	 */
	FirstIconMap() {
		put(ProfileType.NOVICE, R.drawable.role1);
		put(ProfileType.DUELIST, R.drawable.role2);
		put(ProfileType.MASTER, R.drawable.role3);
	}
}
