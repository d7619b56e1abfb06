/*
 * Offers autocomplete suggestions from a private copy of the full list. The filter rebuilds the
 * adapter's shown items from that copy each time the typed text changes. performFiltering collects
 * the matches on a worker thread, and publishResults replaces the adapter's contents with them on
 * the UI thread.
 */
package com.pelmeren.menu.profile.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Autocomplete adapter over a fixed list (the countries): offers every entry that contains the
 * typed text, case-insensitively, in the order of the list.
 */
public class FilterAutocompleteAdapter extends ArrayAdapter<String> {

    /**
     * Kept apart from the adapter's own list, which clear() empties, so every filtering pass
     * starts from the complete set.
     */
    private final List<String> allItems;
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> matches = new ArrayList<>();
            // Null or blank input becomes "", which every entry contains, so the whole list is
            // offered.
            String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            for (String item : allItems) {
                if (item.toLowerCase(Locale.getDefault()).contains(typed)) {
                    matches.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            addAll((List<String>) results.values);
            notifyDataSetChanged();
        }
    };

    public FilterAutocompleteAdapter(Context context, ArrayList<String> items) {
        // Both lists are copies, so clear() and addAll() never touch the caller's list.
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(items));
        this.allItems = new ArrayList<>(items);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }
}
