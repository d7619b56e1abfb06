/*
 * Builds on-screen cards for libraries, stores library models in the local database, and syncs
 * them with the server through an older and a V2 network source. One shared instance holds a
 * context, the database source and a tile generator. newInstance must run once before getInstance
 * returns anything other than null. Most changes go through save, which reuses the database id of
 * any row with the same UUID. Edits and deletes then post REFRESH_UI on the EventBus so screens
 * reload. Network work started from the UI runs in AsyncTasks whose onPostExecute shows toasts or
 * reloads lists through SmartLibraryLoaderV2.
 */
package com.pelmeren.menu.libraries.presenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dexafree.materialList.card.Action;
import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.pelmeren.dao.PCB_Library;
import com.pelmeren.in_app_billing.PurchaseRepository;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.LibraryDbDataSource;
import com.pelmeren.menu.libraries.model.LibraryModelConverter;
import com.pelmeren.menu.libraries.model.LibraryNetworkDataSource;
import com.pelmeren.menu.libraries.model.LibraryNetworkDataSourceV2;
import com.pelmeren.menu.libraries.model.LibraryNetworkModelHolder;
import com.pelmeren.menu.libraries.model.comparators.LibraryModelComparatarorNameASC;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.model.sync.SmartLibraryLoaderV2;
import com.pelmeren.menu.libraries.view.tiles.LetterTileProvider;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.menu.uuid.UuidGenerator;
import com.pelmeren.ui.CardTitleBackgroundLinearLayout;
import com.pelmeren.ui.LabelSquareImageView;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.ThreadHelper;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.utils.BitmapHelper;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also serves as the UUID generator for library copies, through getNewUuid, which draws on the
 * database source.
 */
public class LibraryRepository implements UuidGenerator.Generator {

    private static final String LOGTAG = "LibraryRepository";

    /**
     * Created lazily by newInstance and then reused, so every caller shares one database source
     * and one tile provider.
     */
    private static LibraryRepository ourInstance;

    /**
     * Replaced on every later newInstance call, while the data sources and tile provider keep the
     * context passed at first construction.
     */
    private Context context;
    private LibraryDbDataSource mDbDataSource;
    /**
     * Older network source, used by push, pullLib, pullLibList, forcePush and
     * removeDefaoultLibOnRemote.
     */
    private LibraryNetworkDataSource mNetworkDataSource;
    /**
     * V2 network source, used by pushV2, pullLibV2, pullLibListV2 and deleteRemote.
     */
    private LibraryNetworkDataSourceV2 mNetworkDataSourceV2;
    private LetterTileProvider mLetterTileProvider;

