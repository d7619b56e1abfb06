/*
 * Shows a non-cancelable two-button dialog inviting the user to a beta-testing group, until the
 * user answers it once. loadIzgiDialogAsync checks a flag in the app's default shared preferences.
 * While the flag is true, it runs an AsyncTask that optionally sleeps off the main thread and then
 * builds the dialog on the main thread. Both buttons send an analytics event tagged with the
 * calling screen and then write false to the flag, so later load calls do nothing.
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

public class IzgiDialogHelper {
    private Context context;
    private Tracker mTracker;



    /**
     * Where the prompt was opened from; the constant's name is appended to each analytics label.
     */
    public enum CALLER_SOURCE { EDITOR,MAIN_MENU}

    /**
     * A missing entry reads as true, so the dialog is offered until one of its buttons is pressed.
     */
    private static final String SHAREDPREF_BOOLEAN_CONST_IZGIDIALOG = "shouldIShowIzgiDialog";

    public IzgiDialogHelper(Context context){
        this.context = context;
        try {
            mTracker = ((PelmeRenApplication) MainActivity.getActivity().getApplication()).getTracker();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean shouldIShowIzgiDialog(){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHAREDPREF_BOOLEAN_CONST_IZGIDIALOG, true);
    }

    /**
     * Only ever stores false; nothing here sets the flag back to true.
     */
    private void setIzgiDialogShown(){
        final SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.getActivity());
        final SharedPreferences.Editor редактор = app_preferences.edit();
        редактор.putBoolean(SHAREDPREF_BOOLEAN_CONST_IZGIDIALOG, false);
        редактор.commit();
    }

    public void loadIzgiDialogAsync(final boolean useThreadSleep, final int sleepTimeMillis, final CALLER_SOURCE caller_source){
        // caller_source is captured by the task and handed to the dialog unchanged.
        if(shouldIShowIzgiDialog()) {
            (new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... args) {
                    Log.d("MainActivity", "BG RUN");
                    if(useThreadSleep) {
                        try {
                            // An interrupt ends the wait early, but the dialog is still shown.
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
                    showWeHaveNewBeta(caller_source);
                }
            }).execute();
        }
    }

    /**
     * A direct call skips the flag check that loadIzgiDialogAsync performs.
     */
    public void showWeHaveNewBeta(final CALLER_SOURCE caller_source) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set title
        alertDialogBuilder.setTitle("PCB Droid 3.0");

        // set dialog message
        alertDialogBuilder
                .setMessage("У нас есть новая версия PCB с экспортом GERBER, присоединяйтесь к нашей группе бета-тестирования и попробуйте ее бесплатно!")
                .setCancelable(false)
                .setPositiveButton("Подробнее", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // open the beta page in a browser
                        Log.d("MainActivity", "More info clicked");
                        // With caller_source EDITOR the label becomes JoinToBeta_MORE_INFO_EDITOR;
                        // the flag is written before the browser chooser opens.
                        sendEventToAnalytics("JoinToBeta_MORE_INFO_"+caller_source.toString());
                        setIzgiDialogShown();

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://betasite.example/androidbeta/"));
                        context.startActivity(Intent.createChooser(browserIntent, "Open with ..."));
                    }
                })
                .setNegativeButton("Отменить",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // close the dialog box and don't show it again
                        sendEventToAnalytics("JoinToBeta_CANCEL_"+caller_source.toString());
                        dialog.cancel();
                        Log.d("MainActivity", "Cancel clicked");
                        // Declining also marks the dialog as shown, so cancel suppresses it just
                        // as accepting does.
                        setIzgiDialogShown();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Same shape as FormDialogHelper's sender but with a different category string, so the two
     * helpers' events are grouped apart.
     */
    private void sendEventToAnalytics(String label){
        try {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Button")
                    .setAction("Click")
                    .setLabel(label)
                    .build());
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
