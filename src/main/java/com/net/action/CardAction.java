package com.net.action;

import com.game.Card2;

/**
 * A duel event: what happened (type, subType = conditionType) to which card, by which side, with a value
 * and maybe a target. Lists of them are what the flows hand to the trigger and chain checks.
 */
public class CardAction {
	public int type, subType, side, value, changhe;
	public int conditionType;
	public Card2 card, target;
	public Card2 triggerCard;
	public int triggerValue;

	public CardAction(Card2 card, int type, int subType) {
		this.card = card;
		this.type = type;
		this.subType = subType;
		this.conditionType = subType;
		// The side defaults to the card's owner, 0 with no card.
		this.side = card == null ? 0 : card.getOwner();
	}

	public CardAction(int side, Card2 card, int type, int subType) {
		this(card, type, subType);
		this.side = side;
	}

	public CardAction(int side, Card2 card, int type, int subType, int value) {
		this(side, card, type, subType);
		this.value = value;
	}

	public CardAction(int side, Card2 card, int type, int subType, int value, Card2 target) {
		this(side, card, type, subType, value);
		this.target = target;
	}

	/**
	 * Copies the fields; card, target and triggerCard refer to the same Card2 objects.
	 */
	public CardAction copy() {
		CardAction a = new CardAction(side, card, type, subType, value, target);
		a.changhe = changhe;
		a.conditionType = conditionType;
		a.triggerCard = triggerCard;
		a.triggerValue = triggerValue;
		return a;
	}

	/** subType, or conditionType when a caller wrote that name */
	public int getSubType() {
		// When the two differ conditionType wins, so a caller that set only conditionType after
		// construction is still read.
		return conditionType != subType ? conditionType : subType;
	}

	@Override
	public String toString() {
		return "CardAction(" + type + "," + subType + "," + card + ")";
	}
}
