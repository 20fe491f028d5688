/*
 * Builds and sends the friend, mail, invite and system-message requests, and stores mails in the
 * local ORMLite database. Requests follow one path: a header without option from AbstractBiz, a
 * message head whose sequences mostly come from the session's player id, an optional body, then
 * sendCMsg. The ack methods reuse the headers' uin fields to carry a timestamp and an id and send
 * no body. The mail methods each fetch the DatabaseHelper through OpenHelperManager and work on
 * its Mail DAO.
 */
package com.lc.duelking.business;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lc.duelking.MainApp;
import com.lc.duelking.manager.InviteManager;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.database.DatabaseHelper;
import com.lc.duelking.database.entity.Mail;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.define.CmdCategory;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.notify.PendingInvite;
import com.lc.duelking.net.protocol.para.req.CRequestAcceptInvitePara;
import com.lc.duelking.net.protocol.para.req.CRequestGetFriendListPara;
import com.lc.duelking.net.protocol.para.req.CRequestGetOfflineEmailPara;
import com.lc.duelking.net.protocol.para.req.CRequestGetSysMsgPara;
import com.lc.duelking.net.protocol.para.req.CRequestInviteToPlayPara;
import com.lc.duelking.net.protocol.para.req.CRequestModifyFriendPara;
import com.lc.duelking.net.protocol.para.req.CRequestSendEmailPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetFriendListPara.Friend;
import com.lc.duelking.net.protocol.para.resp.CResponseGetOffLineEmailPara;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.andengine.util.debug.Debug;

public class FriendsBiz extends AbstractBiz {

  public static FriendsBiz instance = null;

  private FriendsBiz() {
  }

  /**
   * Created on the first call and reused by every later one.
   */
  public static FriendsBiz getInstance() {
    if (instance == null) {
      instance = new FriendsBiz();
    }
    return instance;
  }

  /**
   * Shared by the add and delete senders: operation 1 adds the given uin as a friend and 2 removes
   * it, with the session's user id as the requester.
   */
  private void modifyFriendList(int uin, boolean isAddFriend)
      throws UnsupportedEncodingException {
    CSHead csHead = buildUnneedOptionCSHead();
    CMsgHead msgHead = buildCMsgHead(CmdCode.MODIFY_FRIEND,
        CmdCategory.REQUEST, CSPacket.CATEGORY_CS,
        CSPacket.MSG_VERSION, PlayerSession.getInstance().getPlayerId(),
        PlayerSession.getInstance().getPlayerId());

    CRequestModifyFriendPara para = new CRequestModifyFriendPara();
    para.setOperation(isAddFriend ? (byte) 1 : (byte) 2);
    para.setUin(PlayerSession.getInstance().getUserId());
    para.setFriendUin(uin);

    sendCMsg(new CMsgWrapper(csHead, msgHead, para));
  }

  public void addMailToDB(Mail mail) {
    Dao<Mail, Integer> mailDao = ((DatabaseHelper) OpenHelperManager
        .getHelper(MainApp.getContext(), DatabaseHelper.class)).getMailDao();
    try {
      mailDao.create(mail);
    } catch (SQLException e) {
      // The insert's SQLException is rethrown unchecked, so callers need no throws clause but an
      // insert failure ends the calling path unless caught.
      throw new RuntimeException(e);
    }
  }

  public void deleteMailFromDB(int confirmedMailid) throws SQLException {
    DatabaseHelper dbHelper = (DatabaseHelper) OpenHelperManager.getHelper(
        MainApp.getContext(), DatabaseHelper.class);
    Dao<Mail, Integer> dao = dbHelper.getMailDao();
    QueryBuilder<Mail, Integer> qb = dao.queryBuilder();
    Where<Mail, Integer> w = qb.where();
    // Matches on the timestamp column, so the given id must equal the mail's send time; every
    // matching row is deleted, and no match deletes nothing.
    w.eq("m_unTimeStamp", confirmedMailid);
    List<Mail> list = w.query();
    for (Mail mail : list) {
      dao.delete(mail);
    }
  }

  /**
   * Both sequence fields carry the session's player id, as in the friend-list and invite requests.
   */
  public void requestGetOfflineMails() throws UnsupportedEncodingException {
    CSHead csHead = buildUnneedOptionCSHead();
    CMsgHead msgHead = buildCMsgHead(
        CmdCode.GET_OFFLINE_EMAIL, CmdCategory.REQUEST, CSPacket.CATEGORY_CS,
        CSPacket.MSG_VERSION, PlayerSession.getInstance().getPlayerId(),
        PlayerSession.getInstance().getPlayerId());

    CRequestGetOfflineEmailPara para = new CRequestGetOfflineEmailPara();
    para.setUin(PlayerSession.getInstance().getUserId());
    sendCMsg(new CMsgWrapper(csHead, msgHead, para));
  }

