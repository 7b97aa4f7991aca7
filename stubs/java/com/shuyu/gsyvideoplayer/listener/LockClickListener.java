// Stand-in for CarGuo GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.LockClickListener), which no
// package registry serves: the screen-lock callback, as the app implements it.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

/**
 * Called when the player's screen lock is switched on or off.
 */
public interface LockClickListener {

    void onClick(View view, boolean lock);
}
