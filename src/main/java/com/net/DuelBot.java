/*
 * Plays one seat as a MessageSink on the room. send answers the asks addressed to this seat,
 * posting each reply with the ask's liuchengid. act is polled by the engine and posts at most one
 * request per call. Per-turn state (turnSeen, actions, done) resets whenever battle.turnCount
 * changes, so act handles each card at most once a turn. All choices are greedy on attack values:
 * strongest and weakest pick single cards, and sortByAttack sorts tribute candidates ascending so
 * the weakest are given up first.
 */
package com.net;

import com.game.Battle;
import com.game.Card2;
import com.game.CardCatalog;
import com.game.Player;
import com.net.action.CardAction;
import com.net.message.AskUseCardMsg;
import com.net.message.AttackMessage;
import com.net.message.CanFadongMsg;
import com.net.message.CardSpellMessage;
import com.net.message.ChainUpdateMsg;
import com.net.message.ChangeShowMessage;
import com.net.message.DiscardMessage;
import com.net.message.FadongMessage;
import com.net.message.FanzhuanMessage;
import com.net.message.GameMessage;
import com.net.message.HandLimitMessage;
import com.net.message.ProcessMessage;
import com.net.message.PutCardRequest;
import com.net.message.PutMagicCardMsg;
import com.net.message.PutMagicRequest;
import com.net.message.SelectTargetMessage;
import com.net.message.SendPutCardAsk;
import com.net.message.SendZhaohuanStart;
import com.net.message.ZhaohuanChoice;
import com.net.message.ZhaohuanRequest;
import com.net.server.AttackState;
import com.net.server.MessageSink;

import java.util.ArrayList;
import java.util.HashSet;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/**
 * The engine's player for one seat (the NPC opponent, or both seats in a headless duel). It answers the
 * server's asks for its seat (tributes, chains, targets, the hand limit) and, when the room is idle in
 * its turn, plays its main and battle phases through the same requests a client sends: activate a
 * spell (2012), summon (2006) or set (2007) a monster, set spells/traps (2008), flip summon (2015),
 * change position (2022), attack (2009), and move on (2004).
 */
public class DuelBot implements MessageSink {
	/**
	 * 0 or 1; the opponent is always 1 - seat.
	 */
	public final int seat;
	final AttackState room;
	final Battle battle;
	/**
	 * Starts at -1 so the first act call resets the per-turn state.
	 */
	int turnSeen = -1;
	/**
	 * Counts act calls that got past the checks this turn; once it passes 40, the bot only asks to
	 * move on.
	 */
	int actions;
	/**
	 * Cards already played, flipped, switched or attacked with this turn, added before the request
	 * is posted, so a refused request is not retried in the same turn.
	 */
	final HashSet<Card2> done = new HashSet<Card2>();

	public DuelBot(int seat, AttackState room) {
		this.seat = seat;
		this.room = room;
		this.battle = room.game;
	}

	/**
	 * Carries the ask's liuchengid over to the answer; an ask that is not a GameMessage leaves the
	 * answer's id as built.
	 */
	void reply(GameMessage m, IMessage ask) {
		if (ask instanceof GameMessage)
			m.liuchengid = ((GameMessage) ask).liuchengid;
		room.post(m);
	}

