/*
 * Checks FilterAutocompleteAdapter's filtering: the typed text is matched anywhere in each item,
 * ignoring case, and each filter starts again from the full list.
 */
package com.pelmeren.menu.profile.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Filter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterAutocompleteAdapterTest {

    /**
     * Filtering runs asynchronously and delivers its result through the main looper, so this waits
     * up to five seconds, idling the Robolectric main looper every 10 ms until the listener flags
     * completion, then reads the adapter's items in order.
     */
    private static List<String> filter(FilterAutocompleteAdapter adapter, String typed) throws InterruptedException {
        final boolean[] done = {false};
        adapter.getFilter().filter(typed, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (!done[0] && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getItem(i));
        }
        return shown;
    }

    @Test
    public void offersTheCountriesContainingTheTypedTextIgnoringCase() throws Exception {
        FilterAutocompleteAdapter adapter = new FilterAutocompleteAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("Finland", "Germany", "Hungary", "Netherlands")));

        // Upper-case LAND matches the lower-case land in two names.
        assertEquals(Arrays.asList("Finland", "Netherlands"), filter(adapter, "LAND"));
        // The text an appears in Finland, Germany and Netherlands but not in Hungary.
        assertEquals(Arrays.asList("Finland", "Germany", "Netherlands"), filter(adapter, "an"));
        // a narrower filter first must not lose the others
        assertEquals(Arrays.asList("Finland", "Germany", "Hungary", "Netherlands"), filter(adapter, ""));
    }
}
