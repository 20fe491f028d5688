package com.net.server;

import com.effect.CardEffect;
import com.effect.EffectCondition;
import com.game.Battle;
import com.game.Card2;
import com.game.Player;
import com.net.CardEngine_Condition;
import com.net.action.CardAction;
import com.net.action.DamageEvent;
import com.net.action.ReadyEvent;
import com.net.message.AttackMessage;
import com.net.message.ChangeShowMessage;
import com.net.message.FanzhuanMessage;
import com.net.message.GameMessage;
import com.net.message.ProcessMessage;
import com.net.message.PutCardRequest;
import com.net.message.PutMagicCardMsg;
import com.net.message.PutMagicRequest;
import com.net.message.ZhaohuanRequest;
import com.util.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/**
 * The duel room on the server side. It owns the Battle, the message sink, the SendEngine, the
 * ServerLogic and the CardEngine_Condition, and runs the flows: the most recently added unfinished flow
 * runs first (a chain opened by a flow is resolved before the flow goes on). Incoming messages open a
 * flow (2004, 2006, 2007, 2008, 2009, 2012, 2015, 2022) or go to the flow that asked (by liuchengid,
 * else the newest waiting flow). Every outgoing message is applied to the Battle (MessageApplier) and
 * then handed to the listeners.
 */
public class AttackState implements MessageSink {
	static final String TAG = "AttackState";

	/**
	 * This is static, so every room shares it. removeFinished rewrites it each time from whether
	 * an unfinished Liucheng_attackResult remains.
	 */
	public static boolean isAttackResulting;

	/** the changhe (timing type) a condition of type 52 records on its effect: its value1 */
	public static int getChanghe(CardEffect e, EffectCondition con) {
		return con.value1;
	}

	public Battle game;
	/** where the flows send their messages: this room, which applies them and hands them on */
	public MessageSink sender;
	public CardEngine_Condition conditionEngine;
	public SendEngine sendEngine;
	public ServerLogic serverLogic;

	public ArrayList<ReadyEvent> pendingEvents = new ArrayList<ReadyEvent>();
	public ArrayList<DamageEvent> pendingDamages = new ArrayList<DamageEvent>();
	public boolean damageStepActive;
	public CardAction lastAction;

	public final EffectExecutor effects;
	public final MessageApplier applier;
	public final ArrayList<MessageSink> listeners = new ArrayList<MessageSink>();
	public boolean localGame = true;

	final ArrayList<ActionState> flows = new ArrayList<ActionState>();
	final ArrayDeque<IMessage> incoming = new ArrayDeque<IMessage>();
	int nextLiuchengId = 1;
	int activity;

	public AttackState(Battle battle) {
		game = battle;
		// Flows send through sender. By default that is this room, so each message is applied to
		// the Battle before any listener sees it.
		sender = this;
		conditionEngine = new CardEngine_Condition(battle);
		sendEngine = new SendEngine(this);
		serverLogic = new ServerLogic(this);
		effects = new EffectExecutor(this);
		applier = new MessageApplier(battle);
		// Clears the shared flag that a previous room may have left set.
		isAttackResulting = false;
	}

	// ---- the sink
	@Override
	public void send(IMessage msg) {
		// Every send, addState and dispatch bumps activity. update() uses it to tell a ticking
		// QueueItem that makes progress from one that is stuck.
		activity++;
		Logger.debug(TAG, "send " + msg);
		// The Battle is changed first, so listeners always see the state after the message.
		int loser = applier.apply(msg);
		// Iterates over a copy, so a listener may add or remove listeners while it handles the
		// message.
		for (MessageSink l : new ArrayList<MessageSink>(listeners))
			l.send(msg);
		// Game over is sent at most once, and the other player wins (loser 0 gives winner 1).
		if (loser >= 0 && !sendEngine.gameOverSent)
			sendEngine.sendGameOver(1 - loser, 1, 0);
	}

	public boolean isLocalGame() {
		return localGame;
	}

	public boolean isOver() {
		return sendEngine.gameOverSent;
	}

	// ---- flows
	public void addState(ActionState s) {
		activity++;
		// Ids start at 1, because dispatch reads a liuchengid of 0 as addressed to no flow.
		s.liuchengId = nextLiuchengId++;
		flows.add(s);
	}

	/** a message from a client; it is handled at the next update() */
	public void post(IMessage msg) {
		incoming.add(msg);
	}

