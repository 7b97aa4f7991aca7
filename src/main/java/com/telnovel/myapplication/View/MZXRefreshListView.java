/*
 * Two flags, isLoading and isNoMore, gate a load-more request that fires when scrolling stops with
 * the last row visible. The owner ends each request with onLoadComplete or onLoadNoMore, and
 * onLoadAgain or onRefreshComplete reset the footer. Every path goes through showFooter, which
 * only toggles the spinner and the prompt text.
 */
package com.telnovel.myapplication.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.myapplication.R;

/**
 * 带头部和加载更多底部的ListView。
 * 第0行是刷新头部，所以点击的位置减1才是数据的位置；设置了加载监听后，滑到底部时显示"正在加载..."并回调onLoad，
 * 加载完成后调用onLoadComplete，没有更多时调用onLoadNoMore（之后不再回调，直到onLoadAgain）。
 */
public class MZXRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Inflated once in init, but attached only when a load listener is first set.
     */
    private View footer;
    private TextView tvLoadPrompt;
    private ProgressBar progress;
    private OnLoadListener onLoadListener;
    private boolean isLoading;//正在加载更多
    private boolean isNoMore;//已无更多数据

    public interface OnLoadListener {
        void onLoad();
    }

    public MZXRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public MZXRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MZXRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 刷新头部，不显示内容也不能点击
        addHeaderView(new View(context), null, false);
        setHeaderDividersEnabled(false);
        footer = LayoutInflater.from(context).inflate(R.layout.activity_recyclerview_footer, this, false);
        tvLoadPrompt = (TextView) footer.findViewById(R.id.tv_load_prompt);
        progress = (ProgressBar) footer.findViewById(R.id.progress);
        setOnScrollListener(this);
    }

    /**
     * 设置加载更多的监听，同时显示底部
     */
    public void setonLoadListener(OnLoadListener onLoadListener) {
        // The footer is added only while no listener is set, so replacing one listener with
        // another does not add a second footer.
        if (this.onLoadListener == null) {
            addFooterView(footer, null, false);
        }
        this.onLoadListener = onLoadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停止滑动时最后一行（底部）可见就加载更多
        if (scrollState == SCROLL_STATE_IDLE && onLoadListener != null && !isLoading && !isNoMore
                && getLastVisiblePosition() == getCount() - 1) {
            // Set before the callback, so scroll stops during the load do not fire another
            // request.
            isLoading = true;
            showFooter(true, "正在加载...");
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** 加载更多完成 */
    public void onLoadComplete() {
        // Unlike onLoadAgain, these methods change views directly, so they must run on the view's
        // thread.
        isLoading = false;
        showFooter(false, "上拉加载更多");
    }

    /** 已无更多数据 */
    public void onLoadNoMore() {
        isLoading = false;
        isNoMore = true;
        showFooter(false, "已无更多加载");
    }

    /** 重新加载第一页时，允许再次加载更多；可在任何线程调用，底部的改变交给视图的线程 */
    public void onLoadAgain() {
        isLoading = false;
        isNoMore = false;
        post(new Runnable() {
            @Override
            public void run() {
                showFooter(false, "上拉加载更多");
            }
        });
    }

    /** 刷新完成（列表数据已替换），结束正在进行的加载 */
    public void onRefreshComplete() {
        isLoading = false;
        // Keeps the no-more prompt if the end was already reached, since a refresh does not clear
        // isNoMore.
        showFooter(false, isNoMore ? "已无更多加载" : "上拉加载更多");
    }

    private void showFooter(boolean loading, String prompt) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        tvLoadPrompt.setText(prompt);
    }
}
