/*
 * Dispatches network messages on the thread of the Looper it is given, so received data, parsed
 * packets and disconnects reach the shared NetConnection one at a time and in the order they were
 * posted.
 */
package com.lc.duelking.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * @description 同步处理报文
 */
public class ReadBuffer extends Handler {
	public ReadBuffer(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored.
		switch (msg.what) {
		case 0: { // raw received bytes
			byte[] array = (byte[]) msg.obj;
			if (array != null) {
				NetConnection.getInstance().getPacketHandler().handleData(array);				
			}
		}
			break;
		case 1: { // already split packet
			PacketMessage packet = (PacketMessage) msg.obj;
			NetConnection.getInstance().getPacketHandler().handlePacket(packet.command, packet.sequence, packet.status, packet.length, packet.body);
		}
			break;
		case 2: // connection lost
			NetConnection.getInstance().onDisconnect(null);
			break;
		}
	}
}
