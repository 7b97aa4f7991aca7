// Stand-in for the Umeng social share SDK (com.umeng.socialize.UMShareListener), which no package
// registry serves: the callback interface of a share, as the app implements it.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Result of a share to one platform.
 */
public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
