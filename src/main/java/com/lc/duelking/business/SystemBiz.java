package com.lc.duelking.business;

import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.SendMode;

import java.io.UnsupportedEncodingException;

/**
 * 系统消息Biz
 *
 */
public class SystemBiz extends AbstractBiz {
    /**
     * Lazy singleton without synchronization, the same as HallBiz.
     */
    private static SystemBiz instance;

    private SystemBiz() {
    }

    /**
     * 获取系统消息Biz的单例
     */
    public static SystemBiz getInstance(){
        if(instance == null) {
            instance = new SystemBiz();
        }
        return instance;
    }

    /**
     * 发送消息服务器响应ACK
     * @throws UnsupportedEncodingException
     */
    public void sendSysMsgReceiveAck(int seq, int ackSeq, short fromId, short toId) throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // As in the game acks, seq identifies this packet and ackSeq names the message being
        // confirmed; here the class is REQUEST rather than NOTIFY.
        csHead.setSeq(seq);
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.SYS_MSG_ACK, SendMode.ACK,
                CSPacket.DEFAULT, CSPacket.REQUEST, fromId, toId);
        cmsgHead.setSeq(ackSeq);
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, null);
        super.sendCMsg(battlePkg);
    }
}
