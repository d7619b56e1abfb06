/*
 * Central table of numeric error codes, most of them paired with an English message, plus two
 * static helpers. One helper turns a code into a string-resource key, and the other picks the text
 * to show. Codes are grouped into separate numeric ranges: 1000–1031, 1101–1116, 1201–1204,
 * 1301–1303, 1401, 1501–1505, 1601–1603, the lone 9999, and 20001–20006. The ranges are not
 * declared in numeric order, so adding a code means checking every range for a clash.
 * getStringsName maps a code to a resource name, while getLocalizedText expects an already
 * resolved resource id and falls back to the server message.
 */
package com.pelmeren.util;

import android.content.Context;

/**
 * Error codes received by server
 */
public class ErrorConstant {

    /**
     * These six codes form their own 20001–20006 range, far above every other code here, and none
     * of them has a paired message string. As primitive ints they compare by value with ==.
     */
    public static final int UNKNOWN_RETROFITERROR = 20001;
    public static final int USER_IS_NULL_ERROR = 20002;
    public static final int NO_INTERNET_ERROR = 20003;
    public static final int UNKNOWN_ERROR = 20004;
    public static final int NO_INTERNET_OR_NO_SERVER_ERROR = 20005;
    public static final int NULL_POINTER_ERROR = 20006;

    /**
     * From here each code is followed by its message constant. The 1000–1031 block has no gaps,
     * but 1001 is declared after 1012 and 1019 before 1017, so check the whole block before
     * reusing a number.
     */
    public static final int OLD_PASSWORD_NOT_VALID_ERRORCODE = 1000;
    public static final String OLD_PASSWORD_NOT_VALID_ERRORMESSAGE = "Old password is not equal with your current password!";

    public static final int PROJECT_NOT_FOUND_ERRORCODE = 1002;
    public static final String PROJECT_NOT_FOUND_ERRORMESSAGE = "Project not found!";

    public static final int NOT_ACCEPTEBLE_TIMESTAMP_ERRORCODE = 1003;
    public static final String NOT_ACCEPTEBLE_TIMESTAMP_ERRORMESSAGE = "You can't update your data because your timestamp!";

    public static final int VERSION_EQUAL_ERRORCODE = 1004;
    public static final String VERSION_EQUAL_ERRORMESSAGE = "Your version is equal to server version!";

    public static final int VERSION_LOWER_ERRORCODE = 1005;
    public static final String VERSION_LOWER_ERRORMESSAGE = "Your version is lower then server version!";

    public static final int USER_IS_EXISTS_ERRORCODE = 1006;
    public static final String USER_IS_EXISTS_ERRORMESSAGE = "User is exist!";

    public static final int UUID_NOT_FOUND_ERRORCODE = 1007;
    public static final String UUID_NOT_FOUND_ERRORMESSAGE = "Uuid was not found!";

    public static final int UUID_NOT_ACTIVE_ERRORCODE = 1008;
    public static final String UUID_NOT_ACTIVE_ERRORMESSAGE = "Uuid is not active!";

    public static final int UUID_EXPIRED_ERRORCODE = 1009;
    public static final String UUID_EXPIRED_ERRORMESSAGE = "Uuid is expired!";

    public static final int UUID_EXISTS_ERRORCODE = 1010;
    public static final String UUID_EXISTS_ERRORMESSAGE = "Uuid is exists!";

    public static final int USER_LIB_NOT_FOUND_ERRORCODE = 1011;
    public static final String USER_LIB_NOT_FOUND_ERRORMESSAGE = "User lib not found!";

    public static final int PCB_LIB_NOT_FOUND_ERRORCODE = 1012;
    public static final String PCB_LIB_NOT_FOUND_ERRORMESSAGE = "PCB lib not found!";

    /**
     * Declared out of order: 1001 belongs between 1000 and 1002.
     */
    public static final int DEVICE_NOT_FOUND_ERRORCODE = 1001;
    public static final String DEVICE_NOT_FOUND_ERRORMESSAGE = "Device not found!";

