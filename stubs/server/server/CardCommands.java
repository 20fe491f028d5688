// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.req.GetCardGroupRequest;
import com.lc.duelking.net.protocol.para.req.RemoveCardFromGroupRequest;
import com.lc.duelking.net.protocol.para.req.SellCardRequest;
import com.lc.duelking.net.protocol.para.req.SetCardGroupCapacityRequest;
import com.lc.duelking.net.protocol.para.req.SetDefaultCardGroupRequest;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.net.protocol.para.resp.CardChangeResponse;

/**
 * Stand-in game server (stands in for the real game server): the card commands — GET_HAVED_CARD,
 * GET_CARD_GROUP, SET_DEFAULT_CARD_GROUP, BUY_CARD_GROUP, ADD_CARD_GROUP_CAPACITY, SELL_CARD,
 * REMOVE_CARD_TO_GROUP. Each account starts with what the client's shipped catalogue
 * (src/main/assets/card20131217.sql) gives a new player: its owned copies (cardHavedNum) and the
 * starter deck of group 1. "Owned" counts the copies outside every group, as the client's
 * cardHavedNum does; the mall's copies (Account.mallCards) count too. State: Account.cardsOwned,
 * cardGroups, cardGroupCapacity. Results: 3 not enough diamonds, 5 not logged in / not allowed.
 * Every reply is a CardChangeResponse (the fields each command fills):
 * GET_HAVED_CARD the owned copies; GET_CARD_GROUP cardGroupId and the group's cards (cardNum
 * copies each); SET_DEFAULT_CARD_GROUP cardGroupId; BUY_CARD_GROUP (2000 diamonds) openedCount and
 * diamonds left; ADD_CARD_GROUP_CAPACITY cardGroupId (the default group: the request names none)
 * and gained = places added; SELL_CARD diamonds now, gained = diamonds the sale gave
 * (CardBizImpl.getMoney: a monster twice its stars, a spell or trap 12) and the copies sold;
 * REMOVE_CARD_TO_GROUP (the request carries the group's new make-up) cardGroupId and the copies
 * taken out of it, which go back to the owned cards, while copies put in leave them.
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

	private final Map<Integer, CardInfo> catalogue = new LinkedHashMap<Integer, CardInfo>();
	private final Map<Integer, List<Integer>> starterGroups = new HashMap<Integer, List<Integer>>();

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
				c.setGroup(r);
			}
		});
	}

	/** The request's account with its cards made from the catalogue on first use; null: result 5 sent. */
	private Account account(Request r) {
		if (r.session() == null) {
			r.replyResult(5);
			return null;
		}
		Account a = r.session().account;
		synchronized (a) {
			if (a.cardsOwned == null) {
				a.cardsOwned = new TreeMap<Integer, Integer>();
				for (CardInfo info : catalogue.values()) {
					if (info.haved > 0) {
						a.cardsOwned.put(info.id, info.haved);
					}
				}
				for (Map.Entry<Integer, List<Integer>> e : starterGroups.entrySet()) {
					a.cardGroups.put(e.getKey(), new ArrayList<Integer>(e.getValue()));
				}
			}
		}
		return a;
	}

	/** Owned copies of the card outside the groups, the mall's included. */
	static int owned(Account a, int cardId) {
		Integer n = a.cardsOwned.get(cardId);
		Integer m = a.mallCards.get(cardId);
		return (n == null ? 0 : n) + (m == null ? 0 : m);
	}

	static void addOwned(Account a, int cardId, int delta) {
		Integer n = a.cardsOwned.get(cardId);
		a.cardsOwned.put(cardId, (n == null ? 0 : n) + delta);
	}

	static List<Integer> group(Account a, int g) {
		List<Integer> list = a.cardGroups.get(g);
		if (list == null) {
			list = new ArrayList<Integer>();
			a.cardGroups.put(g, list);
		}
		return list;
	}

	private int ronghe(int cardId) {
		CardInfo info = catalogue.get(cardId);
		return info != null && info.secondaryType == 2 ? 1 : 0;
	}

	/** What selling one copy gives (CardBizImpl.getMoney): a monster twice its stars, else 12. */
	int sellValue(int cardId) {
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

	/** copies per card id, in first-seen order */
	private static Map<Integer, Integer> count(List<Integer> ids) {
		Map<Integer, Integer> n = new LinkedHashMap<Integer, Integer>();
		for (Integer id : ids) {
			Integer k = n.get(id);
			n.put(id, k == null ? 1 : k + 1);
		}
		return n;
	}

	private static CardChangeResponse reply(Account a) {
		CardChangeResponse reply = new CardChangeResponse((short) 0);
		reply.diamonds = a.diamonds;
		reply.openedCount = a.openedCardGroups;
		reply.cardGroupId = a.defaultCardGroup;
		return reply;
	}

	void havedCards(Request r) {
		Account a = account(r);
		if (a == null) {
			return;
		}
		CardChangeResponse reply = reply(a);
		synchronized (a) {
			java.util.Set<Integer> ids = new java.util.TreeSet<Integer>(a.cardsOwned.keySet());
			ids.addAll(a.mallCards.keySet());
			for (Integer id : ids) {
				int n = owned(a, id);
				if (n > 0) {
					reply.entries.add(entry(id, n));
				}
			}
		}
		r.reply(reply);
	}

	void cardGroup(Request r) {
		Account a = account(r);
		if (a == null) {
			return;
		}
		GetCardGroupRequest req = new GetCardGroupRequest();
		req.parseData(r.body());
		int g = req.getCardGroupId();
		CardChangeResponse reply = reply(a);
		reply.cardGroupId = (byte) g;
		synchronized (a) {
			for (Map.Entry<Integer, Integer> e : count(group(a, g)).entrySet()) {
				reply.entries.add(entry(e.getKey(), e.getValue()));
			}
		}
		r.reply(reply);
	}

	void setDefaultGroup(Request r) {
		Account a = account(r);
		if (a == null) {
			return;
		}
		SetDefaultCardGroupRequest req = new SetDefaultCardGroupRequest();
		req.parseData(r.body());
		int g = req.getCardGroupId();
		synchronized (a) {
			if (g < 1 || g > a.openedCardGroups) {
				r.replyResult(5);
				return;
			}
			a.defaultCardGroup = (byte) g;
			r.reply(reply(a));
		}
	}

	void buyGroup(Request r) {
		Account a = account(r);
		if (a == null) {
			return;
		}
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
			r.reply(reply(a));
		}
	}

	/** The request names no group: the account's default group grows. */
	void addCapacity(Request r) {
		Account a = account(r);
		if (a == null) {
			return;
		}
		SetCardGroupCapacityRequest req = new SetCardGroupCapacityRequest();
		req.parseData(r.body());
		synchronized (a) {
			int g = a.defaultCardGroup;
			Integer old = a.cardGroupCapacity.get(g);
			int now = old == null ? CAPACITY : old;
			int added = Math.min(MAX_CAPACITY - now, req.getValue() & 0xff);
			if (added <= 0) {
				r.replyResult(5);
				return;
			}
			a.cardGroupCapacity.put(g, now + added);
			CardChangeResponse reply = reply(a);
			reply.cardGroupId = (byte) g;
			reply.gained = added;
			r.reply(reply);
		}
	}

	/** Sells one owned copy per listed id for diamonds. */
	void sell(Request r) {
		Account a = account(r);
		if (a == null) {
			return;
		}
		SellCardRequest req = new SellCardRequest(null, null);
		req.parseData(r.body());
		synchronized (a) {
			int gained = 0;
			List<Integer> sold = new ArrayList<Integer>();
			for (short id : req.getCardList()) {
				if (owned(a, id) > 0) {
					addOwned(a, id, -1);
					gained += sellValue(id);
					sold.add((int) id);
				}
			}
			if (sold.isEmpty()) {
				r.replyResult(5);
				return;
			}
			a.diamonds += gained;
			CardChangeResponse reply = reply(a);
			reply.gained = gained;
			for (Map.Entry<Integer, Integer> e : count(sold).entrySet()) {
				reply.entries.add(entry(e.getKey(), e.getValue()));
			}
			r.reply(reply);
		}
	}

	/**
	 * Gives the group the make-up of the request: copies taken out go back to the owned cards
	 * (and are listed in the reply), copies put in must be owned and leave them.
	 */
	void setGroup(Request r) {
		Account a = account(r);
		if (a == null) {
			return;
		}
		RemoveCardFromGroupRequest req = new RemoveCardFromGroupRequest(0, null, null);
		req.parseData(r.body());
		int g = req.getCardGroupId();
		synchronized (a) {
			if (g < 1 || g > a.openedCardGroups) {
				r.replyResult(5);
				return;
			}
			Map<Integer, Integer> want = new LinkedHashMap<Integer, Integer>();
			for (int i = 0; i < req.getCardIdList().size(); i++) {
				int id = ((Number) req.getCardIdList().get(i)).intValue();
				int num = ((Number) req.getCardNumList().get(i)).intValue();
				if (num > 0) {
					Integer k = want.get(id);
					want.put(id, (k == null ? 0 : k) + num);
				}
			}
			Map<Integer, Integer> have = count(group(a, g));
			for (Map.Entry<Integer, Integer> e : want.entrySet()) {
				Integer k = have.get(e.getKey());
				int added = e.getValue() - (k == null ? 0 : k);
				if (added > owned(a, e.getKey())) {
					r.replyResult(5);
					return;
				}
			}
			CardChangeResponse reply = reply(a);
			reply.cardGroupId = (byte) g;
			for (Map.Entry<Integer, Integer> e : have.entrySet()) {
				Integer k = want.get(e.getKey());
				int removed = e.getValue() - (k == null ? 0 : k);
				if (removed > 0) {
					addOwned(a, e.getKey(), removed);
					reply.entries.add(entry(e.getKey(), removed));
				}
			}
			List<Integer> group = new ArrayList<Integer>();
			for (Map.Entry<Integer, Integer> e : want.entrySet()) {
				Integer k = have.get(e.getKey());
				int added = e.getValue() - (k == null ? 0 : k);
				if (added > 0) {
					addOwned(a, e.getKey(), -added);
				}
				for (int i = 0; i < e.getValue(); i++) {
					group.add(e.getKey());
				}
			}
			a.cardGroups.put(g, group);
			r.reply(reply);
		}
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
