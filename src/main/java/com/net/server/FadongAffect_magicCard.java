/*
 * Runs one effect of one card on the server, step by step, for a given player. startEffect applies
 * a series of early exits, records the plus values used for follow-up attacks and picks the first
 * spic of the effect. updateEffect is then called repeatedly and uses the currentSpic chosen by
 * startEffect. It moves through the spics and, for each one, gathers targets, prepares it, and
 * either runs it, resolves a random result (dice, coins, random targets) or sends a
 * SelectTargetMessage and waits. handleMessage takes the client's CardSpellMessage, writes the
 * chosen number and targets into the effect and card, and sets the spic to state 3, so the next
 * updateEffect acts on that answer. Once isEffectDone reports the effect ended, endEffect queues
 * follow-up attacks, may destroy the card, refreshes players, removes or resets the effect and
 * closes its chain entry.
 */
package com.net.server;

import com.effect.CardEffect;
import com.effect.EffectCondition;
import com.game.Card2;
import com.game.PlusValue;
import com.game.Player;
import com.net.CardEngine_Condition;
import com.net.data.AttackResult;
import com.net.action.CardAction;
import com.net.model.FadongChain;
import com.net.model.FadongItem;
import com.net.message.CardSpellMessage;
import com.net.message.CoinResultMessage;
import com.net.message.DiceResultMessage;
import com.net.message.SelectResultMessage;
import com.net.message.SelectTargetMessage;
import com.net.message.SendAttackEnd;
import com.util.CardListUtil;
import com.util.ListUtil;
import com.util.Logger;

import java.util.ArrayList;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;
import org.andengine.util.math.MathUtils;

public class FadongAffect_magicCard extends QueueItem {

	/**
	 * Shared by every instance; when false, the verbose Logger.debug calls under logTag are
	 * skipped, while the calls that log without this check still run.
	 */
	static boolean debugEnabled = false;
	static String logTag = "effect";

	/**
	 * When true, startEffect takes two extra early exits: magic type 5 with condition 1 outside
	 * zones 1, 3 and 4, and a card not yet activated.
	 */
	public boolean manualTrigger;
	public Card2 card;
	/**
	 * Index of the run effect in the card's effect list; every getEffect call here uses it, so it
	 * must be set before startEffect.
	 */
	public int conditionIndex;
	public int playerId;

	/**
	 * The spic being executed; null means the effect has no steps left, and updateEffect then ends
	 * the effect.
	 */
	public EffectCondition currentSpic;
	/**
	 * Captured in startEffect only for condition ids 1, 2 and 3 (card plus value 65 and
	 * owner-player plus value 147); endEffect passes each amount to addAttack as an effect index.
	 */
	PlusValue startPlusValue;
	PlusValue fadongPlusValue;
	/**
	 * When set, endEffect marks this card's entry finished and checks whether the whole chain has
	 * finished.
	 */
	public FadongChain liansuoChain;
	public ArrayList pendingTargets;

	public String tagName = "FadongAffect_magicCard";

	/**
	 * Reset to none in startEffect; endEffect sends status updates only for the player or players
	 * it names.
	 */
	public TargetSide targetSide = TargetSide.none;
	/**
	 * When non-null, endEffect fires event 11 on each listed card that is in zone 3.
	 */
	ArrayList linkedCards = null;

	public  FadongAffect_magicCard(AttackState owner) {
		super(owner, 2);

	}

	/**
	 * Returns true only for magic types 4, 6, 7, 10 and 11, or any card when isYingzhangAffect is
	 * true, that also have neither blocking plus value, are in zone 1, 3 or 4, and whose effect
	 * has condition id 1, 2, 3 or 34. Example: magic type 6, no plus values, zone 4, condition 2
	 * gives true; the same card in zone 2 gives false.
	 */
	public static boolean checkEndEffect(boolean isYingzhangAffect, Card2 card, int conditionIndex) {
		boolean canDo = false;
		if (card.getMagicType() == 4 || card.getMagicType() == 6 || card.getMagicType() == 7
				|| card.getMagicType() == 10 || card.getMagicType() == 11 || isYingzhangAffect) {

			if (debugEnabled)
				Logger.debug(logTag, "doEndEffect card=" + card.name);
			// plus value 26: destroy self, 25: does not go to the graveyard
			PlusValue destroySelf = card.getPlusValue(26);
			// A plus value 26 with amount 3 does not block here; the card falls through to the
			// plus value 25 check and then to the zone test.
			if (card.getPlusValue(26) != null 
					&& destroySelf.amount != 3) {
				if (debugEnabled)
					Logger.debug(logTag, "doEndEffect  destorySelf");
				canDo = false;
			} else if (card.getPlusValue(25) != null) {
				if (debugEnabled)
					Logger.debug(logTag, "doEndEffect card PLUS notGoGraveyWhenFadong");
				return false;
			}
			else {

				if (debugEnabled)
					Logger.debug(logTag, "doEndEffect where=" + card.getZone());
				// A condition id outside the list only logs, so canDo stays false.
				if ((card.getZone() == 4 || card.getZone() == 3 || card.getZone() == 1)) {
					int conditionId = card.getEffect(conditionIndex).conditionId;
					if ((conditionId == 1 || conditionId == 2
							|| conditionId == 34 || conditionId == 3)) {
						canDo = true;

					}
					else
						if (debugEnabled)
							Logger.debug(logTag, "doEndEffect  card condi=" + conditionId);
				}

			}
		}
		return canDo;

	}

