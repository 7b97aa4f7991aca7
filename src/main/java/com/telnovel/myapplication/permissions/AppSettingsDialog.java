/*
 * Builds and shows a non-cancelable dialog whose positive button opens this app's system details
 * settings page. The Builder captures the host, either an Activity or a support Fragment, plus its
 * Context, the texts and a request code. The immutable dialog object copies these, and show() uses
 * them. The settings page is launched with startActivityForResult on the host, so the host's
 * onActivityResult receives the request code when the user comes back.
 */
package com.telnovel.myapplication.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * 权限被永久拒绝时的对话框：确定后打开本应用的系统设置页，结果以 requestCode 返回给 Activity 或 Fragment。
 */
public class AppSettingsDialog {

    private final Object mHost;
    private final Context mContext;
    private final String mRationale;
    private final String mTitle;
    private final String mPositiveButton;
    private final String mNegativeButton;
    private final DialogInterface.OnClickListener mNegativeListener;
    private final int mRequestCode;

    /**
     * Fields are copied once, so later Builder changes don't affect a built dialog.
     */
    private AppSettingsDialog(Builder builder) {
        mHost = builder.host;
        mContext = builder.context;
        mRationale = builder.rationale;
        mTitle = builder.title;
        mPositiveButton = builder.positiveButton;
        mNegativeButton = builder.negativeButton;
        mNegativeListener = builder.negativeListener;
        mRequestCode = builder.requestCode;
    }

    public void show() {
        // Cancel is disabled, so the dialog can only be left through one of its two buttons.
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage(mRationale)
                .setCancelable(false)
                .setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI selects this app's details page instead of the general
                        // app list.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mContext.getPackageName(), null));
                        // Launching from the Fragment itself routes the result to that Fragment's
                        // onActivityResult rather than only its Activity's.
                        if (mHost instanceof Fragment) {
                            ((Fragment) mHost).startActivityForResult(intent, mRequestCode);
                        } else {
                            ((Activity) mHost).startActivityForResult(intent, mRequestCode);
                        }
                    }
                })
                .setNegativeButton(mNegativeButton, mNegativeListener)
                .show();
    }

    public static class Builder {
        private final Object host;
        private final Context context;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults to 0 if setRequestCode is never called.
         */
        private int requestCode;

        /**
         * @param activityOrFragment Activity 或 support Fragment
         */
        public Builder(Object activityOrFragment, String rationale) {
            host = activityOrFragment;
            // For a Fragment, the context is its current Activity, so the Builder should be
            // created while the Fragment is attached. Any host other than a support Fragment must
            // be an Activity, or the cast throws ClassCastException.
            context = activityOrFragment instanceof Fragment
                    ? ((Fragment) activityOrFragment).getActivity() : (Activity) activityOrFragment;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeButton = text;
            negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * The dialog isn't shown until show() is called on the result.
         */
        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
