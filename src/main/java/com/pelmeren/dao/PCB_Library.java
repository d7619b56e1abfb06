/*
 * Holds one row of the library table as a plain mutable bean of eighteen nullable fields, with
 * matching constructors, a getter and setter for each and no logic. PCB_LibraryDao builds it from
 * cursor rows and reads it when binding insert and update statements.
 */
package com.pelmeren.dao;

/**
 * Entity mapped to table "PCB__LIBRARY".
 * A component library of a user (LibraryModel converts to and from it).
 */
public class PCB_Library {

    /**
     * Null until insert; PCB_LibraryDao.updateKeyAfterInsert then sets it to the SQLite row id,
     * and hasKey tests it for null.
     */
    private Long id;
    private String uuid;
    private String name;
    private String description;
    private String tag;
    private String type;
    private String libType;
    private String licenseType;
    private String metaData;
    /**
     * Stored in a BLOB column; the getter and setter pass this array reference through without
     * copying, so edits by a caller change the entity.
     */
    private byte[] imageData;
    /**
     * The four Boolean fields from here on are boxed so each can be null as well as true or false;
     * the DAO stores them as 1, 0 or NULL.
     */
    private Boolean active;
    private Boolean isConflict;
    private Boolean purchased;
    private Boolean purchaseActive;
    /**
     * Held as a plain Long column with no foreign-key constraint in the table the DAO creates;
     * nothing here loads a related object from it.
     */
    private Long pcbUserId;
    /**
     * Both dates are stored as epoch milliseconds and come back as new Date objects, so a loaded
     * entity does not share a Date instance with the one that was saved.
     */
    private java.util.Date created;
    private java.util.Date lastModified;
    private Integer version;

    public PCB_Library() {
    }

    public PCB_Library(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the column order 0 to 17 that PCB_LibraryDao.readEntity passes values in;
     * a field inserted anywhere but its column position would shift every later value into the
     * wrong field.
     */
    public PCB_Library(Long id, String uuid, String name, String description, String tag, String type, String libType, String licenseType, String metaData, byte[] imageData, Boolean active, Boolean isConflict, Boolean purchased, Boolean purchaseActive, Long pcbUserId, java.util.Date created, java.util.Date lastModified, Integer version) {
        this.id = id;
        this.uuid = uuid;
        this.name = name;
        this.description = description;
        this.tag = tag;
        this.type = type;
        this.libType = libType;
        this.licenseType = licenseType;
        this.metaData = metaData;
        this.imageData = imageData;
        this.active = active;
        this.isConflict = isConflict;
        this.purchased = purchased;
        this.purchaseActive = purchaseActive;
        this.pcbUserId = pcbUserId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLibType() {
        return libType;
    }

    public void setLibType(String libType) {
        this.libType = libType;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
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

    public Boolean getIsConflict() {
        return isConflict;
    }

    public void setIsConflict(Boolean isConflict) {
        this.isConflict = isConflict;
    }

    public Boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }

    public Boolean getPurchaseActive() {
        return purchaseActive;
    }

    public void setPurchaseActive(Boolean purchaseActive) {
        this.purchaseActive = purchaseActive;
    }

    public Long getPcbUserId() {
        return pcbUserId;
    }

    public void setPcbUserId(Long pcbUserId) {
        this.pcbUserId = pcbUserId;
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
