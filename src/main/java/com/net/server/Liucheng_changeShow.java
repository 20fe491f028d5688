/*
 * Toggles a card between position 1 and position 2 when a message with flag 2022 arrives.
 * handleMessage records the old position, picks the new one (1 becomes 2, any other value becomes
 * 1) and starts stateOne. stateOne sends SendShowChange with the card's current face. stateTwo
 * opens timing 22 for the opponent, stateThree fires a card event (22 when turning to 1, 23 when
 * turning to 2), and stateFour fires for the requesting player with the card excluded, then ends
 * at state 0.
 */
package com.net.server;

import com.util.Logger;
import com.game.Card2;
import com.net.action.CardAction;
import com.net.message.ChangeShowMessage;
import com.net.message.SendShowChange;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_changeShow extends ActionState {
	public String TAG = "Liucheng_changeShow";
	int playerId;
	int cardSequence;
	Card2 card;
	int oldShowState;
	int newShowState;
	final int stateOne = 1;//发送第一个事件
	final int stateTwo = 2; //发送第二个事件
	final int stateThree = 3;//发送第三个事件
	final int stateFour = 4;//发送第四个事件
	AttackState battleRoom;
	public Liucheng_changeShow(AttackState battleRoom){
		processType=7;
		this.battleRoom = battleRoom;
	}
	
	private  void setState(int state){
		currentState = state;
		Logger.debug("cclient","spicZhaohuan "+processId+" intoState state="+currentState);
		switch(currentState){
		case stateOne:
			postState(stateOne);
			break;
		case stateTwo:
			postState(stateTwo);
			break;
		case stateThree:
			postState(stateThree);
			break;
		case stateFour:
			postState(stateFour);
			break;
		}
	}
	@Override
	public void intoNextState(int id){
		Logger.debug("cclient","spicZhaohuan "+processId+"  intoNextState id="+id);
		switch(id){
		case stateOne:
			// 发送改变效果
			SendShowChange showChangeMessage = new SendShowChange(playerId,cardSequence, newShowState,card.getFace(), false);
			battleRoom.sender.send(showChangeMessage);
			setState(stateTwo);
			break;
		case stateTwo:
			// Events fire only for the 2-to-1 (action 30) and 1-to-2 (action 22) transitions; for
			// example, an old position 0 becomes 1 with no events.
			if(oldShowState == 2&&newShowState == 1){
                ArrayList<CardAction> actionList = new ArrayList<>();
                actionList.add(new CardAction(card, 0,30));
                // The opponent is 1 minus the card's owner, so owners must be 0 or 1.
                battleRoom.fireTiming(22, 1 - card.getOwner(), actionList, true, false);
			}else if(oldShowState == 1&&newShowState == 2){
                ArrayList<CardAction> actionList = new ArrayList<>();
                actionList.add(new CardAction(card, 0,22));
                battleRoom.fireTiming(22, 1 - card.getOwner(), actionList, true, false);
			}
			setState(stateThree);
			break;
		case stateThree:
			if(oldShowState == 2&&newShowState == 1){
                ArrayList<CardAction> actionList = new ArrayList<>();
                actionList.add(new CardAction(card, 30,0));
                battleRoom.fireCardEvent(this.card, actionList,
                        22);
			}else if(oldShowState == 1&&newShowState == 2){
                ArrayList<CardAction> actionList = new ArrayList<>();
                actionList.add(new CardAction(card, 22,0));
                battleRoom.fireCardEvent(this.card, actionList,
                        23);
			}
			setState(stateFour);
			break;
		case stateFour:
			if(oldShowState == 2&&newShowState == 1){
                ArrayList<CardAction> actionList = new ArrayList<>();
                actionList.add(new CardAction(card, 30,0));
                ArrayList<Card2> ignoreCards = new ArrayList<>();
                ignoreCards.add(card);
                battleRoom.fireForPlayer(playerId,
                        actionList, true, ignoreCards);

			}else if(oldShowState == 1&&newShowState == 2){
                ArrayList<CardAction> actionList = new ArrayList<>();
                actionList.add(new CardAction(card, 22,0));
                ArrayList<Card2> ignoreCards = new ArrayList<>();
                ignoreCards.add(card);
                battleRoom.fireForPlayer(playerId,
                        actionList, true, ignoreCards);
			}
			setState(0);
			
			break;
		}
	}
	@Override
	public  void handleMessage(IMessage pMessage){
		switch(pMessage.getFlag()) {
		case 2022:
			ChangeShowMessage message = (ChangeShowMessage) pMessage;
			this.playerId =message.playerId;
			this.cardSequence = message.cardSequence;
			Logger.info("cclient","server  handle message="+pMessage.getFlag()+" playerid= "+playerId+",cardSequence="+this.cardSequence);
			card = battleRoom.game.getCard(cardSequence);
			// The card must resolve, and its position is read before any change is sent.
			oldShowState = card.getPosition();
			this.newShowState = oldShowState;
			if(oldShowState == 1){
				newShowState = 2;
			}else{
				newShowState = 1;
			}
			setState(stateOne);
			break;	
		}
	}
	
}
