/*
 * Holds the one server endpoint that the networking code shares. It starts at the default host on
 * port 8506. setServerIp replaces the endpoint object, while switchIp changes the host of the
 * existing object in place.
 */
package com.lc.duelking.net;

import com.lc.duelking.log.GLog;

public class IPConfig {
	public static final String defaultHost = "203.0.113.10";
	public final static String alternateHost = "203.0.113.20";
 
	public static class IPEndPoint {
		String host;
		private int port;

		public IPEndPoint() {
		}

		public IPEndPoint(String host) {
			this.host = host;
			// A port of -1 means "no port", and toString then leaves the port out.
			this.port = -1;
		}

		public IPEndPoint(String host, int port) {
			this.host = host;
			this.port = port;
		}

		public int getPort() {
			return port;
		}

		public String getHost() {
			return host;
		}

		public String toString() {
			if (this.port >= 0) {
				return this.host + ":" + this.port;
			} else {
				return this.host;
			}
		}
	}

	private static IPEndPoint currentEndPoint = new IPEndPoint(defaultHost,
			8506);

	public static IPEndPoint getCurrentEndPoint() {
		return currentEndPoint;
	}

	public static void setServerIp(String ip) {
		GLog.i("IPConfig_gameking", 1, "设置IP " + ip);
		IPConfig.currentEndPoint = new IPEndPoint(ip, 8506);
	}

	public static void switchIp() {
		GLog.i("IPConfig_gameking", 1, "old ip = " + currentEndPoint.host);
		// Any host other than the alternate one switches to the alternate host, including a host
		// set through setServerIp; the port stays the same.
		if (currentEndPoint.host.equals(alternateHost)) {
			currentEndPoint.host = defaultHost;
		} else {
			currentEndPoint.host = alternateHost;
		}
		GLog.i("IPConfig_gameking", 1, "new ip = " + currentEndPoint.host);
	}
}
