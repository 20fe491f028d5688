// Stand-in for AndEngine's org.andengine.opengl.texture.region.ITextureRegion: its size.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
