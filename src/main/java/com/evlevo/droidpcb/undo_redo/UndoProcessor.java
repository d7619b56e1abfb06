/*
 * Applies a recorded Step to the live board. Undo reverses the step and redo replays it, using the
 * JSON snapshots of the affected elements taken before and after the change. Elements are removed
 * by looking up their "object_uuid" in PCB.pcbelementlist and rebuilt from the snapshots through
 * PCBElementFactory. Settings steps reapply a stored settings snapshot instead. Each call also
 * restores MetricText.numberCount from the step's text counter.
 */
package com.evlevo.droidpcb.undo_redo;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.dialogok.PCBAdvancedSettingsDialog;
import com.evlevo.droidpcb.dialogok.settingsdialogok.EditorAdvancedSettings;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.PCBElementFactory;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBaseElement;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UndoProcessor {

    public static final String LOGTAG = "UndoProcessor";

    public static void undo(Step step) {
        PcbLog.d(LOGTAG, "processing undo step ...");
        if (step == null) {
            return;
        }
        // Undo sets the counter one below the stored value, and redo sets it to the stored value.
        MetricText.numberCount = step.getTextCounter() - 1;

        // ADD is undone by deleting the after snapshot, REMOVE by recreating the before snapshot,
        // MODIFY by doing both, and UPDATE_SETTINGS by reapplying the before settings. Any other
        // type is only logged.
        if (Step.Type.ADD.equals(step.getType())) {
            undoAdd(step);
        } else if (Step.Type.REMOVE.equals(step.getType())) {
            undoRemove(step);
        } else if (Step.Type.MODIFY.equals(step.getType())) {
            undoModify(step);
        } else if (Step.Type.UPDATE_SETTINGS.equals(step.getType())) {
            doModifySettings(step.getBefore());
        } else {
            PcbLog.d(LOGTAG, "unsupported operation.");
        }
    }

    private static void undoAdd(Step step) {
        PcbLog.d(LOGTAG, "processing undoAdd ...");

        deleteObjectsByList(step.getAfter());
    }

    private static void undoRemove(Step step) {
        PcbLog.d(LOGTAG, "processing undoRemove ...");

        createObjectsByList(step.getBefore());
    }

    private static void undoModify(Step step) {
        PcbLog.d(LOGTAG, "processing undoModify ...");
        // The after copies are removed before the before copies are rebuilt, so the two versions
        // are never on the board together.
        deleteObjectsByList(step.getAfter());
        createObjectsByList(step.getBefore());
    }

    /**
     * Failures are handled per object: an entry without a uuid, or one whose element cannot be
     * found, is skipped, and an exception while deleting is logged without stopping the remaining
     * entries. A found element gets its own delete() and is then taken out of the main list.
     */
    private static void deleteObjectsByList(List<JSONObject> list) {
        for (JSONObject object : list) {
            try {
                String uuid = (String) object.get("object_uuid");
                PCBelement element = findObjectByUuid(uuid);
                if (element == null) {
                    continue;
                }
                element.delete();
                PCB.pcbelementlist.remove(element);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                PcbLog.d(LOGTAG, "failed to delete element: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * An element that fails to build or add is logged, and the loop continues with the next
     * snapshot.
     */
    private static void createObjectsByList(List<JSONObject> list) {
        for (JSONObject object : list) {
            try {
                // objects without a uuid are skipped
                object.get("object_uuid");
                PCBelement element = PCBElementFactory.createElement(object);
                element.add();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                PcbLog.d(LOGTAG, "failed to create element: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * A linear scan that returns the first element whose uuid matches, or null. Every element must
     * be a PCBBaseElement, or the cast throws. The whole list is logged on each search.
     */
    private static PCBelement findObjectByUuid(String uuid) {
        PcbLog.d(LOGTAG, "searching for element: " + uuid);
        if (PCB.pcbelementlist == null) {
            PcbLog.d(LOGTAG, "main element list is null!");
            return null;
        }
        printElementList();
        for (PCBelement element : PCB.pcbelementlist) {
            PCBBaseElement e = (PCBBaseElement) element;
            if (e.getUuid().equals(uuid)) {
                PcbLog.d(LOGTAG, "found element: " + e.getUuid());
                return element;
            }
        }
        return null;
    }

    private static void printElementList() {
        for (PCBelement element : PCB.pcbelementlist) {
            PCBBaseElement e = (PCBBaseElement) element;
            PcbLog.d(LOGTAG, e.getUuid() + "  :: " + element.getClass().toString());
        }
    }


    public static void redo(Step step) {
        PcbLog.d(LOGTAG, "processing redo step ...");
        if (step == null) {
            return;
        }
        MetricText.numberCount = step.getTextCounter();

        // Redo applies each type's forward effect: ADD recreates the after snapshot, REMOVE
        // deletes the before snapshot, MODIFY swaps before for after, and UPDATE_SETTINGS applies
        // the after settings.
        if (Step.Type.ADD.equals(step.getType())) {
            redoAdd(step);
        } else if (Step.Type.REMOVE.equals(step.getType())) {
            redoRemove(step);
        } else if (Step.Type.MODIFY.equals(step.getType())) {
            redoModify(step);
        } else if (Step.Type.UPDATE_SETTINGS.equals(step.getType())) {
            doModifySettings(step.getAfter());
        } else {
            PcbLog.d(LOGTAG, "unsupported operation.");
        }
    }

    private static void redoAdd(Step step) {
        PcbLog.d(LOGTAG, "processing redoAdd ...");
        createObjectsByList(step.getAfter());
    }

    private static void redoRemove(Step step) {
        PcbLog.d(LOGTAG, "processing redoRemove ...");
        deleteObjectsByList(step.getBefore());
    }

    private static void redoModify(Step step) {
        PcbLog.d(LOGTAG, "processing redoModify ...");
        deleteObjectsByList(step.getBefore());
        createObjectsByList(step.getAfter());
    }

    /**
     * Snapshots are applied in list order, so if a step holds several, the last one decides the
     * final settings.
     */
    private static void doModifySettings(List<JSONObject> jsonList) {
        for (JSONObject jsonObject : jsonList) {
            EditorAdvancedSettings settings = new EditorAdvancedSettings(jsonObject);
            PCBAdvancedSettingsDialog.actualizeSettingsForEditor(settings, false);
        }
    }

}
