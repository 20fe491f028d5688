package com.lc.duelking.net.protocol.para.request;

/**
 * ENTER_TALK_ROOM body: the layout of ENTER_ROOM's, i16 roomId, str account.
 */
public class EnterTalkRoomPara extends EnterRoomPara {
}
