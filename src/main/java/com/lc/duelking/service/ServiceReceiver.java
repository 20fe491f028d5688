/*
 * Turns each incoming app broadcast into a Handler Message. onReceive looks the Intent's action up
 * in the static WHATS table, drops actions it does not know, and passes the rest to the
 * BroadcastService given at construction. One broadcast is spread over three places in this file:
 * its what code, its action string and its table entry. Adding a broadcast therefore means one
 * constant of each kind plus one put in the static block. whatOf is the shared lookup between
 * action and code.
 */
package com.lc.duelking.service;

import java.util.HashMap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Receives the app broadcasts listed in BroadcastService and hands each to every registered
 * Handler as Message{what = the code of its action, obj = the Intent, arg1 = extra "resultcode"}.
 * This is the one table of action to what codes; 99960, 99967, 99968, 99973, 99976, 99983,
 * 99984, 99985 and 99994 are the codes the screens already read, the others are chosen here.
 * The screens' own local codes (0-2, 1001-1006, 4320, 4321, 10001, 10003, 99950, -106, -112) are
 * not used.
 */
public class ServiceReceiver extends BroadcastReceiver {
	/** Intent extras of the broadcasts */
	public static final String EXTRA_RESULT_CODE = "resultcode";
	/**
	 * These keys are not read by onReceive; their values travel untouched inside the Intent
	 * carried as msg.obj. Only EXTRA_RESULT_CODE is read here.
	 */
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_CONTENT = "content";
	/** the reply as a MsgProxy (Parcelable) */
	public static final String EXTRA_PROXY = "proxy";

	/**
	 * Every code in this block is positive and no two are equal. Because of that, whatOf's -1 can
	 * never be mistaken for a broadcast, and a handler can tell every action apart by msg.what
	 * alone. The chosen codes run from 99901 through 99944 in order. The fixed ones all sit at
	 * 99960 or above, so 99945 meets none of them.
	 */
	public static final int ERROR_NETWORK = 99901;
	public static final int LOGOUT = 99902;
	public static final int RECONNECTED = 99903;
	public static final int INVITED_REJECT_PLAY = 99994;
	public static final int ROOM_LIST = 99904;
	public static final int LOGIN = 99905;
	public static final int DESK = 99906;
	public static final int ADD_CAPABILITY = 99907;
	public static final int SELL_CARD = 99908;
	public static final int ADD_CARD = 99909;
	public static final int CARD_GROUP_INFO = 99910;
	public static final int OPEN_CARD_GROUP = 99911;
	public static final int CARD_STORE = 99912;
	/**
	 * These three fixed codes are declared among the chosen ones, but only their values matter to
	 * the table, not where they stand in the list.
	 */
	public static final int GET_FRIEND_LIST = 99985;
	public static final int REQUEST_VS = 99984;
	public static final int DELETE_FRIEND = 99983;
	public static final int START_GAME = 99913;
	public static final int NOTIFY_COMEIN = 99914;
	public static final int NOTIFY_PRESS_START = 99915;
	public static final int NOTIFY_READY_TIMEOUT = 99916;
	public static final int CHANGE_TABLE = 99917;
	public static final int LEAVE = 99918;
	public static final int NOTIFY_STANDUP = 99976;
	public static final int USER_DETAIL = 99919;
	public static final int PLAYER_INFO = 99920;
	public static final int ADD_FRIEND = 99973;
	public static final int REGIST = 99921;
	public static final int STORE_GET_LIST = 99922;
	public static final int STORE_BUY_ITEM = 99923;
	public static final int RANK_LIST = 99924;
	public static final int SEND_MSG_OK = 99967;
	public static final int TABLE_CHAT = 99968;
	public static final int FRIEND_MAIL = 99925;
	public static final int HALL_CHAT = 99926;
	public static final int ENTER_TALK_ROOM = 99927;
	public static final int END_LITTLE_GAME = 99928;
	public static final int CREATE_TEAM = 99929;
	public static final int APPLY_JOIN_TEAM = 99930;
	public static final int GET_TEAM_LIST = 99960;
	public static final int GET_TEAM_INFO = 99931;
	public static final int GET_APPLY_LIST = 99932;
	public static final int EXIT_TEAM = 99933;
	public static final int DISMISS_TEAM = 99934;
	public static final int TICK_OUT_TEAM = 99935;
	public static final int AGREE_JOIN_TEAM = 99936;
	public static final int UPDATE_TEAM = 99937;
	public static final int APPOINT_MEMBER = 99938;
	public static final int SET_DECLARATION = 99939;
	public static final int NOTIFICATION_SYS = 99940;
	public static final int CHAT_WORLD = 99941;
	public static final int QUICK_GAME = 99942;
	public static final int GET_NPC_LIST = 99943;
	public static final int GET_NPC_AWARD = 99944;

