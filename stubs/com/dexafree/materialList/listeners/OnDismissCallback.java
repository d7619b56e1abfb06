// Stand-in for materialList v3's dismiss listener: told when a card was removed with its animation.
package com.dexafree.materialList.listeners;

import com.dexafree.materialList.card.Card;

public interface OnDismissCallback {
    void onDismiss(Card card, int position);
}
