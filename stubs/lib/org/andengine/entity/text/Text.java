// Stand-in for AndEngine's org.andengine.entity.text.Text: keeps its text; its size is worked out from
// the text (16 x 24 a character), nothing is drawn.
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private CharSequence mText;

	public Text(float x, float y, IFont font, CharSequence text, VertexBufferObjectManager vbom) {
		super(x, y, 0, 24);
		setText(text);
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence text) {
		mText = text;
		// No length cap here; AndEngine's Text throws past its capacity.
		mWidth = 16 * text.length();
	}
}
