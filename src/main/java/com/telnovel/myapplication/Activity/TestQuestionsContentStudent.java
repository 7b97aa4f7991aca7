/*
 * Runs a timed homework quiz for a student. The presenter supplies the question list and a time
 * limit, and questions are then shown one at a time with up to seven checkable options, A to G.
 * Each submit records the chosen letters in aswerArray, grades them against the question's answer
 * list and updates the scores. After a one-second pause it either shows the next question or, on
 * the last question, opens the result dialog. Two other paths also fill unanswered slots with
 * placeholder records and upload: the countdown reaching zero, and the student confirming the exit
 * prompt. SaveAnwerTask serialises aswerArray into a JSON-style string, posts it with Volley and
 * then sets the array to null, which commitAnswerBack and the last-question branch of commitAnswer
 * check before doing any work.
 */
package com.telnovel.myapplication.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Bean.HomeworkDatasBean;
import com.telnovel.myapplication.Bean.TestQuestionContentBean;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.InterfaceSome.ITestQuestionContentView;
import com.telnovel.myapplication.Presenter.RequstQuestionContentPresenter;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.CustomDialog;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.TimeUtil;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.View.AnswerResultDialog;
import com.telnovel.myapplication.View.CheckableImageView;
import com.telnovel.myapplication.View.CheckableLinearLayout;
import com.telnovel.richtext.RichText;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own View.OnClickListener, so one onClick routes the back button, the submit
 * button and the seven option rows by view id.
 */
public class TestQuestionsContentStudent extends AppCompatActivity implements View.OnClickListener {
    /**
     * The activity itself, kept for dialogs, toasts, intents and the Volley queue.
     */
    private Context context;
    /**
     * The homework passed by the launching Intent under the key "HomeworkDatasBean". Its trid goes
     * into the upload and the presenter, and its name into the title.
     */
    private HomeworkDatasBean homeworkDatasBean;
    /**
     * Fetches the questions and the time limit, and reports back through the
     * ITestQuestionContentView callback built in initData.
     */
    private RequstQuestionContentPresenter presenter;

    private ImageButton ibBack;
    /**
     * Header views: the current question's score and type, the remaining time, the 1-based
     * position, the total count, and the homework title with the paper's total score.
     */
    private TextView tvQuestionTitle, tvQuestionType, tvQuestionScore, tvUsedTime, tvCurrentCount,
            tvQuestionCount, tvTitleAndScore;
    /**
     * Rich-text bodies of options A to G, filled by setData.
     */
    private TextView tvAnswer_a, tvAnswer_b, tvAnswer_c, tvAnswer_d, tvAnswer_e, tvAnswer_f, tvAnswer_g;
    private TextView tvCommit;
    private ProgressBar progressBar;
    private CheckableImageView civ_a, civ_b, civ_c, civ_d, civ_e, civ_f, civ_g;
    /**
     * Checkable rows for options A to G. Their checked state is the user's selection, read by
     * getOption and commitAnswer.
     */
    private CheckableLinearLayout cllAnswer_a, cllAnswer_b, cllAnswer_c, cllAnswer_d,
            cllAnswer_e, cllAnswer_f, cllAnswer_g;
    /**
     * Containers for options A to G. setData shows as many as the current question has options and
     * hides the rest.
     */
    private LinearLayout llOption_a, llOption_b, llOption_c, llOption_d, llOption_e,
            llOption_f, llOption_g;

    /**
     * Questions in display order. Index i here lines up with aswerArray[i] and
     * answerBooleanList[i].
     */
    private ArrayList<TestQuestionContentBean> questionBeanList;
    /**
     * The question on screen, always questionBeanList.get(currentQuestionIndex) as set by setData.
     */
    private TestQuestionContentBean question;
    /**
     * aswerArray holds one submission record per question (question id plus chosen letters), in
     * questionBeanList order. A null slot means not yet submitted, and the whole array becomes
     * null after upload. aswerArrayTest is pointed at the same array after each submit.
     */
    private TestQuestionContentBean[] aswerArray, aswerArrayTest;

    /**
     * Questions graded wrong, plus placeholder records for questions left unanswered at timeout or
     * exit. It is passed to the resolve screen by the "错题解析" button.
     */
    private ArrayList<TestQuestionContentBean> questionWrongAnserList = new ArrayList<>();

    private List<Boolean> userAnswerBooleanList = new ArrayList<>();

    private List<String> userAnswerList = new ArrayList<>();

    private RelativeLayout rlNoData, rlQuestionContent;

    /**
     * Correctness flag per question. Slots for questions never submitted keep Java's default
     * false, so the result dialog counts them as wrong.
     */
    private boolean[] answerBooleanList;

    /**
     * Type string of the current question. When it equals R.string.single_homework, tapping an
     * option clears the others first.
     */
    private String answerType;

    /**
     * Zero-based index of the shown question. It is only advanced inside the delayed runnable in
     * commitAnswer.
     */
    private int currentQuestionIndex = 0;

    private int answerCount;

    /**
     * Shared selection list. getOption clears and refills it and setData clears it, so a reference
     * returned by getOption changes with later calls.
     */
    private List<String> userOption;

