/*
 * Decides from a stored preference flag whether the editor tutorial should run, and builds its
 * five steps. Each step puts a highlight at a fixed screen point, with a title and message from
 * string resources. Points on the right side sit 40 pixels in from the camera's width. The flag is
 * set once the last step is tapped away.
 */
package com.evlevo.droidpcb.editortutorial;

import android.content.res.Resources;

import com.pelmeren.util.SharedPreferencesHelper;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

public class TutorialChoreographer {

    /**
     * Any failure reading the preference is swallowed and counts as not passed, so the tutorial
     * then runs.
     */
    public static boolean shoudStartTutorial(){
        Boolean alreadyPassedTutorial = false;
        try{
            alreadyPassedTutorial = SharedPreferencesHelper.getInstance().getBoolean("editor_tutorial_already_passed", Boolean.FALSE);
        }catch(Exception ignore){}
        return !alreadyPassedTutorial;
    }

    public static void passTutorial(){
        SharedPreferencesHelper.getInstance().setBoolean("editor_tutorial_already_passed", true);
    }

    /**
     * TutorialEntity.init must already have run, since the first step is shown at once through
     * TutorialEntity.
     */
    public static void start(float cameraWidth){
        Resources res = EditorActivity.getActivity().getResources();
        TutorialDataHolder step1Data = new TutorialDataHolder(new MetricKoordinata().addValueAsPixelPoint(cameraWidth - 40f, 120), res.getString(R.string.tutorial_view_mode_title), res.getString(R.string.tutorial_view_mode_msg));
        TutorialDataHolder step2Data = new TutorialDataHolder(new MetricKoordinata().addValueAsPixelPoint(40f, 680f), res.getString(R.string.tutorial_macro_title), res.getString(R.string.tutorial_macro_msg));
        TutorialDataHolder step3Data = new TutorialDataHolder(new MetricKoordinata().addValueAsPixelPoint(cameraWidth - 40f, 600f), res.getString(R.string.tutorial_settings_title), res.getString(R.string.tutorial_settings_msg));
        // Only this step passes an inner height (280 px), which stretches the highlight hole into
        // a tall slot; the others get a round hole.
        TutorialDataHolder step4Data = new TutorialDataHolder(new MetricKoordinata().addValueAsPixelPoint(40f, 320f), 280f, res.getString(R.string.tutorial_components_title), res.getString(R.string.tutorial_components_msg));
        TutorialDataHolder step5Data = new TutorialDataHolder(new MetricKoordinata().addValueAsPixelPoint(cameraWidth - 40f, 200f), res.getString(R.string.tutorial_selection_tool_title), res.getString(R.string.tutorial_selection_tool_msg));
        TutorialChoreography tutorialChoreography = new TutorialChoreography()
                .add(step1Data)
                .add(step2Data)
                .add(step3Data)
                .add(step4Data)
                .add(step5Data);
        tutorialChoreography.start();

    }
}
