/*
 * Converts a team role byte code from 1 to 4 into its display label, with the label strings and
 * byte codes defined side by side.
 */
package com.lc.duelking.database.entity;

public class TeamRole {
	/***队长、副队长、主力、普通队员*/
	public final static String STR_CAPTAIN = "队长";
	public final static String STR_VICECAPTAIN = "副队长";
	public final static String STR_LEADING_PLAYER = "主力";
	public final static String STR_PLAYER = "队员";
	
	public final static byte CAPTAIN = (byte)1;         /***队长*/
	public final static byte VICE_CAPTAIN = (byte)2;    /***副队长*/
	public final static byte LEADING_PLAYER = (byte)3;  /***主力队员*/
	public final static byte PLAYER = (byte)4;          /***普通队员*/
	
	/**
	 * Any code outside 1 to 4, including 0 and negatives, falls to default and gets the same label
	 * as PLAYER, so this never returns null.
	 */
	public static String getRole(byte type) {
		switch (type) {
		case CAPTAIN:
			return STR_CAPTAIN;
		case VICE_CAPTAIN:
			return STR_VICECAPTAIN;
		case LEADING_PLAYER:
			return STR_LEADING_PLAYER;
		case PLAYER:
			return STR_PLAYER;
		default:
			return STR_PLAYER;
		}
	}
}
