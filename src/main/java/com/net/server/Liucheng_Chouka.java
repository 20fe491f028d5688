/*
 * Runs one player's card-draw step as a small state machine. The start step checks the deck and
 * the skip status. The draw step asks for one card, and the cast step fires a timing for the
 * opponent with that card. The finish step hands over to the next flow. Each id passed to
 * enterState goes to the inherited scheduleNextState and comes back through onNextState, which
 * does that step's work and picks the next id.
 */
package com.net.server;

import com.util.Logger;
import com.game.Card2;
import com.game.Player;
import com.net.action.CardAction;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_Chouka extends ActionState{

	private String logTag="ChoukaRound";
	int playerId;
	public String name="Liucheng_Chouka";
	boolean debugLog=true;
	int processId = 0;
	boolean passive = false;
	ArrayList selectedCards;
	final int stateStart=1;
	final int stateDraw=2;
	final int stateCast=3;
	final int stateFinish=4;
	
	AttackState host;
	
	public Liucheng_Chouka(AttackState host)
	{
		actionType=3;
		this.host=host;	
	}
	
	/**
	 * Ids 1 to 4 are scheduled. Id 0, used at every exit, matches no case, so nothing more is
	 * scheduled and the machine stays idle.
	 */
	private void enterState(int st){
		currentState=st;
		
		if(debugLog) Logger.debug(logTag,"Liucheng_Chouka  intoState state="+st);
		switch(st){
			
		case stateStart:
			
			scheduleNextState(stateStart);
			break;
		case stateDraw:
			scheduleNextState(stateDraw);
			break;
		case stateCast:
			scheduleNextState(stateCast);
			break;
		case stateFinish:		
			scheduleNextState(stateFinish);
			break;
		}
	}
	
	@Override
	public void onNextState(int curState)
	{
		if(debugLog) Logger.debug(logTag,"Liucheng_Chouka "+liuchengId+"  intoNextState id="+curState);
		switch(curState)
		{
		case stateStart:
		
			
			Player player=host.game.getPlayer(playerId);
			// A draw that is not passive, from an empty deck, ends the game. It names 1-playerId
			// in sendGameOver, so 0 becomes 1 and 1 becomes 0.
			if(!passive&&player.deck.size() <=0){
				host.sendEngine.sendGameOver(1-playerId,0,6);
				enterState(0);
			}
			// flag 112 makes the player skip the next draw
			else if(!player.hasStatus(112))
			{
				Logger.debug(logTag,"-=====^^^^^Liucheng_Chouka not have PLUS.p_skipNextChouka");
				host.sendEngine.changeProcess(false,playerId,3,10,(byte)playerId, false);
				enterState(stateDraw); 
			}
			else
			{
				Logger.debug(logTag,"-=====^^^^^Liucheng_Chouka have PLUS.p_skipNextChouka");
				player.removePlusValue(112);
				enterState(stateFinish); 		
			}
		
		break;
		case stateDraw: 
		{
		
		// drawCards is called with a count of 1, and its result is kept in selectedCards for the
		// cast step.
		selectedCards=host.sendEngine.drawCards(playerId,1,0,0,SpicPosition.inliucheng);
		
		enterState(stateCast);
		} 
		break;
		case stateCast:
		{
			
			Card2 drawn=null;
			// When the draw returned null or an empty list, the CardAction is built with a null
			// card.
			if(selectedCards!=null&&selectedCards.size()>=1)
				drawn=(Card2)selectedCards.get(0);
			final ArrayList actionList=new ArrayList();
			
			actionList.add(new CardAction(drawn,0,53));
			host.fireTiming(52,1-playerId,actionList,true,false);	
			enterState(stateFinish); 
		}
		break;
		case stateFinish:
		
			enterState(0); 
		
			player=host.game.getPlayer(playerId);
			// Status 115 is cleared once used and sends the player to process 5, passing this
			// processId. Otherwise process 4 begins through a new Liucheng_InterReady.
			if(player.hasStatus(115)) {
				player.removePlusValue(115);
				host.sendEngine.enterProcess(false ,playerId,5,processId,false);
			}		
			else{
			
			host.sendEngine.changeProcess(false,playerId,4,3,(byte)playerId, false);
			
			Liucheng_InterReady liuchengReady=new Liucheng_InterReady(host);
			host.addState(liuchengReady);
			liuchengReady.start(playerId,4);
			}
		break;
		}
	}
	
	public void start(int pid,int processId,boolean passive)
	{
		this.playerId=pid;
		this.processId=processId;
		this.passive = passive;
		if(debugLog) Logger.debug(logTag,"Liucheng_Chouka  enter  playerid= "+playerId+",processid="+processId);
		
		enterState(stateStart); 
	}

	@Override
	public void onMessage(IMessage message) {
	}

}
