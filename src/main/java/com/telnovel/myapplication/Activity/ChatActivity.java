/*
 * Shows one private-message conversation between the logged-in user and the person whose id and
 * name arrive as the intent extras chatToId and chatName. Every server call goes through the
 * shared Volley queue as a form POST carrying userid and teacherid. A fetched conversation
 * replaces the contents of list and refreshes the ListView, and sending a message posts it and
 * then fetches the whole conversation again. A broadcast receiver for the action CHAT_USER_ID
 * triggers a refetch when the same conversation has unread messages. The receiver is registered in
 * onCreate and must be unregistered in onDestroy.
 */
package com.telnovel.myapplication.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.ChatListviewAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.DialogUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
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
 * 聊天列表 Activity
 *
 */
public class ChatActivity extends SwipeBackActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Conversation list; its adapter is created only once the first non-empty response has been
     * parsed.
     */
    private ListView listview;

    private Context context;                                      //本页面上下文

    /**
     * Rows of the conversation, one map per message with keys senderid, receiveid, content, time
     * and avatar_path; each successful fetch clears and refills it in place.
     */
    private List<Map<String, Object>> list = new ArrayList<>();   //私信列表数据list
    private List<Map<String, Object>> list2 = new ArrayList<>();
    List<String> mList = new ArrayList<>();

    private String userId;

    private TextView tvChatName, btnSendMessage;                  //私信名字 发送按钮的textView

    private EditText etMessageContent;                            //发送内容的输入框

    /**
     * Read once from the intent extras; mChatToId is posted as teacherid in every request and
     * compared with the id carried by each broadcast.
     */
    private String mChatName, mChatToId;                          //聊天界面显示人的名字 聊天人的id

    /**
     * Reset to 0 whenever a request starts, and set to the row count after a successful parse.
     */
    private int start;

    private SwipeRefreshLayout idSwiperefreshlayout;              //私信列表刷新控件

    private ImageButton ivBack;
    private IntentFilter intentFilter;
    private ChatReceiver receiver;
    private ChatListviewAdapter adapter;
    private LinearLayoutManager mLayoutManager;

    private ImageButton ibBack;

    private RelativeLayout noMessageData;                         //暂无私信数据
    private int lastVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        context = this;
        // Posted as the userid field in all three requests.
        userId = Const.getUseId(context);

        mChatName = getIntent().getStringExtra("chatName");
        mChatToId = getIntent().getStringExtra("chatToId");
        LogUtils.d("duifangdeid", "对方的ID：" + mChatToId + "我的ID:" + Const.getUseId(context));

        /**
         * 初始化组件元素
         */
        idSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.wrl_chat_content);
        idSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
        idSwiperefreshlayout.setOnRefreshListener(this);
        ibBack = (ImageButton) findViewById(R.id.btn_back);
        btnSendMessage = (TextView) findViewById(R.id.btn_send_message);
        etMessageContent = (EditText) findViewById(R.id.et_message_content);
        tvChatName = (TextView) findViewById(R.id.tv_chat_name);
        tvChatName.setText(mChatName);

        listview = (ListView) findViewById(R.id.rv_chart);

        mLayoutManager = new LinearLayoutManager(context);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Hides the keyboard on any scroll state change, including the start of a drag.
                DialogUtil.hideSoftInput(ChatActivity.this);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // First load; onResume always follows onCreate and loads again, so opening the screen
        // sends two list requests.
        getChatList("0");
        getChatListUnRead();

        intentFilter = new IntentFilter();
        // Only broadcasts with this action reach ChatReceiver.
        intentFilter.addAction("CHAT_USER_ID");
        receiver = new ChatReceiver();
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws.
        registerReceiver(receiver, intentFilter);

        ibBack.setOnClickListener(this);

        btnSendMessage.setOnClickListener(this);
        //发言信息改变监听
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the colour changes, grey when empty and black otherwise; the button stays
                // clickable, and onClick does the real emptiness check.
                if (TextUtils.isEmpty(s)) {
                    btnSendMessage.setTextColor(Color.parseColor("#999999"));
                } else {
                    btnSendMessage.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_send_message:
                String messge = etMessageContent.getText().toString();
                // Whitespace-only input is ignored: "   " trims to length 0, so nothing is sent
                // and the field keeps its text.
                if (TextUtils.isEmpty(messge) || messge.trim().length() == 0) {
                    break;
                }
                String chatContent = etMessageContent.getText().toString();
                sendChatMessage(chatContent);
                // The field is cleared before the server answers; the error listener in
                // sendChatMessage puts the text back if the field is still empty.
                etMessageContent.setText("");
                break;

        }
    }

    /**
     * 获取私信数据
     */
    public void getChatList(String unReadCount) {
        start = 0;
        StringRequest requestConcelCollect = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.get_yesterday_message,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("messageContent", "获取到的私信是：" + s);
                        // "0", "" and "[]" count as no messages, and the list and view are left as
                        // they were.
                        if ("0".equals(s) || "".equals(s) || "[]".equals(s)) {
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                if (list == null) {
                                    list = new ArrayList<Map<String, Object>>();
                                }
                                // The server returns the whole conversation each time, so old rows
                                // are dropped rather than merged.
                                list.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    map.put("senderid", object.getString("senderid"));
                                    map.put("receiveid", object.getString("receiveid"));
                                    map.put("content", object.getString("content"));
                                    map.put("time", object.getString("time"));
                                    // The server sends a relative path, which is prefixed with the
                                    // same base URL used for the requests.
                                    map.put("avatar_path", Firstpage.IMAGE_URL + object.getString("avatar_path"));
                                    list.add(map);
                                    mList.add(object.getString("content"));
                                }
                                start = list.size();
                                if (adapter == null) {
                                    adapter = new ChatListviewAdapter(context);
                                    adapter.setData(list);
                                    listview.setAdapter(adapter);
                                    // With 6 or more rows the list is pinned to the bottom so the
                                    // newest message shows; with fewer, for example 4, rows start
                                    // at the top.
                                    if (list.size() < 6)
                                        listview.setStackFromBottom(false);
                                    else
                                        listview.setStackFromBottom(true);
                                } else {
                                    if (list.size() < 6) {
                                        listview.setStackFromBottom(false);
                                    } else {
                                        listview.setStackFromBottom(true);
                                    }
                                    // Scrolls to the newest row before the adapter redraws with
                                    // the new data.
                                    listview.setSelection(list.size() - 1);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // A missing key makes getString throw; rows added before it stay
                                // in list, and the adapter is not notified in that pass.
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors leave the current list unchanged and show nothing.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posted as form fields; both ids must be set before the queue sends the request.
                Map<String, String> map = new HashMap<>();
                map.put("userid", userId);
                map.put("teacherid", mChatToId);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollect);
    }

    /**
     * 发送私信消息到服务器
     */
    public void sendChatMessage(final String chatContent) {
        start = 0;
        StringRequest requestConcelCollect = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.put_new_message,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("messageContent", "获取到的私信是：" + s);
                        // The same sentinel responses as in getChatList mean the server refused
                        // the message.
                        if ("0".equals(s) || "".equals(s) || "[]".equals(s)) {
                            ToastUtil.Toast(context, "发送失败");
                        } else {
                            if (list.size() > 0)
                                listview.setSelection(list.size() - 1);
                            // The sent message only appears once this full refetch returns, not
                            // when the post itself succeeds.
                            getChatList("0");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.Toast(context, "发送失败");
                // Restores the failed text only if the user has not started typing again, so newer
                // input is never overwritten.
                if (etMessageContent.getText().length() == 0) {
                    etMessageContent.setText(chatContent);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid", userId);
                map.put("teacherid", mChatToId);
                // The text captured at click time, so later edits to the field do not change what
                // is posted.
                map.put("content", chatContent);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollect);
    }

    /**
     * 获取私信数据
     */

    public void getChatListUnRead() {
        // Also resets start, so a call to this method can set start back to 0 after getChatList
        // has set it.
        start = 0;
        StringRequest requestConcelCollect = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.get_message_start,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The response is only logged; nothing in this activity reads it.
                        LogUtils.d("messageContent", "获取到的私信是：" + s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid", userId);
                map.put("teacherid", mChatToId);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollect);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns to the foreground, such as after another activity
        // closes.
        getChatList("0");
    }

    @Override
    public void onRefresh() {
        // Stops the spinner at once; a pull-to-refresh does not fetch anything.
        idSwiperefreshlayout.setRefreshing(false);
    }

    /**
     * 获取广播数据
     *
     */
    public class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            String unReadCount = intent.getStringExtra("unReadCount");
            LogUtils.d("yonghuliaotianid","用户聊天id是："+id+"未读聊天信息"+unReadCount+"是否相等："+ "0".equals(unReadCount));
            // Reacts only to broadcasts for this conversation; a missing unReadCount also passes,
            // since "0".equals(null) is false.
            if (mChatToId.equals(id) && !"0".equals(unReadCount)) {
                LogUtils.d("yonghuliaotianid","..............................");
                getChatListUnRead();
                getChatList("0");
                // Runs before the asynchronous fetch returns, so it scrolls using the row count
                // from before the refetch.
                listview.setSelection(list.size() - 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(receiver);
    }
}
