/*
 * Holds one chapter card. ButterKnife binds the title and card views when the holder is built, and
 * the card gets a random tile color then. setValuesForModel sets the title and the click listener.
 * Taps reach onCardCliecked through the generated binding and go on to that listener.
 */
package com.pelmeren.menu.tips.tutorial;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlevo.droidpcb.R;

import java.util.Random;

/**
 * Holds a Tutorial Card
 */

public class TutorialHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.card_view)
    CardView card_view;

    /**
     * Replaced on every bind, so a recycled holder reports the chapter it was last bound to.
     */
    TutorialChapterModel mModel;
    TutorialItemClickListener mListener;

    public TutorialHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        // Must run after binding, because it uses card_view.
        setBackgroundColor(view);
    }

    public void setValuesForModel(TutorialChapterModel model, TutorialItemClickListener listener) {
        tv_title.setText(model.getTitle());
        mModel = model;
        mListener = listener;
    }

    // picks a random tile color for the card
    private void setBackgroundColor(View container) {
        // The color is chosen once per holder, not per chapter, so a recycled card keeps its color
        // while showing another chapter.
        Random rnd = new Random();
        int[] array = container.getResources().getIntArray(R.array.letter_tile_colors);
        // The array needs at least one entry, otherwise nextInt throws. With 5 colors this picks
        // index 0 to 4.
        int color = array[rnd.nextInt(array.length)];
        card_view.setBackgroundColor(color);
    }


    @OnClick(R.id.card_view)
    public void onCardCliecked(View view) {
        // A tap before the first bind is ignored.
        if (mListener != null) {
            mListener.onTutorialChapterItemClicked();
        }
    }

    public interface TutorialItemClickListener {
        void onTutorialChapterItemClicked();
    }
}
