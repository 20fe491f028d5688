package com.lc.duelking.net.protocol.para.request;

/**
 * LEAVE_GAME body: the layout of ENTER_ROOM's, i16 roomId, str account.
 */
public class LeaveGamePara extends EnterRoomPara {
}
