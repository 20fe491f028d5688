package com.game.params;

/**
 * Duel parameters: the NPC decks (card ids) statsA/B/C, the one chosen for the next NPC duel
 * (currentStats), the test decks paramOne..paramSix, and the duel mode.
 */
public class GameParams {
	public static short[] statsA, statsB, statsC, currentStats;
	public static short[] paramOne, paramTwo, paramThree, paramFour, paramFive, paramSix;
	public static int mode, defaultMode;
}
