/*
 * Three-slide tutorial built on the AppIntro library. init reinitializes singletons, sets
 * orientation, adds the slides and styles the bar, separator and buttons. Skip and Done both store
 * the "tutorial_already_passed" flag in shared preferences and finish the activity. The next and
 * slide-change callbacks do nothing.
 */
package com.pelmeren.tutorial;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.pelmeren.login.LoginActivity;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.tutorial.intro.SlideFirst;
import com.pelmeren.tutorial.intro.SlideSecond;
import com.pelmeren.tutorial.intro.SlideThird;
import com.pelmeren.util.SharedPreferencesHelper;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class PCBIntroActivity extends AppIntro {

    @Override
    public void init(Bundle savedInstanceState) {

        // first we reinitialize Singletons
        SingletonInitializer.reinitialize(this);

        // then initialize orientation
        PelmeRenApplication.initOrientation(this);

        // slide 1
        addSlide(new SlideFirst());


        // slide 2
        addSlide(new SlideSecond());


        // slide 3
        addSlide(new SlideThird());

        // An alpha of 00 in this ARGB string makes the bar and separator fully transparent.
        setBarColor(Color.parseColor("#00000000"));
        setSeparatorColor(Color.parseColor("#00000000"));

        setFadeAnimation();

        showSkipButton(true);

        setSkipText(getString(R.string.pcb_intro_button_skip));
        setDoneText(getString(R.string.pcb_intro_button_done));
    }

    @Override
    public void onSkipPressed() {

        setTutorialPassed();
        // Only finishes; no new activity is started here, so whatever lies beneath in the back
        // stack is shown again.
        finish();
    }

    @Override
    public void onNextPressed() {
    }

    @Override
    public void onDonePressed() {
        setTutorialPassed();
        finish();
    }

    @Override
    public void onSlideChanged() {
    }

    /**
     * This flag is written for both the skip and the done path, so skipping counts as completing
     * the tutorial.
     */
    private void setTutorialPassed(){
        SharedPreferencesHelper.getInstance().setBoolean("tutorial_already_passed", true);
    }

    private void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
