/*
 * Runs DRC checks between a progress dialog's show and stop calls and routes the outcome to the
 * user. processDRC stores the result in DRCResultHolder only when it holds errors and clears the
 * holder otherwise. It then shows either a one-time toast or the error list dialog.
 * checkForPCBOrder runs the fixed order configuration and returns the result without storing or
 * showing it.
 */
package com.evlevo.droidpcb.drc_check.ui;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.dialogok.drc_errors.Dialog_DRC_Errors;
import com.evlevo.droidpcb.drc_check.DRCResultHolder;
import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.drc_check.processor.DrcProcessor;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.fsdialog.ui.FSDialog;

public class DRCProcessorHandler {

    public static void processDRC(DrcConfig drcConfig) {
        Ertesito.showProgressDialog(
          EditorBaseActivity.getContext(),
          EditorBaseActivity.getActivity().getString(R.string.drc_check_progressdialog_msg));

        // The check runs synchronously on the calling thread, so the progress dialog stays up for
        // the whole run.
        DrcCheckResult drcCheckResult = DrcProcessor.getInstance().drcCheck(drcConfig);

        Ertesito.stopProgressDialog(EditorBaseActivity.getContext());

        // show Toast or other Dialog with summarization of the checks:

        PcbLog.d("Drc", drcCheckResult.toString());

        // A null error list counts the same as an empty one.
        if (drcCheckResult.getErrorList() == null
          || drcCheckResult.getErrorList().isEmpty()) {
            // Clearing the holder drops any result left from an earlier run, so it never shows
            // stale errors.
            DRCResultHolder.setResult(null);
            showNoDRCErrorToast();
        } else {
            DRCResultHolder.setResult(drcCheckResult);
            handleErrorResults(drcCheckResult);
        }
    }

    public static DrcCheckResult checkForPCBOrder() {
        DrcConfig drcConfig = DrcConfig.getDrcConfigForPcbOrder();
        Ertesito.showProgressDialog(
          EditorBaseActivity.getContext(),
          EditorBaseActivity.getActivity().getString(R.string.drc_check_for_order_progressdialog_msg));

        // Unlike processDRC, this leaves DRCResultHolder untouched; the caller decides what to do
        // with the result.
        DrcCheckResult drcCheckResult = DrcProcessor.getInstance().drcCheck(drcConfig);
        Ertesito.stopProgressDialog(EditorBaseActivity.getContext());

        return drcCheckResult;
    }

    private static void showNoDRCErrorToast() {
        Ertesito.ToastotDobCsakEgyszer(EditorActivity.getActivity(), R.string.toast_drc_noerrorsfound);
    }

    private static void showNoDRCErrorDialog() {
        // Building and showing the dialog is posted to the UI thread, so this method may be called
        // from another thread.
        PCB.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FSDialog dialog_started = new FSDialog.FsDialogBuilder(EditorActivity.getActivity())
                  .setLayoutResource(R.layout.drc_check_noerrors)
                  .setTitle("DRC Check")
                  .setConfirmString("")
                  .setContentScrollable(false)
                  .setTitleBackgroundColorRes(R.color.colorPrimary)
                  .setBackgroundColorRes(R.color.dark_background)
                  .setAutoDismiss(true)
                  .build();


                dialog_started.show();
            }
        });
    }

    private static void handleErrorResults(DrcCheckResult drcCheckResult) {
        // show results

        Dialog_DRC_Errors.show(drcCheckResult);
    }
}
