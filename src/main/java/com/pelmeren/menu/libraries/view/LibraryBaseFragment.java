/*
 * Shared base for the library tab fragments. It holds the tab's library type, the selected
 * library, a presenter built from the context given at construction, and the pull-to-refresh and
 * background views bound from the layout. Pull-to-refresh hands reloading to the
 * SmartLibraryLoaderV2 singleton, while showRefresh and stopRefresh let callers drive the spinner.
 */
package com.pelmeren.menu.libraries.view;

import android.content.Context;

import butterknife.BindView;

import com.baoyz.widget.PullRefreshLayout;
import com.pelmeren.menu.base.BaseFragment;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.model.sync.SmartLibraryLoaderV2;
import com.pelmeren.menu.libraries.presenter.LibraryPresenter;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.evlevo.droidpcb.R;

public abstract class LibraryBaseFragment extends BaseFragment implements LibrarayBaseFragmentInterface {

    private final static String LOGTAG = "LibraryBaseFragment";
    protected Context initialContext;
    protected      LibraryModel.Type type;
    protected      LibraryModel libraryModel;
    @BindView(R.id.library_swiperefresh)
    protected      PullRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.library_bg_relative_layout)
    ListViewBackgroundRelativeLayout backgroundRelativeLayout;
    protected LibraryPresenter mPresenter;

    public LibraryBaseFragment(Context initialContext) {
        super();
        this.initialContext = initialContext;
        mPresenter = new LibraryPresenter(initialContext);
        PcbLog.d(LOGTAG, "new instance created.");
    }

    /**
     * The no-arg constructor leaves initialContext and mPresenter null; only the context
     * constructor creates the presenter.
     */
    public LibraryBaseFragment() {
    }

    /**
     * Does nothing until the swipe layout is bound. On pull it asks the loader to reload the given
     * type and clears the spinner at once, without waiting for the load to finish.
     */
    public void bindSwiperefresh(final LibraryModel.Type type) {
        if (mSwipeRefreshLayout!=null) {
            mSwipeRefreshLayout.setOnRefreshListener(
                    new PullRefreshLayout.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            PcbLog.d(LOGTAG, "reloading LIBRARIES with type " + String.valueOf(type));
                            SmartLibraryLoaderV2.getInstance().loadLibraries(type);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
            );
        }
    }

    public void setCurrentLibraryModel(LibraryModel currentLibraryModel) {
        PcbLog.d(LOGTAG, "setting currentLibraryModel to " + currentLibraryModel);
        this.libraryModel = currentLibraryModel;
    }

    public LibraryModel.Type getType() {
        return type;
    }

    public void setType(LibraryModel.Type type) {
        this.type = type;
    }

    /**
     * Both spinner helpers return quietly while the layout is unbound, that is, before view
     * binding or after unbind.
     */
    public void showRefresh() {
        if (mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void stopRefresh() {
        if (mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the empty-list placeholder on each resume, before the cloud subclass starts its
        // load.
        if (backgroundRelativeLayout != null) {
            backgroundRelativeLayout.hideEmptyView();
        }
    }
}
