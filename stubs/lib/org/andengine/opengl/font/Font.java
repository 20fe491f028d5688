// Stand-in for AndEngine's org.andengine.opengl.font.Font: no glyphs (Text sizes itself).
package org.andengine.opengl.font;

public class Font implements IFont {
}
