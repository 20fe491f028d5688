/*
 * Server-side rules for a two-player card battle: it works out which cards or slots a card effect
 * may target, computes the outcome of one attack, and queues magic-card activations and attacks
 * into the shared room state. The static target helpers need only a Battle and the effect's
 * condition; getTargetCards either answers from the condition's targetType itself or defers to
 * resolveTargets, which consults needsTargets. The instance methods depend on the AttackState
 * given to the constructor, using its game for players, its sender for client messages and
 * addState for queueing. addCard and addAttack both funnel into enqueue, which may announce the
 * effect before adding the item to the room and starting it.
 */
package com.net.server;

import com.effect.CardEffect;
import com.effect.EffectCondition;
import com.util.Logger;
import com.game.Battle;
import com.game.Card2;
import com.game.Player;
import com.game.PlusValue;
import com.net.CardEngine_Condition;
import com.net.data.AttackResult;
import com.net.data.TargetEntry;
import com.net.message.AttackMsg;
import com.net.message.MagicEffectMsg;

import java.util.ArrayList;
import java.util.Iterator;

public class ServerLogic{
	/**
	 * Static, so one list is shared by every instance, and each constructor call replaces it with
	 * a new empty list.
	 */
	public static ArrayList pending=new ArrayList();
	
	/**
	 * Supplies game, sender and addState to calculateAttack, addMagicCard and enqueue.
	 */
	AttackState room;
	
	public ServerLogic(AttackState b){
		room=b;
		pending=new ArrayList();
	}
	
	/**
	 * Returns 0 if either value is 0 and 2 if they are equal; otherwise for values 1 to 3 the
	 * differences 1 and -2 pick out the pairs (2,1), (3,2) and (1,3). Those pairs give 1 when
	 * sketch is 0 and 3 otherwise, and every other pair gives the opposite. Example: myCard 2,
	 * hisCard 1, sketch 0 gives 1; myCard 1, hisCard 2, sketch 0 gives 3.
	 */
	public static int getRelation(int myCard, int hisCard, int sketch)
	{
		int relation;
		
		if (myCard == 0 || hisCard == 0)
		{
			relation = 0;
		}
		else if (myCard == hisCard)
		{
			relation = 2;
		}
		else if (myCard - hisCard == 1 || myCard - hisCard == -2)
		{
			if (sketch == 0)
			{
				relation = 1;
			}
			else
			{
				relation = 3;
			}
		}
		else if (sketch != 0)
		{
			relation = 1;
		}
		else
		{
			relation = 3;
		}
		return relation;
	}

	/**
	 * Scans indexes 0 to 4 for player 0 and then player 1, so the result lists player 0's slots
	 * first. An index counts as free only when both its monster slot and its magic slot are null.
	 */
	public static ArrayList getEmptySlots(Battle b)
	{
		ArrayList list = new ArrayList();
		Player pl = b.getPlayer(0);

		for (int i = 0; i < 5; i++)
		{
			if (pl.monsterSlots[i] == null && pl.magicSlots[i] == null)
			{
				Object slot = Card2.createSlot(b, pl, i, 0);
				list.add(slot);
			}
		}
		pl = b.getPlayer(1);

		for (int i = 0; i < 5; i++)
		{
			if (pl.monsterSlots[i] == null && pl.magicSlots[i] == null)
			{
				Object slot = Card2.createSlot(b, pl, i, 0);
				
				list.add(slot);
			}
		}
		return list;
	}
	
