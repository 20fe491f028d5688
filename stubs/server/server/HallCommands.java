// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.request.RankListPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetSystemMsgPara.SystemMsg;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

/**
 * Stand-in game server (stands in for the real game server): the hall's rankings and system
 * messages.
 * <ul>
 * <li>RANK_LIST: the accounts ordered by score (type 0), card power (type 1) or level (type 2),
 * best first (ties: the older account first), at most {@link #RANK_ROWS} rows, then the caller's
 * own row. Reply after R: i8 type, i32 count, count × (str nickname, i8 head, i32 place, then
 * type 0 i32 score / type 1 i32 power / type 2 i8 level), as CResponseGetRankList reads it.</li>
 * <li>System messages: set with {@link #setSystemMessage} (or at start with
 * {@code -Dduelking.server.sysmsg=<text>}), numbered from 1. GET_SYS_MSG answers the messages after
 * the account's cursor (at most 10); the same layout, i8 category 1, i8 count, count × (i32 id,
 * str text), is pushed (status 2) to every online account when a message is set and to an account
 * that logs in with messages after its cursor. SYS_MSG_ACK (the message id in CMsgHead.seq) moves
 * the cursor; it gets no answer.</li>
 * </ul>
 */
public class HallCommands {
	public static final int RANK_ROWS = 50;
	public static final int SYS_MSG_LIMIT = 10;
	public static final byte SYS_MSG_CATEGORY = 1;

	private static final Map<GameServer, HallCommands> byServer = new WeakHashMap<GameServer, HallCommands>();
	private static final AtomicInteger pushSeq = new AtomicInteger(1);

	private final GameServer server;
	private final List<SystemMsg> messages = new CopyOnWriteArrayList<SystemMsg>();

	HallCommands(GameServer server) {
		this.server = server;
	}

	public static void register(GameServer server) {
		final HallCommands h = new HallCommands(server);
		synchronized (byServer) {
			byServer.put(server, h);
		}
		String text = System.getProperty("duelking.server.sysmsg");
		if (text != null && text.length() > 0) {
			h.add(text);
		}
		server.register(CmdCode.RANK_LIST, new CommandHandler() {
			public void handle(Request r) {
				h.rankList(r);
			}
		});
		server.register(CmdCode.GET_SYS_MSG, new CommandHandler() {
			public void handle(Request r) {
				h.getSysMsg(r);
			}
		});
		server.register(CmdCode.SYS_MSG_ACK, new CommandHandler() {
			public void handle(Request r) {
				h.ack(r);
			}
		});
	}

	private static HallCommands of(GameServer server) {
		synchronized (byServer) {
			return byServer.get(server);
		}
	}

	/**
	 * Sets a system message on the server: stored for every account and pushed at once to the
	 * online ones. Returns its id.
	 */
	public static int setSystemMessage(GameServer server, String text) {
		HallCommands h = of(server);
		int id = h.add(text);
		for (Account a : server.state().accounts()) {
			Session s = server.state().session(a.uin);
			if (s != null) {
				h.push(s);
			}
		}
		return id;
	}

	/** An account logged in: its messages after its cursor are pushed to it (AccountCommands). */
	public static void loggedIn(GameServer server, Session s) {
		HallCommands h = of(server);
		if (h != null) {
			h.push(s);
		}
	}

	private synchronized int add(String text) {
		SystemMsg msg = new SystemMsg(null);
		msg.msgId = messages.size() + 1;
		msg.content = text;
		messages.add(msg);
		return msg.msgId;
	}

	// ----- rankings

	/** The ranking's value of an account. */
	static int value(Account a, int type) {
		return type == 1 ? a.cardPower : type == 2 ? a.level : a.score;
	}

	/** A reply whose fields after the result are given as bytes. */
	static class FieldsReply extends ResultResp {
		private final byte[] fields;

		FieldsReply(byte[] fields) {
			super((short) 0);
			this.fields = fields;
		}

		@Override
		protected byte[] encodeFields() {
			return fields;
		}
	}

	void rankList(Request r) {
		Session s = r.session();
		if (s == null) {
			r.replyResult(5);
			return;
		}
		final int type = RankListPara.decode(r.body()).getType();
		if (type < 0 || type > 2) {
			r.replyResult(1);
			return;
		}
		List<Account> accounts = new ArrayList<Account>(r.state().accounts());
		Collections.sort(accounts, new Comparator<Account>() {
			public int compare(Account x, Account y) {
				int c = Integer.compare(value(y, type), value(x, type));
				return c != 0 ? c : Integer.compare(x.uin, y.uin);
			}
		});
		List<byte[]> rows = new ArrayList<byte[]>();
		int own = accounts.indexOf(s.account) + 1;
		for (int i = 0; i < accounts.size() && i < RANK_ROWS; i++) {
			rows.add(row(accounts.get(i), i + 1, type));
		}
		rows.add(row(s.account, own, type));
		byte[][] parts = new byte[rows.size() + 2][];
		parts[0] = new byte[] { (byte) type };
		parts[1] = ByteUtil.intToBytes(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			parts[i + 2] = rows.get(i);
		}
		r.reply(new FieldsReply(ByteUtil.concat(parts)));
	}

	private static byte[] row(Account a, int place, int type) {
		byte[] value = type == 2 ? new byte[] { a.level } : ByteUtil.intToBytes(value(a, type));
		return ByteUtil.concat(ByteUtil.stringToBytes(a.nickname), new byte[] { (byte) a.avatarId },
				ByteUtil.intToBytes(place), value);
	}

	// ----- system messages

	/** R, i8 category, i8 count, count × SystemMsg: the account's messages after its cursor. */
	private FieldsReply messagesFor(Account a) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (SystemMsg msg : messages) {
			if (msg.msgId > a.sysMsgCursor && list.size() < SYS_MSG_LIMIT) {
				list.add(msg.encode());
			}
		}
		byte[][] parts = new byte[list.size() + 1][];
		parts[0] = new byte[] { SYS_MSG_CATEGORY, (byte) list.size() };
		for (int i = 0; i < list.size(); i++) {
			parts[i + 1] = list.get(i);
		}
		return new FieldsReply(ByteUtil.concat(parts));
	}

	private boolean hasNew(Account a) {
		return !messages.isEmpty() && messages.get(messages.size() - 1).msgId > a.sysMsgCursor;
	}

	void getSysMsg(Request r) {
		Session s = r.session();
		if (s == null) {
			r.replyResult(5);
			return;
		}
		r.reply(messagesFor(s.account));
	}

	/** Pushes the account's new messages to its connection, if it has any. */
	void push(Session s) {
		ClientConnection c = s.connection;
		if (c == null || !hasNew(s.account)) {
			return;
		}
		server.log("push system messages to " + s.account.uin);
		c.send(new PacketMessage(CmdCode.GET_SYS_MSG, pushSeq.getAndIncrement(), PacketMessage.STATUS_PUSH,
				messagesFor(s.account).encode()));
	}

	void ack(Request r) {
		Session s = r.session();
		if (s == null) {
			return;
		}
		int id = r.message.getMsgHead().getSeq();
		synchronized (s.account) {
			if (id > s.account.sysMsgCursor && id <= messages.size()) {
				s.account.sysMsgCursor = id;
			}
		}
	}
}
