/*
 * Shows a paged list of video courses for one category, taken from the "categoryName" and
 * "categoryId" intent extras, with swipe-to-refresh and load-more on scroll. onCreate wires the
 * views and then calls RequestDatas, which POSTs for the first page and replaces the shared list.
 * Scrolling to the bottom calls RequestMoreDatas, which asks for the next page at the offset held
 * in start and appends to the same list. Both requests feed one SearchClassRecyclerViewAdapter,
 * which is created only when the first non-empty page is parsed. isLoadingMore keeps load-more
 * requests from overlapping.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.SearchClassRecyclerViewAdapter;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassListByGrade extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String url;
    private Context context;
    private RecyclerView classList;
    private LinearLayoutManager mLayoutManager;
    private String nianJiId;
    /**
     * Adapter position of the last visible row, refreshed on every scroll and read when scrolling
     * stops to decide whether the bottom was reached.
     */
    private int lastVisibleItem;
    /**
     * Offset of the next page to request. It is reset to 0 by a full load and grows by each page's
     * size.
     */
    private int start;
    /**
     * Backing rows for the adapter, one map per course. An empty map at the end stands for the
     * footer row and is stripped again before the next page is appended.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private SearchClassRecyclerViewAdapter courselistadapter;
    private TextView cateGoryTitle,tvNoData;
    private ImageButton back,mSearchClass;
    private RelativeLayout rlNoCategoryData;
    private boolean isFistLoad;
    private SwipeRefreshLayout idSwiperefreshlayout;
    //顶部图片循环
    private int[] imgResIDs = {R.mipmap.meinv1, R.mipmap.meinv2, R.mipmap.meinv3};
    private RadioGroup mGroup;
    private int[] radioButtonID = {R.id.radio0, R.id.radio1, R.id.radio2};
    private int mItem;
    private ImageView ivClassCatorgry;
    private ViewPager pager;
    private ArrayList<View> items = new ArrayList<View>();
    private Runnable mPagerAction;

    private long currentTimeListviewClick;
    private Runnable runnable;
    private int mCurrentItem = 0;
    private boolean isFrist = true;
    private boolean isFirstInit=true;
    /**
     * True while a load-more request is queued, so repeated bottom stops don't send overlapping
     * page requests. Both listeners of that request clear it.
     */
    private boolean isLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list_by_grade);

        context = this;

        Intent intent = getIntent();
        String nianJiName = intent.getStringExtra("categoryName");
        //查找用的id
        nianJiId = intent.getStringExtra("categoryId");
        LogUtils.d("quanbuchaxun","查询ID是："+nianJiId);

        cateGoryTitle = (TextView) findViewById(R.id.tv_category_title_nianji);

        cateGoryTitle.setText(nianJiName);

        back = (ImageButton) findViewById(R.id.ll_category_back_nianji);
        rlNoCategoryData = (RelativeLayout) findViewById(R.id.rl_no_category_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        classList = (RecyclerView) findViewById(R.id.class_list);

        idSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.id_swiperefreshlayout_home_class);
        mLayoutManager = new LinearLayoutManager(context);
        classList.setLayoutManager(mLayoutManager);

        // Registers the load-more scroll listener. It does nothing until a first page has created
        // the adapter, because it null-checks courselistadapter.
        scrollRecycleView();

        idSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
        idSwiperefreshlayout.setOnRefreshListener(this);
        // Initial load. The ord and size arguments are null because this screen only filters by
        // category.
        RequestDatas(nianJiId, null, null, null);

    }

    /**
     * Installs the listener that drives load-more. It works only on the idle state, so one fling
     * produces at most one check.
     */
    public void scrollRecycleView() {
        classList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // A single item means only the footer row is present, so the footer is
                    // switched to the no-more-data state instead of loading.
                    if (mLayoutManager.getItemCount() == 1) {
                        if (courselistadapter != null) {
                            courselistadapter.updateLoadStatus(SearchClassRecyclerViewAdapter.LOAD_NONE);
                        }
                    } else if (lastVisibleItem + 1 == mLayoutManager.getItemCount()) {
                        if (courselistadapter != null) {
                            courselistadapter.updateLoadStatus(SearchClassRecyclerViewAdapter.LOAD_MORE);
                        }
                        // Each idle stop at the bottom schedules another request; RequestMoreDatas
                        // skips it while an earlier one is still in flight.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                RequestMoreDatas(nianJiId, null, null, null);
                            }
                        }, 10);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept up to date while moving so the value is current even between idle checks.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

            }

        });
    }

    //属性轮播页面图
    private View initPagerItem(String resID) {
        // Builds a header view and loads the given string as an image location through Picasso.
        // Despite the parameter name, it is a path or URL, not a resource id.
        View layout1 = getLayoutInflater().inflate(R.layout.tuijian_header, null);

        ImageView imageView1 = (ImageView) layout1.findViewById(R.id.tuijian_header_img);
        Picasso.with(this).load(resID).into(imageView1);
        return layout1;
    }

    /**
     * Loads the first page and replaces any rows already shown, so it serves both the initial load
     * and pull-to-refresh. ord is only logged, and sizefrom and szieto are not used.
     */
    private void RequestDatas(final String id, String ord, String sizefrom, String szieto) {

        final String searchId = id;

        if (ord != null) {
            String searchOrd = ord;
            LogUtils.d("排序的号码", searchOrd);
        }
        // Resets paging so that a refresh starts from the top. The response later sets start to
        // the real count.
        start = 0;//从0开始读取，之后加载更多时累加

        LogUtils.d("chahzoa","查找路径："+Firstpage.IMAGE_URL+ HttpAgreementInterface.new_video_find);

        // Offline, no request is queued and the empty panel shows a network-error message instead.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.new_video_find,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("TAGkechengsdfsd", "数据:" + s);
                            // The refresh spinner is stopped on every response, empty or not.
                            idSwiperefreshlayout.setRefreshing(false);
                            // The server signals an empty category with a literal empty JSON
                            // array. This swaps the list for the no-data panel.
                            if ("[]".equals(s)) {

                                rlNoCategoryData.setVisibility(View.VISIBLE);
                                classList.setVisibility(View.GONE);
                                tvNoData.setText("没有数据");
                            } else {
                                rlNoCategoryData.setVisibility(View.GONE);
                                classList.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = new JSONArray(s);
                                    // Cleared only after the body parses as an array, so a
                                    // malformed body keeps the old rows in list.
                                    list.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Log.i("ERER", "I的值是432432：" + i);
                                        Map<String, Object> map = new HashMap();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        // getString throws JSONException when a key is absent. The
                                        // catch below then ends parsing and skips the adapter
                                        // update for the whole page.
                                        map.put("id", object.getString("id").toString());
                                        map.put("videoname", object.getString("videoname").toString());
                                        map.put("clicks", object.getString("clicks"));
                                        LogUtils.d("chengkengming","课程名："+object.optString("subjectname"));
                                        // A missing or null key, the text "null" or an empty string
                                        // leads to the blank value here.
                                        if(object.isNull("subjectname")||"null".equals(object.getString("subjectname").toString())||"".equals(object.getString("subjectname").toString())){
                                            map.put("isnice","");
                                        }else {
                                            map.put("isnice", object.getString("subjectname"));
                                        }

                                        //避免空指针
                                        if (object.isNull("NAME")|| TextUtils.isEmpty(object.getString("NAME").toString())){
                                            map.put("NAME", "未知");
                                        }else {
                                            map.put("NAME", object.getString("NAME").toString());
                                        }
                                        map.put("username", object.getString("username").toString());
                                        // Image fields come back as relative paths and are
                                        // prefixed with the same base URL that is used for
                                        // requests.
                                        map.put("avatar_path", Firstpage.IMAGE_URL + object.getString("avatar_path"));
                                        map.put("thumbnailpath", Firstpage.IMAGE_URL + object.getString("picture"));
                                        LogUtils.d("tupianlujingshi","值是："+Firstpage.IMAGE_URL + object.getString("picture"));
                                        list.add(map);
                                    }


                                    // The next load-more request continues right after the rows
                                    // just received.
                                    start = jsonArray.length();
                                    // Adds the footer placeholder only for pages of 6 to 20 rows.
                                    // Example: 20 rows make list size 21, and the extra entry is
                                    // the row that shows the load status.
                                    if (5 < jsonArray.length() && jsonArray.length() <= 20) {
                                        Map<String, Object> map = new HashMap<>();
                                        list.add(map);
                                    }


                                    // The adapter is built once and reused, so a refresh only
                                    // swaps its data.
                                    if (courselistadapter == null) {
                                        courselistadapter = new SearchClassRecyclerViewAdapter(context);
                                        classList.setAdapter(courselistadapter);
                                    }

                                    courselistadapter.setDatas(list);
                                    courselistadapter.notifyDataSetChanged();

                                    // A page shorter than 20 (6 to 19 rows) means the category has
                                    // no more rows, so the footer shows the end state. A full page
                                    // of 20 leaves the status to the scroll listener.
                                    if (5 < jsonArray.length() && jsonArray.length() < 20) {
                                        courselistadapter.updateLoadStatus(SearchClassRecyclerViewAdapter.LOAD_NONE);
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
                    // On a request error the list is hidden, not cleared, and the panel shows a
                    // database-connection message.
                    classList.setVisibility(View.INVISIBLE);
                    rlNoCategoryData.setVisibility(View.VISIBLE);
                    tvNoData.setText("数据库连接异常");

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // The first-page request always asks for offset "0" and size 20, whatever the
                    // start field holds.
                    map.put("categoryid", searchId);
                    map.put("keywork", "");
                    map.put("start", "0");
                    map.put("size", "20");
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(this).addToRequestQueue(Request);
        } else {
            classList.setVisibility(View.INVISIBLE);
            rlNoCategoryData.setVisibility(View.VISIBLE);
            idSwiperefreshlayout.setRefreshing(false);
            tvNoData.setText("网络异常");
        }
    }

    private void RequestMoreDatas(final String id, String ord, String sizefrom, String szieto) {
        final String searchId = id;
        // Defaults to "0" when no sort order is given. It is only logged and is not sent.
        final String searchOrd;

        if (ord == null) {
            searchOrd = "0";
        } else {
            searchOrd = ord;
            LogUtils.d("排序的号码", searchOrd);
        }

        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            // The guard sits inside the connectivity check. With no network, nothing is sent and
            // the flag stays as it was.
            if (isLoadingMore) {
                return;
            }
            // Set before queueing so that a second bottom stop arriving before the response
            // returns early.
            isLoadingMore = true;
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.new_video_find,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Cleared first, before any parsing, so a parse failure does not block
                            // later pages.
                            isLoadingMore = false;
                            LogUtils.d("TAGkecheng", "数据:" + s);
                            // An empty array means the end of the category. Rows and the trailing
                            // placeholder stay, and only the footer switches to the end state.
                            if ("[]".equals(s)) {
                                courselistadapter.notifyDataSetChanged();

                                courselistadapter.updateLoadStatus(SearchClassRecyclerViewAdapter.LOAD_NONE);
                            } else {
                                try {
                                    // Drops the trailing footer placeholder that the previous page
                                    // appended, so new rows follow the last real course.
                                    list.remove(list.size() - 1);//去掉末尾的占位项
                                    JSONArray jsonArray = new JSONArray(s);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Log.i("ERER", "I的值是432432：" + i);
                                        Map<String, Object> map = new HashMap();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        map.put("id", object.getString("id").toString());
                                        map.put("videoname", object.getString("videoname").toString());
                                        map.put("clicks", object.getString("clicks"));
                                        // Looser than the first-page parsing: an empty subjectname
                                        // is kept as is, and a null NAME becomes an empty string
                                        // rather than the placeholder text.
                                        if (object.isNull("subjectname")||"null".equals(object.getString("subjectname").toString())) {
                                            map.put("isnice", "");
                                        } else {
                                            map.put("isnice", object.getString("subjectname"));
                                        }
                                        if (object.isNull("NAME")) {
                                            map.put("NAME", "");
                                        } else {
                                            map.put("NAME", object.getString("NAME").toString());
                                        }
                                        map.put("username", object.getString("username").toString());
                                        map.put("avatar_path", Firstpage.IMAGE_URL + object.getString("avatar_path"));
                                        map.put("thumbnailpath", Firstpage.IMAGE_URL + object.getString("picture"));
                                        list.add(map);
                                    }

                                    // With a page size of 20 this holds for any page the server
                                    // honours, so a footer row is always re-added for the next
                                    // stop at the bottom.
                                    if (jsonArray.length() <= 20) {
                                        Map<String, Object> map = new HashMap<>();
                                        list.add(map);
                                    }

                                    // Example: after a first page of 20 and a second of 20, start
                                    // becomes 40, which the next getParams sends as the offset.
                                    start = start + jsonArray.length();
                                    courselistadapter.setDatas(list);
                                    courselistadapter.notifyDataSetChanged();
                                    // Resets the footer from loading to its idle prompt, which is
                                    // ready for the next bottom stop.
                                    courselistadapter.updateLoadStatus(SearchClassRecyclerViewAdapter.LOAD_PULL_TO);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Failures only release the guard. The footer keeps whatever status it had,
                    // and the next idle stop at the bottom retries.
                    isLoadingMore = false;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("categoryid", searchId);
                    LogUtils.d("参数searchId", searchId);
                    map.put("keywork", "");
                    LogUtils.d("排序参数", searchOrd);
                    // Reads the start field when Volley builds the body, so the offset matches the
                    // rows received so far.
                    map.put("start", start + "");
                    map.put("size", "20");
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(this).addToRequestQueue(Request);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        idSwiperefreshlayout.postDelayed(new Runnable() {

            @Override

            public void run() {
                if (idSwiperefreshlayout != null) {
                    RequestDatas(nianJiId, null, null, null);
                }
            }
        }, 200);

    }



}