	@Override
	public void handleMessage(IMessage msg) {
		switch (msg.getFlag()) {
		case 2011: {

			CardSpellMessage result = (CardSpellMessage) msg;
			int playerid = result.playerId;
			int magiccardid = result.magicCardId;
			int number = result.number;
			int selectType = result.selectType;
			Logger.info("cclient", "server  handle message=" + msg.getFlag() + " playerid= " + playerid + ",magicCard=" + magiccardid + ",num=" + number);

			ArrayList list = new ArrayList();

			// select type 8 sends its targets in another form
			if (selectType != 8) {
				// Ids are resolved one by one through game.getCard, so the list keeps the order
				// the client sent.
				for (int i = 0; i < result.targetIds.length; i++) {
					list.add(this.owner.game.getCard(result.targetIds[i]));
				}
			} else {
				list = CardListUtil.parseCards(owner.game, result.targetIds);
			}
			if (this.card != null && this.card.getEffect(conditionIndex) != null) {
				if (selectType == 7) {

					this.card.getEffect(conditionIndex).selectValue = number;

				} else if (selectType == 12) {
					// Type 12 writes the number into every effect of the card, so later effects
					// read the same choice.
					for (CardEffect effect : this.card.effects) {

						effect.selectValue = number;
					}

				} else if (selectType == 15) {
					this.card.getEffect(conditionIndex).selectValue = number;
				} else if (selectType == 20) {
					this.card.getEffect(conditionIndex).selectValue = number;
				} else if (selectType == 16) {
					// Type 16 carries a second value, stored in selectValue2.
					this.card.getEffect(conditionIndex).selectValue = number;
					this.card.getEffect(conditionIndex).selectValue2 = result.extraNumber;
				} else if (selectType == 17) {
					this.card.getEffect(conditionIndex).selectValue = number;
				} else if (selectType == 13) {
					this.card.getEffect(conditionIndex).selectValue = number;
					 
				} else if (selectType == 23) {
					this.card.getEffect(conditionIndex).selectValue = number;
				} else if (selectType == 21) {
					// Type 21 stores the id of the first selected card, or 0 when no card came
					// back.
					int targetid = 0;
					if (list.size() > 0)
						targetid = ((Card2) list.get(0)).getId();
					this.card.getEffect(conditionIndex).selectValue = targetid;
				}

			}

			// The card's targetList is replaced even when no selection type above matched;
			// updateEffect passes it to runEffect for the default selection case.
			this.card.targetList = list;
			// State 3 is what updateEffect looks for before acting on st.instate with the stored
			// answer.
			this.currentSpic.state = 3;

			break;
		}
		default: {
			break;
		}
		}

	}

	boolean plusApplied = false;
	private boolean endPlusEnabled = true;

