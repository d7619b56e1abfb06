/*
 * Holds the limits a DRC run checks against, each with a switch that says whether that check is
 * active, and converts them to and from a JSONObject. The overlapping-contacts and
 * overlapping-text checks have a switch but no limit. toJson and fromJson use the same key
 * strings, so a saved config can be read back, but fromJson needs every key to be present. A
 * preset gives a second set of values for PCB orders.
 */
package com.evlevo.droidpcb.drc_check.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DRC Config datamodel
 */
public class DrcConfig {

    // default initial settings for DRC
    private float distanceFromCopperMin = 0.15f;
    /**
     * Like the copper distance above, these initial values are always replaced, because the single
     * constructor assigns every limit and switch from its arguments.
     */
    private float distanceFromDrillingsMin = 0.5f;
    private float drillingDiameterMin = 0.8f;
    private float trackWidthMin = 0.2f;
    private float annularRingMin = 0.4f;
    private float distanceFromBoardSide = 0.5f;

    /**
     * toJson and fromJson both read these key names; renaming one stops configs saved under the
     * old name from loading.
     */
    private static String key_distanceFromCopperMin = "distanceFromCopperMin";
    private static String key_distanceFromDrillingsMin = "distanceFromDrillingsMin";
    private static String key_drillingDiameterMin = "drillingDiameterMin";
    private static String key_trackWidthMin = "trackWidthMin";
    private static String key_annularRingMin = "annularRingMin";
    private static String key_distanceFromBoardSide = "distanceFromBoardSide";

    /**
     * Each switch is stored under its own key, separate from its limit, e.g. trackWidthMin holds
     * the limit and bool_trackWidthMin holds whether the check runs.
     */
    private static String key_bool_distanceFromCopperMin = "bool_distanceFromCopperMin";
    private static String key_bool_distanceFromDrillingsMin = "bool_distanceFromDrillingsMin";
    private static String key_bool_drillingDiameterMin = "bool_drillingDiameterMin";
    private static String key_bool_trackWidthMin = "bool_trackWidthMin";
    private static String key_bool_annularRingMin = "bool_annularRingMin";
    private static String key_bool_overlappingContacts = "bool_overlappingContacts";
    private static String key_bool_overlappingText = "bool_overlappingText";
    private static String key_bool_distanceFromBoardSide = "bool_distanceFromBoardSide";

    private boolean bool_distanceFromCopperMin = true;
    private boolean bool_distanceFromDrillingsMin = true;
    private boolean bool_drillingDiameterMin = true;
    private boolean bool_trackWidthMin = true;
    private boolean bool_annularRingMin = true;

    private boolean bool_overlappingContacts = true;
    private boolean bool_overlappingText = true;

    private boolean bool_distanceFromBoardSide = false;

    /**
     * Arguments come in switch-then-limit pairs in this order: copper, drillings, drilling
     * diameter, track width, annular ring, board side, and then the two overlap switches. The
     * assignments below group them differently, so callers must follow the parameter order, not
     * the field order.
     */
    public DrcConfig(boolean bool_distanceFromCopperMin, float distanceFromCopperMin, boolean bool_distanceFromDrillingsMin,
                     float distanceFromDrillingsMin, boolean bool_drillingDiameterMin, float drillingDiameterMin,
                     boolean bool_trackWidthMin, float trackWidthMin, boolean bool_annularRingMin, float annularRingMin,
                     boolean bool_distanceFromBoardSide, float distanceFromBoardSide,
                     boolean bool_overlappingContacts, boolean bool_overlappingText) {

        this.distanceFromCopperMin = distanceFromCopperMin;
        this.distanceFromDrillingsMin = distanceFromDrillingsMin;
        this.drillingDiameterMin = drillingDiameterMin;
        this.trackWidthMin = trackWidthMin;
        this.annularRingMin = annularRingMin;
        this.distanceFromBoardSide = distanceFromBoardSide;

        this.bool_distanceFromCopperMin = bool_distanceFromCopperMin;
        this.bool_distanceFromDrillingsMin = bool_distanceFromDrillingsMin;
        this.bool_drillingDiameterMin = bool_drillingDiameterMin;
        this.bool_trackWidthMin = bool_trackWidthMin;
        this.bool_annularRingMin = bool_annularRingMin;
        this.bool_distanceFromBoardSide = bool_distanceFromBoardSide;

        this.bool_overlappingContacts = bool_overlappingContacts;
        this.bool_overlappingText = bool_overlappingText;
    }

    /**
     * The isActive_ methods report the switches and the get methods report the limits; a limit is
     * still returned when its check is off, so callers must test the switch themselves.
     */
    public boolean isActive_distanceFromCopperMin() {
        return bool_distanceFromCopperMin;
    }

    public boolean isActive_distanceFromDrillingsMin() {
        return bool_distanceFromDrillingsMin;
    }

    public boolean isActive_drillingDiameterMin() {
        return bool_drillingDiameterMin;
    }

    public boolean isActive_trackWidthMin() {
        return bool_trackWidthMin;
    }

