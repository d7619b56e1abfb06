/*
 * Lets the profile pager ask each page which of the three profile pages it is.
 */
package com.pelmeren.menu.profile.view;

public interface ProfileFragmentBase {
    enum ID {
        PERSONAL, DEVICES, ADDRESSES
    }

    ID getIdentifier ();
}
