/*
 * Holds the options used when writing gerber files: coordinate format, unit, polarity, notation,
 * zero omission, mirroring, frame handling, comment lines, and title, creator, date and
 * application text. Instances come either from GerberSettingsBuilder, whose field initializers are
 * the defaults, or from a JSON object, where each absent key falls back to the default of a fresh
 * builder. toJSON writes the same keys that the JSON constructor reads, with enums by constant and
 * the date as milliseconds. The class has no setters, but the comment list and the Date are handed
 * out by reference and can still change.
 */
package brivivio.gerber.exporter.config;

import brivivio.common.CoordinateConfig;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing settings for gerber export
 * */
public class GerberSettings {

    /**
     * Comments to be written into the gerber files
     * */
    private ArrayList<String> gerberComments;

    /**
     * Number of decimal places preciseness
     * */
    private CoordinateConfig.Format mFormat;

    /**
     * Unit of measurement
     * */
    private Unit mUnit;

    /**
     * Polarity of the gerber image.
     * */
    private LevelPolarity mLevelPolarity;

    /**
     *Indicate if exported coordinates are
     * absolute positions or relative shifts.
     * */
    private CoordinateNotation mCoordinateNotation;

    /**Tells us if leading or trailing zeros in a coordinate value should be omitted. */
    private ZeroOmission mZeroOmission;

    /**
     * Mirroring of the image
     * */
    private Mirroring mMirroring;

    /**Tells if laier outline should be drawn using aperture or not.
     *
     * */
    private FrameInclude mFrameInclude;

    /**
     * Project title.
     * */
    private String mTitle;

    /**
     * Creator of the files.
     * */
    private String mCreator;

    /**Date of creation.
     *
     * */
    private Date mDate;

    /**
     * Identifier of application used for creating of gerber files.
     * */
    private String mCreatorAppication;

    /**
     * This constructor is reached only through GerberSettingsBuilder.build(). References are
     * assigned as they are, so the comment list and the Date object are shared with the builder
     * and with every other instance built from it.
     */
    private GerberSettings(GerberSettingsBuilder builder) {
        this.gerberComments = builder.gerberComments;
        this.mFormat = builder.mFormat;
        this.mUnit = builder.mUnit;
        this.mLevelPolarity = builder.mLevelPolarity;
        this.mCoordinateNotation = builder.mCoordinateNotation;
        this.mZeroOmission = builder.mZeroOmission;
        this.mMirroring = builder.mMirroring;
        this.mFrameInclude = builder.mFrameInclude;
        this.mTitle = builder.mTitle;
        this.mCreator = builder.mCreator;
        this.mDate = builder.mDate;
        this.mCreatorAppication = builder.mCreatorAppication;
    }