    /**
     * Time limit in minutes, as the limitTime * 60 * 1000 arithmetic shows, parsed from the
     * presenter's string.
     */
    private long limitTime;

    /**
     * Once true, ticks keep arriving but change nothing. It is set on timeout, final submit,
     * confirmed exit and destroy.
     */
    private boolean isStopCount = false;

    /**
     * handlerTime carries the one-second countdown ticks. handlerWait delays the move to the next
     * question after a submit.
     */
    private Handler handlerTime, handlerWait;

    /**
     * Elapsed time in milliseconds, growing by exactly 1000 per tick.
     */
    private long timer = 0;

    /**
     * Sum of the scores of every submitted question, shown as the full score. For example,
     * submitting questions worth 5, 5 and 10 gives 20.
     */
    private int scoreSum = 0;

    /**
     * Sum of the scores of questions graded right; with the example above and only the 10-point
     * question right it is 10.
     */
    private int scoreUserGet = 0;

    /**
     * currentUseTime is the remaining time shown on screen. currentUseTimeShSH is the elapsed time
     * handed to the result dialog.
     */
    private String currentUseTime, currentUseTimeShSH;

    /**
     * Set to true only when the server's reply to the upload is not one of the failure bodies.
     */
    private boolean isHadCommitAnser;
    /**
     * Time of the last accepted submit tap, used for the two-second debounce. It starts at 0, so
     * the first tap always passes.
     */
    private long clickTime;

    /**
     * Reads the homework from the Intent, then binds views before initData, so the views exist
     * whenever the presenter's callback fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_questions_content);
        context = TestQuestionsContentStudent.this;
        homeworkDatasBean = (HomeworkDatasBean) getIntent().getSerializableExtra("HomeworkDatasBean");
        LogUtils.d("HomeworkDatasBean","作业"+homeworkDatasBean.getTrid());
        initView();
        initData();
    }

    /**
     * Schedules a single tick one second from now. A new Handler is assigned before each post, so
     * handlerTime always refers to the handler that owns the pending tick, and that is what
     * onDestroy removes.
     */
    private void countTime() {
        handlerTime = new Handler();
        handlerTime.postDelayed(timerRunnable, 1000);
    }

