/*
 * Loads the notice list and shows it in a RecyclerView. onCreateView binds the views and calls
 * getNewsList right away. That method checks the network, posts to get_news_list through the
 * shared Volley queue, and turns each JSON object into a map keyed by the server's field names for
 * NewsListRecyclerViewAdapter. Offline state, empty replies and request errors all go to
 * showNoData, which swaps the list for a message.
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

import com.telnovel.myapplication.Adapter.NewsListRecyclerViewAdapter;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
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
 * 私信和通知 通知：学校的通知（新闻）列表，点一条打开 ActivityNewsContentWeb 看全文
 */
public class FragmentNotifyInMessage extends Fragment {

    private Context context;
    private RecyclerView recyclerview;
    private RelativeLayout noMessageData;
    private TextView tvNodata;
    private NewsListRecyclerViewAdapter adapter;
    /**
     * Each row is a map keyed exactly by the server field names, case included. The list is
     * refilled in place on each reply and shared with the adapter.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_message_layout, container, false);
        context = getActivity();
        tvNodata = (TextView) view.findViewById(R.id.tv_no_network_message);
        noMessageData = (RelativeLayout) view.findViewById(R.id.rl_no_message_data);
        recyclerview = (RecyclerView) view.findViewById(R.id.rl_message);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        getNewsList();
        return view;
    }

    /**
     * 获取通知列表
     */
    public void getNewsList() {
        if (!NetWorkUtils.isConnectedByState(context)) {
            showNoData("没有网络");
            return;
        }
        // Unlike the comment request, this one does not override getParams, so the POST carries no
        // form fields.
        StringRequest request = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_news_list, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("notify", "获取到的通知是：" + s);
                // A bare 0, an empty body or [] means no notices. The old rows stay in the list,
                // but the list is hidden.
                if ("0".equals(s) || "".equals(s) || "[]".equals(s)) {
                    showNoData("暂无通知");
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", object.getString("id"));
                        map.put("TITLE", object.getString("TITLE"));
                        map.put("PAGE_VIEW", object.getString("PAGE_VIEW"));
                        map.put("MODIFY_TIME", object.getString("MODIFY_TIME"));
                        map.put("username", object.getString("username"));
                        // Both image fields are paths on the server made full by putting IMAGE_URL
                        // in front. An empty path still turns into the bare server address.
                        map.put("avatar_path", Firstpage.IMAGE_URL + object.getString("avatar_path"));
                        map.put("thumbnailpath", Firstpage.IMAGE_URL + object.getString("thumbnailpath"));
                        list.add(map);
                    }
                    // 多于 8 条时适配器把最后一行画成底部提示，补一个占位行，所有通知都能显示
                    boolean hasFooter = 8 < list.size();
                    // For example, 9 notices become 10 rows with an empty map last, while 8
                    // notices stay at 8 rows.
                    if (hasFooter) {
                        list.add(new HashMap<String, Object>());
                    }
                    recyclerview.setVisibility(View.VISIBLE);
                    noMessageData.setVisibility(View.GONE);
                    // Created on the first good reply only. Later refreshes hand over the same
                    // list and call notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new NewsListRecyclerViewAdapter(context);
                        adapter.setDatas(list);
                        recyclerview.setAdapter(adapter);
                    } else {
                        adapter.setDatas(list);
                        adapter.notifyDataSetChanged();
                    }
                    if (hasFooter) {
                        // Runs after setDatas, so the placeholder row is put into LOAD_NONE. Lists
                        // of eight or fewer notices get no status.
                        adapter.updateLoadStatus(NewsListRecyclerViewAdapter.LOAD_NONE);
                    }
                } catch (Exception e) {
                    // A malformed reply or a missing key ends here, and the visibility of the
                    // views stays as it was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure shows the connection-failed message in place of the list.
                showNoData("服务器连接失败");
            }
        });
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Leaves list and adapter untouched, so the next good reply can show the list again.
     */
    private void showNoData(String text) {
        recyclerview.setVisibility(View.GONE);
        noMessageData.setVisibility(View.VISIBLE);
        tvNodata.setText(text);
    }
}
