/*
 * Pairs a record's newer and older version numbers; both fields are public and may be null.
 */
package com.pelmeren.menu.libraries.model.pojo;

public class VersionConflict {

    public VersionConflict(Integer newVersion, Integer oldVersion) {
        this.newVersion = newVersion;
        this.oldVersion = oldVersion;
    }

    public Integer newVersion;
    public Integer oldVersion;


}
