package com.pelmeren.util;

/**
 * Title and message of a dialog to show, sent with a DIALOG_EVENT message.
 */
public class DialogDataHolder {

    private String title;
    private String message;

    public DialogDataHolder(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DialogDataHolder{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
