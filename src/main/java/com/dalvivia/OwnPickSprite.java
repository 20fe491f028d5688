package com.dalvivia;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** The order card "先出 (play first)" of the mora scene: a touch sends order 0. */
public class OwnPickSprite extends Sprite {
	final MoraScene scene;

	public OwnPickSprite(MoraScene scene, float x, float y, ITextureRegion region, VertexBufferObjectManager vbom) {
		super(x, y, region, vbom);
		this.scene = scene;
	}

	@Override
	public boolean onAreaTouched(float x, float y) {
		// Order 0 means this seat plays first. Returning true marks the touch handled.
		scene.sendOrder(0);
		return true;
	}
}
