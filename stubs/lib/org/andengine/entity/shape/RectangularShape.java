// Stand-in for AndEngine's org.andengine.entity.shape.RectangularShape: an entity with a size that is a
// touch area over its rectangle in the scene, while it and its parents are visible and it is in a scene.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;

public class RectangularShape extends Entity implements ITouchArea {
	protected float mWidth, mHeight;

	public RectangularShape(float x, float y, float width, float height) {
		super(x, y);
		mWidth = width;
		mHeight = height;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(float width) {
		mWidth = width;
	}

	public void setHeight(float height) {
		mHeight = height;
	}

	/** visible, its parents too, and attached to a scene */
	public boolean isShown() {
		IEntity e = this;
		while (e != null) {
			if (!e.isVisible())
				return false;
			if (e instanceof Scene && e.getParent() == null)
				return true;
			e = e.getParent();
		}
		return false;
	}

	public boolean contains(float x, float y) {
		float sx = getSceneX(), sy = getSceneY();
		return isShown() && x >= sx && y >= sy && x < sx + mWidth && y < sy + mHeight;
	}

	public boolean onAreaTouched(float x, float y) {
		return false;
	}
}
