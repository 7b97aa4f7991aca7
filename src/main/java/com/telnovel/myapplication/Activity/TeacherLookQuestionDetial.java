/*
 * Shows a teacher the questions of one homework task, headed by the task name and its total score.
 * onCreate reads the TeacherHomeworkDatasBean extra and binds the views in initView. It then asks
 * RequstQuestionContentPresenter for the task's questions. The presenter returns them through
 * setDetialResult, which fills the list or shows the no-data panel.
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

import com.telnovel.myapplication.Adapter.QuestDetialNoResolveAdapter;
import com.telnovel.myapplication.Bean.QuestionDataBean;
import com.telnovel.myapplication.Bean.TeacherHomeworkDatasBean;
import com.telnovel.myapplication.InterfaceSome.DetialResultView;
import com.telnovel.myapplication.Presenter.RequstQuestionContentPresenter;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.base.SwipeBackActivity;

import java.util.List;

/**
 * 查看详情
 */
public class TeacherLookQuestionDetial extends SwipeBackActivity implements DetialResultView {

    private ImageButton ibBack;
    private Context context;
    private TeacherHomeworkDatasBean teacherHomeworkDatasBean;
    private RelativeLayout rlNoData;
    private TextView tvTitleAndScore;
    private RequstQuestionContentPresenter presenter;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView recyclerView;
    private QuestDetialNoResolveAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_look_question_detial);
        context = this;
        // The extra is required: the log line below and setDetialResult both dereference it.
        teacherHomeworkDatasBean = (TeacherHomeworkDatasBean) getIntent().getSerializableExtra("TeacherHomeworkDatasBean");
        LogUtils.d("教室作业", "任务" + teacherHomeworkDatasBean.getTask_id() + "类型" + teacherHomeworkDatasBean.getType());
        initView();

        // initView must run before this request, because the callback writes into recyclerView and
        // tvTitleAndScore.
        presenter = new RequstQuestionContentPresenter(context, teacherHomeworkDatasBean, this);
        presenter.RequstQuestionDetialForTeacher();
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
        tvTitleAndScore = (TextView) findViewById(R.id.tv_title_and_score);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void setDetialResult(List<QuestionDataBean> questionDataBeanList) {
        LogUtils.d("教室作业", "结果：" + questionDataBeanList);
        if (questionDataBeanList != null && questionDataBeanList.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
            adapter = new QuestDetialNoResolveAdapter(context);
            adapter.setDatas(questionDataBeanList);
            recyclerView.setAdapter(adapter);
            // The title combines the task name with the first question's sum_score, e.g. name
            // "Quiz" with 50 gives "Quiz(50分)". The size check guarantees index 0 exists.
            tvTitleAndScore.setText(teacherHomeworkDatasBean.getTask_name() + "(" + questionDataBeanList.get(0).getSum_score() + "分)");
        } else {
            recyclerView.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
