/*
 * Player account and session requests, a local user table, and a queue of processed orders, all
 * reached through one lazily created instance. Login and registration build an option-carrying
 * header from a login type and credentials and put zero ids in the message head. Later requests
 * read the session id and user id from PrefsHelper, so those values must already be stored when
 * they run. Unlike the team requests, these methods let UnsupportedEncodingException propagate to
 * the caller.
 */
package com.lc.duelking.business;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.lc.duelking.MainApp;
import com.lc.duelking.a.ProcessedOrder;
import com.lc.duelking.database.DatabaseHelper;
import com.lc.duelking.database.entity.User;
import com.lc.duelking.e.LoginType;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.MsgType;
import com.lc.duelking.net.protocol.para.b.LogoutBody;
import com.lc.duelking.net.protocol.para.b.UserDetailBody;
import com.lc.duelking.net.protocol.para.b.PlayInfoBody;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class UserBiz extends AbstractBiz {

    private static UserBiz instance;

    /**
     * FIFO queue using LinkedBlockingQueue's default capacity; addProcessedOrder appends and
     * getProcessedOrder reads from the head.
     */
    private Queue mProcessedOrders = new LinkedBlockingQueue();

    /**
     * Fetched in the field initializer, that is, when the first getInstance builds the instance,
     * so MainApp.getContext() must be usable by then.
     */
    private DatabaseHelper databaseHelper = (DatabaseHelper) OpenHelperManager
            .getHelper(MainApp.getContext(), DatabaseHelper.class);

    private UserBiz() {
    }

    public static UserBiz getInstance() {
        if (instance == null)
            instance = new UserBiz();
        return instance;
    }

    public void addProcessedOrder(ProcessedOrder order) {
        mProcessedOrders.add(order);
    }

    /**
     * The openid and the game type rendered as text, for example 3 as "3", go into the option
     * header next to PrefsHelper.LOGIN_TYPE_USER; no body is sent.
     */
    public void expressLogin(String openid, int gameDraType)
            throws UnsupportedEncodingException {
        CSHead cSHead = buildNeedOptionCSHead(LoginType.EXPRESS,
                PrefsHelper.LOGIN_TYPE_USER, openid, String.valueOf(gameDraType));
        CMsgHead msgHead = super.buildCMsgHead(CmdCode.USER_LOGIN, MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                (short) 0, (short) 0);
        CMsgWrapper cMsgWrapper = new CMsgWrapper(cSHead, msgHead, null);
        sendCMsg(cMsgWrapper);
    }

    /**
     * With isPop true, poll removes the head; with false, peek leaves it in place; either way, an
     * empty queue yields null.
     */
    public ProcessedOrder getProcessedOrder(boolean isPop) {
        if (isPop)
            return (ProcessedOrder) mProcessedOrders.poll();
        else
            return (ProcessedOrder) mProcessedOrders.peek();
    }

    /**
     * A player counts as new when no stored row has the same userName. A failed query is rethrown
     * unchecked.
     */
    public boolean isNewPlayer(User account) {
        Dao accountDao = databaseHelper.getUserDao();
        try {
            List accounts = accountDao.queryForEq("userName",
                    account.userName);
            // A null query result counts the same as an empty list, so it also reports a new
            // player.
            if (accounts != null && accounts.size() > 0) {
                return false;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    public void registPlayInfo(String nickname, int gender, byte slot,
                               short avatarId, int flag) throws UnsupportedEncodingException {
        CSHead cSHead = buildUnneedOptionCSHead();
        // The stored int is narrowed to a short, so the default -1 stays -1, while 70000 would
        // become 4464 because only the low 16 bits survive.
        short mSessionId = (short) PrefsHelper.getInstance(MainApp.getContext())
                .getInt(PrefsHelper.KEY_SESSION_ID, -1);
        CMsgHead msgHead = buildCMsgHead(
                CmdCode.PLAY_INFO_REGIST, MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID, mSessionId, mSessionId);
        PlayInfoBody playInfoBody = new PlayInfoBody();
        // A user id of 0 is sent when none is stored.
        playInfoBody.setUserId(PrefsHelper.getInstance(MainApp.getContext()).getInt(
                PrefsHelper.KEY_USER_ID, 0));
        playInfoBody.setNickname(nickname);
        playInfoBody.setAvatarId(avatarId);
        playInfoBody.setSlot(slot);
        // Gender and flag are cast to byte, so only their low 8 bits are sent; for example, 300
        // becomes 44.
        playInfoBody.setGender((byte) gender);
        playInfoBody.setFlag((byte) flag);
        CMsgWrapper cMsgWrapper = new CMsgWrapper(cSHead, msgHead, playInfoBody);
        sendCMsg(cMsgWrapper);
    }

    public void requestGetUserDetail() throws UnsupportedEncodingException {
        PrefsHelper prefs = PrefsHelper.getInstance(MainApp.getContext());
        CSHead cSHead = buildUnneedOptionCSHead();
        short mSessionId = (short) PrefsHelper.getInstance(MainApp.getContext())
                .getInt(PrefsHelper.KEY_SESSION_ID, -1);
        CMsgHead msgHead = buildCMsgHead(CmdCode.GET_USER_DETAIL, MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                mSessionId, mSessionId);
        UserDetailBody userDetailBody = new UserDetailBody();
        // The user id comes from the same preference key as in registPlayInfo and defaults to 0.
        userDetailBody.setUserId(prefs.getInt(PrefsHelper.KEY_USER_ID, 0));
        CMsgWrapper cMsgWrapper = new CMsgWrapper(cSHead, msgHead, userDetailBody);
        sendCMsg(cMsgWrapper);

    }

    public void requestLogout() throws UnsupportedEncodingException {
        PrefsHelper prefs = PrefsHelper.getInstance(MainApp.getContext());
        CSHead cSHead = buildUnneedOptionCSHead();
        // This narrowed session id is used for both head id slots and is also written into the
        // logout body.
        short mSessionId = (short) prefs.getInt(PrefsHelper.KEY_SESSION_ID, -1);
        int userId = prefs.getInt(PrefsHelper.KEY_USER_ID, 0);
        CMsgHead msgHead = buildCMsgHead(CmdCode.LOGOUT, MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                mSessionId, mSessionId);
        LogoutBody logoutBody = new LogoutBody();
        logoutBody.setUserId(userId);
        logoutBody.setSessionId(mSessionId);
        CMsgWrapper cMsgWrapper = new CMsgWrapper(cSHead, msgHead, logoutBody);
        sendCMsg(cMsgWrapper);
    }

    /**
     * Inserts a new row; an SQLException is printed and swallowed here, unlike in isNewPlayer, so
     * the caller gets no signal that the insert failed.
     */
    public void setUserToDB(User account) {
        Dao accountDao = databaseHelper.getUserDao();
        try {
            accountDao.create(account);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void userLogin(byte[] key, String uiSignName, String passwd, boolean isEnAesKey)
            throws UnsupportedEncodingException {
        // The raw key bytes, sign name and password go into the option header under
        // LoginType.PASSWORD.
        CSHead cSHead = buildNeedOptionCSHead(LoginType.PASSWORD, key, uiSignName, passwd);
        if (isEnAesKey) {
            // Shift binds tighter than |, so this ORs in 0x20 (bit 5) and keeps the other bits;
            // for example, flags 0x03 become 0x23.
            cSHead.setFlags((byte) (cSHead.getFlags() | 0x1 << 5));
        }
        CMsgHead msgHead = super.buildCMsgHead(CmdCode.USER_LOGIN, MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                (short) 0, (short) 0);
        CMsgWrapper cMsgWrapper = new CMsgWrapper(cSHead, msgHead, null);
        sendCMsg(cMsgWrapper);
    }

    public void userRegist(byte[] key, String uiSignName, String passwd) throws UnsupportedEncodingException {
        // Same shape as userLogin, but with LoginType.REGIST and CmdCode.USER_REGIST and without
        // the bit-5 option.
        CSHead cSHead = buildNeedOptionCSHead(LoginType.REGIST, key, uiSignName, passwd);
        CMsgHead msgHead = buildCMsgHead(CmdCode.USER_REGIST, MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                (short) 0, (short) 0);
        CMsgWrapper cMsgWrapper = new CMsgWrapper(cSHead, msgHead, null);
        sendCMsg(cMsgWrapper);
    }

}
