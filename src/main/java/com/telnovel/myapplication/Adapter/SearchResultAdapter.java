/*
 * Shows a list of search strings, one per row, using the menu_list_item layout. setData swaps in a
 * new list and refreshes the attached list view.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.myapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录列表的适配器，每行显示一条搜索内容
 */
public class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Starts empty, so getCount returns 0 before setData is called.
     */
    private List<String> mdata = new ArrayList<>();//搜索历史

    public SearchResultAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<String> datas) {
        // Keeps the caller's list by reference, and it must not be null because getCount calls
        // size on it.
        mdata = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given, and a row is inflated only when none is;
        // attachToRoot is false because the list view adds the row itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.menu_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textView)).setText(mdata.get(position));
        return convertView;
    }
}
