// Stand-in for AndEngine's org.andengine.entity.Entity: an entity tree (parent, children, position,
// visibility, scale, alpha, tag, update handlers). Modifiers take effect at once; nothing is drawn.
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	protected float mX, mY, mScaleX = 1, mScaleY = 1, mAlpha = 1;
	protected boolean mVisible = true;
	protected int mTag;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
	}

	public Entity(float x, float y) {
		mX = x;
		mY = y;
	}

	public IEntity getParent() {
		return mParent;
	}

	public void setParent(IEntity parent) {
		mParent = parent;
	}

	public void attachChild(IEntity child) {
		if (child.getParent() != null)
			throw new IllegalStateException("the entity already has a parent");
		mChildren.add(child);
		child.setParent(this);
	}

	public boolean detachChild(IEntity child) {
		if (!mChildren.remove(child))
			return false;
		child.setParent(null);
		return true;
	}

	public void detachChildren() {
		for (IEntity c : mChildren)
			c.setParent(null);
		mChildren.clear();
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public IEntity getChildByIndex(int i) {
		return mChildren.get(i);
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setY(float y) {
		mY = y;
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public void setScale(float x, float y) {
		mScaleX = x;
		mScaleY = y;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(int tag) {
		mTag = tag;
	}

	public void registerEntityModifier(IEntityModifier modifier) {
		// Applied at once here, so the duration has no effect; AndEngine's Entity instead keeps
		// the modifier and advances it each frame in onUpdate.
		modifier.apply(this);
	}

	public void clearEntityModifiers() {
	}

	public void registerUpdateHandler(IUpdateHandler handler) {
		mUpdateHandlers.add(handler);
	}

	public void onUpdate(float seconds) {
		for (IUpdateHandler h : new ArrayList<IUpdateHandler>(mUpdateHandlers))
			h.onUpdate(seconds);
		for (IEntity c : new ArrayList<IEntity>(mChildren))
			c.onUpdate(seconds);
	}

	public void reset() {
		// Only alpha is restored here; AndEngine's reset also restores visibility, scale, rotation
		// and color and resets children, modifiers and update handlers.
		mAlpha = 1;
	}

	public void dispose() {
	}

	/** the position in the scene: its own plus its parents' */
	public float getSceneX() {
		return mX + (mParent instanceof Entity ? ((Entity) mParent).getSceneX() : 0);
	}

	public float getSceneY() {
		return mY + (mParent instanceof Entity ? ((Entity) mParent).getSceneY() : 0);
	}
}
