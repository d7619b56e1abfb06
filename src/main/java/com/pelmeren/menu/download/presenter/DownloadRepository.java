/*
 * Holds a process-wide singleton behind the download screen. It fetches downloadables from the
 * network source and the local exports folder, merges and sorts them, and turns each one into a
 * card whose taps and popup menu open, download, share, delete or describe the item. One list mode
 * and one selection list are shared by all cards: a long press switches to SELECTION mode, later
 * taps toggle items, and removing the last selection returns to NORMAL. Mode changes, reloads and
 * share or open intents reach the UI as EventBus messages. newInstance must run before
 * getInstance, which otherwise returns null.
 */
package com.pelmeren.menu.download.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.dexafree.materialList.card.Action;
import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.CardProvider;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.BasePcbListResponse;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.DefaultErrorHandler;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.download.PcbDownloader;
import com.pelmeren.menu.download.model.Downloadable;
import com.pelmeren.menu.download.model.FileMetaData;
import com.pelmeren.menu.project.model.ProjectNetworkDataSource;
import com.pelmeren.menu.project.model.svg.SvgDescriptionModel;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.pelmeren.ui.PcbAnimationHelper;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadRepository {

    /**
     * Set by the first newInstance call; getInstance returns null until then.
     */
    private static DownloadRepository ourInstance;
    private static final String LOGTAG = "DownloadRepository";
    /**
     * The card click handlers read this when a click happens, so one mode change affects every
     * card already rendered.
     */
    private ListMode listMode = ListMode.NORMAL;
    /**
     * Kept in step with each item's selected flag by selectOrDeselectDownloadable and
     * clearAllSelectionAndSwithchToNormalView.
     */
    private List<Downloadable> selectedList = new LinkedList<>();

    /**
     * Replaced with the application context on every newInstance call. removeAllSelected uses it
     * as the context for deletion feedback.
     */
    Context mContext;

    private ProjectNetworkDataSource mProjectNetworkDataSource;
    private DownloadFileDataSource mDownloadFileDataSource;

    private DownloadRepository(Context context) {
        PcbLog.d(LOGTAG, "creating ...");
        // The context is stored as given here, but newInstance swaps it for the application
        // context straight after construction.
        mContext = context;
        mProjectNetworkDataSource = new ProjectNetworkDataSource();
        mDownloadFileDataSource = new DownloadFileDataSource();
    }

    /**
     * Creates the singleton on first use, then updates its context and resets the list mode.
     *
     * @param context the given Activity context
     * @return singleton instance of DownloadRepository.
     */
    public static DownloadRepository newInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new DownloadRepository(context);
        }
        // Every call replaces the stored context and resets the mode to NORMAL, which posts
        // HIDE_TOOLBAR_MENU. The selection list is cleared as well.
        ourInstance.setmContext(context.getApplicationContext());
        ourInstance.clearAllSelectionAndSwithchToNormalView();

        return ourInstance;
    }

    /**
     * Returns null if newInstance has never been called.
     */
    public static DownloadRepository getInstance() {
        return ourInstance;
    }

    /**
     * Returns the last active activity if there is one, otherwise the stored context.
     *
     * @return a context usable for UI work
     */
    private Context getUiCapableContext() {
        Context context = mContext;

        if (LastActivityHolder.getActivity() != null) {
            context = LastActivityHolder.getActivity();
        }

        return context;
    }

    /**
     * Copies net first, so a null net throws while a null local is simply skipped. The combined
     * list is sorted with the same comparators as local files, so DATE_DESC puts the newest item
     * first whichever source it came from. Duplicates are not removed, and a null sort gives a
     * null comparator and therefore natural ordering.
     */
    public List<Downloadable> mergeLists(List<Downloadable> net, List<Downloadable> local, DownloadFileDataSource.Sort sort) {

        List<Downloadable> downloadables = new LinkedList<>(net);

        if (local != null) {
            downloadables.addAll(local);
        }

        Collections.sort(downloadables, mDownloadFileDataSource.getComparator(sort));
        return downloadables;
    }


    /**
     * Builds one card per downloadable in the given order, so the card list mirrors the sorted
     * merge.
     */
    public List<Card> getCardList(List<Downloadable> downloadables) {

        List<Card> cards = new LinkedList<Card>();

        for (Downloadable downloadable : downloadables) {
            cards.add(createCard(downloadable));
        }

        return cards;
    }

    /**
     * The downloadable becomes the card tag and is captured by both actions. Their handlers check
     * listMode and the item's source and state at click time, not when the card is built.
     */
    public Card createCard(final Downloadable downloadable) {

        // Resolved once per card for building it; the handlers later use the clicked view's own
        // context.
        Context context = getUiCapableContext();

        // setup card view elements
        final Card card = new Card.Builder(context)
                .setTag(downloadable)
                .withProvider(new CardProvider<>())
                .setLayout(R.layout.card_download)
                .setTitle(downloadable.getDisplayName())
                .setTitleColor(ContextCompat.getColor(context, R.color.textcolorPrimary))
                .addAction(R.id.cardView, new Action(context) {

                    @Override
                    protected void onRender(View view, Card card) {

                        // set image resource by source, state and type
                        final ImageView ivSource = (ImageView) view.findViewById(R.id.imgSourceName);
                        // The icon reflects source, state, type and selection. This same ImageView
                        // is captured by the listeners below so that selection can flip it.
                        ivSource.setImageResource(getProperResource(downloadable));

                        // set the size
                        final TextView tvSize = (TextView) view.findViewById(R.id.size);
                        tvSize.setText(downloadable.getUIFormatedSize());

                        final TextView tvDate = (TextView) view.findViewById(R.id.datetime);
                        tvDate.setText(downloadable.getUIFormatedDate());

                        // click opens or downloads in normal mode, toggles selection in selection mode
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // In NORMAL mode a tap opens a local file or requests a network
                                // one; onContextMenuDownloadClick ignores network items that are
                                // in progress or in error.
                                if (ListMode.NORMAL.equals(listMode)) {
                                    if (Downloadable.Source.LOCAL.equals(downloadable.getSource())) {
                                        onContextMenuOpenClick(downloadable, v.getContext());
                                    } else if (Downloadable.Source.NETWORK.equals(downloadable.getSource())) {
                                        onContextMenuDownloadClick(downloadable, v.getContext());
                                    }
                                } else if (ListMode.SELECTION.equals(listMode)) {
                                    selectOrDeselectDownloadable(downloadable, ivSource);
                                }
                            }
                        });

                        // add long press for selection yes or no
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {

                                // While already selecting, a long press does nothing, so it can
                                // never deselect. Otherwise it enters SELECTION mode, which posts
                                // SHOW_TOOLBAR_MENU, and selects this item as the first entry.
                                if (ListMode.SELECTION.equals(listMode)) {
                                    // avoid unselecting with long click
                                } else {
                                    // set list mode for selection
                                    setListMode(ListMode.SELECTION);
                                    selectOrDeselectDownloadable(downloadable, ivSource);
                                }

                                // Returning true consumes the long press, so the plain click
                                // handler does not also fire for it.
                                return true;
                            }
                        });

                    }
                })
                .addAction(R.id.imgContextMenu, new Action(context) {

                    @Override
                    protected void onRender(@NonNull View view, @NonNull Card card) {

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // show a popup menu depending on source and state
                                final PopupMenu popup = new PopupMenu(v.getContext(), v);

                                // Local files get a single menu, and network items pick a menu by
                                // state. For any other state no menu is inflated and the popup has
                                // no entries.
                                if (Downloadable.Source.LOCAL.equals(downloadable.getSource())) {
                                    popup.getMenuInflater().inflate(R.menu.popup_downloadable_card_local, popup.getMenu());
                                } else {
                                    if(Downloadable.State.DONE.equals(downloadable.getState())){
                                        popup.getMenuInflater().inflate(R.menu.popup_downloadable_card_cloud, popup.getMenu());
                                    } else if(Downloadable.State.ERROR.equals(downloadable.getState())){
                                        popup.getMenuInflater().inflate(R.menu.popup_downloadable_card_cloud_error, popup.getMenu());
                                    } else if(Downloadable.State.IN_PROGRESS.equals(downloadable.getState())){
                                        popup.getMenuInflater().inflate(R.menu.popup_downloadable_card_cloud_inprogress, popup.getMenu());
                                    }
                                }

                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {

                                        switch (menuItem.getItemId()) {
                                            case R.id.down_menu_share:
                                                onContextMenuShareClick(downloadable, v.getContext());
                                                break;
                                            case R.id.down_menu_delete:
                                                // A single delete passes true so the list reloads
                                                // after the removal.
                                                onContextMenuDeleteClick(downloadable, v.getContext(), true);
                                                break;
                                            case R.id.down_menu_open:
                                                onContextMenuOpenClick(downloadable, v.getContext());
                                                break;
                                            case R.id.down_menu_download:
                                                onContextMenuDownloadClick(downloadable, v.getContext());
                                                break;
                                            case R.id.down_menu_info:
                                                onContextMenuInfoClick(downloadable, v.getContext());
                                                break;
                                        }

                                        // Returning false leaves the menu event unconsumed; the
                                        // chosen action has already run by then.
                                        return false;
                                    }
                                });

                                popup.show();
                            }
                        });
                    }
                })
                .endConfig()
                .build();

        return card;
    }

    /**
     * Checks run in priority order: selection first, then error, then type within the state. For
     * example, a selected network item in ERROR shows the selected icon. Any combination not
     * listed, such as an unmatched type or a network item in another state, returns 0.
     */
    private int getProperResource(Downloadable downloadable) {
        int defaultResource = 0;

        if (Downloadable.Source.NETWORK.equals(downloadable.getSource())) {

            if(downloadable.isSelected()){
                return R.drawable.ic_cloudfileselected_48dp;
            }

            if(Downloadable.State.ERROR.equals(downloadable.getState())){
                return R.drawable.ic_errorexport_48dp;
            }

            if(Downloadable.State.IN_PROGRESS.equals(downloadable.getState())){
                if(SvgDescriptionModel.Type.JPG.equals(downloadable.getType())
                        || SvgDescriptionModel.Type.PNG.equals(downloadable.getType())){
                    return R.drawable.ic_cloudfileinprogress_img_48dp;
                } else if(SvgDescriptionModel.Type.PDF.equals(downloadable.getType())){
                    return R.drawable.ic_cloudfileinprogress_pdf_48dp;
                } else if(SvgDescriptionModel.Type.GERBER.equals(downloadable.getType())){
                    return R.drawable.ic_cloudfileinprogress_gbr_48dp;
                }
            } else if(Downloadable.State.DONE.equals(downloadable.getState())){
                if(SvgDescriptionModel.Type.JPG.equals(downloadable.getType())
                        || SvgDescriptionModel.Type.PNG.equals(downloadable.getType())){
                    return R.drawable.ic_cloudfile_img_48dp;
                } else if(SvgDescriptionModel.Type.PDF.equals(downloadable.getType())){
                    return R.drawable.ic_cloudfile_pdf_48dp;
                } else if(SvgDescriptionModel.Type.GERBER.equals(downloadable.getType())){
                    return R.drawable.ic_cloudfile_gbr_48dp;
                }
            }
        } else if (Downloadable.Source.LOCAL.equals(downloadable.getSource())) {

            if(downloadable.isSelected()){
                return R.drawable.ic_localfileselected_48dp;
            }

            if(SvgDescriptionModel.Type.JPG.equals(downloadable.getType())
                    || SvgDescriptionModel.Type.PNG.equals(downloadable.getType())){
                return R.drawable.ic_localfile_img_48dp;
            } else if(SvgDescriptionModel.Type.PDF.equals(downloadable.getType())){
                return R.drawable.ic_localfile_pdf_48dp;
            } else if(SvgDescriptionModel.Type.GERBER.equals(downloadable.getType())){
                return R.drawable.ic_localfile_gbr_48dp;
            }
        }

        return defaultResource;
    }

    /**
     * Returns null for three different failures: no response at all, an error in the response, or
     * missing data. Callers cannot tell these cases apart from the result.
     */
    public FileMetaData getFileMeta(String uuid) {

        PcbLog.d(LOGTAG, "retrieving file meta data for uuid " + uuid + " ...");

        BasePcbResponse<FileMetaData> pcbResponse = mProjectNetworkDataSource.getFileMeta(uuid);

        if (pcbResponse == null) {
            PcbLog.d(LOGTAG, "   -> error in communication no internet, no server, no service");
            return null;
        }

        if (pcbResponse.getError() != null) {
            PcbLog.d(LOGTAG, "   -> error :: " + pcbResponse.getError().toString());
            return null;
        }

        if (pcbResponse.getData() == null) {
            PcbLog.d(LOGTAG, "   -> error in communication :: received data is null :: may be error while parsing response :-) ");
            return null;
        }


        return pcbResponse.getData();
    }

    /**
     * Follows the same null-on-any-failure rule as getFileMeta. A non-null empty list from the
     * server is returned unchanged.
     */
    public List<Downloadable> getDownloadablesFromNetwork() {

        PcbLog.d(LOGTAG, "retrieving list of downloadables ...");

        BasePcbListResponse<Downloadable> pcbResponse = mProjectNetworkDataSource.getDownloadables();

        if (pcbResponse == null) {
            PcbLog.d(LOGTAG, "   -> error in communication no internet, no server, no service");
            return null;
        }

        if (pcbResponse.getError() != null) {
            PcbLog.d(LOGTAG, "   -> error :: " + pcbResponse.getError().toString());
            return null;
        }

        if (pcbResponse.getData() == null) {
            PcbLog.d(LOGTAG, "   -> error in communication :: received data is null :: may be error while parsing response :-) ");
            return null;
        }

        List<Downloadable> downloadableList = pcbResponse.getData();

        PcbLog.d(LOGTAG, "downloadables retrieved: " + downloadableList.size());

        return downloadableList;
    }

    /**
     * Local files always come back newest first here. mergeLists sorts the combined list again
     * with the requested order.
     */
    public List<Downloadable> getDownloadablesFromLocal() {
        return mDownloadFileDataSource.getDownloadables(DownloadFileDataSource.Sort.DATE_DESC);
    }


    private void onContextMenuOpenClick(Downloadable downloadable, Context context) {
        // Passes the file as a file URI with the type's share MIME type. FLAG_ACTIVITY_NO_HISTORY
        // keeps the opened viewer out of the back stack.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.fromFile(downloadable.getFile()), downloadable.getType().getMimeTypeForShare());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // open chooser
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.START_SHARE_TO, null, intent));
    }

    private void onContextMenuDownloadClick(Downloadable downloadable, Context context) {

        // A download that is already in progress or has failed is not requested again from either
        // a tap or the menu.
        if (Downloadable.State.IN_PROGRESS.equals(downloadable.getState()) || Downloadable.State.ERROR.equals(downloadable.getState())) {
            return;
        }

        // The downloader is built on the last recorded activity rather than the passed context;
        // only the toast uses the passed context.
        PcbDownloader pcbDownloader = new PcbDownloader(LastActivityHolder.getActivity());
        pcbDownloader.download(downloadable.getUuid());
        
        Toast.makeText(context, context.getString(R.string.download_request_submitted), Toast.LENGTH_SHORT).show();
    }

    private void onContextMenuDeleteClick(final Downloadable downloadable, final Context context, final boolean refreshAfterDelete) {

        // A local file is deleted at once on the calling thread. The reload is posted only when
        // requested, which lets removeAllSelected post a single reload at the end instead.
        if(Downloadable.Source.LOCAL.equals(downloadable.getSource())){
            mDownloadFileDataSource.delete(downloadable);
            if(refreshAfterDelete){
                EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.RELOAD_DOWNLOADABLES, null, null));
            }
        } else if(Downloadable.Source.NETWORK.equals(downloadable.getSource())){

            // Network items that are still in progress are left alone.
            if (Downloadable.State.IN_PROGRESS.equals(downloadable.getState())) {
                return;
            }

            // The server removal runs in the background. The reload and the error feedback happen
            // in onPostExecute on the main thread.
            new AsyncTask<Void, Void, BasePcbError>() {

                @Override
                protected BasePcbError doInBackground(Void... params) {

                    BasePcbError basePcbError = ProjectRepository.getInstance().removeDownloadable(downloadable);
                    return basePcbError;
                }

                @Override
                protected void onPostExecute(BasePcbError basePcbError) {
                    super.onPostExecute(basePcbError);

                    // The reload is posted whether or not the removal returned an error.
                    if(refreshAfterDelete){
                        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.RELOAD_DOWNLOADABLES, null, null));
                    }

                    if(basePcbError != null){
                        // No-internet and no-server statuses go to the shared handler. Any other
                        // status is logged and shown to the user as a toast.
                        if(basePcbError.getStatus().equals(ErrorConstant.NO_INTERNET_ERROR)
                                || basePcbError.getStatus().equals(ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR)){
                            DefaultErrorHandler.handleNoInternetOrNoServerErrorOnUI(context);
                        } else {
                            PcbLog.d(LOGTAG, "error while removing downloadable from network: " + basePcbError.getStatus() + " - " + basePcbError.getMessage());

                            try {
                                Toast.makeText(context, context.getString(R.string.item_can_not_be_removed_net_error), Toast.LENGTH_SHORT).show();
                            } catch (Exception e){
                                PcbLog.e(LOGTAG, "no context. FIXME!!!");
                            }
                        }
                    }
                }
            }.execute();
        }
    }

    private void onContextMenuInfoClick(Downloadable downloadable, Context context) {
        // Shows the info label followed by the downloadable's toString output.
        Toast.makeText(context, context.getString(R.string.info_colon) + downloadable.toString(), Toast.LENGTH_SHORT).show();
    }

    private void onContextMenuShareClick(Downloadable downloadable, Context context) {

        Intent intent = new Intent(Intent.ACTION_SEND);

        // Shares the file through ACTION_SEND with the file URI as EXTRA_STREAM. The intent is
        // posted on the event bus for the UI to start, as with the open action.
        intent.setType(downloadable.getType().getMimeTypeForShare());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(downloadable.getFile()));

        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.START_SHARE_TO, null, intent));
    }

    private void selectOrDeselectDownloadable(Downloadable downloadable, ImageView view){

        // Toggles list membership and the item's flag together so they stay in step. contains and
        // remove depend on how Downloadable defines equality.
        if(selectedList.contains(downloadable)){
            selectedList.remove(downloadable);
            downloadable.setSelected(false);
        } else {
            selectedList.add(downloadable);
            downloadable.setSelected(true);
        }

        // The title is the selected label followed by the count, so after three selections it
        // reads as the label plus 3.
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.UPDATE_TOOLBAR_TITLE,
                view.getContext().getString(R.string.selected) + selectedList.size(), null));


        // The icon is recomputed after the flag changed, so the flip shows the new selected or
        // unselected image, with 200 as its duration argument.
        PcbAnimationHelper.flip(view, getProperResource(downloadable) ,200L);

        // all deselected ?
        if(selectedList.size() == 0){
            setListMode(ListMode.NORMAL);
        }
    }

    /**
     * Clears each item's flag before emptying the list, so no downloadable stays marked as
     * selected. It then resets the mode, which posts HIDE_TOOLBAR_MENU.
     */
    public void clearAllSelectionAndSwithchToNormalView(){

        for(Downloadable d : selectedList){
            d.setSelected(false);
        }

        selectedList.clear();
        setListMode(ListMode.NORMAL);
    }

    /**
     * NORMAL makes taps open or download an item; SELECTION makes taps toggle an item's selection.
     */
    public enum ListMode {
        NORMAL,
        SELECTION
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public ListMode getListMode() {
        return listMode;
    }

    /**
     * Every call posts a toolbar message even when the mode is unchanged: SHOW for SELECTION, and
     * HIDE for NORMAL or any other value, including null.
     */
    public void setListMode(ListMode listMode) {
        this.listMode = listMode;

        if(ListMode.NORMAL.equals(listMode)){
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.HIDE_TOOLBAR_MENU, null, null));
        } else if(ListMode.SELECTION.equals(listMode)){
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.SHOW_TOOLBAR_MENU, null, null));
        } else {
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.HIDE_TOOLBAR_MENU, null, null));
        }
    }

    /**
     * Starts a delete for each selected item, using the stored application context for feedback.
     * It then clears the selection and posts one reload. Network removals finish later in their
     * own background tasks and post no reload of their own.
     */
    public void removeAllSelected() {

        if(selectedList == null){
            setListMode(ListMode.NORMAL);
        }

        for(Downloadable downloadable : selectedList){
            PcbLog.d(LOGTAG,"removing: " + downloadable.getName() + " // " + downloadable.getUuid());
            // false suppresses the per-item reload; the single reload posted below covers every
            // item.
            onContextMenuDeleteClick(downloadable, mContext, false);
        }

        // Resets the flags and the mode only after every deletion has been started.
        clearAllSelectionAndSwithchToNormalView();

        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.RELOAD_DOWNLOADABLES, null, null));
    }

    /**
     * Returns the live list itself, so changes the caller makes alter the selection state
     * directly.
     */
    public List<Downloadable> getSelectedList() {
        return selectedList;
    }
}
