package com.lc.duelking.utils;

import com.lc.duelking.R;

/**
 * Head icon codes (0..30, as the server stores them) to drawable ids and back. The 31 head icons
 * are the drawables head_icon_00..head_icon_30; any other code gives icon 0.
 */
public class IconUtils {

	public static final int FIRST_ICON = R.drawable.head_icon_00;
	public static final int ICON_COUNT = 31;

	public static int map(int code) {
		if (code >= 0 && code < ICON_COUNT) {
			// Relies on head_icon_00..head_icon_30 having consecutive ids in code order; e.g. code
			// 5 gives FIRST_ICON + 5.
			return FIRST_ICON + code;
		}
		return FIRST_ICON;
	}

	public static int getIconCode(int drawableId) {
		if (drawableId >= FIRST_ICON && drawableId < FIRST_ICON + ICON_COUNT) {
			return drawableId - FIRST_ICON;
		}
		// Ids outside the icon range give code 0, matching map's fallback.
		return 0;
	}
}
