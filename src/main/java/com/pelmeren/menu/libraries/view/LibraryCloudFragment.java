/*
 * Store tab of the library screen, showing CLOUD libraries. When resumed it registers its list,
 * presenter and background view with the SmartLibraryLoaderV2 singleton, starts a CLOUD load, then
 * wires pull-to-refresh. Showing the tab turns the spinner on only if the loader reports a load
 * still running for it.
 */
package com.pelmeren.menu.libraries.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dexafree.materialList.view.MaterialListView;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.model.sync.SmartLibraryLoaderV2;
import com.evlevo.droidpcb.R;

@SuppressLint("ValidFragment")
public class LibraryCloudFragment extends LibraryBaseFragment {

  @BindView(R.id.library_material_listview)
    protected MaterialListView mListView;

  private final static String LOGTAG = "L.Cloud.F.";

    public LibraryCloudFragment() {
        super();
    }

    public LibraryCloudFragment(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Fixes this fragment's type, which onFragmentShown later passes to the loader's
        // in-progress check.
        type = LibraryModel.Type.CLOUD;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library_cloud, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Reads from initialContext, so it needs the context constructor; the pager calls it right
     * after construction, before the fragment is attached.
     */
    public String getTabName() {
        return this.initialContext.getString(R.string.lib_tab_name_store);
    }

    @Override
    public void onResume() {
        PcbLog.d(LOGTAG, "resumed.  kind: " + LibraryModel.Type.CLOUD + " lv:" + mListView.toString());
        super.onResume();
        // The tab's views are registered with the loader before loadLibraries is called on the
        // returned loader; the pager slot stays null here.
        SmartLibraryLoaderV2.getInstance().updateComponents(mListView, mPresenter, null, LibraryModel.Type.CLOUD, this.backgroundRelativeLayout).loadLibraries(LibraryModel.Type.CLOUD, true);
        bindSwiperefresh(LibraryModel.Type.CLOUD);
    }

    public MaterialListView getListView() {
        PcbLog.d(LOGTAG, "returning list view: " + mListView.toString());
        return mListView;
    }

    public void onFragmentShown() {
        PcbLog.d(LOGTAG, "fragment shown.");
        if (SmartLibraryLoaderV2.getInstance().getIsLoadingInProgress(this.type, this))
        showRefresh();
    }
}
