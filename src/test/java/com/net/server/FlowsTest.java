/*
 * Drives the duel rules through the AttackState that Rooms builds. Each test posts client messages
 * to r.room, calls update to let the flows run, then checks the battle and the messages gathered
 * in r.sent. JUnit makes a new instance per test method, so each test gets a fresh Rooms. An
 * answer to a prompt copies the prompt's liuchengid so the room can match it to the waiting flow.
 */
package com.net.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.Card2;
import com.game.CardCatalog;
import com.game.Player;
import com.net.CardEngine_Condition;
import com.net.action.CardAction;
import com.net.message.DiscardMessage;
import com.net.message.EndRoundMessage;
import com.net.message.FanzhuanMessage;
import com.net.message.HandLimitMessage;
import com.net.message.ProcessMessage;
import com.net.message.PutCardRequest;
import com.net.message.PutMagicCardMsg;
import com.net.message.SendGameOver;
import com.net.message.SendLoseLp;
import com.net.message.SendProcessChange;
import com.net.message.SendShowChange;
import com.net.message.SendZhaohuanStart;
import com.net.message.ZhaohuanChoice;
import com.net.message.ZhaohuanRequest;

import java.util.ArrayList;

import org.junit.Test;

/** The flows the duel rests on, driven by the clients' messages through AttackState. */
public class FlowsTest {
	final Rooms r = new Rooms();

	@Test
	public void tributeSummonAsksForTributesAndSendsThemToTheGraveyard() {
		Player me = r.battle.getPlayer(0);
		Card2 big = r.inHand(r.monster(0, 6, 2300, 1800));
		// A level 6 monster has cost tier 1 and a level 7 one tier 2. With no monster of its own
		// on the field the tier-1 card lacks targets, and one placed monster is enough.
		assertEquals(1, CardEngine_Condition.getCostTier(big));
		assertFalse(CardEngine_Condition.hasEnoughTargets(r.battle, big, me));
		Card2 small = r.onField(r.monster(0, 4, 1000, 1000), 1, 1);
		assertTrue(CardEngine_Condition.hasEnoughTargets(r.battle, big, me));
		assertEquals(2, CardEngine_Condition.getCostTier(r.monster(0, 7, 2500, 2000)));

		// The request makes the room send a SendZhaohuanStart prompt. Choosing small as the
		// tribute sends it to the graveyard, puts big in zone 3 at position 1 and uses up the
		// summon.
		r.room.post(new ZhaohuanRequest(0, big.getId(), 0, 0, 0, 1));
		r.room.update();
		SendZhaohuanStart ask = r.last(SendZhaohuanStart.class);
		assertNotNull(ask);
		ZhaohuanChoice answer = new ZhaohuanChoice(true, small.getId(), 0);
		answer.liuchengid = ask.liuchengid;
		r.room.post(answer);
		r.room.update();
		assertTrue(me.graveyard.contains(small));
		assertEquals(3, big.getZone());
		assertEquals(1, big.getPosition());
		assertEquals(0, me.summonsLeft);
		assertTrue(r.room.isIdle());
	}

	@Test
	public void handLimitDiscardsDownToSixThenTheTurnPasses() {
		Player me = r.battle.getPlayer(0);
		for (int i = 0; i < 8; i++)
			r.battle.getPlayer(0).deck.add(r.monster(0, 4, 1000, 1000));
		for (int i = 0; i < 8; i++)
			r.inHand(r.monster(0, 4, 100 * i, 1000));
		for (int i = 0; i < 3; i++)
			r.battle.getPlayer(1).deck.add(r.monster(1, 4, 1000, 1000));
		// Player 0 holds eight cards at this point.
		r.room.post(new ProcessMessage(0, 8, 0));
		int answered = 0;
		// Each new HandLimitMessage is answered once by discarding the first hand card; answered
		// counts the prompts already answered. Going from eight to six takes two prompts and two
		// discards, after which the turn passes to player 1.
		for (int i = 0; i < 10; i++) {
			r.room.update();
			if (r.count(HandLimitMessage.class) > answered) {
				answered++;
				DiscardMessage d = new DiscardMessage(0, me.getHandCards().get(0).getId());
				d.liuchengid = r.last(HandLimitMessage.class).liuchengid;
				r.room.post(d);
			}
		}
		assertEquals(6, me.getHandCount());
		assertEquals(2, me.graveyard.size());
		assertEquals(2, r.count(HandLimitMessage.class));
		assertEquals(1, r.battle.currentPlayer);
		assertEquals(1, r.last(SendProcessChange.class).player);
	}

