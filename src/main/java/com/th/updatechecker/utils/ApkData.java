/*
 * Placeholder tokens that title and message templates may contain. The shown refreshString
 * replaces the version and actual-version tokens.
 */
package com.th.updatechecker.utils;

public final class ApkData {

    public static final String GOOGLE_PLAY_UPDATE_VERSION = "_$GOOGLE$PLAY$UPDATE$VERSION$_";
    public static final String GOOGLE_PLAY_UPDATE_PUBLISHED_DATE = "_$GOOGLE$PLAY$UPDATE$PUBLISHES$DATE$_";
    public static final String GOOGLE_PLAY_UPDATE_SIZE = "_$GOOGLE$PLAY$UPDATE$SIZE$_";

    public static final String ACTUAL_VERSION = "_$ACTUAL$VERSION$_";


}
