/*
 * Holds one library component in a form that Gson can map to and from JSON, that can be copied to
 * and from the PCB_Component data object, and that can be turned into string maps of fields for
 * the server. A component comes either from a stored PCB_Component, with all its fields copied, or
 * from a name and data, in which case it gets a fresh uuid from ComponentRepository and is placed
 * in the just-created library from LibraryRepository. The image can arrive as a Base64 string in
 * imageDataB64 and becomes bytes in imageData only when updateImageDataFromImage runs. getMap
 * encodes those bytes back to Base64. serialize and deserialize make byte-array copies through
 * Java serialization and return null on failure.
 */
package com.pelmeren.menu.libraries.model.pojo;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelmeren.dao.PCB_Component;
import com.pelmeren.menu.base.CardBase;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.interfaces.LibraryStyle;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.menu.libraries.presenter.LibraryRepository;
import com.pelmeren.menu.synchronizable.SynchronizableV2;
import com.pelmeren.util.ServerUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ComponentModel implements CardBase, LibraryStyle , SynchronizableV2, Serializable {

    /**
     * Tag used when updateImageDataFromImage logs a failed Base64 decode.
     */
    public static final String LOGTAG = "ComponentModel";
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("data")
    private String data;
    @Expose
    @SerializedName("libUuid")
    private String libUuid;
    @Expose
    @SerializedName("created")
    private Date created;
    @Expose
    @SerializedName("lastModified")
    private Date lastModified;

    @Expose
    @SerializedName("version")
    private Integer version;
    @Expose
    @SerializedName("uuid")
    private String uuid;

    /**
     * Raw image bytes; these, and not imageDataB64, are what getPcbComponent copies into storage.
     */
    @Expose
    @SerializedName("imageData")
    private byte[] imageData;

    /**
     * Base64 form of the image as received in JSON; updateImageDataFromImage decodes it into
     * imageData and then clears it.
     */
    @Expose
    @SerializedName("imageDataB64")
    private String imageDataB64;

    /**
     * If the component's id is null, intValue() throws, the exception is swallowed and id stays
     * null; every other field is copied as is.
     */
    public ComponentModel(PCB_Component component) {
        try {
            this.id = component.getId().intValue();
        }
        catch(Exception e){}

        this.name = component.getName();
        this.data = component.getData();
        this.libUuid = component.getLib_uuid();
        this.created = component.getCreated();
        this.lastModified = component.getLastModified();
        this.version = component.getVersion();
        this.uuid = component.getUuid();
        this.imageData = component.getImageData();
        this.active = component.getActive();
    }

    /**
     * For a component not yet stored, id and version stay null. The two timestamps come from
     * separate Date calls and can differ by a millisecond.
     */
    public ComponentModel(String name, String data){
        this.name = name;
        this.data = data;
        this.libUuid = LibraryRepository.getInstance().createOrRetrieveJustCreatedLib().getUuid();
        this.created = new Date();
        this.lastModified = new Date();
        this.uuid = ComponentRepository.getInstance().getNewUuid();
        this.active = true;
    }


    /**
     * A null id makes longValue() throw, and the copy is then left without an id. imageDataB64 is
     * not copied, so an image that has not yet been decoded into imageData is not carried over.
     */
    public PCB_Component getPcbComponent() {
        PCB_Component component = new PCB_Component();
        try {
            component.setId(this.id.longValue());
        }
        catch(Exception e){}

        component.setName(this.name);
        component.setData(this.data);
        component.setLib_uuid(this.libUuid);
        component.setCreated(this.created);
        component.setLastModified(this.lastModified);
        component.setVersion(this.version);
        component.setUuid(this.uuid);
        component.setImageData(this.imageData);
        component.setActive(this.active);

        return component;
    }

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLibUuid() {
        return libUuid;
    }

    public void setLibUuid(String libUuid) {
        this.libUuid = libUuid;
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

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData (byte[] imageData){
        this.imageData = imageData;
    }


    @Override
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }


    public String getImageDataB64() {
        return imageDataB64;
    }

    public void setImageDataB64(String imageDataB64) {
        this.imageDataB64 = imageDataB64;
    }

    /**
     * The image fields are left out of this text.
     */
    @Override
    public String toString() {
        return "ComponentModel{" +
                "id=" + id +
                ", active=" + active +
                ", name='" + name + '\'' +
                ", data='" + data + '\'' +
                ", libUuid='" + libUuid + '\'' +
                ", created=" + created +
                ", lastModified=" + lastModified +
                ", version=" + version +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    /**
     * Writes this whole object, image bytes included, with Java serialization. Any failure returns
     * null rather than throwing, and errors while closing the streams are ignored.
     */
    public byte[] serialize(){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutput objectOutput = null;
        byte[] serializedObjArray;
        try {
            objectOutput = new ObjectOutputStream(byteArrayOutputStream);
            objectOutput.writeObject(this);
            serializedObjArray = byteArrayOutputStream.toByteArray();
        } catch (Exception exception) {
            return null;
        } finally {
            try {
                if (objectOutput != null) {
                    objectOutput.close();
                }
            } catch (IOException e) {
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException ex) {
            }
        }
        return serializedObjArray;
    }

    /**
     * Returns null on any read failure, including bytes that hold some other class, since the
     * failed cast is caught as well.
     */
    public static ComponentModel deserialize(byte[] bytes){
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);

        ObjectInput objectInput = null;
        try {
            objectInput = new ObjectInputStream(byteArrayInputStream);
            return (ComponentModel) objectInput.readObject();
        } catch (Exception exception) {
            return null;
        } finally {
            try {
                byteArrayInputStream.close();
            } catch (IOException ex) {}
            try {
                if (objectInput != null) {
                    objectInput.close();
                }
            } catch (IOException ex) { }
        }
    }

    /**
     * Builds the string fields for uploading. A null active becomes "false", a null or empty name
     * becomes "[no name]", and a null data becomes "". For example, active=null with name="" gives
     * active="false" and name="[no name]". Both dates use the same pattern, with milliseconds and
     * time-zone offset.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        map.put("active", active != null && active? "true":"false");
        map.put("name", name != null && !name.isEmpty() ? name : "[no name]");
        map.put("data", data != null && !data.isEmpty() ? data : "");
        map.put("uuid", this.uuid);
        map.put("libUuid", this.libUuid);
        map.put("created", ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").format(created));
        map.put("lastModified", ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").format(lastModified));

        // With no imageData the encode throws, and the imageDataB64 key is then simply absent from
        // the map.
        try {
            map.put("imageDataB64", Base64.encodeToString(this.imageData, Base64.CRLF));
        }
        catch (Exception e){

        }
        return map;
    }

    /**
     * Carries only what identifies the deletion: the library uuid, the component uuid under the
     * key componentUuid, and the modification time in the same format as getMap.
     */
    public Map<String, String> getMapForDelete() {
        Map<String, String> map = new HashMap<>();
        map.put("libUuid", this.libUuid);
        map.put("componentUuid", this.uuid);
        map.put("lastModified", ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").format(lastModified));

        return map;
    }

    /**
     * Covers only name, active, lastModified and uuid. The text starts with a comma and ends with
     * a closing brace.
     */
    public String toShortLogString() {
        return  ", name='" + name + '\'' +
                ", active=" + active +
                ", lastModified=" + lastModified +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    @Override
    public void updateImageDataFromImage() {
        // Decodes only when no bytes exist yet and a non-empty Base64 string is present, so
        // existing imageData always wins. Clearing the string after success means a second call
        // does nothing. If decoding fails, both fields stay unchanged and the error is logged.
        if( this.imageData == null && this.imageDataB64 != null && !this.imageDataB64.equals("")) {
            //converts the b64 string to a byte array
            try {
                this.imageData = Base64.decode(this.imageDataB64, Base64.CRLF);
                this.imageDataB64 = null;
            }
            catch (Exception e){
                PcbLog.e(LOGTAG,"Something went wrong while converting b64 string to byte[]",e);
            }

        }
    }

    /**
     * Required by one of the implemented interfaces; the argument is ignored because this model
     * has no field for a user id.
     */
    @Override
    public void setPcbUserId(Integer pcbUserId) {

    }
}
