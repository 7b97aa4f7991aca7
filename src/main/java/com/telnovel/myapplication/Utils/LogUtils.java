/*
 * Thin wrappers over android.util.Log. The public static DEBUG flag is checked on every call and
 * can be switched at runtime to silence all four levels together.
 */
package com.telnovel.myapplication.Utils;

import android.util.Log;

/**
 * 日志，DEBUG为false时不输出。
 */
public class LogUtils {

    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, msg);
    }
}
