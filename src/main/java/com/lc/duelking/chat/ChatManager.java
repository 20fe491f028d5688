package com.lc.duelking.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lc.duelking.session.PlayerSession;

/**
 * The chat facade over the chat SDK (a stand-in that carries text between two players through the
 * game server). The player's chat user is "userid" + the player's uin, the key the friend list
 * gives every friend (ChatEntity). The hello message NoticeActivity sends after logon logs the
 * player on to chat. Unread messages raise the new-message flags the badges and indicators read.
 * No roster is kept by the chat server (isOnline is false): the game server's friend list is the
 * one shown.
 * <p>
 * Team (group) chat: a team's group is keyed "team" + the team id (the id the ChatEntity of the
 * team carries); a text sent to that key through sendText is relayed by the chat stand-in's
 * server to every online member of the team, and arrives in the conversation of that key. The
 * server knows the members, so announcing the group does nothing, and a member joins by the key
 * of the player's own team.
 */
public class ChatManager {
	public static final int ERROR_OFFLINE = -1;
	private static final String GROUP_PREFIX = "team";
	private static final String USER_PREFIX = "userid";

	private static ChatManager instance = null;

	private ChatSession teamSession = null;
	private String conferenceName = null;
	private Activity registered = null;
	/**
	 * Volatile because the receiver's thread sets these flags and the UI thread reads them.
	 */
	private volatile boolean newChatMessage;
	private volatile boolean newGroupMessage;
	/**
	 * Copy-on-write lets screens iterate while SDK threads add notices.
	 */
	private final List<ChatNotice> notices = new CopyOnWriteArrayList<ChatNotice>();

	private ChatManager() {
	}

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	/** The session of the player's current team, else null (no team, or one of a team left). */
	public ChatSession getTeamSession() {
		// Read once so that the check and the return use the same object.
		ChatSession session = teamSession;
		int teamId = PlayerSession.getInstance().getTeamId();
		// Valid only while its key matches the current team: team 12 needs id "team12". Team id 0
		// means no team.
		if (session == null || teamId == 0 || !session.getId().equals(GROUP_PREFIX + teamId)) {
			return null;
		}
		return session;
	}

	public ChatSession createGroupSession(ChatEntity entity, String[] members, boolean isPublic) {
		return createSession(entity, members, isPublic);
	}

	/** The team's group session (entity: the team id and name); the server keeps the members. */
	public ChatSession createSession(ChatEntity entity, String[] members, boolean isPublic) {
		// The key is "team" plus the entity's user id, the form getTeamSession compares against.
		teamSession = new ChatSession(GROUP_PREFIX + entity.getUserId(), entity.getName());
		return teamSession;
	}

	public void announceGroup(String teamName) {
	}

	/** The group key of the player's own team (named teamName), else null. */
	public String findConferenceId(String name) {
		int teamId = PlayerSession.getInstance().getTeamId();
		// The name is remembered for joinConference, so call this first.
		conferenceName = name;
		return teamId == 0 ? null : GROUP_PREFIX + teamId;
	}

	public void joinConference(String confId) {
		// A null key means no team, and the current session is kept.
		if (confId != null) {
			teamSession = new ChatSession(confId, conferenceName);
		}
	}

	/**
	 * Forgets the session on logout.
	 */
	public void clear() {
		// teamSession stays. getTeamSession drops it once it no longer matches the team.
		registered = null;
		newChatMessage = false;
		newGroupMessage = false;
		notices.clear();
		// Chat logout comes after the local state is reset.
		EMChatManager.getInstance().logout();
	}

	public boolean hasNewMessages() {
		return newChatMessage || newGroupMessage;
	}

	public boolean hasNewRequests() {
		return !notices.isEmpty();
	}

	public boolean hasNewChatMessage() {
		return newChatMessage;
	}

	public boolean hasNewGroupMessage() {
		return newGroupMessage;
	}

	public void setNewChatMessage(boolean value) {
		newChatMessage = value;
	}

	public void setNewGroupMessage(boolean value) {
		newGroupMessage = value;
	}

	public void register(Activity activity) {
		registered = activity;
	}

