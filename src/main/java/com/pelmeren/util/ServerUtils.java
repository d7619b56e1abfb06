/*
 * Holds shared date-format patterns, network timeout values and default user values, plus helpers
 * that test whether two Dates lie within a fixed distance.
 */
package com.pelmeren.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerUtils {

    /**
     * The pattern gives date and time separated by a space, milliseconds, then a numeric zone
     * offset such as +0100.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z";

    public static final String TIME_FORMAT_SHORT = "HH:mm";
    public static final int DEFAULT_NET_CONNECTION_TIMEOUT = 15;
    public static final int DEFAULT_NET_READ_TIMEOUT = 25;
    public static final String DEFAULT_USER_NAME = "Default User";
    public static final String DEFAULT_USER_EMAIL = "default@email";
    public static final String LOCAL_FILENAME_DATE_FORMAT = "yyyy-MM-dd_HH-mm-ss";

    /**
     * Each call returns a new SimpleDateFormat in the default locale, so callers never share one;
     * SimpleDateFormat instances are not thread-safe.
     */
    public static SimpleDateFormat getDateFormat(String format){
        return new SimpleDateFormat(format);
    }

    /**
     * Uses the absolute difference with a strict less-than, so argument order does not matter:
     * 59999 ms apart is true and 60000 ms is false. Null dates throw.
     */
    public static boolean isTimeDifferenceLessThen1Minute(Date firstDate, Date secondDate){
        long firstDateMillis = firstDate.getTime();
        long secondDateMillis = secondDate.getTime();
        long ONE_MINUTE_MILLIS = 60 * 1000;
        long diff = Math.abs(firstDateMillis - secondDateMillis);
        if(diff<ONE_MINUTE_MILLIS) return true;
        return false;
    }

    /**
     * Same rule with a 2000 ms bound: 1999 ms returns true, 2000 ms returns false.
     */
    public static boolean isTimeDifferenceLessThen2sec(Date a, Date b){
        long aMillis = a.getTime();
        long bMillis = b.getTime();
        long TWO_SEC_MILLIS = 2 * 1000;
        long diff = Math.abs(aMillis - bMillis);
        if(diff<TWO_SEC_MILLIS) return true;
        return false;
    }

    /**
     * Same rule with a 1000 ms bound.
     */
    public static boolean isTimeDifferenceLessThen1sec(Date a, Date b){
        long aMillis = a.getTime();
        long bMillis = b.getTime();
        long ONE_SEC_MILLIS = 1 * 1000;
        long diff = Math.abs(aMillis - bMillis);
        if(diff<ONE_SEC_MILLIS) return true;
        return false;

    }

    /**
     * Returns the Unix epoch, usable as an earliest-possible sentinel.
     */
    public static Date getFarPast(){
        return new Date(0);
    }
}
