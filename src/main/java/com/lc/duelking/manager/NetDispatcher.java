package com.lc.duelking.manager;

import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.GameResceiveBiz;
import com.lc.duelking.business.GameSendBiz;
import com.lc.duelking.business.HeartBeatBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.database.entity.User;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.ReconnectListener;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.b.PlayInfoBody;
import com.lc.duelking.net.protocol.para.notify.PassThroughNotify;
import com.lc.duelking.net.protocol.para.notify.TableNotify;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRoomListPara;
import com.lc.duelking.net.protocol.para.resp.CompleteInfoResponse;
import com.lc.duelking.net.protocol.para.resp.EnterRoomResponse;
import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.lc.duelking.net.protocol.para.resp.PlayerDetailResponse;
import com.lc.duelking.net.protocol.para.resp.RegisterResponse;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.net.protocol.para.resp.UserLoginResponse;
import com.lc.duelking.service.MsgProxy;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

/**
 * Reads each reply or push by its command, fills the session and the sinks of the business code,
 * and tells the screens with an app broadcast (ServiceReceiver turns it into a Message). Runs on
 * the MsgService thread. Also keeps the opponent's detail at the table.
 */
public class NetDispatcher {
	private static final String tag = "NetDispatcher_gameking";
	/**
	 * The option begins with a 16-byte key; the name's length byte sits at offset 16 and the name
	 * follows. Example: a 5-byte name needs an option of at least 16 + 1 + 5 = 22 bytes.
	 */
	private static final int OPTION_KEY_LENGTH = 16;
	/** extra of the login broadcast: 1 when the player's play info is not registered yet */
	public static final String EXTRA_UNFLAG = "unflag";

	private static NetDispatcher instance;

	/** the last request body sent per command: the second slot of the reply's MsgProxy */
	private final ConcurrentHashMap<Integer, BaseProtocolPara> pending = new ConcurrentHashMap<Integer, BaseProtocolPara>();
	/** the account name of the last login or register request */
	private volatile String account;
	/** logged in on the current connection: a loss then reconnects */
	private volatile boolean loggedIn;
	private PlayerDetail opponent;

	public static synchronized NetDispatcher getInstance() {
		if (instance == null) {
			instance = new NetDispatcher();
		}
		return instance;
	}

	// ----- the opponent at the table

	public PlayerDetail getPlayerInfo() {
		return opponent;
	}

	public void setPlayerInfo(PlayerDetail detail) {
		opponent = detail;
	}

	// ----- requests and the connection

	/** A request is going out (NetManager.send). */
	public void onRequest(CMsgWrapper msg) {
		short command = msg.getMsgHead().getMsgCode();
		if (msg.getPara() != null) {
			// One slot per command: a second request of the same command before its reply replaces
			// the first body. A request without a body leaves an earlier one of that command in
			// place.
			pending.put((int) command, msg.getPara());
		}
		if (command == CmdCode.USER_LOGIN || command == CmdCode.USER_REGIST) {
			// Read when the request goes out, so the login reply is paired with the account of the
			// latest login or register request.
			account = accountOf(msg.getCSHead());
		}
	}

