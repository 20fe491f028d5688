package com.effect;

import com.game.Card2;

import java.util.ArrayList;

/**
 * One condition of an effect, also one step ("spic") of its resolution. type 30 (and 31) takes
 * targets; value1..3 are its parameters (value2 = excludeMode, value3 = protectCheck). targetType is
 * where its cards come from (ServerLogic.getTargetCards), targetSide 0 both / 1 own / 2 opponent's, scope the zone
 * (0 field, 1 hand, 5 graveyard). While it runs: state 1 playing, 2 done, 3 selection received.
 */
public class EffectCondition {
	public static final int T_TARGET = 30;
	public static final int T_ATK_DEF = 46;

	public int type;
	/** the number an executor step uses (life points, cards, attack) */
	public int param;
	public int value1, value2, value3;
	public int excludeMode;
	public int protectCheck;
	public int targetType, targetSide, scope, index;
	public boolean excludeSelf, alwaysCheck;
	/** the card type a candidate target must have (0 any) */
	public int cardType;
	public EffectAmount amount = new EffectAmount();
	public EffectRule rule = new EffectRule();
	public SpicState st = new SpicState();

	public int state;
	public int spicType;
	public int spicNo;
	public int canBy, maxTimes, nextCondition, graveFlag, endFlag;
	public int changhe;
	public byte sourceSide;
	public int sourceSlot;
	public boolean finished;
	public ArrayList selected = new ArrayList();

	/** keeps the aliases (excludeMode = value2, protectCheck = value3, spicType = type) in step */
	public EffectCondition sync() {
		excludeMode = value2;
		protectCheck = value3;
		spicType = type;
		return this;
	}

	public boolean isTargeted() {
		return type == T_TARGET || type == 31;
	}

	public boolean hasTargets() {
		return isTargeted() && amount.min > 0;
	}

	public boolean hasSourceCheck() {
		return excludeMode == 5;
	}

	public boolean isFinished() {
		return finished || state == 2;
	}

	public void setSource(byte side, int slot) {
		sourceSide = side;
		sourceSlot = slot;
	}

	public boolean matches(Card2 self, Object selfPlace, Card2 cand, Object candPlace, CardEffect e, Object ctx) {
		return matches(self, selfPlace, cand, e, ctx);
	}

	public boolean matches(Card2 self, Object place, Card2 cand, CardEffect e, Object ctx) {
		if (cand == null)
			return false;
		if (excludeSelf && cand == self)
			return false;
		if (cardType != 0 && cand.getCardType() != cardType)
			return false;
		if (self != null && targetSide == 1 && cand.getOwner() != self.getOwner())
			return false;
		if (self != null && targetSide == 2 && cand.getOwner() == self.getOwner())
			return false;
		return true;
	}
}
