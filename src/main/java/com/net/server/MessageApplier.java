package com.net.server;

import com.game.Battle;
import com.game.Card2;
import com.game.Player;
import com.game.PlusValue;
import com.net.message.SendControl;
import com.net.message.SendFlagUpdate;
import com.net.message.SendLoseLp;
import com.net.message.SendProcessChange;
import com.net.message.SendPutCard;
import com.net.message.SendPutMagic;
import com.net.message.SendShowChange;
import com.net.message.SendUpdate;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/**
 * Makes the notification-only messages change a Battle, as the server's flows expect ("server and
 * client state must match"): SendLoseLp (life points), SendUpdate (a normal or tribute summon: face-up
 * attack position), SendPutCard (a monster put on the field; mode 2 = set face-down in defence),
 * SendPutMagic (a spell/trap set face-down), SendShowChange (position and face), SendControl (control
 * moves to side), SendFlagUpdate (flag 1 adds, 0 removes the card's plus value of that type),
 * SendProcessChange (phase and current player). The same applier keeps a client's mirror.
 */
public class MessageApplier {
	final Battle battle;

	public MessageApplier(Battle battle) {
		this.battle = battle;
	}

	/** applies a message; returns the player whose life points reached 0, or -1 */
	public int apply(IMessage msg) {
		if (msg instanceof SendLoseLp) {
			SendLoseLp m = (SendLoseLp) msg;
			Player p = battle.getPlayer(m.player);
			p.lp -= m.lp;
			// LP are clamped at 0, and reaching exactly 0 loses: LP 500 with a loss of 800 gives 0
			// and returns the player. A negative loss raises LP.
			if (p.lp <= 0) {
				p.lp = 0;
				return m.player;
			}
		} else if (msg instanceof SendUpdate) {
			SendUpdate m = (SendUpdate) msg;
			Card2 c = battle.getCard(m.target);
			if (c != null) {
				Player p = battle.getPlayer(m.side);
				// A summon puts the card in zone 3 face-up in attack position and uses one of the
				// player's summons.
				p.place(c, 3);
				c.position = 1;
				c.face = 1;
				c.playedRecently = true;
				p.summonsLeft--;
				p.summonedCards.add(c);
			}
		} else if (msg instanceof SendPutCard) {
			SendPutCard m = (SendPutCard) msg;
			Card2 c = battle.getCard(m.seq);
			if (c != null) {
				Player p = battle.getPlayer(m.player);
				p.place(c, 3);
				// Mode 2 gives position 2 and face 2. Any other mode gives 1 and 1. Both use a
				// summon.
				c.position = m.mode == 2 ? 2 : 1;
				c.face = m.mode == 2 ? 2 : 1;
				c.playedRecently = true;
				p.summonsLeft--;
			}
		} else if (msg instanceof SendPutMagic) {
			SendPutMagic m = (SendPutMagic) msg;
			Card2 c = battle.getCard(m.seq);
			if (c != null) {
				// Setting a spell or trap uses no summon.
				battle.getPlayer(m.player).place(c, 4);
				c.position = 2;
				c.face = 2;
				c.playedRecently = true;
			}
		} else if (msg instanceof SendShowChange) {
			SendShowChange m = (SendShowChange) msg;
			Card2 c = battle.getCard(m.seq);
			if (c != null) {
				// Only 1 or 2 are applied. Any other value leaves that field unchanged.
				if (m.showOrLoc == 1 || m.showOrLoc == 2)
					c.position = m.showOrLoc;
				if (m.face == 1 || m.face == 2)
					c.face = m.face;
			}
		} else if (msg instanceof SendControl) {
			SendControl m = (SendControl) msg;
			Card2 c = battle.getCard(m.target);
			// Does nothing if side already owns the card. A card from zone 4 stays in 4, and any
			// other card goes to 3.
			if (c != null && c.getOwner() != m.side) {
				int zone = c.getZone();
				battle.getPlayer(c.getOwner()).removeFromField(c);
				battle.addCard(c, m.side);
				battle.getPlayer(m.side).place(c, zone == 4 ? 4 : 3);
			}
		} else if (msg instanceof SendFlagUpdate) {
			SendFlagUpdate m = (SendFlagUpdate) msg;
			Card2 c = battle.getCard(m.cardId);
			if (c != null) {
				// Flag 0 removes the plus value. Any other flag adds it only if absent, so a
				// repeated message does not stack it.
				if (m.flag == 0)
					c.removePlusValue(m.type);
				else if (!c.hasStatus(m.type))
					c.addPlusValue(new PlusValue(m.type, m.flag, -1));
			}
		} else if (msg instanceof SendProcessChange) {
			SendProcessChange m = (SendProcessChange) msg;
			battle.phase = m.process;
			battle.currentPlayer = m.player;
		}
		return -1;
	}
}
