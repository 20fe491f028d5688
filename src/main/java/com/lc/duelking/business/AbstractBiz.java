/*
 * Base for the business classes: it builds the two packet headers and sends a wrapped message. A
 * subclass calls buildUnneedOptionCSHead and buildCMsgHead, pairs them with a request body in a
 * CMsgWrapper, then passes it to sendCMsg, which reports the body to MsgService as SENT only when
 * the network send returns true.
 */
package com.lc.duelking.business;

import android.util.Log;

import com.lc.duelking.MainApp;
import com.lc.duelking.util.ByteUtil;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.common.UserInfo;
import com.lc.duelking.net.NetManager;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.service.MsgService;

import java.io.UnsupportedEncodingException;

public class AbstractBiz {
  /**
   * Option layout: sendBuf, a length byte, param1 in UTF-8, a length byte, param2 in UTF-8, then
   * the user's uin as bytes; each length byte is the string's char count cast to a byte.
   */
  private byte[] buildByOption(byte[] sendBuf, String param1, String param2)
      throws UnsupportedEncodingException {
    byte[] p1Bytes = param1.getBytes("UTF-8");
    byte[] p2Bytes = param2.getBytes("UTF-8");

    byte param1Len = (byte) (param1.length());
    byte param2Len = (byte) (param2.length());

    byte[] uin = ByteUtil.toBytes(UserInfo.getInstance().getUin());
    return ByteUtil.concat(sendBuf, new byte[] { param1Len }, p1Bytes,
        new byte[] { param2Len }, p2Bytes, uin);
  }

  private CSHead buildCSHead(short cmdCode, byte[] sendBuf, String param1,
      String param2) throws UnsupportedEncodingException {
    PrefsHelper prefsHelper = PrefsHelper.getInstance(MainApp.getContext());

    CSHead cshead = new CSHead();
    cshead.setVersion((short) 16);
    cshead.setUin(UserInfo.getInstance().getUin());
    cshead.setCmdCode(cmdCode);
    cshead.setUserId(prefsHelper.getInt(PrefsHelper.KEY_USER_ID,
        0));
    cshead.setPacketType((byte) 1);

    // The option block is added only when sendBuf, param1 and param2 are all non-null; otherwise
    // the header carries none.
    if (null != sendBuf && null != param1 && null != param2) {
      byte[] buf = buildByOption(sendBuf, param1, param2);
      cshead.setOptionLength((byte) buf.length);
      cshead.setOption(buf);
    }

    return cshead;
  }

  public CMsgHead buildCMsgHead(short msgCode, short msgLen, byte category,
      byte msgVersion, short msgSeq, short contentSeq) {
    CMsgHead head = new CMsgHead();

    head.setMsgCode(msgCode);
    head.setMsgLen(msgLen);
    head.setUin(UserInfo.getInstance().getUin());
    head.setCategory(category);
    head.setMsgVersion(msgVersion);
    head.setMsgSeq(msgSeq);
    head.setContentSeq(contentSeq);

    return head;
  }

  public CSHead buildNeedOptionCSHead(short aCmdCode, byte[] adBuf,
      String auth, String sign) throws UnsupportedEncodingException {
    return buildCSHead(aCmdCode, adBuf, auth, sign);
  }

  public CSHead buildUnneedOptionCSHead() throws UnsupportedEncodingException {
    PrefsHelper prefs = PrefsHelper.getInstance(MainApp.getContext());
    // The stored KEY_SEQ preference is used as the command code, or -1 when it is unset.
    return buildCSHead(
        (short) prefs.getInt(PrefsHelper.KEY_SEQ, -1), null, null, null);
  }

  public void sendCMsg(CMsgWrapper csMsg) {
    Log.e(GameBiz.debug_broadcast,
        "***sendCMsg  msgSeq=" + csMsg.getMsgHead().getMsgSeq());

    if (NetManager.getInstance().send(csMsg)) {
      MsgService.getInstance().sendMessage(MsgService.SENT, csMsg.getPara());
    }
  }
}
