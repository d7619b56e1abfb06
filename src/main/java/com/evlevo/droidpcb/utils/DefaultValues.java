/*
 * Holds default constants that each carry two values, the first matching millimetres and the
 * second mils, for UnitHelper to pick from by the active unit.
 */
package com.evlevo.droidpcb.utils;

import com.evlevo.droidpcb.utils.pcbprimitives.PCBConstFloat;
import com.evlevo.droidpcb.utils.pcbprimitives.PCBConstInt;

public class DefaultValues {


    public static final PCBConstInt NUMBEROFDECIMAL_DEFAULT = new PCBConstInt(2, 1);


    public static final PCBConstFloat PDFEXPORTER_DISTANCE_DEFAULT = new PCBConstFloat(5, 200);
    public static final PCBConstInt PDFEXPORTER_NUMBEROFDECIMAL_DEFAULT = new PCBConstInt(1, 0);


    /**
     * Grid steps, each half the one before; 1.27 mm equals 50 mil, and 0.079375 mm equals 3.125
     * mil.
     */
    public static final PCBConstFloat RASTER_1_27 = new PCBConstFloat(1.27f, 50);
    public static final PCBConstFloat RASTER_0_635 = new PCBConstFloat(0.635f, 25);
    public static final PCBConstFloat RASTER_0_3175 = new PCBConstFloat(0.3175f, 12.5f);
    public static final PCBConstFloat RASTER_0_15875 = new PCBConstFloat(0.15875f, 6.25f);
    public static final PCBConstFloat RASTER_0_079375 = new PCBConstFloat(0.079375f, 3.125f);


}
