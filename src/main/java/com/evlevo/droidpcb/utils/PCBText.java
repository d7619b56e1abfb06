/*
 * Draws an AndEngine text entity and adds a way to get its outline in scene coordinates. The
 * constructors pass every argument unchanged to the matching Text constructor, so position, font,
 * optional maximum length, options, vertex buffer, draw type and shader behave as they do in Text.
 * getWrapperRectangle maps the four local corners of the text into the scene and wraps them in a
 * WrapperRectangle, so the result reflects the rotation and scale of the text and of its parents.
 * toString reports position, rotation and scale for logging.
 */
package com.evlevo.droidpcb.utils;

import com.evlevo.droidpcb.utils.pcbprimitives.WrapperRectangle;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.text.vbo.ITextVertexBufferObject;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class PCBText extends Text {

    /**
     * Simplest form: position, font, initial text and the vertex buffer manager for the entity's
     * buffers; the other overloads add a shader, a draw type, text options, a maximum length or
     * their own buffer.
     */
    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, pVertexBufferObjectManager);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pFont, pText, pVertexBufferObjectManager, pShaderProgram);
    }

    /**
     * DrawType is the buffer usage hint given to OpenGL, telling it how often the vertex data is
     * expected to change.
     */
    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pFont, pText, pVertexBufferObjectManager, pDrawType);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pFont, pText, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    /**
     * TextOptions carries layout settings such as horizontal alignment and auto-wrap, which Text
     * applies.
     */
    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, pTextOptions, pVertexBufferObjectManager);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pFont, pText, pTextOptions, pVertexBufferObjectManager, pShaderProgram);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pFont, pText, pTextOptions, pVertexBufferObjectManager, pDrawType);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pFont, pText, pTextOptions, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    /**
     * pMaximumLength sets how many characters the entity can hold, so later text changes must fit
     * within it.
     */
    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, int pMaximumLength, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, pMaximumLength, pVertexBufferObjectManager);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, int pMaximumLength, VertexBufferObjectManager pVertexBufferObjectManager, ShaderProgram pShaderProgram) {
        super(pX, pY, pFont, pText, pMaximumLength, pVertexBufferObjectManager, pShaderProgram);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, int pMaximumLength, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pFont, pText, pMaximumLength, pVertexBufferObjectManager, pDrawType);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, int pMaximumLength, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pFont, pText, pMaximumLength, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, int pMaximumLength, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pFont, pText, pMaximumLength, pTextOptions, pVertexBufferObjectManager);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, int pMaximumLength, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
        super(pX, pY, pFont, pText, pMaximumLength, pTextOptions, pVertexBufferObjectManager, pDrawType);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, int pMaximumLength, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType, ShaderProgram pShaderProgram) {
        super(pX, pY, pFont, pText, pMaximumLength, pTextOptions, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    /**
     * Takes a ready-made text vertex buffer object instead of a manager, so the caller supplies
     * the buffer.
     */
    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, int pMaximumLength, TextOptions pTextOptions, ITextVertexBufferObject pTextVertexBufferObject) {
        super(pX, pY, pFont, pText, pMaximumLength, pTextOptions, pTextVertexBufferObject);
    }

    public PCBText(float pX, float pY, IFont pFont, CharSequence pText, int pMaximumLength, TextOptions pTextOptions, ITextVertexBufferObject pTextVertexBufferObject, ShaderProgram pShaderProgram) {
        super(pX, pY, pFont, pText, pMaximumLength, pTextOptions, pTextVertexBufferObject, pShaderProgram);
    }

    /**
     * Corners are taken in the local order (0,0), (width,0), (width,height), (0,height), so
     * consecutive points are adjacent and the shape can be a rotated, non-axis-aligned
     * quadrilateral. An unrotated, unscaled text 40 wide whose local origin sits at scene x 10
     * gives x values 10, 50, 50, 10.
     */
    public WrapperRectangle getWrapperRectangle() {

        float pX0 = convertLocalToSceneCoordinates(0, 0)[0];
        float pY0 = convertLocalToSceneCoordinates(0, 0)[1];

        float pX1 = convertLocalToSceneCoordinates(getWidth(), 0)[0];
        float pY1 = convertLocalToSceneCoordinates(getWidth(), 0)[1];

        float pX2 = convertLocalToSceneCoordinates(getWidth(), getHeight())[0];
        float pY2 = convertLocalToSceneCoordinates(getWidth(), getHeight())[1];

        float pX3 = convertLocalToSceneCoordinates(0, getHeight())[0];
        float pY3 = convertLocalToSceneCoordinates(0, getHeight())[1];

        return new WrapperRectangle(pX0, pY0, pX1, pY1, pX2, pY2, pX3, pY3);
    }


    /**
     * Reports transform state only; the text's characters are not included.
     */
    @Override
    public String toString() {
        return "PCBText{" +
                "X='" + getX() + '\'' +
                ", Y=" + getY() +
                ", rotation=" + getRotation() +
                ", scaleX=" + getScaleX() +
                ", scaleY=" + getScaleY() +
                '}';
    }
}
