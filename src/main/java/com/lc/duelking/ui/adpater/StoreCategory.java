package com.lc.duelking.ui.adpater;

/**
 * The three tabs of the mall: style packs (type 1), props (type 2), spell and trap packs
 * (types 3 and 4).
 */
public enum StoreCategory {
	/**
	 * MAGIC_AND_TRAP covers two package types, 3 and 4.
	 */
	STYLE, PROP, MAGIC_AND_TRAP
}
