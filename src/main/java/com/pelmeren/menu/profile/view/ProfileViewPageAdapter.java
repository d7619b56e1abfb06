/*
 * Feeds the profile ViewPager from a fragment list the caller supplies. The same position indexes
 * the list for both the page and its tab title, and the page count is the list's size, so tabs
 * appear in list order. A tab's title is a string resource chosen by the page's identifier.
 */
package com.pelmeren.menu.profile.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evlevo.droidpcb.R;

import java.util.List;

/**
 * Pages of the profile screen (personal data, addresses, devices); each tab is titled by the
 * identifier of its page.
 */
public class ProfileViewPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> pages;
    private final Context context;

    public ProfileViewPageAdapter(FragmentManager fm, List<Fragment> pages, Context context) {
        super(fm);
        this.pages = pages;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment page = pages.get(position);
        // A page that is not a ProfileFragmentBase, or whose identifier matches no case below,
        // gets an empty tab title instead of an error.
        if (!(page instanceof ProfileFragmentBase)) {
            return "";
        }
        switch (((ProfileFragmentBase) page).getIdentifier()) {
            case PERSONAL:
                return context.getString(R.string.profile_tab_personal);
            case ADDRESSES:
                return context.getString(R.string.profile_tab_addresses);
            case DEVICES:
                return context.getString(R.string.profile_tab_devices);
            default:
                return "";
        }
    }
}
