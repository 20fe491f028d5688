/*
 * Holds a player's profile and turns it into bytes and back. read walks the fields in wire order
 * from any offset and returns where it ended, parseData reads from the start, and encode writes
 * the same fields in the same order. Strings are read by readString, which TeamApply and TeamInfo
 * also call. winRate and npcIndex are not on the wire; read derives winRate from wins and losses.
 */
package com.lc.duelking.net.protocol.para.resp;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * A player's profile as the server sends it (own detail, or the opponent at a table):
 * i16 playerId, i32 uin, str name, i16 avatarId, i8 gender, i8 rank, i32 score, i32 coins,
 * i32 diamonds, i32 cardPower, i32 wins, i32 losses, str title, i32 teamId, i8 teamRole,
 * str teamName, i8 defaultCardGroup, i8 openedCardGroups, i8 npcCount, i8 unreadMails.
 */
public class PlayerDetail extends BaseProtocolPara {
	public short playerId;
	public int uin;
	/**
	 * String fields start out empty rather than null until read replaces them.
	 */
	public String name = "";
	public short avatarId;
	public byte gender;
	public byte rank;
	public int score;
	public int coins;
	public int diamonds;
	public int cardPower;
	public int wins;
	public int losses;
	public String title = "";
	public int teamId;
	public byte teamRole;
	public String teamName = "";
	public byte defaultCardGroup;
	public byte openedCardGroups;
	public byte npcCount;
	public byte unreadMails;
	/**
	 * Either computed by read or set by the caller; encode leaves it out.
	 */
	public float winRate;
	public byte npcIndex;

	public short getPlayerId() {
		return playerId;
	}

	public int getUin() {
		return uin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getAvatarId() {
		return avatarId;
	}

	/**
	 * The byte is widened to the short avatarId, so a negative byte stays negative.
	 */
	public void setIcon(byte icon) {
		this.avatarId = icon;
	}

	public byte getRank() {
		return rank;
	}

	public void setRank(byte rank) {
		this.rank = rank;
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

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getWins() {
		return wins;
	}

	public int getLosses() {
		return losses;
	}

	public String getTitle() {
		return title;
	}

	public void setWinRate(float winRate) {
		this.winRate = winRate;
	}

	public void setNpcIndex(byte npcIndex) {
		this.npcIndex = npcIndex;
	}

	/** Reads the block at pos of data; returns the position after it. */
	public int read(byte[] data, int pos) {
		// Wrapping with an offset sets the buffer's position to pos, so position() at the end is
		// an index into data itself, ready for the next block.
		ByteBuffer buffer = ByteBuffer.wrap(data, pos, data.length - pos);
		playerId = buffer.getShort();
		uin = buffer.getInt();
		name = readString(buffer);
		avatarId = buffer.getShort();
		gender = buffer.get();
		rank = buffer.get();
		score = buffer.getInt();
		coins = buffer.getInt();
		diamonds = buffer.getInt();
		cardPower = buffer.getInt();
		wins = buffer.getInt();
		losses = buffer.getInt();
		title = readString(buffer);
		teamId = buffer.getInt();
		teamRole = buffer.get();
		teamName = readString(buffer);
		defaultCardGroup = buffer.get();
		openedCardGroups = buffer.get();
		npcCount = buffer.get();
		unreadMails = buffer.get();
		// The zero check keeps a player with no games at 0; 3 wins and 1 loss give 0.75.
		winRate = wins + losses == 0 ? 0f : (float) wins / (wins + losses);
		return buffer.position();
	}

	/**
	 * Reads an i16 byte length and then that many bytes, which leaves the buffer just past the
	 * string.
	 */
	static String readString(ByteBuffer buffer) {
		short length = buffer.getShort();
		byte[] text = new byte[length];
		buffer.get(text);
		return ByteUtil.bytesToString(text);
	}

	@Override
	public ProtocolObject parseData(byte[] data) {
		read(data, 0);
		return this;
	}

	@Override
	public byte[] encode() {
		// The field order must match read exactly, because the reader finds each field only by its
		// position after the fields before it.
		return ByteUtil.concat(ByteUtil.shortToBytes(playerId), ByteUtil.intToBytes(uin),
				ByteUtil.stringToBytes(name), ByteUtil.shortToBytes(avatarId), new byte[] { gender, rank },
				ByteUtil.intToBytes(score), ByteUtil.intToBytes(coins), ByteUtil.intToBytes(diamonds),
				ByteUtil.intToBytes(cardPower), ByteUtil.intToBytes(wins), ByteUtil.intToBytes(losses),
				ByteUtil.stringToBytes(title), ByteUtil.intToBytes(teamId), new byte[] { teamRole },
				ByteUtil.stringToBytes(teamName),
				new byte[] { defaultCardGroup, openedCardGroups, npcCount, unreadMails });
	}
}
