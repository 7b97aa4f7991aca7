// Stand-in for the Umeng social share SDK (com.umeng.socialize.UMAuthListener), which no package
// registry serves: the callback interface of a platform sign-in, as the app implements it.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Result of a sign-in with one platform.
 */
public interface UMAuthListener {

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
