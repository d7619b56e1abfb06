/*
 * Shows the terms and conditions in a `WebView`. `onCreate` sets the layout, applies the
 * application's orientation setting and binds the view. `onResume` loads the URL from a string
 * resource, so the page reloads every time the activity comes back to the foreground.
 */
package com.pelmeren.menu.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

public class TermsAndConditionsActivity extends AppCompatActivity {
    @Nullable
    @BindView(R.id.wv_termsandconditions)
    WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before `ButterKnife.bind`, because binding searches the current
        // window for the `WebView`.
        setContentView(R.layout.activity_terms_and_conditions);
        PelmeRenApplication.initOrientation(this);

        ButterKnife.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.loadUrl(getString(R.string.terms_and_cond_link));
    }
}
