/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters;
 * RequestManager uses it to key requests by URL. Returns null if MD5 or UTF-8 is unavailable.
 */
package com.obvenix.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 HASH算法
 */
public class Md5Util {

    public static String md5(String s)  {
        byte[] messageDigest = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            messageDigest = digest.digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
        for (int i = 0; i < messageDigest.length; i++) {
            // 0xFF & turns the signed byte into 0 to 255, so -1 becomes 255 and prints as ff.
            // Values below 0x10 get a leading 0 because toHexString drops it, so 10 prints as 0a
            // and each byte takes two characters.
            if ((0xFF & messageDigest[i]) < 0x10)
                hexString.append("0");
            hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
        }
        return hexString.toString();
    }
}
