/*
 * Turns a list of answered quiz questions into RecyclerView rows that show each question, its
 * lettered options A to G, the correct letters and an explanation, marking the user's picks
 * against the answer key. The caller supplies the list through setDatas, and getItemCount reads
 * it, so it must be set before the RecyclerView lays out. For each row, onBindViewHolder hands the
 * list and position to TestQuestionHolder.bindItem, which sets option visibility, renders rich
 * text and grades the user's answer. A status field, changed through updateLoadStatus, drives the
 * footer's loading prompt. FooterViewHolder renders that status for the last row.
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

public class AnserResultDetialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Starts null and is assigned only by setDatas, and getItemCount dereferences it, so binding
     * before setDatas throws.
     */
    private List<QuestionDataBean> list;
    private Context context;
    // recycle的item类型标记
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_TOP = -1;
    private long currentTimeListviewClick;
    // 当前加载状态，默认为上拉加载更多
    private int status = LOAD_PULL_TO;
    // 正在加载
    public static final int LOAD_MORE = 0;
    // 上拉加载更多
    public static final int LOAD_PULL_TO = 1;
    // 加载到底
    public static final int LOAD_NONE = 2;
    // 隐藏状态
    public static final int LOAD_END = 3;
    /**
     * The stored context is used later to resolve the theme's selectable background, read the
     * highlight color and convert the footer height from dp.
     */
    public AnserResultDetialAdapter(Context context){
        this.context = context;
    }

    /**
     * Only swaps the reference and posts no change notification, so a caller replacing data on an
     * attached adapter must notify afterwards, for example with updateLoadStatus or
     * notifyDataSetChanged.
     */
    public void setDatas(List<QuestionDataBean> list){
        this.list = list;
    }
    /**
     * The footer type applies only to the last position, and only when there are more than 70000
     * rows; with 10 rows, position 9 returns 9. Every other row returns its own position as its
     * type, so RecyclerView pools each holder under a type used by one position only.
     */
    @Override
    public int getItemViewType(int position) {
        // 条目数超过70000时，最后一个条目作为底部条目
        if (position+1 == getItemCount() && 70000 < getItemCount()) {
            return TYPE_FOOTER;
        }
        return position;
    }

    /**
     * Counts question rows only; no extra slot is added for the footer, so the footer, when used,
     * replaces the last question.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both branches inflate with a null root, so the item's layout_ params from XML are not
     * applied, and both wrap the view in a TestQuestionHolder. Only the inflated layout differs
     * between the footer and question cases.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        if (viewType == TYPE_FOOTER){
            // 底部条目，加载底部布局
            View item = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new TestQuestionHolder(item);
        }else {
            // 其他条目，加载试题布局
            View item = View.inflate(parent.getContext(), R.layout.result_detial_list_item, null);
            // Resolves selectableItemBackground from the theme and uses its resource id as the row
            // background, which gives question rows the theme's touch feedback.
            TypedValue val = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, val, true);
            item.setBackgroundResource(val.resourceId);
            holder = new TestQuestionHolder(item);
        }
        return holder;     }

    /**
     * Dispatches on the holder's runtime class, not on the view type, so the branch taken depends
     * on which holder class onCreateViewHolder built.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 绑定底部以及其他样式的条目
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            viewHolder.bindItem();
        } else if (holder instanceof TestQuestionHolder) {
            TestQuestionHolder holder1 = (TestQuestionHolder) holder;
            holder1.bindItem(list,position);
        }
    }
    /**
     * Holds the views of one question row: a type and score header, the title, seven option texts,
     * seven checkable option rows, seven outer option wrappers, the correct-letter line and the
     * explanation text.
     */
    class TestQuestionHolder extends RecyclerView.ViewHolder {
        public TextView tvQuestType;
        public TextView tvTestQuestionsTitle;
        public TextView tvOptionA;
        public TextView tvOptionB;
        public TextView tvOptionC;
        public TextView tvOptionD;
        public TextView tvOptionE;
        public TextView tvOptionF;
        public TextView tvOptionG;
        public TextView tvCrectOption;
        public TextView tvAnswerContent;

        public CheckableLinearLayout cllAnswer_a;
        public CheckableLinearLayout cllAnswer_b;
        public CheckableLinearLayout cllAnswer_c;
        public CheckableLinearLayout cllAnswer_d;
        public CheckableLinearLayout cllAnswer_e;
        public CheckableLinearLayout cllAnswer_f;
        public CheckableLinearLayout cllAnswer_g;

        //布局外层
        public LinearLayout llOptionA;
        public LinearLayout llOptionB;
        public LinearLayout llOptionC;
        public LinearLayout llOptionD;
        public LinearLayout llOptionE;
        public LinearLayout llOptionF;
        public LinearLayout llOptionG;

        /**
         * Every lookup is a plain findViewById, so a view id absent from the inflated layout
         * leaves its field null, and the null checks in bindItem depend on that.
         */
        TestQuestionHolder(View convertView) {
            super(convertView);
            tvQuestType = (TextView) convertView.findViewById(R.id.tv_questions_type);
            tvTestQuestionsTitle = (TextView) convertView.findViewById(R.id.tv_questions_title);
            tvOptionA = (TextView) convertView.findViewById(R.id.tv_answer_a);
            tvOptionB = (TextView) convertView.findViewById(R.id.tv_answer_b);
            tvOptionC = (TextView) convertView.findViewById(R.id.tv_answer_c);
            tvOptionD = (TextView) convertView.findViewById(R.id.tv_answer_d);
            tvOptionE = (TextView) convertView.findViewById(R.id.tv_answer_e);
            tvOptionF = (TextView) convertView.findViewById(R.id.tv_answer_f);
            tvOptionG = (TextView) convertView.findViewById(R.id.tv_answer_g);
            tvCrectOption = (TextView) convertView.findViewById(R.id.tv_crect_option);
            tvAnswerContent = (TextView) convertView.findViewById(R.id.tv_answer_content);

            cllAnswer_a = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_a);
            cllAnswer_b = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_b);
            cllAnswer_c = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_c);
            cllAnswer_d = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_d);
            cllAnswer_e = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_e);
            cllAnswer_f = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_f);
            cllAnswer_g = (CheckableLinearLayout) convertView.findViewById(R.id.cll_answer_g);

            //布局外层
            llOptionA = (LinearLayout) convertView.findViewById(R.id.ll_option_a);
            llOptionB = (LinearLayout) convertView.findViewById(R.id.ll_option_b);
            llOptionC = (LinearLayout) convertView.findViewById(R.id.ll_option_c);
            llOptionD = (LinearLayout) convertView.findViewById(R.id.ll_option_d);
            llOptionE = (LinearLayout) convertView.findViewById(R.id.ll_option_e);
            llOptionF = (LinearLayout) convertView.findViewById(R.id.ll_option_f);
            llOptionG = (LinearLayout) convertView.findViewById(R.id.ll_option_g);
        }

        /**
         * Runs in four stages: show as many option wrappers as the question has options, render
         * the texts, grade the user's letters against the key, then show the correct letters and
         * the explanation. Checked and highlighted states are only ever set here, never cleared.
         */
        private void bindItem(List<QuestionDataBean> mdata,int position) {
            // Values 1 to 7 show that many wrappers, starting from A, and hide the rest; any other
            // size matches no case and leaves visibility as it was.
            switch (mdata.get(position).getOptionSize()){
                case 1:
                    // The guard tests only the A to E wrappers before touching all seven, so it
                    // passes whenever those five were found in the layout.
                    if(llOptionA!=null&&llOptionB!=null&&llOptionC!=null&&llOptionD!=null&&llOptionE!=null){
                        llOptionA.setVisibility(View.VISIBLE);
                        llOptionB.setVisibility(View.GONE);
                        llOptionC.setVisibility(View.GONE);
                        llOptionD.setVisibility(View.GONE);
                        llOptionE.setVisibility(View.GONE);
                        llOptionF.setVisibility(View.GONE);
                        llOptionG.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if(llOptionA!=null&&llOptionB!=null&&llOptionC!=null&&llOptionD!=null&&llOptionE!=null){
                        llOptionA.setVisibility(View.VISIBLE);
                        llOptionB.setVisibility(View.VISIBLE);
                        llOptionC.setVisibility(View.GONE);
                        llOptionD.setVisibility(View.GONE);
                        llOptionE.setVisibility(View.GONE);
                        llOptionF.setVisibility(View.GONE);
                        llOptionG.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    if(llOptionA!=null&&llOptionB!=null&&llOptionC!=null&&llOptionD!=null&&llOptionE!=null){
                        llOptionA.setVisibility(View.VISIBLE);
                        llOptionB.setVisibility(View.VISIBLE);
                        llOptionC.setVisibility(View.VISIBLE);
                        llOptionD.setVisibility(View.GONE);
                        llOptionE.setVisibility(View.GONE);
                        llOptionF.setVisibility(View.GONE);
                        llOptionG.setVisibility(View.GONE);
                    }
                    break;
                case 4:

                    if(llOptionA!=null&&llOptionB!=null&&llOptionC!=null&&llOptionD!=null&&llOptionE!=null){
                        llOptionA.setVisibility(View.VISIBLE);
                        llOptionB.setVisibility(View.VISIBLE);
                        llOptionC.setVisibility(View.VISIBLE);
                        llOptionD.setVisibility(View.VISIBLE);
                        llOptionE.setVisibility(View.GONE);
                        llOptionF.setVisibility(View.GONE);
                        llOptionG.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    if(llOptionA!=null&&llOptionB!=null&&llOptionC!=null&&llOptionD!=null&&llOptionE!=null){
                        llOptionA.setVisibility(View.VISIBLE);
                        llOptionB.setVisibility(View.VISIBLE);
                        llOptionC.setVisibility(View.VISIBLE);
                        llOptionD.setVisibility(View.VISIBLE);
                        llOptionE.setVisibility(View.VISIBLE);
                        llOptionF.setVisibility(View.GONE);
                        llOptionG.setVisibility(View.GONE);
                    }
                    break;
                case 6:

                    if(llOptionA!=null&&llOptionB!=null&&llOptionC!=null&&llOptionD!=null&&llOptionE!=null){
                        llOptionA.setVisibility(View.VISIBLE);
                        llOptionB.setVisibility(View.VISIBLE);
                        llOptionC.setVisibility(View.VISIBLE);
                        llOptionD.setVisibility(View.VISIBLE);
                        llOptionE.setVisibility(View.VISIBLE);
                        llOptionF.setVisibility(View.VISIBLE);
                        llOptionG.setVisibility(View.GONE);
                    }
                    break;
                case 7:
                    if(llOptionA!=null&&llOptionB!=null&&llOptionC!=null&&llOptionD!=null&&llOptionE!=null){
                        llOptionA.setVisibility(View.VISIBLE);
                        llOptionB.setVisibility(View.VISIBLE);
                        llOptionC.setVisibility(View.VISIBLE);
                        llOptionD.setVisibility(View.VISIBLE);
                        llOptionE.setVisibility(View.VISIBLE);
                        llOptionF.setVisibility(View.VISIBLE);
                        llOptionG.setVisibility(View.VISIBLE);
                    }

                    break;
            }
            // Everything below runs only when the header view exists in the layout; otherwise the
            // row is left with only the visibility changes above.
            if(tvQuestType!=null){
                // Builds the header from the type and score, e.g. type "单选题" with score 2 gives
                // "单选题(2分)".
                tvQuestType.setText(mdata.get(position).getQuestion_type()+"("+mdata.get(position).getSingle_question_score()+"分)");
                RichText.from(mdata.get(position).getContent()).into(tvTestQuestionsTitle);
                // Option j goes into the j-th text view; the switch has cases only for 0 to 6, so
                // any eighth or later option is not shown.
                for(int j=0;j<mdata.get(position).getOptionList().size();j++){
                    switch (j){
                        case 0:
                            String html = mdata.get(position).getOptionList().get(0);
                            RichText.from(html).clickable(false).into(tvOptionA);
                            break;
                        case 1:
                            String htmlb = mdata.get(position).getOptionList().get(1);
                            RichText.from(htmlb).clickable(false).into(tvOptionB);
                            break;
                        case 2:
                            String htmlc = mdata.get(position).getOptionList().get(2);
                            RichText.from(htmlc).clickable(false).into(tvOptionC);
                            break;
                        case 3:
                            String htmld = mdata.get(position).getOptionList().get(3);
                            RichText.from(htmld).clickable(false).into(tvOptionD);
                            break;
                        case 4:
                            String htmle = mdata.get(position).getOptionList().get(4);
                            RichText.from(htmle).clickable(false).into(tvOptionE);
                            break;
                        case 5:
                            String htmlf = mdata.get(position).getOptionList().get(5);
                            RichText.from(htmlf).clickable(false).into(tvOptionF);
                            break;
                        case 6:
                            String htmlg = mdata.get(position).getOptionList().get(6);
                            RichText.from(htmlg).clickable(false).into(tvOptionG);
                            break;
                    }
                }

                List<String> anwerList = mdata.get(position).getAnswerList();
                List<String> userAnwerList = mdata.get(position).getUser_answer_list();
                //判断用户练习答案是否正确
                boolean isRight = false;
                // Grading runs only when both lists exist and have the same size; the answer is
                // right only when the user's picks are exactly the answer's letters.
                if(anwerList!=null&&userAnwerList!=null&&anwerList.size()==userAnwerList.size()){
                    isRight = true;
                    LogUtils.d("shiffffou", "是否正确2："+isRight);
                    // Every key letter is compared with every user letter, and each matching pair
                    // checks that letter's row. isRight is overwritten below, so the lasting
                    // effect of this loop is the checked boxes. With key [A, C] and picks [C, A],
                    // boxes A and C are checked.
                    for(int j=0;j<anwerList.size();j++){
                        for(int k=0;k<userAnwerList.size();k++){
                            LogUtils.d("shiffffou", "是否正确3："+isRight);
                            if(!anwerList.get(j).equals(userAnwerList.get(k))){
                                isRight = false;
                                LogUtils.d("shiffffou", "是否正确4："+isRight);
                            }else{
                                isRight=true;
                                LogUtils.d("shiffffou", "是否正确5："+isRight);
                                switch (anwerList.get(j)){
                                    case "A":
                                        cllAnswer_a.setChecked(true);
                                        break;
                                    case "B":
                                        cllAnswer_b.setChecked(true);
                                        break;
                                    case "C":
                                        cllAnswer_c.setChecked(true);
                                        break;
                                    case "D":
                                        cllAnswer_d.setChecked(true);
                                        break;
                                    case "E":
                                        cllAnswer_e.setChecked(true);
                                        break;
                                    case "F":
                                        cllAnswer_f.setChecked(true);
                                        break;
                                    case "G":
                                        cllAnswer_g.setChecked(true);
                                        break;
                                }
                            }
                        }
                    }
                    // The verdict is set again here: with equal sizes, the answer counts as right
                    // when every key letter appears among the user's picks. [A, C] against [C, A]
                    // is right. [A, C] against [A, B] is wrong.
                    isRight = userAnwerList.containsAll(anwerList);
                }
                LogUtils.d("shifzzjj","解析："+anwerList+"用户答案"+userAnwerList);
                LogUtils.d("shifzzjj","是否正确："+isRight);
                // A wrong or ungraded answer first flags every letter the user picked, then tints
                // every key letter with color_d8eeeb, so a letter in both lists gets both
                // treatments. With key [A, C] and picks [A, B], A and B are flagged and A and C
                // are tinted.
                if(!isRight){
                    // 先标记用户选错的答案
                    for(int l=0;l<userAnwerList.size();l++){
                        switch (userAnwerList.get(l)){
                            case "A":
                                cllAnswer_a.setWrongCheck();
                                break;
                            case "B":
                                cllAnswer_b.setWrongCheck();
                                break;
                            case "C":
                                cllAnswer_c.setWrongCheck();
                                break;
                            case "D":
                                cllAnswer_d.setWrongCheck();
                                break;
                            case "E":
                                cllAnswer_e.setWrongCheck();
                                break;
                            case "F":
                                cllAnswer_f.setWrongCheck();
                                break;
                            case "G":
                                cllAnswer_g.setWrongCheck();
                                break;
                        }
                    }
                    //再高亮显示正确原题答案是什么
                    for(int l=0;l<anwerList.size();l++){
                        switch (anwerList.get(l)){
                            case "A":
                                cllAnswer_a.setBackgroundColor(context.getResources().getColor(R.color.color_d8eeeb));
                                break;
                            case "B":
                                cllAnswer_b.setBackgroundColor(context.getResources().getColor(R.color.color_d8eeeb));
                                break;
                            case "C":
                                cllAnswer_c.setBackgroundColor(context.getResources().getColor(R.color.color_d8eeeb));
                                break;
                            case "D":
                                cllAnswer_d.setBackgroundColor(context.getResources().getColor(R.color.color_d8eeeb));
                                break;
                            case "E":
                                cllAnswer_e.setBackgroundColor(context.getResources().getColor(R.color.color_d8eeeb));
                                break;
                            case "F":
                                cllAnswer_f.setBackgroundColor(context.getResources().getColor(R.color.color_d8eeeb));
                                break;
                            case "G":
                                cllAnswer_g.setBackgroundColor(context.getResources().getColor(R.color.color_d8eeeb));
                                break;
                        }
                    }
                }

                // answerBuilder collects the key letters but only reaches the debug log; the
                // displayed text comes from the next loop.
                StringBuilder answerBuilder = new StringBuilder();
                String answer = "";
                for(int i =0; i<anwerList.size(); i++){
                    answerBuilder.append(anwerList.get(i));
                    LogUtils.d("changdu", "答案长度："+anwerList.size()+answerBuilder+"..."+ answer);
                }
                // Concatenates the key letters in list order, keeping only the single letters A to
                // G. Key [A, C] displays "AC。", and an empty key displays just "。".
                for(int i=0;i<anwerList.size();i++) {
                    switch (anwerList.get(i)) {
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
                        case "F":
                            answer = answer + "F";
                            break;
                        case "G":
                            answer = answer + "G";
                            break;
                    }
                }
                tvCrectOption.setText(answer+"。");
                // The explanation is rendered only when it is non-null and non-empty; otherwise
                // tvAnswerContent is not touched during this bind.
                String anserContent = mdata.get(position).getResolve();
                if(anserContent!=null&&!"".equals(anserContent)){
                    RichText.from(anserContent).into(tvAnswerContent);
                }
            }
        }
    }

    /**
     * Footer row: a prompt text and a progress spinner whose state follows the adapter's status
     * field.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // Forces the footer to full width and a fixed 40 dp height, converted to pixels
            // through the adapter's context.
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Reads the adapter-wide status at bind time, so a new status shows only after the footer
         * is rebound.
         */
        private void bindItem() {
            // 根据当前状态控制其样式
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
                // Changes the spinner and the text but not the row's visibility, so a footer
                // hidden by LOAD_END stays hidden until LOAD_MORE or LOAD_PULL_TO makes it visible
                // again.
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
     * Expects one of the LOAD_ constants; a value outside them matches no case in the footer's
     * bind, which then changes nothing. notifyDataSetChanged rebinds every row, question rows
     * included, not only the footer.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

}
