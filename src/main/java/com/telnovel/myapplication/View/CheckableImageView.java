/*
 * Implements Checkable by keeping a flag and showing a solid theme-blue drawable while checked, or
 * no drawable while unchecked.
 */
package com.telnovel.myapplication.View;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.telnovel.myapplication.R;

/**
 * 选项前的小方块：选中时盖上一块主题蓝，未选中时露出布局给的灰色背景。
 * 由外层 CheckableLinearLayout 跟着一起设置选中状态。
 */
public class CheckableImageView extends ImageView implements Checkable {
    private boolean checked;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only an actual change replaces the drawable, so repeated calls with the same state
        // allocate nothing.
        if (this.checked != checked) {
            this.checked = checked;
            setImageDrawable(checked ? new ColorDrawable(getResources().getColor(R.color.bluetheme)) : null);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Flips the state through setChecked so that the drawable follows the flag.
        setChecked(!checked);
    }
}
