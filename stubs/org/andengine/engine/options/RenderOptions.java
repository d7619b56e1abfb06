// Stand-in for AndEngine's RenderOptions (org.andengine.engine.options): rendering switches, kept but unused as
// nothing is rendered.
package org.andengine.engine.options;

public class RenderOptions {

    private boolean mDithering;

    public RenderOptions setDithering(final boolean pDithering) {
        mDithering = pDithering;
        return this;
    }
}
