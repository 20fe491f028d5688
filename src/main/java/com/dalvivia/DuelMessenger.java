package com.dalvivia;

import com.net.message.ProcessMessage;

import java.util.ArrayList;

import org.andengine.util.math.MathUtils;

/**
 * What the duel screen tells the other side. In a local duel (NPC, tutorial) the other side is here:
 * the NPC throws its hand at once, picks the play order when it won the mora, and the phase
 * changes go to the engine.
 */
public class DuelMessenger {
	/** rock 1 beats scissors 2, scissors 2 beat paper 3, paper 3 beats rock 1 */
	static final String[] HANDS = { "", "石头", "剪刀", "布" };

	/** the choices made, in order: (kind 1 mora / 2 order, value) */
	public static class History {
		public final ArrayList<int[]> moves = new ArrayList<int[]>();

		public void record(int kind, int value) {
			moves.add(new int[] { kind, value });
		}
	}

	public final History history = new History();
	final SceneState host;
	boolean orderSent;

	DuelMessenger(SceneState host) {
		this.host = host;
	}

	/** this seat's hand: the NPC answers, and the scene gets both hands and the result (1 won, 2 draw, 3 lost) */
	public void sendMora(int seat, int choice) {
		// The NPC's hand is drawn from 1 to 3 inclusive.
		int other = MathUtils.random(1, 3);
		int seat0Mora = seat == 0 ? choice : other, seat1Mora = seat == 0 ? other : choice;
		// Flag 0 goes first, then the result flag with the same two hands.
		host.mora.handleTurnResult(0, seat0Mora, seat1Mora);
		// choice % 3 + 1 is the hand that choice beats: rock 1 gives 2, scissors 2 gives 3, paper
		// 3 gives 1. The flag is from this seat's side.
		int flag = choice == other ? 2 : (choice % 3) + 1 == other ? 1 : 3;
		host.mora.handleTurnResult(flag, seat0Mora, seat1Mora);
	}

	/** a seat picked the order: 0 = that seat plays first, 1 = second */
	public void sendOrderChoice(int seat, int choice) {
		// Only the first order choice counts. Later ones from either seat are dropped for the life
		// of this messenger.
		if (orderSent)
			return;
		orderSent = true;
		history.record(2, choice);
		host.flow.orderDecided(choice == 0 ? seat : 1 - seat);
	}

	public void sendPhaseChange(int player, int process, int turnCount, int from) {
		// Only player and process reach the engine; turnCount and from are not sent.
		host.post(new ProcessMessage(player, process, 0));
	}
}
