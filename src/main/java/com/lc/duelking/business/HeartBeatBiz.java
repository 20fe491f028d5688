/*
 * Keeps the connection alive with periodic HEARTBEAT requests and forces a logout once enough
 * beats pile up without a reset. isOnTime is polled from outside: the first call starts the clock,
 * and a later call more than INTERVAL_TIME after the last beat sends one. Each beat bumps
 * only_count unless the app is paused. clearOnlycount resets the count and clock, and
 * isCloseHeardTask tears the session down when the count is 40. isStop starts true, so nothing is
 * sent until init or restart clears it, and init also supplies the uin and player id put in each
 * beat.
 */
package com.lc.duelking.business;

import com.lc.duelking.MainApp;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.NetManager;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.SendMode;
import com.lc.duelking.net.protocol.para.request.HeartBeatPara;
import com.lc.duelking.service.MsgService;

import java.io.UnsupportedEncodingException;

/**
 * 心跳包biz
 *
 */
public class HeartBeatBiz extends AbstractBiz {
    private static final String tag = "HeartBeatBiz_gameking";
    private static long INTERVAL_TIME = 30 * 1000;  //30秒
    /**
     * Time of the last beat in ms, shared across instances; 0 means the clock is not started.
     */
    private static long sendTime = 0x0l;

    private short playerId;
    private int uin;
    /**
     * Beats sent since the last reset while the app was not paused.
     */
    private int only_count = 0;

    private static HeartBeatBiz mSingleObj = null;
    private static Object mSyncObj = new Object();

    private boolean isStop = true;

    private HeartBeatBiz() {
    }

    public static HeartBeatBiz getSinglgInstance() {

        if (mSingleObj != null)
            return mSingleObj;

        synchronized (mSyncObj) {
            if (mSingleObj == null) {
                mSingleObj = new HeartBeatBiz();
            }
        }
        return mSingleObj;
    }

    public boolean isOnTime() {

        if (isStop) {
            GLog.i(tag, 1, "isOnTime isStop =" + isStop);
            return false;
        }

        if (sendTime == 0x0l) {
            sendTime = System.currentTimeMillis();
        }

        // Strictly more than 30000 ms must pass: a call 30000 ms after the last beat returns
        // false, one at 30001 ms sends.
        if (System.currentTimeMillis() - sendTime > INTERVAL_TIME) {
            sendHeatBeat();
            return true;
        }

        return false;
    }

    /**
     * 心跳超时则强制注销并关闭连接
     */
    public synchronized boolean isCloseHeardTask() {
        boolean isClose = false;
        // Only an exact count of 40 triggers; with beats more than 30 s apart that is over 20
        // minutes without a reset.
        if (only_count == 40) {
            GLog.i(tag, 1, "心跳超时，强制注销");
            only_count = 0;
            sendTime = 0x0l;
            isStop = true;
            GLog.i(tag, 1, "isCloseHeardTask isStop =" + isStop);
            UserBiz logBiz = UserBiz.getInstance();
            try {
                logBiz.requestLogout();
            } catch (Exception e) {
                // 注销失败时忽略
            }
            // The socket is closed and MsgService set to CONNECTED_END whether or not the logout
            // request went out.
            NetManager.getInstance().close();
            MsgService.getInstance().changeState(GameSendBiz.CONNECTED_END, null);

            isClose = true;
        } else {
            GLog.i(tag, 1, "心跳超时?" + " count = " + only_count);
            isClose = false;
        }
        return isClose;
    }

    public synchronized void clearOnlycount() {
        only_count = 0;
        sendTime = 0x0l;
    }

    public synchronized void cancel() {
        sendTime = 0x0l;
        only_count = 0;
        isStop = true;
    }

    public void init(int uin, short playerId) {
        this.uin = uin;
        this.playerId = playerId;
        isStop = false;

        GLog.i(tag, 1, "init isStop =" + isStop);
    }

    private void sendHeatBeat(short playerId, int uin) throws UnsupportedEncodingException {
        GLog.i(tag, 1, "=======sendHeartBeat=======");
        CSHead csHead = this.buildUnneedOptionCSHead();
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.HEARTBEAT, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.REQUEST, playerId, playerId);
        HeartBeatPara heartBeatPara = new HeartBeatPara();
        heartBeatPara.setUin(uin);
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, heartBeatPara);
        super.sendCMsg(battlePkg);
    }


    public void restart() {
        sendTime = 0x0l;
        only_count = 0;
        isStop = false;
    }

    public void sendHeatBeat() {

        try {
            // Only the timestamp and count change under the lock; the packet is built and sent
            // outside it.
            synchronized (this) {
                sendTime = System.currentTimeMillis();

                // While paused the count is held at 0, so a paused app never reaches the logout
                // threshold.
                if (MainApp.paused) {
                    only_count = 0;
                } else {
                    only_count++;
                }
            }

            sendHeatBeat(playerId, uin);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