    /**
     * The first call builds the instance with the given context. Later calls only swap the stored
     * context, so dependencies built in the constructor still hold the first one.
     */
    public static LibraryRepository newInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new LibraryRepository(context);
        } else {
            ourInstance.setContext(context);
        }
        return ourInstance;
    }

    /**
     * Returns null until newInstance has been called at least once.
     */
    public static LibraryRepository getInstance() {
        return ourInstance;
    }

    /**
     * Private so that instances come only through newInstance.
     */
    private LibraryRepository(Context context) {
        this.context = context;
        this.mDbDataSource = new LibraryDbDataSource(context);
        this.mNetworkDataSource = new LibraryNetworkDataSource();
        this.mNetworkDataSourceV2 = new LibraryNetworkDataSourceV2();
        this.mLetterTileProvider = new LetterTileProvider(context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Prefers the activity held by LastActivityHolder and falls back to the stored context. Card
     * building needs a context that can inflate views and show popups.
     */
    private Context getUiCapableContext() {
        return LastActivityHolder.getActivity() == null ? this.context : LastActivityHolder.getActivity();
    }

    /**
     * This method crates and returns a menu-card which is used
     * for rendering single card onto screen.
     *
     * @param lm to be converted
     * @return converted Card
     */
    @SuppressWarnings("deprecation")
    private Card createCard(final LibraryModel lm) {
        // Resolved once per card, so every action built below shares the context that was current
        // at creation time.
        final Context uiCapableContext = getUiCapableContext();

        // The model is set as the card tag, and three actions are attached: the image click, the
        // conflict badge and the context menu button.
        Card libCard = new Card.Builder(uiCapableContext)
                .setTag(lm)
                .withProvider(new CardProvider<>())
                .setLayout(R.layout.card_library)
                .setTitle(lm.getDisplayName())
                .setTitleColor(ContextCompat.getColor(context, R.color.textcolorPrimary))
                .setDescription(lm.getDescription())
                .setDescriptionColor(ContextCompat.getColor(context, R.color.textcolorSecondary))
                .setDrawable(getProperDrawableForCard(context, lm))
                // actions
                .addAction(R.id.cardView, new Action(this.context) {

                    // Runs on each render, so the click listener and the label are set again every
                    // time a recycled view is bound to this card.
                    @Override
                    //called each time card is about to become visible
                    protected void onRender(View view, Card card) {
                        // The image, title and highlight views are captured so the click event can
                        // pass them to whoever opens the detail screen.
                        final LabelSquareImageView lsim =
                                (LabelSquareImageView) view.findViewById(android.support.design.R.id.image);
                        final TextView tv =
                                (TextView) view.findViewById(android.support.v4.R.id.title);
                        final CardTitleBackgroundLinearLayout ctbll =
                                (CardTitleBackgroundLinearLayout) view.findViewById(R.id.titleHighLight);
                        lsim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View imageView) {
                                PcbLog.d(LOGTAG, "library clicked. " + lm);

                                // The detail-screen event is posted only when
                                // canStartLibDetailActivity allows it; for a cloud library that
                                // means the device must be online.
                                if (canStartLibDetailActivity(lm)) {
                                    //ask to open the library detail screen
                                    EventBus.getDefault().post(new SimpleEventMessage(
                                            SimpleEventMessage.Types.START_LIBRARY_DETAIL_ACTIVITY,
                                            null, lm, lsim, tv, ctbll));
                                }
                            }
                        });

                        // The free label appears only when all three hold: a free license, a PCB
                        // library and the CLOUD type. Any other mix clears it, which matters for
                        // reused views.
                        if (LibraryModel.LicenseType.LIB_FREE.equals(lm.getLicenseType())
                                && LibraryModel.LibraryType.PCB.equals(lm.getLibType())
                                && LibraryModel.Type.CLOUD.equals(lm.getType())) {
                            //show label, which indicates that library is free to download
                            lsim.setLabelVisual(true);
                        } else {
                            //remove label of the image
                            lsim.setLabelVisual(false);
                        }
                    }
                }).addAction(R.id.project_conflict, new Action(uiCapableContext) {


            // The conflict badge is shown only while the model's conflict flag is true.
            @Override
            protected void onRender(View view, Card card) {
                // The null check comes first, because unboxing a null Boolean would throw.
                view.setVisibility(
                        lm.getIsConflict() != null && lm.getIsConflict() ?
                                View.VISIBLE : View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from opening the resolve dialog is reported to Crashlytics
                        // and not rethrown, so a tap never crashes the list.
                        try {
                            DialogHelper.showResolveLibraryConflictDialog(LastActivityHolder.getActivity(), lm);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                });
            }
        }).addAction(R.id.menu_context, new Action(uiCapableContext) {
                    @Override
                    protected void onRender(final View view, Card card) {
                        // CLOUD cards return early with the menu hidden and no listener.
                        // JUST_CREATED cards are hidden too, but still fall through to the
                        // listener setup.
                        if (LibraryModel.Type.CLOUD.equals(lm.getType())) {
                            //no options for cloud
                            view.setVisibility(View.GONE);
                            return;
                        } else if (LibraryModel.Type.JUST_CREATED.equals(lm.getType())) {
                            //just created is a real big deal
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                        // The popup is built on each click from the clicked view's context, not
                        // from the card's context.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                PcbLog.d(LOGTAG, "open context menu for " + lm.toString());
                                //creating the instance of PopupMenu
                                PopupMenu popup = new PopupMenu(v.getContext(), v);
                                //inflating menu from xml resource
                                if (LibraryModel.Type.DEFAULT.equals(lm.getType())) {
                                    // DEFAULT libraries get the menu variant without the edit
                                    // entry; every other type gets the full variant.
                                    popup.getMenuInflater().inflate(R.menu.popup_library_card_without_conflict_without_edit, popup.getMenu());
                                } else {
                                    popup.getMenuInflater().inflate(R.menu.popup_library_card_without_conflict, popup.getMenu());
                                }
                                //adding click listener

                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // Each branch opens a dialog and returns false, as does
                                        // the default branch, so every click path reports the item
                                        // as not consumed.
                                        switch (item.getItemId()) {
                                            case R.id.library_delete:
                                                PcbLog.d(LOGTAG, "Library context menu - delete clicked");
                                                DialogHelper.showDeleteLibraryConfirmDialog(v.getContext(), lm);
                                                return false;
                                            case R.id.library_edit:
                                                PcbLog.d(LOGTAG, "Library context menu - edit clicked");
                                                DialogHelper.showEditLibraryDataDialog(v.getContext(), lm);
                                                return false;
                                            case R.id.library_conflict:
                                                PcbLog.d(LOGTAG, "Library context menu - conflict clicked");
                                                DialogHelper.showResolveLibraryConflictDialog(v.getContext(), lm);
                                                return false;
                                            default:
                                                return false;
                                        }
                                    }
                                });

                                //displaying the popup
                                popup.show();
                            }
                        });

                    }
                }

        )
                .endConfig()
                .build();

        return libCard;
    }

    /**
     * Only CLOUD libraries depend on connectivity. When offline, a long toast appears and false is
     * returned. Every other type, and any cloud library while online, returns true.
     */
    private boolean canStartLibDetailActivity(LibraryModel model) {

        if (LibraryModel.Type.CLOUD.equals(model.getType())) {
            //check for connection
            if (!ConnectionHelper.getInstance().isOnline()) {
                //if there is a error, just say it and don't do anything really
                Toast.makeText(this.context, this.context.getString(R.string.library_offline_error), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }


    /**
     * Picks the card image by type. A CLOUD library with image bytes gets those bytes decoded.
     * JUST_CREATED gets the generated just-created tile. Everything else, including CLOUD without
     * image data, gets a letter tile from name and UUID.
     */
    public Drawable getProperDrawableForCard(Context context, LibraryModel lm) {
        // A null model gives no drawable instead of throwing.
        if (lm == null) return null;
        if (LibraryModel.Type.CLOUD.equals(lm.getType()) && lm.getImageData() != null) {
            //user purchase
            return new BitmapDrawable(context.getResources(), BitmapHelper.byteArrayToBitmap(lm.getImageData()));
        } else if (LibraryModel.Type.JUST_CREATED.equals(lm.getType())) {
            //pencil - just created
            return new BitmapDrawable(context.getResources(), mLetterTileProvider.generateBitmapForJustCreated());
        } else {
            //generate the name
            return new BitmapDrawable(context.getResources(), mLetterTileProvider.generateBitmapForLibraryName(lm.getName(), lm.getUuid()));
        }
    }

    /**
     * Returns one card per model, in name order, and an empty list for null input.
     */
    public List<Card> getCardList(List<LibraryModel> list) {
        List<Card> cardList = new LinkedList<>();

        if (list == null) {
            return cardList;
        }

        // sortList sorts the caller's list in place, so the list passed in is reordered as a side
        // effect. The cast is needed because sortList returns a raw List.
        for (LibraryModel lm : (List<LibraryModel>) sortList(list)) {
            cardList.add(createCard(lm));
        }
        return cardList;
    }

    private List sortList(List<LibraryModel> list) {
        // Uses Collections.sort with the name-ascending comparator and returns the same list
        // instance.
        Collections.sort(list, new LibraryModelComparatarorNameASC());
        return list;
    }

    public List<Card> loadCardsFromDb() {
        return getCardList(loadLibrariesFromDb());
    }

    /**
     * Unlike the typed variants, this one does not catch exceptions from the database source or
     * the converter.
     */
    public List<LibraryModel> loadLibrariesFromDb() {
        return LibraryModelConverter.pcbLibraryToLibraryModel(mDbDataSource.loadAllLibraries());
    }

    public List<Card> loadCardsFromDb(LibraryModel.Type type) {
        return getCardList(loadLibrariesFromDb(type));
    }

    /**
     * Any failure in lookup or conversion yields an empty list, so callers cannot tell an error
     * from a type with no libraries.
     */
    public List<LibraryModel> loadLibrariesFromDb(LibraryModel.Type type) {
        try {
            return LibraryModelConverter.pcbLibraryToLibraryModel(mDbDataSource.findByType(type));
        } catch (Exception e) {
            return new LinkedList<>();
        }
    }

    /**
     * Same contract as loadLibrariesFromDb(type), but queries through findByTypeForAllState.
     */
    public List<LibraryModel> loadAllStateLibrariesFromDb(LibraryModel.Type type) {
        try {
            return LibraryModelConverter.pcbLibraryToLibraryModel(mDbDataSource.findByTypeForAllState(type));
        } catch (Exception e) {
            return new LinkedList<>();
        }
    }

    /**
     * Returns the first stored JUST_CREATED library. If there is none, it creates, stamps and
     * saves a new one and returns the saved copy.
     */
    public LibraryModel createOrRetrieveJustCreatedLib() {
        LibraryModel libraryModel = null;
        // When nothing is stored, get(0) on an empty list throws. The catch turns that, and any
        // other lookup failure, into the "create one" path.
        try {
            //we have one
            libraryModel = LibraryModelConverter.pcbLibraryToLibraryModel(mDbDataSource.findJustCreated()).get(0);
        } catch (Exception e) {
            //we don't have any stored, which is ok
        }

        if (libraryModel != null) return libraryModel;

        //we have to add and crate new one, and return it
        libraryModel = createNewLibrary("Just created", LibraryModel.Type.JUST_CREATED, "Your recently created macros");
        // The saved copy is returned instead of the local object, so the caller receives the
        // database id.
        return saveAndUpdateLastModified(libraryModel);
    }

    public LibraryModel createLibrary(String name) {
        return createNewLibrary(name, LibraryModel.Type.OWN, null);
    }

    /**
     * Only JUST_CREATED and OWN receive a default image; any other type gets null image data.
     */
    public LibraryModel createNewLibrary(String name, LibraryModel.Type type, String description) {
        LibraryModel libraryModel = new LibraryModel(name, type, description);
        libraryModel.setImageData(retrieveImageByType(type));
        return libraryModel;
    }

    /**
     * Decodes a bundled drawable and re-encodes it as bytes so it can be stored with the model.
     * CLOUD only logs, and it, like every unmatched type, falls through to null.
     */
    private byte[] retrieveImageByType(LibraryModel.Type type) {
        if (LibraryModel.Type.JUST_CREATED.equals(type)) {
            return BitmapHelper.bitmapToByteArray(BitmapFactory.decodeResource(context.getResources(), R.drawable.library_default_image_justcreated));
        } else if (LibraryModel.Type.OWN.equals(type)) {
            return BitmapHelper.bitmapToByteArray(BitmapFactory.decodeResource(context.getResources(), R.drawable.library_default_image_own));
        } else if (LibraryModel.Type.CLOUD.equals(type)) {
            //this is server managed library
            PcbLog.d(LOGTAG, "pfff, i think you don't wanna do this stuff ....");
        }
        return null;
    }

    /**
     * Saves library data to local database and updates LastModified
     * field to actual time. It's used actualy in any option when user
     * edits any library.
     *
     * @param libraryModel which will be saved
     * @return saved LibraryModel instance, mostly retrieved from database
     */
    public LibraryModel saveAndUpdateLastModified(LibraryModel libraryModel) {
        // A null model is logged and null is returned, so chained callers such as
        // notifyLibraryChanged must handle null.
        if (libraryModel == null) {
            PcbLog.d(LOGTAG, "this method [saveAndUpdateLastModified] can't be invoked with [libraryModel=null]");
            return null;
        }

        // The timestamp is set before delegating, so the stored row always carries the time of
        // this call.
        libraryModel.setLastModified(new Date());
        return save(libraryModel);
    }

    public LibraryModel save(LibraryModel libraryModel) {
        if (libraryModel == null) {
            PcbLog.d(LOGTAG, "this method [save] can't be invoked with [libraryModel=null]");
            return null;
        }

        //store current user id
        try {
            // Attaches the logged-in user's id. If there is no user yet, any exception is
            // swallowed and the model keeps whatever user id it already had.
            libraryModel.setPcbUserId(LoginDataHolder.getInstance().getPcbUser().getId());
        } catch (Exception e) {
            //ok, now it is null in login process probably.
        }

        //try to update existing if model
        LibraryModel existingLibraryModel = getByUuid(libraryModel.getUuid());
        // Copying the id of the stored row with the same UUID makes this save address that row.
        // Without this, a model built from network data would not carry the local id.
        if (existingLibraryModel != null) {
            libraryModel.setId(existingLibraryModel.getId());
        }

        //save it and refresh instance
        PCB_Library pcbLib = libraryModel.getPcbLibrary();
        // The data source returns the stored entity, and a fresh model is built from it, so
        // callers should use the return value and not the argument.
        pcbLib = mDbDataSource.save(pcbLib);
        return new LibraryModel(pcbLib);
    }

    /**
     * This method just exactly do what user expect to situation,
     * when clicked on DELETE library button. This means, that
     * library and all its components will be deleted as well.
     *
     * @param libraryModel to be deleted
     */
    public void delete(LibraryModel libraryModel) {
        // Posts REFRESH_UI with the library's type after the soft delete so screens showing that
        // type reload.
        if (libraryModel == null) return;
        deleteNoUiUpdate(libraryModel);
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.REFRESH_UI, null, libraryModel.getType()));
    }

    /**
     * Deletes the library's components first, then marks the library inactive and saves it. The
     * row stays in the database and is only flagged inactive.
     */
    public void deleteNoUiUpdate(LibraryModel libraryModel) {
        if (libraryModel == null) return;
        //empty library before deleting it
        PcbLog.d(LOGTAG, "deleting all components for library " + libraryModel.toString());
        // Components go first while the library still exists and carries its UUID; the false flag
        // is passed unchanged to ComponentRepository.
        ComponentRepository.getInstance().deleteAllByLibrary(libraryModel, false);
        //mark deleted state
        PcbLog.d(LOGTAG, "deleting library " + libraryModel.toString());
        // Going through saveAndUpdateLastModified also stamps the change time and reattaches the
        // stored id.
        libraryModel.setActive(false);
        saveAndUpdateLastModified(libraryModel);
        PcbLog.d(LOGTAG, "Send refresh ui message on eventbus");
    }

    /**
     * Hard delete in two steps: components are removed for good, then the library row itself.
     */
    public void forceRemoveFromDatabaseWithComponents(LibraryModel libraryModel) {
        if (libraryModel == null) return;

        ComponentRepository.getInstance().forceRemoveAllByLibrary(libraryModel, false);
        forceRemoveFromDatabase(libraryModel);
    }


    /**
     * Removes the row through the data source, unlike deleteNoUiUpdate, which only flags it
     * inactive. Components are not touched here.
     */
    public void forceRemoveFromDatabase(LibraryModel libraryModel) {
        if (libraryModel == null) return;
        PcbLog.d(LOGTAG, "force removing library " + libraryModel.toShortLogString());
        mDbDataSource.delete(libraryModel.getPcbLibrary());
    }

    /**
     * firing server delete
     *
     * @param libraryModel
     */
    public void deleteRemote(LibraryModel libraryModel) {

        PcbLog.d(LOGTAG, "starting LIB delete request on UI.");
        // The V2 call is made directly on the calling thread; no AsyncTask is involved.
        mNetworkDataSourceV2.deleteLib(libraryModel);

    }

    /**
     * Runs new asynctask to remove Default library
     * on server. As this action is mostly called from
     * UI, it will be started there and out
     *
     * @param uuid of lib
     */
    public void removeDefaoultLibOnRemote(final String uuid) {
        // The network call runs in the background, and the UI steps follow in onPostExecute.
        PcbLog.d(LOGTAG, "starting LIB delete request on UI.");

        AsyncTask<Void, Void, Boolean> deleteLibBackgroundTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                PcbLog.d(LOGTAG, "LIB delete started on [BG]");

                // Uses the older network source; the Boolean result is only logged.
                Boolean status = mNetworkDataSource.removeDefaultLibrary(uuid);

                PcbLog.d(LOGTAG, "LIB delete result: " + status);
                PcbLog.d(LOGTAG, "LIB delete finished on [BG]");
                return status;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                // Runs whatever the status, even a failure or null. DEFAULT screens are refreshed
                // and cloud libraries reloaded, so the list follows the server.
                EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.REFRESH_UI, null, LibraryModel.Type.DEFAULT));
                // reload libs, because we don't know, if the right one was deleted
                PcbLog.d(LOGTAG, "reloading cloud libs ...");
                SmartLibraryLoaderV2.getInstance().loadLibraries(LibraryModel.Type.CLOUD);
                PcbLog.d(LOGTAG, "LIB delete finished on [UI]");
            }
        };

        deleteLibBackgroundTask.execute();
    }

    /**
     * The model must be non-null, since its setters are called before any check.
     */
    public LibraryModel editDetails(LibraryModel libraryModel, String name, String desc) {
        libraryModel.setName(name);
        libraryModel.setDescription(desc);

        // The event carries the saved copy's type, so a failed save that returns null would fail
        // on the next line.
        libraryModel = saveAndUpdateLastModified(libraryModel);
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.REFRESH_UI, null, libraryModel.getType()));

        return libraryModel;
    }

    /**
     * Clones the library under a new name and UUID, moves the source's components to the clone,
     * saves it as a new row and asks every screen to refresh.
     */
    public LibraryModel saveAs(final LibraryModel libraryModel, final String newName) {
        LibraryModel clonedLibrary = libraryModel.clone();
        //null db id field, for creating fresh db entry
        clonedLibrary.setId(null);
        // A null id together with a fresh UUID means save finds no existing row and keeps the id
        // null, so a new entry is made.
        clonedLibrary.setName(newName);
        clonedLibrary.setUuid(getNewUuid());
        clonedLibrary.setCreated(new Date());
        clonedLibrary.setLastModified(new Date());
        //delete sync information.
        clonedLibrary.setVersion(1);

        // A copy of the JUST_CREATED library becomes OWN, so only one library keeps the
        // just-created role.
        if (LibraryModel.Type.JUST_CREATED.equals(clonedLibrary.getType())) {
            //just created is a pencil, we don't want this, because user action always make a difference
            clonedLibrary.setType(LibraryModel.Type.OWN);
        }

        // The components move before the clone is saved; the true flag is passed unchanged to
        // ComponentRepository.
        ComponentRepository.getInstance().moveAllComponentsBetweenLibararies(libraryModel, clonedLibrary, true);
        //save and return
        LibraryModel savedLibraryModel = save(clonedLibrary);
        // A null type is posted here, unlike the typed refreshes elsewhere, because the copy may
        // differ in type from the source.
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.REFRESH_UI, null, null));

        return savedLibraryModel;
    }

    /**
     * Any exception from the lookup or the model constructor yields null. save, pullLib and
     * pullLibV2 read that as "no local row".
     */
    public LibraryModel getByUuid(String uuid) {
        try {
            return new LibraryModel(mDbDataSource.findByUuid(uuid));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same null-on-failure contract as getByUuid, narrowed to one user's row.
     */
    public LibraryModel getByUuidAndUserId(String uuid, Integer userId) {
        try {
            return new LibraryModel(mDbDataSource.findByUuidAndUser(uuid, userId));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Method triggers all necessity to sync changes
     * which has been made recently to library with server.
     *
     * @param libUuid UUID of library
     */
    public void notifyLibraryChanged(String libUuid) {
        // An unknown UUID resolves to null here, so the save below logs and nothing is posted.
        notifyLibraryChanged(getByUuid(libUuid), true);
    }

    /**
     * Method triggers all necessity to sync changes
     * which has been made recently to library with server.
     *
     * @param libUuid       UUID of library
     * @param refreshLibrUI is eventa bus event on UI necessary ?
     */
    public void notifyLibraryChanged(String libUuid, Boolean refreshLibrUI) {
        notifyLibraryChanged(getByUuid(libUuid), refreshLibrUI);
    }

    /**
     * Method triggers all necessity to sync changes
     * which has been made recently to library with server.
     */
    public void notifyLibraryChanged(LibraryModel libModel, Boolean refreshLibrUI) {
        // In this class the sync work is a re-save with a fresh timestamp. The optional UI refresh
        // follows only if the save returned a model.
        PcbLog.d(LOGTAG, "library change triggered. performing sync tasks ...");
        libModel = saveAndUpdateLastModified(libModel);
        // A null flag counts as false, so passing null never triggers a refresh.
        if(libModel != null && refreshLibrUI != null && refreshLibrUI) {
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.REFRESH_UI, null, libModel.getType()));
        }
    }

    @Deprecated
    public void push(LibraryModel libraryModel) {
        PcbLog.d(LOGTAG, "pushing library to server " + libraryModel.toString());
        // Both a null response and a response without an error count as success below.
        BasePcbResponse<Object> response = mNetworkDataSource.pushLibrary(libraryModel);

        // On success, a library still flagged as conflicted is cleared and written back.
        if (response == null || response.getError() == null) {
            //no error what so ever, we have successfulyl saved new library
            if (libraryModel.getIsConflict() != null && libraryModel.getIsConflict()) {
                //great, we have the new lib changes, and changed is also associated with it
                markAsNotConflicted(libraryModel);
            }
        } else {
            //we have error
            if (ErrorConstant.UUID_PROJECT_UNIQUE_ERRORCODE == response.getError().getStatus()) {
                //this means, that server has received duplicate lib notification
                //new UUID should be received.

                String uuid = response.getError().getExtraValueString("new_generated_uuid");
                // The server reported a duplicate UUID and supplied a new one. The model takes it,
                // drops its conflict flag and is saved locally.
                PcbLog.d(LOGTAG, "new UUID [" + uuid + "] received for project with original UUID [" + libraryModel.getUuid() + "]");
                libraryModel.setUuid(uuid);
                libraryModel.setIsConflict(false);
                PcbLog.d(LOGTAG, "saving updated project to lacal database ...");
                save(libraryModel);
            } else if(ErrorConstant.JUST_CREATED_PROJECT_EXIST != response.getError().getStatus()) {
                // Every other error except JUST_CREATED_PROJECT_EXIST marks the library as
                // conflicted; that one code leaves the model unchanged.
                PcbLog.d(LOGTAG, "this is conflict " + libraryModel.toString());
                markAsConflicted(libraryModel);
            }
        }
    }

    /**
     * Pushes library to remote server. When the server reports
     * a duplicate, the library gets the new UUID received
     * from the server and is saved locally.
     *
     * @param libraryModel to save
     */
    public void pushV2(LibraryModel libraryModel) {
        PcbLog.d(LOGTAG, "pushing library to server " + libraryModel.toShortLogString());

        // The V2 source returns only an error object, and null means the push succeeded and
        // nothing local changes.
        BasePcbError errorResponse = mNetworkDataSourceV2.pushLib(libraryModel);

        if (errorResponse != null) {
            //we have error
            if (ErrorConstant.UUID_PROJECT_UNIQUE_ERRORCODE == errorResponse.getStatus()) {
                //this means, that server has received duplicate lib notification
                //new UUID should be received.
                String uuid = errorResponse.getExtraValueString("new_generated_uuid");
                // Unlike push, the conflict flag is left unchanged. Because save replaces the id
                // only when a row with the new UUID exists, the model normally keeps its own id
                // and that row is rewritten with the new UUID.
                PcbLog.d(LOGTAG, "new UUID [" + uuid + "] received for project with original UUID [" + libraryModel.getUuid() + "]");
                libraryModel.setUuid(uuid);
                PcbLog.d(LOGTAG, "saving updated project to lacal database ...");
                save(libraryModel);
            } else {
                // Any other error is only logged; the library is not marked as conflicted.
                PcbLog.d(LOGTAG, "other library pushing error:" + errorResponse.getMessage());
            }
        }
    }

    /**
     * Writes straight through the data source, skipping save, so the user id, the timestamp and
     * the UUID-to-id lookup are not applied.
     */
    public void markAsConflicted(LibraryModel libModel) {
        PcbLog.d(LOGTAG, "marking single Library as conflict [" + libModel.toString() + "]");
        libModel.setIsConflict(true);
        // The model must already carry its database id, since no lookup by UUID is done here.
        mDbDataSource.save(libModel.getPcbLibrary());
    }

    /**
     * Same direct write as markAsConflicted, with the flag cleared.
     */
    public void markAsNotConflicted(LibraryModel libModel) {
        PcbLog.d(LOGTAG, "marking single Library as conflict [" + libModel.toString() + "]");
        libModel.setIsConflict(false);
        mDbDataSource.save(libModel.getPcbLibrary());
    }

    /**
     * Passes null through when the network gives no list. Otherwise each model gets the requested
     * type unless it is JUST_CREATED.
     */
    public List<LibraryModel> pullLibList(LibraryModel.Type type) {
        List<LibraryModel> list = mNetworkDataSource.getLibList(type);
        if (list == null) return null;
        for (LibraryModel lm : list) {
            updateType(lm, type);
        }
        return list;
    }

    /**
     * Same contract as pullLibList, over the V2 source.
     */
    public List<LibraryModel> pullLibListV2(LibraryModel.Type type) {
        List<LibraryModel> list = mNetworkDataSourceV2.getLibList(type);
        if (list == null) return null;
        for (LibraryModel lm : list) {
            updateType(lm, type);
        }
        return list;
    }

    public void forcePull(final LibraryModel libraryModel) {
        PcbLog.d(LOGTAG, "FORCE Pull started [UI]");
        // A forced pull always stores the library as OWN; only a JUST_CREATED library keeps its
        // own type through updateType.
        pullLibOnBg(libraryModel.getUuid(), LibraryModel.Type.OWN);
    }

    /**
     * On the UI thread the pull runs in an AsyncTask and then shows a success or error toast,
     * depending on what pullLib returned, and reloads the list. Off the UI thread it runs synchronously, with no toast
     * and no reload.
     */
    public void pullLibOnBg(final String uuid, final LibraryModel.Type type) {
        if (ThreadHelper.isOnUI()) {
            new AsyncTask<Void, Void, LibraryModel>() {
                @Override
                protected LibraryModel doInBackground(Void... voids) {
                    PcbLog.d(LOGTAG, "new BG thread started for network communication");
                    return pullLib(uuid, type);
                }

                @Override
                protected void onPostExecute(LibraryModel result) {
                    super.onPostExecute(result);
                    Toast.makeText(context, context.getString(result != null ? R.string.library_sync_successful : R.string.lib_sync_error), Toast.LENGTH_SHORT).show();
                    //FIXME optimize this not to reload entire list
                    SmartLibraryLoaderV2.getInstance().loadLibraries(type);
                }
            }.execute();
        } else {
            pullLib(uuid, type);
        }
    }

    /**
     * Replaces the local copy with the server's library and components and returns the saved
     * model. It returns null, and leaves the database untouched, when the network gives nothing.
     */
    public LibraryModel pullLib(String uuid, LibraryModel.Type type) {
        PcbLog.d(LOGTAG, "pulling user lib by uuid: " + uuid);

        LibraryNetworkModelHolder networkModelHolder = mNetworkDataSource.getLib(uuid);

        if (networkModelHolder == null) return null;

        //we delete lib because it could be "active:true",
        // but unexistent in our db library list
        LibraryModel existingLibraryModel = getByUuid(uuid);
        if (existingLibraryModel != null) {
            // This soft delete also removes the old components and posts REFRESH_UI, so the
            // server's components below do not mix with stale ones.
            delete(existingLibraryModel);
        }

        LibraryModel libraryModel = networkModelHolder.getLibraryModel();
        // The requested type is applied before saving, so the stored row takes it unless the
        // server copy is JUST_CREATED.
        updateType(libraryModel, type);
        // The saved copy replaces the local variable, so the components below are linked to the
        // UUID as stored.
        libraryModel = save(libraryModel);


        //sync of each component
        if (networkModelHolder.getComponentModelList() != null
                && networkModelHolder.getComponentModelList().size() > 0) {
            //for each received component
            for (ComponentModel cm : networkModelHolder.getComponentModelList()) {
                // Each component is given the library's UUID before it is stored.
                cm.setLibUuid(libraryModel.getUuid());
                // onto the row of the same UUID (delete above kept it, inactive): one row per component
                ComponentRepository.getInstance().saveToDatabase(cm);
            }
        }

        return libraryModel;
    }

    /**
     * Uses the V2 source with a forced refresh and has no component sync step, unlike pullLib.
     */
    public LibraryModel pullLibV2(String uuid, LibraryModel.Type type) {
        PcbLog.d(LOGTAG, "pulling V2 user lib by uuid: " + uuid);
        //forced refresh is true, we want the entire library we want fresh data from the server
        LibraryModel libraryModel = mNetworkDataSourceV2.getLib(uuid, true);
        // Nothing is touched locally when the network returns no library.
        if (libraryModel == null) return null;

        //we delete lib because it could be "active:true",
        // but unexistent in our db library list
        LibraryModel existingLibraryModel = getByUuid(uuid);
        // Unlike pullLib, the old row is removed for good and its components are left in place. If
        // the network returns null, nothing is removed and null is returned.
        if (existingLibraryModel != null) {
            forceRemoveFromDatabase(existingLibraryModel);
        }
        // Type and save follow the same rules as in pullLib, so save finds no row with this UUID
        // and a new entry is made.
        updateType(libraryModel, type);
        libraryModel = save(libraryModel);
        return libraryModel;
    }

    /**
     * Returns the raw holder with library and components, without touching the database.
     */
    public LibraryNetworkModelHolder pullLibraryToNetworkModelHolder(String libId) {
        LibraryNetworkModelHolder networkModelHolder = mNetworkDataSource.getLib(libId);
        return networkModelHolder;
    }

    /**
     * Returns true only when the given library is JUST_CREATED and the database holds another
     * JUST_CREATED library with a different UUID; in that case the two are merged. Example: given
     * UUID A while the database holds A and B, B is merged into A and true is returned. If the
     * database holds only A, false is returned.
     */
    public boolean handleJustCreatedConflicted(LibraryModel libraryModel) {

        if (!LibraryModel.Type.JUST_CREATED.equals(libraryModel.getType())) {
            return false;
        }

        List<LibraryModel> list = LibraryModelConverter.pcbLibraryToLibraryModel(mDbDataSource.findJustCreated());
        // With no stored JUST_CREATED library there is nothing to merge.
        if (list.size() == 0) {
            return false;
        }

        //take one from Db, find standard and delete
        LibraryModel dbLib = findDbVersion(list, libraryModel);
        // Null means every stored JUST_CREATED row shares the given UUID.
        if (dbLib == null) {
            return false;
        } else {
            if (dbLib.getUuid().equals(libraryModel.getUuid())) {
                return false;
            } else {

                //from UPSTREAM or database when two JUST_CREATED found in database
                PcbLog.d(LOGTAG, "resolving more then ONE JUST_CREATED libraries. It should happens, when user is offline and saves a new component to database.");

                // The given library wins: the database copy's components move to it and the
                // database copy is deleted.
                resolveJustCreatedLibrariesConflictedCase(libraryModel, dbLib);
                return true;
            }
        }
    }

    /**
     * Returns the first library whose UUID differs from the given one, or null when the list is
     * empty or every UUID matches.
     */
    private LibraryModel findDbVersion(List<LibraryModel> libList, LibraryModel upstreamLib) {
        for (LibraryModel lm : libList) {
            //so, we can take proper library here
            if (!lm.getUuid().equals(upstreamLib.getUuid())) {
                //this is the new, upstreamLibe
                return lm;
            }
        }
        return null;
    }

    /**
     * Merges the local JUST_CREATED library into the network one. Its components are moved or
     * dropped, it is soft-deleted, and the network library is re-saved.
     */
    private void resolveJustCreatedLibrariesConflictedCase(LibraryModel networkLib, LibraryModel dbLib) {

        PcbLog.d(LOGTAG, "   --> reassigning components to newtwork library...");
        List<ComponentModel> dbComponents = ComponentRepository.getInstance().loadComponentsFromDb(dbLib);
        // The network library's components are loaded once, before the loop, so each check
        // compares against the set as it was before the merge.
        List<ComponentModel> networkComponents = ComponentRepository.getInstance().loadComponentsFromDb(networkLib);
        for (ComponentModel dbComponent : dbComponents) {
            // Points the component at the network library before saving, so the saved copy belongs
            // to it.
            dbComponent.setLibUuid(networkLib.getUuid());

            //we should check, if there is not containing component in remote library, if so, we don't want this component
            if (!ComponentRepository.getInstance().isContainedOn(dbComponent, networkComponents)) {
                // Components the network library does not already contain are saved under it.
                // Those it already has are deleted, with the true flag passed to
                // ComponentRepository, to avoid duplicates.
                ComponentRepository.getInstance().save(dbComponent, false);
            } else {
                // we don't want save
                ComponentRepository.getInstance().delete(dbComponent, true);
            }
        }
        PcbLog.d(LOGTAG, "   --> removing conflicted library...");

        // Soft delete: the library row stays flagged inactive, and the delete posts a UI refresh
        // for its type.
        delete(dbLib);
        PcbLog.d(LOGTAG, "   --> upgrading library version and pushing back to network...");
        // Re-saving the network library stamps it as modified, which records the merge.
        saveAndUpdateLastModified(networkLib);
        PcbLog.d(LOGTAG, "   --> done.");
    }

    /**
     * Fetches the server copy in the background to learn its version, then saves the local library
     * one version above it with the conflict cleared, and reports the result with a toast.
     */
    public void forcePush(final LibraryModel libraryModel) {
        PcbLog.d(LOGTAG, "FORCE Push started [UI] for " + libraryModel.toString());

        new AsyncTask<Void, Void, LibraryModel>() {
            @Override
            protected LibraryModel doInBackground(Void... voids) {

                PcbLog.d(LOGTAG, "loading from network [BG]");
                LibraryModel networkLibraryModel;
                try {
                    // A failed fetch, including a null holder from the network, is caught and
                    // returns null, which leads to the error toast.
                    networkLibraryModel = mNetworkDataSource.getLib(libraryModel.getUuid()).getLibraryModel();
                } catch (Exception e) {
                    return null;
                }

                PcbLog.d(LOGTAG, "reveived version: " + networkLibraryModel.getVersion() + " [BG]");
                // The local version is set one above the server's. Example: the server reports 4,
                // so the library is saved locally as version 5.
                libraryModel.setVersion(networkLibraryModel.getVersion() + 1);
                libraryModel.setLastModified(new Date());
                PcbLog.d(LOGTAG, "set iConflict to false");
                libraryModel.setIsConflict(false);
                PcbLog.d(LOGTAG, "saving to db [BG]");
                // Goes through save, so the user id and the stored id are reattached before the
                // write.
                save(libraryModel);
                PcbLog.d(LOGTAG, "pushing to server version: " + libraryModel.getVersion() + " [BG]");
                return libraryModel;
            }

            @Override
            protected void onPostExecute(LibraryModel aVoid) {
                super.onPostExecute(aVoid);
                // A null result means the server version could not be read. Success also reloads
                // the list for the library's type.
                if (aVoid != null) {
                    PcbLog.d(LOGTAG, "force push finished [UI] for " + aVoid.toString());
                    Toast.makeText(context, context.getString(R.string.library_sync_successful), Toast.LENGTH_SHORT).show();
                    SmartLibraryLoaderV2.getInstance().loadLibraries(aVoid.getType());
                } else {
                    PcbLog.e(LOGTAG, "force push finished with ERRORS ! [UI]");
                    //something failed
                    Toast.makeText(context, context.getString(R.string.lib_sync_error), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Keeps JUST_CREATED and overwrites any other type, including null. Example: pulling as OWN
     * turns a DEFAULT model into OWN, while a JUST_CREATED model stays JUST_CREATED. A null model
     * is ignored.
     */
    private void updateType(LibraryModel libraryModel, LibraryModel.Type type) {
        if (libraryModel != null) {
            if (libraryModel.getType() == null || !LibraryModel.Type.JUST_CREATED.equals(libraryModel.getType())) {
                libraryModel.setType(type);
            }
        }
    }

    /**
     * A null model is logged and the method returns without starting any task.
     */
    public void purchaseFreeLib(final LibraryModel libraryModel) {
        PcbLog.d(LOGTAG, "purchasing FREE lib from server...");

        if (libraryModel == null) {
            PcbLog.d(LOGTAG, "error while purchasing free lib [libraryModel=null]");
            return;
        }

        PcbLog.d(LOGTAG, "purchase free lib started on [UI]");

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                PcbLog.d(LOGTAG, "purchase free lib started on [BG]");
                // The purchase call runs off the UI thread; its Boolean result, which may be null,
                // is passed on unchanged.
                Boolean resp = PurchaseRepository.getInstance().purchaseFreeLib(libraryModel.getUuid());
                PcbLog.d(LOGTAG, "purchase free lib finished on [BG]");
                return resp;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // Screens learn the outcome only from this event; this method shows no toast.
                EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.LIBRARY_DOWNLOAD_STATE, null, success));
                PcbLog.d(LOGTAG, "purchase free lib finished on [UI] :: " + success);
            }
        }.execute();
    }

    private void handleLocalJustCreatedLibDuplicationConflict(LibraryModel libModel, BasePcbError basePcbError) {
        PcbLog.d(LOGTAG, "handling local JUST_CREATED, just because we have a new one merged on the server ...");

        //get uiid of merged lib on client
        String uuidOnRemote = basePcbError.getExtra("uuid").getFieldValue();

        PcbLog.d(LOGTAG, "current uuid:" + libModel.getUuid() + ",  received uuid for JUST_CREATED is:" + uuidOnRemote);

        //move everything to the new Just created
        ComponentRepository.getInstance().moveAllComponentsBetweenLibararies(libModel.getUuid(), uuidOnRemote, false);

        // and produce new local JustCreated Item
        libModel.setUuid(uuidOnRemote);
        mDbDataSource.save(libModel.getPcbLibrary());
        PcbLog.d(LOGTAG, "libraryModel saved with uuid:" + libModel.getUuid());
    }


    /**
     * The components are updated first, because their lookup uses the library's current UUID. Once
     * setUuid runs below, the old UUID is no longer available.
     */
    public LibraryModel updateLocalLibraryUUIDandAllItsComponents(LibraryModel libraryModel, String newUUID) {

        PcbLog.d(LOGTAG, "updatting " + libraryModel.toShortLogString() + " with new UUID: " + newUUID);

        // update its components nexted UUIDs
        ComponentRepository.getInstance().updateComponentsLibraryUuids(libraryModel.getUuid(), newUUID);
        // finally update itself
        libraryModel.setUuid(newUUID);
        // Save looks up the new UUID; if no row has it, the model keeps its own id, so the
        // existing row is rewritten.
        libraryModel = save(libraryModel);

        return libraryModel;
    }

    /**
     * Part of UuidGenerator.Generator and also used by saveAs. It delegates to UuidGenerator with
     * the database source.
     */
    @Override
    public String getNewUuid() {
        return UuidGenerator.getNewUuid(mDbDataSource);
    }
}
