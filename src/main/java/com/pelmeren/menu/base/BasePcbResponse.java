/*
 * Generic Gson envelope for server replies, made of a typed data payload and a BasePcbError;
 * either one stays null when the JSON omits it.
 */
package com.pelmeren.menu.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BasePcbResponse<T> {

    @Expose
    @SerializedName("data")

    private T data;

    @Expose
    @SerializedName("error")
    private BasePcbError error;

    public T getData() {
        return data;
    }

    public void setData(T data) {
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
        return "BasePcbResponse{" +
                "data=" + data +
                ", error=" + error +
                '}';
    }
}
