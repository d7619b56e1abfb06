/*
 * Builds and fires the Intents that open the editor, library detail, component selectors and the
 * three exporters, and returns a selected component to the caller. Project screens receive the
 * project UUID under PROJECT_UUID. The exporters start for result with RESULTCODE_EXPORTER, while
 * library detail and component selectors use RESULTCODE_COMPONENT_SELECT. A selector finishes
 * through startEditorWithSelectedComponentResult, which sends back the component JSON under
 * EXTRA_KEY_SELECTED_COMPONENT.
 */
package com.pelmeren.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import com.pelmeren.exporter.brivivio.BriviVioActivity;
import com.pelmeren.exporter.imgexporter.IMGExporterActivity;
import com.pelmeren.exporter.pdfexporter.PDFExporterActivity;
import com.pelmeren.library_detail.LibraryDetailActivity;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.project.model.ProjectModel;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.R;

/**
 * Predefined intents for starting the app's activities.
 */
public class PcbIntentHelper {

    /**
     * Key of the component JSON in the result Intent set by
     * startEditorWithSelectedComponentResult.
     */
    public static final String EXTRA_KEY_SELECTED_COMPONENT = "component_data";

    // extra values
    public static final String PROJECT_UUID = "project_uuid";
    public static final String LIB_UUID = "lib_uuid";
    public static final String LIB_BYTEARRAY = "lib_bytearray";
    /**
     * The two request codes are 1999 and 1998. 1998 is also passed to setResult as the result
     * code, so onActivityResult sees the same number as both requestCode and resultCode.
     */
    public static final int RESULTCODE_EXPORTER = 1999;
    public static final int RESULTCODE_COMPONENT_SELECT = 1998;
    public static final String STARTING_REASON = "start_reason";
    /**
     * Value stored under STARTING_REASON; only startEditorForAutosave sets it.
     */
    public static final String STARTING_REASON_RESTORE_AUTOSAVE = "start_reason_restore_autosave";
    public static final String LOGTAG = "PcbIntentHelper";

    public static void startEditor(Activity activity, ProjectModel projectModel, boolean editorReadOnly){

        Intent intent = new Intent(activity, EditorActivity.class);
        intent.putExtra(PROJECT_UUID, projectModel.getUuid());
        // The read-only flag uses a literal key with no constant here, so the receiving activity
        // must read the same literal.
        intent.putExtra("Editor_Read_Only", editorReadOnly);

        activity.startActivity(intent);
    }

    /**
     * No read-only flag is added, so whatever default EditorActivity applies to a missing extra is
     * used.
     */
    public static void startEditorForAutosave(Activity activity, String projectUuid){

        Intent intent = new Intent(activity, EditorActivity.class);
        intent.putExtra(PROJECT_UUID, projectUuid);
        intent.putExtra(STARTING_REASON, STARTING_REASON_RESTORE_AUTOSAVE);

        activity.startActivity(intent);
    }

    /**
     * Starts LibraryDetailActivity. For CLOUD libraries the serialized model is included as well.
     */
    public static void startLibraryDetail(Activity activity, LibraryModel libraryModel, View vCover, View vName, View vHighlights) {
        PcbLog.d(LOGTAG, "creating intent for LibraryDetailActivity");
        Intent intent = new Intent(activity, LibraryDetailActivity.class);
        intent.putExtra(LIB_UUID, libraryModel.getUuid());
        PcbLog.d(LOGTAG, "inserted UUID: "+libraryModel.getUuid());
        // Local libraries carry only the UUID. CLOUD libraries also carry serialize() output,
        // because, as the log notes, they have no local database copy.
        if(LibraryModel.Type.CLOUD.equals(libraryModel.getType()))
        {
            PcbLog.d(LOGTAG, "this is clound library (no local copy within database) inserting serialized model into intent ...");
            intent.putExtra(LIB_BYTEARRAY, (libraryModel.serialize()));
        }

        PcbLog.d(LOGTAG, "starting activity (LibraryDetailActivity) ...");

        // These transition names come from string resources; the shared-element animation only
        // matches views in LibraryDetailActivity that declare the same names.
        String cover_transition = activity.getString(R.string.const_transition_library_cover);
        String name_transition = activity.getString(R.string.const_transition_library_name);
        String highlihtest_transition = activity.getString(R.string.const_transition_library_highlihts);

        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                Pair.create(vCover, cover_transition),
                Pair.create(vName, name_transition),
                Pair.create(vHighlights, highlihtest_transition)).toBundle();

        // Started for result with RESULTCODE_COMPONENT_SELECT, so a component picked on the detail
        // screen returns through the same handler as a direct selector.
        ActivityCompat.startActivityForResult(activity, intent, RESULTCODE_COMPONENT_SELECT, options);

    }

    /**
     * componentClass can be any activity class. The started activity is expected to reply through
     * startEditorWithSelectedComponentResult.
     */
    public static void startComponentSelectorForResults(Activity activity, Class componentClass) {

        Intent intent = new Intent(activity, componentClass);
        activity.startActivityForResult(intent,RESULTCODE_COMPONENT_SELECT);

    }

    public static void startImgExporter(Activity activity, ProjectModel projectModel){
        Intent intent = new Intent(activity, IMGExporterActivity.class);
        intent.putExtra(PROJECT_UUID, projectModel.getUuid());
        activity.startActivityForResult(intent, RESULTCODE_EXPORTER);
    }

    public static void startPdfExporter(Activity activity, ProjectModel projectModel){
        Intent intent = new Intent(activity, PDFExporterActivity.class);
        intent.putExtra(PROJECT_UUID, projectModel.getUuid());
        activity.startActivityForResult(intent, RESULTCODE_EXPORTER);
    }

    public static void startBriviVio(Activity activity, ProjectModel projectModel){
        Intent intent = new Intent(activity, BriviVioActivity.class);
        intent.putExtra(PROJECT_UUID, projectModel.getUuid());
        activity.startActivityForResult(intent, RESULTCODE_EXPORTER);
    }

    /**
     * Sets the result and finishes the calling activity, so callers must not use its UI after this
     * returns.
     */
    public static void startEditorWithSelectedComponentResult(Activity activity, String componentModelJson){
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_KEY_SELECTED_COMPONENT, componentModelJson);
        activity.setResult(RESULTCODE_COMPONENT_SELECT, returnIntent);
        activity.finish();
    }


}
