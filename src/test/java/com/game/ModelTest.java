/*
 * Plain JUnit checks of the duel model, with no Android runtime. They cover drawing from the deck
 * top into the hand, slot numbering on place and remove, 1-based effect lookup with a parsed
 * effect string, and CardCatalog's spell-type mapping.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.effect.CardEffect;

import org.junit.Test;

/** The duel model: drawing, slots, 1-based effects, the catalogue's type mapping. */
public class ModelTest {
	@Test
	public void drawMovesFromTheTopOfTheDeckToTheHand() {
		Player p = new Player(0);
		Card2 a = new Card2(1, 101, 1, 0, 4, 1000, 1000), b = new Card2(2, 102, 1, 0, 4, 1000, 1000);
		p.deck.add(a);
		p.deck.add(b);
		// 3 - 2 asks for one card from a two-card deck, so the first card added, a, is the one
		// drawn.
		assertEquals(1, p.getCardsFromDeck(3 - 2).size());
		assertSame(a, p.getHandCards().get(0));
		assertEquals(1, a.getZone());
		assertEquals(1, p.getHandCount());
		assertEquals(1, p.deck.size());
	}

	@Test
	public void placingKeepsTheSlotViewsInStep() {
		Player p = new Player(1);
		Card2 m = new Card2(1, 101, 1, 0, 4, 1000, 1000), t = new Card2(2, 301, 3, 10, 0, 0, 0);
		// place returns 0 for the first monster slot and 5 for the first spell/trap slot, so slot
		// numbers for the second row start at 5.
		assertEquals(0, p.place(m, 3));
		assertEquals(5, p.place(t, 4));
		assertSame(m, p.monsterSlots[0]);
		assertSame(t, p.magicSlots[0]);
		p.removeFromField(m);
		assertNull(p.monsterSlots[0]);
		// Only t is left on the field after m is removed.
		assertEquals(1, p.getFieldCount());
	}

	@Test
	public void effectsAreOneBased() {
		Card2 c = new Card2(1, 201, 2, 4, 0, 0, 0);
		CardEffect e = CardCatalog.parseEffect(c, "201|2|0|1||2,0,2,800");
		c.effects.add(e);
		assertNull(c.getEffect(0));
		assertSame(e, c.getEffect(1));
		// 800 is the last field of the "2,0,2,800" group, and the string holds no second group, so
		// nextSpic is null.
		assertEquals(800, e.firstSpic().param);
		assertNull(e.nextSpic());
		assertEquals(4, CardCatalog.magicTypeOf(2, 9));
		assertEquals(5, CardCatalog.magicTypeOf(2, 4));
		assertEquals(9, CardCatalog.magicTypeOf(2, 5));
	}
}
