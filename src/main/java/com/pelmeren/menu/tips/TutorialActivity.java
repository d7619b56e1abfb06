package com.pelmeren.menu.tips;

import android.support.v7.app.AppCompatActivity;

/**
 * Tutorial Activity
 */
public class TutorialActivity extends AppCompatActivity {
}
