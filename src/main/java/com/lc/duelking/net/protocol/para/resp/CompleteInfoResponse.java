package com.lc.duelking.net.protocol.para.resp;

/**
 * PLAY_INFO_REGIST reply: R.
 */
public class CompleteInfoResponse extends ResultResp {
}
