package com.lc.duelking.ui;

/**
 * The page of spell cards (魔法卡) of the card store and the exhibition.
 */
public class MagicFrame extends CardListFrame {
	public MagicFrame() {
		// This page differs from the other CardListFrame pages only by cardType and its log tag.
		cardType = 2;
		TAG = "MagicFrame";
	}
}
