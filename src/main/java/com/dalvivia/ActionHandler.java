package com.dalvivia;

import com.game.Card2;
import com.net.message.AttackMessage;
import com.net.message.ChangeShowMessage;
import com.net.message.FanzhuanMessage;
import com.net.message.GameMessage;
import com.net.message.PutCardRequest;
import com.net.message.PutMagicRequest;
import com.net.message.ZhaohuanRequest;

/**
 * Turns an action button on a card into the request the engine's flows handle: 1000 attack (the
 * selected own monster on the card, or the card directly), 1003 set, 1004/1014 activate, 1006 summon,
 * 1007 flip summon, 1008 change position.
 */
public class ActionHandler {
	/** the card the player touched last */
	public static class Selection {
		public Card2 selectedCard;
	}

	public final Selection selection = new Selection();
	final SceneState host;

	ActionHandler(SceneState host) {
		this.host = host;
	}

	public void perform(int tag, Card2 card, Card2 selected) {
		int seat = host.playerSeat;
		GameMessage m = null;
		switch (tag) {
		case 1000: {
			// A card of this seat attacks directly, with target id 0. On an opponent's card, the
			// attacker is the passed selection, else the last touched card. With neither, nothing
			// is posted.
			Card2 attacker = card.getOwner() == seat ? card : selected != null ? selected : selection.selectedCard;
			if (attacker != null)
				m = new AttackMessage(seat, attacker.getId(), attacker == card ? 0 : card.getId(), null, true, false);
			break;
		}
		case 1003:
			// Type 1 cards go down through PutCardRequest; every other type goes through
			// PutMagicRequest.
			m = card.getCardType() == 1 ? new PutCardRequest(seat, card.getId(), 0, 2) : new PutMagicRequest(seat, card.getId());
			break;
		case 1004:
		case 1014:
			// A selection that is the card itself is passed as no target.
			host.activate(card, selected == card ? null : selected);
			break;
		case 1006:
			m = new ZhaohuanRequest(seat, card.getId(), 0, 0, 0, 1);
			break;
		case 1007:
			m = new FanzhuanMessage(seat, card.getId());
			break;
		case 1008:
			m = new ChangeShowMessage(seat, card.getId());
			break;
		}
		// The selection and hint clear on every tag, also on one that posts nothing.
		selection.selectedCard = null;
		host.hint.setText("");
		if (m != null)
			host.post(m);
	}
}
