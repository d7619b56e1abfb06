/*
 * Connects library screens to the two shared repositories. The constructor gets or creates the
 * LibraryRepository and ComponentRepository instances, and the load methods forward to them and
 * return card lists. The draw methods replace a MaterialListView's cards and then set the
 * empty-list background image and texts according to the library type.
 */
package com.pelmeren.menu.libraries.presenter;

import android.content.Context;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.view.MaterialListView;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.ui.ListViewBackgroundRelativeLayout;
import com.evlevo.droidpcb.R;

import java.util.List;

public class LibraryPresenter {
    private LibraryRepository mLibraryRepository;
    private ComponentRepository mComponentRepository;
    private MaterialListView mListView;

    /**
     * Existing shared instances are reused as they are, so their stored Context is not replaced
     * here; only a missing instance is created with the given context.
     */
    public LibraryPresenter(Context applicationContext) {
        mLibraryRepository = LibraryRepository.getInstance();
        if (mLibraryRepository == null) {
            mLibraryRepository = LibraryRepository.newInstance(applicationContext);
        }
        mComponentRepository = ComponentRepository.getInstance();
        if (mComponentRepository == null) {
            mComponentRepository = ComponentRepository.newInstance(applicationContext);
        }
    }

    public List<Card> loadAllLibrariesFromDb() {
        return mLibraryRepository.loadCardsFromDb();
    }

    public List<Card> loadLibrariesFromDb(LibraryModel.Type type) {
        return mLibraryRepository.loadCardsFromDb(type);
    }

    public List<Card> loadComponentsFromDb(LibraryModel libraryModel) {
        return mComponentRepository.loadCardsFromDb(libraryModel);
    }

    public List<Card> loadActiveComponentsFromDb(LibraryModel libraryModel) {
        return mComponentRepository.loadActiveCardsFromDb(libraryModel);
    }

    public List<Card> loadComponentsFromNetwork(LibraryModel libraryModel) {
        return mComponentRepository.loadCardsFromNetwork(libraryModel);
    }

    public void drawLibrariesFromModelsOnUI(
            List<LibraryModel> libraryModels,
            MaterialListView listView,
            ListViewBackgroundRelativeLayout emptyLayout,
            LibraryModel.Type type
    ) {
        drawLibrariesFromCardsOnUI(
                mLibraryRepository.getCardList(libraryModels),
                listView,
                emptyLayout,
                type
        );
    }

    public void drawLibrariesFromCardsOnUI(
            List<Card> cards,
            MaterialListView listView,
            ListViewBackgroundRelativeLayout emptyLayout,
            LibraryModel.Type type
    ) {
        // A null list view is ignored; otherwise the adapter is cleared before adding, so the
        // given cards replace the previous contents.
        if (listView == null) {
            return;
        }
        listView.getAdapter().clearAll();
        listView.getAdapter().addAll(cards);
        listView.getAdapter().notifyDataSetChanged();
        updateLayout(type, listView, emptyLayout);
    }

    public void updateLayout(
            LibraryModel.Type type,
            MaterialListView listView,
            ListViewBackgroundRelativeLayout layout
    ) {
        // Any exception from updating the layout, for example a null layout, is printed and
        // ignored.
        try {
            layout
                .updateLayout(
                        listView,
                        getProperImage(type),
                        getProperTextLine1(type),
                        getProperTextLine2(type)
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps OWN, DEFAULT and CLOUD to their own title strings; any other type, including null, gets
     * the default title.
     */
    private int getProperTextLine1(LibraryModel.Type type) {
        if (LibraryModel.Type.OWN.equals(type)) {
            return R.string.emptyview_title_library_own;
        } else if (LibraryModel.Type.DEFAULT.equals(type)) {
            return R.string.emptyview_title_library_downloaded;
        } else if (LibraryModel.Type.CLOUD.equals(type)){
            return R.string.emptyview_title_library_cloud;
        } else {
            return R.string.emptyview_title_default;
        }
    }

    /**
     * OWN, DEFAULT and CLOUD share one image; any other type, including null, uses a different
     * drawable.
     */
    private int getProperImage(LibraryModel.Type type) {
        if (LibraryModel.Type.OWN.equals(type)) {
            return R.drawable.ic_ev_projects;
        } else if (LibraryModel.Type.DEFAULT.equals(type)) {
            return R.drawable.ic_ev_projects;
        } else if (LibraryModel.Type.CLOUD.equals(type)){
            return R.drawable.ic_ev_projects;
        } else {
            return R.drawable.ic_ev_expored_projects;
        }
    }

    /**
     * Same type mapping as the title, but for the second text line of the empty view.
     */
    private int getProperTextLine2(LibraryModel.Type type) {
        if (LibraryModel.Type.OWN.equals(type)) {
            return R.string.emptyview_message_library_own;
        } else if (LibraryModel.Type.DEFAULT.equals(type)) {
            return R.string.emptyview_message_library_downloaded;
        } else if (LibraryModel.Type.CLOUD.equals(type)){
            return R.string.emptyview_message_library_cloud;
        } else {
            return R.string.emptyview_message_default;
        }
    }
}
