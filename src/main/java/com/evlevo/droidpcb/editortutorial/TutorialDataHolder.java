/*
 * Holds one tutorial page: the highlight center, the inner height that stretches the highlight
 * hole (zero for a round hole), and the title and message text.
 */
package com.evlevo.droidpcb.editortutorial;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

public class TutorialDataHolder {
    private MetricKoordinata center;
    private float innerHeight;
    private String titleString;
    private String messageString;

    /**
     * This form sets the inner height to zero, giving a plain round hole.
     */
    public TutorialDataHolder(MetricKoordinata center, String titleString, String messageString){
        this.center = center;
        this.titleString = titleString;
        this.innerHeight = 0f;
        this.messageString = messageString;
    }


    public TutorialDataHolder(MetricKoordinata center, float innerHeight, String titleString, String messageString){
        this.center = center;
        this.innerHeight = innerHeight;
        this.titleString = titleString;
        this.messageString = messageString;
    }

    public MetricKoordinata getCenter() {
        return center;
    }

    public float getInnerHeight() {
        return innerHeight;
    }

    public String getTitleString() {
        return titleString;
    }

    public String getMessageString() {
        return messageString;
    }
}