	// ---- answers
	@Override
	public void send(IMessage msg) {
		// Each branch answers only when the ask is for this seat, so two bots can listen to one
		// room.
		if (msg instanceof SendZhaohuanStart) {
			SendZhaohuanStart m = (SendZhaohuanStart) msg;
			if (m.player == seat)
				reply(tributeChoice(battle.getCard(m.seq)), msg);
		} else if (msg instanceof SendPutCardAsk) {
			SendPutCardAsk m = (SendPutCardAsk) msg;
			if (m.player == seat)
				reply(tributeChoice(battle.getCard(m.seq)), msg);
		} else if (msg instanceof HandLimitMessage) {
			HandLimitMessage m = (HandLimitMessage) msg;
			if (m.player == seat)
				reply(new DiscardMessage(seat, weakest(battle.getPlayer(seat).getHandCards()).getId()), msg);
		} else if (msg instanceof ChainUpdateMsg) {
			ChainUpdateMsg m = (ChainUpdateMsg) msg;
			// Offers the first card in the chain list that it owns, that is not type 1, and for
			// which targetsFor gives targets; the assignment inside the condition keeps those
			// targets. With no such card it passes with a false FadongMessage.
			if (m.activePlayer == seat) {
				Card2 c = null;
				int[] targets = null;
				if (m.cardIds != null)
					for (short id : m.cardIds) {
						Card2 card = battle.getCard(id);
						if (card != null && card.getOwner() == seat && card.getCardType() != 1
								&& (targets = targetsFor(card)) != null) {
							c = card;
							break;
						}
					}
				if (c != null)
					reply(new CanFadongMsg(true, c.getId(), 0, 0, c.conditionIndex, targets, null), msg);
				else
					reply(new FadongMessage(seat, 0, false), msg);
			}
		} else if (msg instanceof AskUseCardMsg) {
			AskUseCardMsg m = (AskUseCardMsg) msg;
			// Always agrees to use the asked card, with an empty target list.
			if (m.owner == seat)
				reply(new CanFadongMsg(true, m.cardId, 0, 0, m.conditionIndex, new int[0], null), msg);
		} else if (msg instanceof SelectTargetMessage) {
			SelectTargetMessage m = (SelectTargetMessage) msg;
			Card2 c = battle.getCard(m.cardId);
			if (c != null && c.getOwner() == seat) {
				// Takes the first max(1, count) offered ids in their given order, or all of them
				// if fewer are offered. Example: count 0 with targets {7, 9} gives {7}.
				int n = Math.max(1, m.count);
				int[] ids = m.targets == null ? new int[0] : m.targets;
				int[] pick = new int[Math.min(n, ids.length)];
				System.arraycopy(ids, 0, pick, 0, pick.length);
				reply(new CardSpellMessage(seat, m.cardId, 0, m.instate, 0, pick), msg);
			}
		}
	}

	/**
	 * the targets to give when activating a card: none needed (empty), the best card for an effect that
	 * takes its targets on activation (an attack raise: its own strongest face-up monster; else the
	 * opponent's strongest monster), or null when there is no good target
	 */
	int[] targetsFor(Card2 c) {
		// An effect without alwaysTarget needs no target, so an empty array (not null) tells
		// callers to go ahead.
		if (c.getEffect(c.conditionIndex) == null || !c.getEffect(c.conditionIndex).alwaysTarget)
			return new int[0];
		boolean raise = false;
		// An ATTACK_UP or EQUIP step anywhere in the effect aims it at this seat's face-up
		// monsters; otherwise it targets the opponent's strongest monster, face-down included.
		for (com.effect.EffectCondition step : c.getEffect(c.conditionIndex).conditions)
			if (step.type == com.net.server.EffectExecutor.ATTACK_UP || step.type == com.net.server.EffectExecutor.EQUIP)
				raise = true;
		Card2 target = raise ? strongest(battle.getPlayer(seat).getMonsters(), true)
				: strongest(battle.getPlayer(1 - seat).getMonsters(), false);
		return target == null ? null : new int[] { target.getId() };
	}

	/**
	 * need comes from the card's cost tier (0 for a null card); a is the weakest candidate, b the
	 * next, and 0 marks an unused slot. With fewer candidates than need, it refuses. Example: need
	 * 1 with candidates at 1200 and 800 gives the 800 one.
	 */
	ZhaohuanChoice tributeChoice(Card2 card) {
		int need = card == null ? 0 : CardEngine_Condition.getCostTier(card);
		ArrayList<Card2> mons = battle.getTributeCards(battle.getPlayer(seat), card, true);
		sortByAttack(mons);
		if (need > mons.size())
			return new ZhaohuanChoice(false, 0, 0);
		int a = need >= 1 ? mons.get(0).getId() : 0;
		int b = need >= 2 ? mons.get(1).getId() : 0;
		return new ZhaohuanChoice(true, a, b);
	}

