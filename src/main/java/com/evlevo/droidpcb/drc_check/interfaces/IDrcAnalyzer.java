package com.evlevo.droidpcb.drc_check.interfaces;

import com.evlevo.droidpcb.drc_check.dto.DrcCheckResult;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;

/**
 * Interface for every DRC error analyzer.
 */

public interface IDrcAnalyzer {

  /**
   * Find checked type of errors on pcb.
   * @param drcCheckResult the result where errors will be added.
   * @param drcConfiguration check settings.
   * @return result with errors.
   */
  DrcCheckResult find(DrcCheckResult drcCheckResult, DrcConfig drcConfiguration);
//-----------------------------------------------------------------------------------------------

}
