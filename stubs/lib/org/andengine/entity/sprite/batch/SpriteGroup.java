// Stand-in for AndEngine's org.andengine.entity.sprite.batch.SpriteGroup: a plain parent of sprites.
package org.andengine.entity.sprite.batch;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteGroup extends Entity {
	public SpriteGroup(ITexture texture, int capacity, VertexBufferObjectManager vbom) {
	}

	/**
	 * Ignored here; AndEngine uses these blend factors when drawing.
	 */
	public void setBlendFunction(int source, int destination) {
	}
}