	/** The player's own chat user key. */
	public String getUserKey() {
		return USER_PREFIX + PlayerSession.getInstance().getUserId();
	}

	/**
	 * Sends a message. The player's hello (a message built from the player, with no conversation)
	 * logs the player on to chat; a message of a conversation goes to its player. The callback
	 * answers on a worker thread.
	 */
	public void sendMessage(ChatMessage message, final ChatSendCallback callback) {
		// The callback may be null. Progress reports are dropped.
		EMCallBack answer = new EMCallBack() {
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}
			}

			public void onError(int code, String text) {
				if (callback != null) {
					callback.onError(code, text);
				}
			}

			public void onProgress(int progress, String status) {
			}
		};
		// A message with no SDK message is the hello. It logs on as "userid" plus the session uin,
		// or the message's id when the uin is 0: uin 0 and id 42 give "userid42".
		if (message.getRawMessage() == null) {
			int uin = PlayerSession.getInstance().getUserId();
			EMChatManager.getInstance().login(USER_PREFIX + (uin != 0 ? uin : message.getUserId()), "", answer);
		} else {
			EMChatManager.getInstance().sendMessage((EMMessage) message.getRawMessage(), answer);
		}
	}

	/** A text message to a player (user key), sent at once; it joins that conversation. */
	public ChatMessage sendText(String chatTo, String text, ChatSendCallback callback) {
		// The text becomes part of the conversation with chatTo.
		ChatMessage message = ChatMessage.wrap(EMChatManager.getInstance().createTextMessage(chatTo, text));
		sendMessage(message, callback);
		return message;
	}

	/** The conversation with a player (user key). */
	public ChatConversation getConversation(String chatTo) {
		// A new wrapper on every call.
		return new ChatConversation(EMChatManager.getInstance().getConversation(chatTo));
	}

	/** Every conversation that has messages. */
	public List<ChatConversation> getConversations() {
		List<ChatConversation> list = new ArrayList<ChatConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
			// Conversations with no messages are left out.
			if (conversation.getMsgCount() > 0) {
				list.add(new ChatConversation(conversation));
			}
		}
		return list;
	}

	/** A message arrived (ChatReceiver). */
	void onNewMessage(String from) {
		// Cleared again by onChatOpened, setNewChatMessage or clear.
		newChatMessage = true;
	}

	/** Removes the chat notifications of the status bar. */
	public void clearNotifications() {
		Context context = ChatEngine.getInstance().getContext();
		// The context is null before ChatEngine.init. cancelAll removes every notification of the
		// app.
		if (context != null) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
	}

	public boolean isConnected() {
		return EMChatManager.getInstance().isConnected();
	}

	/** Whether the chat server keeps a friend roster to filter the friend list with: never here. */
	public boolean isOnline() {
		return false;
	}

	/** The chat server's friends (user keys): none are kept. */
	public List getFriendList() {
		return new ArrayList();
	}

	public void clearMessages(String chatTo) {
		if (chatTo != null) {
			// A null key does nothing.
			EMChatManager.getInstance().getConversation(chatTo).clear();
		}
	}

	/** A chat screen opened: its messages are read. */
	public void onChatOpened() {
		newChatMessage = false;
	}

	/** Opens the conversation with the player (a result shared after a duel). */
	public void shareToChat(ChatEntity entity, Activity activity, Object extra) {
		// Cached so the chat screen can show the player's name.
		ChatEntityCache.getInstance().add(entity);
		Intent intent = new Intent();
		// The activity is named by string, so renaming that class breaks this only at run time.
		intent.setClassName(activity, "com.lc.duelking.ui.GameChatActivity");
		// These extras are read by the chat screen.
		intent.putExtra("chat_type", 3);
		intent.putExtra("chat_to", entity.getUserKey());
		activity.startActivity(intent);
	}

	public ChatSettings getSettings() {
		return ChatSettings.getInstance(ChatEngine.getInstance().getContext());
	}

	public List<ChatNotice> getNotices() {
		return notices;
	}

	void addNotice(ChatNotice notice) {
		notices.add(notice);
	}

	public void removeNotice(ChatNotice notice) {
		notices.remove(notice);
	}
}