  public void requestGetSysMsg() throws UnsupportedEncodingException {
    CSHead csHead = buildUnneedOptionCSHead();
    // The content sequence is fixed at -1 here, as in sendEmailToFriend, instead of the player id.
    CMsgHead msgHead = buildCMsgHead(
        CmdCode.GET_SYS_MSG, CmdCategory.REQUEST,
        CSPacket.CATEGORY_CS, CSPacket.MSG_VERSION,
        PlayerSession.getInstance().getPlayerId(), (short) -1);
    CRequestGetSysMsgPara para = new CRequestGetSysMsgPara();
    para.setUin(PlayerSession.getInstance().getUserId());

    sendCMsg(new CMsgWrapper(csHead, msgHead, para));
  }

  public void sendAcceptInvite(boolean accept)
      throws UnsupportedEncodingException {
    // With no pending invites this returns without sending anything.
    if (InviteManager.getInstance().getInvites() == null
        || InviteManager.getInstance().getInvites().size() == 0) {
      return;
    }

    // Answers the oldest invite at index 0; it is removed from the list before the message is
    // sent, so the next call answers the following invite.
    PendingInvite invite = (PendingInvite) InviteManager.getInstance()
        .getInvites().get(0);
    CSHead csHead = buildUnneedOptionCSHead();
    CMsgHead msgHead = buildCMsgHead(CmdCode.ACCEPT_INVITE,
        CmdCategory.REQUEST, CSPacket.CATEGORY_CS,
        CSPacket.MSG_VERSION,
        PlayerSession.getInstance().getPlayerId(), invite.msgSeq);

    CRequestAcceptInvitePara para = new CRequestAcceptInvitePara();
    para.setUin(PlayerSession.getInstance().getUserId());
    para.setMsgSeq(invite.msgSeq); // msgSeq
    para.setTimestamp(invite.timestamp); // invite timestamp
    Debug.i("回复给请求方的时间戳 是 " + para.getTimestamp());
    para.setRoomType(invite.roomType); // room type
    para.setRoomId(invite.roomId); // room id
    InviteManager.getInstance().getInvites().remove(0);

    // Result byte 1 accepts the invite and 2 declines it.
    if (accept) {
      para.setResult((byte) 1);
    } else {
      para.setResult((byte) 2);
    }

    sendCMsg(new CMsgWrapper(csHead, msgHead, para));
  }

  public void sendAddFriend(int uin) throws UnsupportedEncodingException {
    modifyFriendList(uin, true);
  }

  public void sendAddFriend(Friend friend)
      throws UnsupportedEncodingException {
    modifyFriendList(friend.getUin(), true);
  }

  public void sendDeleteFriend(int uin)
      throws UnsupportedEncodingException {
    modifyFriendList(uin, false);
  }

  public void sendDeleteFriend(Friend friend)
      throws UnsupportedEncodingException {
    modifyFriendList(friend.getUin(), false);
  }

  public void sendEmailReceiveAck(int timestamp, int mailid, short seq,
      short msgSeq) throws UnsupportedEncodingException {
    CSHead csHead = buildUnneedOptionCSHead();
    // The CS header's uin is overwritten with the timestamp and the message head's uin with the
    // mail id; the seq argument fills msgSeq, msgSeq fills contentSeq, and no body is sent.
    csHead.setUin(timestamp);

    CMsgHead msgHead = buildCMsgHead(CmdCode.EMAIL_RECEIVE_ACK,
        CmdCategory.ACK, CSPacket.CATEGORY_CS,
        CSPacket.MSG_VERSION, seq, msgSeq);
    msgHead.setUin(mailid);

    sendCMsg(new CMsgWrapper(csHead, msgHead, null));
  }

  /**
   * isSystem is passed through as the body's system flag; the sender is the session's user id.
   */
  public void sendEmailToFriend(byte isSystem, int targetUin, String msg)
      throws UnsupportedEncodingException {

    CSHead csHead = buildUnneedOptionCSHead();
    CMsgHead msgHead = buildCMsgHead(CmdCode.SEND_EMAIL,
        CmdCategory.REQUEST, CSPacket.CATEGORY_CS,
        CSPacket.MSG_VERSION,
        PlayerSession.getInstance().getPlayerId(), (short) -1);

    CRequestSendEmailPara para = new CRequestSendEmailPara();
    para.setTargetUin(targetUin);
    para.setUin(PlayerSession.getInstance().getUserId());
    para.setContent(msg);
    para.setSystemFlag(isSystem);

    sendCMsg(new CMsgWrapper(csHead, msgHead, para));

  }

