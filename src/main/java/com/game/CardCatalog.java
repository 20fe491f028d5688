package com.game;

import com.effect.CardEffect;
import com.effect.EffectCondition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cards the duel engine knows: the catalogue rows (id, name, cardType, secondaryType, attr, race,
 * star, akt, def; read from the catalogue's SQL asset card20131217.sql, or put by the app) and the
 * effects of the spells and traps (assets/effects.txt). newCard builds a Card2 for a duel.
 * The catalogue's secondaryType (4 equip, 5 field, 6 quick-play, 7 ritual, 8 continuous, 9 normal
 * spell, 10 normal trap, 11 counter, 12 continuous trap) becomes the engine's magicType (5 equip,
 * 9 field, 6 quick-play, 7 ritual, 8 continuous, 4 normal spell, 10, 11, 12).
 */
public class CardCatalog {
	public static class Row {
		public int id, cardType, secondaryType, attr, race, star, akt, def;
		public String name;
	}

	/** how the app opens an asset (Android's AssetManager); null: files and the class path */
	public interface AssetSource {
		InputStream open(String name) throws IOException;
	}

	public static AssetSource assets;

	static final HashMap<Integer, Row> rows = new HashMap<Integer, Row>();
	static final HashMap<Integer, ArrayList<String>> effectLines = new HashMap<Integer, ArrayList<String>>();
	static boolean loaded;

	public static void put(Row r) {
		rows.put(r.id, r);
	}

	public static Row get(int id) {
		ensureLoaded();
		return rows.get(id);
	}

	public static synchronized void ensureLoaded() {
		if (loaded)
			return;
		loaded = true;
		InputStream in = open("card20131217.sql");
		if (in != null)
			try {
				loadSql(in);
			} catch (IOException e) {
			}
		in = open("effects.txt");
		if (in != null)
			try {
				loadEffects(in);
			} catch (IOException e) {
			}
	}

	/**
	 * an asset: through the app's AssetSource, else from the folder of the system property
	 * duelking.assets, src/main/assets, or the class path
	 */
	static InputStream open(String name) {
		if (assets != null)
			try {
				InputStream in = assets.open(name);
				if (in != null)
					return in;
			} catch (IOException e) {
			}
		String dir = System.getProperty("duelking.assets", "src/main/assets");
		File f = new File(dir, name);
		try {
			if (f.isFile())
				return new FileInputStream(f);
		} catch (IOException e) {
		}
		InputStream in = CardCatalog.class.getResourceAsStream("/assets/" + name);
		if (in == null)
			in = CardCatalog.class.getResourceAsStream("/" + name);
		return in;
	}

	static final Pattern CARD_ROW = Pattern.compile(
			"INSERT INTO card \\(([^)]*)\\) SELECT (.*) WHERE NOT EXISTS");

