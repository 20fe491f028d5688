package com.lc.duelking.manager;

import android.content.Context;
import android.content.Intent;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.GameResceiveBiz;
import com.lc.duelking.database.entity.Room;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.notify.TableNotify;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRoomListPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRoomListPara.RoomObj;
import com.lc.duelking.net.protocol.para.resp.EnterRoomResponse;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

/**
 * The replies and pushes of rooms and tables: fills Room.roomList, the seat in PlayerSession
 * (room, table, seat; the opponent's uin as the table chat's friend id) and the opponent's detail
 * in NetDispatcher, then tells the screens with the app broadcasts (roomlist, desk, quick.game,
 * changetable, leave, entertalkroom, and the TABLE_NOTIFY events comein 7, standup 8,
 * pressstart 1, startgame 2, readytimeout 9). A seat reply carries the extras GameReadyActivity
 * reads: int "roomid", short "tableId", int "ishaveother" (the seat flags). Each TABLE_NOTIFY is
 * acknowledged (GameBiz.sendTableReceiveAck); the duel's events (3 table end, 4 opponent offline,
 * 5 back, 6 forced logout) go to GameResceiveBiz. Called by NetDispatcher on the MsgService
 * thread for every packet.
 */
public class RoomReplies {
	private static final String tag = "RoomReplies_gameking";
	public static final String EXTRA_ROOM_ID = "roomid";
	public static final String EXTRA_TABLE_ID = "tableId";
	public static final String EXTRA_HAVE_OTHER = "ishaveother";

	/** Handles the packet when it is one of rooms and tables; false for any other. */
	public static boolean onPacket(int command, int sequence, short status, byte[] body) {
		Intent intent = new Intent();
		String action = null;
		short result = 0;
		switch (command) {
		case CmdCode.GET_ONLINE_ROOM_LIST: {
			CResponseGetRoomListPara reply = new CResponseGetRoomListPara();
			reply.parse(body);
			result = reply.getResultCode();
			if (result == 0) {
				fillRooms(reply);
			}
			action = ServiceReceiver.ACTION_ROOM_LIST;
			break;
		}
		case CmdCode.ENTER_ROOM:
		case CmdCode.QUICK_GAME:
		case CmdCode.CHANGE_TABLE: {
			EnterRoomResponse reply = new EnterRoomResponse();
			reply.parse(body);
			result = reply.getResultCode();
			if (result == 0) {
				seat(reply);
				// Widened to int, and the flags too, since GameReadyActivity reads int extras; the
				// table id stays short.
				intent.putExtra(EXTRA_ROOM_ID, (int) reply.getRoomId());
				intent.putExtra(EXTRA_TABLE_ID, reply.getTableId());
				intent.putExtra(EXTRA_HAVE_OTHER, (int) reply.getFlags());
			}
			// The action is set on failure too, so the screen gets the failing result code.
			action = command == CmdCode.ENTER_ROOM ? ServiceReceiver.ACTION_DESK
					: command == CmdCode.QUICK_GAME ? ServiceReceiver.ACTION_QUICK_GAME
							: ServiceReceiver.ACTION_CHANGE_TABLE;
			break;
		}
		case CmdCode.LEAVE_GAME:
		// The START_GAME reply only logs; the screens learn of the start from the TABLE_NOTIFY
		// TABLE_START push.
		case CmdCode.START_GAME:
		case CmdCode.ENTER_TALK_ROOM: {
			ResultResp reply = new ResultResp();
			reply.parse(body);
			result = reply.getResultCode();
			if (command == CmdCode.LEAVE_GAME) {
				action = ServiceReceiver.ACTION_LEAVE;
			} else if (command == CmdCode.ENTER_TALK_ROOM) {
				action = ServiceReceiver.ACTION_ENTER_TALK_ROOM;
			}
			break;
		}
		case CmdCode.TABLE_NOTIFY: {
			TableNotify notify = new TableNotify();
			notify.parse(body);
			result = notify.getResult();
			// Every table event is acknowledged with the packet's sequence before it is handled,
			// unknown types included.
			ack(notify, sequence);
			action = tableEvent(notify, intent);
			break;
		}
		default:
			return false;
		}
		GLog.i(tag, 1, "reply " + command + " status=" + status + " result=" + result);
		if (action != null) {
			intent.setAction(action);
			broadcast(intent, result);
		}
		return true;
	}

