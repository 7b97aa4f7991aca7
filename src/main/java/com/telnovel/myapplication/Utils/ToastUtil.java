/*
 * Shows the given text as a short-duration toast on the given Context.
 */
package com.telnovel.myapplication.Utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void Toast(Context mContext,String msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }
}
