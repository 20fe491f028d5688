package com.dalvivia;

import com.game.Card2;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A card on the board: a touch selects it (the board is its listener); the action buttons act on it. */
public class Target extends ButtonSprite {
	public final Card2 card;

	public Target(Card2 card, float x, float y, ITextureRegion region, VertexBufferObjectManager vbom,
			OnClickListener listener) {
		// The same region serves the normal and pressed states, so a card does not change its look
		// when pressed.
		super(x, y, region, region, vbom, listener);
		this.card = card;
	}

	/** the height the chain number of the card is shown at */
	public float getChainY() {
		// Same as getY.
		return getY();
	}
}
