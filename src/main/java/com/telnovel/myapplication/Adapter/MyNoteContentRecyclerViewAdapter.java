/*
 * Shows a user's notes as RecyclerView rows with date and content text, ending in a load-more
 * footer once there are more than 10 rows. The host owns the list passed to the constructor and
 * sets the footer state with updateLoadStatus. It hears long presses through
 * IOnItemLongClickListener, which receives the note's id and position; the adapter itself removes
 * nothing from the list.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.ScreenUtils;

import java.util.List;
import java.util.Map;

/**
 * 我的笔记页面中，显示笔记的Rv 的 Adapte
 */
public class MyNoteContentRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //滚动到底时的正在加载
    public static final int LOAD_MORE = 0;
    //显示上拉加载更多
    public static final int LOAD_PULL_TO = 1;
    //全部加载完毕之后，如上拉或下拉显示没有更多数据
    public static final int LOAD_NONE = 2;
    //已经全部加载完毕
    public static final int LOAD_END = 3;

    private static final int TYPE_TOP = -1;
    private static final int TYPE_FOOTER = -2;

    /**
     * Held by reference, so changes made by the host show only after a notify call.
     */
    private List<Map<String, Object>> list;
    private Context context;
    private long currentTimeListviewClick;
    /**
     * Starts at 1, LOAD_PULL_TO, so the footer first reads as pull to load more.
     */
    private int status = 1;
    // 向外提供的long click 接口
    private IOnItemLongClickListener iOnItemLongClickListener;

    public MyNoteContentRecyclerViewAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 向外提供 longClickListener 长点击事件，来监听笔记删除事件
     *
     * @param iOnItemLongClickListener
     */
    public void setOnItemLongClickListener(IOnItemLongClickListener iOnItemLongClickListener) {
        this.iOnItemLongClickListener = iOnItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 11 rows, the row at position 10 is the footer and its map is never read; with 10 or
        // fewer rows every row is a note. Other rows use their position as view type, so each
        // position gets its own holder.
        if (position + 1 == getItemCount() && 10 < getItemCount()) {
            return TYPE_FOOTER;
        } else
            return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Inflating with no parent drops the root's XML layout params, which is why the footer
        // holder sets its own.
        if (viewType == TYPE_FOOTER) {
            // 判断是否是底栏
            view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);

        } else {
            // 生成 ‘我的笔记内容页’Item 的视图
            view = View.inflate(parent.getContext(), R.layout.note_list_item, null);
            // Resolves the theme's selectableItemBackground so a note row shows press feedback.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
            holder = new MyNoteListViewHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else {
            if (holder instanceof MyNoteListViewHolder) {
                MyNoteListViewHolder bookReadeingViewHolder = (MyNoteListViewHolder) holder;
                bookReadeingViewHolder.bindItem(list, position);
            }
        }
    }

    /**
     * 提供对外修改加载状态的接口
     *
     * @param status
     */
    public void updateLoadStatus(int status) {
        // Re-binds every row, which redraws the footer with the new status.
        this.status = status;
        notifyDataSetChanged();
    }

    class MyNoteListViewHolder extends RecyclerView.ViewHolder {

        public TextView noteTime;
        public TextView noteContent;
        private RelativeLayout rlItem;

        // 获取item的控件
        MyNoteListViewHolder(View view) {
            super(view);
            noteTime = (TextView) view.findViewById(R.id.tv_note_time);
            noteContent = (TextView) view.findViewById(R.id.tv_note_content);
            rlItem = (RelativeLayout) view.findViewById(R.id.rl_note_item);

        }

        /**
         * 给Item 绑定数据的方法，并且绑定长点击事件 longClickListener
         *
         * @param mdata
         * @param position
         */
        private void bindItem(final List<Map<String, Object>> mdata, final int
                position) {

            // The map must hold both date and content, since toString on a missing value throws.
            noteTime.setText(mdata.get(position).get("date").toString());
            noteContent.setText(mdata.get(position).get("content").toString());

            rlItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Without a registered listener, the long press is still consumed and nothing
                    // else happens.
                    if (iOnItemLongClickListener != null) {
                        iOnItemLongClickListener.onLongClick(list.get(position).get("id").toString(), position);
                    }
                    // Returning true consumes the press, so no ordinary click follows it.
                    return true;
                }
            });


        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // -1 is MATCH_PARENT, so the footer spans the full width and is 40 dp tall.
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(-1, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(layoutParams);
        }

        private void bindItem() {
            switch (status) {
                case LOAD_MORE:
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText("正在加载...");

                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_TO:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("上拉加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                // LOAD_NONE leaves visibility as the last bind set it.
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 提供对外删除笔记的接口
     */
    public interface IOnItemLongClickListener {
        /**
         * id is the row's id value as text, and position is the adapter position bound when the
         * row was drawn.
         */
        void onLongClick(String id, int position);
    }
}
