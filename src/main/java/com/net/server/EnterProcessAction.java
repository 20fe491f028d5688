/*
 * Offers one player's field cards the timing of a phase once the posted state runs; a card with an
 * effect for that timing opens an activation flow.
 */
package com.net.server;

import com.game.Card2;
import com.game.Player;
import com.net.action.CardAction;

import java.util.ArrayList;

/** Phase-entry work (ProcessMessage cardFlag 6): the player's cards get the phase's timing (process). */
public class EnterProcessAction extends ActionState {
	AttackState room;
	int playerId, process;

	public EnterProcessAction(AttackState room, int playerId, int process) {
		this.room = room;
		this.playerId = playerId;
		this.process = process;
		state = 1;
		postState(1);
	}

	@Override
	public void intoNextState(int s) {
		state = 0;
		Player p = room.game.getPlayer(playerId);
		ArrayList<CardAction> list = new ArrayList<CardAction>();
		// One action with no card and the phase number; the same list is checked against every
		// field card.
		list.add(new CardAction(null, process, 0));
		for (Card2 c : p.getFieldCards())
			room.fireCardEvent(c, list, process);
	}
}
