/*
 * Hall-screen requests: sends world chat messages and rank-list queries through the AbstractBiz
 * header builders and sendCMsg, and keeps a queue of sent chat messages that callers drain one at
 * a time with getWorldChatEvent. The String overload of requestSendWorldChatMessage fills in
 * account, nickname and time from PlayerSession and the clock, then delegates to the message
 * overload.
 */
package com.lc.duelking.business;

import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.SendMode;
import com.lc.duelking.net.protocol.para.request.RankListPara;
import com.lc.duelking.net.protocol.para.request.WorldChatPara;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.session.PlayerSession;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 大厅Biz类
 *
 */
public class HallBiz extends AbstractBiz {

    private static HallBiz instance;
    
    /**
     * FIFO of ChatWorldMessage objects whose offer and poll are thread-safe; saveWorldChatEvent
     * adds and getWorldChatEvent removes.
     */
    private Queue mWorldChatEvents = new LinkedBlockingQueue();
    
    private HallBiz() {
    }
    
    /**
     * 获取大厅Biz的单例
     */
    public static HallBiz getInstance() {
        if(instance == null) {
            instance = new HallBiz();
        }
        return instance;
    }
    
    public ChatWorldMessage getWorldChatEvent() {
        // Returns null when the queue is empty.
        return (ChatWorldMessage) mWorldChatEvents.poll();
    }
    
    /**
     * 请求发送世界聊天消息
     */
    public void requestSendWorldChatMessage(ChatWorldMessage msg) {
        try {
            CSHead cHead = this.buildUnneedOptionCSHead();
            short playerId = PlayerSession.getInstance().getPlayerId();
            CMsgHead messHead = this.buildCMsgHead(CmdCode.WORLD_CHAT, SendMode.NORMAL,
                    CSPacket.DEFAULT, CSPacket.LIST, playerId, playerId);
            WorldChatPara cPara = new WorldChatPara();
            cPara.setAccount(msg.account);
            cPara.setContent(msg.content);
            cPara.setTime(msg.time);
            CMsgWrapper data = new CMsgWrapper(cHead, messHead, cPara);
            super.sendCMsg(data);
            
            // An UnsupportedEncodingException anywhere above skips this line, so a message whose
            // packet fails is neither sent nor queued.
            saveWorldChatEvent(msg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    public void requestSendWorldChatMessage(String content) {
        ChatWorldMessage msg = new ChatWorldMessage();
        msg.account = PlayerSession.getInstance().getAccount();
        msg.nickname = PlayerSession.getInstance().getNickname();
        // Seconds since the epoch, truncated to int to fit the body's time field.
        msg.time = (int) (new Date().getTime() / 1000);
        msg.content = content;
        requestSendWorldChatMessage(msg);
    } 
    
    public void saveWorldChatEvent(ChatWorldMessage msg) {
        mWorldChatEvents.offer(msg);
    }
    
    /**
     * 请求排行榜
     * @param type 排行榜类型
     * @throws UnsupportedEncodingException
     */
    public void sendGetRankList(int type) throws UnsupportedEncodingException {
        CSHead cHead = this.buildUnneedOptionCSHead();
        short playerId = PlayerSession.getInstance().getPlayerId();
        CMsgHead messHead = this.buildCMsgHead(CmdCode.RANK_LIST, SendMode.NORMAL,
                CSPacket.DEFAULT, CSPacket.REQUEST, playerId, playerId);
        RankListPara cPara = new RankListPara();
        cPara.setAccount(PlayerSession.getInstance().getAccount());
        // Only the low byte of type is kept, e.g. 300 becomes 44.
        cPara.setType((byte) type);
        CMsgWrapper data = new CMsgWrapper(cHead, messHead, cPara);
        super.sendCMsg(data);
    }
}