    public static final int PCB_LIB_NOT_BUYED_ERRORCODE = 1013;
    public static final String PCB_LIB_NOT_BUYED_ERRORMESSAGE = "You didn't bought this PCB lib!";

    public static final int PCB_NO_LIB_ERRORCODE = 1014;
    public static final String PCB_NO_LIB_ERRORMESSAGE = "There are no PCB lib!";

    public static final int PLATFORM_NOT_VALID_ERRORCODE = 1015;
    public static final String PLATFORM_NOT_VALID_ERRORMESSAGE = "Platform not valid!";


    public static final int NOT_VALID_PURCHASE_ERRORCODE = 1016;
    public static final String NOT_VALID_PURCHASE_ERRORMESSAGE = "Your purchase is not valid!";

    /**
     * 1019 appears ahead of 1017 and 1018; only the numeric value tells these constants apart.
     */
    public static final int EXPIRED_PURCHASE_ERRORCODE= 1019;
    public static final String EXPIRED_PURCHASE_ERRORMESSAGE = "Your subsription is not valid because it's expired!";

    public static final int TOO_MANY_DEVICE_ERRORCODE = 1017;
    public static final String TOO_MANY_DEVICE_ERRORMESSAGE = "Too many device!";

    public static final int TOO_BIG_IMAGE_ERRORCODE = 1018;
    public static final String TOO_BIG_IMAGE_ERRORMESSAGE = "Too big image!";

    public static final int USER_IS_NOT_EXISTS_OR_VALIDATED_ERRORCODE = 1020;
    public static final String USER_IS_NOT_EXISTS_OR_VALIDATED_ERRORMESSAGE = "User is not exist or already validated!";

    public static final int PCB_LIB_AlREADY_BOUGHT_ERRORCODE = 1021;
    public static final String PCB_LIB_AlREADY_BOUGHT_ERRORMESSAGE = "You already bought this pcb lib!";

    public static final int PCB_NOT_FREE_ERRORCODE = 1022;
    public static final String PCB_NOT_FREE_ERRORMESSAGE = "This lib is not free!";

    public static final int UUID_PROJECT_UNIQUE_ERRORCODE = 1023;
    /**
     * 1023 is the last primitive int in the 1000 range; the block resumes at 1024 further down,
     * declared as Integer.
     */
    public static final String UUID_PROJECT_UNIQUE_ERRORMESSAGE = "UUID unique constraint violation exception.";

    //gerber export error codes
    public static final int GERBER_NO_INPUT_ERRORCODE = 1101;
    /**
     * The codes from 1101 to 1110 are declared in numeric order, each with its message on the next
     * line.
     */
    public static final String GERBER_NO_INPUT_ERRORMESSAGE = "Null object reference submitted!";

    public static final int GERBER_ERROR_IN_CONFIG_ERRORCODE = 1102;
    public static final String GERBER_ERROR_IN_CONFIG_ERRORMESSAGE = "Error while creating config object!";

    public static final int GERBER_ERROR_IN_EXPORTER_CONSTRUCTOR_ERRORCODE = 1103;
    public static final String GERBER_ERROR_IN_EXPORTER_CONSTRUCTOR_ERRORMESSAGE = "Error while creating exporter object!";

    public static final int GERBER_ERROR_WHILE_EXPORTING_ERRORCODE = 1104;
    public static final String GERBER_ERROR_WHILE_EXPORTING_ERRORMESSAGE = "Error while exporting project!";

    public static final int GERBER_SINGLE_FILES_ERRORCODE = 1105;
    public static final String GERBER_SINGLE_FILES_ERRORMESSAGE = "Error while generating single file list from exportstream!";

    public static final int GERBER_ZIP_IO_ERRORCODE = 1106;
    public static final String GERBER_ZIP_IO_ERRORMESSAGE = "IO Exception while generating ZIP file!";

    public static final int GERBER_ZIP_OTHER_ERRORCODE = 1107;
    public static final String GERBER_ZIP_OTHER_ERRORMESSAGE = "GENERAL Exception while generating ZIP file!";

