/*
 * Sorts the given cards by the sort order held by the SmartProjectLoader singleton, keeps only
 * those whose project name contains the filter when one is given, and replaces the adapter's whole
 * contents with the result; the three-argument overload draws with no filter.
 */
package com.pelmeren.menu.project.presenter;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.sync.SmartProjectLoader;

import java.util.List;

public class ProjectCardDrawer {

    private static final String LOGTAG = "ProjectCardDrawer";

    public static void draw(MaterialListAdapter materialListAdapter, List<Card> cards, boolean forceReRender) {
        draw(materialListAdapter, cards, forceReRender, null);
    }

    public static void draw(MaterialListAdapter materialListAdapter, List<Card> cards, boolean forceReRender, String filter) {

        PcbLog.d(LOGTAG, "drwaing cards ...");

        SmartProjectLoader smartProjectLoader = SmartProjectLoader.getInstance();

        List<Card> drawableCards = cards;

        ProjectCardSorter ProjectCardSorter = new ProjectCardSorter();
        // The sorter reorders the passed list in place and returns it, so the caller's list also
        // ends up in the new order.
        drawableCards = ProjectCardSorter.sort(drawableCards, smartProjectLoader.getSortOrder());

        if(filter != null) {
            ProjectCardFilter ProjectCardFilter = new ProjectCardFilter();
            drawableCards = ProjectCardFilter.filter(drawableCards, filter);
        }

        materialListAdapter.clearAll();
        materialListAdapter.addAll(drawableCards);

        if(forceReRender)
            materialListAdapter.notifyDataSetChanged();

    }

}
