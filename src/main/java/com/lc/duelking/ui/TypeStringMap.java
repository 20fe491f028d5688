package com.lc.duelking.ui;

import com.lc.duelking.R;

import java.util.HashMap;

/**
 * UserProfileType's lookup: the name string of each profile type.
 */
class TypeStringMap extends HashMap<ProfileType, Integer> {
	/**
	 * The values are string resource ids, not text, and must be resolved through resources.
	 */
	TypeStringMap() {
		put(ProfileType.NOVICE, R.string.profile_type_novice);
		put(ProfileType.DUELIST, R.string.profile_type_duelist);
		put(ProfileType.MASTER, R.string.profile_type_master);
	}
}
