// Stand-in for materialList v3's CardProvider: the card's layout, title, description, drawable and actions.
package com.dexafree.materialList.card;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class CardProvider<T extends CardProvider> {

    // views of the card layout that get the title, description and drawable
    private static final int TITLE_ID = android.support.v4.R.id.title;
    private static final int DESCRIPTION_ID = android.support.v4.R.id.supportingText;
    private static final int IMAGE_ID = android.support.v4.R.id.image;

    private Card.Builder builder;
    private int layout;
    private String title;
    private Integer titleColor;
    private String description;
    private Integer descriptionColor;
    private Drawable drawable;
    private final Map<Integer, Action> actions = new LinkedHashMap<>();

    public CardProvider() {
    }

    void setBuilder(Card.Builder builder) {
        this.builder = builder;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setLayout(int layout) {
        this.layout = layout;
        return self();
    }

    public int getLayout() {
        return layout;
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setTitleColor(int color) {
        this.titleColor = color;
        return self();
    }

    public T setDescription(String description) {
        this.description = description;
        return self();
    }

    public T setDescriptionColor(int color) {
        this.descriptionColor = color;
        return self();
    }

    public T setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return self();
    }

    public T addAction(int viewId, Action action) {
        actions.put(viewId, action);
        return self();
    }

    public Card.Builder endConfig() {
        return builder;
    }

    /** Fills a view inflated from getLayout() and lets each action render its view. */
    public void render(View view, Card card) {
        setText(view.findViewById(TITLE_ID), title, titleColor);
        setText(view.findViewById(DESCRIPTION_ID), description, descriptionColor);
        View image = view.findViewById(IMAGE_ID);
        if (image instanceof ImageView) {
            ((ImageView) image).setImageDrawable(drawable);
        }
        for (Map.Entry<Integer, Action> entry : actions.entrySet()) {
            View actionView = view.findViewById(entry.getKey());
            if (actionView != null) {
                entry.getValue().onRender(actionView, card);
            }
        }
    }

    private static void setText(View view, String text, Integer color) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            if (color != null) {
                ((TextView) view).setTextColor(color);
            }
        }
    }
}
