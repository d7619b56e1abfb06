// Stand-in for AndEngine's VertexBufferObjectManager (org.andengine.opengl.vbo): the engine's owner of vertex
// buffers. With no OpenGL there are no buffers to manage; shapes only keep a reference to it.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
