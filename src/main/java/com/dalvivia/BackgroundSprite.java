/*
 * The mora scene's background: a plain sprite at the given position that keeps a reference to the
 * MoraScene it belongs to.
 */
package com.dalvivia;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** The mora scene's background. */
public class BackgroundSprite extends Sprite {
	final MoraScene scene;

	public BackgroundSprite(MoraScene scene, float x, float y, ITextureRegion region, VertexBufferObjectManager vbom) {
		super(x, y, region, vbom);
		this.scene = scene;
	}
}
