/*
 * Builds and caches an enlarged copy of a board element for design rule checks.
 * cloneAndIncreaseSizesForDrc picks a resizer by the element's runtime type and asks it for a
 * resized clone built from the DrcConfig. getDrcClone stores that result in drcClone, so a
 * supported element is cloned once and the same clone is reused until clearDrcClone resets the
 * field.
 */
package com.evlevo.droidpcb.drc_check.element_level;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.drc_check.dto.DrcConfig;
import com.evlevo.droidpcb.drc_check.processor.element_resizers.MetricCircleResizer;
import com.evlevo.droidpcb.drc_check.processor.element_resizers.MetricForrpontResizer;
import com.evlevo.droidpcb.drc_check.processor.element_resizers.MetricTeruletResizer;
import com.evlevo.droidpcb.drc_check.processor.element_resizers.SmdPadResizer;
import com.evlevo.droidpcb.drc_check.processor.element_resizers.VezetoSavResizer;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

/**
 * Base DRC element class which every pcb element extends.
 */

public class DrcBaseElement {
  public static final String LOGTAG = "DrcBaseElement";
//--------------------------------------------------------------------------------------

  private PCBelement drcClone;
//--------------------------------------------------------------------------------------

  public PCBelement cloneAndIncreaseSizesForDrc(DrcConfig drcConfig){
    // The type tests run in this order and the first match wins. Any other type is logged and
    // yields null, and the copper-distance analyzer treats a null clone as "not too close".
    if(this instanceof MetricForrpont)
      return MetricForrpontResizer.getInstance().cloneAndResize(drcConfig, (MetricForrpont) this);
    else if(this instanceof VezetoSav)
      return VezetoSavResizer.getInstance().cloneAndResize(drcConfig, (VezetoSav) this);
    else if(this instanceof MetricCircle)
      return MetricCircleResizer.getInstance().cloneAndResize(drcConfig, (MetricCircle) this);
    else if(this instanceof MetricTerulet)
      return MetricTeruletResizer.getInstance().cloneAndResize(drcConfig, (MetricTerulet) this);
    else if(this instanceof SMDPad)
      return SmdPadResizer.getInstance().cloneAndResize(drcConfig, (SMDPad) this);
    else PcbLog.d(LOGTAG, toString()+" - input recognized as UNSUPPORTED, returning null.");

    return null;
  }
//--------------------------------------------------------------------------------------

  public void clearDrcClone(){
    drcClone = null;
  }
//--------------------------------------------------------------------------------------

  public PCBelement getDrcClone(DrcConfig drcConfig) {
    if (drcClone == null) {
      // Once a clone is stored, it is returned on every later call even when a different drcConfig
      // is passed. A check with new settings therefore needs the clone cleared first.
      drcClone = cloneAndIncreaseSizesForDrc(drcConfig);
    }
    return drcClone;
  }
//--------------------------------------------------------------------------------------

}
