package com.game;

import java.util.ArrayList;

/**
 * One side of a duel: life points, deck, hand, field and the player's plus values (statuses). slots
 * holds the field: 0-4 monsters, 5-9 spells/traps, 10 the field spell; monsterSlots and magicSlots
 * mirror slots 0-4 and 5-9.
 */
public class Player {
	/**
	 * Starting life points; lp begins here for every new player.
	 */
	public static final int START_LP = 8000;

	public int index;
	public String name = "";
	public int lp = START_LP;
	public ArrayList<Card2> deck = new ArrayList<Card2>();
	public ArrayList<Card2> hand = new ArrayList<Card2>();
	public ArrayList<Card2> graveyard = new ArrayList<Card2>();
	public ArrayList<Card2> removedCards = new ArrayList<Card2>();
	public ArrayList<Card2> extraDeck = new ArrayList<Card2>();
	public ArrayList<Card2> mixCards = new ArrayList<Card2>();
	public ArrayList<Card2> dropCards = new ArrayList<Card2>();
	public ArrayList<Card2> storedCards = new ArrayList<Card2>();
	public ArrayList<Card2> summonedCards = new ArrayList<Card2>();
	public ArrayList<Card2> pendingCards = new ArrayList<Card2>();
	/**
	 * Index 0-4 monsters, 5-9 spells/traps, 10 the field spell. Write it only through setSlot so
	 * monsterSlots and magicSlots stay mirrored.
	 */
	public Card2[] slots = new Card2[11];
	public Card2[] monsterSlots = new Card2[5];
	public Card2[] magicSlots = new Card2[5];
	public ArrayList<PlusValue> plusValues = new ArrayList<PlusValue>();
	public boolean handEmpty = true;
	public int handCount;
	public boolean confused;
	public int drawCount;
	public int mana;
	/** normal summons (or sets) left this turn */
	public int summonsLeft = 1;
	public Card2 interceptCard;
	public Card2 leaderCard;

	public Player(int index) {
		this.index = index;
	}

	public int getId() {
		return index;
	}

	public int getLife() {
		return lp;
	}

	// plus values (statuses)
	public PlusValue getPlusValue(int kind) {
		// Returns the first status of this kind, or null when the player has none.
		for (PlusValue pv : plusValues)
			if (pv.kind == kind)
				return pv;
		return null;
	}

	public boolean hasStatus(int kind) {
		return getPlusValue(kind) != null;
	}

	public boolean hasStatusValue(int kind, int amount) {
		for (PlusValue pv : plusValues)
			if (pv.kind == kind && pv.amount == amount)
				return true;
		return false;
	}

	public void removePlusValue(int kind) {
		// Walks backwards so that a removal does not shift the next entry past the loop index.
		for (int i = plusValues.size() - 1; i >= 0; i--)
			if (plusValues.get(i).kind == kind)
				plusValues.remove(i);
	}

	public ArrayList<PlusValue> findPlusList(int kind) {
		ArrayList<PlusValue> l = new ArrayList<PlusValue>();
		for (PlusValue pv : plusValues)
			if (pv.kind == kind)
				l.add(pv);
		return l;
	}

	public int getStatus() {
		return plusValues.size();
	}

	// cards
	/** draws n cards from the top of the deck into the hand (fewer if the deck runs out) */
	public ArrayList<Card2> getCardsFromDeck(int n) {
		ArrayList<Card2> l = new ArrayList<Card2>();
		// Stops early on an empty deck, so drawCount grows only by what was really drawn: asking
		// for 3 with 2 left adds 2.
		for (int i = 0; i < n && !deck.isEmpty(); i++) {
			// Index 0 is the top of the deck.
			Card2 c = deck.remove(0);
			// Zone 1 is the hand, the same code getZoneCount uses.
			c.zone = 1;
			hand.add(c);
			l.add(c);
		}
		drawCount += l.size();
		updateHand();
		return l;
	}

	public ArrayList<Card2> getHandCards() {
		return hand;
	}

	public int getHandCount() {
		return hand.size();
	}

	/** keeps handCount and handEmpty in step with the hand */
	public void updateHand() {
		// Call this after any direct change to hand, or handCount and handEmpty go stale.
		handCount = hand.size();
		handEmpty = hand.isEmpty();
	}

	public int getHandMonsterCount() {
		int n = 0;
		for (Card2 c : hand)
			if (c.getCardType() == 1)
				n++;
		return n;
	}

	public int getMonsterCount() {
		int n = 0;
		for (int i = 0; i < 5; i++)
			if (slots[i] != null)
				n++;
		return n;
	}

	public int getMagicTrapCount() {
		int n = 0;
		for (int i = 5; i < 10; i++)
			if (slots[i] != null)
				n++;
		return n;
	}

	public int getMagicZoneCount() {
		return getMagicTrapCount();
	}

