package com.net.server;

import com.game.Card2;

/**
 * An attack in the effect queue (ServerLogic.addAttack): the attacker's pseudo-effect (conditionId -1)
 * resolved by FadongAffect_magicCard's attack branch, which works out the result and starts
 * Liucheng_attackResult.
 */
public class DamageAffect extends FadongAffect_magicCard {
	public boolean front;
	public boolean sendNettyMsg;

	public DamageAffect(AttackState owner, Card2 attacker, int player, int effectIdx, boolean front,
			boolean sendNettyMsg) {
		super(owner);
		this.card = attacker;
		this.playerId = player;
		this.conditionIndex = effectIdx;
		this.front = front;
		this.sendNettyMsg = sendNettyMsg;
		// Attacks are queued by ServerLogic, never activated by a player's choice.
		this.manualTrigger = false;
	}

	@Override
	public boolean startEffect() {
		// With no effect at conditionIndex the item finishes at once and super runs nothing.
		if (card == null || card.getEffect(conditionIndex) == null)
			return true;
		return super.startEffect();
	}

	@Override
	public boolean endEffect() {
		// Without an effect, super.endEffect is skipped and false is returned.
		if (card == null || card.getEffect(conditionIndex) == null)
			return false;
		return super.endEffect();
	}
}
