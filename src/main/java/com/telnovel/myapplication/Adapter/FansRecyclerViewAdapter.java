/*
 * Shows a list of fans in a RecyclerView. Each map supplies an avatar URL, a user name and a
 * signature, and the list must be given through setData before the first layout. When there are
 * more than ten maps, the last position is drawn as a load-more footer rather than as a fan row.
 * The footer's prompt and spinner follow the status set through updateLoadStatus. Fan rows get the
 * theme's touch-feedback background, and a rounded avatar is loaded by Picasso, with an icon shown
 * while loading and on failure.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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

public class FansRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;

    /**
     * The footer starts in the pull-to-load state.
     */
    private int status = LOAD_PULL_TO;
    private static final int TYPE_TOP = -1;
    /**
     * Negative, so it can never match a row type, since rows use their position.
     */
    private static final int TYPE_FOOTER = -2;
    private Context context;
    private List<Map<String, Object>> mdata;

    /**
     * Only swaps the reference. notifyDataSetChanged or updateLoadStatus must follow for the list
     * to redraw.
     */
    public void setData(List<Map<String, Object>> data) {
        this.mdata = data;
    }

    public FansRecyclerViewAdapter(Context context) {
        this.context = context;
    }
    @Override
    public int getItemViewType(int position) {
        // The footer replaces the last position and is not added after it. With 11 maps, positions
        // 0 to 9 show fans and position 10 shows the footer instead of the eleventh map.
        if ((position + 1 == getItemCount()) && (10 < getItemCount())) {
            return TYPE_FOOTER;
        }
        return position;
    }

    @Override
    public int getItemCount() {

        // No extra slot is counted for the footer. This throws a NullPointerException if setData
        // was never called.
        return mdata.size()  ;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            LogUtils.d("粉丝：","viewType22"+mdata);
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);

        } else {
            LogUtils.d("粉丝：","viewType33"+mdata);
            View rootView = View.inflate(parent.getContext(), R.layout.teacher_care_list_item, null);
            //添加点击效果
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectableItemBackground attribute to a drawable resource, so
            // the row shows press feedback.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            rootView.setBackgroundResource(typedValue.resourceId);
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
            // The whole list is passed in with the position, and the holder reads the map at that
            // index itself.
            bookReadeingViewHolder.bindItem(mdata, position);
        }
    }

    /**
     * Stores the footer state and rebinds every row to show it.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    class FansListViewHolder extends RecyclerView.ViewHolder  {
        private ImageView ivCareBg;
        private TextView tvCareName, tvCareProfile, tvNotify;
        RelativeLayout rlCareListItem;

        FansListViewHolder(View view) {
            super(view);
            ivCareBg = (ImageView) view.findViewById(R.id.iv_teacher_care);
            tvCareName = (TextView) view.findViewById(R.id.tv_care_name);
            tvCareProfile = (TextView) view.findViewById(R.id.tv_care_profile);
            tvNotify = (TextView) view.findViewById(R.id.tv_wodexiaoxi_notify);
            rlCareListItem = (RelativeLayout) view.findViewById(R.id.rl_care_list_item);
        }


        private void bindItem(final List<Map<String, Object>> mdata, int position) {

            // Calling toString on the username and avatar_path values throws if either key is
            // missing, so a bad map fails here, before the image load starts.
            LogUtils.d("粉丝：","运行"+mdata.get(position).get("username").toString()+ mdata.get(position).get("avatar_path").toString());

            //圆图
            Picasso.with(context)
                    .load(mdata.get(position).get("avatar_path").toString())
                    .transform(new Transformation() {

                        @Override
                        public Bitmap transform(Bitmap source) {
                            // Picasso passes in the decoded avatar, and the rounded copy replaces
                            // it. The source is recycled only when a new bitmap came back.
                            Bitmap bitmap = BitmapUtil.getRoundBitmap(source);
                            if (bitmap != null) {
                                source.recycle();
                            }
                            return bitmap;
                        }

                        @Override
                        public String key() {
                            // Goes into Picasso's cache key, so rounded avatars are cached per URL
                            // under this one tag.
                            return "square()";
                        }
                    })

                    //注意：添加一个大小的占位符，以减少任何UI跳跃的地方。这将确保最终的ImageView在加载资源之前不为空。
                    .placeholder(R.mipmap.icon_people)
                    .error(R.mipmap.icon_people)
                    .into(ivCareBg);

            LogUtils.d("粉丝：", mdata.get(position).get("username").toString());


            // The notification badge in the shared item layout is always hidden for fan rows.
            tvNotify.setVisibility(View.GONE);
            tvCareName.setText(mdata.get(position).get("username").toString());
            // Must be present and non-null; an empty string is the only value that hides the
            // profile line.
            final String autograph=mdata.get(position).get("autograph").toString();

            //判断简介内容是否为空不为空显示，为空不显示，
            if("".equals(autograph)) {

                // The view is set visible or gone on every bind, so a recycled row never keeps the
                // previous fan's state.
                tvCareProfile.setVisibility(View.GONE);
            }else {

                tvCareProfile.setVisibility(View.VISIBLE);
                tvCareProfile.setText(autograph);
            }


              rlCareListItem.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {


                  }
              });
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);

            // Fixes the footer at the parent's full width and 40 dp high, converted to pixels.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);

        }

        private void bindItem() {

            switch (status) {

                case LOAD_MORE:
                    progress.setVisibility(View.VISIBLE);
                    LogUtils.d("progress","是否课件"+progress.getVisibility());
                    tv_load_prompt.setText("正在加载...");
                    itemView.setVisibility(View.VISIBLE);

                    break;

                case LOAD_PULL_TO:
                    // Unlike the footer in the download list, this state also shows the spinner.
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText("上拉加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;

                case LOAD_NONE:
                    // The row's own visibility is not changed, so a footer hidden by LOAD_END
                    // stays hidden here.
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;

                case LOAD_END:
                    // Hides the whole footer row; only LOAD_MORE or LOAD_PULL_TO make it visible
                    // again.
                    itemView.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }

        }


    }
}
