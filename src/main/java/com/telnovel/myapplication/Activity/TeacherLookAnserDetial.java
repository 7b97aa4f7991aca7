/*
 * Shows one student's answered questions and total score for a homework task, for a teacher.
 * onCreate reads the CompleteBean passed in the launching Intent, and initView fills the fixed
 * header (score and student name) from it. A RequstQuestionContentPresenter built from the same
 * bean then fetches the question details and hands them back through setDetialResult. The bean
 * must be read before initView, and the views bound before the request starts, because both later
 * steps dereference them.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.AnserResultDetialAdapter;
import com.telnovel.myapplication.Bean.QuestionDataBean;
import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;
import com.telnovel.myapplication.InterfaceSome.DetialResultView;
import com.telnovel.myapplication.Presenter.RequstQuestionContentPresenter;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.base.SwipeBackActivity;

import java.util.List;

/**
 *
 * 查看某学生答案结果
 */
public class TeacherLookAnserDetial extends SwipeBackActivity implements DetialResultView {

    private ImageButton ibBack;
    private Context context;
    private RelativeLayout rlNoData;
    private TextView tvScore;
    private TextView tvTitleAndScore;
    private RequstQuestionContentPresenter presenter;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView recyclerView;
    private AnserResultDetialAdapter adapter;
    private TeacherLookAnswerStudentListBean.CompleteBean completeBean;
    private TextView tvStudentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_look_anser_detial);
        context = this;
        // The extra is required: the log line below and initView both call methods on it, so a
        // missing "CompleteBean" extra fails here at startup.
        completeBean = (TeacherLookAnswerStudentListBean.CompleteBean) getIntent().getSerializableExtra("CompleteBean");
        LogUtils.d("HomeworkDatasBean", "作业" + completeBean.getTrid() + completeBean.getTaskType());
        initView();

        presenter = new RequstQuestionContentPresenter(context, completeBean, this);
        presenter.RequstTeacherLookAnserDetial();
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvTitleAndScore = (TextView) findViewById(R.id.tv_title_and_score);
        tvStudentName = (TextView) findViewById(R.id.tv_student_name);


        // The score is shown with the 分 suffix, e.g. a score of 85 becomes "85分".
        tvScore.setText(completeBean.getScore() + "分");
        tvStudentName.setText(completeBean.getUsername());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void setDetialResult(List<QuestionDataBean> questionDataBeanList) {
        if (questionDataBeanList != null && questionDataBeanList.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
            // A fresh adapter is built on every callback, so a repeated result replaces the
            // previous rows rather than adding to them.
            adapter = new AnserResultDetialAdapter(context);
            adapter.setDatas(questionDataBeanList);
            recyclerView.setAdapter(adapter);
            // The total is read from the first question only, e.g. task "Unit 1" with sum_score
            // 100 gives "Unit 1(100分)". The size check above guarantees index 0 exists.
            tvTitleAndScore.setText(completeBean.getTaskName() + "(" + questionDataBeanList.get(0).getSum_score() + "分)");
        } else {
            recyclerView.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }
    }
}
