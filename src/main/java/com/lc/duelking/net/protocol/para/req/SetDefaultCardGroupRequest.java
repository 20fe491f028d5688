package com.lc.duelking.net.protocol.para.req;

/**
 * Body of SET_DEFAULT_CARD_GROUP: makes one group the default deck. Wire as GET_CARD_GROUP's:
 * i8 cardGroupId, str playerKey.
 */
public class SetDefaultCardGroupRequest extends GetCardGroupRequest {
}
