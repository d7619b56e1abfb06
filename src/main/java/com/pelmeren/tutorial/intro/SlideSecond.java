/*
 * Fragment for the second tutorial slide. onCreateView inflates its layout without attaching it,
 * because the container adds the returned view itself.
 */
package com.pelmeren.tutorial.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlevo.droidpcb.R;

public class SlideSecond extends Fragment {

    /**
     * A public no-argument constructor lets the framework recreate the fragment, for example after
     * rotation.
     */
    public SlideSecond() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.tutorial_intro_slider_second, container, false);
    }

}
