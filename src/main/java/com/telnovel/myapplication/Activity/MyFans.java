/*
 * Shows the users who follow the signed-in user, paged 20 rows at a time from the same follow
 * endpoint as MyCare but with is_follow_or_befollow set to 0. getTeacherBeCare loads the first
 * page into the shared list and creates the adapter; the scroll listener calls
 * getTeacherBeCareMore one second after scrolling settles at the bottom of a list longer than 10
 * items. Both loaders share list, start and the two flags, keep an empty map as the last entry as
 * a placeholder, and store only username, avatar_path and autograph for each row.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.FansRecyclerViewAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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
 * 关注当前用户的粉丝页面
 * 使用的是RecyclerView
 */
public class MyFans extends SwipeBackActivity {
    private ImageView ivBack;
    private RecyclerView recyclerview;//粉丝老师
    private RelativeLayout noFansData;//暂时没有粉丝老师
    private TextView tvNoData;
//配置数据列表的适配器
    private FansRecyclerViewAdapter adapter;
//配置布局管理器
    private LinearLayoutManager mLayoutManager;
//最后查看的item位置
    private int lastVisibleItem;
//是否正在加载更多
    private boolean isLoadingMore;
//服务器已没有更多数据
    private boolean noMoreData;
    /**
     * Offset of the next page: the first page's row count, then increased by each later page;
     * reset to 0 together with noMoreData on every first-page load.
     */
    private int start;
    //配置存放数据的集合
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Sent as the teacherid parameter in both requests.
     */
    private String userId;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);

        context = MyFans.this;
        userId = Const.getUseId(context);
        ivBack = (ImageView) findViewById(R.id.btn_back_wodefensi);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noFansData = (RelativeLayout) findViewById(R.id.rl_no_fans_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_network);
        recyclerview = (RecyclerView) findViewById(R.id.lv_teacher_be_care);

        //创建布局管理器
        mLayoutManager = new LinearLayoutManager(context);
        //设定布局样式
        recyclerview.setLayoutManager(mLayoutManager);

        // Attached before the first load so paging works as soon as rows are shown.
        scrollRecycleView();

        getTeacherBeCare();
    }

    /**
     * 滑动更新加载
     */
    public void scrollRecycleView() {

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            //滚动状态改变时的回调
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState参数有三种状态：停止，拖动，惯性滑动。
                //当屏幕停止滚动的时候 加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取到最后一个可见的item
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                    // 只有一项时，不执行加载更多项目
                    if (mLayoutManager.getItemCount() == 1) {
                        // The adapter is null until the first successful response, hence the
                        // guards on each status update.
                        if (adapter != null)
                            adapter.updateLoadStatus(FansRecyclerViewAdapter.LOAD_NONE);
                        return;
                    }

                    //判断是否滚动到底部，并且条目多于10条
                    if (lastVisibleItem + 1 == mLayoutManager.getItemCount() && 10 < mLayoutManager.getItemCount()
                            && !isLoadingMore && !noMoreData) {
                        // Unlike MyCare, noMoreData also blocks paging here once a load-more has
                        // been answered with "0".
                        isLoadingMore = true;
                        // Only LOAD_MORE is set before the delayed request.
                        if (adapter != null)
                            adapter.updateLoadStatus(FansRecyclerViewAdapter.LOAD_MORE);
                        //加载更多功能的代码
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs one second later on the main thread, with no connectivity
                                // check first.
                                getTeacherBeCareMore();
                            }
                        }, 1000);
                    }
                }
            }

            //滑动时的回调
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见的item
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 上拉加载更多
     */
    public void getTeacherBeCareMore() {
        // Posts the page that begins at the current start, then appends the returned rows to the
        // shared list; isLoadingMore is cleared on every response and error.
        StringRequest requestConcelCollect = new StringRequest(
                Request.Method.POST,Firstpage.IMAGE_URL+ HttpAgreementInterface.new_get_follow,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("care3555","获取到的教师关注是："+response);
                        isLoadingMore = false;
                        // The bare string "0" means there are no more rows: the status becomes 2
                        // and noMoreData stops paging until the next first-page load.
                        if("0".equals(response)){
                      //更新UI状态
                            noMoreData = true;
                            adapter.updateLoadStatus(FansRecyclerViewAdapter.LOAD_NONE);
                        } else {
                            try {
                                //移除末尾的占位项，再加载新数据
                                list.remove(list.size()-1);
                                JSONArray jsonArray = new JSONArray(response);
                                if (list == null)
                                    list = new ArrayList<Map<String, Object>>();

                                    // A single map variable serves for each row and then for the
                                    // trailing placeholder.
                                    Map<String, Object> caremobile = null;
                                   for (int i = 0; i < jsonArray.length(); i++) {
                                    caremobile = new HashMap<>();
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    caremobile.put("username",jo.getString("username"));
                                    caremobile.put("avatar_path",Firstpage.IMAGE_URL + jo.getString("avatar_path"));
                                    caremobile.put("autograph",jo.getString("autograph"));
                                    list.add(caremobile);
                                }
                                // Example: 21 entries at start 20, minus the placeholder, plus 5
                                // rows, plus a new placeholder gives 26 entries, and start becomes
                                // 25.
                                if (jsonArray.length() <=20){
                                    caremobile = new HashMap<>();
                                    list.add(caremobile);
                                }
                                start = start + jsonArray.length();
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                                // The footer returns to LOAD_PULL_TO after each appended page.
                                adapter.updateLoadStatus(FansRecyclerViewAdapter.LOAD_PULL_TO);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isLoadingMore is cleared, noMoreData is left as it was, and the whole list is
                // hidden behind the error panel.
                isLoadingMore = false;
                recyclerview.setVisibility(View.GONE);
                noFansData.setVisibility(View.VISIBLE);
                tvNoData.setText("服务器连接异常");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // 0 here differs from MyCare, which sends 1 to the same endpoint; start is read
                // from the field when the body is built.
                map.put("is_follow_or_befollow","0");
                map.put("teacherid",userId);
                map.put("start",start+"");
                map.put("size","20");
                return map;
            }
        };

        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollect);
    }

    /**
     * 获取粉丝列表
     * 完成后进行刷新
     */
    public void getTeacherBeCare() {
        // 判断连接网络
        if (NetWorkUtils.isConnectedByState(context)) {
            // Both are reset before the request, so a reload restarts paging at offset 0 and
            // allows paging again after an earlier "0".
            start = 0;
            noMoreData = false;
            StringRequest requestConcelCollect = new StringRequest(
                    Request.Method.POST,Firstpage.IMAGE_URL+ HttpAgreementInterface.new_get_follow,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("care333","获取到的教师关注是："+response);
                            // A bare "0" shows the empty panel and leaves the previous rows in the
                            // list.
                            if("0".equals(response)){
                                recyclerview.setVisibility(View.GONE);
                                noFansData.setVisibility(View.VISIBLE);
                                tvNoData.setText("没有粉丝");
                            } else {
                                recyclerview.setVisibility(View.VISIBLE);
                                noFansData.setVisibility(View.GONE);
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    if(list == null) {
                                        list = new ArrayList<Map<String, Object>>();
                                    }
                                    // Clearing makes a reload replace earlier pages and their
                                    // placeholder.
                                    list.clear();
                                    for (int i = 0 ; i < jsonArray.length(); i++) {
                                        Map<String, Object>  caremobile = new HashMap<>();
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        caremobile.put("username",jo.getString("username"));
                                        caremobile.put("avatar_path",Firstpage.IMAGE_URL + jo.getString("avatar_path"));
                                        caremobile.put("autograph",jo.getString("autograph"));
                                        list.add(caremobile);
                                    }

                                    // Created once; later reloads reuse it.
                                    if(adapter == null) {
                                        adapter=new FansRecyclerViewAdapter(context);
                                        recyclerview.setAdapter(adapter);
                                    }

                                    // E.g. 20 rows set start to 20, so the next page asks for
                                    // offset 20.
                                    start = jsonArray.length();

                                    // A first page of 11 to 20 rows gets a placeholder; with 10 or
                                    // fewer rows there is none, and the scroll check's limit of
                                    // more than 10 items keeps such a list from paging.
                                    if (10 < jsonArray.length() && jsonArray.length() <= 20) {
                                        Map<String, Object>  caremobile = new HashMap<>();
                                        list.add(caremobile);
                                    }

                                    adapter.setData(list);
                                    adapter.notifyDataSetChanged();

                                    // Exactly 20 rows skip this and leave the status unchanged,
                                    // since a further page may exist; 11 to 19 rows mark
                                    // LOAD_NONE.
                                    if (10 < jsonArray.length() && jsonArray.length() < 20) {
                                        adapter.updateLoadStatus(FansRecyclerViewAdapter.LOAD_NONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed first load hides the list and shows a fixed server-error message.
                    recyclerview.setVisibility(View.GONE);
                    noFansData.setVisibility(View.VISIBLE);
                    tvNoData.setText("服务器连接异常");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("is_follow_or_befollow","0");
                    map.put("teacherid",userId);
                    map.put("start","0");
                    map.put("size","20");
                    return map;
                }
            };

            // The method returns at once; views change only in the listeners.
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollect);

        } else {
            // Offline, no request is sent, and start, noMoreData and the list keep their values,
            // because the resets above sit inside the connected branch.
            recyclerview.setVisibility(View.GONE);
            noFansData.setVisibility(View.VISIBLE);
            tvNoData.setText("没有网络");
        }

    }

}