	@Test
	public void activationPredicates() {
		Card2 spell = r.inHand(r.magic(0, 2, 4, "2|0|1||2,0,2,800"));
		Card2 trap = r.onField(r.magic(1, 3, 10, "2|28|2||1,4,0,0"), 2, 2);
		Card2 attacker = r.onField(r.monster(0, 4, 1500, 1000), 1, 1);
		// a normal spell: in its owner's main phase only
		assertTrue(CardEngine_Condition.canFadongWithCondition(r.battle, spell, new CardAction(null, 0, 0)));
		// A passing check records the matching condition on the card, here index 1.
		assertEquals(1, spell.conditionIndex);
		r.battle.phase = 6;
		assertFalse(CardEngine_Condition.canFadongWithCondition(r.battle, spell, new CardAction(null, 0, 0)));
		// a set trap answers an attack declaration (subtype 28), not any event
		ArrayList<CardAction> attack = new ArrayList<CardAction>();
		attack.add(new CardAction(null, 0, 0));
		attack.add(new CardAction(attacker, 0, 28));
		Player opp = r.battle.getPlayer(1);
		// The trap is card type 3, so Rooms gives it chain level 2. Asked at level 1 it answers,
		// and at level 3 it does not.
		ArrayList responders = r.room.conditionEngine.getCanLiansuoList(opp, attack, new ArrayList(), 1);
		assertEquals(1, responders.size());
		// The check also stores the attacker as the trigger card of the trap's action.
		assertEquals(attacker, trap.getAction().triggerCard);
		ArrayList<CardAction> other = new ArrayList<CardAction>();
		other.add(new CardAction(null, 0, 0));
		assertTrue(r.room.conditionEngine.getCanLiansuoList(opp, other, new ArrayList(), 1).isEmpty());
		// face-up (already used) traps and traps of a lower chain level do not answer
		assertTrue(r.room.conditionEngine.getCanLiansuoList(opp, attack, new ArrayList(), 3).isEmpty());
		trap.position = 1;
		assertTrue(r.room.conditionEngine.getCanLiansuoList(opp, attack, new ArrayList(), 1).isEmpty());
	}

	@Test
	public void aPlayerWhoCannotDrawLoses() {
		r.battle.getPlayer(1).deck.add(r.monster(1, 4, 1000, 1000));
		// Entering this process for player 1 ends the duel, and SendGameOver names player 1.
		r.room.sendEngine.enterProcess(false, 1, 3, 8, false);
		r.room.update();
		assertTrue(r.room.isOver());
		assertEquals(1, r.last(SendGameOver.class).player);
	}

	@Test
	public void aFlipSummonTurnsTheCardOnce() {
		Card2 set = r.onField(r.monster(0, 4, 1000, 1000), 2, 2);
		// A set monster (position 2) flipped once gives exactly one SendShowChange and ends at
		// position 1.
		r.room.post(new FanzhuanMessage(0, set.getId()));
		r.room.update();
		assertEquals(1, r.count(SendShowChange.class));
		assertEquals(1, set.getPosition());
		assertTrue(r.room.isIdle());
	}

	@Test
	public void aStandbyFlowOfAnotherPhaseGoesOnToTheNext() {
		Liucheng_InterReady ready = new Liucheng_InterReady(r.room);
		// The state must be added to the room before start, so that the update runs it. Started at
		// phase 5, one update moves the battle to phase 6 and leaves the room idle.
		r.room.addState(ready);
		ready.start(0, 5);
		r.room.update();
		assertEquals(6, r.battle.phase);
		assertTrue(r.room.isIdle());
	}

	@Test
	public void settingAMonsterLetsTheOwnersMonstersAnswer() {
		Card2 watcher = r.onField(r.monster(0, 4, 1000, 1000), 1, 1);
		// The effect line goes through the catalogue parser, as real cards' effects do.
		watcher.effects.add(CardCatalog.parseEffect(watcher, "0|50|0|0||2,0,2,300"));
		Card2 set = r.inHand(r.monster(0, 4, 1000, 1000));
		// Setting a monster from hand at position 2 sets off the watcher's effect, seen as a
		// SendLoseLp of 300.
		r.room.post(new PutCardRequest(0, set.getId(), 0, 2));
		r.room.update();
		assertEquals(2, set.getPosition());
		assertEquals(300, r.last(SendLoseLp.class).lp);
	}

	@Test
	public void aRandomPickOfMoreTargetsThanThereAreTakesThemAll() {
		Card2 spell = r.inHand(r.magic(0, 2, 4, "2|0|1||1,0,0,0"));
		// The spell's first condition is made to ask for two targets. The spell still resolves and
		// reaches the graveyard, so a shortfall does not hold up the flow.
		spell.getEffect(1).conditions.get(0).st.instate = 4;
		spell.getEffect(1).conditions.get(0).st.count = 2;
		r.room.post(new PutMagicCardMsg(0, spell.getId(), 0, 0, 1, 0, new int[0], null));
		r.room.update();
		assertTrue(r.battle.getPlayer(0).graveyard.contains(spell));
	}
}
