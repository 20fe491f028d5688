package com.lc.duelking.manager;

import android.content.Context;
import android.content.Intent;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.MallBiz;
import com.lc.duelking.business.SystemBiz;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.resp.BuyMallPkgResponse;
import com.lc.duelking.net.protocol.para.resp.CResponseGetMallPkgListPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRankList;
import com.lc.duelking.net.protocol.para.resp.CResponseGetSystemMsgPara;
import com.lc.duelking.service.ServiceReceiver;

/**
 * The replies of the mall (MALL_PKG_LIST, BUY_MALL_PKG → MallBiz.onReply), the rankings (RANK_LIST
 * → RankManager) and the system messages (GET_SYS_MSG, a reply or a push → SystemBiz, which
 * confirms them), then the broadcast the screens wait for: com.lc.store.getlist,
 * com.lc.store.buyitem, lc.duelking.paihangbang, and lc.duelking.notification.sys with the new
 * messages' text in extra "content" (none when nothing new). Called by NetDispatcher on the
 * MsgService thread for every packet.
 */
public class MallReplies {
	private static final String tag = "MallReplies_gameking";

	/** Handles the packet when it is one of these commands; false for any other. */
	public static boolean onPacket(int command, int sequence, short status, byte[] body) {
		Intent intent = new Intent();
		String action;
		short result;
		switch (command) {
		case CmdCode.MALL_PKG_LIST: {
			CResponseGetMallPkgListPara reply = new CResponseGetMallPkgListPara();
			reply.parse(body);
			// MallBiz.onReply applies the reply and returns the result code to broadcast.
			result = MallBiz.onReply(command, reply);
			action = ServiceReceiver.ACTION_STORE_GET_LIST;
			break;
		}
		case CmdCode.BUY_MALL_PKG: {
			BuyMallPkgResponse reply = new BuyMallPkgResponse();
			reply.parse(body);
			result = MallBiz.onReply(command, reply);
			action = ServiceReceiver.ACTION_STORE_BUY_ITEM;
			break;
		}
		case CmdCode.RANK_LIST: {
			CResponseGetRankList reply = new CResponseGetRankList();
			reply.parse(body);
			result = reply.getResultCode();
			// Stored even when the result code is an error; RankManager gets the whole reply.
			RankManager.getInstance().setRankList(reply);
			action = ServiceReceiver.ACTION_RANK_LIST;
			break;
		}
		case CmdCode.GET_SYS_MSG: {
			CResponseGetSystemMsgPara reply = new CResponseGetSystemMsgPara();
			reply.parse(body);
			result = reply.getResultCode();
			// SystemBiz returns null when nothing is new, and then no broadcast is sent.
			String text = SystemBiz.getInstance().onSystemMsg(reply, sequence);
			action = text == null ? null : ServiceReceiver.ACTION_NOTIFICATION_SYS;
			// Put even when null; the intent is simply not sent when there is no action.
			intent.putExtra(ServiceReceiver.EXTRA_CONTENT, text);
			break;
		}
		default:
			return false;
		}
		// Logged for every command here, whether or not a broadcast follows.
		GLog.i(tag, 1, "reply " + command + " status=" + status + " result=" + result);
		if (action != null) {
			intent.setAction(action);
			broadcast(intent, result);
		}
		return true;
	}

	private static void broadcast(Intent intent, short result) {
		Context context = MainApp.getContext();
		// Without a context the reply has still been applied; only the broadcast is lost.
		if (context == null) {
			return;
		}
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(ServiceReceiver.EXTRA_RESULT_CODE, result);
		context.sendBroadcast(intent);
	}
}
