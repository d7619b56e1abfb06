// Stand-in for AndEngine's Background (org.andengine.entity.scene.background): a scene's background colour.
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

public class Background {

    /**
     * Set only at construction; AndEngine's Background also has setColor.
     */
    private final Color mColor;

    public Background(final float pRed, final float pGreen, final float pBlue) {
        mColor = new Color(pRed, pGreen, pBlue);
    }

    public Background(final Color pColor) {
        mColor = new Color(pColor);
    }

    public Color getColor() {
        return mColor;
    }
}
