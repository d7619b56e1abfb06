package com.pelmeren.menu.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope of a server reply whose payload is a list. A response built locally (after a failed
 * call) holds an empty list, never null.
 */
public class BasePcbListResponse<T> {

    @Expose
    @SerializedName("data")
    private List<T> data = new ArrayList<>();

    @Expose
    @SerializedName("error")
    private BasePcbError error;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public BasePcbError getError() {
        return error;
    }

    public void setError(BasePcbError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "BasePcbListResponse{" +
                "data=" + data +
                ", error=" + error +
                '}';
    }
}
