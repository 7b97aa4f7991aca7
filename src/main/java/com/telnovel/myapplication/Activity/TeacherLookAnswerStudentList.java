/*
 * Lets a teacher switch between entries of a horizontal list and see, for the selected entry,
 * which students completed or did not complete a homework task. onCreate reads the
 * TeacherHomeworkDatasBean extra, sets up pull-to-refresh and the horizontal list, then asks
 * RequstAnswerStudentListPresenter for the entries. The presenter answers through setResult or
 * onLoadDataFailed. setResult stores the entries and selects the first one. That selected entry
 * (currentTeacherLookAnswerStudentListBean) is what the completed/uncompleted tabs and list taps
 * pass to the fragment placed in main_frame_layout. Swiping down repeats the same request.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.TeacherLookAnserStudentListAdapter;
import com.telnovel.myapplication.Bean.TeacherHomeworkDatasBean;
import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;
import com.telnovel.myapplication.Fragment.FragmentCompleteHomeworkStudent;
import com.telnovel.myapplication.Fragment.FragmentUncompleteHomeworkStudent;
import com.telnovel.myapplication.InterfaceSome.ITeacherLookStudentListResultView;
import com.telnovel.myapplication.Presenter.RequstAnswerStudentListPresenter;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.base.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 教室获取 针对 作业 有作答动作 的学生的列表
 */
public class TeacherLookAnswerStudentList extends SwipeBackActivity implements ITeacherLookStudentListResultView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TeacherLookAnserStudentListAdapter.OnItemClickListener {