	/** Room.roomList as the network test window maps a room: capacity in inMaxNum, online in onlineNum. */
	static void fillRooms(CResponseGetRoomListPara reply) {
		// Empties Room.roomList before refilling; a failed reply does not get here, so the old
		// list stays.
		new Room().clear();
		for (Object o : reply.rooms) {
			RoomObj listed = (RoomObj) o;
			Room room = new Room();
			room.id = listed.roomId;
			room.inMaxNum = listed.inMaxNum;
			room.level = listed.stake;
			room.name = listed.roomName;
			room.onlineNum = listed.onlineNum;
			room.add();
		}
	}

	/** The player's new seat and the opponent there (or none). */
	static void seat(EnterRoomResponse reply) {
		PlayerSession session = PlayerSession.getInstance();
		session.setRoomId(reply.getRoomId());
		session.setTableId(reply.getTableId());
		session.setSeatId(reply.getSeatId());
		// No player means an empty opposite seat: the opponent is cleared and the chat friend id
		// becomes 0.
		NetDispatcher.getInstance().setPlayerInfo(reply.player);
		session.setFriendId(reply.player == null ? 0 : reply.player.getUin());
		Context context = MainApp.getContext();
		if (context != null) {
			// Stored in preferences only when an application context exists.
			PrefsHelper.getInstance(context).putInt(PrefsHelper.KEY_ROOM_ID, reply.getRoomId());
		}
	}

	/** The sinks of a table event and its broadcast action (null: none for the screens). */
	static String tableEvent(TableNotify notify, Intent intent) {
		switch (notify.getEventType()) {
		case TableNotify.COME_IN:
			// A COME_IN without detail keeps the earlier opponent, but the friend id still changes
			// to the newcomer's uin.
			if (notify.player != null) {
				NetDispatcher.getInstance().setPlayerInfo(notify.player);
			}
			PlayerSession.getInstance().setFriendId(notify.getUin());
			return ServiceReceiver.ACTION_NOTIFY_COMEIN;
		case TableNotify.STAND_UP:
			PlayerSession.getInstance().setFriendId(0);
			return ServiceReceiver.ACTION_NOTIFY_STANDUP;
		case TableNotify.PRESS_START:
			return ServiceReceiver.ACTION_NOTIFY_PRESS_START;
		case TableNotify.TABLE_START:
			// The tag of the current table is copied when the duel starts.
			GameBiz.tabletag = TableNotify.currentTableTag;
			return ServiceReceiver.ACTION_START_GAME;
		case TableNotify.READY_TIMEOUT:
			return ServiceReceiver.ACTION_NOTIFY_READY_TIMEOUT;
		case TableNotify.TABLE_END:
		case TableNotify.FORCE_LOGOUT:
			// Table end and forced logout both close the duel with the notify's result code; the
			// screens get no broadcast from here.
			GameResceiveBiz.receiveGameClose(notify.resultCode);
			return null;
		case TableNotify.OFFLINE:
			GameResceiveBiz.receiveOtherOffLine(false, notify.getSeatId());
			return null;
		case TableNotify.REPLAY:
			GameResceiveBiz.receiveOtherReplay(false, notify.getSeatId());
			return null;
		default:
			return null;
		}
	}

	/** TABLE_RECEIVE_ACK of a table event. */
	private static void ack(TableNotify notify, int sequence) {
		try {
			GameBiz.getInstance().sendTableReceiveAck(notify.getEventType(), sequence, notify.getTableId(),
					notify.getSeatId());
		} catch (Exception e) {
			GLog.i(tag, 1, "table ack: " + e);
		}
	}

	private static void broadcast(Intent intent, short result) {
		Context context = MainApp.getContext();
		if (context == null) {
			return;
		}
		intent.setPackage(context.getPackageName());
		intent.putExtra(ServiceReceiver.EXTRA_RESULT_CODE, result);
		context.sendBroadcast(intent);
	}
}
