/*
 * Supplies rows to an AdapterView from a list of maps, one row per map, showing each map's
 * "classroom_name" and "_status" values as text. Rows are reused through convertView, with a
 * ViewHolder kept in the view's tag. setDatas must be called before getCount, since the list
 * starts out null.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.myapplication.R;

import java.util.List;
import java.util.Map;

/**
 * RecordAndPlayActivity的adapter
 */

public class RecordAndPlayMainFrameAdapter extends BaseAdapter {
    private List<Map<String,Object>> mdata;
    private LayoutInflater layoutInflater;
    private Context context;

    public RecordAndPlayMainFrameAdapter(Context context){
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        Log.d("ADAPTER","adapter中的数据是："+mdata);
    }

    public void setDatas(List<Map<String,Object>> mdata){
        this.mdata = mdata;
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    /**
     * Returns null for every position, so callers read row data from the list given to setDatas.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Returns 0 for every row, so items cannot be told apart by their ids.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // A new row inflates its layout once and caches both text views in the tag; a recycled row
        // reuses them and skips findViewById.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.record_play_main_frame_item,null);
            viewHolder.recordAndPlayMainframe = (TextView)convertView.findViewById(R.id.tv_record_and_play);
            viewHolder.recordAndPlayMainframeIsOpen = (TextView) convertView.findViewById(R.id.tv_record_and_play_is_open);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // toString() is called on both values, so every map needs non-null "classroom_name" and
        // "_status" entries.
        viewHolder.recordAndPlayMainframe.setText(mdata.get(position).get("classroom_name").toString());
        viewHolder.recordAndPlayMainframeIsOpen.setText(mdata.get(position).get("_status").toString());
        return convertView;
    }
    public final class ViewHolder{
        public TextView recordAndPlayMainframe;
        public TextView recordAndPlayMainframeIsOpen;
    }
}
