// Stand-in for AndEngine's org.andengine.entity.sprite.Sprite: a rectangle the size of its texture
// region; nothing is drawn.
package org.andengine.entity.sprite;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends RectangularShape {
	protected final ITextureRegion mTextureRegion;

	public Sprite(float x, float y, ITextureRegion region, VertexBufferObjectManager vbom) {
		super(x, y, region == null ? 0 : region.getWidth(), region == null ? 0 : region.getHeight());
		mTextureRegion = region;
	}

	public ITextureRegion getTextureRegion() {
		return mTextureRegion;
	}
}