	/**
	 * The checks run in a fixed order: rule mode 8 wins over everything, then types T_TARGET and
	 * 58 go to resolveTargets, then non-positive types get an empty list, and only then does
	 * targetType choose. Many branches return the card's or player's own list object (graveyard,
	 * equipCards, ef.targets and so on) rather than a copy, so changing the result changes game
	 * state.
	 */
	public static ArrayList getTargetCards(Battle b, CardEngine_Condition ce, CardEffect ef, EffectCondition cond, Card2 magicCard)
	{
		ArrayList targetCards = new ArrayList();

		if (cond.rule.mode == 8)
		{
			targetCards = getEmptySlots(b);
			return targetCards;
		}
		
		if (cond.type == EffectCondition.T_TARGET)
		{
			targetCards = resolveTargets(ce, ef, cond, magicCard, needsTargets(cond));
			return targetCards;
		}
		
		if (cond.type == 58)
		{
			targetCards = resolveTargets(ce, ef, cond, magicCard, needsTargets(cond));
			return targetCards;
		}
		
		if (!CardEngine_Condition.isPositiveCondition(cond.type))
		{
			targetCards = new ArrayList();
			return targetCards;
		}

		if (cond.targetType == 0)
		{
			targetCards = new ArrayList();
			targetCards.add(magicCard);
		}
		else if (cond.targetType == 1)
		{
			// Returned as is, so the result may be null here.
			return ef.targets;
		}
		else if (cond.targetType == 10)
		{
			if (ef.targets == null || ef.targets.size() == 0)
			{
				targetCards = new ArrayList();
			}
			else
			{
				targetCards = ((Card2)ef.targets.get(0)).equipCards;
			}
		}
		else if (cond.targetType == 19)
		{
			targetCards = new ArrayList();
			if (ef.targets == null || ef.targets.size() == 0)
			{
				targetCards = new ArrayList();
			}
			else
			{
				// Keeps only equip cards of the first target that have magic type 5 and the same
				// owner as magicCard.
				ArrayList tributes = ((Card2)ef.targets.get(0)).equipCards;
				for (Iterator it = tributes.iterator(); it.hasNext();)
				{
					Card2 card = (Card2)it.next();
					if (card.getMagicType() == 5 
							&& card.getOwner() == magicCard.getOwner())
					{
						targetCards.add(card);
					}
				}
			}
		}
		else if (cond.targetType == 18)
		{
			if (ef.fadongCard == null)
			{
				targetCards = new ArrayList();
			}
			else
			{
				targetCards = ef.fadongCard.equipCards;
			}
		}
		else if (cond.targetType == 4)
		{
			targetCards = new ArrayList();
			if (ef.fadongCard != null)
			{
				targetCards.add(ef.fadongCard);
			}
		}
		else if (cond.targetType == 5)
		{
			targetCards = new ArrayList();
			Player pl = b.getPlayer(magicCard.getOwner());
			// Takes the top cond.rule.count cards of the owner's deck, bounded by deck size: count
			// 3 with a deck of 2 yields both cards, and count 0 yields none.
			for (int ii = 0; (ii < cond.rule.count) 
					&& (ii <= pl.deck.size() - 1); ii++)
			{
				targetCards.add(pl.deck.get(ii));
			}
		}
		else if (cond.targetType == 8)
		{
			targetCards = new ArrayList();
			// Same as the previous branch but for the other player, which relies on owners being 0
			// and 1.
			Player pl = b.getPlayer(1 - magicCard.getOwner());
			for (int ii = 0; (ii < cond.rule.count) 
					&& (ii <= pl.deck.size() - 1); ii++)
			{
				targetCards.add(pl.deck.get(ii));
			}
		}
		else if (cond.targetType == 2)
		{
			// In select mode 1, magic type 4 reuses lastTargets; other types collect the slot of
			// each TargetEntry in entry order, skipping a slot already added.
			if (magicCard.getSelectMode() == 1)
			{
				if (magicCard.getMagicType() == 4)
				{
					targetCards = magicCard.lastTargets;
				}
				else
				{
					Object slot = null;
					targetCards = new ArrayList();
					Iterator iter = magicCard.targetEntries.iterator();

					while (iter.hasNext())
					{
						TargetEntry te = (TargetEntry)iter.next();
						slot = te.slot;
						if (!targetCards.contains(slot))
						{
							targetCards.add(slot);
						}
					}
				}
			}
			else
			{
				targetCards = magicCard.lastTargets;
			}
		}
		else if (cond.targetType == 6)
		{
			targetCards = magicCard.attachedCards;
		}
		else if (cond.targetType == 15)
		{
			targetCards = ef.selectedTargets;
		}
		else if (cond.targetType == 9)
		{
			Player pl = b.getPlayer(magicCard.getOwner());
			targetCards = pl.graveyard;
		}
		else if (cond.targetType == 13)
		{
			Player pl = b.getPlayer(magicCard.getOwner());
			targetCards = pl.removedCards;
		}
		else if (cond.targetType == 12)
		{
			Player pl = b.getPlayer(magicCard.getOwner());
			targetCards = pl.extraDeck;
		}
		else if (cond.targetType == 17)
		{
			targetCards = b.getFieldCards();
		}
		else if (cond.targetType == 7)
		{
			// For each effect target, adds every deck card with the same card number, from player
			// 0's deck and then player 1's; a deck card matching two targets is added twice.
			ArrayList effectTargets = ef.targets;
			targetCards = new ArrayList();
			for (Iterator iterator = effectTargets.iterator(); iterator.hasNext();)
			{
				Card2 tc = (Card2)iterator.next();
				for (Iterator iter2 = b.getPlayer(0).deck.iterator(); iter2.hasNext();)
				{
					Card2 c = (Card2)iter2.next();

					if (c.getCardNo() == tc.getCardNo())
					{
						targetCards.add(c);
					}
				}
				Iterator iter2 = b.getPlayer(1).deck.iterator();
				while (iter2.hasNext())
				{
					Card2 c = (Card2)iter2.next();
					if (c.getCardNo() == tc.getCardNo()) 
					{
						targetCards.add(c);
					}
				}
			}
		}
		else if (cond.targetType == 14)
		{
			// Collects copies of the activating card (same card number) from its owner's hand and
			// then the owner's deck.
			Card2 tc = ef.fadongCard;
			targetCards = new ArrayList();
			Player player = b.getPlayer(tc.getOwner());
			for (Iterator iter2 = player.getHandCards().iterator(); iter2.hasNext();)
			{
				Card2 c = (Card2)iter2.next();
				if (c.getCardNo() == tc.getCardNo())
				{
					targetCards.add(c);
				}
			}
			for (Iterator iter2 = player.deck.iterator(); iter2.hasNext();)
			{
				Card2 c = (Card2)iter2.next();
				if (c.getCardNo() == tc.getCardNo())
				{
					targetCards.add(c);
				}
			}
		}
		else if (cond.targetType == 11)
		{
			targetCards = b.getSelectableCards(b.getPlayer(1 - magicCard.getOwner()));
		}
		else if (cond.targetType == 16)
		{
			targetCards = new ArrayList();
			Card2 tributeCard = null;
			// With no attached card the result is empty; otherwise the first attached card's main
			// effect and condition produce the candidates.
			if (magicCard.attachedCards.size() > 0)
			{
				tributeCard = (Card2)magicCard.attachedCards.get(0);
			}
			else
			{
				return targetCards;
			}
			Logger.d("cclient", "client getDialogtarget EquipCard=" + tributeCard.name);
			CardEffect tributeEffect = tributeCard.getMainEffect();
			EffectCondition tributeCondition = tributeEffect.getMainCondition();
			if (cond != null)
			{
				ArrayList list = CardEngine_Condition.getEffectCardList(tributeCard, b, tributeCondition, tributeEffect);
				if (list != null)
				{
					for (Iterator it = list.iterator(); it.hasNext();)
					{
						Card2 c = (Card2)it.next();
						// Keeps only zone-1 cards that the attached card has not already chosen,
						// either in its lastTargets or in its effect's targets.
						if (c.getZone() != 1)
						{
							continue;
						}
						if (tributeCard.lastTargets.contains(c))
						{
							continue;
						}
						if (tributeEffect.targets.contains(c))
						{
							continue;
						}
						targetCards.add(c);
					}
				}
			}
		}
		else if (cond.targetType == 20)
		{
			targetCards = ef.materials;
		}
		else
		{ // 魔法發動效果直接選擇目標
			targetCards = resolveTargets(ce, ef, cond, magicCard, needsTargets(cond));
		}
		return targetCards;
	}

