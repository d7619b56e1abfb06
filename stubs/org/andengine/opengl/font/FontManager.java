// Stand-in for AndEngine's FontManager (org.andengine.opengl.font): keeps the fonts that are loaded.
package org.andengine.opengl.font;

import java.util.LinkedHashSet;
import java.util.Set;

public class FontManager {

    private final Set<IFont> mFontsLoaded = new LinkedHashSet<IFont>();

    public synchronized void loadFont(final IFont pFont) {
        mFontsLoaded.add(pFont);
    }

    public synchronized void unloadFont(final IFont pFont) {
        mFontsLoaded.remove(pFont);
    }

    public synchronized boolean isFontLoaded(final IFont pFont) {
        return mFontsLoaded.contains(pFont);
    }
}
