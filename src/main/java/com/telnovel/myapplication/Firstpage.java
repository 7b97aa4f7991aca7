package com.telnovel.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Utils.MzxActivityCollector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后的主界面：学习、直播、我的三个标签。
 */
public class Firstpage extends AppCompatActivity implements View.OnClickListener {

    /** 服务器地址，每个请求都以它开头 */
    public static String IMAGE_URL;

    /** 查询私信未读的间隔 */
    private static final long CHAT_POLL_MS = 5000;

    private TextView[] tabs;
    private Fragment[] fragments;
    /** 上次查询到的各对话未读条数（对方 id -> 条数） */
    private Map<String, String> unreadCounts = new HashMap<>();
    private final Handler chatHandler = new Handler();
    private final Runnable chatPoll = new Runnable() {
        @Override
        public void run() {
            requestUnreadChats();
            chatHandler.postDelayed(this, CHAT_POLL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMAGE_URL = Const.getServerIp(this);
        setContentView(R.layout.activity_firstpage);
        MzxActivityCollector.addActivity(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_study),
                (TextView) findViewById(R.id.tv_tab_live), (TextView) findViewById(R.id.tv_tab_me)};
        fragments = new Fragment[]{
                new Fragmentstudy(),
                new Fragmentlive(),
                new Fragmentme()};
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
            }
        }
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
        if (!Const.isTouristLogin(this)) {
            chatHandler.postDelayed(chatPoll, CHAT_POLL_MS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatHandler.removeCallbacks(chatPoll);
        MzxActivityCollector.removeActivity(this);
    }

    /**
     * 查询私信列表。某个对话的未读条数变了（来了新消息）就发 "CHAT_USER_ID" 广播（id：对方的 id，
     * unReadCount：未读条数），学习页的消息红点、聊天列表和正在进行的聊天据此刷新；全部读完（或删掉）时发未读 "0"，红点消失。
     */
    private void requestUnreadChats() {
        StringRequest request = new StringRequest(Request.Method.POST, IMAGE_URL + HttpAgreementInterface.get_message_list,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Map<String, String> counts = new HashMap<>();
                        int total = 0;
                        try {
                            JSONArray conversations = new JSONArray(s);
                            for (int i = 0; i < conversations.length(); i++) {
                                JSONObject conversation = conversations.getJSONObject(i);
                                counts.put(conversation.getString("send_id"), conversation.getString("not_read_num"));
                                total += conversation.getInt("not_read_num");
                            }
                        } catch (JSONException e) {
                            // "0"、"" 或 "[]"：没有对话
                        }
                        for (Map.Entry<String, String> old : unreadCounts.entrySet()) {
                            if (!counts.containsKey(old.getKey()) && !"0".equals(old.getValue())) {
                                counts.put(old.getKey(), "0");  // 已删掉的对话：未读算 0
                            }
                        }
                        for (Map.Entry<String, String> count : counts.entrySet()) {
                            boolean changed = !count.getValue().equals(unreadCounts.get(count.getKey()));
                            if (changed && (total == 0 || !"0".equals(count.getValue()))) {
                                Intent intent = new Intent("CHAT_USER_ID");
                                intent.putExtra("id", count.getKey());
                                intent.putExtra("unReadCount", count.getValue());
                                sendBroadcast(intent);
                            }
                        }
                        unreadCounts = counts;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("userid", Const.getUseId(Firstpage.this));
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (!fragments[i].isAdded()) {
                    transaction.add(R.id.fl_firstpage_content, fragments[i], "tab" + i);
                }
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.bluetheme : R.color.colorgray));
        }
        transaction.commit();
    }
}
