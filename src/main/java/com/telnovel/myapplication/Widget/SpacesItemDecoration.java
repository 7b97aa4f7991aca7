/*
 * Gives every RecyclerView item the same fixed pixel insets on all four sides.
 */
package com.telnovel.myapplication.Widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 每一项四周的间距（px）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int left, right, top, bottom;

    public SpacesItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items each add their own inset, so with top 10 and bottom 10 the gap between
        // two rows is 20 px.
        outRect.set(left, top, right, bottom);
    }
}
