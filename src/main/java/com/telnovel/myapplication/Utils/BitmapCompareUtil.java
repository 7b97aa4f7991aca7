/*
 * Tells whether two bitmaps hold identical pixels by copying both into int arrays and comparing
 * them element by element.
 */
package com.telnovel.myapplication.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * 比较两张图片是否相同（逐像素），用于判断本地缓存的头像和网上的头像是否一致
 */
public class BitmapCompareUtil {

    /**
     * 两张都为空时相同，只有一张为空时不同；宽高和每个像素都相同才算相同
     */
    public static boolean isBitmapEqual(Context context, Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 == null || bitmap2 == null) {
            return bitmap1 == bitmap2;
        }
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();
        if (width != bitmap2.getWidth() || height != bitmap2.getHeight()) {
            return false;
        }
        // Each array holds one ARGB int per pixel, so a 100 x 100 image needs 10,000 ints apiece;
        // the size check above guarantees that both arrays have the same length.
        int[] pixels1 = new int[width * height];
        int[] pixels2 = new int[width * height];
        bitmap1.getPixels(pixels1, 0, width, 0, 0, width, height);
        bitmap2.getPixels(pixels2, 0, width, 0, 0, width, height);
        return Arrays.equals(pixels1, pixels2);
    }
}
