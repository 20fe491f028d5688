// Stand-in for AndEngine's org.andengine.entity.IEntity: the members the duel screen calls through the interface.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	IEntity getParent();

	void setParent(IEntity parent);

	void attachChild(IEntity child);

	boolean detachChild(IEntity child);

	int getChildCount();

	IEntity getChildByIndex(int i);

	float getX();

	float getY();

	void setPosition(float x, float y);

	boolean isVisible();

	void setAlpha(float alpha);

	void registerEntityModifier(IEntityModifier modifier);

	void onUpdate(float seconds);
}
