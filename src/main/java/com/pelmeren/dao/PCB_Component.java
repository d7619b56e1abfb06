/*
 * Holds one row of the component table as a plain mutable bean: ten nullable fields, matching
 * constructors and a getter and setter for each, with no logic of its own. PCB_ComponentDao builds
 * it from cursor rows and reads it back when binding insert and update statements.
 */
package com.pelmeren.dao;

/**
 * Entity mapped to table "PCB__COMPONENT".
 * A component of a library, found by the library's uuid (ComponentModel converts to and from it).
 */
public class PCB_Component {

    /**
     * Null until the row is inserted; PCB_ComponentDao.updateKeyAfterInsert then writes the SQLite
     * row id here, and hasKey tests this field for null.
     */
    private Long id;
    private String uuid;
    private String lib_uuid;
    private String name;
    private String data;
    /**
     * Stored in a BLOB column; the getter and setter pass this array reference through without
     * copying, so a caller's edits change the entity.
     */
    private byte[] imageData;
    /**
     * Boxed so it can be null as well as true or false; the DAO stores true as 1, false as 0 and
     * null as NULL.
     */
    private Boolean active;
    /**
     * Both dates are stored as epoch milliseconds, so a Date one second after the epoch is saved
     * as 1000.
     */
    private java.util.Date created;
    private java.util.Date lastModified;
    private Integer version;

    public PCB_Component() {
    }

    public PCB_Component(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the column order 0 to 9 that PCB_ComponentDao.readEntity passes
     * values in, so a new field must go in at its column position or every later value shifts.
     */
    public PCB_Component(Long id, String uuid, String lib_uuid, String name, String data, byte[] imageData, Boolean active, java.util.Date created, java.util.Date lastModified, Integer version) {
        this.id = id;
        this.uuid = uuid;
        this.lib_uuid = lib_uuid;
        this.name = name;
        this.data = data;
        this.imageData = imageData;
        this.active = active;
        this.created = created;
        this.lastModified = lastModified;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLib_uuid() {
        return lib_uuid;
    }

    public void setLib_uuid(String lib_uuid) {
        this.lib_uuid = lib_uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public java.util.Date getCreated() {
        return created;
    }

    public void setCreated(java.util.Date created) {
        this.created = created;
    }

    public java.util.Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(java.util.Date lastModified) {
        this.lastModified = lastModified;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
