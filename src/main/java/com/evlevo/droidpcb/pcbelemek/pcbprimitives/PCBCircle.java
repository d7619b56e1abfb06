/*
 * Wraps an AndEngine sprite as a round PCB primitive. It answers hit tests and selection-box
 * queries from the sprite's position and scaled size. Pixel values are converted to
 * MetricKoordinata, so distances and boxes are compared in metric units. setX/setY keep a base
 * position that setOffsetX/setOffsetY add to, so a caller can shift the circle and return it with
 * an offset of 0.
 */
package com.evlevo.droidpcb.pcbelemek.pcbprimitives;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.selector.ContainerRectangle;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Only a circle -> sprite
 */
public class PCBCircle extends Sprite implements PCBPrimitiveInterface {


    /**
     * Base position for the offset setters. Set at construction and updated by setX/setY.
     */
    private float originX;
    private float originY;

    {
        // Runs after the Sprite constructor returns, so getX()/getY() already hold the constructed
        // position. No constructor assigns the base itself.
        originX = getX();
        originY = getY();
    }

    /**
     * Each constructor only forwards its arguments to the matching Sprite constructor.
     */
    public PCBCircle(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    public PCBCircle(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pShaderProgram);
    }

    public PCBCircle(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pDrawType);
    }

    public PCBCircle(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public PCBCircle(float pX, float pY, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject) {
        super(pX, pY, pTextureRegion, pSpriteVertexBufferObject);
    }

    public PCBCircle(float pX, float pY, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject, ShaderProgram pShaderProgram) {
        super(pX, pY, pTextureRegion, pSpriteVertexBufferObject, pShaderProgram);
    }

    public PCBCircle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
    }

    public PCBCircle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pShaderProgram);
    }

    public PCBCircle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pDrawType);
    }

    public PCBCircle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public PCBCircle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteVertexBufferObject);
    }

    public PCBCircle(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, ISpriteVertexBufferObject pSpriteVertexBufferObject, ShaderProgram pShaderProgram) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteVertexBufferObject, pShaderProgram);
    }

    /**
     * Updates the base too, so a later setOffsetX is measured from pX.
     */
    @Override
    public void setX(float pX) {
        super.setX(pX);
        originX = pX;
    }

    @Override
    public void setY(float pY) {
        super.setY(pY);
        originY = pY;
    }

    /**
     * Positions at base + offset and leaves the base alone, so repeated offsets do not add up.
     */
    public void setOffsetX(float offsetX) {
        super.setX(originX+offsetX);
    }

    public void setOffsetY(float offsetY) {
        super.setY(originY+offsetY);
    }

    /**
     * Box from the sprite position to that position plus the scaled width and height. Each corner
     * is converted from pixels.
     */
    @Override
    public ContainerRectangle getContainerRectangle() {
        MetricKoordinata borderPoint1 = new MetricKoordinata().addValueAsPixelPoint(this.getX(),this.getY());
        MetricKoordinata borderPoint2 = new MetricKoordinata().addValueAsPixelPoint(this.getX()+this.getWidthScaled(),this.getY()+this.getHeightScaled());
        return new ContainerRectangle(borderPoint1,borderPoint2);
    }

    /**
     * Tests this circle's own box against the given rectangle through ContainerRectangle.isInside.
     */
    @Override
    public boolean isInsideRectangle(ContainerRectangle containerSquareContainer) {
        return getContainerRectangle().isInside(containerSquareContainer);
    }

    /**
     * Hit test in metric units. The touch point is converted from pixels and must be strictly
     * closer to the center than the radius, so a point exactly on the rim counts as outside.
     */
    @Override
    public boolean contains(float x, float y) {
        MetricKoordinata selectedPoint = new MetricKoordinata().addValueAsPixelPoint(x,y);
        return getCenterPoint().getDistance(selectedPoint) < getRadius();
    }

    /**
     * Position plus half the scaled size on each axis, converted from pixels. For example, x 100
     * with scaled width 40 gives 120.
     */
    public MetricKoordinata getCenterPoint() {
        return new MetricKoordinata().addValueAsPixelPoint(this.getX()+this.getWidthScaled()/2.0f,this.getY()+this.getHeightScaled()/2.0f);
    }

    /**
     * Half the scaled width, converted to metric. Height is not read, so the hit test uses a
     * circle as wide as the sprite.
     */
    private float getRadius() {
        return PCB.pixelToMetric(this.getWidthScaled()/2.0f);
    }


}
