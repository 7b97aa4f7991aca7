/*
 * Shows a list of TestQuestionContentBean items as graded review rows: question type and score, a
 * rich-text question, up to seven options A to G, the correct letters and an explanation. setDatas
 * supplies the list, and onBindViewHolder hands that list and a position to
 * TestQuestionHolder.bindItem. bindItem compares the user's answer list with the correct answer
 * list and marks options through CheckableLinearLayout states and background colors. A separate
 * load status, changed through updateLoadStatus, drives the prompt text and progress bar of
 * FooterViewHolder.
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

import com.telnovel.myapplication.Bean.TestQuestionContentBean;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.View.CheckableLinearLayout;
import com.telnovel.richtext.RichText;

import java.util.List;

/**
 * Both holders are inner, non-static classes because they read this adapter's context and status
 * fields while binding.
 */
public class WrongOrAllResolveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for the theme lookup in onCreateViewHolder, the dp conversion in the footer and the
     * color resource when correct options are highlighted.
     */
    private Context context;
    /**
     * Set only by setDatas. getItemCount reads it directly, so a list still null when the
     * RecyclerView asks for the count throws a NullPointerException.
     */
    private List<TestQuestionContentBean> list;

    public WrongOrAllResolveAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference as given and does not call notifyDataSetChanged, so the rows change
     * only on the adapter's next refresh, for example one triggered by updateLoadStatus.
     */
    public void setDatas(List<TestQuestionContentBean> list) {
        this.list = list;
    }

    /**
     * Negative, so they cannot collide with the non-negative positions that getItemViewType
     * otherwise returns as view types.
     */
    private static final int TYPE_FOOTER = -2;//底布局
    private static final int TYPE_TOP = -1;

    private long currentTimeListviewClick;

    @Override
    public int getItemViewType(int position) {
        // The view type is the position itself, except that the last position becomes TYPE_FOOTER
        // when the count is above 700000. Example: with 5 items, position 4 returns 4, because 5
        // is not above 700000.
        return position + 1 == getItemCount() && 700000 < getItemCount() ? TYPE_FOOTER : position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_FOOTER takes the footer layout, and every other view type inflates the
        // question row, whatever position it carries.
        if (viewType == TYPE_FOOTER) {
            return new TestQuestionHolder(View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null));
        } else {
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied to the row.
            View view = View.inflate(parent.getContext(), R.layout.result_detial_list_item, null);
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectableItemBackground attribute to a drawable resource id so
            // the row shows the theme's standard touch feedback. Passing true resolves references,
            // so resourceId holds the final resource and not another attribute reference.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
            return new TestQuestionHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, not on the view type. The question holder receives the
        // whole list plus the position and looks up its own item.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof TestQuestionHolder) {
            TestQuestionHolder bookReadeingViewHolder = (TestQuestionHolder) holder;
            bookReadeingViewHolder.bindItem(list, position);

        }
    }

    //封装加载状态：正在加载，上拉加载更多，无更多加载，完毕
    public static final int LOAD_MORE = 0;
    /**
     * Values for status. FooterViewHolder.bindItem switches on them.
     */
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;

    /**
     * Starts as LOAD_PULL_TO. A value outside 0 to 3 falls to the default branch in the footer,
     * which leaves the footer as it was last drawn.
     */
    private int status = 1;

    /**
     * notifyDataSetChanged rebinds every visible row, not only the footer, so the footer's
     * bindItem reads the new status. Example: updateLoadStatus(LOAD_END) hides the footer on its
     * next bind.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Footer row whose prompt text and progress bar follow the adapter's status field.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        //底布局
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // Forces full width and a fixed height of 40dp, converted to pixels through
            // ScreenUtils. These params replace whatever params the inflated view had.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);
        }

        /**
         * Each case sets the progress bar and the prompt text. Every case except LOAD_NONE also
         * sets the footer's own visibility.
         */
        private void bindItem() {
            switch (status) {
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
                case LOAD_PULL_TO:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("上拉加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_MORE:
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText("正在加载...");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                // Does not touch itemView visibility, so a footer hidden earlier by LOAD_END stays
                // hidden, although its prompt text is updated.
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Question row with seven parallel option slots, A to G. Each slot has a LinearLayout row
     * shown or hidden by option count, a CheckableLinearLayout marked as checked or wrong, and a
     * TextView holding the option's rich text.
     */
    class TestQuestionHolder extends RecyclerView.ViewHolder {
        public LinearLayout llOptionA, llOptionB, llOptionC, llOptionD, llOptionE, llOptionF, llOptionG;
        public CheckableLinearLayout cllAnswer_a, cllAnswer_b, cllAnswer_c, cllAnswer_d, cllAnswer_e, cllAnswer_f, cllAnswer_g;
        public TextView tvQuestType, tvTestQuestionsTitle, tvOptionA, tvOptionB, tvOptionC, tvOptionD, tvOptionE, tvOptionF, tvOptionG, tvCrectOption, tvAnswerContent;

        /**
         * Looks up every view once per holder. A view id missing from the inflated layout leaves
         * its field null.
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
            llOptionA = (LinearLayout) convertView.findViewById(R.id.ll_option_a);
            llOptionB = (LinearLayout) convertView.findViewById(R.id.ll_option_b);
            llOptionC = (LinearLayout) convertView.findViewById(R.id.ll_option_c);
            llOptionD = (LinearLayout) convertView.findViewById(R.id.ll_option_d);
            llOptionE = (LinearLayout) convertView.findViewById(R.id.ll_option_e);
            llOptionF = (LinearLayout) convertView.findViewById(R.id.ll_option_f);
            llOptionG = (LinearLayout) convertView.findViewById(R.id.ll_option_g);
        }

        /**
         * Binds one question in stages: option row visibility, the type and score line, the
         * question and option texts, grading, the highlight on correct options, the correct-letter
         * line and the explanation. Checked, wrong and background states are only set by this
         * method, never cleared.
         */
        private void bindItem(List<TestQuestionContentBean> mdata, final int position) {
            //控制选项的布局显示
            switch (mdata.get(position).getOptionSize()) {
                // getOptionSize chooses how many leading rows are shown. For example, 3 shows A, B
                // and C and hides D to G. A size outside 1 to 7 matches no case and leaves the
                // visibilities as they were.
                case 1:
                    if (llOptionA != null && llOptionB != null && llOptionC != null && llOptionD != null && llOptionE != null) {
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
                    if (llOptionA != null && llOptionB != null && llOptionC != null && llOptionD != null && llOptionE != null) {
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
                    if (llOptionA != null && llOptionB != null && llOptionC != null && llOptionD != null && llOptionE != null) {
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
                    if (llOptionA != null && llOptionB != null && llOptionC != null && llOptionD != null && llOptionE != null) {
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
                    if (llOptionA != null && llOptionB != null && llOptionC != null && llOptionD != null && llOptionE != null) {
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
                    if (llOptionA != null && llOptionB != null && llOptionC != null && llOptionD != null && llOptionE != null) {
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
                    if (llOptionA != null && llOptionB != null && llOptionC != null && llOptionD != null && llOptionE != null) {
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
            // Joins the question type with the score in parentheses and a score unit. Example: a
            // score of 5 appends "(5分)" to the type text.
            tvQuestType.setText(mdata.get(position).getQuestion_type() + "(" + mdata.get(position).getScore() + "分)");
            //设置支持HTML文本内容
            RichText.from(mdata.get(position).getContent()).into(tvTestQuestionsTitle);
            //设置选项
            for (int i = 0; i < mdata.get(position).getOptionList().size(); i++) {
                // List index i maps to slot A plus i, so indices 7 and above match no case and are
                // not shown. Each element is cast to String, so a non-String entry throws
                // ClassCastException. clickable(false) turns off RichText's click handling for the
                // option text.
                switch (i) {
                    case 0:
                        String a = (String) mdata.get(position).getOptionList().get(0);
                        RichText.from(a).clickable(false).into(tvOptionA);
                        break;
                    case 1:
                        String b = (String) mdata.get(position).getOptionList().get(1);
                        RichText.from(b).clickable(false).into(tvOptionB);
                        break;
                    case 2:
                        String c = (String) mdata.get(position).getOptionList().get(2);
                        RichText.from(c).clickable(false).into(tvOptionC);
                        break;
                    case 3:
                        String d = (String) mdata.get(position).getOptionList().get(3);
                        RichText.from(d).clickable(false).into(tvOptionD);
                        break;
                    case 4:
                        String e = (String) mdata.get(position).getOptionList().get(4);
                        RichText.from(e).clickable(false).into(tvOptionE);
                        break;
                    case 5:
                        String f = (String) mdata.get(position).getOptionList().get(5);
                        RichText.from(f).clickable(false).into(tvOptionF);
                        break;
                    case 6:
                        String g = (String) mdata.get(position).getOptionList().get(6);
                        RichText.from(g).clickable(false).into(tvOptionG);
                        break;
                }
            }
            //获取问题的正确答案
            List<String> anwerList = mdata.get(position).getAnswerList();
            //获取用户选择的列表
            List<String> userAnwerList = mdata.get(position).getUser_answer_list();
            LogUtils.d("slkdjflk", "答案数据：" + userAnwerList + "解析：" + anwerList);
            // Starts true, but every branch below assigns it again before it is read.
            boolean isRight = true;
            // A null or empty user answer list counts as wrong.
            if (userAnwerList != null && userAnwerList.size() != 0) {
                //判断答案判断和解析是否一致
                if (anwerList != null && anwerList.size() != 0 && anwerList.size() == userAnwerList.size()) {
                    // Compares every correct letter with every user letter, and checks the option
                    // for each user letter that is also correct. The isRight values set inside the
                    // loop are later replaced by containsAll, so the loop only affects checked
                    // state. Example: correct [A, C] and user [C, B]: C matches, so option C is
                    // checked, and containsAll is false, so the answer is wrong. Order does not
                    // matter: user [C, A] is right.
                    for (int i = 0; i < anwerList.size(); i++) {
                        for (int j = 0; j < userAnwerList.size(); j++) {
                            //循环遍历答案和用户选择的答案列表
                            if (!anwerList.get(i).equals(userAnwerList.get(j))) {
                                isRight = false;
                            } else {//相等
                                isRight = true;
                                //如果是相等，则设置正确答案的选择状态
                                switch (anwerList.get(i)) {
                                    // Letters other than A to G match no case and check nothing.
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
                    //选择的正是答案的每一项才算答对
                    isRight = userAnwerList.containsAll(anwerList);
                } else {
                    // Lists of different lengths are wrong even when the user picked only correct
                    // letters. Example: correct [A, C] and user [A]. A null or empty correct list
                    // is also wrong.
                    isRight = false;
                }
            } else {
                // No user answer was given, so nothing was checked and the marking loop below
                // finds nothing to mark.
                isRight = false;
            }
            LogUtils.d("answerCheck", "是否正确：" + isRight);
            //答错时标记用户选择的选项
            if (!isRight) {
                // When the answer is wrong, setWrongCheck is called on every letter the user
                // picked, including letters that are correct. Example: user [A, B] against correct
                // [A, C] marks both A and B.
                if (userAnwerList != null) {
                    for (int j = 0; j < userAnwerList.size(); j++) {
                        switch (userAnwerList.get(j)) {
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
                }
            }
            // Runs whether the answer is right or wrong, so correct options always get the
            // color_d8eeeb background. A null correct list skips this step.
            if (anwerList != null) {
                //设置正确答案的背景颜色
                for (int i = 0; i < anwerList.size(); i++) {
                    switch (anwerList.get(i)) {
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
            //拼接答案模块
            StringBuilder answerBuilder = new StringBuilder();
            // Starts empty, so a null or empty correct list leaves nothing before the full stop
            // added below.
            String answer = "";
            for (int i = 0; anwerList != null && i < anwerList.size(); i++) {
                answerBuilder.append(answerBuilder.append(anwerList.get(i)));
                LogUtils.d("changdu", "答案长度：" + anwerList.size() + answerBuilder + "..." + answer);
            }
            // Joins only the letters A to G, in the order they appear in the correct list, and
            // drops any other value. Example: [C, A] gives "CA".
            for (int i = 0; anwerList != null && i < anwerList.size(); i++) {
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
            // Appends a full stop, so [C, A] shows "CA。" and an empty list shows the full stop
            // alone.
            tvCrectOption.setText(answer + "。");
            //设置答案解析
            String anserContent = mdata.get(position).getResolve();
            // A null or empty explanation leaves tvAnswerContent unchanged, so it keeps any text
            // from an earlier bind of this holder.
            if (anserContent != null && !"".equals(anserContent)) {
                RichText.from(anserContent).into(tvAnswerContent);
            }
        }
    }

}
