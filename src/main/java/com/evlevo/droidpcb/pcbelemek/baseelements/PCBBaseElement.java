/*
 * Base for PCB elements that carries an identity string in uuid. Both constructors first assign a
 * random UUID, and the JSON constructor then overwrites it with "object_uuid" when that key is
 * present. appendJsonData writes the value back under the same key, so an element keeps its
 * identity through a JSON round trip. equalsByUuid compares two elements only by this string.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import com.evlevo.droidpcb.pcbelemek.aebase.PCBElementBaseAE;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PCBBaseElement extends PCBElementBaseAE implements MacroCreatorInterFace, ParserInterface  {
    protected String uuid;
    public static final String LOGTAG = "PCBBaseElement";

    public PCBBaseElement() {
        uuid = UUID.randomUUID().toString();    // generate UUID
    }

    public PCBBaseElement(JSONObject pcbObject) {
        uuid = UUID.randomUUID().toString();    // fallback UUID if the JSON has none
        parseBaseJsonTags(pcbObject);
    }

    protected void parseBaseJsonTags(JSONObject jsonObject) {
        try {
            // If "object_uuid" is missing, the exception is printed and the random UUID assigned
            // in the constructor stays.
            uuid = jsonObject.getString("object_uuid");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void appendJsonData(JSONObject template) {
        try {
            template.put("object_uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean equalsByUuid(PCBelement comparable) {

        if(comparable == null )return false;

        // A null uuid on either side is replaced with a fresh random one before comparing, and
        // this changes the state of the argument as well.
        if( this.getUuid() == null) generateNewUuid();
        if( comparable.getUuid() == null) comparable.generateNewUuid();

        return comparable.getUuid().equals( this.getUuid() );
    }

    public void generateNewUuid() {
        uuid = UUID.randomUUID().toString();
    }

}
