package com.lc.duelking.update;

/**
 * The update server's answer: newest app and data versions, whether the app update is forced,
 * the size and timestamp of the data patch, and a message for the player.
 */
public class UpdateInfo {
	/**
	 * Empty strings and zeros instead of null, so an instance built directly can be read without
	 * null checks.
	 */
	public String appVersion = "";
	public String dataVersion = "";
	public boolean force = false;
	public int patchSize = 0;
	public long timestamp = 0;
	public String message = "";
	public String url = "";
}
