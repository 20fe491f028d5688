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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.request.BuyMallPkgPara;
import com.lc.duelking.net.protocol.para.resp.BuyMallPkgResponse;
import com.lc.duelking.net.protocol.para.resp.CResponseGetMallPkgListPara;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

/**
 * Stand-in game server (stands in for the real game server): the mall — MALL_PKG_LIST (a fixed
 * catalogue of card packages: id, price in diamonds, cards per package, name, type 1 style /
 * 2 prop / 3 spell / 4 trap, description) and BUY_MALL_PKG (diamonds ≥ price: the price is
 * taken, the package's cards are granted and the reply carries the diamonds left and the cards;
 * else result 3; an unknown package: result 4; not logged in: result 5). The cards of a package
 * come from its pool of card ids, those of the client's card catalogue asset
 * (src/main/assets/card20131217.sql); each purchase takes the next cards of the pool in turn and
 * keeps them in Account.mallCards (owned cards, as CardCommands counts them). The
 * account's card power grows as the client counts it (CardBizImpl.getCardPower: a monster's
 * stars, 6 for a spell or trap, once per card id).
 */
public class MallCommands {
	/** result of a purchase the diamonds do not cover */
	public static final int NOT_ENOUGH_DIAMONDS = 3;
	public static final int NO_SUCH_PACKAGE = 4;

	/** one package of the catalogue */
	static class Pkg {
		final int id;
		final int price;
		final short count;
		final String name;
		final byte type;
		final String description;
		final int[] pool;

		Pkg(int id, int price, int count, String name, int type, String description, int... pool) {
			this.id = id;
			this.price = price;
			this.count = (short) count;
			this.name = name;
			this.type = (byte) type;
			this.description = description;
			this.pool = pool;
		}
	}

	/** The catalogue. STYLE names are those of the client's StyleIconMap. */
	static final Pkg[] PACKAGES = {
			new Pkg(1001, 100, 3, "战士卡包", 1, "随机获得3张战士系怪兽卡", 101, 103, 109, 498, 110),
			new Pkg(1002, 300, 3, "龙族卡包", 1, "随机获得3张龙与猛兽系怪兽卡", 102, 111, 112, 106),
			new Pkg(1003, 200, 3, "法师卡包", 1, "随机获得3张魔力系怪兽卡", 107, 105, 108, 104),
			new Pkg(2001, 150, 2, "水与炎卡包", 2, "随机获得2张水与炎的卡", 104, 201, 102),
			new Pkg(2002, 150, 2, "风与光卡包", 2, "随机获得2张风与光的卡", 106, 110, 204),
			new Pkg(2003, 200, 2, "暗之卡包", 2, "随机获得2张暗属性的卡", 107, 303),
			new Pkg(2004, 120, 2, "地之卡包", 2, "随机获得2张地属性的卡", 101, 105, 109),
			new Pkg(3001, 80, 2, "魔法卡包", 3, "随机获得2张魔法卡", 201, 202, 203, 204, 205, 206, 207, 208, 209),
			new Pkg(4001, 80, 2, "陷阱卡包", 4, "随机获得2张陷阱卡", 301, 302, 303, 304) };

	/** card id → card power (CardBizImpl.getCardPower), from the catalogue asset */
	private final Map<Integer, Integer> powers = new HashMap<Integer, Integer>();
	private final Map<Integer, Pkg> packages = new LinkedHashMap<Integer, Pkg>();

	public static void register(GameServer server) {
		final MallCommands m = new MallCommands();
		m.load(CardCommands.CATALOGUE);
		server.register(CmdCode.MALL_PKG_LIST, new CommandHandler() {
			public void handle(Request r) {
				m.list(r);
			}
		});
		server.register(CmdCode.BUY_MALL_PKG, new CommandHandler() {
			public void handle(Request r) {
				m.buy(r);
			}
		});
	}

	/** The list reply: R, i16 n, n × MallPkgItem. */
	static class ListReply extends ResultResp {
		private final List<CResponseGetMallPkgListPara.MallPkgItem> items;

		ListReply(List<CResponseGetMallPkgListPara.MallPkgItem> items) {
			super((short) 0);
			this.items = items;
		}

		@Override
		protected byte[] encodeFields() {
			byte[][] parts = new byte[items.size() + 1][];
			parts[0] = ByteUtil.shortToBytes((short) items.size());
			for (int i = 0; i < items.size(); i++) {
				parts[i + 1] = items.get(i).encode();
			}
			return ByteUtil.concat(parts);
		}
	}

