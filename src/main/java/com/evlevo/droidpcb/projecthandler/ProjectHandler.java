/*
 * Loads a project into the editor. A JSON string or object is turned into a PCBProject;
 * loadProject resets the board with the project's board and name, resets the HUD, then calls add
 * on each element in list order. The normal path first reinitializes the UndoManager with the
 * incoming JSON. loadProjectFromHistoryJSON skips that step and the HUD reset, and uses the
 * history variant of the board reset.
 */
package com.evlevo.droidpcb.projecthandler;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.editor.PCBUtils;
import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;
import com.evlevo.droidpcb.undo_redo.UndoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectHandler {

	public static final String LOGTAG = "ProjectHandler";

	public static void loadProjectFromJSON(JSONObject jsonProject, String projectName) {

		// init the undo manager with the loaded project json
		UndoManager.newInstance(jsonProject);
		
		PcbLog.d(LOGTAG, "stage 1:" + System.currentTimeMillis());


		PCBProject pcbProject = new PCBProject(jsonProject);
		
		PcbLog.d(LOGTAG, "stage 2:" + System.currentTimeMillis());
		loadProject(pcbProject, projectName);
		PcbLog.d(LOGTAG, "stage 3:" + System.currentTimeMillis());

	}

	
	public static void loadProject(PCBProject pcbProject, String projectName) {

		PCBUtils.resetPCBBoard (pcbProject.getBoard(), projectName);

		//set the hud
		PCBHUD.alaphelyzet();
		
		for (PCBelement elem : pcbProject.getElements() ) {
			elem.add();
		}
		
	}

	/**
	 * Returns true only when parsing and the whole load finish without a JSONException; a failure
	 * is logged and reported to Crashlytics.
	 */
	public static boolean loadProjectFromString(String projectJSONStr, String projectName) {

		boolean ok = false;

		
		JSONObject jProject;
		try {
			jProject = new JSONObject(projectJSONStr);
			loadProjectFromJSON(jProject, projectName);
			ok  = true;
		} catch (JSONException e) {
			PcbLog.e(LOGTAG, "error while parsing projectJson ...", e);

			Crashlytics.logException(e);
		}
			
		return ok;
	}
	
	public static void loadProjectFromHistoryJSON (JSONObject jsonProject) {
		PCBProject pcbProject = new PCBProject (jsonProject);
		PCBUtils.resetPCBBoardFromHistory(pcbProject.getBoard());
		for (PCBelement elem : pcbProject.getElements()) {
			elem.add();
		}
	}

}
