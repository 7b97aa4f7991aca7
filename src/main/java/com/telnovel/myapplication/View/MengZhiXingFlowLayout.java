/*
 * Lays out visible children left to right and starts a new row when the next child, margins
 * included, would pass the right padding edge. onMeasure and onLayout walk the children with the
 * same wrap rule: the first sums row heights and finds the widest row to size the view, and the
 * second places each child at a running left/top cursor. Both cast every child's params to
 * MarginLayoutParams, which the generateLayoutParams and checkLayoutParams overrides guarantee.
 */
package com.telnovel.myapplication.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换到下一行，子控件的外边距（MarginLayoutParams）计算在内
 */
public class MengZhiXingFlowLayout extends ViewGroup {

    public MengZhiXingFlowLayout(Context context) {
        super(context);
    }

    public MengZhiXingFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MengZhiXingFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In UNSPECIFIED mode there is no width limit, so everything stays on one row. Otherwise
        // the limit is the spec size minus horizontal padding.
        int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int width = 0, height = 0;//所有行中最宽的宽度、各行高度之和
        int lineWidth = 0, lineHeight = 0;//当前行
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // widthUsed is 0, so each child is measured as if it had the whole row. A single child
            // can therefore be as wide as the full content width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 guard keeps a child wider than the limit from producing an empty
            // row before it. Such a child sits alone on its row. Example: limit 300, children 120,
            // 120, 120; the third gives 240 + 120 > 300, so the first row closes at width 240.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {//换行
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row never triggers a wrap, so it is folded into the totals here.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        // resolveSize caps the wanted size at the spec size under AT_MOST and uses the spec size
        // under EXACTLY.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap test below must match onMeasure's so that children land on the same rows that
        // were measured. Here the limit comes from the actual laid-out width.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (left > getPaddingLeft() && left + childWidth > maxRight) {//换行
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * Children inflated from XML get their layout_margin* attributes read into MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for plain LayoutParams makes addView convert them through
        // generateLayoutParams(p). That conversion keeps width and height with zero margins, so
        // the casts in onMeasure and onLayout always succeed.
        return p instanceof MarginLayoutParams;
    }
}
