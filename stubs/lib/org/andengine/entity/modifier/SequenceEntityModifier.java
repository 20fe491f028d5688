// Stand-in for AndEngine's org.andengine.entity.modifier.SequenceEntityModifier: applies its modifiers
// in order at once; its duration is their sum.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
	final IEntityModifier[] modifiers;

	public SequenceEntityModifier(IEntityModifier... modifiers) {
		this.modifiers = modifiers;
	}

	public void apply(IEntity entity) {
		for (IEntityModifier m : modifiers)
			m.apply(entity);
	}

	public float getDuration() {
		float duration = 0;
		for (IEntityModifier m : modifiers)
			duration += m.getDuration();
		return duration;
	}
}
