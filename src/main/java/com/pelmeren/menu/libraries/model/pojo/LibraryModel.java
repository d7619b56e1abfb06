/*
 * Holds one component library as a Gson-exposed record and converts it between three forms: the
 * PCB_Library database row (the PCB_Library constructor and getPcbLibrary), string maps for server
 * requests (getMap, getMapForDelete), and Java-serialized bytes (serialize and deserialize, which
 * clone chains together). A library that arrives with only imageDataB64 needs
 * updateImageDataFromImage called before imageData is read, because the decoded bytes then replace
 * the Base64 text. getActionState derives which action the list offers from the type, license and
 * purchase flags. The nested Type enum carries per-type offline, image and tab settings.
 */
package com.pelmeren.menu.libraries.model.pojo;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelmeren.dao.PCB_Library;
import com.pelmeren.menu.base.CardBase;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.interfaces.LibraryStyle;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.presenter.LibraryRepository;
import com.pelmeren.menu.synchronizable.Synchronizable;
import com.pelmeren.menu.synchronizable.SynchronizableV2;
import com.pelmeren.util.ServerUtils;
import com.pelmeren.util.TransformUtils;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable is what lets serialize and clone copy the object, so every field value, including
 * whatever lastModifiedDeviceId holds, has to be serializable for those calls to return a result.
 */
public class LibraryModel implements CardBase, LibraryStyle, Synchronizable, SynchronizableV2, Serializable {
    public static final String LOGTAG = "LibraryModel";

    @Expose @SerializedName("id") private Integer id;
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("created") private Date created;
    @Expose @SerializedName("active") private Boolean active;
    @Expose @SerializedName("tag") private String tag;
    @Expose @SerializedName("description") private String description;
    @Expose @SerializedName("lastModified") private Date lastModified;
    /**
     * Neither the PCB_Library conversion nor the server maps carry this value; it only travels
     * through Gson and Java serialization.
     */
    @Expose @SerializedName("lastModifiedDeviceId") private Object lastModifiedDeviceId;
    @Expose @SerializedName("version") private Integer version;
    @Expose @SerializedName("uuid") private String uuid;
    @Expose @SerializedName("imageData") private byte[] imageData;
    @Expose @SerializedName("type") private Type type;
    /**
     * Starts false for libraries built with the title constructor; the PCB_Library constructor
     * overwrites it with the row's value, which may be null.
     */
    @Expose @SerializedName("isConflict") private Boolean isConflict = false;
    @Expose @SerializedName("pcbUserId") private Integer pcbUserId;
    @Expose @SerializedName("metaData") private String metaData;
    @Expose @SerializedName("licenseType") private LicenseType licenseType;
    @Expose @SerializedName("libType") private LibraryType libType;
    @Expose @SerializedName("purchased") private Boolean purchased;
    /**
     * Base64 form of the image data, converted into imageData by updateImageDataFromImage()
     */
    @Expose @SerializedName("imageDataB64") private String imageDataB64;

    @Expose @SerializedName("purchaseActive") private Boolean purchaseActive;

    /**
     * Neither getPcbLibrary nor getMap stores this, and the PCB_Library constructor leaves it
     * null.
     */
    @Expose @SerializedName("playProductId") private String playProductId;

    /**
     * Builds a fresh user library: both timestamps are the current time, version starts at 1 and
     * tag is the root "/". The uuid comes from the LibraryRepository singleton. id stays null
     * until a store assigns one.
     */
    public LibraryModel(
            String title,
            Type type,
            String description){
        setName(title);
        setType(type);
        setDescription(description);
        setCreated(new Date());
        setActive(Boolean.TRUE);
        setTag("/");
        setLastModified(new Date());
        setVersion(1);
        setUuid(LibraryRepository.getInstance().getNewUuid());
        setLibType(LibraryType.USER);
    }

