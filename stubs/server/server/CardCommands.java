// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.req.GetCardGroupRequest;
import com.lc.duelking.net.protocol.para.req.RemoveCardFromGroupRequest;
import com.lc.duelking.net.protocol.para.req.SellCardRequest;
import com.lc.duelking.net.protocol.para.req.SetCardGroupCapacityRequest;
import com.lc.duelking.net.protocol.para.req.SetDefaultCardGroupRequest;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

/**
 * Stand-in game server (stands in for the real game server): the card commands — GET_HAVED_CARD,
 * GET_CARD_GROUP, SET_DEFAULT_CARD_GROUP, BUY_CARD_GROUP, ADD_CARD_GROUP_CAPACITY, SELL_CARD,
 * REMOVE_CARD_TO_GROUP. Each account starts with what the client's shipped catalogue
 * (src/main/assets/card20131217.sql) gives a new player: its owned copies (cardHavedNum) and the
 * starter deck of group 1. "Owned" counts the copies outside every group, as the client's
 * cardHavedNum does. Results: 3 not enough diamonds, 5 not logged in / not allowed.
 * Reply bodies (after the result): GET_HAVED_CARD i16 n + n entries; GET_CARD_GROUP i8 group,
 * i16 n + n entries (one per card, cardNum copies); BUY_CARD_GROUP i8 opened groups, i32 diamonds
 * left; ADD_CARD_GROUP_CAPACITY i8 group, i8 added; SELL_CARD i32 gained, i16 n + n entries (copies
 * sold); REMOVE_CARD_TO_GROUP i8 group, i16 n + n entries (one per copy taken out, cardNum 1).
 * An entry is CardChangeEntry (i16 cardId, i16 cardNum, i8 isRongheCard).
 */
public class CardCommands {
	/** the catalogue asset, read from the project root */
	static final String CATALOGUE = "src/main/assets/card20131217.sql";
	/** CardGroupActivity: "购买一个卡组需要2000卡钻" */
	static final int GROUP_PRICE = 2000;
	static final int MAX_GROUPS = 5;
	static final int CAPACITY = 40;
	static final int MAX_CAPACITY = 80;

	/** one catalogue card: cardType 1 monster, 2 spell, 3 trap; secondaryType 2 fusion */
	static class CardInfo {
		int id, cardType, secondaryType, star, haved;
	}

	/** one account's cards */
	static class Cards {
		final Map<Integer, Integer> owned = new TreeMap<Integer, Integer>();
		/** group id → one card id per copy */
		final Map<Integer, List<Integer>> groups = new HashMap<Integer, List<Integer>>();
		final Map<Integer, Integer> capacity = new HashMap<Integer, Integer>();

		List<Integer> group(int g) {
			List<Integer> list = groups.get(g);
			if (list == null) {
				list = new ArrayList<Integer>();
				groups.put(g, list);
			}
			return list;
		}
	}

	private final Map<Integer, CardInfo> catalogue = new LinkedHashMap<Integer, CardInfo>();
	private final Map<Integer, List<Integer>> starterGroups = new HashMap<Integer, List<Integer>>();
	private final Map<Integer, Cards> cardsByUin = new ConcurrentHashMap<Integer, Cards>();

	public static void register(GameServer server) {
		final CardCommands c = new CardCommands();
		c.load(CATALOGUE);
		server.register(CmdCode.GET_HAVED_CARD, new CommandHandler() {
			public void handle(Request r) {
				c.havedCards(r);
			}
		});
		server.register(CmdCode.GET_CARD_GROUP, new CommandHandler() {
			public void handle(Request r) {
				c.cardGroup(r);
			}
		});
		server.register(CmdCode.SET_DEFAULT_CARD_GROUP, new CommandHandler() {
			public void handle(Request r) {
				c.setDefaultGroup(r);
			}
		});
		server.register(CmdCode.BUY_CARD_GROUP, new CommandHandler() {
			public void handle(Request r) {
				c.buyGroup(r);
			}
		});
		server.register(CmdCode.ADD_CARD_GROUP_CAPACITY, new CommandHandler() {
			public void handle(Request r) {
				c.addCapacity(r);
			}
		});
		server.register(CmdCode.SELL_CARD, new CommandHandler() {
			public void handle(Request r) {
				c.sell(r);
			}
		});
		server.register(CmdCode.REMOVE_CARD_TO_GROUP, new CommandHandler() {
			public void handle(Request r) {
				c.removeFromGroup(r);
			}
		});
	}

	/** A reply: the result 0 and the given fields. */
	static class CardReply extends ResultResp {
		private final byte[] fields;

		CardReply(byte[] fields) {
			super((short) 0);
			this.fields = fields;
		}

		@Override
		protected byte[] encodeFields() {
			return fields;
		}
	}

