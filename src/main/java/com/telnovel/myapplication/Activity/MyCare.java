/*
 * Shows the teachers the signed-in user follows as a paged RecyclerView list, fetched by POST from
 * the follow endpoint with is_follow_or_befollow set to 1. onCreate wires the views, attaches the
 * scroll listener, then calls getTeacherCare, which loads rows 0 to 19 into the shared list and
 * creates the adapter on the first success. When scrolling settles at the bottom of a list longer
 * than 10 items, getTeacherCareMore runs one second later and appends the page that begins at
 * offset start. Both loaders share list, start and isLoadingMore, and keep an empty map as the
 * last entry as a placeholder row.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.TeacherCareRecyclerViewAdapter;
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

public class MyCare extends SwipeBackActivity{
   private ImageView ivBack;
    private RecyclerView recyclerview;//关注了的老师
    private RelativeLayout noCareData;//暂时没有关注的老师
    private TextView tvNoData;//暂无数据
    private Context context;
//配置一个适配器
    private TeacherCareRecyclerViewAdapter adapter;
//配置一个布局管理器
    private LinearLayoutManager mLayoutManager;
//配置集合来输入数据
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Adapter position of the last visible row, refreshed on every scroll callback and read again
     * when scrolling goes idle.
     */
    private int lastVisibleItem;
    /**
     * Set when a load-more is scheduled and cleared in both callbacks of getTeacherCareMore, so
     * further idle events at the bottom cannot queue another request while one is pending.
     */
    private boolean isLoadingMore;
    /**
     * Offset sent as the start parameter of the next page: set to the first page's row count, then
     * increased by each appended page's row count; e.g. 20, then 7 more, gives 27.
     */
    private int  start;
    /**
     * Read once in onCreate and sent as the teacherid parameter of every request.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_care);

        context = MyCare.this;
        userId=Const.getUseId(context);
        LogUtils.d("yonghuid","用户ID:"+userId);

        ivBack = (ImageView) findViewById(R.id.btn_back_wodeguanzhu);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNoData = (TextView) findViewById(R.id.tv_no_network);
        noCareData = (RelativeLayout) findViewById(R.id.rl_no_care_data);
        recyclerview = (RecyclerView) findViewById(R.id.my_care_list_view);

        //创建布局管理器
        mLayoutManager = new LinearLayoutManager(context);
        // The layout manager must be set before the scroll listener is attached, because that
        // listener reads it for positions and item counts.
        recyclerview.setLayoutManager(mLayoutManager);

        // Attached before the first load so paging can start as soon as rows appear.
        scrollRecycleView();

        getTeacherCare();
    }


    /**
     * 滑动更新加载
     */
    public void scrollRecycleView() {

        // Only the idle-state branch can trigger paging; onScrolled just keeps lastVisibleItem
        // current.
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
                        // The adapter stays null until the first successful response, so every
                        // status update in this listener is guarded.
                        if (adapter != null)
                            adapter.updateLoadStatus(TeacherCareRecyclerViewAdapter.LOAD_NONE);
                        return;
                    }

                    //判断是否滚动到底部，并且条目多于10条
                    if (lastVisibleItem + 1 == mLayoutManager
                            .getItemCount() && 10 < mLayoutManager.getItemCount() && !isLoadingMore) {
                        // Example: 21 items (20 rows plus the placeholder) with the last one
                        // visible passes the check; a first page of 8 rows adds no placeholder,
                        // gives 8 items, and never pages.
                        isLoadingMore = true;
                        // The status is set to LOAD_PULL_TO and at once to LOAD_MORE, so LOAD_MORE
                        // is the value left when the delayed request starts.
                        if (adapter != null)
                            adapter.updateLoadStatus(TeacherCareRecyclerViewAdapter.LOAD_PULL_TO);
                        if (adapter != null)
                            adapter.updateLoadStatus(TeacherCareRecyclerViewAdapter.LOAD_MORE);
                        //加载更多功能的代码
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs one second later on the main thread; isLoadingMore stays
                                // true until a response or error arrives.
                                getTeacherCareMore();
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
     * 用户关注的老师的查看
     * 完成后进行刷新
     */
    public void getTeacherCare() {
        // 判断连接网络
        if (NetWorkUtils.isConnectedByState(context)) {
            // Resetting start here makes a reload restart paging from the first page.
            start = 0;
            // Volley delivers both listeners on the main thread, so they can touch views and the
            // shared list directly.
            StringRequest requestConcelCollect = new StringRequest(
                    Request.Method.POST,Firstpage.IMAGE_URL+ HttpAgreementInterface.new_get_follow,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.d("care444","获取到的教师关注是："+response);
                            // The server answers the bare string "0" when nothing is followed; the
                            // empty panel replaces the list, and the list's contents are left as
                            // they were.
                            if("0".equals(response)){
                                noCareData.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);
                                tvNoData.setText("没有关注");
                            } else {
                                noCareData.setVisibility(View.GONE);
                                recyclerview.setVisibility(View.VISIBLE);
                                try {
                                    // A body that is neither "0" nor a JSON array throws here and
                                    // is only printed, leaving the list visible with its previous
                                    // rows.
                                    JSONArray jsonArray = new JSONArray(response);
                                    LogUtils.d("care444","获取到的教师关注是："+jsonArray.length());
                                    // Clearing before the loop makes a reload replace, not extend,
                                    // the rows, including any placeholder left by earlier pages.
                                    list.clear();
                                    for (int i = 0 ; i < jsonArray.length(); i++) {
                                        Map<String, Object> caremobile = new HashMap<>();
                                        // getString throws when a key is missing, which ends the
                                        // page at the catch below before the adapter is updated.
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        // Both this first-page load and getTeacherCareMore store
                                        // teacherid for each row.
                                        caremobile.put("teacherid", jo.getString("teacherid"));
                                        caremobile.put("username",jo.getString("username"));//老师过来的教师名字
                                        caremobile.put("avatar_path",Firstpage.IMAGE_URL + jo.getString("avatar_path"));//老师过来的教师头像服务器上的路径
                                        caremobile.put("autograph",jo.getString("autograph"));//老师过来的教师介绍
                                        list.add(caremobile);
                                    }
                                    // Created once and reused on later reloads.
                                    if(adapter == null) {
                                        adapter=new TeacherCareRecyclerViewAdapter(context);
                                        recyclerview.setAdapter(adapter);
                                    }
                                    // The next page starts after the rows received; e.g. 20 rows
                                    // set start to 20.
                                    start = jsonArray.length();

                                    // An empty map is appended as the last entry only for a first
                                    // page of 11 to 20 rows, and getTeacherCareMore removes it
                                    // before appending; e.g. 15 rows give 16 entries, while 8 rows
                                    // give 8.
                                    if (10 < jsonArray.length() && jsonArray.length() <= 20) {
                                        Map<String, Object> caremobile = new HashMap<>();
                                        list.add(caremobile);
                                    }

                                    adapter.setData(list);
                                    adapter.notifyDataSetChanged();

                                    // The upper bound is stricter than the placeholder check: 15
                                    // rows mark LOAD_NONE, while exactly 20 rows leave the status
                                    // unchanged, since a further page may exist.
                                    if (10 < jsonArray.length() && jsonArray.length() < 20) {
                                        adapter.updateLoadStatus(TeacherCareRecyclerViewAdapter.LOAD_NONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors such as timeouts or failed replies hide the list without
                    // clearing its rows.
                    noCareData.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    tvNoData.setText(getResources().getString(R.string.connet_server_exception));

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // The POST form fields: 1 here differs from MyFans, which sends 0 to the same
                    // endpoint, and the first page is always offset 0 with size 20.
                    map.put("is_follow_or_befollow","1");
                    map.put("teacherid",userId);
                    map.put("start","0");
                    map.put("size","20");

                    return map;
                }
            };

            // The method returns at once; all view changes happen later in the listeners.
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollect);
        } else {
            // With no connection no request is sent, and start keeps its previous value because
            // the reset above is skipped.
            recyclerview.setVisibility(View.GONE);
            noCareData.setVisibility(View.VISIBLE);
            tvNoData.setText(getResources().getString(R.string.no_net_work));
        }

    }

    /**
     * 上拉更多
     */
    public void getTeacherCareMore() {
        // Called only from the delayed runnable after isLoadingMore was set; there is no
        // connectivity check, so an offline device ends in the error listener.
        StringRequest requestConcelCollect = new StringRequest(
                Request.Method.POST,Firstpage.IMAGE_URL+ HttpAgreementInterface.new_get_follow,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("care444","获取到的教师关注是："+response);
                        // Cleared first so that every outcome, including a parse failure, lets the
                        // next bottom scroll page again.
                        isLoadingMore = false;
                        // With "0" the placeholder stays in the list and only the footer status
                        // changes.
                        if("0".equals(response)){
                           //更新UI的状态
                            adapter.updateLoadStatus(TeacherCareRecyclerViewAdapter.LOAD_NONE);
                        } else {
                            try {
                                // Parsing happens before the removal below, so a malformed body
                                // leaves the list unchanged.
                                JSONArray jsonArray = new JSONArray(response);
                                // Drops the trailing placeholder map so that new rows follow the
                                // real rows and a fresh placeholder can go last.
                                list.remove(list.size()-1);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    LogUtils.d("care4443","获取到的教师关注www运行1："+i);
                                    Map<String, Object> caremobile = new HashMap<>();
                                    LogUtils.d("care4443","获取到的教师关注www运行2："+i);
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    LogUtils.d("care4443","获取到的教师关注www运行3："+i);
                                    LogUtils.d("care4443","获取到的教师关注www运行5："+i);
                                    caremobile.put("teacherid", jo.getString("teacherid"));
                                    caremobile.put("username",jo.getString("username"));//该老师的名字
                                    LogUtils.d("care444","获取到的教师关注是2："+jo.getString("username"));
                                    caremobile.put("avatar_path",Firstpage.IMAGE_URL + jo.getString("avatar_path"));//该老师头像的服务器上的路径
                                    LogUtils.d("care444","获取到的教师关注是3："+Firstpage.IMAGE_URL + jo.getString("avatar_path"));
                                    caremobile.put("autograph",jo.getString("autograph"));//该老师的情况介绍
                                    LogUtils.d("care444","获取到的教师关注是4："+jo.getString("autograph"));
                                    list.add(caremobile);
                                    LogUtils.d("care444","获取到的教师关注是5："+String.valueOf(list));
                                }

                                // Every appended page of at most 20 rows gets a new placeholder;
                                // e.g. 21 entries, minus the placeholder, plus 7 rows, plus a new
                                // placeholder gives 28.
                                if (jsonArray.length() <= 20) {
                                    Map<String, Object> caremobile = new HashMap<>();
                                    list.add(caremobile);
                                }

                                // Example: start 20 plus 7 rows gives 27 for the next request.
                                start = start + jsonArray.length();

                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                                // The footer returns to LOAD_PULL_TO after every appended page,
                                // whatever its size.
                                adapter.updateLoadStatus(TeacherCareRecyclerViewAdapter.LOAD_PULL_TO);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page hides the whole list behind the error panel, not just the footer.
                isLoadingMore = false;
                noCareData.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                tvNoData.setText(getResources().getString(R.string.connet_server_exception));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("is_follow_or_befollow","1");
                map.put("teacherid",userId);
                // getParams is read when Volley builds the body, so it sends the start value
                // current at that moment.
                map.put("start",start+"");
                map.put("size","20");

                return map;
            }
        };

        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollect);
    }
}
