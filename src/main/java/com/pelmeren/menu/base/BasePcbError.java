/*
 * Gson-mapped error body from the server, holding a numeric status, a message and a list of named
 * extras. A lookup by field name returns the first extra whose name matches, and the typed getters
 * convert its string value to an Integer or a Date. Each getter returns null when the name is
 * absent, the value is null, or the conversion fails. getError builds an instance that carries
 * only a status.
 */
package com.pelmeren.menu.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelmeren.util.ServerUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BasePcbError {

    /**
     * The message stays null and the extra list stays empty.
     */
    public static BasePcbError getError(int errorCode){
        BasePcbError basePcbError = new BasePcbError();
        basePcbError.setStatus(errorCode);

        return basePcbError;
    }

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("extraList")
    private List<PcbErrorExtra> extraList = new ArrayList<>();

    public PcbErrorExtra getExtra(String fieldName){
        if (fieldName == null) return null;
        // This is a linear scan, and when two extras share a name the first one wins.
        for (PcbErrorExtra extra : extraList) {
            if (fieldName.equals(extra.getFieldName())) return extra;
        }
        return null;
    }

    public String getExtraValueString(String fieldName){
        PcbErrorExtra extra = getExtra(fieldName);
        if (extra == null) return null;
        return extra.getFieldValue();
    }

    public Integer getExtraValueInteger(String fieldName){
        String stringValue = getExtraValueString(fieldName);
        if (stringValue == null) return null;

        try {
            // Values such as "12a" or "1.5" fail parsing and yield null instead of throwing.
            return Integer.parseInt(stringValue);
        }
        catch (Exception ex){
            return null;
        }
    }

    public Date getExtraValueDate(String fieldName){
        String stringValue = getExtraValueString(fieldName);
        if (stringValue == null) return null;

        try {
            // Expects a date and a time with milliseconds, then a numeric zone offset, all
            // separated by spaces; any parse failure yields null.
            return ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").parse(stringValue);
        }
        catch (Exception ex){
            return null;
        }
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PcbErrorExtra> getExtraList() {
        return extraList;
    }

    public void setExtraList(List<PcbErrorExtra> extraList) {
        this.extraList = extraList;
    }

    @Override
    public String toString() {
        return "BasePcbError{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", extraList=" + extraList +
                '}';
    }
}
