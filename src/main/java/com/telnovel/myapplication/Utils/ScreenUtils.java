/*
 * Reads the current display metrics to convert dp to pixels and to report the screen size in
 * pixels.
 */
package com.telnovel.myapplication.Utils;

import android.content.Context;

/**
 * 屏幕尺寸。
 */
public class ScreenUtils {

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕宽度（像素）：分类页按它减去按钮的像素边距，再把余下的宽度分成三列，用作按钮的像素宽度 */
    public static int getScreenWidthDp(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
