/*
 * Shows one tutorial page: a caption and an image that Picasso loads in the background, with a
 * loading panel over it until the load ends. The page model must be set through
 * setTutorialPageModel before the view is created. onCreateView binds the views with ButterKnife,
 * then onViewCreated fills them from the model.
 */
package com.pelmeren.menu.tips.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evlevo.droidpcb.R;

public class SinglePageFragment extends Fragment {

    @BindView(R.id.iv_background)
    ImageView iv_background;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.linlay_loading)
    LinearLayout linlay_loading;

    TutorialPageModel myTutorialPageModel;

    /**
     * Returns this, so the fragment can be built and filled in one expression, as in addSlide.
     */
    public SinglePageFragment setTutorialPageModel(TutorialPageModel pageModel) {
        myTutorialPageModel = pageModel;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorialsinglepagefragment, container, false);
        // Fills iv_background, tv_title and linlay_loading; a missing view id throws at this
        // point.
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a model the layout stays as inflated: no image, no caption, no loading panel
        // change.
        if (myTutorialPageModel != null) {

            if (iv_background != null) {
                // The panel is shown before the request starts, so either callback can hide it
                // again.
                setViewState(VIEWSTATE.LOADING);
                Picasso.with(view.getContext()).load(myTutorialPageModel.getImg()).into(iv_background, new Callback() {
                    @Override
                    public void onSuccess() {
                        setViewState(VIEWSTATE.SUCCESS);
                    }

                    @Override
                    public void onError() {
                        setViewState(VIEWSTATE.ERROR);
                    }
                });
            }

            if (tv_title != null) {
                tv_title.setText(myTutorialPageModel.getText());
            }
        }
    }

    /**
     * SUCCESS and ERROR both only hide the panel; on error the image view keeps whatever it showed
     * before.
     */
    private void setViewState(VIEWSTATE viewstate) {
        switch (viewstate) {
            case LOADING:
                linlay_loading.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                linlay_loading.setVisibility(View.GONE);
                break;
            case ERROR:
                linlay_loading.setVisibility(View.GONE);
                break;
        }
    }

    public enum VIEWSTATE {LOADING, SUCCESS, ERROR}
}
