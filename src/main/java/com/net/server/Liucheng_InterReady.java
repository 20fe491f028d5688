/*
 * Runs the ready step for a player, then moves to the next process. stateSend fires the player's
 * actions, with an extra CardAction when processId is 4. For process 4, stateWait drains this
 * player's entries from the host's pendingEvents and pendingDamages. stateResolve fires timing 5
 * for 1-playerId, and stateEnd enters ProcessUtil.nextProcess(processId). Liucheng_Chouka starts
 * it with process 4, and messages 2004 and 2013 restart it or jump to the end.
 */
package com.net.server;

import com.util.Logger;
import com.util.ProcessUtil;
import com.net.action.CardAction;
import com.net.action.DamageEvent;
import com.net.action.ReadyEvent;
import com.net.message.DamageMessage;
import com.net.message.FadongMessage;
import com.net.message.ProcessMessage;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_InterReady extends ActionState{

	private String logTag="InterReadyRound";
	int playerId;
	public String name="Liucheng_InterReady";
	int processId = 0;
	final int stateStart=1;
	final int stateSend=2;
	final int stateWait=3;
	final int stateResolve=4;
	final int stateEnd=6;

	AttackState host;
	 
	public Liucheng_InterReady(AttackState host)
	{
		actionType=3;
		this.host=host;	
	}
	
	/**
	 * stateStart does no work of its own and enters stateSend at once. The other listed ids are
	 * scheduled, and 0 schedules nothing.
	 */
	private void enterState(int st){
		currentState=st;
		Logger.debug(logTag,"enterReady  intoState state="+st);
		switch(st){
			
		case stateStart:
		
			enterState(stateSend); 
			break;
		case stateSend:
			scheduleNextState(stateSend);
			break;
		case stateWait:
			scheduleNextState(stateWait);
			break;
		case stateResolve:
			scheduleNextState(stateResolve);
			
			break;
		case stateEnd:
			scheduleNextState(stateEnd);
		break;
		}
	}
	
	@Override
	public void onNextState(int curState)
	{
		Logger.debug(logTag,"InterReady "+liuchengId+"  intoNextState id="+curState);
		switch(curState)
		{
		case stateSend: 
		{					
			final ArrayList actionList=new ArrayList();
			CardAction lastAction=null;
			if(processId==4)
			{
				actionList.add(new CardAction(null,18,0));
				lastAction=  new CardAction(null,18,0);
			}
			host.fireForPlayer(playerId,actionList,true,null);
			// For any process other than 4, lastAction is null when passed to addAction.
			host.addAction(lastAction);
			enterState(stateWait); 
			
		} 
		break;
		case stateWait: 
			// handle the events queued for this player
			if(processId==4){		
				// Entries are removed through the iterator so they can be dropped while looping.
				// Entries for other players stay queued.
				if(host.pendingEvents.size()>0){
					Iterator iterator=host.pendingEvents.iterator();
					while(iterator.hasNext()){
						ReadyEvent readyEvent=(ReadyEvent)iterator.next();
						if(readyEvent.playerId==playerId){
							
							// Every matching event is removed, but only cards whose type is not 6
							// get a ReadyAction.
							if(readyEvent.card.getCardType()!=6)
							{
								ReadyAction action=new ReadyAction(host,readyEvent,null);
								host.addState(action);
							}
							iterator.remove();
						}
					}
				}if(host.pendingDamages.size()>0){
					Iterator iterator=host.pendingDamages.iterator();
					while(iterator.hasNext()){
						DamageEvent damageEvent=(DamageEvent)iterator.next();
						if(damageEvent.playerId==playerId){
							// The source and target ids are cast to short and the slot to byte for
							// the DamageMessage fields.
							host.sender.send(new DamageMessage(damageEvent.playerId,(short)damageEvent.source.getId(),(byte)damageEvent.target.slot,damageEvent.amount,damageEvent.kind,(short)damageEvent.target.getId()));
							iterator.remove();
						}
					}
				}
			}
			enterState(stateResolve); 
			break;
		case stateResolve:
		{					
			final ArrayList actionList=new ArrayList();
			actionList.add(new CardAction(null,0,0));
			actionList.add(new CardAction(null,0,18));
			host.fireTiming(5,1-playerId,actionList,true,true);
			enterState(stateEnd); 
			
		} 		
			break;
		case stateEnd:
			Logger.debug(logTag,"InterReady LIansuoSTATE_enterNext  currentProcessid="+processId);
			host.sendEngine.enterProcess(false,playerId,ProcessUtil.nextProcess(processId),processId, false);
	   		enterState(0); 
		
		break;
		}
	}
	
	public void start(int pid,int processId)
	{
		this.playerId=pid;
		this.processId=processId;
	
		Logger.info(logTag,"Liucheng_InterReady  enter  playerid= "+playerId+",processid="+this.processId);
		
		enterState(stateSend); 
	}

	@Override
	public void onMessage(IMessage message) {

		switch(message.getFlag())
		{
		
			// A 2004 ProcessMessage replaces playerId and processId and restarts from stateSend.
			case 2004:
				ProcessMessage processMessage=(ProcessMessage)message;
				playerId=processMessage.playerId;
				processId=processMessage.processId;
				Logger.info("cclient","server  handle message="+message.getFlag()+" playerid= "+playerId+",processid="+processId);
				enterState(stateSend);
				break;
			case 2013:
				FadongMessage msg=(FadongMessage)message;
				int pid=msg.playerId;
				int fadongCard=msg.cardId;
				boolean isFadong=msg.isFadong;
				Logger.info(logTag,"server  handle message="+message.getFlag()+" playerid= "+pid+",fadongCard="+fadongCard+",isFadong="+isFadong);
				// Both values of isFadong lead to stateEnd, which enters the next process.
				if(!isFadong)
				{
					
				}
				else
				{

				}
				enterState(stateEnd); 
				break;
		}
	}

}
