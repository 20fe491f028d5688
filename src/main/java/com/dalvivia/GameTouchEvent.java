/*
 * Holds a single GameState reference, set when the object is constructed.
 */
package com.dalvivia;

import com.game.GameState;

public class GameTouchEvent {

	public GameState state;
	
    public GameTouchEvent(GameState state) {
		this.state = state;
	}
}
