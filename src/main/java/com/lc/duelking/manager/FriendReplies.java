package com.lc.duelking.manager;

import java.util.List;

import android.content.Context;
import android.content.Intent;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.FriendsBiz;
import com.lc.duelking.business.HallBiz;
import com.lc.duelking.data.FriendStore;
import com.lc.duelking.database.entity.Mail;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.net.protocol.para.notify.InviteAnswerNotify;
import com.lc.duelking.net.protocol.para.notify.MailNotify;
import com.lc.duelking.net.protocol.para.notify.PendingInvite;
import com.lc.duelking.net.protocol.para.resp.CResponseGetFriendListPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetOffLineEmailPara;
import com.lc.duelking.net.protocol.para.resp.ModifyFriendResponse;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;

/**
 * The replies and pushes of friends, mail, duel invitations and world chat: fills FriendStore,
 * InviteManager, the mail table, HallBiz's world chat queue and the seat of an accepted
 * invitation, then tells the screens with the app broadcasts (ServiceReceiver's actions, and
 * BaseActivity's own vs.notify / invitedstartingplay / invitedrejectplay / friendmail). Called by
 * NetDispatcher on the MsgService thread for every packet.
 */
public class FriendReplies {
	private static final String tag = "FriendReplies_gameking";
	/** asks the player in front to answer a duel invitation (extra content: who invites) */
	public static final String ACTION_VS_NOTIFY = "lc.duelking.vs.notify.broadcast";
	/** an invitation was accepted: both players are seated, the ready screen opens */
	public static final String ACTION_INVITED_STARTING_PLAY = "lc.duelking.invitedstartingplay.broadcast";
	/** extras of ACTION_INVITED_STARTING_PLAY, as GameReadyActivity reads them */
	public static final String EXTRA_ROOM_ID = "roomid";
	public static final String EXTRA_TABLE_ID = "tableId";
	public static final String EXTRA_HAVE_OTHER = "ishaveother";

