/*
 * Shows one tutorial chapter as swipeable slides in landscape. The chapter comes in as a
 * serialized intent extra, and each of its pages becomes one SinglePageFragment slide, kept in
 * list order.
 */
package com.pelmeren.menu.tips;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.github.paolorotolo.appintro.AppIntro;
import com.pelmeren.menu.tips.tutorial.SinglePageFragment;
import com.pelmeren.menu.tips.tutorial.TutorialChapterModel;
import com.pelmeren.menu.tips.tutorial.TutorialPageModel;
import com.evlevo.droidpcb.PelmeRenApplication;

public class TutorialSliderActivity extends AppIntro {
    /**
     * TutorialAdapter uses this key to attach the tapped chapter.
     */
    public static final String KEY_CHAPTER_RESULT = "chapter";
    TutorialChapterModel tcm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelmeRenApplication.initForcedOrientation(this, PelmeRenApplication.LAYOUT_ORIENTATION.LANDSCAPE);

        tcm = (TutorialChapterModel) getIntent().getSerializableExtra(KEY_CHAPTER_RESULT);


    }

    @Override
    public void init(Bundle savedInstanceState) {
        // A missing extra or a null page list throws NullPointerException here.
        for (TutorialPageModel tpm : tcm.getPagelist()) {
            addSlide(new SinglePageFragment().setTutorialPageModel(tpm));
        }
        // The bar and the separator are fully transparent, so only the slides show.
        setBarColor(Color.parseColor("#00000000"));
        setSeparatorColor(Color.parseColor("#00000000"));

        setFadeAnimation();

        // Hide Skip button.
        showSkipButton(false);
    }

    @Override
    public void onDonePressed() {
        finish();
    }
}
