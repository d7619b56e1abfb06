/*
 * Keeps an editing session recoverable by writing it to the app's private files directory. It
 * writes one full project snapshot named "full_<projectUuid>_<userUuid>_dat", then one
 * "step_<millis>_dat" JSON file for each recorded Step. saveFullProject must run before saveStep,
 * because it clears old files and sets the flag that lets steps be written. Later,
 * isAutosaveAvailableForCurrentUser reads the files back through retrieveAutosavePackage, deletes
 * unreadable data, ignores another user's data, and keeps an accepted package so applyRedoSteps
 * can replay its steps in saved order. One shared instance is held in a static field, and each
 * newInstance call replaces it.
 */
package com.evlevo.droidpcb.undo_redo;

import android.app.Activity;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.util.LoginDataHolder;
import com.evlevo.droidpcb.EditorActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutosaveManager {

    public static final String LOGTAG = "AutosaveManager";

    private Context context;

    private enum SaveType {FULL, STEP};
    private static final String PREFIX_FULL = "full";
    private static final String PREFIX_STEP = "step";
    /**
     * Shared by every instance and raised on each step name, so step names keep increasing within
     * the process even after newInstance swaps the instance.
     */
    private static long lastStepMillis = 0;

    private static AutosaveManager ourInstance;

    /**
     * Set only by isAutosaveAvailableForCurrentUser when all its checks pass, or by
     * setAutosavePackage; applyRedoSteps does nothing while it is null.
     */
    private AutosavePackage autosavePackage;    // this contains saved data IF THERE IS ANY on disk, to remember among onResume calls
    /**
     * Replaces whatever instance was held before. The package and initialSaveCreated flag are not
     * carried over, so the new instance refuses steps until saveFullProject runs or
     * setInitialSaveCreated(true) is called.
     */
    public static AutosaveManager newInstance(Context context) {
        PcbLog.d(LOGTAG, "AutosaveManager newInstance()");
        ourInstance = new AutosaveManager(context);
        return ourInstance;
    }

    /**
     * Returns null until newInstance or clearStoredData has created an instance, and again after
     * resetAutoSaveInstance.
     */
    public static AutosaveManager getInstance() {
        return ourInstance;
    }

    /**
     * removes all saved data from disk.
     * this method is not dependent to current instance.
     */
    public static void clearStoredData() {

        // Without an instance there is no Context to reach the files directory, so one is taken
        // from the last known activity, then from EditorActivity; if both are null nothing is
        // deleted.
        if (ourInstance == null) {
            Activity activity = LastActivityHolder.getActivity();
            if (activity == null) {
                activity = EditorActivity.getActivity();
            }
            if (activity == null) {
                PcbLog.d(LOGTAG, "we have no chance to get some context ... exiting ...");
                return;
            } else {
                // this is to remain consistent.
                ourInstance = new AutosaveManager(activity);
            }
        }

        // The instance created above stays in ourInstance, so getInstance returns it afterwards.
        ourInstance.removeAllSavedData();
    }

    /**
     * Gate for saveStep: it turns true in saveFullProject and otherwise only through
     * setInitialSaveCreated.
     */
    private boolean initialSaveCreated = false;

    private AutosaveManager(Context context) {
        PcbLog.d(LOGTAG, "new AutosaveManager created.");
        this.context = context;
    }

    /**
     * reads and parses AutosavePackage if there is any on disk,
     * storing it for later use in scope of autosaveManager instance.
     *
     * @return true if a correctly initialised autosavePackage is on disk for current user.
     * in this case you can read it via getAutosavePackage().
     *
     * if autosavePackage is corrupted or found for another user, returns false ...
     */
    public boolean isAutosaveAvailableForCurrentUser() {
        String currentUserUuid;
        // Any exception while reaching the logged-in user's UUID is treated as no autosave being
        // available.
        try {
             currentUserUuid = LoginDataHolder.getInstance().getPcbUser().getUuid();
        } catch (Exception e) {
            PcbLog.d(LOGTAG, "error while retrieving user from LoginDataHolder, exiting and returning 'there is no saved data state...'");
            return false;
        }

        // This local shadows the field, which is overwritten only once every check below passes.
        AutosavePackage autosavePackage = retrieveAutosavePackage();
        // if there isnot any saved data, retrieve returns null, and retuning false after this code:
        if (autosavePackage == null) {
            PcbLog.d(LOGTAG, "NO autosave files found ... (everything is OK  :-) )");
            return false;
        }
        // A snapshot whose text failed JSON parsing has null data and fails this check; it is
        // deleted together with all steps, so it is not reported again.
        if (!autosavePackage.isCorrectlyInitialised()) {
            PcbLog.d(LOGTAG, "Found some autosave files on disk, but can't parse its content. (that's not ok) deleting all ...");
            removeAllSavedData();
            return false;
        }
        // Another user's files are left on disk; they go only at a later full save or
        // clearStoredData.
        if (!autosavePackage.getUserUuid().equals(currentUserUuid)) {
            PcbLog.d(LOGTAG, "Found some autosave files on disk, but for another user's project, so returning false ...");
            return false;
        }

        this.autosavePackage = autosavePackage; // storing parsed package for later use. !!! so please read it somewhere :-)
        PcbLog.d(LOGTAG, "autosave files found on disk, package is initialised, and data belongs to currently logged in user.");
        return true;
    }

    public void saveFullProject(ProjectModel projectModel) {
        PcbLog.d(LOGTAG, "received PM for full save: " + projectModel.toString());

        // Old steps belong to the previous snapshot, so they and any earlier full file are deleted
        // before the new snapshot is written, leaving at most one full file and no steps.
        removeAllSavedSteps();
        removeAllFullPMs();

        // Example: project "p1" and user "u7" give "full_p1_u7_dat".
        String filename = generateFileName(SaveType.FULL, projectModel);
        String content = projectModel.getData();

        writeFile(filename, content);

        initialSaveCreated = true;
    }

    public void saveStep(Step step) {
        PcbLog.d(LOGTAG, "received Step for save: " + step.toString());

        if (!initialSaveCreated) {
            PcbLog.d(LOGTAG, "no FULL SAVE on disk, cant addAndSetFirstCoord single step! exiting ...");
            return;
        }

        // The step name comes from the current millisecond, moved forward when needed so that
        // each step gets a distinct, increasing name.
        String filename = generateFileName(SaveType.STEP, null);
        // The JSON written here is read back by the Step(JSONObject) constructor in
        // loadSavedSteps.
        String content = step.toJson().toString();

        writeFile(filename, content);
    }

    /**
     * clear up saved data from disk,
     * remove autosave files, and also a full project state.
     */
    private void removeAllSavedData() {
        PcbLog.d(LOGTAG, "removing all saved data from disk ...");
        removeAllFullPMs();
        removeAllSavedSteps();
    }

    private void removeAllFullPMs() {
        PcbLog.d(LOGTAG, "removing old FullSaves ...");
        for (File file : getFileList(SaveType.FULL)) {
            file.delete();
            PcbLog.d(LOGTAG, " - deleted:" + file.getName());
        }
    }

    private void removeAllSavedSteps() {
        PcbLog.d(LOGTAG, "removing old Steps ...");
        for (File file : getFileList(SaveType.STEP)) {
            file.delete();
            PcbLog.d(LOGTAG, " - deleted:" + file.getName());
        }
    }

    private String generateFileName(SaveType type, ProjectModel projectModel) {
        StringBuilder sb = new StringBuilder();

        // FULL needs a ProjectModel and a logged-in user; STEP ignores projectModel, so saveStep
        // passes null.
        if (SaveType.FULL.equals(type)) {
            sb.append(PREFIX_FULL);
            sb.append("_");
            sb.append(projectModel.getUuid());
            sb.append("_");
            sb.append(LoginDataHolder.getInstance().getPcbUser().getUuid());
        }

        if (SaveType.STEP.equals(type)) {
            sb.append(PREFIX_STEP);
            sb.append("_");
            // Taking the larger of the clock and the last name plus one keeps names distinct
            // within one millisecond: with lastStepMillis 999 and the clock at 1000, two calls
            // give 1000, then max(1000, 1001) = 1001.
            lastStepMillis = Math.max(System.currentTimeMillis(), lastStepMillis + 1);
            sb.append(lastStepMillis);
        }

        // The suffix gives the "_" split in the UUID parsers a fixed layout: "full_p1_u7_dat"
        // splits into full, p1, u7, dat.
        sb.append("_dat");
        String fileName = sb.toString();
        PcbLog.d(LOGTAG, "new filename: " + fileName);
        return fileName;
    }

    private void writeFile(String filename, String content) {
        // Empty content is still written; only a null or empty name or null content is refused.
        if (filename == null || filename.isEmpty() || content == null) {
            PcbLog.d(LOGTAG, "file cretion failed, incorrenct input parameters ! AUTOSAVE FILE WILL NOT BE CREATED !");
            return;
        }
        PcbLog.d(LOGTAG, "creating file " + filename + " with content length " + content.length());
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE creates or overwrites the file in the app's files directory, the same
            // directory getFileList scans.
            outputStream = context.openFileOutput(filename, context.MODE_PRIVATE);
            // Encoded with the platform default charset, which is also what readFile's
            // InputStreamReader decodes with.
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception e) {
            // Errors while opening or writing are printed and not rethrown; the finally block
            // closes the stream whether or not the close above ran.
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                PcbLog.d(LOGTAG, "file cretion failed, problems while writing data to disk ! AUTOSAVE FILE WILL NOT BE CREATED !");
                Crashlytics.logException(e);
            }
        }
    }


    private String readFile(File file) {

        if (file == null) {
            PcbLog.d(LOGTAG, "can't read file from disk, input parameter is null. returning empty string! THIS MAY CAUSE ERRORS IN EDITOR WHILE OPENING A PROJECT !");
            return "";
        }

        StringBuilder sb = new StringBuilder();

        BufferedReader bufferedReader = null;
        try {
            // The file comes from the files directory listing, so its bare name resolves back to
            // it through openFileInput.
            FileInputStream fis = context.openFileInput(file.getName());
            InputStreamReader isr = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(isr);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are appended without separators, so line breaks are dropped from the
                // returned text.
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            PcbLog.d(LOGTAG, "FileNotFoundException while reading file from disk: " + file.getName());
            Crashlytics.logException(e);
        } catch (IOException e) {
            PcbLog.d(LOGTAG, "IOException while reading file from disk: " + file.getName());
            Crashlytics.logException(e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {}
            }
        }

        // On a read error the text read so far is returned; when that is empty, the callers'
        // JSONObject parse throws.
        return sb.toString();
    }

    private List<File> getFileList(SaveType filter) {
        File filesDir = context.getFilesDir();
        File files[] = filesDir.listFiles();
        List<File> result = new LinkedList<>();

        // Matching is by name prefix only, so every file here starting with "full" or "step" is
        // listed, in whatever order the directory returns.
        for (File file : files) {
            if (SaveType.FULL.equals(filter)) {
                if (file.getName().startsWith(PREFIX_FULL)) {
                    result.add(file);
                }
            }
            if (SaveType.STEP.equals(filter)) {
                if (file.getName().startsWith(PREFIX_STEP)) {
                    result.add(file);
                }
            }
        }
        PcbLog.d(LOGTAG, "listing files... input filter:" + filter.toString() + "  result:" + getFilenamesAsString(result));
        return result;
    }

    /** @return UNPARSABLE_PROJECT_UUID if error occurs
     */
    private String getProjectUuidFromFileName(String filename) {
        try {
            // For "full_p1_u7_dat" index 1 is p1, the project UUID. A step name, or a name with
            // too few parts, yields the marker, which isCorrectlyInitialised rejects.
            String[] splitted = filename.split("_");
            if (PREFIX_FULL.equals(splitted[0])) {    // this will work only with full saved files, can't parse STEP object uuid.
                return splitted[1];
            }
        } catch (Exception ignored) {}

        PcbLog.d(LOGTAG, "error while parsing project UUID from filename.");
        return AutosavePackage.UNPARSABLE_PROJECT_UUID;
    }

    /** @return UNPARSABLE_USER_UUID if error occurs
     */
    private String getUserUuidFromFileName(String filename) {
        try {
            // Same layout, with index 2 holding the user UUID; a missing part gives the marker
            // instead of an exception.
            String[] splitted = filename.split("_");
            if (PREFIX_FULL.equals(splitted[0])) {    // this will work only with full saved files, can't parse STEP object uuid.
                return splitted[2];
            }
        } catch (Exception ignored) {}

        PcbLog.d(LOGTAG, "error while parsing user UUID from filename.");
        return AutosavePackage.UNPARSABLE_USER_UUID;
    }

    private String getFilenamesAsString(List<File> list) {
        StringBuilder sb = new StringBuilder();
        for (File file : list) {
            sb.append("[");
            sb.append(file.getName());
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Returns null only when no full snapshot exists. Otherwise it returns a package that may hold
     * null data or marker UUIDs, so callers must check isCorrectlyInitialised.
     */
    public AutosavePackage retrieveAutosavePackage() {
        PcbLog.d(LOGTAG, "retrieving AutosavePAckage from disk ...");
        // read from disk, and assambling AutosavePackage.

        List<File> list = getFileList(SaveType.FULL);

        // retrieving FULL save...
        if (list == null || list.isEmpty()) {
            PcbLog.d(LOGTAG, "NO saved data found, exiting ...");
            return null;
        }
        // Only the first full file in listing order is used; saveFullProject leaves at most one.
        File fullSave = list.get(0);

        AutosavePackage autosavePackage = new AutosavePackage();
        // auparsing uuis from filename
        autosavePackage.setUuid(getProjectUuidFromFileName(fullSave.getName()));
        autosavePackage.setUserUuid(getUserUuidFromFileName(fullSave.getName()));
        // retrieve project DATA
        try {
            // A parse failure, including on the empty text readFile returns after an error, leaves
            // data null; steps are still loaded below.
            autosavePackage.setData(new JSONObject(readFile(fullSave)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // retrieve steps...
        loadSavedSteps(autosavePackage);
        PcbLog.d(LOGTAG, "assembled autosave package: " + autosavePackage.toStringLog());
        return autosavePackage;
    }

    private void loadSavedSteps(AutosavePackage autosavePackage) {
        // A step file that fails to parse is skipped; the remaining steps still load.
        // The directory lists files in no set order: "step_<millis>_dat" sorts them as they were saved.
        List<File> stepFiles = getFileList(SaveType.STEP);
        // File.compareTo orders by path text, which matches save order while the millisecond
        // values have the same number of digits.
        Collections.sort(stepFiles);
        for (File stepFile : stepFiles) {
            // fetch data
            String rawData = readFile(stepFile);
            // parse to Step object
            try {
                JSONObject json = new JSONObject(rawData);
                // A step whose JSON parses but whose fields can't be read is still added, with
                // defaults for those fields.
                Step step = new Step(json);
                // store
                autosavePackage.addStep(step);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * replays steps from autosavePackage: actions via UndoProcessor.redo(),
     * undo and redo steps via UndoManager.
     * use isAutosaveAvailableForCurrentUser() or setAutosavePackage() before use, otherwise nothing will happen...
     */
    public void applyRedoSteps() {
        PcbLog.d(LOGTAG, "applying redo steps ...");

        // Steps replay in list order, which is save order; each UNDO or REDO acts on the undo
        // state built by the steps before it, so order changes the result.
        if (autosavePackage == null  ||   autosavePackage.getStepList() == null) {
            PcbLog.d(LOGTAG, "no steps to apply.");
            return;
        }

        for (Step step : autosavePackage.getStepList()) {
            if (Step.Action.ACTION.equals(step.getAction())) {
                // An ACTION step is applied and then pushed onto the undo list, so a later UNDO
                // step in the list has it to reverse.
                UndoProcessor.redo(step);
                UndoManager.getInstance().addToUndoList(step);
            } else if (Step.Action.UNDO.equals(step.getAction())) {
                UndoManager.getInstance().undo();
            } else if (Step.Action.REDO.equals(step.getAction())) {
                UndoManager.getInstance().redo();
            }
        }

        PcbLog.d(LOGTAG, "applying redo steps DONE.");
    }

    // ----------------------------------- GETTERS AND SETTERS -----------------------------------------
    public boolean isInitialSaveCreated() {
        return initialSaveCreated;
    }

    public void setInitialSaveCreated(boolean initialSaveCreated) {
        this.initialSaveCreated = initialSaveCreated;
    }

    public void setAutosavePackage(AutosavePackage autosavePackage) {
        this.autosavePackage = autosavePackage;
    }

    public AutosavePackage getAutosavePackage() {
        return autosavePackage;
    }

    public static void resetAutoSaveInstance() {
        // Drops only the static reference; files on disk stay.
        ourInstance = null;
    }

}
