// Stand-in for AndEngine's org.andengine.opengl.font.IFont: a type only.
package org.andengine.opengl.font;

public interface IFont {
}
