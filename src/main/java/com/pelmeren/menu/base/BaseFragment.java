/*
 * Fragment base that, on each resume, registers itself with the hosting MenuActivity as the
 * current fragment and then asks that activity to refresh its toolbar menu items.
 */
package com.pelmeren.menu.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.pelmeren.menu.MenuActivity;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration runs before the menu refresh, so the refresh happens after this fragment is
        // set as current.
        updateFragmentOnMenuActivity();

        showHideMenus();
    }

    /**
     * Tells MenuActivity which fragment is currently shown.
     */
    private void updateFragmentOnMenuActivity(){
        // Any exception, such as a ClassCastException when the host is not a MenuActivity, is
        // swallowed and nothing is registered.
        try { ((MenuActivity) getActivity()).setCurrentFragment(this); }
        catch (Exception ex){ }
    }

    protected void showHideMenus(){
        try {
            ((MenuActivity) getActivity()).refreshToolbarMenuItemsRelatedToCurrentFragment();
        }
        catch (Exception ex){ }
    }

}
