/*
 * Holds profile, subscription and registration values as one mutable bean with forty-three
 * nullable fields. They are set through a positional constructor or per-field setters and read
 * through matching getters. The class performs no validation, defaulting or conversion: every
 * value, including the dates and the strings whose names mention JSON, is kept exactly as given.
 * Getter and setter names come straight from the field names, so snake_case fields produce
 * accessors such as getYear_of_birth, and renaming a field renames its accessors too.
 */
package com.pelmeren.dao;

/**
 * Entity mapped to table "PCB__USER".
 * The locally stored user (PcbUser converts to and from it).
 */
public class PCB_User {

    /**
     * Primary key held as a Long, null until one is set.
     */
    private Long id;
    private String country;
    private String email;
    private String gender;
    private String name;
    /**
     * Kept as the string handed to the setter; this class neither transforms nor checks it.
     */
    private String password;
    /**
     * This snake_case field name yields getYear_of_birth and setYear_of_birth. There is no range
     * check, so any Integer, including null or a negative value, is accepted.
     */
    private Integer year_of_birth;
    /**
     * A Long rather than an Integer, unlike the other numeric ids here such as bundleId.
     */
    private Long profile_image_id;
    /**
     * Every java.util.Date field, this one included, keeps the caller's object by reference, so
     * mutating that Date later changes the user's value as well.
     */
    private java.util.Date timestamp;
    private String locale;
    /**
     * Boolean flags are tri-state, with null distinct from false. Callers who read them with
     * auto-unboxing, as in if (user.getActive()), get a NullPointerException when the value is
     * unset.
     */
    private Boolean active;
    private java.util.Date created;
    /**
     * Snake_case like year_of_birth, so its accessors are getLast_logged_in and setLast_logged_in.
     */
    private java.util.Date last_logged_in;
    private String uuid;
    /**
     * The setter and getter share the array reference with the caller; no copy is made.
     */
    private byte[] imageData;
    private Boolean defaultImage;
    /**
     * Boolean fields get getX accessors rather than isX, so this one is read with
     * getIsDefaultUser.
     */
    private Boolean isDefaultUser;
    private java.util.Date lastModified;
    /**
     * period, devices and projects are unchecked Integers; zero, negative values and null all pass
     * through.
     */
    private Integer period;
    private Integer devices;
    private Integer projects;
    /**
     * ads, pdfWatermark, gerber and freeBundle are plain Boolean fields that follow the same
     * null-versus-false rule as active.
     */
    private Boolean ads;
    private Boolean pdfWatermark;
    private Integer priority;
    private String bundleName;
    private Boolean gerber;
    /**
     * activeFrom and activeTo are independent: nothing here requires activeFrom to precede
     * activeTo, or either of them to be set.
     */
    private java.util.Date activeFrom;
    private java.util.Date activeTo;
    private java.util.Date purchaseTime;
    /**
     * checkpoint, like purchaseTime, is a nullable Date with no ordering checks against the other
     * dates.
     */
    private java.util.Date checkpoint;
    private String platform;
    /**
     * type and platform are free-form Strings; no allowed values are checked here.
     */
    private String type;
    private String playProductId;
    /**
     * Both address fields are opaque strings, and this class does no JSON parsing or formatting of
     * them.
     */
    private String addressPrimaryJson;
    private String addressDeliveryJson;
    /**
     * bundleId is an Integer independent of bundleName, and nothing keeps the two consistent.
     */
    private Integer bundleId;
    private Boolean regWithGoogle;
    private Boolean regWithUglyApp;
    private Boolean freeBundle;
    /**
     * Three separate day counts with no relation enforced between them; null and zero are
     * different values.
     */
    private Integer freePeriodDays_A;
    private Integer freePeriodDays_B;
    private Integer freePeriodDays_C;
    /**
     * Last in constructor order. Adding a field means appending a constructor parameter, an
     * assignment and an accessor pair.
     */
    private Integer regWithVersionCode;

    /**
     * Leaves every field null, including the Boolean flags.
     */
    public PCB_User() {
    }

    /**
     * Sets only id, leaving the other forty-two fields null.
     */
    public PCB_User(Long id) {
        this.id = id;
    }

