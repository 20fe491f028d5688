package com.lc.duelking.ui;

/** Builds NpcActivity's NPC icons on the UI thread once the NPC list is there. */
public class NpcUiRunnable implements Runnable {
	final NpcActivity activity;

	public NpcUiRunnable(NpcActivity activity) {
		this.activity = activity;
	}

	/**
	 * Posted by NpcSocketListener once npcPackages is set.
	 */
	public void run() {
		activity.buildNpcIcons();
	}
}
