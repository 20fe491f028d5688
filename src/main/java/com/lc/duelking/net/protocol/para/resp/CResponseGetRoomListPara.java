/*
 * Decodes a room-list response into RoomObj entries and encodes one back. parseRoomList drops a
 * 2-byte prefix, reads a result code and a room count, then walks the entries, cutting each parsed
 * entry off the front of the buffer by its getSize(). Each RoomObj stores its name length in its
 * owner's nameLength and getSize() reads it back, so an entry's size must be taken right after
 * that entry is parsed and before the next one is.
 */
package com.lc.duelking.net.protocol.para.resp;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class CResponseGetRoomListPara extends BaseProtocolPara {
	private short	resultCode;
	private short      roomCount;
    
	public List	rooms	= new ArrayList();
    
	@Override
	public ProtocolObject parse(byte[] dataSrc)
	{
		return parseRoomList(dataSrc);
	}
    
	// Name length of the room parsed last, shared by all room entries
	short nameLength;
    
	public CResponseGetRoomListPara parseRoomList(byte[] dataSrc)
	{
		// The first two bytes are the length prefix that encode() writes; the result code at 0 and
		// the count at 2 are offsets into what remains.
		byte[] msgData = ByteUtil.subBytes(dataSrc, 2, dataSrc.length - 2);
		resultCode = ByteUtil.bytesToShort(ByteUtil.subBytes(msgData, 0, 2));
		// A non-zero result code or a body under 4 bytes leaves rooms and roomCount as they were.
		if (resultCode == 0 && msgData.length >= 4)
		{
			roomCount = ByteUtil.bytesToShort(ByteUtil.subBytes(msgData, 2, 2));
            
			rooms.clear();
			if (roomCount > 0)
			{
				msgData = ByteUtil.subBytes(msgData, 4, msgData.length - 4);
                
				for (int i = 0; i < roomCount; i++)
				{
					// Both checks end the loop instead of throwing on a short buffer, so rooms may
					// hold fewer entries than roomCount; e.g. with 20 bytes left, a name length of
					// 9 needs 21 and stops parsing.
					if (msgData.length < 12)
					{
						break;
					}
					short entryNameLength = ByteUtil.bytesToShort(ByteUtil.subBytes(msgData, 10, 2));
					if (entryNameLength < 0 || 12 + entryNameLength > msgData.length)
					{
						break;
					}
					RoomObj room = new RoomObj(this).parseRoomObj(msgData);
					// getSize() here uses the name length this entry has just stored, so exactly
					// this entry is skipped.
					msgData = ByteUtil.subBytes(msgData, room.getSize(), msgData.length - room.getSize());
					rooms.add(room);
				}
			}
		}
		return this;
	}
    
	@Override
	public byte[] encode()
	{
		// The count comes from rooms.size(), not roomCount, and the whole body gets its own length
		// as a short prefix.
		byte[] rest = ByteUtil.concat(ByteUtil.shortToBytes(resultCode), ByteUtil.shortToBytes((short) rooms.size()));
		for (Object room : rooms)
		{
			rest = ByteUtil.concat(rest, ((RoomObj) room).encode());
		}
		return ByteUtil.concat(ByteUtil.shortToBytes((short) rest.length), rest);
	}
    
	public short getResultCode()
	{
		return resultCode;
	}

	/**
	 * One room entry: id, capacity, online, stake, then a length-prefixed name. Offsets are relative
	 * to the start of the entry.
	 */
	public static class RoomObj extends BaseProtocolPara {
		public short      roomId;
		public short     inMaxNum;
		public short		   onlineNum;
		public int		   stake;
		public String	   roomName;
    
		// 12 bytes of fixed fields followed by the room name
		public int getSize()
		{
			return 12 + owner.nameLength;
		}
    
		public RoomObj parseRoomObj(byte[] dataSrc)
		{
			roomId = ByteUtil.bytesToShort(ByteUtil.subBytes(dataSrc, 0, 2));
			inMaxNum = ByteUtil.bytesToShort(ByteUtil.subBytes(dataSrc, 2, 2));
			onlineNum = ByteUtil.bytesToShort(ByteUtil.subBytes(dataSrc, 4, 2));
			stake = ByteUtil.bytesToInt(ByteUtil.subBytes(dataSrc, 6, 4));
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
			return ByteUtil.concat(ByteUtil.shortToBytes(roomId), ByteUtil.shortToBytes(inMaxNum),
					ByteUtil.shortToBytes(onlineNum), ByteUtil.intToBytes(stake), ByteUtil.stringToBytes(roomName));
		}
    
		final CResponseGetRoomListPara owner;
    
		public RoomObj(CResponseGetRoomListPara owner)
		{
			this.owner = owner;
		}
	}
}
