/*
 * General event-bus message in which a Types constant tells receivers what happened. An optional
 * text, an untyped object and up to three views carry whatever that event needs. The three
 * constructors fill progressively more of these fields, and any view not passed stays null. Type,
 * text and object have setters, while the views have only getters, so the views are fixed once the
 * message is built.
 */
package com.pelmeren.util.eventbus;

import android.view.View;

public class SimpleEventMessage {

    /**
     * Receivers tell messages apart by these constants, so adding one has no effect until some
     * subscriber handles it; the blank-line grouping only helps reading.
     */
    public enum Types {

        GERBER_EXPORT,
        DIALOG_EVENT,

        ERROR_NETWORK,
        ERROR_HTTP,
        ERROR_SERVER,


        START_EDITOR,
        START_EDITOR_AUTOSAVE,


        START_LIBRARY_DETAIL_ACTIVITY,

        CONNECTION_NO_INTERNET,
        CONNECTION_NO_SERVER,
        CONNECTION_OK,

        LAST_SYNC_DATE_UPDATED,
        RESET_PASSWORD_RESPONSE,

        REFRESH_UI,
        STOP_REFRESHING_LISTVIEW,

        USER_UPDATED,

        LIBRARY_DOWNLOAD_STATE,

        GERBER_RRESPONSE_STATE,

        EMAIL_CHANGE_EXISTING_EMAIL,
        EMAIL_CHANGE_ERR_MESSAGE,
        EMAIL_CHANGE_SUCCESS,


        DO_LOGOUT,
        GOOGLE_VALIDATION_ERROR,
        GOOGLE_VALIDATION_SERVER_UNREACHABLE,


        START_SHARE_TO,
        RELOAD_DOWNLOADABLES,

        HIDE_TOOLBAR_MENU,
        SHOW_TOOLBAR_MENU,
        UPDATE_TOOLBAR_TITLE,
        LOADING_PROJECT_DATA_DONE_AND_TRIGGER_LIST_REFRESH,
        NETWORK_LIBRARIES_LOADED_DATABASE_UPDATED,
    }

    private Types type;
    private String alternateText;
    /**
     * Untyped, so receivers must cast it to whatever they expect and be ready for null.
     */
    private Object correspondingObject;

    /**
     * The three views stay null unless the four- or six-argument constructor sets them, so their
     * getters may return null.
     */
    private View UIElement;
    private View UIElement1;
    private View UIElement2;

    public SimpleEventMessage(Types type, String alternateText, Object correspondingObject) {
        this.type = type;
        this.alternateText = alternateText;
        this.correspondingObject = correspondingObject;
    }

    public SimpleEventMessage(Types type, String alternateText, Object correspondingObject, View UIElement) {
        this.type = type;
        this.alternateText = alternateText;
        this.correspondingObject = correspondingObject;
        this.UIElement = UIElement;
    }

    public SimpleEventMessage(Types type, String alternateText, Object correspondingObject, View UIElement, View UIElement1, View UIElement2) {
        this.type = type;
        this.alternateText = alternateText;
        this.correspondingObject = correspondingObject;
        this.UIElement = UIElement;
        this.UIElement1 = UIElement1;
        this.UIElement2 = UIElement2;
    }

    public Types getType() {
        return type;
    }

    public void setType(Types type) {
        this.type = type;
    }

    public String getAlternateText() {
        return alternateText;
    }

    public void setAlternateText(String alternateText) {
        this.alternateText = alternateText;
    }

    public Object getCorrespondingObject() {
        return correspondingObject;
    }

    public void setCorrespondingObject(Object correspondingObject) {
        this.correspondingObject = correspondingObject;
    }

    public View getUIElement() {
        return UIElement;
    }

    public View getUIElement1() {
        return UIElement1;
    }

    public View getUIElement2() {
        return UIElement2;
    }

    /**
     * Views are left out of the output; only the type, text and object appear.
     */
    @Override
    public String toString() {
        return "SimpleEventMessage{" +
                "type=" + type +
                ", alternateText='" + alternateText + '\'' +
                ", correspondingObject=" + correspondingObject +
                '}';
    }


}
