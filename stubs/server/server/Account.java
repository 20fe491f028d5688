// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import com.lc.duelking.net.protocol.para.resp.PlayerDetail;

/**
 * Stand-in game server (stands in for the real game server): one player account, kept in memory.
 */
public class Account {
	public final int uin;
	public final String name;
	public String password;
	public boolean guest;
	public boolean playInfoDone;
	public boolean online;

	public String nickname;
	public byte gender;
	public short avatarId = 1;
	public byte slot;
	public byte flag;
	public byte level = 1;
	public int score;
	public int coins = 1000;
	public int diamonds = 100;
	public int cardPower = 0;
	public int wins;
	public int losses;
	public String title = "";
	public int teamId;
	public byte teamRole;
	public String teamName = "";
	public byte defaultCardGroup = 1;
	public byte openedCardGroups = 1;
	public byte npcCount = 3;
	public byte unreadMails;

	public Account(int uin, String name, String password) {
		this.uin = uin;
		this.name = name;
		this.password = password;
		this.nickname = name;
	}

	public PlayerDetail detail(short playerId) {
		PlayerDetail d = new PlayerDetail();
		d.playerId = playerId;
		d.uin = uin;
		d.name = nickname;
		d.avatarId = avatarId;
		d.gender = gender;
		d.rank = level;
		d.score = score;
		d.coins = coins;
		d.diamonds = diamonds;
		d.cardPower = cardPower;
		d.wins = wins;
		d.losses = losses;
		d.title = title;
		d.teamId = teamId;
		d.teamRole = teamRole;
		d.teamName = teamName;
		d.defaultCardGroup = defaultCardGroup;
		d.openedCardGroups = openedCardGroups;
		d.npcCount = npcCount;
		d.unreadMails = unreadMails;
		return d;
	}

	// ----- friends, mail, invitations, chat (FriendCommands)
	/** uins of the account's friends */
	public final java.util.Set<Integer> friends = java.util.concurrent.ConcurrentHashMap.newKeySet();
	/** mails sent while the account was offline, until acknowledged (EMAIL_RECEIVE_ACK) */
	public final java.util.List<com.lc.duelking.net.protocol.para.notify.MailNotify> offlineMails = new java.util.concurrent.CopyOnWriteArrayList<com.lc.duelking.net.protocol.para.notify.MailNotify>();
	/** duel invitations received and not answered yet */
	public final java.util.List<com.lc.duelking.net.protocol.para.notify.PendingInvite> pendingInvites = new java.util.concurrent.CopyOnWriteArrayList<com.lc.duelking.net.protocol.para.notify.PendingInvite>();
	/** the table an accepted invitation seated the account at (room, table, seat; -1 none) */
	public short inviteRoomId = -1;
	public short inviteTableId = -1;
	public short inviteSeatId = -1;

	// ----- mall and hall (MallCommands, HallCommands)
	/** packages bought so far (which cards the next one grants) */
	public int mallPurchases;
	/** copies of each card the mall granted, card id → copies */
	public final java.util.Map<Integer, Integer> mallCards = new java.util.concurrent.ConcurrentHashMap<Integer, Integer>();
	/** id of the last system message the account confirmed (SYS_MSG_ACK) */
	public int sysMsgCursor;

	// ----- cards (CardCommands)
	/** owned copies outside the groups, card id → copies (the mall's are in mallCards); null until the first card command */
	public java.util.Map<Integer, Integer> cardsOwned;
	/** the cards of each card group, group id → one card id per copy */
	public final java.util.Map<Integer, java.util.List<Integer>> cardGroups = new java.util.concurrent.ConcurrentHashMap<Integer, java.util.List<Integer>>();
	/** capacity of each card group that was raised above 40, group id → places */
	public final java.util.Map<Integer, Integer> cardGroupCapacity = new java.util.concurrent.ConcurrentHashMap<Integer, Integer>();

	// ----- teams (TeamCommands; teamId, teamRole, teamName above)
	/** the level and diamonds a new account starts with may be raised: -Dduelking.server.startLevel, -Dduelking.server.startDiamonds */
	{
		level = (byte) Integer.getInteger("duelking.server.startLevel", level).intValue();
		diamonds = Integer.getInteger("duelking.server.startDiamonds", diamonds).intValue();
	}
}
