/*
 * Drives the server side of a card placement request through numbered steps. intoState records the
 * state and calls enterState for the listed steps, while state 0 is only recorded. A 2007 message
 * stores the request and starts at step nine. That step either goes straight on for cards below
 * level 5 or sends an ask and waits for a 2055 choice naming up to two cards. The steps then
 * destroy the chosen cards and broadcast the placement; in mode 2 they also fire two rounds of
 * card actions before ending at 0.
 */
package com.net.server;

import com.game.Card2;
import com.game.Player;
import com.net.action.CardAction;
import com.net.message.PutCardRequest;
import com.net.message.ZhaohuanChoice;
import com.net.message.SendPutCard;
import com.net.message.SendPutCardAsk;
import com.util.Logger;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_fangzhi extends ActionStateWithEnter {

	public String tag = "Liucheng_fangzhi";

	AttackState room;
	int playerId;
	int sequenceId;
	int cardIdA;
	int cardIdB;
	int extra;
	int mode;
	final int stateOne = 1;
	final int stateTwo = 2;
	final int stateThree = 3;
	final int stateFour = 4;
	final int stateNine = 9;
	Card2 card = null;
	
	public Liucheng_fangzhi(AttackState room) {
		super();
		this.room = room;
	}

	private void intoState(int s) {
		state = s;
		Logger.debug("cclient", "gravey " + liuchengId + " intoState state="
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
		case stateFour:
			enterState(stateFour);
			break;
		case stateNine:
			enterState(stateNine);
			break;
		}

	}

	@Override
	public void nextState(int id) {
		Logger.debug("cclient", "gravey " + liuchengId + "  intoNextState id=" + id);
		switch (id) {
		case stateOne:
			// Ids above zero name cards picked in the 2055 choice; each is destroyed with reason 0
			// and the placed card as source.
			if(cardIdA>0){
				room.sendEngine.destroyCard(room.game.getCard(cardIdA), 0, room.game.getCard(sequenceId));		
			}
			if(cardIdB>0){
				room.sendEngine.destroyCard(room.game.getCard(cardIdB), 0, room.game.getCard(sequenceId));
			}
			intoState(stateTwo);
			
			break;
		case stateTwo:
			Player player=room.game.getPlayer(playerId);
			room.refreshPlayer(player);
			boolean isPlus=false;
			// Status 114 forces mode 1 and hands the rest of the flow to a new Liucheng_zhaohuan
			// flow, so steps three and four never run on that path.
			if(player.hasStatus(114)){
				mode=1;
				isPlus=true;
			}
			SendPutCard putMsg=new SendPutCard(playerId,sequenceId,cardIdA,cardIdB,extra,mode);
			putMsg.isOutContorl=true;
			room.sender.send(putMsg);
			if(isPlus){
				// State 0 is set before the new flow is added to the room and started with the
				// same player and card.
				intoState(0);
				Liucheng_zhaohuan zhaohuan=new Liucheng_zhaohuan(room);
				room.addState(zhaohuan);
				zhaohuan.start(playerId, sequenceId);
				return;
			}
			intoState(stateThree);
			break;
		case stateThree:
			// Only mode 2 fires the timing-13 action here, and step four then fires the matching
			// action for the owner; any other mode ends the flow.
			if(mode==2){
				ArrayList<CardAction> actions = new ArrayList<CardAction>();
					CardAction action = new CardAction(card, 0, 50);
					actions.add(action);
					room.fireTiming(13, card.getOwner(),
							actions, true, false);
				intoState(stateFour);
			} else
				intoState(0);
			
			break;
		case stateFour:
			if(mode==2){
				ArrayList<CardAction> actions = new ArrayList<CardAction>();
				CardAction action = new CardAction(card, 50, 0);
				actions.add(action);
				room.fireForPlayer(card.getOwner(), actions, true,null);
			}
			intoState(0);
			break;
		case stateNine:
			// Below level 5 no choice is asked and step one starts at once; from level 5 up the
			// flow pauses until a 2055 reply arrives.
			if (card.getLevel() <5) {
				intoState(stateOne);
				return;
			}
			SendPutCardAsk evt = new SendPutCardAsk(playerId,sequenceId);
			evt.liuchengid=liuchengId;
			room.sender.send(evt);
			break;
		}
	}

	
	@Override
	public void handleMessage(IMessage pMessage) {
		switch (pMessage.getFlag()) {
		case 2007:
			playerId = ((PutCardRequest) pMessage).playerId;
			sequenceId = ((PutCardRequest) pMessage).sequenceId;
			extra=((PutCardRequest) pMessage).extra;
			mode=((PutCardRequest) pMessage).mode;
			this.card=room.game.getCard(sequenceId);
			Logger.info("cclient", "server  handle message="
					+ pMessage.getFlag()
					+ " player= " + playerId + ",sequenceid=" + sequenceId);
			intoState(stateNine);
			break;
		case 2055:
			ZhaohuanChoice choice=(ZhaohuanChoice)pMessage;
			// A refused choice ends the flow at state 0 before any card is destroyed or the
			// placement is sent.
			if(choice.ok){
				cardIdA=choice.extraA;
				cardIdB=choice.extraB;
				Logger.info("cclient", "server  handle message="
						+ pMessage.getFlag()
						+ " player= " + playerId + ",sequenceid=" + sequenceId);
				intoState(stateOne);
			}else{
				intoState(0);
			}
			break;

		default:
			break;
		}

	}
}
