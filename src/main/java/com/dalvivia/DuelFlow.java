/*
 * Runs the duel screen's opening until the duel starts: SceneState.update calls update every frame
 * while started is false. startMoraAnimation records the mora outcome in orderFlag. Unless the
 * player won, a one-second timer then picks order 0 for the other seat. orderDecided stores the
 * first seat and starts a second one-second timer that ends the round. finishMora passes that seat
 * to SceneState.beginDuel.
 */
package com.dalvivia;

import org.andengine.entity.text.Text;

/**
 * The duel screen's own steps: the mora scene's refreshes and result, the NPC's order pick, the
 * start of the duel once the order is known, and the phase panel closing.
 */
public class DuelFlow {
	final SceneState host;
	boolean refresh;
	int orderFlag, first = -1;
	float npcOrderIn, startIn;

	DuelFlow(SceneState host) {
		this.host = host;
	}

	public void onMoraReady() {
		refresh = true;
	}

	public void beginOrderSelect() {
	}

	public void showOrderSelect() {
		MoraScene m = host.mora;
		m.showChoices();
		label(m.ownPick, "先出");
		label(m.opponentPick, "后出");
		if (orderFlag != 1)
			npcOrderIn = 1f;
	}

	public void showMoraResult(int mine, int other) {
		host.mora.showMoraNumbers(mine, other);
	}

	public void startMoraAnimation(int flag) {
		orderFlag = flag;
		host.mora.showResult(flag);
		host.mora.showMessage(270, 480, flag == 1 ? "你赢了" : flag == 2 ? "平局" : "你输了");
	}

	public void submitOrder(int order) {
		host.messenger.sendOrderChoice(host.playerSeat, order);
	}

	void orderDecided(int firstSeat) {
		first = firstSeat;
		host.mora.moveOutChoice(firstSeat == host.playerSeat ? 0 : 1);
		startIn = 1f;
	}

	public void finishMora() {
		host.mora.startGame();
		host.beginDuel(first);
	}

	public void enterPhase(int step) {
		host.buttons.hideTurnButtons();
		host.dirty = true;
	}

	void label(org.andengine.entity.IEntity e, String text) {
		if (e != null)
			e.attachChild(new Text(10, 10, host.gameScene.resources.messageFont, text, host.gameScene.vertexBufferObjectManager));
	}

	void update(float seconds) {
		MoraScene m = host.mora;
		if (refresh) {
			refresh = false;
			m.refreshScene();
			// Each of the three hand buttons gets its HANDS[1..3] label once; a button that
			// already has a child keeps it, so repeated refreshes don't stack texts.
			for (int i = 0; i < 3; i++)
				if (m.choiceButtons[i].getChildCount() == 0)
					label(m.choiceButtons[i], DuelMessenger.HANDS[i + 1]);
		}
		// Each timer fires once: it only counts down while positive, and the frame that takes it
		// to zero or below runs its action.
		if (npcOrderIn > 0 && (npcOrderIn -= seconds) <= 0)
			host.messenger.sendOrderChoice(1 - host.playerSeat, 0);
		if (startIn > 0 && (startIn -= seconds) <= 0)
			m.endRound();
		m.updateScene(seconds);
		m.refreshCountText();
	}
}
