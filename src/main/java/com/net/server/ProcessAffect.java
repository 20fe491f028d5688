package com.net.server;

import com.game.Card2;

/**
 * A delayed "process" effect (SendEngine.addProcessAffect): when it comes up in the queue, the card's
 * effect at index process is activated for side, unless the card has left the field.
 */
public class ProcessAffect extends QueueItem {
	public boolean outControl;
	public int side, cardId, process;
	public boolean isSc;

	public ProcessAffect(AttackState owner, boolean outControl, int side, int cardId, int process, boolean isSc) {
		// Queue type 3.
		super(owner, 3);
		this.outControl = outControl;
		this.side = side;
		this.cardId = cardId;
		this.process = process;
		this.isSc = isSc;
	}

	@Override
	public boolean startEffect() {
		Card2 card = owner.game.getCard(cardId);
		// Runs only if the card exists, still has an effect at process, and is in zone 3 or 4.
		if (card != null && card.getEffect(process) != null && (card.getZone() == 3 || card.getZone() == 4)) {
			// conditionIndex is set before addCard, so the activation uses the effect at process.
			card.conditionIndex = process;
			owner.serverLogic.addCard(side, card, process, false, false);
		}
		// Always true, so the item finishes as soon as it is started.
		return true;
	}

	@Override
	public void updateEffect() {
	}

	@Override
	public boolean isEffectDone() {
		return true;
	}

	@Override
	public boolean endEffect() {
		return false;
	}
}
