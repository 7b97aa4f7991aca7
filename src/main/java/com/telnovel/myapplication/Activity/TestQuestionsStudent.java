/*
 * Shows the current user's homework list, fetched by a form POST through a shared Volley queue, in
 * a RecyclerView with pull-to-refresh and a message panel for empty, failed or offline states.
 * onCreate wires the views and scroll listener and starts a fetch; onResume and the swipe gesture
 * call the same getQuestionList, so every return to the screen reloads the whole list. Each reply
 * is parsed into beans, sorted into status groups by _status and answer_status, and concatenated
 * into listAll. The lists and the adapter are kept as fields and reused across requests, with the
 * adapter created on the first successful parse.
 */
package com.telnovel.myapplication.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.TestQuestionsRecyclerViewAdapter;
import com.telnovel.myapplication.Bean.HomeworkDatasBean;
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
 * The activity is its own refresh listener, so the swipe gesture runs the same full reload as the
 * first load rather than a separate path.
 */
public class TestQuestionsStudent extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener{
    private RelativeLayout noMessageData;//没有信息的现实
    private ImageView ivNoData;
    private TextView tvNodata;
    private Context context;
    private RecyclerView recyclerview;
    private ImageButton ibBack;

    /**
     * Count of loaded rows: reset to 0 when a full fetch starts, set to the number shown after a
     * full parse, and increased by each page in LoadMoreHomework.
     */
    private int start = 0;
    /**
     * The list the adapter displays; after a full fetch it is the four group lists below joined in
     * display order.
     */
    private List<HomeworkDatasBean> listAll;
    private List<HomeworkDatasBean> listWantToDo;
    private List<HomeworkDatasBean> listDoing;
    private List<HomeworkDatasBean> listDone;
    private List<HomeworkDatasBean> listEndTime;
    private ProgressBar progressBar;
    private Dialog dialog;
    private boolean isDailogShow;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    /**
     * Refreshed on every scroll event and again when scrolling stops, so the idle check reads the
     * final position.
     */
    private int lastVisibleItem;
    private IntentFilter intentFilter;
    private String userId;
    private TestQuestionsRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_questions);
        this.context = this;

        // Read once here; every request posts it as the userid form field.
        userId = Const.getUseId(context);

        ibBack = (ImageButton) findViewById(R.id.btn_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recycler_view);
        ivNoData = (ImageView) findViewById(R.id.iv_no_chatlist);
        tvNodata = (TextView) findViewById(R.id.tv_no_network_message);
        noMessageData = (RelativeLayout) findViewById(R.id.rl_no_message_data);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Hidden from the start; each response path hides it again.
        progressBar.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setEnabled(true);

        mLayoutManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(mLayoutManager);

        // Registered once; calling this again would stack listeners and trigger duplicate loads on
        // one scroll stop.
        scrollRecycleView();

        // First fetch; by the activity lifecycle onResume follows onCreate, so opening the screen
        // sends two requests.
        getQuestionList();
    }

    public void scrollRecycleView() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only when scrolling comes to rest, so one fling leads to at most one load
                // check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // With a single row the adapter's load status is set to LOAD_NONE.
                    if (mLayoutManager.getItemCount() == 1) {
                        if (adapter != null) {
                            adapter.updateLoadStatus(TestQuestionsRecyclerViewAdapter.LOAD_NONE);
                        }
                    } else if (lastVisibleItem + 1 == mLayoutManager.getItemCount() && 1900 < mLayoutManager.getItemCount()) {
                        if (adapter != null) {
                            adapter.updateLoadStatus(TestQuestionsRecyclerViewAdapter.LOAD_MORE);
                        }
                        // A Handler made on the main thread runs the reload 1000 ms later;
                        // getQuestionList starts from offset 0 and replaces listAll rather than
                        // appending.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getQuestionList();
                            }
                        }, 1000);

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //最后一个可见的item位置
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void getQuestionList() {

        // Reset before the request, so it stays 0 if the request fails or the reply is empty.
        start = 0;
        LogUtils.d("userID", "" + userId + Firstpage.IMAGE_URL + HttpAgreementInterface.get_homework_data);
        // Offline: no request is made and the "没有网络" panel shows at once, also stopping the
        // spinner onResume started.
        if (NetWorkUtils.isConnectedByState(context)) {
            StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_homework_data,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("messageNotify", "获取到的作业列表是：" + s);
                            // Stops the spinner from onResume or the swipe on every reply,
                            // including empty ones.
                            swipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);

                            // The strings "0", "" and "[]" all count as no homework; any other
                            // reply is parsed as a JSON array.
                            if ("0".equals(s) || "".equals(s) || "[]".equals(s)) {
                                recyclerview.setVisibility(View.GONE);
                                noMessageData.setVisibility(View.VISIBLE);
                                tvNodata.setText("没有作业");
                            } else {
                                recyclerview.setVisibility(View.VISIBLE);
                                noMessageData.setVisibility(View.GONE);
                                // Any JSON error, such as a missing key in one object, jumps to
                                // the catch. The lists are then left partly filled and the adapter
                                // is told its data changed, so the screen matches what it holds.
                                try {
                                    JSONArray jsonArray = new JSONArray(s);
                                    // All five lists are created together on the first parse and
                                    // then reused; clearing them drops the previous reply so a
                                    // refresh does not duplicate rows.
                                    if (listAll == null) {
                                        listAll = new ArrayList<HomeworkDatasBean>();
                                        listWantToDo = new ArrayList<HomeworkDatasBean>();
                                        listDoing = new ArrayList<HomeworkDatasBean>();
                                        listEndTime = new ArrayList<HomeworkDatasBean>();
                                        listDone = new ArrayList<HomeworkDatasBean>();
                                    }
                                    listAll.clear();
                                    listWantToDo.clear();
                                    listDoing.clear();
                                    listEndTime.clear();
                                    listDone.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Map<String, Object> item = new HashMap<String, Object>();
                                        // getJSONObject and getString throw if an element is not
                                        // an object or a key is missing, which ends the loop at
                                        // that row.
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        HomeworkDatasBean bean = new HomeworkDatasBean();

                                        bean.setUser_name(jsonObj.getString("user_name"));
                                        bean.setTrid(jsonObj.getString("trid"));
                                        bean.setTask_id(jsonObj.getString("id"));
                                        bean.setName(jsonObj.getString("name"));
                                        bean.setType(jsonObj.getString("type"));
                                        bean.setEnd_time(jsonObj.getString("end_time"));
                                        bean.setUpdate_time(jsonObj.getString("update_time"));
                                        bean.set_status(jsonObj.getString("_status"));
                                        // The score is read only for answered rows ("1"), so other
                                        // rows need no get_score key and keep the bean's default.
                                        if ("1".equals(jsonObj.getString("answer_status"))) {
                                            bean.setGet_score(jsonObj.getString("get_score"));
                                            LogUtils.d("sldfklj", "作业名称"+jsonObj.getString("name") + "分数：" + jsonObj.getString("get_score"));
                                        }
                                        bean.setIs_do(jsonObj.getString("is_do"));
                                        bean.setNumber(jsonObj.getString("number"));
                                        bean.setAnswer_status(jsonObj.getString("answer_status"));
                                        LogUtils.d("zhuangtaid", "作答状态：" + bean.get_status() + "作答试题：" + bean.getName() + "状态：" + bean.getAnswer_status());

                                        // The first matching branch wins: "进行中" with answer_status
                                        // "0" goes to to-do, "已过期" goes to expired whatever the
                                        // answer status, and "进行中" with "1" goes to done labelled
                                        // "已审批". A row matching none, such as "进行中" with "2",
                                        // joins no list and is not shown.
                                        if ("进行中".equals(bean.get_status()) && "0".equals(bean.getAnswer_status())) {
                                            bean.setAllStatus("待完成");
                                            listWantToDo.add(bean);
                                        } else if ("已过期".equals(bean.get_status())) {
                                            bean.setAllStatus("已过期");
                                            listEndTime.add(bean);
                                        } else if ("进行中".equals(bean.get_status()) && "1".equals(bean.getAnswer_status())) {
                                            bean.setAllStatus("已审批");
                                            listDone.add(bean);
                                        } else if ("待完成".equals(bean.get_status())) {

                                        }
                                    }
                                    // The order of these calls sets the display order: to-do, in
                                    // progress, done, then expired.
                                    listAll.addAll(listWantToDo);
                                    listAll.addAll(listDoing);
                                    listAll.addAll(listDone);
                                    listAll.addAll(listEndTime);
                                    start = listAll.size();
                                    // setDatas is given the same listAll instance each time;
                                    // notifyDataSetChanged makes the view redraw from it.
                                    if (adapter == null) {
                                        adapter = new TestQuestionsRecyclerViewAdapter(context);
                                        adapter.setDatas(listAll);
                                        recyclerview.setAdapter(adapter);
                                    } else {
                                        adapter.setDatas(listAll);
                                        adapter.notifyDataSetChanged();
                                    }

                                    //初始进来获取的数据没到每页加载的最大条数，则没有加载更多
                                    if (listAll.size() < 20) {
                                        adapter.updateLoadStatus(TestQuestionsRecyclerViewAdapter.LOAD_NONE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If the first parse fails there is no adapter yet, so nothing
                                    // is redrawn and the visible list stays empty.
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Volley failure: the refresh spinner stops and the list is swapped for the
                    // "服务器连接失败" message.
                    swipeRefreshLayout.setRefreshing(false);
                    recyclerview.setVisibility(View.GONE);
                    noMessageData.setVisibility(View.VISIBLE);
                    tvNodata.setText("服务器连接失败");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userId);//用户id
                    return params;
                }
            };
            // The shared queue delivers both callbacks on the main thread, so they can touch views
            // directly.
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            recyclerview.setVisibility(View.GONE);
            noMessageData.setVisibility(View.VISIBLE);
            tvNodata.setText("没有网络");
        }
    }

    /**
     * Fetches from the same endpoint with the same userid, but keeps every row without grouping,
     * does not read id or type, and replaces listAll so the adapter shows only this reply.
     */
    private void LoadMoreHomework() {
        StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_homework_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Only "" and "[]" end loading here; a reply of "0" is not matched, fails
                        // to parse as an array and falls to the catch.
                        if ("[]".equals(s) || "".equals(s)) {
                            //没数据页面显示
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            adapter.updateLoadStatus(TestQuestionsRecyclerViewAdapter.LOAD_NONE);
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                if (listAll == null) {
                                    listAll = new ArrayList<HomeworkDatasBean>();
                                }
                                listAll.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, Object> item = new HashMap<String, Object>();
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    HomeworkDatasBean bean = new HomeworkDatasBean();
                                    bean.setUser_name(jsonObj.getString("user_name"));
                                    bean.setTrid(jsonObj.getString("trid"));
                                    bean.setName(jsonObj.getString("name"));
                                    bean.setEnd_time(jsonObj.getString("end_time"));
                                    bean.setUpdate_time(jsonObj.getString("update_time"));
                                    bean.set_status(jsonObj.getString("_status"));
                                    // Read for every row, so a row without get_score stops the
                                    // parse at that point.
                                    bean.setGet_score(jsonObj.getString("get_score"));
                                    bean.setIs_do(jsonObj.getString("is_do"));
                                    bean.setNumber(jsonObj.getString("number"));
                                    bean.setAnswer_status(jsonObj.getString("answer_status"));

                                    listAll.add(bean);
                                }
                                // Adds this reply's size; e.g. start 20 with 15 new rows gives 35.
                                start = start + listAll.size();
                                if (adapter == null) {
                                    adapter = new TestQuestionsRecyclerViewAdapter(context);
                                    adapter.setDatas(listAll);
                                    recyclerview.setAdapter(adapter);
                                } else {
                                    adapter.setDatas(listAll);
                                    adapter.notifyDataSetChanged();
                                }
                                // After a successful page the adapter is set to LOAD_PULL_TO.
                                adapter.updateLoadStatus(TestQuestionsRecyclerViewAdapter.LOAD_PULL_TO);
                            } catch (Exception e) {
                                // A parse error leaves listAll partly filled and the adapter is
                                // not notified, so the screen keeps showing its earlier state
                                // until another redraw.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", userId);//用户id
                return params;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
    }

    @Override
    public void onRefresh() {
        getQuestionList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fetch started in code does not show the layout's indicator by itself, so it is turned
        // on here before the reload each time the activity comes to the foreground.
        swipeRefreshLayout.setRefreshing(true);
        getQuestionList();
    }
}
