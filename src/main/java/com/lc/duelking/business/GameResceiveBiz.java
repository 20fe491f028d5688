/*
 * Dispatches incoming messages as statics. Plain replies go to messageResultLister; in-game
 * pass-through packets are checked against the last sequence and then handed to
 * messageBroadCastLister; close, offline and replay events go to gameReceiveListner, with the seat
 * worked out from GameBiz.m_sSeatID. Each dispatch does nothing while its listener is null;
 * GameBiz sets the broadcast and game listeners when a game starts and clears them when it closes.
 */
package com.lc.duelking.business;

import android.util.Log;

import com.lc.duelking.listener.MessageBroadCastListener;
import com.lc.duelking.listener.GameReceiveListener;
import com.lc.duelking.listener.MessageListener;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.para.notify.PassThroughNotify;
import com.lc.duelking.service.MsgProxy;

public class GameResceiveBiz {
	private static final String tag= "GameResceiveBiz_gameking";
    public static MessageListener messageResultLister;  // 接收请求或者回复包。
	public static MessageBroadCastListener messageBroadCastLister;  //上层的消息监听者，一般是游戏的底层引擎。用于收到所有的广播包。
	public static GameReceiveListener gameReceiveListner;
	/**
	 * Starts at -1 and is reset to -1 by GameBiz, so a game's first packet with sequence 0 is
	 * accepted.
	 */
	public static float lastPlayMsgSeq=-1;
	
	public static void analyzeMsg(MsgProxy proxy){
		if(messageResultLister!=null)
			messageResultLister.onMessage(proxy);
	}
	
	
	public static void analyzePlayMsg(MsgProxy proxy){
		PassThroughNotify para=(PassThroughNotify)proxy.getRequest();
		
		// Drops repeated or older packets: after 5, a packet with sequence 5 or 4 is ignored and
		// one with 6 is accepted.
		if(para.gameEventSeq <= lastPlayMsgSeq){
			Log.e(GameBiz.debug_broadcast,"error  analyzePlayMsg para.iGameEventSeq="+para.gameEventSeq+" <,lastPlayMsgSeq="+lastPlayMsgSeq);
			return;
		}

		lastPlayMsgSeq=para.gameEventSeq;
		
		Log.e(GameBiz.debug_broadcast,"analyzePlayMsg para.iGameEventSeq="+para.gameEventSeq+" ,lastPlayMsgSeq="+lastPlayMsgSeq);
		byte[] info=para.getData();
		//解析信息
		if(messageBroadCastLister!=null){
			messageBroadCastLister.processBroadcast(info);  //由底层引擎处理广播信息
		}
		
		
	}

	public static void receiveGameClose(int reason){
		if(gameReceiveListner!=null){
			gameReceiveListner.onGameClose(reason);
		}
	}
	
	public static void receiveOtherOffLine(boolean isour, int position){
		GLog.i(tag,1, "GameReseiveBiz  receiveOtherOffLine isour="+isour+"  position="+position);
		// Seats are 0 and 1, so the other player's seat is 1 minus our own: own seat 0 gives 1,
		// own seat 1 gives 0.
		int seatid=0;
		if(isour){
			seatid=GameBiz.m_sSeatID;
		}else{
			seatid=1-GameBiz.m_sSeatID;
		}
		if(gameReceiveListner!=null){
			gameReceiveListner.onPlayerOffline(seatid);
		}
	}

	public static void receiveOtherReplay(boolean isour, int position){
		GLog.i(tag,1,"GameReseiveBiz  receiveOtherReplay  isour="+isour+"  position="+position);
		// Same seat rule as receiveOtherOffLine: isour picks our seat, otherwise 1 minus it.
		int seatid=0;
		if(isour){
			seatid=GameBiz.m_sSeatID;
		}else{
			seatid=1-GameBiz.m_sSeatID;
		}
		if(gameReceiveListner!=null){
			gameReceiveListner.onPlayerReplay(seatid);
		}
		
	}

}
