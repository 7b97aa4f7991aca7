// Stand-in for CarGuo GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack), which
// no package registry serves: the player callbacks the app overrides.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Player events; url is the played address, objects the extras given to setUp (the title first).
 */
public interface StandardVideoAllCallBack {

    /**
     * Declares only four callbacks, where the library's interface also has ones for start icon
     * clicks, entering fullscreen and other player events.
     */
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
