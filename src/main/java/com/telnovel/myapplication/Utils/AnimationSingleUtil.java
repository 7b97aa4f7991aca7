package com.telnovel.myapplication.Utils;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class AnimationSingleUtil {
    private static AnimationDrawable instance = null;

    private AnimationSingleUtil(){}

    public static AnimationDrawable getInstance(View voiceAnim){
        // The first view's background is cached for the rest of the process; later calls ignore
        // their argument and return that same drawable.
        if (instance == null) {
            instance=(AnimationDrawable) voiceAnim.getBackground();
        }
        return instance;
    }
}
