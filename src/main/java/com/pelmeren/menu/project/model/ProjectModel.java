/*
 * Holds one project in three forms. It converts to and from the PCB_Project database row. Gson
 * maps the server's JSON onto the annotated fields. It also builds the push form map and the order
 * request body. A server copy may carry its preview only as Base64 in imageDataB64; getImageData
 * decodes it on first use, and getPCB_Project and getMap both go through that getter, so each gets
 * the decoded bytes. clone makes a deep copy by a Java serialization round trip, so every field
 * must hold a serializable value.
 */
package com.pelmeren.menu.project.model;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelmeren.dao.PCB_Project;
import com.pelmeren.menu.base.CardBase;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.synchronizable.Synchronizable;
import com.pelmeren.util.ServerUtils;
import com.evlevo.droidpcb.PelmeRenApplication;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;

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
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A project as the menu, the editor and the server see it. The database row is PCB_Project; the
 * project's JSON (board and elements) is kept in data.
 */
public class ProjectModel implements CardBase, Synchronizable, Serializable {
    /**
     * Tag that PcbLog writes with every error logged from this class.
     */
    public static final String LOGTAG = "ProjectModel";

    @Expose @SerializedName("id") private Integer id;
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("description") private String description;
    /**
     * Project JSON as a string; getDefaultData shows the shape of an empty project, and getMap
     * sends an empty string when this is null.
     */
    @Expose @SerializedName("data") private String data;
    @Expose @SerializedName("tag") private String tag;
    @Expose @SerializedName("imageData") private byte[] imageData;
    /**
     * Base64 form of the preview image as the server sends it, turned into imageData on first use.
     */
    @Expose @SerializedName("imageDataB64") private String imageDataB64;
    @Expose @SerializedName("metaData") private String metaData;
    @Expose @SerializedName("created") private Date created;
    @Expose @SerializedName("lastModified") private Date lastModified;
    /**
     * Only the field-by-field constructor sets this; neither getPCB_Project nor the row
     * constructor carries it, and it is not sent in getMap or getJsonForBody.
     */
    @Expose @SerializedName("lastModifiedDeviceId") private Object lastModifiedDeviceId;
    @Expose @SerializedName("version") private Integer version;
    /**
     * Set to a new random value by the public field constructor and copied from the row otherwise;
     * getMap and getJsonForBody both send it.
     */
    @Expose @SerializedName("uuid") private String uuid;
    @Expose @SerializedName("type") private ProjectType type = ProjectType.NORMAL;
    /**
     * isConflict and deleted start as false; getMap writes deleted as "false" also when it is
     * null.
     */
    @Expose @SerializedName("isConflict") private Boolean isConflict = false;
    @Expose @SerializedName("pcbUserId") private Integer pcbUserId;
    @Expose @SerializedName("deleted") private Boolean deleted = false;
    @Expose @SerializedName("deletedDate") private Date deletedDate;

    /**
     * Gson builds server copies through this constructor, so the defaults above apply to them.
     */
    private ProjectModel() {
    }

