/*
 * Shows one tips image full screen in landscape, and lets the user zoom it up to twice its size.
 * Any exception while finding the view or loading the image is logged to Crashlytics, so the
 * screen stays open without the image.
 */
package com.pelmeren.menu.tips;

import android.app.Activity;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class TipsActivity extends Activity {

    /**
     * onCreate - init forced orientation and set content view.
     * pre load image into SubScaleView
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is set before the layout is inflated, so the layout is built for landscape.
        PelmeRenApplication.initForcedOrientation(this, PelmeRenApplication.LAYOUT_ORIENTATION.LANDSCAPE);
        setContentView(R.layout.activity_tips);

        try {
            SubsamplingScaleImageView subsamplingScaleImageView = (SubsamplingScaleImageView) findViewById(R.id.iv_tips);
            subsamplingScaleImageView.setImage(ImageSource.resource(R.drawable.tips_screen));
            // The image can be zoomed to at most twice its size.
            subsamplingScaleImageView.setMaxScale(2.0F);

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    private void finishActivity() {
        finish();
    }


}
