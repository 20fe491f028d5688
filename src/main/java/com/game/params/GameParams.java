package com.game.params;

/**
 * Duel parameters: the NPC decks (catalogue card ids) npcDeckA/B/C, the one chosen for the next NPC duel
 * (currentNpcDeck), the test decks paramOne..paramSix, and the duel mode.
 */
public class GameParams {
	/** the first NPC: low-level monsters, burn and attack traps */
	public static short[] npcDeckA = { 103, 103, 103, 104, 104, 104, 108, 108, 108, 109, 109, 109, 105, 105, 105, 110,
			110, 110, 107, 107, 107, 498, 498, 498, 106, 106, 106, 102, 102, 102, 201, 201, 202, 202, 301, 301, 302,
			302, 111, 112 };
	/** the second NPC: stronger monsters, removal and an equip */
	public static short[] npcDeckB = { 101, 101, 101, 102, 102, 102, 106, 106, 106, 107, 107, 107, 110, 110, 110, 498,
			498, 498, 105, 105, 105, 104, 104, 104, 103, 103, 108, 108, 111, 111, 112, 201, 201, 203, 204, 205, 301,
			301, 302, 303 };
	/** the third NPC: the strongest monsters and every trap */
	public static short[] npcDeckC = { 101, 101, 101, 102, 102, 102, 106, 106, 106, 107, 107, 107, 110, 110, 110, 498,
			498, 498, 105, 105, 105, 111, 111, 112, 112, 201, 201, 203, 203, 204, 205, 205, 202, 301, 301, 301, 302,
			302, 303, 303 };
	/**
	 * Stays null until a deck is chosen for the next NPC duel.
	 */
	public static short[] currentNpcDeck;
	/**
	 * Null until assigned.
	 */
	public static short[] paramOne, paramTwo, paramThree, paramFour, paramFive, paramSix;
	/**
	 * Both are 0 until assigned.
	 */
	public static int mode, defaultMode;
}