	/**
	 * Each action string is the key of exactly one WHATS entry. The lookup is a plain HashMap
	 * match, so a broadcast must carry the exact string, with no prefix or case folding.
	 */
	public static final String ACTION_ERROR_NETWORK = "lc.duelking.error.network.broadcast";
	public static final String ACTION_LOGOUT = "lc.duelking.logout.broadcast";
	public static final String ACTION_RECONNECTED = "lc.duelking.reconnected.broadcast";
	public static final String ACTION_INVITED_REJECT_PLAY = "lc.duelking.invitedrejectplay.broadcast";
	public static final String ACTION_ROOM_LIST = "lc.duelking.roomlist.broadcast";
	public static final String ACTION_LOGIN = "lc.duelking.login.broadcast";
	public static final String ACTION_DESK = "lc.duelking.desk.broadcast";
	public static final String ACTION_ADD_CAPABILITY = "lc.duelking.addcapability.broadcast";
	public static final String ACTION_SELL_CARD = "lc.duelking.sellcard.broadcast";
	public static final String ACTION_ADD_CARD = "lc.duelking.addcard.broadcast";
	public static final String ACTION_CARD_GROUP_INFO = "lc.duelking.cardgroupinfo.broadcast";
	public static final String ACTION_OPEN_CARD_GROUP = "lc.duelking.opencardgroup.broadcast";
	public static final String ACTION_CARD_STORE = "lc.duelking.cardstore.broadcast";
	public static final String ACTION_GET_FRIEND_LIST = "lc.duelking.getfriendlist.broadcast";
	public static final String ACTION_REQUEST_VS = "lc.duelking.requestvs.broadcast";
	public static final String ACTION_DELETE_FRIEND = "lc.duelking.deletefriend.broadcast";
	public static final String ACTION_START_GAME = "lc.duelking.startgame.broadcast";
	public static final String ACTION_NOTIFY_COMEIN = "lc.duelking.notify.comein";
	public static final String ACTION_NOTIFY_PRESS_START = "lc.duelking.notify.pressstart";
	public static final String ACTION_NOTIFY_READY_TIMEOUT = "lc.duelking.notify.readytimeout";
	public static final String ACTION_CHANGE_TABLE = "lc.duelking.changetable.broadcast";
	public static final String ACTION_LEAVE = "lc.duelking.leave.broadcast";
	public static final String ACTION_NOTIFY_STANDUP = "lc.duelking.notify.standup";
	public static final String ACTION_USER_DETAIL = "lc.duelking.playerdetail.broadcast";
	public static final String ACTION_PLAYER_INFO = "lc.duelking.playerinfo.broadcast";
	public static final String ACTION_ADD_FRIEND = "lc.duelking.addfriend.broadcast";
	public static final String ACTION_REGIST = "lc.duelking.regist.broadcast";
	/**
	 * Unlike the rest, these two actions start with "com.lc.store" rather than "lc.duelking". A
	 * sender must use these constants rather than build the name from the common pattern.
	 */
	public static final String ACTION_STORE_GET_LIST = "com.lc.store.getlist.broadcast";
	public static final String ACTION_STORE_BUY_ITEM = "com.lc.store.buyitem.broadcast";
	public static final String ACTION_RANK_LIST = "lc.duelking.paihangbang.broadcast";
	public static final String ACTION_SEND_MSG_OK = "lc.duelking.sendmsgok.broadcast";
	public static final String ACTION_TABLE_CHAT = "lc.duelking.tablechat.broadcast";
	public static final String ACTION_FRIEND_MAIL = "lc.duelking.friendmail.broadcast";
	public static final String ACTION_HALL_CHAT = "lc.duelking.hallchat.broadcast";
	public static final String ACTION_ENTER_TALK_ROOM = "lc.duelking.entertalkroom.broadcast";
	public static final String ACTION_END_LITTLE_GAME = "lc.duelking.endlittlegame.broadcast";
	public static final String ACTION_CREATE_TEAM = "lc.duelking.create.team";
	public static final String ACTION_APPLY_JOIN_TEAM = "lc.duelking.apply.join.team";
	public static final String ACTION_GET_TEAM_LIST = "lc.duelking.get.team.list";
	public static final String ACTION_GET_TEAM_INFO = "lc.duelking.get.team.info";
	public static final String ACTION_GET_APPLY_LIST = "lc.duelking.get.apply.list";
	public static final String ACTION_EXIT_TEAM = "lc.duelking.exit.team";
	public static final String ACTION_DISMISS_TEAM = "lc.duelking.dismiss.team";
	public static final String ACTION_TICK_OUT_TEAM = "lc.duelking.tick.out.team";
	public static final String ACTION_AGREE_JOIN_TEAM = "lc.duelking.agree.join.team";
	public static final String ACTION_UPDATE_TEAM = "lc.duelking.update.team";
	public static final String ACTION_APPOINT_MEMBER = "lc.duelking.appoint.member";
	public static final String ACTION_SET_DECLARATION = "lc.duelking.set.declaration";
	public static final String ACTION_NOTIFICATION_SYS = "lc.duelking.notification.sys";
	public static final String ACTION_CHAT_WORLD = "lc.duelking.chat.world";
	public static final String ACTION_QUICK_GAME = "lc.duelking.quick.game";
	public static final String ACTION_GET_NPC_LIST = "lc.duelking.get.npc.list";
	public static final String ACTION_GET_NPC_AWARD = "lc.duelking.get.npc.award";

