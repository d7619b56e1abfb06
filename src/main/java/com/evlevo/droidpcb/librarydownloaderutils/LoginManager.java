package com.evlevo.droidpcb.librarydownloaderutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginManager {

    /**
     * Returns 32 lowercase hex digits, or null when MD5 is unavailable.
     */
    public static String md5(String input) {
        try {
            //Create MessageDigest object for MD5 and hash the input bytes
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes());

            //Converts message digest value in base 16 (hex), two digits per byte
            StringBuffer md5 = new StringBuffer();
            for (byte b : digest) {
                // OR-ing in 0x100 always yields three hex digits, so substring(1,3) keeps a
                // leading zero: 0x0a becomes "10a", then "0a".
                md5.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
