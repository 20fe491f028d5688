package com.dalvivia;

/** Time settings of the duel screen, set by the screens that start a duel. */
public class SceneConfig {
	/** seconds a player has for a turn (RoomActivity) */
	public static float turnTime = 120f;
	/** seconds of an NPC duel's turn (NpcActivity) */
	public static float durationSeconds = 120f;
}
