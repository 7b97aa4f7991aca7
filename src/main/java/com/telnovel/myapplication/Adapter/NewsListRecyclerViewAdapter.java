/*
 * Shows news entries in a RecyclerView, each entry a map from string keys to values. Once there
 * are more than eight entries, the last slot becomes a loading footer. setDatas must supply the
 * list before the RecyclerView asks for the item count. Each row loads a round author avatar and a
 * resized thumbnail with Picasso and fills four text fields. A tap opens the news page when
 * Const.isTouristLogin is false, debounced to once per 1.5 seconds, and otherwise opens Login.
 * updateLoadStatus drives the footer text.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.ActivityNewsContentWeb;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Login;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.ScreenUtils;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.List;
import java.util.Map;

public class NewsListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Time in milliseconds of the last tap that opened a news page, shared by all rows; it starts
     * at zero, so the first tap passes.
     */
    private long currentTimeListviewClick;
    private Context context;
    private List<Map<String, Object>> list;//数据源
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;
    private int status = LOAD_PULL_TO;
    private static final int TYPE_TOP = -1;
    private static final int TYPE_FOOTER = -2;


    /**
     * The list stays null until setDatas runs.
     */
    public NewsListRecyclerViewAdapter(Context context) {
        this.context = context;

    }

    /**
     * Stores the caller's list by reference and does not notify, so a notify call or attaching the
     * adapter must follow for it to show.
     */
    public void setDatas(List<Map<String, Object>> mdata) {
        this.list = mdata;
    }

    /**
     * With 9 entries, position 8 gives 8 + 1 == 9 and 8 < 9, so it is the footer, taking the last
     * entry's slot. With 8 entries, no position is the footer. Every other position is its own
     * view type, so holders are reused only at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return (position + 1 == getItemCount()) && (8 < getItemCount()) ? TYPE_FOOTER : position;
    }

    /**
     * Throws NullPointerException if called before setDatas has supplied a list.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            FooterViewHolder FooterViewHolder = new FooterViewHolder(view);
            return FooterViewHolder;
        } else {
            View rootView = View.inflate(parent.getContext(), R.layout.news_listitem_one_poit_one, null);
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectableItemBackground to a drawable id for touch feedback,
            // since the row was inflated without a parent.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue,
                    true);
            rootView.setBackgroundResource(typedValue.resourceId);
            HomeClassListViewHolder bookRaderVH = new HomeClassListViewHolder(rootView);

            return bookRaderVH;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progress;
        TextView tv_load_prompt;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);

            // No parent was given at inflation, so the footer gets full width and a fixed 40 dp
            // height here, converted to pixels.
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context,40));

            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Reads the adapter's status at bind time; a status value outside the four constants
         * changes nothing.
         */
        private void bindItem() {
            switch (status) {
                case LOAD_MORE:
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText("正在加载...");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_TO:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("上拉加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                // Leaves visibility unchanged, so a footer holder last bound with LOAD_END stays
                // hidden.
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多内容");

                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }

        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders are told apart by class; each row holder is bound from the entry at the same
        // position.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof HomeClassListViewHolder) {

            HomeClassListViewHolder bookReadeingViewHolder = (HomeClassListViewHolder) holder;
            bookReadeingViewHolder.bindItem(list, position);

        }


    }

    class HomeClassListViewHolder extends RecyclerView.ViewHolder {

        public TextView newsTile;
        public TextView newsWatchNumber;
        public TextView newsPublishTime;
        public TextView authorName;
        public ImageView authorIcon;
        public ImageView ivNewsPic;
        LinearLayout rlCourseListItem;

        HomeClassListViewHolder(View convertView) {
            super(convertView);
            newsTile = (TextView) convertView.findViewById(R.id.tv_news_title);
            newsWatchNumber = (TextView) convertView.findViewById(R.id.tv_news_watch_number);
            newsPublishTime = (TextView) convertView.findViewById(R.id.tv_news_publish_time);
            authorName = (TextView) convertView.findViewById(R.id.tv_author_name);
            authorIcon = (ImageView) convertView.findViewById(R.id.iv_author_icon);
            ivNewsPic = (ImageView) convertView.findViewById(R.id.iv_news_pic);
            rlCourseListItem = (LinearLayout) convertView.findViewById(R.id.rl_home_class_item);
        }

        /**
         * Each key read here must map to a non-null value, or toString throws
         * NullPointerException: avatar_path, thumbnailpath, TITLE, PAGE_VIEW, MODIFY_TIME,
         * username, and id on tap.
         */
        private void bindItem(final List<Map<String, Object>> mdata, final int position) {

            // The avatar is cropped round by BitmapUtil.getRoundBitmap inside a Picasso
            // Transformation. The source bitmap is recycled only when a round bitmap came back.
            // key() is the name Picasso uses for this transformation in its cache key.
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
                    }).placeholder(R.mipmap.icon_people).error(R.mipmap.icon_people)
                    .into(authorIcon);

            // Resizes to the Const image size in dp, converted to pixels; the same default preview
            // shows while loading and on failure.
            Picasso.with(context)
                    .load(mdata.get(position).get("thumbnailpath").toString())
                    .resize(ScreenUtils.dipToPx(context, Const.IMAGE_WITH), ScreenUtils.dipToPx(context, Const.IMAGE_HEIGHT)).placeholder(R.mipmap.video_preview_defaul).error(R.mipmap.video_preview_defaul)
                    .into(ivNewsPic);

            newsTile.setText(mdata.get(position).get("TITLE").toString());
            newsWatchNumber.setText(mdata.get(position).get("PAGE_VIEW").toString());
            newsPublishTime.setText(mdata.get(position).get("MODIFY_TIME").toString());
            authorName.setText(mdata.get(position).get("username").toString());
            rlCourseListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /**
                     * 判断是否是游客身份，是则跳转到登录页面
                     */
                    if (!Const.isTouristLogin(context)) {
                        // Only this branch is debounced. A tap counts if more than 1500 ms passed
                        // since the last counted tap; taps at 10 000 and 11 000 ms open one page,
                        // and a third at 11 600 opens another, since 11 600 - 10 000 = 1600.
                        if (1500 < (System.currentTimeMillis() - currentTimeListviewClick)) {
                            currentTimeListviewClick = System.currentTimeMillis();
                            Intent intent = new Intent(context, ActivityNewsContentWeb.class);
                            // The title is sent as the "category" extra and the entry id as
                            // "content"; position is the index captured when the row was bound.
                            intent.putExtra("category", mdata.get(position).get("TITLE").toString());
                            intent.putExtra("content", mdata.get(position).get("id").toString());
                            context.startActivity(intent);
                        }
                    } else {
                        // This branch has no debounce, so every tap starts Login, with
                        // isTouristBack set to true.
                        Intent intent = new Intent(context, Login.class);
                        intent.putExtra("isTouristBack", true);
                        context.startActivity(intent);

                    }

                }
            });

        }
    }

    /**
     * Sets the footer state; notifyDataSetChanged then rebinds every row, not just the footer.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }
}
