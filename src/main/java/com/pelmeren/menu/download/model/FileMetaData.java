package com.pelmeren.menu.download.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the server tells about an exported file before it is downloaded.
 */
public class FileMetaData {

    @Expose
    @SerializedName("fileName")
    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
