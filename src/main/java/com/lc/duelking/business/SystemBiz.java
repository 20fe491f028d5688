package com.lc.duelking.business;

import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.SendMode;
import com.lc.duelking.net.protocol.para.resp.CResponseGetSystemMsgPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetSystemMsgPara.SystemMsg;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.ui.SystemMessageHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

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

    /** ids of the system messages already shown */
    private final Set shownIds = new HashSet();

    /**
     * Reply path of GET_SYS_MSG, a reply or a push (NetDispatcher, network thread): confirms the
     * messages to the server (SYS_MSG_ACK with the last id, which moves the account's cursor past
     * them) and returns the text of those not shown before, one a line, or null when there are
     * none. The text is shown by SystemMessageHandler (lc.duelking.notification.sys).
     */
    public synchronized String onSystemMsg(CResponseGetSystemMsgPara para, int sequence) {
        if (para == null || para.getResultCode() != 0 || para.getMessages().isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        int lastId = 0;
        for (Iterator it = para.getMessages().iterator(); it.hasNext();) {
            SystemMsg msg = (SystemMsg) it.next();
            lastId = Math.max(lastId, msg.msgId);
            if (shownIds.add(Integer.valueOf(msg.msgId))) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(msg.content);
            }
        }
        try {
            short playerId = PlayerSession.getInstance().getPlayerId();
            sendSysMsgReceiveAck(sequence, lastId, playerId, playerId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (text.length() == 0) {
            return null;
        }
        SystemMessageHandler.install();
        return text.toString();
    }
}
