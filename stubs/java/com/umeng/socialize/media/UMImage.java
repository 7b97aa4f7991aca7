// Stand-in for the Umeng social share SDK (com.umeng.socialize.media.UMImage), which no package
// registry serves. A plain stand-in: it keeps the image it is given for a share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image to share.
 */
public class UMImage {

    private final Context mContext;
    private final Bitmap mBitmap;

    public UMImage(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }
}
