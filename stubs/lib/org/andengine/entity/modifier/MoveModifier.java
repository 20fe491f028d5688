// Stand-in for AndEngine's org.andengine.entity.modifier.MoveModifier: puts the entity at (toX, toY) at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier implements IEntityModifier {
	final float d, fromX, toX, fromY, toY;

	public MoveModifier(float d, float fromX, float toX, float fromY, float toY) {
		this.d = d;
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	public void apply(IEntity e) {
		e.setPosition(toX, toY);
	}

	public float getDuration() {
		return d;
	}
}
