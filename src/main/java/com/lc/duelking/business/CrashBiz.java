/*
 * Sends a crash report holding raw bytes with their length, the stored user id and a send time in
 * seconds since the epoch, under a header with no option block.
 */
package com.lc.duelking.business;

import com.lc.duelking.MainApp;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.define.CmdCategory;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.req.CRequestCrashReportPara;

import java.io.UnsupportedEncodingException;

public class CrashBiz extends AbstractBiz {
  public void sendCrash(byte[] result) {
    PrefsHelper prefs = PrefsHelper.getInstance(MainApp.getContext());

    try {
      CSHead header = buildUnneedOptionCSHead();
      // The stored KEY_SEQ value, or -1, fills both sequence fields of the message head.
      short seq = (short) prefs.getInt(PrefsHelper.KEY_SEQ, -1);
      int uin = prefs.getInt(PrefsHelper.KEY_USER_ID, 0);
      CMsgHead msgHead = buildCMsgHead(CmdCode.CRASH_REPORT,
          CmdCategory.REQUEST, CSPacket.CATEGORY_CS,
          CSPacket.MSG_VERSION, seq, seq);
      CRequestCrashReportPara para = new CRequestCrashReportPara();
      para.setUin(uin);
      para.setData(result);
      para.setTime((int) (System.currentTimeMillis() / 1000));
      // result must be non-null, since its length is read here.
      para.setLength(result.length);

      sendCMsg(new CMsgWrapper(header, msgHead, para));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}