	/** The cards of the request's account, made from the catalogue on first use; null: result 5 sent. */
	private Cards cards(Request r) {
		if (r.session() == null) {
			r.replyResult(5);
			return null;
		}
		int uin = r.session().account.uin;
		Cards c = cardsByUin.get(uin);
		if (c == null) {
			c = new Cards();
			for (CardInfo info : catalogue.values()) {
				if (info.haved > 0) {
					c.owned.put(info.id, info.haved);
				}
			}
			for (Map.Entry<Integer, List<Integer>> e : starterGroups.entrySet()) {
				c.group(e.getKey()).addAll(e.getValue());
			}
			Cards old = cardsByUin.putIfAbsent(uin, c);
			if (old != null) {
				c = old;
			}
		}
		return c;
	}

	private int ronghe(int cardId) {
		CardInfo info = catalogue.get(cardId);
		return info != null && info.secondaryType == 2 ? 1 : 0;
	}

	/** What selling one copy gives (CardBizImpl.getMoney): a monster twice its stars, else 12. */
	private int sellValue(int cardId) {
		CardInfo info = catalogue.get(cardId);
		if (info == null) {
			return 0;
		}
		if (info.cardType == 1) {
			return info.star * 2;
		}
		return info.cardType == 2 || info.cardType == 3 ? 12 : 0;
	}

	private CardChangeEntry entry(int cardId, int num) {
		CardChangeEntry e = new CardChangeEntry();
		e.cardId = cardId;
		e.cardNum = num;
		e.isRongheCard = ronghe(cardId);
		return e;
	}

	private static byte[] entries(List<CardChangeEntry> list) {
		byte[][] parts = new byte[list.size() + 1][];
		parts[0] = ByteUtil.shortToBytes((short) list.size());
		for (int i = 0; i < list.size(); i++) {
			parts[i + 1] = list.get(i).encode();
		}
		return ByteUtil.concat(parts);
	}

	/** copies per card id, in first-seen order */
	private static Map<Integer, Integer> count(List<Integer> ids) {
		Map<Integer, Integer> n = new LinkedHashMap<Integer, Integer>();
		for (Integer id : ids) {
			Integer k = n.get(id);
			n.put(id, k == null ? 1 : k + 1);
		}
		return n;
	}

	void havedCards(Request r) {
		Cards c = cards(r);
		if (c == null) {
			return;
		}
		List<CardChangeEntry> list = new ArrayList<CardChangeEntry>();
		synchronized (c) {
			for (Map.Entry<Integer, Integer> e : c.owned.entrySet()) {
				if (e.getValue() > 0) {
					list.add(entry(e.getKey(), e.getValue()));
				}
			}
		}
		r.reply(new CardReply(entries(list)));
	}

	void cardGroup(Request r) {
		Cards c = cards(r);
		if (c == null) {
			return;
		}
		GetCardGroupRequest req = new GetCardGroupRequest();
		req.parseData(r.body());
		int g = req.getCardGroupId();
		List<CardChangeEntry> list = new ArrayList<CardChangeEntry>();
		synchronized (c) {
			for (Map.Entry<Integer, Integer> e : count(c.group(g)).entrySet()) {
				list.add(entry(e.getKey(), e.getValue()));
			}
		}
		r.reply(new CardReply(ByteUtil.concat(new byte[] { (byte) g }, entries(list))));
	}

	void setDefaultGroup(Request r) {
		Cards c = cards(r);
		if (c == null) {
			return;
		}
		SetDefaultCardGroupRequest req = new SetDefaultCardGroupRequest();
		req.parseData(r.body());
		int g = req.getCardGroupId();
		if (g < 1 || g > MAX_GROUPS) {
			r.replyResult(5);
			return;
		}
		r.session().account.defaultCardGroup = (byte) g;
		r.replyResult(0);
	}

	void buyGroup(Request r) {
		Cards c = cards(r);
		if (c == null) {
			return;
		}
		Account a = r.session().account;
		synchronized (a) {
			if (a.openedCardGroups >= MAX_GROUPS) {
				r.replyResult(5);
				return;
			}
			if (a.diamonds < GROUP_PRICE) {
				r.replyResult(3);
				return;
			}
			a.diamonds -= GROUP_PRICE;
			a.openedCardGroups++;
			r.reply(new CardReply(ByteUtil.concat(new byte[] { a.openedCardGroups }, ByteUtil.intToBytes(a.diamonds))));
		}
	}

	/** The request names no group: the account's default group grows. */
	void addCapacity(Request r) {
		Cards c = cards(r);
		if (c == null) {
			return;
		}
		SetCardGroupCapacityRequest req = new SetCardGroupCapacityRequest();
		req.parseData(r.body());
		int g = r.session().account.defaultCardGroup;
		int added;
		synchronized (c) {
			Integer old = c.capacity.get(g);
			int now = old == null ? CAPACITY : old;
			added = Math.min(MAX_CAPACITY - now, req.getValue() & 0xff);
			if (added <= 0) {
				r.replyResult(5);
				return;
			}
			c.capacity.put(g, now + added);
		}
		r.reply(new CardReply(new byte[] { (byte) g, (byte) added }));
	}

