/*
 * Builds and sends the client's game-flow requests. Each sender takes a CSHead from
 * buildUnneedOptionCSHead and a CMsgHead from buildCMsgHead with its command, send mode, packet
 * type and from/to ids. It then adds a request body where one is needed and passes the CMsgWrapper
 * to sendCMsg. Most senders read the player id and account from the PlayerSession singleton, and
 * the target id is the server, the player's own id, a room or a table depending on the command.
 * Reconnection runs through the static CONNECTED_STATE and the nested listener: sendRelogin asks
 * MsgService for CONNECTED_END, a -113 callback makes the listener wait and ask for CONNECTED_ING,
 * and a 0 callback sends the RECONNECT request.
 */
package com.lc.duelking.business;

import com.lc.duelking.MainApp;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.SocketStateListener;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.SendMode;
import com.lc.duelking.net.protocol.para.request.BroadCastPara;
import com.lc.duelking.net.protocol.para.request.ChangeTablePara;
import com.lc.duelking.net.protocol.para.request.EndGamePara;
import com.lc.duelking.net.protocol.para.request.EndLittleGamePara;
import com.lc.duelking.net.protocol.para.request.EnterRoomPara;
import com.lc.duelking.net.protocol.para.request.EnterTalkRoomPara;
import com.lc.duelking.net.protocol.para.request.LeaveGamePara;
import com.lc.duelking.net.protocol.para.request.NpcAwardPara;
import com.lc.duelking.net.protocol.para.request.NpcListPara;
import com.lc.duelking.net.protocol.para.request.QuickGamePara;
import com.lc.duelking.net.protocol.para.request.StartGamePara;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

import java.io.UnsupportedEncodingException;

import org.andengine.util.debug.Debug;

public class GameSendBiz extends AbstractBiz {
    private static final String tag = "GameSendBiz_gameking";
    /**
     * Phases of a reconnect held in CONNECTED_STATE; CONNECTED_END and CONNECTED_ING are also
     * passed to MsgService.changeState as the requested socket state.
     */
    public static final int CONNECTED_START = 1;
    public static final int CONNECTED_ING = 2;
    public static final int CONNECTED_END = 3;
    /**
     * Process-wide reconnect phase shared by all instances and the listener; it starts at
     * CONNECTED_END, sendRelogin sets CONNECTED_START and the listener's state-0 callback sets
     * CONNECTED_ING.
     */
    public static int CONNECTED_STATE = CONNECTED_END;

    /**
     * Writes the shared phase directly; any int is accepted, not only the three constants.
     */
    public static void setConnectedState(int connectedState) {
        CONNECTED_STATE = connectedState;
    }

