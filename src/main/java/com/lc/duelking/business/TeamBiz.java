/*
 * Client-side team operations kept in one lazily created instance: each request method packs its
 * arguments into a protocol body, wraps it with headers from the inherited builders and hands it
 * to sendCMsg. Every request uses a header without options and fills both id slots of the message
 * head with the current player id from PlayerSession. No request returns anything, and the cached
 * team info, team list, applicant list and reload flag change only through their setters. Encoding
 * exceptions raised while building a message are caught and printed here, so callers never see
 * them.
 */
package com.lc.duelking.business;

import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.MsgType;
import com.lc.duelking.net.protocol.para.push.MemberRemovedPara;
import com.lc.duelking.net.protocol.para.push.MemberUpdatePara;
import com.lc.duelking.net.protocol.para.b.TeamAgreeBody;
import com.lc.duelking.net.protocol.para.b.TeamCreateBody;
import com.lc.duelking.net.protocol.para.b.TeamDeclarationBody;
import com.lc.duelking.net.protocol.para.b.TeamDismissBody;
import com.lc.duelking.net.protocol.para.b.TeamExitBody;
import com.lc.duelking.net.protocol.para.b.TeamInfoBody;
import com.lc.duelking.net.protocol.para.b.TeamJoinBody;
import com.lc.duelking.net.protocol.para.b.TeamListBody;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class TeamBiz extends AbstractBiz {

    /**
     * Set by the first getInstance call and returned unchanged on every later call.
     */
    private static TeamBiz instance;
    /**
     * Cached data starts as null (applysList by default) and stays null until a setter supplies
     * it; the getters hand back the stored reference as is.
     */
    private TeamInfo teamInfo = null;
    private List teamList = null;
    private List applysList;
    /**
     * Starts false and changes only through setNeedReload; no request method reads or writes it.
     */
    private boolean isNeedReload = false;

    /**
     * Team level codes 1 to 4, each paired with a private display label that getTeamLevel returns.
     */
    public static final int TEAM_NULL = 1;
    private static final String TEAM_NULL_STR = "无";
    public static final int TEAM_QINGTONG = 2;
    private static final String TEAM_QINGTONG_STR = "青铜";
    public static final int TEAM_BAIYIN = 3;
    private static final String TEAM_BAIYIN_STR = "白银";
    public static final int TEAM_HUANGJIN = 4;
    private static final String TEAM_HUANGJIN_STR = "黄金";

    public static final int CREATE_TEAM_MONEY = 2000;

    private TeamBiz() {
    }

    public static TeamBiz getInstance() {
        if (instance == null) {
            instance = new TeamBiz();
        }
        return instance;
    }

    /**
     * Maps a level code to its label; a code outside 1 to 4, such as 0 or 5, falls to default and
     * gets the same label as TEAM_NULL.
     */
    public static String getTeamLevel(int teamLvl) {
        switch (teamLvl) {
            case TEAM_NULL: {
                return TEAM_NULL_STR;
            }
            case TEAM_QINGTONG: {
                return TEAM_QINGTONG_STR;
            }
            case TEAM_BAIYIN: {
                return TEAM_BAIYIN_STR;
            }
            case TEAM_HUANGJIN: {
                return TEAM_HUANGJIN_STR;
            }
            default: {
                return TEAM_NULL_STR;
            }
        }
    }

    public List getApplysList() {
        return applysList;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    public List getTeamList() {
        return teamList;
    }

    public boolean isNeedReload() {
        return isNeedReload;
    }

    /**
     * The userId and teamId go in the body, while the current player's id appears only in the
     * header.
     */
    public void requestAgreeToJoinTeam(int userId, int teamId, boolean isAgree)
    {
        try {
            // Header without option fields; every request in this class starts from this same
            // builder.
            CSHead cSHead = buildUnneedOptionCSHead();
            // The two trailing arguments are both the player id, the same pair that every team
            // request sends.
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_AGREE,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            TeamAgreeBody teamAgreeBody = new TeamAgreeBody();
            // 1 = agree, 2 = refuse
            if (isAgree) {
                teamAgreeBody.setAgree((byte) 1);
            } else {
                teamAgreeBody.setAgree((byte) 2);
            }
            // The agree byte is set before these ids, but field order on the wire depends on the
            // body class, not on this call order.
            teamAgreeBody.setTeamId(teamId);
            teamAgreeBody.setUserId(userId);
            sendCMsg(new CMsgWrapper(cSHead, msgHead, teamAgreeBody));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Role change for one member; the body is MemberUpdatePara from the push package, used here as
     * the request payload.
     */
    public void requestAppointMember(int userIdBeiRen, byte role, int teamId)
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_APPOINT,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            MemberUpdatePara memberUpdatePara = new MemberUpdatePara();
            memberUpdatePara.setRole(role);
            memberUpdatePara.setMemberId(userIdBeiRen);
            memberUpdatePara.setTeamId(teamId);
            sendCMsg(new CMsgWrapper(cSHead, msgHead, memberUpdatePara));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first argument is stored in the body through setMoney; the byte level and the name
     * follow it.
     */
    public void requestCreateTeam(int userId, byte teamLevel, String teamName)
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_CREATE,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            TeamCreateBody teamCreateBody = new TeamCreateBody();
            teamCreateBody.setMoney(userId);
            teamCreateBody.setTeamLevel(teamLevel);
            teamCreateBody.setName(teamName);
            sendCMsg(new CMsgWrapper(cSHead, msgHead, teamCreateBody));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the userId and the teamId go in the body, unlike requestExitTeam, which sends only the
     * team id.
     */
    public void requestDismissTeam(int userId, int teamId)
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_DISMISS,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            TeamDismissBody teamDismissBody = new TeamDismissBody();
            teamDismissBody.setTeamId(teamId);
            teamDismissBody.setUserId(userId);
            sendCMsg(new CMsgWrapper(cSHead, msgHead, teamDismissBody));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the team id goes in the body; the leaving player is identified only by the header's
     * player id.
     */
    public void requestExitTeam(int teamId)
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_EXIT,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            TeamExitBody teamExitBody = new TeamExitBody();
            teamExitBody.setTeamId(teamId);
            sendCMsg(new CMsgWrapper(cSHead, msgHead, teamExitBody));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a null body, so the command code and headers alone make up the request.
     */
    public void requestGetApplys()
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_APPLYS_GET,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            sendCMsg(new CMsgWrapper(cSHead, msgHead, null));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one team's details by id; the request does not touch the cached teamInfo.
     */
    public void requestGetTeamInfo(int teamId)
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_INFO_GET,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            TeamInfoBody teamInfoBody = new TeamInfoBody();
            teamInfoBody.setTeamId(teamId);
            sendCMsg(new CMsgWrapper(cSHead, msgHead, teamInfoBody));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page values are shorts, so a caller holding an int above 32767 must narrow it before
     * calling.
     */
    public void requestGetTeamList(short pageIndex, short pageSize)
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_LIST_GET,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            TeamListBody teamListBody = new TeamListBody();
            teamListBody.setPageSize(pageSize);
            teamListBody.setPageIndex(pageIndex);
            sendCMsg(new CMsgWrapper(cSHead, msgHead, teamListBody));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body carries only the team id, and the player id is in the header.
     */
    public void requestJoinTeam(int teamId)
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_JOIN,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            TeamJoinBody teamJoinBody = new TeamJoinBody();
            teamJoinBody.setTeamId(teamId);
            sendCMsg(new CMsgWrapper(cSHead, msgHead, teamJoinBody));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The level here is an int, whereas requestCreateTeam takes a byte level.
     */
    public void requestSetTeamDeclaration(int teamId, int level, String declaration)
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(
                    CmdCode.TEAM_DECLARATION, MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            TeamDeclarationBody teamDeclarationBody = new TeamDeclarationBody();
            teamDeclarationBody.setTeamId(teamId);
            teamDeclarationBody.setLevel(level);
            teamDeclarationBody.setDeclaration(declaration);
            sendCMsg(new CMsgWrapper(cSHead, msgHead, teamDeclarationBody));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kick request whose body is MemberRemovedPara from the push package, filled with the team id
     * and the target member id.
     */
    public void requestTickMemberFromTeam(int teamId, int userIdBeiTi)
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_KICK,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            MemberRemovedPara memberRemovedPara = new MemberRemovedPara();
            memberRemovedPara.setTeamId(teamId);
            memberRemovedPara.setMemberId(userIdBeiTi);
            sendCMsg(new CMsgWrapper(cSHead, msgHead, memberRemovedPara));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like requestGetApplys, this sends a null body, so only the command code distinguishes it.
     */
    public void requsetUpdateTeam()
    {
        try {
            CSHead cSHead = buildUnneedOptionCSHead();
            CMsgHead msgHead = buildCMsgHead(CmdCode.TEAM_UPDATE,
                    MsgType.REQUEST, CSPacket.SRC_ID, CSPacket.DST_ID,
                    PlayerSession.getInstance().getPlayerId(), PlayerSession.getInstance().getPlayerId());
            sendCMsg(new CMsgWrapper(cSHead, msgHead, null));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cached reference without copying; passing null clears it.
     */
    public void setApplysList(List applysList) {
        this.applysList = applysList;
    }

    /**
     * Only this setter changes the flag; isNeedReload reads it back.
     */
    public void setNeedReload(boolean isNeedReload) {
        this.isNeedReload = isNeedReload;
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    public void setTeamList(List teamList) {
        this.teamList = teamList;
    }
}
