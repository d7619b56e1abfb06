// Stand-in for materialList v3's MaterialListView: a vertical RecyclerView of cards with its own adapter.
package com.dexafree.materialList.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.dexafree.materialList.card.Card;
import com.evlevo.droidpcb.R;
import com.dexafree.materialList.listeners.OnDismissCallback;

public class MaterialListView extends RecyclerView {

    private OnDismissCallback onDismissCallback;

    public MaterialListView(Context context) {
        this(context, null);
    }

    public MaterialListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // app:column_count lays the cards out in that many columns
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialListView);
        int columns = a.getInt(R.styleable.MaterialListView_column_count, 1);
        a.recycle();
        setLayoutManager(columns > 1 ? new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
                : new LinearLayoutManager(context));
        setAdapter(new MaterialListAdapter(this));
    }

    @Override
    public MaterialListAdapter getAdapter() {
        return (MaterialListAdapter) super.getAdapter();
    }

    public void setOnDismissCallback(OnDismissCallback callback) {
        this.onDismissCallback = callback;
    }

    /** Tells the dismiss callback once the removal animation has run. */
    void cardDismissed(final Card card, final int position) {
        long delay = getItemAnimator() != null ? getItemAnimator().getRemoveDuration() : 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onDismissCallback != null) {
                    onDismissCallback.onDismiss(card, position);
                }
            }
        }, delay);
    }
}
