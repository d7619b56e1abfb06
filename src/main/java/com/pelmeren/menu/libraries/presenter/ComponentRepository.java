/*
 * Manages the component records of libraries. It reads them from a local database source or a
 * network source, turns them into name-sorted list cards, and saves, moves, soft-deletes or
 * hard-deletes them. One shared instance lives in a static field: newInstance creates it on the
 * first call and afterwards only replaces its Context, while getInstance returns whatever exists,
 * which is null before any newInstance call. Card loading always goes load, then sort by name,
 * then createCard for each item, and the card actions read mCallerSource, so setCallerSource
 * changes how cards behave. Writes that ask for it call LibraryRepository.notifyLibraryChanged
 * with the component's library uuid.
 */
package com.pelmeren.menu.libraries.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dexafree.materialList.card.Action;
import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.dexafree.materialList.view.MaterialListView;
import com.pelmeren.dao.PCB_Component;
import com.pelmeren.menu.ImageUtils;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.ComponentDbDataSource;
import com.pelmeren.menu.libraries.model.LibraryModelConverter;
import com.pelmeren.menu.libraries.model.LibraryNetworkDataSourceV2;
import com.pelmeren.menu.libraries.model.comparators.ComponentModelComparatarorNameASC;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.view.LibraryFragment;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.menu.uuid.UuidGenerator;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the generator interface so getNewUuid can hand out uuids checked against this
 * repository's database source.
 */
public class ComponentRepository implements UuidGenerator.Generator {

    private static final String LOGTAG = "ComponentRepository";
    /**
     * Replaced by every later newInstance or setContext call; it supplies strings, colours and
     * drawables, and is the fallback context for card building.
     */
    private Context context;
    private ComponentDbDataSource mDbDataSource;
    private LibraryNetworkDataSourceV2 mNetworkDataSourceV2;
    /**
     * Starts as MENU; switching it to EDITOR makes the image action open the editor and hides the
     * per-card context menu.
     */
    private LibraryFragment.CallerSource mCallerSource = LibraryFragment.CallerSource.MENU;


    private ComponentRepository(Context context) {
        this.context = context;
        mDbDataSource = new ComponentDbDataSource(context);
        mNetworkDataSourceV2 = new LibraryNetworkDataSourceV2();
    }

    /**
     * Holds the single shared repository; stays null until newInstance runs once.
     */
    private static ComponentRepository ourInstance;

