/*
 * Shows a teacher's issued homework tasks in a swipe-to-refresh RecyclerView. onCreate binds the
 * views, turns on the refresh spinner, attaches the scroll listener and calls getQuestionList.
 * getQuestionList POSTs the user id through the shared Volley queue and parses the JSON array
 * reply into beans. It sorts the beans into per-status lists by their _status field and joins them
 * into listAll, which it hands to the adapter. onRefresh reruns the same request, and an empty
 * reply, a request error or no network hides the list and shows the no-data panel with a message.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.TeacherTestQuestionsRecyclerViewAdapter;
import com.telnovel.myapplication.Bean.TeacherHomeworkDatasBean;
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
 * 老师作业列表
 */
public class TestQuestionsTeacher extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener{
    private Context context;
    private RecyclerView recyclerview;
    private TeacherTestQuestionsRecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String userId;
    private LinearLayoutManager mLayoutManager;
    /**
     * Position of the last visible row, refreshed on every scroll and again when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Count of loaded items: reset to 0 at the start of each load and set to listAll's size after
     * a successful parse.
     */
    private int start;
    private Dialog dialog;
    private boolean isDailogShow;
    private RelativeLayout noMessageData;
    private TextView tvNodata;
    private ImageView ivNoData;
    private ImageButton ibBack;
    private IntentFilter intentFilter;
    /**
     * Combined list given to the adapter, built by concatenating the status lists below in a fixed
     * order.
     */
    private List<TeacherHomeworkDatasBean> listAll;
    /**
     * The status lists are created together on the first successful reply and cleared together on
     * later ones, so a refresh replaces the rows instead of appending to them.
     */
    private List<TeacherHomeworkDatasBean> listWantToDo;
    private List<TeacherHomeworkDatasBean> listDoing;
    private List<TeacherHomeworkDatasBean> listEndTime;
    private List<TeacherHomeworkDatasBean> listDone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_questions_teacher);
        context = this;
        // userId is read once here and later sent as the userid form parameter of every list
        // request.
        userId = Const.getUseId(context);
        ibBack = (ImageButton)findViewById(R.id.btn_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestQuestionsTeacher.this.finish();
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recycler_view);
        ivNoData = (ImageView)findViewById(R.id.iv_no_chatlist);
        tvNodata = (TextView)findViewById(R.id.tv_no_network_message);
        noMessageData = (RelativeLayout)findViewById(R.id.rl_no_message_data);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
        swipeRefreshLayout.setOnRefreshListener(this);
        // Starts the spinner by hand because the first load comes from onCreate, not from a user
        // swipe.
        swipeRefreshLayout.setRefreshing(true);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(mLayoutManager);
        // The scroll listener is attached before any data exists; its adapter null checks cover
        // scrolls that happen before the first reply builds the adapter.
        scrollRecycleView();
        //获取数据更新列表
        getQuestionList();
    }

    public void scrollRecycleView() {
        //滑到底部时更新加载状态
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load status is only updated when scrolling comes to rest, not on every
                // intermediate scroll event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // With exactly one item in the layout, the footer state is set to LOAD_NONE.
                    if (mLayoutManager.getItemCount() == 1) {
                        if (adapter != null) {
                            adapter.updateLoadStatus(TeacherTestQuestionsRecyclerViewAdapter.LOAD_NONE);
                        }
                    } else if (lastVisibleItem + 1 == (mLayoutManager.getItemCount()) && 1900 < mLayoutManager.getItemCount()) {
                        if (adapter != null) {
                            adapter.updateLoadStatus(TeacherTestQuestionsRecyclerViewAdapter.LOAD_MORE);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisibleItem current during scrolling as well as at rest.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void getQuestionList(){
        // Each call is a full reload, so the loaded count restarts at zero.
        this.start = 0;
        LogUtils.d("userID", userId + Firstpage.IMAGE_URL + HttpAgreementInterface.get_homework_data);
        // Connectivity is checked first; when offline no request is built and the else branch
        // shows the no-network message.
        if (NetWorkUtils.isConnectedByState(context)) {
            StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST,  Firstpage.IMAGE_URL + HttpAgreementInterface.get_issue_task_data,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String s) {
                            LogUtils.d("messageNotify","获取到的作业列表是："+s);
                            // The spinner is stopped for every successful reply, whether or not it
                            // holds data.
                            swipeRefreshLayout.setRefreshing(false);
                            // The literal replies "0", "" and "[]" all count as no homework; any
                            // other text is parsed as a JSON array.
                            if ("0".equals(s) || "".equals(s) || "[]".equals(s)) {
                                recyclerview.setVisibility(View.GONE);
                                noMessageData.setVisibility(View.VISIBLE);
                                tvNodata.setText("没有作业");
                            } else {
                                // The list is made visible before parsing, so if parsing throws,
                                // the previous rows stay on screen.
                                recyclerview.setVisibility(View.VISIBLE);
                                noMessageData.setVisibility(View.GONE);
                                try {
                                    JSONArray jsonArray = new JSONArray(s);
                                    if(listAll == null) {
                                        listAll = new ArrayList<>();
                                        listWantToDo = new ArrayList<>();
                                        listDoing = new ArrayList<>();
                                        listEndTime = new ArrayList<>();
                                        listDone = new ArrayList<>();
                                    }else{
                                        listAll.clear();
                                        listWantToDo.clear();
                                        listDoing.clear();
                                        listWantToDo.clear();
                                        listEndTime.clear();
                                        listDone.clear();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Map<String, String> tastMap = new HashMap<String, String>();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        TeacherHomeworkDatasBean bean = new TeacherHomeworkDatasBean();
                                        bean.setRecord_id(jsonObject.getString("id"));
                                        bean.setTask_id(jsonObject.getString("trid"));
                                        bean.setTask_name(jsonObject.getString("name"));
                                        bean.setEnd_time(jsonObject.getString("end_time"));
                                        bean.set_status(jsonObject.getString("_status"));
                                        bean.setIs_do(jsonObject.getString("is_do"));
                                        // targets arrives as a string field and is parsed again as
                                        // its own JSON array.
                                        JSONArray targetArray = new JSONArray(jsonObject.getString("targets"));
                                        // Each target overwrites the bean's category fields, so
                                        // the bean keeps only the last target's id and name; an
                                        // empty targets array leaves them unset.
                                        for(int j = 0; j<targetArray.length();j++){
                                            JSONObject targetObject = targetArray.getJSONObject(j);
                                            bean.setCategory_id(targetObject.getString("id"));
                                            bean.setCategory_name(targetObject.getString("name"));
                                        }
                                        // getString throws when a key is missing, which jumps to
                                        // the catch and skips the rest of the array and the
                                        // adapter update.
                                        bean.setUsername(jsonObject.getString("username"));
                                        bean.setType(jsonObject.getString("type"));
                                        bean.setNumber(jsonObject.getString("number"));
                                        LogUtils.d("zhuangtai","作答状态："+ bean.get_status());
                                          // Each bean goes into one list according to its _status
                                          // text, and that same text is copied into allStatus. A
                                          // bean whose status matches none of the three strings is
                                          // not added to any list and is not shown.
                                          if ("进行中".equals(bean.get_status())) {
                                            bean.setAllStatus("进行中");
                                            listDoing.add(bean);
                                        }
                                        else if ("已过期".equals(bean.get_status())) {
                                            bean.setAllStatus("已过期");
                                            listEndTime.add(bean);
                                        }
                                        else if ("已结束".equals(bean.get_status())) {
                                            bean.setAllStatus("已结束");
                                            listDone.add(bean);
                                        }
                                    }
                                    // Fixes the display order: listWantToDo first, then the
                                    // listDoing, listDone and listEndTime groups. Within each
                                    // group the server order is kept.
                                    listAll.addAll(listWantToDo);
                                    listAll.addAll(listDoing);
                                    listAll.addAll(listDone);
                                    listAll.addAll(listEndTime);
                                    start = listAll.size();
                                    // The adapter is created and attached on the first successful
                                    // load; later loads only pass it the refilled listAll.
                                    if (adapter == null) {
                                        adapter = new TeacherTestQuestionsRecyclerViewAdapter(context);
                                        adapter.setDatas(listAll);
                                        recyclerview.setAdapter(adapter);
                                    }else{
                                        adapter.setDatas(listAll);
                                    }
                                    //如果完全显示说明没有更多数据了
                                    if (listAll.size() < 20) {
                                        adapter.updateLoadStatus(TeacherTestQuestionsRecyclerViewAdapter.LOAD_NONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a Volley error the spinner stops, the list is hidden and the panel shows
                    // the server-connection-failure text.
                    swipeRefreshLayout.setRefreshing(false);
                    recyclerview.setVisibility(View.GONE);
                    noMessageData.setVisibility(View.VISIBLE);
                    tvNodata.setText("服务器连接失败");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userid", userId);
                    return map;
                }
            };
            // The request goes onto the app's single shared Volley queue, and the listeners above
            // run when it completes.
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
        } else {
            // The offline branch stops the spinner and shows the no-network message.
            swipeRefreshLayout.setRefreshing(false);
            recyclerview.setVisibility(View.GONE);
            noMessageData.setVisibility(View.VISIBLE);
            tvNodata.setText("没有网络");
        }

    }
    @Override
    public void onRefresh() {
        // Keeps the spinner showing during the reload, then runs the same full reload that
        // onCreate starts.
        swipeRefreshLayout.setRefreshing(true);
        getQuestionList();
    }
}
