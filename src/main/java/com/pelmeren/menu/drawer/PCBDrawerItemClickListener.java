/*
 * Callbacks for drawer taps, one per menu entry plus the profile header; the drawer classes call
 * them only when a listener is set.
 */
package com.pelmeren.menu.drawer;

public interface PCBDrawerItemClickListener {
    void onProjectClick();
    void onProjectSharedWithMeClick();
    void onProjectTrashClick();
    void onLibraryClick();
    void onDownloadClick();
    void onPurchaseClick();
    void onTutorialClick();
    void onAboutClick();
    void onProfileClick();
    void onRemoveAdsClick();
}
