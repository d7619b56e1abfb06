/*
 * Shows the user's own libraries as one tab of the library screen. onCreate marks the fragment
 * with LibraryModel.Type.OWN, onCreateView inflates the layout and lets ButterKnife fill
 * mListView, and onResume hands that list view, the presenter and the background layout to the
 * SmartLibraryLoaderV2 singleton. It then asks the loader to load OWN libraries and binds
 * swipe-to-refresh for the same type. mListView is set only once onCreateView has run, so onResume
 * and getListView depend on that order.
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
public class LibraryOwnFragment extends LibraryBaseFragment
{

	private static final String LOGTAG = "L.Own.F.";

	// ################## VIEW ############################

	@BindView(R.id.library_material_listview)
	protected MaterialListView mListView;

	// ################## LIFECYCLE ############################

	public LibraryOwnFragment()
	{
		super();
	}

	@SuppressLint("ValidFragment")
	public LibraryOwnFragment(Context context)
	{
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getArguments();

		// Marks this tab for the base class as the OWN list, the same type that onResume passes to
		// the loader and to swipe refresh.
		this.type = LibraryModel.Type.OWN;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_library_own, container, false);

		// Fills mListView from the inflated layout; until this has run, onResume and getListView
		// would dereference null.
		ButterKnife.bind(this, v);

		return v;
	}

	@Override
	public String getTabName()
	{
		return initialContext.getString(R.string.lib_tab_name_own);
	}

	@Override
	public void onResume()
	{
		PcbLog.d(LOGTAG, "resumed.  kind: " + LibraryModel.Type.OWN + " lv:" + mListView.toString());

		super.onResume();

		// The views are handed to the loader on every resume because each run of onCreateView
		// binds a new view hierarchy, and with it a new mListView.
		SmartLibraryLoaderV2.getInstance().updateComponents(mListView, mPresenter, null, LibraryModel.Type.OWN, backgroundRelativeLayout).loadLibraries(LibraryModel.Type.OWN, true);

		bindSwiperefresh(LibraryModel.Type.OWN);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}


	@Override
	public MaterialListView getListView()
	{
		PcbLog.d(LOGTAG, "returning list view: " + mListView.toString());
		return mListView;
	}

	@Override
	public void onFragmentShown()
	{
		PcbLog.d(LOGTAG, "fragment shown.");
	}
}
