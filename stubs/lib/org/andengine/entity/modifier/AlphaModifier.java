// Stand-in for AndEngine's org.andengine.entity.modifier.AlphaModifier: sets the alpha to its end value at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier implements IEntityModifier {
	final float d, from, to;

	public AlphaModifier(float d, float from, float to) {
		this.d = d;
		this.from = from;
		this.to = to;
	}

	public void apply(IEntity e) {
		e.setAlpha(to);
	}

	public float getDuration() {
		return d;
	}
}
