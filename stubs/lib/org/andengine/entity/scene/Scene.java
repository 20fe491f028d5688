// Stand-in for AndEngine's org.andengine.entity.scene.Scene: the touch areas and the entity tree. A touch
// (onSceneTouchEvent with scene coordinates) goes to the last registered shown area containing it;
// dump() lists the tree's texts (and images made from assets) and the touch areas, as the phone's `scene` command prints them.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.TextureRegion;

public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();

	public void registerTouchArea(ITouchArea area) {
		mTouchAreas.add(area);
	}

	public boolean unregisterTouchArea(ITouchArea area) {
		return mTouchAreas.remove(area);
	}

	public void clearTouchAreas() {
		mTouchAreas.clear();
	}

	public ArrayList<ITouchArea> getTouchAreas() {
		return mTouchAreas;
	}

	/**
	 * Ignored here since nothing is drawn; AndEngine's Scene stops drawing its background when
	 * this is false.
	 */
	public void setBackgroundEnabled(boolean enabled) {
	}

	/**
	 * Unlike AndEngine's Scene, no child scene or scene touch listener receives the touch here,
	 * only the registered areas.
	 */
	public boolean onSceneTouchEvent(float x, float y) {
		for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
			ITouchArea a = mTouchAreas.get(i);
			if (a.contains(x, y) && a.onAreaTouched(x, y))
				return true;
		}
		return false;
	}

	public String dump() {
		StringBuilder b = new StringBuilder();
		texts(this, b, "  ");
		b.append("touch areas:\n");
		for (ITouchArea a : new ArrayList<ITouchArea>(mTouchAreas))
			if (a instanceof RectangularShape && ((RectangularShape) a).isShown()) {
				RectangularShape s = (RectangularShape) a;
				StringBuilder t = new StringBuilder();
				texts(s, t, null);
				b.append(String.format("  touch %d %d  %s\n", (int) (s.getSceneX() + s.getWidth() / 2),
						(int) (s.getSceneY() + s.getHeight() / 2), t.toString().trim()));
			}
		return b.toString();
	}

	private static void texts(IEntity e, StringBuilder b, String indent) {
		if (!e.isVisible())
			return;
		if (e instanceof Text && ((Text) e).getText().length() > 0) {
			Text t = (Text) e;
			if (indent != null)
				b.append(indent).append(String.format("(%d,%d) ", (int) t.getSceneX(), (int) t.getSceneY()));
			b.append(t.getText()).append(indent != null ? "\n" : " ");
		} else if (e instanceof Sprite && ((Sprite) e).getTextureRegion() instanceof TextureRegion
				&& ((TextureRegion) ((Sprite) e).getTextureRegion()).asset != null) {
			Sprite s = (Sprite) e;
			if (indent != null)
				b.append(indent).append(String.format("(%d,%d) ", (int) s.getSceneX(), (int) s.getSceneY()));
			b.append('[').append(((TextureRegion) s.getTextureRegion()).asset).append(indent != null ? "]\n" : "] ");
		}
		for (int i = 0; i < e.getChildCount(); i++)
			texts(e.getChildByIndex(i), b, indent);
	}
}
