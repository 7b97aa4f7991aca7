/*
 * Lists recording hosts fetched from the server and opens a playback screen for the one that is
 * tapped. RequestRecordAndPlayDatas posts a first-page request for up to 100 rows through the
 * shared Volley queue. Its listener empties the shared list, rebuilds it from the JSON "rows"
 * array and posts GET_RECORD_DATA to the Handler, which gives the list to the adapter and attaches
 * the adapter to the list view. Pull-to-refresh on the SwipeRefreshLayout repeats the request when
 * the device is connected. An item tap copies that row's fields into an Intent for
 * Transcribevideo, and coming back to the screen relaunches it with its original intent.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.telnovel.myapplication.Adapter.RecordAndPlayMainFrameAdapter;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.View.MZXRefreshListView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRecordAndPlayCenter extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageButton mBtnBack;
    private MZXRefreshListView mRecordAndPlayMainFrameListview;
    /**
     * Rows shown by the list, one map per host, keyed by the lower-case names that the item-tap
     * extras read. The response listener refills this list in place, and the adapter is handed
     * this same object.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private RecordAndPlayMainFrameAdapter recordAndPlayMainFrameAdapter;
    /**
     * Handler code meaning the list has been refilled from the server and must be bound to the
     * adapter again.
     */
    private static final int GET_RECORD_DATA = 111;
    private Handler handler;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout idSwiperefreshlayout;
    private Context context;
    public static final int REFRESH_DATA_FINISH = 20;  // 下拉刷新完成
    public static final int LOAD_DATA_FINISH = 30;  //load 加载完成
    public static final int LOAD_NO_MORE_DATA = 40;  //更多数据加载完成，并且整个列表数据加载完成


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_and_play_center);
        MzxActivityCollector.addActivity(this);
        context = this;
        // The Handler is created on the main thread, so every message is handled there and may
        // touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {


                switch (msg.what) {
                    case REFRESH_DATA_FINISH:
                        if (recordAndPlayMainFrameAdapter != null) {
                            recordAndPlayMainFrameAdapter.notifyDataSetChanged();
                        }
                        mRecordAndPlayMainFrameListview.onRefreshComplete();
                        break;
                    case LOAD_DATA_FINISH:
                        if (null != recordAndPlayMainFrameAdapter) {
                            recordAndPlayMainFrameAdapter.notifyDataSetChanged();
                        }
                        mRecordAndPlayMainFrameListview.onLoadComplete();
                        break;
                    // Rebinding sets the adapter on the list view again and ends the list view's
                    // own refresh state. The adapter receives the same list object that the
                    // response listener keeps filling.
                    case GET_RECORD_DATA:
                        mRecordAndPlayMainFrameListview.onRefreshComplete();
                        LogUtils.d("LLLLIST","接受到的数据："+String.valueOf(list));
                        recordAndPlayMainFrameAdapter.setDatas(list);
                        mRecordAndPlayMainFrameListview.setAdapter(recordAndPlayMainFrameAdapter);
                        recordAndPlayMainFrameAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };


        // The request is sent before initView looks up the progress bar and swipe layout that the
        // listener uses. This works because Volley delivers the response later on the main thread,
        // after onCreate has returned.
        RequestRecordAndPlayDatas();
        initListViewData();
        buttonBack();
        initView();

    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.record_and_play_mainframe_progressBar);
        idSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.id_swiperefreshlayout_home_class);
        // Tints the refresh spinner with the app's title colour and registers onRefresh below as
        // the pull callback.
        idSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.title_background_color));
        idSwiperefreshlayout.setOnRefreshListener(this);

    }

    private void initListViewData() {

        mRecordAndPlayMainFrameListview = (MZXRefreshListView) findViewById(R.id.record_and_play_mainframe_list);
        recordAndPlayMainFrameAdapter = new RecordAndPlayMainFrameAdapter(this);


        mRecordAndPlayMainFrameListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of the data, so a tap at position 1 reads list
                // entry 0. Each field of that row is passed on as a string extra.
                Intent intent = new Intent(ActivityRecordAndPlayCenter.this, Transcribevideo.class);
                intent.putExtra("rtmp", list.get(position - 1).get("rtmp").toString());
                intent.putExtra("ID", list.get(position - 1).get("id").toString());//直播视频的ID
                intent.putExtra("NAME", list.get(position - 1).get("name").toString());//直播视频名称
                intent.putExtra("TYPE", list.get(position - 1).get("type").toString());//直播分类
                intent.putExtra("IP", list.get(position - 1).get("ip").toString());//直播IP地址
                intent.putExtra("MAC", list.get(position - 1).get("mac").toString());//mac地址
                intent.putExtra("COMMENT", list.get(position - 1).get("comment").toString());//备注
                intent.putExtra("CLASSROOM_NAME", list.get(position - 1).get("classroom_name").toString());//视频录播位置
                intent.putExtra("_STATUS", list.get(position - 1).get("_status").toString());//视频是否启用

                startActivity(intent);
            }
        });


    }

    /**
     * Replaces the list field with twenty entries that all refer to one map holding fixed sample
     * values.
     */
    private void initData() {
        list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < 20; i++) {
            map.put("record", "录播主机1");
            map.put("isOpen", "已启用");
            list.add(map);
        }
    }

    private void RequestRecordAndPlayDatas() {

        // Requests page 1 with up to 100 rows from the recorder endpoint. Only this first page is
        // requested, so at most 100 hosts are listed.
        StringRequest Request = new StringRequest(StringRequest.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_recorder, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("LuBo",
                        TextUtils.isEmpty(s) +
                                "获取到的录播信息。。。。。。。。。:"
                                + s);
                // Any reply stops the pull-refresh spinner. An empty body keeps the progress bar
                // visible, while a non-empty body hides it.
                idSwiperefreshlayout.setRefreshing(false);
                if (!TextUtils.isEmpty(s)) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                try {
                    // Old rows are cleared and the adapter is notified before parsing starts, so a
                    // reply that fails to parse leaves the list empty rather than showing old
                    // rows.
                    list.clear();
                    recordAndPlayMainFrameAdapter.notifyDataSetChanged();
                    JSONObject objectone = new JSONObject(s);
                    JSONArray jsonArray = objectone.getJSONArray("rows");
                    LogUtils.d("jsonArrayLuBo",
                            "获取到的录播信息。。。。。。。。。:" + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        Map<String, Object> map = new HashMap<>();
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Every field is required, because getString and get throw JSONException
                        // when a key is missing. One incomplete row therefore ends the loop, and
                        // only the rows before it are kept. The server key _STATUS is stored as
                        // _status.
                        String id = object.getString("id").toString();
                        String name = object.getString("name").toString();
                        String type = object.getString("type").toString();
                        String ip = object.getString("ip").toString();
                        String mac = object.getString("mac").toString();
                        String comment = object.getString("comment").toString();
                        String _status = object.getString("_STATUS").toString();
                        String classroom_name = object.get("classroom_name").toString();
                        String rtmp = object.getString("rtmp");
                        map.put("id", id);
                        map.put("name", name);
                        map.put("type", type);
                        map.put("ip", ip);
                        map.put("mac", mac);
                        map.put("comment", comment);
                        map.put("_status", _status);
                        map.put("rtmp", rtmp);
                        map.put("classroom_name", classroom_name);
                        list.add(map);
                        // A rebind message is posted after each row is added. For example, a reply
                        // with three rows makes the handler rebind three times, each time with the
                        // same list.
                        Message message = new Message();
                        message.obj = list;
                        message.what = GET_RECORD_DATA;
                        handler.sendMessage(message);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only the refresh spinner stops, and the rows already shown stay as
                // they were.
                idSwiperefreshlayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("page", "1");
                map.put("rows", "100");
                return map;
            }
        };
        // The request goes through the app-wide queue from SingleVolleyRequestQueue, not through a
        // queue owned by this screen.
        SingleVolleyRequestQueue.getInstance(this).addToRequestQueue(Request);
    }

    private void buttonBack() {
        mBtnBack = (ImageButton) findViewById(R.id.btn_Record_and_play_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRecordAndPlayCenter.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        // When the screen restarts from the background, this instance is finished and a new one is
        // started with the same intent. onCreate then runs again and the list is fetched afresh.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        super.onRestart();
    }

    @Override
    public void onRefresh() {
        // A refresh with no connection skips the request, stops the spinner and shows a network
        // error toast.
        if (NetWorkUtils.isConnectedByState(context)) {
            RequestRecordAndPlayDatas();
        } else {
            idSwiperefreshlayout.setRefreshing(false);
            ToastUtil.Toast(context, "网络连接异常");
        }
    }


}
