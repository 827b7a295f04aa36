/*
 * Replaces the middle of identity and phone numbers with asterisks, keeping only a head and a
 * tail; null or empty input gives an empty string.
 */
package com.obvenix.common.util;

import android.text.TextUtils;

/**
 * 用户敏感信息加*处理
 */
public class MaskUtil {

    /**
     * 身份证加密
     */
    public static String maskIdNumber(String id) {
        if (TextUtils.isEmpty(id))
            return "";

        StringBuilder buf = new StringBuilder();

        int len = id.length();
        // Keeps the first len − 12 characters, puts 8 stars in place of the next 8, then keeps the
        // last 4, so the length is unchanged: 18 characters give 6 + 8 + 4. Input shorter than 12
        // characters makes substring throw.
        buf.append(id.substring(0, len - 12));
        for (int i = 0; i < 8; i++)
            buf.append("*");
        buf.append(id.substring(len - 4, len));

        return buf.toString();
    }

    /**
     * 手机号加密
     */
    public static String maskPhoneNumber(String number) {
        if (TextUtils.isEmpty(number))
            return "";

        StringBuilder buf = new StringBuilder();

        int len = number.length();
        // An 11-digit number gives its first 3 digits, four stars and its last 4, so the 4
        // characters before the tail are replaced. Input shorter than 8 characters throws.
        buf.append(number.substring(0, len - 8));
        for (int i = 0; i < 4; i++)
            buf.append("*");
        buf.append(number.substring(len - 4, len));

        return buf.toString();
    }
    
    /**
     * 保留前四位，其后8位加*
     */
    public static String maskHeadFour(String number) {
        if (TextUtils.isEmpty(number))
            return "";

        StringBuilder buf = new StringBuilder();

        int len = number.length();
        buf.append(number.substring(0, 4));
        for (int i = 0; i < 8; i++)
            buf.append("*");
        // buf.length() is 12 at this point, so characters 4 to 11 are dropped and the rest are
        // kept; a 16-character number gives 4 + 8 stars + the last 4. Input shorter than 12
        // characters throws.
        buf.append(number.substring(buf.length(), len));

        return buf.toString();
    }
}
