/*
 * Shows the signed-in user's video notes as a paged list that is fetched by POST from the server,
 * with pull-to-refresh and load-more at the end of the list. onResume and onRefresh call
 * RequestNoteDatas, which loads the first 20 rows, replaces the shared list and builds a new
 * adapter. The scroll listener calls LoadMoreCollectDatas a second after scrolling stops on the
 * last row. That call appends the next page at the offset held in start1. Both requests share the
 * list, whose last entry may be an empty map used as the footer row. The adapter must exist before
 * load-more can update it, so the first full request has to finish first.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.MyNoteRecyclerViewAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVedioNote extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout noFootprintData;
    private Context context;
    private RecyclerView mFoodprintListView;
    /**
     * Rows shared by both requests and the adapter. Each map holds id, videoname, thumbnailpath
     * with the server base URL prepended, num and teachername. A trailing map with no keys is the
     * footer row.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private MyNoteRecyclerViewAdapter adapter;
    private long currentTimeListviewClick;
    private TextView tvNoData;
    /**
     * Offset sent as "start" by load-more. Each full refresh resets it to 0, and each page
     * advances it by the number of videos received.
     */
    private int start1 = 0;
    private int start2 = 0;
    private SwipeRefreshLayout idSwiperefreshlayout;

    private int lastVisibleItem;
    /**
     * Set before a load-more request is queued and cleared in both of its callbacks, so repeated
     * idle scroll events do not send overlapping page requests.
     */
    private boolean isLoadingMore;
    private LinearLayoutManager mLayoutManager;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vedio_note);
        context = this;
        back = (ImageView) findViewById(R.id.btn_back_wodebiji);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noFootprintData = (RelativeLayout) findViewById(R.id.rl_no_vedio_note_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_network);
        idSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.id_swiperefreshlayout_my_note);

        mLayoutManager = new LinearLayoutManager(context);
        mFoodprintListView = (RecyclerView) findViewById(R.id.note_list);
        mFoodprintListView.setLayoutManager(mLayoutManager);
        // The listener is attached before any adapter exists, which is why its callbacks
        // null-check adapter.
        scrollRecycleView();
        idSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
        // No data is requested here; the first load happens in onResume.
        idSwiperefreshlayout.setOnRefreshListener(this);
    }

    public void scrollRecycleView() {
        mFoodprintListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The footer logic runs only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (mLayoutManager.getItemCount() == 1) {

                        if (adapter != null) {
                            adapter.updateLoadStatus(MyNoteRecyclerViewAdapter.LOAD_NONE);
                        }
                    }
                    else if ((lastVisibleItem + 1) == mLayoutManager.getItemCount() && 10 < mLayoutManager.getItemCount()) {
                        if (adapter != null) {
                            adapter.updateLoadStatus(MyNoteRecyclerViewAdapter.LOAD_MORE);
                        }
                        // The runnable runs on the thread that creates this Handler, which is the
                        // UI thread for scroll callbacks, so the request and its adapter updates
                        // start there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadMoreCollectDatas();
                            }
                        }, 1000);
                    }

                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Reloads the first page and replaces all rows. When there is no network or the request fails,
     * the list is hidden and the empty-state layout shows a message.
     */
    private void RequestNoteDatas() {
        start1 = 0;
        if (NetWorkUtils.isConnectedByState(context)) {
            final StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_note_video, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("点播足迹", s);
                    idSwiperefreshlayout.setRefreshing(false);
                    // Only a body that is exactly "[]" switches to the empty state; any other body
                    // goes to the JSON parser.
                    if (s.equals("[]")) {
                        noFootprintData.setVisibility(View.VISIBLE);
                        mFoodprintListView.setVisibility(View.GONE);
                        tvNoData.setText("没有视频笔记");
                    } else {
                        noFootprintData.setVisibility(View.GONE);
                        mFoodprintListView.setVisibility(View.VISIBLE);
                        tvNoData.setText("");
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            // The list is cleared only after the body has parsed as an array, so
                            // an unparsable response leaves the previous rows in place.
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                map.put("id", jsonObject.getString("id"));
                                map.put("videoname", jsonObject.getString("videoname"));
                                // The server returns a relative thumbnail path, which gets the
                                // same base URL as the request.
                                String str = Firstpage.IMAGE_URL + jsonObject.getString("thumbnailpath").toString();
                                map.put("thumbnailpath", str);
                                map.put("num", jsonObject.getString("num"));
                                map.put("teachername", jsonObject.getString("teachername"));

                                list.add(map);
                            }
                            // empty entry serves as the load-more footer
                            if (10 < jsonArray.length() && jsonArray.length() <= 20) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                list.add(map);
                            }
                            // The offset counts the videos received, not the footer.
                            start1 = jsonArray.length();
                            // A new adapter is set on every refresh, so the list returns to its
                            // top.
                            adapter = new MyNoteRecyclerViewAdapter(context, list);
                            mFoodprintListView.setAdapter(adapter);
                            // With 11 to 19 videos, fewer than a full page came back, so the
                            // footer is set to LOAD_NONE at once. With exactly 20, the adapter
                            // keeps the status it starts with.
                            if (10 < jsonArray.length() && jsonArray.length() < 20) {
                                adapter.updateLoadStatus(MyNoteRecyclerViewAdapter.LOAD_NONE);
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
                    noFootprintData.setVisibility(View.VISIBLE);
                    mFoodprintListView.setVisibility(View.GONE);
                    tvNoData.setText(getResources().getString(R.string.connet_server_exception));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userid", Const.getUseId(context));
                    // The first page always asks for start 0 and size 20, whatever start1 holds.
                    map.put("start", "0");
                    map.put("size", "20");
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            noFootprintData.setVisibility(View.VISIBLE);
            mFoodprintListView.setVisibility(View.GONE);
            tvNoData.setText(getResources().getString(R.string.no_net_work));
        }
    }

    /**
     * Appends the next page after the current rows.
     */
    private void LoadMoreCollectDatas() {
        // Returns at once while a page request is still pending.
        if (isLoadingMore) {
            return;
        }
        if (NetWorkUtils.isConnectedByState(context)) {
            isLoadingMore = true;
            final StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_note_video, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("点播足迹recycler", s);
                    isLoadingMore = false;
                    // An empty page adds no rows and sets the footer to LOAD_NONE; the existing
                    // footer row stays in the list.
                    if (s.equals("[]")) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        adapter.updateLoadStatus(MyNoteRecyclerViewAdapter.LOAD_NONE);
                    } else {
                        try {
                            // Removes the trailing footer map so the new videos follow the last
                            // real row. This expects the list to end with a footer row.
                            list.remove(list.size() - 1);
                            JSONArray jsonArray = new JSONArray(s);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                map.put("id", jsonObject.getString("id"));
                                map.put("videoname", jsonObject.getString("videoname"));
                                String str = Firstpage.IMAGE_URL + jsonObject.getString("thumbnailpath").toString();
                                map.put("thumbnailpath", str);
                                map.put("num", jsonObject.getString("num"));
                                map.put("teachername", jsonObject.getString("teachername"));
                                list.add(map);
                            }
                            // A fresh footer is appended after any page of up to 20 videos, so the
                            // next scroll to the end can request again.
                            if (jsonArray.length() <= 20) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                list.add(map);
                            }
                            // Worked example: after a first page of 20, start1 is 20; a second
                            // page of 20 makes it 40, so the next request sends start=40.
                            start1 = start1 + jsonArray.length();
                            adapter.notifyDataSetChanged();
                            adapter.updateLoadStatus(MyNoteRecyclerViewAdapter.LOAD_PULL_TO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    isLoadingMore = false;
                    // Clearing the flag here lets the next idle scroll at the end retry the same
                    // offset.
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                    if (adapter != null) {
                        adapter.updateLoadStatus(MyNoteRecyclerViewAdapter.LOAD_PULL_TO);
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userid", Const.getUseId(context));
                    // getParams is read when Volley builds the request body, so it uses start1 as
                    // it stands when the request is sent.
                    map.put("start", start1 + "");
                    map.put("size", "20");
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads page one, which drops any rows added by
        // load-more.
        RequestNoteDatas();
    }

    @Override
    public void onRefresh() {
        // Delays the reload by 50 ms after the swipe gesture; the null check guards the layout
        // reference before the request runs.
        idSwiperefreshlayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (idSwiperefreshlayout != null) {
                    RequestNoteDatas();
                }
            }
        }, 50);
    }
}
