/*
 * Runs the client side of a two-seat card duel. Static fields hold both players' ids, avatars,
 * table, seat and deck; startGameEngine loads the deck from the card database, sets up the
 * engine's seats and registers the engine as GameResceiveBiz's listener, and closeGameEngine
 * undoes this. In-game broadcasts go out one at a time through a queue: sendBroadCast appends to
 * writeQueue, sendPlayMsg sends the head only when nothing is awaiting a reply, and receiveAsk
 * removes it once a success reply with the matching sequence arrives. The singleton instance
 * forwards lobby, room, NPC and ack requests to GameSendBiz and keeps the last result and NPC
 * data.
 */
package com.lc.duelking.business;

import android.util.Log;

import com.lc.duelking.MainApp;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.para.request.BroadCastPara;
import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.net.protocol.para.resp.NpcPrizeInfo;
import com.lc.duelking.service.MsgProxy;
import com.game.CardCatalog;
import com.net.GameEngine;
import com.dalvivia.AdConfig;
import com.dalvivia.SceneState;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GameBiz  extends AbstractBiz {
	private static final String tag="GameBiz_s";
	public static int ourUin=0;
	public  static short ourplayerid=0;
	
	public static int otherUin=0;
	public static short otherPlayerid=0;
	
	public static short m_sTableID=0;  //自己的tableid
	public static short m_sSeatID=0;   //自己的SeatID
	public static char [] tabletag;

	
	public static short m_avatarid_our=0;
	public static short m_avatarid_other=0;
	
	public static short [] ourCardlist=null;
	public static short [] aiCardlist=null;
	
	public static boolean isStartGame = false;


////////////////////////////////客户端重发包需要用到的内容，用于保证发包尽量不丢失。
	public static String debug_broadcast="broadcast";
	/**
	 * Every add, head read and removal synchronizes on this list. The head stays in the list while
	 * it is in flight and is removed only in receiveAsk.
	 */
	public static ArrayList writeQueue=new ArrayList();  //发包队列
	/**
	 * The same object as the queue head once sent; while it is non-null, sendPlayMsg sends nothing
	 * new.
	 */
	public static PlayMsgQueueObj sendingPlayMsg=null;   //当前正在发送的包
	
	
	/**
	 * Consumed by the next sendPlayMsg call, which resends sendingPlayMsg and clears this flag.
	 */
	public static boolean isNetRestart=false;   //网络断开重连后，赋值为真，之后重发上一个包。
	/**
	 * While false, sendPlayMsg returns at once, so queued messages wait.
	 */
	public static boolean isNetConnect=true;  //网络是否是通信的。
////////////////////////////////客户端之间发包需要用到的内容，用于保证发包尽量不丢失。

    public static void EndGameOutSide(){
        if(GameResceiveBiz.gameReceiveListner!=null){
            GameResceiveBiz.gameReceiveListner.onGameEnd();
        }
    }
	
	
	/**
	 * Only a disconnect changes state. isNetRestart is cleared too, so a reconnect flag set
	 * earlier is not acted on while offline. When SceneState.notifyOffline is set, the local seat
	 * (isour true) is reported offline.
	 */
	public static void onNetChange(boolean isConnected){
		GLog.i(tag,1,"GameReseiveBiz  onNetChange  isconnect="+isConnected);
		if(!isConnected){
			isNetConnect=false;
			isNetRestart=false;
			if(SceneState.notifyOffline==true){
				GameResceiveBiz. receiveOtherOffLine(true,1);
			}
		}
	}
	
	/**
	 * A false argument changes nothing; only a true one re-enables sending and schedules the
	 * resend.
	 */
	public static void onNetReconnected(boolean isReConnected) {
		GLog.i(tag,1,"GameReseiveBiz  onNetReconnected  isReConnected="+isReConnected);
		if(isReConnected){
			isNetRestart=true;  //网络重连广播
			isNetConnect=true;
		}
		
	}
	
	/**
	 * Restores the same flag defaults startGameEngine uses and clears isStartGame so a new game
	 * can start. Detaching both listeners makes later incoming packets go nowhere. Resetting
	 * lastPlayMsgSeq lets the next game's first packet pass the duplicate check. writeQueue is not
	 * cleared here; startGameEngine clears it.
	 */
	public static void closeGameEngine(int reason){
		Log.e("showCutNet","GameBiz  closeGameEngine  fromid="+reason);
		isStartGame=false;
		SceneState.notifyOffline=true;
		isNetConnect=true;
		isNetRestart=false;
		
		GameEngine.getInstance();  
		GameEngine.release();
		
		GameResceiveBiz.messageBroadCastLister=null;  
		GameResceiveBiz.gameReceiveListner=null;   
		GameResceiveBiz.lastPlayMsgSeq=-1;

		
	}
	
	/**
	 * Returns false without changes if a game is already running, and false if reading the deck
	 * throws SQLException. Otherwise it resets the send queue and flags, picks avatars and seats,
	 * starts the engine and returns true.
	 */
	public static boolean startGameEngine(int cardgroup_iD, int gametype){
		
		boolean ret=false;
		if(isStartGame){
			return ret;
		}
		SceneState.notifyOffline=true;
		isNetConnect=true;
		isNetRestart=false;
		sendingPlayMsg=null;
		writeQueue.clear();
		CardBizImpl cardBizimpl=CardBizImpl.getInstance();
		

		try {
			
			if(!AdConfig.isStoryBattle){
				//-------------------------------------------------------------------------------------我的卡组队列-----------------------------------------				
				
				
				List cardlist=cardBizimpl.findCommonCardByCardGroup(cardgroup_iD);  //自己的普通卡
				List listrand=cardBizimpl.findRongheCardByCardGroup(cardgroup_iD); //找服合成卡
				
				// Fusion cards are appended after the common cards, so the deck array lists common
				// cards first.
				for(int i=0;i<listrand.size();i++){
					cardlist.add(listrand.get(i));
				}
                setGameCardGrp(cardlist);
                PlayerSession playS = PlayerSession.getInstance();
				m_avatarid_our=playS.getAvatarId();
	        

				//获取对方头像ID
				PlayerDetail para=NetDispatcher.getInstance().getPlayerInfo();
				// With no opponent details available, the opponent gets avatar 1.
				if(para!=null){
		    			m_avatarid_other=para.getAvatarId();
				}else{
					m_avatarid_other=1;
				}
				m_sTableID=playS.getTableId();
				m_sSeatID=playS.getSeatId();
				GLog.i(tag,1,"m_sSeatID = "+m_sSeatID+"  m_sTableID = "+m_sTableID+"   commonList size == "+cardlist.size());
			}else{		//是剧情对战，人物头像固定。
				m_avatarid_our = 1;
				m_avatarid_other = 2;
			}

			
			// Avatars outside 1..39 fall back to 1: for example, 0 or 40 becomes 1. This also
			// covers the defaults when the session gave nothing usable.
			if(m_avatarid_our<1 || m_avatarid_our>39){
				m_avatarid_our=1;
			}
			if(m_avatarid_other<1 || m_avatarid_other>39){
				m_avatarid_other=1;
			}
			
			isStartGame=true;
			GameResceiveBiz.lastPlayMsgSeq=-1;
			//-------------------------------------------------------------------------------------开启底层引擎-----------------------------------------
			CardCatalog.assets=MainApp.getContext()==null?null:MainApp.getContext().getAssets()::open;
			GameEngine gameengine=GameEngine.getInstance();
			boolean isPVP=false;
			// Game types 1 and 2 are PVP; only type 2 also sets isPvpTypeTwo.
			if(gametype==1 || gametype==2){
				isPVP=true;
			}
			gameengine.isPvp=isPVP;
			gameengine.isPvpTypeTwo=(gametype==2);
			// PVP sets up seat 0 only. A story battle sets up both seats locally. Otherwise only
			// the local seat from the session is set up, and only seat 0 starts the round, so seat
			// 1 does not start one here.
			if(isPVP){
				gameengine.initSeat(0);
				gameengine.startRound(gameengine.getSeat(0).roundData);
			}else{
				if(AdConfig.isStoryBattle){
					gameengine.initSeat(0);
					gameengine.initSeat(1);
					gameengine.startRound(gameengine.getSeat(0).roundData);
				}else{
					int iseatid=m_sSeatID;
					gameengine.initSeat(iseatid);
					if(iseatid==0){
						gameengine.startRound(gameengine.getSeat(0).roundData);
					}
				}
			}
			
			//-------------------------------------------------------------------------------------底层引擎监听广播包和游戏事件-----------------------------------------
			GameResceiveBiz.messageBroadCastLister=gameengine;  
			GameResceiveBiz.gameReceiveListner=gameengine;  
			
			
			ret=true;
		} catch (SQLException e) {
			e.printStackTrace();
			ret=false;
		}
		return ret;	
	}


	/**
	 * Converts Card entities to their ids cast to short, keeping list order, and replaces
	 * ourCardlist.
	 */
	public static void setGameCardGrp(List cardlist){
		if(cardlist.size()==0 && cardlist.size()>95){
			return;
		}
		short [] cardAry=new short[cardlist.size()];
		for(int i=0;i<cardlist.size();i++){
			Card card=(Card)cardlist.get(i);
			cardAry[i]=(short)(card.id);
		}
		ourCardlist=cardAry;
	}

	private static GameBiz instance;
	private List mNPCPackages;
	private NpcPrizeInfo mNPCPrizeInfo;
	GameSendBiz gameSendBiz=new GameSendBiz();//实例化发包类 对象

	private GameBiz(){
	}

	/**
	 * Lazily created without synchronization.
	 */
	public static GameBiz getInstance() {
		if(instance == null){
			instance = new GameBiz();
		}
		return instance;
	}

	/**
	 * 登录游戏
	 * @throws UnsupportedEncodingException
	 */
	public void startGame() throws UnsupportedEncodingException{

		//需要数据库存储的人物数据清空
		MainApp.clearCache();
		gameSendBiz.startGame();
	}


	/**
	 * 获取在线房间列表
	 * @throws UnsupportedEncodingException
	 */
	public void getOnlineRoomList() throws UnsupportedEncodingException {
		gameSendBiz.getOnlineRoomList();
	}


	/**
	 * 快速游戏
	 * @throws UnsupportedEncodingException
	 */
	public void requestQuickGame() throws UnsupportedEncodingException {
		gameSendBiz.requestQuickGame();

	}


	/**
	 * 游戏对局结束
	 * @throws UnsupportedEncodingException
	 */
	public void endGame(byte result,char[] gameTag) throws UnsupportedEncodingException{
		// Stored before the request is built, so getLastGameResult reflects this result even if
		// sending throws.
		this.mLastGameResult = result;
		gameSendBiz.endGame(result,gameTag);
	}
	public void endLittleGame(byte result,byte extra) throws UnsupportedEncodingException{
		gameSendBiz.endLittleGame(result, extra);
	}

	/**
	 * 玩家退出游戏房
	 * @throws UnsupportedEncodingException
	 */
	public void requestleaveGame(short roomId) throws UnsupportedEncodingException {
		gameSendBiz.requestleaveGame(roomId);

	}
	public void enterRoom(short roomId) throws UnsupportedEncodingException {
		gameSendBiz.enterRoom(roomId);
	}
	/**
	 * npc发送请求包
	 * @throws UnsupportedEncodingException
	 */
	public void requestNpcList() throws UnsupportedEncodingException {
		gameSendBiz.getNpcList();
	}



	/**
	 * npc发送领取奖励番包
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public void requestNpcAward(byte npcType,byte awardIndex) throws UnsupportedEncodingException {
		gameSendBiz.getNpcAward(npcType,awardIndex);
	}


	/**
	 * 玩家加入聊天室
	 * @throws UnsupportedEncodingException
	 */
	public void enterTalkRoom(short roomId) throws UnsupportedEncodingException {
		gameSendBiz.enterTalkRoom(roomId);

	}


	/**
	 * 向房间发送广播消息  OK
	 * @param cmdinfo
	 * @throws UnsupportedEncodingException
	 */
	public void sendBroadCast(short fromId,short toId, BroadCastPara cmdinfo) throws UnsupportedEncodingException {
		// The message is only queued here; it goes out on a later sendPlayMsg call, after every
		// earlier queued message has been acknowledged.
		CMsgWrapper  sendmsg =  gameSendBiz.buildBroadCast(fromId, toId,cmdinfo);
		Log.e(debug_broadcast,"------sendBroadCast  writeQueue size="+writeQueue.size());
		synchronized(writeQueue){
			PlayMsgQueueObj msg=new PlayMsgQueueObj(sendmsg,CmdCode.BROADCAST,5);
			writeQueue.add(msg);
		}
	}
	
	
	/**
	 * 发送牌局收到回复包     aftertableach
	 * @throws UnsupportedEncodingException
	 */
	public void sendTableReceiveAck(int iEventType, int iGameEventType, short  sTargetTableID,short sFromSeatID) throws UnsupportedEncodingException {
		gameSendBiz.sendTableReceiveAck(iEventType,  iGameEventType,  sTargetTableID, sFromSeatID);
	}
	/**
	 * 发送普通游戏收到回复包    
	 * @throws UnsupportedEncodingException
	 */
	public void sendGameReceiveAck(int iEventType, int iGameEventType, short  sTargetTableID,short sFromSeatID) throws UnsupportedEncodingException {
		gameSendBiz.sendGameReceiveAck(iEventType,  iGameEventType,  sTargetTableID, sFromSeatID);
	}

/*****************************************************************************
 *
 * 成员属性
 *
 *****************************************************************************/
	//获取对局结果
	private byte mLastGameResult=-1;
	public byte getLastGameResult(){
		return mLastGameResult;
	}

	public void setLastGameResult(byte value){
		this.mLastGameResult=value;
	}


	public List getNPCPackages () {
		return this.mNPCPackages;
	}

	public void setNPCPackages (List packages) {
		this.mNPCPackages = packages;
	}

	public NpcPrizeInfo getNPCPrizeInfo() {
		return this.mNPCPrizeInfo;
	}

	public void setNPCPrizeInfo(NpcPrizeInfo prizeInfo) {
		this.mNPCPrizeInfo = prizeInfo;
	}
	public float headTimer=3;
	
	
	
	/**
	 * Meant to be called repeatedly; detatime is stored as the send time. A call either does
	 * nothing (offline, or a message is still awaiting a reply), resends the in-flight message
	 * after a reconnect without sending anything new, or sends the queue head.
	 */
	public void sendPlayMsg(float detatime){
		if(isNetConnect==false){
			return;
		}
		if(isNetRestart){	//网络重连后，重发上一个包，就是sendingPlayMsg指向的包。
			resendLastPlaymsg();
			isNetRestart=false;
		}else if(sendingPlayMsg==null){	//没有正在发送的包时，发送队列中的第一个包。
			synchronized(writeQueue){
				if(writeQueue.size()!=0){
					// get, not remove: the message stays queued until receiveAsk sees a matching
					// success reply.
					sendingPlayMsg=(PlayMsgQueueObj)writeQueue.get(0);
					sendingPlayMsg.sendTime=detatime;
					// The sequence is set before sending so that receiveAsk can match the reply's
					// serial against it.
					sendingPlayMsg.setSeq();
					super.sendCMsg(sendingPlayMsg.cMsg);
				}
			}
		}
	}
	/**
	 * Does nothing when no message is in flight. Otherwise it prepares the same message for
	 * resending and calls setSeq again before sending.
	 */
	public void resendLastPlaymsg(){
		Log.e(debug_broadcast,"GameReseiveBiz  resendLastPlaymsg  sendingPlayMsg==null?"+(sendingPlayMsg==null?null:sendingPlayMsg.cMsg.getCSHead().getSeq()));
			if(sendingPlayMsg!=null){
				PlayMsgQueueObj msg=sendingPlayMsg;
				msg.cMsg.prepareResend();
				msg.setSeq();
				super.sendCMsg(msg.cMsg);
			}
	}
	
	//发送重新登录包
	public void sendRelogin(){
		gameSendBiz.sendRelogin();
	}
	
	
	/**
	 * 请求切换房间
	 * @throws UnsupportedEncodingException
	 */
	public void requestChangeTable(short tableID,short seatID) throws UnsupportedEncodingException {
		gameSendBiz.requestChangeTable(tableID, seatID);
	}
	
	
	/**
	 * The message is released only when the result code is 0 and the reply serial equals the
	 * in-flight message's sequence. Any other reply leaves it in flight, and in this code it is
	 * sent again only through the reconnect path.
	 */
	public static void receiveAsk(MsgProxy proxy){
		Log.e(debug_broadcast,"receiveAsk  writeQueue size="+writeQueue.size()+",askProxySeq="+proxy.serial);
		ResultResp resp=(ResultResp)proxy.getRequest();
		int result=resp.getResultCode();


////////////////////////////////////////////////////////////比对正在发送的playmsg和服务器收到的playmsg，如果是收到的恰好是正在发送的，则从列表移除。
			if(result==0){
				if(sendingPlayMsg!=null){
					if(sendingPlayMsg.cMsg.getCSHead().getSeq()==proxy.serial){
						synchronized(writeQueue){
							writeQueue.remove(sendingPlayMsg);
							sendingPlayMsg=null;
						}
					}
				}
			}
////////////////////////////////////////////////////////////	

	}	
}