	/** reads the rows of INSERT INTO card statements (one a line) */
	public static void loadSql(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			Matcher m = CARD_ROW.matcher(line);
			if (!m.find())
				continue;
			String[] cols = m.group(1).split(",");
			ArrayList<String> vals = splitValues(m.group(2));
			if (vals.size() < cols.length)
				continue;
			Row row = new Row();
			for (int i = 0; i < cols.length; i++) {
				String c = cols[i].trim(), v = vals.get(i);
				if (c.equals("name"))
					row.name = v;
				else if (c.equals("id"))
					row.id = toInt(v);
				else if (c.equals("cardType"))
					row.cardType = toInt(v);
				else if (c.equals("secondaryType"))
					row.secondaryType = toInt(v);
				else if (c.equals("attr"))
					row.attr = toInt(v);
				else if (c.equals("zhongzu"))
					row.race = toInt(v);
				else if (c.equals("star"))
					row.star = toInt(v);
				else if (c.equals("akt"))
					row.akt = toInt(v);
				else if (c.equals("def"))
					row.def = toInt(v);
			}
			rows.put(row.id, row);
		}
		r.close();
	}

	static ArrayList<String> splitValues(String s) {
		ArrayList<String> out = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\'') {
				if (quoted && i + 1 < s.length() && s.charAt(i + 1) == '\'') {
					cur.append('\'');
					i++;
				} else
					quoted = !quoted;
			} else if (ch == ',' && !quoted) {
				out.add(cur.toString().trim());
				cur.setLength(0);
			} else
				cur.append(ch);
		}
		out.add(cur.toString().trim());
		return out;
	}

	static int toInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void loadEffects(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			int id = toInt(line.substring(0, line.indexOf('|')));
			ArrayList<String> l = effectLines.get(id);
			if (l == null)
				effectLines.put(id, l = new ArrayList<String>());
			l.add(line);
		}
		r.close();
	}

	public static boolean hasEffects(int cardNo) {
		ensureLoaded();
		return effectLines.containsKey(cardNo);
	}

	/** the engine's magic type for a catalogue secondaryType */
	public static int magicTypeOf(int cardType, int secondaryType) {
		if (cardType == 1)
			return 0;
		switch (secondaryType) {
		case 4:
			return 5;
		case 5:
			return 9;
		case 9:
			return 4;
		default:
			return secondaryType;
		}
	}

	/** a new card of the catalogue, with its own copy of its effects; null if the id is unknown */
	public static Card2 newCard(int instanceId, int cardNo) {
		Row row = get(cardNo);
		if (row == null)
			return null;
		Card2 c = new Card2(instanceId, cardNo, row.cardType, magicTypeOf(row.cardType, row.secondaryType), row.star,
				row.akt, row.def);
		c.name = row.name == null ? "" : row.name;
		c.label = c.name;
		c.attribute = row.attr;
		c.race = row.race;
		c.type = row.cardType;
		c.subType = row.cardType == 1 ? 0 : c.magicType;
		// chain level (spell speed): normal spells 1, quick-play spells and traps 2, counter traps 3
		c.chainLevel = row.cardType == 3 ? (c.magicType == 11 ? 3 : 2) : (c.magicType == 6 ? 2 : 1);
		ArrayList<String> lines = effectLines.get(cardNo);
		if (lines != null)
			for (String l : lines)
				c.effects.add(parseEffect(c, l));
		c.effectCount = c.effects.size();
		return c;
	}

	/** one line of effects.txt: card|type|subType|conditionId|flags|steps[|cost] */
	public static CardEffect parseEffect(Card2 card, String line) {
		String[] f = line.split("\\|", -1);
		CardEffect e = new CardEffect();
		e.card = card;
		e.sourceCard = card;
		e.type = toInt(f[1]);
		e.subType = toInt(f[2]);
		e.conditionId = toInt(f[3]);
		String flags = f[4];
		e.alwaysTarget = flags.indexOf('t') >= 0;
		e.quickEffect = flags.indexOf('q') >= 0;
		int a = flags.indexOf('a');
		if (a >= 0 && a + 1 < flags.length()) {
			e.activateFilter.needed = true;
			e.activateFilter.cardType = flags.charAt(a + 1) - '0';
		}
		if (f.length > 6 && f[6].length() > 0) {
			String[] cost = f[6].split(",");
			e.cost = toInt(cost[0]);
			e.costNum = cost.length > 1 ? toInt(cost[1]) : 0;
		}
		e.effectIndex = card.effects.size() + 1;
		if (f.length > 5 && f[5].length() > 0) {
			for (String s : f[5].split(";")) {
				String[] v = s.split(",");
				EffectCondition c = new EffectCondition();
				c.type = toInt(v[0]);
				c.targetType = v.length > 1 ? toInt(v[1]) : 0;
				c.targetSide = v.length > 2 ? toInt(v[2]) : 0;
				c.param = v.length > 3 ? toInt(v[3]) : 0;
				c.amount.min = v.length > 4 ? toInt(v[4]) : 0;
				c.amount.max = v.length > 5 ? toInt(v[5]) : 0;
				c.rule.count = v.length > 6 ? toInt(v[6]) : 0;
				c.cardType = v.length > 7 ? toInt(v[7]) : 0;
				c.index = e.conditions.size();
				c.spicNo = c.index;
				c.value1 = 5;
				c.sync();
				if (c.type == EffectCondition.T_TARGET)
					e.kind = EffectCondition.T_TARGET;
				e.conditions.add(c);
			}
		}
		return e;
	}
}
