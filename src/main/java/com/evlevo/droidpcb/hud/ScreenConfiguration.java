/*
 * Sorts the screen as square or wide by its width-to-height ratio, once, at construction. The menu
 * position and height methods both depend on that result. The square layout spreads upper-menu
 * items over two rows of 72 units, and the wide layout puts them in a single row.
 */
package com.evlevo.droidpcb.hud;

import com.evlevo.droidpcb.andengineui.AECoord;

public class ScreenConfiguration {
	public static final String LOGTAG = "ScreenConfiguration";

	public enum ScreenRatio {
		SCREENRATIO_SQUARE, SCREENRATIO_WIDE
	};

	private ScreenRatio mType;
	final float upperMenuItemSize = 72f;

	public ScreenConfiguration(float ScreenWidth, float ScreenHeight) {
		// Avoids dividing by zero and defaults to the wide layout.
		if (ScreenWidth == 0 || ScreenHeight == 0) {
			mType = ScreenRatio.SCREENRATIO_WIDE;
			return;
		}
		float ratio = ScreenWidth / ScreenHeight;
		// A 1280x720 screen gives 1.78 and is wide; 1024x768 gives 1.33 and is square. The
		// comparison is strict, so a ratio equal to the threshold counts as square.
		if (ratio > (1.4333333f))
		{
			mType = ScreenRatio.SCREENRATIO_WIDE;
		} else {
			mType = ScreenRatio.SCREENRATIO_SQUARE;
		}
	}

	public AECoord getCoordForUpperMenu(int i) {
		if (ScreenRatio.SCREENRATIO_SQUARE.equals(mType))
		{
			// Fixed slot table: x is the column (1 to 5) times 72 plus 8, and y is -144 for the
			// upper row or -72 for the lower one. Index 8 gives (368, -144). Unknown indices reuse
			// slot 0's position.
			switch (i) {
			case 0:
				return new AECoord(1 * upperMenuItemSize + 8f, -2 * upperMenuItemSize);
			case 1:
				return new AECoord(2 * upperMenuItemSize + 8f, -2 * upperMenuItemSize);
			case 2:
				return new AECoord(1 * upperMenuItemSize + 8f, -1 * upperMenuItemSize);
			case 3:
				return new AECoord(4 * upperMenuItemSize + 8f, -1 * upperMenuItemSize);
			case 4:
				return new AECoord(4 * upperMenuItemSize + 8f, -2 * upperMenuItemSize);
			case 5:
				return new AECoord(3 * upperMenuItemSize + 8f, -2 * upperMenuItemSize);
			case 6:
				return new AECoord(3 * upperMenuItemSize + 8f, -1 * upperMenuItemSize);
			case 7:
				return new AECoord(2 * upperMenuItemSize + 8f, -1 * upperMenuItemSize);
			case 8:
				return new AECoord(5 * upperMenuItemSize + 8f, -2 * upperMenuItemSize);

			default:
				return new AECoord(1 * upperMenuItemSize + 8f, -2 * upperMenuItemSize);
			}
		} else {
			// One row with an 80-unit left margin; i = 3 gives (296, -72).
			return new AECoord(i * upperMenuItemSize + 80f, -1 * upperMenuItemSize);
		}
	}

	/**
	 * Matches the row count of the layout: 144 for two rows, 72 for one.
	 */
	public float getUpperMenuHeigth() {
		if (ScreenRatio.SCREENRATIO_SQUARE.equals(mType)) {
			return upperMenuItemSize * 2f;
		} else {
			return upperMenuItemSize;
		}
	}
}
