/*
 * Runs a connection check for one PCB element. The no-argument launch takes the first element
 * selected in the editor. The check then runs while a progress dialog is shown, its result goes to
 * CTResultHandler, and the same result is returned.
 */
package com.evlevo.droidpcb.connection_check;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.connection_check.dto.CTResult;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.selector.Selector;

import java.util.List;

/**
 * this class encapsulates the connection checking subsystem.
 */
public class CTLauncher {

	public static final String LOGTAG = "CTLauncher";

	/**
	 * Returns null when nothing is selected, because getSelectedFromEditor then gives null and the
	 * other overload stops at once.
	 */
	public static CTResult launch() {
		PcbLog.d(LOGTAG, "launching CONNECTION CHECK ...");
		PCBelement selectedElement = getSelectedFromEditor();
		return launch(selectedElement);
	}

	public static CTResult launch(PCBelement selectedElement) {
		// A null element returns before the progress dialog opens, so there is no dialog to close.
		if (selectedElement == null) {
			return null;
		}
		Ertesito.showProgressDialog(EditorBaseActivity.getContext(), EditorBaseActivity.getContext().getString(
				R.string.searching_connections_progress_dialog));
		CTProcessor connectionTracker = new CTProcessor();
		CTResult result = connectionTracker.checkConnections(selectedElement);
		// The handler only logs the result; the dialog is stopped after that, and the same result
		// object goes back to the caller.
		CTResultHandler.handleCTResult(result);
		Ertesito.stopProgressDialog(EditorBaseActivity.getContext());
		return result;
	}

	private static PCBelement getSelectedFromEditor() {
		List<PCBelement> selectedElements = Selector.getSelectedElementList();
		if (selectedElements.size() == 0) {
			PcbLog.d(LOGTAG, "no selected elements in editor. exiting ...");
			return null;
		}
		if (selectedElements.size() > 1) {
			PcbLog.d(LOGTAG, "more than one selected element in editor. picking the first for connection test");
		}
		// With several elements selected, only index 0 is checked, in the order Selector returns
		// them.
		PCBelement selectedElement = selectedElements.get(0);
		return selectedElement;
	}

}