	/** The login name in a login or register option: key, u8 length, name, ... */
	private static String accountOf(CSHead head) {
		byte[] option = head.getOption();
		if (option == null || option.length <= OPTION_KEY_LENGTH) {
			return null;
		}
		// Masked to read the length as 0..255; a raw byte above 127 would be negative.
		int n = option[OPTION_KEY_LENGTH] & 0xff;
		// A truncated option gives null instead of an index exception.
		if (option.length < OPTION_KEY_LENGTH + 1 + n) {
			return null;
		}
		try {
			return new String(option, OPTION_KEY_LENGTH + 1, n, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	public void cancelPending() {
		pending.clear();
	}

	public void onConnected() {
		GameBiz.onNetChange(true);
	}

	/** The socket was closed on purpose (MsgService command 3): no reconnect, and one under way stops. */
	public void onClosed() {
		// onConnectionLost reconnects only while this flag is set.
		loggedIn = false;
		ReconnectListener.cancel();
	}

	/** The socket was lost without a close: tell the game and the screens, and reconnect. */
	public void onConnectionLost() {
		GLog.i(tag, 1, "connection lost, loggedIn=" + loggedIn);
		HeartBeatBiz.getSinglgInstance().cancel();
		GameBiz.onNetChange(false);
		// Result -1 and no proxy: the screens learn of the loss without a reply.
		broadcast(new Intent(ServiceReceiver.ACTION_ERROR_NETWORK), (short) -1, null);
		// Not logged in: no reconnect at all.
		if (loggedIn && GameBiz.isStartGame) {
			GameBiz.getInstance().sendRelogin(); // during a duel: GameSendBiz.SocketStateLinstener reconnects
		} else if (loggedIn) {
			ReconnectListener.start();
		}
	}

	// ----- replies and pushes

	public void onPacket(int command, int sequence, short status, byte[] body) {
		// Order matters: the first handler that claims a command ends its handling here. Room
		// packets are parsed once more in watch; everything unclaimed falls to the generic parse
		// below.
		if (MallReplies.onPacket(command, sequence, status, body)) return; // mall, ranks, system messages
		if (RoomReplies.onPacket(command, sequence, status, body)) { // rooms and tables
			watch(command, sequence, body);
			return;
		}
		if (CardReplies.onPacket(command, sequence, status, body)) return; // cards
		if (TeamReplies.onPacket(command, sequence, status, body)) return; // teams
		if (NpcReplies.onPacket(command, sequence, status, body)) return; // NPC list and award
		if (FriendReplies.onPacket(command, sequence, status, body)) return; // friends, mail, invitations, world chat
		BaseProtocolPara reply = parserFor(command);
		reply.parse(body);
		// A reply type that is not a ResultResp counts as success.
		short result = reply instanceof ResultResp ? ((ResultResp) reply).getResultCode() : 0;
		GLog.i(tag, 1, "reply " + command + " status=" + status + " result=" + result);

		MsgProxy proxy = new MsgProxy();
		proxy.setCommand(command);
		proxy.serial = sequence;
		// A push never takes the waiting request body, which stays for its own reply. remove pairs
		// each stored body with one reply at most.
		proxy.setRequestAndResponse(reply, status == PacketMessage.STATUS_PUSH ? null : pending.remove(command));

		String action = null;
		Intent intent = new Intent();
		switch (command) {
		case CmdCode.USER_LOGIN:
			if (result == 0) {
				UserLoginResponse login = (UserLoginResponse) reply;
				keepIds(login.getUin(), login.getSid());
				PlayerSession.getInstance().setLogin(account, login.getUin(), login.getSid(), login.getServerId(),
						login.sessionKey);
				HeartBeatBiz.getSinglgInstance().init(login.getUin(), login.getSid());
				// Set only on a successful login; from then on a lost connection reconnects.
				loggedIn = true;
				rememberUser();
				// Extras go only with a success; a failed login broadcasts just the result code.
				intent.putExtra(EXTRA_UNFLAG, login.getUnFlag());
				intent.putExtra(ServiceReceiver.EXTRA_CONTENT, login.announce);
			}
			action = ServiceReceiver.ACTION_LOGIN;
			break;
		case CmdCode.USER_REGIST:
			if (result == 0) {
				RegisterResponse regist = (RegisterResponse) reply;
				keepIds(regist.getUin(), regist.getPlayerId());
				// Register sets server id 0 and no session key.
				PlayerSession.getInstance().setLogin(account, regist.getUin(), regist.getPlayerId(), (short) 0, null);
			}
			action = ServiceReceiver.ACTION_REGIST;
			break;
		case CmdCode.PLAY_INFO_REGIST:
			// getResponse() holds the request body onRequest stored, so nickname and avatar are
			// taken from what was sent. After cancelPending it is null and nothing is set.
			if (result == 0 && proxy.getResponse() instanceof PlayInfoBody) {
				PlayInfoBody info = (PlayInfoBody) proxy.getResponse();
				PlayerSession.getInstance().setNickname(info.getNickname());
				PlayerSession.getInstance().setAvatarId(info.getAvatarId());
			}
			action = ServiceReceiver.ACTION_PLAYER_INFO;
			break;
		case CmdCode.GET_USER_DETAIL:
			if (result == 0) {
				PlayerSession.getInstance().setDetail(((PlayerDetailResponse) reply).getPlayerDetail());
			}
			action = ServiceReceiver.ACTION_USER_DETAIL;
			break;
		case CmdCode.LOGOUT:
			// Cleared so that a later loss does not reconnect.
			loggedIn = false;
			HeartBeatBiz.getSinglgInstance().cancel();
			action = ServiceReceiver.ACTION_LOGOUT;
			break;
		case CmdCode.HEARTBEAT:
			HeartBeatBiz.getSinglgInstance().clearOnlycount();
			break;
		case CmdCode.BROADCAST: // the server's ack: the next queued play message may go
			GameBiz.receiveAsk(proxy);
			break;
		case CmdCode.BROADCAST_NOTIFY: // the other seat's play message, acknowledged with GAME_RECEIVE_ACK
			GameResceiveBiz.analyzePlayMsg(proxy);
			try {
				GameBiz.getInstance().sendGameReceiveAck(((PassThroughNotify) reply).type,
						((PassThroughNotify) reply).gameEventSeq, GameBiz.m_sTableID, GameBiz.m_sSeatID);
			} catch (java.io.UnsupportedEncodingException e) {
				GLog.i(tag, 1, "game ack " + e);
			}
			break;
		case CmdCode.END_LITTLE_GAME:
			action = ServiceReceiver.ACTION_END_LITTLE_GAME;
			break;
		case CmdCode.RECONNECT:
			if (result == 0) {
				// Logged in again, so a further loss reconnects again.
				loggedIn = true;
				GameSendBiz.setConnectedState(GameSendBiz.CONNECTED_END);
				GameBiz.onNetReconnected(true);
				HeartBeatBiz.getSinglgInstance().restart();
				action = ServiceReceiver.ACTION_RECONNECTED;
			} else {
				// A refused reconnect ends the session; the screens get the logout broadcast.
				loggedIn = false;
				action = ServiceReceiver.ACTION_LOGOUT;
			}
			break;
		}
		// Reached for every packet not claimed above, HEARTBEAT and BROADCAST included, even those
		// without a broadcast.
		watch(proxy);
		if (action != null) {
			intent.setAction(action);
			broadcast(intent, result, proxy);
		}
	}

	/** Every reply and push also goes to GameResceiveBiz.analyzeMsg (the network test window), on the main thread. */
	private static void watch(final MsgProxy proxy) {
		// analyzeMsg runs on the main thread; this method is called on the MsgService thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				GameResceiveBiz.analyzeMsg(proxy);
			}
		});
	}

