/*
 * Converts and formats lengths between millimetres, in which values are held, and the unit the
 * user sees, which the static flag PCB.metricUnitKelle chooses and each method reads at call time.
 * When the flag is set, values pass through unchanged and the unit is mm. Otherwise output methods
 * divide by the mm-per-mil ratio and input methods multiply by it. The PCBConstFloat and
 * PCBConstInt overloads pick the matching stored value, and getFormattedDefaultValue passes both
 * picks to UnitFormatter.
 */
package com.evlevo.droidpcb.units;

import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.utils.pcbprimitives.PCBConstFloat;
import com.evlevo.droidpcb.utils.pcbprimitives.PCBConstInt;

public class UnitHelper {
    /**
     * Millimetres per mil; dividing by it turns 1.27 mm into 50 mil.
     */
    private static final float MMTOMILRATIO = 0.0254F;

    public static float getOutputInDefaultUnit(float value) {
        if (PCB.metricUnitKelle) {
            return value;
        } else {
            return convertMMToMil(value);
        }

    }

    public static boolean isMetricNeeded() {
        return PCB.metricUnitKelle;
    }

    /**
     * Turns user-entered values back into millimetres, so 50 mil becomes 1.27 mm; metric input
     * passes unchanged.
     */
    public static float getInputInDefaultUnit(float value) {
        if (PCB.metricUnitKelle) {
            return value;
        } else {
            return convertMiltoMM(value);
        }
    }

    public static String getDefaultUnit() {
        return PCB.metricUnitKelle ? "mm" : "mil";
    }

    /**
     * Picks the value stored for the active unit instead of converting, so constants such as grid
     * steps keep their exact round values in both units.
     */
    public static float getOutputDefaultValue(PCBConstFloat value) {
        return PCB.metricUnitKelle ? value.getValueInMM() : value.getValueInMil();
    }

    public static float getOutputDefaultValue(float value) {
        return PCB.metricUnitKelle ? value : convertMMToMil(value);
    }
    public static int getDefaultNumberOfDecimals(PCBConstInt numberOfDecimal) {
        return PCB.metricUnitKelle ? numberOfDecimal.getValueInMM() : numberOfDecimal.getValueInMil();
    }

    public static String getFormattedDefaultValue(PCBConstFloat value, PCBConstInt numberOfDecimal) {
        return UnitFormatter.getFormattedFloatAsString(
                getOutputDefaultValue(value),
                getDefaultNumberOfDecimals(numberOfDecimal)  );
    }

    public static float convertMMToInch(float valueInMM) {
        // 25.4 mm per inch, so 25.4 becomes 1.
        return valueInMM / (25.4F);
    }


    public static float convertMMToMil(float valueInMM) {
        return valueInMM / MMTOMILRATIO;
    }

    public static float convertMiltoMM(float valueInMil) {
        return valueInMil * MMTOMILRATIO;
    }
}
