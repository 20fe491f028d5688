// Stand-in for AndEngine's org.andengine.opengl.texture.TextureOptions: the one option the code names.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();
}
