package com.lc.duelking.business;

import com.lc.duelking.log.GLog;
import com.lc.duelking.net.SocketStateListener;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.SendMode;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.session.PlayerSession;

import java.io.UnsupportedEncodingException;

/**
 * Drives the reconnect sequence through socket state callbacks. It is handed to changeState again,
 * so the same instance handles both the closed event and the started event.
 */
public class GameSendBiz$SocketStateLinstener implements SocketStateListener {
    final GameSendBiz biz;

    public GameSendBiz$SocketStateLinstener(GameSendBiz biz) {
        this.biz = biz;
    }

    @Override
    public void callBack(int state, Object obj) {
        // State 0 means the socket has started; send the reconnect request on it.
        if (state == 0) {
            //启动状态
            GameSendBiz.CONNECTED_STATE = GameSendBiz.CONNECTED_ING;
            CSHead csHead;
            try {
                csHead = this.biz.buildUnneedOptionCSHead();
                // When no head can be built, nothing is sent and no retry is made.
                if (csHead != null) {
                    // 标记为重连包
                    csHead.setFlags((byte) (csHead.getFlags() | 0x10));
                    CMsgHead cmsgHead = this.biz.buildCMsgHead(CmdCode.RECONNECT, SendMode.NORMAL, CSPacket.DEFAULT,
                            CSPacket.REQUEST, PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
                    CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, null);
                    this.biz.sendCMsg(battlePkg);
                    GLog.i("GameSendBiz_gameking", 1, "socket创建成功，开始发送重连请求.....");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            PlayerSession.getInstance();
        }
        else if (state == -113) {
            GLog.i("GameSendBiz_gameking", 1, "socket 关闭成功，开始重新创建网络连接");
            try {
                // This sleep blocks the thread that delivered the callback for the full 2 seconds.
                Thread.sleep(2000L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            MsgService.getInstance().changeState(GameSendBiz.CONNECTED_ING, this);
        }
    }
}
