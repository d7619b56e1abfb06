/*
 * Wraps an AndEngine sprite as a rectangular PCB primitive. Hit testing uses the sprite's own
 * contains. The selection-box methods return fixed values, null and false, so this shape is never
 * matched by rectangle selection through the interface. As in the circle wrapper, setX/setY keep a
 * base position that setOffsetX/setOffsetY add to without changing it.
 */
package com.evlevo.droidpcb.pcbelemek.pcbprimitives;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.selector.ContainerRectangle;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Only a rectangle -> SPRITE
 */
public class PCBRectangle extends Sprite implements PCBPrimitiveInterface {


    /**
     * Base position for the offset setters. Set at construction and updated by setX/setY.
     */
    private float originX;
    private float originY;

    {
        // Runs after the Sprite constructor returns, so getX()/getY() already hold the position
        // passed to whichever constructor was used.
        originX = getX();
        originY = getY();
    }

    /**
     * Each constructor only forwards its arguments to the matching Sprite constructor. The base
     * position comes from the initializer block above.
     */
    public PCBRectangle(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    public PCBRectangle(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pShaderProgram);
    }

    public PCBRectangle(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pDrawType);
    }

    public PCBRectangle(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public PCBRectangle(float pX, float pY, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject) {
        super(pX, pY, pTextureRegion, pSpriteVertexBufferObject);
    }

    public PCBRectangle(float pX, float pY, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject, ShaderProgram pShaderProgram) {
        super(pX, pY, pTextureRegion, pSpriteVertexBufferObject, pShaderProgram);
    }

    public PCBRectangle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
    }

    public PCBRectangle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pShaderProgram);
    }

    public PCBRectangle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pDrawType);
    }

    public PCBRectangle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public PCBRectangle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteVertexBufferObject);
    }

    public PCBRectangle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteVertexBufferObject, pShaderProgram);
    }

    /**
     * Updates the base as well, so later offsets are measured from pX.
     */
    @Override
    public void setX(float pX) {
        super.setX(pX);
        originX = pX;
    }

    /**
     * Same as setX, for the y axis.
     */
    @Override
    public void setY(float pY) {
        super.setY(pY);
        originY = pY;
    }
    /**
     * Places the sprite at base + offset without storing it. Calling setOffsetX(3) and then
     * setOffsetX(0) leaves the sprite back at originX.
     */
    public void setOffsetX(float offsetX) {
        super.setX(originX+offsetX);
    }

    public void setOffsetY(float offsetY) {
        super.setY(originY+offsetY);
    }

    /**
     * Delegates to Sprite.contains unchanged, so touch hits follow the engine's test for the
     * sprite.
     */
    @Override
    public boolean contains(float x, float y) {
        return super.contains(x, y);
    }

    /**
     * Always returns null. Callers that read the box through the interface must check for null
     * before using it.
     */
    @Override
    @Deprecated
    public ContainerRectangle getContainerRectangle() {
        return null;
    }

    /**
     * Always returns false, whatever rectangle is passed, so a selection box never reports this
     * shape as inside.
     */
    @Override
    @Deprecated
    public boolean isInsideRectangle(ContainerRectangle containerSquareContainer) {
        return false;
    }

    /**
     * The sprite position shifted by its rotation center values, converted from pixels. Moving the
     * rotation center therefore moves the reported point.
     */
    public MetricKoordinata getCenterPoint() {
        return new MetricKoordinata().addValueAsPixelPoint(getRotationCenterX()+getX(),getRotationCenterY()+getY());
    }
}