	/**
	 * Handles the packet when it is one of this area's; false for any other (NetDispatcher goes on
	 * with it). A GET_USER_DETAIL reply (a logon step) also fetches the mails sent while offline.
	 */
	public static boolean onPacket(int command, int sequence, short status, byte[] body) {
		// Several commands share one code for a server push and for the reply to our own request;
		// the status tells them apart.
		boolean push = status == PacketMessage.STATUS_PUSH;
		Intent intent = new Intent();
		String action = null;
		short result;
		switch (command) {
		case CmdCode.GET_USER_DETAIL:
			if (!push) {
				try {
					// Only a reply to our own detail request fetches offline mails. Errors are
					// only logged, so the packet still goes on.
					FriendsBiz.getInstance().requestGetOfflineMails();
				} catch (Exception e) {
					GLog.i(tag, 1, "offline mails: " + e);
				}
			}
			// false so NetDispatcher still handles the detail reply itself.
			return false;
		case CmdCode.GET_FRIEND_LIST: {
			CResponseGetFriendListPara reply = new CResponseGetFriendListPara();
			reply.parse(body);
			result = reply.getResultCode();
			if (result == 0) {
				// A failed reply keeps the old list but is still broadcast.
				FriendStore.getInstance().setFriendList(reply.getFriends());
			}
			action = ServiceReceiver.ACTION_GET_FRIEND_LIST;
			break;
		}
		case CmdCode.MODIFY_FRIEND: {
			ModifyFriendResponse reply = new ModifyFriendResponse();
			reply.parse(body);
			result = reply.getResultCode();
			// An id of -1 tells the screen the change failed.
			intent.putExtra(ServiceReceiver.EXTRA_ID, result == 0 ? reply.friendUin : -1);
			// an added friend is told as addfriend; a deleted one, or no such player, as deletefriend
			action = result == 0 && reply.operation == 1 ? ServiceReceiver.ACTION_ADD_FRIEND
					: ServiceReceiver.ACTION_DELETE_FRIEND;
			break;
		}
		case CmdCode.SEND_EMAIL:
			if (!push) {
				ResultResp reply = new ResultResp();
				reply.parse(body);
				result = reply.getResultCode();
				intent.putExtra(ServiceReceiver.EXTRA_ERROR_CODE, result);
				action = ServiceReceiver.ACTION_SEND_MSG_OK;
			} else {
				MailNotify mail = new MailNotify();
				mail.parse(body);
				result = mail.getResultCode();
				intent.putExtra(ServiceReceiver.EXTRA_CONTENT, mail.content);
				// systemFlag 1 is a table chat line and is never stored as mail.
				if (mail.systemFlag == 1) {
					action = ServiceReceiver.ACTION_TABLE_CHAT;
				} else {
					receiveMail(mail.senderUin, mail.sendTime, mail.title, mail.content, sequence);
					// The count is stored as a byte, so 255 plus 1 wraps to 0.
					PlayerSession.getInstance().setUnreadMailFlag((byte) (PlayerSession.getInstance().getUnreadMailCount() + 1));
					action = ServiceReceiver.ACTION_FRIEND_MAIL;
				}
			}
			break;
		case CmdCode.GET_OFFLINE_EMAIL: {
			CResponseGetOffLineEmailPara reply = new CResponseGetOffLineEmailPara();
			reply.parse(body);
			result = reply.getResultCode();
			List mails = reply.getMails();
			// On failure, or when there are no mails, nothing is stored, acknowledged or
			// broadcast.
			if (result != 0 || mails.isEmpty()) {
				return true;
			}
			try {
				FriendsBiz.getInstance().setUnreadMailFromCloud(mails);
				for (Object o : mails) {
					CResponseGetOffLineEmailPara.MailObj mail = (CResponseGetOffLineEmailPara.MailObj) o;
					// Each mail is acknowledged by its send time, all with this packet's sequence.
					FriendsBiz.getInstance().sendEmailReceiveAck(mail.sendTime, 0, (short) sequence, (short) sequence);
				}
			} catch (Exception e) {
				GLog.i(tag, 1, "offline mails: " + e);
			}
			// Counted even when storing failed above. For example, 3 unread plus 4 fetched gives
			// 7.
			PlayerSession.getInstance().setUnreadMailFlag((byte) (PlayerSession.getInstance().getUnreadMailCount() + mails.size()));
			action = ServiceReceiver.ACTION_FRIEND_MAIL;
			break;
		}
		case CmdCode.INVITE_TO_PLAY:
			if (!push) {
				ResultResp reply = new ResultResp();
				reply.parse(body);
				result = reply.getResultCode();
				action = ServiceReceiver.ACTION_REQUEST_VS;
			} else {
				PendingInvite invite = new PendingInvite();
				invite.parse(body);
				result = invite.getResultCode();
				// Appended last, so the oldest invitation stays first for sendAcceptInvite.
				InviteManager.getInstance().getInvites().add(invite);
				try {
					// A failed ack is only logged; the invitation is still kept and shown.
					FriendsBiz.getInstance().sendInviteReceiveAck(invite.timestamp, 0, invite.msgSeq, (short) sequence,
							CmdCode.INVITE_TO_PLAY);
				} catch (Exception e) {
					GLog.i(tag, 1, "invite ack: " + e);
				}
				intent.putExtra(ServiceReceiver.EXTRA_CONTENT, invite.inviterName + "(ID:" + invite.inviterUin + ")邀请你决斗");
				action = ACTION_VS_NOTIFY;
			}
			break;
		case CmdCode.ACCEPT_INVITE: {
			InviteAnswerNotify answer = new InviteAnswerNotify();
			answer.parse(body);
			result = answer.getResultCode();
			// A failed answer is dropped with no broadcast.
			if (result != 0) {
				return true;
			}
			if (answer.result == 1) {
				// seated together: as after ENTER_ROOM, then the ready screen opens for both
				PlayerSession.getInstance().setRoomId(answer.roomId);
				PlayerSession.getInstance().setTableId(answer.tableId);
				PlayerSession.getInstance().setSeatId(answer.seatId);
				// All of this is stored before the broadcast, so the ready screen finds the seat
				// and the opponent.
				NetDispatcher.getInstance().setPlayerInfo(answer.opponent);
				intent.putExtra(EXTRA_ROOM_ID, (int) answer.roomId);
				intent.putExtra(EXTRA_TABLE_ID, answer.tableId);
				intent.putExtra(EXTRA_HAVE_OTHER, (int) answer.flags);
				action = ACTION_INVITED_STARTING_PLAY;
			} else if (push) {
				intent.putExtra(ServiceReceiver.EXTRA_ID, answer.uin);
				action = ServiceReceiver.ACTION_INVITED_REJECT_PLAY;
			} else {
				return true;
			}
			break;
		}
		case CmdCode.WORLD_CHAT:
			if (!push) {
				ResultResp reply = new ResultResp();
				reply.parse(body);
				result = reply.getResultCode();
				action = ServiceReceiver.ACTION_CHAT_WORLD;
			} else {
				ChatWorldMessage message = new ChatWorldMessage();
				message.parse(body);
				result = message.getResultCode();
				// Marked as received from someone else before HallBiz queues it.
				message.isSelf = false;
				message.send = false;
				HallBiz.getInstance().saveWorldChatEvent(message);
				action = ServiceReceiver.ACTION_HALL_CHAT;
			}
			break;
		default:
			return false;
		}
		GLog.i(tag, 1, "reply " + command + " status=" + status + " result=" + result);
		// Every branch that reaches here has set an action, so the broadcast always has one.
		intent.setAction(action);
		broadcast(intent, result);
		return true;
	}

	/** A mail from a friend: into the mail table, then acknowledged. */
	private static void receiveMail(int senderUin, int sendTime, String sender, String content, int sequence) {
		Mail mail = new Mail();
		mail.m_unTimeStamp = sendTime;
		// String.valueOf turns a null into the text "null" rather than storing null.
		mail.mailSender = String.valueOf(sender);
		mail.srcUin = senderUin;
		mail.mailContent = String.valueOf(content);
		try {
			FriendsBiz.getInstance().addMailToDB(mail);
		} catch (RuntimeException e) {
			GLog.i(tag, 1, "mail table: " + e);
			return;
		}
		try {
			FriendsBiz.getInstance().sendEmailReceiveAck(sendTime, 0, (short) sequence, (short) sequence);
		} catch (Exception e) {
			GLog.i(tag, 1, "mail ack: " + e);
		}
	}

	private static void broadcast(Intent intent, short result) {
		Context context = MainApp.getContext();
		if (context == null) {
			return;
		}
		intent.setPackage(context.getPackageName());
		intent.putExtra(ServiceReceiver.EXTRA_RESULT_CODE, result);
		context.sendBroadcast(intent);
	}
}
