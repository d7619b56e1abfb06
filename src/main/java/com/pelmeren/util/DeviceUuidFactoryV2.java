package com.pelmeren.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.pelmeren.menu.base.PcbLog;

import java.util.UUID;

/**
 * Generate device uuid according v2 model.
 */
public class DeviceUuidFactoryV2 {

    public static final String LOGATG = "DeviceUuidFactoryV2";

    //Constants
    private static final String UUID_PREFIX = "V2_";
    /**
     * The postfix records which source produced the id; the L number gives its place in the
     * fallback order.
     */
    private static final String POSTFIX_RANDOM_ID = "_RNDID_L3";
    private static final String POSTFIX_HW_SERIAL = "_HWSER_L1";
    private static final String POSTFIX_SECURE_ANDROID_ID = "_SECANDRID_L2";
    /**
     * Used when hashing fails, producing for example "V2_pcb_unknown_serial_HWSER_L1".
     */
    private static final String UNKNOWN_UUID = "pcb_unknown_serial";

    //DATA
    protected volatile String uuid = null;

    //single ton
    private static DeviceUuidFactoryV2 ourInstance = null;

    //singleton
    public static DeviceUuidFactoryV2 getInstance(final Context context) {
        // The context is used only on the first call; later contexts are ignored.
        if(ourInstance == null)
            ourInstance = new DeviceUuidFactoryV2(context);
        return ourInstance;
    }

    /**
     * Default constructor created private one for singleton
     * @param context
     */
    private DeviceUuidFactoryV2(final Context context) {
        PcbLog.d(LOGATG, "gathering device identifier ...");
        //1) TRY READ HARDWARE SERIAL ID
        String hardwareSerial = readHwSerial();
        // The hardware serial takes priority, so a device that exposes one always gets the same
        // id.
        if(hardwareSerial != null) {
            uuid = createPseudoUuid(hardwareSerial, POSTFIX_HW_SERIAL);
            PcbLog.d(LOGATG," - OK by HW Serial ID: "+uuid);
            return;
        }

        //2) TRY READ SECURE ANDROID ID
        String secureAndroidId = readSecureAndroidId(context);
        if(secureAndroidId != null) {
            uuid = createPseudoUuid(secureAndroidId, POSTFIX_SECURE_ANDROID_ID);
            PcbLog.d(LOGATG," - OK by Secure Android ID: "+uuid);
            return;
        }

        //3) TRY CREATE RANDOM NUMBER AS <LAST RESORT>
        String tempRandomId = UUID.randomUUID().toString();
        uuid = createPseudoUuid(tempRandomId,POSTFIX_RANDOM_ID);
        PcbLog.d(LOGATG, " - OK by RANDOM ID: " + uuid);
    }

    /**
     * Gets Hardware Serial ID
     * @return string hw serial or null if it couldn't be read
     */
    private String readHwSerial() {
        // Read by reflection, so a missing field, a null value or a security error all fall
        // through as null.
        String serial;
        try{
            //try read hardware serial id
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            //somethong is wrong - don't use hardware serial id
            serial = null;
        }
        return serial;
    }

    /**
     * Gets secure android id, ignoring the known shared bogus value
     * @param context
     * @return secure android id or null if it can't be used
     */
    private String readSecureAndroidId(final Context context) {
        String androidId;
        try{
            androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            // A match is treated as no id, so the factory falls through to the random id.
            if("9774d56d682e549c".equals(androidId)) {
                androidId = null;
            }

        } catch (Exception e) {
            androidId = null;
        }
        return androidId;
    }

    /**
     * Builds the v2 uuid: prefix + name based uuid of the key + postfix
     * @param key
     * @param posfix
     * @return
     */
    private String createPseudoUuid(final String key, final String posfix) {
        // Example: a hardware serial gives "V2_" + a 36-character UUID + "_HWSER_L1", 48
        // characters in all. The secure Android id gives 52 and the random id gives 48.
        String uuid = UUID_PREFIX+createUuidByKey(key)+posfix;
        return uuid;
    }

    /**
     * Creates udi v2 by androidid or secure android id
     * @return String
     */
    private String createUuidByKey(String key) {
        String uuid = UNKNOWN_UUID;
        try{
            byte[] md5 = key.getBytes("utf8");
            // This is a name-based (MD5) UUID, so the same key always yields the same UUID.
            UUID uuidMD5 = UUID.nameUUIDFromBytes(md5);
            uuid = uuidMD5.toString();
        } catch(Exception e) {
            // keep UNKNOWN_UUID
        }
        return uuid;
    }

    public String getDeviceUuid() {
        return uuid;
    }
}