    /**
     * Each tick adds 1000 ms, shows the remaining time and keeps the elapsed time for the result
     * dialog. It reposts itself on every run, including after stopping, so stopping only freezes
     * the values and onDestroy ends the loop.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isStopCount) {
                timer = timer + 1000;
                currentUseTime = "" + TimeUtil.getFormatTime(limitTime * 60 * 1000 - timer);
                currentUseTimeShSH = "" + TimeUtil.getFormatTime(timer);
                tvUsedTime.setText(currentUseTime);
                LogUtils.d("shijianshi", "时间是：" + timer / 60000 + "sdlkjj.." + limitTime * 60 * 1000 + "sldfjld。。。。" + timer);
                // Exact equality is reached because timer grows in whole seconds and the limit is
                // whole minutes. For example, limitTime 2 gives 120000 ms, so the 120th tick
                // leaves 0 and the timeout submit runs once; isStopCount then blocks later ticks.
                if (limitTime * 60 * 1000 - timer == 0) {
                    isStopCount = true;
                    commitAnswerTimeOut();
                }
            }
            countTime();
        }
    };

    /**
     * Builds the presenter with a callback that picks between the question view and the no-data
     * view, then requests the questions and the time limit.
     */
    private void initData() {
        handlerWait = new Handler();
        userOption = new ArrayList<>();
        presenter = new RequstQuestionContentPresenter(context, homeworkDatasBean, new ITestQuestionContentView() {
            @Override
            public void setResultDatas(List<TestQuestionContentBean> questionBeanListFrom, String limitTimes) {
                // Only a non-empty list starts the quiz. Null or empty hides the spinner and shows
                // the no-data layout, and the countdown never starts.
                if (questionBeanListFrom != null && !(questionBeanListFrom.size() == 0)) {
                    progressBar.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.GONE);
                    rlQuestionContent.setVisibility(View.VISIBLE);
                    // limitTimes must be a decimal integer string, or Integer.parseInt throws
                    // NumberFormatException. The cast below needs the list to be an ArrayList at
                    // run time, since it is later passed to putParcelableArrayListExtra.
                    limitTime = Integer.parseInt(limitTimes);
                    questionBeanList = (ArrayList<TestQuestionContentBean>) questionBeanListFrom;
                    // Shows the first question before the countdown starts.
                    setData();
                    countTime();
                } else {
                    progressBar.setVisibility(View.GONE);
                    rlNoData.setVisibility(View.VISIBLE);
                    rlQuestionContent.setVisibility(View.GONE);
                }
            }
        });
        presenter.RequstQuestionContent();
        presenter.RequstCountTime();
    }

    /**
     * Looks up every view of the layout and routes clicks of the back button, the submit button
     * and the seven option rows to onClick.
     */
    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        rlQuestionContent = (RelativeLayout) findViewById(R.id.rl_question_content);

        tvCommit = (TextView) findViewById(R.id.tv_submit);

        tvQuestionTitle = (TextView) findViewById(R.id.tv_questions_title);
        tvQuestionType = (TextView) findViewById(R.id.tv_questions_type);
        tvQuestionScore = (TextView) findViewById(R.id.tv_questions_score);
        tvUsedTime = (TextView) findViewById(R.id.tv_used_time);
        tvCurrentCount = (TextView) findViewById(R.id.tv_current_count);
        tvQuestionCount = (TextView) findViewById(R.id.tv_test_questions_count);
        tvTitleAndScore = (TextView) findViewById(R.id.tv_title_and_score);

        llOption_a = (LinearLayout) findViewById(R.id.ll_option_a);
        llOption_b = (LinearLayout) findViewById(R.id.ll_option_b);
        llOption_c = (LinearLayout) findViewById(R.id.ll_option_c);
        llOption_d = (LinearLayout) findViewById(R.id.ll_option_d);
        llOption_e = (LinearLayout) findViewById(R.id.ll_option_e);
        llOption_f = (LinearLayout) findViewById(R.id.ll_option_f);
        llOption_g = (LinearLayout) findViewById(R.id.ll_option_g);

        tvAnswer_a = (TextView) findViewById(R.id.tv_answer_a);
        tvAnswer_b = (TextView) findViewById(R.id.tv_answer_b);
        tvAnswer_c = (TextView) findViewById(R.id.tv_answer_c);
        tvAnswer_d = (TextView) findViewById(R.id.tv_answer_d);
        tvAnswer_e = (TextView) findViewById(R.id.tv_answer_e);
        tvAnswer_f = (TextView) findViewById(R.id.tv_answer_f);
        tvAnswer_g = (TextView) findViewById(R.id.tv_answer_g);

        civ_a = (CheckableImageView) findViewById(R.id.civ_a);
        civ_b = (CheckableImageView) findViewById(R.id.civ_b);
        civ_c = (CheckableImageView) findViewById(R.id.civ_c);
        civ_d = (CheckableImageView) findViewById(R.id.civ_d);
        civ_e = (CheckableImageView) findViewById(R.id.civ_e);
        civ_f = (CheckableImageView) findViewById(R.id.civ_f);
        civ_g = (CheckableImageView) findViewById(R.id.civ_g);

        cllAnswer_a = (CheckableLinearLayout) findViewById(R.id.cll_answer_a);
        cllAnswer_b = (CheckableLinearLayout) findViewById(R.id.cll_answer_b);
        cllAnswer_c = (CheckableLinearLayout) findViewById(R.id.cll_answer_c);
        cllAnswer_d = (CheckableLinearLayout) findViewById(R.id.cll_answer_d);
        cllAnswer_e = (CheckableLinearLayout) findViewById(R.id.cll_answer_e);
        cllAnswer_f = (CheckableLinearLayout) findViewById(R.id.cll_answer_f);
        cllAnswer_g = (CheckableLinearLayout) findViewById(R.id.cll_answer_g);

        ibBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        cllAnswer_a.setOnClickListener(this);
        cllAnswer_b.setOnClickListener(this);
        cllAnswer_c.setOnClickListener(this);
        cllAnswer_d.setOnClickListener(this);
        cllAnswer_e.setOnClickListener(this);
        cllAnswer_f.setOnClickListener(this);
        cllAnswer_g.setOnClickListener(this);

    }

    /**
     * Shows the question at currentQuestionIndex. It clears the selection list, allocates the
     * per-question arrays on first use, fills the header, and renders the question and its options
     * with RichText.
     */
    private void setData() {
        userOption.clear();
        question = questionBeanList.get(currentQuestionIndex);

        // Both arrays are created only when still null, so results of earlier questions survive
        // each later call.
        if (answerBooleanList == null) {
            answerBooleanList = new boolean[questionBeanList.size()];
        }
        if (aswerArray == null) {
            aswerArray = new TestQuestionContentBean[questionBeanList.size()];
        }
        answerCount = question.getAnswerList().size();
        answerType = question.getQuestion_type();
        tvQuestionScore.setText(question.getScore());
        tvQuestionType.setText(question.getQuestion_type());
        tvQuestionCount.setText("" + questionBeanList.size());
        // Position is 1-based on screen: index 0 of five questions shows 1 and 5.
        tvCurrentCount.setText("" + (currentQuestionIndex + 1));
        if (questionBeanList == null || questionBeanList.size() == 0) {

        } else {
            // The paper total comes from the first question's sum_score. For example, a sum_score
            // of 100 gives the homework name followed by (100分).
            tvTitleAndScore.setText(homeworkDatasBean.getName() + "(" +
                    questionBeanList.get(0).getSum_score() + "分)");
        }

        // The question body is rendered as rich text into the title view.
        RichText.from(question.getContent()).into(tvQuestionTitle);
        LogUtils.d("changdududu", "长度是：" + question.getAnswerList().size() + "题目长度是：" + question.getOptionList().size());
        String optionA, optionB, optionC, optionD, optionE, optionF, optionG;
        // Shows exactly as many option rows as the question has options, starting at A, and hides
        // the rest. Each option is rendered non-clickable, so taps reach the checkable row. For
        // example, four options show rows A to D and hide E to G.
        switch (question.getOptionList().size()) {
            case 1:
                llOption_a.setVisibility(View.VISIBLE);
                llOption_b.setVisibility(View.GONE);
                llOption_c.setVisibility(View.GONE);
                llOption_d.setVisibility(View.GONE);
                llOption_e.setVisibility(View.GONE);
                llOption_f.setVisibility(View.GONE);
                llOption_g.setVisibility(View.GONE);

                optionA = question.getOptionList().get(0);

                RichText.from(optionA)
                        .clickable(false)
                        .into(tvAnswer_a);
                break;
            case 2:
                llOption_a.setVisibility(View.VISIBLE);
                llOption_b.setVisibility(View.VISIBLE);
                llOption_c.setVisibility(View.GONE);
                llOption_d.setVisibility(View.GONE);
                llOption_e.setVisibility(View.GONE);
                llOption_f.setVisibility(View.GONE);
                llOption_g.setVisibility(View.GONE);
                optionA = question.getOptionList().get(0);
                optionB = question.getOptionList().get(1);
                RichText.from(optionA)
                        .clickable(false)
                        .into(tvAnswer_a);
                RichText.from(optionB)
                        .clickable(false)
                        .into(tvAnswer_b);
                break;
            case 3:
                llOption_a.setVisibility(View.VISIBLE);
                llOption_b.setVisibility(View.VISIBLE);
                llOption_c.setVisibility(View.VISIBLE);
                llOption_d.setVisibility(View.GONE);
                llOption_e.setVisibility(View.GONE);
                llOption_f.setVisibility(View.GONE);
                llOption_g.setVisibility(View.GONE);
                optionA = question.getOptionList().get(0);
                optionB = question.getOptionList().get(1);
                optionC = question.getOptionList().get(2);
                RichText.from(optionA)
                        .clickable(false)
                        .into(tvAnswer_a);
                RichText.from(optionB)
                        .clickable(false)
                        .into(tvAnswer_b);
                RichText.from(optionC)
                        .clickable(false)
                        .into(tvAnswer_c);
                break;
            case 4:
                llOption_a.setVisibility(View.VISIBLE);
                llOption_b.setVisibility(View.VISIBLE);
                llOption_c.setVisibility(View.VISIBLE);
                llOption_d.setVisibility(View.VISIBLE);
                llOption_e.setVisibility(View.GONE);
                llOption_f.setVisibility(View.GONE);
                llOption_g.setVisibility(View.GONE);
                optionA = question.getOptionList().get(0);
                optionB = question.getOptionList().get(1);
                optionC = question.getOptionList().get(2);
                optionD = question.getOptionList().get(3);
                RichText.from(optionA)
                        .clickable(false)
                        .into(tvAnswer_a);
                RichText.from(optionB)
                        .clickable(false)
                        .into(tvAnswer_b);
                RichText.from(optionC)
                        .clickable(false)
                        .into(tvAnswer_c);
                RichText.from(optionD)
                        .clickable(false)
                        .into(tvAnswer_d);
                break;
            case 5:
                llOption_a.setVisibility(View.VISIBLE);
                llOption_b.setVisibility(View.VISIBLE);
                llOption_c.setVisibility(View.VISIBLE);
                llOption_d.setVisibility(View.VISIBLE);
                llOption_e.setVisibility(View.VISIBLE);
                LogUtils.d("shifoukejian", "是否课件：" + llOption_e.getVisibility());
                llOption_f.setVisibility(View.GONE);
                llOption_g.setVisibility(View.GONE);
                optionA = question.getOptionList().get(0);
                optionB = question.getOptionList().get(1);
                optionC = question.getOptionList().get(2);
                optionD = question.getOptionList().get(3);
                optionE = question.getOptionList().get(4);
                RichText.from(optionA)
                        .clickable(false)
                        .into(tvAnswer_a);
                RichText.from(optionB)
                        .clickable(false)
                        .into(tvAnswer_b);
                RichText.from(optionC)
                        .clickable(false)
                        .into(tvAnswer_c);
                RichText.from(optionD)
                        .clickable(false)
                        .into(tvAnswer_d);
                RichText.from(optionE)
                        .clickable(false)
                        .into(tvAnswer_e);
                break;
            case 6:
                llOption_a.setVisibility(View.VISIBLE);
                llOption_b.setVisibility(View.VISIBLE);
                llOption_c.setVisibility(View.VISIBLE);
                llOption_d.setVisibility(View.VISIBLE);
                llOption_e.setVisibility(View.VISIBLE);
                llOption_f.setVisibility(View.VISIBLE);
                llOption_g.setVisibility(View.GONE);
                optionA = question.getOptionList().get(0);
                optionB = question.getOptionList().get(1);
                optionC = question.getOptionList().get(2);
                optionD = question.getOptionList().get(3);
                optionE = question.getOptionList().get(4);
                optionF = question.getOptionList().get(5);
                RichText.from(optionA)
                        .clickable(false)
                        .into(tvAnswer_a);
                RichText.from(optionB)
                        .clickable(false)
                        .into(tvAnswer_b);
                RichText.from(optionC)
                        .clickable(false)
                        .into(tvAnswer_c);
                RichText.from(optionD)
                        .clickable(false)
                        .into(tvAnswer_d);
                RichText.from(optionE)
                        .clickable(false)
                        .into(tvAnswer_e);
                RichText.from(optionF)
                        .clickable(false)
                        .into(tvAnswer_f);
                break;
            case 7:
                llOption_a.setVisibility(View.VISIBLE);
                llOption_b.setVisibility(View.VISIBLE);
                llOption_c.setVisibility(View.VISIBLE);
                llOption_d.setVisibility(View.VISIBLE);
                llOption_e.setVisibility(View.VISIBLE);
                llOption_f.setVisibility(View.VISIBLE);
                llOption_g.setVisibility(View.VISIBLE);
                optionA = question.getOptionList().get(0);
                optionB = question.getOptionList().get(1);
                optionC = question.getOptionList().get(2);
                optionD = question.getOptionList().get(3);
                optionE = question.getOptionList().get(4);
                optionF = question.getOptionList().get(5);
                optionG = question.getOptionList().get(6);
                RichText.from(optionA)
                        .clickable(false)
                        .into(tvAnswer_a);
                RichText.from(optionB)
                        .clickable(false)
                        .into(tvAnswer_b);
                RichText.from(optionC)
                        .clickable(false)
                        .into(tvAnswer_c);
                RichText.from(optionD)
                        .clickable(false)
                        .into(tvAnswer_d);
                RichText.from(optionE)
                        .clickable(false)
                        .into(tvAnswer_e);
                RichText.from(optionF)
                        .clickable(false)
                        .into(tvAnswer_f);
                RichText.from(optionG)
                        .clickable(false)
                        .into(tvAnswer_g);
                break;
            // With zero or more than seven options nothing is changed, so the rows keep the
            // visibility and text left by the previous question.
            default:
                return;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The on-screen back button asks whether to hand in. Confirming uploads what has been
            // answered, with gaps filled by placeholders, and closes the screen; cancelling keeps
            // the quiz running.
            case R.id.ib_back:
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                builder.setMessage("是否交卷？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                commitAnswerBack();
                                finish();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.cll_answer_a:
                // For a single-choice question every row is cleared first, so the toggle leaves
                // only the tapped row checked, even if it was already checked. For other types the
                // toggle flips the tapped row, allowing several choices. The same rule holds for
                // rows B to G below.
                if (getResources().getString(R.string.single_homework).equals(answerType))
                    resetCheck();
                cllAnswer_a.toggle();
                break;
            case R.id.cll_answer_b:
                if (getResources().getString(R.string.single_homework).equals(answerType))
                    resetCheck();
                cllAnswer_b.toggle();
                break;
            case R.id.cll_answer_c:
                if (getResources().getString(R.string.single_homework).equals(answerType))
                    resetCheck();
                cllAnswer_c.toggle();
                break;
            case R.id.cll_answer_d:
                if (getResources().getString(R.string.single_homework).equals(answerType))
                    resetCheck();
                cllAnswer_d.toggle();
                break;
            case R.id.cll_answer_e:
                if (getResources().getString(R.string.single_homework).equals(answerType))
                    resetCheck();
                cllAnswer_e.toggle();
                break;
            case R.id.cll_answer_f:
                if (getResources().getString(R.string.single_homework).equals(answerType))
                    resetCheck();
                cllAnswer_f.toggle();
                break;
            case R.id.cll_answer_g:
                if (getResources().getString(R.string.single_homework).equals(answerType))
                    resetCheck();
                cllAnswer_g.toggle();
                break;
            case R.id.tv_submit:
                // A submit is accepted only if more than 2000 ms have passed since the last
                // accepted one. commitAnswer moves on after 1000 ms, so a fast second tap cannot
                // submit the same question twice.
                if (2000 < System.currentTimeMillis() - clickTime) {
                    clickTime = System.currentTimeMillis();
                    commitAnswer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records, grades and scores the current question, then after one second shows the next one
     * or, on the last question, the result dialog and the upload. It depends on setData having
     * run, because question, aswerArray and answerBooleanList come from there.
     */
    public void commitAnswer() {
        boolean isRight = false;
        List<String> userAnwerList = getOption();
        // An empty selection is rejected before any score or record changes.
        if (userAnwerList != null && userAnwerList.size() < 1) {
            ToastUtil.Toast(context, "未选择选项，无法提交");
            return;
        }
        // The question's score string must hold a decimal integer. It is added to the total for
        // every submitted question, right or wrong.
        scoreSum = scoreSum + Integer.parseInt(question.getScore());
        List<String> anwerList = question.getAnswerList();
        // A new record is made only when this slot has none with a non-empty id, so a record
        // already stored for the question is kept.
        if (aswerArray == null || aswerArray[currentQuestionIndex] == null || aswerArray[currentQuestionIndex].getId() == null || "".equals(aswerArray[currentQuestionIndex].getId())) {
            TestQuestionContentBean testQuestionContentBean = new TestQuestionContentBean();
            List<String> stringList = new ArrayList<>();
            // Letters are gathered from the checked rows in A to G order, the same order getOption
            // uses.
            if (cllAnswer_a.isChecked()) {
                stringList.add("A");
            }
            if (cllAnswer_b.isChecked()) {
                stringList.add("B");
            }
            if (cllAnswer_c.isChecked()) {
                stringList.add("C");
            }
            if (cllAnswer_d.isChecked()) {
                stringList.add("D");
            }
            if (cllAnswer_e.isChecked()) {
                stringList.add("E");
            }
            if (cllAnswer_f.isChecked()) {
                stringList.add("F");
            }
            if (cllAnswer_g.isChecked()) {
                stringList.add("G");
            }
            testQuestionContentBean.setId(question.getId());
            testQuestionContentBean.setUser_answer_list(stringList);
            // The letters are also stored on the shown question itself, so the resolve screen
            // receives the user's choice through questionBeanList and questionWrongAnserList.
            question.setUser_answer_list(stringList);
            aswerArray[currentQuestionIndex] = testQuestionContentBean;
            LogUtils.d("sdfsdf", "数据：" + aswerArray[0].getUser_answer_list() + "数据：" + aswerArray[0].getId() + "下标" + currentQuestionIndex);
        }
        LogUtils.d("lsdkjflksdjfkl", "数据：" + aswerArray[0].getUser_answer_list() + "数据：" + aswerArray[0].getId());
        // Sizes must match before letters are compared. For example, correct [A, C] with chosen
        // [A, C] finds 2 of 2 and is right; chosen [A, B] finds 1 of 2 and is wrong; chosen [A]
        // fails this size check at once.
        if (anwerList.size() == userAnwerList.size()) {
            // The answer is right only if every correct option was chosen
            int matchCount = 0;
            for (int i = 0; i < anwerList.size(); i++) {
                for (int j = 0; j < userAnwerList.size(); j++) {
                    LogUtils.d("但是会", "答案是：" + anwerList.get(i) + "正确答案是：" + userAnwerList.get(j));
                    if (anwerList.get(i).equals(userAnwerList.get(j))) {
                        matchCount++;
                        // Each matched letter's row is checked again; it was already checked,
                        // since the letter came from that row.
                        switch (anwerList.get(i)) {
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
                            default:
                                break;
                        }
                    }
                }
            }
            isRight = matchCount == anwerList.size();
        } else {
            isRight = false;
        }
        if (isRight) {
            scoreUserGet = scoreUserGet + Integer.parseInt(question.getScore());
            LogUtils.d("fenshushu", "当前分数是：" + scoreUserGet + "试题分数是：" + Integer.parseInt(question.getScore()));
        }

        // The loop reads every slot up to the current index. This works because questions are
        // submitted strictly in order and each submit fills its own slot.
        for (int j = 0; j <= currentQuestionIndex; j++) {
            LogUtils.d("shujujuju77", "数组数据是：" + aswerArray.length + "下标：" + currentQuestionIndex + "值：" + aswerArray[j].getUser_answer_list() + "地址：" + aswerArray[j].getId());
        }
        LogUtils.d("cuoyticuoyi", "错题：" + isRight + "内容：" + question);
        // Wrong questions are queued for the "错题解析" view in the order they were answered.
        if (!isRight) {
            questionWrongAnserList.add(question);
        }
        answerBooleanList[currentQuestionIndex] = isRight;
        LogUtils.d("dnasdjfl", "答案列表" + answerBooleanList[currentQuestionIndex] + "下表：" + currentQuestionIndex);
        LogUtils.d("shujujuju", "数组4444数据是：" + aswerArray.length + "下标：" + currentQuestionIndex + "值：" + aswerArray[currentQuestionIndex].getUser_answer_list() + "地址：" + aswerArray[currentQuestionIndex].getId());
        aswerArrayTest = aswerArray;
        // For one second the selection stays on screen. Then either the next question is shown
        // with all rows cleared, or, on the last one, the result is built.
        handlerWait.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentQuestionIndex < questionBeanList.size() - 1) {
                    currentQuestionIndex++;
                    resetCheck();
                    setData();
                } else if (aswerArray != null) {
                    for (int i = 0; i < aswerArray.length; i++) {
                        LogUtils.d("jajfdsfdl", "3333333答案是：" + aswerArray.length + "详情" + aswerArray[0].getId() + "答案：" + aswerArray[0].getUser_answer_list());
                    }

                    // Stops the countdown so the timeout path cannot run after this result.
                    isStopCount = true;
                    final AnswerResultDialog.Builder builder = new AnswerResultDialog.Builder(context);
                    builder.setTestTime(currentUseTimeShSH);
                    builder.setTestFullScore(scoreSum + "分");
                    builder.setTestResultScore(scoreUserGet + "分");
                    // One flag per question, in order, for the dialog's right or wrong display.
                    builder.setTestQuestionIsTrue(answerBooleanList);
                    // The two buttons open the resolve screen, with either the wrong questions or
                    // all questions plus the title text, and then close this screen.
                    builder.setPositiveButton("错题解析",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, WrongOrAllResolve.class);
                                    intent.putParcelableArrayListExtra("TestQuestionContentBean", questionWrongAnserList);
                                    intent.putExtra("resolve", "错题解析");
                                    intent.putExtra("title", tvTitleAndScore.getText());
                                    context.startActivity(intent);
                                    finish();
                                }
                            });
                    builder.setNegativeButton("所有解析",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, WrongOrAllResolve.class);
                                    intent.putParcelableArrayListExtra("TestQuestionContentBean", questionBeanList);
                                    intent.putExtra("resolve", "所有解析");
                                    intent.putExtra("title", tvTitleAndScore.getText());
                                    context.startActivity(intent);
                                    finish();
                                }
                            });
                    builder.setFinishButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    // Any dismissal, including the dismiss calls inside the buttons, also finishes
                    // the activity.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    for (int i = 0; i < aswerArray.length; i++) {
                        LogUtils.d("jajfdsfdl", "2222222答案是：" + aswerArray.length + "详情" + aswerArray[i].getId() + "答案：" + aswerArray[i].getUser_answer_list());
                    }

                    // The upload runs before the dialog is shown. After this call aswerArray is
                    // null; the later readers check for null and do nothing.
                    SaveAnwerTask();
                    dialog.show();
                }
            }
        }, 1000);
    }

    /**
     * Called by the countdown at zero. Each slot with no submission gets a placeholder whose user
     * answer is "-R" plus its index, for example "-R3" for the fourth question. The placeholder
     * copies the question's fields so the resolve screen can show it, and it joins the wrong list.
     * The method then stops the timer, uploads and shows the result dialog.
     */
    public void commitAnswerTimeOut() {
        for (int i = 0; i < aswerArray.length; i++) {
            if (aswerArray[i] == null) {
                List<String> user_answer = new ArrayList<>();
                user_answer.add("-R" + i);
                TestQuestionContentBean testQuestionContentBean = new TestQuestionContentBean();
                testQuestionContentBean.setId(questionBeanList.get(i).getId());
                testQuestionContentBean.setUser_answer_list(user_answer);
                testQuestionContentBean.setAnswerList(questionBeanList.get(i).getAnswerList());
                testQuestionContentBean.setResolve(questionBeanList.get(i).getResolve());
                testQuestionContentBean.setContent(questionBeanList.get(i).getContent());
                testQuestionContentBean.setQuestion_type(questionBeanList.get(i).getQuestion_type());
                testQuestionContentBean.setScore(questionBeanList.get(i).getScore());
                testQuestionContentBean.setOptionList(questionBeanList.get(i).getOptionList());

                aswerArray[i] = testQuestionContentBean;
                questionWrongAnserList.add(testQuestionContentBean);
            }
            if (!answerBooleanList[i]) {

            }
            // Every slot is non-null here, either submitted earlier or just filled.
            LogUtils.d("shujujuju", "数组数据是：" + aswerArray[i].getId() + "值：" + aswerArray[i].getUser_answer_list());
        }
        isStopCount = true;

        final AnswerResultDialog.Builder builder = new AnswerResultDialog.Builder(context);
        builder.setTestTime(currentUseTimeShSH);
        builder.setTestFullScore(scoreSum + "分");
        builder.setTestResultScore(scoreUserGet + "分");
        builder.setTestQuestionIsTrue(answerBooleanList);
        // These buttons do not call finish themselves. Their dialog.dismiss() triggers the dismiss
        // listener below, which finishes the activity.
        builder.setPositiveButton("错题解析",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, WrongOrAllResolve.class);
                        intent.putParcelableArrayListExtra("TestQuestionContentBean", questionWrongAnserList);
                        intent.putExtra("resolve", "错题解析");
                        intent.putExtra("title", tvTitleAndScore.getText());
                        context.startActivity(intent);
                    }
                });
        builder.setNegativeButton("所有解析",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, WrongOrAllResolve.class);
                        intent.putParcelableArrayListExtra("TestQuestionContentBean", questionBeanList);
                        intent.putExtra("resolve", "所有解析");
                        intent.putExtra("title", tvTitleAndScore.getText());
                        context.startActivity(intent);
                    }
                });
        builder.setFinishButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                finish();
            }
        });
        // The upload runs before the dialog is shown, with every slot filled by the loop above, as
        // SaveAnwerTask requires.
        SaveAnwerTask();
        dialog.show();
    }

    /**
     * Used when the student confirms leaving. It returns at once when there is no array, either
     * because questions never loaded or because answers were already uploaded. Otherwise it fills
     * gaps the same way as the timeout path and uploads without showing results.
     */
    public void commitAnswerBack() {
        if (aswerArray == null) {
            return;
        }
        for (int i = 0; i < aswerArray.length; i++) {
            if (aswerArray[i] == null) {
                List<String> user_answer = new ArrayList<>();
                user_answer.add("-R" + i);
                TestQuestionContentBean testQuestionContentBean = new TestQuestionContentBean();
                testQuestionContentBean.setId(questionBeanList.get(i).getId());
                testQuestionContentBean.setUser_answer_list(user_answer);
                testQuestionContentBean.setAnswerList(questionBeanList.get(i).getAnswerList());
                testQuestionContentBean.setResolve(questionBeanList.get(i).getResolve());
                testQuestionContentBean.setContent(questionBeanList.get(i).getContent());
                testQuestionContentBean.setQuestion_type(questionBeanList.get(i).getQuestion_type());
                testQuestionContentBean.setScore(questionBeanList.get(i).getScore());
                testQuestionContentBean.setOptionList(questionBeanList.get(i).getOptionList());

                aswerArray[i] = testQuestionContentBean;
                questionWrongAnserList.add(testQuestionContentBean);
            }
            if (!answerBooleanList[i]) {

            }
            LogUtils.d("shujujuju", "数组数据是：" + aswerArray[i].getId() + "值：" + aswerArray[i].getUser_answer_list());
        }
        // Stops the countdown before uploading, so a timeout cannot run while the screen is
        // closing.
        isStopCount = true;
        SaveAnwerTask();
    }

    /**
     * 重置选项状态
     */
    public void resetCheck() {
        // Clears all seven rows, hidden ones included, so no selection carries over to the next
        // question or survives a single-choice tap.
        cllAnswer_a.setChecked(false);
        cllAnswer_b.setChecked(false);
        cllAnswer_c.setChecked(false);
        cllAnswer_d.setChecked(false);
        cllAnswer_e.setChecked(false);
        cllAnswer_f.setChecked(false);
        cllAnswer_g.setChecked(false);
    }

    /**
     * 获取用户选择的选项
     */
    public List<String> getOption() {
        // Returns the shared userOption list itself, never null, with the selected letters in A to
        // G order. For example, rows B and D checked give [B, D].
        userOption.clear();
        if (cllAnswer_a.isChecked()) {
            userOption.add("A");
        }
        if (cllAnswer_b.isChecked()) {
            userOption.add("B");
        }
        if (cllAnswer_c.isChecked()) {
            userOption.add("C");
        }
        if (cllAnswer_d.isChecked()) {
            userOption.add("D");
        }
        if (cllAnswer_e.isChecked()) {
            userOption.add("E");
        }
        if (cllAnswer_f.isChecked()) {
            userOption.add("F");
        }
        if (cllAnswer_g.isChecked()) {
            userOption.add("G");
        }
        for (String string : userOption) {
            LogUtils.d("daan", "答案是：" + string);
        }
        return userOption;
    }

    /**
     * Ends the countdown loop so ticks stop once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handlerTime is only created once questions have loaded, so it may still be null here.
        if (handlerTime != null) {
            isStopCount = true;
            handlerTime.removeCallbacks(timerRunnable);
        }
    }

    /**
     * Replaces the default back behaviour with the same hand-in prompt as the on-screen back
     * button; cancelling keeps the quiz open.
     */
    @Override
    public void onBackPressed() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("是否交卷？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        commitAnswerBack();
                        finish();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Needs aswerArray non-null with every slot filled, which each caller ensures first. It builds
     * a JSON array of one-key objects that map a question id to its letters. For example, id 12
     * answered [A, C] and id 13 unanswered at index 1 give [{"12":["A","C"]},{"13":["-R1"]}]. Ids
     * and letters are inserted as they are.
     */
    public void SaveAnwerTask() {
        for (int i = 0; i < aswerArray.length; i++) {
            LogUtils.d("jajfdsfdl", "11111答案是：" + aswerArray.length + "详情" + aswerArray[i].getId() + "答案：" + aswerArray[i].getUser_answer_list());
        }
        // Declared final because getParams in the anonymous request reads it after this method
        // returns.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (int i = 0; i < aswerArray.length; i++) {
            stringBuilder.append("{\"");
            stringBuilder.append(aswerArray[i].getId());
            stringBuilder.append("\"");
            stringBuilder.append(":");
            stringBuilder.append("[");
            List<String> anList = aswerArray[i].getUser_answer_list();
            for (int j = 0; j < anList.size(); j++) {
                stringBuilder.append("\"");
                stringBuilder.append(anList.get(j));
                stringBuilder.append("\"");
                // Commas go only between letters, never after the last one; the object loop below
                // applies the same rule.
                if (1 < anList.size() && j < anList.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append("]");
            stringBuilder.append("}");
            if (1 < aswerArray.length && i < aswerArray.length - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("]");

        LogUtils.d("daanshuzu", "答案数组是：" + stringBuilder);
        // Set to null right after serialising, so later calls to commitAnswerBack and the
        // last-question branch of commitAnswer see null and skip.
        aswerArray = null;

        // With no connection nothing is sent and nothing is retried; the failure is shown.
        if (NetWorkUtils.isConnectedByState(context)) {
            // POSTs the form fields trid, save_flag "1" and answer, which Volley encodes into the
            // body from getParams.
            StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST,
                    Firstpage.IMAGE_URL + HttpAgreementInterface.save_answer_task_detail,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("messageHomw", "获取到的作业列表是：" + s);
                            // A reply of "0", an empty body or "[]" counts as failure. Any other
                            // body marks the answers as committed.
                            if ("0".equals(s) || "".equals(s) || "[]".equals(s)) {
                                ToastUtil.Toast(context, "提交失败");
                            } else {
                                isHadCommitAnser = true;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.Toast(context, "提交失败");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("trid", homeworkDatasBean.getTrid());
                    map.put("save_flag", "1");
                    map.put("answer", stringBuilder.toString());
                    return map;
                }
            };
            // Queued on the shared request queue. The reply arrives after this method has
            // returned, possibly after the activity has finished.
            SingleVolleyRequestQueue.getInstance(TestQuestionsContentStudent.this).addToRequestQueue(requestConcelCollectt);
        } else {
            ToastUtil.Toast(context, "提交失败");
        }
    }
}