    private TextView tvCompelet;
    private TextView tvUncompelet;
    private ImageButton ibBack;
    private LinearLayout llCompelet;
    private LinearLayout llUncompelet;
    private ImageView ivCompelet;
    private ImageView ivUncompelet;
    private Context context;
    private TeacherHomeworkDatasBean teacherHomeworkDatasBean;
    private RequstAnswerStudentListPresenter presenter;
    /**
     * Holds the list last delivered by setResult. It stays null until the first response, and the
     * tab clicks check it before doing anything.
     */
    private ArrayList<TeacherLookAnswerStudentListBean> teacherLookAnswerStudentListBeanArrayList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FragmentCompleteHomeworkStudent fragmentComplete;
    private FragmentUncompleteHomeworkStudent fragmentUncomplete;
    private TeacherLookAnserStudentListAdapter teacherLookAnserStudentListAdapter;
    private RecyclerView recyclerViewCategory;
    /**
     * The entry whose students the fragments show. It is set to index 0 on each result and
     * replaced on each list tap.
     */
    private TeacherLookAnswerStudentListBean currentTeacherLookAnswerStudentListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_look_answer_student_list);
        context = this;
        // Handed unchanged to the presenter, which builds the student-list request from it.
        teacherHomeworkDatasBean = (TeacherHomeworkDatasBean) getIntent().getSerializableExtra("TeacherHomeworkDatasBean");

        initView();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerViewCategory = (RecyclerView) findViewById(R.id.recycler_view_category);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal, so the entries are laid out side by side instead of stacked.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewCategory.setLayoutManager(linearLayoutManager);
        teacherLookAnserStudentListAdapter = new TeacherLookAnserStudentListAdapter(context);
        // Row taps come back to this activity through onItemClick.
        teacherLookAnserStudentListAdapter.setOnItemClickLitener(this);
        recyclerViewCategory.setAdapter(teacherLookAnserStudentListAdapter);

        presenter = new RequstAnswerStudentListPresenter(context, teacherHomeworkDatasBean, this);
        // This is the first load. onRefresh makes the same call again later.
        presenter.RequstStudentList();
    }

    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back_student_list);
        tvCompelet = (TextView) findViewById(R.id.tv_compelet);
        tvUncompelet = (TextView) findViewById(R.id.tv_uncompelet);
        llCompelet = (LinearLayout) findViewById(R.id.ll_complete);
        llUncompelet = (LinearLayout) findViewById(R.id.ll_uncomplete);
        ivCompelet = (ImageView) findViewById(R.id.iv_compelet);
        ivUncompelet = (ImageView) findViewById(R.id.iv_uncompelet);

        llCompelet.setOnClickListener(this);
        llUncompelet.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    /**
     * Marks the completed tab (black text, indicator visible) and greys the other tab, then puts a
     * completed-students fragment for the given entry into main_frame_layout.
     */
    private void initFragmentComplete(TeacherLookAnswerStudentListBean teacherLookAnswerStudentListBean) {
        LogUtils.d("ljflksdjf", teacherLookAnswerStudentListBean.getClassId());
        tvCompelet.setTextColor(getResources().getColor(R.color.black));
        ivCompelet.setVisibility(View.VISIBLE);
        tvUncompelet.setTextColor(getResources().getColor(R.color.color_bcbcbc));
        ivUncompelet.setVisibility(View.INVISIBLE);
        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
        if (fragmentComplete == null) ;
        // getInstence runs on every call, so each tab change or list tap builds a new fragment.
        // replace then puts it in place of whatever the container held.
        fragmentComplete = FragmentCompleteHomeworkStudent.getInstence(teacherLookAnswerStudentListBean);
        transation.replace(R.id.main_frame_layout, fragmentComplete);
        // commitAllowingStateLoss does not throw if the activity state is already saved. This
        // matters because the method also runs from the presenter's setResult callback, not only
        // from clicks.
        transation.commitAllowingStateLoss();
    }

    private void initFragmentUncomplete(TeacherLookAnswerStudentListBean teacherLookAnswerStudentListBean) {
        tvUncompelet.setTextColor(getResources().getColor(R.color.black));
        ivUncompelet.setVisibility(View.VISIBLE);

        tvCompelet.setTextColor(getResources().getColor(R.color.color_bcbcbc));
        ivCompelet.setVisibility(View.INVISIBLE);
        FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
        if (fragmentUncomplete == null) ;
        fragmentUncomplete = FragmentUncompleteHomeworkStudent.getInstence(teacherLookAnswerStudentListBean);
        transation.replace(R.id.main_frame_layout, fragmentUncomplete);
        // A plain commit throws IllegalStateException if it runs after the activity state is
        // saved. This path runs only from a tab click.
        transation.commit();
    }

    /**
     * Adds a hide step for each of the two fragments that has been created, and leaves the commit
     * to the caller.
     */
    private void hideTransation(FragmentTransaction transation) {

        if (fragmentComplete != null) {
            transation.hide(fragmentComplete);
        }
        if (fragmentUncomplete != null) {
            transation.hide(fragmentUncomplete);
        }
    }

    /**
     * Builds ten grade labels, from "0年级" through "9年级", one for each i from 0 to 9.
     */
    public List<String> getData() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(i + "年级");
        }
        return list;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_back_student_list:
                finish();
                break;
            case R.id.ll_complete:
                // Both tabs do nothing until a non-empty list has arrived. By then setResult has
                // set currentTeacherLookAnswerStudentListBean, so the fragment always gets an
                // entry.
                if (teacherLookAnswerStudentListBeanArrayList != null && teacherLookAnswerStudentListBeanArrayList.size() > 0) {

                    initFragmentComplete(currentTeacherLookAnswerStudentListBean);
                }
                break;
            case R.id.ll_uncomplete:
                if (teacherLookAnswerStudentListBeanArrayList != null && teacherLookAnswerStudentListBeanArrayList.size() > 0) {

                    LogUtils.d("currentTeacherLookAnswerStudentListBean", "当Uncomplete前：" + currentTeacherLookAnswerStudentListBean);
                    initFragmentUncomplete(currentTeacherLookAnswerStudentListBean);
                }
                break;
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        teacherLookAnserStudentListAdapter.click(position);
        currentTeacherLookAnswerStudentListBean = teacherLookAnswerStudentListBeanArrayList.get(position);
        LogUtils.d("currentTeacherLookAnswerStudentListBean", "当前：" + currentTeacherLookAnswerStudentListBean);
        initFragmentComplete(currentTeacherLookAnswerStudentListBean);
    }

    @Override
    public void setResult(ArrayList<TeacherLookAnswerStudentListBean> teacherLookAnswerStudentListBean) {
        LogUtils.d("列表", "列表是：" + teacherLookAnswerStudentListBean);
        swipeRefreshLayout.setRefreshing(false);
        teacherLookAnswerStudentListBeanArrayList = teacherLookAnswerStudentListBean;
        teacherLookAnserStudentListAdapter.setData(teacherLookAnswerStudentListBean);
        teacherLookAnserStudentListAdapter.notifyDataSetChanged();
        if (teacherLookAnswerStudentListBean.size() > 0) {
            currentTeacherLookAnswerStudentListBean = teacherLookAnswerStudentListBean.get(0);
            // Each fresh result, including one from pull-to-refresh, resets the view to the
            // completed tab of the first entry.
            initFragmentComplete(currentTeacherLookAnswerStudentListBean);
            if (teacherLookAnserStudentListAdapter != null) {
                // Uses the same adapter call that onItemClick makes, so the adapter is told row 0
                // is selected just as a tap on it would.
                teacherLookAnserStudentListAdapter.click(0);
            }
        }


    }

    @Override
    public void onLoadDataFailed() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            // Reissues the request. The answer again flows through setResult or onLoadDataFailed.
            presenter.RequstStudentList();
        }
    }

}