    public LibraryModel(PCB_Library lib) {
        // A null id in the row makes intValue throw; catching that leaves id null instead of
        // failing the whole copy.
        try {
            this.id = lib.getId().intValue();
        } catch (Exception ex) {
            this.id = null;
        }
        this.name = lib.getName();
        this.created = lib.getCreated();
        this.active = lib.getActive();
        this.tag = lib.getTag();
        this.description = lib.getDescription();
        this.lastModified = lib.getLastModified();
        this.version = lib.getVersion();
        this.uuid = lib.getUuid();
        this.imageData = lib.getImageData();
        try {
            // A null or unknown type string makes valueOf throw, and the swallowed exception
            // leaves type null. licenseType and libType below follow the same rule.
            this.type = Type.valueOf(lib.getType());
        } catch (Exception e) {
        }
        this.isConflict = lib.getIsConflict();
        this.pcbUserId = lib.getPcbUserId() == null ? null : lib.getPcbUserId().intValue();
        this.metaData = lib.getMetaData();
        try {
            this.licenseType = LicenseType.valueOf(lib.getLicenseType());
        } catch (Exception e) {
        }
        try {
            this.libType = LibraryType.valueOf(lib.getLibType());
        } catch (Exception e) {
        }
        this.purchased = lib.getPurchased();
        this.purchaseActive = lib.getPurchaseActive();
    }

    /**
     * Inverse of the PCB_Library constructor, producing a new row object on each call.
     */
    public PCB_Library getPcbLibrary() {
        PCB_Library lib = new PCB_Library();
        try {
            // Unboxing a null id throws, so a model that has not been stored yields a row whose id
            // is never set.
            lib.setId((long) this.id);
        } catch (Exception ex) {
        }
        lib.setName(this.name);
        lib.setCreated(this.created);
        lib.setTag(this.tag);
        lib.setDescription(this.description);
        lib.setLastModified(this.lastModified);
        lib.setVersion(this.version);
        lib.setUuid(this.uuid);
        lib.setImageData(this.imageData);
        // type must be set here because toString is called on it directly, unlike licenseType,
        // which is wrapped so a null simply leaves the row's value unset. libType below has the
        // same requirement as type.
        lib.setType(this.type.toString());
        lib.setIsConflict(this.isConflict);
        lib.setPcbUserId(this.pcbUserId == null ? null : this.pcbUserId.longValue());
        lib.setMetaData(metaData);
        try {
            lib.setLicenseType(this.licenseType.toString());
        } catch (Exception e) {
        }
        lib.setLibType(this.libType.toString());
        lib.setPurchased(this.purchased);
        lib.setPurchaseActive(this.purchaseActive);
        lib.setActive(this.active);
        return lib;
    }

    public String getDisplayName(){
        String lib_name = getName();
        // JUST_CREATED libraries show a localized string from the application resources instead of
        // their stored name; every other type shows name as is, which may be null.
        if (Type.JUST_CREATED.equals(type)){
            return PelmeRenApplication.getInstance().getString(R.string.just_created_lib_display_name);
        }
        return lib_name;
    }

    /* --- Standard Getters/Setters --- */

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    @Override
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public Object getLastModifiedDeviceId() {
        return lastModifiedDeviceId;
    }

    public void setLastModifiedDeviceId(Object lastModifiedDeviceId) {
        this.lastModifiedDeviceId = lastModifiedDeviceId;
    }

    @Override
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public Date getLastModified() {
        return lastModified;
    }

    @Override
    public Boolean getIsConflict() {
        return isConflict;
    }

    public void setIsConflict(Boolean isConflict) { this.isConflict = isConflict; }

    /**
     * Second accessor pair over the same isConflict field as getIsConflict and setIsConflict.
     */
    public Boolean getConflict() { return isConflict; }

    public void setConflict(Boolean isConflict) { this.isConflict = isConflict; }

    public Integer getPcbUserId() {
        return this.pcbUserId;
    }

