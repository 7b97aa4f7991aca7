/*
 * Lists the students who completed a task, one numbered row each with name, start time and score,
 * and opens a detail screen when a row is tapped. The caller sets the list with setDatas, which
 * also redraws. The caller also sets the task type and name with setType and setTaskName; these
 * are copied into the tapped bean at click time, so they must be set before any tap. When the list
 * holds more than 7 items a footer row is appended, and its text follows the load status set
 * through updateLoadStatus.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.TeacherLookAnserDetial;
import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.Utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

public class CompleteStudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer code is negative, so it never matches a data row, whose view type is its
     * position.
     */
    private static final int TYPE_TOP = -1;
    private static final int TYPE_FOOTER = -2;
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    private Context context;
    /**
     * Must be set through setDatas before the list is shown, because getItemCount reads its size
     * and fails while it is null.
     */
    private List<TeacherLookAnswerStudentListBean.CompleteBean> mdata;
    private String taskTpye;
    private String taskName;

    public CompleteStudentListAdapter(Context context) {
        this.context = context;
    }


    /**
     * Keeps the caller's list reference and redraws at once; later changes to that same list need
     * another refresh.
     */
    public void setDatas(List<TeacherLookAnswerStudentListBean.CompleteBean> mdata) {

        this.mdata = mdata;
        LogUtils.d("shujjjj","数据是3："+mdata);
        notifyDataSetChanged();
    }
    public void setType(String taskTpye){
        this.taskTpye = taskTpye;
    }
    public void setTaskName(String taskName){
        this.taskName = taskName;
    }

    @Override
    public int getItemViewType(int position) {
        // A footer row is added after the data only when there are more than 7 rows.
        if (position + 1 == getItemCount()&&7<mdata.size()) {
            return TYPE_FOOTER;
        } else {
            // Data rows use their position as view type, so no two data rows share a type.
            return position;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 8 items give 9 rows, with the footer at position 8; 7 items give 7 rows and no
        // footer.
        return 7 < mdata.size() ? mdata.size() + 1 : mdata.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LogUtils.d("shujjjj","数据是5："+mdata);
        if (viewType == TYPE_FOOTER) {
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        }
        else {
            View inflate = View.inflate(parent.getContext(), R.layout.complete_student_list_item, null);

            // Resolves the theme's selectableItemBackground so rows show press feedback.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            inflate.setBackgroundResource(typedValue.resourceId);
            holder = new ListViewHolder(inflate);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.d("shujjjj","数据是6："+mdata);
        // Dispatches by holder class; the footer ignores the data list.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        }
        else if (holder instanceof ListViewHolder) {
            ListViewHolder bookReadeingViewHolder = (ListViewHolder) holder;

            bookReadeingViewHolder.bindItem(mdata,position);
        }
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
                RelativeLayout rlItem;

        private TextView tvId;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvScore;


        ListViewHolder(View inflate) {
            super(inflate);
            tvId = (TextView) inflate.findViewById(R.id.tv_id);
            tvName =(TextView) inflate.findViewById(R.id.tv_name);
            tvTime =(TextView) inflate.findViewById(R.id.tv_time);
            tvScore =(TextView) inflate.findViewById(R.id.tv_score);
            rlItem =(RelativeLayout) inflate.findViewById(R.id.rl_item);
        }

        private void bindItem(final List<TeacherLookAnswerStudentListBean.CompleteBean> mdata, final int position) {
            LogUtils.d("shujjjj","数据是8："+mdata);
            // Row numbers are 1-based, so position 0 shows 1.
            tvId.setText((position + 1) + "");
            tvName.setText(mdata.get(position).getUsername());
            tvTime.setText(mdata.get(position).getStart_time());
            tvScore.setText(mdata.get(position).getScore());
            LogUtils.d("shujjjj","数据是4："+mdata.get(position).getUsername());
            // The click handler uses the position captured when this row was bound.
            rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a student whose is_do is "1" gets the detail screen; any other row
                    // shows the need_go_to_web_answer text as a toast.
                    if("1".equals(mdata.get(position).getIs_do())) {
                        Intent intent = new Intent(context, TeacherLookAnserDetial.class);
                        Bundle bundle = new Bundle();
                        // The bean inside the shared list is changed in place to carry the task
                        // type and name, then stored in the bundle under "CompleteBean"; the cast
                        // requires the bean to implement Serializable.
                        mdata.get(position).setTaskType(taskTpye);
                        mdata.get(position).setTaskName(taskName);
                        bundle.putSerializable("CompleteBean", (Serializable) mdata.get(position));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else{
                        ToastUtil.Toast(context,context.getResources().
                                getString(R.string.need_go_to_web_answer));
                    }
                }
            });
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progress;
        TextView tv_load_prompt;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt =(TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress =(ProgressBar) itemView.findViewById(R.id.progress);

            // Gives the footer a full-width row 40 dp tall, since a view inflated with a null
            // parent keeps no layout params of its own.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dipToPx(context, 40));

            itemView.setLayoutParams(params);

        }

        private void bindItem() {
            // LOAD_NONE changes only the spinner and the text, leaving the row's visibility as the
            // previous state set it.
            switch (status) {
                case LOAD_MORE:
                    progress.setVisibility(View.VISIBLE);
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
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }


    /**
     * Declared after their use inside FooterViewHolder; Java lets fields be referenced anywhere in
     * the class body.
     */
    public static final int LOAD_NONE = 2;//显示没有更多
    public static final int LOAD_END = 3;//不显示
    //当前加载状态，默认为上拉加载更多
    private int status = LOAD_PULL_TO;

    /**
     * 刷新加载中状态
     *
     * @param status 新的加载状态
     */
    public void updateLoadStatus(int status) {
        // notifyDataSetChanged rebinds every row, which is how the footer picks up the new status.
        this.status = status;
        notifyDataSetChanged();
    }

}
