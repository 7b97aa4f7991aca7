/*
 * Shows a user's on-demand viewing history as a paged list, fetched by POST with a user id, start
 * offset and page size of 20, and offers pull-to-refresh and load-more at the bottom.
 * RequestColectDatas loads the first page, replaces the rows and builds a new adapter. It runs
 * from onCreateView, onResume and onRefresh. The scroll listener, on stopping at the last item,
 * schedules LoadMoreCollectDatas, which appends the next page at offset start1. The two paths
 * share list, start1, adapter and the isLoadingMore flag.
 */
package com.telnovel.myapplication.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.MyFoodprintClickAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点播浏览历史
 */

public class MyFoodprintClick extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mFoodprintListView;
    /**
     * Each row is a map of strings parsed from one JSON object; once more than 10 rows are held,
     * one extra empty map is kept at the end for the adapter's loading footer.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Set from getActivity in onCreateView; used to build the adapter and show the no-network
     * toast.
     */
    private Context context;

    /**
     * Shown in place of the list when the first page is empty, fails or cannot be sent; tvNoData
     * names which case.
     */
    private RelativeLayout noFootprintData;
    private TextView tvNoData;

    private SwipeRefreshLayout idSwiperefreshlayout;
    private long currentTimeListviewClick;
    private MyFoodprintClickAdapter adapter;

    /**
     * Offset for the next load-more request: reset to 0 before each first-page request, then set
     * to the row count without the trailing empty map.
     */
    private int start1 = 0;
    private int start2 = 0;
    private LinearLayoutManager mLayoutManager;
    /**
     * Refreshed on every scroll callback and again when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * True from the moment a load-more is scheduled until its response, its error or the
     * no-network branch clears it.
     */
    private boolean isLoadingMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the returned view is attached by the fragment
        // manager.
        View view = inflater.inflate(R.layout.framen_my_foodprint, container, false);
        context = getActivity();
        //初始化控件
        noFootprintData = view.findViewById(R.id.rl_no_footprint_vedio_data);
        tvNoData = view.findViewById(R.id.tv_no_network);

        idSwiperefreshlayout = view.findViewById(R.id.id_swiperefreshlayout_footprint);

        //创建默认的线性LayoutManager
        mLayoutManager = new LinearLayoutManager(context);
        mFoodprintListView = view.findViewById(R.id.my_foodprind_dianbo_list_view);
        //设置布局管理器
        mFoodprintListView.setLayoutManager(mLayoutManager);

        //滚动监听
        scrollRecycleView();


        idSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
        idSwiperefreshlayout.setOnRefreshListener(this);
        // First page requested here; onResume also calls RequestColectDatas right after, so a
        // first display sends two first-page requests.
        RequestColectDatas();
        return view;
    }

    /**
     * Must be called after mLayoutManager is set on the list, since both callbacks read positions
     * from it.
     */
    public void scrollRecycleView() {
        mFoodprintListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checking only when scrolling stops means a fling to the end triggers one check,
                // not one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                    //判断是否滚动到底部
                    if (mLayoutManager.getItemCount() == 1) {
                        /**--1、如果是初始化就不加载更多了--**/

                        if (adapter != null) {
                            // 2：没有更多数据
                            adapter.updateLoadStatus(MyFoodprintClickAdapter.LOAD_NONE);
                        }
                    } else if (lastVisibleItem + 1 == mLayoutManager.getItemCount() && !isLoadingMore) {

                        if (adapter != null) {
                            // 0：正在加载
                            adapter.updateLoadStatus(MyFoodprintClickAdapter.LOAD_MORE);
                        }
                        // The next page is requested one second after the footer shows status 0,
                        // so the loading state is visible before rows arrive. A stop at the bottom
                        // schedules a load only when none is pending.
                        isLoadingMore = true;
                        // A Handler built without a looper uses the calling thread's looper, the
                        // main thread here, so the request and the later list changes happen on
                        // the main thread.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // 离开页面后不再加载
                                if (getActivity() != null) {
                                    LoadMoreCollectDatas();
                                }
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Keeps the position current between stops; the idle branch recomputes it anyway
                // before deciding.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /****
     * 加载更多
     */
    private void LoadMoreCollectDatas() {
        // Without a connection no request is sent; the else branch clears the flag so a later stop
        // can retry.
        if (NetWorkUtils.isConnectedByState(getActivity())) {
            // Same endpoint and page size as the first-page request; only the start offset
            // differs.
            StringRequest Request = new StringRequest(
                    com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.myvideo,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.d("点播足迹recycler", s);
                            // Cleared before anything else so that every response received,
                            // whatever its content, allows the next attempt.
                            isLoadingMore = false;
                            // The exact text "[]" means no further rows; the footer switches to
                            // LOAD_NONE while the rows and start1 stay as they were.
                            if (s.equals("[]")) {
                                adapter.updateLoadStatus(MyFoodprintClickAdapter.LOAD_NONE);
                            } else {
                                try {
                                    JSONArray jsonArray = new JSONArray(s);
                                    // 先移除末尾的加载项
                                    if (10 < list.size()) {
                                        // The empty map exists exactly when more than 10 entries
                                        // are held, because both load paths append it under the
                                        // same test; with 20 rows plus it (21 entries) this leaves
                                        // 20.
                                        list.remove(list.size() - 1);
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        map.put(Const.VIDEOID, object.getString("videoid"));
                                        map.put("isnice", object.getString("subjectname"));
                                        map.put("time", object.getString("first_at"));
                                        map.put("videoname", object.getString("videoname"));
                                        // Thumbnail paths arrive relative and are prefixed with
                                        // the same base URL as the request endpoint.
                                        String thumbnailpath = Firstpage.IMAGE_URL + object.getString("thumbnailpath").toString();
                                        map.put("thumbnailpath", thumbnailpath);
                                        map.put("status", object.getString("status"));
                                        map.put("clicks", "");
                                        // A missing key makes getString throw, which jumps to the
                                        // catch below and skips the remaining objects.
                                        if (!"".equals(object.getString("categoryname")) && object.getString("categoryname") != null) {
                                            map.put("NAME", object.getString("categoryname"));
                                        } else {
                                            map.put("NAME", "");
                                        }
                                        map.put("username", object.getString("username"));
                                        LogUtils.d("REFcategoryname", "取得的类型：" + object.getString("categoryname"));
                                        list.add(map);
                                    }

                                    // Set before the empty map is added so the offset counts real
                                    // rows only: 20 held plus 20 received gives start1 40, then 41
                                    // entries.
                                    start1 = list.size();
                                    // 超过10条时最后一项由适配器显示为加载项，末尾加一个空项给它
                                    if (10 < list.size()) {
                                        list.add(new HashMap<String, Object>());
                                    }
                                    adapter.notifyDataSetChanged();
                                    // 1：正常状态
                                    adapter.updateLoadStatus(MyFoodprintClickAdapter.LOAD_PULL_TO);
                                } catch (Exception e) {
                                    // On a parse failure the empty map stays removed, rows added
                                    // before the bad object remain, start1 keeps its old value and
                                    // the footer is not reset.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                // A failed load-more request leaves the footer in status 0 and keeps the offset
                // unchanged; the next stop at the bottom asks again.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    isLoadingMore = false;
                }
            }) {
                // Volley reads these parameters when the request body is built, so start1 is taken
                // at send time.
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userid", Const.getUseId(getActivity()));
                    // The offset sent is the row count held, so with 20 rows loaded the request
                    // asks for start 20 and size 20.
                    map.put("start", start1 + "");
                    // Same page size as the first page, so offsets advance in steps of 20 while
                    // full pages come back.
                    map.put("size", "20");
                    return map;
                }
            };
            // Sent through the app-wide request queue obtained from the activity.
            SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request);
        } else {
            // The footer was already set to LOAD_MORE by the scroll listener and keeps showing it
            // after the toast.
            isLoadingMore = false;
            ToastUtil.Toast(context, "没有网络");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /*****
     * 数据解析
     ******/
    private void RequestColectDatas() {
        //重置分页起点
        start1 = 0;

        // The first page is always requested from offset 0 and replaces the held rows; load-more
        // then continues from start1.
        if (NetWorkUtils.isConnectedByState(getActivity())) {
            StringRequest Request = new StringRequest(
                    com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.myvideo,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("点播足迹", s);

                            // The refresh indicator is stopped in every outcome: response, error
                            // and no network.
                            idSwiperefreshlayout.setRefreshing(false);

                            // An empty history shows the empty panel but leaves the previous rows
                            // and adapter untouched.
                            if (s.equals("[]")) {
                                //布局显示
                                noFootprintData.setVisibility(View.VISIBLE);
                                mFoodprintListView.setVisibility(View.GONE);
                                tvNoData.setText("没有足迹");
                            } else {
                                //布局显示
                                noFootprintData.setVisibility(View.GONE);
                                mFoodprintListView.setVisibility(View.VISIBLE);

                                try {
                                    JSONArray jsonArray = new JSONArray(s);
                                    // Cleared only after the response parsed as an array, so a
                                    // malformed reply leaves the previous rows in place.
                                    list.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        map.put("videoid", object.getString("videoid"));
                                        // Here "isnice" takes the subject name, as on load-more.
                                        map.put("isnice", object.getString("subjectname"));
                                        map.put("time", object.getString("first_at"));
                                        map.put("videoname", object.getString("videoname"));
                                        String thumbnailpath = Firstpage.IMAGE_URL + object.getString("thumbnailpath").toString();
                                        map.put("thumbnailpath", thumbnailpath);
                                        map.put("status", object.getString("status"));
                                        map.put("clicks", "");
                                        if (!"".equals(object.getString("categoryname")) && object.getString("categoryname") != null) {
                                            map.put("NAME", object.getString("categoryname"));
                                        } else {
                                            map.put("NAME", "");
                                        }
                                        map.put("username", object.getString("username"));
                                        LogUtils.d("REFcategoryname", "取得的类型：" + object.getString("categoryname"));
                                        list.add(map);
                                    }

                                    //第一次进行获取start，滚动时使用
                                    start1 = list.size();
                                    // 超过10条时最后一项由适配器显示为加载项，末尾加一个空项给它
                                    if (10 < list.size()) {
                                        // With 20 rows received start1 becomes 20 and the list
                                        // holds 21 entries; with 10 or fewer no empty map is
                                        // added.
                                        list.add(new HashMap<String, Object>());
                                    }

                                    // A new adapter replaces the old one on each successful first
                                    // page; the scroll listener reaches it through the field, so
                                    // it follows the replacement.
                                    adapter = new MyFoodprintClickAdapter(context);
                                    adapter.setData(list);
                                    mFoodprintListView.setAdapter(adapter);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    // A failed request hides the list and shows the server-error text in the empty
                    // panel.
                    idSwiperefreshlayout.setRefreshing(false);

                    //布局显示
                    noFootprintData.setVisibility(View.VISIBLE);
                    mFoodprintListView.setVisibility(View.GONE);
                    tvNoData.setText("服务器连接异常");
                }
            }) {
                // The offset is fixed at 0 here, independent of start1.
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userid", Const.getUseId(getActivity()));
                    map.put("start", "0");
                    map.put("size", "20");
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request);
        } else {
            // Without a connection the indicator is stopped and the empty panel shows the
            // no-network text.
            idSwiperefreshlayout.setRefreshing(false);
            //布局显示
            noFootprintData.setVisibility(View.VISIBLE);
            mFoodprintListView.setVisibility(View.GONE);
            tvNoData.setText("没有网络");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads the first page, dropping any pages added by
        // load-more.
        RequestColectDatas();
    }


    @Override
    public void onRefresh() {
        // The reload is posted 50 ms later on the layout's own queue; RequestColectDatas stops the
        // indicator when it finishes.
        idSwiperefreshlayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards the case where the layout field is null by the time the delayed task
                // runs.
                if (idSwiperefreshlayout != null) {
                    RequestColectDatas();
                }
            }
        }, 50);

    }
}
