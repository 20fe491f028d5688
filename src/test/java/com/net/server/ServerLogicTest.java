/*
 * Each test puts a player 0 attacker and a player 1 defender on the field through Rooms and reads
 * the AttackResult from the room's ServerLogic. As the cases show, lpLose1 is the attacker's
 * owner's loss and lpLose2 the defender's side's loss.
 */
package com.net.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.Card2;
import com.game.PlusValue;
import com.net.data.AttackResult;

import org.junit.Test;

/** ServerLogic.calculateAttack and getRelation on hand-built cards. */
public class ServerLogicTest {
	final Rooms r = new Rooms();

	AttackResult attack(Card2 a, Card2 d) {
		return r.room.serverLogic.calculateAttack(a.getOwner(), a, d);
	}

	/**
	 * 1800 against 1500 attack destroys the defender and deals the 300 difference to its owner.
	 */
	@Test
	public void strongerAttackerDestroysAndDamages() {
		AttackResult res = attack(r.onField(r.monster(0, 4, 1800, 1000), 1, 1), r.onField(r.monster(1, 4, 1500, 1000), 1, 1));
		assertTrue(res.defDestroyed);
		assertFalse(res.atkDestroyed);
		assertEquals(0, res.lpLose1);
		assertEquals(300, res.lpLose2);
	}

	/**
	 * Equal attack of 1500 destroys both and deals no damage.
	 */
	@Test
	public void tieDestroysBothWithoutDamage() {
		AttackResult res = attack(r.onField(r.monster(0, 4, 1500, 1000), 1, 1), r.onField(r.monster(1, 4, 1500, 1000), 1, 1));
		assertTrue(res.defDestroyed && res.atkDestroyed);
		assertEquals(0, res.lpLose1 + res.lpLose2);
	}

	/**
	 * The defender at position 2 is compared by its 1500 defence against 1200 attack. Neither card
	 * falls, and the 300 difference rebounds on the attacker's owner.
	 */
	@Test
	public void higherDefenceReboundsOnTheAttacker() {
		AttackResult res = attack(r.onField(r.monster(0, 4, 1200, 1000), 1, 1), r.onField(r.monster(1, 4, 500, 1500), 2, 2));
		assertFalse(res.defDestroyed || res.atkDestroyed);
		assertEquals(300, res.lpLose1);
		assertEquals(0, res.lpLose2);
	}

	@Test
	public void piercingDamagesThroughDefence() {
		// With the pierce value, 2000 against defence 1500 destroys the defender and still deals
		// 500.
		Card2 a = r.onField(r.monster(0, 4, 2000, 1000), 1, 1);
		a.addPlusValue(new PlusValue(PlusValue.KIND_PIERCE, 1, -1));
		AttackResult res = attack(a, r.onField(r.monster(1, 4, 500, 1500), 2, 1));
		assertTrue(res.defDestroyed);
		assertEquals(500, res.lpLose2);
	}

	@Test
	public void directAttackHitsThePlayer() {
		// Without a defender, the full 1700 attack hits the other player and defenderId is 0.
		AttackResult res = attack(r.onField(r.monster(0, 4, 1700, 1000), 1, 1), null);
		assertEquals(1700, res.lpLose2);
		assertEquals(0, res.defenderId);
	}

	@Test
	public void value43SharesTheLargerDamageWhenTheAttackerFalls() {
		// 1000 against 1800 destroys the attacker at a cost of 800; value 43 makes the defender's
		// owner lose the same 800.
		Card2 a = r.onField(r.monster(0, 4, 1000, 1000), 1, 1);
		a.addPlusValue(new PlusValue(43, 2, -1));
		AttackResult res = attack(a, r.onField(r.monster(1, 4, 1800, 1000), 1, 1));
		assertTrue(res.atkDestroyed);
		assertEquals(800, res.lpLose1);
		assertEquals(800, res.lpLose2);
	}

	@Test
	public void effect111SavesTheAttackerAndItsOwner() {
		Card2 a = r.onField(r.monster(0, 4, 1000, 1000), 1, 1);
		// Value 111 sits on the player, not the card. The 1000 against 1800 clash then destroys
		// nothing of player 0 and costs no life points.
		r.battle.getPlayer(0).plusValues.add(new PlusValue(111, 1, -1));
		AttackResult res = attack(a, r.onField(r.monster(1, 4, 1800, 1000), 1, 1));
		assertFalse(res.atkDestroyed);
		assertEquals(0, res.lpLose1);
	}

	@Test
	public void relation() {
		// Pins the result for six argument triples.
		assertEquals(0, ServerLogic.getRelation(0, 2, 0));
		assertEquals(2, ServerLogic.getRelation(3, 3, 0));
		assertEquals(1, ServerLogic.getRelation(2, 1, 0));
		assertEquals(3, ServerLogic.getRelation(1, 3, 1));
		assertEquals(3, ServerLogic.getRelation(1, 2, 0));
		assertEquals(1, ServerLogic.getRelation(1, 2, 1));
	}
}
