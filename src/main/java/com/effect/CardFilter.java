package com.effect;

import com.game.Card2;

/**
 * A card filter of an effect (activate, cost and self filters): card type (0 any), magic type (0 any),
 * zone (0 any), side relative to the self card (0 any, 1 own, 2 opponent's), face-up only.
 */
public class CardFilter {
	public boolean needed;
	public int cardType, magicType, zone, side;
	public boolean faceUp;

	public boolean isNeeded() {
		return needed;
	}

	public boolean matches(Card2 self, Object selfPlace, Card2 other, CardEffect effect, Object ctx) {
		if (other == null)
			return !needed;
		if (cardType != 0 && other.getCardType() != cardType)
			return false;
		if (magicType != 0 && other.getMagicType() != magicType)
			return false;
		if (zone != 0 && other.getZone() != zone)
			return false;
		if (faceUp && other.getFace() != 1)
			return false;
		if (self != null && side == 1 && other.getOwner() != self.getOwner())
			return false;
		if (self != null && side == 2 && other.getOwner() == self.getOwner())
			return false;
		return true;
	}
}