	/*
	 * 效果發動目標對話處理
	 */
	public static ArrayList resolveTargets(CardEngine_Condition ce, CardEffect ef, EffectCondition cond, Card2 magicCard, boolean needsTargets)
	{
		// When the condition is not targeted, the card's existing realTargetlist is returned
		// untouched. Otherwise a fresh list from getEffectTargets is stored on magicCard, and
		// T_TARGET exclusions and protection filtering are applied to it in place. The result is
		// that same stored list, so the next call replaces it.
		if(cond.isTargeted())
		{
			// Clearing first empties the previous list object, so a caller still holding the list
			// from an earlier call sees it emptied.
			magicCard.realTargetlist.clear();
			magicCard.realTargetlist = CardEngine_Condition.getEffectTargets(magicCard, ce.battle, ef, cond, needsTargets);
			if (cond.type == EffectCondition.T_TARGET && cond.excludeMode != 0)
			{
				if (cond.excludeMode == 1)
				{ // 目标集合中除去发动卡本身
					Logger.d("cclient", "judgeFaDongEvn  特殊目标排除=发动卡排除");
					if (ef.fadongCard != null)
					{
						Logger.d("cclient", "judgeFaDongEvn  特殊目标排除=发动卡排除" + ef.fadongCard.name);
						magicCard.realTargetlist.remove(ef.fadongCard);
					}
				}
				else if (cond.excludeMode == 2)
				{ // 目标集合中除去发动卡的备用
					if (ef.fadongCard != null && ef.fadongCard.backupCard!=null)
					{
						Logger.d("cclient", "getSpicTargetList  特殊目标排除=备用发动卡排除" + ef.fadongCard.backupCard.name);
						magicCard.realTargetlist.remove(ef.fadongCard.backupCard);
					}
				}
				else if (cond.excludeMode == 4)
				{
					//更新效果次数
					cond.rule.count = ef.targets.size();
					cond.rule.maxCount = cond.rule.count;
					// Mode 4 removes nothing; it rewrites the shared condition's count and
					// maxCount to the number of effect targets, capped by the candidates found.
					// For example, 3 effect targets but 2 candidates gives count 2 and maxCount 2.
					if(cond.rule.count> magicCard.realTargetlist.size())
					{
						cond.rule.count=magicCard.realTargetlist.size();
						cond.rule.maxCount=cond.rule.count;
					}
				}
				else if (cond.excludeMode == 5)
				{
					if(ef.fadongCard!=null && ef.fadongCard.backupCard!=null)
					{//设置对象只能是拥有原来魔法卡效果的怪兽
						// Walks backwards so remove(ii) never shifts an element not yet visited.
						// It drops candidates that fail the activating card's effect condition at
						// ef.effectIndex, and also the backup card, matched by id.
						for(int ii=magicCard.realTargetlist.size()-1;ii>=0;ii--)
						{
							Card2 realtarget=(Card2)magicCard.realTargetlist.get(ii);
							CardEffect fadongEffect=ef.fadongCard.getEffect(ef.effectIndex);
							if(!CardEngine_Condition.checkCardCondition(fadongEffect, fadongEffect.getMainCondition(), realtarget))
							{//不符合条件
								magicCard.realTargetlist.remove(ii);
								continue;
							}
							if(realtarget.getId()==ef.fadongCard.backupCard.getId())
							{
								magicCard.realTargetlist.remove(ii);
							}
						}
					}
				}
			}
			
			if((cond.type== EffectCondition.T_TARGET &&cond.protectCheck==1)
					||cond.type==31)
			{//增加 不能指定外友怪兽为对象的变化
				// Also backwards: a protected card is dropped unless its owner ignores protection,
				// and an untargetable card is always dropped.
				for(int ii=magicCard.realTargetlist.size()-1;ii>=0;ii--)
				{
					Card2 realtarget=(Card2)magicCard.realTargetlist.get(ii);
					Player pl=ce.battle.getPlayer(realtarget.getOwner());
					if(realtarget.isProtected() && !pl.ignoresProtection())
					{
						magicCard.realTargetlist.remove(ii);
						continue;
					}
					if(realtarget.isUntargetable())
					{
						magicCard.realTargetlist.remove(ii);
						continue;
					}
				}
			}
		}
		Logger.d("cclient", "---getDialogTarget  getDialogTarget targetlist=" + magicCard.realTargetlist.size());
		return magicCard.realTargetlist;
	}