  public void sendGetFriendList() throws UnsupportedEncodingException {
    CSHead csHead = buildUnneedOptionCSHead();
    short seq = PlayerSession.getInstance().getPlayerId();
    CMsgHead msgHead = buildCMsgHead(
        CmdCode.GET_FRIEND_LIST, CmdCategory.REQUEST,
        CSPacket.CATEGORY_CS, CSPacket.MSG_VERSION, seq, seq);
    CRequestGetFriendListPara para = new CRequestGetFriendListPara();
    para.setUin(PlayerSession.getInstance().getUserId());

    sendCMsg(new CMsgWrapper(csHead, msgHead, para));
  }

  public void sendInviteReceiveAck(int timestamp, int inviteResp, short msgSeq,
      short seq, short command) throws UnsupportedEncodingException {
    CSHead csHead = buildUnneedOptionCSHead();
    // As in the email ack, the uin fields carry the timestamp and the invite response, and the
    // caller chooses the command code; msgSeq fills msgSeq and seq fills contentSeq.
    csHead.setUin(timestamp);

    CMsgHead msgHead = buildCMsgHead(command,
        CmdCategory.ACK, CSPacket.CATEGORY_CS,
        CSPacket.MSG_VERSION, msgSeq, seq);
    msgHead.setUin(inviteResp);

    sendCMsg(new CMsgWrapper(csHead, msgHead, null));
  }

  public void sendInviteToPlay(int invitedUin, int roomID)
      throws UnsupportedEncodingException {
    CSHead csHead = buildUnneedOptionCSHead();
    CMsgHead msgHead = buildCMsgHead(
        CmdCode.INVITE_TO_PLAY, CmdCategory.REQUEST,
        CSPacket.CATEGORY_CS, CSPacket.MSG_VERSION,
        PlayerSession.getInstance().getPlayerId(),
        PlayerSession.getInstance().getPlayerId());

    CRequestInviteToPlayPara para = new CRequestInviteToPlayPara();

    para.setUin(PlayerSession.getInstance().getUserId());
    para.setInvitedUin(invitedUin);
    para.setRoomId(roomID);

    sendCMsg(new CMsgWrapper(csHead, msgHead, para));
  }

  public void sendModifyFriend(boolean isAddFriend)
      throws UnsupportedEncodingException {
    // Targets the uin of the player info held by NetDispatcher, so that info must already be set.
    modifyFriendList(NetDispatcher.getInstance().getPlayerInfo().getUin(), isAddFriend);
  }

  public void sendUpgradeReceiveAck(int timestamp, int msgid, short msgSeq)
      throws UnsupportedEncodingException {
    CSHead csHead = buildUnneedOptionCSHead();
    // Same ack shape: the timestamp goes in the CS header's uin, the message id in the head's uin,
    // and msgSeq in both sequence fields.
    csHead.setUin(timestamp);

    CMsgHead msgHead = buildCMsgHead(
        CmdCode.UPGRADE_RECEIVE_ACK, CmdCategory.ACK, CSPacket.CATEGORY_CS,
        CSPacket.MSG_VERSION, msgSeq, msgSeq);
    msgHead.setUin(msgid);

    sendCMsg(new CMsgWrapper(csHead, msgHead, null));
  }

  public void setUnreadMailFromCloud(final List list) throws SQLException {
    DatabaseHelper dbHelper = (DatabaseHelper) OpenHelperManager.getHelper(
        MainApp.getContext(), DatabaseHelper.class);
    final Dao<Mail, Integer> daoMail = dbHelper.getMailDao();
    try {
    // All inserts run through callBatchTasks as one batch; each element of list must be a MailObj,
    // and each mail takes its sender field from the title and srcUin from the sender's uin.
    daoMail.callBatchTasks(new Callable<Void>() {
      @Override
      public Void call() throws SQLException {

        for (CResponseGetOffLineEmailPara.MailObj mailObj : (List<CResponseGetOffLineEmailPara.MailObj>) list) {
          Mail mail = new Mail();
          mail.m_unTimeStamp = mailObj.sendTime;
          mail.mailSender = String.valueOf(mailObj.title);
          mail.srcUin = mailObj.senderUin;
          mail.mailContent = String.valueOf(mailObj.content);

          daoMail.create(mail);
        }
        return null;
      }
    });
    } catch (SQLException e) {
      // SQLExceptions pass through unchanged so callers see the original database error.
      throw e;
    } catch (Exception e) {
      // callBatchTasks declares Exception; anything else is passed on as an SQLException.
      throw new SQLException(e);
    }

  }

}
