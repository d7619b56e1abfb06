/*
 * Keeps the editor's undo and redo history as two static lists of Step objects that are shared by
 * every instance. newInstance must run first: it rebuilds both lists from a project JSON, and
 * appendToProjectJson writes them back. addToUndoList records a new step and empties the redo
 * list. undo and redo move the newest step between the lists after UndoProcessor has applied it to
 * the board. Recording a step also drives autosave, and temporary steps are purged once a normal
 * step follows them.
 */
package com.evlevo.droidpcb.undo_redo;

import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.project.model.ProjectModel;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.measurementutils.Crosshair;
import com.evlevo.droidpcb.rubberwire.RubberWireHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Until newInstance has filled the static lists, getInstance returns an object whose lists are
 * null, so adding, undoing and redoing all return without doing anything.
 */
public class UndoManager {

    public static final String LOGTAG = "UndoManager";

    private static final String UNDO_LIST = "undo_list";
    private static final String REDO_LIST = "redo_list";

    /**
     * Caps the undo list. The redo list has no cap of its own.
     */
    private static final int MAX_UNDO_STEPS = 100;

    private static UndoManager ourInstance;

    private static List<Step> undoList;
    private static List<Step> redoList;
    /**
     * Counts recorded steps since the last full save; see triggerAutosave.
     */
    private int autosaveStepCounter = 0;
    private long lastImageGeneration = 0;
    private long lastAutosave = 0;
    /**
     * True between the first temporary step and the next non-temporary one; see
     * processRemoveTempIfNeeded.
     */
    private boolean managerInTemporaryMode = false;


    private static final int AUTOSAVE_BY_STEPS = 20;

    /**
     * A missing key raises JSONException, which leaves that array null; getList then yields an
     * empty list. Any other failure, such as a value that is not an array, resets both arrays to
     * empty. A new instance replaces any earlier one, which clears the per-instance autosave
     * counters and temporary mode.
     */
    public static UndoManager newInstance(JSONObject projectJson) {
        PcbLog.d(LOGTAG, "UndoManager newInstance(JSONObject projectJson)");
        JSONArray undoList = null;
        JSONArray redoList = null;
        try {
            undoList = (JSONArray) projectJson.get(UNDO_LIST);
            redoList = (JSONArray) projectJson.get(REDO_LIST);
        } catch (JSONException e) {

        } catch (Exception e) {
            undoList = new JSONArray();
            redoList = new JSONArray();
        }
        UndoManager.undoList = new LinkedList<>();

        UndoManager.undoList = getList(undoList);

        UndoManager.redoList = new LinkedList<>();
        UndoManager.redoList = getList(redoList);
        ourInstance = new UndoManager();
        RubberWireHandler.getInstance().init(projectJson);

        return ourInstance;
    }