	// ---- its own turn
	/** one action when the room is idle and it is this seat's turn; false if there was nothing to do */
	public boolean act() {
		// Acts only in its own turn, while the room is idle and not over.
		if (room.isOver() || !room.isIdle() || battle.currentPlayer != seat)
			return false;
		if (turnSeen != battle.turnCount) {
			turnSeen = battle.turnCount;
			actions = 0;
			done.clear();
		}
		Player me = battle.getPlayer(seat), opp = battle.getPlayer(1 - seat);
		int phase = battle.getPhase();
		// Past 40 actions in a turn, phases 5, 6 and 7 only ask for phase 8 and report true, so a
		// turn cannot go on without end.
		if (++actions > 40) {
			if (phase == 5 || phase == 6 || phase == 7)
				room.post(new ProcessMessage(seat, 8, 0));
			return true;
		}
		if (phase == 5 || phase == 7) {
			if (mainPhase(me, opp))
				return true;
			// When phase 5 has nothing left to do, it moves to 6, except on turn 1, which goes
			// straight to 8; phase 7 always moves to 8.
			room.post(new ProcessMessage(seat, phase == 5 && battle.turnCount > 1 ? 6 : 8, 0));
			return true;
		}
		if (phase == 6) {
			if (attack(me, opp))
				return true;
			room.post(new ProcessMessage(seat, 8, 0));
			return true;
		}
		return false;
	}

	boolean mainPhase(Player me, Player opp) {
		// a spell from the hand
		for (Card2 c : new ArrayList<Card2>(me.getHandCards())) {
			// The first qualifying spell wins: type 2, not yet done, has catalogue effects,
			// canFadongWithCondition accepts it, and targetsFor finds a target.
			if (c.getCardType() != 2 || done.contains(c) || !CardCatalog.hasEffects(c.getCardNo()))
				continue;
			if (!CardEngine_Condition.canFadongWithCondition(battle, c, new CardAction(null, 0, 0)))
				continue;
			int[] targets = targetsFor(c);
			if (targets == null)
				continue;
			// Card 202 is held back while life is at least START_LP.
			if (c.getCardNo() == 202 && me.getLife() >= Player.START_LP)
				continue;
			done.add(c);
			room.post(new PutMagicCardMsg(seat, c.getId(), 0, 0, c.conditionIndex, 0, targets, null));
			return true;
		}
		// flip summon a set monster that wins against the opponent's best
		Card2 oppBest = strongest(opp.getMonsters(), false);
		for (Card2 c : me.getMonsters()) {
			if (done.contains(c) || c.playedRecently)
				continue;
			// A face-2 monster is flipped when its attack beats oppBest, or when the opponent has
			// no monster; playedRecently cards are skipped.
			if (c.getFace() == 2 && (oppBest == null || c.getAttack(null) > oppBest.getAttack(null))) {
				done.add(c);
				room.post(new FanzhuanMessage(seat, c.getId()));
				return true;
			}
			// A face-up monster in position 1 that loses to oppBest and has more defense than
			// attack is switched with ChangeShowMessage.
			if (c.getFace() == 1 && c.getPosition() == 1 && oppBest != null
					&& c.getAttack(null) < oppBest.getAttack(null) && c.getDefense(null) > c.getAttack(null)) {
				done.add(c);
				room.post(new ChangeShowMessage(seat, c.getId()));
				return true;
			}
		}
		// a summon or a set
		if (me.summonsLeft > 0 && me.hasFreeSlot(3)) {
			Card2 best = null;
			for (Card2 c : me.getHandCards()) {
				if (c.getCardType() != 1 || c.getMagicType() != 0 || done.contains(c))
					continue;
				// A monster that needs tributes stays a candidate only if enough tributes exist
				// and the strongest one it would use (index need - 1 after the ascending sort) has
				// less attack than it. Example: need 1, tributes 1000 and 1500, card 1400: the
				// 1000 one would be used, so it stays.
				int need = CardEngine_Condition.getCostTier(c);
				if (need > 0) {
					ArrayList<Card2> mons = battle.getTributeCards(me, c, true);
					if (mons.size() < need)
						continue;
					sortByAttack(mons);
					if (mons.get(need - 1).getAttack(null) >= c.getAttack(null))
						continue;
				}
				// The highest attack wins; on a tie the first one in the hand is kept.
				if (best == null || c.getAttack(null) > best.getAttack(null))
					best = c;
			}
			if (best != null) {
				done.add(best);
				// If the opponent's best is face-up with more attack and the pick needs no
				// tribute, it is set with PutCardRequest instead of summoned.
				if (oppBest != null && oppBest.getFace() == 1 && oppBest.getAttack(null) > best.getAttack(null)
						&& CardEngine_Condition.getCostTier(best) == 0)
					room.post(new PutCardRequest(seat, best.getId(), 0, 2));
				else
					room.post(new ZhaohuanRequest(seat, best.getId(), 0, 0, 0, 1));
				return true;
			}
		}
		// set the traps
		for (Card2 c : me.getHandCards()) {
			// Sets one type 3 card per call while slot kind 4 has room.
			if (c.getCardType() == 3 && !done.contains(c) && me.hasFreeSlot(4)) {
				done.add(c);
				room.post(new PutMagicRequest(seat, c.getId()));
				return true;
			}
		}
		return false;
	}

