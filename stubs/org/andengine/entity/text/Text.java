// Stand-in for AndEngine's Text (org.andengine.entity.text): a string shown in a font, with room for a maximum number
// of letters (the first string's length unless given); its size is that of its lines in the font. A longer string
// is refused. Its lines are drawn in the font's typeface and size, in the text's colour.
package org.andengine.entity.text;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.vbo.ITextVertexBufferObject;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {

    private final IFont mFont;
    private final int mCharactersMaximum;
    private final TextOptions mTextOptions;
    private CharSequence mText;

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager, DrawType.STATIC, null);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
        this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager, DrawType.STATIC, pShaderProgram);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
        this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager, pDrawType, null);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
        this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager, DrawType.STATIC, null);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
        this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager, DrawType.STATIC, pShaderProgram);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
        this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager, pDrawType, null);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
        this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager, DrawType.STATIC, null);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
        this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager, DrawType.STATIC, pShaderProgram);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
        this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager, pDrawType, null);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
        this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager, pDrawType, pShaderProgram);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pCharactersMaximum, pTextOptions, pVertexBufferObjectManager, DrawType.STATIC, null);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
        this(pX, pY, pFont, pText, pCharactersMaximum, pTextOptions, pVertexBufferObjectManager, pDrawType, null);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType, final ShaderProgram pShaderProgram) {
        // pDrawType is ignored in this stub, unlike AndEngine, which creates the text's vertex
        // buffer with it.
        super(pX, pY, 0, 0, pVertexBufferObjectManager, pShaderProgram);
        mFont = pFont;
        mCharactersMaximum = pCharactersMaximum;
        // The options are kept but never read in this stub, unlike AndEngine, which wraps and
        // aligns the lines by them.
        mTextOptions = pTextOptions;
        setText(pText);
        setRotationCenter(mWidth / 2, mHeight / 2);
        setScaleCenter(mWidth / 2, mHeight / 2);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final ITextVertexBufferObject pTextVertexBufferObject) {
        // The given text buffer is dropped here, unlike AndEngine, where the text draws through
        // pTextVertexBufferObject.
        this(pX, pY, pFont, pText, pCharactersMaximum, pTextOptions, null, DrawType.STATIC, null);
    }

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final ITextVertexBufferObject pTextVertexBufferObject, final ShaderProgram pShaderProgram) {
        this(pX, pY, pFont, pText, pCharactersMaximum, pTextOptions, null, DrawType.STATIC, pShaderProgram);
    }

    @Override
    protected void onDraw(final Canvas pCanvas, final Paint pPaint) {
        // Any IFont that is not a Font makes this cast throw ClassCastException in this stub,
        // unlike AndEngine, which draws with any IFont.
        final Font font = (Font) mFont;
        pPaint.setTypeface(font.getTypeface());
        pPaint.setTextSize(font.getSize());
        final String[] lines = mText.toString().split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            pCanvas.drawText(lines[i], 0, i * font.getLineHeight() + font.getAscent(), pPaint);
        }
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(final CharSequence pText) {
        int letters = 0;
        for (int i = 0; i < pText.length(); i++) {
            if (pText.charAt(i) != '\n') {
                letters++;
            }
        }
        if (letters > mCharactersMaximum) {
            // Too many letters throw IllegalArgumentException in this stub, unlike AndEngine,
            // which throws OutOfCharactersException.
            throw new IllegalArgumentException("Characters: maximum: '" + mCharactersMaximum + "' required: '" + letters + "'.");
        }
        mFont.prepareLetters(pText);
        float width = 0;
        final String[] lines = pText.toString().split("\n", -1);
        for (final String line : lines) {
            width = Math.max(width, mFont.getStringWidth(line));
        }
        mText = pText;
        setSize(width, lines.length * mFont.getLineHeight());
    }
}
