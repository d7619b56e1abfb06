/*
 * Logs a connection check result, or logs a note and returns early when the result is null.
 */
package com.evlevo.droidpcb.connection_check;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.connection_check.dto.CTResult;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.List;

public class CTResultHandler {

	public static final String LOGTAG = "CTResultHandler";

	/**
	 * Logs the result's toString output; a null result is reported and ignored, so callers can
	 * pass a missing result straight through.
	 */
	public static void handleCTResult(CTResult result) {
		PcbLog.d(LOGTAG, "result handler initiated.");
		if (result == null) {
			PcbLog.d(LOGTAG, "no results received, exiting ...");
			return;
		}
		PcbLog.d(LOGTAG, result.toString());
	}

	private static void selectElements(List<PCBelement> elements) {
		for (PCBelement element : elements) {
			element.select();
		}
	}
}