    @Override
    public void setPcbUserId(Integer pcbUserId) {
        this.pcbUserId = pcbUserId;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public LibraryType getLibType() {
        return libType;
    }

    public void setLibType(LibraryType libType) {
        this.libType = libType;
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

    public String getImageDataB64() {
        return imageDataB64;
    }

    public void setImageDataB64(String imageDataB64) {
        this.imageDataB64 = imageDataB64;
    }

    public String getPlayProductId() {
        return playProductId;
    }

    public void setPlayProductId(String playProductId) {
        this.playProductId = playProductId;
    }

    @Override
    public String toString() {
        return "LibraryModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", created=" + created +
                ", active=" + active +
                ", tag='" + tag + '\'' +
                ", description='" + description + '\'' +
                ", lastModified=" + lastModified +
                ", lastModifiedDeviceId=" + lastModifiedDeviceId +
                ", version=" + version +
                ", uuid='" + uuid + '\'' +
                ", type=" + type +
                ", isConflict=" + isConflict +
                ", pcbUserId=" + pcbUserId +
                ", metaData='" + metaData + '\'' +
                ", licenseType=" + licenseType +
                ", libType=" + libType +
                ", purchased=" + purchased +
                ", purchaseActive=" + purchaseActive +
                ", playProductId='" + playProductId + '\'' +
                '}';
    }

    public String toShortLogString() {
        // The result starts with a comma and has no opening brace, so it reads as a tail added
        // after other log text.
        return ", name='" + name + '\'' +
                ", active=" + active +
                ", lastModified=" + lastModified +
                ", uuid='" + uuid + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * Writes the whole object graph with Java serialization into memory. Any exception, such as a
     * field value that cannot be serialized, is swallowed, and the method then returns null.
     */
    public byte[] serialize() {
        ObjectOutput out = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(this);
            return bos.toByteArray();
        } catch (Exception e) {

        } finally {
            // Both streams are closed in finally so they are released whether writing succeeded or
            // not. Close errors are ignored.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
            try {
                bos.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Returns null when the bytes cannot be read back as a LibraryModel, including a wrong class,
     * since the cast sits inside the try. A null argument throws from the ByteArrayInputStream
     * constructor, which runs before the try.
     */
    public static LibraryModel deserialize(byte[] bytes) {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInput in = null;
        try {
            in = new ObjectInputStream(bis);
            return (LibraryModel) in.readObject();
        } catch (Exception e) {

        } finally {
            try {
                bis.close();
            } catch (IOException e) {
                // ignore close exception
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // ignore close exception
            }
        }
        return null;
    }

    @Override
    public LibraryModel clone() {
        // The round trip yields a deep copy that shares no arrays or dates with the original. If
        // serialize returns null, deserialize receives null and throws.
        return deserialize(serialize());
    }

    @Override
    public void updateImageDataFromImage() {
        // Decodes only when no bytes are present and a non-empty Base64 string is, so a model that
        // is already decoded is left alone.
        if (imageData == null && imageDataB64 != null && !imageDataB64.equals("")) {
            try {
                // The CRLF flag matches the one getMap uses to encode. Clearing the string after a
                // successful decode makes repeat calls do nothing; on a decode error both fields
                // keep their values and the error is logged.
                imageData = Base64.decode(imageDataB64, Base64.CRLF);
                imageDataB64 = null;
            } catch (Exception e) {
                PcbLog.e(LOGTAG, "Something went wrong while converting b64 string to byte[]", e);
            }
        }
    }

    /**
     * This method does not mind the actually state it simply checks what the ui state always should be
     */
    public UiActionState getActionState() {
        // OWN and JUST_CREATED take the outer else, and DEFAULT returns at once, all with
        // NO_ACTION; only CLOUD can give another state. Example: CLOUD with LIB_PURCHASED,
        // purchased true and purchaseActive false skips the first check and returns DOWNLOAD,
        // while purchased false returns PURCHASE. A null type, or a CLOUD library with no license,
        // falls through to the final NO_ACTION.
        if (!Type.OWN.equals(getType()) && !Type.JUST_CREATED.equals(getType())) {
            if (Type.DEFAULT.equals(getType())) {
                return UiActionState.NO_ACTION;
            } else if (Type.CLOUD.equals(getType())) {
                /* now check price */
                if (getPurchased() != null && getPurchased() && getPurchaseActive() != null && getPurchaseActive()) {
                    return UiActionState.NO_ACTION;
                } else if (LicenseType.LIB_FREE.equals(getLicenseType())) {
                    return UiActionState.DOWNLOAD;
                } else if (LicenseType.LIB_PURCHASED.equals(getLicenseType())) {
                    if (getPurchased() != null && getPurchased()) {
                        return UiActionState.DOWNLOAD;
                    } else {
                        return UiActionState.PURCHASE;
                    }
                }
            }
        } else {
            return UiActionState.NO_ACTION;
        }
        return UiActionState.NO_ACTION;
    }

    /**
     * Flattens the model into form fields for a server request. Null or empty text becomes an
     * empty string, a missing name becomes "[no name]", a missing type is sent as OWN, and active
     * is sent as "false" unless it is true.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();

        map.put("active", (active != null && active) ? "true" : "false");
        // created and lastModified must be non-null, because format is called on them directly.
        DateFormat postDateFormat = ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z");
        map.put("created", postDateFormat.format(created));
        map.put("lastModified", postDateFormat.format(lastModified));
        map.put("description", description != null && !description.isEmpty() ? description : "");
        map.put("name", name != null && !name.isEmpty() ? name : "[no name]");
        map.put("type", (type == null ? Type.OWN : type).toString());
        map.put("uuid", uuid);
        map.put("tag", tag != null && !tag.isEmpty() ? tag : "");
        map.put("metaData", metaData != null && !metaData.isEmpty() ? metaData : "");
        try {
            // A null imageData throws inside the encoder, and catching that leaves the imageData
            // key out of the map instead of sending it empty.
            map.put("imageData", Base64.encodeToString(imageData, Base64.CRLF));
        } catch (Exception e) {
        }
        // libType is added only when set, so the key may be missing.
        if (libType != null) {
            map.put("libType", libType.toString());
        }
        return map;

    }

    /**
     * Builds the fields for a delete request: the uuid, lastModified in the same format as getMap,
     * and the uuids of this library's components read from the local database and joined by
     * TransformUtils. That list reflects what the database holds when this is called.
     */
    public Map<String, String> getMapForDelete() {
        Map<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        DateFormat getDateFormat = ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z");
        map.put("lastModified", getDateFormat.format(lastModified));
        map.put("componentUuidList",
                TransformUtils.getUuidCommaSeparatedString(
                        ComponentRepository.getInstance().loadComponentsFromDb(this)
                )
        );

        return map;
    }

    public static class Constants {
        public static final String JUST_CREATED_LIB_NAME="Just created";
        public static final String JUST_CREATED_LIB_DESCRIPTION="Your recently created macros";
    }

    /* --- Type definition --- */


    public enum Type {
        // Typename(useOffline, needsImagesForList, listTabPosition)
        OWN(true, false, 0),
        DEFAULT(true, false, 1),
        /**
         * Shares tab position 0 with OWN.
         */
        JUST_CREATED(true, false, 0),
        /**
         * The only constant that is not used offline and that needs images for the list.
         */
        CLOUD(false, true, 2);

        private boolean useOffline;
        private boolean needImagesForList;
        private int tabPosition;


        Type(boolean useOffline, boolean needImagesForList, int tabPosition) {
            this.useOffline = useOffline;
            this.needImagesForList = needImagesForList;
            this.tabPosition = tabPosition;
        }

        public final boolean isUseOffline() {
            return useOffline;
        }

        /**
         * These setters change the shared enum constant, so a change is seen by every model
         * holding that type for the rest of the process.
         */
        public final void setUseOffline(boolean useOffline) {
            this.useOffline = useOffline;
        }

        public final boolean isNeedImagesForList() {
            return needImagesForList;
        }

        public final void setNeedImagesForList(boolean needImagesForList) {
            this.needImagesForList = needImagesForList;
        }

        public final int getTabPosition() {
            return tabPosition;
        }

        public final void setTabPosition(int tabPosition) {
            this.tabPosition = tabPosition;
        }
    }

    public enum LibraryType {
        /**
         * USER is what the title constructor assigns.
         */
        USER,
        PCB;
    }

    /**
     * getActionState reads the license only for CLOUD libraries.
     */
    public enum LicenseType {
        LIB_FREE,
        LIB_PURCHASED;
    }

    /**
     * Result of getActionState.
     */
    public enum UiActionState {
        NO_ACTION,
        DOWNLOAD,
        PURCHASE;
    }

}
