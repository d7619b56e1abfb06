/*
 * Formats a float with a fixed number of decimal places, using a period as the decimal separator
 * whatever the device locale is.
 */
package com.evlevo.droidpcb.units;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UnitFormatter {
    public static String getFormattedFloatAsString(float valueToFormat, int numberOfDecimals) {
        // The pattern gets one zero per decimal: 2 decimals give "#0.00", which prints 3.14159 as
        // "3.14".
        String format = "#0.";
        for (int j = 0; j < numberOfDecimals; j++) {
            format += "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat(format);
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(valueToFormat);
    }
}
