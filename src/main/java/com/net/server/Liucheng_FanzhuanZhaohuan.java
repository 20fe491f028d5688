/*
 * Carries out flipSummon for one card in six steps, each looking the card up again by its id in
 * monsterCard. The flip step fires a card event and an opponent timing. The check step fires two
 * card-event lists. The action step either hands a matching condition to Liucheng_liansuo or fires
 * an opponent timing. Cleanup fires the owner's actions with the card as the cast target, and
 * stateEnd stops. Only type 3 cards get past the action step. A 2015 FanzhuanMessage or a direct
 * start call begins the flow.
 */
package com.net.server;

import com.util.Logger;
import com.game.Card2;
import com.game.Player;
import com.net.action.CardAction;
import com.net.message.FanzhuanMessage;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_FanzhuanZhaohuan extends ActionState{

	int playerId;
	int monsterCard;
	public String name="Liucheng_FanzhuanZhaohuan";
	final int stateStart=1;
	final int stateFlip=2;
	final int stateCheck=3;
	final int stateAction=4;

	final int stateEnd=5;
	final int stateCleanup=6;
	
	
	AttackState host;
	
	public Liucheng_FanzhuanZhaohuan(AttackState host)
	{
		actionType=5;
		this.host=host;	
	}
	
	/**
	 * Ids 1 to 6 are scheduled. Id 0 schedules nothing and leaves the machine idle.
	 */
	private void enterState(int st){
		currentState=st;
		
		Logger.debug("cclient","FanzhuanZhaohuan "+liuchengId+"  intoState id="+currentState);
		switch(currentState){
			
		case stateStart:
			
			scheduleNextState(stateStart);
			break;
		case stateFlip:
			scheduleNextState(stateFlip);
			break;
		case stateCheck:
			scheduleNextState(stateCheck);
			break;
		case stateAction:
			scheduleNextState(stateAction);
			break;
		case stateEnd:
			scheduleNextState(stateEnd);
			break;
		case stateCleanup:
			scheduleNextState(stateCleanup);
			break;
		
		}
	}
	
	@Override
	public void onNextState(int curState)
	{
		Logger.debug("cclient","FanzhuanZhaohuan "+liuchengId+"  intoNextState id="+curState);
		switch(curState)
		{
		case stateStart: 
			enterState(stateFlip); 
			break;
		case stateFlip: {
			
		
			host.sendEngine.flipSummon(false,playerId,monsterCard);
			Card2 card=host.game.getCard(monsterCard);
			
			ArrayList actionList=new ArrayList();								
			actionList.add(new CardAction(card,62,0));
			host.fireCardEvent(card,actionList,3);
			
			 actionList=new ArrayList();								
			actionList.add(new CardAction(card,0,57));
			// 1-card.getOwner() addresses the other seat from the card's owner, which need not be
			// playerId.
			host.fireTiming(12,1-card.getOwner(),actionList,true,false,0);
			
			enterState(stateCheck); 
		} 
		break;
		
		case stateCheck: {

			Card2 card=host.game.getCard(monsterCard);
			// hasPlus is true for a missing card or a card of type 3. Such a card gets actions 30
			// and 32, while any other card gets only 30.
			boolean hasPlus=card==null||card.getCardType()==3;
			 final ArrayList actionList=new ArrayList();	
			 
			actionList.add(new CardAction(card,30,0));
			if(hasPlus)
			{
				actionList.add(new CardAction(card,32,0));
			}
			host.fireCardEvent(card,actionList,25);
			 
			// The same list is cleared and refilled for the second event, kind 26.
			actionList.clear();	
			actionList.add(new CardAction(card,4,0));
			actionList.add(new CardAction(card,45,0));
			host.fireCardEvent(card,actionList,26);
			
			enterState(stateAction); 
		} 
		break;
		case stateAction: {
			
			final Card2 card=host.game.getCard(monsterCard);
			int cardtype=card.getCardType();
			if(cardtype!=3)
			{
				enterState(0); 
				return;
			}
			
			Player player=host.game.getPlayer(card.getOwner());
			// Unless the owner has status 139, findConditionIndex is asked about a 3 action. A
			// step above 0 puts the flip into a Liucheng_liansuo chain, and this machine stops
			// there without cleanup.
			if(!player.hasStatus(139))
			{
			
				ArrayList actionList=new ArrayList();
				
				actionList.add(new CardAction(card,3,0));

				int step=host.conditionEngine.findConditionIndex(host.game,card,actionList);
				if(step>0){
					Liucheng_liansuo liuchengLiansuo=new Liucheng_liansuo(host);
					host.addState(liuchengLiansuo);

					liuchengLiansuo.putFanzhuanInLiansuo(card,step,0,1);
					enterState(0); 
					return;
				}
			}
			
			// Status 71 on the card skips this timing. A subtype of 64 makes the last fireTiming
			// argument 3 instead of 0.
			if(!card.hasStatus(71))
			{
				boolean shadeCard=(card.getSubType()==64);
							
				ArrayList waitbefore=new ArrayList();
				waitbefore.add(new CardAction(card,48,0));
				waitbefore.add(new CardAction(card,0,4));
				waitbefore.add(new CardAction(card,0,45));
				host.fireTiming(12,1-card.getOwner(),waitbefore,true,false,shadeCard?3:0);
			}
			
			enterState(stateCleanup); 
			} break;
		case stateEnd:
			enterState(0); 
		break;
		case stateCleanup:
				final Card2 card=host.game.getCard(monsterCard);
				int cardtype=card.getCardType();
				// The type is checked again here, so a card that is no longer type 3 by now ends
				// the flow without the owner's actions.
				if(cardtype!=3)
				{
					enterState(0); 
					return;
				}
				final ArrayList actionList=new ArrayList();
				actionList.add(new CardAction(card,48,0));
				actionList.add(new CardAction(card,4,0));
				actionList.add(new CardAction(card,45,0));
				final ArrayList castList=new ArrayList();
				castList.add(card);
				host.fireForPlayer(card.getOwner(),actionList,true,castList);
				

				enterState(stateEnd); 
		break;
		
		}
	}
	
	/**
	 * onMessage also calls start. Each call overwrites playerId and monsterCard and restarts at
	 * stateStart.
	 */
	public void start(int pid,int monsterCard)
	{
		this.playerId=pid;
		this.monsterCard=monsterCard;
		enterState(stateStart); 
	}

	@Override
	public void onMessage(IMessage message){
		switch(message.getFlag())
		{
			case 2015:
				FanzhuanMessage fanzhuanMessage=(FanzhuanMessage)message;
				Logger.info("cclient","server  handle message="+message.getFlag()+" playerid= "+fanzhuanMessage.playerId+",monsterCard="+fanzhuanMessage.monsterCard);
				start(fanzhuanMessage.playerId,fanzhuanMessage.monsterCard);
				break;
		 
		}
	}
}
