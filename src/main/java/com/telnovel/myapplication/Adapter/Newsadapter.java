/*
 * Fills a ListView with news entries, each a map from string keys to values, and reuses row views
 * through a ViewHolder stored as the view's tag. getView looks up a row's views only when it
 * inflates that row. On every call it loads the author's avatar, cropped round, with Picasso, and
 * sets the title, view count, time and author name from the entry at that position.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.BitmapUtil;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.List;
import java.util.Map;

public class Newsadapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    private List<Map<String, Object>> mdata;
    private Context context;

    public Newsadapter(Context context, List<Map<String, Object>> mdata) {
        // from is a static method, so calling it through the field, still null here, is resolved
        // by type and does not throw.
        this.layoutInflater = layoutInflater.from(context);
        this.mdata = mdata;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    /**
     * getItem always returns null and getItemId always returns 0, so rows cannot be looked up or
     * told apart through the adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to reuse: inflate one, find its views once, and
        // store them in the tag. A recycled row brings its holder back through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.newslistitem,null);
            viewHolder.newsTile = (TextView) convertView.findViewById(R.id.tv_news_title);
            viewHolder.newsWatchNumber = (TextView) convertView.findViewById(R.id.tv_news_watch_number);
            viewHolder.newsPublishTime = (TextView) convertView.findViewById(R.id.tv_news_publish_time);
            viewHolder.authorName = (TextView) convertView.findViewById(R.id.tv_author_name);
            viewHolder.authorIcon = (ImageView) convertView.findViewById(R.id.iv_author_icon);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so a reused row gets the new entry's avatar; no
        // placeholder or error image is set. The source bitmap is recycled only when a round
        // bitmap came back.
        Picasso.with(context)
                .load(mdata.get(position).get("avatar_path").toString())
                .transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        Bitmap avatarBitmap = BitmapUtil.getRoundBitmap(source);
                        if (avatarBitmap != null) {
                            source.recycle();
                        }
                        return avatarBitmap;
                    }

                    @Override
                    public String key() {
                        return "square()";
                    }
                })
                .into(viewHolder.authorIcon);

        // Each key must map to a non-null value, or toString throws NullPointerException.
        viewHolder.newsTile.setText(mdata.get(position).get("TITLE").toString());
        viewHolder.newsWatchNumber.setText(mdata.get(position).get("PAGE_VIEW").toString());
        viewHolder.newsPublishTime.setText(mdata.get(position).get("MODIFY_TIME").toString());
        viewHolder.authorName.setText(mdata.get(position).get("username").toString());
        return convertView;
    }


    public final  class ViewHolder{
        public TextView newsTile;
        public TextView newsWatchNumber;
        public TextView newsPublishTime;
        public TextView authorName;
        public ImageView authorIcon;

    }
}