    /**
     * Entries that are not objects, or that the Step constructor rejects with a JSONException, are
     * dropped and the rest are kept in their original order.
     */
    private static LinkedList<Step> getList(JSONArray jsonArray) {
        LinkedList<Step> result = new LinkedList<>();
        if (jsonArray == null) {
            return result;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                result.add(new Step(jsonObject));
            } catch (JSONException e) {
            }
        }
        return result;
    }

    public static UndoManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new UndoManager();
        }
        return ourInstance;
    }

    private UndoManager() {
        PcbLog.d(LOGTAG, "new UndoManager created.");
        printState();
    }

    public void appendToProjectJson(JSONObject jsonObject) {
        try {
            JSONArray undoList = createJsonArrayFromList(this.undoList);
            JSONArray redoList = createJsonArrayFromList(this.redoList);
            jsonObject.put(UNDO_LIST, undoList);
            jsonObject.put(REDO_LIST, redoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONArray createJsonArrayFromList(List<Step> objectList) {
        JSONArray jsonArray = new JSONArray();
        for (Step step : objectList) {
            JSONObject jsonObject = step.toJson();
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }


    /**
     * A step is ignored if it is null, has empty before and after snapshots, or is not valid. The
     * order of the remaining work matters: temporary steps are purged first, then the list is
     * trimmed and the step appended, and only then is the redo list cleared, because a new edit
     * makes the old redo branch unreachable.
     */
    public void addToUndoList(Step step) {
        if (step == null || undoList == null) {
            return;
        }
        if (step.getBefore().isEmpty() && step.getAfter().isEmpty()) {
            return;
        }
        if (!step.isValid()) {
            return;
        }

        processRemoveTempIfNeeded(step);

        removeFirstFromUndoListIfLimitExceeded();
        undoList.add(step);
        redoList.clear();
        triggerAutosave(step);
        printState();
        Crosshair.setLastCoord();
    }

    /**
     * This runs before the append, so the list never holds more than 100 steps. For example, at
     * 100 entries the oldest is dropped, leaving 99, and the append brings it back to 100.
     */
    private void removeFirstFromUndoListIfLimitExceeded() {
        if (undoList == null || undoList.size() == 0) {
            return;
        }
        if (undoList.size() >= MAX_UNDO_STEPS) {
            PcbLog.d(LOGTAG, "removing item(0) from undoList, LIMIT [" + MAX_UNDO_STEPS + "] EXCEEDED.");
            undoList.remove(0);
        }
    }

    public void printState() {
        PcbLog.d(LOGTAG, "-------------- UndoManager state --------------");
        PcbLog.d(LOGTAG, "Temporary mode: " + managerInTemporaryMode);
        try {
            PcbLog.d(LOGTAG, "undo_list:" + undoList.size());
            PcbLog.d(LOGTAG, "redo_list:" + redoList.size());
        } catch (Exception e) {
            PcbLog.d(LOGTAG, "undo/redo lists are not initialised yet.");
        }

    }

    /**
     * Builds one bracketed summary per step from its type, snapshot sizes and temporary flag.
     */
    private String extractStepListForLog(List<Step> stepList) {
        if (stepList == null || stepList.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (Step step : stepList) {
            result.append(" [");
            result.append(step.getType().toString());
            result.append(" bSzize:");
            result.append(step.getBefore().size());
            result.append(" aSize:");
            result.append(step.getAfter().size());
            result.append(" temporal:");
            result.append(step.isTemporaryStep());
            result.append("]");
        }
        return result.toString();
    }

    /**
     * Takes the newest undo step. A step with empty snapshots is discarded without reaching the
     * redo list. Otherwise the step is applied to the board before it is moved, and a copy tagged
     * with the UNDO action goes to the autosave log.
     */
    public void undo() {
        if (undoList == null || redoList == null) {
            return;
        }
        if (undoList.isEmpty()) {
            Ertesito.ToastotDobCsakEgyszer(EditorActivity.getContext(), R.string.TOAST_no_more_undo_steps);
            return;
        }
        int lastIndex = undoList.size() - 1;
        Step step = undoList.get(lastIndex);
        if (step.getBefore().isEmpty() && step.getAfter().isEmpty()) {
            undoList.remove(step);
            return;
        }
        UndoProcessor.undo(step);
        PcbLog.d(LOGTAG, "UNDO: " + step.toString());
        undoList.remove(lastIndex);
        redoList.add(step);
        printState();
        AutosaveManager.getInstance().saveStep(step.createNew(step, Step.Action.UNDO));
        Crosshair.setLastCoord();
    }

    /**
     * Mirrors undo, working from the end of the redo list and tagging the autosaved copy with the
     * REDO action.
     */
    public void redo() {
        if (undoList == null || redoList == null) {
            return;
        }
        if (redoList.isEmpty()) {
            Ertesito.ToastotDobCsakEgyszer(EditorActivity.getContext(), R.string.TOAST_no_more_redo_steps);
            return;
        }
        int lastIndex = redoList.size() - 1;
        Step step = redoList.get(lastIndex);
        if (step.getBefore().isEmpty() && step.getAfter().isEmpty()) {
            redoList.remove(step);
            return;
        }
        UndoProcessor.redo(step);
        PcbLog.d(LOGTAG, "REDO: " + step.toString());
        redoList.remove(lastIndex);
        undoList.add(step);
        printState();
        AutosaveManager.getInstance().saveStep(step.createNew(step, Step.Action.REDO));
        Crosshair.setLastCoord();
    }

    /**
     * Each of the first 19 recorded steps is saved on its own. On the 20th, the counter reaches
     * AUTOSAVE_BY_STEPS, a full project is saved without an image and the counter resets to 0.
     * Only addToUndoList calls this, so undo and redo update neither the counter nor lastAutosave.
     */
    private void triggerAutosave(Step step) {
        autosaveStepCounter++;
        lastAutosave = System.currentTimeMillis();

        if (autosaveStepCounter < AUTOSAVE_BY_STEPS) {
            AutosaveManager.getInstance().saveStep(step);

        } else {
            autosaveStepCounter = 0;
            ProjectModel pm = EditorBaseActivity.getProjectAsProjectModelWithoutImage();
            AutosaveManager.getInstance().saveFullProject(pm);
        }
    }

    public void updateLastImageGeneration() {
        this.lastImageGeneration = System.currentTimeMillis();
    }

    /**
     * Saves with a fresh image only when the last autosave came more than one second after the
     * last image. For example, an image at 5000 ms and an autosave at 6500 ms gives 6000 < 6500,
     * so it saves; an autosave at 5800 ms does not.
     */
    public void saveProjectWithImageOnExitWhenLastImageIsIrrelevant() {
        if (lastImageGeneration + 1000 < lastAutosave) {
            PcbLog.d(LOGTAG, "we are exiting from editor, but current image is older then it should be. Saving project with new image ...");
            EditorActivity.saveActualProjectModelWithImage(true);
        }
    }

    /**
     * Entering temporary mode only sets the flag. Leaving it, when a non-temporary step arrives,
     * deletes every temporary step from both lists before the new step is appended.
     */
    private void processRemoveTempIfNeeded(Step step) {
        if (managerInTemporaryMode) {
            if (!step.isTemporaryStep()) {
                managerInTemporaryMode = false;
                removeTemporaryStepsFromLists();
            }
        } else {
            if (step.isTemporaryStep()) {
                managerInTemporaryMode = true;
            }
        }
    }

    private void removeTemporaryStepsFromLists() {
        if (undoList != null && !undoList.isEmpty()) {
            removeTemporarySteps(undoList);
        }
        if (redoList != null && !redoList.isEmpty()) {
            removeTemporarySteps(redoList);
        }
    }

    /**
     * Matches are collected first and removed afterwards, because removing from the list inside
     * the for-each loop would make its iterator throw ConcurrentModificationException.
     */
    private void removeTemporarySteps(List<Step> list) {
        List<Step> listForRemove = new ArrayList<>();
        for (Step step : list) {
            if (step.isTemporaryStep()) {
                listForRemove.add(step);
            }
        }
        if (!listForRemove.isEmpty()) {
            PcbLog.d(LOGTAG, "removing temporary steps from list ...");
            list.removeAll(listForRemove);
            printState();
        }
    }

}
