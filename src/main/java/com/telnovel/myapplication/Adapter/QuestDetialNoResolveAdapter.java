/*
 * Binds a list of QuestionDataBean to a RecyclerView, where each row shows the question type, a
 * rich-text question stem, up to five rich-text options (A–E), the correct answer letters and,
 * when present, the resolve text. setDatas must run before the RecyclerView asks for getItemCount,
 * because the list starts out null. onCreateViewHolder inflates a row and gives it the theme's
 * touch-feedback background. onBindViewHolder then hands the row to the matching holder's
 * bindItem. A shared status field is set through updateLoadStatus, which refreshes every row, and
 * it controls the prompt text and visibility that FooterViewHolder shows.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.myapplication.Bean.QuestionDataBean;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.View.CheckableLinearLayout;
import com.telnovel.richtext.RichText;

import java.util.List;

/**
 * 题目详情adapter
 */

public class QuestDetialNoResolveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * These view-type constants are negative so they cannot clash with ordinary row types, which
     * getItemViewType takes from positions of 0 or more.
     */
    private static final int TYPE_TOP = -1;      // 头布局
    private static final int TYPE_FOOTER = -2;  //底部
    /**
     * Footer state, meant to hold one of LOAD_MORE to LOAD_END; it starts at 1, which is
     * LOAD_PULL_TO.
     */
    private int status = 1;

    //正在加载中
    public static final int LOAD_MORE = 0;
    //上拉加载更多
    public static final int LOAD_PULL_TO = 1;
    //没有更多加载
    public static final int LOAD_NONE = 2;
    //完全隐藏底布局
    public static final int LOAD_END = 3;

    /**
     * This is null until setDatas is called, and getItemCount reads its size with no null check.
     */
    private List<QuestionDataBean> list;
    private Context context;
    private long currentTimeListviewClick;

    public QuestDetialNoResolveAdapter(Context context){
        this.context = context;
    }

    /**
     * Keeps the caller's list reference as it is; nothing here calls notifyDataSetChanged, so the
     * RecyclerView does not redraw by itself after the swap.
     */
    public void setDatas(List<QuestionDataBean> list) {
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The single & evaluates both sides every time. TYPE_FOOTER comes back only for the last
        // row of a list with more than 700000000 items; otherwise the type is the position itself,
        // so position 3 gives type 3.
        if (position + 1 == getItemCount() & 700000000 < getItemCount())
            return TYPE_FOOTER;
        return position;
    }

    @Override
    public int getItemCount() {
        // The count is exactly the data size, with no extra slot added for a header or footer.
        return list.size() ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // viewType matches TYPE_FOOTER only under the condition in getItemViewType; both branches
        // wrap the inflated view in TestQuestionHolder.
        if (viewType == TYPE_FOOTER) {
            // Inflating with a null parent drops the layout params of the XML root.
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new TestQuestionHolder(view);
        } else {
            View itemView = View.inflate(parent.getContext(), R.layout.result_detial_list_item, null);
            // Looks up the theme's selectableItemBackground attribute and turns it into a drawable
            // resource id, so rows show the platform's press feedback. Passing true follows
            // attribute references through to the final resource.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            itemView.setBackgroundResource(typedValue.resourceId);
            holder = new TestQuestionHolder(itemView);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        /**
         * 在这里面加载每个item的具体数据
         */

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof TestQuestionHolder) {
            TestQuestionHolder bookReadeingViewHolder = (TestQuestionHolder) holder;
            // Passes the whole list plus the position, and bindItem reads its own entry from it.
            bookReadeingViewHolder.bindItem(list,position);
        }
    }

    /**
     * Holds the views of result_detial_list_item: the type and stem text views, five option rows
     * A–E (each with a container, a checkable layout and a text view), and the answer and resolve
     * text views.
     */
    class TestQuestionHolder extends RecyclerView.ViewHolder {
        public TextView tvQuestType;
        public TextView tvTestQuestionsTitle;

        public LinearLayout llOptionA;
        public LinearLayout llOptionB;
        public LinearLayout llOptionC;
        public LinearLayout llOptionD;
        public LinearLayout llOptionE;

        public CheckableLinearLayout cllAnswer_a;
        public CheckableLinearLayout cllAnswer_b;
        public CheckableLinearLayout cllAnswer_c;
        public CheckableLinearLayout cllAnswer_d;
        public CheckableLinearLayout cllAnswer_e;

        public TextView tvOptionA;
        public TextView tvOptionB;
        public TextView tvOptionC;
        public TextView tvOptionD;
        public TextView tvOptionE;

        public TextView tvCrectOption;
        public TextView tvAnswerContent;

        TestQuestionHolder(View convertView) {
            super(convertView);

            tvQuestType = (TextView) convertView.findViewById(R.id.tv_questions_type);
            tvTestQuestionsTitle = (TextView) convertView.findViewById(R.id.tv_questions_title);

            tvOptionA = (TextView) convertView.findViewById(R.id.tv_answer_a);
            tvOptionB = (TextView) convertView.findViewById(R.id.tv_answer_b);
            tvOptionC = (TextView) convertView.findViewById(R.id.tv_answer_c);
            tvOptionD = (TextView) convertView.findViewById(R.id.tv_answer_d);
            tvOptionE = (TextView) convertView.findViewById(R.id.tv_answer_e);

            tvCrectOption = (TextView) convertView.findViewById(R.id.tv_crect_option);
            tvAnswerContent = (TextView) convertView.findViewById(R.id.tv_answer_content);

            cllAnswer_a = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_a);
            cllAnswer_b = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_b);
            cllAnswer_c = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_c);
            cllAnswer_d = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_d);
            cllAnswer_e = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_e);

            llOptionA = (LinearLayout) convertView.findViewById(R.id.ll_option_a);
            llOptionB = (LinearLayout) convertView.findViewById(R.id.ll_option_b);
            llOptionC = (LinearLayout) convertView.findViewById(R.id.ll_option_c);
            llOptionD = (LinearLayout) convertView.findViewById(R.id.ll_option_d);
            llOptionE = (LinearLayout) convertView.findViewById(R.id.ll_option_e);
        }

        /**
         * Shows the first getOptionSize() option rows and hides the rest; for example, size 3
         * shows A, B and C and hides D and E. A size outside 0–5 matches no case, so each row
         * keeps the visibility left over from the holder's previous binding.
         */
        private void bindItem(List<QuestionDataBean> mdata,int position) {
            switch (mdata.get(position).getOptionSize()) {
                case 0:
                    llOptionA.setVisibility(View.GONE);
                    llOptionB.setVisibility(View.GONE);
                    llOptionC.setVisibility(View.GONE);
                    llOptionD.setVisibility(View.GONE);
                    llOptionE.setVisibility(View.GONE);
                    break;
                case 1:
                    llOptionA.setVisibility(View.VISIBLE);
                    llOptionB.setVisibility(View.GONE);
                    llOptionC.setVisibility(View.GONE);
                    llOptionD.setVisibility(View.GONE);
                    llOptionE.setVisibility(View.GONE);
                    break;
                case 2:
                    llOptionA.setVisibility(View.VISIBLE);
                    llOptionB.setVisibility(View.VISIBLE);
                    llOptionC.setVisibility(View.GONE);
                    llOptionD.setVisibility(View.GONE);
                    llOptionE.setVisibility(View.GONE);
                    break;
                case 3:
                    llOptionA.setVisibility(View.VISIBLE);
                    llOptionB.setVisibility(View.VISIBLE);
                    llOptionC.setVisibility(View.VISIBLE);
                    llOptionD.setVisibility(View.GONE);
                    llOptionE.setVisibility(View.GONE);
                    break;
                case 4:
                    llOptionA.setVisibility(View.VISIBLE);
                    llOptionB.setVisibility(View.VISIBLE);
                    llOptionC.setVisibility(View.VISIBLE);
                    llOptionD.setVisibility(View.VISIBLE);
                    llOptionE.setVisibility(View.GONE);
                    break;
                case 5:
                    llOptionA.setVisibility(View.VISIBLE);
                    llOptionB.setVisibility(View.VISIBLE);
                    llOptionC.setVisibility(View.VISIBLE);
                    llOptionD.setVisibility(View.VISIBLE);
                    llOptionE.setVisibility(View.VISIBLE);
                    break;
            }
            // The question type is set as plain text, while the stem goes through RichText so its
            // markup is rendered.
            tvQuestType.setText(mdata.get(position).getQuestion_type());
            RichText.from(mdata.get(position).getContent()).into(tvTestQuestionsTitle);
            // Fills the option text views in list order, one index per view. Indexes above 4 match
            // no case and are skipped. Which rows are visible depends on getOptionSize, not on the
            // length of this list.
            for (int i = 0; i < mdata.get(position).getOptionList().size(); i++) {
                switch (i) {
                    case 0:
                        String a = mdata.get(position).getOptionList().get(0);
                        // clickable(false) makes links or images in the option text not respond to
                        // taps.
                        RichText.from(a).clickable(false).into(tvOptionA);
                        break;
                    case 1:
                        String b = mdata.get(position).getOptionList().get(1);
                        RichText.from(b).clickable(false).into(tvOptionB);
                        break;
                    case 2:
                        String c = mdata.get(position).getOptionList().get(2);
                        RichText.from(c).clickable(false).into(tvOptionC);
                        break;
                    case 3:
                        String d = mdata.get(position).getOptionList().get(3);
                        RichText.from(d).clickable(false).into(tvOptionD);
                        break;
                    case 4:
                        String e = mdata.get(position).getOptionList().get(4);
                        RichText.from(e).clickable(false).into(tvOptionE);
                        break;
                }
            }

            StringBuilder answerBuilder = new StringBuilder();
            String answer = "";
            List<String> anwerList = mdata.get(position).getAnswerList();
            // 拼凑正确答案
            for(int i = 0;i < anwerList.size();i++){
                answerBuilder.append(answerBuilder.append(anwerList.get(i)));
                LogUtils.d("changdu","答案长度："+anwerList.size()+answerBuilder+"..."+answer);
            }
            // Keeps only entries that are exactly "A" to "E" and joins them in list order. For
            // example, ["A","C"] gives "AC", while ["a","F"] gives "".
            for(int i = 0; i < anwerList.size(); i++){
                switch (anwerList.get(i)){
                    case "A":
                        answer = answer + "A";
                        break;
                    case "B":
                        answer = answer + "B";
                        break;
                    case "C":
                        answer = answer + "C";
                        break;
                    case "D":
                        answer = answer + "D";
                        break;
                    case "E":
                        answer = answer + "E";
                        break;
                }
            }
            // A full stop is always appended, so an answer list with no matching letters shows
            // just "。".
            tvCrectOption.setText(answer+"。");

            String anserContent = mdata.get(position).getResolve();
            // The resolve text is rendered only when it is non-null and non-empty; otherwise
            // tvAnswerContent keeps whatever this holder showed at its last binding.
            if (anserContent != null && !("".equals(anserContent))) {
                RichText.from(anserContent).into(tvAnswerContent);
            }

        }

    }

    // Footer
    class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Footer views: a prompt text and a spinner, switched by bindItem according to status.
         */
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // Gives the footer full width and a fixed height of 40dp, converted to pixels for this
            // context.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);
        }

        private void bindItem() {
            // LOAD_MORE shows the spinner and the footer, and LOAD_PULL_TO hides the spinner but
            // shows the footer. LOAD_NONE hides the spinner and changes the text but leaves the
            // footer's visibility as it was. LOAD_END hides the whole footer, and any other value
            // changes nothing.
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

    /**
     * Stores the new footer state and rebinds every row, not just the footer, through
     * notifyDataSetChanged.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

}
