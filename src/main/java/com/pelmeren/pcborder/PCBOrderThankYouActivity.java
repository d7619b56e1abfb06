/*
 * An empty activity with only a default constructor, adding nothing to AppCompatActivity.
 */
package com.pelmeren.pcborder;

import android.support.v7.app.AppCompatActivity;

public class PCBOrderThankYouActivity extends AppCompatActivity {

    public PCBOrderThankYouActivity() {
    }

}
