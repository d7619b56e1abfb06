// Stand-in for BetterSpinner (a spinner-like text field): an AutoCompleteTextView that drops its whole list down on click.
package com.weiwangcn.betterspinner.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;

public class BetterSpinner extends AutoCompleteTextView {

    public BetterSpinner(Context context) {
        super(context);
        init();
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // picked from the list, not typed
        setKeyListener(null);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show every entry, not only those matching the current text
                if (getAdapter() instanceof Filterable) {
                    ((Filterable) getAdapter()).getFilter().filter(null);
                }
                showDropDown();
            }
        });
    }
}
