package com.dalvivia;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;

/** A running modifier the scene waits for (ModifierTracker); listener may be null. */
public class ModifierEntry {
	public final IEntity entity;
	public final IEntityModifier modifier;
	public final Object listener;
	float left;

	public ModifierEntry(IEntity entity, IEntityModifier modifier, Object listener) {
		this.entity = entity;
		this.modifier = modifier;
		this.listener = listener;
		// left counts down from the modifier's duration in ModifierTracker; the modifier itself is
		// not asked whether it has finished.
		this.left = modifier.getDuration();
	}
}
