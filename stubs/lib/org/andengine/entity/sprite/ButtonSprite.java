// Stand-in for AndEngine's org.andengine.entity.sprite.ButtonSprite: a touch on it calls its
// OnClickListener (the pressed region is kept, not shown).
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends Sprite {
	public interface OnClickListener {
		void onClick(ButtonSprite buttonSprite, float x, float y);
	}

	private OnClickListener mOnClickListener;

	public ButtonSprite(float x, float y, ITextureRegion normal, ITextureRegion pressed, VertexBufferObjectManager vbom) {
		this(x, y, normal, pressed, vbom, null);
	}

	public ButtonSprite(float x, float y, ITextureRegion normal, ITextureRegion pressed, VertexBufferObjectManager vbom,
			OnClickListener listener) {
		super(x, y, normal, vbom);
		mOnClickListener = listener;
	}

	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public boolean onAreaTouched(float x, float y) {
		if (mOnClickListener == null)
			return false;
		// Fires on any touch; AndEngine's ButtonSprite shows its pressed state and fires only on
		// release.
		mOnClickListener.onClick(this, x - getSceneX(), y - getSceneY());
		return true;
	}
}
