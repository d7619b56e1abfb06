/*
 * Shows purchased libraries as one tab of the library screen, filed under
 * LibraryModel.Type.DEFAULT. onCreate sets that type, onCreateView inflates the layout and lets
 * ButterKnife fill mListView, and onResume hands the list view, the presenter and the background
 * layout to the SmartLibraryLoaderV2 singleton. It then asks the loader to load DEFAULT libraries
 * and binds swipe-to-refresh for the same type. mListView exists only after onCreateView, so the
 * later calls depend on that order.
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
public class LibraryPurchasedFragment extends LibraryBaseFragment
{

	private static final String LOGTAG = "L.Purchased.F.";

	// ################## VIEW ############################

	@BindView(R.id.library_material_listview)
	protected MaterialListView mListView;

	public LibraryPurchasedFragment()
	{
		super();
	}

	@SuppressLint("ValidFragment")
	public LibraryPurchasedFragment(Context context)
	{
		super(context);
	}

	// ################## LIFECYCLE ############################

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getArguments();

		// Purchased libraries are handled under the DEFAULT type. onResume passes the same value
		// to the loader and to swipe refresh, so these three must stay in step.
		this.type = LibraryModel.Type.DEFAULT;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_library_purchased, container, false);

		// Sets mListView, which onResume and getListView dereference directly.
		ButterKnife.bind(this, v);

		return v;
	}

	@Override
	public String getTabName()
	{
		return initialContext.getString(R.string.lib_tab_name_purchased);
	}

	@Override
	public void onResume()
	{
		PcbLog.d(LOGTAG, "resumed.  kind: " + LibraryModel.Type.DEFAULT + " lv:" + mListView.toString());

		super.onResume();

		// The current views are registered again on each resume because every onCreateView binds a
		// fresh mListView.
		SmartLibraryLoaderV2.getInstance().updateComponents(mListView, mPresenter, null, LibraryModel.Type.DEFAULT, backgroundRelativeLayout).loadLibraries(LibraryModel.Type.DEFAULT, true);

		bindSwiperefresh(LibraryModel.Type.DEFAULT);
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
