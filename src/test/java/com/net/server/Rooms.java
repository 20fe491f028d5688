/*
 * Builds a Battle with an AttackState over it. It records every message the room sends in sent,
 * and starts with player 0 current, phase 5 and turn 2. monster and magic make cards with rising
 * ids and register them with battle.addCard. onField or inHand then place them, and last and count
 * search the recorded messages.
 */
package com.net.server;

import com.game.Battle;
import com.game.Card2;
import com.game.CardCatalog;
import com.game.Player;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/** Hand-built duel rooms for the rules tests: cards are made here, not read from the catalogue. */
public class Rooms {
	public final Battle battle = new Battle();
	public final AttackState room = new AttackState(battle);
	public final ArrayList<IMessage> sent = new ArrayList<IMessage>();
	/**
	 * Ids start at 1 and rise per card, so they are unique within one Rooms.
	 */
	int nextId = 1;

	public Rooms() {
		room.listeners.add(new MessageSink() {
			public void send(IMessage msg) {
				sent.add(msg);
			}
		});
		battle.currentPlayer = 0;
		battle.phase = 5;
		battle.turnCount = 2;
	}

	public Card2 monster(int owner, int level, int atk, int def) {
		Card2 c = new Card2(nextId++, 100, 1, 0, level, atk, def);
		// Card type 1 is what onField uses to send a card to zone 3.
		c.type = 1;
		battle.addCard(c, owner);
		return c;
	}

	/** a spell or trap with the effect lines of effects.txt (without the card number) */
	public Card2 magic(int owner, int cardType, int magicType, String... effects) {
		Card2 c = new Card2(nextId++, 200, cardType, magicType, 0, 0, 0);
		c.type = cardType;
		c.subType = magicType;
		// Card type 3 gets chain level 2 and any other type gets 1.
		c.chainLevel = cardType == 3 ? 2 : 1;
		for (String e : effects)
			c.effects.add(CardCatalog.parseEffect(c, "0|" + e));
		battle.addCard(c, owner);
		return c;
	}

	public Card2 onField(Card2 c, int position, int face) {
		Player p = battle.getPlayer(c.getOwner());
		// Monsters (card type 1) go to zone 3 and other cards to zone 4; position and face are
		// then set from the arguments.
		p.place(c, c.getCardType() == 1 ? 3 : 4);
		c.position = position;
		c.face = face;
		return c;
	}

	public Card2 inHand(Card2 c) {
		Player p = battle.getPlayer(c.getOwner());
		c.zone = 1;
		p.hand.add(c);
		p.updateHand();
		return c;
	}

	public <T> T last(Class<T> type) {
		// Searches from the end, so the most recent match is returned; null if none matches.
		for (int i = sent.size() - 1; i >= 0; i--)
			if (type.isInstance(sent.get(i)))
				return type.cast(sent.get(i));
		return null;
	}

	public int count(Class<?> type) {
		int n = 0;
		for (IMessage m : sent)
			if (type.isInstance(m))
				n++;
		return n;
	}
}
