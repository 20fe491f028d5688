// Stand-in for AndEngine's org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory:
// an asset region covers the atlas from (x, y); the image is not read.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	static String basePath = "";

	public static void setAssetBasePath(String path) {
		basePath = path;
	}

	public static TextureRegion createFromAsset(BitmapTextureAtlas atlas, Context context, String name, int x, int y) {
		// Atlas 512x512 at (100, 0) gives 412x512; AndEngine uses the image's size.
		TextureRegion r = new TextureRegion(atlas, x, y, atlas.width - x, atlas.height - y);
		r.asset = basePath + name;
		return r;
	}
}
