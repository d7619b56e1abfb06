/*
 * Shows the activity_login_failed layout and has no further logic.
 */
package com.pelmeren.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evlevo.droidpcb.R;

public class LoginFailedActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_failed);
  }
}
