package com.lc.duelking.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The players known to the chat screens (friends as the friend list showed them), by user key.
 */
public class ChatEntityCache {
	private static ChatEntityCache instance = null;

	/**
	 * Concurrent map, because SDK threads and the UI thread both reach it.
	 */
	private final Map<String, ChatEntity> entities = new ConcurrentHashMap<String, ChatEntity>();

	public static synchronized ChatEntityCache getInstance() {
		if (instance == null) {
			instance = new ChatEntityCache();
		}
		return instance;
	}

	/** Adds the entity, or updates the one kept under its key. */
	public void add(ChatEntity entity) {
		// An existing entity is updated in place, so anyone holding it sees the new fields.
		ChatEntity old = entities.get(entity.getUserKey());
		if (old == null) {
			entities.put(entity.getUserKey(), entity);
		} else {
			old.copyFrom(entity);
		}
	}

	/** The entity of a user key; one with the default name when not known. */
	public ChatEntity get(String userKey) {
		ChatEntity known = entities.get(userKey);
		// An unknown key gets a fresh entity that is not stored, so changes to it are not kept.
		return known != null ? known : new ChatEntity(userKey);
	}

	public void clear() {
		entities.clear();
	}
}
