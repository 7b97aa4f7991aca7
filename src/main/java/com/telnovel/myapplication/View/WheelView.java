/*
 * Shows a vertical column of strings, padded above and below with offset blank rows, and keeps the
 * selected row in the middle of a view that is exactly 2 * offset + 1 rows tall. Touch and scroll
 * events post a debounced settle task that snaps scrollY to a multiple of itemHeight. Once
 * scrolling has stopped there, the task records the new selection and notifies the listener.
 * selectedIndex always counts the blank rows, and it drives both the text colors and the callback.
 */
package com.telnovel.myapplication.View;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖向滚动的一列文字，停下后对齐到最近的一项，中间一行为选中项。
 * 列表上下各补 offset 个空行，所以滚轮下标包含这些空行：setSeletion(0) 选中列表第 0 项，
 * 回调里的 selectedIndex 是 0 + offset。只有用户滑动改变了选中项才回调 onSelected。
 */
public class WheelView extends ScrollView {

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private static final int ITEM_HEIGHT_DP = 40;

    private LinearLayout views;
    /** 含上下空行的全部条目 */
    private List<String> items = new ArrayList<String>();
    /**
     * setItems and onMeasure read offset, so setOffset must be called before setItems. Otherwise
     * the padding rows and the view height disagree.
     */
    private int offset = 1;
    private int selectedIndex = 1;
    private int itemHeight;
    private boolean touching;
    private OnWheelViewListener onWheelViewListener;

    /** 滚动停下（50ms 内不再变化）且手指已离开时，对齐到最近的一项 */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            int count = items.size() - offset * 2;
            if (touching || count <= 0) {
                return;
            }
            // Scroll position index * itemHeight puts list item index (row index + offset) in the
            // middle row. Example: itemHeight 120, scrollY 200, round(1.67) = 2, clamped to [0,
            // count - 1].
            int index = Math.max(0, Math.min(count - 1, Math.round((float) getScrollY() / itemHeight)));
            // When not yet aligned, it smooth-scrolls instead of selecting. That scroll fires
            // onScrollChanged, which reposts this task, and the next run finds the view aligned
            // and updates the selection.
            if (getScrollY() != index * itemHeight) {
                smoothScrollTo(0, index * itemHeight);
            } else if (index + offset != selectedIndex) {
                selectedIndex = index + offset;
                refreshItemColors();
                if (onWheelViewListener != null) {
                    onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // All row heights, scroll targets and the view height derive from this pixel value.
        itemHeight = ScreenUtils.dipToPx(context, ITEM_HEIGHT_DP);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * 换一组条目（null 当作空列表），回到第一项。
     */
    public void setItems(List<String> list) {
        items = new ArrayList<String>();
        // Blank rows on both ends let the first and last real items reach the middle row.
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setText(item);
            views.addView(tv);
        }
        // The first real item is selected and the view is scrolled to 0, which aligns with it, so
        // no callback fires for the reset.
        selectedIndex = offset;
        refreshItemColors();
        scrollTo(0, 0);
        requestLayout();
    }

    /**
     * 选中列表中的第 position 项（不含空行），不回调监听。
     */
    public void setSeletion(int position) {
        final int count = items.size() - offset * 2;
        if (count <= 0) {
            return;
        }
        final int index = Math.max(0, Math.min(count - 1, position));
        selectedIndex = index + offset;
        refreshItemColors();
        // The scroll is posted so it runs after pending layout. The later settle finds index +
        // offset already equal to selectedIndex, which is why the listener is not called.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void refreshItemColors() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(getResources().getColor(
                    i == selectedIndex ? R.color.black : R.color.colorgray));
        }
    }

    /** 高度固定为 2 * offset + 1 行 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an exact height, whatever the layout asks for.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only UP or CANCEL clears touching and schedules a settle. While a finger is down, settle
        // runs return early.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (!touching) {
            removeCallbacks(settle);
            postDelayed(settle, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each scroll step pushes the settle back by 50 ms, so it only acts after a fling or
        // smooth scroll has stopped.
        removeCallbacks(settle);
        postDelayed(settle, 50);
    }
}
