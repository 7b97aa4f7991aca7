/*
 * Fetches the comment list for the logged-in user and shows it in a RecyclerView. onCreateView
 * binds the views and calls getCommentList right away. That method checks the network, posts the
 * user id through the shared Volley queue, turns the JSON array into CommentInMessageBean rows and
 * hands them to the adapter. Offline state, empty replies and request errors all go to showNoData.
 * onDestroy passes the teardown on to the adapter.
 */
package com.telnovel.myapplication.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.CommentInMessageListRecyclerViewAdapter;
import com.telnovel.myapplication.Bean.CommentInMessageBean;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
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
 * 私信和通知 评论：别人对我的视频的评论（文字或语音），语音可点击播放
 */
public class FragmentCommentInMessage extends Fragment {

    private Context context;
    private RecyclerView recyclerview;
    private RelativeLayout noMessageData;
    private TextView tvNodata;
    private CommentInMessageListRecyclerViewAdapter adapter;
    /**
     * Reused across refreshes: it is cleared and refilled on each good reply, and the adapter
     * holds this same list.
     */
    private List<CommentInMessageBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_message_layout, container, false);
        // 适配器要求 context 是 MyMessage
        context = getActivity();
        tvNodata = (TextView) view.findViewById(R.id.tv_no_network_message);
        noMessageData = (RelativeLayout) view.findViewById(R.id.rl_no_message_data);
        recyclerview = (RecyclerView) view.findViewById(R.id.rl_message);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        getCommentList();
        return view;
    }

    /**
     * 获取评论我的列表
     */
    public void getCommentList() {
        // The check runs before any request is built, so nothing is queued while offline.
        if (!NetWorkUtils.isConnectedByState(context)) {
            showNoData("没有网络");
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_comment_to_me, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("comment", "获取到的评论是：" + s);
                // Treats a bare 0, an empty body or [] as no comments. In that case the list is
                // hidden but not cleared.
                if ("0".equals(s) || "".equals(s) || "[]".equals(s)) {
                    showNoData("暂无评论");
                    return;
                }
                try {
                    // A reply that is not a JSON array, or an item missing any key read with
                    // getString, jumps to the catch block, and the visibility of the views is left
                    // unchanged.
                    JSONArray jsonArray = new JSONArray(s);
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        CommentInMessageBean bean = new CommentInMessageBean();
                        bean.setUsername(object.getString("username"));
                        bean.setName(object.getString("name"));
                        bean.setContent(object.getString("content"));
                        bean.setType(object.getString("type"));
                        String soundPath = object.getString("sound_path");
                        // 语音是服务器上的相对路径，播放器要完整地址
                        bean.setSound_path("".equals(soundPath) ? "" : Firstpage.IMAGE_URL + soundPath);
                        bean.setCreate_time(object.getString("create_time"));
                        list.add(bean);
                    }
                    // 多于 10 条时适配器把最后一行画成底部提示，补一个占位行，所有评论都能显示
                    boolean hasFooter = 10 < list.size();
                    // For example, 11 comments become 12 rows, while 10 comments stay at 10 rows
                    // with no placeholder.
                    if (hasFooter) {
                        list.add(new CommentInMessageBean());
                    }
                    recyclerview.setVisibility(View.VISIBLE);
                    noMessageData.setVisibility(View.GONE);
                    // The adapter is created on the first good reply only. Later calls reuse it
                    // and refresh it with notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new CommentInMessageListRecyclerViewAdapter(context);
                        adapter.setChatListDatas(list);
                        recyclerview.setAdapter(adapter);
                    } else {
                        adapter.setChatListDatas(list);
                        adapter.notifyDataSetChanged();
                    }
                    if (hasFooter) {
                        // Runs after the adapter has the new data and puts the extra last row into
                        // LOAD_NONE. With ten or fewer comments, no status is set.
                        adapter.updateLoadStatus(CommentInMessageListRecyclerViewAdapter.LOAD_NONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every Volley failure, such as a timeout or an error status, shows the same
                // connection-failed message.
                showNoData("服务器连接失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid", Const.getUseId(context));
                return map;
            }
        };
        // Volley delivers replies on the main thread, which is why both listeners change views
        // directly.
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Hides the list without clearing it, so a later good reply can show it again.
     */
    private void showNoData(String text) {
        recyclerview.setVisibility(View.GONE);
        noMessageData.setVisibility(View.VISIBLE);
        tvNodata.setText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 离开消息中心时停止正在播放的语音
        if (adapter != null) {
            // The adapter exists only if a good reply ever arrived, so nothing is passed on
            // otherwise.
            adapter.onDestory();
        }
    }
}
