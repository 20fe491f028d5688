package com.lc.duelking.ui;

/**
 * The page of monster cards (怪兽卡) of the card store and the exhibition.
 */
public class MonsterFrame extends CardListFrame {
	/**
	 * Sets the card type (1) this page lists and its tag.
	 */
	public MonsterFrame() {
		cardType = 1;
		TAG = "MonsterFrame";
	}
}
