/*
 * Shows the dialog offered when an export has run out of device memory. The message explains the
 * failure and suggests exporting on the server, and the positive button hands control back through
 * Callback so the caller can start that server export.
 */
package com.pelmeren.exporter.imgexporter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.LoginDataHolder;
import com.evlevo.droidpcb.R;

/**
 * Common export actions
 */

public class ExportCommonHandler {
    public static final String LOGTAG = "ExportCommonHandler";

    /**
     * Implemented by the caller. onDoServerStuff runs only when the user taps the server-export
     * button.
     */
    public interface Callback {
        void onDoServerStuff();
    }

    private Context context;

    public ExportCommonHandler(Context context) {
        this.context = context;
    }

    /**
     * Ignores any result detail: every call ends in the out-of-memory dialog.
     */
    public void handleExportResult(Callback callback) {
        // basically now show only a simple message: out of memory on device -> try to export it on the server side
        showExportFailedOnLocalDevice(callback);
    }

    public void showExportFailedOnLocalDevice(final Callback callback) {

        String msg = context.getString(R.string.device_memory_not_enough_for_exp) +
                "\n" +
                context.getString(R.string.use_server_export);


        try {
            // Any failure while reading the user, such as a missing user or bundle name, is caught
            // below and only logged, so the dialog still appears without the extra line.
            if (LoginDataHolder.getInstance().getPcbUser().getBundleName().contains("FREE")) {
                        msg+= "\n" + context.getString(R.string.free_user_once_per_day_use);
            }
        } catch (Exception e) {
            PcbLog.d(LOGTAG,e.toString());
        }

        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.out_of_memory))
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.export_on_server), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callback is dereferenced only here, when the user picks server export.
                        callback.onDoServerStuff();
                    }
                })
                .setNegativeButton(context.getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                    // The negative button only lets the dialog dismiss itself.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

}
