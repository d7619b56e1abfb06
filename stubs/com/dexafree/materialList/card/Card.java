// Stand-in for materialList v3's Card: a list entry with a tag and the CardProvider that describes its look.
package com.dexafree.materialList.card;

import android.content.Context;

public class Card {

    private final Object tag;
    private final CardProvider provider;
    private boolean dismissible;

    private Card(Builder builder) {
        this.tag = builder.tag;
        this.provider = builder.provider;
    }

    public Object getTag() {
        return tag;
    }

    public CardProvider getProvider() {
        return provider;
    }

    /** Kept for the callers; this stand-in has no swipe to dismiss. */
    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public static class Builder {

        private Object tag;
        private CardProvider provider;

        public Builder(Context context) {
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public <T extends CardProvider> T withProvider(T provider) {
            this.provider = provider;
            provider.setBuilder(this);
            return provider;
        }

        public Card build() {
            return new Card(this);
        }
    }
}
