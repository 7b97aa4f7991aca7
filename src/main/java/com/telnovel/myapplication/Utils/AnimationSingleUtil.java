package com.telnovel.myapplication.Utils;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class AnimationSingleUtil {
    private static AnimationDrawable instance = null;

    private AnimationSingleUtil(){}

    public static AnimationDrawable getInstance(View voiceAnim){
        // The given view's background is cached; a call with a different view replaces it
        // and returns that view's drawable.
        if (instance == null || instance != voiceAnim.getBackground()) {
            instance=(AnimationDrawable) voiceAnim.getBackground();
        }
        return instance;
    }
}
