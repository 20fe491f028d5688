package com.game;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The duel's board: two players, every card by instance id, the current player, the phase
 * (3 draw, 4 standby, 5 main 1, 6 battle, 7 main 2, 8 end) and the turn count.
 */
public class Battle {
	public static float timeLimit = 120f;

	public Player[] players = new Player[] { new Player(0), new Player(1) };
	public HashMap<Integer, Card2> cards = new HashMap<Integer, Card2>();
	public int currentPlayer;
	public int phase = 3;
	public int turnCount;
	public int currentLevel;
	/** 2: cards drawn without triggers (the opening hands) */
	public int gameState;
	public int winner = -1;
	public boolean over;

	public Player getPlayer(int i) {
		return players[i];
	}

	public void addCard(Card2 c, int owner) {
		c.owner = (byte) owner;
		c.ownerPlayer = players[owner];
		cards.put(c.id, c);
	}

	public Card2 getCard(int id) {
		return cards.get(id);
	}

	public ArrayList<Card2> getCards(int[] ids) {
		ArrayList<Card2> l = new ArrayList<Card2>();
		if (ids != null)
			for (int id : ids) {
				Card2 c = getCard(id);
				if (c != null)
					l.add(c);
			}
		return l;
	}

	public Player getOwnerOf(Card2 c) {
		return players[c.getOwner()];
	}

	public Player getController(Card2 c) {
		return getOwnerOf(c);
	}

	public int getPlayerIndex(Card2 c) {
		return c.getOwner();
	}

	public Player getCurrentPlayer() {
		return players[currentPlayer];
	}

	public Player getOpponent(Player p) {
		return players[1 - p.getId()];
	}

	public int getPhase() {
		return phase;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public int getGameState() {
		return gameState;
	}

	/** re-reads a card's derived values */
	public void refresh(int cardId) {
		Card2 c = getCard(cardId);
		if (c != null)
			c.refresh();
	}

	public ArrayList<Card2> getFieldCards() {
		ArrayList<Card2> l = new ArrayList<Card2>();
		l.addAll(players[0].getFieldCards());
		l.addAll(players[1].getFieldCards());
		return l;
	}

	public ArrayList<Card2> getGraveCards() {
		ArrayList<Card2> l = new ArrayList<Card2>(players[0].graveyard);
		l.addAll(players[1].graveyard);
		return l;
	}

	public ArrayList<Card2> getAllCards() {
		return new ArrayList<Card2>(cards.values());
	}

	/** cards on the field that an effect of this player may target: the opponent's only, or both (all) */
	public ArrayList<Card2> getTargets(Player p, boolean all) {
		ArrayList<Card2> l = new ArrayList<Card2>();
		if (all)
			l.addAll(p.getFieldCards());
		l.addAll(getOpponent(p).getFieldCards());
		return l;
	}

	/** like getTargets, face-up cards only */
	public ArrayList<Card2> getActiveTargets(Player p, boolean all) {
		ArrayList<Card2> l = new ArrayList<Card2>();
		for (Card2 c : getTargets(p, all))
			if (c.getFace() == 1)
				l.add(c);
		return l;
	}

	/** the spell/trap zone cards of a player (all: of both players) */
	public ArrayList<Card2> getMagicZoneCards(boolean all, Player p) {
		ArrayList<Card2> l = new ArrayList<Card2>();
		for (Player q : players)
			if (all || q == p)
				for (int i = 5; i < 11; i++)
					if (q.slots[i] != null)
						l.add(q.slots[i]);
		return l;
	}

	public ArrayList<Card2> getSelectableCards(Player p) {
		ArrayList<Card2> l = new ArrayList<Card2>(p.getFieldCards());
		l.addAll(p.getHandCards());
		return l;
	}

	public ArrayList<Card2> getSummonMaterials(Player p, Card2 card, boolean all) {
		return getTributeCards(p, card, all);
	}

	/** monsters a player can tribute for a card: the player's monsters on the field, but not the card */
	public ArrayList<Card2> getTributeCards(Player p, Card2 card, boolean all) {
		ArrayList<Card2> l = new ArrayList<Card2>();
		for (Card2 c : p.getMonsters())
			if (c != card && (all || !c.hasStatus(75)))
				l.add(c);
		return l;
	}

	public ArrayList<Card2> getSoulCards(Object soulZone, Player p, Card2 card, boolean all) {
		ArrayList<Card2> l = new ArrayList<Card2>();
		if (soulZone instanceof ArrayList)
			for (Object o : (ArrayList) soulZone)
				if (o != card && (all || ((Card2) o).getCardType() == 1))
					l.add((Card2) o);
		return l;
	}

	public int countMonsters(int i) {
		return players[i].getMonsterCount();
	}

	public boolean hasMaxZgMonster() {
		return false;
	}
}
