/*
 * Binds a list of teacher records, each a string-keyed map, to RecyclerView rows. Each row shows a
 * round avatar loaded through Picasso, a name and an optional profile line, and opens
 * TeacherHomepage with that row's teacher id when tapped. The caller supplies the list through
 * setData before the adapter is used, then drives the footer text through updateLoadStatus, which
 * stores the shared status and rebinds every row. getItemViewType decides for each position
 * whether it is a footer, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * hands each holder to its own bindItem.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.TeacherHomepage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.List;
import java.util.Map;

public class TeacherCareRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Load states read by the footer's bindItem; callers pass one of these to updateLoadStatus.
     */
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;
    //顶部viewType为-1
    private static final int TYPE_TOP = -1;
    //底部viewType为-2
    private static final int TYPE_FOOTER = -2;
    private Context context;
    private List<Map<String, Object>> mdata;
    /**
     * Shared by every footer holder; it starts at LOAD_PULL_TO, so a footer shows its pull prompt
     * until the caller reports another state.
     */
    private int status = LOAD_PULL_TO;   //上拉加载更多状态


    public TeacherCareRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference and does not notify the RecyclerView, so the caller must trigger a
     * refresh after replacing the list.
     */
    public void setData(List<Map<String, Object>> mdata) {
        this.mdata = mdata;
    }

    /**
     * 判断当前item是否为底部
     */
    @Override
    public int getItemViewType(int position) {

        // The footer takes the last position only when the list holds more than 10 entries. With
        // 12 entries, position 11 becomes TYPE_FOOTER and is bound as a footer instead of a data
        // row; with 10 entries every position is a data row. Other positions return their own
        // index, so each data position gets a distinct view type.
        if (position + 1 == getItemCount() && 10 < getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return position;
        }

    }

    @Override
    public int getItemCount() {
        // mdata must have been set through setData before the RecyclerView asks for the count.
        return mdata.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_FOOTER) {
            LogUtils.d("粉丝：", "viewType22" + mdata);
            // Inflated with no parent, so the footer holder assigns its own layout params.
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        } else {
            LogUtils.d("粉丝：", "viewType33" + mdata);
            View rootView = View.inflate(parent.getContext(), R.layout.teacher_care_list_item, null);
            holder = new FansListViewHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof FansListViewHolder) {
            FansListViewHolder bookReadeingViewHolder = (FansListViewHolder) holder;
            bookReadeingViewHolder.bindItem(mdata, position);

        }
    }

    class FansListViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCareBg;
        private TextView tvCareName;
        private TextView tvCareProfile;
        RelativeLayout rlCareListItem;

        FansListViewHolder(View view) {
            super(view);

            ivCareBg = (ImageView) view.findViewById(R.id.iv_teacher_care);
            tvCareName = (TextView) view.findViewById(R.id.tv_care_name);
            tvCareProfile = (TextView) view.findViewById(R.id.tv_care_profile);
            rlCareListItem = (RelativeLayout) view.findViewById(R.id.rl_care_list_item);

        }

        /**
         * Every map must hold non-null "username", "avatar_path", "autograph" and "teacherid"
         * values, because toString is called on each of them.
         */
        private void bindItem(final List<Map<String, Object>> mdata, final int position) {
            LogUtils.d("粉丝：", "运行" + mdata.get(position).get("username").toString() + mdata.get(position).get("avatar_path").toString());


            // Picasso shows icon_people while loading and on failure, and the transformation turns
            // the downloaded bitmap into a round one through BitmapUtil.
            Picasso
                    .with(context)
                    .load(mdata.get(position).get("avatar_path").toString())
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            Bitmap bitmap = BitmapUtil.getRoundBitmap(source);
                            if (bitmap != null) {
                                // The source is recycled only once BitmapUtil has produced a
                                // replacement; when it returns null, the source is left untouched.
                                source.recycle();
                            }
                            return bitmap;
                        }

                        @Override
                        public String key() {
                            // Picasso uses this key to cache the transformed result separately
                            // from the plain image.
                            return "square()";
                        }
                    })
                    .placeholder(R.mipmap.icon_people)
                    .error(R.mipmap.icon_people)
                    .into(ivCareBg);

            LogUtils.d("粉丝：", mdata.get(position).get("username").toString());
            String autograph = mdata.get(position).get("autograph").toString();
            // An empty autograph hides the profile line. Because holders are recycled, the VISIBLE
            // branch restores a line that an earlier bind had hidden.
            if ("".equals(autograph)) {
                tvCareProfile.setVisibility(View.GONE);
            } else {
                tvCareProfile.setVisibility(View.VISIBLE);
                tvCareProfile.setText(autograph);
            }

            tvCareName.setText(mdata.get(position).get("username").toString());
            tvCareProfile.setText(mdata.get(position).get("autograph").toString());

            // The listener reads the teacher id from the list at the position captured when this
            // row was bound, and passes the currently shown name as teacherName.
            rlCareListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TeacherHomepage.class);
                    intent.putExtra("teacherId", mdata.get(position).get("teacherid").toString());
                    intent.putExtra("vedioName", "");
                    intent.putExtra("teacherName", tvCareName.getText());
                    context.startActivity(intent);
                }
            });


        }


    }

    //底部
    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // Forces a full-width row 40dp tall, converted to pixels for this context.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));


            itemView.setLayoutParams(params);

        }

        private void bindItem() {
            // LOAD_NONE leaves itemView visibility as a previous bind set it, and any value other
            // than the four constants changes nothing.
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


    //这里给外界提供方法
    public void updateLoadStatus(int status) {
        // notifyDataSetChanged rebinds every visible row so the footer picks up the new state.
        this.status = status;
        notifyDataSetChanged();
    }

}
