package com.lc.duelking.utils;

/**
 * Head icon codes (0..30, as the server stores them) to drawable ids and back. The 31 head icons
 * are the drawables 0x7f0202c2..0x7f0202e0; any other code gives icon 0.
 */
public class IconUtils {

	public static final int FIRST_ICON = 2130838210;
	public static final int ICON_COUNT = 31;

	public static int map(int code) {
		if (code >= 0 && code < ICON_COUNT) {
			return FIRST_ICON + code;
		}
		return FIRST_ICON;
	}

	public static int getIconCode(int drawableId) {
		if (drawableId >= FIRST_ICON && drawableId < FIRST_ICON + ICON_COUNT) {
			return drawableId - FIRST_ICON;
		}
		return 0;
	}
}
