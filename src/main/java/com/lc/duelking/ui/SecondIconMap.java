package com.lc.duelking.ui;

import com.lc.duelking.R;

import java.util.HashMap;

/**
 * UserProfileType's lookup: the second icon of each profile type.
 */
class SecondIconMap extends HashMap<ProfileType, Integer> {
	/**
	 * Types not put here give null from get.
	 */
	SecondIconMap() {
		put(ProfileType.NOVICE, R.drawable.dengji);
		put(ProfileType.DUELIST, R.drawable.zhandouli);
		put(ProfileType.MASTER, R.drawable.shenfen);
	}
}
