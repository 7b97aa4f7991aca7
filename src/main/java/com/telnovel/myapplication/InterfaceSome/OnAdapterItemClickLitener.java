/*
 * Adapter item click and long-click callbacks, each given the view and the position.
 */
package com.telnovel.myapplication.InterfaceSome;

import android.view.View;

public interface OnAdapterItemClickLitener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
