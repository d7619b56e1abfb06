/*
 * Hosts the profile pages in a tabbed ViewPager, in the order personal, addresses, devices, and
 * owns a floating action menu with edit, logout, change email and change password actions.
 * setupViewPager builds the pages and adapter before the tabs are linked to the pager. Its page
 * listener slides the menu down while leaving the first page and asks the devices page to reload
 * when that page is selected. The edit button and activity results go to the personal page, which
 * is both the adapter's item 0 and mProfilePersonalFragment.
 */
package com.pelmeren.menu.profile.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.pelmeren.menu.base.BaseFragment;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.evlevo.droidpcb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile page hosting the personal, addresses and devices tabs.
 */
public class ProfileMainFragment extends BaseFragment {

    public final static String LOGATG = "ProfileMainFragment";

    /**
     * Created in setupViewPager; the page listener and the edit button read pages from it by
     * position.
     */
    ProfileViewPageAdapter adapter;

    /**
     * The pager, tabs and menu are optional bindings and stay null if the layout lacks them;
     * btn_edit is required.
     */
    @BindView (R.id.profile_tabs)
    @Nullable
    TabLayout mTabs;

    @BindView (R.id.profile_viewpager)
    @Nullable
    ViewPager mViewPager;

    @BindView(R.id.fab_profile_menu)
    @Nullable
     FloatingActionMenu mFloatingActionMenu;

    @BindView (R.id.btn_edit)
    FloatingActionButton mEditButton;

    /**
     * The same instance as page 0, kept so onActivityResult can forward results to it.
     */
    ProfilePersonalFragment mProfilePersonalFragment;

    @Override
    @Nullable
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_profile_main, container, false);

        //bind annotations
        ButterKnife.bind(this, rootView);

        //init view pager
        setupViewPager();
        // setupViewPager has already given the pager its adapter, so the tabs are built from those
        // pages.
        if (mTabs != null) {
            mTabs.setupWithViewPager(mViewPager);
        }

        mTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.colorPressedHighLight));

        // Hiding without animation and then showing with animation makes the menu button animate
        // in each time this view is created.
        if (mFloatingActionMenu != null) {
            mFloatingActionMenu.hideMenuButton(false);
        }

        if (mFloatingActionMenu != null) {
            mFloatingActionMenu.showMenuButton(true);
        }

        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Both calls cast page 0 to ProfilePersonalFragment, which holds only while
                // getFragments adds the personal page first.
                if (adapter != null) {
                    ((ProfilePersonalFragment) adapter.getItem(0)).UpdateUI();
                    ((ProfilePersonalFragment) adapter.getItem(0)).changeFabToSave();                   
                }
            }
        });        

        return rootView;
    }

    private void setupViewPager () {
        List<Fragment> pages = getFragments();
        adapter = new ProfileViewPageAdapter(getChildFragmentManager(), pages, getContext());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled (int i, float v, int i1) {
                if(adapter.getItem(0) == null || mFloatingActionMenu == null){
                    return;
                }
                // slide the menu out while leaving the first page
                if (i == 0) {
                    // Worked example: with a menu 100 px tall, v = 0.5 while dragging from page 0
                    // to page 1 gives 200 * 0.5 = 100 px down, and v = 1 gives 200 px, twice its
                    // height. Scrolls between later pages leave the translation unchanged.
                    int with = mFloatingActionMenu.getHeight() * 2;
                    int translation = (int)(with * v);
                    mFloatingActionMenu.setTranslationX(0f);
                    mFloatingActionMenu.setTranslationY(translation);
                }
            }

            @Override
            public void onPageSelected (int position) {
                Fragment f = adapter.getItem(position);
                // The selected page is cast to ProfileFragmentBase, so any page added in
                // getFragments must implement it or selecting that page throws ClassCastException.
                ProfileFragmentBase.ID id = ((ProfileFragmentBase) f).getIdentifier();
                // Only the devices page refreshes on selection, and it goes through the
                // connectivity check.
                if (ProfileFragmentBase.ID.DEVICES.equals(id)) {
                    ((ProfileDevicesFragment) f).checkNetworkStateandReloadDeviceifPossible();
                }
            }

            @Override
            public void onPageScrollStateChanged (int i) {

            }
        });
    }

    private List<Fragment> getFragments () {
        List<Fragment> pages = new ArrayList<>();

        ProfileDevicesFragment deviceFragment = new ProfileDevicesFragment();
        // Assigned to the field here so the field and page 0 are the same instance.
        mProfilePersonalFragment = new ProfilePersonalFragment();
        ProfileAddressesFragment addressFragment = new ProfileAddressesFragment();

        // The order of these adds sets the tab order and the indices the listeners rely on: 0
        // personal, 1 addresses, 2 devices.
        pages.add(mProfilePersonalFragment);
        pages.add(addressFragment);
        pages.add(deviceFragment);

        return pages;
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the personal page; the other pages do not receive them
        // from here.
        mProfilePersonalFragment.onActivityResult(requestCode,resultCode,data);
    }

    public void closeFABMenu () {
        if (mFloatingActionMenu != null) {
            mFloatingActionMenu.close(true);
        }
    }

    /**
     * Hides the menu and its button, then makes it INVISIBLE, which keeps its layout space; each
     * step checks for a missing menu.
     */
    public void hideMenu (){
        if(mFloatingActionMenu != null){
            mFloatingActionMenu.hideMenu(false);
        }

        if(mFloatingActionMenu != null){
            mFloatingActionMenu.hideMenuButton(true);
        }

        if(mFloatingActionMenu != null){
            mFloatingActionMenu.setVisibility(View.INVISIBLE);
        }
    }

    public void showMenu (){
        if(mFloatingActionMenu != null){
            mFloatingActionMenu.setVisibility(View.VISIBLE);
        }
        if(mFloatingActionMenu != null){
            mFloatingActionMenu.showMenuButton(true);
        }
    }

    /**
     * Each action opens its dialog through DialogHelper and then closes the menu; logout receives
     * the activity, while the other two receive the context.
     */
    @OnClick(R.id.btn_logout)
    public void onLogoutButtonPressed () {
        DialogHelper.showLogoutConfirmDialog(getActivity());
        closeFABMenu();
    }

    @OnClick(R.id.btn_changeemail)
    public void onChangeEmailPressed (){
        DialogHelper.showChangeEmailDialog(getContext());
        closeFABMenu();
    }

    @OnClick(R.id.btn_pw)
    public void onChangePasswordPressed (){
        DialogHelper.showChangePassWordDialog(getContext());
        closeFABMenu();
    }
}
