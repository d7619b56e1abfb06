/*
 * Holds a log tag and one static method with an empty body.
 */
package com.pelmeren.util;

public class ExceptionGenerator {

    public static final String LOGTAG = "ExceptionGenerator";

    /**
     * Currently does nothing.
     */
    public static void raiseOOMException() {
    }
}
