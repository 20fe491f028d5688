package com.lc.duelking.ui;

import com.lc.duelking.R;

import java.util.HashMap;

/**
 * UserProfileType's lookup: the third icon of each profile type.
 */
class ThirdIconMap extends HashMap<ProfileType, Integer> {
	/**
	 * All three profile types use the same star icon.
	 */
	ThirdIconMap() {
		put(ProfileType.NOVICE, R.drawable.star);
		put(ProfileType.DUELIST, R.drawable.star);
		put(ProfileType.MASTER, R.drawable.star);
	}
}
