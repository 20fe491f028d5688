package com.dalvivia;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** The order card "后出 (play second)" of the mora scene: a touch sends order 1. */
public class OpponentPickSprite extends Sprite {
	final MoraScene scene;

	public OpponentPickSprite(MoraScene scene, float x, float y, ITextureRegion region, VertexBufferObjectManager vbom) {
		super(x, y, region, vbom);
		this.scene = scene;
	}

	@Override
	public boolean onAreaTouched(float x, float y) {
		// Order 1 means this seat plays second. Returning true marks the touch handled.
		scene.sendOrder(1);
		return true;
	}
}
