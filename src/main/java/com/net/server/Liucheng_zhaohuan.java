/*
 * Runs a summon as a chain of numbered steps driven by client messages. A 2006 request stores the
 * player, card and tribute ids and enters step 6. Step 6 either goes straight to the update, asks
 * the client (step 2 sends a start message and the flow waits), or ends with step 11's end
 * message. Replies 2055 and 2056 resume the flow, and the tribute path runs steps 3, 4, 5, 13, 8,
 * 9, 12 and 10, then stops at 0. intoState records the step and hands it to the inherited
 * processState; each case of intoNextState does its work and chains on by calling intoState again.
 * start enters at step 8 with flagU set to 1, so it skips the tribute and update steps.
 */
package com.net.server;

import com.util.Logger;
import com.game.Card2;
import com.game.Player;
import com.net.CardEngine_Condition;
import com.net.action.CardAction;
import com.net.message.SendZhaohuanStart;
import com.net.message.SendZhaohuanEnd;
import com.net.message.ZhaohuanAnswer;
import com.net.message.ZhaohuanChoice;
import com.net.message.ZhaohuanRequest;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_zhaohuan extends ActionState {
	//注意，状态id加实际序号
	public String name = "Liucheng_zhaohuan";
	/**
	 * Step numbers: intoState has a case for each one from 2 to 13, so entering 0 or 1 only
	 * records the state and runs nothing.
	 */
	final int state1 = 1;
	final int state2 = 2;
	final int state3 = 3;
	final int state4 = 4;
	final int state5 = 5;
	final int state6 = 6;
	final int state7 = 7;
	final int state8 = 8;
	final int state9 = 9;
	final int state12 = 12;
	final int state10 = 10;
	final int state11 = 11;
	final int state13 = 13;
	
	/**
	 * Set by the 2006 request or by start and read by every step; card is looked up from
	 * sequenceId and must be set before step 6 reads its level.
	 */
	int playerId;
	int sequenceId;
	Card2 card = null;
	AttackState context;

	/**
	 * extraA and extraB are tribute card ids, destroyed only when above 0; extraC is passed on
	 * unchanged to the update message; steps 7, 8, 9, 10, 12 and 13 fire their effects only when
	 * flagU is 1.
	 */
	int extraA;
	int extraB;
	int extraC;
	int flagU;
	public Liucheng_zhaohuan(AttackState context){
		
		this.context =context;
	}
	//定义流转状态
	private  void intoState(int nextState)
	{		
		state = nextState;
		Logger.d("cclient", "zhaohuan "+liuchengId+" intoState state="+state);
		//判断进入下一状态
		switch(state)
		{
		case state2:processState(state2);break;
		case state3:processState(state3);break;
		case state4:processState(state4);break;
		case state5:processState(state5);break;
		case state6:processState(state6);break;
		case state7:processState(state7);break;
		case state8:processState(state8);break;
		case state9:processState(state9);break;
		case state10:processState(state10);break;
		case state11:processState(state11);break;
		case state12:processState(state12);break;		
		case state13:processState(state13);break;		
		
		}
	}
	@Override
	public void intoNextState(int nextState){
		Logger.d("cclient", "zhaohuan "+liuchengId+"  intoNextState id="+nextState);
		ArrayList payload = null;
		switch(nextState)
		{		
			case state2:
				// The flow stops here after the start message, tagged with this flow's liuchengId,
				// and waits for a 2055 or 2056 reply in handleMessage.
				SendZhaohuanStart msg = new SendZhaohuanStart(playerId,sequenceId);				
				msg.liuchengid = this.liuchengId;
				context.sender.send(msg);
		
				break;
			case state3:
				//如果是tribute
				Card2 summonedCard = context.game.getCard(sequenceId);
				// getCard runs even when extraA is 0 or less; the destroy, with side 0 and the
				// summoned card as interrupt card, happens only for a positive id.
				Card2 tributeCard = context.game.getCard(extraA);
				if(extraA>0)
					context.sendEngine.destroyCard(tributeCard, 0, summonedCard);
				intoState(state4);
				
				
				break;
			case state4:
				summonedCard = context.game.getCard(sequenceId);
				tributeCard = context.game.getCard(extraB);
				if(extraB>0)
					context.sendEngine.destroyCard(tributeCard, 0, summonedCard);
				intoState(state5);
				break;
				
	
				
			case state5:
				// The update message carries the summoned card, both tribute ids, extraC and flagU
				// after the side; the out-of-control flag is set to true.
				Player player = context.game.getPlayer(this.playerId);
				context.refreshPlayer(player);
				//更新怪兽卡
				
		
				context.sendEngine.sendUpdate(true, playerId, sequenceId, extraA, extraB, extraC, flagU);
				
				intoState(state13);
				break;
			// Level below 5 goes straight to the update step with no tributes. From level 5 up, a
			// card without status 77 asks the client through step 2; a card with it has its
			// owner's tribute candidates counted against getCostTier.
			case state6:
				//召唤许可
				

				if(card.getLevel()<5)
					intoState(state5);
				else{
				  if(card.hasStatus(77))//Plus 召唤成功跳过询问
				  {
					  ArrayList targetList = context.game.getTributeCards(context.game.getOwnerOf(card), card,false);	
					  // Example: with cost 2 and one candidate the flow goes to step 7 and then
					  // the update; with cost 2 and three candidates it sends the end message in
					  // step 11 instead.
					  int cost = CardEngine_Condition.getCostTier(card);
					  //根据选择后的怪兽个数判断是否需要贴tribute
					  if(cost>targetList.size())
					  {
						  intoState(state7);
					  }
					  else
						  intoState(state11);
				  }	   
				  else
				  intoState(state2);
				}
				break;
			// Reached from step 6 when there are too few tribute candidates, or from a 2056 answer
			// of 1; it fires card event 60 and then goes on to the update step.
			case state7:
				if(flagU==1){
					payload = new ArrayList();
					payload.add(new CardAction(card,64,0));
					context.fireCardEvent(card, payload, 60);
				}
				intoState(state5);
				break;
			case state8:
			  	if(flagU==1&&card.getType()==3)
			  	{
			  		payload = new ArrayList();
					payload.add(new CardAction(card,32,0));
					payload.add(new CardAction(card,44,0));
					payload.add(new CardAction(card,4,0));
					payload.add(new CardAction(card,45,0));
					context.fireCardEvent(card, payload, 31);
					
			  	}
			  	intoState(state9);
				break;
			case state9:
				if(flagU==1&&card.getType()==3){
				if(!card.hasStatus(71))
				{
					// index becomes 3 for subtype 64 and is passed as the last fireTiming
					// argument; the timing goes to 1 minus the owner, so owners are expected to be
					// 0 or 1.
					int index = 0;
					if(card.getSubType() == 64)
					{
						index = 3;
					}
					payload = new ArrayList();
					payload.add(new CardAction(card,0,0));
					payload.add(new CardAction(card,0,44));
					payload.add(new CardAction(card,0,4));
					payload.add(new CardAction(card,0,45));
					context.fireTiming(7, (1-card.getOwner()), payload, true, false, index);
				}
				}
				intoState(state12);
				break;
			case state10:
				if(flagU==1&&(card.getType()==3||card.getType()==4))
				{
					payload = new ArrayList();
					payload.add(new CardAction(card,44, 0));
					payload.add(new CardAction(card,4, 0));
					payload.add(new CardAction(card,45, 0));
					
					ArrayList targetList = new ArrayList();
					targetList.add(card);
					context.fireForPlayer(card.getOwner(), payload, true, targetList);
				}
				// Entering 0 matches no case in intoState, so the flow ends here.
				intoState(0);
				break;
			case state11:
				SendZhaohuanEnd endMsg = new SendZhaohuanEnd(playerId,sequenceId);				
				endMsg.liuchengid = this.liuchengId;
				context.sender.send(endMsg);
				
				break;
			case state12:
				if(flagU==1){
				if(card.getType()==3)
				{
					payload = new ArrayList();					
					payload.add(new CardAction(card, 0, 59));
					//调用影响范围封锁
					context.fireTiming(7, 1-card.getOwner(), payload, false, true, 0);
					
				}
				}
				intoState(state10);
				break;
			// Step 13 runs after every update and leads into the field-effect steps 8, 9, 12 and
			// 10, which fire only for the card types they test.
			case state13:
				if(flagU==1){
				payload = new ArrayList();					
				payload.add(new CardAction(card, 0, 57));
				//调用影响范围封锁
				context.fireTiming(7, 1-card.getOwner(), payload, true, false, 0);
			
				}
				intoState(state8);
				break;
		}
	}
    /**
     * Starts the post-summon steps for a card given by id: flagU is set to 1 and the flow enters
     * step 8, so no tribute is destroyed and no update message is sent; extraA, extraB and extraC
     * keep whatever values they already held.
     */
    public void start(int player,int id){
    	
    	this.playerId =player;
    	this.sequenceId =id;	
    	flagU =1;
    	card = context.game.getCard(sequenceId);
    	intoState(state8);
    }
	@Override
	public void handleMessage(IMessage msg) {
		switch (msg.getFlag()) {
		// A summon request overwrites every field from the message and looks up card before step 6
		// reads it.
		case 2006:
			playerId = ((ZhaohuanRequest)msg).playerId;
			sequenceId = ((ZhaohuanRequest)msg).sequenceId;
			extraA = ((ZhaohuanRequest)msg).extraA;
			extraB = ((ZhaohuanRequest)msg).extraB;
			extraC = ((ZhaohuanRequest)msg).extraC;
			flagU = ((ZhaohuanRequest)msg).flagU;
			card = context.game.getCard(sequenceId);
			Logger.print("cclient", "server  handle message="+msg.getFlag()+" player= "+playerId+",sequenceid="+sequenceId);	
			//监测召唤许可
			intoState(state6);

			
			
			break;
		case 2055:
			ZhaohuanChoice zhaohuan = (ZhaohuanChoice)msg;
			// On ok, the client's tribute choices replace extraA and extraB before steps 3 and 4
			// destroy them; a refusal enters 0 and ends the flow.
			if(zhaohuan.ok)
			{
				extraA = zhaohuan.extraA;
				extraB = zhaohuan.extraB;
				Logger.print("cclient", "server  handle message="+msg.getFlag()+" player= "+playerId+",sequenceid="+sequenceId);	
				intoState(state3);
			}
			else
				intoState(0);
			break;
		case 2056:
		
			ZhaohuanAnswer answer = (ZhaohuanAnswer)msg;
			// An answer of 1 continues through step 7; any other value sends the start message
			// again through step 2.
			if(answer.result==1)
			{
				intoState(state7);
			}
			else
			    intoState(state2);
			
			Logger.print("cclient", "server  handle message="+msg.getFlag()+" player= "+playerId+",sequenceid="+sequenceId);	
			
			break;
	
		}
	}

}
