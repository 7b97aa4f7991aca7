/*
 * Callback that forwards an activity's touch MotionEvent to a listener.
 */
package com.telnovel.myapplication.InterfaceSome;

import android.view.MotionEvent;

public interface OnActivityTouchListener {
    void getTouchCoordinates(MotionEvent ev);
}
