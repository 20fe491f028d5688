package com.game;

/** The state of the duel screen's game, handed to touch events. */
public class GameState {
}
