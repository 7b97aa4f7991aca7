/*
 * Every callback has an empty body, so a subclass reacts only to the prepared, auto-complete,
 * start-error or fullscreen-exit events it overrides and silently ignores the rest.
 */
package com.telnovel.myapplication.Listener;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * 播放器回调的空实现，使用时只重写需要的方法。
 */
public class SampleListener implements StandardVideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
