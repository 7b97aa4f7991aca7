/*
 * Binds teacher homework records to RecyclerView rows that show title, end time, count, teacher
 * name and a status badge, with a section header wherever the status differs from the row above.
 * Tapping the badge opens TeacherLookAnswerStudentList, and tapping the title opens
 * TeacherLookQuestionDetial. Both pass the record as a Serializable extra after a shared
 * two-second debounce and a network check. setDatas supplies the list before use, and
 * updateLoadStatus sets the footer state and rebinds every row. getItemViewType picks footer or
 * data row for each position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands each holder its data.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Activity.TeacherLookAnswerStudentList;
import com.telnovel.myapplication.Activity.TeacherLookQuestionDetial;
import com.telnovel.myapplication.Bean.TeacherHomeworkDatasBean;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.Utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

public class TeacherTestQuestionsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;
    //顶部viewType为-1
    private static final int TYPE_TOP = -1;
    //底部viewType为-2
    private static final int TYPE_FOOTER = -2;
    private Context context;
    /**
     * Time of the last accepted tap. It is shared by every row and by both the badge and title
     * listeners, so one accepted tap blocks taps anywhere in the list for two seconds.
     */
    private long currentTimeListviewClick;
    private List<TeacherHomeworkDatasBean> list;
    /**
     * Read by every footer holder; it starts at LOAD_PULL_TO.
     */
    private int status = LOAD_PULL_TO;   //上拉加载更多状态


    public TeacherTestQuestionsRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference without notifying, so the caller must refresh the view after replacing
     * the list. It must be called before the RecyclerView asks for the count.
     */
    public void setDatas(List<TeacherHomeworkDatasBean> mdata) {
        this.list = mdata;
    }

    /**
     * 判断当前item是否为底部
     */
    @Override
    public int getItemViewType(int position) {

        // The footer replaces the last position only past 7000 entries: with 7001 entries,
        // position 7000 is a footer, while a list of 7000 or fewer shows every position as a data
        // row. Other positions return their own index as the view type.
        if (position + 1 == getItemCount() && 7000 < getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return position;
        }

    }

    @Override
    public int getItemCount() {
        // Requires setDatas to have been called with a non-null list.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_FOOTER) {
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        } else {

            View rootView = View.inflate(parent.getContext(), R.layout.test_questions_teacher_item, null);

            // Resolves the theme's selectableItemBackground to a drawable resource and applies it,
            // so each data row uses the theme's touch feedback background.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            rootView.setBackgroundResource(typedValue.resourceId);
            holder = new TestQuestionHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof TestQuestionHolder) {
            TestQuestionHolder bookReadeingViewHolder = (TestQuestionHolder) holder;
            bookReadeingViewHolder.bindItem(list, position);

        }
    }

    class TestQuestionHolder extends RecyclerView.ViewHolder {
        public TextView tvStatus;
        public TextView tvTestQuestionsTitle;
        public TextView tvTime;
        public TextView tvTestQuestionsCount;
        public TextView tvTecherName;
        public TextView tvWockStatus;
        public LinearLayout llTestQuestionsItem;
        public RelativeLayout rlStatus;

        TestQuestionHolder(View convertView) {
            super(convertView);
            tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            tvTestQuestionsTitle = (TextView) convertView.findViewById(R.id.tv_test_questions_title);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            tvTestQuestionsCount = (TextView) convertView.findViewById(R.id.tv_test_questions_count);
            tvTecherName = (TextView) convertView.findViewById(R.id.tv_techer_name);
            tvWockStatus = (TextView) convertView.findViewById(R.id.tv_wock_status);
            llTestQuestionsItem = (LinearLayout) convertView.findViewById(R.id.ll_test_question_item);
            rlStatus = (RelativeLayout) convertView.findViewById(R.id.rl_status);


        }

        private void bindItem(final List<TeacherHomeworkDatasBean> mdata, final int position) {
            // The header shows only on the first row of a run of equal statuses: for statuses A,
            // A, B it appears at positions 0 and 2 and is hidden at 1. One header per status group
            // therefore depends on the list being ordered by status. getAllStatus of the row above
            // must be non-null.
            if (position > 0 && mdata.get(position - 1).getAllStatus().equals(mdata.get(position).getAllStatus())) {
                rlStatus.setVisibility(View.GONE);
            } else {
                rlStatus.setVisibility(View.VISIBLE);
            }

            tvStatus.setText(mdata.get(position).getAllStatus());
            tvTestQuestionsTitle.setText(mdata.get(position).getTask_name().toString());
            // Each getter below is followed by toString, so the record's task name, end time,
            // number and username must be non-null.
            tvTestQuestionsTitle.setTextColor(context.getResources().getColor(R.color.bluetheme));
            tvTime.setText(mdata.get(position).getEnd_time().toString());
            tvTestQuestionsCount.setText(mdata.get(position).getNumber().toString());
            tvTecherName.setText(mdata.get(position).getUsername().toString());
            // The four known statuses share the same badge text and white text color; only the
            // first uses the gray background, and the others use the button selector.
            if ("已过期".equals(mdata.get(position).getAllStatus())) {
                tvWockStatus.setText("作答情况");
                tvWockStatus.setBackgroundResource(R.drawable.text_bg_gray);
                tvWockStatus.setTextColor(context.getResources().getColor(R.color.white));
            } else if ("进行中".equals(mdata.get(position).getAllStatus())) {
                tvWockStatus.setText("作答情况");
                tvWockStatus.setBackgroundResource(R.drawable.view_button_selector);
                tvWockStatus.setTextColor(context.getResources().getColor(R.color.white));
            } else if ("已审批".equals(mdata.get(position).getAllStatus())) {
                tvWockStatus.setText("作答情况");
                tvWockStatus.setBackgroundResource(R.drawable.view_button_selector);
                tvWockStatus.setTextColor(context.getResources().getColor(R.color.white));
            } else if ("已结束".equals(mdata.get(position).getAllStatus())) {
                tvWockStatus.setText("作答情况");
                tvWockStatus.setBackgroundResource(R.drawable.view_button_selector);
                tvWockStatus.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                // An unknown status sets only the text, so the badge keeps whatever background and
                // text color the recycled view last had.
                tvWockStatus.setText("未知状态");

            }
            tvWockStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timestamp is updated before the network check, so a tap made while
                    // offline also starts the window. A tap accepted at 10000 ms blocks further
                    // taps on any row until after 12000 ms.
                    if ((System.currentTimeMillis() - currentTimeListviewClick) > 2000) {
                        currentTimeListviewClick = System.currentTimeMillis();

                        if (NetWorkUtils.isConnectedByState(context)) {
                            Intent intent = new Intent(context,TeacherLookAnswerStudentList.class);
                            Bundle bundle = new Bundle();
                            // The cast requires TeacherHomeworkDatasBean to be Serializable, and
                            // the record is taken from the list at the position captured at bind
                            // time.
                            bundle.putSerializable("TeacherHomeworkDatasBean", (Serializable) mdata.get(position));
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.no_net_work),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
            //试卷名称点击事件
            tvTestQuestionsTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detail is available only when getIs_do equals "1". Any other value, null
                    // included, shows the need_go_to_web_look message and leaves the debounce
                    // timestamp unchanged.
                    if ("1".equals(mdata.get(position).getIs_do()) ) {
                        if ((System.currentTimeMillis() - currentTimeListviewClick) > 2000) {
                            currentTimeListviewClick = System.currentTimeMillis();

                            if (NetWorkUtils.isConnectedByState(context)) {
                                Intent intent = new Intent(context, TeacherLookQuestionDetial.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("TeacherHomeworkDatasBean", (Serializable) mdata.get(position));
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.no_net_work),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        ToastUtil.Toast(context, context.getResources().getString(R.string.need_go_to_web_look));
                    }
                }
            });
            //行号长按事件
            llTestQuestionsItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as handled, and nothing else is done.
                    return true;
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
            // Forces a full-width footer 40dp tall, converted to pixels for this context.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));


            itemView.setLayoutParams(params);

        }

        private void bindItem() {
            // LOAD_NONE leaves the footer's visibility as a previous bind set it, and values other
            // than the four constants change nothing.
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
        // Rebinds all rows so the footer reflects the new state.
        this.status = status;
        notifyDataSetChanged();
    }

}