    /**
     * Only the first call builds the database and network sources from the given context; every
     * later call keeps those same sources and only swaps the stored Context, so a caller cannot
     * get fresh data sources this way.
     */
    public static ComponentRepository newInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ComponentRepository(context);
        } else {
            ourInstance.setContext(context);
        }
        return ourInstance;
    }

    /**
     * Returns null if newInstance has never been called, which is why LibraryPresenter checks for
     * null before falling back to newInstance.
     */
    public static ComponentRepository getInstance() {
        return ourInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallerSource(LibraryFragment.CallerSource callerSource) {
        this.mCallerSource = callerSource;
    }

    /**
     * Prefers the activity recorded in LastActivityHolder so that cards are built with an activity
     * context, and falls back to the stored context when no activity is recorded.
     */
    private Context getUiCapableContext() {
        if (LastActivityHolder.getActivity() == null) {
            return context;
        } else {
            return LastActivityHolder.getActivity();
        }
    }

    /**
     * Builds one card tagged with the component model so the model can be recovered from the card
     * later. Title colour uses the UI context, while description colour and drawable use the
     * stored context. Three actions are attached: image click, a conflict view that is always
     * hidden, and an overflow menu.
     */
    private Card createCard(
            final ComponentModel cm,
            final LibraryModel libraryModel
    ) {
        final Context uiContext = getUiCapableContext();
        Card card = new Card.Builder(uiContext)
                .setTag(cm)
                .withProvider(new CardProvider())
                .setLayout(R.layout.card_component)
                .setTitle(cm.getName())
                .setTitleColor(ContextCompat.getColor(uiContext, R.color.textcolorPrimary))
                .setDescription("")
                .setDescriptionColor(ContextCompat.getColor(context, R.color.textcolorSecondary))
                .setDrawable(
                        ImageUtils.getDrawableForProjectCardFrom(
                                context, cm
                        )
                )
                .addAction(android.support.design.R.id.image, new Action(uiContext) {
                    @Override
                    protected void onRender(View view, Card card) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Image clicks do nothing unless the list was opened from the
                                // editor; then a non-cloud library posts START_EDITOR with the
                                // component on the default EventBus, and a CLOUD library only
                                // shows a toast instead.
                                if (LibraryFragment.CallerSource.EDITOR.equals(mCallerSource)) {
                                    if (!LibraryModel.Type.CLOUD.equals(libraryModel.getType())) {
                                        EventBus
                                                .getDefault()
                                                .post(
                                                        new SimpleEventMessage(
                                                                SimpleEventMessage.Types.START_EDITOR,
                                                                null,
                                                                cm
                                                        )
                                                );
                                    } else {
                                        Toast.makeText(view.getContext(),
                                                ComponentRepository.this.context.getString(R.string.download_or_purchase_lib_first),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                })
                // the conflict indicator is never shown for components
                .addAction(R.id.project_conflict, new Action(uiContext) {
                    @Override
                    protected void onRender(View view, Card card) {
                        view.setVisibility(View.INVISIBLE);
                    }
                })
                .addAction(R.id.menu_context, new Action(uiContext) {
                    @Override
                    protected void onRender(@NonNull View view, @NonNull Card card) {
                        // Decided at render time: the menu is removed (GONE) when opened from the
                        // editor, or when the library type is neither OWN nor JUST_CREATED. For
                        // example, a CLOUD or DEFAULT library gets no menu, while an OWN library
                        // opened from MENU gets a clickable one.
                        if (LibraryFragment.CallerSource.EDITOR.equals(mCallerSource)
                                || (
                                        !LibraryModel.Type.OWN.equals(libraryModel.getType())
                                        && !LibraryModel.Type.JUST_CREATED.equals(libraryModel.getType())
                                    )
                                ) {
                             view.setVisibility(View.GONE);
                        } else {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // mCallerSource is read again at click time because it may
                                    // have been switched after the card was rendered.
                                    if (!LibraryFragment.CallerSource.EDITOR.equals(mCallerSource)) {
                                        final PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                                        MenuInflater mi = popupMenu.getMenuInflater();
                                        mi.inflate(R.menu.popup_library_detail, popupMenu.getMenu());
                                        popupMenu
                                                .setOnMenuItemClickListener(
                                                        new PopupMenu.OnMenuItemClickListener() {
                                                            @Override
                                                            public boolean onMenuItemClick(MenuItem item) {
                                                                // Each menu item only opens a DialogHelper dialog
                                                                // for this component; the actual delete, move or
                                                                // rename happens in those dialogs.
                                                                switch (item.getItemId()) {
                                                                    case R.id.delete_element:
                                                                        DialogHelper.showComponentDeleteConfirmDialog(view.getContext(), cm);
                                                                        break;
                                                                    case R.id.move_to_element:
                                                                        DialogHelper.showComponentMoveDialog(view.getContext(), cm);
                                                                        break;
                                                                    case R.id.rename_element:
                                                                        DialogHelper.showComponentEditDialog(view.getContext(), cm);
                                                                        break;
                                                                }
                                                                return false;
                                                            }
                                                        }
                                                );
                                        popupMenu.show();
                                    }
                                }
                            });
                        }
                    }
                })
                .endConfig()
                .build();
        return card;
    }

    /**
     * A null list yields null rather than an empty list. The input list is sorted in place before
     * cards are built, so the caller's list order changes too.
     */
    private List<Card> getCardList(List<ComponentModel> modelList, LibraryModel libraryModel) {
        if (modelList == null) {
            return null;
        }
        List<Card> cardList =  new LinkedList<>();
        List<ComponentModel> sortedModels = sortList(modelList);
        for (ComponentModel cm : sortedModels) {
            cardList.add(createCard(cm, libraryModel));
        }
        return cardList;
    }

    /**
     * Sorts the given list itself by name ascending and returns the same list object, not a copy.
     */
    private List<ComponentModel> sortList(List<ComponentModel> modelList) {
        Collections.sort(modelList, new ComponentModelComparatarorNameASC());
        return modelList;
    }

    /**
     * The three card loaders differ only in where the models come from: all local components, only
     * active local components, or the network.
     */
    public List<Card> loadCardsFromDb(LibraryModel libraryModel) {
        return getCardList(loadComponentsFromDb(libraryModel), libraryModel);
    }

    public List<Card> loadActiveCardsFromDb(LibraryModel libraryModel) {
        return getCardList(loadActiveComponentsFromDb(libraryModel), libraryModel);
    }

    public List<Card> loadCardsFromNetwork(LibraryModel libraryModel) {
        return getCardList(loadComponentsFromNetwork(libraryModel), libraryModel);
    }


    /**
     * Returns every local component of the library, including ones marked inactive by delete.
     */
    public List<ComponentModel> loadComponentsFromDb(LibraryModel libraryModel) {
        return LibraryModelConverter.pcbComponentToComponentModel(
                mDbDataSource.findByLibUuid(libraryModel.getUuid())
        );
    }

    /**
     * Returns only the components whose active flag is true, so soft-deleted ones are left out.
     */
    public List<ComponentModel> loadActiveComponentsFromDb(LibraryModel libraryModel) {
        return LibraryModelConverter.pcbComponentToComponentModel(
                mDbDataSource.findByLibUuidAndActiveTrue(libraryModel.getUuid())
        );
    }

    /**
     * Always requests the detailed list. Any exception, including a null result whose size is
     * read, ends as an empty list, so callers cannot tell a failure from a library with no
     * components.
     */
    public List<ComponentModel> loadComponentsFromNetwork(LibraryModel libraryModel) {
        try {
            PcbLog.d(LOGTAG, "loadig components from network for uuid: " + libraryModel.getUuid() + ", name: " + libraryModel.getName());
            List<ComponentModel> componentModelList = loadFullComponentsFromNetworkV2(
                    libraryModel,
                    true
            );
            PcbLog.d(LOGTAG, "loadig components from network DONE. parsed components: " + componentModelList.size());
            return componentModelList;
        } catch (Exception e) {
            PcbLog.d(LOGTAG, "ooops, something went wrong, while loading components directly from network :-(");
            return new ArrayList<>();
        }
    }

    /**
     * The details flag is passed straight to the network source. Failures are swallowed the same
     * way and give an empty list.
     */
    public List<ComponentModel> loadFullComponentsFromNetworkV2(LibraryModel libraryModel, Boolean details) {
        try {
            PcbLog.d(LOGTAG, "loadig components from network for uuid: " + libraryModel.getUuid() + ", name: " + libraryModel.getName());
            List<ComponentModel> componentModels = mNetworkDataSourceV2.getComponentListFull(libraryModel, details);
            PcbLog.d(LOGTAG, "loadig components from network DONE. parsed components: " + componentModels.size());
            return componentModels;
        } catch (Exception e) {
            PcbLog.d(LOGTAG, "ooops, something went wrong, while loading components directly from network :-(");
            return new ArrayList<>();
        }
    }

    /**
     * Uses the network source's plain list call rather than the full one; on any exception it
     * returns an empty list.
     */
    public List<ComponentModel> loadComponentsFromNetworkV2(LibraryModel libraryModel) {
        try {
            PcbLog.d(LOGTAG, "loadig components from network for uuid: " + libraryModel.getUuid() + ", name: " + libraryModel.getName());
            List<ComponentModel> componentModels = mNetworkDataSourceV2.getComponentList(libraryModel);
            PcbLog.d(LOGTAG, "loadig components from network DONE. parsed components: " + componentModels.size());
            return componentModels;
        } catch (Exception e) {
            PcbLog.d(LOGTAG, "ooops, something went wrong, while loading components directly from network :-(");
            return new ArrayList<>();
        }
    }

    /**
     * Increments version and updates last modified time, notifies the library
     * of the change ONLY if requested.
     * @return saved and updated ComponentModel
     */
    public ComponentModel saveAndIncrementVersion(
            ComponentModel cm,
            boolean pushToServer
    ) {
        PcbLog.d(LOGTAG, "saving single component to database [push to server: " + pushToServer + "]");
        // A null version counts as 1 before the increment, so null becomes 2 and 3 becomes 4.
        cm.setVersion(
                (cm.getVersion() == null ? 1 : cm.getVersion()) + 1
        );
        cm.setLastModified(new Date());
        // save sets the last-modified time again, so the timestamp set just above is overwritten a
        // moment later.
        return ComponentRepository.this.save(cm, pushToServer);
    }


    /**
     * YOU MUST INCREMENT VERSION ON YOUR OWN IF NEEDED !!!
     * This does NOT increment the ComponentModel version, it only updates last modified time.
     * @return saved PCB_Component converted into ComponentModel
     */
    public ComponentModel save(
            ComponentModel cm,
            boolean pushToServer
    ) {
        cm.setLastModified(new Date());
        PcbLog.d(LOGTAG, "saving single component to database [NO version update, Push:" + pushToServer + ", No last modified update]");
        // Unlike saveToDatabase, no lookup by uuid happens first, so the data source receives
        // whatever id the model already carries.
        PCB_Component comp = cm.getPcbComponent();
        comp = mDbDataSource.save(comp);

        // Only with pushToServer is the owning library notified; the component itself is not sent
        // anywhere here.
        if (pushToServer) {
            LibraryRepository
                    .getInstance()
                    .notifyLibraryChanged(cm.getLibUuid());
        }

        // The returned model is built from the record the data source returned, not the passed-in
        // object, so later edits to cm do not affect it.
        ComponentModel savedCm = new ComponentModel(comp);
        return savedCm;
    }

    /**
     * Updates last modified time !!!!
     */
    public ComponentModel saveToDatabaseAndUpdateLastModified(ComponentModel componentModel) {
        // Stamps the current time on the passed model, so the caller's object is changed too, then
        // delegates.
        componentModel.setLastModified(new Date());
        return saveToDatabase(componentModel);
    }

    /**
     * well, technically saves component with any updates even if they're without
     * timestamp change if you need to save changes to database you always use this method.
     * And PLEASE - always set timestamps first !
     *
     * Updates the existing object if one with the same UUID is in the local database !
     */
    public ComponentModel saveToDatabase(ComponentModel cm) {
        // Null input is returned as null without touching the database.
        if (cm == null) {
            return cm;
        }
        // If a local record already has this uuid, its database id is copied onto the model so the
        // save targets that record. A failed conversion, for example a null id, is ignored and the
        // model's own id is used.
        PCB_Component test = mDbDataSource.findByUuid(cm.getUuid());
        if (test != null) {
            try {
                cm.setId(test.getId().intValue());
            } catch (Exception e) {}
        }
        PCB_Component comp = cm.getPcbComponent();
        comp = mDbDataSource.save(comp);
        ComponentModel savedCm = new ComponentModel(comp);
        return savedCm;
    }

    /**
     * Returns null when no local record has the uuid.
     */
    public ComponentModel findByUuid(String uuid) {
        PCB_Component tmp = mDbDataSource.findByUuid(uuid);
        if (tmp == null) {
            return null;
        }
        return new ComponentModel(tmp);
    }

    /**
     * Sets all ComponentModels from list as inactive !
     */
    public void deleteAll(List<ComponentModel> componentModels, Boolean notify) {
        // Soft-deletes each item in turn; with notify set the library is notified once per
        // component, so N components mean N notifications.
        for (ComponentModel cm : componentModels) {
            delete(cm, notify);
        }
    }

    /**
     * Just sets flag active to false and store component to database.
     */
    public void delete(ComponentModel componentModel, Boolean notifyLibrary) {
        if (componentModel == null) {
            PcbLog.d(LOGTAG, "delete: ComponentModel can't be null !");
            return;
        }
        PcbLog.d(LOGTAG, "delete single ComponentModel " + componentModel.toString());
        // Only the active flag changes: the record stays in the database and still shows in
        // loadComponentsFromDb, but no longer in the active-only loaders.
        componentModel.setActive(false);
        saveToDatabaseAndUpdateLastModified(componentModel);
        // A null Boolean is treated as false instead of throwing on unboxing.
        if (notifyLibrary != null && notifyLibrary) {
            LibraryRepository
                    .getInstance()
                    .notifyLibraryChanged(componentModel.getLibUuid());
        }
    }

    /**
     * Hard-deletes each item in turn, notifying per component when asked.
     */
    public void forceRemoveAll(List<ComponentModel> componentModels, Boolean notify) {
        for (ComponentModel cm : componentModels) {
            forceRemoveFromDatabase(cm, notify);
        }
    }

    /**
     * DANGER: Really removes one component !!!
     */
    public void forceRemoveFromDatabase(ComponentModel componentModel, Boolean notifyLibrary) {
        if (componentModel == null) {
            PcbLog.d(LOGTAG, "delete: ComponentModel can't be null !");
            return;
        }
        PcbLog.d(LOGTAG, "force removeLine component " + componentModel.toString());
        PCB_Component component = componentModel.getPcbComponent();
        // Removes the record itself, unlike delete which only clears the active flag.
        mDbDataSource.delete(component);
        if (notifyLibrary != null && notifyLibrary) {
            LibraryRepository
                    .getInstance()
                    .notifyLibraryChanged(componentModel.getLibUuid());
        }
    }


    /**
     * Loads all components including already inactive ones, so those are saved again with a new
     * last-modified time.
     */
    public void deleteAllByLibrary(LibraryModel libraryModel, Boolean notifyLibrary) {
        if (libraryModel == null) {
            PcbLog.d(LOGTAG, "deleteAllByLibrary: LibraryModel can't be null !");
            return;
        }
        PcbLog.d(LOGTAG, "delete list of ComponentModel by LibraryModel " + libraryModel.toString());
        List<ComponentModel> componentModels = loadComponentsFromDb(libraryModel);
        PcbLog.d(LOGTAG, "deleting " + componentModels.size() + " components from database");
        deleteAll(componentModels, notifyLibrary);
    }

    /**
     * Same flow as deleteAllByLibrary, but every component of the library is removed from the
     * database instead of flagged.
     */
    public void forceRemoveAllByLibrary(LibraryModel libraryModel, Boolean notifyLibrary) {
        if (libraryModel == null) {
            PcbLog.d(LOGTAG, "forceRemoveAllByLibrary: LibraryModel can't be null !");
            return;
        }
        PcbLog.d(LOGTAG, "delete list of ComponentModel by LibraryModel " + libraryModel.toString());
        List<ComponentModel> componentModels = loadComponentsFromDb(libraryModel);
        PcbLog.d(LOGTAG, "deleting " + componentModels.size() + " components from database");
        forceRemoveAll(componentModels, notifyLibrary);
    }

    /**
     * DANGEROUS, no transaction, no reverting, no
     * back up, everything stars and ends here
     */
    public void moveAllComponentsBetweenLibararies(
            LibraryModel fromLibrary, LibraryModel toLibrary, Boolean changeUuid
    ) {
        // Each component in turn gets the target library uuid, optionally a fresh uuid, a version
        // bump and a save without notification. Components saved before a failure stay moved,
        // since there is no transaction.
        if (fromLibrary != null && toLibrary != null) {
            List<ComponentModel> cms = loadComponentsFromDb(fromLibrary);
            for (ComponentModel componentModel : cms) {
                componentModel.setLibUuid(toLibrary.getUuid());
                if (changeUuid) {
                    // A new uuid comes from getNewUuid, which checks candidates against the local
                    // component data source.
                    componentModel.setUuid(getNewUuid());
                }
                saveAndIncrementVersion(componentModel, Boolean.FALSE);
            }
        } else {
            PcbLog.d(LOGTAG, "moveAllComponentsBetweenLibararies:: parameters can't be null ! Exiting !");
        }
    }

    /**
     * DANGEROUS, no transaction, no reverting, no
     * back up, everything stars and ends here
     */
    public void moveAllComponentsBetweenLibararies(
            String fromLibararyUuid,
            String toLibraryUuid,
            Boolean changeUuid
    ) {
        // Same as the LibraryModel overload but works from raw uuids, so it needs no LibraryModel
        // objects.
        if (fromLibararyUuid != null && toLibraryUuid != null) {
            List<ComponentModel> cms = LibraryModelConverter.pcbComponentToComponentModel(
                    mDbDataSource.findByLibUuid(fromLibararyUuid)
            );
            for (ComponentModel componentModel : cms) {
                componentModel.setLibUuid(toLibraryUuid);
                if (changeUuid) {
                    componentModel.setUuid(getNewUuid());
                }
                saveAndIncrementVersion(componentModel, Boolean.FALSE);
            }
        } else {
            PcbLog.d(LOGTAG, "moveAllComponentsBetweenLibararies:: parameters can't be null ! Exiting !");
        }
    }

    /**
     * Moves local components to the new library uuid without changing their version.
     */
    public void updateComponentsLibraryUuids(
            String oldUuid,
            String newUuid
    ) {
        // Uses saveToDatabase, so neither the version nor the last-modified time changes; only the
        // library uuid is rewritten.
        if (oldUuid != null && newUuid != null) {
            List<ComponentModel> cms = LibraryModelConverter.pcbComponentToComponentModel(
                    mDbDataSource.findByLibUuid(oldUuid)
            );
            for (ComponentModel componentModel : cms) {
                componentModel.setLibUuid(newUuid);
                saveToDatabase(componentModel);
            }
        } else {
            PcbLog.d(LOGTAG, "updateComponentsLibraryUuids:: parameters can't be null ! Exiting !");
        }
    }
    /**
     * Delegates to UuidGenerator with the component database source.
     */
    @Override
    public String getNewUuid() {
        return UuidGenerator.getNewUuid(mDbDataSource);
    }

    /**
     * Unlike findByUuid, a missing record is passed into the constructor, and any exception this
     * raises becomes null.
     */
    public ComponentModel getByUuid(String uuid) {
        try {
            return new ComponentModel(
                    mDbDataSource.findByUuid(uuid)
            );
        } catch (Exception e) {
            return null;
        }
    }

    public ComponentModel moveToLibrary(ComponentModel componentModel, LibraryModel targetLibraryModel) {
        if (componentModel == null || targetLibraryModel == null) {
            PcbLog.d(LOGTAG, "moveToLibrary cant be invoked with null parameters. exiting ...");
            return null;
        }

        // The old library must be looked up before its uuid is overwritten on the model on the
        // next line, or it could not be notified afterwards.
        LibraryModel oldLibrary = LibraryRepository.getInstance().getByUuid(componentModel.getLibUuid());
        componentModel.setLibUuid(targetLibraryModel.getUuid());
        // The model is replaced by the saved copy that save returns, which is what the method
        // hands back.
        componentModel = saveAndIncrementVersion(componentModel, Boolean.FALSE);

        // Both libraries are notified with FALSE, and a REFRESH_UI event carrying the target
        // library type is posted afterwards.
        LibraryRepository.getInstance().notifyLibraryChanged(oldLibrary, Boolean.FALSE);
        LibraryRepository.getInstance().notifyLibraryChanged(targetLibraryModel, Boolean.FALSE);

        EventBus
                .getDefault()
                .post(
                        new SimpleEventMessage(
                                SimpleEventMessage.Types.REFRESH_UI,
                                null,
                                targetLibraryModel.getType()
                        )
                );

        return componentModel;
    }

    public ComponentModel rename(ComponentModel componentModel, String newName) {
        componentModel.setName(newName);
        // Passes TRUE, so the owning library is notified after the version bump.
        return saveAndIncrementVersion(componentModel, Boolean.TRUE);
    }

    /**
     * Compares uuid strings one by one and returns false for an empty list.
     */
    public boolean isContainedOn(ComponentModel componentModel, List<ComponentModel> componentModels) {
        for (ComponentModel cm : componentModels) {
            if (cm.getUuid().equals(componentModel.getUuid())) {
                return true;
            }
        }
        return false;
    }

    public ComponentModel pullComponentModel(String uuid) {
        // Fetches the detailed component; a null result returns null before the local database is
        // touched.
        ComponentModel componentModel = mNetworkDataSourceV2.getComponent(uuid, true);
        if (componentModel == null) {
            return null;
        }
        ComponentModel old = getByUuid(uuid);
        // The existing local copy is hard-deleted first, so local changes are replaced by the
        // server version; if the later save returns null, the old record is already gone.
        if (old != null) {
            forceRemoveFromDatabase(old, Boolean.FALSE);
        }
        PCB_Component component = mDbDataSource.save(componentModel.getPcbComponent());
        if (component == null) {
            return null;
        }
        return new ComponentModel(component);
    }

    public void pushComponentModel(ComponentModel componentModel) {
        PcbLog.d(LOGTAG, "pushing component to server " + componentModel.toShortLogString());
        // A null error means the push succeeded. Only the unique-uuid error code is handled: the
        // uuid from the "new_generated_uuid" extra replaces the model's uuid and is saved locally;
        // any other error is just logged.
        BasePcbError error = mNetworkDataSourceV2.pushComponent(componentModel);
        if (error != null) {
            // the server assigned a new uuid to the component
            if (ErrorConstant.UUID_PROJECT_UNIQUE_ERRORCODE == error.getStatus().intValue()) {
                final String newUuid = error.getExtraValueString("new_generated_uuid");
                PcbLog.d(LOGTAG, "new UUID ["+newUuid+"] received for project with original UUID ["+componentModel.getUuid()+"]");
                componentModel.setUuid(newUuid);
                PcbLog.d(LOGTAG, "saving updated project to lacal database ...");
                saveToDatabase(componentModel);
            } else {
                PcbLog.d(LOGTAG, "other component pushing error:"+error.getMessage());
            }
        }
    }

    public void deleteOnRemote(ComponentModel componentModel) {
        mNetworkDataSourceV2.deleteComponent(componentModel);
    }

    public boolean isComponentPresentInOtherLocalLibrary(ComponentModel cm) {
        if (cm == null) {
            return false;
        }
        // Returns true whenever any local record has this uuid, looked up through the shared
        // instance rather than this object.
        ComponentModel test = ComponentRepository.getInstance().findByUuid(cm.getUuid());
        return test != null;
    }

    /**
     * The progress dialog is built on the given activity and shown before the background work
     * starts. The network cards, an empty list on failure, are appended to the adapter without
     * clearing it, and errors from dismissing the dialog are ignored.
     */
    public void loadCloudComponentsFromNetworkAsync(
            Activity activity,
            final LibraryModel libraryModel,
            final MaterialListView mListView
    ) {
        final ProgressDialog progressDialog = new ProgressDialog(activity, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(R.string.loading_components));
        new AsyncTask<Void, Void, List<Card>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected List<Card> doInBackground(Void... params) {
                // Runs off the UI thread, while card building still uses the activity or stored
                // context.
                return loadCardsFromNetwork(libraryModel);
            }

            @Override
            protected void onPostExecute(List<Card> list) {
                super.onPostExecute(list);
                // Runs back on the UI thread; addAll appends, so earlier cards in the list remain.
                mListView.getAdapter().addAll(list);
                mListView.getAdapter().notifyDataSetChanged();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {}
            }
        }.execute();
    }
}
