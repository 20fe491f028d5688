/*
 * Holds the logged-in player's server-given state in one eagerly created instance. setLogin
 * records the ids from a login or register reply, setDetail copies the profile out of a
 * PlayerDetail, and the single-field setters let later replies and screens change one value at a
 * time. Nothing here talks to the network. Values stay as last written until another setter
 * overwrites them, and no method resets them.
 */
package com.lc.duelking.session;

import com.lc.duelking.net.protocol.para.resp.PlayerDetail;

/**
 * The logged-in player as the server told it: ids from the login/register reply, the profile from
 * the user-detail reply, and the room/table/team state the later replies set.
 */
public class PlayerSession {
	/**
	 * Created when the class loads, so getInstance never returns null and needs no lock.
	 */
	private static final PlayerSession instance = new PlayerSession();

	/**
	 * Eight names indexed by rank code, lowest first; getRankName clamps every code into 0..7.
	 */
	private static final String[] RANK_NAMES = { "新手", "见习决斗者", "初级决斗者", "中级决斗者", "高级决斗者", "精英决斗者",
			"决斗大师", "决斗王" };

	private String account;
	private String playerKey;
	/** the session id (sid) the server gave at login; also the player id */
	private short playerId = -1;
	private short serverId;
	/** uin */
	private int userId;
	private boolean guest;
	private int friendId;

	private String nickname = "";
	private short avatarId;
	private byte level;
	private int score;
	private int coins;
	private int wins;
	private int losses;
	private int cardPower;
	private int diamonds;
	/**
	 * Both start at 1, and setDetail only replaces them with a positive value.
	 */
	private byte defaultCardGroup = 1;
	private int openedCardGroupCount = 1;
	private int npcCount;
	private byte unreadMailFlag;

	/**
	 * All three are -1 until a room, table or seat reply sets them.
	 */
	private short roomId = -1;
	private short tableId = -1;
	private short seatId = -1;
	private int teamId;
	private int teamRole;
	private String teamName;

	private PlayerSession() {
	}

	public static PlayerSession getInstance() {
		return instance;
	}

	/** Filled from a login or register reply. */
	public void setLogin(String account, int uin, short playerId, short serverId, String playerKey) {
		// Touches only these five fields. guest, friendId and the profile keep whatever they held,
		// so after a second login the previous profile stays until setDetail runs.
		this.account = account;
		this.userId = uin;
		this.playerId = playerId;
		this.serverId = serverId;
		this.playerKey = playerKey;
	}

	/** Filled from the user-detail reply. */
	public void setDetail(PlayerDetail d) {
		// Overwrites the uin that setLogin stored with the one in the detail reply.
		userId = d.getUin();
		nickname = d.getName();
		avatarId = d.getAvatarId();
		level = d.getRank();
		score = d.getScore();
		coins = d.getCoins();
		wins = d.getWins();
		losses = d.getLosses();
		cardPower = d.cardPower;
		diamonds = d.diamonds;
		teamId = d.teamId;
		teamRole = d.teamRole;
		teamName = d.teamName;
		// A reply carrying 0 or a negative value keeps the current default. For example, with a
		// fresh session and defaultCardGroup 0 in the reply, the group stays 1. openedCardGroups
		// below follows the same rule.
		if (d.defaultCardGroup > 0) {
			defaultCardGroup = d.defaultCardGroup;
		}
		if (d.openedCardGroups > 0) {
			openedCardGroupCount = d.openedCardGroups;
		}
		npcCount = d.npcCount;
		unreadMailFlag = d.unreadMails;
	}

	public String getAccount() {
		return account;
	}

	public String getPlayerKey() {
		return playerKey;
	}

	public short getPlayerId() {
		return playerId;
	}

	public short getServerId() {
		return serverId;
	}

	public int getUserId() {
		return userId;
	}

	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public short getAvatarId() {
		return avatarId;
	}

	public void setAvatarId(short avatarId) {
		this.avatarId = avatarId;
	}

	public byte getLevel() {
		return level;
	}

	/** Text of a rank (level) code. */
	public String getRankName(byte rank) {
		// Negative codes map to the first name and anything above 7 to the last. For example, rank
		// 3 gives index 3, rank 12 gives index 7, and rank -2 gives index 0.
		if (rank < 0) {
			return RANK_NAMES[0];
		}
		return RANK_NAMES[Math.min(rank, RANK_NAMES.length - 1)];
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCoins() {
		return coins;
	}

	public int getWins() {
		return wins;
	}

	public int getLosses() {
		return losses;
	}

	public int getCardPower() {
		return cardPower;
	}

	public void setCardPower(int cardPower) {
		this.cardPower = cardPower;
	}

	public int getCardDiamonds() {
		return diamonds;
	}

	public void setCardDiamonds(int diamonds) {
		this.diamonds = diamonds;
	}

	public byte getDefaultCardGroup() {
		return defaultCardGroup;
	}

	public String getCardGroupName() {
		// Builds the label from the default group number; for example, group 2 gives the fixed
		// prefix followed by "2".
		return "卡组" + defaultCardGroup;
	}

	public void setDefaultCardGroup(byte defaultCardGroup) {
		this.defaultCardGroup = defaultCardGroup;
	}

	public int getOpenedCardGroupCount() {
		return openedCardGroupCount;
	}

	public void setOpenedCardGroupCount(int openedCardGroupCount) {
		this.openedCardGroupCount = openedCardGroupCount;
	}

	public int getNpcCount() {
		return npcCount;
	}

	public void setNpcCount(int npcCount) {
		this.npcCount = npcCount;
	}

	public int getUnreadMailCount() {
		// Returns the stored byte flag widened to int. The value is whatever setDetail or
		// setUnreadMailFlag last put there, not a count kept here.
		return unreadMailFlag;
	}

	public void setUnreadMailFlag(byte unreadMailFlag) {
		this.unreadMailFlag = unreadMailFlag;
	}

	public short getRoomId() {
		return roomId;
	}

	public void setRoomId(short roomId) {
		this.roomId = roomId;
	}

	public short getTableId() {
		return tableId;
	}

	public void setTableId(short tableId) {
		this.tableId = tableId;
	}

	public short getSeatId() {
		return seatId;
	}

	public void setSeatId(short seatId) {
		this.seatId = seatId;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public int getTeamRole() {
		return teamRole;
	}

	public void setTeamRole(int teamRole) {
		this.teamRole = teamRole;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
}