    public static final int GERBER_EMAIL_ERRORCODE = 1108;
    /**
     * The message ends with a " :: " separator, so any detail text appended to it is set off from
     * the fixed part.
     */
    public static final String GERBER_EMAIL_ERRORMESSAGE = "GENERAL Exception while sending email to recipient! :: ";

    public static final int GERBER_NOT_ALOWED_ERRORCODE = 1109;
    public static final String GERBER_NOT_ALOWED_ERRORMESSAGE = "You are not allowed to export GERBER files";

    /**
     * Closes the 1101–1110 range. Unlike its neighbours, this code lacks the _ERRORCODE suffix and
     * its message name is built from it, so a search by that suffix misses this pair.
     */
    public static final int JUST_CREATED_PROJECT_EXIST = 1110;
    public static final String JUST_CREATED_PROJECT_EXIST_ERRORMESSAGE = "Only one JUST_CREATED library allowed!";

    //errorcodes for services
    public static final Integer NO_INPUT_DATA_FOR_REGISTRATION_ERRORCODE = 1024;
    /**
     * From 1024 on, the codes are boxed Integer constants. Compare them with equals or unbox them
     * first, since == between two Integer objects compares identity, and values above 127 need not
     * share one cached instance.
     */
    public static final String NO_INPUT_DATA_FOR_REGISTRATION_ERRORMESSAGE = "No input data specified for registration!";

    public static final Integer PCB_COMPONENT_NOT_FOUND_ERRORCODE = 1025;
    public static final String PCB_COMPONENT_NOT_FOUND_ERRORMESSAGE = "PCB component not found!";

    public static final Integer LIB_CANT_BE_DELETED_ERRORCODE = 1026;
    public static final String LIB_CANT_BE_DELETED_ERRORMESSAGE = "Specified library can't be deleted!";

    public static final Integer LIB_CANT_BE_PERSISTED_ERRORCODE = 1027;
    public static final String LIB_CANT_BE_PERSISTED_ERRORMESSAGE = "Specified library can't be persisted or merged!";

    public static final Integer COMPONENT_OPERATION_INVALID_PARAMS_ERRORCODE = 1028;
    public static final String COMPONENT_OPERATION_INVALID_PARAMS_ERRORMESSAGE = "Component operation invalid parameters!";

    public static final Integer COMPONENT_OPERATION_RUNTIME_EXCEPTION_ERRORCODE = 1029;
    public static final String COMPONENT_OPERATION_RUNTIME_EXCEPTION_ERRORMESSAGE = "Component operation runtime exception. See server log for more details.";

    public static final Integer COMPONENT_NOT_PRESENT_IN_LIB_NOTHING_TO_DO_ERRORCODE = 1030;
    /**
     * The two literals are joined at compile time, so the constant is still a single string.
     */
    public static final String COMPONENT_NOT_PRESENT_IN_LIB_NOTHING_TO_DO_ERRORMESSAGE = "Component not present within library, " +
            "it seems to be already deleted, nothing to do :)";

    public static final Integer LAST_MODIFIED_CONFLICT_ERRORCODE = 1031;
    /**
     * 1031 is the highest code of the 1000 range; no constant here uses 1032 to 1100.
     */
    public static final String LAST_MODIFIED_CONFLICT_ERRORMESSAGE = "lastModified date conflict !";

    /**
     * This pair declares its message before its code, the reverse of the other pairs, and 9999
     * lies outside every grouped range.
     */
    public static final String GENERAL_FAILURE_ERRORMESSAGE = "General failure, mostly runtime exception or catched null pointer at service level. At this point we can't continue processing, thats the reason why you receiving this message. Please debug from server log or ask somebody who knows how it works.. :)";
    public static final Integer GENERAL_FAILURE_ERRORCODE = 9999;


