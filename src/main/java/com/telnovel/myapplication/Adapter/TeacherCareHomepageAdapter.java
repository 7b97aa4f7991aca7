/*
 * Lists users in a RecyclerView, each row with a round avatar, a name and an optional signature
 * line. A load-more footer takes the last slot once the list holds more than ten entries. The
 * caller sets the list with setData and reports paging progress through updateLoadStatus. The
 * footer reads that stored status on every bind.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.List;
import java.util.Map;

public class TeacherCareHomepageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 底部view
     */
    private static final int TYPE_FOOTER = -2;
    /**
     * 顶部view
     */
    private static final int TYPE_TOP = -1;

    /**
     * 正在加载更多
     */
    public static final int LOAD_MORE = 0;
    /**
     * 上拉加载更多
     */
    public static final int LOAD_PULL_TO = 1;
    /**
     * 没有更多加载
     */
    public static final int LOAD_NONE = 2;
    /**
     * 加载结束
     */
    public static final int LOAD_END = 3;

 private Context context;
 private List<Map<String, Object>> mdata;
 /**
  * Paging state read by the footer; starts as LOAD_PULL_TO and changes only through
  * updateLoadStatus.
  */
 private int status = LOAD_PULL_TO;

    public TeacherCareHomepageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference without notifying; it must be called before the adapter is attached,
     * because mdata starts null and getItemCount reads it directly.
     */
    public void setData(List<Map<String, Object>> data) {
        mdata= data;
    }

    /**
     * With 11 entries, position 10 returns TYPE_FOOTER since 10 + 1 == 11 and 10 < 11; with 10
     * entries no position does. Every other row uses its position as view type, so holders are not
     * shared between positions. The footer takes the last entry's slot, so that map is not bound
     * as a user.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount() && 10 < getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return position;
        }
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_FOOTER) {
            LogUtils.d("粉丝：","viewType22"+mdata);
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        } else {
            LogUtils.d("粉丝：","viewType33"+mdata);
            View rootView = View.inflate(parent.getContext(), R.layout.teacher_care_list_item, null);
            holder = new FansListViewHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof FansListViewHolder) {
            FansListViewHolder bookReadeingViewHolder = (FansListViewHolder) holder;
            bookReadeingViewHolder.bindItem(mdata,position);
        }
    }

    /**
     * 更新加载状态
     */
    public void updateLoadStatus(int status) {
        // Rebinds every visible row so the footer picks up the new status.
        this.status = status;
        notifyDataSetChanged();
    }
//粉丝列表
    class FansListViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCareBg;
        private TextView tvCareName;
        private TextView tvCareProfile;
        RelativeLayout rlCareListItem;

        FansListViewHolder(View view){
            super(view);
            ivCareBg=(ImageView) view.findViewById(R.id.iv_teacher_care);
            tvCareName=(TextView) view.findViewById(R.id.tv_care_name);
            tvCareProfile=(TextView) view.findViewById(R.id.tv_care_profile);
            rlCareListItem=(RelativeLayout)view.findViewById(R.id.rl_care_list_item);

        }
        /**
         * Reads username, avatar_path and autograph from the map at position; a missing key makes
         * toString throw NullPointerException.
         */
        private void bindItem(List<Map<String, Object>> mdata,final int position) {

                LogUtils.d("粉丝：","运行"+mdata.get(position).get("username").toString() +mdata.get(position).get("avatar_path").toString());
                // Loads the avatar and crops it round before display, with the default person icon
                // while loading and on failure.
                Picasso.with(context).load(mdata.get(position).get("avatar_path").toString())
                    .transform(new Transformation() {

                    @Override
                    public Bitmap transform(Bitmap bitmap) {
                        // Picasso expects the source bitmap to be recycled when a different one is
                        // returned, so it is recycled only when the round copy exists.
                        Bitmap newBitmap = BitmapUtil.getRoundBitmap(bitmap);
                        if (newBitmap != null) {
                            bitmap.recycle();
                        }
                        return newBitmap;
                    }

                    @Override
                    public String key() {
                        // This fixed string becomes part of Picasso's cache key for the
                        // transformed image.
                        return "square()";
                    }
                })
                        .placeholder(R.mipmap.icon_people)
                        .error(R.mipmap.icon_people)
                        .into(FansListViewHolder.this.ivCareBg);
                LogUtils.d("粉丝：", mdata.get(position).get("username").toString());
                final String autograph=mdata.get(position).get("autograph").toString();
                // An empty signature hides the profile line; otherwise the line is made visible
                // again, because a holder can be rebound after the data changes.
                if("".equals(autograph)){
                    tvCareProfile.setVisibility(View.GONE);
                }else{
                    tvCareProfile.setVisibility(View.VISIBLE);
                    tvCareProfile.setText(autograph);
                }
                tvCareName.setText(mdata.get(position).get("username").toString());
                tvCareProfile.setText(mdata.get(position).get("autograph").toString());
                rlCareListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        }
    }
    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;

        /**
         * Forces the footer to full width and 40 dp, converted to pixels with the adapter's
         * context.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);
        }

        private void bindItem() {
            // LOAD_MORE shows the spinner and LOAD_PULL_TO hides it, both making the footer
            // visible. LOAD_NONE changes only the text and spinner, so a footer hidden by LOAD_END
            // stays hidden. LOAD_END hides the footer but keeps its slot, and any other value
            // leaves it as last bound.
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
}
