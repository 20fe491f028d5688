package com.net;

import com.game.Battle;
import com.game.Card2;
import com.game.CardCatalog;
import com.game.params.GameParams;
import com.lc.duelking.listener.GameReceiveListener;
import com.lc.duelking.listener.MessageBroadCastListener;
import com.net.message.MessageRegistry;
import com.net.message.SendGameOver;
import com.net.server.AttackState;
import com.net.server.MessageSink;
import com.util.Logger;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;
import org.andengine.util.math.MathUtils;

/**
 * The duel engine GameBiz starts. In local mode (isPvp: gametype 1 NPC duel, 2 tutorial) both seats
 * are in this process: seat 0 is the player (the duel screen, or a DuelBot when autoPlay is set), seat
 * 1 is played by a DuelBot with the NPC deck GameParams.currentStats. startRound builds the Battle from
 * the seats' decks (catalogue card ids), deals five cards each and starts the first turn; update()
 * (called every frame, or runToEnd in a headless duel) runs the rules (AttackState) and the bots.
 * Every server message goes to the listeners (the duel screen). In an online duel the messages of the
 * other seat arrive as bytes through processBroadcast.
 */
public class GameEngine implements MessageBroadCastListener, GameReceiveListener {
	static final String TAG = "GameEngine";
	public static final int HAND_SIZE = 5;

	private static GameEngine instance;

	public static synchronized GameEngine getInstance() {
		if (instance == null)
			instance = new GameEngine();
		return instance;
	}

	public static synchronized void release() {
		if (instance != null)
			instance.close();
		instance = null;
	}

	/** what a seat starts a round with */
	public static class RoundData {
		public int seat;
		public short[] deck;
		public int firstPlayer;
		public long seed;
	}

	public static class Seat {
		public final int index;
		public RoundData roundData = new RoundData();
		/** played by the engine */
		public boolean autoPlay;
		public DuelBot bot;

		Seat(int index) {
			this.index = index;
			roundData.seat = index;
		}
	}

	public boolean isPvp, isPvpTypeTwo;
	public Battle battle;
	public AttackState room;
	public final ArrayList<MessageSink> listeners = new ArrayList<MessageSink>();
	public final ArrayList<IMessage> log = new ArrayList<IMessage>();
	public int winner = -1;
	public boolean closed;
	final Seat[] seats = new Seat[2];

	GameEngine() {
	}

	/** the player's deck as GameBiz holds it (GameBiz.ourCardlist), when GameBiz is there */
	static short[] playerDeck() {
		try {
			Object v = Class.forName("com.lc.duelking.business.GameBiz").getField("ourCardlist").get(null);
			return (short[]) v;
		} catch (Throwable t) {
			return null;
		}
	}

	public void initSeat(int seat) {
		Seat s = new Seat(seat);
		seats[seat] = s;
		if (seat == 0)
			s.roundData.deck = playerDeck();
		if (isPvp && seat == 0) {
			Seat npc = new Seat(1);
			npc.autoPlay = true;
			npc.roundData.deck = GameParams.currentStats != null ? GameParams.currentStats : s.roundData.deck;
			seats[1] = npc;
		}
	}

	public Seat getSeat(int seat) {
		return seats[seat];
	}

	/** builds the Battle and starts the duel (local mode: both seats here) */
	public void startRound(RoundData d) {
		CardCatalog.ensureLoaded();
		if (d.seed != 0)
			MathUtils.setSeed(d.seed);
		battle = new Battle();
		room = new AttackState(battle);
		room.localGame = isPvp || seats[1] != null;
		winner = -1;
		int id = 1;
		for (int p = 0; p < 2; p++) {
			Seat s = seats[p];
			short[] deck = s == null ? null : s.roundData.deck;
			if (deck == null)
				continue;
			for (short no : deck) {
				Card2 c = CardCatalog.newCard(id, no);
				if (c == null)
					continue;
				id++;
				battle.addCard(c, p);
				if (c.getCardType() == 1 && (c.getLevel() > 8 || isExtraDeck(no)))
					battle.getPlayer(p).extraDeck.add(c);
				else
					battle.getPlayer(p).deck.add(c);
				c.zone = 2;
			}
			shuffle(battle.getPlayer(p).deck, d.seed + p);
		}
		room.listeners.add(new MessageSink() {
			public void send(IMessage msg) {
				log.add(msg);
				if (msg instanceof SendGameOver)
					winner = ((SendGameOver) msg).player;
				for (MessageSink l : new ArrayList<MessageSink>(listeners))
					l.send(msg);
			}
		});
		for (Seat s : seats)
			if (s != null && s.autoPlay) {
				s.bot = new DuelBot(s.index, room);
				room.listeners.add(s.bot);
			}
		room.startDuel(d.firstPlayer, HAND_SIZE);
		update();
	}

	/** the catalogue's fusion monsters (secondaryType 2) and ritual monsters (13) wait in the extra deck */
	static boolean isExtraDeck(int cardNo) {
		CardCatalog.Row r = CardCatalog.get(cardNo);
		return r != null && r.cardType == 1 && r.secondaryType == 2;
	}

	static void shuffle(ArrayList<Card2> deck, long seed) {
		Random r = new Random(seed == 0 ? System.nanoTime() : seed);
		for (int i = deck.size() - 1; i > 0; i--) {
			int j = r.nextInt(i + 1);
			Card2 t = deck.get(i);
			deck.set(i, deck.get(j));
			deck.set(j, t);
		}
	}

	/** a request of the player's seat (the duel screen) */
	public void post(IMessage msg) {
		if (room != null)
			room.post(msg);
	}

	/** runs the rules and lets the engine's seats act; call every frame */
	public void update() {
		if (room == null || closed)
			return;
		for (int guard = 0; guard < 200 && !room.isOver(); guard++) {
			room.update();
			boolean acted = false;
			for (Seat s : seats)
				if (s != null && s.bot != null && s.bot.act())
					acted = true;
			if (!acted && room.isIdle())
				break;
			if (!acted && !room.hasWork())
				break;
		}
	}

	/** a headless duel: runs until a player wins or maxUpdates pass; returns the winner or -1 */
	public int runToEnd(int maxUpdates) {
		for (int i = 0; i < maxUpdates && winner < 0 && !closed; i++)
			update();
		return winner;
	}

	public boolean isOver() {
		return winner >= 0 || (room != null && room.isOver());
	}

	void close() {
		closed = true;
		listeners.clear();
		room = null;
		battle = null;
	}

	// MessageBroadCastListener: a message of the other seat, relayed
	public void processBroadcast(byte[] data) {
		IMessage msg = MessageRegistry.decode(data);
		if (msg != null)
			post(msg);
		else
			Logger.warn(TAG, "unknown broadcast");
	}

	// GameReceiveListener
	public void onGameEnd() {
		closed = true;
	}

	public void onGameClose(int reason) {
		closed = true;
	}

	/** the other seat left: this one wins */
	public void onPlayerOffline(int seat) {
		if (room != null && !room.isOver())
			room.sendEngine.sendGameOver(1 - seat, 2, 9);
	}

	public void onPlayerReplay(int seat) {
	}
}