    //=============================================================================================
    // AUTHORIZATION ERROR CODES
    //=============================================================================================
    public static final Integer EMAIL_NOT_FOUND = 1111;
    /**
     * The codes here continue straight on from 1110 at 1111 and run up to 1116. The first two code
     * constants lack the _ERRORCODE suffix.
     */
    public static final String EMAIL_NOT_FOUND_ERRORMESSAGE = "EMAIL not found!";

    public static final Integer NOT_ALLOWET_PURCHASE_TYPE = 1112;
    public static final String NOT_ALLOWET_PURCHASE_TYPE_ERRORMESSAGE = "Not allowed purchase type!";

    public static final Integer EXISTING_EMAIL_ERRORCODE = 1113;
    public static final String EXISTING_EMAIL_ERRORMESSAGE = "Existing email!!";

    /**
     * This message has no numeric code, so there is no number to pass to getStringsName for it.
     */
    public static final String EMAIL_ADRESS_NOT_VALID = "Email adress is not valid!";

    public static final Integer NEWSLETTER_SUBSCRIBE_NOT_FOUND_ERRORCODE = 1114;
    public static final String NEWSLETTER_SUBSCRIBE_NOT_FOUND_ERRORMESSAGE = "Newsletter subscribe not found!";

    public static final Integer GOOGLE_VALIDATION_FAILED_ERRORCODE = 1115;
    public static final String GOOGLE_VALIDATION_FAILED_ERRORMESSAGE = "Google validation failed!";

    public static final Integer NO_PASSWORD_GOOGLE_ONLY_ERRORCODE = 1116;
    public static final String NO_PASSWORD_GOOGLE_ONLY_ERRORMESSAGE = "No password! Only google authentication allowed!";

    /**
     * Codes 1301–1303 are declared as code and message pairs with no blank lines between them.
     */
    public static final Integer DOWNLOADABLE_NOT_FOUND_ERRORCODE = 1301;
    public static final String DOWNLOADABLE_NOT_FOUND_ERRORMESSAGE = "Can't find the record specified by UUID.";
    public static final Integer DOWNLOADABLE_RESOURCE_NOT_FOUND_ERRORCODE = 1302;
    public static final String DOWNLOADABLE_RESOURCE_NOT_FOUND_ERRORMESSAGE = "Can't find the resource on disk.";
    public static final Integer DOWNLOADABLE_BAD_USER_ERRORCODE = 1303;
    public static final String DOWNLOADABLE_BAD_USER_ERRORMESSAGE = "This downloadable belongs to somebody else :-)";

    public static final Integer BUNDLE_NO_USER_BUNDLE_ERRORCODE = 1401;
    /**
     * 1401 is the only code in its range.
     */
    public static final String BUNDLE_NO_USER_BUNDLE_ERRORMESSAGE = "Incosistent server data, please contact our support team!";


    //========================================================================================================
    //  SVG RESOURCE GENERATION
    //========================================================================================================
    public static final Integer SVG_NO_INPUT_DATA_IN_CONTROLLER_ERRORCODE = 1201;
    /**
     * Codes 1201–1204 are declared after the 1300 and 1400 codes, another place where file order
     * differs from numeric order.
     */
    public static final String SVG_NO_INPUT_DATA_IN_CONTROLLER_ERRORMESSAGE = "No input specified!";

    public static final Integer SVG_ERROR_WHILE_PREPROCCESSING_ERRORCODE = 1202;
    public static final String SVG_ERROR_WHILE_PREPROCCESSING_ERRORMESSAGE = "Error while preparing process export data!";

    public static final Integer SVG_MAX_EXPORTS_EXCEEDED_FOR_BUNDLE_ERRORCODE = 1203;
    public static final String SVG_MAX_EXPORTS_EXCEEDED_FOR_BUNDLE_ERRORMESSAGE = "Maximum allowed exports exceeded.";

    public static final Integer SVG_EXPORT_DISABLED_ERRORCODE = 1204;
    public static final String SVG_EXPORT_DISABLED_ERRORMESSAGE = "You are not alowed to use this function.";

