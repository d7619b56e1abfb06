// Stand-in for materialList v3's Action: binds one view of a card each time the card is shown.
package com.dexafree.materialList.card;

import android.content.Context;
import android.view.View;

public abstract class Action {

    private final Context context;

    public Action(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract void onRender(View view, Card card);
}
