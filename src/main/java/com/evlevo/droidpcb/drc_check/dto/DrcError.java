/*
 * Records one DRC finding: its type, the one or two board elements involved, and optionally a
 * limit and a measured value. DrcCheckResult uses areTheyTogether to avoid reporting the same pair
 * twice. getErrorName and the formatted getters turn a finding into display text, reading strings
 * through the application instance and the editor activity.
 */
package com.evlevo.droidpcb.drc_check.dto;

import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

/**
 * Data model where we store errors coming from the DRC engine
 */
public class DrcError {

    /**
     * The limit that was broken; it stays null with the deprecated constructors, and then the
     * formatted value is empty.
     */
    private Float refereceValue = null;

    /**
     * The measured value; it also stays null with the deprecated constructors.
     */
    private Float resultValue = null;

    private DrcErrorType errorType;

    private PCBelement element1;
    private PCBelement element2;

    @Deprecated
    public DrcError(DrcErrorType errorType, PCBelement element1) {
        this.errorType = errorType;
        this.element1 = element1;
    }

    @Deprecated
    public DrcError(DrcErrorType errorType, PCBelement element1, PCBelement element2) {
        this.errorType = errorType;
        this.element1 = element1;
        this.element2 = element2;
    }

    public DrcError(DrcErrorType errorType, Float refereceValue, Float resultValue, PCBelement element1) {
        this.errorType = errorType;
        this.element1 = element1;
        this.refereceValue = refereceValue;
        this.resultValue = resultValue;
    }

    public DrcError(DrcErrorType errorType, Float refereceValue, Float resultValue,
                    PCBelement element1, PCBelement element2) {
        this.errorType = errorType;
        this.element1 = element1;
        this.element2 = element2;
        this.refereceValue = refereceValue;
        this.resultValue = resultValue;
    }

    public DrcErrorType getErrorType() {
        return errorType;
    }

    public PCBelement getElement1() {
        return element1;
    }

    public PCBelement getElement2() {
        return element2;
    }

    public boolean areTheyTogether(DrcError.DrcErrorType errorType, PCBelement element1, PCBelement element2) {
        // A match needs all three arguments, plus this error's type and both of its elements, to
        // be non-null, so single-element errors never match.
        if ( errorType == null || element1 == null || element2 == null ) return false;
        if ( this.errorType == null || this.element1 == null || this.element2 == null ) {
            return false;
        }
        // Elements are compared by UUID in either order: if this error holds A and B, a query for
        // B and A also matches.
        boolean back = ((element1.equalsByUuid(this.element1) && element2.equalsByUuid(this.element2)) || (element1.equalsByUuid(this.element2) && element2.equalsByUuid(this.element1)))
                && errorType.equals(this.errorType);
        return back;
    }

    public enum DrcErrorType {
        DISTANCE_FROM_COPPER, DISTANCE_FROM_DRILLING, DRILLING_DIAMETER, TRACK_MIN,
        ANNULAR_RING, CONTACT_ITEM_OVERLAPPING, TEXT_OVERLAPPING, DISTANCE_FROM_BOARD_SIDE
    }

    @Override
    public String toString() {
        // The two values are left out of this text.
        return "DrcError{" +
                "errorType=" + errorType +
                ", element1=" + element1 +
                ", element2=" + element2 +
                '}';
    }

    /**
     * Get localized error name
     */
    public String getErrorName() {
        // Each of the eight types has its own string, so the default branch is reached by no
        // current constant; a null errorType makes the switch throw NullPointerException.
        switch (errorType) {
            case DISTANCE_FROM_COPPER:
                return PelmeRenApplication.getInstance().getBaseContext().getString(R.string.drc_error_distance_from_copper);
            case DISTANCE_FROM_DRILLING:
                return PelmeRenApplication.getInstance().getBaseContext().getString(R.string.drc_error_distance_from_drillings);
            case DRILLING_DIAMETER:
                return PelmeRenApplication.getInstance().getBaseContext().getString(R.string.drc_error_drilling_diameter);
            case TRACK_MIN:
                return PelmeRenApplication.getInstance().getBaseContext().getString(R.string.drc_error_track_width);
            case ANNULAR_RING:
                return PelmeRenApplication.getInstance().getBaseContext().getString(R.string.drc_error_annular_ring_size);
            case CONTACT_ITEM_OVERLAPPING:
                return PelmeRenApplication.getInstance().getBaseContext().getString(R.string.drc_error_contact_items_overlapping);
            case TEXT_OVERLAPPING:
                return PelmeRenApplication.getInstance().getBaseContext().getString(R.string.drc_error_overlapping_text_object);
            case DISTANCE_FROM_BOARD_SIDE:
                return PelmeRenApplication.getInstance().getBaseContext().getString(R.string.drc_error_distance_from_board_side);
            default:
                return PelmeRenApplication.getInstance().getBaseContext().getString(R.string.drc_error_unsupported_error);

        }
    }

    public String getReferenceValueFormatted() {
        if ( refereceValue == null ) return "";
        // Uses two decimals in the default locale, e.g. 0.3f gives 0.30, or 0,30 where the decimal
        // separator is a comma.
        return String.format("%.2f", refereceValue);
    }

    public String getResultValueFormatted() {
        // Copper-distance errors show the string resource unicode_char_warning instead of a
        // number, even when resultValue is set.
        if (DrcErrorType.DISTANCE_FROM_COPPER.equals(errorType)) {
            return EditorActivity.getActivity().getString(R.string.unicode_char_warning);
        }
        if ( resultValue == null ) return "";
        return String.format("%.2f", resultValue);
    }
}
