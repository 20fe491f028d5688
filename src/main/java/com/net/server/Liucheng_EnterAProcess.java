/*
 * Sends an incoming ProcessMessage on to the flow for that process. onMessage copies the player,
 * process and card flag. A card flag of 6 first queues an EnterProcessAction and passes through
 * stateEnd, while any other flag goes straight to stateNext. There, process 6 starts
 * Liucheng_InAttackRound, process 8 starts Liucheng_EndRound, and process 7 only calls
 * changeProcess with true as its first argument. Other process ids do nothing before the machine
 * stops.
 */
package com.net.server;

import com.util.Logger;
import com.net.message.ProcessMessage;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_EnterAProcess extends ActionState{

	private String logTag="EnterAProcessRound";
	int playerId;
	int processId;
	int cardFlag;
	public String name="Liucheng_EnterAProcess";
	final int stateStart=1;
	final int stateEnd=3;
	final int stateNext=2;
	
	
	boolean finished=false;
	
	AttackState host;
	
	public Liucheng_EnterAProcess(AttackState host)
	{
	
		this.host=host;
	
	}
	
	/**
	 * Ids 1 to 3 are scheduled. Id 0 schedules nothing and ends the machine.
	 */
	private void enterState(int st){
		currentState=st;
		Logger.debug(logTag,"EnterAProcess  intoState state="+st);
		switch(st){
			
		case stateStart:
			scheduleNextState(stateStart);
			
			break;
		case stateEnd:
			scheduleNextState(stateEnd);
			break;
		case stateNext:
			scheduleNextState(stateNext);
			break;

		}
	}
	
	@Override
	public void onNextState(int curState)
	{
		Logger.debug(logTag,"EnterAProcess "+liuchengId+"  intoNextState id="+curState+",processid="+processId);
		switch(curState)
		{
		case stateStart: 
			EnterProcessAction enterProcessAction= new EnterProcessAction(host,playerId,processId);
			host.addState(enterProcessAction);
			enterState(stateEnd); 
			break;
		case stateEnd:
			enterState(stateNext); 
			break;
		case stateNext:
			
			// For processes 6 and 8, changeProcess with the stored cardFlag runs before the new
			// flow is added and started.
			if(processId==6)
			{
				host.sendEngine.changeProcess(false,playerId,processId,cardFlag,(byte)(playerId), false);
				Liucheng_InAttackRound inAttackRound=new Liucheng_InAttackRound(host);
				host.addState(inAttackRound);
				inAttackRound.start(playerId, processId);
			}
			else if(processId==8)
			{
				host.sendEngine.changeProcess(false,playerId,processId,cardFlag,(byte)(playerId), false);
				Liucheng_EndRound afterAttackRound=new Liucheng_EndRound(host);
				host.addState(afterAttackRound);
				afterAttackRound.start(playerId,processId);
				finished=false;
			}
			else if(processId==7)
			{
				
				host.sendEngine.changeProcess(true,playerId,processId,cardFlag,(byte)(playerId), false);
				
			}
		
			enterState(0); 
			break;
		}
	}
	
	
	@Override
	public void onMessage(IMessage message){
		
		// Every message is cast to ProcessMessage whatever its flag, so only ProcessMessage
		// instances may be routed here.
		playerId=((ProcessMessage)message).playerId;
		processId=((ProcessMessage)message).processId;
		cardFlag=((ProcessMessage)message).cardFlag;
		Logger.info(logTag,"server  handle message="+message.getFlag()+" playerid= "+playerId+",processid="+processId);
		
		if(cardFlag==6) {
			enterState(stateStart); 
		}
		else
		enterState(stateNext); 
	}	   
}