	/** true when a flow has a step to run or a message waits */
	public boolean hasWork() {
		if (!incoming.isEmpty())
			return true;
		for (ActionState f : flows)
			if (f.hasStep())
				return true;
		return false;
	}

	/** true when no flow is running or waiting */
	public boolean isIdle() {
		removeFinished();
		return flows.isEmpty() && incoming.isEmpty();
	}

	/** drops the finished flows; an attack result still running marks the damage calculation (isAttackResulting) */
	void removeFinished() {
		boolean resulting = false;
		// Walks backwards so removing an entry does not skip the next one.
		for (int i = flows.size() - 1; i >= 0; i--)
			if (flows.get(i).isFinished())
				flows.remove(i);
			else if (flows.get(i) instanceof Liucheng_attackResult)
				resulting = true;
		isAttackResulting = resulting;
	}

	/** runs flows and messages until everything waits for a client or is done; returns the steps run */
	public int update() {
		int steps = 0, idleTicks = 0;
		// At most 5000 steps per call, so a cycle of flows cannot hold the caller forever. The
		// loop also stops as soon as game over has been sent.
		while (steps < 5000 && !isOver()) {
			// Waiting client messages always go before any flow step.
			if (!incoming.isEmpty()) {
				dispatch(incoming.poll());
				steps++;
				idleTicks = 0;
				continue;
			}
			removeFinished();
			if (flows.isEmpty())
				break;
			// Only the newest flow runs. Older flows wait until every flow above them has
			// finished.
			ActionState top = flows.get(flows.size() - 1);
			if (top.runStep()) {
				steps++;
				idleTicks = 0;
				continue;
			}
			if (top instanceof QueueItem && !((QueueItem) top).done) {
				int before = activity;
				((QueueItem) top).tick();
				steps++;
				// After more than 20 ticks in a row without a send, addState or dispatch, this
				// call stops and leaves the item for the next update().
				if (activity == before && !top.isFinished() && ++idleTicks > 20)
					break;
				continue;
			}
			// The top flow waits for a client, so nothing below it may run yet.
			break;
		}
		return steps;
	}

	ActionState findFlow(int id) {
		for (ActionState s : flows)
			if (s.liuchengId == id && !s.isFinished())
				return s;
		return null;
	}

	void dispatch(IMessage msg) {
		activity++;
		int lid = msg instanceof GameMessage ? ((GameMessage) msg).liuchengid : 0;
		// A message that is not a GameMessage, or has liuchengid 0, is addressed to no flow. So is
		// one whose flow has finished.
		ActionState target = lid > 0 ? findFlow(lid) : null;
		if (target == null) {
			// A request opens a new flow even while others wait. Only a reply falls through to the
			// newest unfinished flow.
			ActionState opened = openFlow(msg);
			if (opened != null) {
				addState(opened);
				opened.deliver(msg);
				return;
			}
			for (int i = flows.size() - 1; i >= 0 && target == null; i--)
				if (!flows.get(i).isFinished())
					target = flows.get(i);
		}
		if (target != null)
			target.deliver(msg);
		else
			Logger.warn(TAG, "no flow for " + msg);
	}

	/** the flow a request opens, or null for a reply */
	ActionState openFlow(IMessage msg) {
		if (msg instanceof ProcessMessage)
			return new Liucheng_EnterAProcess(this);
		if (msg instanceof ZhaohuanRequest)
			return new Liucheng_zhaohuan(this);
		if (msg instanceof PutCardRequest)
			return new Liucheng_fangzhi(this);
		if (msg instanceof PutMagicRequest)
			return new Liucheng_fangzhiMagic(this);
		if (msg instanceof AttackMessage)
			return new Liucheng_attack(this);
		if (msg instanceof PutMagicCardMsg)
			return new Liucheng_liansuo(this);
		if (msg instanceof FanzhuanMessage)
			return new Liucheng_FanzhuanZhaohuan(this);
		if (msg instanceof ChangeShowMessage)
			return new Liucheng_changeShow(this);
		return null;
	}