    public static final Integer IMG_EXPORT_BAD_PARAMETERS_ERRORCODE = 1501;
    /**
     * Codes 1501 and 1502 carry identical text, so only the numeric code tells these two apart.
     */
    public static final String IMG_EXPORT_BAD_PARAMETERS_ERRORMESSAGE = "Bad parameters!";

    public static final Integer PDF_EXPORT_BAD_PARAMETERS_ERRORCODE = 1502;
    public static final String PDF_EXPORT_BAD_PARAMETERS_ERRORMESSAGE = "Bad parameters!";

    public static final Integer IMG_PDF_EXPORT_JSON_EXCEPTION_ERRORCODE = 1503;
    public static final String IMG_PDF_EXPORT_JSON_EXCEPTION_ERRORMESSAGE = "Json parsing exception!";

    public static final Integer IMG_PDF_EXPORT_OBJECT_MAPPING_ERRORCODE = 1504;
    public static final String IMG_PDF_EXPORT_OBJECT_MAPPING_ERRORMESSAGE = "Object mapping error!";

    public static final Integer IMG_PDF_EXPORT_SVG_CREATION_ERRORCODE = 1505;
    public static final String IMG_PDF_EXPORT_SVG_CREATION_ERRORMESSAGE = "Svg creation error!";

    //========================================================================================================
    //  PROJECT SHARE
    //========================================================================================================
    public static final Integer PROJECT_SHARE_CANT_SHARE_TO_YOURSELF_ERRORCODE = 1601;
    /**
     * Codes 1601–1603 form the highest grouped range apart from 9999 and the 200xx codes.
     */
    public static final String PROJECT_SHARE_CANT_SHARE_TO_YOURSELF_ERRORMESSAGE = "Please do not share projects to yourself!";

    public static final Integer PROJECT_SHARE_DESTINATION_EMAIL_DONT_EXIST_ERRORCODE = 1602;
    public static final String PROJECT_SHARE_DESTINATION_EMAIL_DONT_EXIST_ERRORMESSAGE = "User with email you are trying to share your project" +
                                                                                           " to does not exist!";

    public static final Integer PROJECT_SHARE_PROJECT_DONT_EXIST_ERRORCODE = 1603;
    /**
     * This one message covers both a missing project and one the caller does not own, so the code
     * alone does not tell which case applied.
     */
    public static final String PROJECT_SHARE_PROJECT_DONT_EXIST_ERRORMESSAGE = "Project with specified UUID does not exist, or you are not the owner :)";


    //base name is for puttin localized strings - it will be used to generate strings.xml keys
    public static final String STRINGS_BASE_NAME = "error_constant_";

    /**
     * Generate a string name for receive error code
     *
     * @param errorCode Integer error code returned by server
     *
     * @return String for strings.xml key name
     */
    public static String getStringsName(Integer errorCode) {
        // Concatenation builds the key directly: for example, 1006 gives "error_constant_1006". A
        // null code is not rejected and yields "error_constant_null".
        return STRINGS_BASE_NAME + errorCode;
    }

    /**
     * Get localized text for an error. Without context or resource id the server message is used.
     *
     * @param context Context for accessing string resources
     * @param errorCode int string resource id of the localized error message, 0 if there is none
     * @param errorMessage String the defaults message received by server
     *
     * @return String localized error message which can be shown to client
     */
    public static String getLocalizedText(Context context, int errorCode, String errorMessage) {
        // Replacing a null message with an empty string first means both early returns below hand
        // back a non-null value.
        if(errorMessage == null) {
            errorMessage = "";
        }

        // Without a context no resources can be read, so the server message is the result whatever
        // the id.
        if(context == null) {
            return errorMessage;
        }

        // Zero means there is no resource id: for example, a call with a context, 0 and "User is
        // exist!" returns that server text unchanged.
        if(errorCode == 0) {
            return errorMessage;
        }

        // The value is used as a string resource id, not as a server code such as 1006. Android's
        // getString throws Resources.NotFoundException for an id that does not exist, and the
        // server message is ignored on this path.
        return context.getResources().getString(errorCode);
    }




}
