package com.net;

import com.game.Battle;
import com.game.Card2;
import com.game.CardCatalog;
import com.game.params.GameParams;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.listener.GameReceiveListener;
import com.lc.duelking.listener.MessageBroadCastListener;
import com.lc.duelking.net.protocol.para.request.BroadCastPara;
import com.net.message.MessageRegistry;
import com.net.message.SendGameOver;
import com.net.server.AttackState;
import com.net.server.MessageSink;
import com.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.function.Consumer;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;
import org.andengine.util.math.MathUtils;

/**
 * The duel engine GameBiz starts. In local mode (isPvp: gametype 1 NPC duel, 2 tutorial) both seats
 * are in this process: seat 0 is the player (the duel screen, or a DuelBot when autoPlay is set), seat
 * 1 is played by a DuelBot with the NPC deck GameParams.currentNpcDeck. startRound builds the Battle from
 * the seats' decks (catalogue card ids), deals five cards each and starts the first turn; update()
 * (called every frame, or runToEnd in a headless duel) runs the rules (AttackState) and the bots.
 * Every server message goes to the listeners (the duel screen).
 * Relay mode (an online duel, relaySeat >= 0: only this client's seat is here): seat 0 hosts the rules.
 * Seat 1 sends its deck (DECK, again every 2 s until the host answers); the host answers START (seed,
 * first player, its deck) and both build the same Battle. Every request (seat 1's arrive as REQ) is
 * posted on the host one at a time between rule updates and sent to seat 1 as a STEP (the rule updates
 * run before it, the request); seat 1 runs the steps on its copy, so both hear the same messages in the
 * same order. Each packet carries the sender's count: a packet sent again after a reconnect is dropped.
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
			// Catches Throwable, so a missing class or field gives null and that seat gets no
			// cards.
			Object v = Class.forName("com.lc.duelking.business.GameBiz").getField("ourCardlist").get(null);
			return (short[]) v;
		} catch (Throwable t) {
			return null;
		}
	}

	public void initSeat(int seat) {
		Seat s = new Seat(seat);
		seats[seat] = s;
		// A seat is the relay seat only when isPvp is false and the other seat is not set; a
		// second initSeat for the other seat sets relaySeat back to -1.
		relaySeat = !isPvp && seats[1 - seat] == null ? seat : -1;
		// The player's deck goes to seat 0, or to seat 1 when this client is seat 1 online.
		if (seat == 0 || relaySeat == 1)
			s.roundData.deck = playerDeck();
		if (isPvp && seat == 0) {
			Seat npc = new Seat(1);
			npc.autoPlay = true;
			// Without an NPC deck the NPC plays the player's own deck.
			npc.roundData.deck = GameParams.currentNpcDeck != null ? GameParams.currentNpcDeck : s.roundData.deck;
			seats[1] = npc;
		}
	}

	public Seat getSeat(int seat) {
		return seats[seat];
	}

	/** builds the Battle and starts the duel (local mode: both seats here; relay host: once seat 1's deck is here) */
	public void startRound(RoundData round) {
		// The host waits for seat 1's DECK; receive keeps pendingRound and calls startRound again.
		if (relaySeat == 0 && room == null) {
			pendingRound = round;
			if (seats[1] == null)
				return;
			if (round.seed == 0)
				round.seed = System.nanoTime() | 1;
			// START body: seed (8 bytes), first player (1 byte), then the host's deck.
			relay(START, deckBytes(ByteBuffer.allocate(512).putLong(round.seed).put((byte) round.firstPlayer), seats[0].roundData.deck));
		}
		relaySeed = round.seed;
		CardCatalog.ensureLoaded();
		if (round.seed != 0)
			MathUtils.setSeed(round.seed);
		battle = new Battle();
		room = relaySeat < 0 ? new AttackState(battle) : new RelayRoom(battle);
		room.localGame = relaySeat < 0 && (isPvp || seats[1] != null);
		winner = -1;
		// Ids start at 1 and skip cards the catalogue lacks; both sides build in the same order
		// and so give the same ids. 0 stays free for "no card" in messages.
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
			// seed + p gives each seat its own order; seed 0 shuffles from nanoTime and cannot be
			// repeated.
			shuffle(battle.getPlayer(p).deck, round.seed + p);
		}
		// Logged before fan-out; the log size is what a STEP checks. The copy lets a listener
		// change the list while it is sent to.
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
		room.startDuel(round.firstPlayer, HAND_SIZE);
		update();
	}

	/** the catalogue's fusion monsters (secondaryType 2) and ritual monsters (13) wait in the extra deck */
	static boolean isExtraDeck(int cardNo) {
		CardCatalog.Row row = CardCatalog.get(cardNo);
		return row != null && row.cardType == 1 && row.secondaryType == 2;
	}

	static void shuffle(ArrayList<Card2> deck, long seed) {
		// Fisher-Yates shuffle: each of the deck.size()! orders is equally likely.
		Random random = new Random(seed == 0 ? System.nanoTime() : seed);
		for (int i = deck.size() - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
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
	public synchronized void update() {
		if (relaySeat >= 0 && !closed)
			relayUpdate();
		// In relay mode relayUpdate is the whole loop; the local loop below is skipped.
		if (room == null || closed || relaySeat >= 0)
			return;
		// At most 200 passes per call; it stops once no bot acted and the room is idle or has no
		// work.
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

	/** released during an online duel that has no winner yet (the player left): the other seat wins */
	void close() {
		// Forfeit first, while relaySeat and winner still hold their values.
		if (relaySeat >= 0 && winner < 0 && !closed)
			onGameEnd();
		closed = true;
		listeners.clear();
		room = null;
		battle = null;
	}

	// ---- relay mode
	static final byte DECK = 1, START = 2, REQ = 3, STEP = 4;
	/** where this client's relay packets go; null: GameBiz.sendBroadCast (queued, sent by GameBiz.sendPlayMsg) */
	public Consumer<byte[]> relayOut;
	/** this client's seat in an online duel, -1 in a local one */
	public int relaySeat = -1;
	/**
	 * sentCount numbers outgoing packets; lastCount is the highest count received; awaiting counts
	 * this seat's requests not yet returned in a STEP.
	 */
	int sentCount, lastCount = -1, updates, updateIndex, awaiting, stepLog;
	boolean posted;
	long deckSentAt, relaySeed;
	RoundData pendingRound;
	final ArrayList<byte[]> inbox = new ArrayList<byte[]>();
	/** host: the requests to post, each origin seat byte + message bytes */
	final ArrayDeque<byte[]> ordered = new ArrayDeque<byte[]>();

	/** the room of an online duel: requests go through the host's order */
	class RelayRoom extends AttackState {
		RelayRoom(Battle b) {
			super(b);
		}

		@Override
		public void post(IMessage msg) {
			byte[] m = MessageRegistry.encode(msg);
			synchronized (GameEngine.this) {
				if (relaySeat == 0) {
					// The host queues its own requests with origin 0; seat 1 sends a REQ and waits
					// for it to come back in a STEP.
					ordered.add(ByteBuffer.allocate(m.length + 1).put((byte) 0).put(m).array());
				} else {
					awaiting++;
					relay(REQ, m);
				}
			}
		}

		void post0(IMessage msg) {
			super.post(msg);
		}

		@Override
		public boolean isIdle() {
			// Not idle while a request is queued or on its way, so bots do not act on a state
			// about to change.
			return super.isIdle() && ordered.isEmpty() && awaiting == 0;
		}
	}

	void relay(byte kind, byte[] body) {
		// Packet layout: kind (1 byte), count (4 bytes), body.
		byte[] data = ByteBuffer.allocate(body.length + 5).put(kind).putInt(sentCount++).put(body).array();
		if (relayOut != null) {
			relayOut.accept(data);
			return;
		}
		BroadCastPara p = new BroadCastPara();
		p.setUin(GameBiz.ourUin);
		p.setType((short) 1);
		p.setLength((short) data.length);
		p.setData(data);
		try {
			GameBiz.getInstance().sendBroadCast(GameBiz.m_sTableID, GameBiz.m_sSeatID, p);
		} catch (Exception e) {
			Logger.warn(TAG, "broadcast " + e);
		}
	}

	static byte[] deckBytes(ByteBuffer head, short[] deck) {
		head.putShort((short) deck.length);
		for (short no : deck)
			head.putShort(no);
		// Trims to the bytes written. 512 bytes hold 250 cards after a START header and 255 in a
		// DECK; more throws BufferOverflowException.
		return Arrays.copyOf(head.array(), head.position());
	}

	static short[] readDeck(ByteBuffer b) {
		short[] deck = new short[b.getShort()];
		for (int i = 0; i < deck.length; i++)
			deck[i] = b.getShort();
		return deck;
	}

	/** one rule update, with the random numbers both sides share */
	void step() {
		// Both sides derive the seed from relaySeed and the update index, so they draw the same
		// numbers while they run the same count of steps; e.g. seed 7 at index 3 gives 220.
		MathUtils.setSeed(relaySeed * 31 + updateIndex++);
		room.isIdle();
		room.update();
		updates++;
	}

	/** host: tells seat 1 the updates run since the last step, then the request posted (or none) */
	void sendStep(byte[] request) {
		int n = request == null ? 0 : request.length - 1;
		// STEP body: updates run (4 bytes), origin seat or -1 (1 byte), host log size (4 bytes),
		// then the message.
		ByteBuffer b = ByteBuffer.allocate(n + 9).putInt(updates).put(request == null ? -1 : request[0]).putInt(log.size());
		if (request != null)
			b.put(request, 1, n);
		relay(STEP, b.array());
		updates = 0;
		stepLog = log.size();
		posted = false;
	}

	void relayUpdate() {
		// one packet at a time: a START runs update() again, which goes on with the packets after it in order
		for (byte[] packet;;) {
			synchronized (inbox) {
				if (inbox.isEmpty())
					break;
				packet = inbox.remove(0);
			}
			// Skips the 5-byte kind and count header.
			receive(ByteBuffer.wrap(packet, 5, packet.length - 5), packet[0]);
		}
		if (room == null) {
			// The DECK is sent again every 2 s until a START builds the room.
			if (relaySeat == 1 && System.currentTimeMillis() - deckSentAt > 2000) {
				deckSentAt = System.currentTimeMillis();
				relay(DECK, deckBytes(ByteBuffer.allocate(512), seats[1].roundData.deck));
			}
			return;
		}
		// Seat 1 runs no rule updates of its own; they arrive in the host's STEPs.
		if (relaySeat == 1) {
			for (Seat s : seats)
				if (s != null && s.bot != null)
					s.bot.act();
			return;
		}
		for (int guard = 0; guard < 200 && !room.isOver(); guard++) {
			step();
			for (Seat s : seats)
				if (s != null && s.bot != null)
					s.bot.act();
			// One request per pass; its STEP is sent before posting, so seat 1 runs the same
			// updates and then the same request.
			byte[] request = ordered.poll();
			if (request != null) {
				sendStep(request);
				((RelayRoom) room).post0(MessageRegistry.decode(Arrays.copyOfRange(request, 1, request.length)));
				posted = true;
				continue;
			}
			if (room.isIdle() || !room.hasWork())
				break;
		}
		// Flushes leftover updates only when a request was posted or new messages were logged.
		if (updates > 0 && (posted || log.size() != stepLog))
			sendStep(null);
	}

	void receive(ByteBuffer b, byte kind) {
		if (kind == DECK && relaySeat == 0 && room == null) {
			seats[1] = new Seat(1);
			seats[1].roundData.deck = readDeck(b);
			if (pendingRound != null)
				startRound(pendingRound);
		} else if (kind == START && relaySeat == 1 && room == null) {
			RoundData round = new RoundData();
			round.seed = b.getLong();
			round.firstPlayer = b.get();
			seats[0] = new Seat(0);
			seats[0].roundData.deck = readDeck(b);
			startRound(round);
		} else if (kind == REQ && relaySeat == 0 && room != null) {
			// Seat 1's request is queued with origin 1.
			ordered.add(ByteBuffer.allocate(b.remaining() + 1).put((byte) 1).put(b).array());
		} else if (kind == STEP && relaySeat == 1 && room != null) {
			for (int k = b.getInt(); k > 0; k--)
				step();
			int origin = b.get();
			// A mismatch is only logged; the step is still applied.
			if (b.getInt() != log.size())
				Logger.warn(TAG, "relay out of step");
			if (origin >= 0) {
				byte[] m = new byte[b.remaining()];
				b.get(m);
				((RelayRoom) room).post0(MessageRegistry.decode(m));
				// Seat 1's own request has come back through the host.
				if (origin == 1)
					awaiting--;
			}
		}
	}

	// MessageBroadCastListener: a relay packet of the other seat (one sent again is dropped by its count)
	public void processBroadcast(byte[] data) {
		if (data == null || data.length < 5)
			return;
		// Count sits in bytes 1 to 4; lastCount starts at -1, so count 0 is the first accepted.
		int count = ByteBuffer.wrap(data, 1, 4).getInt();
		synchronized (inbox) {
			if (count <= lastCount)
				return;
			lastCount = count;
			inbox.add(data);
		}
	}

	// GameReceiveListener
	/** this player leaves: in an online duel the other seat wins (END_GAME with a loss) */
	public void onGameEnd() {
		if (relaySeat >= 0 && winner < 0 && GameBiz.tabletag != null) {
			// The leaving player loses.
			winner = 1 - relaySeat;
			try {
				GameBiz.getInstance().endGame((byte) 0, GameBiz.tabletag);
			} catch (Exception e) {
				Logger.warn(TAG, "end " + e);
			}
		}
		closed = true;
	}

	/** the table ended (TABLE_NOTIFY 3: reason 1 = this player won, e.g. the other left) */
	public void onGameClose(int reason) {
		if (relaySeat >= 0 && winner < 0)
			winner = reason == 1 ? relaySeat : 1 - relaySeat;
		closed = true;
	}

	/** a seat went offline: an online duel waits for its reconnect; in a local one the other seat wins */
	public void onPlayerOffline(int seat) {
		// Online duels wait for a reconnect; only a local duel ends here.
		if (relaySeat < 0 && room != null && !room.isOver())
			room.sendEngine.sendGameOver(1 - seat, 2, 9);
	}

	public void onPlayerReplay(int seat) {
	}
}
