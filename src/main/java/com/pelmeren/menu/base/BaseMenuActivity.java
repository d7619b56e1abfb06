/*
 * Activity base that sends activity results to two consumers: the image crop flow and the in-app
 * billing helper. A picked image is cropped to a square of at most 512 by 512 pixels, and the
 * output is handed to the subclass through onImageCropped, while a crop error shows a toast. Every
 * non-null result is then offered to the billing helper, and it reaches the superclass only when
 * the helper does not handle it.
 */
package com.pelmeren.menu.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pelmeren.in_app_billing.InAppPurchase;
import com.pelmeren.util.IabHelper;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public abstract class BaseMenuActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A null result intent stops all handling, including the billing helper and the
        // superclass.
        if (result == null) return;
        // 9162: image picked as the source for cropping
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }

        // Crop results also reach this point, so the billing helper sees them too.
        IabHelper mHelper = InAppPurchase.getInstance().getmHelper();
        if (mHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, result)) {
            // not handled by the billing helper, so pass it to the superclass
            super.onActivityResult(requestCode, resultCode, result);
        }
        else {
            PcbLog.d("failed", "onActivityResult handled by IABUtil.");
        }
    }

    private void beginCrop(Uri source) {
        // The cropped image is written to one fixed file in the cache directory, so each crop
        // reuses that path.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, outputUri).asSquare().asSquare().withMaxSize(512,512).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // Results other than OK and Crop.RESULT_ERROR, such as a cancel, are ignored.
        if (resultCode == RESULT_OK) {
            this.onImageCropped(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public abstract void onImageCropped(Uri uri);

}
