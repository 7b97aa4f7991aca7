/*
 * Shows a list of note entries in a RecyclerView, each entry a map from string keys to values.
 * Once the list holds more than ten entries, its last slot becomes a loading footer.
 * getItemViewType picks footer or row, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder passes the holder to its own bindItem. The footer reads the shared status
 * field, which updateLoadStatus changes. Tapping a row opens MyNoteContent, at most once per 1.5
 * seconds across all rows.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.MyNoteContent;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class MyNoteRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Time in milliseconds of the last tap that opened a page, shared by every row; it starts at
     * zero, so the first tap always passes.
     */
    private long currentTimeListviewClick;
    private Context context;
    private List<Map<String, Object>> list;//数据源
    /**
     * Footer states read by FooterViewHolder.bindItem; a value outside these matches no case, so
     * bindItem changes nothing.
     */
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;
    private int status = LOAD_PULL_TO;
    private static final int TYPE_TOP = -1;
    private static final int TYPE_FOOTER = -2;

    /**
     * The list is kept by reference, so changes the caller makes to it show after a notify call.
     */
    public MyNoteRecyclerViewAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        LogUtils.d("vvvdddii","视频1" + list);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The footer takes the last entry's slot, because getItemCount adds no extra row. With 11
     * entries, position 10 gives 10 + 1 == 11 and 10 < 11, so it is the footer. With 10 entries,
     * position 9 fails 10 < 10 and stays type 9. Every other position is its own view type, so a
     * holder is reused only at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return (position + 1 == getItemCount())&&(10<getItemCount()) ? TYPE_FOOTER : position;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            FooterViewHolder FooterViewHolder = new FooterViewHolder(view);
            return FooterViewHolder;
        } else {
            View rootView = View.inflate(parent.getContext(), R.layout.my_note_recyclerview_item, null);
            // Resolves the theme's selectableItemBackground attribute to a drawable id, so the row
            // shows the standard touch feedback.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue,
                    true);
            rootView.setBackgroundResource(typedValue.resourceId);
            MyNoteRecyclerViewAdapter.MyNoteListViewHolder bookRaderVH = new MyNoteRecyclerViewAdapter.MyNoteListViewHolder(rootView);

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

            // The view was inflated without a parent, so it gets full width and a fixed 40 dp
            // height here, converted to pixels.
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context,40));

            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Reads status at bind time, so a new state shows only after a rebind.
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
                // Leaves the item's visibility as it was, so a footer holder last bound with
                // LOAD_END stays hidden.
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");

                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }

        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterViewHolder) {
            MyNoteRecyclerViewAdapter.FooterViewHolder footerViewHolder = (MyNoteRecyclerViewAdapter.FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof MyNoteRecyclerViewAdapter.MyNoteListViewHolder) {
            MyNoteRecyclerViewAdapter.MyNoteListViewHolder bookReadeingViewHolder = (MyNoteRecyclerViewAdapter.MyNoteListViewHolder) holder;
            // toString is called on the "num" value here, so each entry needs a non-null "num".
            LogUtils.d("vvvdddii","视频2" + list.get(position).get("num").toString());
            bookReadeingViewHolder.bindItem(list, position);

        }


    }

    class MyNoteListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        public ImageView colectImg;
        public TextView colectTime;
        public TextView colectCategry;
        public TextView deltext;
        public TextView colectVedioName;
        public TextView colectTeacherName;

        MyNoteListViewHolder(View view) {
            super(view);
            colectCategry = (TextView) view.findViewById(R.id.my_colect_categry);
            colectTime = (TextView) view.findViewById(R.id.my_colect_time);
            colectVedioName = (TextView) view.findViewById(R.id.my_colect_course_name);
            colectImg = (ImageView) view.findViewById(R.id.my_colect_course_img);
            deltext= (TextView) view.findViewById(R.id.del_myfoot);
            colectTeacherName = (TextView) view.findViewById(R.id.my_colect_teacher_name);
            rlItem = (RelativeLayout) view.findViewById(R.id.rl_footprint_item);
        }

        /**
         * Each key read here must map to a non-null value, or toString throws
         * NullPointerException: thumbnailpath, num, videoname, teachername, and id on tap.
         */
        private void bindItem(final List<Map<String, Object>> mdata, final int position) {

            ViewTreeObserver vto2 = colectImg.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    colectImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            // Resizes to the Const image size in dp, converted to pixels; the same default preview
            // shows while loading and on failure.
            Picasso.with(context)
                    .load(mdata.get(position).get("thumbnailpath").toString())
                    .resize(ScreenUtils.dipToPx(context, Const.IMAGE_WITH), ScreenUtils.dipToPx(context, Const.IMAGE_HEIGHT)).placeholder(R.mipmap.video_preview_defaul).error(R.mipmap.video_preview_defaul)
                    .into(colectImg);
            colectTime.setText(mdata.get(position).get("num").toString());
            colectVedioName.setText(mdata.get(position).get("videoname").toString());
            colectTeacherName.setText(mdata.get(position).get("teachername").toString());

            LogUtils.d("vvvdddii","视频4" + mdata.get(position).get("num").toString());

            /**
             *点击跳转
             */
            rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap counts only if more than 1500 ms passed since the last counted tap.
                    // For example, taps at 10 000 and 11 000 ms open one page, and a third at 11
                    // 600 opens another, since 11 600 - 10 000 = 1600.
                    if (1500 < (System.currentTimeMillis() - currentTimeListviewClick)) {
                        currentTimeListviewClick = System.currentTimeMillis();

                        Intent intent = new Intent(context, MyNoteContent.class);
                        // position was captured at bind time, so if the list changes without a
                        // rebind, this reads whatever entry now sits at that index.
                        intent.putExtra("vedioId", mdata.get(position).get("id").toString());
                        context.startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the footer.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

}
