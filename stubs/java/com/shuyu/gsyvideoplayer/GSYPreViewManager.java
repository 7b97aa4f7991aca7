// Stand-in for CarGuo GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYPreViewManager), which no package
// registry serves. Video rendering is not rebuilt, so this is a plain stand-in: it keeps the address
// of the media a started player has open for previews, and releaseMediaPlayer drops it.
package com.shuyu.gsyvideoplayer;

/**
 * The one preview media player of the process.
 */
public class GSYPreViewManager {

    private static GSYPreViewManager sInstance;

    private String mUrl;

    public static synchronized GSYPreViewManager instance() {
        if (sInstance == null) {
            sInstance = new GSYPreViewManager();
        }
        return sInstance;
    }

    void open(String url) {
        mUrl = url;
    }

    public void releaseMediaPlayer() {
        mUrl = null;
    }
}
