// Stand-in for AndEngine's org.andengine.entity.modifier.MoveByModifier: moves the entity by (dx, dy) at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier implements IEntityModifier {
	final float d, dx, dy;

	public MoveByModifier(float d, float dx, float dy) {
		this.d = d;
		this.dx = dx;
		this.dy = dy;
	}

	public void apply(IEntity e) {
		e.setPosition(e.getX() + dx, e.getY() + dy);
	}

	public float getDuration() {
		return d;
	}
}
