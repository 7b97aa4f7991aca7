/*
 * Shows the current user's notes for one video and lets them add a note. The video id comes from
 * the arguments set by newInstance. onResume calls RequestNotes, which posts a Volley request and
 * rebuilds the shared list in place. AddNote posts the trimmed input, and on a "1" reply it clears
 * the field and calls RequestNotes again. showEmpty and the success branch switch between the
 * message TextView and the RecyclerView.
 */
package com.telnovel.vedio;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telnovel.myapplication.Adapter.MyNoteContentRecyclerViewAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频页的笔记页：当前用户在这个视频中的笔记，每次回到页面时重新加载；下方输入框记一条新笔记。
 */
public class FragmentNote extends Fragment {

    private Context context;
    private String mVidioId;
    private RecyclerView mNoteList;
    private TextView mNoNote;
    private EditText mNoteContent;
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private MyNoteContentRecyclerViewAdapter adapter;

    /**
     * Create the fragment through this method so that onCreateView can read the video id from the
     * arguments.
     */
    public static FragmentNote newInstance(String videoId) {
        Bundle bundle = new Bundle();
        bundle.putString(Const.VIDEOID, videoId);
        FragmentNote fragment = new FragmentNote();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note, container, false);
        // Every request and toast in this class uses this Activity context.
        context = getActivity();
        if (getArguments() != null) {
            mVidioId = getArguments().getString(Const.VIDEOID);
        }
        mNoNote = (TextView) view.findViewById(R.id.tv_no_video_note);
        mNoteList = (RecyclerView) view.findViewById(R.id.rv_video_note);
        mNoteList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MyNoteContentRecyclerViewAdapter(context, list);
        mNoteList.setAdapter(adapter);
        mNoteContent = (EditText) view.findViewById(R.id.et_video_note);
        view.findViewById(R.id.btn_add_video_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNote();
            }
        });
        return view;
    }

    /**
     * 保存输入的笔记，成功后清空输入框并重新加载列表；空白内容不发送
     */
    private void AddNote() {
        // Whitespace-only input is trimmed to empty and never sent.
        final String content = mNoteContent.getText().toString().trim();
        if (content.length() == 0) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL
                + HttpAgreementInterface.add_video_note, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only the exact reply "1" counts as saved. Any other body shows the failure toast
                // and keeps the typed text.
                if ("1".equals(s)) {
                    mNoteContent.setText("");
                    RequestNotes();
                } else {
                    ToastUtil.Toast(context, "保存失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.Toast(context, context.getResources().getString(R.string.connet_server_exception));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when the request is sent. content is the trimmed value
                // captured at the click.
                Map<String, String> params = new HashMap<String, String>();
                params.put("videoid", mVidioId);
                params.put("userid", Const.getUseId(context));
                params.put("content", content);
                return params;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so notes added elsewhere show up without a manual
        // refresh.
        RequestNotes();
    }

    private void RequestNotes() {
        // When offline, no request is sent and the message view shows the no-network text.
        if (!NetWorkUtils.isConnectedByState(context)) {
            showEmpty(context.getResources().getString(R.string.no_net_work));
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL
                + HttpAgreementInterface.get_video_note, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("FragmentNote", "视频笔记：" + s);
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    // The adapter holds this same list object, so the list is cleared and refilled
                    // instead of replaced. Clearing happens only after the body parses as a JSON
                    // array.
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", jsonObject.getString("id"));
                        map.put("content", jsonObject.getString("content"));
                        map.put("date", jsonObject.getString("date"));
                        list.add(map);
                    }
                    // Example: 11 notes give 12 entries, the last an empty map. 10 notes get no
                    // extra entry.
                    if (10 < list.size()) list.add(new HashMap<String, Object>());//多于10条时加一个空项作为底部
                    // 一次取完，没有更多可加载
                    adapter.updateLoadStatus(MyNoteContentRecyclerViewAdapter.LOAD_NONE);
                    // An empty JSON array leads here, and the no-notes message replaces the list.
                    if (list.isEmpty()) {
                        showEmpty("没有笔记内容");
                    } else {
                        mNoNote.setVisibility(View.GONE);
                        mNoteList.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // If parsing fails, the views keep their previous visibility.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showEmpty(context.getResources().getString(R.string.connet_server_exception));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("videoid", mVidioId);
                params.put("userid", Const.getUseId(context));
                // One request asks for up to 200 notes from the start, which is why the load
                // status is set to none above.
                params.put("start", "0");
                params.put("size", "200");
                params.put("order", "0");
                return params;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Hides the list and shows the text in its place. Used for offline, server error and no-notes
     * cases.
     */
    private void showEmpty(String text) {
        mNoNote.setText(text);
        mNoNote.setVisibility(View.VISIBLE);
        mNoteList.setVisibility(View.GONE);
    }
}
