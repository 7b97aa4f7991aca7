/*
 * Runs a course search screen: it shows the current user's saved search history, sends a keyword
 * to the server, and lists the videos found. A tap on a result asks the server for that video's
 * play path, logs a viewing record, and opens the player screen with the row's details.
 * searchResultList is the shared state: the search response fills it, and the result-click handler
 * reads from it by list position. All network calls go through Volley callbacks on the shared
 * request queue, so results arrive after the handlers that queued them have returned.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Adapter.HomeClassListAdapter;
import com.telnovel.myapplication.Adapter.SearchResultAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.DB.ResultDB;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.Login;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.DialogUtil;
import com.telnovel.myapplication.Utils.HideIMEUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.Videostudy;
import com.telnovel.myapplication.View.MZXRefreshListView;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程搜索
 */
public class SearchClass extends SwipeBackActivity {
    /**
     * History list, shown while the user is typing; it swaps visibility with the result list and
     * the no-result panel.
     */
    private ListView lvHistory;
    /**
     * Result list; its load-more callback always reports that nothing more is available.
     */
    private MZXRefreshListView lvSearchResult;

    /**
     * History strings for the current user id, read once in onCreate and not reloaded when a new
     * keyword is saved on this screen.
     */
    private List<String> historyResult;
    private SearchResultAdapter searchResultAdapter;
    private HomeClassListAdapter courselistadapter;
    /**
     * ivClearEtContent closes the screen when tapped; rlNoSearchResult is shown only when the
     * search reply is exactly "[]".
     */
    private RelativeLayout ivClearEtContent, rlNoSearchResult;
    private EditText etSearchText;
    // 存储搜索结果数据
    private List<Map<String, Object>> searchResultList = new ArrayList<>();
    private Context context;
    private ResultDB db;
    /**
     * Time of the last accepted result tap. It starts at 0, so the first tap always passes the
     * two-second check.
     */
    private long clickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_class);
        MzxActivityCollector.addActivity(this);
        HideIMEUtil.wrap(this);
        context = this;
        // The database is obtained with the application context, not this activity.
        db = ResultDB.getInstance(getApplicationContext());
        historyResult = db.getHistory(Const.getUseId(context));//读取历史记录信息
        searchResultAdapter = new SearchResultAdapter(this);
        searchResultAdapter.setData(historyResult);
        ivClearEtContent = (RelativeLayout) findViewById(R.id.iv_clear_et);
        rlNoSearchResult = (RelativeLayout) findViewById(R.id.rl_no_search_result_content);
        lvHistory = (ListView) findViewById(R.id.history_search_content);
        lvHistory.setAdapter(searchResultAdapter);
        // etSearchText is assigned further down, but this listener reads it only when a row is
        // tapped, after onCreate has finished.
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills the box and searches again. A history tap does not call saveRecore, so the
                // entry is not stored a second time.
                etSearchText.setText(searchResultAdapter.getItem(position).toString());
                RequestDatas(searchResultAdapter.getItem(position).toString());
            }
        });
        lvSearchResult = (MZXRefreshListView) findViewById(R.id.search_result_content);
        lvSearchResult.setonLoadListener(new MZXRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Each search asks for one page of up to 100 rows starting at 0, so load-more ends
                // at once.
                lvSearchResult.onLoadNoMore();
            }
        });
        etSearchText = (EditText) findViewById(R.id.et_search_content);
        etSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box brings back the history view; the previous results stay in
                // searchResultList until the next search replaces them.
                lvHistory.setVisibility(View.VISIBLE);
                lvSearchResult.setVisibility(View.GONE);
                rlNoSearchResult.setVisibility(View.GONE);
            }
        });
        etSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled. Returning false leaves the editor's own handling
                // of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//按下的是搜索键
                    DialogUtil.hideSoftInput(SearchClass.this);
                    String content = etSearchText.getText().toString();
                    // Input such as "   " trims to length 0, so it gets the toast and is neither
                    // searched nor saved.
                    if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
                        Toast.makeText(getApplicationContext(), "请输入搜索内容！", Toast.LENGTH_SHORT).show();
                    } else {
                        RequestDatas(content);
                        // Stored under the same user id that onCreate used to read the history.
                        db.saveRecore(content, Const.getUseId(context));
                    }
                }
                return false;
            }
        });
        ivClearEtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the view's id, tapping it ends the activity rather than clearing the
                // text.
                finish();
            }
        });

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Tourist sessions are sent to Login with isTouristBack set instead of opening a
                // video.
                if (!Const.isTouristLogin(context)) {
                    if (NetWorkUtils.isConnectedByState(context)) {
                        // 防止重复点击
                        if (2000 >= (System.currentTimeMillis() - clickTime)) {
                            return;
                        }
                        clickTime = System.currentTimeMillis();
                        // The intent is built now but filled and started only in the success
                        // callback below. If the path request fails, no screen opens.
                        final Intent intent = new Intent(SearchClass.this, Videostudy.class);
                        LogUtils.d("shipinliebiaochangdu", "VideoStudy获取到的详情信息" + searchResultList.size() + String.valueOf(searchResultList));
                        // Posts the video id as ID and expects a JSON array whose first object
                        // carries Videopath and h5url.
                        StringRequest requestvideojum = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_video_path, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                LogUtils.d("TAG", "VideoStudy获取到的详情信息。。。。。。。。。。。" + s);
                                // The viewing record is queued before the path reply is parsed, so
                                // it is sent even if the parsing below fails.
                                StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.remember_video, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        LogUtils.d("点播记录", "记录成功");
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        // "HH" is the 24-hour clock, so 09:00 and 21:00 produce
                                        // different text. first_at and last_at get the same value
                                        // from one format call.
                                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                        String str = df.format(curDate);
                                        LogUtils.d("时间是", str);
                                        Map<String, String> map = new HashMap<String, String>();
                                        LogUtils.d("sdfsdf", String.valueOf(searchResultList));
                                        // List positions run one above the data indexes: a tap at
                                        // position 1 reads searchResultList entry 0.
                                        map.put("videoid", searchResultList.get(position - 1).get("videoid").toString());// 视频序号
                                        map.put("userid", Const.getUseId(SearchClass.this));// 用户id
                                        map.put("first_at", str);// 第一次点播进来的时间
                                        map.put("last_at", str);// 当前也学习的结束时间

                                        return map;
                                    }
                                };
                                SingleVolleyRequestQueue.getInstance(SearchClass.this).addToRequestQueue(Request1);

                                try {
                                    // An empty array makes getJSONObject(0) throw JSONException.
                                    // It is caught below, so the player screen does not open.
                                    JSONArray jsonArray = new JSONArray(s);
                                    Map map = new HashMap();
                                    JSONObject object = jsonArray.getJSONObject(0);
                                    String path = object.getString("Videopath");
                                    final int position1 = position - 1;
                                    String sharePath = object.getString("h5url");
                                    intent.putExtra("sharePath", sharePath);
                                    intent.putExtra("path", path);
                                    // Every extra after the two paths comes from the tapped row's
                                    // map built in RequestDatas, using the same position-minus-one
                                    // index.
                                    intent.putExtra(Const.VIDEOID, searchResultList.get(position1).get("videoid").toString());
                                    intent.putExtra("videoname", searchResultList.get(position1).get("videoname").toString());
                                    intent.putExtra("NAME", searchResultList.get(position1).get("NAME").toString());
                                    intent.putExtra("isnice", searchResultList.get(position1).get("subjectname").toString());
                                    intent.putExtra("clicks", searchResultList.get(position1).get("clicks").toString());
                                    intent.putExtra("username", searchResultList.get(position1).get("username").toString());
                                    intent.putExtra("thumbnailpath", searchResultList.get(position1).get("thumbnailpath").toString());
                                    startActivity(intent);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                            // A failed path request is ignored, and the user sees no message.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<String, String>();
                                // Uses the same position-minus-one index as the later steps, so
                                // the id sent matches the row whose details go into the intent.
                                map.put("ID", searchResultList.get(position - 1).get("videoid").toString());
                                return map;
                            }

                        };
                        SingleVolleyRequestQueue.getInstance(SearchClass.this).addToRequestQueue(requestvideojum);

                    } else {
                        ToastUtil.Toast(context, context.getResources().getString(R.string.no_net_work));
                    }
                } else {
                    Intent login = new Intent(context, Login.class);
                    login.putExtra("isTouristBack", true);
                    context.startActivity(login);
                }
            }
        });

    }

    /**
     * 发起网络请求，搜索课程
     *
     * @param seartchContent 搜索内容
     */
    private void RequestDatas(final String seartchContent) {
        // With no connection, a toast is shown and no request is queued, so the current views stay
        // as they are.
        if (!NetWorkUtils.isConnectedByState(getApplicationContext())) {
            Toast.makeText(this, getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }
        // The search uses the shared SingleVolleyRequestQueue, as does the video lookup in the
        // click handler.
        StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL
                + HttpAgreementInterface.new_video_find, new Response.Listener<String>
                () {
            @Override
            public void onResponse(String s) {
                LogUtils.d("RESULT", "获取到的搜索数据。。。。。。。。。。。是：" + s);
                // Only the exact text "[]" shows the no-result panel. An empty array written with
                // other spacing goes through the parse path, producing zero rows and an empty
                // result list.
                if ("[]".equals(s)) {
                    lvHistory.setVisibility(View.GONE);
                    lvSearchResult.setVisibility(View.GONE);
                    rlNoSearchResult.setVisibility(View.VISIBLE);
                } else {
                    try {
                        // The views switch to the result list before parsing, so a reply that
                        // fails to parse still leaves the history hidden.
                        lvHistory.setVisibility(View.GONE);
                        rlNoSearchResult.setVisibility(View.GONE);
                        lvSearchResult.setVisibility(View.VISIBLE);
                        JSONArray jsonArray = new JSONArray(s);
                        // The list is cleared before it is refilled, so each search replaces the
                        // earlier results instead of adding to them.
                        searchResultList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LogUtils.i("ERER", "I的值是432432：" + i);
                            Map<String, Object> map = new HashMap<>();
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws for a missing key here, for clicks, or for
                            // username; the catch below then stops the loop, keeping only the rows
                            // already added.
                            map.put("videoid", object.getString("id").toString());
                            map.put("videoname", object.getString("videoname").toString());
                            map.put("clicks", object.getString("clicks"));
                            // A missing or null subjectname or NAME falls back to "".
                            if (object.isNull("subjectname")) {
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
                            // The subjectname key, the same subject as "isnice", is what the
                            // item-click handler sends as the "isnice" extra.
                            map.put("subjectname", map.get("isnice"));
                            // Both image paths arrive relative and are prefixed with the same base
                            // URL as the API calls.
                            map.put("avatar_path", Firstpage.IMAGE_URL + object.getString("avatar_path"));
                            map.put("thumbnailpath", Firstpage.IMAGE_URL + object.getString("thumbnailpath"));
                            searchResultList.add(map);
                        }
                        // A new adapter is built and attached on every search, bound to the
                        // refilled searchResultList.
                        courselistadapter = new HomeClassListAdapter(SearchClass.this);
                        courselistadapter.setDatas(searchResultList);
                        lvSearchResult.setAdapter(courselistadapter);
                        courselistadapter.notifyDataSetChanged();

                        // Ends the list's refresh state once the new adapter is attached.
                        lvSearchResult.onRefreshComplete();
                    } catch (Exception e) {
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
                Map<String, String> map = new HashMap<String, String>();
                LogUtils.d("搜索类型", "0");
                map.put("keyword", seartchContent);//搜索内容
                // Paging is fixed: one request for rows 0 to 99, which is why load-more ends
                // immediately.
                map.put("start", "0");//起始行
                map.put("size", "100");//个数

                return map;
            }

        };
        // Queued and returned at once; the visibility changes happen later in onResponse.
        SingleVolleyRequestQueue.getInstance(SearchClass.this).addToRequestQueue(Request);
    }
}