	/** Sells one owned copy per listed id; what it gives is added to the account's card power. */
	void sell(Request r) {
		Cards c = cards(r);
		if (c == null) {
			return;
		}
		SellCardRequest req = new SellCardRequest(null, null);
		req.parseData(r.body());
		int gained = 0;
		List<Integer> sold = new ArrayList<Integer>();
		synchronized (c) {
			for (short id : req.getCardList()) {
				Integer n = c.owned.get((int) id);
				if (n != null && n > 0) {
					c.owned.put((int) id, n - 1);
					gained += sellValue(id);
					sold.add((int) id);
				}
			}
		}
		r.session().account.cardPower += gained;
		List<CardChangeEntry> list = new ArrayList<CardChangeEntry>();
		for (Map.Entry<Integer, Integer> e : count(sold).entrySet()) {
			list.add(entry(e.getKey(), e.getValue()));
		}
		r.reply(new CardReply(ByteUtil.concat(ByteUtil.intToBytes(gained), entries(list))));
	}

	/** Takes the listed copies out of the group back to the owned cards. */
	void removeFromGroup(Request r) {
		Cards c = cards(r);
		if (c == null) {
			return;
		}
		RemoveCardFromGroupRequest req = new RemoveCardFromGroupRequest(0, null, null);
		req.parseData(r.body());
		int g = req.getCardGroupId();
		List<CardChangeEntry> list = new ArrayList<CardChangeEntry>();
		synchronized (c) {
			List<Integer> group = c.group(g);
			for (int i = 0; i < req.getCardIdList().size(); i++) {
				int id = ((Number) req.getCardIdList().get(i)).intValue();
				int num = ((Number) req.getCardNumList().get(i)).intValue();
				for (Iterator<Integer> it = group.iterator(); it.hasNext() && num > 0;) {
					if (it.next() == id) {
						it.remove();
						num--;
						Integer n = c.owned.get(id);
						c.owned.put(id, n == null ? 1 : n + 1);
						list.add(entry(id, 1));
					}
				}
			}
		}
		r.reply(new CardReply(ByteUtil.concat(new byte[] { (byte) g }, entries(list))));
	}

	private static final Pattern CARD_ROW = Pattern.compile("^INSERT INTO card \\(([^)]*)\\) SELECT (.*) WHERE NOT EXISTS .*$");
	private static final Pattern GROUP_ROWS = Pattern.compile("^INSERT INTO cardincardgroup .* SELECT column1,(\\d+),column2 FROM \\(VALUES (.*)\\) WHERE .*$");
	private static final Pattern PAIR = Pattern.compile("\\((\\d+),(\\d+)\\)");

	/** Reads the catalogue rows and the starter groups from the asset; a missing file leaves both empty. */
	void load(String path) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), Charset.forName("UTF-8")));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					Matcher m = CARD_ROW.matcher(line);
					if (m.matches()) {
						String[] cols = m.group(1).split(",");
						List<String> values = values(m.group(2));
						Map<String, String> row = new HashMap<String, String>();
						for (int i = 0; i < cols.length && i < values.size(); i++) {
							row.put(cols[i], values.get(i));
						}
						CardInfo info = new CardInfo();
						info.id = Integer.parseInt(row.get("id"));
						info.cardType = Integer.parseInt(row.get("cardType"));
						info.secondaryType = Integer.parseInt(row.get("secondaryType"));
						info.star = Integer.parseInt(row.get("star"));
						info.haved = Integer.parseInt(row.get("cardHavedNum"));
						catalogue.put(info.id, info);
						continue;
					}
					m = GROUP_ROWS.matcher(line);
					if (m.matches()) {
						List<Integer> group = new ArrayList<Integer>();
						Matcher p = PAIR.matcher(m.group(2));
						while (p.find()) {
							group.add(Integer.valueOf(p.group(1)));
						}
						starterGroups.put(Integer.valueOf(m.group(1)), group);
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.out.println("[GameServer] no card catalogue at " + path + ": " + e);
		}
	}

	/** The values of a SQL list: numbers and 'quoted' texts ('' inside a text is one quote). */
	static List<String> values(String s) {
		List<String> out = new ArrayList<String>();
		StringBuilder v = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (quoted) {
				if (ch == '\'' && i + 1 < s.length() && s.charAt(i + 1) == '\'') {
					v.append('\'');
					i++;
				} else if (ch == '\'') {
					quoted = false;
				} else {
					v.append(ch);
				}
			} else if (ch == '\'') {
				quoted = true;
			} else if (ch == ',') {
				out.add(v.toString().trim());
				v.setLength(0);
			} else {
				v.append(ch);
			}
		}
		out.add(v.toString().trim());
		return out;
	}
}
