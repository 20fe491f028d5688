package com.lc.duelking.ui;

/**
 * The page of trap cards (陷阱卡) of the card store and the exhibition.
 */
public class TrapFrame extends CardListFrame {
	public TrapFrame() {
		// cardType 3 is the card type of the trap page.
		cardType = 3;
		TAG = "TrapFrame";
	}
}
