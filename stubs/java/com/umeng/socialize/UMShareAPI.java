// Stand-in for the Umeng social share SDK (com.umeng.socialize.UMShareAPI), which no package registry
// serves. A plain stand-in: it keeps the application context it is given.
package com.umeng.socialize;

import android.content.Context;

/**
 * Entry point of the share SDK, one per process.
 */
public class UMShareAPI {

    private static UMShareAPI sInstance;

    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }
}