	@Override
	public boolean startEffect() {

		this.targetSide = TargetSide.none;
		 this.pendingTargets = new ArrayList();
		// The effect must be selected before any of the checks below read it.
		card.selectEffect(conditionIndex);

		Logger.debug("cclient", "startFadong " + card.name + ",coid=" + card.getEffect(conditionIndex).conditionId + ", conditionindex=" + conditionIndex);
		if (manualTrigger) {
			if (card.getMagicType() == 5 && card.getZone() != 1 && card.getZone() != 4 && card.getZone() != 3
					&& card.getEffect(conditionIndex).conditionId == 1 && !card.getEffect(conditionIndex).hasStarted()) {
				this.card.getEffect(conditionIndex).end();
				return true;
			}
		}
		Player player = owner.game.getPlayer(playerId);

		// A player with status 119 cannot run effects of card type 3.
		if (player.hasStatus(119)) {
			if (card.getCardType() == 3) {
				this.card.getEffect(conditionIndex).end();
				return true;
			}
		}

		// goesToGraveyard is set before the later early exits, so the flag is set even when one of
		// those exits ends the effect.
		if (checkEndEffect(false, card, conditionIndex)) {
			card.goesToGraveyard = true;
		} else
			card.goesToGraveyard = false;

		CardEffect tempCardEffect = card.getEffect(conditionIndex);

		// With status 138, card type 3 effects end for magic types 10 and 11. For other magic
		// types they end unless the condition is 32 or the effect is quick.
		if (card.getCardType() == 3 && player.hasStatus(138)) {
			if (card.getMagicType() == 11 || card.getMagicType() == 10) {
				tempCardEffect.end();
				return true;
			} else if (tempCardEffect.conditionId != 32
					&& !tempCardEffect.quickEffect) {
				tempCardEffect.end();
				return true;
			}
		}
		// With activate side 2 and status 133, magic types other than 5 and 9 end. Type 5 with
		// condition 1 ends only for card number 528. Type 5 with another condition ends unless
		// quick. Type 9 never ends here.
		if (card.getActivateSide() == 2 && player.hasStatus(133)) {
			if (card.getMagicType() != 9 && card.getMagicType() != 5) {
				tempCardEffect.end();
				return true;
			} else if (card.getMagicType() == 5 && tempCardEffect.conditionId == 1) {
				if (card.getCardNo() == 528) {
					tempCardEffect.end();
					return true;
				}
			} else if (!tempCardEffect.quickEffect && card.getMagicType() != 9) {
				tempCardEffect.end();
				return true;
			}
		}

		// Field-only effects end when the card is in neither zone 3 nor zone 4.
		if (card.getZone() != 4 && card.getZone() != 3
				&& this.card.getEffect(conditionIndex).fieldOnly) {
			this.card.getEffect(conditionIndex).end();
			return true;
		}
		// First manual trigger of an unactivated card only marks it activated and ends the effect.
		// endPlusEnabled is cleared so endEffect skips the fadongPlusValue attack.
		if (manualTrigger && !card.activated) {
			this.card.getEffect(conditionIndex).end();
			card.activated = true;
			endPlusEnabled = false;
			// Condition -1 sends a SendAttackEnd naming the first target, or 0 when targetList is
			// empty.
			if (this.card.getEffect(conditionIndex).conditionId == -1) {
				Card2 target = null;
				if (card.targetList.size() > 0) {
					target = (Card2) card.targetList.get(0);
				}
				SendAttackEnd attackend = new SendAttackEnd(card.getOwner(), card.getId(),
						target == null ? 0 : target.getId(), true,
						false, !owner.isLocalGame());
				owner.sender.send(attackend);
			}
			return true;
		}
		if (this.card.getEffect(conditionIndex).conditionId == 32
				&& card.getZone() != 4
				&& card.getZone() != 3) {
			this.card.getEffect(conditionIndex).end();
			return true;
		}

		// plusApplied is set only on this path. endEffect needs it for the fadongPlusValue attack,
		// but not for the startPlusValue attack.
		if (tempCardEffect.conditionId == 1
				|| tempCardEffect.conditionId == 2
				|| tempCardEffect.conditionId == 3) {
			startPlusValue = this.card.getPlusValue(65);

			fadongPlusValue = card.getOwnerPlayer().getPlusValue(147);
			plusApplied = true;
		}
		// Magic type 9 ends outside zones 1, 3 and 4. At condition index 1 it is handed straight
		// to owner.activateEffect and ended.
		if (card.getMagicType() == 9 && card.getZone() != 1 && card.getZone() != 4 && card.getZone() != 3) {
			this.card.getEffect(conditionIndex).end();
			return true;
		} else if (card.getMagicType() == 9 && conditionIndex == 1) {
			owner.activateEffect(card, conditionIndex);
			this.card.getEffect(conditionIndex).end();
			return true;

		} else if (card.getCardType() == 1 && this.card.getEffect(conditionIndex).conditionId == -1) {
			AttackResult result = owner.serverLogic.calculateAttack(this.card.getEffect(conditionIndex).attackParam,
					card, this.card.target);
			Liucheng_attackResult attackresult = new Liucheng_attackResult(owner);
			owner.addState(attackresult);
			attackresult.startWithResult(result);
			this.card.getEffect(conditionIndex).end();
			return true;
		} else {
			currentSpic = this.card.getEffect(conditionIndex).firstSpic();
			if (currentSpic == null) {
				this.card.getEffect(conditionIndex).end();
				return true;
			}
		}

		CardEffect effect = this.card.getEffect(conditionIndex);

		int selectIndex = effect.spicIndex;

		Logger.info("cclient", "domagicCard " + card.name + ",coid=" + card.coid + " spic=" + currentSpic.spicType + " conti="
				+ effect.conditionCards.size());


		// A spic of type 30 at index 0 is skipped with nextSpic when the effect has condition
		// cards or alwaysTarget is set.
		if (currentSpic.spicType == 30 && selectIndex == 0) {
			boolean forsure = false;
			if (effect.conditionCards != null && effect.conditionCards.size() > 0)
				forsure = true;
			else if (effect.alwaysTarget) {
				forsure = true;
			}
			if (forsure) {
			// Special case: card type 2 in zone 4 with exactly one condition card that has status
			// 46 and position 2. The effect ends and changeShow(owner, id, 2, 1) is sent for that
			// condition card.
			if ( card.getCardType()==2&&card.getZone()==4 && effect.conditionCards
						.size() == 1) {
					Card2 magicCard = (Card2) effect.conditionCards
							.get(0);
					if (magicCard.hasStatus(46)
							&& magicCard.getPosition() == 2) {
						
						effect.end();
						owner.sendEngine.changeShow(magicCard.getOwner(), magicCard.getId(), 2, 1);
						return true;
					}
				}
				currentSpic = this.card.getEffect(conditionIndex)
						.nextSpic();
			}
		}
		// False keeps the effect open so updateEffect can run its spics.
		return false;

	}

