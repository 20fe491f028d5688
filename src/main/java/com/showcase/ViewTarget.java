package com.showcase;

import org.andengine.entity.sprite.Sprite;

/** A guide target given as a sprite: it points at the sprite's centre on the scene. */
public class ViewTarget implements ShowcaseTarget {
	final Sprite sprite;

	public ViewTarget(Sprite sprite) {
		this.sprite = sprite;
	}

	public float getPointX() {
		// Read on every call, so the point follows the sprite if it moves. Scene x 200 and width
		// 60 give 230.
		return sprite.getSceneX() + sprite.getWidth() / 2;
	}

	public float getPointY() {
		return sprite.getSceneY() + sprite.getHeight() / 2;
	}
}
