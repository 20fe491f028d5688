/*
 * Drives the end of a turn and its hand limit. start enters the draw step, which fires an opponent
 * timing. The cast step then fires the player's actions, adding a CardAction when processId is 8.
 * The wait step expires plus values of kinds 0, 1, 3 and 4 and sends EndRoundMessage. The start
 * step then either asks the current player to discard down past six cards or goes to the end step,
 * which enters ProcessUtil.nextProcess(processId). Discard replies arrive in onMessage and loop
 * through the check until the hand fits.
 */
package com.net.server;

import com.util.Logger;
import com.util.ProcessUtil;
import com.game.Card2;
import com.game.Player;
import com.net.action.CardAction;
import com.net.message.DiscardMessage;
import com.net.message.EndRoundMessage;
import com.net.message.HandLimitMessage;
import com.net.message.ProcessMessage;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_EndRound extends ActionState{

	private String logTag="EndRound";
	int playerId;
	public String name="Liucheng_EndRound";

	int processId = 0;
	final int stateStart=1;
	final int stateDraw=2;
	final int stateCast=3;
	final int stateFinish=8;
	final int stateWait=4;
	final int stateCheck=6;
	final int stateEnd=7;

	AttackState host;
	
	public Liucheng_EndRound(AttackState host)
	{
		actionType=3;
		this.host=host;
	
	}
	
	/**
	 * Every listed id except 6 goes to scheduleNextState. Id 6 runs its check at once, and 0 or
	 * any unknown id schedules nothing.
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
		case stateCast:
			scheduleNextState(stateCast);
			break;
		case stateFinish:		
			scheduleNextState(stateFinish);
			break;
		case stateWait:
			scheduleNextState(stateWait);
			break;
		case stateCheck:
			// keep waiting for discards while the hand still exceeds the limit
			Player player=host.game.getPlayer(playerId);
			// The hand is counted as one less than getHandCount. A hand of 8 gives 7 and keeps
			// waiting, while a hand of 7 gives 6 and moves to stateEnd.
			int handleft=player.getHandCount()-1;
			if(handleft>6)
			{}			
			else
				enterState(stateEnd);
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
			Player player=host.game.getCurrentPlayer();
			Logger.debug(logTag,"\u662f\u5426\u6709\u624b\u724c\u9650\u5236="+(!player.hasStatus(122)));
				// Once a HandLimitMessage is sent, nothing is scheduled, so the machine waits for
				// a 2029 discard message. Status 122 lifts the limit entirely.
				if(!player.hasStatus(122)&&player.getHandCount()>6){
					HandLimitMessage jiaxianchuMessage=new HandLimitMessage(player.getId());
					jiaxianchuMessage.liuchengid=liuchengId;
					host.sender.send(jiaxianchuMessage);
				}
				else
					enterState(stateEnd);
		break;
		case stateDraw: 
		{
			final ArrayList actionList=new ArrayList();		
			actionList.add(new CardAction(null,0,0));
			actionList.add(new CardAction(null,0,21));
			host.fireTiming(6,1-playerId,actionList,false,true);		
			enterState(stateCast); 
		} 
		break;
		case stateCast:

			final ArrayList actionList=new ArrayList();
			
			
			CardAction lastAction=null;
			if(processId==8)
			{
				actionList.add(new CardAction(null,21,0));
				lastAction=  new CardAction(null,21,0);
			}
			host.fireForPlayer(playerId,actionList,true,null);
			// lastAction stays null unless processId is 8, so addAction then receives null.
			host.addAction(lastAction);
		
			enterState(stateFinish); 
			
		
			break;
		case stateFinish:

			enterState(stateWait); 
			break;
		case stateWait:
							
			player=host.game.getCurrentPlayer();
			host.sendEngine.triggerPlusExpiry(player,0);
			host.sendEngine.triggerPlusExpiry(player,1);
			host.sendEngine.triggerPlusExpiry(player,3);
			host.sendEngine.triggerPlusExpiry(player,4);
			EndRoundMessage endroundmsg=new EndRoundMessage(player.getId());
			
			host.sender.send(endroundmsg);	
			enterState(stateStart); 			
			break;
		case stateEnd:
			
			host.sendEngine.enterProcess(false,playerId,ProcessUtil.nextProcess(processId),processId, false);
			
			enterState(0);
			break;
		
		}
	}
	
	public void start(int pid,int processId)
	{
		this.playerId=pid;
		this.processId=processId;
		
		Logger.info(logTag,"~~EndRound  enter  playerid= "+playerId+",processid="+processId);
	
		enterState(stateDraw); 
	}

	@Override
	public void onMessage(IMessage message) { 
		int pid;
		switch(message.getFlag())
		{
			// A 2004 message reloads the player and process from the ProcessMessage and restarts
			// at the draw step.
			case 2004:
				ProcessMessage processMessage=(ProcessMessage)message;
				playerId=processMessage.playerId;
				processId=processMessage.processId;
				Logger.info("cclient","server  handle message="+message.getFlag()+" playerid= "+playerId+",processid="+processId);
				enterState(stateDraw);
				break;
			case 2029:
				DiscardMessage msg=(DiscardMessage)message;				
				pid=msg.playerId;
				int cid=msg.cardId;
				
				// Each discard is checked against the discarding player's own hand. Above six
				// cards, the card is destroyed behind a WaitForClear with a
				// HandLimitDiscardCallback and the check runs. Otherwise the round goes to its end
				// step.
				if(host.game.getPlayer(pid).getHandCount()>6)
				{
					Card2 discarded=host.game.getCard(cid);	
					WaitForClear action=new WaitForClear(host, new HandLimitDiscardCallback(this, pid, cid));	
					host.addState(action);
					this.host.sendEngine.destroyCard(discarded,40,null);
					enterState(stateCheck);	
				}
				else
					enterState(stateEnd);	
				break;
		
		}
	}

}
