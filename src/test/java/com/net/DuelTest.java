/*
 * Plays a whole local duel on GameEngine's singleton, seat 0 by autoPlay and seat 1 from
 * GameParams.currentNpcDeck, then reads the engine's message log. The log must hold one game-over,
 * life totals equal to the start life less the summed SendLoseLp losses, and at least one summon,
 * set, attack, spell and activated trap. A second test checks that after release the same seed
 * replays the same duel.
 */
package com.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.Card2;
import com.game.Player;
import com.game.params.GameParams;
import com.net.message.AttackMsg;
import com.net.message.MagicEffectMsg;
import com.net.message.SendGameOver;
import com.net.message.SendLoseLp;
import com.net.message.SendPutCard;
import com.net.message.SendPutMagic;
import com.net.message.SendShowChange;
import com.net.message.SendUpdate;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;
import org.junit.After;
import org.junit.Test;

/** A whole duel in local mode: the engine plays both seats (seat 0 by autoPlay, seat 1 as the NPC). */
public class DuelTest {
	/** card group 1 of the catalogue: 40 common cards */
	static final short[] DECK = { 101, 101, 101, 102, 102, 102, 103, 103, 103, 104, 104, 104, 105, 105, 105, 106, 106,
			106, 107, 107, 107, 108, 108, 108, 110, 110, 110, 498, 498, 498, 111, 112, 201, 201, 202, 203, 209, 301, 301,
			302 };

	@After
	public void tearDown() {
		// Releasing the singleton and clearing the static NPC deck keep one test's duel from
		// leaking into the next.
		GameEngine.release();
		GameParams.currentNpcDeck = null;
	}

	/**
	 * Both seats use DECK. The second test relies on the same seed giving the same duel.
	 */
	static GameEngine start(long seed) {
		GameParams.currentNpcDeck = DECK;
		GameEngine e = GameEngine.getInstance();
		e.isPvp = true;
		e.isPvpTypeTwo = false;
		e.initSeat(0);
		e.getSeat(0).roundData.deck = DECK;
		e.getSeat(0).autoPlay = true;
		e.getSeat(0).roundData.seed = seed;
		e.startRound(e.getSeat(0).roundData);
		return e;
	}

	@Test
	public void duelRunsToAWinner() {
		GameEngine e = start(7);
		// Returns the winning seat, which must be 0 or 1.
		int winner = e.runToEnd(5000);
		assertTrue("a winner", winner == 0 || winner == 1);

		int[] lost = new int[2];
		int summons = 0, sets = 0, attacks = 0, spells = 0, traps = 0, overs = 0;
		for (IMessage m : e.log) {
			// Each message is counted once, under its first matching kind. A MagicEffectMsg counts
			// as a spell only when its card's type is 2. A SendShowChange counts as a trap only
			// when it turns a type-3 card face-up.
			if (m instanceof SendLoseLp)
				lost[((SendLoseLp) m).player] += ((SendLoseLp) m).lp;
			else if (m instanceof SendUpdate)
				summons++;
			else if (m instanceof SendPutCard || m instanceof SendPutMagic)
				sets++;
			else if (m instanceof AttackMsg)
				attacks++;
			else if (m instanceof MagicEffectMsg && e.battle.getCard(((MagicEffectMsg) m).cardId).getCardType() == 2)
				spells++;
			else if (m instanceof SendShowChange && ((SendShowChange) m).face == 1
					&& e.battle.getCard(((SendShowChange) m).seq).getCardType() == 3)
				traps++; // a set trap turned face-up: activated
			else if (m instanceof SendGameOver)
				overs++;
		}
		System.out.println("winner " + winner + " turns " + e.battle.turnCount + " summons " + summons + " sets " + sets
				+ " attacks " + attacks + " spells " + spells + " traps " + traps + " lp " + e.battle.getPlayer(0).getLife()
				+ "/" + e.battle.getPlayer(1).getLife());
		assertEquals(1, overs);
		// For each seat, life must equal START_LP less its summed losses, floored at 0; for
		// example a start of 8000 with 9000 lost gives 0.
		for (int p = 0; p < 2; p++)
			assertEquals(Math.max(0, Player.START_LP - lost[p]), e.battle.getPlayer(p).getLife());
		assertTrue(summons > 0);
		assertTrue(sets > 0);
		assertTrue(attacks > 0);
		assertTrue(spells > 0);
		assertTrue(traps > 0);
	}

	@Test
	public void aSecondDuelAfterReleaseStartsClean() {
		// Seed 11 twice with a release between: the second engine must be a new instance and reach
		// the same winner with the same number of logged messages.
		GameEngine first = start(11);
		int w1 = first.runToEnd(5000);
		int n1 = first.log.size();
		GameEngine.release();
		GameEngine second = start(11);
		assertTrue(second != first);
		assertEquals(w1, second.runToEnd(5000));
		assertEquals(n1, second.log.size());
	}
}