	boolean attack(Player me, Player opp) {
		for (Card2 c : me.getMonsters()) {
			// Only face-up monsters in position 1 that are allowed to attack and have not attacked
			// yet are used.
			if (done.contains(c) || c.getFace() != 1 || c.getPosition() != 1 || !c.attackAllowed || c.attackCount > 0)
				continue;
			Card2 target = null;
			// Among the defenders it beats, it picks the one with the lowest value to beat (attack
			// in position 1, else defense), both measured against this attacker; if it beats none,
			// this monster waits. With no defenders, target stays null and the attack goes direct
			// with id 0. Example: an 1800 attacker facing 1500 attack and 1200 defense targets the
			// 1200.
			if (opp.getMonsterCount() > 0) {
				for (Card2 defender : opp.getMonsters()) {
					int toBeat = defender.getPosition() == 1 ? defender.getAttack(c) : defender.getDefense(c);
					if (c.getAttack(defender) > toBeat && (target == null || toBeat < (target.getPosition() == 1 ? target.getAttack(c)
							: target.getDefense(c))))
						target = defender;
				}
				if (target == null)
					continue;
			}
			done.add(c);
			room.post(new AttackMessage(seat, c.getId(), target == null ? 0 : target.getId(), null, true, false));
			return true;
		}
		return false;
	}

	static void sortByAttack(ArrayList<Card2> l) {
		java.util.Collections.sort(l, new java.util.Comparator<Card2>() {
			public int compare(Card2 a, Card2 b) {
				// Ascending by getAttack(null).
				return a.getAttack(null) - b.getAttack(null);
			}
		});
	}

	static Card2 strongest(ArrayList<Card2> l, boolean faceUpOnly) {
		// Picks the highest getAttack(null), keeping the earliest on a tie; returns null for an
		// empty list, or when faceUpOnly is set and no card is face-up.
		Card2 best = null;
		for (Card2 c : l)
			if ((!faceUpOnly || c.getFace() == 1) && (best == null || c.getAttack(null) > best.getAttack(null)))
				best = c;
		return best;
	}

	static Card2 weakest(ArrayList<Card2> l) {
		Card2 weakest = null;
		for (Card2 c : l) {
			// Non-monsters count as 5000, so any monster with less attack is discarded first; the
			// earliest card wins a tie, and an empty list gives null.
			int value = c.getCardType() == 1 ? c.getAttack(null) : 5000;
			if (weakest == null || value < (weakest.getCardType() == 1 ? weakest.getAttack(null) : 5000))
				weakest = c;
		}
		return weakest;
	}
}
