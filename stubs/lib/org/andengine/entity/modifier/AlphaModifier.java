// Stand-in for AndEngine's org.andengine.entity.modifier.AlphaModifier: sets the alpha to its end value at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier implements IEntityModifier {
	final float duration, from, to;

	public AlphaModifier(float duration, float from, float to) {
		this.duration = duration;
		this.from = from;
		this.to = to;
	}

	public void apply(IEntity entity) {
		// The start value is ignored here; AndEngine's modifier starts the alpha at it.
		entity.setAlpha(to);
	}

	public float getDuration() {
		return duration;
	}
}
