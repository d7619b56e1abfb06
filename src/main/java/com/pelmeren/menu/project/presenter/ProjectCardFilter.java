/*
 * Keeps, in their original order, the cards whose tagged ProjectModel name contains the filter
 * text, ignoring case.
 */
package com.pelmeren.menu.project.presenter;

import com.dexafree.materialList.card.Card;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.ProjectModel;

import java.util.LinkedList;
import java.util.List;

public class ProjectCardFilter {

    private static final String LOGTAG = "ProjectCardFilter";

    public List<Card> filter(List<Card> cards, String filter) {

        PcbLog.d(LOGTAG, "filtering by: " + filter);

        List<Card> filteredCards;

        try {

            filteredCards = new LinkedList<>();

            for (Card card : cards) {

                ProjectModel project = (ProjectModel) card.getTag();

                // Both sides are upper-cased, so filter "amp" keeps a project named "Preamp
                // Board".
                if (project.getName().toUpperCase().contains(filter.toUpperCase())) {
                    filteredCards.add(card);
                }
            }

        }catch(Exception e){
            // Any failure, such as a tag that is not a ProjectModel or a null name or filter,
            // returns the whole input list instead of the partial result.
            return cards;
        }

        return filteredCards;
    }

}
