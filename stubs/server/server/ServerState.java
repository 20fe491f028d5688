// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in game server (stands in for the real game server): accounts and sessions, in memory.
 */
public class ServerState {
	/** how long a session whose connection was lost waits for a RECONNECT */
	public static final long GRACE_TIME = 60000;
	public static final short SERVER_ID = 1;

	private final Map<String, Account> accountsByName = new ConcurrentHashMap<String, Account>();
	private final Map<Integer, Account> accountsByUin = new ConcurrentHashMap<Integer, Account>();
	private final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
	/** chat user key ("userid<uin>") to the connection logged in as it */
	final Map<String, ClientConnection> chatUsers = new ConcurrentHashMap<String, ClientConnection>();
	/** chat messages (op-2 fields) waiting for their target to log in */
	final Map<String, List<byte[]>> chatQueue = new ConcurrentHashMap<String, List<byte[]>>();
	private int nextUin = 10001;
	private short nextSid = 1;

	public synchronized Account createAccount(String name, String password) {
		if (name != null && accountsByName.containsKey(name)) {
			return null;
		}
		int uin = nextUin++;
		Account a = new Account(uin, name == null ? "guest" + uin : name, password);
		accountsByName.put(a.name, a);
		accountsByUin.put(uin, a);
		return a;
	}

	public Account account(String name) {
		return name == null ? null : accountsByName.get(name);
	}

	public Account account(int uin) {
		return accountsByUin.get(uin);
	}

	public List<Account> accounts() {
		return new ArrayList<Account>(accountsByUin.values());
	}

	/** Starts a session of the account on the connection; an older one of the account ends. */
	public synchronized Session login(Account a, ClientConnection c) {
		Session old = sessions.remove(a.uin);
		if (old != null && old.connection != null && old.connection != c) {
			old.connection.session = null;
			old.connection.close();
		}
		Session s = new Session(a, nextSid++, UUID.randomUUID().toString().replace("-", ""));
		s.connection = c;
		c.session = s;
		sessions.put(a.uin, s);
		a.online = true;
		return s;
	}

	public Session session(int uin) {
		return sessions.get(uin);
	}

	public void logout(Session s) {
		sessions.remove(s.account.uin, s);
		s.account.online = false;
		if (s.connection != null) {
			s.connection.session = null;
			s.connection = null;
		}
	}

	/** The connection of a session is gone without LOGOUT: wait GRACE_TIME for a RECONNECT. */
	public void connectionLost(Session s) {
		s.connection = null;
		s.expires = System.currentTimeMillis() + GRACE_TIME;
	}

	/** Ends the sessions that waited too long. */
	public void expire() {
		long now = System.currentTimeMillis();
		for (Session s : sessions.values()) {
			if (s.connection == null && s.expires > 0 && s.expires < now) {
				logout(s);
			}
		}
	}

	public boolean isOnline(int uin) {
		Account a = accountsByUin.get(uin);
		return a != null && a.online;
	}
}
