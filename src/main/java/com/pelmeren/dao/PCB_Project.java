/*
 * Holds one project row as a mutable bean. PCB_ProjectDao fills it through the sixteen-argument
 * constructor or the setters when it reads a cursor, and reads it back through the getters when it
 * binds insert and update statements. Every field is a boxed type or a reference, so null means
 * the column is NULL rather than false or zero. The positional constructor takes its parameters in
 * the same order as the columns the DAO reads, so the fields and that order must change together.
 * No setter validates or converts its value.
 */
package com.pelmeren.dao;

/**
 * Entity mapped to table "PCB__PROJECT".
 * A project of a user (ProjectModel converts to and from it). Long data is kept in PCB_ProjectDataPart rows.
 */
public class PCB_Project {

    /**
     * Primary key, null until the DAO inserts the row. After the insert, updateKeyAfterInsert
     * writes SQLite's row id here, and hasKey treats any non-null value as already stored.
     */
    private Long id;
    private String uuid;
    private String name;
    private String description;
    private String tag;
    private String data;
    /**
     * Stored as a BLOB. The setter and getter pass the array reference itself, so changing the
     * array after setting it also changes what the next bind writes.
     */
    private byte[] imageData;
    private String metaData;
    private String type;
    private Integer pcbUserId;
    /**
     * A nullable tri-state. The DAO binds true as 1 and false as 0, reads any non-zero value back
     * as true, and leaves the column NULL when this is null.
     */
    private Boolean isConflict;
    private Boolean deleted;
    /**
     * Dates persist as milliseconds from Date.getTime(), so a Date of 1500 ms round-trips as the
     * integer 1500. The Date object is held by reference, not copied.
     */
    private java.util.Date deletedDate;
    private java.util.Date created;
    private java.util.Date lastModified;
    private Integer version;

    public PCB_Project() {
    }

    public PCB_Project(Long id) {
        this.id = id;
    }

    /**
     * The argument order mirrors column ordinals 0 to 15 used by readEntity. Two adjacent
     * parameters of the same type, such as name and description, would still compile if swapped,
     * but each value would land in the other's column.
     */
    public PCB_Project(Long id, String uuid, String name, String description, String tag, String data, byte[] imageData, String metaData, String type, Integer pcbUserId, Boolean isConflict, Boolean deleted, java.util.Date deletedDate, java.util.Date created, java.util.Date lastModified, Integer version) {
        this.id = id;
        this.uuid = uuid;
        this.name = name;
        this.description = description;
        this.tag = tag;
        this.data = data;
        this.imageData = imageData;
        this.metaData = metaData;
        this.type = type;
        this.pcbUserId = pcbUserId;
        this.isConflict = isConflict;
        this.deleted = deleted;
        this.deletedDate = deletedDate;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getPcbUserId() {
        return pcbUserId;
    }

    public void setPcbUserId(Integer pcbUserId) {
        this.pcbUserId = pcbUserId;
    }

    public Boolean getIsConflict() {
        return isConflict;
    }

    public void setIsConflict(Boolean isConflict) {
        this.isConflict = isConflict;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public java.util.Date getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(java.util.Date deletedDate) {
        this.deletedDate = deletedDate;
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