	void list(Request r) {
		List<CResponseGetMallPkgListPara.MallPkgItem> items = new ArrayList<CResponseGetMallPkgListPara.MallPkgItem>();
		for (Pkg p : packages.values()) {
			CResponseGetMallPkgListPara.MallPkgItem item = new CResponseGetMallPkgListPara.MallPkgItem(null);
			item.id = p.id;
			item.price = p.price;
			item.count = p.count;
			item.name = p.name;
			item.type = p.type;
			item.description = p.description;
			items.add(item);
		}
		r.reply(new ListReply(items));
	}

	void buy(Request r) {
		Session s = r.session();
		if (s == null) {
			r.replyResult(5);
			return;
		}
		BuyMallPkgPara para = BuyMallPkgPara.decode(r.body());
		Pkg p = packages.get(para.getPkgId());
		if (p == null) {
			r.replyResult(NO_SUCH_PACKAGE);
			return;
		}
		Account a = s.account;
		BuyMallPkgResponse reply = new BuyMallPkgResponse((short) 0);
		synchronized (a) {
			if (a.diamonds < p.price) {
				r.replyResult(NOT_ENOUGH_DIAMONDS);
				return;
			}
			a.diamonds -= p.price;
			Map<Integer, Integer> granted = grant(p, a.mallPurchases++);
			for (Map.Entry<Integer, Integer> e : granted.entrySet()) {
				CardChangeEntry entry = new CardChangeEntry();
				entry.cardId = e.getKey();
				entry.cardNum = e.getValue();
				reply.cards.add(entry);
				Integer n = a.mallCards.get(e.getKey());
				a.mallCards.put(e.getKey(), (n == null ? 0 : n) + e.getValue());
				Integer power = powers.get(e.getKey());
				a.cardPower += power == null ? 0 : power;
			}
			reply.pkgId = p.id;
			reply.diamondsLeft = a.diamonds;
		}
		r.reply(reply);
	}

	/** The cards of a package bought as the account's n-th purchase: count cards of its pool, from n × count on. */
	static Map<Integer, Integer> grant(Pkg p, int n) {
		Map<Integer, Integer> cards = new LinkedHashMap<Integer, Integer>();
		for (int i = 0; i < p.count; i++) {
			int id = p.pool[(n * p.count + i) % p.pool.length];
			Integer k = cards.get(id);
			cards.put(id, k == null ? 1 : k + 1);
		}
		return cards;
	}

	private static final Pattern CARD_ROW = Pattern.compile("^INSERT INTO card \\(([^)]*)\\) SELECT (.*) WHERE NOT EXISTS .*$");

	/**
	 * Reads the card powers from the catalogue asset and keeps the packages whose pool cards are all
	 * in it; without the asset every package is kept.
	 */
	void load(String path) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), Charset.forName("UTF-8")));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					Matcher m = CARD_ROW.matcher(line);
					if (!m.matches()) {
						continue;
					}
					String[] cols = m.group(1).split(",");
					List<String> values = CardCommands.values(m.group(2));
					Map<String, String> row = new HashMap<String, String>();
					for (int i = 0; i < cols.length && i < values.size(); i++) {
						row.put(cols[i].trim(), values.get(i));
					}
					int type = Integer.parseInt(row.get("cardType"));
					int power = type == 1 ? Integer.parseInt(row.get("star")) : type == 2 || type == 3 ? 6 : 0;
					powers.put(Integer.valueOf(row.get("id")), power);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.out.println("[GameServer] mall: no card catalogue at " + path + ": " + e);
		} catch (RuntimeException e) {
			System.out.println("[GameServer] mall: card catalogue unreadable: " + e);
		}
		for (Pkg p : PACKAGES) {
			List<Integer> pool = new ArrayList<Integer>();
			for (int id : p.pool) {
				if (powers.isEmpty() || powers.containsKey(id)) {
					pool.add(id);
				}
			}
			if (pool.isEmpty()) {
				System.out.println("[GameServer] mall: package " + p.id + " has no card of the catalogue");
				continue;
			}
			int[] ids = new int[pool.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = pool.get(i);
			}
			packages.put(p.id, new Pkg(p.id, p.price, p.count, p.name, p.type, p.description, ids));
		}
	}
}