    /**
     * A missing key falls back to the builder default for that field. Only
     * JSONException is caught. A bad enum name (IllegalArgumentException) or a bad date
     * (NumberFormatException) propagates to the caller.
     */
    public GerberSettings(JSONObject jsonObject) {
        // A throwaway builder supplies every fallback value. Its Date is taken now, so a JSON
        // object without a creation date gets the time of this call.
        GerberSettingsBuilder defaults = new GerberSettingsBuilder();
        try {
            // The list starts empty so that an absent or non-array comments key yields an empty
            // list rather than null. optJSONArray returns null in those cases, and the loop guard
            // then stops at once.
            this.gerberComments = new ArrayList<String>();
            JSONArray jsonArray = jsonObject.optJSONArray(ConfigJSONHelper.gerbersettings_gerberCommentsParam);
            for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
                // Each element is stored through toString, so entries that are not strings are
                // kept as text; for example, the number 5 becomes "5".
                this.gerberComments.add(jsonArray.get(i).toString());
            }
            this.mFormat = CoordinateConfig.Format.valueOf(jsonObject.optString(ConfigJSONHelper.gerbersettings_formatParam, defaults.mFormat.name()));
            // valueOf matches names exactly, so a unit stored as "metric" instead of "METRIC"
            // throws rather than falling back to the default.
            this.mUnit = Unit.valueOf(jsonObject.optString(ConfigJSONHelper.gerbersettings_unitParam, defaults.mUnit.name()));
            this.mLevelPolarity = LevelPolarity.valueOf(jsonObject.optString(ConfigJSONHelper.gerbersettings_levelpolarity, defaults.mLevelPolarity.name()));
            this.mCoordinateNotation = CoordinateNotation.valueOf(jsonObject.optString(ConfigJSONHelper.gerbersettings_coordinatenotationParam, defaults.mCoordinateNotation.name()));
            this.mZeroOmission = ZeroOmission.valueOf(jsonObject.optString(ConfigJSONHelper.gerbersettings_zeroomissionParam, defaults.mZeroOmission.name()));
            this.mMirroring = Mirroring.valueOf(jsonObject.optString(ConfigJSONHelper.gerbersettings_mirroringParam, defaults.mMirroring.name()));
            this.mFrameInclude = FrameInclude.valueOf(jsonObject.optString(ConfigJSONHelper.gerbersettings_frameincludeParam, defaults.mFrameInclude.name()));
            this.mTitle = jsonObject.optString(ConfigJSONHelper.gerbersettings_titleParam, defaults.mTitle);
            this.mCreator = jsonObject.optString(ConfigJSONHelper.gerbersettings_creatorParam, defaults.mCreator);
            // toJSON stores getTime() as a number, optString returns that number as text, and
            // Long.parseLong turns it back into milliseconds. For example, a stored 1500 gives new
            // Date(1500).
            this.mDate = new Date(Long.parseLong(jsonObject.optString(ConfigJSONHelper.gerbersettings_dateParam, String.valueOf(defaults.mDate.getTime()))));
            this.mCreatorAppication = jsonObject.optString(ConfigJSONHelper.gerbersettings_creatorapplicationParam, defaults.mCreatorAppication);
        } catch (JSONException exc) {
            // Fields assigned before a JSONException keep their values, and the rest stay null.
            exc.printStackTrace();
        }
    }

    public enum Unit {
        METRIC,
        IMPERIAL
    }

    /**
     * Polarity of output.
     */
    public enum LevelPolarity {
        /**
         * Parts around drawings might not be colored.
         */
        CLEAR,
        /**
         * Parts around drawings are colored.
         */
        DARK
    }

    public enum Layer {
        COPPER_TOP,
        COPPER_BOTTOM,
        OUTLINE,
        SILKSCREEN_TOP,
        SILKSCREEN_BOTTOM,
        SOLDERMASK_TOP,
        SOLDERMASK_BOTTOM,
        SMDMASK_TOP,
        SMDMASK_BOTTOM,
        DRILLFILE
    }

    /**
     * Defines whether leading or trailing zeros are omitted in coordinates.
     */
    public enum ZeroOmission {
        LEADING_ZEROS_OMITTED,
        TRAILING_ZEROS_OMITTED
    }

    /**
     * * Defines absolute or relative pointing to coordinate.
     */
    public enum CoordinateNotation {
        ABSOLUTE,
        INCREMENTAL
    }

    public enum Mirroring {
        MIRRORED_TRUE,
        MIRRORED_FALSE
    }

    /**
     * Defines how outline should be included.
     */
    public enum FrameInclude {
        FRAME_INCLUDED,
        FRAME_NOT_INCLUDED
    }

    /**
     * Each setter stores its argument and returns this, so calls chain and end with build().
     * Calling build() more than once gives separate GerberSettings objects that share the
     * builder's comment list and Date.
     */
    public static class GerberSettingsBuilder {
        private ArrayList<String> gerberComments = new ArrayList<String>();
        private CoordinateConfig.Format mFormat = CoordinateConfig.Format.FORMAT_3_4;
        private Unit mUnit = Unit.METRIC;
        private LevelPolarity mLevelPolarity = LevelPolarity.DARK;
        private CoordinateNotation mCoordinateNotation = CoordinateNotation.ABSOLUTE;
        private ZeroOmission mZeroOmission = ZeroOmission.LEADING_ZEROS_OMITTED;
        private Mirroring mMirroring = Mirroring.MIRRORED_FALSE;
        private FrameInclude mFrameInclude = FrameInclude.FRAME_NOT_INCLUDED;
        private String mTitle = "";
        private String mCreator = "";
        /**
         * The date is captured when the builder is created, not when build() is called.
         */
        private Date mDate = new Date();
        private String mCreatorAppication = "PCB Droid";

        public GerberSettingsBuilder() {

        }

        public GerberSettingsBuilder setGerberComments(ArrayList<String> gerberComments) {
            this.gerberComments = gerberComments;
            return this;
        }

        public GerberSettingsBuilder setFormat(CoordinateConfig.Format format) {
            this.mFormat = format;
            return this;
        }

        public GerberSettingsBuilder setUnit(Unit unit) {
            this.mUnit = unit;
            return this;
        }

        public GerberSettingsBuilder setLevelPolarity(LevelPolarity levelPolarity) {
            this.mLevelPolarity = levelPolarity;
            return this;
        }

        public GerberSettingsBuilder setCoordinateNotation(CoordinateNotation coordinateNotation) {
            this.mCoordinateNotation = coordinateNotation;
            return this;
        }

        public GerberSettingsBuilder setZeroOmission(ZeroOmission zeroOmission) {
            this.mZeroOmission = zeroOmission;
            return this;
        }

        public GerberSettingsBuilder setMirroring(Mirroring mirroring) {
            this.mMirroring = mirroring;
            return this;
        }

        public GerberSettingsBuilder setFrameInclude(FrameInclude frameInclude) {
            this.mFrameInclude = frameInclude;
            return this;
        }

        public GerberSettingsBuilder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public GerberSettingsBuilder setCreator(String creator) {
            this.mCreator = creator;
            return this;
        }

        public GerberSettingsBuilder setDate(Date date) {
            this.mDate = date;
            return this;
        }

        public GerberSettingsBuilder setCreatorAppication(String creatorAppication) {
            this.mCreatorAppication = creatorAppication;
            return this;
        }

        public GerberSettings build() {
            return new GerberSettings(this);
        }
    }

    /**
     * Returns the internal list, so adding to it changes these settings and any builder or
     * instance that shares the list.
     */
    public ArrayList<String> getGerberComments() {
        return gerberComments;
    }

    public CoordinateConfig.Format getFormat() {
        return mFormat;
    }

    public Unit getUnit() {
        return mUnit;
    }

    public LevelPolarity getLevelPolarity() {
        return mLevelPolarity;
    }

    public CoordinateNotation getCoordinateNotation() {
        return mCoordinateNotation;
    }

    public ZeroOmission getZeroOmission() {
        return mZeroOmission;
    }

    public Mirroring getMirroring() {
        return mMirroring;
    }

    public FrameInclude getFrameInclude() {
        return mFrameInclude;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * Returns the internal Date, so calling setTime on it changes these settings.
     */
    public Date getDate() {
        return mDate;
    }

    public String getCreatorAppication() {
        return mCreatorAppication;
    }

    /**
     * Each enum is put as its constant, whose string form is the constant name that the JSON
     * constructor passes to valueOf. A null date set through setDate(null) would make getTime
     * throw here, and that NullPointerException is not caught.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(ConfigJSONHelper.gerbersettings_gerberCommentsParam, new JSONArray(this.gerberComments));
            json.put(ConfigJSONHelper.typeParam, ConfigJSONHelper.type_gerbersettings);
            json.put(ConfigJSONHelper.gerbersettings_formatParam, this.mFormat);
            json.put(ConfigJSONHelper.gerbersettings_unitParam, this.mUnit);
            json.put(ConfigJSONHelper.gerbersettings_levelpolarity, this.mLevelPolarity);
            json.put(ConfigJSONHelper.gerbersettings_coordinatenotationParam, this.mCoordinateNotation);
            json.put(ConfigJSONHelper.gerbersettings_zeroomissionParam, this.mZeroOmission);
            json.put(ConfigJSONHelper.gerbersettings_mirroringParam, this.mMirroring);
            json.put(ConfigJSONHelper.gerbersettings_frameincludeParam, this.mFrameInclude);
            json.put(ConfigJSONHelper.gerbersettings_titleParam, this.mTitle);
            json.put(ConfigJSONHelper.gerbersettings_creatorParam, this.mCreator);
            // Written as milliseconds to match the Long.parseLong read in the JSON constructor.
            json.put(ConfigJSONHelper.gerbersettings_dateParam, this.mDate.getTime());
            json.put(ConfigJSONHelper.gerbersettings_creatorapplicationParam, this.mCreatorAppication);
        } catch (JSONException exc) {
            exc.printStackTrace();
        }
        return json;
    }
}
