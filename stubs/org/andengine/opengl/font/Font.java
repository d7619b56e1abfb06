// Stand-in for AndEngine's Font (org.andengine.opengl.font): a typeface at a size. Letters are measured from the font
// file's own metrics (TrueType/OpenType hhea, hmtx and cmap tables), so texts get the same size on a device and on
// the host, and are packed in rows onto the font's texture as texts ask for them; a letter that no longer fits
// throws FontException. Texts draw themselves in its typeface and size.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.font.exception.FontException;
import org.andengine.opengl.texture.ITexture;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class Font implements IFont {

    private static final int LETTER_PADDING = 1;

    private final FontManager mFontManager;
    private final ITexture mTexture;
    private final Typeface mTypeface;
    private final Metrics mMetrics;
    private final float mSize;
    private final Set<Character> mLetters = new HashSet<Character>();
    private int mRowX;
    private int mRowY;
    private int mRowHeight;

    /** pFontFile: the bytes of the TrueType/OpenType file the typeface was made from. */
    public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final byte[] pFontFile,
                final float pSize) {
        mFontManager = pFontManager;
        mTexture = pTexture;
        mTypeface = pTypeface;
        mMetrics = new Metrics(pFontFile);
        mSize = pSize;
    }

    @Override
    public ITexture getTexture() {
        return mTexture;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public float getSize() {
        return mSize;
    }

    @Override
    public float getLineHeight() {
        return (float) Math.ceil((mMetrics.mAscender - mMetrics.mDescender) * mSize / mMetrics.mUnitsPerEm);
    }

    /** The height of the line above its baseline. */
    public float getAscent() {
        return mMetrics.mAscender * mSize / mMetrics.mUnitsPerEm;
    }

    private float getLetterWidth(final char pLetter) {
        // Advances come from the font file's tables, unlike AndEngine, which measures letters with
        // an Android Paint in the typeface.
        return mMetrics.advance(pLetter) * mSize / mMetrics.mUnitsPerEm;
    }

    @Override
    public float getStringWidth(final CharSequence pText) {
        float width = 0;
        for (int i = 0; i < pText.length(); i++) {
            width += getLetterWidth(pText.charAt(i));
        }
        return width;
    }

    @Override
    public synchronized void prepareLetters(final CharSequence pText) {
        for (int i = 0; i < pText.length(); i++) {
            final char letter = pText.charAt(i);
            if (letter == '\n' || mLetters.contains(letter)) {
                continue;
            }
            final int width = (int) Math.ceil(getLetterWidth(letter)) + 2 * LETTER_PADDING;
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

    /** Units per em, ascender, descender and the advance width of each character, from a font file's tables. */
    private static final class Metrics {
        final int mUnitsPerEm;
        final int mAscender;
        final int mDescender;
        private final ByteBuffer mFile;
        private final int mHmtx;
        private final int mNumberOfHMetrics;
        private final int mCmapFormat4;

        Metrics(final byte[] pFontFile) {
            mFile = ByteBuffer.wrap(pFontFile);
            final int numTables = u16(4);
            int head = -1, hhea = -1, hmtx = -1, cmap = -1;
            for (int i = 0; i < numTables; i++) {
                final int record = 12 + 16 * i;
                final String tag = new String(pFontFile, record, 4, java.nio.charset.StandardCharsets.US_ASCII);
                final int offset = mFile.getInt(record + 8);
                if ("head".equals(tag)) {
                    head = offset;
                } else if ("hhea".equals(tag)) {
                    hhea = offset;
                } else if ("hmtx".equals(tag)) {
                    hmtx = offset;
                } else if ("cmap".equals(tag)) {
                    cmap = offset;
                }
            }
            if (head < 0 || hhea < 0 || hmtx < 0 || cmap < 0) {
                throw new IllegalArgumentException("Not a TrueType/OpenType font (head, hhea, hmtx or cmap missing)");
            }
            mUnitsPerEm = u16(head + 18);
            mAscender = mFile.getShort(hhea + 4);
            mDescender = mFile.getShort(hhea + 6);
            mNumberOfHMetrics = u16(hhea + 34);
            mHmtx = hmtx;
            int format4 = -1;
            final int subtables = u16(cmap + 2);
            for (int i = 0; i < subtables && format4 < 0; i++) {
                final int platform = u16(cmap + 4 + 8 * i);
                final int encoding = u16(cmap + 6 + 8 * i);
                final int offset = cmap + mFile.getInt(cmap + 8 + 8 * i);
                if ((platform == 0 || (platform == 3 && encoding == 1)) && u16(offset) == 4) {
                    format4 = offset;
                }
            }
            if (format4 < 0) {
                throw new IllegalArgumentException("Font has no Unicode character map (cmap format 4)");
            }
            mCmapFormat4 = format4;
        }

        float advance(final char pLetter) {
            final int glyph = glyph(pLetter);
            final int index = Math.min(glyph, mNumberOfHMetrics - 1);
            return u16(mHmtx + 4 * index);
        }

        private int glyph(final char pLetter) {
            final int c = pLetter;
            final int segCount = u16(mCmapFormat4 + 6) / 2;
            final int endCodes = mCmapFormat4 + 14;
            final int startCodes = endCodes + 2 * segCount + 2;
            final int idDeltas = startCodes + 2 * segCount;
            final int idRangeOffsets = idDeltas + 2 * segCount;
            for (int s = 0; s < segCount; s++) {
                if (u16(endCodes + 2 * s) < c) {
                    continue;
                }
                final int start = u16(startCodes + 2 * s);
                if (start > c) {
                    return 0;
                }
                final int delta = mFile.getShort(idDeltas + 2 * s);
                final int rangeOffset = u16(idRangeOffsets + 2 * s);
                if (rangeOffset == 0) {
                    return (c + delta) & 0xFFFF;
                }
                final int glyph = u16(idRangeOffsets + 2 * s + rangeOffset + 2 * (c - start));
                return glyph == 0 ? 0 : (glyph + delta) & 0xFFFF;
            }
            return 0;
        }

        private int u16(final int pOffset) {
            return mFile.getShort(pOffset) & 0xFFFF;
        }
    }
}