    public boolean isActive_annularRingMin() {
        return bool_annularRingMin;
    }

    public float getDistanceFromCopperMin() {
        return distanceFromCopperMin;
    }

    public float getDistanceFromDrillingsMin() {
        return distanceFromDrillingsMin;
    }

    public float getDrillingDiameterMin() {
        return drillingDiameterMin;
    }

    public float getTrackWidthMin() {
        return trackWidthMin;
    }

    public float getAnnularRingMin() {
        return annularRingMin;
    }

    public boolean isActive_overlappingContacts() {
        return bool_overlappingContacts;
    }

    public boolean isActive_overlappingText() {
        return bool_overlappingText;
    }

    public boolean isActive_distanceFromBoardSide() {
        return bool_distanceFromBoardSide;
    }

    public float getDistanceFromBoardSide() {
        return distanceFromBoardSide;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // JSONObject.put throws JSONException for a NaN or infinite number, so such a limit ends
        // up here with only the entries put before it in the object.
        try {
            json.put(key_distanceFromCopperMin, distanceFromCopperMin);
            json.put(key_distanceFromDrillingsMin, distanceFromDrillingsMin);
            json.put(key_drillingDiameterMin, drillingDiameterMin);
            json.put(key_trackWidthMin, trackWidthMin);
            json.put(key_annularRingMin, annularRingMin);
            json.put(key_distanceFromBoardSide, distanceFromBoardSide);

            json.put(key_bool_distanceFromCopperMin, bool_distanceFromCopperMin);
            json.put(key_bool_distanceFromDrillingsMin, bool_distanceFromDrillingsMin);
            json.put(key_bool_drillingDiameterMin, bool_drillingDiameterMin);
            json.put(key_bool_trackWidthMin, bool_trackWidthMin);
            json.put(key_bool_annularRingMin, bool_annularRingMin);

            json.put(key_bool_overlappingContacts, bool_overlappingContacts);
            json.put(key_bool_overlappingText, bool_overlappingText);

            json.put(key_bool_distanceFromBoardSide, bool_distanceFromBoardSide);
        } catch (JSONException e) {
            // The error is printed rather than thrown, so callers always get a JSONObject back,
            // possibly incomplete.
            e.printStackTrace();
        }
        return json;
    }

    public static DrcConfig fromJson(JSONObject json) {
        // getDouble and getBoolean throw on a missing key or a value of the wrong type, and the
        // catch turns that into a null return, so callers must check for null.
        try {
            // toJson widens each float to a double, so narrowing here gives back the same float
            // value.
            float distanceFromCopperMin = (float) json.getDouble(key_distanceFromCopperMin);
            float distanceFromDrillingsMin = (float) json.getDouble(key_distanceFromDrillingsMin);
            float drillingDiameterMin = (float) json.getDouble(key_drillingDiameterMin);
            float trackWidthMin = (float) json.getDouble(key_trackWidthMin);
            float annularRingMin = (float) json.getDouble(key_annularRingMin);
            float distanceFromBoardSide = (float) json.getDouble(key_distanceFromBoardSide);

            boolean bool_distanceFromCopperMin = json.getBoolean(key_bool_distanceFromCopperMin);
            boolean bool_distanceFromDrillingsMin = json.getBoolean(key_bool_distanceFromDrillingsMin);
            boolean bool_drillingDiameterMin = json.getBoolean(key_bool_drillingDiameterMin);
            boolean bool_trackWidthMin = json.getBoolean(key_bool_trackWidthMin);
            boolean bool_annularRingMin = json.getBoolean(key_bool_annularRingMin);

            boolean bool_distanceFromBoardSide = json.getBoolean(key_bool_distanceFromBoardSide);

            boolean bool_overlappingContacts = json.getBoolean(key_bool_overlappingContacts);
            boolean bool_overlappingText = json.getBoolean(key_bool_overlappingText);
            // Values are passed in the constructor's switch-then-limit order, not in the order
            // they were read.
            return new DrcConfig(
                    bool_distanceFromCopperMin, distanceFromCopperMin,
                    bool_distanceFromDrillingsMin, distanceFromDrillingsMin,
                    bool_drillingDiameterMin, drillingDiameterMin,
                    bool_trackWidthMin, trackWidthMin,
                    bool_annularRingMin, annularRingMin,
                    bool_distanceFromBoardSide, distanceFromBoardSide,
                    bool_overlappingContacts, bool_overlappingText
            );
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds a new object on each call. The checks for distance from drillings, annular ring and
     * both overlaps are off, with limits of 0. Copper distance and drilling diameter are 0.3,
     * track width is 0.25, and the board-side check is on at 0.5.
     */
    public static DrcConfig getDrcConfigForPcbOrder() {
        return new DrcConfig(
                true, 0.3f,
                    false, 0.0f,
                    true, 0.3f,
                    true, 0.25f,
                    false, 0.0f,
                    true, 0.5f, // distance from board side
                    false, false
        );

    }

}
