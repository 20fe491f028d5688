/*
 * Room lobby: shows "(online/max)" counts for rooms 2 to 6 from the static Room.roomList, then
 * either starts a quick match or enters a chosen room through GameBiz. Entering a room sets the
 * global turn time (SceneConfig.turnTime, copied to Battle.timeLimit) by room id. startGame and
 * onDestroy put it back to 120 seconds. During guide step stateNine, a placeholder room and a
 * guide pointing at room 2 are shown. A room 2 click at stateTen goes straight to
 * GameReadyActivity. The matching flag and matchingDialog let back-press leave the match queue.
 */
package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gameking.GameActivity;
import com.game.Battle;
import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.Room;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.log.GLog;
import com.dalvivia.AdConfig;
import com.dalvivia.SceneConfig;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;

public class RoomActivity extends BaseActivity implements OnClickListener {

	/**
	 * Static, so it keeps the last room entered across instances; it stays 0 until enterRoom
	 * succeeds.
	 */
	public static int selectedRoom;
	private ImageButton quickGameButton = null, refreshButton = null;

	private ImageView room2Icon = null, room3Icon = null, room4Icon = null,
			room6Icon = null, room5Icon = null;

	private TextView room2Count = null, room3Count = null, room4Count = null,
			room6Count = null, room5Count = null;
	GameBiz gameBiz = null;
	private PrefsHelper prefs = null;
	/**
	 * Set when a quick match starts and cleared when back-press leaves the queue.
	 */
	boolean matching = false, exitPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "RoomActivity_gameking";
		setContentView(R.layout.activity_room);
		gameBiz = GameBiz.getInstance();
		guideParent = (ViewGroup) findViewById(R.id.room_layout);
		prefs = PrefsHelper.getInstance(MainApp.getContext());
		showRooms();
	}

	@Override
	protected void onResume() {
		// Registered before super.onResume, and the guide views are reinitialized on every resume.
		MainApp.broadcastService.register(logTag, handler);
		super.onResume();
		super.initGuideViews(null);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApp.broadcastService.unregister(logTag);
		// Turn time is global, so leaving the lobby puts it back to the default 120 seconds.
		SceneConfig.turnTime = 120.0F;
	}

	@Override
	public void onBackPressed() {
		// While the guide is showing, back-press does nothing.
		if (guideShowing) {
			return;
		}
		if (matching) {
			try {
				if (matchingDialog != null) {
					// A dialog that refuses to cancel keeps the match running: the method returns
					// with matching still true.
					if (!matchingDialog.canCancel()) {
						return;
					}
					matchingDialog.prepareCancel();
					matchingDialog.cancel();
				}
				GameBiz.getInstance().requestleaveGame((short) 1);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Cleared even if the leave request throws, because the exception is caught above.
			matching = false;
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			} else {
				super.onBackPressed();
			}
		}
	}

	RoomHandler handler = new RoomHandler(this);

	void showRooms() {
		room2Icon = (ImageView) findViewById(R.id.room_icon_2);
		room2Icon.setOnClickListener(this);
		room3Icon = (ImageView) findViewById(R.id.room_icon_3);
		room3Icon.setOnClickListener(this);
		room4Icon = (ImageView) findViewById(R.id.room_icon_4);
		room4Icon.setOnClickListener(this);
		room6Icon = (ImageView) findViewById(R.id.room_icon_6);
		room6Icon.setOnClickListener(this);
		room5Icon = (ImageView) findViewById(R.id.room_icon_5);
		room5Icon.setOnClickListener(this);
		room2Count = (TextView) findViewById(R.id.room_count_2);
		room3Count = (TextView) findViewById(R.id.room_count_3);
		room4Count = (TextView) findViewById(R.id.room_count_4);
		room6Count = (TextView) findViewById(R.id.room_count_6);
		room5Count = (TextView) findViewById(R.id.room_count_5);

		quickGameButton = (ImageButton) findViewById(R.id.room_quick);
		quickGameButton.setOnClickListener(this);
		refreshButton = (ImageButton) findViewById(R.id.room_refresh);
		refreshButton.setOnClickListener(this);
		List<Room> roomList = Room.roomList;
		// during the guide a placeholder room is shown when the list is empty
		if (roomList != null && (roomList.size() == 0) && guideShowing
				&& guideStep == stateNine) {
			Room room = new Room();
			// Id -1 matches no case in the count switch below, so the placeholder updates no
			// label.
			room.id = (short) -1;
			room.inMaxNum = (short) 200;
			room.level = (short) 1;
			room.name = "青铜决斗场01";
			room.onlineNum = (short) 200;
			room.add();
			roomList = Room.roomList;
		}
		// The guide for this screen runs once per logTag: it is marked shown in prefs and moved to
		// stateTen, which switches the room 2 click to the guide path.
		if (guideShowing && !prefs.isGuideShown(logTag)) {
			if (guideStep == stateNine) {
				prefs.markGuideShown(logTag);
				guideStep = stateTen;
				showGuide(room2Icon, 0, 0, guideParent,
						false, true, 2,
						"进入决斗场即可与其他玩家进行决斗，决斗场的冠名代表最低准入等级限制，青铜决斗场代表最低青铜级玩家可以进入。\n请点击进入决斗场");
			}
		}
		// Room.roomList must be non-null here; the null check above only guards the placeholder.
		// For example, onlineNum 35 and inMaxNum 200 give "(35/200)". Ids outside 2 to 6 are
		// skipped.
		for (Room room : roomList) {
			GLog.i(logTag, 1, ">>>>>>>>>" + room.name + "<<<<<<<<<<");
			GLog.i(logTag, 1, ">>>>>>>>>" + room.id + "<<<<<<<<<<");
			GLog.i(logTag, 1, ">>>>>>>>>" + room.level
					+ "<<<<<<<<<<");
			GLog.i(logTag, 1, ">>>>>>>>>" + room.onlineNum
					+ "<<<<<<<<<<");
			GLog.i(logTag, 1, ">>>>>>>>>" + room.inMaxNum
					+ "<<<<<<<<<<");

			String roomText = "(" + room.onlineNum + "/" + room.inMaxNum + ")";
			switch (room.id) {
			case 2:
				room2Count.setText(roomText);
				break;
			case 3:
				room3Count.setText(roomText);
				break;
			case 4:
				room4Count.setText(roomText);
				break;
			case 5:
				room5Count.setText(roomText);
				break;
			case 6:
				room6Count.setText(roomText);
				break;
			}

		}
		// Sent only after all count labels are filled.
		handler.sendEmptyMessage(1003);
	}

	MatchingDialog matchingDialog = null;

	public void onClick(View v) {
		if (v == quickGameButton) {
			try {
				// A SQLException while loading the default deck aborts the quick match before any
				// dialog or request.
				List commonCardList = CardBizImpl.getInstance()
						.findCommonCardByCardGroup(
								CardBizImpl.getInstance().getDefaultCardGroup().cardGroupId);

				// a deck must hold between 40 and 80 cards
				if (commonCardList.size() < 40 || commonCardList.size() > 80) {
					int resId = R.string.dialog_card_group_message_more;
					if (commonCardList.size() < 40)
						resId = R.string.dialog_card_group_message_less;
					new AlertDialog.Builder(this).setTitle(R.string.dialog_card_group_title)
							.setMessage(resId).show();
					if (commonCardList != null) {
						commonCardList.clear();
					}
					return;
				}

				// The fetched card list is only needed for its size, so it is cleared on both
				// paths.
				if (commonCardList != null) {
					commonCardList.clear();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return;
			}

			matching = true;
			matchingDialog = new MatchingDialog(this, this);
			// Neither back nor an outside touch closes the dialog directly; onBackPressed decides
			// through canCancel.
			matchingDialog.setCancelable(false);
			matchingDialog.setCanceledOnTouchOutside(false);
			matchingDialog.show();

			try {
				gameBiz.requestQuickGame();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (v == room2Icon) {
			if (guideShowing && guideStep == stateTen) {
				// Guide path: no enterRoom request is sent. Table -1 and the current selectedRoom
				// go straight to GameReadyActivity, and the handler is unregistered before this
				// activity finishes.
				PlayerSession.getInstance().setTableId((short) -1);
				Intent gameReadyIntent = new Intent();
				gameReadyIntent.putExtra(
						"ishaveother", 1);
				gameReadyIntent.setClass(RoomActivity.this,
						GameReadyActivity.class);
				gameReadyIntent.putExtra(
						"roomid",
						RoomActivity.selectedRoom);
				gameReadyIntent
						.putExtra("tableId", (short) -1);
				hideGuide(false);
				MainApp.broadcastService.unregister(logTag);
				startActivity(gameReadyIntent);
				finish();
			} else {
				enterRoom((short) 2, 1);
			}
		} else if (v == room3Icon) {
			enterRoom((short) 3, 2);
		} else if (v == room4Icon) {
			enterRoom((short) 4, 4);
		} else if (v == room5Icon) {
			enterRoom((short) 5, 7);
		} else if (v == room6Icon) {
			enterRoom((short) 6, 7);
		} else if (v == refreshButton) {
			try {
				progressDialog.show(this);
				GameBiz.getInstance().getOnlineRoomList();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				progressDialog.cancel();
			}
		}
	}

	/**
	 * The request is sent first, so selectedRoom and the turn time change only when it does not
	 * throw. Rooms 2 to 4 get 120 seconds, room 5 gets 90 and room 6 gets 180. Other ids keep the
	 * previous turn time.
	 */
	private void enterRoom(short roomId, int type) {
		try {
			GameBiz.getInstance().enterRoom(roomId);
			selectedRoom = roomId;
			switch (roomId) {
			case 2:
			case 3:
			case 4:
				SceneConfig.turnTime = 120.0F;
				break;
			case 5:
				SceneConfig.turnTime = 90.0F;
				break;
			case 6:
				SceneConfig.turnTime = 180.0F;
				break;
			}
			Battle.timeLimit = SceneConfig.turnTime;
			progressDialog.show(this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the ad flag, starts the engine with the default card group, and sets turn time back
	 * to 120 seconds whatever room was entered. A SQLException skips all later steps, including
	 * the activity start.
	 */
	public void startGame(boolean adEnabled) {
		AdConfig.adEnabled = adEnabled;
		try {
			GameBiz.startGameEngine(
							CardBizImpl.getInstance().getDefaultCardGroup().cardGroupId,			// 总是使用默认卡组
							0);
			SceneConfig.turnTime = 120.0F;
			Battle.timeLimit = 120.0F;
			MainApp.connected = true;
			startActivity(new Intent(this, GameActivity.class));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
