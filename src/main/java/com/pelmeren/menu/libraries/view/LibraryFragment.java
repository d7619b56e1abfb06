/*
 * Hosts the library screen: a pager with three tab fragments in the order own, purchased, cloud, a
 * tab strip, an ad view and an add-library button shown only on the OWN tab. Page changes slide or
 * hide the button and tell the newly selected tab it is shown. While resumed, the fragment listens
 * on the default EventBus, opening library details or reloading a library type through the
 * SmartLibraryLoaderV2 singleton. onPause unregisters, so each registration in onResume is
 * matched.
 */
package com.pelmeren.menu.libraries.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dexafree.materialList.view.MaterialListView;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdView;
import com.pelmeren.AdHelper;
import com.pelmeren.menu.base.BaseFragment;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.model.sync.AsyncLibrarySynchronizer;
import com.pelmeren.menu.libraries.model.sync.SmartLibraryLoaderV2;
import com.pelmeren.menu.libraries.presenter.LibraryPresenter;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.util.PcbIntentHelper;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LibraryFragment extends BaseFragment {

  private final static String LOGTAG = "LibraryFragment";

  @Nullable
  @BindView(R.id.material_listview)
  MaterialListView mListView;
  @Nullable
  @BindView(R.id.library_view_pager)
  ViewPager mViewPager;
  @Nullable
  @BindView(R.id.library_tabs)
  TabLayout mTabs;

  @BindView(R.id.ad_view)
  AdView mAdView;

  @BindView(R.id.fab_library_new)
  protected FloatingActionButton fab_addnewlib;

  protected LibraryPresenter mLibraryPresenter;

  AdHelper mAdHelper;

  public enum CallerSource {
    MENU,
    EDITOR
  }

  public static LibraryFragment newInstance() {
    LibraryFragment fragment = new LibraryFragment();
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
    View view = inflater.inflate(R.layout.content_library, container, false);
    ButterKnife.bind(this, view);

    setupViewPager();
    setupTabLayout();
    // Calls newInstance on the loader and hands it only the pager. List, presenter, type and
    // background stay null here, and a tab adds its own when it resumes, as the cloud tab does.
    SmartLibraryLoaderV2.newInstance().updateComponents(null, null, mViewPager, null, null);

    // Hiding without animation and then showing with animation makes the button animate in each
    // time the view is created.
    if (fab_addnewlib != null) {
      fab_addnewlib.hide(false);
    }

    if (fab_addnewlib != null) {
      fab_addnewlib.show(true);
    }
    return view;

  }

  /**
   * Called from onResume only while the presenter is still null, so it is built once per fragment
   * instance.
   */
  protected void init() {
    mLibraryPresenter = new LibraryPresenter(getActivity());
  }

  private void setupViewPager() {
    // Tab titles come from each fragment's getTabName, which reads the context passed to its
    // constructor because the fragments are not attached yet.
    final LibViewPagerAdapter adapter = new LibViewPagerAdapter(getChildFragmentManager());
    LibraryOwnFragment fragmentOwn = new LibraryOwnFragment(getContext());
    adapter.addFragment(fragmentOwn, fragmentOwn.getTabName());
    LibraryPurchasedFragment fragmentPurchase = new LibraryPurchasedFragment(getContext());
    adapter.addFragment(fragmentPurchase, fragmentPurchase.getTabName());
    LibraryCloudFragment fragmentCloud = new LibraryCloudFragment(getContext());
    adapter.addFragment(fragmentCloud, fragmentCloud.getTabName());
    if (mViewPager!=null) {
      this.mViewPager.setAdapter(adapter);
    }
    if (this.mTabs!=null) {
      this.mTabs.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.colorPressedHighLight));
    }

    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter.getItem(0) != null) {
          if (fab_addnewlib != null) {
            // Only scrolling out of the first tab moves the button. For a 56 px tall button,
            // offset 0.5 moves it 56 px down and offset 1 moves it 112 px, twice its height.
            if (position == 0) {
              // slide the FAB down while leaving the first tab
              int amount = (int) (fab_addnewlib.getHeight() * 2 * positionOffset);
              fab_addnewlib.setTranslationX(0);
              fab_addnewlib.setTranslationY(amount);
            }
          }
        }
      }

      public void onPageSelected(int position) {
        PcbLog.d(LOGTAG, "pg selected: " + position);
        handleFABVisibility(position);

        // The cast assumes every pager page implements LibrarayBaseFragmentInterface; any failure
        // here is printed and the page change still completes.
        try {
          // "refresh" the position viewed
          LibrarayBaseFragmentInterface libviewcurrent = (LibrarayBaseFragmentInterface) ((LibViewPagerAdapter) mViewPager.getAdapter()).getFragment(position);
          libviewcurrent.onFragmentShown();
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

      public void onPageScrollStateChanged(int state) {
      }
    });

  }



  private void setupTabLayout() {
    this.mTabs.setupWithViewPager(this.mViewPager);
  }

  @Override
  public void onResume() {
    super.onResume();
    PcbLog.d(LOGTAG, "resumed");
    // Null makes handleFABVisibility read the selected tab from the tab strip, since no page event
    // fires on resume.
    handleFABVisibility(null);
    AdHelper.getInstnance(mAdView).refreshState();
    // Registered here and unregistered in onPause, so events are handled only while the fragment
    // is resumed; EventBus throws if the same subscriber is registered twice.
    EventBus.getDefault().register(this);
    AsyncLibrarySynchronizer.newInstance();
    if (this.mLibraryPresenter == null) {
      init();
    }

  }


  /**
   * handles the visibility of the add / fab button.
   * -> only in OWN-tab of library !
   * @param position current tab position
   */
  private void handleFABVisibility(Integer position) {
    // Any exception, such as from an unbound tab strip or button, is logged and leaves the button
    // as it was.
    try {
      if (position == null) {
        // if no specific page position is provided, we get the "actual" position from the ui
        position = mTabs.getSelectedTabPosition();
      }
      if (position == LibraryModel.Type.OWN.getTabPosition()) {
        PcbLog.d(LOGTAG, "OWN page selected setting FAB visibility to VISIBLE if needed");
        // Visibility is written only when it differs, so after the first non-OWN selection sets
        // GONE, later non-OWN selections change nothing.
        if (fab_addnewlib.getVisibility() != View.VISIBLE) {
          PcbLog.d(LOGTAG, " -> FAB is not visible setting to VISIBLE");
          fab_addnewlib.setVisibility(View.VISIBLE);
        }
      } else {
        PcbLog.d(LOGTAG, "OTHER page then OWN selected setting FAB visibility to GONE if needed");
        if (fab_addnewlib.getVisibility() == View.VISIBLE) {
          PcbLog.d(LOGTAG, " -> FAB is VISIBLE setting to GONE");
          fab_addnewlib.setVisibility(View.GONE);
        }
      }
    } catch (Exception e) {
      PcbLog.d(LOGTAG, "ERROR while checking / setting FAB visibility. exiting with no changes ...");
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    PcbLog.d(LOGTAG, "paused");
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSimpleEventMEssage(SimpleEventMessage simpleEventMessage) {
    PcbLog.d(LOGTAG, "new simpleEventMessage captured. type: " + simpleEventMessage.getType());
    if (SimpleEventMessage.Types.START_LIBRARY_DETAIL_ACTIVITY.equals(simpleEventMessage.getType())) {
      // The event's object must be a LibraryModel, and the event supplies three views that are
      // passed on to start the detail screen.
      LibraryModel libraryModel = (LibraryModel) simpleEventMessage.getCorrespondingObject();
      PcbLog.d(LOGTAG, "starting LibraryDetailActivity for " + libraryModel.toString());
      View view = simpleEventMessage.getUIElement();
      View view1 = simpleEventMessage.getUIElement1();
      View view2 = simpleEventMessage.getUIElement2();
      PcbIntentHelper.startLibraryDetail(getActivity(), libraryModel, view, view1, view2);
    }
    else if (SimpleEventMessage.Types.REFRESH_UI.equals(simpleEventMessage.getType())) {
      PcbLog.d(LOGTAG, "reloading own Libraries ");

      // The event object chooses the type to reload. A Type value is used as is, while null or a
      // non-Type object falls back to OWN: a CLOUD event reloads the store tab, and a String
      // payload reloads OWN.
      LibraryModel.Type libtype = LibraryModel.Type.OWN;
      try {
        libtype = (LibraryModel.Type) simpleEventMessage.getCorrespondingObject();
      } catch (Exception err) {
        libtype = null;
      }
      if (libtype == null) {
        libtype = LibraryModel.Type.OWN;
      }
      SmartLibraryLoaderV2.getInstance().loadLibraries(
              libtype
      );
    }

  }

  /**
   * Wired to the add button's click by the view binding; it only opens the new-library dialog.
   */
  @OnClick(R.id.fab_library_new)
  public void createNewLibrary() {
    DialogHelper.showNewLibraryDialog(getContext());
  }


}
