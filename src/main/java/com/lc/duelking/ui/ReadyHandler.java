package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalvivia.AdConfig;
import com.lc.duelking.R;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.lc.duelking.service.ServiceReceiver;

/**
 * The ready screen's messages (key "GameReadyActivity_gameking"). Local: 1001 a deck was chosen
 * (arg1), 1002 start pressed (wait for the opponent), 1003 nobody at the other seat (waiting
 * hint, ticking 1004), 1006 a countdown second (then enterGame), 2 the chat opened. From the
 * server: an opponent comes in, presses start, stands up or leaves; both ready (the countdown);
 * the new table of a change; the start-wait timeout (back to the rooms); a table chat line.
 */
public class ReadyHandler extends Handler {
	/** the countdown's frames: lfdeck_countdown_1 is shown by startCountdown, then these */
	static final int[] COUNTDOWN = { R.drawable.lfdeck_countdown_2, R.drawable.lfdeck_countdown_3,
			R.drawable.lfdeck_countdown_4 };
	/** the table chat broadcast already added to GameReadyActivity.lastMessage */
	private static Object lastChat = null;

	final GameReadyActivity activity;
	private int waitingDots = 0;

	public ReadyHandler(GameReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any obj that is not an Intent gives null; the cases using it check for that.
		Intent intent = msg.obj instanceof Intent ? (Intent) msg.obj : null;
		switch (msg.what) {
		case 1001:
			activity.cardGroupId = msg.arg1;
			activity.fillSelfInfo(false);
			break;
		case 1002:
			setHint("等待对手开始");
			break;
		case 1003:
			// Pending ticks are removed first so only one 1004 chain runs.
			removeMessages(1004);
			// hasOpponent is static, shared by every ready screen.
			if (!GameReadyActivity.hasOpponent && !activity.isFinishing()) {
				waitingDots = 0;
				setHint("等待对手进入");
				sendEmptyMessageDelayed(1004, 1000);
			}
			break;
		case 1004:
			// The chain stops once an opponent is in, the screen is finishing, or another handler
			// has replaced this one.
			if (GameReadyActivity.hasOpponent || activity.isFinishing() || activity.handler != this) {
				break;
			}
			// Cycles 0 to 3, giving "", ".", "..", "..."; e.g. 3 shows three dots.
			waitingDots = (waitingDots + 1) % 4;
			setHint("等待对手进入" + "...".substring(0, waitingDots));
			sendEmptyMessageDelayed(1004, 1000);
			break;
		case 1006:
			// countdownFrame 0 to 2 picks a frame each second; at 3 the game starts.
			if (activity.countdownFrame < COUNTDOWN.length) {
				activity.countdownImage.setBackgroundResource(COUNTDOWN[activity.countdownFrame]);
				activity.countdownFrame++;
				sendEmptyMessageDelayed(1006, 1000);
			} else {
				// Frame reset for a later countdown; countdownDone keeps a second START_GAME from
				// restarting it.
				activity.countdownFrame = 0;
				activity.countdownDone = true;
				activity.enterGame(AdConfig.audioPressed);
			}
			break;
		case 2:
			setHint("");
			break;
		case ServiceReceiver.NOTIFY_COMEIN:
			// The opponent's arrival stops the waiting ticks.
			removeMessages(1004);
			GameReadyActivity.hasOpponent = true;
			activity.opponentPressedStart = false;
			activity.initViews();
			setHint("对手已进入");
			activity.playNoticeSound();
			if (activity.vibrateEnabled && activity.vibrator != null) {
				activity.vibrator.vibrate(activity.vibratePattern, -1);
			}
			break;
		case ServiceReceiver.NOTIFY_PRESS_START:
			activity.opponentPressedStart = true;
			if (activity.waitingImage != null) {
				activity.waitingImage.setVisibility(View.VISIBLE);
			}
			break;
		case ServiceReceiver.NOTIFY_STANDUP:
			clearOpponent();
			break;
		case ServiceReceiver.START_GAME:
			if (!activity.countdownDone) {
				activity.startCountdown();
			}
			break;
		case ServiceReceiver.CHANGE_TABLE:
			if (msg.arg1 == 0 && intent != null) {
				// Nonzero means an opponent is seated; bit 4 means they pressed start, e.g. 5
				// gives both.
				int flags = intent.getIntExtra("ishaveother", 0);
				// A missing tableId extra gives 0.
				activity.tableId = intent.getShortExtra("tableId", (short) 0);
				GameReadyActivity.hasOpponent = flags != 0;
				activity.opponentPressedStart = (flags & 4) == 4;
				resetStart();
				activity.fillSelfInfo(false);
				activity.initViews();
				if (GameReadyActivity.hasOpponent) {
					setHint("对手已进入");
				}
			}
			break;
		case ServiceReceiver.NOTIFY_READY_TIMEOUT:
			activity.openRoomScreen();
			activity.finish();
			break;
		case ServiceReceiver.TABLE_CHAT:
			// Added to the log before the hint; a broadcast already added by the chat screen is
			// skipped.
			appendTableChat(intent);
			if (intent != null) {
				setHint(opponentName() + "说：" + intent.getStringExtra("content"));
			}
			break;
		default:
			break;
		}
	}

	/** The opponent stood up: the seat shows empty and the start button is back. */
	private void clearOpponent() {
		GameReadyActivity.hasOpponent = false;
		activity.opponentPressedStart = false;
		resetStart();
		activity.initViews();
	}

	/** Start can be pressed again (the server forgets a start when the table changes). */
	private void resetStart() {
		activity.gameStarted = false;
		activity.countdownDone = false;
		if (activity.startButton != null) {
			activity.startButton.setVisibility(View.VISIBLE);
		}
		if (activity.cardGroupButton != null) {
			activity.cardGroupButton.setVisibility(View.VISIBLE);
		}
		if (activity.startingImage != null) {
			activity.startingImage.setVisibility(View.GONE);
		}
	}

	private void setHint(String text) {
		if (activity.hintText != null) {
			activity.hintText.setText(text);
		}
	}

	private static String opponentName() {
		PlayerDetail other = NetDispatcher.getInstance().getPlayerInfo();
		return other == null ? "对方" : other.getName();
	}

	/**
	 * Adds a table chat line of the opponent to the chat log, once per broadcast: the ready screen
	 * and the chat screen both get it, in either order.
	 */
	static synchronized void appendTableChat(Intent intent) {
		// Compared by identity: only the same broadcast object is skipped, and the same text in a
		// new broadcast is added again.
		if (intent == null || intent == lastChat) {
			return;
		}
		// lastChat is static, so the ready and chat screens share the skip.
		lastChat = intent;
		GameReadyActivity.lastMessage += opponentName() + "说：" + intent.getStringExtra("content") + '\n';
	}
}
