/*
 * Re-parents an activity's content view under a FrameLayout that sees every touch first. A press
 * that lands outside the focused EditText hides the soft keyboard, and the touch then continues to
 * the original views unchanged.
 */
package com.telnovel.myapplication.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 点击输入框以外的地方时隐藏软键盘：在setContentView之后调用。
 */
public class HideIMEUtil {

    public static void wrap(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Precondition: setContentView has already run, otherwise there is no child to move; the
        // child keeps its own layout params inside the new wrapper.
        View child = content.getChildAt(0);
        content.removeView(child);
        HideIMELayout layout = new HideIMELayout(activity);
        layout.addView(child, child.getLayoutParams());
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class HideIMELayout extends FrameLayout {
        private final Activity activity;

        HideIMELayout(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            View focus = activity.getCurrentFocus();
            if (ev.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // Raw coordinates are screen-based, which matches the global visible rect of the
                // focused field.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    DialogUtil.hideSoftInput(activity);
                }
            }
            // Always passed on, so hiding the keyboard never swallows the tap.
            return super.dispatchTouchEvent(ev);
        }
    }
}