	/**
	 * True only for rule modes 1, 2, 3, 5 and 21; a null rule gives false.
	 */
	public static boolean needsTargets(EffectCondition cond)
	{
		return (cond.rule != null)
		&& ((cond.rule.mode == 1)
				|| (cond.rule.mode == 2)
				|| (cond.rule.mode == 3)
				|| (cond.rule.mode == 5)
				|| (cond.rule.mode == 21));
	}

	/**
	 * Builds an AttackResult with LP losses and destruction flags, but it also has side effects.
	 * It may send a redirect message, consume statuses 5 and 113, add plus value 88 to the
	 * attacker, and reset the restrained flags. The steps are: total attack, outcome by the
	 * defender's position, damage cancellation, owner and card overrides, then sharing of
	 * reflected damage.
	 */
	public AttackResult calculateAttack(int player,Card2 attacker,Card2 defender)
	{
		AttackResult result=new AttackResult();
		result.player=player;
		result.attackerId=attacker.getId();

		if(attacker.directAttack)
			result.hitType=2;
		else
			result.hitType=0;

		float atkfactor = 1.0f;
		Player pl = room.game.getPlayer(player);
		// Status 130 on the attacking player halves the base attack, with truncation: 1801 becomes
		// 900.
		if (pl.hasStatus(130))
		{
			atkfactor = 0.5f;
		}
		
		if(defender!=null)
		{
			// Interception applies only when a defender exists, so a direct attack on the player
			// is never redirected; clients are told of the new defender.
			Card2 interceptor=room.game.getPlayer(1-player).getInterceptCard();
			
			if (interceptor != null)
			{
				defender=interceptor;
				AttackMsg redirectMsg=new AttackMsg(player,
                        attacker.getId(),(interceptor==null)?0:interceptor.getId(),false);
                room.sender.send(redirectMsg);
			}
		}
		
		int attack=0;
		if(attacker.hasStatus(61) && defender!=null)
		{	
			// Status 61 adds half the defender's attack with integer division: a defender with
			// 1500 adds 750.
			attack+=defender.getAttack(attacker)/2;
		}
		
		if(defender!=null && attacker.directAttack)
		{
			//如果此时是穿盾攻直接攻击
			ArrayList directBonuses=  attacker.getPlusValues(76);
			// Bonuses of kind 76 count only when a direct-attack card still faces a defender.
			if (directBonuses != null)
			{
				for(Iterator it=directBonuses.iterator();it.hasNext();)
				{
					attack+=((PlusValue)it.next()).amount;
				}
			}
		}
		attack += (int)(attacker.getAttack(defender) * atkfactor);
		
		// Status 5 is consumed and zeroes the attack, although fixed damage below still overrides
		// it.
		if (attacker.hasStatus(5))
		{
			attacker.removePlusValue(5);
			attack = 0;
		}
		// In position 2, plus value 81 with amount 2 halves the attack: 1500 becomes 750.
		if (attacker.getPosition() == 2)
		{
			PlusValue pv = attacker.getPlusValue(81);
			if (pv != null && pv.amount == 2)
			{
				attack = attack / 2;
			}
		}
		if (attacker.useFixedDamage)
		{
			attack = attacker.getFixedDamage();
		}
		// With no defender, the whole attack goes to the opponent's LP loss.
		if(defender==null)
		{
			result.defenderId=0;
			result.addLpLose(1 - player, attack);
			result.damageCard = attacker;
		}
		else
		{
			result.defenderId=defender.getId();

			if (defender.getPosition() == 1)
			{
				// Equal attacks destroy both sides unless their statuses prevent it, and no LP is
				// lost: 1500 against 1500.
				if (defender.getAttack(attacker) == attack)
				{
					if (!defender.hasStatus(67) 
							&& !defender.hasStatus(73))
					{
						result.defDestroyed = true;
					}
					if (!attacker.hasStatus(67) 
							&& !attacker.hasStatus(49) 
							&& !attacker.hasStatus(73))
					{
						result.atkDestroyed = true;
					}
				}
				else if (defender.getAttack(attacker) > attack) // defender's attack >
				// attack
				{
					// A stronger defender makes the attacker's owner lose the difference: 2000
					// against 1500 costs 500, unless the attacker has status 49.
					if (!attacker.hasStatus(49) 
							&& !attacker.hasStatus(73))
					{
						result.atkDestroyed = true;
					}
					if (!attacker.hasStatus(49))
					{
						result.addLpLose(attacker.getOwner(), 
								defender.getAttack(attacker) - attack);
						result.damageCard = defender;
					}
				}
				else
				{
					// A stronger attacker makes the defender's owner lose the difference: 1800
					// against 1500 costs 300.
					if (!defender.hasStatus(73))
					{
						result.defDestroyed = true;
					}
					result.addLpLose(defender.getOwner(), 
							attack - defender.getAttack(attacker));
					result.damageCard = attacker;
				}
			}
			else
			{
				// Against defense, the defender's owner takes damage only when the attacker is
				// piercing, and an exact tie changes nothing.
				if (attack > defender.getDefense(attacker))
				{
					if (!defender.hasStatus(73))
					{
						result.defDestroyed = true;
					}
					if (attacker.isPiercing())
					{
						result.addLpLose(defender.getOwner(), 
								attack - defender.getDefense(attacker));
						result.damageCard = attacker;
					}
				}
				else if (attack == defender.getDefense(attacker))
				{
					// 平手
				}
				else
				{
					if (!attacker.hasStatus(49))
					{
						// Plus value 86 on the defender multiplies the rebound and marks the
						// attacker with 88. Defense 2000, attack 1200 and amount 2 cost the
						// attacker's owner 1600.
						PlusValue rebound = defender.getPlusValue(86);
						int factor = 1;

						if (rebound != null)
						{
							PlusValue pv = new PlusValue(88, 0, 1);
							pv.template = rebound.template;
							attacker.addPlusValue(pv);
							if (rebound.amount > 1)
							{
								factor = rebound.amount;
							}
						}
						result.addLpLose(attacker.getOwner(), factor * (defender.getDefense(attacker) - attack));
						result.damageCard = defender;
					}
				}
			}
			
			// Both flags are reset first; the attacker's attribute is checked first, so when both
			// match, only the defender is restrained.
			defender.setRestrained(false);
	        attacker.setRestrained(false);
			if((attacker.getAttribute()==defender.getWeakness()))
	        {
				defender.setRestrained(true);
	        }
			else if((defender.getAttribute()==attacker.getWeakness()))
	        {
				attacker.setRestrained(true);
	        }

		}
		
		// lpLose1 belongs to player 0 and lpLose2 to player 1. Status 113 cancels any loss and is
		// consumed, while 127 cancels the loss only when the other player is the attacker.
		if (result.lpLose1 > 0)
		{
			pl = room.game.getPlayer(0);

			if (pl.hasStatus(113))
			{
				pl.removePlusValue(113);
				result.lpLose1 = 0;
			}
			if (player == 1 && pl.hasStatus(127))
			{
				result.lpLose1 = 0;
			}
		}
		if (result.lpLose2 > 0)
		{
			pl = room.game.getPlayer(1);

			if (pl.hasStatus(113))
			{
				pl.removePlusValue(113);
				result.lpLose2 = 0;
			}
			if (player == 0 && pl.hasStatus(127))
			{
				result.lpLose2 = 0;
			}
		}
		
		// Status 111 on the attacker's owner, or 66 on the attacker, keeps the attacker alive and
		// zeroes its owner's loss; the defending side is checked the same way next.
		if((pl=room.game.getPlayer(attacker.getOwner())).hasStatus(111)||
		   attacker.hasStatus(66))
		{
			result.atkDestroyed=false;
			if(pl.getId()==0)
			{
				result.lpLose1=0;
			}
			else
			{
				result.lpLose2=0;
			}
		}
		pl=room.game.getOpponent(pl);
		
		if((pl.hasStatus(111)||
		   (defender!=null&&defender.hasStatus(66)))
		    )
		{
			result.defDestroyed=false;
			if(pl.getId()==0)
			{
				result.lpLose1=0;
			}
			else
			{
				result.lpLose2=0;
			}
		}
		// A destroyed card with plus value 43 whose amount is not 1 makes both players lose the
		// larger amount: losses 0 and 500 both become 500. The attacker's case is checked first,
		// so only one of the two cases applies.
		if(result.atkDestroyed)
	    {//攻击破坏怪兽时,表示为全破坏,攻击力只取破坏大的一个
			//某些卡牌拥有破坏时反射效果，防守方也会受到伤害
			if (attacker != null)
			{
				PlusValue pv = attacker.getPlusValue(43);
	
				if (pv != null && pv.amount != 1)
				{
					result.lpLose1 = result.lpLose1 > result.lpLose2 ? result.lpLose1 : result.lpLose2;
					result.lpLose2 = result.lpLose1;
				}
			}
	    }
	    else
		if(result.defDestroyed)
		{
			//某些卡牌拥有破坏时反射效果，攻击方也会受到伤害
			if (defender != null)
			{
				PlusValue pv = defender.getPlusValue(43);
	
				if (pv != null && pv.amount != 1)
				{
					result.lpLose2 = result.lpLose1 > result.lpLose2 ? result.lpLose1 : result.lpLose2;
					result.lpLose1 = result.lpLose2;
				}
			}
		}
		Logger.d("attack", "monsterAttackMonster  1lplose="+result.lpLose1+",2lplose="+result.lpLose2+
				",isAtkDestory="+result.atkDestroyed+",isDefDestory="+result.defDestroyed);

		return result;
	}
	
