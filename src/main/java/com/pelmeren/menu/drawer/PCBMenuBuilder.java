/*
 * Creates a MaterialDrawer DrawerBuilder preloaded with the app's styling and a fixed menu. The
 * menu is an expandable Projects entry with three sub-entries, then Libraries, Exported files,
 * Purchase, Tips and About. Each entry's tap handler calls one method of the listener in
 * mClickListener and checks for null at tap time, so setmClickListener can swap the listener after
 * the items are built. The three item factories share one color scheme and make every item
 * non-selectable. Callers add the activity, toolbar and header to the returned builder and build
 * it themselves.
 */
package com.pelmeren.menu.drawer;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.evlevo.droidpcb.R;

public class PCBMenuBuilder {
    private static final String LOGTAG = "PCBMenuBuilder";
    /**
     * May be null; each handler checks it before calling, so a tap with no listener triggers only
     * the library's default behavior.
     */
    private PCBDrawerItemClickListener mClickListener;

    public PCBMenuBuilder(PCBDrawerItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Each call returns a new, unbuilt builder with fresh item objects.
     */
    public DrawerBuilder getPCBBuilder() {
        DrawerBuilder builder = new DrawerBuilder();
        setDefaults(builder);
        addMenuItems(builder);
        return builder;
    }

    private void setDefaults(DrawerBuilder builder) {
        //drawer defaults
        builder.withSliderBackgroundColorRes(R.color.dark_drawer_background);
        // Draws a divider under the account header that PCBDrawer attaches later.
        builder.withDisplayBelowStatusBar(false);
        builder.withHeaderDivider(true);
    }

    /**
     * The order of these calls is the order in which the entries appear in the drawer.
     */
    private void addMenuItems(DrawerBuilder builder) {
        // MENUITEMS
        builder.addDrawerItems(createProjectMenuStructure())
                .addDrawerItems(createLibrariesMenu())
                .addDrawerItems(createExportedFilesMenu())
                .addDrawerItems(createPurchaseMenu())
                .addDrawerItems(createTipsMenu())
                .addDrawerItems(createAboutMenu());
    }

    // ############### MENUSTRUCTURE #####################################################################
    private IDrawerItem createProjectMenuStructure() {
        // main Item
        ExpandableDrawerItem itemProjects = createExpandableDrawerItem(R.string.drawer_menu_projects, R.drawable.ic_file_document_white_24dp);
        // Tapping the parent expands it, as expandable items do, and also calls onProjectClick,
        // the same callback as the My projects sub-item.
        itemProjects.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (mClickListener != null)
                    mClickListener.onProjectClick();
                // Returning false leaves the click unconsumed, so the library continues its
                // default handling, such as closing the drawer.
                return false;
            }
        });

        //subitems
        SecondaryDrawerItem itemMyProjects = createSecondaryDrawerItem(R.string.drawer_menu_project, R.drawable.ic_file_document_white_24dp, 2);
        // Level 2 indents the sub-items one step under the Projects entry.
        itemMyProjects.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (mClickListener != null)
                    mClickListener.onProjectClick();
                return false;
            }
        });

        // Projects received from other users report through onProjectSharedWithMeClick instead of
        // onProjectClick.
        SecondaryDrawerItem itemReceivedProjects = createSecondaryDrawerItem(R.string.drawer_received_projects, R.drawable.account_multiple, 2);
        itemReceivedProjects.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (mClickListener != null)
                    mClickListener.onProjectSharedWithMeClick();
                return false;
            }
        });

        // The trash entry is the last of the three sub-items attached below.
        SecondaryDrawerItem itemTrashedProjects = createSecondaryDrawerItem(R.string.trash, R.drawable.ic_delete_white_24dp, 2);
        itemTrashedProjects.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (mClickListener != null)
                    mClickListener.onProjectTrashClick();
                return false;
            }
        });


        // add subMenuitems
        itemProjects.withSubItems(itemMyProjects, itemReceivedProjects, itemTrashedProjects);
        return itemProjects;
    }

    private IDrawerItem createLibrariesMenu() {
        // A plain primary item whose only job, like the other single entries, is to forward its
        // tap.
        PrimaryDrawerItem itemLibs = createPrimaryDrawerItem(R.string.libraries, R.drawable.ic_folder_multiple_white_24dp);

        itemLibs.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (mClickListener != null)
                    mClickListener.onLibraryClick();
                return false;
            }
        });
        return itemLibs;
    }

    private IDrawerItem createExportedFilesMenu() {
        // The exported files entry reports through onDownloadClick.
        PrimaryDrawerItem itemExportedFiles = createPrimaryDrawerItem(R.string.exported_files, R.drawable.ic_work_white_24dp);
        itemExportedFiles.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (mClickListener != null)
                    mClickListener.onDownloadClick();
                return false;
            }
        });
        return itemExportedFiles;
    }

    private IDrawerItem createPurchaseMenu() {
        // The purchase entry reports through onPurchaseClick.
        PrimaryDrawerItem itemPurchase = createPrimaryDrawerItem(R.string.purchase, R.drawable.ic_shopping_music_white_24dp);
        itemPurchase.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (mClickListener != null) {
                    mClickListener.onPurchaseClick();
                }
                return false;
            }
        });
        return itemPurchase;
    }

    private IDrawerItem createTipsMenu() {
        // The tips entry reports through onTutorialClick.
        PrimaryDrawerItem itemTips = createPrimaryDrawerItem(R.string.tips, R.drawable.ic_school_white_24dp);
        itemTips.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (mClickListener != null)
                    mClickListener.onTutorialClick();
                return false;
            }
        });
        return itemTips;
    }

    private IDrawerItem createAboutMenu() {
        // The about entry reports through onAboutClick.
        PrimaryDrawerItem  itemAbout = createPrimaryDrawerItem(R.string.about, R.drawable.ic_info_white_24dp);
        itemAbout.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (mClickListener != null)
                    mClickListener.onAboutClick();
                return false;
            }
        });
        return itemAbout;
    }

    /**
     * Builds a Remove Ads entry that forwards to onRemoveAdsClick, styled like the other primary
     * items.
     */
    @SuppressWarnings("unused")
    private IDrawerItem createRemoveAdsMenu() {
        PrimaryDrawerItem itemRemoveAds = createPrimaryDrawerItem(R.string.remove_ads, R.drawable.ic_noads_white_24dp);
        itemRemoveAds.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                if (mClickListener != null)
                    mClickListener.onRemoveAdsClick();
                return false;
            }
        });
        return itemRemoveAds;
    }

    // #################DRAWER ITEMS CREATION############################################################################
    private PrimaryDrawerItem createPrimaryDrawerItem(@StringRes int stringRes, @DrawableRes int icon) {
        // Icon and text keep the same color whether selected or not. Icon tinting makes the
        // drawable take that color, and withSelectable(false) stops a tapped item from staying
        // highlighted.
        PrimaryDrawerItem primaryDrawerItem = (PrimaryDrawerItem)
                (new PrimaryDrawerItem()
                        .withName(stringRes)
                        .withIcon(icon)
                        .withIconColorRes(R.color.textcolorPrimary)
                        .withSelectedIconColorRes(R.color.textcolorPrimary)
                        .withIconTintingEnabled(true)
                        .withTextColorRes(R.color.textcolorPrimary)
                        .withSelectedTextColorRes(R.color.textcolorPrimary)
                        .withSelectedColorRes(R.color.colorPrimary)
                        .withSelectable(false)
                );
        return primaryDrawerItem;
    }

    private ExpandableDrawerItem createExpandableDrawerItem(@StringRes int stringRes, @DrawableRes int icon) {
        // Same styling as createPrimaryDrawerItem, except the later withIconColorRes(white)
        // replaces textcolorPrimary, so the expandable entry's icon is tinted white.
        ExpandableDrawerItem expandableDrawerItem = (ExpandableDrawerItem)
                (new ExpandableDrawerItem()
                        .withName(stringRes)
                        .withIcon(icon)
                        .withIconColorRes(R.color.textcolorPrimary)
                        .withSelectedIconColorRes(R.color.textcolorPrimary)
                        .withIconTintingEnabled(true)
                        .withTextColorRes(R.color.textcolorPrimary)
                        .withSelectedTextColorRes(R.color.textcolorPrimary)
                        .withSelectedColorRes(R.color.colorPrimary)
                        .withSelectable(false)
                        .withIconColorRes(R.color.white)
                );
        return expandableDrawerItem;
    }

    private SecondaryDrawerItem createSecondaryDrawerItem(@StringRes int stringRes, @DrawableRes int icon, int level) {
        // Adds a level argument that controls indentation; the project sub-items pass 2.
        SecondaryDrawerItem secondaryDrawerItem = (SecondaryDrawerItem)
                (new SecondaryDrawerItem()
                        .withName(stringRes)
                        .withLevel(level)
                        .withIcon(icon)
                        .withIconColorRes(R.color.textcolorPrimary)
                        .withSelectedIconColorRes(R.color.textcolorPrimary)
                        .withIconTintingEnabled(true)
                        .withTextColorRes(R.color.textcolorPrimary)
                        .withSelectedTextColorRes(R.color.textcolorPrimary)
                        .withSelectedColorRes(R.color.colorPrimary)
                        .withSelectable(false)
                );
        return secondaryDrawerItem;
    }


    /**
     * Handlers read this field at tap time, so replacing it redirects taps on items already built.
     * PCBDrawer.setClickListener calls it for the current builder.
     */
    public void setmClickListener(PCBDrawerItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }


}
