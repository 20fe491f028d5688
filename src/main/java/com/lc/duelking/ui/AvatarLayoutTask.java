package com.lc.duelking.ui;

/**
 * Posted after AvatarPicker's first layout: places the avatar frame on the selected cell once the
 * cell sizes are known.
 */
class AvatarLayoutTask implements Runnable {
	private final AvatarPicker picker;

	AvatarLayoutTask(AvatarPicker picker) {
		this.picker = picker;
	}

	public void run() {
		// % 12 turns the head id back into a cell index, e.g. WOMAN's 17 becomes 5, then column 5
		// % 4 = 1, row 5 / 4 = 1.
		int index = picker.avatarSet.getSelectedAvatar() % 12;
		picker.layoutAvatar(index % 4, index / 4, index);
	}
}
