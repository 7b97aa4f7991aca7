/*
 * Null-safe format checks: null returns false; otherwise the whole string must match the pattern.
 */
package com.telnovel.myapplication.Utils;

import java.util.regex.Pattern;

/**
 * 手机号和邮箱格式。
 */
public class PhoneMumberAndEamailUtil {

    /**
     * Eleven digits, starting with 1 and then 3 to 9: 13812345678 passes and 12812345678 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
