package com.pelmeren.menu.libraries.view.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.TypedArray;
import android.graphics.Bitmap;

import com.evlevo.droidpcb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * Library tiles: the background colour follows the library's key (its uuid), so a library keeps
 * its colour; every one of the eight colours in use is a colour of the palette.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterTileProviderTest {

    @Test
    public void tileColourIsThePaletteColourOfTheKey() {
        LetterTileProvider tiles = new LetterTileProvider(RuntimeEnvironment.getApplication());
        TypedArray palette = RuntimeEnvironment.getApplication().getResources().obtainTypedArray(R.array.letter_tile_colors);
        Set<Integer> seen = new HashSet<>();
        for (int n = 0; n < 100; n++) {
            String key = "lib-" + n;
            int expected = palette.getColor(Math.abs(key.hashCode()) % 8, 0);
            Bitmap tile = tiles.generateBitmapForLibraryName("Resistors", key);
            assertEquals(300, tile.getWidth());
            assertTrue(key, shadowOf(tile).getDescription().contains("draw color " + expected));
            // the same library again: the same colour, whatever its name now
            assertTrue(shadowOf(tiles.generateBitmapForLibraryName("passives", key)).getDescription()
                    .contains("draw color " + expected));
            seen.add(expected);
        }
        palette.recycle();
        assertEquals("eight colours in use", 8, seen.size());
        assertTrue(!seen.contains(0));

        Bitmap justCreated = tiles.generateBitmapForJustCreated();
        assertEquals(300, justCreated.getWidth());
        assertTrue(justCreated.isMutable());
    }
}