    /**
     * A new project of the current user with a fresh uuid.
     */
    public ProjectModel(Integer id, String name, String description, String data, String tag, byte[] imageData,
                        Date created, Date lastModified, Object lastModifiedDeviceId, int version) {
        // metaData, pcbUserId, deletedDate and imageDataB64 stay null here, and type, isConflict
        // and deleted keep their field defaults of NORMAL, false and false.
        this.id = id;
        this.name = name;
        this.description = description;
        this.data = data;
        this.tag = tag;
        this.imageData = imageData;
        this.created = created;
        this.lastModified = lastModified;
        this.lastModifiedDeviceId = lastModifiedDeviceId;
        this.version = version;
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Copies a database row. An unknown or null type reads as NORMAL, null flags as false.
     */
    public ProjectModel(PCB_Project project) {
        // The row's Long id is narrowed with intValue, which keeps only its low 32 bits; a null
        // row id stays null.
        this.id = (project.getId() == null) ? null : project.getId().intValue();
        this.name = project.getName();
        this.description = project.getDescription();
        this.data = project.getData();
        this.tag = project.getTag();
        this.imageData = project.getImageData();
        this.metaData = project.getMetaData();
        this.created = project.getCreated();
        this.lastModified = project.getLastModified();
        this.version = project.getVersion();
        this.uuid = project.getUuid();
        // valueOf is case sensitive and throws on a null or unknown name, and the catch covers
        // both cases: "SHARED_WITH_ME" maps to that constant, while "shared" or null falls back to
        // NORMAL.
        try {
            this.type = ProjectType.valueOf(project.getType());
        } catch (Exception e) {
            this.type = ProjectType.NORMAL;
        }
        this.isConflict = (project.getIsConflict() == null) ? Boolean.FALSE : project.getIsConflict();
        this.pcbUserId = project.getPcbUserId();
        this.deleted = (project.getDeleted() == null) ? Boolean.FALSE : project.getDeleted();
        this.deletedDate = project.getDeletedDate();
    }

    /**
     * Builds the database row; a null id leaves the row's id unset, so it is inserted as new.
     */
    public PCB_Project getPCB_Project() {
        PCB_Project project = new PCB_Project();
        // Widens the Integer id back to the Long the row uses.
        project.setId((id == null) ? null : id.longValue());
        project.setName(name);
        project.setDescription(description);
        project.setData(data);
        project.setTag(tag);
        // Goes through the getter, so a server copy that holds only Base64 stores its decoded
        // bytes in the row.
        project.setImageData(getImageData());
        project.setMetaData(metaData);
        project.setCreated(created);
        project.setLastModified(lastModified);
        project.setVersion(version);
        project.setUuid(uuid);
        // A null type is stored as "NORMAL", so the row constructor's valueOf reads it back
        // without falling into its catch.
        project.setType((type == null) ? ProjectType.NORMAL.toString() : type.toString());
        project.setIsConflict(isConflict);
        project.setPcbUserId(pcbUserId);
        project.setDeleted(deleted);
        project.setDeletedDate(deletedDate);
        return project;
    }

    /**
     * A new, empty project: the editor's default board (80 x 50 mm, 1.27 mm grid raster, metric)
     * with no elements, at version 0 so that the first save stores version 1.
     */
    public static ProjectModel getProjectModelWithDefaultData() {
        String name = PelmeRenApplication.getInstance().getString(R.string.project_default_name);
        Date now = new Date();
        // Passes null for the id and the image; created and lastModified share one Date instance,
        // so both timestamps are equal at creation.
        return new ProjectModel(null, name, "", getDefaultData(), "/", null, now, now, null, 0);
    }

    /** The form the editor saves an untouched board in (PCBProjectBase.toJson with the undo lists). */
    private static String getDefaultData() {
        // Any JSONException from the puts, or a failure inside PCBBoard, lands in the catch below.
        try {
            JSONObject project = new JSONObject();
            project.put("element_type", "project");
            project.put("name", "");
            project.put("board", new PCBBoard(80.0f, 50.0f, 1.27f, "GRIDRASTER", "METRIC").toJson());
            project.put("elements", new JSONArray());
            project.put("undo_list", new JSONArray());
            project.put("redo_list", new JSONArray());
            return project.toString();
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "can't build the default project data", e);
            // On failure the new project gets null data, which getMap later sends as an empty
            // string.
            return null;
        }
    }

