// Stand-in for AndEngine's Font (org.andengine.opengl.font): a typeface at a size whose letters are measured with an
// Android Paint and packed in rows onto the font's texture as texts ask for them; a letter that no longer fits
// throws FontException. Nothing is drawn.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.font.exception.FontException;
import org.andengine.opengl.texture.ITexture;

import java.util.HashSet;
import java.util.Set;

public class Font implements IFont {

    private static final int LETTER_PADDING = 1;

    private final FontManager mFontManager;
    private final ITexture mTexture;
    private final Paint mPaint = new Paint();
    private final Set<Character> mLetters = new HashSet<Character>();
    private int mRowX;
    private int mRowY;
    private int mRowHeight;

    public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize,
                final boolean pAntiAlias, final int pColor) {
        mFontManager = pFontManager;
        mTexture = pTexture;
        mPaint.setTypeface(pTypeface);
        mPaint.setTextSize(pSize);
        mPaint.setAntiAlias(pAntiAlias);
        mPaint.setColor(pColor);
    }

    @Override
    public ITexture getTexture() {
        return mTexture;
    }

    public float getSize() {
        return mPaint.getTextSize();
    }

    @Override
    public float getLineHeight() {
        final Paint.FontMetrics metrics = mPaint.getFontMetrics();
        return (float) Math.ceil(metrics.descent - metrics.ascent);
    }

    @Override
    public float getStringWidth(final CharSequence pText) {
        return mPaint.measureText(pText, 0, pText.length());
    }

    @Override
    public synchronized void prepareLetters(final CharSequence pText) {
        for (int i = 0; i < pText.length(); i++) {
            final char letter = pText.charAt(i);
            if (letter == '\n' || mLetters.contains(letter)) {
                continue;
            }
            final int width = (int) Math.ceil(mPaint.measureText(String.valueOf(letter))) + 2 * LETTER_PADDING;
            final int height = (int) getLineHeight() + 2 * LETTER_PADDING;
            if (mRowX + width > mTexture.getWidth()) {
                mRowX = 0;
                mRowY += mRowHeight;
                mRowHeight = 0;
            }
            if (width > mTexture.getWidth() || mRowY + height > mTexture.getHeight()) {
                throw new FontException("Not enough space for letter '" + letter + "' on the "
                        + mTexture.getWidth() + "x" + mTexture.getHeight() + " font texture");
            }
            mRowX += width;
            mRowHeight = Math.max(mRowHeight, height);
            mLetters.add(letter);
        }
    }

    @Override
    public void load() {
        mTexture.load();
        mFontManager.loadFont(this);
    }

    @Override
    public void unload() {
        mTexture.unload();
        mFontManager.unloadFont(this);
    }
}
