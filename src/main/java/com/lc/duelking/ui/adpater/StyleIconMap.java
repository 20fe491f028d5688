package com.lc.duelking.ui.adpater;

import java.util.HashMap;

import com.lc.duelking.R;

/**
 * Portrait of each style pack by its title (the STYLE row's portrait_image). Every STYLE title the
 * mall lists must be here.
 */
public class StyleIconMap extends HashMap {
	/**
	 * Keys are exact pack titles. A title that is not listed looks up as null.
	 */
	public StyleIconMap() {
		put("战士卡包", Integer.valueOf(R.drawable.role1));
		put("龙族卡包", Integer.valueOf(R.drawable.role2));
		put("法师卡包", Integer.valueOf(R.drawable.role3));
	}
}
