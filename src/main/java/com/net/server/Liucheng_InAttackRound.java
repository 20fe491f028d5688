/*
 * Runs a fixed four-step flow. stateStart fires timing 53 for 1-playerId with a CardAction whose
 * second code is 19. stateDraw fires the player's own actions with one CardAction whose first code
 * is 19. stateWait and stateEnd only pass through before enterState(0) stops the machine.
 * Liucheng_EnterAProcess creates and starts it for process 6.
 */
package com.net.server;

import com.util.Logger;
import com.net.action.CardAction;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_InAttackRound extends ActionState{

	private String logTag="InAttackRound";
	int playerId;
	public String name="Liucheng_InAttackRound";

	int processId = 0;
	final int stateStart=1;
	final int stateDraw=2;
	final int stateWait=3;
	final int stateEnd=4;

	AttackState host;
	
	public Liucheng_InAttackRound(AttackState host)
	{
		actionType=3;
		this.host=host;	
	}
	
	/**
	 * Ids 1 to 4 are scheduled. Id 0 ends the chain.
	 */
	private void enterState(int st){
		currentState=st;
		
		Logger.debug(logTag,"~~EndRound  intoState state="+st);
		switch(st){
			
		case stateStart:
			
			scheduleNextState(stateStart);
			break;
		case stateDraw:
			scheduleNextState(stateDraw);
			break;
		
		case stateWait:
			scheduleNextState(stateWait);
			break;

		case stateEnd:
			scheduleNextState(stateEnd);
		break;
		}
	}
	
	@Override
	public void onNextState(int curState)
	{
		Logger.debug(logTag,"~~EndRound "+liuchengId+"  intoNextState id="+curState);
		switch(curState)
		{
		case stateStart:
			{			
				ArrayList actionList=new ArrayList();
				actionList.add(new CardAction(null,0,19));
				host.fireTiming(53,1-playerId,actionList,true,false);
				enterState(stateDraw); 
			} 
			break;
		case stateDraw: 
			{				
				final ArrayList actionList=new ArrayList();		
				actionList.add(new CardAction(null,19,0));
				host.fireForPlayer(playerId,actionList,true,null);
				enterState(stateWait); 
			} break;
		case stateWait:
			enterState(stateEnd); 
			break;
		case stateEnd:
			enterState(0); 
		break;
		}
	}
	
	public void start(int pid,int processId)
	{
		this.playerId=pid;
		this.processId=processId;
		Logger.info(logTag,"~~EndRound  enter  playerid= "+playerId+",processid="+this.processId);
		enterState(stateStart); 
	}

	/**
	 * No message moves this machine. It advances only through its scheduled steps.
	 */
	@Override
	public void onMessage(IMessage message) {
	
	}

}
