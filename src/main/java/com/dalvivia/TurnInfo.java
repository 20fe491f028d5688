package com.dalvivia;

import com.net.GameEngine;

/** Whose phase panel it is and the duel's turn count (ButtonGroup's phase changes). */
public class TurnInfo {
	public int playerIndex;
	final GameEngine engine;

	TurnInfo(GameEngine engine, int playerIndex) {
		this.engine = engine;
		this.playerIndex = playerIndex;
	}

	public int getTurnCount() {
		// Gives 0 before the engine has a battle.
		return engine.battle == null ? 0 : engine.battle.turnCount;
	}
}
