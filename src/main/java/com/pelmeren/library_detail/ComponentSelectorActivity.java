/*
 * Hosts a LibraryFragment in a toolbar layout so the user can pick a component for the editor.
 * onCreate reinitialises the app's singletons, sets the component repository's caller source to
 * EDITOR and shows the fragment, and onResume repeats the singleton setup. When a child activity
 * returns with the component-select result code, the chosen component data is passed on to start
 * the editor. Back and the toolbar's up arrow just finish this activity.
 */
package com.pelmeren.library_detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.R;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.view.LibraryFragment;
import com.pelmeren.util.PcbIntentHelper;
import com.evlevo.droidpcb.PelmeRenApplication;

/**
 *
 * This activity is opened from the editor for component selection.
 */

public class ComponentSelectorActivity  extends AppCompatActivity {

    private static final String LOGTAG = "ComponentSelectorActivity";
    @BindView(R.id.toolbar)
    @Nullable
    Toolbar mToolbar;
    /**
     * Kept so that initFragment reuses the same fragment instance if it is called again on this
     * activity object.
     */
    LibraryFragment mLibraryFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PelmeRenApplication.initOrientation(this);

        setContentView(com.evlevo.droidpcb.R.layout.activity_component_selector);
        ButterKnife.bind(this);

        // mToolbar is filled by ButterKnife from the layout just set, so bind has to run before
        // this call.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backtoEditor();
            }
        });

        // Runs before initFragment, which reads ComponentRepository.getInstance().
        SingletonInitializer.reinitialize(this);
        initFragment();
    }

    private void initFragment() {
        // Set before the fragment transaction is committed, so the value is in place when the
        // fragment starts.
        ComponentRepository.getInstance().setCallerSource(LibraryFragment.CallerSource.EDITOR);
        if (mLibraryFragment == null) {
            mLibraryFragment = LibraryFragment.newInstance();
        }
        // replace removes any fragment already in the frame, so a recreated activity does not
        // stack a second copy.
        getSupportFragmentManager().beginTransaction().replace(com.evlevo.droidpcb.R.id.componentselector_frame, mLibraryFragment).commit();
    }


    private void backtoEditor() {
        finish();
    }

    /**
     * Back closes only this screen, the same as the toolbar arrow.
     */
    @Override public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on each resume, so returning from another activity re-runs the same setup as
        // onCreate.
        SingletonInitializer.reinitialize(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1998: a component was selected
        if (resultCode == PcbIntentHelper.RESULTCODE_COMPONENT_SELECT) {
            // The selected component arrives as a string extra under "component_data". requestCode
            // is not checked, so any child activity returning this result code triggers the editor
            // start.
            String componentData = data.getStringExtra("component_data");
            PcbIntentHelper.startEditorWithSelectedComponentResult(this, componentData);
        }
    }

}
