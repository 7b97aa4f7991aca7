/*
 * Builds the student list once, in onCreateView, from the bean that getInstence put in the
 * arguments; no network request is made. An empty completed list hides the RecyclerView and shows
 * the no-data layout. Otherwise a new adapter gets the task type, the homework name and the
 * student entries.
 */
package com.telnovel.myapplication.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telnovel.myapplication.Adapter.CompleteStudentListAdapter;
import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;

/**
 * Lists the students who have completed the homework, taken from a Parcelable bean in the
 * arguments. Tapping a row opens that student's answers.
 */
public class FragmentCompleteHomeworkStudent extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private CompleteStudentListAdapter adapter;
    private RelativeLayout rlNoData;
    private TeacherLookAnswerStudentListBean bean;

    /**
     * Use this instead of the constructor. The bean travels in the argument Bundle under a fixed
     * key, so it comes back when the fragment is recreated, and it must be read with that same
     * key.
     */
    public static FragmentCompleteHomeworkStudent getInstence(TeacherLookAnswerStudentListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("TeacherLookAnswerStudentListBean", bean);
        FragmentCompleteHomeworkStudent fragment = new FragmentCompleteHomeworkStudent();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_complete_homework_student_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        rlNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Depends on getInstence having been used. Without arguments, getArguments returns null
        // and this line throws.
        bean = getArguments().getParcelable("TeacherLookAnswerStudentListBean");
        LogUtils.d("TeacherLookAnswerStudentListBean", "FragmentCompleteHomeworkStudent学生列表：" + bean);
        // getCompleteList must not return null. A size of 0 selects the no-data layout.
        if (bean.getCompleteList().size() > 0) {
            rlNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new CompleteStudentListAdapter(context);
            // 作业类型和名字由适配器写进每个学生条目，作答详情页据此请求试题
            adapter.setType(bean.getTaskType());
            adapter.setTaskName(bean.getHomeworkName());
            adapter.setDatas(bean.getCompleteList());
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            rlNoData.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
