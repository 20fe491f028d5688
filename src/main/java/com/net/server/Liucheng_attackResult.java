/*
 * Applies a computed AttackResult to the game. startWithResult resolves the cards, decides the
 * revival flag and starts at stateOne. The steps run in this order: One (send the result and mark
 * cards destroyed), Two (LP loss), Six (flip the defender), Seven, Four (defender losses), Three
 * (attacker losses), Five (cleanup and direct-attack timing) and Eight (finish and end). Each step
 * ends by posting the next one through setState, and the process stops at state 0. Incoming
 * messages are ignored.
 */
package com.net.server;

import com.util.Logger;
import com.game.Card2;
import com.game.PlusValue;
import com.game.Player;
import com.net.data.AttackResult;
import com.net.action.CardAction;
import com.net.message.AttackResultMessage;
import com.net.message.SendAttackEnd;
import com.net.message.SendCardDestroyed;
import com.net.message.SendCardHurt;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_attackResult extends ActionState {
	public String TAG = "Liucheng_attackResult";
	AttackResult attackResultData;
	Card2 attackCard;
	Card2 defCard;
	int atkPlayerId;
	int defPlayerId;
	/**
	 * Set when either card has plus value 40 (the attacker only when a defender exists) and the
	 * attacker's owner lacks status value 131 = 1. It switches stateThree and stateFour to plain
	 * removal instead of destruction.
	 */
	boolean defenderHasRevival = false;//防守卡有复活
	String logTag = "attack";
	final int stateOne = 1;//发送结果
	final int stateTwo = 2;//体力伤害
	final int stateThree = 3;//移除被打爆的卡
	final int stateFour = 4;
	final int stateFive = 5;//清除卡牌状态
	final int stateSix = 6;//反转
	final int stateSeven = 7;
	final int stateEight = 8;//结算结束
	AttackState battleRoom;

	public Liucheng_attackResult(AttackState battleRoom) {
		processType = 6;
		this.battleRoom = battleRoom;
	}

	private void setState(int state) {

		currentState = state;
		Logger.debug(logTag, "attackResult  intoState state="
				+ state);

		switch (state) {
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
		case stateFive:
			postState(stateFive);
			break;
		case stateSix:
			postState(stateSix);
			break;
		case stateSeven:
			postState(stateSeven);
			break;
		case stateEight:
			postState(stateEight);
			break;
		}
	}

	@Override
	public void intoNextState(int id) {
		Logger.debug(logTag, "attackResult " + processId + "  intoNextState id=" + id);

		switch (id) {
		case stateOne:
			AttackResultMessage atkResult = attackResultData.toMessage();
			battleRoom.sender.send(atkResult);
			// 标记被破坏的卡
			if (defCard != null) {
				// These destroyed marks last until stateFive, which clears the defender's mark.
				if (attackResultData.defDestroyed) {// 防守卡破坏
					defCard.destroyed = true;
				}
			}
	
			if (attackCard != null) {
				if (attackResultData.atkDestroyed) {// 攻击卡破坏
					attackCard.destroyed = true;
				}
			}
			setState(stateTwo);
			break;
		case stateTwo:
			//发送玩家伤害
			if(attackResultData.lpLose1>0){
				ArrayList<CardAction> items = new ArrayList<CardAction>();
				items.add(new CardAction(0,null, 33,0,attackResultData.lpLose1));
				// 玩家失去HP数值
				battleRoom.fireForPlayer(0, items, false, null);
				// 传递产生的战斗伤害
				battleRoom.sendEngine.loseLp(attackResultData.damageCard, 0,
						attackResultData.lpLose1, true, false);
				// 失去HP后
				items = new ArrayList<CardAction>();
				items.add(new CardAction(0,null, 63,0,attackResultData.lpLose1));
				battleRoom.fireForPlayer(0, items, false, null);
			}
			if(attackResultData.lpLose2>0){
				ArrayList<CardAction> items = new ArrayList<CardAction>();
				items.add(new CardAction(1,null, 33,0,attackResultData.lpLose2));
				// 玩家失去HP
				battleRoom.fireForPlayer(1, items, false, null);
				// 传递产生的战斗伤害
				battleRoom.sendEngine.loseLp(attackResultData.damageCard, 1,
						attackResultData.lpLose2, true, false);
				// 失去HP后
				items = new ArrayList<CardAction>();
				items.add(new CardAction(1,null, 63,0,attackResultData.lpLose2));
				battleRoom.fireForPlayer(1, items, false, null);
			}
			// A nonzero status 123 amount on the attacking player costs that player that much LP
			// after battle damage.
			Player atkPlayer = battleRoom.game.getPlayer(this.attackResultData.player);
			if (atkPlayer.hasStatus(123)) {
				PlusValue pv = atkPlayer.getPlusValue(123);
				if (pv != null&&pv.amount!=0) {
					battleRoom.sendEngine.loseLp(
							null,
							atkPlayer.getId(), pv.amount, true, true);
				}
			}
			// Jumps to stateSix, not stateThree, so the flip is handled before any card is
			// destroyed.
			setState(stateSix);
			break;
		case stateThree:
			// 移除防守卡
			if (defCard != null&&defenderHasRevival) {
				int zone = this.defCard.getZone();
				SendCardDestroyed destroyedMsg = new SendCardDestroyed(defCard.getOwner(),defCard.getId());
				battleRoom.sender.send(destroyedMsg);
				if (zone == 3||zone==4) {
					// 卡牌移除
					battleRoom.sendEngine.removeCard(true, this.defCard,
								31, this.defCard);
				} 
			} else {
				// A plus value 43 template takes the attacker's losses in place of the attacker.
				Card2 attackLoseCard = this.attackCard;
				if(this.attackCard!=null){
					PlusValue plusV = this.attackCard.getPlusValue(43);
					if(plusV!=null&&plusV.template!=null){
						attackLoseCard = plusV.template;
					}
				}
				// Event 17 on the defender (action 10) and event 18 on the losing card (action 37)
				// fire; their results are only logged.
				if (this.defCard != null&&attackResultData.atkDestroyed) {
					//攻击卡被破坏
					ArrayList<CardAction> items = new ArrayList<CardAction>();
					items.add(new CardAction(attackLoseCard, 10,0));
					boolean destroyResult = battleRoom.fireCardEvent(defCard, items, 17);
					Logger.debug(logTag, "防御卡破坏怪兽  "+this.defCard.name+" iscan="+destroyResult);
					
					items = new ArrayList<CardAction>();
					items.add(new CardAction(defCard, 37,0));
					destroyResult = battleRoom.fireCardEvent(attackLoseCard, items, 18);
					Logger.debug(logTag, "攻击卡被破坏  "+this.attackCard.name+" iscan="+destroyResult);
				}
				// If the attacker survived and has no plus value 36, status 60 makes it destroy
				// itself and be removed from zone 3 or 4. Otherwise plus value 88 destroys it with
				// reason 14, credited to the template. A destroyed attacker, or one with plus
				// value 36, is destroyed with reason 12, credited to the defender.
				if(!attackResultData.atkDestroyed&&(attackLoseCard==null||attackLoseCard.getPlusValue(36)==null)){
					if(this.attackCard!=null&&this.attackCard.hasStatus(60)){
						byte owner = this.attackCard.getOwner();
						int zone = this.attackCard.getZone();
						SendCardHurt cardHurt = new SendCardHurt(owner,
								new short[] { (short) this.attackCard.getId() },
								false,false);//攻击卡自我破坏
						battleRoom.sender.send(cardHurt);
						if (zone == 3||zone==4) {
							// 卡牌移除
							battleRoom.sendEngine.removeCard(true, this.attackCard,
									31, this.attackCard);
						}
					}else{
						if(this.attackCard!=null){
							PlusValue pv = this.attackCard.getPlusValue(88);
							if(pv!=null){
								battleRoom.sendEngine.destroyCard(attackLoseCard,
										14,pv.template);
							}
						}
					}
				}else{
					battleRoom.sendEngine.destroyCard(attackLoseCard,
							12,this.defCard);
				}
				// attackCard must be non-null here, even though earlier branches check it.
				this.attackCard.removePlusValue(60);
				this.attackCard.removePlusValue(88);
			}
			setState(stateFive);
			break;
		case stateFour:
			// 移除卡牌
			if (this.attackCard != null&&defenderHasRevival) {
				int zone = this.attackCard.getZone();
				SendCardDestroyed destroyedMsg = new SendCardDestroyed(attackCard.getOwner(),attackCard.getId());
				battleRoom.sender.send(destroyedMsg);
	            if (zone == 3||zone==4) {
	                // 卡牌移除
	            	battleRoom.sendEngine.removeCard(true, this.attackCard,
	            			31, this.attackCard);
	            		} 
			} else {
				// A defender with status 60 destroys itself, which bypasses the destroyed-result
				// handling below.
				if(this.defCard!=null&&this.defCard.hasStatus(60)){
					byte owner = this.defCard.getOwner();
					int zone = this.defCard.getZone();
					SendCardHurt cardHurt = new SendCardHurt(owner,
							new short[] { (short) this.defCard.getId() },
							false,false);//防守卡自我破坏
					battleRoom.sender.send(cardHurt);
					if (zone == 3||zone==4) {
						// 卡牌移除
						battleRoom.sendEngine.removeCard(true, this.defCard,
								31, this.defCard);
					}
					this.defCard.removePlusValue(60);
				}else{
					Card2 defLoseCard = this.defCard;
					if(this.defCard!=null){
						PlusValue plusV = this.defCard.getPlusValue(43);
						if(plusV!=null&&plusV.template!=null){
							defLoseCard = plusV.template;
						}
					}
					if (attackResultData.defDestroyed) {// 防守卡被破坏
						ArrayList<CardAction> items = new ArrayList<CardAction>();
						items.add(new CardAction(defLoseCard, 10,0));
						boolean destroyResult = battleRoom.fireCardEvent(attackCard, items, 19);
						Logger.debug(logTag, "攻击卡破坏怪兽  "+this.attackCard.name+" iscan="+destroyResult);
						// The second event fires only if the losing card is still in zone 3.
						if(defLoseCard.getZone()==3){
							//防御卡被破坏
							items = new ArrayList<CardAction>();
							items.add(new CardAction(attackCard, 37,0));
							destroyResult = battleRoom.fireCardEvent(defLoseCard, items, 20);
							Logger.debug(logTag, "防御卡被破坏  "+this.defCard.name+" iscan="+destroyResult);
						}
					}
					// Plus value 36 forces destruction even when the result did not destroy the
					// defender.
					if (attackResultData.defDestroyed||(defLoseCard!=null&&defLoseCard.getPlusValue(36)!=null)) {
						battleRoom.sendEngine.destroyCard(defLoseCard,
								12,
								this.attackCard);
					}
				}
			}
			setState(stateThree);
			break;
		case stateFive:
			if (defCard != null) {
				this.defCard.destroyed = false;
			}
			// A surviving defender with status 47 is moved to position 1 and keeps its face.
			if (this.defCard!=null&&!attackResultData.defDestroyed && defCard.hasStatus(47)) {
                if(defCard.getPosition()!=1){
                    battleRoom.sendEngine.changeShow(defCard.getOwner(),
                            defCard.getId(),
                            1,
                            defCard.getFace());
                }
			}
			if(!attackResultData.atkDestroyed){
				ArrayList<CardAction> items = new ArrayList<CardAction>();
				items.add(new CardAction(defCard, 41,0));
				battleRoom.fireCardEvent(attackCard, items, 21);
			}
			// A direct attack that dealt damage opens timing 11 for the attacker's owner.
			if (this.defCard == null&&(attackResultData.lpLose1>0||attackResultData.lpLose2>0)) {// 玩家直接攻击血量流失
				// 直接攻击后激活
				ArrayList<CardAction> aList = new ArrayList<CardAction>();
				aList.add(new CardAction(attackCard, 0,42));
				battleRoom.fireTiming(11, this.attackCard.getOwner(), aList, true, false);
			}
			setState(stateEight);
			break;
		case stateSix:
			// 反转防守怪兽
			if (attackResultData.flipMode != 0) {
                if(this.defCard != null){
                    Player dPlayer = battleRoom.game.getPlayer(this.defCard.getOwner());
                    // 阻止反转检测
                    if (!dPlayer.hasStatus(139)) {
                        ArrayList<CardAction> aList = new ArrayList<CardAction>();
                        aList.add(new CardAction(this.defCard, 3,0));
                        int conditionIndex = battleRoom.conditionEngine.findConditionIndex(battleRoom.game, this.defCard, aList);
                        if (conditionIndex > 0) {
                            Liucheng_liansuo lianSuoProcess = new Liucheng_liansuo(battleRoom);
                            battleRoom.addState(lianSuoProcess);
                            lianSuoProcess.putFanzhuanInLiansuo(this.defCard, conditionIndex,
                                    3,
                                    2);
                        }
                        ArrayList<CardAction> flipActions = new ArrayList<CardAction>();
                        flipActions.add(new CardAction(defCard, 62,0));
                        battleRoom.fireCardEvent(defCard, flipActions, 3);
                    }
                }
			}

			setState(stateSeven);
			break;
		// Only forwards to stateFour.
		case stateSeven:
			setState(stateFour);
			break;
		case stateEight:
			battleRoom.sendEngine.finishAttack(true, this.attackCard);
			// Always reports moveToNext as true and otherMonsterExist as false.
			SendAttackEnd attackEndMsg = new SendAttackEnd(
					atkPlayerId,
					attackCard.getId(),
					defCard == null ? 0 : defCard.getId(),
							true,false,!battleRoom.isLocalGame()
							);
			battleRoom.sender.send(attackEndMsg);
			setState(0);
			break;
		default:
			break;
		}
	}

	public void startWithResult(AttackResult attackData) {
		this.attackResultData = attackData;
		this.attackCard = battleRoom.game.getCard(this.attackResultData.attackerId);
		this.atkPlayerId = this.attackResultData.player;
		this.defCard = battleRoom.game.getCard(this.attackResultData.defenderId);
		this.defPlayerId = 1 - atkPlayerId;
		
		// attackCard is dereferenced here before any null check, so attackerId must resolve to a
		// card.
		if(!attackCard.getOwnerPlayer().hasStatusValue(131,1)){
			if(attackCard!=null&&defCard!=null&&attackCard.getPlusValue(40)!=null){
				defenderHasRevival = true;
			}
			if(defCard!=null&&defCard.getPlusValue(40)!=null){
				defenderHasRevival = true;
			}
		}
		Logger.debug(logTag, "^^^^^^^sendAttackResult atkPlayer"+
				this.atkPlayerId+"  atkCard="+attackCard.name+" defCard="+(defCard == null? "null" : defCard.name));
		
		setState(stateOne);
	}

	@Override
	public void handleMessage(IMessage pMessage) {

	}
}