    /**
     * 构建广播的包
     *
     * @throws UnsupportedEncodingException
     */
    public CMsgWrapper buildBroadCast(short fromId, short toId, BroadCastPara para) throws UnsupportedEncodingException {
        // Unlike the other methods this only builds the packet: the caller chooses both ids and
        // must pass the wrapper to sendCMsg itself.
        CSHead csHead = this.buildUnneedOptionCSHead();
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.BROADCAST, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.NOTIFY,
                fromId, toId);
        return new CMsgWrapper(csHead, cmsgHead, para);
    }

    /**
     * 结束游戏
     *
     * @param result  - 结果
     * @param gameTag 接受的gameTag。
     * @throws UnsupportedEncodingException
     */
    public void endGame(byte result, char[] gameTag) throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // Addressed from the player to the session's server id as a NOTIFY, the same routing
        // startGame uses.
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.END_GAME, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.NOTIFY,
                PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getServerId());
        EndGamePara para = new EndGamePara();
        para.setAccount(PlayerSession.getInstance().getAccount());
        para.setResult(result);
        para.setGameTag(gameTag);
        // gameTag is dereferenced here for the log, so a null tag throws NullPointerException
        // before anything is sent.
        Debug.i("发送时的gameTag长度为" + gameTag.length);
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
        super.sendCMsg(battlePkg);
    }

    /**
     * 通知服务器小小的一局游戏已经结束
     *
     * @param result - 结果
     * @param extra  - 额外信息
     * @throws UnsupportedEncodingException
     */
    public void endLittleGame(byte result, byte extra) throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // Sent as a REQUEST with the player's own id as both sender and target, unlike endGame
        // which targets the server id.
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.END_LITTLE_GAME, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.REQUEST,
                PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
        EndLittleGamePara para = new EndLittleGamePara();
        para.setAccount(PlayerSession.getInstance().getAccount());
        para.setResult(result);
        para.setExtra(extra);
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
        super.sendCMsg(battlePkg);
    }

    /**
     * 进入比赛房间
     *
     * @param roomId - 房间号
     * @throws UnsupportedEncodingException
     */
    public void enterRoom(short roomId) throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // Room commands use packet type ROOM and put the room id both in the head target and in
        // the body.
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.ENTER_ROOM, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.ROOM,
                PlayerSession.getInstance().getPlayerId(), roomId);
        EnterRoomPara para = new EnterRoomPara();
        para.setRoomId(roomId);
        para.setAccount(PlayerSession.getInstance().getAccount());
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
        super.sendCMsg(battlePkg);
    }

    /**
     * 进入聊天室
     *
     * @param roomId - 房间号
     * @throws UnsupportedEncodingException
     */
    public void enterTalkRoom(short roomId) throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // Same shape as enterRoom, differing only in command code and body type.
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.ENTER_TALK_ROOM, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.ROOM,
                PlayerSession.getInstance().getPlayerId(), roomId);
        EnterTalkRoomPara para = new EnterTalkRoomPara();
        para.setRoomId(roomId);
        para.setAccount(PlayerSession.getInstance().getAccount());
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
        super.sendCMsg(battlePkg);
    }

    /**
     * 领取NPC奖励
     *
     * @param npcType    - NPC类型
     * @param awardIndex - 领取的列表
     * @throws UnsupportedEncodingException
     */
    public void getNpcAward(byte npcType, byte awardIndex) throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // Read once and reused as both sender and target id.
        short playerId = PlayerSession.getInstance().getPlayerId();
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.GET_NPC_AWARD, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.REQUEST,
                playerId, playerId);
        NpcAwardPara para = new NpcAwardPara();
        para.setAccount(PlayerSession.getInstance().getAccount());
        para.setNpcType(npcType);
        para.setAwardIndex(awardIndex);
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
        super.sendCMsg(battlePkg);
    }

    /**
     * 获取NPC列表信息
     *
     * @throws UnsupportedEncodingException
     */
    public void getNpcList() throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        short playerId = PlayerSession.getInstance().getPlayerId();
        // Uses packet type LIST for this list query, with the player as sender and target.
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.GET_NPC_LIST, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.LIST,
                playerId, playerId);
        NpcListPara para = new NpcListPara();
        para.setAccount(PlayerSession.getInstance().getAccount());
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
        super.sendCMsg(battlePkg);
    }

    /**
     * 获取在线房间列表
     *
     * @throws UnsupportedEncodingException
     */
    public void getOnlineRoomList() throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        PrefsHelper prefs = PrefsHelper.getInstance(MainApp.getContext());
        // The room id comes from stored preferences rather than a parameter; -1 is used when none
        // is stored, and an int outside the short range wraps in the cast, e.g. 40000 becomes
        // -25536.
        short roomId = (short) prefs.getInt(PrefsHelper.KEY_ROOM_ID, -1);
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.GET_ONLINE_ROOM_LIST, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.LIST,
                roomId, roomId);
        // No body: the head alone carries the request.
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, null);
        super.sendCMsg(battlePkg);
    }

    /**
     * 换桌
     *
     * @param tableId  - 房间号
     * @param seatId - 座位号
     * @throws UnsupportedEncodingException
     */
    public void requestChangeTable(short tableId, short seatId) throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // The target is tableId rather than a room id; the seat goes only in the body.
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.CHANGE_TABLE, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.ROOM,
                PlayerSession.getInstance().getPlayerId(), tableId);
        ChangeTablePara para = new ChangeTablePara();
        // The same tableId fills both the head target and the table id field.
        para.setTableId(tableId);
        para.setSeatId(seatId);
        para.setAccount(PlayerSession.getInstance().getAccount());
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
        super.sendCMsg(battlePkg);
    }

    /**
     * 快速匹配对手
     *
     * @throws UnsupportedEncodingException
     */
    public void requestQuickGame() throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // Carries only the account in its body, sent from and to the player's own id.
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.QUICK_GAME, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.REQUEST,
                PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
        QuickGamePara para = new QuickGamePara();
        para.setAccount(PlayerSession.getInstance().getAccount());
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
        super.sendCMsg(battlePkg);
    }

    /**
     * 请求离开游戏
     *
     * @param roomId - 房间号
     * @throws UnsupportedEncodingException
     */
    public void requestleaveGame(short roomId) throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // Uses the caller's room id as target and in the body, like enterRoom.
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.LEAVE_GAME, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.ROOM,
                PlayerSession.getInstance().getPlayerId(), roomId);
        LeaveGamePara para = new LeaveGamePara();
        para.setRoomId(roomId);
        para.setAccount(PlayerSession.getInstance().getAccount());
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
        super.sendCMsg(battlePkg);
    }

    /**
     * 发送消息收到的Ack
     *
     * @throws UnsupportedEncodingException
     */
    public void sendGameReceiveAck(int seq, int ackSeq, short fromId, short toId) throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // Both sequence numbers are set after the builders run, so they replace whatever the
        // builders assigned: the outer head gets seq, the message head gets ackSeq; SendMode.ACK
        // and a null body mark it as an acknowledgement.
        csHead.setSeq(seq);
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.GAME_RECEIVE_ACK, SendMode.ACK, CSPacket.DEFAULT, CSPacket.NOTIFY,
                fromId, toId);
        cmsgHead.setSeq(ackSeq);
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, null);
        super.sendCMsg(battlePkg);
    }

    /**
     * 发送重连的包
     */
    public void sendRelogin() {
        //网络状态
        CONNECTED_STATE = CONNECTED_START;
        GLog.i(tag, 1, "重连前，先关掉socket");
        // This method itself sends nothing; the RECONNECT packet goes out only from the listener's
        // callback after MsgService reports a state.
        MsgService.getInstance().changeState(CONNECTED_END, new SocketStateLinstener(this));
    }

    /**
     * 发送消息收到的Ack
     *
     * @throws UnsupportedEncodingException
     */
    public void sendTableReceiveAck(int seq, int ackSeq, short fromId, short toId) throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // Identical to sendGameReceiveAck apart from the TABLE_RECEIVE_ACK command.
        csHead.setSeq(seq);
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.TABLE_RECEIVE_ACK, SendMode.ACK, CSPacket.DEFAULT, CSPacket.NOTIFY,
                fromId, toId);
        cmsgHead.setSeq(ackSeq);
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, null);
        super.sendCMsg(battlePkg);
    }

    /**
     * 开始游戏
     *
     * @throws UnsupportedEncodingException
     */
    public void startGame() throws UnsupportedEncodingException {
        CSHead csHead = this.buildUnneedOptionCSHead();
        // Notifies the server id, like endGame, with only the account in the body.
        CMsgHead cmsgHead = this.buildCMsgHead(CmdCode.START_GAME, SendMode.NORMAL, CSPacket.DEFAULT, CSPacket.NOTIFY,
                PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getServerId());
        StartGamePara para = new StartGamePara();
        para.setAccount(PlayerSession.getInstance().getAccount());
        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, para);
        super.sendCMsg(battlePkg);
    }

    /**
     * Drives the reconnect as MsgService reports socket states; it holds the GameSendBiz to use
     * its header builders and sendCMsg, and passes itself back to changeState so later reports
     * reach the same object.
     */
    public static class SocketStateLinstener implements SocketStateListener {
        final GameSendBiz biz;

        public SocketStateLinstener(GameSendBiz biz) {
            this.biz = biz;
        }

        @Override
        public void callBack(int state, Object obj) {
            // State 0 marks the phase CONNECTED_ING and sends the RECONNECT request; any state
            // other than 0 and -113 is ignored.
            if (state == 0) {
                //启动状态
                GameSendBiz.CONNECTED_STATE = GameSendBiz.CONNECTED_ING;
                CSHead csHead;
                try {
                    csHead = this.biz.buildUnneedOptionCSHead();
                    // A null header is skipped without logging, so no reconnect request goes out
                    // in that case.
                    if (csHead != null) {
                        // 标记为重连包
                        csHead.setFlags((byte) (csHead.getFlags() | 0x10));
                        // Sender and target are both the player's id and the body is empty.
                        CMsgHead cmsgHead = this.biz.buildCMsgHead(CmdCode.RECONNECT, SendMode.NORMAL, CSPacket.DEFAULT,
                                CSPacket.REQUEST, PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
                        CMsgWrapper battlePkg = new CMsgWrapper(csHead, cmsgHead, null);
                        this.biz.sendCMsg(battlePkg);
                        GLog.i("GameSendBiz_gameking", 1, "socket创建成功，开始发送重连请求.....");
                    }
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure is only printed; CONNECTED_STATE stays CONNECTED_ING.
                    e.printStackTrace();
                }
            }
            else if (state == -113) {
                // State -113: after a pause, asks MsgService for CONNECTED_ING with this same
                // listener, so the next state report again arrives here.
                GLog.i("GameSendBiz_gameking", 1, "socket 关闭成功，开始重新创建网络连接");
                try {
                    // Blocks the thread delivering the callback for 2000 ms; an interrupt cuts the
                    // wait short and is only printed.
                    Thread.sleep(2000L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                MsgService.getInstance().changeState(GameSendBiz.CONNECTED_ING, this);
            }
        }
    }
}
