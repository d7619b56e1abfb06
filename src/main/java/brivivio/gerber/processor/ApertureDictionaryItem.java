/*
 * Pairs an aperture with its Gerber dictionary ID. The constructor rejects IDs below 10 by
 * throwing the unchecked AmpertureDictionaryException. Formatting pads the ID to a minimum number
 * of digits for Gerber output.
 */
package brivivio.gerber.processor;

import brivivio.gerber.apertures.BaseAperture;

import java.text.DecimalFormat;

public class ApertureDictionaryItem {
    private BaseAperture mAmperture;
    private int dictionaryID=10;


    public ApertureDictionaryItem(int dictionaryID, BaseAperture mAmperture) {
        if (dictionaryID < 10) {
            throw new AmpertureDictionaryException("Amperture ID<10");
        }
        this.dictionaryID = dictionaryID;
        this.mAmperture = mAmperture;
    }

    public int getDictionaryID() {
        return dictionaryID;
    }

    public void setDictionaryID(int dictionaryID) {
        this.dictionaryID = dictionaryID;
    }

    public BaseAperture getAmperture() {
        return mAmperture;
    }

    public void setAmperture(BaseAperture mAmperture) {
        this.mAmperture = mAmperture;
    }


    /**
     * Pattern "000" for values of 100 or more, otherwise "00". For example, 7 gives "07" and 123
     * gives "123".
     */
    private static String formatID(int value) {
        String formatDigit;
        if (value >= 100) {
            formatDigit = "000";
        } else {
            formatDigit = "00";
        }
        DecimalFormat formatter = new DecimalFormat(formatDigit);

        return formatter.format(value);
    }

    /**
     * The "00" pattern sets only a minimum of two digits, so 10 gives "10" and 105 gives "105".
     */
    public String getFormattedID(){
        DecimalFormat dt = new DecimalFormat("00");
        DecimalFormat formatter = dt;
        return formatter.format(dictionaryID);
    }


    public static class AmpertureDictionaryException extends RuntimeException {
        public AmpertureDictionaryException() {
            super();
        }

        public AmpertureDictionaryException(String p_message) {
            super(p_message);
        }

        public AmpertureDictionaryException(String p_message, Throwable p_cause) {
            super(p_message, p_cause);
        }

        public AmpertureDictionaryException(Throwable p_cause) {
            super(p_cause);
        }
    }


}
