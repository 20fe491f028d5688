package com.net.data;

import com.game.Card2;
import com.net.message.AttackResultMessage;

/**
 * The outcome of one attack (ServerLogic.calculateAttack): the attacking player, the two cards, the
 * hit type (0 battle, 2 direct), who is destroyed, and the life points each player loses.
 */
public class AttackResult {
	public int player;
	public int attackerId, defenderId;
	public int hitType;
	public Card2 damageCard;
	public boolean atkDestroyed, defDestroyed;
	public int lpLose1, lpLose2;
	public int flipMode;

	/**
	 * Player 0 goes to lpLose1 and any other value to lpLose2; repeated calls add up.
	 */
	public void addLpLose(int player, int amount) {
		if (player == 0)
			lpLose1 += amount;
		else
			lpLose2 += amount;
	}

	/**
	 * A missing damageCard is sent as id 0.
	 */
	public AttackResultMessage toMessage() {
		return new AttackResultMessage(player, attackerId, defenderId, hitType,
				damageCard == null ? 0 : damageCard.getId(), atkDestroyed, defDestroyed, lpLose1, lpLose2, flipMode);
	}
}
