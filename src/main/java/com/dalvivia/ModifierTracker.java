package com.dalvivia;

import java.util.ArrayList;

import org.andengine.entity.IEntity;

/**
 * The modifiers the duel screen waits for, and the entities to take off the scene once they are all
 * done (MoraScene fades out, then goes).
 */
public class ModifierTracker {
	public final ArrayList<ModifierEntry> entries = new ArrayList<ModifierEntry>();
	public final ArrayList<IEntity> removals = new ArrayList<IEntity>();

	public void update(float seconds) {
		// A copy is iterated so entries can be removed inside the loop.
		for (ModifierEntry e : new ArrayList<ModifierEntry>(entries))
			if ((e.left -= seconds) <= 0)
				entries.remove(e);
		// Removals wait until no tracked modifier is left, so an entity leaves only after every
		// tracked modifier has run out.
		if (entries.isEmpty())
			for (IEntity e : new ArrayList<IEntity>(removals)) {
				removals.remove(e);
				if (e.getParent() != null)
					e.getParent().detachChild(e);
			}
	}
}
