// Stand-in for the Umeng social share SDK (com.umeng.socialize.ShareAction), which no package registry
// serves. Sharing is an outside service, so this is a plain stand-in: it keeps what it is given, and
// share() reports an error to its listener, as no share service is available on this machine.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Builds one share (platform, title, text, image, link) and sends it.
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private UMImage mMedia;
    private String mTitle;
    private String mText;
    private String mTargetUrl;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    /**
     * No share service exists here, so the share always fails and the listener, if any, is told so.
     */
    public void share() {
        if (mListener != null) {
            mListener.onError(mPlatform,
                    new UnsupportedOperationException("No share service is available on this machine"));
        }
    }
}
