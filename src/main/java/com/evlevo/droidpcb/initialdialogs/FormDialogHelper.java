/*
 * Shows a non-cancelable three-button dialog asking the user to fill in a feedback form,
 * optionally after a background delay. The user's opt-out is stored in the app's default shared
 * preferences. loadFormDialogAsync reads that flag once, and only while it is true starts an
 * AsyncTask that sleeps off the main thread and then calls showWeHaveNewForm on the main thread.
 * Each button reports a click to the analytics tracker, and only the negative button clears the
 * flag.
 */
package com.evlevo.droidpcb.initialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.MainActivity;
import com.evlevo.droidpcb.PelmeRenApplication;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

public class FormDialogHelper {
    private Context context;
    /**
     * Set in the constructor; stays null if that lookup throws, and sendEventToAnalytics's catch
     * then absorbs the failed send.
     */
    private Tracker mTracker;

    public static final String formUrl = "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform";

    public static final String DialogTitle = "Мы хотим сделать PCB Droid лучше!";
    public static final String DialogMessage = "Пожалуйста, помогите нам, уделив несколько минут заполнению этой формы.";
    public static final String Dialog_Button_Positive = "Я помогу";
    /**
     * Key shared by the read and the write; a missing entry reads as true, so the dialog is
     * offered until the user opts out.
     */
    public static final String SHAREDPREF_BOOLEAN_CONST_FORMDIALOG = "shouldshowformdialog";

    public FormDialogHelper(Context context){
        this.context = context;
        try {
            // Goes through MainActivity's static accessor rather than the passed context; any
            // exception is printed and leaves mTracker null.
            mTracker = ((PelmeRenApplication) MainActivity.getActivity().getApplication()).getTracker();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean shouldIShowFormDialog(){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHAREDPREF_BOOLEAN_CONST_FORMDIALOG, true);
    }


    private void needDialogShowAgain(boolean needdialogshownagain){
        // Uses MainActivity instead of the stored context, but the default preferences file is per
        // application, so this writes the entry shouldIShowFormDialog reads.
        final SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.getActivity());
        final SharedPreferences.Editor редактор = app_preferences.edit();
        редактор.putBoolean(SHAREDPREF_BOOLEAN_CONST_FORMDIALOG, needdialogshownagain);
        редактор.commit();
    }

    public void loadFormDialogAsync(final boolean useThreadSleep, final int sleepTimeMillis){

        // The flag is checked once, before any delay; when it is false the call does nothing.
        if(shouldIShowFormDialog()) {
            (new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... args) {
                    Log.d("MainActivity", "BG RUN");
                    // With useThreadSleep false the task finishes at once; an interrupt cuts the
                    // sleep short, but the dialog is still shown.
                    if(useThreadSleep) {
                        try {
                            Thread.sleep(sleepTimeMillis);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    Log.d("MainActivity", "POST EXECUTE: UI RUN");
                    // onPostExecute runs on the main thread, which building and showing the
                    // AlertDialog needs.
                    showWeHaveNewForm();
                }
            }).execute();
        }
    }

    /**
     * Public, and it does not check the flag, so a direct call shows the dialog even after the
     * user opted out.
     */
    public void showWeHaveNewForm(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set title
        alertDialogBuilder.setTitle(DialogTitle   );

        // set dialog message
        alertDialogBuilder
                .setMessage(DialogMessage)
                .setCancelable(false)
                .setPositiveButton(Dialog_Button_Positive,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // open the form in a browser
                        Log.d("MainActivity", "More info clicked");
                        sendEventToAnalytics("FillTheForm_OK");

                        // Opening the form leaves the flag true, so a later loadFormDialogAsync
                        // call offers the dialog again.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(formUrl));
                        context.startActivity(Intent.createChooser(browserIntent, "Open with ..."));
                    }
                })
        .setNegativeButton("Не показывать больше",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The only place the flag becomes false, which stops later loadFormDialogAsync
                // calls.
                needDialogShowAgain(false);
                sendEventToAnalytics("FillTheForm_DontShowagain");

            }
        })
                .setNeutralButton("Не сейчас",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // just close the dialog box
                        sendEventToAnalytics("FillTheForm_Cancel");

                        // Closes the dialog without touching the flag, so the prompt can return
                        // next time.
                        dialog.cancel();
                        Log.d("MainActivity", "Cancel clicked");
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Sends one click event labelled with the pressed button; the catch keeps a null tracker or
     * failed send from escaping the click handler.
     */
    private void sendEventToAnalytics(String label){
        try {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Кнопка")
                    .setAction("Click")
                    .setLabel(label)
                    .build());
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
