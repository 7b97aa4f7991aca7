/*
 * Lists the usernames from a list of TeacherLookAnswerStudentListBean.UncompleteBean entries,
 * using the same footer and load-status scheme as the homework adapter. The host sets the list
 * with setDatas, and onBindViewHolder passes that list and the position to ListViewHolder, which
 * fills in the name. updateLoadStatus changes the status field that the footer holder reads when
 * it is bound.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;

import java.util.List;

public class UncompleteStudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Held by reference from setDatas; getItemCount calls size() on it, so it has to be set before
     * the RecyclerView queries the adapter.
     */
    private List<TeacherLookAnswerStudentListBean.UncompleteBean> mdata;

    public UncompleteStudentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the list, so the caller must refresh the view afterwards, for example through
     * updateLoadStatus.
     */
    public void setDatas(List<TeacherLookAnswerStudentListBean.UncompleteBean> mdata) {
        this.mdata = mdata;
    }

    //底部View
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_TOP = -1;
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;
    /**
     * Footer state shared with FooterViewHolder, starting as LOAD_PULL_TO.
     */
    private int status = LOAD_PULL_TO;

    @Override
    public int getItemViewType(int position) {
        // The footer applies only above 7000 entries and then takes the last position; below that
        // each position is its own view type, so holders are not reused across positions.
        if (position + 1 == getItemCount() && 7000 < getItemCount()) {
            // 最后一个item设置为footerView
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
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);

        } else {
            View rootView = View.inflate(parent.getContext(), R.layout.uncomplete_student_list_item, null);
            TypedValue typedValue = new TypedValue();
            // Gives each row the theme's selectableItemBackground so taps show standard touch
            // feedback.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            rootView.setBackgroundResource(typedValue.resourceId);
            holder = new ListViewHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();

        } else if (holder instanceof ListViewHolder) {
            final ListViewHolder bookReadeingViewHolder = (ListViewHolder) holder;
            bookReadeingViewHolder.bindItem(mdata, position);
        }
    }

    /**
     * Rebinds all visible holders so the footer picks up the new status.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // The footer row fills the width and is 40 dp high, converted to pixels.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);
        }

        private void bindItem() {
            // Unlike the homework adapter, the spinner stays visible in every state except
            // LOAD_END, which hides the whole footer.
            switch (status) {
                case LOAD_MORE:
                    progress.setVisibility(View.VISIBLE);
                    // Logs the spinner's visibility constant right after it is set.
                    LogUtils.d("progress", "是否课件" + progress.getVisibility());
                    tv_load_prompt.setText("正在加载...");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_TO:
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText("上拉加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_NONE:
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        RelativeLayout rlCareListItem;

        ListViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            rlCareListItem = (RelativeLayout) view.findViewById(R.id.rl_item);

        }

        private void bindItem(final List<TeacherLookAnswerStudentListBean.UncompleteBean> mdata, final int position) {

            // Each row shows only the username of the entry at its position.
            tvName.setText(mdata.get(position).getUsername());
            rlCareListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

}
