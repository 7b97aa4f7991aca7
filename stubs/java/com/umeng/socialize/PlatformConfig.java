// Stand-in for the Umeng social share SDK (com.umeng.socialize.PlatformConfig), which no package
// registry serves. A plain stand-in: it keeps the platform keys it is given; no share service uses them.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app id and secret given for each share platform.
 */
public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> KEYS = new HashMap<SHARE_MEDIA, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        KEYS.put(SHARE_MEDIA.SINA, new String[]{appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put(SHARE_MEDIA.QZONE, new String[]{appId, appKey});
    }
}
