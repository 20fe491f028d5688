package com.effect;

/**
 * The running state of one effect step as sent to the client: instate (the kind of choice asked:
 * 4, 6, 7, 8, 12-17, 20-23), count, stateNum, ischioose, limitKind and a text.
 */
public class SpicState {
	public int instate, count, stateNum, ischioose, limitKind;
	public String text;
}
