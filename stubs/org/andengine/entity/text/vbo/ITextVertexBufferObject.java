// Stand-in for AndEngine's ITextVertexBufferObject (org.andengine.entity.text.vbo): a text's own vertex buffer.
package org.andengine.entity.text.vbo;

public interface ITextVertexBufferObject {
}
