/*
 * Shows test questions passed in the "TestQuestionContentBean" parcelable list extra in a vertical
 * RecyclerView filled by WrongOrAllResolveAdapter, with header texts from the "resolve" and
 * "title" extras. When the list is missing or empty, the list is hidden and a no-data layout shown
 * instead.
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

import com.telnovel.myapplication.Adapter.WrongOrAllResolveAdapter;
import com.telnovel.myapplication.Bean.TestQuestionContentBean;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.base.SwipeBackActivity;

import java.util.ArrayList;

//错题解答和全部解答
public class WrongOrAllResolve extends SwipeBackActivity {
    private Context context;
    private ImageButton ibBack;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private WrongOrAllResolveAdapter adapter;
    private TextView tvTitleAndScore,tvWrongTitle;
    private ArrayList<TestQuestionContentBean> testQuestionContentBean;
    private RelativeLayout irlNoData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_or_all_resolve);
        context=this;
        // Null when the extra is absent; initView handles that case.
        testQuestionContentBean=getIntent().getParcelableArrayListExtra("TestQuestionContentBean");
        LogUtils.d("sdlfjdlsk","\u6b58\u8fc7\u6765\u7684\u8d4e\u56de\uff1a"+testQuestionContentBean);
        initView();
    }

    private void initView() {
        ibBack= (ImageButton) findViewById(R.id.ib_back);
        irlNoData= (RelativeLayout) findViewById(R.id.rl_no_data);
        tvWrongTitle= (TextView) findViewById(R.id.tv_wrong_title);
        tvTitleAndScore= (TextView) findViewById(R.id.tv_title_and_score);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // Only a non-null list with at least one entry gets an adapter; the two header texts are
        // set only in this branch.
        if(testQuestionContentBean!=null&&!"".equals(testQuestionContentBean)&&!"null".equals(testQuestionContentBean)&&testQuestionContentBean.size()!=0){
            adapter=new WrongOrAllResolveAdapter(context);
            adapter.setDatas(testQuestionContentBean);
            recyclerView.setAdapter(adapter);
            // The "resolve" extra fills the upper header and "title" the line beneath it.
            tvWrongTitle.setText(getIntent().getStringExtra("resolve"));
            tvTitleAndScore.setText(getIntent().getStringExtra("title"));
        }else{
            // For a null or empty list the RecyclerView is removed from layout and the no-data
            // view shown, and the headers keep whatever text the layout gives them.
            recyclerView.setVisibility(View.GONE);
            irlNoData.setVisibility(View.VISIBLE);
        }

    }
}
