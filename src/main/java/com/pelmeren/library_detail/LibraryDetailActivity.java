/*
 * Shows the details of one library. It first finds the LibraryModel, either from a serialized
 * intent extra or, if that fails, from the local repository by uuid and the logged-in user. It
 * then fills the title, image, component list and download/purchase button from that model. Pull
 * to refresh, button clicks and EventBus messages received while the screen is resumed drive list
 * reloads, button-state updates and the in-app purchase flow. The libraryModel field is the shared
 * state every step reads, and a purchase-result event rewrites its purchased flags and then
 * re-evaluates the button. Purchase components are recreated on each resume, and billing results
 * arriving through onActivityResult are offered to the current IabHelper first.
 */
package com.pelmeren.library_detail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.widget.PullRefreshLayout;
import com.dexafree.materialList.view.MaterialListView;
import com.github.clans.fab.FloatingActionButton;
import com.pelmeren.in_app_billing.InAppPurchase;
import com.pelmeren.in_app_billing.PurchaseHelper;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.base.SingletonInitializer;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.model.sync.SmartLibraryLoaderV2;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.presenter.LibraryPresenter;
import com.pelmeren.menu.libraries.presenter.LibraryRepository;
import com.pelmeren.menu.project.RefreshListMessage;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.IabHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.PcbIntentHelper;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LibraryDetailActivity extends AppCompatActivity {

  private static final String LOGTAG = "LibraryDetailActivity";

  @BindView(R.id.lib_detail_swiperefresh)
  protected
  PullRefreshLayout mSwipeRefreshLayout;

  @Nullable
  @BindView(R.id.lib_detail_material_listview)
  MaterialListView mListView;//components

  @Nullable
  @BindView(R.id.lib_detail_image)
  ImageView mLibImage;//library image in cardview

  @Nullable
  @BindView(R.id.lib_detail_fab_download)
  FloatingActionButton fabDownload;

  @Nullable
  @BindView(R.id.tv_library_title)
  TextView tvTitle;//librarytitle(cardorlistview)

  @Nullable
  @BindView(R.id.tv_title)
  TextView toolBarTitle;//toolbartext

  /**
   * Stays null when neither the byte-array extra nor the uuid lookup yields a model; onCreate then
   * finishes the activity, and the drawing and refresh methods guard against null.
   */
  private LibraryModel libraryModel; //extracted from intent or local DB

  private LibraryPresenter presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_library_detail);
    PelmeRenApplication.initOrientation(LibraryDetailActivity.this);

    SingletonInitializer.reinitialize(LibraryDetailActivity.this);

    // Configure the toolbar
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    // Must run before drawUi, refreshListView and refreshDownloadButtonState, which all read the
    // field it sets.
    extractLibraryModelFromIntent();

    // bind the variables to the views
    ButterKnife.bind(LibraryDetailActivity.this);

    presenter = new LibraryPresenter(this);

    drawUi();//-->usedatalibrarymodel obj

    refreshListView();//-->load all components of this library

    refreshDownloadButtonState();//-->eval whether button should be displayed and what drawable it should have

    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

          // Posting REFRESH_UI reaches this activity's own onEvent while it is registered, which
          // asks SmartLibraryLoaderV2 to reload libraries of this model's type; the list is also
          // rebuilt directly on the next line.
          EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.REFRESH_UI, null, libraryModel.getType()));

          refreshListView();

          // The indicator is cleared at once, so it does not wait for the asynchronous cloud load
          // that refreshListView may start.
          mSwipeRefreshLayout.setRefreshing(false);
        }
      });
    }

    // Checked only after setup, so the earlier steps run with a null model and rely on their own
    // null guards; the user then sees an error toast and the screen closes.
    if (libraryModel == null) {
      Toast.makeText(this, getString(R.string.oops) + "\n" + getString(R.string.try_again), Toast.LENGTH_LONG).show();
      finish();
    }
  }

  /**
   * Tries two sources in order: the "lib_bytearray" extra deserialized into a model, then, if that
   * gives null or throws, a repository lookup by the "lib_uuid" extra scoped to the logged-in
   * user's id. With neither source, the field ends up null.
   */
  private void extractLibraryModelFromIntent() {

    LibraryModel libraryModel = null;

    try {
      PcbLog.d(LOGTAG, "retrieving LibraryModel as byteArray from intent ...");
      //stored librarymodel in bytearray: array converted back to model;
      libraryModel = LibraryModel.deserialize(getIntent().getByteArrayExtra("lib_bytearray"));
      PcbLog.d(LOGTAG, "LibraryModel retireved from intent as byteArray: " + (libraryModel == null ? "null" : libraryModel.toString()));
    } catch (Exception ignore) { }

    if (libraryModel == null) {
      PcbLog.d(LOGTAG, "no deserializable library model found, finding in local DB ...");
      String libUuid = getIntent().getStringExtra("lib_uuid");
      PcbLog.d(LOGTAG, "received uuid: " + libUuid);

      if (libUuid != null) {
        Integer loggedUserId = LoginDataHolder.getInstance().getPcbUser().getId();
        libraryModel = LibraryRepository.getInstance().getByUuidAndUserId(libUuid, loggedUserId);
        PcbLog.d(LOGTAG, "LibraryModel retrieved from database: " + (libraryModel == null ? "null" : libraryModel.toString()));
      } else {
        PcbLog.d(LOGTAG, "no UUID within intent, no LibraryModel, returning NULL");
      }
    }

    // Assigned once at the end, so the field holds whichever result was found, or null.
    LibraryDetailActivity.this.libraryModel = libraryModel;
  }

  /**
   * Reached through the debouncing listener set up by the view binding. When offline, the click
   * only shows a toast. Otherwise the model's action state picks the path: DOWNLOAD opens a
   * confirmation dialog, PURCHASE starts the server check and billing flow, and any other state
   * does nothing.
   */
  @OnClick(R.id.lib_detail_fab_download)
  void onClick() {
    PcbLog.d(LOGTAG, "lib detail download button clicked.");

    if (!ConnectionHelper.getInstance().isOnline()) {
      Toast.makeText(LibraryDetailActivity.this, getString(R.string.no_net_or_server_error), Toast.LENGTH_LONG).show();
      return;
    }

    if (LibraryModel.UiActionState.DOWNLOAD.equals(libraryModel.getActionState())) {
      DialogHelper.showAreYouSureToDownloadFreeLibDialog(LibraryDetailActivity.this, libraryModel);
    }

    if (LibraryModel.UiActionState.PURCHASE.equals(libraryModel.getActionState())) {
      startPurchaseProduct();
    }

  }

  @Override
  protected void onResume() {
    // Registered only between onResume and onPause, so events posted while the screen is paused
    // are not delivered here.
    EventBus.getDefault().register(this);
    super.onResume();
    SingletonInitializer.reinitialize(LibraryDetailActivity.this);

    // initPurchase destroys any existing InAppPurchase instance and starts a new one bound to this
    // activity on every resume.
    initPurchase();

  }

  @Override
  protected void onPause() {
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  /**
   * Dispatches by message type, and each handled branch returns. MAIN thread mode delivers on the
   * UI thread, so the toasts, dialogs and view updates below are allowed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SimpleEventMessage msg) {

    if (SimpleEventMessage.Types.START_EDITOR.equals(msg.getType())) {
      // A START_EDITOR payload is a ComponentModel, and its data is what the editor is opened
      // with.
      PcbIntentHelper.startEditorWithSelectedComponentResult(LibraryDetailActivity.this, ((ComponentModel) msg.getCorrespondingObject()).getData());
      return;
    }

    if (SimpleEventMessage.Types.LIBRARY_DOWNLOAD_STATE.equals(msg.getType())) {

      // Starts as false, so a payload that is not a Boolean fails the cast, is caught, and is
      // treated as a failed purchase, clearing both flags.
      Boolean purchaseWasSuccessful = false;
      try {
        purchaseWasSuccessful = (Boolean) msg.getCorrespondingObject();//would throw if not a Boolean
      } catch (Exception ignore) { }

      libraryModel.setPurchased(purchaseWasSuccessful);
      libraryModel.setPurchaseActive(purchaseWasSuccessful);

      // The button is re-evaluated from the model's action state after the flags change.
      refreshDownloadButtonState();

      if (purchaseWasSuccessful) {
        Toast.makeText(LibraryDetailActivity.this, getString(R.string.lib_purchase_ok), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(LibraryDetailActivity.this, getString(R.string.download_error), Toast.LENGTH_LONG).show();
      }
      return;
    }

    if (SimpleEventMessage.Types.GOOGLE_VALIDATION_ERROR.equals(msg.getType())) {

      try {
        msg.getCorrespondingObject();
        DialogHelper.showDefaultTextDialog(LibraryDetailActivity.this, getString(R.string.download_error));
      } catch (Exception e) {
        e.printStackTrace();
      }

      return;
    }

    if (SimpleEventMessage.Types.GOOGLE_VALIDATION_SERVER_UNREACHABLE.equals(msg.getType())) {
      try {
        DialogHelper.showDefaultTextDialog(LibraryDetailActivity.this, getString(R.string.purchase_server_error));
      } catch (Exception e) {
        e.printStackTrace();
      }
      return;
    }

    if (SimpleEventMessage.Types.REFRESH_UI.equals(msg.getType())) {

      PcbLog.d(LOGTAG, "reloading components ");
      //get optional object
      LibraryModel.Type type = LibraryModel.Type.OWN;

      try {
        type = (LibraryModel.Type) msg.getCorrespondingObject();
      } catch (Exception ignore) { }

      //if determined type is null set it to be own types
      type = type == null ? LibraryModel.Type.OWN : type;
      SmartLibraryLoaderV2.getInstance().loadLibraries(type);
      return;
    }

    if (SimpleEventMessage.Types.NETWORK_LIBRARIES_LOADED_DATABASE_UPDATED.equals(msg.getType())) {
      PcbLog.d(LOGTAG, "libraries from network loaded, refresh list triggered");
      // The list is rebuilt from the current model whenever this message arrives.
      refreshListView();
    }
  }

  /**
   * The title view falls back to no_title and the toolbar to library_details when the model or its
   * name is null. The image drawable comes from LibraryRepository for the model, which may be null
   * here.
   */
  private void drawUi() {

    if (tvTitle != null) {
      tvTitle.setText((libraryModel == null || libraryModel.getName() == null ? getString(R.string.no_title) : libraryModel.getName()));
    }

    if (toolBarTitle != null) {
      toolBarTitle.setText((libraryModel == null || libraryModel.getName() == null ? getString(R.string.library_details) : libraryModel.getName()));
    }

    Drawable cardImageDrawable = LibraryRepository.getInstance().getProperDrawableForCard(LibraryDetailActivity.this, libraryModel);

    if (mLibImage != null) {
      mLibImage.setImageDrawable(cardImageDrawable);
    }

    //dwn button state will be refreshed anyway, no need here..

  }

  /**
   * Maps the action state to the button. A null model or NO_ACTION hides it, DOWNLOAD shows it
   * with the download icon, and PURCHASE shows it with the basket icon. Any other state leaves the
   * button as it was.
   */
  private void refreshDownloadButtonState() {//handle fab visibility and icon for every state

    if (libraryModel == null) {
      if (fabDownload != null) {
        fabDownload.setVisibility(View.GONE);
      }
      return;
    }

    LibraryModel.UiActionState uiState = libraryModel.getActionState();

    if (LibraryModel.UiActionState.NO_ACTION.equals(uiState)) {
      if (fabDownload != null) {
        fabDownload.setVisibility(View.GONE);
      }
      return;
    }

    if (LibraryModel.UiActionState.DOWNLOAD.equals(uiState)) {
      if (fabDownload != null) {
        fabDownload.setVisibility(View.VISIBLE);
      }
      if (fabDownload != null) {
        fabDownload.setImageResource(R.drawable.ic_download_white_36dp);
      }
      return;
    }

    if (LibraryModel.UiActionState.PURCHASE.equals(uiState)) {
      if (fabDownload != null) {
        fabDownload.setVisibility(View.VISIBLE);
      }
      if (fabDownload != null) {
        fabDownload.setImageResource(R.drawable.ic_shopping_basket_white_24dp);
      }
      return;
    }

  }

  /**
   * Clears the adapter first whenever the list exists, so a null model leaves an empty list. CLOUD
   * libraries are filled asynchronously by ComponentRepository, which receives the list view
   * itself. Other types are read from the database through the presenter and shown at once.
   */
  private void refreshListView() {

    if (mListView == null) {
      return;
    } else {
      mListView.getAdapter().clearAll();
    }

    if (libraryModel == null) {
      return;
    }

    //load proper component cards
    if (LibraryModel.Type.CLOUD.equals(libraryModel.getType())) {          //cloud library: components loaded from network
      ComponentRepository.getInstance().loadCloudComponentsFromNetworkAsync(LibraryDetailActivity.this, libraryModel, mListView);
    } else {//if i have local library or downloaded cloudlibrary
      mListView.getAdapter().addAll(presenter.loadActiveComponentsFromDb(libraryModel));
      mListView.getAdapter().notifyDataSetChanged();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow simply finishes this activity.
      case android.R.id.home:
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Rebuilds the list when a RefreshListMessage arrives; with no threadMode given, EventBus runs
   * it on the thread that posted the message.
   */
  @Subscribe
  public void onPopupUInflate(RefreshListMessage evt) {
    refreshListView();
  }

  /**
   * Needs a model with a Play product id, otherwise it logs and returns. Server reachability is
   * checked on a background thread behind an indeterminate progress dialog, and only a reachable
   * server leads to launching the purchase for that id.
   */
  private void startPurchaseProduct() {

    if (libraryModel == null) {
      PcbLog.d(LOGTAG, "can't start purchase. libraryModel is NULL");
      return;
    }

    if (libraryModel.getPlayProductId() == null) {
      PcbLog.d(LOGTAG, "can't start purchase. PlayProductId is not defined for " + libraryModel.toString());
      return;
    }

    PcbLog.d(LOGTAG, "starting purchase for: " + libraryModel.toString());

    final ProgressDialog progressDialog = new ProgressDialog(LibraryDetailActivity.this, R.style.AppTheme_Dark_Dialog);
    progressDialog.setIndeterminate(true);
    progressDialog.setMessage(getString(R.string.checking_server));

    new AsyncTask<Void, Void, Boolean>() {//check server -->process productwithin inapp-->if ok continue to await purch msg

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
      }

      @Override
      protected Boolean doInBackground(Void... params) {
        return ConnectionHelper.getInstance().isServerOnlineInstantCheck();
      }

      @Override
      protected void onPostExecute(Boolean isApiServerOnline) {
        super.onPostExecute(isApiServerOnline);
        // Dismissed before branching so the dialog closes on both the unreachable and the
        // reachable path.
        progressDialog.dismiss();//top level in postexecute

        if (!isApiServerOnline) {
          PcbLog.d(LOGTAG, "api server is UNREACHABLE, exiting ...");
          DialogHelper.showCantPurchaseBecauseServerIsUnreachableDialog(LibraryDetailActivity.this);
          return;
        }

        try {
          PcbLog.d(LOGTAG, "api server is reachable, can start purchase flow ...");
          PcbLog.d(LOGTAG, "launching inapp flow ...");
          InAppPurchase.getInstance().launchPurchase(libraryModel.getPlayProductId());
        } catch (Exception ex) {
          PcbLog.e(LOGTAG, "Problem while exceuting purchase mechanism ...", ex);
          Toast.makeText(LibraryDetailActivity.this, getResources().getString(R.string.err_purchase_flow_failed), Toast.LENGTH_LONG).show();
        }

      }
    }.execute();//start asynctask: check server for liveliness as purchase is decoupled -->functionality depends on external server
  }

  /**
   * Creates a PurchaseHelper for this activity, then destroys any prior InAppPurchase (an
   * exception is taken to mean none was active), then creates and starts a new instance bound to
   * this activity.
   */
  private void initPurchase() {
    PcbLog.d(LOGTAG, "inititalizing purchase components ...");

    PurchaseHelper.newInstance(LibraryDetailActivity.this);

    PcbLog.d(LOGTAG, "destroying inapp ...");
    try {
      InAppPurchase.getInstance().destroy();
    } catch (Exception e) {
      PcbLog.d(LOGTAG, "can't destroy inapp, no currently active instance.");
    }

    PcbLog.d(LOGTAG, "creating new inapp ...");
    InAppPurchase.newInstance(LibraryDetailActivity.this).startUp();

    PcbLog.d(LOGTAG, "initCrossHair purchase components done.");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Results without an intent go neither to IabHelper nor to the default handling.
    if (data == null) {
      return;
    }

    PcbLog.d(LOGTAG, "onActivityResult initiated");
    PcbLog.d(LOGTAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

    IabHelper mHelper = InAppPurchase.getInstance().getmHelper();

    PcbLog.d(LOGTAG, "mHelper" + mHelper.toString());

    // IabHelper gets the first chance at the result; only results it reports as unhandled go to
    // the default activity handling.
    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    } else {
      PcbLog.d(LOGTAG, "onActivityResult handled by IABUtil.");
    }

    PcbLog.d(LOGTAG, "onActivityResult finished");
  }

  /**
   * Public so callers outside this class can hide the button; it does nothing when the view is not
   * bound.
   */
  public void hideFab(){
    if (fabDownload != null) {
      fabDownload.setVisibility(View.GONE);
    }
  }
}
