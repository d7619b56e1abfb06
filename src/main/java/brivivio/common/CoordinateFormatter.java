/*
 * Turns a float coordinate into a fixed-width digit string with no decimal separator, using one
 * process-wide format held in a static field. A caller picks the format with setActualFormat
 * before calling format. Every later call uses that format until someone sets it again, so the
 * order of set and format calls matters. format reads the digit counts out of the enum name,
 * rejects values whose integer part is too long, and pads both parts with zeros through a
 * DecimalFormat pattern.
 */
package brivivio.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CoordinateFormatter {

    private static CoordinateConfig.Format mFormat = CoordinateConfig.Format.FORMAT_3_4;

    public static CoordinateConfig.Format getActualFormat() {
        return mFormat;
    }

    /**
     * Returns the enum name with dots for underscores, e.g. "FORMAT.3.4"; only the error message
     * in format uses it.
     */
    private static String getActualFormatAsStiring() {
        return mFormat.name().replaceAll("_",".");
    }
    /**
     * Joins the two digit counts with nothing between them, e.g. FORMAT_3_4 gives "34".
     */
    public static String getFormatAsStiring(CoordinateConfig.Format format) {
        String[] tmp = format.name().split("_");
        return tmp[1]+tmp[2];
    }

    public static void setActualFormat(CoordinateConfig.Format mFormat) {
        CoordinateFormatter.mFormat = mFormat;
    }

    public static String format(float coordinate) throws CoordinateFormatterException {
        String[] tmp = mFormat.name().split("_");
        final int INTEGERDIGIT = Integer.parseInt(tmp[1]);
        final int FRACTIONALDIGIT = Integer.parseInt(tmp[2]);

        String coordinateString = Float.toString(coordinate);

        // Counts the digits before the point in the absolute value's text, so the sign is ignored;
        // e.g. 1234.5 under FORMAT_3_4 has four integer digits and throws.
        if (INTEGERDIGIT < (Float.toString(Math.abs(coordinate)).split("\\."))[0].length() ) {
            throw new CoordinateFormatterException(
                  "Too many integer digit. Value: "+coordinateString+
                            " The actual format is: "+getActualFormatAsStiring()+
                            " Allowed integer digits: "+INTEGERDIGIT);
        }

        // Builds an all-zero pattern, e.g. "000.0000" for FORMAT_3_4. DecimalFormat then pads to
        // at least that many integer digits and rounds half-even to exactly that many fractional
        // digits.
        String zeros = "";
        for (int i=0;i<INTEGERDIGIT;i++) {
            zeros = zeros + "0";
        }
        zeros = zeros + ".";
        for (int i=0;i<FRACTIONALDIGIT;i++) {
            zeros = zeros + "0";
        }

        // US symbols fix the separator as a dot whatever the default locale is; a negative value
        // keeps its leading minus sign in the result.
        DecimalFormat myFormatter = new DecimalFormat(zeros, DecimalFormatSymbols.getInstance(Locale.US));

        String result =  myFormatter.format(coordinate);


        // Removes the separator. For example, 12.5 in FORMAT_3_4 gives "012.5000", which becomes
        // "0125000".
        return result.replace(".", "").replace(",", "");
    }

    /**
     * Unchecked, so the coordinate string methods that call format need no throws clause.
     */
    public static class CoordinateFormatterException extends RuntimeException {

        public CoordinateFormatterException() {
        }

        public CoordinateFormatterException(String message) {
            super(message);
        }

        public CoordinateFormatterException(String message, Throwable cause) {
            super(message, cause);
        }

        public CoordinateFormatterException(Throwable cause) {
            super(cause);
        }

    }
}
