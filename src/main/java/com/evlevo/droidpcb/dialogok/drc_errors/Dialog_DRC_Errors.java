/*
 * Shows the results of a design rule check in a full-screen dialog. The title holds the error
 * count, shown as a "25 plus" label when there are more than 25. The list holds at most the first
 * 25 errors. Tapping a row shows that single error through `DrcErrorMaskHandler` and closes the
 * dialog.
 */
package com.evlevo.droidpcb.dialogok.drc_errors;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;
import com.evlevo.droidpcb.drc_check.dto.DrcError;
import com.evlevo.droidpcb.drc_check.ui.DrcErrorMaskHandler;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.fsdialog.ui.FSDialog;

import java.util.ArrayList;

public class Dialog_DRC_Errors {
	
	public static final String LOGTAG = "Dialog_DRC_Errors";

	/**
	 * The work is posted to `PCB.activity`'s UI thread, so it can be called from the checking code
	 * on any thread.
	 */
	public static void show(final DrcCheckResult drcCheckResult) {

        PCB.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

				DrcCheckResult result = drcCheckResult;

                Integer errorCount = result.getErrorsCount();
                String title = EditorActivity.getActivity().getString(R.string.drc_error_title) + "  ";

                // Only counts above 25 use the label. For example, 30 errors add the
                // `number_25_plus` string, 25 errors add "25", and 0 errors add "0".
                if (errorCount> 25)
                    title += EditorActivity.getActivity().getString(R.string.number_25_plus);
                else
                    title += Integer.toString(errorCount);

                //creating the dialog
                final FSDialog dialog = new FSDialog.FsDialogBuilder(PCB.activity)

                        // Set the content view
                        .setLayoutResource(R.layout.dialog_drc_error_list)

                        .setTitleBackgroundColorRes(R.color.colorPrimary)

                            .setBackgroundColorRes(R.color.dark_background)

                        .setContentScrollable(false)
                        .setAutoDismiss(true)

                        .setTitle(title)
                        .setConfirmString("")

                        .build();

                dialog.show();

                dialog.setConfirmListener(null);

                dialog.setConfirmListener(null);

				// add the drc error list to the listview of the dialog
                final ArrayList<DrcError> errorList = new ArrayList<>();
				// Copies at most 25 errors. For example, 40 errors copy indices 0 to 24, and 10
				// errors copy all 10. The copy means a row position indexes the same list the
				// adapter shows.
				errorList.addAll(result.getErrorList().subList(0, result.getErrorList().size() < 25 ? result.getErrorList().size(): 25));

				DrcError[] array = errorList.toArray((new DrcError[errorList.size()]));

                // apply the adapter to the listview
				ListView lv = (ListView) dialog.getContentView().findViewById(R.id.list);
				DrcErrorAdapterItem adapter = new DrcErrorAdapterItem(PCB.activity, R.layout.drc_error_list_raw_item, array);
				lv.setAdapter(adapter);

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Position i is the i-th copied error, matching the i-th adapter row. The
                        // error is shown first, then the list dialog is dismissed.
                        showSingleError(errorList.get(position));
                        dialog.dismiss();

					}
				});
            }
        });
    }

    private static void showSingleError(DrcError drcerror) {
        DrcErrorMaskHandler.showSingleDrcError(drcerror);
    }

}
