package com.pelmeren.menu.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One named value attached to a server error, e.g. the new uuid the server generated.
 */
public class PcbErrorExtra {

    @Expose
    @SerializedName("fieldName")
    private String fieldName;

    @Expose
    @SerializedName("fieldValue")
    private String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    @Override
    public String toString() {
        return fieldName + "=" + fieldValue;
    }
}
