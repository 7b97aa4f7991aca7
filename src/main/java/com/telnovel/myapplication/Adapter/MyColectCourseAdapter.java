/*
 * Shows collected courses in a ListView-style adapter, one row per map in the list it was given: a
 * thumbnail, the isnice value, the time and the video name. getView inflates a row only when no
 * recycled view is passed in and keeps the row's child views in a ViewHolder stored as the view's
 * tag, so reused rows skip the lookups.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.myapplication.R;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class MyColectCourseAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private  List<Map<String, Object>> mdata;
    private Context context;

    public MyColectCourseAdapter(Context context,List<Map<String, Object>> mdata){
        this.layoutInflater=layoutInflater.from(context);
        // Keeps the caller's list itself, so getCount follows its size; the caller still needs
        // notifyDataSetChanged after changing it.
        this.mdata=mdata;
        this.context=context;
        Log.d("ADAPTER","adapter中的数据是："+mdata);
    }
    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 as the id for every position, so code using this adapter must
        // read rows from the list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A reused view brings its holder back from the tag, so every field below is set again on
        // each call.
        if(convertView==null) {
            holder=new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.my_colect_list, null);
            holder.colectCategry=(TextView) convertView.findViewById(R.id.my_colect_categry);
            holder.colectTime=(TextView) convertView.findViewById(R.id.my_colect_time);
            holder.colectName=(TextView) convertView.findViewById(R.id.my_colect_course_name);
            holder.colectImg=(ImageView) convertView.findViewById(R.id.my_colect_course_img);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }

        // Rows need the keys thumbnailpath, isnice, time and videoname, as toString on a missing
        // value throws.
        Picasso.with(context).load(mdata.get(position).get("thumbnailpath").toString()).into(holder.colectImg);

        ViewTreeObserver vto2 = holder.colectImg.getViewTreeObserver();
        final ViewHolder finalHolder = holder;
        // A new listener is added on each bind; it removes itself on the first layout pass and
        // only logs the image's measured size.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                finalHolder.colectImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.d("HEI","适配器中获取到的   。。。高度是："+ finalHolder.colectImg.getHeight()+","+ finalHolder.colectImg.getWidth());
            }
        });
        holder.colectCategry.setText(mdata.get(position).get("isnice").toString());
        holder.colectTime.setText(mdata.get(position).get("time").toString());
        holder.colectName.setText(mdata.get(position).get("videoname").toString());
        return convertView;
    }
    public final  class ViewHolder{
        public ImageView colectImg;
        public TextView colectCategry;
        public TextView colectTime;
        public TextView colectName;
    }

}
