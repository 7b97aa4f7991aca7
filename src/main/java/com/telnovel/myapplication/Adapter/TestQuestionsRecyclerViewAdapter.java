/*
 * Shows a list of homework entries in a RecyclerView, with a load-status footer and a per-row
 * action button that opens an answering or result screen. The host passes the list through
 * setDatas and drives the footer through updateLoadStatus. onBindViewHolder hands each row holder
 * the whole list and its position. TestQuestionHolder compares each row with the one before it to
 * decide whether to show a status header, fills the texts, and styles the action button by the
 * status text. The button's click handler routes by status and the is_do flag, and all rows share
 * one timestamp field that throttles clicks across the adapter.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Activity.AnswerResultDetial;
import com.telnovel.myapplication.Activity.TestQuestionsContentStudent;
import com.telnovel.myapplication.Bean.HomeworkDatasBean;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.Utils.ToastUtil;

import java.io.Serializable;
import java.util.List;

public class TestQuestionsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Time of the last accepted action-button click, shared by every row; it starts at 0, so the
     * first click passes the 2000 ms check.
     */
    private long currentTimeListviewClick;


    private Context context;

    private List<HomeworkDatasBean> list;
    public TestQuestionsRecyclerViewAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the caller's list by reference and does not notify the RecyclerView, so the caller
     * must trigger a refresh after setting or changing it; getItemCount reads this list, so it
     * must be set before the adapter is first queried.
     */
    public void setDatas(List<HomeworkDatasBean> mdata) {
        this.list = mdata;
    }

    //底部View
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_TOP = -1;
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;
    /**
     * Footer state read by FooterViewHolder.bindItem; it holds one of the LOAD_ constants and
     * starts as LOAD_PULL_TO.
     */
    private int status = LOAD_PULL_TO;

    @Override
    public int getItemViewType(int position) {
        // The footer type is used only when the list holds more than 7000 entries, and then it
        // takes the last position: for 7001 entries, position 7000 becomes the footer. Otherwise
        // the position itself is the view type, so each row gets its own type and holders are not
        // shared between positions.
        if (position + 1 == getItemCount() && 7000 < getItemCount()) {
            // 最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return position;
        }
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_FOOTER) {
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);

        } else {
            View rootView = View.inflate(parent.getContext(), R.layout.test_questions_item, null);
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectableItemBackground to a drawable resource so each row
            // shows the standard touch feedback.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            rootView.setBackgroundResource(typedValue.resourceId);
            holder = new TestQuestionHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();

        } else if (holder instanceof TestQuestionHolder) {
            final TestQuestionHolder bookReadeingViewHolder = (TestQuestionHolder) holder;
            bookReadeingViewHolder.bindItem(list, position);
        }
    }

    /**
     * Changes the footer state and rebinds every visible holder, because the footer reads status
     * only when it is bound.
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
            // Forces the footer row to full width and 40 dp high, converted to pixels for this
            // context.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);
        }

        private void bindItem() {
            // LOAD_MORE shows the spinner with the loading text, LOAD_PULL_TO hides the spinner
            // and shows the pull-up hint, LOAD_NONE hides the spinner and shows the no-more text,
            // and LOAD_END hides the whole footer; any other value leaves the views as they were.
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

        private void bindItem(final List<HomeworkDatasBean> mdata, final int position) {
            // Shows the status header only on the first row of each run of equal status texts; for
            // statuses [进行中, 进行中, 已过期] the header appears at positions 0 and 2, and position 0
            // always shows it because there is no previous row.
            if (position > 0 && mdata.get(position - 1).getAllStatus().equals(mdata.get(position).getAllStatus()))
            {
                rlStatus.setVisibility(View.GONE);

            }
            else {
                rlStatus.setVisibility(View.VISIBLE);
            }

            tvStatus.setText(mdata.get(position).getAllStatus());
            tvTestQuestionsTitle.setText(mdata.get(position).getName().toString());
            tvTime.setText(mdata.get(position).getEnd_time().toString());
            tvTestQuestionsCount.setText(mdata.get(position).getNumber().toString());
            tvTecherName.setText(mdata.get(position).getUser_name().toString());
            // The action button depends on the status text: expired (已过期) is gray, in progress
            // (进行中) keeps the layout's default look, approved (已审批) shows the score in red on
            // white, and pending (待完成) shows a blue prompt to answer.
            if ("已过期".equals(mdata.get(position).getAllStatus())) {
                tvWockStatus.setText(mdata.get(position).getAllStatus());
                tvWockStatus.setBackgroundResource(R.drawable.text_bg_gray);
                tvWockStatus.setTextColor(context.getResources().getColor(R.color.white));
            } else if ("进行中".equals(mdata.get(position).getAllStatus())) {
                tvWockStatus.setText(mdata.get(position).getAllStatus());
            } else if ("已审批".equals(mdata.get(position).getAllStatus())) {
                String score = mdata.get(position).getGet_score();
                // A null score, the literal text "null" and an empty string all display as 0, so
                // an approved entry with no score shows "0分", while a score of "85" shows "85分".
                if(score==null||"null".equals(score)||TextUtils.isEmpty(score))
                {
                    score = "0";
                }
                tvWockStatus.setText( score+"分");
                tvWockStatus.setBackgroundResource(R.drawable.text_bg_white);
                tvWockStatus.setTextColor(context.getResources().getColor(R.color.red));
            }else if ("待完成".equals(mdata.get(position).getAllStatus())) {
                tvWockStatus.setText( "去作答");
                tvWockStatus.setBackgroundResource(R.drawable.text_bg_blue);
                tvWockStatus.setTextColor(context.getResources().getColor(R.color.white));
            }

            else {
                tvWockStatus.setText("未知状态");
            }

            // The handler captures this position at bind time and reads the list field, which is
            // the same list passed in here as mdata.
            tvWockStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops any click that comes within 2000 ms of the last accepted one on any
                    // row: after a click at 10000 ms, a click at 11500 ms is ignored and one at
                    // 12500 ms is accepted.
                    if (2000 < System.currentTimeMillis() - currentTimeListviewClick) {
                        currentTimeListviewClick = System.currentTimeMillis();
                    } else {
                        return;
                    }
                    // With no network only a toast is shown. With network, a pending entry with
                    // is_do "1" opens the answering screen, and a pending or expired entry with
                    // is_do "0" shows a toast pointing to the web. Every other case, including
                    // approved and in-progress entries, opens the result screen.
                    if (NetWorkUtils.isConnectedByState(context)) {
                        if ("待完成".equals(list.get(position).getAllStatus().toString())&& "1".equals( list.get(position).getIs_do()))
                        {
                            Intent intent = new Intent(context, TestQuestionsContentStudent.class);
                            Bundle bundle = new Bundle();
                            // The bean goes to the next screen as a Serializable extra under the
                            // key HomeworkDatasBean, which is the key the receiving activity has
                            // to read.
                            bundle.putSerializable("HomeworkDatasBean", (Serializable) mdata.get(position));
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                       else if ("待完成".equals(list.get(position).getAllStatus().toString())&&"0".equals( list.get(position).getIs_do()))
                        {

                            ToastUtil.Toast(context,context.getResources().getString(R.string.need_go_to_web_answer));
                        }
                        else if("0".equals( list.get(position).getIs_do())&& "已过期".equals(mdata.get(position).getAllStatus()))
                        {
                            ToastUtil.Toast(context,context.getResources().getString(R.string.need_go_to_web_look));
                        }else {

                            Intent intent = new Intent(context, AnswerResultDetial.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("HomeworkDatasBean", (Serializable) mdata.get(position));
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            llTestQuestionsItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no default long-click action
                    // follows.
                    return true;
                }
            });
        }
    }
}
