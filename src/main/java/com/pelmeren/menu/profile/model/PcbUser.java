/*
 * Holds one user profile as the server sends and receives it, and converts it to and from the
 * local PCB_User entity. The PCB_User constructor and getPCB_User copy the fields across, changing
 * id and imageId between Integer and Long and addresses between UserAddress objects and JSON
 * strings. Before a profile is sent, getMap, getFullMap and getJsonForBody each build a different
 * request payload from the same fields. A profile image can arrive as Base64 text in image, and
 * updateImageDataFromImage moves it into imageData, which the maps encode back to Base64.
 */
package com.pelmeren.menu.profile.model;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelmeren.dao.PCB_User;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.ServerUtils;
import com.evlevo.droidpcb.PelmeRenApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PcbUser {

    //tag for logging
    private static final String LOGTAG = "PcbUser-Entity";

    @Expose @SerializedName("id") private Integer id;

    @Expose @SerializedName("name") private String name;

    @Expose @SerializedName("password") private String password;

    @Expose @SerializedName("email") private String email;

    @Expose @SerializedName("gender") private String gender;

    /**
     * Left null when unknown, and getFullMap then sends an empty string for it instead of a
     * number.
     */
    @Expose @SerializedName("yearOfBirth") private Integer yearOfBirth = null;

    @Expose @SerializedName("country") private String country;

    @Expose @SerializedName("created") private Date created;

    @Expose @SerializedName("lastLoggedIn") private Date lastLoggedIn;

    @Expose @SerializedName("active") private Boolean active;

    @Expose @SerializedName("locale") private String locale;

    @Expose @SerializedName("imageId") private Integer imageId;

    @Expose @SerializedName("uuid") private String uuid;

    /**
     * Raw image bytes, either set directly or decoded from image. getMap and getFullMap
     * Base64-encode them only when defaultImage is false.
     */
    @Expose @SerializedName("imageData") private byte[] imageData;

    /**
     * Starts as FALSE, so a user built without an explicit flag has its imageData sent by getMap
     * and getFullMap.
     */
    @Expose @SerializedName("defaultImage") private Boolean defaultImage = Boolean.FALSE;

    @Expose @SerializedName("lastModified") private Date lastModified;

    @Expose @SerializedName("period") private Integer period;

    @Expose @SerializedName("devices") private Integer devices;

    @Expose @SerializedName("projects") private Integer projects;

    @Expose @SerializedName("ads") private Boolean ads;

    @Expose @SerializedName("pdfWatermark") private Boolean pdfWatermark;

    @Expose @SerializedName("priority") private Integer priority;

    @Expose @SerializedName("bundleName") private String bundleName;

    @Expose @SerializedName("gerber") private Boolean gerber;

    @Expose @SerializedName("activeFrom") private Date activeFrom;

    @Expose @SerializedName("activeTo") private Date activeTo;

    @Expose @SerializedName("purchaseTime") private Date purchaseTime;

    @Expose @SerializedName("checkpoint") private Date checkpoint;

    @Expose @SerializedName("platform") private String platform;

    @Expose @SerializedName("type") private String type;

    @Expose @SerializedName("playProductId") private String playProductId;

    @Expose @SerializedName("appleProductId") private String appleProductId;

    @Expose @SerializedName("versionCodeAndroid") private Integer versionCodeAndroid;

    @Expose @SerializedName("versionNameAndroid") private String versionNameAndroid;

    /**
     * Read and written publicly through getDefaultUser and setDefaultUser. The isDefaultUser
     * accessors further down are private.
     */
    @Expose @SerializedName("isDefaultUser") private Boolean isDefaultUser = Boolean.FALSE;

    @Expose @SerializedName("addressPrimary") private UserAddress addressPrimary;

    /**
     * The JSON key is addressDelivery even though the field is addressBilling. It is stored in the
     * entity as the delivery address JSON and written under addressDelivery by getJsonForBody.
     */
    @Expose @SerializedName("addressDelivery") private UserAddress addressBilling;

    @Expose @SerializedName("bundleId") private Integer bundleId;

    @Expose @SerializedName("regWithGoogle") private Boolean regWithGoogle;

    @Expose @SerializedName("regWithUglyApp") private Boolean regWithUglyApp;

    @Expose @SerializedName("freeBundle") private Boolean freeBundle;

    /**
     * Three alternative free-period lengths. getFreePeriodDaysActual decides which one counts.
     */
    @Expose @SerializedName("freePeriodDays_A") private Integer freePeriodDays_A;

    @Expose @SerializedName("freePeriodDays_B") private Integer freePeriodDays_B;

    @Expose @SerializedName("freePeriodDays_C") private Integer freePeriodDays_C;

    /**
     * Its getter and setter both turn null into 0. Gson and the PCB_User constructor assign the
     * field directly, so the field itself can still be null.
     */
    @Expose @SerializedName("regWithVersionCode") private Integer regWithVersionCode;

    /**
     * Base64 text of the profile image as received. updateImageDataFromImage decodes it into
     * imageData and then clears it.
     */
    @Expose @SerializedName("image") private String image;

    @Expose @SerializedName("imageUuid") private String imageUuid;

    /**
     * Gson calls a no-argument constructor when one exists, so field initializers such as
     * defaultImage = FALSE also run for parsed users.
     */
    public PcbUser(){}

    /**
     * Sets only the fields that getMap reads. defaultImage keeps its FALSE default, so the image
     * bytes are included in the payload.
     */
    public PcbUser(String name, String email, String password, byte[] imageData) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.imageData = imageData;
    }

    /**
     * Passing true for defaultImage keeps the image bytes out of getMap and getFullMap. Passing
     * null leaves the flag null.
     */
    public PcbUser(String name, String email, String password, byte[] imageData, Boolean defaultImage) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.imageData = imageData;
        this.defaultImage = defaultImage;
    }

    /**
     * Constructs a new PcbUser by given PCB_User
     * @param user
     */
    public PcbUser(PCB_User user) {
        // The entity stores ids as Long. Here the id is narrowed with intValue, and getPCB_User
        // widens it back with longValue.
        this.id = (user.getId() == null) ? null : user.getId().intValue();
        this.name = user.getName();
        this.email = user.getEmail();
        this.password = user.getPassword();
        this.gender = user.getGender();
        this.yearOfBirth = user.getYear_of_birth();
        this.country = user.getCountry();
        this.created = user.getCreated();
        this.lastLoggedIn = user.getLast_logged_in();
        this.active = user.getActive();
        this.locale = user.getLocale();
        // Same Long-to-Integer narrowing as the id, with null kept as null.
        this.imageId = (user.getProfile_image_id() != null) ? user.getProfile_image_id().intValue() : null;
        this.uuid = user.getUuid();
        this.imageData = user.getImageData();
        this.defaultImage = user.getDefaultImage();
        this.isDefaultUser = user.getIsDefaultUser();
        this.lastModified = user.getLastModified();
        this.period = user.getPeriod();
        this.devices = user.getDevices();
        this.projects = user.getProjects();
        this.ads = user.getAds();
        this.pdfWatermark = user.getPdfWatermark();
        this.priority = user.getPriority();
        this.bundleName = user.getBundleName();
        this.gerber = user.getGerber();
        this.activeFrom = user.getActiveFrom();
        this.activeTo = user.getActiveTo();
        this.purchaseTime = user.getPurchaseTime();
        this.checkpoint = user.getCheckpoint();
        this.platform = user.getPlatform();
        this.type = user.getType();
        this.playProductId = user.getPlayProductId();
        // Addresses are stored in the entity as JSON strings and parsed back into UserAddress
        // objects through UserAddress.fromJsonString.
        this.addressPrimary = UserAddress.fromJsonString(user.getAddressPrimaryJson());
        this.addressBilling = UserAddress.fromJsonString(user.getAddressDeliveryJson());
        this.bundleId = user.getBundleId();
        // Only the two registration flags have null replaced by FALSE. Every other Boolean is
        // copied as-is and may stay null. appleProductId, the Android version fields, image and
        // imageUuid are not read from the entity.
        this.regWithGoogle = (user.getRegWithGoogle() == null) ? Boolean.FALSE : user.getRegWithGoogle();
        this.regWithUglyApp = (user.getRegWithUglyApp() == null) ? Boolean.FALSE : user.getRegWithUglyApp();
        this.freeBundle = user.getFreeBundle();
        this.freePeriodDays_A = user.getFreePeriodDays_A();
        this.freePeriodDays_B = user.getFreePeriodDays_B();
        this.freePeriodDays_C = user.getFreePeriodDays_C();
        // Assigned directly, so a null from the entity stays null in the field, although
        // getRegWithVersionCode still reports 0.
        this.regWithVersionCode = user.getRegWithVersionCode();
    } // PcbUser

    /**
     * Creates PCB_User object with values from this object.
     * @return PCB_User object
     */
    public PCB_User getPCB_User() {
        // Builds a fresh entity on each call, so changes to the returned object do not flow back
        // into this profile.
        PCB_User newUser = new PCB_User();
        newUser.setId((id == null) ? null : id.longValue());
        newUser.setName(name);
        newUser.setEmail(email);
        newUser.setPassword(password);
        newUser.setGender(gender);
        newUser.setYear_of_birth(yearOfBirth);
        newUser.setCountry(country);
        newUser.setCreated(created);
        newUser.setLast_logged_in(lastLoggedIn);
        newUser.setActive(active);
        newUser.setProfile_image_id((imageId != null) ? imageId.longValue() : null);
        newUser.setUuid(uuid);
        newUser.setImageData(imageData);
        newUser.setDefaultImage(defaultImage);
        newUser.setIsDefaultUser(isDefaultUser);
        newUser.setLastModified(lastModified);
        newUser.setPeriod(period);
        newUser.setDevices(devices);
        newUser.setProjects(projects);
        newUser.setAds(ads);
        newUser.setPdfWatermark(pdfWatermark);
        newUser.setPriority(priority);
        newUser.setBundleName(bundleName);
        newUser.setGerber(gerber);
        newUser.setActiveFrom(activeFrom);
        newUser.setActiveTo(activeTo);
        newUser.setPurchaseTime(purchaseTime);
        newUser.setCheckpoint(checkpoint);
        newUser.setPlatform(platform);
        newUser.setType(type);
        newUser.setPlayProductId(playProductId);
        // getLocale returns the locale field unchanged, so this copies the same value as a direct
        // field read.
        newUser.setLocale(getLocale());
        // A null addressPrimary throws inside the try and the exception is swallowed. The entity's
        // address JSON is then left unset rather than set to null.
        try {
            newUser.setAddressPrimaryJson(addressPrimary.getJsonString());
        } catch (Exception e){}
        try {
            newUser.setAddressDeliveryJson(addressBilling.getJsonString());
        } catch (Exception e){}
        newUser.setBundleId(bundleId);
        // Mirrors the constructor: null registration flags are stored in the entity as FALSE.
        newUser.setRegWithGoogle(regWithGoogle == null ? Boolean.FALSE : regWithGoogle);
        newUser.setRegWithUglyApp(regWithUglyApp == null ? Boolean.FALSE : regWithUglyApp);
        newUser.setFreeBundle(freeBundle);
        newUser.setFreePeriodDays_A(freePeriodDays_A);
        newUser.setFreePeriodDays_B(freePeriodDays_B);
        newUser.setFreePeriodDays_C(freePeriodDays_C);
        newUser.setRegWithVersionCode(regWithVersionCode);
        return newUser;
    }

    /**
     * Does nothing when imageData is already set or image is null or empty. Decoded bytes already
     * present are therefore never overwritten by a later image string.
     */
    public void updateImageDataFromImage() {
        if (imageData == null) {
            if (image != null && !image.equals("")) {
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input, which the
                    // catch below handles.
                    imageData = Base64.decode(image, Base64.CRLF);
                    // Clearing image after a successful decode means a second call finds imageData
                    // set and skips the work.
                    image = null;
                } catch (Exception e) {
                    // On failure imageData stays null and image keeps its text, so a later call
                    // tries the decode again.
                    PcbLog.e(LOGTAG, "Something went wrong while converting b64 string to byte[]", e);
                }
            }
        }
    } // updateImageDataFromImage

    /**
     * Builds the form fields for the register request. It holds fewer fields than getFullMap and
     * adds app-level values that are not stored on the user.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("password", password);
        map.put("email", email);
        // The locale comes from the application's system language, not from this user's locale
        // field.
        map.put("locale", PelmeRenApplication.sDefSystemLanguage);
        // If encoding throws, for example because imageData is null, the "img" key is simply
        // absent from the map.
        if (!defaultImage) try {
            map.put("img", Base64.encodeToString(imageData, Base64.CRLF));
        } catch (Exception e) {}
        // Sends the inverse of isFreeMoodApp: "false" when it returns true and "true" otherwise.
        map.put("uglyApplication", (PelmeRenApplication.getInstance().isFreeMoodApp())
            ? "false" : "true");
        // The version code sent here is the fixed value 2300. It is not read from
        // versionCodeAndroid.
        map.put("appVersionCode", Integer.toString(2300));
        return map;
    } // getMap

    /**
     * Builds the form fields for a full profile update. Addresses are sent as JSON strings, and
     * the image is sent under the key "image" rather than "img".
     */
    public Map<String, String> getFullMap() {
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", password);
        map.put("gender", gender);
        map.put("name", name);
        map.put("country", country);
        // A null year becomes "", so the form key is always present. For example, 1985 becomes
        // "1985".
        map.put("yearOfBirth", (yearOfBirth == null) ? "" : yearOfBirth.toString());
        // The format puts a space between date and time and another before the zone offset, with
        // milliseconds after the seconds.
        SimpleDateFormat sdf = ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z");
        // With no lastModified recorded, the current time is sent in its place.
        map.put("lastModified", (lastModified == null) ? sdf.format(new Date()) : sdf.format(lastModified));
        map.put("locale", PelmeRenApplication.sDefSystemLanguage);
        try {
            // A null address throws and is swallowed, so the key is omitted rather than sent
            // empty.
            map.put("addressPrimaryJson", addressPrimary.getJsonString());
        } catch (Exception e) {}
        try {
            map.put("addressDeliveryJson", addressBilling.getJsonString());
        } catch (Exception e) {}
        // Same condition as in getMap: the image is only included when defaultImage is false and
        // encoding succeeds.
        if (!defaultImage) try {
            map.put("image", Base64.encodeToString(imageData, Base64.CRLF));
        } catch (Exception e) {}
        return map;
    } // getFullMap

    /**
     * Builds a JSON request body in which the addresses are nested objects from getJson, not
     * strings. It carries no image, locale or profile details beyond name, password, email and
     * lastModified.
     */
    public JsonObject getJsonForBody() {
        JsonObject obj = new JsonObject();
        obj.addProperty("name", name);
        obj.addProperty("password", password);
        obj.addProperty("email", email);
        SimpleDateFormat sdf = ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z");
        // Uses the same formatter and the same current-time fallback as getFullMap.
        obj.addProperty("lastModified", (lastModified == null) ? sdf.format(new Date()) : sdf.format(lastModified));
        try {
            obj.add("addressPrimary", addressPrimary.getJson());
        } catch (Exception e) {}
        try {
            // Written under addressDelivery from the addressBilling field, and left out when that
            // field is null.
            obj.add("addressDelivery", addressBilling.getJson());
        } catch (Exception e) {}
        return obj;
    } // getJsonForBody

    /**
     * Because the switch is on the constant "a", only freePeriodDays_A is ever consulted, and the
     * cases for "b" and "c" and the final return 0 are not reached.
     */
    public Integer getFreePeriodDaysActual() {
        // the build flavor is fixed to "a"
        switch ("a") {
            case "a":
                // A missing value counts as 0 days. For example, a null freePeriodDays_A returns
                // 0, while 14 returns 14.
                return (freePeriodDays_A != null) ? freePeriodDays_A.intValue() : new Integer(0);
            case "b":
                return (freePeriodDays_B != null) ? freePeriodDays_B.intValue() : new Integer(0);
            case "c":
                return (freePeriodDays_C != null) ? freePeriodDays_C.intValue() : new Integer(0);
        }
        return 0;
    } // getFreePeriodDaysActual

    @Override
    public String toString() {
        // Prints a fixed subset of fields and replaces the password with "***", so log lines carry
        // no password. Id, addresses and subscription fields are not included.
        return "PcbUser{" +
            "name='" + name + '\'' +
            ", email='" + email + '\'' +
            ", gender='" + gender + '\'' +
            ", yearOfBirth=" + yearOfBirth +
            ", country='" + country + '\'' +
            ", created='" + created + '\'' +
            ", lastLoggedIn='" + lastLoggedIn + '\'' +
            ", active=" + active +
            ", locale='" + locale + '\'' +
            ", imageId=" + imageId +
            ", uuid='" + uuid + '\'' +
            ", password='" + "***" + '\'' +
            ", isDefaultUser='" + isDefaultUser + '\'' +
            '}';
    } // toString

    //<editor-fold desc="Getter & Setter">
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public Boolean getGerber() {
        return gerber;
    }
    public void setGerber(Boolean gerber) {
        this.gerber = gerber;
    }
    public Date getActiveFrom() {
        return activeFrom;
    }
    public void setActiveFrom(Date activeFrom) {
        this.activeFrom = activeFrom;
    }
    public Date getActiveTo() {
        return activeTo;
    }
    public void setActiveTo(Date activeTo) {
        this.activeTo = activeTo;
    }
    public Date getPurchaseTime() {
        return purchaseTime;
    }
    public void setPurchaseTime(Date purchaseTime) {
        this.purchaseTime = purchaseTime;
    }
    public Date getCheckpoint() {
        return checkpoint;
    }
    public void setCheckpoint(Date checkpoint) {
        this.checkpoint = checkpoint;
    }
    public String getPlatform() {
        return platform;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public String getBundleName() {
        return bundleName;
    }
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }
    public Integer getPriority() {
        return priority;
    }
    public void setPriority(Integer priority) {
        this.priority = priority;
    }
    public Boolean getPdfWatermark() {
        return pdfWatermark;
    }
    public void setPdfWatermark(Boolean pdfWatermark) {
        this.pdfWatermark = pdfWatermark;
    }
    /**
     * Returns the stored Boolean, which may be null if the server never sent ads.
     */
    public Boolean isAdsDisplayed() {
        return ads;
    }
    public void setAds(Boolean ads) {
        this.ads = ads;
    }
    public Integer getProjects() {
        return projects;
    }
    public void setProjects(Integer projects) {
        this.projects = projects;
    }
    public Integer getDevices() {
        return devices;
    }
    public void setDevices(Integer devices) {
        this.devices = devices;
    }
    public Integer getPeriod() {
        return period;
    }
    public void setPeriod(Integer period) {
        this.period = period;
    }
    public Boolean getDefaultUser() {
        return isDefaultUser;
    }
    public void setDefaultUser(Boolean defaultUser) {
        isDefaultUser = defaultUser;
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
    public Integer getYearOfBirth() {
        return yearOfBirth;
    }
    public void setYearOfBirth(Integer yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }
    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public Date getCreated() {
        return created;
    }
    public void setCreated(Date created) {
        this.created = created;
    }
    public Date getLastLoggedIn() {
        return lastLoggedIn;
    }
    public void setLastLoggedIn(Date lastLoggedIn) {
        this.lastLoggedIn = lastLoggedIn;
    }
    public Boolean getActive() {
        return active;
    }
    public void setActive(Boolean active) {
        this.active = active;
    }
    public String getLocale() {
        return locale;
    }
    public void setLocale(String locale) {
        this.locale = locale;
    }
    public Integer getImageId() {
        return imageId;
    }
    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }
    public Integer getId() {
        return id;
    }
    /**
     * Lets callers pass an entity's Long id directly. The value is narrowed to int the same way as
     * in the PCB_User constructor.
     */
    public void setId(Long id) {
        this.id = (id == null) ? null : id.intValue();
    }
    public void setId(Integer id) {
        this.id = id;
    }
    /**
     * A call of setId(null) would not compile because both overloads accept null, so clearing the
     * id needs this separate method.
     */
    public void setIdNull() {
        this.id = null;
    }
    public byte[] getImageData() {
        return imageData;
    }
    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
    public String getUuid() {
        return uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    /**
     * Private twin of getDefaultUser and setDefaultUser that reads and writes the same field.
     */
    private Boolean isDefaultUser() {
        return isDefaultUser;
    }
    private void setIsDefaultUser(Boolean isDefaultUser) {
        this.isDefaultUser = isDefaultUser;
    }
    public Date getLastModified() {
        return lastModified;
    }
    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
    public String getImageUuid() {
        return imageUuid;
    }
    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }
    public String getPlayProductId() {
        return playProductId;
    }
    public void setPlayProductId(String playProductId) {
        this.playProductId = playProductId;
    }
    public String getAppleProductId() {
        return appleProductId;
    }
    public void setAppleProductId(String appleProductId) {
        this.appleProductId = appleProductId;
    }
    public Boolean isDefaultImage() {
        return defaultImage;
    }
    public void setDefaultImage(Boolean defaultImage) {
        this.defaultImage = defaultImage;
    }
    public Integer getVersionCodeAndroid() {
        return versionCodeAndroid;
    }
    public void setVersionCodeAndroid(Integer versionCodeAndroid) {
        this.versionCodeAndroid = versionCodeAndroid;
    }
    public String getVersionNameAndroid() {
        return versionNameAndroid;
    }
    public void setVersionNameAndroid(String versionNameAndroid) {
        this.versionNameAndroid = versionNameAndroid;
    }
    public UserAddress getAddressPrimary() {
        return addressPrimary;
    }
    public void setAddressPrimary(UserAddress addressPrimary) {
        this.addressPrimary = addressPrimary;
    }
    public UserAddress getAddressBilling() {
        return addressBilling;
    }
    public void setAddressBilling(UserAddress addressBilling) {
        this.addressBilling = addressBilling;
    }
    public Integer getBundleId() {
        return bundleId;
    }
    public void setBundleId(Integer bundleId) {
        this.bundleId = bundleId;
    }
    public Boolean isFreeBundle() {
        return freeBundle;
    }
    public void setFreeBundle(Boolean freeBundle) {
        this.freeBundle = freeBundle;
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
        // Reports 0 for an unset version code, so callers can compare it numerically without a
        // null check.
        return regWithVersionCode == null ? 0 : regWithVersionCode;
    }
    public void setRegWithVersionCode(Integer regWithVersionCode) {
        // Stores 0 in place of null, so after this call the field is never null.
        this.regWithVersionCode = regWithVersionCode == null ? 0 :  regWithVersionCode;
    }
    //</editor-fold>

} // PcbUser
