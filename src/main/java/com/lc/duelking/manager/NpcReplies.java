package com.lc.duelking.manager;

import android.content.Context;
import android.content.Intent;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.resp.CResponseGetNPCListPara;
import com.lc.duelking.net.protocol.para.resp.NpcPrizeInfo;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;

/**
 * The NPC replies: GET_NPC_LIST → GameBiz.setNPCPackages and the NPC count;
 * GET_NPC_AWARD → GameBiz.setNPCPrizeInfo and the prize added to the player's diamonds and duel
 * points; then lc.duelking.get.npc.list / get.npc.award. Called by NetDispatcher for every packet.
 */
public class NpcReplies {
	private static final String tag = "NpcReplies_gameking";

	/** Handles the packet when it is an NPC reply; false for any other. */
	public static boolean onPacket(int command, int sequence, short status, byte[] body) {
		short result;
		String action;
		if (command == CmdCode.GET_NPC_LIST) {
			CResponseGetNPCListPara reply = new CResponseGetNPCListPara().parse(body);
			result = reply.getResultCode();
			if (result == 0) {
				GameBiz.getInstance().setNPCPackages(reply.getNpcs());
				// The NPC count follows the list's size; a failed reply keeps the old list and
				// count.
				PlayerSession.getInstance().setNpcCount(reply.getNpcs().size());
			}
			// Set on failure too, so the screens get the failing result code.
			action = ServiceReceiver.ACTION_GET_NPC_LIST;
		} else if (command == CmdCode.GET_NPC_AWARD) {
			NpcPrizeInfo prize = new NpcPrizeInfo();
			prize.parse(body);
			result = prize.getResultCode();
			if (result == 0) {
				PlayerSession session = PlayerSession.getInstance();
				// The prize is added to the local values; each successful award reply adds once
				// more.
				session.setCardDiamonds(session.getCardDiamonds() + prize.diamonds);
				session.setScore(session.getScore() + prize.score);
				GameBiz.getInstance().setNPCPrizeInfo(prize);
			}
			action = ServiceReceiver.ACTION_GET_NPC_AWARD;
		} else {
			return false;
		}
		GLog.i(tag, 1, "reply " + command + " result=" + result);
		Context context = MainApp.getContext();
		// Without an application context the sinks are filled but no broadcast goes out.
		if (context != null) {
			Intent intent = new Intent(action).setPackage(context.getPackageName());
			intent.putExtra(ServiceReceiver.EXTRA_RESULT_CODE, result);
			context.sendBroadcast(intent);
		}
		return true;
	}
}
