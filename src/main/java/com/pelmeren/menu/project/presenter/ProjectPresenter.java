/*
 * Loads projects through the ProjectRepository, either from its default source or from the local
 * database, and turns each ProjectModel into a card with the repository's createCard. The
 * presenter keeps no state besides the repository and adapter given to its constructor.
 */
package com.pelmeren.menu.project.presenter;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListAdapter;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.ProjectModel;

import java.util.LinkedList;
import java.util.List;

public class ProjectPresenter {

    private static final String LOGTAG = "ProjectPresenter";

    ProjectRepository mProjectRepository;
    MaterialListAdapter mListAdapter;

    public ProjectPresenter(ProjectRepository projectRepository, MaterialListAdapter listAdapter) {
        this.mProjectRepository = projectRepository;
        this.mListAdapter = listAdapter;
    }



    public boolean checkLogin() {
        return false;
    }


    public List<ProjectModel> loadProjects() {
        return mProjectRepository.loadProjects();
    }

    /**
     * Same as loadProjects followed by the card mapping; each call loads the projects again.
     */
    public List<Card> loadCards() {
        return mapProjectModelListToCardList(loadProjects());
    }

    public List<ProjectModel> loadProjectsFromLocalDb() {
        return mProjectRepository.loadProjectsFromLocalDb();
    }

    /**
     * Same mapping as loadCards, but fed from the local database load.
     */
    public List<Card> loadCardsFromLocalDb() {
        return mapProjectModelListToCardList(loadProjectsFromLocalDb());
    }

    /**
     * Builds one card per model in list order, so an empty list yields an empty card list.
     */
    private List<Card> mapProjectModelListToCardList(List<ProjectModel> listProjectModels){

        PcbLog.d(LOGTAG, "creating cards from Project model list ...");
        List<Card> listCards = new LinkedList<>();

        for(ProjectModel model: listProjectModels){

            listCards.add(mProjectRepository.createCard(model));
        }
        PcbLog.d(LOGTAG, listCards.size() + " cards created.");

        return listCards;
    }

    public ProjectRepository getmProjectRepository() {
        return mProjectRepository;
    }

    public MaterialListAdapter getmListAdapter() {
        return mListAdapter;
    }
}
