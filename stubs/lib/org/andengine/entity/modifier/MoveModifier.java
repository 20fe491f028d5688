// Stand-in for AndEngine's org.andengine.entity.modifier.MoveModifier: puts the entity at (toX, toY) at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier implements IEntityModifier {
	final float duration, fromX, toX, fromY, toY;

	public MoveModifier(float duration, float fromX, float toX, float fromY, float toY) {
		this.duration = duration;
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	public void apply(IEntity entity) {
		// fromX and fromY are ignored here; AndEngine's modifier first places the entity there.
		entity.setPosition(toX, toY);
	}

	public float getDuration() {
		return duration;
	}
}
