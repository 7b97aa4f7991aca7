/*
 * Lists the current user's notes for one video, whose id arrives as the "vedioId" intent extra, in
 * a RecyclerView with pull-to-refresh, paging on scroll and long-press deletion. RequestNoteDatas
 * reloads from offset 0 on every onResume and on each refresh, rebuilding the shared list and
 * creating a new adapter. LoadMoreCollectDatas appends later pages from offset start1 when the
 * user stops scrolling at the bottom, and RequestDelectNote removes one entry after the server
 * confirms it. All three post form parameters through the shared Volley queue and update the list,
 * the adapter's footer state and the empty-state panel from their response callbacks. When more
 * than ten notes are loaded, the list ends with an empty map that the adapter uses as its footer
 * row, and the paging and delete code keep that entry last.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.telnovel.myapplication.Adapter.MyNoteContentRecyclerViewAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.CustomDialog;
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

public class MyNoteContent extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener{

    private ImageView back;
    private TextView noDataOrNetwork;
    private Context context;
    private RelativeLayout noFootprintData;
    private MyNoteContentRecyclerViewAdapter adapter;
    private RecyclerView mFoodprintListView;
    /**
     * Rows are maps holding "id", "content" and "date" strings; the list is shared by the three
     * request callbacks and handed to the adapter.
     */
    private List<Map<String,Object>>list=new ArrayList<Map<String,Object>>();
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem;
    /**
     * True from sending a page request until its success or error callback runs, so overlapping
     * load-more triggers are dropped.
     */
    private boolean isLoadingMore;
    private SwipeRefreshLayout idSwiperefreshlayout;
    private long currentTimeListviewClick;
    private String vedioId;
    /**
     * Number of notes fetched so far, and so the start offset for the next page; it is reset to 0
     * on each full reload.
     */
    private int start1=0;
    private int start2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_note_content);

        context=this;
        vedioId = getIntent().getStringExtra("vedioId");

        back = (ImageView) findViewById(R.id.btn_back_wodebiji);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noFootprintData = (RelativeLayout) findViewById(R.id.rl_no_vedio_note_data);
        noDataOrNetwork = (TextView) findViewById(R.id.tv_no_network_colect);
        idSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.id_swiperefreshlayout_my_note);
        mLayoutManager = new LinearLayoutManager(context);
        mFoodprintListView = (RecyclerView)findViewById(R.id.note_list);
        mFoodprintListView.setLayoutManager(mLayoutManager);
        scrollRecycleView();
        idSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
        idSwiperefreshlayout.setOnRefreshListener(this);
        // Starts the spinner at once; the first load itself is sent from onResume, which always
        // follows onCreate, and the response callbacks turn the spinner off.
        idSwiperefreshlayout.setRefreshing(true);


    }

    public void scrollRecycleView(){
        mFoodprintListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is judged only when scrolling stops, not on every scroll step.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // A single item means there is nothing more to page, so the footer is set to
                    // its no-more-data state.
                    if(mLayoutManager.getItemCount()==1){
                        if(adapter!=null){
                            adapter.updateLoadStatus(MyNoteContentRecyclerViewAdapter.LOAD_NONE);
                        }
                    }
                    else if(lastVisibleItem + 1 == mLayoutManager.getItemCount()&&10<mLayoutManager.getItemCount()){
                        // Reached when the last item is in view and there are more than ten items;
                        // e.g. 12 notes plus the footer give 13 items, the last visible position
                        // is 12, and 12 + 1 == 13.
                        if(adapter!=null) {
                            adapter.updateLoadStatus(MyNoteContentRecyclerViewAdapter.LOAD_MORE);
                        }
                        // The one-second delay keeps the loading footer visible before the request
                        // goes out. Each idle stop at the bottom posts another load;
                        // LoadMoreCollectDatas drops it while an earlier one is still in flight.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadMoreCollectDatas();
                            }
                        },1000);

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Full reload: replaces the list with the server's first batch and installs a fresh adapter,
     * so the footer state and the long-press listener start over.
     */
    private void RequestNoteDatas(){
        // Reset before sending, so a failed or offline reload leaves the next-page offset at zero
        // rather than at an earlier count.
        start1 = 0;
        if (NetWorkUtils.isConnectedByState(context)) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_video_note,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String s) {
                            LogUtils.d("点播足迹", s);
                            idSwiperefreshlayout.setRefreshing(false);
                            // The server sends the literal text "[]" when there are no notes; that
                            // case shows the empty-state panel with its own message and skips
                            // parsing.
                            if (s.equals("[]")) {
                                noFootprintData.setVisibility(View.VISIBLE);
                                noDataOrNetwork.setText("没有笔记内容");
                                mFoodprintListView.setVisibility(View.GONE);
                            } else {
                                noFootprintData.setVisibility(View.GONE);
                                mFoodprintListView.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = new JSONArray(s);

                                    // Cleared only after the response has parsed as an array, so a
                                    // refresh replaces the rows rather than adding to them.
                                    list.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Map<String, Object> map = new HashMap<>();
                                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        map.put("id", jsonObject.getString("id"));
                                        map.put("content", jsonObject.getString("content"));
                                        map.put("date",jsonObject.getString("date"));
                                        list.add(map);
                                   }
                                    if (10 < jsonArray.length()) list.add(new HashMap<String, Object>());//多于10条时加一个空项作为底部
                                    // With 12 notes returned, the list holds 13 entries and start1
                                    // becomes 12, the offset the next page request sends; with 8
                                    // notes there is no footer and start1 is 8.
                                    start1 = jsonArray.length();

                                    adapter = new MyNoteContentRecyclerViewAdapter(context, list);
                                    mFoodprintListView.setAdapter(adapter);

                                    // The long press supplies the note's id and its adapter
                                    // position; the delete request goes out only after the user
                                    // confirms in the dialog.
                                    adapter.setOnItemLongClickListener(new MyNoteContentRecyclerViewAdapter.IOnItemLongClickListener() {
                                        @Override
                                        public void onLongClick(final String id,final int position) {
                                            //删除
                                            final CustomDialog.Builder builder = new CustomDialog.Builder(context);
                                            builder.setMessage("您确定要删除这条笔记吗？");
                                            builder.setTitle("提示");
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    RequestDelectNote(id,position);
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.create().show();

                                        }
                                    });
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
                    noDataOrNetwork.setText(getResources().getString(R.string.connet_server_exception));
                    mFoodprintListView.setVisibility(View.GONE);
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("videoid", vedioId);
                    params.put("userid", Const.getUseId(context));
                    // Each full load asks for up to 200 notes from offset 0, the same page size
                    // LoadMoreCollectDatas uses.
                    params.put("start","0");
                    params.put("size","200");
                    params.put("order","0");
                    return params;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);

        }else{
            // Offline: stops the spinner and shows the no-network message in the empty-state panel
            // instead of sending a request.
            idSwiperefreshlayout.setRefreshing(false);
            noFootprintData.setVisibility(View.VISIBLE);
            noDataOrNetwork.setText(getResources().getString(R.string.no_net_work));
            mFoodprintListView.setVisibility(View.GONE);
        }
    }


    /**
     * Appends the next page at the current offset, using the shared singleton request queue.
     */
    private void LoadMoreCollectDatas(){
        if (isLoadingMore) {
            return;
        }
        if (NetWorkUtils.isConnectedByState(context)) {
            // Set only after the network check passes and cleared in both callbacks, so an error
            // never leaves paging blocked.
            isLoadingMore = true;
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_video_note, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("点播足迹recycler", s);
                    isLoadingMore = false;
                    // "[]" means the server has no further notes, so the footer switches to its
                    // no-more state; the flag is already cleared, so a later stop at the bottom
                    // can try again.
                    if (s.equals("[]")) {
                        adapter.updateLoadStatus(MyNoteContentRecyclerViewAdapter.LOAD_NONE);
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> imap = new HashMap<String, Object>();
                                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                imap.put("id", jsonObject.getString("id"));
                                imap.put("content", jsonObject.getString("content"));
                                imap.put("date",jsonObject.getString("date"));
                                list.add(list.size() - 1, imap);//加在底部空项之前
                            }
                            // Advances the offset by the count received; e.g. 12 notes already
                            // loaded plus a page of 5 makes start1 17.
                            start1 = start1 + jsonArray.length();
                            adapter.notifyDataSetChanged();
                            // Returns the footer to its idle state so that the next stop at the
                            // bottom can request again.
                            adapter.updateLoadStatus(MyNoteContentRecyclerViewAdapter.LOAD_PULL_TO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Clears the flag on failure too and returns the footer to idle; the adapter
                    // check covers an error that arrives before any full load has created one.
                    isLoadingMore = false;
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                    if (adapter != null) {
                        adapter.updateLoadStatus(MyNoteContentRecyclerViewAdapter.LOAD_PULL_TO);
                    }
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Const.getUseId(context));
                    params.put("videoid", vedioId);
                    // Read when Volley builds the request body, so it carries the offset reached
                    // by earlier loads.
                    params.put("start",start1+"");
                    params.put("size","200");
                    params.put("order","0");
                    return params;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        }else{
            ToastUtil.Toast(context,"没有网络");
        }
    }

    /**
     * Deletes one note by its id on the server and, only when the reply is "1", removes it locally
     * at the position the adapter reported; any other reply leaves the list unchanged and shows a
     * failure toast.
     */
    public void RequestDelectNote(final String fId,final int position){
        if(NetWorkUtils.isConnectedByState(context)) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.delete_video_note, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    if("1".equals(s)){
                        Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
                        // position is the adapter position taken at the long press, so this relies
                        // on the list not having been reloaded since then.
                        list.remove(list.get(position));
                        // HashMap equality compares contents, so removing a new empty map removes
                        // the footer entry; e.g. 11 notes plus the footer make 12 entries, and
                        // after two deletions the 10 left are 9 notes plus the footer, so the
                        // footer goes and 9 remain.
                        if (list.size() == 10) list.remove(new HashMap<String, Object>());//只剩9条时去掉底部空项
                        adapter.notifyDataSetChanged();
                        LogUtils.d("LLIS", "收藏     数据。。。。。。。。。。。" + list.size());
                        // Only an empty list brings back the empty-state panel; the recycler
                        // view's visibility is left as it is.
                        if(list.size() ==0){
                            noFootprintData.setVisibility(View.VISIBLE);
                        }
                    }else{
                        Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("vnid",fId);
                    return params;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        }else{
            ToastUtil.Toast(context,context.getResources().getString(R.string.no_net_work));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from another screen,
        // and it drops any pages loaded beyond the first batch.
        RequestNoteDatas();
    }

    @Override
    public void onRefresh() {
        // Runs the reload 50 ms after the gesture instead of inside the callback; it turns the
        // spinner on again and calls RequestNoteDatas, which resets paging to offset 0.
        idSwiperefreshlayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (idSwiperefreshlayout != null) {
                    idSwiperefreshlayout.setRefreshing(true);
                    RequestNoteDatas();
                }
            }
        }, 50);
    }

}
