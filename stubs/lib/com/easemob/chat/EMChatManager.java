// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.content.Intent;

/**
 * The chat connection. The stand-in carries text messages between two users through the stand-in
 * game server's chat relay (command 170 on the game server's port, at the host of the system
 * property duelking.server; unset: no chat server, login fails). It logs in as a user name, sends
 * messages to another user name or to a group name (a team's "team<id>", relayed by the server to
 * the team's online members), and keeps received ones in that user's (or group's) conversation;
 * each received message is announced with an ordered app broadcast
 * getNewMessageBroadcastAction() (extras msgid, from). Frames are those of the game protocol: a request frame (i32 length, the 19-byte client
 * header, the 18-byte message header, body) and the server's packets (i16 command, i32 sequence,
 * i16 status, i32 length, body).
 */
public class EMChatManager {
	public static final short CHAT_RELAY = 170;
	static final int PORT = 8506;
	static final byte OP_LOGIN = 1;
	static final byte OP_MESSAGE = 2;
	static final short STATUS_PUSH = 2;
	static final byte TYPE_GROUP = 1;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static EMChatManager instance;

	private final EMChatOptions options = new EMChatOptions();
	private final Map<String, EMConversation> conversations = new ConcurrentHashMap<String, EMConversation>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private volatile Socket socket;
	private volatile String currentUser;
	private int seq;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	public String getNewMessageBroadcastAction() {
		Context context = EMChat.getInstance().getAppContext();
		return "easemob.newmsg." + (context == null ? "" : context.getPackageName());
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean isConnected() {
		Socket connection = socket;
		return connection != null && !connection.isClosed();
	}

	/** Connects and logs in as the user (asynchronous; the password is not checked). */
	public void login(final String user, String password, final EMCallBack callback) {
		sender.execute(new Runnable() {
			public void run() {
				String host = System.getProperty("duelking.server");
				if (host == null || host.length() == 0) {
					if (callback != null) {
						callback.onError(-1, "no chat server");
					}
					return;
				}
				try {
					closeSocket();
					Socket connection = new Socket();
					connection.connect(new InetSocketAddress(host, PORT), 5000);
					connection.setTcpNoDelay(true);
					socket = connection;
					currentUser = user;
					write(connection, ByteBuffer.allocate(1).put(OP_LOGIN).array(), string(user));
					startReader(connection);
					if (callback != null) {
						callback.onSuccess();
					}
				} catch (IOException e) {
					closeSocket();
					if (callback != null) {
						callback.onError(-2, String.valueOf(e));
					}
				}
			}
		});
	}

	public void logout() {
		sender.execute(new Runnable() {
			public void run() {
				closeSocket();
				currentUser = null;
				conversations.clear();
			}
		});
	}

	/** The conversation with a user (created empty the first time, once: the reader thread asks too). */
	public EMConversation getConversation(String username) {
		return conversations.computeIfAbsent(username, u -> new EMConversation(u, false));
	}

	public List<EMConversation> getAllConversations() {
		return new ArrayList<EMConversation>(conversations.values());
	}

	public int getUnreadMsgsCount() {
		int unread = 0;
		for (EMConversation conversation : conversations.values()) {
			unread += conversation.getUnreadMsgCount();
		}
		return unread;
	}

	/** A new text message from the current user to a user. */
	public EMMessage createTextMessage(String to, String text) {
		return new EMMessage(UUID.randomUUID().toString(), currentUser, to, System.currentTimeMillis(),
				new TextMessageBody(text));
	}

	/**
	 * Sends a message (asynchronous): it joins the conversation with its target, then the callback
	 * answers. Only text is carried.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		getConversation(message.getTo()).addMessage(message);
		sender.execute(new Runnable() {
			public void run() {
				Socket connection = socket;
				if (connection == null || connection.isClosed() || !(message.getBody() instanceof TextMessageBody)) {
					if (callback != null) {
						callback.onError(-1, connection == null ? "not connected" : "only text is carried");
					}
					return;
				}
				try {
					String text = ((TextMessageBody) message.getBody()).getMessage();
					write(connection, ByteBuffer.allocate(1).put(OP_MESSAGE).array(), string(message.getFrom()),
							string(message.getTo()), string(message.getMsgId()),
							ByteBuffer.allocate(5).putInt((int) (message.getMsgTime() / 1000)).put((byte) 0).array(),
							string(text));
					message.isAcked = true;
					if (callback != null) {
						callback.onSuccess();
					}
				} catch (IOException e) {
					closeSocket();
					if (callback != null) {
						callback.onError(-2, String.valueOf(e));
					}
				}
			}
		});
	}

	private static byte[] string(String text) {
		byte[] bytes = (text == null ? "" : text).getBytes(UTF8);
		return ByteBuffer.allocate(2 + bytes.length).putShort((short) bytes.length).put(bytes).array();
	}

	private synchronized void write(Socket connection, byte[]... parts) throws IOException {
		int length = 0;
		for (byte[] part : parts) {
			length += part.length;
		}
		ByteBuffer frame = ByteBuffer.allocate(4 + 19 + 18 + length);
		frame.putInt(frame.capacity());
		// client header: version 16, uin, cmdCode, userId, packet type 1, flags, seq, no option
		frame.putShort((short) 16).putInt(0).putShort((short) 0).putInt(0).put((byte) 1).put((byte) 0).putInt(++seq)
				.put((byte) 0);
		// message header: command, mode 0, uin, category 1, version 1, msgSeq, contentSeq, seq
		frame.putShort(CHAT_RELAY).putShort((short) 0).putInt(0).put((byte) 1).put((byte) 1).putShort((short) 0)
				.putShort((short) 0).putInt(0);
		for (byte[] part : parts) {
			frame.put(part);
		}
		OutputStream out = connection.getOutputStream();
		out.write(frame.array());
		out.flush();
	}

	private void startReader(final Socket connection) {
		Thread reader = new Thread("EMChat-reader") {
			@Override
			public void run() {
				try {
					DataInputStream in = new DataInputStream(connection.getInputStream());
					while (true) {
						short command = in.readShort();
						in.readInt();
						short status = in.readShort();
						byte[] body = new byte[in.readInt()];
						in.readFully(body);
						if (command == CHAT_RELAY && status == STATUS_PUSH) {
							received(body);
						}
					}
				} catch (IOException e) {
					// closed
				} catch (RuntimeException e) {
					// a bad packet ends the connection
				}
				if (socket == connection) {
					closeSocket();
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * body: u16 n, i16 result, i8 op 2, str from, str to, str msgId, i32 time, i8 type, str text.
	 * Type TYPE_GROUP: a message to a group (the server relays it to every online member), kept in
	 * the group's conversation; else in the sender's.
	 */
	private void received(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		buffer.getShort();
		if (buffer.getShort() != 0 || buffer.get() != OP_MESSAGE) {
			return;
		}
		String from = readString(buffer);
		String to = readString(buffer);
		String msgId = readString(buffer);
		long time = buffer.getInt() * 1000L;
		boolean group = buffer.get() == TYPE_GROUP;
		String text = readString(buffer);
		EMMessage message = new EMMessage(msgId, from, to, time, new TextMessageBody(text));
		message.unread = true;
		getConversation(group ? to : from).addMessage(message);
		Context context = EMChat.getInstance().getAppContext();
		if (context != null) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.setPackage(context.getPackageName());
			intent.putExtra("msgid", msgId);
			intent.putExtra("from", from);
			context.sendOrderedBroadcast(intent, null);
		}
	}

	private static String readString(ByteBuffer buffer) {
		byte[] bytes = new byte[buffer.getShort()];
		buffer.get(bytes);
		return new String(bytes, UTF8);
	}

	private void closeSocket() {
		Socket connection = socket;
		socket = null;
		if (connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}
}
