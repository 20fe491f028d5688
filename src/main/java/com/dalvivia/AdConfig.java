package com.dalvivia;

/**
 * The duel's game settings, set by the screens that start a duel and read by the engine and the
 * duel screen.
 */
public class AdConfig {
	/** effect conditions on side flags are checked (CardEngine_Condition) */
	public static boolean enabled = true;
	/** the mora scene's layout: full screen height, or split between the two players */
	public static boolean fullHeight = true;
	/**
	 * Like every field here this is static, so a value set for one duel stays until a starting
	 * screen sets it again.
	 */
	public static boolean splitScreen = false;
	/** the duel is watched or replayed (TestWatcherActivity) */
	public static boolean replayMode = false;
	public static boolean fromWatcher = false;
	public static boolean audioPressed = false;
	public static boolean adEnabled = false;
	public static boolean showAd = false;
	/** both seats are played here, with fixed avatars (GameBiz) */
	public static boolean isStoryBattle = false;
}
