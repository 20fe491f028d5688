package com.lc.duelking.common;

/**
 * App-wide settings read once at start: the game server host from the system property
 * "duelking.server" (the connection applies it right before each connect).
 */
public class ConfigManager {

	public static final String SERVER_PROPERTY = "duelking.server";

	private static ConfigManager instance = null;

	private String serverHost = null;

	private ConfigManager() {
	}

	/**
	 * Synchronized so two threads starting together get the same instance.
	 */
	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public void init() {
		serverHost = System.getProperty(SERVER_PROPERTY);
	}

	/**
	 * The server host setting, read afresh; null when not set.
	 */
	public String getServerHost() {
		String host = System.getProperty(SERVER_PROPERTY);
		// A missing or empty property keeps the last host seen, so clearing the property does not
		// erase it.
		if (host != null && host.length() > 0) {
			serverHost = host;
		}
		return serverHost;
	}
}
