/*
 * Runs one attack on the server, from the attack message (flag 2009) through declaration, response
 * windows, target checks and the damage step. handleMessage stores the card sequences and options,
 * then setState(stateOne) starts the chain. Each step in intoNextState does its work and calls
 * setState with the next id, which records currentState and posts that id. Any change of target
 * sends the flow back to stateFive to re-check the attack. The attacker, defender,
 * previousDefendCard and battleRoom.damageStepActive carry state across steps. The attack ends
 * either by handing the attacker to serverLogic.addAttack or by sendAttackEnd.
 */
package com.net.server;

import com.effect.CardEffect;
import com.util.Logger;
import com.game.Card2;
import com.game.PlusValue;
import com.game.Player;
import com.net.action.CardAction;
import com.net.message.AttackMessage;
import com.net.message.AttackMsg;
import com.net.message.SendAttackEnd;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public class Liucheng_attack extends ActionState {
	public String TAG = "Liucheng_attack";
	/**
	 * Card sequences from the attack message, resolved to cards with game.getCard in stateOne.
	 */
	int attackCardSequence;
	int defendCardSequence;
	int[] extraCardSequences;
	/**
	 * Copied onto the attacker in stateTwelve just before the attack is handed to serverLogic.
	 */
	boolean useResAttackValue = false;
	int playerId;
	Card2 attackCard;//发起攻击的卡牌
	Card2 defendCard;//防守卡牌 可能为空
	/**
	 * When false, stateOne skips the extra-card destruction and the status 52 and 126 costs, and
	 * the attacker is marked noFightBack.
	 */
	boolean needFightBack = true;
	final int stateOne = 1;//开始
	final int stateTwo = 2;//发送攻击宣言message
	final int stateThree = 3;//攻击宣言后的处理
	final int stateFour = 4;//攻击宣言等待时
	final int stateFive = 5;//宣言结束后的处理 检测攻击结束
	final int stateSix = 6;//通知对方攻击宣言
	final int stateSeven = 7;//怪兽是否存在由后面的流程控制 这里不主动移除防守卡
	final int stateEight = 8;//检测防守卡是否变化
	final int stateNine = 9;//进入伤害步骤
	final int stateTen = 10;
	final int stateEleven = 11;//伤害步骤开始前 效果发动
	final int stateTwelve = 12;
	final int stateThirteen = 13;
	final int stateFourteen = 14;
	/**
	 * Snapshot taken in stateThree; stateFour compares the opponent's current count against it.
	 */
	int otherPlayerMonsterNum = 0;//当前另一方的怪兽数目
	/**
	 * Written only by isDefenderChanged, so stateSeven sees the target recorded by the most recent
	 * check.
	 */
	Card2 previousDefendCard = null;//上一次检测时的防守卡牌
	AttackState battleRoom;

	public Liucheng_attack(AttackState battleRoom) {
		processType = 1;
		this.battleRoom = battleRoom;
	}

	/**
	 * True when the attacking player has status 142; stateFive uses it to turn an attack on a
	 * monster into a direct attack.
	 */
	private boolean canAttack() {
		Player player = battleRoom.game.getPlayer(playerId);
		return player.hasStatus(142);
	}

	/**
	 * 转向下一个攻击
	 */
	private boolean moveToNextAttacker() {
		// Hands the current target to attackCard.nextAttacker, clears the old card's link and
		// target, and resets its attack state. The new attacker gets the same start marker effect
		// (conditionId -1, kind 0) that stateThree adds, and effectCount is kept equal to
		// effects.size(). Returns false and changes nothing when there is no next attacker;
		// callers then go back to stateFive.
		boolean result = false;
		if (attackCard.nextAttacker != null) {
			Card2 oldOne = attackCard;
			attackCard = attackCard.nextAttacker;
			attackCard.setAttackTarget(oldOne.attackTarget);
			oldOne.nextAttacker = null;
			oldOne.attackTarget = null;
			oldOne.resetAttackState();
			CardEffect newCardEffect = new CardEffect();
			newCardEffect.conditionId = -1;// 开始
			newCardEffect.kind = 0;// 无
			newCardEffect.attackParam = playerId;
			attackCard.effects.add(newCardEffect);
			attackCard.effectCount = attackCard.effects.size();
			result = true;
		}

		return result;
	}

	/**
	 * An id with no case, such as 0, only sets currentState and posts nothing; that is how the
	 * process ends.
	 */
	private void setState(int state) {
		currentState = state;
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
		case stateNine:
			postState(stateNine);
			break;
		case stateTen:
			postState(stateTen);
			break;
		case stateEleven:
			postState(stateEleven);
			break;
		case stateTwelve:
			postState(stateTwelve);
			break;
		case stateThirteen:
			postState(stateThirteen);
			break;
		case stateFourteen:
			postState(stateFourteen);
			break;
		}
	}
	
	/**
	 * 检测防守方是否变化
	 */
	private boolean isDefenderChanged(){
		// Moves defendCard into previousDefendCard, then reloads defendCard from
		// attackCard.attackTarget. Example: X then null gives true and clears controlChecked; X
		// then X gives false; X then Y gives true; null then null gives false.
		boolean result = true;
		previousDefendCard = defendCard;
		defendCard = attackCard.attackTarget;
		if(previousDefendCard!=null&&defendCard==null){
			attackCard.controlChecked = false;		
		}else{
			if(previousDefendCard==defendCard){
				result = false;
			}
		}
		return result;
	}

	@Override
	public void intoNextState(int id) {
		Logger.debug("attack", "Liucheng_attack " + processId + "  intoNextState id=" + id);

		switch (id) {
		case stateOne:
			// 收到攻击信息后 发起攻击宣言
			attackCard = battleRoom.game.getCard(attackCardSequence);
			defendCard = battleRoom.game.getCard(defendCardSequence);
			attackCard.noFightBack = !needFightBack;
			if (needFightBack) {
				// Each extra card that resolves is destroyed with reason 31, credited to the
				// attacker; sequences that resolve to null are skipped.
				if(extraCardSequences!=null){
					for (int i = 0; i < extraCardSequences.length; i++) {
						Card2 extraCard = battleRoom.game.getCard(extraCardSequences[i]);
						if (extraCard != null) {
							battleRoom.sendEngine.destroyCard(extraCard, 31, attackCard);
						}
					}
				}
				// A nonzero status 52 amount on the attacker costs its owner that much LP.
				if (attackCard.hasStatus(52)) {
					PlusValue pv1 = attackCard.getPlusValue(52);
					if (pv1 != null&&pv1.amount!=0) {
						battleRoom.sendEngine.loseLp(attackCard, attackCard.getOwner(),
								pv1.amount, false, true);
					}
				}
				Player player = battleRoom.game.getPlayer(attackCard.getOwner());
				// A nonzero status 126 amount on the attacker's owner destroys that owner's leader
				// card with reason 13.
				if (player.hasStatus(126)) {
					PlusValue pv = player.getPlusValue(126);
					if (pv != null&&pv.amount!=0) {
						Card2 leader = player.getLeaderCard();
						battleRoom.sendEngine.destroyCard(leader, 13,
								attackCard,false,true);
					}
				}
			}
			setState(stateTwo);
			break;
		case stateTwo:
			// 发送攻击宣言信息
            ArrayList<CardAction> items = new ArrayList<CardAction>();
            items.add(new CardAction(attackCard, 28,0));
            // Action 51 declares an attack on a monster; a direct attack sends action 54 with a
            // null card instead.
            if(defendCard!=null){
                items.add(new CardAction(defendCard, 51,0));
            }else{
                items.add(new CardAction(defendCard, 54,0));
            }
			battleRoom.fireCardEvent(attackCard, items, 12);
			setState(stateThree);
			break;
		case stateThree:
			// 记录对方场上怪兽数量
			otherPlayerMonsterNum = battleRoom.game.countMonsters(1 - playerId);
			Logger.debug("attack",
					"Liucheng_attack ATTACKSTATE_DECLARATION   otherPlayerMonsterNum="
							+ otherPlayerMonsterNum);
			// 设置防守卡牌
			attackCard.setAttackTarget(defendCard);
			if(defendCard!=null){
				attackCard.lastTarget = defendCard;
			}
			attackCard.declaredShowState = attackCard.getPosition();//进入攻击宣言状态 保存攻击卡当前表示
			// 添加恢复效果
			CardEffect newCardEffect = new CardEffect();
			newCardEffect.conditionId = -1;// 开始
			newCardEffect.kind = 0;// 无
			newCardEffect.attackParam = playerId;
			attackCard.effects.add(newCardEffect);
			attackCard.effectCount = attackCard.effects.size();
			// 向客户端发送攻击信息
			AttackMsg msg = new AttackMsg(playerId, attackCardSequence,
					defendCardSequence, true);
			battleRoom.sender.send(msg);
            // 目标指向发动
            ArrayList<CardAction> aList = new ArrayList<CardAction>();
            aList.add(new CardAction(null, 0,0));
            aList.add(new CardAction(attackCard, 0,28));
            // Timing 2 gives the opponent a response window before stateFour checks what changed.
            battleRoom.fireTiming(2, 1 - playerId, aList, true, false);
			setState(stateFour);
			break;
		case stateFour:
			// 宣言等待 检测对方怪兽是否变化 如果变化则结束,没变化则继续向下进行
			int nowOtherMonsterNum = battleRoom.game
					.countMonsters(1 - playerId);
			Logger.debug(
					"attack",
					"Liucheng_attack ATTACKSTATE_DECLARATION_wait   nowOtherMonsterNum="
							+ nowOtherMonsterNum);
			// If the target itself changed, stateFive re-checks. Otherwise a change in the
			// opponent's monster count ends the attack. Example: 3 monsters at declaration and 2
			// now: an attacker still in zone 3 with attackAllowed ends with (false, true), and any
			// other case ends with (true, false).
			if(isDefenderChanged()){
				setState(stateFive);
			}else{
				if(nowOtherMonsterNum==otherPlayerMonsterNum){
					setState(stateFive);
				}else{
					if(attackCard.getZone()==3&&attackCard.attackAllowed){
						// 结束攻击，不能成为攻击目标
						sendAttackEnd(false,true);
					}else{
						// 结束攻击
						sendAttackEnd(true,false);
					}
				}
			}
			break;
		// 宣言结束
		case stateFive:
			if(attackCard.hasStatus(27)){//直接结束攻击
				sendAttackEnd(true,false);
			}else{
				// Switches to a direct attack and re-enters stateFive. On that pass defendCard is
				// null, so this branch is not taken again.
				if(defendCard!=null&&attackCard!=null&&canAttack()){
					attackCard.setAttackTarget(null);
					attackCard.lastTarget = null;
					defendCard = null;
					//向客户端发送 攻击显示
					AttackMsg directMsg = new AttackMsg(playerId, attackCardSequence,
							0, true);
					battleRoom.sender.send(directMsg);
					setState(stateFive);
				}else{
					if(moveToNextAttacker()){//如果发现有后续的攻击
						setState(stateFive);
					}else{
						if(attackCard.getZone()!=3){
							sendAttackEnd(true,false);
						}else{
							// An attacker in position 2 without status 18 or 81 cannot attack.
							if(attackCard.getPosition()==2&&!attackCard.hasStatus(18)&&!attackCard.hasStatus(81)){//无法攻击
								sendAttackEnd(true,false);
							}else{
								if(attackCard.attackAllowed){
									setState(stateSix);
								}else{
									sendAttackEnd(true,false);
								}
							}
						}
					}
				}
			}
			break;
		case stateSix:
			// 通知对方攻击宣言
			if (moveToNextAttacker()) {
				setState(stateFive);
			} else {
				ArrayList<CardAction> aList2 = new ArrayList<CardAction>();
				aList2.add(new CardAction(attackCard, 28,0));
				ArrayList<Card2> ignoreCards = new ArrayList<Card2>();
				ignoreCards.add(attackCard);
				// The opponent's cards react to the declaration (action 28), with the attacker
				// excluded.
				battleRoom.fireForPlayer(1 - attackCard.getOwner(), aList2, true,
						ignoreCards);
				setState(stateSeven);
			}

			break;
		case stateSeven:
			// 怪兽是否存在由后面的流程控制 这里不主动移除防守卡
			defendCard = attackCard.attackTarget;
			// Target event 13 is skipped only when the previous and current targets share a card
			// number but have different ids. Example: previous id 5, current id 7, both card
			// number 100, so no event; the same id 5 fires it.
			if (previousDefendCard == null
					|| defendCard == null
					|| previousDefendCard.getCardNo() != defendCard
							.getCardNo()
					|| previousDefendCard.getId() == defendCard.getId()) {
                if(defendCard!=null){
                    ArrayList<CardAction> targetList = new ArrayList<>();
                    targetList.add(new CardAction(attackCard, 11,0));
                    battleRoom.fireCardEvent(defendCard, targetList, 13);
                }
			}
            // These two events fire even for a direct attack, when defendCard is null.
            ArrayList<CardAction> rv = new ArrayList<>();
            rv.add(new CardAction(defendCard, 61,0));
            battleRoom.fireCardEvent(attackCard, rv, 14);
            // 表示怪兽被攻击
            ArrayList<CardAction> showA = new ArrayList<>();
            showA.add(new CardAction(defendCard, 29,0));
            battleRoom.fireCardEvent(attackCard, showA, 14);

			ArrayList<Card2> attackers = new ArrayList<Card2>();
			attackers.add(attackCard);
			battleRoom.fireForPlayer(1 - attackCard.getOwner(), showA,
					true, attackers);
			if (attackCard.attackAllowed && defendCard != null) {
				Logger.debug("attack","Liucheng_attack defCard ="+defendCard.name+",showce="+defendCard.getFace());
				// A target at face 2 is turned to face 1 and keeps its position; controlChecked
				// records whether that flip happened here.
				if(defendCard.getFace()==2){//防守卡为暗置时反转
					ArrayList<CardAction> flipActions = new ArrayList<CardAction>();
					battleRoom.sendEngine.changeShow(defendCard.getOwner(), defendCard.getId(),
							defendCard.getPosition(), 1);
					flipActions.add(new CardAction(defendCard, 32,0));
					battleRoom.fireCardEvent(defendCard, flipActions, 15);
					
					attackCard.controlChecked = true;
				}else{
					attackCard.controlChecked = false;
				}
				
				setState(stateEight);
			} else {
				// A direct attack that is still allowed goes on to the same check as an attack on
				// a monster.
				if(attackCard.attackAllowed){
					setState(stateEight);
				}else{
					sendAttackEnd(true,false);//攻击无效
				}
			}

			break;
		case stateEight:
			// 检测防守卡是否变化
			if(isDefenderChanged()){
				setState(stateFive);
			}else{
				if(!attackCard.attackAllowed){
					sendAttackEnd(true,false);//攻击无效
				}else{
					if (moveToNextAttacker()) {
						setState(stateFive);
					} else {
						setState(stateNine);// 进入伤害步骤
					}
				}
			}
			
			break;
		case stateNine:
			// stateNine goes straight to stateEleven; ids 10 and 13 are never posted by this
			// class.
			setState(stateEleven);
			break;
		case stateEleven:
			// 结算
			if(moveToNextAttacker()){
				setState(stateFive);
			}else{
				// Stays true until stateFourteen or sendAttackEnd clears it.
				battleRoom.damageStepActive = true;
				this.defendCard = attackCard.attackTarget;
				if (attackCard.attackAllowed) {
					ArrayList<CardAction> itemsA = new ArrayList<CardAction>();
					if(defendCard!=null){
						defendCard.lastTarget = attackCard;
					}
					if(defendCard!=null){
						// Example: attack 1500 against defense 2000 adds timing 6 for the
						// attacker, and also timing 66 for the defender when it is in position 2.
						if(attackCard.getAttack(defendCard)<defendCard.getDefense(null)){
							itemsA.add(new CardAction(attackCard, 0,6));
						}
					}
					if(defendCard!=null&&defendCard.getPosition()==2&&attackCard.getAttack(defendCard)<defendCard.getDefense(null)){
						itemsA.add(new CardAction(defendCard, 0,66));
					}
					// This entry is always added, so timing 3 fires on every allowed attack that
					// reaches this point.
					itemsA.add(new CardAction(defendCard, 0,29));
					if(itemsA.size()>0){
						battleRoom.fireTiming(3, playerId, itemsA, true, false);
					}
				
					setState(stateTwelve);
				} else {
					sendAttackEnd(true,false);//攻击无效
				}
			}
			break;
		case stateTwelve:
			// 检测防守方是否变化
			if(isDefenderChanged()){
				setState(stateFive);
			}else{
				if(!attackCard.attackAllowed){
					sendAttackEnd(true,false);//攻击无效
				}else{
					//发送伤害
					attackCard.effectCount = attackCard.effects.size();
					attackCard.useResAttackValue = useResAttackValue;
					battleRoom.serverLogic.addAttack(
							attackCard,
							attackCard.getOwner(),
							attackCard.effectCount,
							true,
							true
							);
					setState(stateFourteen);//发送结算
				}
			}
			
			break;
		case stateFourteen:
			//发送结算
			battleRoom.damageStepActive = false;
			setState(0);
		default:
			break;
		}

	}
	
	
	@Override
	public void handleMessage(IMessage pMessage) {
		switch (pMessage.getFlag()) {
		case 2009:
			currentState = stateThree;
			AttackMessage attackMessage = (AttackMessage) pMessage;
			this.playerId = attackMessage.playerId;
			this.attackCardSequence = attackMessage.attackSequence;
			this.defendCardSequence = attackMessage.defendSequence;
			this.extraCardSequences = attackMessage.extraSequences;
			this.needFightBack = attackMessage.needFightBack;
			this.useResAttackValue = attackMessage.useResAttackValue; 
			Logger.info("attack","server  handle message="+pMessage.getFlag()+" playerid= "+playerId+",atk="+this.attackCardSequence+",def="+this.defendCardSequence+",isUseResAttackValule="+useResAttackValue);
			setState(stateOne);
			break;
		}
	}
	/**
	 * Restores attackAllowed and the attacker's attack state, then reports the end with defender
	 * id 0 when there is no target. The last flag is true for non-local games. Clears the
	 * damage-step flag and ends the process; attackCard must already be resolved.
	 */
	public void sendAttackEnd(boolean moveToNext,boolean otherMonsterExist){
		// 攻击结束后 恢复攻击卡状态
		attackCard.attackAllowed = true;//初始默认为可以攻击
		attackCard.resetAttackState();
		SendAttackEnd attackEndMsg = new SendAttackEnd(playerId,attackCard.getId(),defendCard == null? 0 : defendCard.getId(),moveToNext,otherMonsterExist
				,!battleRoom.isLocalGame());
		battleRoom.sender.send(attackEndMsg);
		battleRoom.damageStepActive = false;
		setState(0);
		// 攻击结束
	}
}
