// Stand-in for AndEngine's org.andengine.entity.modifier.MoveByModifier: moves the entity by (dx, dy) at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier implements IEntityModifier {
	final float duration, dx, dy;

	public MoveByModifier(float duration, float dx, float dy) {
		this.duration = duration;
		this.dx = dx;
		this.dy = dy;
	}

	public void apply(IEntity entity) {
		entity.setPosition(entity.getX() + dx, entity.getY() + dy);
	}

	public float getDuration() {
		return duration;
	}
}
