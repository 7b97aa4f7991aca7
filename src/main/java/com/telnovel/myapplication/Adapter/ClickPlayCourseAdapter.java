/*
 * Lists courses in rows of the my_foodprint_live_list_item layout, where each course is a map with
 * "coursename", "username", "time", "thumbnail_path" and "isexpired" values. getView fills the
 * text views at once and shows a marker image when isexpired is "0". It defers the thumbnail load
 * until the image view has been laid out, so Picasso can resize the picture to the view's measured
 * size.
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

/**
 * 正文的适配器
 */

public class ClickPlayCourseAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Map<String, Object>> mdata;
    private Context context;

    /**
     * Keeps the given list by reference. There is no setter, so new data means changing this same
     * list or building a new adapter.
     */
    public ClickPlayCourseAdapter(Context context, List<Map<String, Object>> mlist) {
        this.layoutInflater = LayoutInflater.from(context);
        this.mdata = mlist;
        this.context = context;
        Log.d("ADAPTER", "adapter中的数据是：" + mlist);
    }


    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, and getItemId always returns 0; only getCount and getView read the data.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // Inflates and caches views only for a new row; a recycled row reuses the ViewHolder from
        // its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.my_foodprint_live_list_item, null);
            viewHolder.foodprintVideoName = (TextView) convertView.findViewById(R.id.foodprint_live_course_name);       //视频名称textview
            viewHolder.foodprintTeacherName = (TextView) convertView.findViewById(R.id.foodprint_live_teacher_name);    //老师名textview
            viewHolder.foodprintTime = (TextView) convertView.findViewById(R.id.foodprint_video_live_time);             //时间textview
            viewHolder.foodprintImg = (ImageView) convertView.findViewById(R.id.foodprind_live_course_img);             //用户播放视频 图片
            viewHolder.foodprintIsExcpired = (ImageView) convertView.findViewById(R.id.food_is_live_img);               //过期
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holder = viewHolder;
        //用户播放视频图片的宽高
        ViewTreeObserver vto2 = viewHolder.foodprintImg.getViewTreeObserver();
        // The view's width and height are 0 before layout, so the load waits for the first global
        // layout. The listener removes itself on that first call, so each bind loads only once.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.foodprintImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The position is captured as final, so the listener reads the entry this row was
                // bound for. The thumbnail is then resized to the measured view size.
                Picasso.with(context).load(mdata.get(position).get("thumbnail_path").toString()).placeholder(R.mipmap.demand_image).error(R.mipmap.demand_image).resize(holder.foodprintImg.getWidth(), holder.foodprintImg.getHeight()).into(holder.foodprintImg);
                Log.d("HEI", "适配器中获取到的   。。。高度是：" + holder.foodprintImg.getHeight() + "," + holder.foodprintImg.getWidth());
            }
        });

        //直播课程是否过期
        if ("0".equals(mdata.get(position).get("isexpired").toString())) {
            // An isexpired value of "0" shows the marker and any other value hides it; both cases
            // set visibility because rows are recycled.
            viewHolder.foodprintIsExcpired.setVisibility(View.VISIBLE);
        } else {
            viewHolder.foodprintIsExcpired.setVisibility(View.GONE);
        }
        viewHolder.foodprintVideoName.setText(mdata.get(position).get("coursename").toString());        //课程名称
        viewHolder.foodprintTeacherName.setText(mdata.get(position).get("username").toString());         //老师名称
        viewHolder.foodprintTime.setText(mdata.get(position).get("time").toString());                    //视频播放时间
        return convertView;
    }

    //视频直播
    public final class ViewHolder {
        public ImageView foodprintImg;              //图片
        public ImageView foodprintIsExcpired;       //是否过期
        public TextView foodprintVideoName;         //视频名字
        public TextView foodprintTeacherName;       //老师的名字
        public TextView foodprintTime;              //视频播放时间
    }
}
