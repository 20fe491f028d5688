// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.nio.charset.Charset;

import com.lc.duelking.e.LoginType;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.b.PlayInfoBody;
import com.lc.duelking.net.protocol.para.resp.CompleteInfoResponse;
import com.lc.duelking.net.protocol.para.resp.PlayerDetailResponse;
import com.lc.duelking.net.protocol.para.resp.RegisterResponse;
import com.lc.duelking.net.protocol.para.resp.UserLoginResponse;

/**
 * Stand-in game server (stands in for the real game server): accounts and sessions — REGIST,
 * LOGIN (password, guest, express), PLAY_INFO_REGIST, USER_DETAIL, LOGOUT, HEARTBEAT, RECONNECT.
 * Results: 1 wrong name or password / no such session, 2 name taken, 5 not logged in.
 */
public class AccountCommands {
	/** length of the client key that starts a login option */
	static final int KEY_LENGTH = 16;
	static final String GUEST = "123456";
	/** the notice the login reply carries unless -Dduelking.server.notice gives one */
	public static final String NOTICE = "欢迎来到决斗之城，祝你决斗愉快！";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static void register(GameServer server) {
		server.register(CmdCode.USER_REGIST, new CommandHandler() {
			public void handle(Request r) {
				regist(r);
			}
		});
		server.register(CmdCode.USER_LOGIN, new CommandHandler() {
			public void handle(Request r) {
				login(r);
			}
		});
		server.register(CmdCode.PLAY_INFO_REGIST, new CommandHandler() {
			public void handle(Request r) {
				playInfo(r);
			}
		});
		server.register(CmdCode.GET_USER_DETAIL, new CommandHandler() {
			public void handle(Request r) {
				userDetail(r);
			}
		});
		server.register(CmdCode.LOGOUT, new CommandHandler() {
			public void handle(Request r) {
				logout(r);
			}
		});
		server.register(CmdCode.HEARTBEAT, new CommandHandler() {
			public void handle(Request r) {
				if (r.session() != null) {
					r.session().lastSeen = System.currentTimeMillis();
				}
				r.replyResult(0);
			}
		});
		server.register(CmdCode.RECONNECT, new CommandHandler() {
			public void handle(Request r) {
				reconnect(r);
			}
		});
	}

	/** The two texts of a login option: key, u8 n, p1, u8 n, p2, i32 uin. */
	static String[] option(CSHead head) {
		byte[] o = head.getOption();
		if (o == null || o.length < KEY_LENGTH + 2) {
			return null;
		}
		int pos = KEY_LENGTH;
		int n1 = o[pos++] & 0xff;
		if (pos + n1 + 1 > o.length) {
			return null;
		}
		String p1 = new String(o, pos, n1, UTF8);
		pos += n1;
		int n2 = o[pos++] & 0xff;
		if (pos + n2 > o.length) {
			return null;
		}
		String p2 = new String(o, pos, n2, UTF8);
		return new String[] { p1, p2 };
	}

	static void regist(Request r) {
		String[] o = option(r.message.getCSHead());
		if (o == null || o[0].length() == 0) {
			r.replyResult(1);
			return;
		}
		Account a = r.state().createAccount(o[0], o[1]);
		if (a == null) {
			r.replyResult(2);
			return;
		}
		Session s = r.state().login(a, r.connection);
		RegisterResponse reply = new RegisterResponse();
		reply.uin = a.uin;
		reply.playerId = s.sid;
		r.reply(reply);
	}

	static void login(Request r) {
		CSHead head = r.message.getCSHead();
		String[] o = option(head);
		if (o == null) {
			r.replyResult(1);
			return;
		}
		Account a;
		if (head.getCmdCode() == LoginType.EXPRESS) {
			a = r.state().account("express:" + o[0]);
			if (a == null) {
				a = r.state().createAccount("express:" + o[0], null);
			}
		} else if ((head.getFlags() & CSHead.FLAG_AES_KEY) != 0 && GUEST.equals(o[0]) && GUEST.equals(o[1])) {
			a = r.state().createAccount(null, null);
			a.guest = true;
			a.playInfoDone = true;
		} else {
			a = r.state().account(o[0]);
			if (a == null || a.password == null || !a.password.equals(o[1])) {
				r.replyResult(1);
				return;
			}
		}
		Session s = r.state().login(a, r.connection);
		UserLoginResponse reply = new UserLoginResponse();
		reply.uin = a.uin;
		reply.sid = s.sid;
		reply.serverId = ServerState.SERVER_ID;
		reply.sessionKey = s.sessionKey;
		reply.unFlag = a.playInfoDone ? 0 : 1;
		reply.announce = System.getProperty("duelking.server.notice", NOTICE);
		r.reply(reply);
		HallCommands.loggedIn(r.server, s);
	}

	static void playInfo(Request r) {
		Session s = r.session();
		if (s == null) {
			r.replyResult(5);
			return;
		}
		PlayInfoBody body = PlayInfoBody.decode(r.body());
		Account a = s.account;
		if (body.getNickname() != null && body.getNickname().length() > 0) {
			a.nickname = body.getNickname();
		}
		a.gender = body.getGender();
		a.avatarId = body.getAvatarId();
		a.slot = body.getSlot();
		a.flag = body.getFlag();
		a.playInfoDone = true;
		r.reply(new CompleteInfoResponse());
	}

	static void userDetail(Request r) {
		Session s = r.session();
		if (s == null) {
			r.replyResult(5);
			return;
		}
		PlayerDetailResponse reply = new PlayerDetailResponse();
		reply.setPlayerDetail(s.account.detail(s.sid));
		r.reply(reply);
	}

	static void logout(Request r) {
		Session s = r.session();
		if (s != null) {
			r.state().logout(s);
		}
		r.replyResult(0);
		r.connection.close();
	}

	/** A client back after a lost connection takes its session over (CSHead uin, cmdCode = sid). */
	static void reconnect(Request r) {
		CSHead head = r.message.getCSHead();
		int uin = head.getUin() != 0 ? head.getUin() : head.getUserId();
		Session s = r.state().session(uin);
		if (s == null) {
			r.replyResult(1);
			return;
		}
		ClientConnection old = s.connection;
		s.connection = r.connection;
		s.expires = 0;
		s.lastSeen = System.currentTimeMillis();
		r.connection.session = s;
		s.account.online = true;
		if (old != null && old != r.connection) {
			old.session = null;
			old.close();
		}
		r.replyResult(0);
	}
}
