package com.lc.duelking.ui;

/**
 * Called by CutsceneView when its video has played to the end or was touched away.
 */
public interface CutsceneCompleteListener {
	/**
	 * The same call for both endings; the listener cannot tell them apart.
	 */
	void onComplete();
}
