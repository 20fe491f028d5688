package com.lc.duelking.ui;

/**
 * Told the avatar id AvatarPicker has selected.
 */
public interface OnAvatarSelectedListener {
	/**
	 * Gets the id exactly as AvatarPicker gives it; no range is checked here.
	 */
	void onAvatarSelected(int avatarId);
}
