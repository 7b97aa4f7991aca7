/*
 * Shows the signed-in user's favourite videos in a RecyclerView, fetched from the server with
 * Volley POST requests in pages of 20. RequestColectDatas reloads from offset 0 on create, on
 * every resume, on pull-to-refresh and on a retry tap, and it builds a new adapter each time.
 * Scrolling to the end calls LoadMoreCollectDatas, which appends to the same list and reuses that
 * adapter, so it depends on an earlier full load. The shared state is list, start, loadingMore and
 * adapter. A popup deletes all favourites, and RequestDelectColect deletes one entry by its list
 * position.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Adapter.MyColectCourseAdapter;
import com.telnovel.myapplication.Adapter.MyColectRecyclerViewAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.DB.ResultDB;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.DialogUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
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

public class ActivityMyColect extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageButton mTextViewBack;
    private ImageView mBack;
    private ImageView ivNoVedio;

    private SwipeRefreshLayout idSwiperefreshlayout;
    private LinearLayoutManager mLayoutManager;
    /**
     * Offset of the next page to request. A full load sets it to the number of rows received, and
     * each loaded page then adds its row count.
     */
    private int start;
    private int position;
    /**
     * Kept in fields so onDestroy can cancel the pending delayed retry check.
     */
    private Handler handlerClick;
    private Runnable runnableClick;
    /**
     * Time of the last accepted tap on the retry image, used to ignore taps that come within 2000
     * ms of it.
     */
    private long currentTime;
    private PopupWindow popupWindow;
    private RelativeLayout mDeleteAllColect, mNoColectDatas;
    private RecyclerView mColectListView;
    private MyColectRecyclerViewAdapter adapter;
    private String urlIp;
    private long currentTimeListviewClick;
    private Toast toast;
    /**
     * Adapter position of the last visible row. It is refreshed on every scroll and again when
     * scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Stops a second page request while one is pending. It is set when the scroll trigger fires
     * and cleared on a reply, on an error or when there is no network.
     */
    private boolean loadingMore;
    /**
     * One map per favourite, with an empty map appended as the trailing footer row when more pages
     * may follow. Both the full load and load-more write to this list.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private Context context;
    private ProgressBar progressBar;
    private TextView tvNoNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_my_colect);
        // Registers this screen with the shared activity collector.
        MzxActivityCollector.addActivity(this);
        context=ActivityMyColect.this;
        urlIp=Firstpage.IMAGE_URL;
        mTextViewBack = (ImageButton) findViewById(R.id.btn_back_wodeshoucang);
        tvNoNetwork= (TextView) findViewById(R.id.tv_no_network_colect);
        progressBar= (ProgressBar) findViewById(R.id.progressBar_colect);
        mNoColectDatas = (RelativeLayout) findViewById(R.id.rl_no_colect_vedio_data);
        mColectListView = (RecyclerView) findViewById(R.id.my_colect_list_view);
        idSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.id_swiperefreshlayout_my_colect);
        mLayoutManager = new LinearLayoutManager(context);
        mColectListView.setLayoutManager(mLayoutManager);
        // The scroll listener reads mLayoutManager when it fires, so the layout manager is
        // attached to the RecyclerView first.
        scrollRecycleView();
        idSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
        idSwiperefreshlayout.setOnRefreshListener(this);
        // Shows the refresh spinner before the first request. Every outcome of RequestColectDatas
        // turns it off again.
        idSwiperefreshlayout.setRefreshing(true);
        RequestColectDatas();
        mBack = (ImageView) findViewById(R.id.btn_back_wodeshoucang);
        ivNoVedio = (ImageView) findViewById(R.id.iv_no_vedio);
        ivNoVedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts a tap only if more than 2000 ms have passed since the last accepted one.
                // A tap at 5000 ms after one at 4000 ms gives a difference of 1000 and is ignored.
                if (2000 < System.currentTimeMillis() - currentTime) {
                    currentTime = System.currentTimeMillis();
                    // Hides both the empty view and the list, and shows the progress bar, while
                    // the delayed network check waits.
                    mNoColectDatas.setVisibility(View.GONE);
                    mColectListView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // A new Handler replaces the field on each accepted tap. Taps are throttled to
                    // one per 2000 ms and the delay is also 2000 ms, so the earlier runnable has
                    // usually run by the time the field is replaced.
                    handlerClick = new Handler();
                    runnableClick = new Runnable() {
                        @Override
                        public void run() {
                            //判断是否有网络，有网络则显示视频列表
                            if (NetWorkUtils.isConnectedByState(ActivityMyColect.this)) {
                                progressBar.setVisibility(View.GONE);
                                // Resets the paging offset before a full reload, so load-more
                                // restarts after the first page.
                                start = 0;
                                RequestColectDatas();
                            } else {
                                Toast.makeText(ActivityMyColect.this, getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
                                // Still offline, so the empty view comes back and the user can tap
                                // to retry again.
                                mNoColectDatas.setVisibility(View.VISIBLE);
                                mColectListView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    };

                    handlerClick.postDelayed(runnableClick, 2000);
                }
            }
        });
        //返回键点击事件
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
//点击title内的返回按钮，关闭当前activity
        mTextViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMyColect.this.finish();
            }
        });

        //初始化popupwindow
        View view_pop = LayoutInflater.from(this).inflate(R.layout.popwindow_delete_all_colect, null);
//        添加清空全部按钮
        mDeleteAllColect = (RelativeLayout) findViewById(R.id.iv_delete_all_colect);
        // The popup wraps its content and is not focusable, so the activity keeps receiving
        // touches. onTouchEvent dismisses the popup on a down event.
        popupWindow = new PopupWindow(view_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        mDeleteAllColect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the clear-all button toggles the popup under that button.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {

                    popupWindow.showAsDropDown(mDeleteAllColect);
                }

            }
        });
//popupwindow中删除按钮添加点击事件
        view_pop.findViewById(R.id.rl_delete_mzx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local list is cleared and the empty view shown at once, without waiting for
                // the server. The toast from RequestDelectAllColect then reports whether the
                // delete worked.
                popupWindow.dismiss();
                RequestDelectAllColect();
                list.clear();
                findViewById(R.id.rl_no_colect_vedio_data)
                        .setVisibility(View.VISIBLE);
                MyColectCourseAdapter myAdapter =
                        new MyColectCourseAdapter(getApplicationContext(), list);
                myAdapter.notifyDataSetChanged();
                mColectListView.setAdapter(adapter);
            }
        });
    }

    /**
     * Adds a scroll listener. When scrolling stops, it either marks the footer as having nothing
     * more to load or starts loading the next page.
     */
    public void scrollRecycleView() {
        mColectListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                    // A single row means there is nothing to page through, so the footer is set to
                    // LOAD_NONE.
                    if (mLayoutManager.getItemCount() == 1) {
                        if (adapter != null) {
                            adapter.updateLoadStatus(MyColectRecyclerViewAdapter.LOAD_NONE);
                        }
                    } else if (((lastVisibleItem + 1) == mLayoutManager.getItemCount()) && 10 < mLayoutManager.getItemCount() && !loadingMore) {
                        loadingMore = true;

                        if (adapter != null) {
                            adapter.updateLoadStatus(MyColectRecyclerViewAdapter.LOAD_MORE);
                        }
                        // Waits 1000 ms with the LOAD_MORE footer showing, then checks the network
                        // before requesting.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //判断是否有网络
                                if (NetWorkUtils.isConnectedByState(ActivityMyColect.this)) {
                                    //有网络加载更多数据
                                    LoadMoreCollectDatas();
                                } else {
                                    //提示没有网络，
                                    Toast.makeText(ActivityMyColect.this, getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
                                    // Clears the guard so a later scroll to the end can try again
                                    // once the network returns.
                                    loadingMore = false;
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the last visible position current while the list moves.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

            }
        });
    }

    /* 从网络获取收藏记录
     */
    private void RequestColectDatas() {
        // A full load always starts again at offset 0. The request body below also fixes start at
        // 0 and size at 20.
        start = 0;
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL +
                    HttpAgreementInterface.get_favourite, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d("TAG", "收藏     数据。。。。。。。。。。。" + response);
                    // Any server reply ends the pull-to-refresh spinner.
                    idSwiperefreshlayout.setRefreshing(false);
                    // The literal body "[]" is an empty JSON array, meaning no favourites. The
                    // empty view then shows the no-data text.
                    if ("[]".equals(response)) {
                        mNoColectDatas.setVisibility(View.VISIBLE);
                        mColectListView.setVisibility(View.GONE);
                        tvNoNetwork.setText(getResources().getString(R.string.no_data));
                    } else {
                        mNoColectDatas.setVisibility(View.GONE);
                        mColectListView.setVisibility(View.VISIBLE);
                        try {
                            // A parse or missing-field error is caught below. If it happens inside
                            // the loop after list.clear, the list is left partly rebuilt and the
                            // previous adapter stays attached.
                            JSONArray jsonArray = new JSONArray(response);
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LogUtils.i("ERER", "I的值是432432：" + i);
                                Map<String, Object> map = new HashMap<>();
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Copies each JSON field into a map under the keys the adapter
                                // reads. The JSON field subject_name is stored under subjectname.
                                map.put("videoid", object.getString("videoid"));
                                map.put("favouriteid", object.getString("favouriteid"));
                                map.put("isnice", object.getString("isnice"));
                                map.put("time", object.getString("time"));
                                map.put("videoname", object.getString("videoname"));
                                if (object.getString("subject_name") == null) {
                                    map.put("subjectname", "");
                                } else {
                                    map.put("subjectname", object.getString("subject_name"));
                                }
                                if (object.getString("categoryname") == null) {
                                    map.put("categoryname", "");
                                } else {
                                    map.put("categoryname", object.getString("categoryname"));
                                }

                                map.put("status", object.getString("status"));
                                // The thumbnail field is a relative path, so the server base URL
                                // is put in front of it.
                                String thumbnailpath = Firstpage.IMAGE_URL + object.getString("thumbnailpath").toString();
                                map.put("thumbnailpath", thumbnailpath);
                                list.add(map);
                            }

                            // Adds an empty map as the footer row only when 11 to 20 rows came
                            // back. With 15 rows the list holds 16 entries. With 5 rows there is
                            // no footer, and the scroll trigger never fires because the count
                            // stays at 10 or below.
                            if (10 < jsonArray.length() && jsonArray.length() <= 20) {
                                Map<String, Object> map = new HashMap<>();
                                list.add(map);
                            }
                            // The next page starts after the rows just loaded. After 20 rows, the
                            // next request sends start=20.
                            start = jsonArray.length();
                            LogUtils.d("listsetize", "列表长度：" + list.size());
                            // Each full load builds a new adapter, which also resets the scroll
                            // position.
                            adapter = new MyColectRecyclerViewAdapter(context);
                            adapter.setData(list);
                            mColectListView.setAdapter(adapter);

                            // 11 to 19 rows is less than a full page, so the footer says there is
                            // no more. At exactly 20 rows the footer keeps its default status, so
                            // scrolling to the end can load more.
                            if (10 < jsonArray.length() && jsonArray.length() < 20) {
                                adapter.updateLoadStatus(MyColectRecyclerViewAdapter.LOAD_NONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    idSwiperefreshlayout.setRefreshing(false);
                    // A request failure shows the empty view with a server connection error
                    // message instead of the list.
                    mNoColectDatas.setVisibility(View.VISIBLE);
                    mColectListView.setVisibility(View.GONE);
                    tvNoNetwork.setText("服务器连接异常");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // The full load takes the user id from Const, while LoadMoreCollectDatas reads
                    // it from ResultDB.
                    map.put("userid", Const.getUseId(context));
                    map.put("start", "0");
                    map.put("size", "20");
                    return map;
                }
            };
            // The request goes on the shared singleton queue. Volley delivers the listener
            // callbacks on the main thread, so they can update views directly.
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            // Offline: rows from an earlier load stay visible on a new adapter. Only an empty list
            // shows the no-network message.
            idSwiperefreshlayout.setRefreshing(false);
            LogUtils.d("Cooolect", "收藏记录：" + list);
            if (list == null || list.size() == 0) {
                mNoColectDatas.setVisibility(View.VISIBLE);
                mColectListView.setVisibility(View.GONE);
                tvNoNetwork.setText(getResources().getString(R.string.no_net_work));
            } else {
                adapter = new MyColectRecyclerViewAdapter(context);
                adapter.setData(list);
                mColectListView.setAdapter(adapter);
            }
        }
    }

    // 上啦刷新加载更多
    private void LoadMoreCollectDatas() {
        // Appends the page at offset start to list, reusing the adapter made by the last full
        // load.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_favourite,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Any reply clears the guard, so a later scroll to the end can request
                            // again.
                            loadingMore = false;
                            LogUtils.d("TAG", "收藏     数据。。。。。。。。。。。" + response);
                            // An empty array means there are no more favourites, so the footer
                            // switches to LOAD_NONE.
                            if ("[]".equals(response)) {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                adapter.updateLoadStatus(MyColectRecyclerViewAdapter.LOAD_NONE);
                            } else {
                                try {
                                    // 去掉末尾的加载占位项
                                    list.remove(list.size() - 1);
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        LogUtils.i("ERER", "I的值是432432：" + i);
                                        Map<String, Object> map = new HashMap<>();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        map.put("videoid", object.getString("videoid"));
                                        map.put("favouriteid", object.getString("favouriteid"));
                                        map.put("isnice", object.getString("isnice"));
                                        map.put("time", object.getString("time"));
                                        map.put("videoname", object.getString("videoname"));
                                        if (object.getString("subject_name") == null) {
                                            map.put("subjectname", "");
                                        } else {
                                            map.put("subjectname", object.getString("subject_name"));
                                        }
                                        if (object.getString("categoryname") == null) {
                                            map.put("categoryname", "");
                                        } else {
                                            map.put("categoryname", object.getString("categoryname"));
                                        }

                                        map.put("status", object.getString("status"));
                                        String thumbnailpath = Firstpage.IMAGE_URL + object.getString("thumbnailpath").toString();
                                        map.put("thumbnailpath", thumbnailpath);
                                        list.add(map);
                                    }

                                    // Puts the empty footer map back after the new rows when the
                                    // page has at most 20 rows.
                                    if (jsonArray.length() <= 20) {
                                        Map<String, Object> map = new HashMap<>();
                                        list.add(map);
                                    }
                                    // Advances the offset by the rows just received. A start of 20
                                    // plus 20 rows makes the next request start=40.
                                    start = start + jsonArray.length();
                                    adapter.setData(list);
                                    adapter.notifyDataSetChanged();
                                    // Adds the new rows to the adapter's data and shows the
                                    // footer's pull-to-load status again.
                                    adapter.updateLoadStatus(MyColectRecyclerViewAdapter.LOAD_PULL_TO);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed page only clears the guard. The footer stays, so scrolling to the
                    // end retries the same offset.
                    loadingMore = false;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", ResultDB.getInstance(getApplicationContext()).getUserId());
                    // Volley calls getParams when it sends the request, so the body carries the
                    // current value of start.
                    map.put("start", start + "");
                    map.put("size", "20");
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            loadingMore = false;
        }
    }

    /**
     * Asks the server to delete every favourite of the current user. The caller has already
     * emptied the local list.
     */
    private void RequestDelectAllColect() {
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.del_favourite_all, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A body of exactly "1" counts as success. Any other body shows the failure
                    // toast.
                    if ("1".equals(response)) {
                        Toast.makeText(getApplicationContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "删除失败！", Toast.LENGTH_SHORT).show();
                    }
                    LogUtils.d("TAG", "收藏     数据。。。。。。。。。。。" + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", Const.getUseId(getApplicationContext()));
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
        }
    }


    /**
     * Deletes one favourite by favourite id and video id. On success it removes the entry at
     * position from the shared list. With no network nothing is sent and no message is shown.
     */
    public void RequestDelectColect(final Context context, String favourite_id, String videoId, final int position) {
        if (NetWorkUtils.isConnectedByState(context)) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.del_favourite_one, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if ("1".equals(response)) {
                        Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
                        MyColectRecyclerViewAdapter myAdapter =
                                new MyColectRecyclerViewAdapter(context);
                        // position must be a valid index into list. remove(Object) drops the first
                        // map whose contents equal that entry, which is that entry unless an
                        // earlier map has identical contents.
                        list.remove(list.get(position));
                        mColectListView.setAdapter(adapter);
                        myAdapter.setData(list);
                        myAdapter.notifyDataSetChanged();
                        // The empty view appears only when no maps remain. A trailing footer map
                        // counts toward the size.
                        if (list.size() == 0) {
                            mNoColectDatas.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "删除失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("favouriteid", favourite_id);
                    map.put("videoid", videoId);
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // A down event that reaches the activity closes the clear-all popup and hides the soft
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN){

            LogUtils.v("ACTION_DOWN","ACTION_DOWN");
           if (popupWindow.isShowing()){
               popupWindow.dismiss();
           }
            DialogUtil.hideSoftInput(ActivityMyColect.this);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){

            LogUtils.v("ACTION_UP","ACTION_UP");
        }
        else if(event.getAction() ==MotionEvent.ACTION_MOVE){
            LogUtils.v("ACTION_MOVE","ACTION_MOVE");
        }
        // Returning true consumes every touch event that reaches the activity, so later events of
        // the same gesture are delivered here too.
        return true;
    }

    @Override
    protected void onResume() {
        // Each time the screen comes back to the foreground, the list reloads from offset 0 and a
        // new adapter is built.
        RequestColectDatas();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a retry check that is still pending, so it cannot run against this activity's
        // views after it is destroyed.
        if (handlerClick!=null){
            handlerClick.removeCallbacks(runnableClick);
        }

    }

    @Override
    public void onRefresh() {
        // Posting with a 0 ms delay runs the reload after the current message has finished. It
        // then turns the spinner on and requests the first page again.
        idSwiperefreshlayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (idSwiperefreshlayout != null) {
                    idSwiperefreshlayout.setRefreshing(true);
                    RequestColectDatas();
                }
            }
        }, 0);
    }

}
