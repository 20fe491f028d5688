package com.lc.duelking.ui;

/**
 * The avatar sets AvatarPicker offers: twelve heads each, from this offset in the head icons.
 */
public enum AvatarType {
	/**
	 * Offsets are twelve apart so the heads of the two types never overlap.
	 */
	MAN(0), WOMAN(12);

	final int firstIcon;

	AvatarType(int firstIcon) {
		this.firstIcon = firstIcon;
	}
}
