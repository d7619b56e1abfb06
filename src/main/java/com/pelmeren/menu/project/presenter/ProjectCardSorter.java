/*
 * Reorders project cards in place by the ProjectModel stored in each card's tag, picking one of
 * four comparators from the requested sort order, and returns the same list instance. Date orders
 * compare the projects' last-modified values and name orders compare lower-cased names; each Z-A
 * comparator is its A-Z counterpart with the operands swapped. The comparators are inner classes,
 * so creating one outside sort needs a ProjectCardSorter instance.
 */
package com.pelmeren.menu.project.presenter;

import com.dexafree.materialList.card.Card;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.model.sync.SmartProjectLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectCardSorter {

    private static final String LOGTAG = "ProjectCardSorter";

    public List<Card> sort(List<Card> cards, SmartProjectLoader.SortOrder order) {

        // A null or unmatched order fails every equals check below, so the list keeps its incoming
        // order.
        if(SmartProjectLoader.SortOrder.DATE_AZ.equals(order)){
            PcbLog.d(LOGTAG, "sorting DATE_AZ");
            Collections.sort(cards, new DateAzComparator());
        }
        else if(SmartProjectLoader.SortOrder.DATE_ZA.equals(order)){
            PcbLog.d(LOGTAG, "sorting DATE_ZA");
            Collections.sort(cards, new DateZaComparator());
        }
        else if(SmartProjectLoader.SortOrder.NAME_AZ.equals(order)){
            PcbLog.d(LOGTAG, "sorting NAME_AZ");
            Collections.sort(cards, new NameAzComparator());
        }
        else if(SmartProjectLoader.SortOrder.NAME_ZA.equals(order)){
            PcbLog.d(LOGTAG, "sorting NAME_ZA");
            Collections.sort(cards, new NameZaComparator());
        }

        return cards;
    }

    public class DateAzComparator implements  Comparator<Card>{
        public int compare(Card left, Card right) {

            ProjectModel leftProject = (ProjectModel) left.getTag();
            ProjectModel rightProject = (ProjectModel) right.getTag();

            // Ascending natural order of the last-modified values, so the smallest value comes
            // first.
            int res = leftProject.getLastModified().compareTo(rightProject.getLastModified());

            return res;
        }
    }

    public class DateZaComparator implements  Comparator<Card>{
        public int compare(Card left, Card right) {

            ProjectModel leftProject = (ProjectModel) left.getTag();
            ProjectModel rightProject = (ProjectModel) right.getTag();

            // Comparing right to left reverses the date order, so the largest value comes first.
            return rightProject.getLastModified().compareTo(leftProject.getLastModified());
        }
    }

    public class NameAzComparator implements  Comparator<Card>{
        public int compare(Card left, Card right) {

            ProjectModel leftProject = (ProjectModel) left.getTag();
            ProjectModel rightProject = (ProjectModel) right.getTag();

            // Lower-casing both names makes the order case-insensitive: "beta" sorts after "Alpha"
            // because "alpha" precedes "beta".
            return leftProject.getName().toLowerCase().compareTo(rightProject.getName().toLowerCase());
        }
    }

    public class NameZaComparator implements  Comparator<Card>{
        public int compare(Card left, Card right) {

            ProjectModel leftProject = (ProjectModel) left.getTag();
            ProjectModel rightProject = (ProjectModel) right.getTag();

            return rightProject.getName().toLowerCase().compareTo(leftProject.getName().toLowerCase());
        }
    }



}
