/*
 * Shows the graded questions of one homework item. onCreate takes the HomeworkDatasBean passed as
 * a serializable extra and sets up the views. It then gives the bean and this activity, acting as
 * its DetialResultView, to RequstQuestionContentPresenter and asks it for the question details.
 * setDetialResult receives the question list and either fills the RecyclerView and titles the page
 * with the homework name and total score, or shows the no-data layout.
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
import com.telnovel.myapplication.Bean.HomeworkDatasBean;
import com.telnovel.myapplication.Bean.QuestionDataBean;
import com.telnovel.myapplication.InterfaceSome.DetialResultView;
import com.telnovel.myapplication.Presenter.RequstQuestionContentPresenter;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.base.SwipeBackActivity;

import java.util.List;

public class AnswerResultDetial extends SwipeBackActivity implements DetialResultView {

    private HomeworkDatasBean homeworkDatasBean;
    private Context context;

    private ImageButton ibBack;
    private TextView tvTitleAndScore;
    private RecyclerView recyclerView;
    private AnserResultDetialAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    private RelativeLayout rlNoData;

    private RequstQuestionContentPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_result_detial);
        context = this;

        // The extra must be present: the bean is read right away for logging, so a missing extra
        // fails at this point.
        homeworkDatasBean = (HomeworkDatasBean) getIntent().getSerializableExtra("HomeworkDatasBean");
        LogUtils.d("HomeworkDatasBean", "作业" + homeworkDatasBean.getTrid());
        // The views are looked up before the presenter is created, so they already exist whenever
        // setDetialResult is called.
        initView();

        presenter = new RequstQuestionContentPresenter(context, homeworkDatasBean, AnswerResultDetial.this);
        presenter.RequstQuestionDetial();
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitleAndScore = (TextView) findViewById(R.id.tv_title_and_score);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLinearLayoutManager);

    }


    @Override
    public void setDetialResult(List<QuestionDataBean> questionDataBeanList) {
        // A null or empty list hides the RecyclerView and shows the no-data layout, and the title
        // keeps its text from the layout.
        if (questionDataBeanList != null && questionDataBeanList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rlNoData.setVisibility(View.GONE);
            // A new adapter is built for each result, so a later call replaces the rows instead of
            // adding to them.
            adapter = new AnserResultDetialAdapter(context);
            adapter.setDatas(questionDataBeanList);
            recyclerView.setAdapter(adapter);
            // The total score comes from the first question. For example, the name Unit 1 with a
            // sum score of 20 gives the title Unit 1(20分).
            tvTitleAndScore.setText(homeworkDatasBean.getName()
                    + "(" + questionDataBeanList.get(0).getSum_score() + "分)");

        } else {
            recyclerView.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }
    }

}