    /**
     * Takes forty-three positional parameters, many of them next to others of the same type, such
     * as freePeriodDays_A, _B and _C or activeFrom and activeTo. Swapping any two still compiles
     * but stores each value in the other field, so callers must follow this exact order.
     */
    public PCB_User(Long id, String country, String email, String gender, String name, String password, Integer year_of_birth, Long profile_image_id, java.util.Date timestamp, String locale, Boolean active, java.util.Date created, java.util.Date last_logged_in, String uuid, byte[] imageData, Boolean defaultImage, Boolean isDefaultUser, java.util.Date lastModified, Integer period, Integer devices, Integer projects, Boolean ads, Boolean pdfWatermark, Integer priority, String bundleName, Boolean gerber, java.util.Date activeFrom, java.util.Date activeTo, java.util.Date purchaseTime, java.util.Date checkpoint, String platform, String type, String playProductId, String addressPrimaryJson, String addressDeliveryJson, Integer bundleId, Boolean regWithGoogle, Boolean regWithUglyApp, Boolean freeBundle, Integer freePeriodDays_A, Integer freePeriodDays_B, Integer freePeriodDays_C, Integer regWithVersionCode) {
        this.id = id;
        this.country = country;
        this.email = email;
        this.gender = gender;
        this.name = name;
        this.password = password;
        this.year_of_birth = year_of_birth;
        this.profile_image_id = profile_image_id;
        this.timestamp = timestamp;
        this.locale = locale;
        this.active = active;
        this.created = created;
        this.last_logged_in = last_logged_in;
        this.uuid = uuid;
        this.imageData = imageData;
        this.defaultImage = defaultImage;
        this.isDefaultUser = isDefaultUser;
        this.lastModified = lastModified;
        this.period = period;
        this.devices = devices;
        this.projects = projects;
        this.ads = ads;
        this.pdfWatermark = pdfWatermark;
        this.priority = priority;
        this.bundleName = bundleName;
        this.gerber = gerber;
        this.activeFrom = activeFrom;
        this.activeTo = activeTo;
        this.purchaseTime = purchaseTime;
        this.checkpoint = checkpoint;
        this.platform = platform;
        this.type = type;
        this.playProductId = playProductId;
        this.addressPrimaryJson = addressPrimaryJson;
        this.addressDeliveryJson = addressDeliveryJson;
        this.bundleId = bundleId;
        this.regWithGoogle = regWithGoogle;
        this.regWithUglyApp = regWithUglyApp;
        this.freeBundle = freeBundle;
        this.freePeriodDays_A = freePeriodDays_A;
        this.freePeriodDays_B = freePeriodDays_B;
        this.freePeriodDays_C = freePeriodDays_C;
        this.regWithVersionCode = regWithVersionCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getYear_of_birth() {
        return year_of_birth;
    }

    public void setYear_of_birth(Integer year_of_birth) {
        this.year_of_birth = year_of_birth;
    }

    public Long getProfile_image_id() {
        return profile_image_id;
    }

    public void setProfile_image_id(Long profile_image_id) {
        this.profile_image_id = profile_image_id;
    }

    public java.util.Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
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

    public java.util.Date getLast_logged_in() {
        return last_logged_in;
    }

    public void setLast_logged_in(java.util.Date last_logged_in) {
        this.last_logged_in = last_logged_in;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the internal array itself, so writing into it alters this user's image bytes.
     */
    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public Boolean getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(Boolean defaultImage) {
        this.defaultImage = defaultImage;
    }

    /**
     * Returns the Boolean as stored, so null comes back when the flag was never set.
     */
    public Boolean getIsDefaultUser() {
        return isDefaultUser;
    }

    public void setIsDefaultUser(Boolean isDefaultUser) {
        this.isDefaultUser = isDefaultUser;
    }

    public java.util.Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(java.util.Date lastModified) {
        this.lastModified = lastModified;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Integer getDevices() {
        return devices;
    }

    public void setDevices(Integer devices) {
        this.devices = devices;
    }

    public Integer getProjects() {
        return projects;
    }

    public void setProjects(Integer projects) {
        this.projects = projects;
    }

    public Boolean getAds() {
        return ads;
    }

    public void setAds(Boolean ads) {
        this.ads = ads;
    }

    public Boolean getPdfWatermark() {
        return pdfWatermark;
    }

    public void setPdfWatermark(Boolean pdfWatermark) {
        this.pdfWatermark = pdfWatermark;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public Boolean getGerber() {
        return gerber;
    }

    public void setGerber(Boolean gerber) {
        this.gerber = gerber;
    }

    public java.util.Date getActiveFrom() {
        return activeFrom;
    }

    public void setActiveFrom(java.util.Date activeFrom) {
        this.activeFrom = activeFrom;
    }

    public java.util.Date getActiveTo() {
        return activeTo;
    }

    public void setActiveTo(java.util.Date activeTo) {
        this.activeTo = activeTo;
    }

    public java.util.Date getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(java.util.Date purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public java.util.Date getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(java.util.Date checkpoint) {
        this.checkpoint = checkpoint;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlayProductId() {
        return playProductId;
    }

    public void setPlayProductId(String playProductId) {
        this.playProductId = playProductId;
    }

    public String getAddressPrimaryJson() {
        return addressPrimaryJson;
    }

    public void setAddressPrimaryJson(String addressPrimaryJson) {
        this.addressPrimaryJson = addressPrimaryJson;
    }

    public String getAddressDeliveryJson() {
        return addressDeliveryJson;
    }

    public void setAddressDeliveryJson(String addressDeliveryJson) {
        this.addressDeliveryJson = addressDeliveryJson;
    }

    public Integer getBundleId() {
        return bundleId;
    }

    public void setBundleId(Integer bundleId) {
        this.bundleId = bundleId;
    }

    public Boolean getRegWithGoogle() {
        return regWithGoogle;
    }

    public void setRegWithGoogle(Boolean regWithGoogle) {
        this.regWithGoogle = regWithGoogle;
    }

    public Boolean getRegWithUglyApp() {
        return regWithUglyApp;
    }

    public void setRegWithUglyApp(Boolean regWithUglyApp) {
        this.regWithUglyApp = regWithUglyApp;
    }

    public Boolean getFreeBundle() {
        return freeBundle;
    }

    public void setFreeBundle(Boolean freeBundle) {
        this.freeBundle = freeBundle;
    }

    public Integer getFreePeriodDays_A() {
        return freePeriodDays_A;
    }

    public void setFreePeriodDays_A(Integer freePeriodDays_A) {
        this.freePeriodDays_A = freePeriodDays_A;
    }

    public Integer getFreePeriodDays_B() {
        return freePeriodDays_B;
    }

    public void setFreePeriodDays_B(Integer freePeriodDays_B) {
        this.freePeriodDays_B = freePeriodDays_B;
    }

    public Integer getFreePeriodDays_C() {
        return freePeriodDays_C;
    }

    public void setFreePeriodDays_C(Integer freePeriodDays_C) {
        this.freePeriodDays_C = freePeriodDays_C;
    }

    public Integer getRegWithVersionCode() {
        return regWithVersionCode;
    }

    public void setRegWithVersionCode(Integer regWithVersionCode) {
        this.regWithVersionCode = regWithVersionCode;
    }
}