	// ---- the start of the duel
	/** deals the opening hands (without triggers) and starts the first player's draw phase */
	public void startDuel(int firstPlayer, int handSize) {
		int gs = game.gameState;
		// gameState is 2 only while the opening hands are drawn, and the previous value is put
		// back afterwards.
		game.gameState = 2;
		sendEngine.drawCards(firstPlayer, handSize, 0, 0, SpicPosition.spicNotLast);
		sendEngine.drawCards(1 - firstPlayer, handSize, 0, 0, SpicPosition.spicNotLast);
		game.gameState = gs;
		game.turnCount = 0;
		sendEngine.enterProcess(false, 1 - firstPlayer, 3, 8, false);
	}

	// ---- triggers and chain windows
	/** a card event: if the card has an effect for these actions, it is activated; true if so */
	public boolean fireCardEvent(Card2 card, ArrayList actions, int tag) {
		// Nothing happens for a null card or null actions, for a card without effects, or after
		// game over.
		if (card == null || actions == null || card.effects.isEmpty() || isOver())
			return false;
		int step = CardEngine_Condition.findConditionIndex(game, card, actions);
		// An index of 0 or less means no condition of the card matches.
		if (step <= 0)
			return false;
		Liucheng_serverFadong f = new Liucheng_serverFadong(this);
		addState(f);
		// The flow is added before the card, so it is on top and resolves before the flow that
		// fired the event.
		f.addFadongCard(card, step, false);
		return true;
	}

	/** a player event: each card of the player that can be activated for these actions is activated */
	public void fireForPlayer(int player, ArrayList actions, boolean b, ArrayList ignoreCards) {
		if (actions == null || isOver())
			return;
		ArrayList list = conditionEngine.getCanActiveFadongList(game.getPlayer(player), actions, ignoreCards, 0);
		for (Object o : list) {
			Card2 c = (Card2) o;
			// Only cards of type 1 in zone 3, the zone summons are placed in, are activated.
			if (c.getCardType() == 1 && c.getZone() == 3)
				fireCardEvent(c, actions, 0);
		}
	}

	/** a timing window: a chain is opened if either player has a card that can respond */
	public void fireTiming(int type, int player, ArrayList actions, boolean outWhenFirstCancel, boolean b2) {
		// A plain timing window is depth 1.
		fireTiming(type, player, actions, outWhenFirstCancel, b2, 1);
	}

	public void fireTiming(int type, int player, ArrayList actions, boolean outWhenFirstCancel, boolean b2, int depth) {
		if (actions == null || actions.isEmpty() || isOver())
			return;
		ArrayList none = new ArrayList();
		// Both players are checked with an empty ignore list. A chain flow is opened only if at
		// least one of them can respond.
		boolean any = !conditionEngine.getCanLiansuoList(game.getPlayer(player), actions, none, depth).isEmpty()
				|| !conditionEngine.getCanLiansuoList(game.getPlayer(1 - player), actions, none, depth).isEmpty();
		if (!any)
			return;
		Liucheng_liansuo l = new Liucheng_liansuo(this);
		addState(l);
		l.startLiansuo(type, player, actions, outWhenFirstCancel, depth);
	}

	/** tells the clients a player's state again (hand and field counts, LP) */
	public void refreshPlayer(Player p) {
		p.updateHand();
	}

	public void addAction(CardAction action) {
		lastAction = action;
	}

	/** activates an effect whose condition was found true (Liucheng_gravey) */
	public void fireEffect(Card2 card, CardEffect effect, boolean b) {
		// Needs a conditionIndex above 0 with an effect stored at that index.
		if (card == null || card.conditionIndex <= 0 || card.getEffect(card.conditionIndex) == null)
			return;
		Liucheng_serverFadong f = new Liucheng_serverFadong(this);
		addState(f);
		f.addFadongCard(card, card.conditionIndex, false);
	}

	/** a field spell's first effect: its environment is on while it stays on the field */
	public void activateEffect(Card2 card, int conditionIndex) {
		// effectActive is set before the environment is applied.
		card.effectActive = true;
		effects.applyContinuous(card, conditionIndex);
	}

	// ---- the effect executor
	public boolean prepareEffect(FadongAffect_magicCard fa, int player, Card2 card, ArrayList targets, CardEffect e,
			int selectIndex, EffectCondition step) {
		return effects.prepare(fa, player, card, targets, e, selectIndex, step);
	}

	public void runEffect(FadongAffect_magicCard fa, int player, Card2 card, ArrayList targets, CardEffect e,
			int selectIndex, EffectCondition step) {
		effects.run(fa, player, card, targets, e, selectIndex, step);
	}
}
