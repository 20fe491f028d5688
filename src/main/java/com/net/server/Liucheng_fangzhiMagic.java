/*
 * Handles a magic card placement request: a 2008 message resolves the card and player, then three
 * steps clear a conflicting slot, refresh the player, broadcast the placement and set state 0.
 */
package com.net.server;

import com.game.Card2;
import com.game.Player;
import com.net.message.PutMagicRequest;
import com.net.message.SendPutMagic;
import com.util.Logger;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_fangzhiMagic extends ActionStateWithEnter {

	public String tag = "Liucheng_fangzhiMagic";

	AttackState room;
	final int stateOne = 1;
	final int stateTwo = 2;
	final int stateThree = 3;
	Card2 card;
	Player player;
	
	public Liucheng_fangzhiMagic(AttackState room) {
		super();
		this.room = room;
	}

	private void intoState(int s) {
		state = s;
		Logger.debug("cclient", "fangzhiMagic " + liuchengId + " intoState state="
				+ state);
		switch (state) {
		case stateOne:
			enterState(stateOne);
			break;
		case stateTwo:
			enterState(stateTwo);

			break;
		case stateThree:
			enterState(stateThree);
			break;
		}

	}

	@Override
	public void nextState(int id) {
		Logger.debug("cclient", "fangzhiMagic " + liuchengId + "  intoNextState id=" + id);
		switch (id) {
		case stateOne:
			// A sequence id that resolves to no card ends the flow at once.
			if(card==null){
				intoState(0);
				return;
			}
			// A subtype-9 card takes slot 10. Another card already there is destroyed with reason
			// 31 and itself as source, while the same card in the slot is left alone.
			if(card.getSubType()==9&&player.slots[10]!=null&&player.slots[10]!=card){
				room.sendEngine.destroyCard(player.slots[10], 31, player.slots[10]);
			}
			intoState(stateTwo);
			
			break;
		case stateTwo:
			room.refreshPlayer(player);
			SendPutMagic putMsg=new SendPutMagic(player.getId(),card.getId());
			putMsg.isOutContorl=true;
			room.sender.send(putMsg);
			intoState(stateThree);
			break;
		// Step three only closes the flow.
		case stateThree:
			intoState(0);
			break;
		}
	}

	
	
	@Override
	public void handleMessage(IMessage pMessage) {
		switch (pMessage.getFlag()) {
		case 2008:
			int pid = ((PutMagicRequest) pMessage).playerId;
			int cid = ((PutMagicRequest) pMessage).sequenceId;
			Logger.info("cclient", "server  handle message="
					+ pMessage.getFlag()
					+ " player= " + pid + ",sequenceid=" + cid);
			card=room.game.getCard(cid);
			player=room.game.getPlayer(pid);
			intoState(stateOne);
			break;
		}

	}
}