    /**
     * Form fields of the push request. Dates use the server's format; the image goes as Base64.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        // One formatter is used for all three dates in the map.
        DateFormat postDateFormat = ServerUtils.getDateFormat(ServerUtils.SERVER_DATE_FORMAT);

        map.put("uuid", uuid);
        // Only a null or empty name is replaced: "" is sent as "[no name]", but a name of two
        // blanks is not empty and is sent as it is.
        map.put("name", name != null && !name.isEmpty() ? name : "[no name]");
        map.put("description", description != null ? description : "");
        map.put("tag", tag != null ? tag : "");
        map.put("data", data != null ? data : "");
        map.put("metaData", metaData != null ? metaData : "");
        map.put("type", (type == null ? ProjectType.NORMAL : type).toString());
        // A null version is left out of the map entirely, while the text fields above are sent as
        // "" when null.
        if (version != null) {
            map.put("version", version.toString());
        }
        // Both a null deleted and false become "false".
        map.put("deleted", (deleted != null && deleted) ? "true" : "false");
        if (created != null) {
            map.put("created", postDateFormat.format(created));
        }
        if (lastModified != null) {
            map.put("lastModified", postDateFormat.format(lastModified));
        }
        if (deletedDate != null) {
            map.put("deletedDate", postDateFormat.format(deletedDate));
        }
        // Calling the getter first decodes any pending Base64, so the next line reads the decoded
        // bytes from the field. Encoding with CRLF uses the same flag as the decode in
        // getImageData.
        if (getImageData() != null) {
            map.put("imageDataB64", Base64.encodeToString(imageData, Base64.CRLF));
        }
        return map;
    }

    /**
     * The project part of an order request.
     */
    public JsonObject getJsonForBody() {
        JsonObject obj = new JsonObject();
        obj.addProperty("uuid", uuid);
        obj.addProperty("name", name);
        obj.addProperty("description", description);
        // Gson's addProperty stores a null Number or String as JSON null, so a null version, name,
        // description or data is sent as null and not left out; only lastModified is omitted when
        // null.
        obj.addProperty("version", version);
        if (lastModified != null) {
            obj.addProperty("lastModified", ServerUtils.getDateFormat(ServerUtils.SERVER_DATE_FORMAT).format(lastModified));
        }
        obj.addProperty("data", data);
        return obj;
    }

    /**
     * A deep copy (the data and the image are copied too).
     */
    @Override
    public ProjectModel clone() {
        // If any field holds a value that cannot be serialized (lastModifiedDeviceId is typed
        // Object), serialize logs the error and returns null, deserialize passes that null
        // through, and clone then returns null.
        return deserialize(serialize());
    }

    private byte[] serialize() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(this);
            // The flush pushes the stream's buffered data into bos before toByteArray reads it.
            out.flush();
            return bos.toByteArray();
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "can't serialize project", e);
        } finally {
            // An error on close is ignored, because the bytes have already been taken or the write
            // has already failed and been logged.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    private static ProjectModel deserialize(byte[] bytes) {
        // The null that serialize returns on failure ends here without any attempt to read.
        if (bytes == null) {
            return null;
        }
        ObjectInput in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return (ProjectModel) in.readObject();
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "can't deserialize project", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    /* --- Standard Getters/Setters --- */

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Decodes the Base64 image of a server copy the first time it is asked for.
     */
    public byte[] getImageData() {
        // The decode runs only while imageData is null and imageDataB64 holds text. On success the
        // Base64 string is cleared, so later calls return the cached bytes. On a decode error both
        // fields stay as they were, so the next call tries again.
        if (imageData == null && imageDataB64 != null && !imageDataB64.isEmpty()) {
            try {
                imageData = Base64.decode(imageDataB64, Base64.CRLF);
                imageDataB64 = null;
            } catch (Exception e) {
                PcbLog.e(LOGTAG, "Something went wrong while converting b64 string to byte[]", e);
            }
        }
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

    @Override
    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    @Override
    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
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

    public ProjectType getType() {
        return type;
    }

    public void setType(ProjectType type) {
        this.type = type;
    }

    @Override
    public Boolean getIsConflict() {
        return isConflict;
    }

    public void setIsConflict(Boolean isConflict) {
        this.isConflict = isConflict;
    }

    public Integer getPcbUserId() {
        return pcbUserId;
    }

    @Override
    public void setPcbUserId(Integer pcbUserId) {
        this.pcbUserId = pcbUserId;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Date getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    @Override
    public String toString() {
        // data is left out: it can be megabytes long
        return "ProjectModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", uuid='" + uuid + '\'' +
                ", version=" + version +
                ", lastModified=" + lastModified +
                ", type=" + type +
                ", isConflict=" + isConflict +
                ", deleted=" + deleted +
                '}';
    }

    /* --- Type definitions --- */

    /**
     * NORMAL: the user's own project; SHARED_WITH_ME: a copy another user shared.
     */
    public enum ProjectType {
        /**
         * These constant names are what the row's type column and the push map's type field hold;
         * the row constructor reads any name it does not know as NORMAL.
         */
        NORMAL,
        SHARED_WITH_ME;
    }

    /**
     * The state filter of the server's project list: ACTIVE lists live projects, INACTIVE the
     * deleted ones.
     */
    public enum PROJECT_STATE {
        ACTIVE,
        INACTIVE;
    }
}
