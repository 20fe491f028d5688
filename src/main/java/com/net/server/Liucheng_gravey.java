/*
 * Moves a card to the graveyard and runs the effects and timing actions tied to that move. start
 * records the card, the graveyard type, the interrupting card and the card's zone as sourceType.
 * The steps then run in the order one, two, four, three, five, six, seven and end at 0. When the
 * card is destroyed through plus value 54 or the owner's plus value 141, step two jumps to six and
 * skips effects and timing. Step one may swap the card field for a template card, while sourceType
 * and pending keep what was taken from the card passed to start.
 */
package com.net.server;

import com.game.Card2;
import com.game.PlusValue;
import com.net.action.CardAction;
import com.net.data.TargetEntry;
import com.net.message.SendCardDestroyed;
import com.net.message.SendShowChange;
import com.net.message.SendToGravey;
import com.util.Logger;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_gravey extends ActionStateWithEnter {

	public String tag = "Liucheng_gravey";
	String logTag="gravey";
	AttackState room;
	// 用来判断去哪
	int graveyType;
	/**
	 * Card being moved; replaced in step one by the template of plus value 51 when present.
	 */
	Card2 card;
	/**
	 * Card that caused the move; may be null, and its owner is compared with the dead card's owner
	 * to decide opponent-only conditions.
	 */
	Card2 otherCard;
	/**
	 * Cards returned by removeToGravey in step two, destroyed in step seven only when sendFlag is
	 * set.
	 */
	ArrayList removedCards;
	boolean sendFlag;
	/**
	 * When false, step four fires no effect; plus value 78 on the card also forces it false.
	 */
	boolean selfAffect;
	/**
	 * Condition probe built in start; step four rewrites its conditionType before each
	 * canFadongWithCard check.
	 */
	CardAction pending;

	final int stateOne = 1;
	final int stateTwo = 2;
	final int stateThree = 3;
	final int stateFour = 4;
	final int stateFive = 5;
	final int stateSix = 6;
	final int stateSeven = 7;
	/**
	 * Set in step two: true after a SendToGravey message, false after SendCardDestroyed; it picks
	 * step four or step six.
	 */
	boolean canSend=true;
	/**
	 * Equip entries copied from a type-1 card in step two and destroyed with reason 31 in step
	 * six.
	 */
	public ArrayList equipCards=new ArrayList();
	/**
	 * Zone the card was in when start ran; values 1, 2, 3 and 4 select different condition and
	 * action codes.
	 */
	int sourceType = 0;
	
	//表示这张已死亡卡牌的主人
	int ownerId = 0;
	
	public Liucheng_gravey(AttackState room) {
		super();
		this.room = room;
	}

	private void intoState(int s) {
		state = s;
		Logger.debug(logTag, "gravey " + liuchengId + " intoState state="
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
		case stateFive:
			enterState(stateFive);
			break;
		case stateSix:
			enterState(stateSix);
			break;
		case stateSeven:
			enterState(stateSeven);
			break;

		}

	}

	@Override
	public void nextState(int id) {
		Logger.debug(logTag, "gravey " + liuchengId + "  intoNextState id=" + id);
		switch (id) {
		case stateOne:
			// swap in the card carried by plus value 51
			PlusValue pv = card.getPlusValue(51);
			// A card at position 2 first has a show-change sent, then plus value 51 is removed and
			// its template stands in for the rest of the flow.
			if (pv != null && pv.template != null) {
				if (card.getPosition() == 2) {
					SendShowChange showMsg = new SendShowChange(card.getOwner(), card.getId(),
							1, 1, true);
					room.sender.send(showMsg);
				}
				card.removePlusValue(51);
				card = pv.template;
			}
			// Type 12 needs the card in zone 3, otherwise it falls back to 31; for example, type
			// 12 with the card in zone 1 becomes 31 and drives the 31 checks in step four.
			if (graveyType == 12&& card.getZone() != 3) {
				graveyType = 31;
			}
			if(card.getPlusValue(78)!=null){
				selfAffect=false;
			}
			// ownerId is read after the swap, so it is the template's owner when a template was
			// used.
			ownerId=card.getOwner();
			card.setFromZone(sourceType);
			card.setDeathOwner(ownerId);
			intoState(stateTwo);


			break;
		case stateTwo:
			if (card != null) {
				if (card.getCardType() == 1) {
					Logger.debug(logTag, "sendPutCardToGravey  "+card.name+" equipCardList="+card.equipList.size());
					// Entries are copied into equipCards here so step six works from this copy
					// rather than from card.equipList.
					if (card.equipList.size()>0) {
						for(TargetEntry t:card.equipList)
						equipCards.add(t);
					}
					
				}
				
			}
			removedCards = room.sendEngine.removeToGravey(card, graveyType, otherCard);

			// Card number 126 is forgotten by both players 0 and 1.
			if (126 == card.getCardNo()) {
				room.game.getPlayer(0).forgetCard(card);
				room.game.getPlayer(1).forgetCard(card);
			}
			PlusValue cardPlus=null;

			 if(card!=null)
				cardPlus = card.getPlusValue(54);
			 // The card's own plus value 54 takes precedence, and the owner's plus value 141 is
			 // checked only when the card lacks it. For example, no 54 on the card but 141 on
			 // player ownerId sends SendCardDestroyed and jumps to step six.
			 PlusValue destroyPlus=cardPlus;

			 if(destroyPlus==null)
				destroyPlus=room.game.getPlayer(ownerId).getPlusValue(141);

			if (destroyPlus != null ){
				SendCardDestroyed destroyedMsg = new SendCardDestroyed(card.getOwner(),
					    card.getId());
					room.sender.send(destroyedMsg);
					canSend=false;
			}else{
				SendToGravey toGraveyMsg = new SendToGravey(
						graveyType, card.getId(), otherCard != null ? otherCard
								.getId() : 0);
				room.sender.send(toGraveyMsg);
				canSend=true;
			}
			
			
			
			
			if(canSend){
				intoState(stateFour);
			}else{
				intoState(stateSix);
			}
			break;
		case stateThree:
			// Builds actions from code 0 to 27 plus extra codes for zone, type and an opposing
			// interrupt card, and fires them as timing 100 for the owner. For example, type 12
			// from zone 4 with an opposing otherCard yields 27, 31, 35, 12 and 60.
			boolean canEnter = sourceType == 4
					|| sourceType == 3;
			ArrayList<CardAction> actions = new ArrayList<CardAction>();
			CardAction checkAction = new CardAction(card, 0, 27);
			actions.add(checkAction);
			if (canEnter) {
				CardAction enterAction = new CardAction(card, 0, 31);
				actions.add(enterAction);
			}
			if (otherCard != null && otherCard.getOwner() != ownerId) {
				if (graveyType == 14
						|| graveyType == 13) {
					CardAction hitAction = new CardAction(card, 0, 14);
					actions.add(hitAction);
				}
				if ((sourceType == 4 || sourceType == 3)
						&& (graveyType == 14||graveyType == 12)) {
					CardAction equipHitAction = new CardAction(card, 0,
							35);
					actions.add(equipHitAction);
				}
			}
			if (graveyType == 12) {
				CardAction typeAction = new CardAction(card, 0, 12);
				actions.add(typeAction);
			}
			if(graveyType!=0&&graveyType!=26&&(sourceType == 4 || sourceType == 3)){		
				CardAction leaveAction = new CardAction(card, 0,
						60);
				actions.add(leaveAction);
			}
			room.fireTiming(100, card.getOwner(), actions,
					true, false);
			intoState(stateFive);
			break;
		case stateFour:
			Logger.debug(logTag, "STATE_togravey toGraveyType=" + graveyType + "  ,isFadongSelfAffect="+ selfAffect);
			// Without self effect the condition checks are skipped, but the timing in step three
			// still runs.
			if(!selfAffect){
				intoState(stateThree);
				break;
			}
			boolean impact = false;
			// Conditions are tried in a fixed order, and each later check runs only while impact
			// is still false, so the first match wins and card.effect fires at most once. For
			// example, type 14 from zone 3 with an opposing otherCard tries 14 first, then 35 if
			// 14 fails.
			if (graveyType == 12) {
				pending.conditionType = 12;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,card, false,false);
			}

			if (!impact
					&& (graveyType == 14
							|| graveyType == 13)
					&& otherCard!=null&&card!=null&&otherCard.getOwner()!=card.getOwner()) {
				
				pending.conditionType = 14;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,card, false,false);
			}
			if (!impact
					&& (graveyType == 13||graveyType == 14)
					&& sourceType == 1&&otherCard!=null&&card!=null&&otherCard.getOwner()!=card.getOwner()) {

				pending.conditionType = 13;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,card, false,false);
			
			}
			if (!impact&&(sourceType == 3 || sourceType == 4)
							&& (graveyType == 14
									|| graveyType == 12)
							&&  otherCard.getOwner()!=card.getOwner()) {
				pending.conditionType = 35;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,card, false,false);
			}

			if (!impact&&graveyType == 0) {
				pending.conditionType = 0;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,card,false,false);
			}

			if (!impact&&graveyType == 0) {
				pending.conditionType = 0;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,card,false,false);
			}
			
			if (!impact&&graveyType == 31) {
				pending.conditionType = 31;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,card,false,false);
			}
			// Falls back to 31 for cards that came from zones 3 or 4, or to 40 for a card whose
			// current zone is 1.
			if (!impact
					) {

				if (sourceType == 3 || sourceType == 4) {
					pending.conditionType = 31;
					impact = room.conditionEngine.canFadongWithCard(room.game,pending,card,false,false);
				}else if(card.getZone() == 1){
					pending.conditionType = 40;
					impact = room.conditionEngine.canFadongWithCard(room.game,pending,card,false,false);
				}

			}
			if (!impact
					&& (sourceType == 2)&&otherCard!=null&&card!=null&&otherCard.getOwner()!=card.getOwner()) {
				pending.conditionType = 47;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,card,false,false);
			}
			if(!impact&&graveyType!=0&&graveyType!=26&&(sourceType == 4 || sourceType == 3)){		
				pending.conditionType = 60;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,card,false,false);
			}
			// Last fallback with condition 0, whatever the type.
			if(!impact){
				pending.conditionType = 0;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,card,false,false);
			}
			if (impact) {
				room.fireEffect(card, card.effect,false);
			}
			
			// For type 12, a card that did not survive also lets otherCard fire its own effect
			// under condition 15, separately from the card's own check.
			if (graveyType == 12&&!card.hasSurvived()) {
				pending.conditionType = 15;
				impact = room.conditionEngine.canFadongWithCard(room.game,pending,otherCard,false,false);
				if (impact) {
					room.fireEffect(otherCard, otherCard.effect,false);
				}
			}

		intoState(stateThree);
		break;
		case stateFive:
			// Mirrors step three with actions leaving code 27, fired for the owner with this card
			// itself listed in ignoreCards.
			ArrayList<CardAction> actions1 = new ArrayList<CardAction>();
			CardAction leaveCheckAction = new CardAction(card,
					27, 0);
			actions1.add(leaveCheckAction);
			if (sourceType == 1) {
				actions1.add(new CardAction(card, 27,
						40));
			} else if (sourceType == 4|| sourceType == 3) {
				actions1.add(new CardAction(card, 27,
						31));
			}
			
			if ((sourceType == 3 || sourceType == 4)
					&& (graveyType == 14 || graveyType == 12)
					&&  otherCard.getOwner()!=card.getOwner()) {
				actions1.add(new CardAction(card, 27,
						35));
			}
			if (graveyType == 12) {
				actions1.add(new CardAction(card, 27,
						12));
			}
			ArrayList<Card2> ignoreCards = new ArrayList<Card2>();
			ignoreCards.add(card);
			room.fireForPlayer(card.getOwner(), actions1,
					true, ignoreCards);
			intoState(stateSix);
			break;
		case stateSix:
			Logger.debug(logTag, "sendPutCardToGravey  "+card.name+" equipCardList="+card.equipList.size());
			// equipCards is turned into cards with Card2.toCardList, and each one is destroyed
			// with reason 31 and no source card.
			if (equipCards.size()>0) {
				for(Card2 equipCard:(ArrayList<Card2>)Card2.toCardList(equipCards))
					room.sendEngine.destroyCard(equipCard, 31, null);
			}
			intoState(stateSeven);
			break;
		case stateSeven:
			// Cards removed along with this one are destroyed only when start was called with
			// sendFlag true.
			if(sendFlag && removedCards!=null){
				for(Card2 removedCard:(ArrayList<Card2>)removedCards)
				room.sendEngine.destroyCard(removedCard, 31, null,false,true);
			}
			intoState(0);
			break;
		}

	}

	/**
	 * Entry point of the flow; the zone is read before any move, so sourceType reflects where the
	 * card came from.
	 */
	public void start(Card2 deadCard, int toGraveyType, Card2 interruptCard,
			boolean sendFlag,boolean selfAffect) {
		card = deadCard;
		graveyType = toGraveyType;
		otherCard = interruptCard;
		sourceType=card.getZone();
		this.selfAffect=selfAffect;
		Logger.debug(logTag, "sendEngine sendPutCardToGravey  toGraveyType="+graveyType
						+ " ,card= " + card.name);
		
		
		
		this.sendFlag = sendFlag;
		// pending is built from the card passed in, before any template swap in step one.
		pending = new CardAction(card, 27, 0);
		
		intoState(stateOne);
	}

	@Override
	public void handleMessage(IMessage pMessage) {
		
		
	}
	
}
