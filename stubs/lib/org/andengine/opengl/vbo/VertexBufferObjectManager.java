// Stand-in for AndEngine's org.andengine.opengl.vbo.VertexBufferObjectManager: a type only.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
