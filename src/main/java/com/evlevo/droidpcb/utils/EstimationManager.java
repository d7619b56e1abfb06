/*
 * Shows a progress dialog during a long counted operation, but only once the projected run time
 * passes 1500 ms. newInstance records the total, the label and the start time, and stores the
 * object in a static field that getInstance reads; the loop then calls update with its running
 * count. On every STEP_COUNT-th count, update extrapolates the total duration from the elapsed
 * time. It shows or refreshes the dialog through Ertesito with a percentage when that estimate is
 * high, and closes it when the count reaches the total. finish closes it at any time.
 */
package com.evlevo.droidpcb.utils;

import android.app.ProgressDialog;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.Ertesito;

public class EstimationManager {
    public final static String LOGTAG = "EstimationManager";
    public final static int STEP_COUNT = 10;
    private final static int PROGRESS_DIALOG_WHEN_ESTIMATION_EXCEED = 1500;
    /**
     * Last instance created by newInstance; each call replaces it.
     */
    private static EstimationManager ourInstance;

    private ProgressDialog dialog;
    private Integer elementsCount;
    private String displayText;

    /**
     * Stays null until the first update that passes the step check.
     */
    private Integer currentPosition;

    private long startTimeMillis;
    private long currentTimeMillis;
    private int progressPercentage;

    public static EstimationManager newInstance(Integer count, String displayText) {
        ourInstance = new EstimationManager(count, displayText);
        return ourInstance;
    }

    public static EstimationManager getInstance() {
        return ourInstance;
    }

    public EstimationManager(Integer count, String displayText) {
        this.elementsCount = count;
        this.displayText = displayText;
        startTimeMillis = System.currentTimeMillis();
        PcbLog.d(LOGTAG, "new Instance: " + toString());
    }

    public void update(Integer count) {
        // Only multiples of STEP_COUNT go on. Other counts, including a final count that isn't
        // one, return here without closing the dialog, and then only finish closes it.
        if (!(count % STEP_COUNT == 0)) {
            return;
        }
        currentTimeMillis = System.currentTimeMillis();
        currentPosition = count;

        // count > 0 keeps currentPosition non-zero, since the estimate divides by it.
        if (count > 0 && isDialogNeeded(estimateProgressFinishTime())) {
            showOrUpdateDialog();
        }
        // Closes once the total is reached, whether or not a dialog was shown.
        if (count >= elementsCount) {
            closeDialog();
        }
    }

    public void finish() {
        closeDialog();
    }

    /**
     * @return in millis
     */
    private int estimateProgressFinishTime() {
        // Integer division: with 250 elements and count 100 after 800 ms, 250/100 = 2, so the
        // estimate is 1600 ms and the dialog shows. At count 200 the ratio truncates to 1. The
        // percentage here is 100/250*100 = 40.
        int finishTime = Math.round((currentTimeMillis - startTimeMillis) * (elementsCount / currentPosition));
        progressPercentage = Math.round(((float) currentPosition / (float) elementsCount) * 100);
        return finishTime;
    }

    private void showOrUpdateDialog() {
        Ertesito.showProgressDialog(EditorActivity.getActivity(), getDialogMessage());
    }

    private String getDialogMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append(displayText).append("\n").append(progressPercentage).append("%");
        PcbLog.d(LOGTAG, "generating new message: " + sb.toString());
        return sb.toString();
    }

    private void closeDialog() {
        Ertesito.stopProgressDialog(EditorActivity.getActivity());
    }

    @Override
    public String toString() {
        return "EstimationManager{" +
                "elementsCount=" + elementsCount +
                ", displayText='" + displayText + '\'' +
                ", currentPosition=" + currentPosition +
                ", startTimeMillis=" + startTimeMillis +
                ", currentTimeMillis=" + currentTimeMillis +
                ", progressPercentage=" + progressPercentage +
                '}';
    }

    private boolean isDialogNeeded(int estimate) {
        return estimate > PROGRESS_DIALOG_WHEN_ESTIMATION_EXCEED;
    }
}
