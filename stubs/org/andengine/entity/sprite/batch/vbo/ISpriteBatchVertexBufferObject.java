// Stand-in for AndEngine's ISpriteBatchVertexBufferObject (org.andengine.entity.sprite.batch.vbo): a sprite batch's
// own vertex buffer.
package org.andengine.entity.sprite.batch.vbo;

public interface ISpriteBatchVertexBufferObject {
}
