// Stand-in for AndEngine's org.andengine.opengl.texture.region.TextureRegion: a rectangle of a texture;
// a region made from an asset keeps the asset's name (shown by Scene.dump).
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
	final float width, height;
	public String asset;

	public TextureRegion(ITexture texture, float x, float y, float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
