/*
 * Builds a 16-character string, drawing each character independently from 62 letters and digits
 * with a fresh Random on every call.
 */
package com.telnovel.myapplication.Utils;

import java.util.Random;

/**
 * 请求验证码时附带的随机串（name_string）。
 */
public class RandomUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String getRandomAlphaDigitString() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
