package com.pelmeren.util.eventbus;

/**
 * Flag message without payload.
 */
public class MsgMaximumProjectsReached {

    /**
     * Receivers react to the message type alone.
     */
    public MsgMaximumProjectsReached() {

    }
}
