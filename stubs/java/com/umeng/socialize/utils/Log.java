// Stand-in for the Umeng social share SDK (com.umeng.socialize.utils.Log), which no package registry
// serves: the SDK's debug log, written to the Android log while Config.DEBUG is on.
package com.umeng.socialize.utils;

import com.umeng.socialize.Config;

/**
 * Debug log of the share SDK.
 */
public class Log {

    public static void d(String tag, String msg) {
        if (Config.DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }
}
