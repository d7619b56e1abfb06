/*
 * Event-bus payload carrying a text and an arbitrary related object, both replaceable after
 * construction.
 */
package com.pelmeren.util.eventbus;

public class LocalRuleViolationMessage {

    private String alternateText;
    /**
     * Typed as Object, so receivers must check and cast it themselves; nothing here restricts what
     * is passed, including null.
     */
    private Object correspondingObject;

    public LocalRuleViolationMessage(String alternateText, Object correspondingObject) {
        this.alternateText = alternateText;
        this.correspondingObject = correspondingObject;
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

    /**
     * The text is wrapped in single quotes in the output, so an empty text shows as '' and a null
     * one as 'null'.
     */
    @Override
    public String toString() {
        return "LocalRuleViolationMessage{" +
                "alternateText='" + alternateText + '\'' +
                ", correspondingObject=" + correspondingObject +
                '}';
    }
}
