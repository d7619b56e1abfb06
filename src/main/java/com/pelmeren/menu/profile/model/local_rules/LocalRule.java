package com.pelmeren.menu.profile.model.local_rules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Describes one local rule which user has for his bundle.
 */

public class LocalRule {

    /**
     * ID of this rule.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Number of hours before allowed numer of allowed executions of a feature
     * is reset to default again.
     */
    @SerializedName("delayInHrs")
    @Expose
    private Integer delayInHrs = 0;

    /**
     * Number of allowed executions of a feature within a period of 'delayInHrs'
     */
    @SerializedName("allowedWithinPeriod")
    @Expose
    private Integer allowedWithinPeriod = 0;

    /**
     * Key of the funciton on which we have the rule.
     */
    @SerializedName("functionKey")
    @Expose
    private String functionKey;

    /**
     * Optional description of the rule.
     */
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Is the rule active or not? Defaults to TRUE.
     */
    @SerializedName("active")
    @Expose
    private Boolean active = true;

    /**
     * Flag indicating, if the user is alowed to bypass the rule by retrieving advertising (if
     * this is available). Defaults to FALSE.
     */
    @SerializedName("useAdvertising")
    @Expose
    private Boolean useAdvertising = false;





    /**
     * Returns TRUE if usage of the feature is unlimited.
     */
    public boolean isAccessUnlimited() {

        // A null period or null allowance switches the limit off completely.
        if (delayInHrs==null || allowedWithinPeriod==null) {
            return true;
        }

        // Both must be 0 for unlimited, and the field defaults are 0, so a rule without these
        // values is unlimited. Delay 24 with allowance 0 is limited and allows no use at all.
        return delayInHrs==0 && allowedWithinPeriod==0;
    }







    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * LocalRuleManager uses this as the sliding window in hours; recorded usages older than it are
     * dropped.
     */
    public Integer getDelayInHrs() {
        return delayInHrs;
    }

    public void setDelayInHrs(Integer delayInHrs) {
        this.delayInHrs = delayInHrs;
    }

    /**
     * Maximum recorded usages inside the window; the next use is allowed while fewer than this are
     * recorded.
     */
    public Integer getAllowedWithinPeriod() {
        return allowedWithinPeriod;
    }

    public void setAllowedWithinPeriod(Integer allowedWithinPeriod) {
        this.allowedWithinPeriod = allowedWithinPeriod;
    }

    public String getFunctionKey() {
        return functionKey;
    }

    public void setFunctionKey(String functionKey) {
        this.functionKey = functionKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getUseAdvertising() {
        return useAdvertising;
    }

    public void setUseAdvertising(Boolean useAdvertising) {
        this.useAdvertising = useAdvertising;
    }
}
