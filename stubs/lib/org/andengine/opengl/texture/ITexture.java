// Stand-in for AndEngine's org.andengine.opengl.texture.ITexture: nothing is loaded to a GPU.
package org.andengine.opengl.texture;

public interface ITexture {
	void load();
}
