package com.effect;

import com.game.Card2;

import java.util.ArrayList;

/**
 * One effect of a card: when it may be activated (conditionId, the timing "changhe" type, phase rule,
 * filters, cost) and its steps ("spic" conditions, run one after the other by FadongAffect_magicCard).
 * The attack pseudo-effect has conditionId -1 and the attacking player in attackParam.
 */
public class CardEffect {
	public int type, subType, changhe, lastChanghe;
	public int conditionId;
	public int kind;
	/**
	 * effectId stays -1 until set.
	 */
	public int effectType, effectId = -1, conditionType;
	public int attackParam;

	public boolean important, repeatable, closed, passiveActivated, quickEffect, alwaysTarget, fieldOnly;
	public int benka, cost, costNum, specialCondition, side, sideFlags;
	public CardFilter activateFilter = new CardFilter();
	public CardFilter costFilter = new CardFilter();
	public CardFilter selfFilter = new CardFilter();
	public PhaseRule phaseRule = new PhaseRule();
	public Object context;

	public ArrayList<EffectCondition> conditions = new ArrayList<EffectCondition>();
	/**
	 * 0-based index of the current step. firstSpic sets it to 0, and nextSpic advances it before
	 * reading.
	 */
	public int spicIndex;

	public ArrayList targets = new ArrayList();
	public ArrayList selectedTargets = new ArrayList();
	public ArrayList materials = new ArrayList();
	public ArrayList conditionCards = new ArrayList();
	public Card2 card, sourceCard, triggerCard, fadongCard, vicariousCard;
	public int effectIndex, selectValue, selectValue2, diceValue, selectCount, extra;
	public int argType, askParam, conditionParam;

	public boolean started, ended;

	public CardEffect() {
	}

	public int getKind() {
		return kind;
	}

	public Object getContext() {
		return context;
	}

	public boolean isChangeAtkDefCondition() {
		for (EffectCondition c : conditions)
			if (c.type == EffectCondition.T_ATK_DEF)
				return true;
		return false;
	}

	public void clearDelayed() {
		// Empties conditionCards in place, unlike reset, which gives it a new list.
		conditionCards.clear();
	}

	public EffectCondition getMainCondition() {
		return conditions.isEmpty() ? null : conditions.get(0);
	}

	/** the first condition that takes targets */
	public EffectCondition getArgCondition() {
		for (EffectCondition c : conditions)
			if (c.isTargeted())
				return c;
		return null;
	}

	/** step i (0-based, as spicIndex and EffectCondition.spicNo) */
	public EffectCondition getSpic(int i) {
		// Out-of-range indexes give null instead of throwing.
		if (i < 0 || i >= conditions.size())
			return null;
		return conditions.get(i);
	}

	public EffectCondition firstSpic() {
		spicIndex = 0;
		return getSpic(0);
	}

	public EffectCondition nextSpic() {
		// Increments first, so past the last step it gives null while spicIndex keeps growing with
		// each call.
		spicIndex++;
		return getSpic(spicIndex);
	}

	public Card2 getFirstTarget() {
		// Targets chosen for an argument come before those given on activation.
		if (!selectedTargets.isEmpty())
			return (Card2) selectedTargets.get(0);
		if (!targets.isEmpty())
			return (Card2) targets.get(0);
		return null;
	}

	/** the targets chosen on activation (ids and cards) */
	public void setTargets(int[] ids, ArrayList<Card2> cards) {
		// ids is not read; only the cards become targets. conditionCards gets its own copy, so
		// later changes to targets do not reach it.
		targets = new ArrayList();
		if (cards != null)
			targets.addAll(cards);
		conditionCards = new ArrayList(targets);
	}

	public void setRandomTargets(ArrayList<Card2> cards) {
		setTargets(null, cards);
	}

	/** the cards chosen for a condition's argument */
	public void setArgTargets(ArrayList<Card2> cards, EffectCondition cond) {
		selectedTargets = new ArrayList();
		if (cards != null)
			selectedTargets.addAll(cards);
		// The condition gets a separate copy of the selection.
		if (cond != null)
			cond.selected = new ArrayList(selectedTargets);
	}

	public void end() {
		ended = true;
	}

	public boolean isEnded() {
		return ended;
	}

	public boolean hasStarted() {
		return started;
	}

	/**
	 * Fresh lists replace the old ones, so a list handed out earlier keeps its contents. Every
	 * condition's state goes back to 0.
	 */
	public void reset() {
		started = false;
		ended = false;
		spicIndex = 0;
		selectedTargets = new ArrayList();
		conditionCards = new ArrayList();
		targets = new ArrayList();
		fadongCard = null;
		for (EffectCondition c : conditions)
			c.state = 0;
	}
}
