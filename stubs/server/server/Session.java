// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

/**
 * Stand-in game server (stands in for the real game server): a logged-in account and the
 * connection it uses now (null while it is gone and the session waits for a RECONNECT).
 */
public class Session {
	public final Account account;
	public final short sid;
	public final String sessionKey;
	public volatile ClientConnection connection;
	public volatile long lastSeen = System.currentTimeMillis();
	/** when a lost connection's session stops waiting for a RECONNECT */
	public volatile long expires;

	public Session(Account account, short sid, String sessionKey) {
		this.account = account;
		this.sid = sid;
		this.sessionKey = sessionKey;
	}
}
