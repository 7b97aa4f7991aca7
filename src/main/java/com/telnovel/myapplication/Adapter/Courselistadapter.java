/*
 * Turns a list of maps, one map per course, into rows of the courselist layout for a list widget.
 * getView inflates a row only when no recycled view is offered, and keeps its nine child views in
 * a ViewHolder stored as the row's tag. Picasso loads the avatar and course picture by URL in the
 * background: the avatar is cropped to 40×40 and rounded by BitmapUtil, and the course picture is
 * not resized. The seven text fields are filled from fixed map keys. setDatas only swaps the list,
 * so callers must refresh the list widget themselves.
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

public class Courselistadapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is kept as it is, not copied, so the caller's later changes to it show up
     * on the next getCount or getView.
     */
    private List<Map<String,Object>> mdata;
private Context  context;


    public Courselistadapter(Context context, List<Map<String,Object>> datas){
        this.layoutInflater= LayoutInflater.from(context);
        mdata=datas;
        this.context=context;
        Log.d("ADAPTER","adapter中的数据是："+datas);

    }
    /**
     * Only the reference changes here and no change is signalled, so the list widget shows the new
     * rows only after notifyDataSetChanged is called.
     */
    public void setDatas(List<Map<String, Object>> datas) {
        mdata = datas;
    }
    @Override
    public int getCount() {
        // A null list passed to the constructor or to setDatas makes this throw a
        // NullPointerException.
        return mdata.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every position, so callers have to read
        // rows from their own list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // With no recycled view, the row is inflated and its children are looked up once.
        // Otherwise the holder saved in the tag is reused, which skips the findViewById calls.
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
            // The row has not been laid out yet at this point, so this logs a width of 0.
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
                        // Picasso passes in the decoded bitmap after the 40×40 centre crop. The
                        // source is recycled only when a rounded copy came back.
                        Bitmap bitmap = BitmapUtil.getRoundBitmap(source);
                        if (bitmap != null) {
                            source.recycle();
                        }
                        return bitmap;
                    }

                    @Override
                    public String key() {
                        // Picasso adds this string to its cache key, so every avatar made with
                        // this transformation is cached as the same variant of its URL and size.
                        return "square()";
                    }
                })
                .resize(40, 40) // any dimensions you want
                .centerCrop()
                .into(holder.head_por);

        // No resize is requested, so the picture is decoded at its natural size and the view
        // scales it.
        Picasso.with(context)
                .load(mdata.get(position).get("course_img").toString())
                .into(holder.course_img);

        // A new listener is added on each bind. It removes itself on the first layout pass, so it
        // fires once and only logs the measured height and width.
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



        // Each map must hold all seven keys with non-null values, because toString on a missing
        // value throws. Numbers such as star counts show in their toString form.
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
     * Holds one inflated row's child views so that rebinding a recycled row needs no lookups.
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
