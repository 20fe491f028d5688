package com.lc.duelking.manager;

import android.content.Context;
import android.content.Intent;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.database.entity.CardGroup;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.net.protocol.para.resp.CardChangeResponse;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The replies of the card commands (CardChangeResponse): brings the local card database and the
 * session in line with the server, then sends the broadcast the card screens wait for:
 * lc.duelking.cardstore (GET_HAVED_CARD), cardgroupinfo (GET_CARD_GROUP), opencardgroup
 * (BUY_CARD_GROUP), addcapability (ADD_CARD_GROUP_CAPACITY), sellcard (SELL_CARD), addcard
 * (REMOVE_CARD_TO_GROUP); SET_DEFAULT_CARD_GROUP has none. Extras: "resultcode" (short),
 * EXTRA_GROUP (int), EXTRA_CARD_IDS and EXTRA_CARD_NUMS (int[], the reply's entries),
 * EXTRA_DIAMONDS and EXTRA_GAINED (int). Called by NetDispatcher on the MsgService thread for every
 * packet.
 */
public class CardReplies {
	private static final String tag = "CardReplies_gameking";
	public static final String EXTRA_GROUP = "cardgroup";
	public static final String EXTRA_CARD_IDS = "cardids";
	public static final String EXTRA_CARD_NUMS = "cardnums";
	public static final String EXTRA_DIAMONDS = "diamonds";
	public static final String EXTRA_GAINED = "gained";

	private CardReplies() {
	}

	/** Handles the packet when it is one of the card commands; false for any other. */
	public static boolean onPacket(int command, int sequence, short status, byte[] body) {
		// Only these seven commands are parsed as a CardChangeResponse. Any other goes back to
		// NetDispatcher.
		switch (command) {
		case CmdCode.GET_HAVED_CARD:
		case CmdCode.GET_CARD_GROUP:
		case CmdCode.SET_DEFAULT_CARD_GROUP:
		case CmdCode.BUY_CARD_GROUP:
		case CmdCode.ADD_CARD_GROUP_CAPACITY:
		case CmdCode.SELL_CARD:
		case CmdCode.REMOVE_CARD_TO_GROUP:
			break;
		default:
			return false;
		}
		CardChangeResponse reply = new CardChangeResponse();
		reply.parse(body);
		short result = reply.getResultCode();
		GLog.i(tag, 1, "reply " + command + " status=" + status + " result=" + result);
		Intent intent = new Intent();
		// handle fills the extras and picks the action. A null action sends nothing.
		String action = handle(command, result, reply, intent);
		if (action != null) {
			intent.setAction(action);
			broadcast(intent, result);
		}
		return true;
	}

	private static void broadcast(Intent intent, short result) {
		Context context = MainApp.getContext();
		// Without a context the database is still updated; only the broadcast is lost.
		if (context == null) {
			return;
		}
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra(ServiceReceiver.EXTRA_RESULT_CODE, result);
		context.sendBroadcast(intent);
	}

	/** Applies the reply; returns the broadcast action, or null when the screens need none. */
	static String handle(int command, short result, CardChangeResponse reply, Intent intent) {
		CardBizImpl cardBiz = CardBizImpl.getInstance();
		PlayerSession session = PlayerSession.getInstance();
		// Extras only on success. A failed reply still broadcasts, with just the result code.
		if (result == 0) {
			putExtras(reply, intent);
		}
		try {
			switch (command) {
			case CmdCode.GET_HAVED_CARD:
				if (result == 0) {
					cardBiz.setHavedCardFromCloud(reply.entries);
					PrefsHelper prefs = PrefsHelper.getInstance(MainApp.getContext());
					prefs.putInt(PrefsHelper.KEY_HAVED_CARD_SYNCED, 1);
					// Stored as at least 1: 0 entries save 1, 37 entries save 37.
					prefs.putInt(PrefsHelper.KEY_HAVED_CARD, Math.max(1, reply.entries.size()));
				}
				return ServiceReceiver.ACTION_CARD_STORE;
			case CmdCode.GET_CARD_GROUP:
				if (result == 0) {
					// Clearing first drops cards the server no longer lists for the group.
					cardBiz.clearCardGroupInfo(reply.cardGroupId);
					cardBiz.setCardGroupInfo(reply.entries, reply.cardGroupId);
				}
				return ServiceReceiver.ACTION_CARD_GROUP_INFO;
			case CmdCode.SET_DEFAULT_CARD_GROUP:
				// A group id of 0 or less is ignored, even on success.
				if (result == 0 && reply.cardGroupId > 0) {
					byte group = reply.cardGroupId;
					cardBiz.setDefaultCardGroup(group);
					session.setDefaultCardGroup(group);
				}
				return null;
			case CmdCode.BUY_CARD_GROUP:
				if (result == 0) {
					session.setOpenedCardGroupCount(reply.openedCount);
					session.setCardDiamonds(reply.diamonds);
					// The session is updated first. A database error here still drops the
					// broadcast, even though the session has already changed.
					syncOpenedGroups(reply.openedCount);
				}
				return ServiceReceiver.ACTION_OPEN_CARD_GROUP;
			case CmdCode.ADD_CARD_GROUP_CAPACITY:
				if (result == 0) {
					// One call per step: gained 3 calls addCardGroupCapacity three times.
					for (int i = 0; i < reply.gained; i++) {
						cardBiz.addCardGroupCapacity(reply.cardGroupId);
					}
				}
				return ServiceReceiver.ACTION_ADD_CAPABILITY;
			case CmdCode.SELL_CARD:
				if (result == 0) {
					for (int i = 0; i < reply.entries.size(); i++) {
						CardChangeEntry entry = (CardChangeEntry) reply.entries.get(i);
						Card card = cardBiz.findCardById(entry.cardId);
						// A card unknown locally is skipped; the diamonds still take the reply's
						// value.
						if (card != null) {
							// Clamped at 0: owning 2 and selling 3 leaves 0, not -1.
							card.cardHavedNum = Math.max(0, card.cardHavedNum - entry.cardNum);
							cardBiz.updateCard(new Card[] { card });
						}
					}
					session.setCardDiamonds(reply.diamonds);
				}
				return ServiceReceiver.ACTION_SELL_CARD;
			case CmdCode.REMOVE_CARD_TO_GROUP:
				if (result == 0 && reply.entries.size() > 0) {
					// one entry per copy taken out, as addCardToStore counts them
					List copies = new ArrayList();
					for (int i = 0; i < reply.entries.size(); i++) {
						CardChangeEntry entry = (CardChangeEntry) reply.entries.get(i);
						// For example, an entry for card 7 with 3 copies becomes three entries for
						// card 7 with 1 copy each.
						for (int k = 0; k < entry.cardNum; k++) {
							CardChangeEntry one = new CardChangeEntry();
							one.cardId = entry.cardId;
							one.cardNum = 1;
							one.isRongheCard = entry.isRongheCard;
							copies.add(one);
						}
					}
					cardBiz.addCardToStore(copies, reply.cardGroupId);
				}
				return ServiceReceiver.ACTION_ADD_CARD;
			default:
				return null;
			}
		} catch (SQLException e) {
			// A database error is logged and the broadcast is not sent, so the waiting screen gets
			// nothing.
			GLog.i(tag, 1, "card reply " + command + ": " + e);
			return null;
		}
	}

	private static void putExtras(CardChangeResponse reply, Intent intent) {
		int n = reply.entries.size();
		int[] ids = new int[n];
		int[] nums = new int[n];
		for (int i = 0; i < n; i++) {
			ids[i] = ((CardChangeEntry) reply.entries.get(i)).cardId;
			nums[i] = ((CardChangeEntry) reply.entries.get(i)).cardNum;
		}
		// The cast widens the byte id, so readers must use getIntExtra.
		intent.putExtra(EXTRA_GROUP, (int) reply.cardGroupId);
		intent.putExtra(EXTRA_CARD_IDS, ids);
		intent.putExtra(EXTRA_CARD_NUMS, nums);
		intent.putExtra(EXTRA_DIAMONDS, reply.diamonds);
		intent.putExtra(EXTRA_GAINED, reply.gained);
	}

	/**
	 * Marks the local card groups 1..opened open and the others closed, as the server counts
	 * them (the local defaults open two).
	 */
	public static void syncOpenedGroups(int opened) throws SQLException {
		// A zero or negative count changes nothing, rather than closing every group.
		if (opened <= 0) {
			return;
		}
		CardBizImpl cardBiz = CardBizImpl.getInstance();
		// Only groups 1 to 5. For example, opened 3 marks groups 1-3 open and 4-5 closed.
		for (int g = 1; g <= 5; g++) {
			CardGroup group = cardBiz.findCardGroupById(g);
			int open = g <= opened ? 1 : 0;
			// Missing groups are skipped, and unchanged ones are not rewritten.
			if (group != null && group.isOpen != open) {
				group.isOpen = open;
				cardBiz.updateCardGroup(group);
			}
		}
	}
}
