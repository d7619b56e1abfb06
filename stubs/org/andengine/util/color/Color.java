// Stand-in for AndEngine's Color (org.andengine.util.color): an RGBA colour with float channels 0..1.
package org.andengine.util.color;

/**
 * Equality here is by identity, since this stub overrides neither equals nor hashCode, unlike
 * AndEngine's Color, which compares the colour values.
 */
public class Color {

    public static final Color WHITE = new Color(1, 1, 1);
    public static final Color BLACK = new Color(0, 0, 0);

    private float mRed;
    private float mGreen;
    private float mBlue;
    private float mAlpha;

    public Color(final float pRed, final float pGreen, final float pBlue) {
        this(pRed, pGreen, pBlue, 1);
    }

    public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        set(pRed, pGreen, pBlue, pAlpha);
    }

    public Color(final Color pColor) {
        this(pColor.mRed, pColor.mGreen, pColor.mBlue, pColor.mAlpha);
    }

    public void set(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
        mAlpha = pAlpha;
    }

    public void set(final Color pColor) {
        set(pColor.mRed, pColor.mGreen, pColor.mBlue, pColor.mAlpha);
    }

    public void setAlpha(final float pAlpha) {
        mAlpha = pAlpha;
    }

    /** As an Android colour int. */
    public int toArgb() {
        return android.graphics.Color.argb(Math.round(mAlpha * 255), Math.round(mRed * 255),
                Math.round(mGreen * 255), Math.round(mBlue * 255));
    }

    @Override
    public String toString() {
        return "[Red: " + mRed + ", Green: " + mGreen + ", Blue: " + mBlue + ", Alpha: " + mAlpha + "]";
    }
}
