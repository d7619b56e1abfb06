// Stand-in for materialList v3's MaterialListAdapter: holds the cards; each is shown with its provider's layout.
package com.dexafree.materialList.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.card.Card;

import java.util.ArrayList;
import java.util.List;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.ViewHolder> {

    private final MaterialListView listView;
    private final List<Card> cards = new ArrayList<>();

    public MaterialListAdapter(MaterialListView listView) {
        this.listView = listView;
    }

    public void addAll(List<Card> newCards) {
        int start = cards.size();
        cards.addAll(newCards);
        notifyItemRangeInserted(start, newCards.size());
    }

    public void clearAll() {
        int count = cards.size();
        cards.clear();
        notifyItemRangeRemoved(0, count);
    }

    public Card getCard(int position) {
        return cards.get(position);
    }

    public int getPosition(Card card) {
        return cards.indexOf(card);
    }

    /** With animate, the card slides out and the list's dismiss callback is told afterwards. */
    public void remove(Card card, boolean animate) {
        int position = cards.indexOf(card);
        if (position < 0) {
            return;
        }
        cards.remove(position);
        if (animate) {
            notifyItemRemoved(position);
            listView.cardDismissed(card, position);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getProvider().getLayout();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Card card = cards.get(position);
        card.getProvider().render(holder.itemView, card);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