	/**
	 * Maps each action to its what code. It is filled once by the static block below as the class
	 * loads and is only read afterwards, through whatOf. It holds 53 entries, one per ACTION_
	 * constant; a repeated put of the same action would silently replace the earlier code.
	 */
	private static final HashMap<String, Integer> WHATS = new HashMap<String, Integer>();
	static {
		WHATS.put(ACTION_ERROR_NETWORK, ERROR_NETWORK);
		WHATS.put(ACTION_LOGOUT, LOGOUT);
		WHATS.put(ACTION_RECONNECTED, RECONNECTED);
		WHATS.put(ACTION_INVITED_REJECT_PLAY, INVITED_REJECT_PLAY);
		WHATS.put(ACTION_ROOM_LIST, ROOM_LIST);
		WHATS.put(ACTION_LOGIN, LOGIN);
		WHATS.put(ACTION_DESK, DESK);
		WHATS.put(ACTION_ADD_CAPABILITY, ADD_CAPABILITY);
		WHATS.put(ACTION_SELL_CARD, SELL_CARD);
		WHATS.put(ACTION_ADD_CARD, ADD_CARD);
		WHATS.put(ACTION_CARD_GROUP_INFO, CARD_GROUP_INFO);
		WHATS.put(ACTION_OPEN_CARD_GROUP, OPEN_CARD_GROUP);
		WHATS.put(ACTION_CARD_STORE, CARD_STORE);
		WHATS.put(ACTION_GET_FRIEND_LIST, GET_FRIEND_LIST);
		WHATS.put(ACTION_REQUEST_VS, REQUEST_VS);
		WHATS.put(ACTION_DELETE_FRIEND, DELETE_FRIEND);
		WHATS.put(ACTION_START_GAME, START_GAME);
		WHATS.put(ACTION_NOTIFY_COMEIN, NOTIFY_COMEIN);
		WHATS.put(ACTION_NOTIFY_PRESS_START, NOTIFY_PRESS_START);
		WHATS.put(ACTION_NOTIFY_READY_TIMEOUT, NOTIFY_READY_TIMEOUT);
		WHATS.put(ACTION_CHANGE_TABLE, CHANGE_TABLE);
		WHATS.put(ACTION_LEAVE, LEAVE);
		WHATS.put(ACTION_NOTIFY_STANDUP, NOTIFY_STANDUP);
		WHATS.put(ACTION_USER_DETAIL, USER_DETAIL);
		WHATS.put(ACTION_PLAYER_INFO, PLAYER_INFO);
		WHATS.put(ACTION_ADD_FRIEND, ADD_FRIEND);
		WHATS.put(ACTION_REGIST, REGIST);
		WHATS.put(ACTION_STORE_GET_LIST, STORE_GET_LIST);
		WHATS.put(ACTION_STORE_BUY_ITEM, STORE_BUY_ITEM);
		WHATS.put(ACTION_RANK_LIST, RANK_LIST);
		WHATS.put(ACTION_SEND_MSG_OK, SEND_MSG_OK);
		WHATS.put(ACTION_TABLE_CHAT, TABLE_CHAT);
		WHATS.put(ACTION_FRIEND_MAIL, FRIEND_MAIL);
		WHATS.put(ACTION_HALL_CHAT, HALL_CHAT);
		WHATS.put(ACTION_ENTER_TALK_ROOM, ENTER_TALK_ROOM);
		WHATS.put(ACTION_END_LITTLE_GAME, END_LITTLE_GAME);
		WHATS.put(ACTION_CREATE_TEAM, CREATE_TEAM);
		WHATS.put(ACTION_APPLY_JOIN_TEAM, APPLY_JOIN_TEAM);
		WHATS.put(ACTION_GET_TEAM_LIST, GET_TEAM_LIST);
		WHATS.put(ACTION_GET_TEAM_INFO, GET_TEAM_INFO);
		WHATS.put(ACTION_GET_APPLY_LIST, GET_APPLY_LIST);
		WHATS.put(ACTION_EXIT_TEAM, EXIT_TEAM);
		WHATS.put(ACTION_DISMISS_TEAM, DISMISS_TEAM);
		WHATS.put(ACTION_TICK_OUT_TEAM, TICK_OUT_TEAM);
		WHATS.put(ACTION_AGREE_JOIN_TEAM, AGREE_JOIN_TEAM);
		WHATS.put(ACTION_UPDATE_TEAM, UPDATE_TEAM);
		WHATS.put(ACTION_APPOINT_MEMBER, APPOINT_MEMBER);
		WHATS.put(ACTION_SET_DECLARATION, SET_DECLARATION);
		WHATS.put(ACTION_NOTIFICATION_SYS, NOTIFICATION_SYS);
		WHATS.put(ACTION_CHAT_WORLD, CHAT_WORLD);
		WHATS.put(ACTION_QUICK_GAME, QUICK_GAME);
		WHATS.put(ACTION_GET_NPC_LIST, GET_NPC_LIST);
		WHATS.put(ACTION_GET_NPC_AWARD, GET_NPC_AWARD);
	}