	/**
	 * Creates the activation item at phase 2 with the effect type of the chosen condition, and
	 * always enqueues it with front set to true.
	 */
	public FadongAffect_magicCard addMagicCard(int playerId,Card2 magicCard, int conditionIndex,
			boolean manualTrigger, boolean front, boolean sendNettyMsg)
	{
		FadongAffect_magicCard affect=
			new FadongAffect_magicCard(room);
		affect.manualTrigger=manualTrigger;
		affect.phase=2;
		
		affect.card=magicCard;
		affect.playerId=playerId;
		affect.conditionIndex=conditionIndex;
		affect.effectType=magicCard.getEffect(affect.conditionIndex).effectType;
		CardEffect ef=magicCard.getEffect(affect.conditionIndex);
		Logger.d("cclient", "***addMagicCardToList magicCard"+magicCard.name+"  condition="+affect.conditionIndex+" ,fadongCard="+ ((ef.fadongCard==null)? "null" : ef.fadongCard.name));
		enqueue(affect, true,sendNettyMsg);
		
		return affect;
	}
	public void addCard(int playerId,Card2 magicCard, int conditionIndex,
			boolean manualTrigger, boolean front)
	{
		// Always requests the network announcement.
		addMagicCard(playerId, magicCard, conditionIndex, manualTrigger, front, true);
	}

