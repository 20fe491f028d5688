package com.net.server;

import com.effect.CardEffect;
import com.effect.EffectCondition;
import com.game.Card2;
import com.game.Player;
import com.game.PlusValue;
import com.net.data.TargetEntry;

import java.util.ArrayList;

/**
 * What an effect step ("spic", an EffectCondition run by FadongAffect_magicCard) does. The step types
 * (EffectCondition.type, documented with the data in assets/effects.txt):
 * <ul>
 * <li>30 choose targets: the chosen cards become the effect's targets (asked with instate 8 unless the
 * targets were given on activation);</li>
 * <li>1 destroy the step's cards;</li>
 * <li>2 damage: param life points to the opponent of the card's owner (targetSide 1: to the owner);</li>
 * <li>4 recover: param life points for the owner (targetSide 2: for the opponent);</li>
 * <li>5 draw: the owner draws param cards;</li>
 * <li>11 attack change: the step's cards get param attack (until the end of the turn when count is 1);</li>
 * <li>27 end the attack: the step's cards (the attacker) stop attacking (plus value 27);</li>
 * <li>28 negate: the effects being activated by the step's cards are ended and the cards destroyed;</li>
 * <li>40 equip: the card is equipped to the step's monster, which gets param attack while it is.</li>
 * </ul>
 * The step's cards are those ServerLogic.getTargetCards gives for its targetType (0 the card itself,
 * 1 the effect's targets, 4 the card that triggered the activation).
 */
public class EffectExecutor {
	/**
	 * These are the same numbers as EffectCondition.type for those steps.
	 */
	public static final int DESTROY = 1, DAMAGE = 2, RECOVER = 4, DRAW = 5, ATTACK_UP = 11, END_ATTACK = 27, NEGATE = 28, EQUIP = 40;

	final AttackState room;

	public EffectExecutor(AttackState room) {
		this.room = room;
	}

	/** true if the step has something to do; for a selection it sets what the client is asked */
	public boolean prepare(FadongAffect_magicCard fa, int player, Card2 card, ArrayList targets, CardEffect e,
			int selectIndex, EffectCondition step) {
		if (step.type == EffectCondition.T_TARGET) {
			// With nothing to choose from, the selection step is skipped.
			if (targets == null || targets.isEmpty())
				return false;
			step.st.instate = 8;
			// Asks for at least one card even when amount.max is 0.
			step.st.count = Math.max(1, step.amount.max);
			return true;
		}
		// Damage, recover and draw need no cards, so they always run.
		if (step.type == DAMAGE || step.type == RECOVER || step.type == DRAW)
			return true;
		// Every other step runs only with at least one card.
		return targets != null && !targets.isEmpty();
	}

	/** runs the step on its cards, then marks it done */
	public void run(FadongAffect_magicCard fa, int player, Card2 card, ArrayList targets, CardEffect e,
			int selectIndex, EffectCondition step) {
		if (step == null)
			return;
		int owner = card.getOwner();
		SendEngine engine = room.sendEngine;
		switch (step.type) {
		case EffectCondition.T_TARGET:
			// Stores its own list, so later changes to the caller's list do not alter the effect's
			// targets.
			e.targets = new ArrayList(targets == null ? new ArrayList() : targets);
			break;
		case DESTROY:
			// Loops over a copy, so the loop is not disturbed if the list changes while cards are
			// destroyed.
			for (Object o : copy(targets)) {
				Card2 c = (Card2) o;
				// Only cards in zone 3 or 4 are destroyed. Cards elsewhere are left as they are.
				if (c.getZone() == 3 || c.getZone() == 4) {
					c.destroyed = true;
					engine.destroyCard(c, 31, card);
				}
			}
			break;
		case DAMAGE: {
			// For owner 0: targetSide 1 hits player 0, and any other value hits player 1.
			int p = step.targetSide == 1 ? owner : 1 - owner;
			fa.targetSide = p == 0 ? TargetSide.player0 : TargetSide.player1;
			engine.loseLp(card, p, step.param, true, true);
			break;
		}
		case RECOVER: {
			int p = step.targetSide == 2 ? 1 - owner : owner;
			fa.targetSide = p == 0 ? TargetSide.player0 : TargetSide.player1;
			// A recovery is passed to loseLp as a negative loss.
			engine.loseLp(card, p, -step.param, true, true);
			break;
		}
		case DRAW:
			engine.drawCards(owner, step.param, 1, card.getId(), SpicPosition.spicLast);
			break;
		case ATTACK_UP:
			for (Object o : copy(targets)) {
				Card2 c = (Card2) o;
				// Lasts count turns when rule.count is above 0, otherwise -1, as the other lasting
				// plus values use.
				PlusValue pv = new PlusValue(PlusValue.KIND_ATK, step.param, step.rule.count > 0 ? step.rule.count : -1);
				pv.group = 0;
				pv.pending = room.game.currentPlayer;
				pv.template = card;
				c.addPlusValue(pv);
			}
			break;
		case END_ATTACK:
			for (Object o : copy(targets)) {
				Card2 c = (Card2) o;
				c.addPlusValue(new PlusValue(27, 1, -1));
			}
			break;
		case EQUIP:
			for (Object o : copy(targets)) {
				Card2 c = (Card2) o;
				// Equips only a target in zone 3 with an equip card in zone 4. Other pairs are
				// skipped.
				if (c.getZone() != 3 || card.getZone() != 4)
					continue;
				card.relatedCards.add(c);
				c.equipCards.add(card);
				c.equipList.add(new TargetEntry(card));
				PlusValue pv = new PlusValue(PlusValue.KIND_ATK, step.param, -1);
				pv.template = card;
				c.addPlusValue(pv);
			}
			break;
		case NEGATE:
			for (Object o : copy(targets)) {
				Card2 c = (Card2) o;
				// The card's effect at its current conditionIndex is ended before the card is
				// destroyed.
				CardEffect ce = c.getEffect(c.conditionIndex);
				if (ce != null)
					ce.end();
				if (c.getZone() == 3 || c.getZone() == 4) {
					c.destroyed = true;
					engine.destroyCard(c, 31, card);
				}
			}
			break;
		default:
			break;
		}
		// Set for every step type, including those the switch does nothing for.
		step.state = 2;
	}

	/** a field spell's environment (nothing of the catalogue's field spells is run yet) */
	public void applyContinuous(Card2 card, int conditionIndex) {
	}

	/** true if one of the effect's steps changes life points */
	public static boolean affectsPlayers(CardEffect e) {
		for (EffectCondition c : e.conditions)
			if (c.type == DAMAGE || c.type == RECOVER)
				return true;
		return false;
	}

	static ArrayList copy(ArrayList l) {
		return l == null ? new ArrayList() : new ArrayList(l);
	}

	/** a player for an index */
	Player player(int i) {
		return room.game.getPlayer(i);
	}
}
