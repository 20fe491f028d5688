package com.net.server;

import com.game.Card2;
import com.net.action.CardAction;
import com.net.action.ReadyEvent;

import java.util.ArrayList;

/** One standby-phase event of a card: the card's effect for the standby timing (18) is activated. */
public class ReadyAction extends ActionState {
	AttackState room;
	ReadyEvent event;

	public ReadyAction(AttackState room, ReadyEvent event, Object extra) {
		this.room = room;
		this.event = event;
		state = 1;
		postState(1);
	}

	@Override
	public void intoNextState(int s) {
		state = 0;
		Card2 card = event == null ? null : event.card;
		// Without an event or a card there is nothing to activate.
		if (card == null)
			return;
		ArrayList<CardAction> list = new ArrayList<CardAction>();
		// The standby timing, 18, is both the action's type and the tag.
		list.add(new CardAction(card, 18, 0));
		room.fireCardEvent(card, list, 18);
	}
}