	/**
	 * Receives every Message this receiver builds. It is fixed at construction, so each receiver
	 * forwards to one BroadcastService only.
	 */
	private final BroadcastService service;

	public ServiceReceiver(BroadcastService service) {
		this.service = service;
	}

	/** The what code of an action, or -1 when it is not one of the 53. */
	public static int whatOf(String action) {
		// A missing key and a null action both come back from get as null, since no entry has a
		// null key, and both turn into -1. For example, ACTION_LOGIN gives 99905, while an action
		// string not in the table gives -1.
		Integer what = WHATS.get(action);
		return what == null ? -1 : what;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unknown or null actions stop here, before any Message is taken from the pool, so nothing
		// is obtained that would go undispatched.
		int what = whatOf(intent.getAction());
		if (what == -1) {
			return;
		}
		// Message.obtain reuses a pooled Message when one is free. This one is filled in full
		// before it leaves, and the receiver keeps no reference to it afterwards.
		Message msg = Message.obtain();
		msg.what = what;
		// The whole Intent goes along, so a handler reads its own extras, such as EXTRA_PROXY or
		// EXTRA_ERROR_CODE, from msg.obj.
		msg.obj = intent;
		// The extra is read as a short and widened to int, so a result code of -3 arrives as arg1
		// = -3. A broadcast without the extra gives 0, which a handler cannot tell apart from a
		// sent result code of 0. A code put into the Intent as an int rather than a short is not
		// returned by getShortExtra either and also gives 0.
		msg.arg1 = intent.getShortExtra(EXTRA_RESULT_CODE, (short) 0);
		// Passed on directly from onReceive; this is the only point where a Message leaves this
		// class.
		service.dispatchMessage(msg);
	}
}
