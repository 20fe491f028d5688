package com.lc.duelking.net.protocol.para.resp;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * One room entry: id, type, max players, stake, then a length-prefixed name. Offsets are relative
 * to the start of the entry.
 */
public class CResponseGetRoomListPara$RoomObj extends BaseProtocolPara {
	public short      roomId;
	public short     roomType;
	public short		   maxPlayers;
	public int		   stake;
	public String	   roomName;
    
	// 12 bytes of fixed fields followed by the room name
	public int getSize()
	{
		return 12 + owner.nameLength;
	}
    
	public CResponseGetRoomListPara$RoomObj parseRoomObj(byte[] dataSrc)
	{
		roomId = ByteUtil.bytesToShort(ByteUtil.subBytes(dataSrc, 0, 2));
		roomType = ByteUtil.bytesToShort(ByteUtil.subBytes(dataSrc, 2, 2));
		maxPlayers = ByteUtil.bytesToShort(ByteUtil.subBytes(dataSrc, 4, 2));
		stake = ByteUtil.bytesToInt(ByteUtil.subBytes(dataSrc, 6, 4));
		// The length is stored on the owner, not on this entry, so the outer loop can advance by
		// getSize.
		owner.nameLength = ByteUtil.bytesToShort(ByteUtil.subBytes(dataSrc, 10, 2));
		roomName = ByteUtil.bytesToString(ByteUtil.subBytes(dataSrc, 12, owner.nameLength));
		return this;
	}
    
	@Override
	public ProtocolObject parse(byte[] dataSrc)
	{
		return parseRoomObj(dataSrc);
	}
    
	@Override
	public byte[] encode()
	{
		byte[] name = ByteUtil.stringToBytes(roomName);
		return ByteUtil.concat(ByteUtil.shortToBytes(roomId), ByteUtil.shortToBytes(roomType),
				ByteUtil.shortToBytes(maxPlayers), ByteUtil.intToBytes(stake), name);
	}
    
	final CResponseGetRoomListPara owner;
    
	public CResponseGetRoomListPara$RoomObj(CResponseGetRoomListPara paramCResponseGetRoomListPara)
	{
		owner = paramCResponseGetRoomListPara;
	}
}
