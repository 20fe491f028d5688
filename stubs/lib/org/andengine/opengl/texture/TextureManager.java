// Stand-in for AndEngine's org.andengine.opengl.texture.TextureManager: a type only.
package org.andengine.opengl.texture;

public class TextureManager {
}
