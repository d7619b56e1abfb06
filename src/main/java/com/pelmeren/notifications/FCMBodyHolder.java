package com.pelmeren.notifications;

import android.os.Bundle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model which holds data sent with private FCM pushes (defined via custom key/val)
 */
public class FCMBodyHolder {

    /**
     * This override constructor is never used from outside of this class
     */
    private FCMBodyHolder() {}

    /**
     * Value - if we should debug at receiver side or ignore notification (true - get a log on received data,
     * false - show notification if title and body set)
     */
    private boolean debug;

    /**
     * Notification title
     */
    private String title;

    /**
     * Notification body
     */
    private String body;

    /**
     * Data sent as object in custom body field => parsed from JSON
     */
    private JSONObject customData;

    /**
     * Constructor for FCM raw data body holder
     */
    public FCMBodyHolder(Map<String,String> rawDataBody){
        try{
            // parseBoolean does not throw. A missing key, or any value other than "true" in any
            // case, gives false.
            this.debug = Boolean.parseBoolean(rawDataBody.get("debug"));
        }catch(Exception e){
            this.debug = false;
        }

        this.title = rawDataBody.get("title");
        this.body = rawDataBody.get("body");

        try{
            // customData stays null when "custom_data" is missing or is not a JSON object. Both
            // catches swallow the error.
            this.customData = new JSONObject(rawDataBody.get("custom_data"));
        }catch(JSONException je){
            //TODO: handle malformed data which we cant parse to JSON (but should be json)
        }catch(Exception e){
            // TODO: handle different error states than bad parsed JSON
        }
    }

    /**
     * Empty strings pass. Only a missing title or body makes the holder unusable for a
     * notification.
     */
    public boolean isValidForUi(){
        if(title != null && body != null){
            return true;
        }
        return false;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    @Override
    public String toString() {
        return "FCMBodyHolder{" +
                "debug=" + debug +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", customData=" + customData +
                '}';
    }

    public Bundle getBundle(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("debug", this.debug);
        bundle.putString("title", this.title);
        bundle.putString("body", this.body);
        // A null customData is written as "{}", so after parseBundle it comes back as an empty
        // JSONObject, not null. The bundle key is "customData", unlike the raw "custom_data".
        bundle.putString("customData", (this.customData==null?"{}":this.customData.toString()));

        return bundle;
    }

    /**
     * Missing keys leave the defaults: debug false, title and body null. Returns null only for a
     * null bundle.
     */
    public static FCMBodyHolder parseBundle(Bundle data){
        if(data == null) return null;

        FCMBodyHolder bodyHolder = new FCMBodyHolder();
        try {
            bodyHolder.setDebug(data.getBoolean("debug"));
        }catch(Exception e){

        }

        try{
            bodyHolder.setTitle(data.getString("title"));
        }catch(Exception e){

        }

        try{
            bodyHolder.setBody(data.getString("body"));
        }catch(Exception e){

        }

        try{
            bodyHolder.setCustomData(new JSONObject(data.getString("customData")));
        }catch(Exception e){

        }

        return bodyHolder;
    }
}
