/*
 * Shows the message in an alert dialog built on the given Context; both buttons have no listener,
 * so they only dismiss it.
 */
package com.telnovel.myapplication.Utils;

import android.app.AlertDialog;
import android.content.Context;

public class SimpleWarnDialog {

    public static void ShowSimpleDialog(Context mContext,String msg) {
        new AlertDialog.Builder(mContext)
        .setMessage(msg)
        .setPositiveButton("确定", null)
        .setNegativeButton("取消",null)
        .show();

    }
}
