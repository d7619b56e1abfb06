/*
 * Declares turning a PCBelement into an OLGroupConverterResult; each ol_group converter here
 * implements it through a getInstance singleton.
 */
package com.evlevo.droidpcb.overlapping.processor.converters.interfaces;

import com.evlevo.droidpcb.overlapping.processor.converters.OLGroupConverterResult;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

public interface IOLGroupConverter {
    OLGroupConverterResult convert(PCBelement element);
}