	@Override
	public boolean isEffectDone() {
		if (card == null) {
			return true;
		}
		return card.getEffect(conditionIndex).isEnded();
	}

	@Override
	public boolean endEffect() {
		CardEffect tempEffect = card.getEffect(conditionIndex);

		card.removePlusValue(87);
		card.effectActive = false;
		card.effectLocked = false;
		// The startPlusValue attack is queued whenever it was captured. The fadongPlusValue attack
		// also needs plusApplied, endPlusEnabled and card type 3.
		if (startPlusValue != null) {
			int effectIndex = startPlusValue.amount;
			owner.serverLogic.addAttack(card, playerId, effectIndex,false,true);
		}
		if (fadongPlusValue != null) {
			if (plusApplied&&endPlusEnabled &&  card.getCardType() == 3) {
				int effectIndex = fadongPlusValue.amount;
				owner.serverLogic.addAttack(card, playerId, effectIndex,false,true);
			}

		}
		if (this.linkedCards != null) {
			for (Card2 linkCard : (ArrayList<Card2>) linkedCards) {
				// Only linked cards in zone 3 get event 11, with a CardAction built from this card
				// and 17.
				if (linkCard.getZone() == 3) {
					ArrayList list = new ArrayList();
					list.add(new CardAction(card, 17, 0));
					this.owner.fireCardEvent(linkCard, list, 11);
				}

			}

		}
		// holds only while none of the related cards is at location 3
		boolean isycEffect = false;
		// Magic type 5 with condition 1 qualifies for checkEndEffect only if no related card is in
		// zone 3. Example: no related card in zone 3, card in zone 4, condition 1 means the card
		// is destroyed below.
		if (this.card.getMagicType() == 5
				&& this.card.getEffect(conditionIndex).conditionId == 1) {
			isycEffect = true;
			for (Object tempcard : card.relatedCards) {
				if (((Card2) tempcard).getZone() == 3) {
					isycEffect = false;
					break;
				}
			}
		}
		if (checkEndEffect(isycEffect, card, conditionIndex)) {
			this.owner.sendEngine.destroyCard(card, 0, null);
		}

		// Player updates need both a side other than none and an effect that affects players. With
		// both, each named player's current status is sent.
		if (targetSide != TargetSide.none
				&& CardEngine_Condition.affectsPlayers(tempEffect)) {
			Player player0 = owner.game.getPlayer(0)
					;
			Player player1 = owner.game.getPlayer(1)
					;
			if(this.targetSide==TargetSide.both)
			{
				this.owner.sendEngine.updatePlayer(player0, player0.getStatus());	
				this.owner.sendEngine.updatePlayer(player1, player1.getStatus());
			}
			else if(this.targetSide==TargetSide.player0)
			{
				this.owner.sendEngine.updatePlayer(player0, player0.getStatus());	
			}
			else if(this.targetSide==TargetSide.player1)
			{
				this.owner.sendEngine.updatePlayer(player1, player1.getStatus());
			}
		
		}

		// Condition -1 effects are removed from the card after one run; all others are reset so
		// they can run again.
		if(this.card.getEffect(conditionIndex).conditionId==-1)
		{
			this.card.effects.remove(this.card.getEffect(conditionIndex));
		}
		else
		{
			this.card.getEffect(conditionIndex).reset();
		}
		
		
		// Marks every entry of this card finished. The chain counts as ended only when all entries
		// are finished, and it has a spell when any entry's card type is not 1.
		if (this.liansuoChain != null) {
			boolean isEnd = true;
			ArrayList<Card2> cardlist = new ArrayList<Card2>();
			boolean hasspell = false;
			for (FadongItem liansuoitem : (ArrayList<FadongItem>) liansuoChain.entries) {
				if (liansuoitem.card == card) {
					liansuoitem.finished = true;
				}
				if (liansuoitem.finished == false)
					isEnd = false;
				if (liansuoitem.card.getCardType() != 1)
					hasspell = true;
				cardlist.add(liansuoitem.card);

			}
			Logger.debug("liansuo", "doEndEffect isEndLiansuo=" + isEnd);
			// Action 52 fires for player 0 with all chain cards only when the chain has at least
			// two entries, includes a spell and has fully ended. Example: a type 1 card plus this
			// type 3 card, both finished, fires; a single-entry chain never does.
			if (liansuoChain.entries.size() >= 2 && hasspell && isEnd) {

				ArrayList list = new ArrayList();
				list.add(new CardAction(0, null, 52, 0));
				owner.fireForPlayer(0, list, true, cardlist);
			}
			// Both branches return false.
			return false;

		} else {
			return false;
		}
	}

	
	@Override
	public void updateEffect() {
		if (this.currentSpic != null
				&& this.currentSpic.isFinished()) {
			this.currentSpic = this.card.getEffect(conditionIndex).nextSpic();
		}
		Logger.debug("cclient", "doEffectUpdate " + card.name + ",coid=" + this.card.getEffect(conditionIndex).conditionId);
		if (this.currentSpic == null) {
			this.card.getEffect(conditionIndex).end();
			Logger.debug("cclient", "doEffectUpdate currentSpic==null  end condiiton");
		}

		if (card != null) {

			if (this.currentSpic != null) {

				// state 1: playing, 2: done, 3: selection received
				if (this.currentSpic.state == 1) {

					if (debugEnabled)
						Logger.debug(logTag, "doEffectUpdate currentSpic=" + this.currentSpic.spicNo
								+ "  ,spicState=spicState_playing");
				} else {
					int selectIndex = this.card.getEffect(conditionIndex).spicIndex;

					if (this.currentSpic.state == 3) {

						// Selection type 7: the server draws 1 or 2 and sends it. If the draw
						// equals the player's selectValue, the next spic runs at once and the
						// effect ends. Otherwise the next spic is marked done so it is skipped.
						// Example: player chose 2, draw is 2, the next spic runs.
						if (this.currentSpic.st.instate == 7) {
							int targetid = MathUtils.random(1, 2);
							SelectResultMessage resultMsg = new SelectResultMessage(
									card.getId(),
									conditionIndex,
									7,
									targetid);
							owner.sender.send(resultMsg);

							this.currentSpic.state = 2;

							if (targetid == this.card.getEffect(conditionIndex).selectValue) {
								this.currentSpic.state = 2;

								this.currentSpic = this.card
										.getEffect(conditionIndex).nextSpic();
								ArrayList targets = ServerLogic.getTargetCards(owner.game, owner.conditionEngine, this.card.getEffect(conditionIndex),
										currentSpic, card);
								int spicIndex = this.card.getEffect(conditionIndex).spicIndex;

								
								
								owner.runEffect(this, playerId, card, targets,
										this.card.getEffect(conditionIndex),
										spicIndex, currentSpic);
								this.card.getEffect(conditionIndex).end();

							}else
							{
								this.currentSpic.state = 2;
								this.currentSpic = this.card.getEffect(conditionIndex)
										.nextSpic();
								this.currentSpic.state = 2;
							}

						} else if (this.currentSpic.st.instate == 12) {
							// Types 12, 15, 16 and 20 send the stored selectValue out in a
							// SelectResultMessage and mark the spic done. The value stays in the
							// effect for later spics.
							SelectResultMessage resultMsg = new SelectResultMessage(
									card.getId(),
									conditionIndex,
									12,
									this.card.getEffect(conditionIndex).selectValue);
							owner.sender.send(resultMsg);

							this.currentSpic.state = 2;
							
						} else if (this.currentSpic.st.instate == 15) {
							SelectResultMessage resultMsg = new SelectResultMessage(
									card.getId(),
									conditionIndex,
									15,
									this.card.getEffect(conditionIndex).selectValue);
							owner.sender.send(resultMsg);

							this.currentSpic.state = 2;
						}  else if (this.currentSpic.st.instate == 16) {
							SelectResultMessage resultMsg = new SelectResultMessage(
									card.getId(),
									conditionIndex,
									16,
									this.card.getEffect(conditionIndex).selectValue);
							owner.sender.send(resultMsg);

							this.currentSpic.state = 2;
							
						} else if (this.currentSpic.st.instate == 20) {
							SelectResultMessage resultMsg = new SelectResultMessage(
									card.getId(),
									conditionIndex,
									20,
									this.card.getEffect(conditionIndex).selectValue);
							owner.sender.send(resultMsg);

							this.currentSpic.state = 2;
							
						} else if (this.currentSpic.st.instate == 17) {
							SelectResultMessage resultMsg = new SelectResultMessage(
									card.getId(),
									conditionIndex,
									17,
									this.card.getEffect(conditionIndex).selectValue);
							owner.sender.send(resultMsg);

							this.currentSpic.state = 2;
							
						} else if (this.currentSpic.st.instate == 13) {
							// Type 13: a selectValue of 0 continues with the next spic; any other
							// value ends the effect.
							if (this.card.getEffect(conditionIndex).selectValue == 0) {
								this.currentSpic.state = 2;
							} else {
								this.card.getEffect(conditionIndex).end();
							}

						}else if (this.currentSpic.st.instate == 23) {
							// Type 23 is the reverse of type 7's skip: a selectValue of 0 runs the
							// next spic immediately and ends the effect. Any other value skips the
							// next spic.
							if (this.card.getEffect(conditionIndex).selectValue == 0) {
								this.currentSpic.state = 2;
								this.currentSpic = this.card
										.getEffect(conditionIndex).nextSpic();
								ArrayList targets = ServerLogic.getTargetCards(owner.game, owner.conditionEngine, this.card.getEffect(conditionIndex),
										currentSpic, card);
								int spicIndex = this.card.getEffect(conditionIndex).spicIndex;

								
								
								owner.runEffect(this, playerId, card, targets,
										this.card.getEffect(conditionIndex),
										spicIndex, currentSpic);
								this.card.getEffect(conditionIndex).end();

							}else
							{
								this.currentSpic.state = 2;
								this.currentSpic = this.card.getEffect(conditionIndex)
										.nextSpic();
								this.currentSpic.state = 2;
							}
							
						} else {
							if (this.currentSpic.st.instate == 21) {
								SelectResultMessage resultMsg = new SelectResultMessage(
										card.getId(),
										conditionIndex,
										21,
										this.card.getEffect(conditionIndex).selectValue);
								owner.sender.send(resultMsg);

								this.currentSpic.state = 2;
							}
							// Any other type, including 21 after its result is sent, runs the spic
							// with the targetList filled by handleMessage and the spicIndex read
							// before any advance.
							owner.runEffect(this, playerId, card, this.card.targetList,
									this.card.getEffect(conditionIndex),
									selectIndex, currentSpic);

						}
						if (debugEnabled)
							Logger.debug(logTag, "doEffectUpdate currentSpic="
									+ this.currentSpic.spicNo
									+ "  ,currentSpic.spicState==SpicalDoValue.spicState_selectedok  currentSpic.st.instate="
									+ this.currentSpic.st.instate);
					} else {
						if (debugEnabled)
							Logger.debug(logTag, "doEffectUpdate magicCard=" + card.getId() + ",cond="
									+ this.card.getCurrentEffect().conditionType
									+ " ,conditionlist="
									+ this.card.getCurrentEffect().conditionCards
											.size() + ",spic=" + currentSpic.spicType + " ,spicindex="
									+ this.card.getEffect(conditionIndex).spicIndex);

						// Marked as playing before preparing, so later updates only log until an
						// answer or a result changes the state.
						this.currentSpic.state = 1;
						ArrayList targets = ServerLogic.getTargetCards(owner.game, owner.conditionEngine, this.card.getEffect(conditionIndex),
								currentSpic, card);
						if (debugEnabled)
							Logger.debug(logTag, "doEffectUpdate targetList=" + targets.size() + ",selectType " + this.currentSpic.st
									.instate);
					
						this.currentSpic.setSource(this.card.getOwner(),this.card.getSlot());
						
						// A false prepareEffect completes the spic without input. Selection
						// handling runs for any non-zero instate except 22 with one target or
						// none. Those cases, and instate 0, fall to the type 49 check or a direct
						// run.
						if (!owner.prepareEffect(
								this,
								playerId,
								card,
								targets,
								this.card.getEffect(conditionIndex),
								selectIndex, this.currentSpic)) {

							this.currentSpic.state = 2;
						} else if (this.currentSpic.st.instate != 0
								&& (this.currentSpic.st.instate != 22 || targets
										.size() > 1)) {
							// Type 4 picks up to st.count distinct targets at random by removing
							// them from the list. Example: count 2 with five targets gives two;
							// count 3 with one target gives one.
							if (this.currentSpic.st.instate == 4) {

								// pick the targets at random
								ArrayList list = new ArrayList();
								if (targets.size() > 0)
									for (int i = 0; i < this.currentSpic.st.count && targets.size() > 0; i++) {

										if (targets.size() == 1)
											list.add(targets.remove(0));
										else {
											int tempindex = MathUtils.random(0,
													targets.size() - 1);
											list.add(targets.remove(tempindex));
										}
									}
								owner.runEffect(this, playerId, card, list,
										this.card.getEffect(conditionIndex),
										selectIndex, currentSpic);

							} else if (this.currentSpic.st.instate == 6) {
								// The dice roll, 1 to 6, is stored as both diceValue and
								// selectValue so later spics can read either, and it is sent to
								// the card's owner.
								int dice =  MathUtils.random(1, 6);
								DiceResultMessage diceMsg = new DiceResultMessage(card.getOwner(), dice);
								owner.sender.send(diceMsg);
								this.card.getEffect(conditionIndex).diceValue = dice;
								this.card.getEffect(conditionIndex).selectValue = dice;
								this.currentSpic.state = 2;
							}
							else if (this.currentSpic.st.instate == 14) {
								// Three flips, each counting a 1 as heads; two or more heads
								// succeed. Example: 1, 2, 1 gives two heads, so selectValue is 1.
								// A failure ends the effect after the result is sent.
								int result1 =  MathUtils.random(1, 2);
								int result2 =  MathUtils.random(1, 2);
								int result3 =  MathUtils.random(1, 2);
								int heads = 0;
								
								if (result1 == 1)
									heads++;
								if (result2 == 1)
									heads++;
								if (result3 == 1)
									heads++;
								boolean success = false;
								if (heads >= 2) {
									success = true;
								}
								this.card.getEffect(conditionIndex).selectValue = success ?
										1: 0;
										CoinResultMessage coinMsg = new CoinResultMessage
										(card.getOwner(), success, result1, result2, result3);
										owner.sender.send(coinMsg);
										this.currentSpic.state = 2;
								if (!success)
								{
									this.card.getEffect(conditionIndex).end();
								}

							} else if (this.currentSpic.st.instate == 13) 
							{
								CardEffect effect = card.getEffect(conditionIndex);
								// Type 13 checks the condition for this spicNo with the current
								// selectValue. When it holds, a prompt is sent only if the spic
								// has text; otherwise the spic just completes. When it fails, the
								// effect ends.
								boolean play = com.net.CardEngine_Condition.checkCondition(owner.game,effect,owner.game.getPlayerIndex(card),card,false,true,this.currentSpic.spicNo,effect.conditionParam, effect.selectValue);
								if(this.card.getCardNo()==685)
								{
									Logger.debug("cclient","isContinue isEnough=" + play);
								}
								if (play) {
									if(this.currentSpic.st.text!=null&& this.currentSpic.st.text.length()>0)
									{
									
									SelectTargetMessage selectMsg = new SelectTargetMessage(card.getId(),
											this.currentSpic.spicType,
											this.currentSpic.st.instate,
											this.currentSpic.st.stateNum,
											0,0,
											this.currentSpic.st.ischioose,
											null,this.currentSpic.st.text);
									selectMsg.liuchengid=liuchengId;
									owner.sender.send(selectMsg);
									}
									else
									{
										this.currentSpic.state = 2;
									}
								}
								else
								{
									this.card.getEffect(conditionIndex).end();
								}

							} 
							else {
								// canBy 2 forces ischioose to 2 for every prompt below.
								if (currentSpic.canBy == 2) {
									currentSpic.st.ischioose = 2;
								}
								// Type 8 sends the candidate ids with count and limitKind. Types
								// 7, 12, 15 and 16 send no candidates and zeros. Type 17 puts the
								// current selectValue and selectValue2 in those slots.
								if (this.currentSpic.st.instate == 8) {
									SelectTargetMessage selectMsg = new SelectTargetMessage(
											card.getId(),
											this.currentSpic.spicType,
											this.currentSpic.st.instate,
											this.currentSpic.st.stateNum,
											this.currentSpic.st.count,this.currentSpic.st.limitKind,
											this.currentSpic.st.ischioose,
											CardListUtil.toIdArray(targets),
											this.currentSpic.st.text);
									selectMsg.liuchengid=liuchengId;
									owner.sender.send(selectMsg);
								}else if (this.currentSpic.st.instate == 7) {
									SelectTargetMessage selectMsg = new SelectTargetMessage(
											card.getId(),
											this.currentSpic.spicType,
											this.currentSpic.st.instate,
											this.currentSpic.st.stateNum,
											0,0,
											this.currentSpic.st.ischioose,
											null,
											this.currentSpic.st.text);
									selectMsg.liuchengid=liuchengId;
									owner.sender.send(selectMsg);
								}
								else if (this.currentSpic.st.instate == 12) {
								
									SelectTargetMessage selectMsg = new SelectTargetMessage(
											card.getId(),
											this.currentSpic.spicType,
											this.currentSpic.st.instate,
											this.currentSpic.st.stateNum,
											0,0,
											this.currentSpic.st.ischioose,
											null,
											this.currentSpic.st.text);
									selectMsg.liuchengid=liuchengId;
									owner.sender.send(selectMsg);
								}
								else if (this.currentSpic.st.instate == 15) {
									
									SelectTargetMessage selectMsg = new SelectTargetMessage(
											card.getId(),
											this.currentSpic.spicType,
											this.currentSpic.st.instate,
											this.currentSpic.st.stateNum,
											0,0,
											this.currentSpic.st.ischioose,
											null,
											this.currentSpic.st.text);
									selectMsg.liuchengid=liuchengId;
									owner.sender.send(selectMsg);
								}
								else if (this.currentSpic.st.instate == 16) {
									
									SelectTargetMessage selectMsg = new SelectTargetMessage(
											card.getId(),
											this.currentSpic.spicType,
											this.currentSpic.st.instate,
											this.currentSpic.st.stateNum,
											0,0,
											this.currentSpic.st.ischioose,
											null,
											this.currentSpic.st.text);
									selectMsg.liuchengid=liuchengId;
									owner.sender.send(selectMsg);
								}
								else if (this.currentSpic.st.instate == 17) {
									
									SelectTargetMessage selectMsg = new SelectTargetMessage(
											card.getId(),
											this.currentSpic.spicType,
											this.currentSpic.st.instate,
											this.currentSpic.st.stateNum,
											this.card.getEffect(conditionIndex).selectValue,this.card.getEffect(conditionIndex).selectValue2,
											this.currentSpic.st.ischioose,
											null,
											this.currentSpic.st.text);
									selectMsg.liuchengid=liuchengId;
									owner.sender.send(selectMsg);
								}
								else if (this.currentSpic.st.instate == 23) {
									// A count of 0 is raised to 1 before hasEnoughTargets. Without
									// enough targets, no prompt is sent: the next spic runs with
									// fresh targets and the effect ends.
									if(this.currentSpic.st.count==0)
									{
										this.currentSpic.st.count=1;
									}
									boolean isEnough= CardEngine_Condition.hasEnoughTargets(this.currentSpic,card, owner.game, this.card.getEffect(conditionIndex),false);
									if(isEnough)
									{
									SelectTargetMessage selectMsg = new SelectTargetMessage(card.getId(),
											this.currentSpic.spicType,
											this.currentSpic.st.instate,
											this.currentSpic.st.stateNum,
											this.card.getEffect(conditionIndex).selectValue,this.card.getEffect(conditionIndex).selectValue2,
											this.currentSpic.st.ischioose,
											 null,
											this.currentSpic.st.text);
									selectMsg.liuchengid=liuchengId;
									owner.sender.send(selectMsg);
									}
									else
									{

										this.currentSpic.state = 2;
										this.currentSpic = this.card.getEffect(conditionIndex)
												.nextSpic();
										ArrayList nextTargets = ServerLogic.getTargetCards(owner.game, owner.conditionEngine, this.card.getEffect(conditionIndex),
												currentSpic, card);
										int spicIndex = this.card.getEffect(conditionIndex).spicIndex;

										
										
										owner.runEffect(this, playerId, card, nextTargets,
												this.card.getEffect(conditionIndex),
												spicIndex, currentSpic);
										this.card.getEffect(conditionIndex).end();

									}
								}
								 
								
								else {

									// An empty candidate list completes the spic without a prompt.
									// canBy 7 reorders the candidates before they are sent.
									if (targets == null || targets.size() == 0)
									{
										this.currentSpic.state = 2;
									} else
									{
										if (this.currentSpic.canBy == 7) {
											targets = ListUtil
													.reorder(targets);
										}
										SelectTargetMessage selectMsg = new SelectTargetMessage(
												card.getId(),
												this.currentSpic.spicType,
												this.currentSpic.st.instate,
												this.currentSpic.st.stateNum,
												this.currentSpic.st.count,this.currentSpic.st.limitKind,
												this.currentSpic.st.ischioose,
												CardListUtil.toTargetArray(targets),
												this.currentSpic.st.text);
										selectMsg.liuchengid=liuchengId;
										owner.sender.send(selectMsg);
									}
								}

							}
						} else if (this.currentSpic.spicType == 49) {

							
							// Spic type 49 controls looping and reuses st.count as its pass
							// counter. With maxTimes > 0, the pass that brings the count to
							// maxTimes stops the loop.
							this.currentSpic.state = 2;
							int  times=0;
						    if(this.currentSpic.maxTimes>0)
						    {
						    	this.currentSpic.st.count++;
						    	if(this.currentSpic.st.count>=this.currentSpic.maxTimes)
						    	{
						    	 times=1;
						    	}
						    }

							// When the condition for nextCondition holds and the limit is not
							// reached, execution jumps to that spic. Otherwise the counter resets,
							// graveFlag 1 destroys the card and endFlag 1 ends the effect.
							// Example: maxTimes 3 jumps on counts 1 and 2 and stops on 3.
							int spic = this.currentSpic.nextCondition;
							boolean addhuhuan = false;
							if (this.currentSpic.graveFlag == 1) {
								addhuhuan = true;
							}
							boolean isdisself = false;
							if (this.currentSpic.endFlag == 1) {
								isdisself = true;
							}
							CardEffect cardeffect = this.card.getEffect(conditionIndex);
							boolean canEffect = CardEngine_Condition.checkCondition

									(this.owner.game, cardeffect,
											 this.owner.game
													.getPlayerIndex(card), card,false,true,
											 spic,cardeffect.conditionParam,cardeffect.selectValue);
							
							if (canEffect &&times==0) {
								this.currentSpic = cardeffect
										.getSpic(spic);

							} else {
								this.currentSpic.st.count=0;
								if (addhuhuan) {
									this.owner.sendEngine.destroyCard(card, 0, card);
								}
								if (isdisself) {
									cardeffect
											.end();
								}
							}

						} else {
							// Spics with no selection step, other than type 49, run directly with
							// the targets found above.
							owner.runEffect(this, playerId, card, targets,
									this.card.getEffect(conditionIndex),
									selectIndex, currentSpic);
						}

					}

				}

			}
		}

	}

}