	public int getFieldCount() {
		int n = 0;
		for (Card2 c : slots)
			if (c != null)
				n++;
		return n;
	}

	/**
	 * Zone codes: 1 hand, 2 deck, 3 monsters, 4 spells/traps, 5 graveyard, 9 removed. Any other
	 * code gives 0.
	 */
	public int getZoneCount(int zone) {
		switch (zone) {
		case 1:
			return hand.size();
		case 2:
			return deck.size();
		case 3:
			return getMonsterCount();
		case 4:
			return getMagicTrapCount();
		case 5:
			return graveyard.size();
		case 9:
			return removedCards.size();
		default:
			return 0;
		}
	}

	public int getControlCount() {
		return getMonsterCount();
	}

	public int getDrawCount() {
		return drawCount;
	}

	public int getMana() {
		return mana;
	}

	/** the number of monsters on the field with at least this level */
	public int getRank(int level) {
		// Counts monsters at or above the level: with levels 4, 6 and 7 on the field, getRank(6)
		// is 2.
		int n = 0;
		for (int i = 0; i < 5; i++)
			if (slots[i] != null && slots[i].getLevel() >= level)
				n++;
		return n;
	}

	public ArrayList<Card2> getSoulZone() {
		return graveyard;
	}

	/** the cards that can pay a cost for this card: the other cards in hand */
	public ArrayList<Card2> getCostCards(Card2 card) {
		// A copy, so the hand itself is untouched. remove takes out only the first occurrence of
		// the card.
		ArrayList<Card2> l = new ArrayList<Card2>(hand);
		l.remove(card);
		return l;
	}

	public ArrayList<Card2> getMixMaterials() {
		return mixCards;
	}

	public Card2 getLeaderCard() {
		return leaderCard;
	}

	public Card2 getInterceptCard() {
		return interceptCard;
	}

	public boolean canSummon() {
		return summonsLeft > 0;
	}

	public boolean canUseRestricted() {
		return true;
	}

	public boolean ignoresProtection() {
		return false;
	}

	public boolean canTarget(Card2 c) {
		return c != null && !c.isUntargetable();
	}

	public void forgetCard(Card2 c) {
		pendingCards.remove(c);
		summonedCards.remove(c);
	}

	// field placement
	/** puts a card in the first free slot of its zone (3 monster, 4 spell/trap, field spell in slot 10) */
	public int place(Card2 c, int zone) {
		// Taking the card off first lets a card already on the field move without holding two
		// slots. It also leaves the hand, deck, graveyard and removed lists.
		removeFromField(c);
		// Zone 3 scans 0-4 and any other zone scans 5-9. The upper bound is exclusive.
		int from = zone == 3 ? 0 : 5, to = zone == 3 ? 5 : 10;
		// Magic type 9 goes only to slot 10. The break below lets slot 10 be checked although it
		// equals the bound.
		if (zone == 4 && c.getMagicType() == 9)
			from = to = 10;
		for (int i = from; i <= to && i < 11; i++) {
			if (i == to && i != 10)
				break;
			if (slots[i] == null) {
				setSlot(i, c);
				c.zone = zone;
				return i;
			}
		}
		// -1 when every slot of the zone is taken. The card has by then already left the field,
		// hand, deck, graveyard and removed lists.
		return -1;
	}

	/**
	 * The only writer of slots. A null clears the slot and its mirror but leaves the old card's
	 * slot field as it was.
	 */
	private void setSlot(int i, Card2 c) {
		slots[i] = c;
		if (i < 5)
			monsterSlots[i] = c;
		else if (i < 10)
			magicSlots[i - 5] = c;
		if (c != null)
			c.slot = i;
	}

	/** takes a card off the field, the hand, the deck and the graveyard lists */
	public void removeFromField(Card2 c) {
		// Every slot is checked, so a card found in several slots is cleared from all of them.
		for (int i = 0; i < 11; i++)
			if (slots[i] == c)
				setSlot(i, null);
		hand.remove(c);
		deck.remove(c);
		graveyard.remove(c);
		removedCards.remove(c);
		updateHand();
	}

	public boolean hasFreeSlot(int zone) {
		// Zone 3 checks 0-4 and other zones 5-9. Slot 10 never counts as free here.
		int from = zone == 3 ? 0 : 5, to = zone == 3 ? 5 : 10;
		for (int i = from; i < to; i++)
			if (slots[i] == null)
				return true;
		return false;
	}

	public ArrayList<Card2> getFieldCards() {
		ArrayList<Card2> l = new ArrayList<Card2>();
		for (Card2 c : slots)
			if (c != null)
				l.add(c);
		return l;
	}

	public ArrayList<Card2> getMonsters() {
		ArrayList<Card2> l = new ArrayList<Card2>();
		for (int i = 0; i < 5; i++)
			if (slots[i] != null)
				l.add(slots[i]);
		return l;
	}
}