	public void addAttack(Card2 attacker, int player, int effectIndex, boolean front,
			boolean sendNettyMsg)
	{
		// The DamageAffect keeps front and sendNettyMsg itself; enqueue gets false for both, so no
		// MagicEffectMsg is sent for attacks.
		DamageAffect affect=new DamageAffect(room,attacker, player, effectIndex,front,sendNettyMsg );
		
		enqueue(affect, false, false);
	}
	
	//当增加一个魔法卡 攻击 或者 是发动的时候
	public void enqueue(QueueItem item, boolean front, boolean sendNettyMsg)
	{
		// Only magic-card activations whose effect at conditionIndex has an effectId other than -1
		// are announced to clients.
		if(sendNettyMsg)
		{
			if(item instanceof FadongAffect_magicCard)
			{
				FadongAffect_magicCard fa=(FadongAffect_magicCard)item;
				Card2 magicCard=fa.card;
				CardEffect ef=magicCard.getEffect(fa.conditionIndex);
				if (magicCard != null && ef != null)
				{
					if (ef.effectId != -1)
					{
						
							MagicEffectMsg effectMsg=
								new MagicEffectMsg(magicCard.getOwner(),magicCard.getId(),
										magicCard.displayState);
	                        room.sender.send(effectMsg);
						
					}
				}
			}
		}

		// The item is registered with the room before start runs, so start already finds it in the
		// room state.
		room.addState(item);
			
		item.start();
	}
}
