/*
 * Static checks for the form fields. Each validator runs its input through a precompiled pattern
 * via matches, which turns null into false. The identity-number and password checks add a second
 * test once the pattern has passed.
 */
package com.obvenix.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input rules of the forms.
 */
public class ValidateUtils {

    /** Mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Resident identity number: 17 digits and a check character (digit or X). */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /** Bank card number: 16 to 19 digits. */
    private static final Pattern BANK_CARD = Pattern.compile("^\\d{16,19}$");
    /** SMS / verification code: 4 to 6 digits. */
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
    /** Real name: 2 to 20 Chinese characters, parts may be joined by a middle dot. */
    private static final Pattern REAL_NAME = Pattern.compile("^(?=.{2,20}$)[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** "用户名应以字母开头的5~16位字母、数字、下划线" */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z]\\w{4,15}$");
    /** "密码应由6~16位字母、数字或符号两种或三种组成" */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11, so it holds one check character for each remainder from
     * 0 to 10.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * The null-safe gate for every validator: null never matches, so callers need no null check
     * first.
     */
    private static boolean matches(Pattern pattern, String s) {
        return s != null && pattern.matcher(s).matches();
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isValidPhone(String phone) {
        return matches(PHONE, phone);
    }

    /**
     * 18-character resident identity number whose last character is the check code of the first 17
     * digits (weights 2^(17-i) mod 11).
     */
    public static boolean isValidCid(String cid) {
        if (!matches(ID_CARD, cid)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of these characters is a digit because ID_CARD has already matched, so the char
            // minus '0' gives its value.
            sum += (cid.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The remainder of the weighted sum picks the expected check character; e.g. a sum of 100
        // gives 100 % 11 = 1, so ID_CHECK_CODES.charAt(1), '0', is expected. A lowercase x is
        // upper-cased first so that it matches 'X'.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(cid.charAt(17));
    }

    public static boolean isValidBankCard(String card) {
        return matches(BANK_CARD, card);
    }

    public static boolean isValidSmsCode(String code) {
        return matches(VERIFY_CODE, code);
    }

    public static boolean isValidName(String name) {
        return matches(REAL_NAME, name);
    }

    public static boolean isValidEmail(String email) {
        return matches(EMAIL, email);
    }

    public static boolean isUsername(String username) {
        // A letter first, then 4 to 15 word characters, so 5 to 16 characters in all, with
        // underscore allowed.
        return matches(USERNAME, username);
    }

    /**
     * 6 to 16 printable characters with at least two of: letters, digits, symbols.
     */
    public static boolean isValidPassword(String password) {
        // The pattern admits printable ASCII without space, 6 to 16 characters long; the count of
        // character kinds below then requires two of the three classes.
        if (!matches(PASSWORD, password)) {
            return false;
        }
        int kinds = 0;
        if (password.matches(".*[A-Za-z].*")) kinds++;
        if (password.matches(".*\\d.*")) kinds++;
        // Anything that is not a letter or digit counts as a symbol, underscore included; e.g.
        // "abc123" has 2 kinds and passes, while "abcdef" has 1 and fails.
        if (password.matches(".*[^A-Za-z\\d].*")) kinds++;
        return kinds >= 2;
    }

}
