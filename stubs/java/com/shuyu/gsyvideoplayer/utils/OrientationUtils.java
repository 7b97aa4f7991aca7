// Stand-in for CarGuo GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.OrientationUtils), which no package
// registry serves. A plain stand-in: it keeps whether rotation handling is on and which orientation
// the player is meant to show; it doesn't turn the screen.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

/**
 * Rotation helper of one player in one activity.
 */
public class OrientationUtils {

    private final Activity mActivity;
    private final GSYVideoPlayer mVideoPlayer;
    private boolean mEnable = true;
    private boolean mLandscape;

    /**
     * Unlike the library's constructor, this one starts no orientation sensor listener, and
     * nothing in this class reads mEnable.
     */
    public OrientationUtils(Activity activity, GSYVideoPlayer gsyVideoPlayer) {
        mActivity = activity;
        mVideoPlayer = gsyVideoPlayer;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** The fullscreen button's turn: portrait becomes landscape and the other way round. */
    public void resolveByClick() {
        mLandscape = !mLandscape;
    }

    /** Back to portrait. */
    public void backToProtVideo() {
        mLandscape = false;
    }

    /** Stops listening to rotation. */
    public void releaseListener() {
        mEnable = false;
    }
}
