package com.lc.duelking.manager;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;
import android.content.Intent;

import com.lc.duelking.MainApp;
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
import com.lc.duelking.net.protocol.para.resp.CompleteInfoResponse;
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
			pending.put((int) command, msg.getPara());
		}
		if (command == CmdCode.USER_LOGIN || command == CmdCode.USER_REGIST) {
			account = accountOf(msg.getCSHead());
		}
	}

	/** The login name in a login or register option: key, u8 length, name, ... */
	private static String accountOf(CSHead head) {
		byte[] option = head.getOption();
		if (option == null || option.length <= OPTION_KEY_LENGTH) {
			return null;
		}
		int n = option[OPTION_KEY_LENGTH] & 0xff;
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
		callSink("com.lc.duelking.business.GameBiz", "onNetChange", new Class[] { boolean.class }, true);
	}

	/** The socket was closed on purpose (MsgService command 3): a later loss does not reconnect. */
	public void onClosed() {
		loggedIn = false;
	}

	/** The socket was lost without a close: tell the game and the screens, and reconnect. */
	public void onConnectionLost() {
		GLog.i(tag, 1, "connection lost, loggedIn=" + loggedIn);
		HeartBeatBiz.getSinglgInstance().cancel();
		callSink("com.lc.duelking.business.GameBiz", "onNetChange", new Class[] { boolean.class }, false);
		broadcast(new Intent(ServiceReceiver.ACTION_ERROR_NETWORK), (short) -1, null);
		if (loggedIn) {
			ReconnectListener.start();
		}
	}

	// ----- replies and pushes

	public void onPacket(int command, int sequence, short status, byte[] body) {
		if (MallReplies.onPacket(command, sequence, status, body)) return; // mall, ranks, system messages (issues 6, 9)
		if (RoomReplies.onPacket(command, sequence, status, body)) return; // rooms and tables (issue 10)
		if (CardReplies.onPacket(command, sequence, status, body)) return; // cards (issue 5)
		if (TeamReplies.onPacket(command, sequence, status, body)) return; // teams (issue 8)
		if (NpcReplies.onPacket(command, sequence, status, body)) return; // NPC list and award (issue 12)
		if (FriendReplies.onPacket(command, sequence, status, body)) return; // friends, mail, invitations, world chat (issues 7, 9)
		BaseProtocolPara reply = parserFor(command);
		reply.parse(body);
		short result = reply instanceof ResultResp ? ((ResultResp) reply).getResultCode() : 0;
		GLog.i(tag, 1, "reply " + command + " status=" + status + " result=" + result);

		MsgProxy proxy = new MsgProxy();
		proxy.setCommand(command);
		proxy.serial = sequence;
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
				loggedIn = true;
				rememberUser();
				intent.putExtra(EXTRA_UNFLAG, login.getUnFlag());
			}
			action = ServiceReceiver.ACTION_LOGIN;
			break;
		case CmdCode.USER_REGIST:
			if (result == 0) {
				RegisterResponse regist = (RegisterResponse) reply;
				keepIds(regist.getUin(), regist.getPlayerId());
				PlayerSession.getInstance().setLogin(account, regist.getUin(), regist.getPlayerId(), (short) 0, null);
			}
			action = ServiceReceiver.ACTION_REGIST;
			break;
		case CmdCode.PLAY_INFO_REGIST:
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
			loggedIn = false;
			HeartBeatBiz.getSinglgInstance().cancel();
			action = ServiceReceiver.ACTION_LOGOUT;
			break;
		case CmdCode.HEARTBEAT:
			HeartBeatBiz.getSinglgInstance().clearOnlycount();
			break;
		case CmdCode.RECONNECT:
			if (result == 0) {
				loggedIn = true;
				callSink("com.lc.duelking.business.GameSendBiz", "setConnectedState", new Class[] { int.class }, 3);
				callSink("com.lc.duelking.business.GameBiz", "onNetReconnected", new Class[] { boolean.class }, true);
				HeartBeatBiz.getSinglgInstance().restart();
				action = ServiceReceiver.ACTION_RECONNECTED;
			} else {
				loggedIn = false;
				action = ServiceReceiver.ACTION_LOGOUT;
			}
			break;
		}
		callSink("com.lc.duelking.business.GameResceiveBiz", "analyzeMsg", new Class[] { MsgProxy.class }, proxy);
		if (action != null) {
			intent.setAction(action);
			broadcast(intent, result, proxy);
		}
	}

	private static BaseProtocolPara parserFor(int command) {
		switch (command) {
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
		prefs.putInt(PrefsHelper.KEY_SEQ, sid);
	}

	/** A first login of this account on the phone is stored in the local user table. */
	private void rememberUser() {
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
		intent.setPackage(context.getPackageName());
		intent.putExtra(ServiceReceiver.EXTRA_RESULT_CODE, result);
		if (proxy != null) {
			intent.putExtra(ServiceReceiver.EXTRA_PROXY, proxy);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * Calls a static sink of a business class (GameBiz, GameSendBiz, GameResceiveBiz) when that
	 * class is in the build; the duel issues bring them in.
	 */
	private static void callSink(String className, String method, Class[] types, Object... args) {
		try {
			Method m = Class.forName(className).getMethod(method, types);
			m.invoke(null, args);
		} catch (ClassNotFoundException e) {
			// not in the build yet
		} catch (Exception e) {
			GLog.i(tag, 1, "sink " + className + "." + method + " failed: " + e);
		}
	}
}
