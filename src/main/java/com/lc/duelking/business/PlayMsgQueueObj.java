/*
 * Holds a queued outgoing message with its command, wait and send times and an extra object.
 */
package com.lc.duelking.business;

import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.util.SeqGenerator;

public class PlayMsgQueueObj {
	CMsgWrapper cMsg;
	public int cmd;
	public float waitTime;
	public float sendTime;
	public Object object;
	
	public PlayMsgQueueObj(CMsgWrapper cMsg,int cmd,float waitTime){
		this.cMsg = cMsg;
		this.cmd = cmd;
		this.waitTime = waitTime;
		}
	/**
	 * Draws one sequence number and stamps it on both heads so they match.
	 */
	public void setSeq(){
		int seq = SeqGenerator.getInstance().nextSeq();
		cMsg.getCSHead().setSeq(seq);
		cMsg.getMsgHead().setSeq(seq);
	}
}
