/*
 * Shows tutorial chapters as cards in a RecyclerView and opens the slider for the card tapped.
 * Each bind gives the holder a listener that holds that position's chapter. On a tap it sends the
 * chapter, serialized under KEY_CHAPTER_RESULT, to TutorialSliderActivity.
 */
package com.pelmeren.menu.tips.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmeren.menu.tips.TutorialSliderActivity;
import com.evlevo.droidpcb.R;

import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialHolder> {

    Activity activity;
    List<TutorialChapterModel> list;

    public TutorialAdapter(List<TutorialChapterModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public TutorialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity as context and does not attach the view, which RecyclerView
        // adds itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.tutorial_card, parent, false);
        return new TutorialHolder(view);
    }

    @Override
    public void onBindViewHolder(TutorialHolder holder, int position) {
        // Final, so the listener below holds this position's chapter; a rebound holder gets a new
        // listener.
        final TutorialChapterModel myModel = list.get(position);
        holder.setValuesForModel(myModel, new TutorialHolder.TutorialItemClickListener() {
            @Override
            public void onTutorialChapterItemClicked() {
                // Without an activity a tap does nothing.
                if (activity == null) return;
                Intent i = new Intent(activity, TutorialSliderActivity.class);
                // Java serialization needs the chapter's page list and its pages to be
                // serializable too.
                i.putExtra(TutorialSliderActivity.KEY_CHAPTER_RESULT, myModel);
                activity.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // a missing list counts as empty
        try {
            // A null list throws NullPointerException, which is caught so the result is 0;
            // otherwise both branches give the size.
            return list.size() == 0 ? 0 : list.size();
        } catch (Exception e) {
            return 0;
        }
    }


}
