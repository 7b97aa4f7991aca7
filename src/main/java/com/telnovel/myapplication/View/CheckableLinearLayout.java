/*
 * Makes a LinearLayout act as a Checkable: each state change recolours its background and passes
 * the same state to every direct child that is itself Checkable.
 */
package com.telnovel.myapplication.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.telnovel.myapplication.R;

/**
 * 一行答题选项。选中时底色变浅绿，行内的 CheckableImageView 也跟着选中；
 * setWrongCheck() 把选错的选项标成红色。取消选中时两种标记都清掉。
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private boolean checked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // The background is set on every call, even when the state is unchanged, so
        // setChecked(false) also clears the red from setWrongCheck.
        this.checked = checked;
        setBackgroundColor(checked ? getResources().getColor(R.color.color_d8eeeb) : Color.TRANSPARENT);
        checkChildren(checked);
    }

    /**
     * 标记为选错的选项
     */
    public void setWrongCheck() {
        // Counts as checked, so a toggle afterwards clears it.
        checked = true;
        setBackgroundColor(getResources().getColor(R.color.red));
        checkChildren(true);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void checkChildren(boolean checked) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only direct children are visited; Checkable views nested deeper are not updated.
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
        }
    }
}
