// Stand-in for AndEngine's ISpriteVertexBufferObject (org.andengine.entity.sprite.vbo): a sprite's own vertex buffer.
package org.andengine.entity.sprite.vbo;

public interface ISpriteVertexBufferObject {
}
