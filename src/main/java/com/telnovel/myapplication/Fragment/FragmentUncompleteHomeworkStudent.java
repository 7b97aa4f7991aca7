/*
 * Shows in a three-column grid the students who have not completed a homework, taken from a
 * Parcelable bean passed through the fragment arguments. When the bean's uncomplete list is empty,
 * a no-data layout is shown instead and no adapter is set.
 */
package com.telnovel.myapplication.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telnovel.myapplication.Adapter.UncompleteStudentListAdapter;
import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;

public class FragmentUncompleteHomeworkStudent extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private UncompleteStudentListAdapter adapter;
    private RelativeLayout llNoData;
    private TeacherLookAnswerStudentListBean bean;

    /**
     * Factory; the bean goes into the arguments as a Parcelable, so the fragment must be created
     * here for onCreateView to find it.
     */
    public static FragmentUncompleteHomeworkStudent getInstence(TeacherLookAnswerStudentListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("TeacherLookAnswerStudentListBean", bean);
        FragmentUncompleteHomeworkStudent fragment = new FragmentUncompleteHomeworkStudent();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Inflates with an inflater built from the activity instead of the one passed in;
        // container is still given for layout params, with attachToRoot false.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_uncomplete_homework_student_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        llNoData = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // getArguments and the bean must both be non-null, and getUncompleteList must return a
        // list, or the size check below throws.
        bean = getArguments().getParcelable("TeacherLookAnswerStudentListBean");
        LogUtils.d("TeacherLookAnswerStudentListBean", "FragmentUncompleteHomeworkStudent学生列表：" + bean);
        if (bean.getUncompleteList().size() > 0) {
            llNoData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new UncompleteStudentListAdapter(context);
            // The data is set before the adapter is attached, so the first layout already has the
            // rows.
            adapter.setDatas(bean.getUncompleteList());
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
