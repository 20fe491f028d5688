// Stand-in for AndEngine's org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas: a size only.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
	final int width, height;

	public BitmapTextureAtlas(TextureManager manager, int width, int height, TextureOptions options) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Empty here; AndEngine's load queues the atlas for GPU upload.
	 */
	public void load() {
	}
}