	/** A room or table packet (RoomReplies read it) for the same listener. */
	private static void watch(int command, int sequence, byte[] body) {
		BaseProtocolPara reply = parserFor(command);
		reply.parse(body);
		MsgProxy proxy = new MsgProxy();
		proxy.setCommand(command);
		proxy.serial = sequence;
		proxy.setRequestAndResponse(reply, null);
		watch(proxy);
	}

	private static BaseProtocolPara parserFor(int command) {
		switch (command) {
		case CmdCode.GET_ONLINE_ROOM_LIST:
			return new CResponseGetRoomListPara();
		case CmdCode.ENTER_ROOM:
		case CmdCode.QUICK_GAME:
		case CmdCode.CHANGE_TABLE:
			return new EnterRoomResponse();
		case CmdCode.TABLE_NOTIFY:
			return new TableNotify();
		case CmdCode.BROADCAST_NOTIFY:
			return new PassThroughNotify();
		case CmdCode.USER_LOGIN:
			return new UserLoginResponse();
		case CmdCode.USER_REGIST:
			return new RegisterResponse();
		case CmdCode.PLAY_INFO_REGIST:
			return new CompleteInfoResponse();
		case CmdCode.GET_USER_DETAIL:
			return new PlayerDetailResponse();
		default:
			return new ResultResp();
		}
	}

	/** uin and session id, where the request builders read them. */
	private static void keepIds(int uin, short sid) {
		PrefsHelper prefs = PrefsHelper.getInstance(MainApp.getContext());
		prefs.putInt(PrefsHelper.KEY_USER_ID, uin);
		prefs.putInt(PrefsHelper.KEY_SESSION_ID, sid);
		// The sequence counter restarts from the session id on every login or register.
		prefs.putInt(PrefsHelper.KEY_SEQ, sid);
	}

	/** A first login of this account on the phone is stored in the local user table. */
	private void rememberUser() {
		// null when the login option could not be read; then nothing is stored.
		if (account == null) {
			return;
		}
		try {
			User user = new User();
			user.userName = account;
			user.logonTime = System.currentTimeMillis();
			if (UserBiz.getInstance().isNewPlayer(user)) {
				UserBiz.getInstance().setUserToDB(user);
			}
		} catch (RuntimeException e) {
			GLog.i(tag, 1, "user table " + e);
		}
	}

	private static void broadcast(Intent intent, short result, MsgProxy proxy) {
		Context context = MainApp.getContext();
		if (context == null) {
			return;
		}
		// Explicit package: the broadcast reaches only this app's receivers.
		intent.setPackage(context.getPackageName());
		intent.putExtra(ServiceReceiver.EXTRA_RESULT_CODE, result);
		if (proxy != null) {
			intent.putExtra(ServiceReceiver.EXTRA_PROXY, proxy);
		}
		context.sendBroadcast(intent);
	}
}
