package com.pelmeren.util;

/**
 * When generating exceptions on the server - it happens that
 * some flow requires more params to be added to built response
 *
 * Here we have their definitions :)
 *
 */
public class ErrorConstantExtra {

    /**
     * Keys for extra parameters attached to server error responses. They are matched as exact
     * strings.
     */
    public static final String EXPORTING_PERIOD = "exporting_period";

    public static final String NEXT_ALOWED_EXPORT_TIME = "next_allowed_export";

    public static final String NEW_UUID = "new_generated_uuid";

    public static final String NO_OF_EXPORTS_ALOWED = "no_of_exports_allowed";

    public static final String UUID = "uuid";

    /**
     * These four keys use camelCase, unlike the snake_case keys above. Keep each spelling exactly
     * as it is.
     */
    public static final String CLIENT_VERSION = "clientVersion";
    public static final String SERVER_VERSION = "serverVersion";
    public static final String CLIENT_TIMESTAMP= "clientTimestamp";
    public static final String SERVER_TIMESTAMP= "serverTimestamp";

}
