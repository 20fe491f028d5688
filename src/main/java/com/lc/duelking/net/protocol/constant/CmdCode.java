/*
 * Command numbers shared by both directions: CMsgHead writes one as msgCode of a request, and
 * PacketHandler reads one as the command of a reply or push. They are grouped in blocks: login,
 * room, game and social commands from 100 to 137, cards from 140 to 146, and teams from 150 to
 * 161. A reply has to carry the same number as its request.
 */
package com.lc.duelking.net.protocol.constant;

/**
 * Command numbers (CMsgHead.msgCode of a request, PacketMessage.command of a reply or push).
 * LOGOUT, ENTER_ROOM, START_GAME, BROADCAST, USER_REGIST, GET_ONLINE_ROOM_LIST and END_GAME are the
 * numbers the network test window prints; the others only need to be unique.
 */
public class CmdCode {
	/**
	 * The values are shorts because CMsgHead encodes msgCode as i16 and PacketHandler reads
	 * command with getShort, so any new code must stay below 32768.
	 */
	public static final short USER_LOGIN = 100;
	public static final short LOGOUT = 101;
	public static final short ENTER_ROOM = 102;
	public static final short LEAVE_GAME = 103;
	public static final short CHANGE_TABLE = 104;
	public static final short START_GAME = 105;
	/** server push only */
	public static final short TABLE_NOTIFY = 106;
	public static final short BROADCAST = 107;
	public static final short USER_REGIST = 108;
	/** server push only */
	public static final short BROADCAST_NOTIFY = 109;
	public static final short PLAY_INFO_REGIST = 110;
	public static final short GET_USER_DETAIL = 111;
	public static final short HEARTBEAT = 112;
	/**
	 * ReconnectListener sends this code, with CSHead flag 0x10 set, once a retried connect
	 * succeeds. That rebinds the player's session on the server.
	 */
	public static final short RECONNECT = 113;
	public static final short GAME_RECEIVE_ACK = 114;
	public static final short TABLE_RECEIVE_ACK = 115;
	public static final short GET_ONLINE_ROOM_LIST = 116;
	public static final short QUICK_GAME = 117;
	public static final short ENTER_TALK_ROOM = 118;
	public static final short END_LITTLE_GAME = 119;
	public static final short GET_NPC_LIST = 120;
	public static final short GET_NPC_AWARD = 121;
	public static final short RANK_LIST = 122;
	public static final short WORLD_CHAT = 123;
	public static final short MALL_PKG_LIST = 124;
	public static final short BUY_MALL_PKG = 125;
	public static final short GET_SYS_MSG = 126;
	public static final short SYS_MSG_ACK = 127;
	public static final short GET_FRIEND_LIST = 128;
	public static final short MODIFY_FRIEND = 129;
	public static final short GET_OFFLINE_EMAIL = 130;
	public static final short SEND_EMAIL = 131;
	public static final short EMAIL_RECEIVE_ACK = 132;
	public static final short INVITE_TO_PLAY = 133;
	public static final short END_GAME = 134;
	public static final short ACCEPT_INVITE = 135;
	public static final short UPGRADE_RECEIVE_ACK = 136;
	public static final short CRASH_REPORT = 137;
	/**
	 * The numbering skips 138 and 139 here, and the card commands run from 140 to 146.
	 */
	public static final short GET_HAVED_CARD = 140;
	public static final short GET_CARD_GROUP = 141;
	public static final short SET_DEFAULT_CARD_GROUP = 142;
	public static final short BUY_CARD_GROUP = 143;
	public static final short ADD_CARD_GROUP_CAPACITY = 144;
	public static final short SELL_CARD = 145;
	public static final short REMOVE_CARD_TO_GROUP = 146;
	/**
	 * The team commands use 150 to 161, leaving 147 to 149 unassigned.
	 */
	public static final short TEAM_CREATE = 150;
	public static final short TEAM_JOIN = 151;
	public static final short TEAM_INFO_GET = 152;
	public static final short TEAM_LIST_GET = 153;
	public static final short TEAM_APPLYS_GET = 154;
	public static final short TEAM_AGREE = 155;
	public static final short TEAM_APPOINT = 156;
	public static final short TEAM_KICK = 157;
	public static final short TEAM_EXIT = 158;
	public static final short TEAM_DISMISS = 159;
	public static final short TEAM_UPDATE = 160;
	public static final short TEAM_DECLARATION = 161;
}
