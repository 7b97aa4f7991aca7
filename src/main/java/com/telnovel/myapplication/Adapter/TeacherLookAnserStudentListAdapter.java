/*
 * Shows a list of TeacherLookAnswerStudentListBean entries as single text rows and highlights the
 * row whose index equals markPosition. setData replaces the list and refreshes the view. A tap
 * forwards the row view and its position to the registered OnItemClickListener, and click moves
 * the highlight and rebinds all rows. The adapter never moves the highlight by itself when a row
 * is tapped.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TeacherLookAnserStudentListAdapter extends
        RecyclerView.Adapter<TeacherLookAnserStudentListAdapter.ViewHolder> {
    private List<TeacherLookAnswerStudentListBean> categoryList;
    private Context context;
    private OnItemClickListener mOnItemClickLitener;


    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until click is
     * called.
     */
    private int markPosition;


    public void setOnItemClickLitener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public TeacherLookAnserStudentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Accepts null, which getItemCount treats as an empty list.
     */
    public void setData(ArrayList<TeacherLookAnswerStudentListBean> categoryList) {
        this.categoryList = categoryList;
        notifyDataSetChanged();
        LogUtils.d("shujudata", "适配器数据：" + categoryList);
    }

    @Override
    public int getItemCount() {
        return categoryList == null ? 0 : categoryList.size();

    }

    public TeacherLookAnswerStudentListBean getItem(int position) {
        // Returns null when no list is set; an index outside a set list still throws.
        return categoryList == null ? null : categoryList.get(position);
    }

    @Override
    public TeacherLookAnserStudentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(
                R.layout.teacher_look_answer_student_list_item, parent, false));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LogUtils.d("shujudata", "适配器2数据：" + categoryList);
        // The size check guards only the name; the coloring and the click listener below run
        // either way.
        if (categoryList != null && categoryList.size() > 0) {
            holder.tvMediaName.setText(categoryList.get(position).getClassName());
        }

        // The color is reset on every bind because holders are reused; otherwise a recycled row
        // could keep the highlight color.
        if (markPosition == position) {
            holder.tvMediaName.setTextColor(Color.parseColor("#3BB080"));
        } else {
            holder.tvMediaName.setTextColor(Color.parseColor("#000000"));
        }

        holder.rlRapcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickLitener != null) {
                    // Passes the position captured at bind time, and does nothing when no listener
                    // is registered.
                    mOnItemClickLitener.onItemClick(holder.rlRapcontent,position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMediaName;

        private RelativeLayout rlRapcontent;

        ViewHolder(View itemView) {
            super(itemView);
            rlRapcontent = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            tvMediaName = (TextView) itemView.findViewById(R.id.tv_category_name);
        }

    }


    /**
     * Any int is accepted; a value outside the list simply leaves no row highlighted.
     */
    public void click(int markPosition) {  // 更改数字，重新调用onBindViewHolder方法
        this.markPosition = markPosition;
        notifyDataSetChanged();
    }
}
