/*
 * Shows the home course list from a list of string-keyed maps, each row getting a course thumbnail
 * loaded by Picasso plus speaker, course name, type, click count and an isnice text. Data arrives
 * only through setDatas, which must be called before the list view first asks for the count. Rows
 * are recycled through a ViewHolder stored as the view's tag.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.ScreenUtils;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 首页课程列表的适配器
 */
public class HomeClassListAdapter  extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Caller's list, held by reference and not copied.
     */
    private List<Map<String, Object>> mdata; //实体列表，存放所有的课程对象

    public HomeClassListAdapter(Context context) {
        this.layoutInflater = layoutInflater;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        Log.d("ADAPTER","adapter中的数据是："+mdata);
    }

    /**
     * Only replaces the reference; this method does not notify, so a list already on screen needs
     * notifyDataSetChanged to redraw.
     */
    public void setDatas(List<Map<String,Object>> datas){
        mdata = datas;
    }
    @Override
    public int getCount() {
        // mdata starts null, so setDatas must come before the list view asks for the count.
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 返回列表中每一项的视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            //下面这些东西，让convertView只在为空的时候才创建，而不是每次都重建
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_class_list,null);

            viewHolder.teacherIcon = (ImageView) convertView.findViewById(R.id.teacher_icon);
            viewHolder.speakName = (TextView) convertView.findViewById(R.id.speak_name);
            viewHolder.courseName = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.courseType = (TextView) convertView.findViewById(R.id.course_type);
            viewHolder.isnice = (TextView) convertView.findViewById(R.id.isnice);
            viewHolder.peopleNumber = (TextView) convertView.findViewById(R.id.people_number);
            viewHolder.courseImg = (ImageView) convertView.findViewById(R.id.course_img);

            viewHolder.listViewLive = convertView.findViewById(R.id.listview_line);
            Log.d("HEI","适配器中获取到的   。。。高度是22："+viewHolder.courseImg.getWidth());

            convertView.setTag(viewHolder);
        }else{
            // A recycled row already holds its cached views in the tag; only the contents below
            // are rebound.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Picasso resizes the image to the constant dp size converted to pixels for this screen
        // and shows the default preview both while loading and on failure.
        Picasso.with(context)
                .load(mdata.get(position).get("thumbnailpath").toString())
                .resize(ScreenUtils.dipToPx(context, Const.IMAGE_WITH), ScreenUtils.dipToPx(context, Const.IMAGE_HEIGHT))
                .placeholder(R.mipmap.video_preview_defaul)
                .error(R.mipmap.video_preview_defaul)
                .into(viewHolder.courseImg);

        // Each map must hold non-null values under thumbnailpath, username, videoname, NAME,
        // clicks and isnice, because every value is turned into text with toString.
        viewHolder.speakName.setText(mdata.get(position).get("username").toString());
        viewHolder.courseName.setText(mdata.get(position).get("videoname").toString());
        viewHolder.courseType.setText(mdata.get(position).get("NAME").toString());
        viewHolder.peopleNumber.setText(mdata.get(position).get("clicks").toString());
        String isnice = mdata.get(position).get("isnice").toString();
        viewHolder.isnice.setText(isnice);
        return convertView;
    }

    public final class ViewHolder {
        public ImageView teacherIcon;
        public TextView speakName;
        public TextView courseName;
        public TextView courseType;
        public ImageView courseImg;
        public TextView peopleNumber;
        public TextView isnice;
        public View listViewLive;
    }

}
