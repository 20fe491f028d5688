/*
 * Keeps the CardGroupActivity it was built with in a final field and has no other behavior.
 */
package com.lc.duelking.ui;

public class AddCardGroupCapacityCallback{
	final CardGroupActivity activity;

	public AddCardGroupCapacityCallback(CardGroupActivity activity){
		this.activity = activity;
	}
}
