/*
 * Renders course maps as rows of the courselist layout, in the same way as the adapter that takes
 * its data in the constructor. Here the list comes only from setDatas, so setDatas must be called
 * before the list widget first asks for getCount. Rows are recycled through a ViewHolder kept in
 * the view tag. Picasso loads a rounded 40×40 avatar and an unresized course picture. The text
 * fields are copied from fixed map keys.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.BitmapUtil;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.List;
import java.util.Map;

public class CourselistadapterTest extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The list stays null until setDatas runs. It is held by reference, so the caller's later
     * changes to it appear on the next bind.
     */
    private List<Map<String,Object>> mdata;
private Context  context;


    public CourselistadapterTest(Context context){
        this.layoutInflater= LayoutInflater.from(context);

        this.context=context;
        // mdata has not been assigned yet, so this log line always prints null.
        Log.d("ADAPTER","adapter中的数据是："+mdata);

    }
    /**
     * Swapping the list does not refresh the list widget; notifyDataSetChanged has to follow.
     */
    public void setDatas(List<Map<String, Object>> datas) {
        mdata = datas;
    }
    @Override
    public int getCount() {
        // Throws a NullPointerException if called before setDatas or after setDatas(null).
        return mdata.size();
    }

    @Override
    public Object getItem(int i) {
        // No row object or stable id is exposed: getItem is null and getItemId is 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated and its children are cached only when nothing is recycled. A
        // recycled row gets its holder back from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.courselist,null);
            holder.head_por=(ImageView) convertView.findViewById(R.id.head_por);
            holder.speak_name=(TextView) convertView.findViewById(R.id.speak_name);
            holder.upload_time=(TextView) convertView.findViewById(R.id.upload_time);
            holder.course_type=(TextView) convertView.findViewById(R.id.course_type);
            holder.course_name=(TextView) convertView.findViewById(R.id.course_name);
            holder.course_star=(TextView) convertView.findViewById(R.id.course_star);
            holder.people_number=(TextView) convertView.findViewById(R.id.people_number);
            holder.course_time=(TextView) convertView.findViewById(R.id.course_time);
            holder.course_img=(ImageView) convertView.findViewById(R.id.course_img);
            // This logs 0, because the row has not been measured before it is attached and laid
            // out.
            Log.d("HEI","适配器中获取到的   。。。高度是22："+ holder.course_img.getWidth());
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }

        //圆图
        Picasso.with(context)
                .load(mdata.get(position).get("head_por").toString())
                .transform(new Transformation() {

                    @Override
                    public Bitmap transform(Bitmap source) {
                        // The rounded result replaces Picasso's cropped source, and the source is
                        // recycled only when a new bitmap was returned.
                        Bitmap bitmap = BitmapUtil.getRoundBitmap(source);
                        if (bitmap != null) {
                            source.recycle();
                        }
                        return bitmap;
                    }

                    @Override
                    public String key() {
                        // This fixed string becomes part of the cache key, so cached rounded
                        // avatars are told apart only by URL and size.
                        return "square()";
                    }
                })
                .resize(40, 40) // any dimensions you want
                .centerCrop()
                .into(holder.head_por);

        // The course picture is loaded with no resize or transformation.
        Picasso.with(context)
                .load(mdata.get(position).get("course_img").toString())
                .into(holder.course_img);

        // Each bind adds a one-shot layout listener. It unregisters itself on its first callback
        // and only logs the laid-out height and width.
        holder.course_img.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.course_img.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        int width = holder.course_img.getWidth();
                        int height = holder.course_img.getHeight();
                        Log.d("HEI","适配器中获取到的   。。。高度是："+height+","+width);


                    }
                });



        // All seven keys must be present with non-null values, or toString throws while the row is
        // bound.
        holder.speak_name.setText(mdata.get(position).get("speak_name").toString());
        holder.upload_time.setText(mdata.get(position).get("upload_time").toString());
        holder.course_type.setText(mdata.get(position).get("course_type").toString());
        holder.course_name.setText(mdata.get(position).get("course_name").toString());
        holder.course_star.setText(mdata.get(position).get("course_star").toString());
        holder.people_number.setText(mdata.get(position).get("people_number").toString());
        holder.course_time.setText(mdata.get(position).get("course_time").toString());
        return convertView;
    }
    /**
     * Caches one row's nine child views for reuse when the row is recycled.
     */
    public final class ViewHolder {
        public ImageView head_por;
        public TextView speak_name;
        public TextView upload_time;
        public TextView course_type;
        public TextView course_name;
        public TextView course_star;
        public TextView people_number;
        public TextView course_time;
        public ImageView course_img;
    }
}
