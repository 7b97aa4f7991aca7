/*
 * Callback that passes a list view position as an int to its listener.
 */
package com.telnovel.myapplication.InterfaceSome;

public interface OnRefreshListViewSelectPositionListener {
    void OnListViewSelectPosition(int position);
}
