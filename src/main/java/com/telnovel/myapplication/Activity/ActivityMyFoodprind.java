/*
 * Shows the user's video footprint records as a paged RecyclerView, with pull-to-refresh,
 * scroll-to-bottom paging and an edit mode for deleting selected records. RequestColectDatas
 * fetches the first 20 records and builds a new adapter. LoadMoreCollectDatas appends the next
 * page from the offset in start1, posting to the same endpoint through the shared Volley queue.
 * The list of maps is shared by both loaders, removeVedios and the adapter, and may end with an
 * empty map used as the footer row. Checked rows are looked up by position through Const, so
 * refresh and a successful delete both leave edit mode, which clears those marks.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Adapter.MyFoodprintClickAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.CustomDialog;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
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
import org.json.JSONObject;

/**
 * Extends SwipeBackActivity and is its own SwipeRefreshLayout listener, so a pull-down gesture
 * calls onRefresh below.
 */
public class ActivityMyFoodprind extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener{
    private ImageButton mBack;

    private RelativeLayout editDeletVedio;
    private RelativeLayout chooseAll;
    private TextView tvEditDeletVedio;
    private TextView tvChooseOrCancel;
    private RelativeLayout deletChoosedVedio;
    private RelativeLayout noFootprintData;
    private LinearLayout chooseAllAndDelet;

    private TextView tvNoData;//无足迹，无网络

    private SwipeRefreshLayout idSwiperefreshlayout;
    private RecyclerView mFoodprintListView;

    private boolean isEditMode;//是否是编辑模式
    private boolean isChooseAll;//编辑模式下是否是全选
    private long currentTimeListviewClick;

    private MyFoodprintClickAdapter adapter;
    /**
     * Rows handed to the adapter; removeVedios assumes index i here is adapter position i when it
     * reads vrid for a checked position.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Context context;

    private LinearLayout haveUploadVedioContent;//已上传上传中视频
    private boolean isUploadCompeleted;
    private boolean isUploading;

    private int lastVisibleItem;//点击服务器点播获取完成最后一个可见的item
    private LinearLayoutManager mLayoutManager;//点击服务器点播ListView显示方式
    /**
     * Reset to 0 and then set to the first page's record count by RequestColectDatas, then
     * increased by each later page's count; footer maps are not counted. Example: 20 after the
     * first page, 27 after a page of 7.
     */
    private int start1 = 0;//点击服务器点播起始数
    /**
     * Cleared in all three outcomes of LoadMoreCollectDatas (response, error, no network); if it
     * stayed true, paging would stop for good.
     */
    private boolean isLoadingMore;//加载更多请求进行中

    private int start2 = 0;//轮播已上传分页起始数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_foodprind);
        MzxActivityCollector.addActivity(this);
        context=this;
        mBack = (ImageButton) findViewById(R.id.btn_back_wodezuji);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editDeletVedio = (RelativeLayout) findViewById(R.id.rl_delet_vedio);
        chooseAll = (RelativeLayout) findViewById(R.id.rl_choose_all);
        tvEditDeletVedio = (TextView) findViewById(R.id.tv_delet_vedio);
        tvChooseOrCancel = (TextView) findViewById(R.id.tv_choose_or_cancel);
        deletChoosedVedio = (RelativeLayout) findViewById(R.id.rl_delet_choosed);
        chooseAllAndDelet = (LinearLayout) findViewById(R.id.ll_delet_and_choose_all);
        noFootprintData = (RelativeLayout) findViewById(R.id.rl_no_footprint_vedio_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_network);//暂无足迹

        idSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.id_swiperefreshlayout_footprint);
        mLayoutManager = new LinearLayoutManager(context);
        mFoodprintListView = (RecyclerView) findViewById(R.id.my_foodprind_dianbo_list_view);
        // The scroll listener added next reads mLayoutManager to find the last visible position,
        // so the manager is attached first.
        mFoodprintListView.setLayoutManager(mLayoutManager);

        scrollRecycleView();

        // 设置下拉进度的主题颜色
        idSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
        idSwiperefreshlayout.setOnRefreshListener(this);
        // The spinner shows from the start; RequestColectDatas, first called from onResume, turns
        // it off on response, error and no network alike.
        idSwiperefreshlayout.setRefreshing(true);
        // Editing stays off until a response other than the literal "[]" arrives;
        // RequestColectDatas enables it only then, and disables it on empty, error or offline.
        editDeletVedio.setEnabled(false);
        /**
         * 编辑按钮，点击变成取消按钮，在点击回到编辑状态
         */
        editDeletVedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the list is disabled and the select-all/delete bar is shown;
                // quitEditMode reverses each of these steps.
                if (isEditMode) {
                    quitEditMode();
                } else {
                    tvEditDeletVedio.setText("取消");
                    if (adapter != null) {
                        adapter.updateEditMode(true);
                    }
                    isEditMode = true;
                    mFoodprintListView.setEnabled(false);
                    mFoodprintListView.setClickable(false);
                    chooseAllAndDelet.setVisibility(View.VISIBLE);
                }
            }
        });

        chooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning select-all off clears the checks kept in Const before the adapter
                // redraws; turning it on only passes the flag to the adapter.
                if (isChooseAll) {
                    isChooseAll = false;
                    tvChooseOrCancel.setText("全选");
                    Const.deleteFootprintCheckBoxChoose(context);
                    if (adapter != null) {
                        adapter.updateIsChooseAll(isChooseAll);
                    }
                } else {
                    isChooseAll = true;
                    tvChooseOrCancel.setText("取消全选");
                    if (adapter != null) {
                        adapter.updateIsChooseAll(isChooseAll);
                    }
                }
            }
        });

        deletChoosedVedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans every adapter position, the footer included, for a check kept in Const;
                // the loop does not stop early, it only records whether any check is set.
                int size = mFoodprintListView.getAdapter().getItemCount();
                boolean isHaveList = false;
                for (int i = 0; i < size; i++) {
                    if (Const.isFootprintChecked(context, i)) {
                        isHaveList = true;
                    }
                }
                // Deletion runs only from the dialog's confirm button; with nothing checked, a
                // toast asks for a selection instead.
                if (isHaveList) {
                    //弹出对话框确认删除所选
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage("您确定要删除选中的视频吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    removeVedios();//删除视频
                                }
                            });

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    ToastUtil.Toast(context, "请选择您要删除的视频");
                }
            }
        });

    }

    /**
     * 退出编辑模式
     */
    public void quitEditMode() {
        // Clearing Const's checks first means positions checked in the current list do not carry
        // over to a list loaded afterwards.
        Const.deleteFootprintCheckBoxChoose(context);
        isChooseAll = false;
        tvEditDeletVedio.setText("编辑");
        tvChooseOrCancel.setText("全选");
        if (adapter != null) {
            adapter.updateEditMode(false);
            adapter.updateIsChooseAll(false);
        }
        isEditMode = false;
        mFoodprintListView.setEnabled(true);
        mFoodprintListView.setClickable(true);
        chooseAllAndDelet.setVisibility(View.GONE);
    }


    /**
     * 列表滚动监听，滚动到底部时加载更多
     */
    public void scrollRecycleView() {
        mFoodprintListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is decided only when scrolling stops. findLastVisibleItemPosition also
                // counts a partly visible last row.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                    /**
                     * 判断是否滚动到底部上拉加载更多
                     */
                    if (mLayoutManager.getItemCount() == 1) {//总共一个item，item包括数据和加载item，无数据显示无加载更多
                        if (adapter != null) {
                            //第1个item作为上拉加载数据提示
                            adapter.updateLoadStatus(MyFoodprintClickAdapter.LOAD_NONE);
                        }
                    } else if (lastVisibleItem + 1 == mLayoutManager.getItemCount() && 10 < mLayoutManager.getItemCount() && !isLoadingMore) {//数据超过10条才加载更多
                        /**
                         * 加载更多点播列表数据
                         */
                        if (adapter != null) {
                            // Example: with 21 positions and position 20 visible when scrolling
                            // stops, 20 + 1 equals 21 and 21 exceeds 10, so the footer switches to
                            // LOAD_MORE and a page load follows; with 10 positions nothing loads.
                            adapter.updateLoadStatus(MyFoodprintClickAdapter.LOAD_MORE);
                        }
                        // The one-second delay lets the loading footer (status 0) show before the
                        // request goes out. An idle stop at the bottom schedules a load only when
                        // none is pending.
                        isLoadingMore = true;
                        // The Handler is created on the main thread, so LoadMoreCollectDatas runs
                        // there and may touch the views.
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Keeps lastVisibleItem current while scrolling; the idle branch above reads the
                // position again anyway.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * 删除服务器点播视频
     */
    private void removeVedios() {

        // Volley delivers responses on the main thread, which is busy until this loop returns, so
        // every checked position is read before any success response can clear the checks through
        // quitEditMode.
        int size = mFoodprintListView.getAdapter().getItemCount();
        for (int i = 0; i < size; i++) {
            LogUtils.d("shanchuzujiji","删除足迹："+Const.isFootprintChecked(context, i));
            // Select-all also ticks the footer's empty entry, which has no record to delete.
            if (Const.isFootprintChecked(context, i) && list.get(i).get("vrid") != null) {
                // Sends one POST per checked record. Each successful reply reloads the first page
                // and leaves edit mode on its own, so deleting three records triggers three
                // reloads.
                RequestDelectVideo(list.get(i).get("vrid").toString());
            }
        }
    }

    /**
     * 网络请求删除视频
     *
     */
    private void RequestDelectVideo(final String vId) {
        // When offline, no request is made and only the no-network toast shows.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {

            StringRequest requestDelete = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.del_history_video, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Only the exact body "1" counts as success; any other body, even with
                    // surrounding whitespace, shows the failure toast.
                    if ("1".equals(s)) {
                        RequestColectDatas();
                        quitEditMode();
                    } else {
                        Toast.makeText(getApplicationContext(), "删除失败！", Toast.LENGTH_SHORT).show();

                    }

                    LogUtils.d("TAG", "数据。。。。。。。。。。。" + s);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(getApplicationContext(), "删除异常！", Toast.LENGTH_SHORT).show();

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String ,String > map = new HashMap<String, String>();
                    LogUtils.d("IDvideoid","id是："+vId);
                    // The server receives the record's vrid string exactly as stored in that row's
                    // map.
                    map.put("vrid", vId);
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestDelete);
        }
        else {
            ToastUtil.Toast(context,getResources().getString(R.string.no_net_work));
        }
    }


    /**
     * 网络获取服务器点播数据
     *
     */
    private void RequestColectDatas() {
        // Resets the paging offset before anything else; a successful response then sets it to the
        // first page's length.
        start1 = 0;

        if (NetWorkUtils.isConnectedByState(context)) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.myvideo, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("点播足迹",s);
                    idSwiperefreshlayout.setRefreshing(false);
                    editDeletVedio.setEnabled(true);
                    // Only the literal "[]" is treated as empty. In that case editing is disabled
                    // again right after being enabled above.
                    if (s.equals("[]")) {
                        noFootprintData.setVisibility(View.VISIBLE);//暂无数据界面
                        mFoodprintListView.setVisibility(View.GONE);
                        tvNoData.setText("没有足迹");
                        editDeletVedio.setEnabled(false);
                    } else {
                        noFootprintData.setVisibility(View.GONE);
                        mFoodprintListView.setVisibility(View.VISIBLE);

                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            // The list is cleared only after the body parses as an array, so a
                            // malformed body keeps the old rows. A missing key in any object
                            // throws inside the loop, leaving only the rows read so far and no new
                            // adapter.
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject object = jsonArray.getJSONObject(i);
                                map.put("videoid", object.getString("videoid"));
                                map.put("vrid", object.getString("vrid"));
                                // Both the first page and later pages fill "isnice" with the
                                // subject name.
                                map.put("isnice", object.getString("subjectname"));
                                map.put("time", object.getString("first_at"));
                                map.put("username", object.getString("username"));
                                map.put("videoname",object.getString("videoname"));
                                // The thumbnail path is stored prefixed with the same base URL the
                                // requests use.
                                String thumbnailpath= Firstpage.IMAGE_URL +object.getString("thumbnailpath").toString();
                                map.put("thumbnailpath", thumbnailpath);
                                map.put("status",object.getString("status"));
                                // Click counts are not filled from this response; every row gets
                                // an empty string.
                                map.put("clicks","");
                                // Records with an empty category get an empty NAME.
                                if (!"".equals(object.getString("categoryname"))&&object.getString("categoryname")!=null) {
                                    map.put("NAME", object.getString("categoryname"));
                                } else {
                                    map.put("NAME", "");
                                }
                                map.put("username",object.getString("username"));
                                LogUtils.d("REFcategoryname","取得的类型："+object.getString("categoryname"));
                                list.add(map);

                            }
                            //最后一页或者只有1页时显示no more datas
                            if(10<jsonArray.length()&&jsonArray.length()<=20){
                                // Example: 15 records give 15 rows plus this empty footer map, 16
                                // in all. With 10 or fewer records, no footer map is added.
                                Map<String,Object> map = new HashMap<String, Object>();
                                list.add(map);

                            }
                            // The offset counts records only, not the footer map, so after 20
                            // records the next page starts at 20.
                            start1=jsonArray.length();
                            // A fresh adapter is created and attached on every first-page load
                            // instead of updating the existing one. From then on, the null checks
                            // in the click and scroll handlers pass.
                            adapter = new MyFoodprintClickAdapter(context);
                            adapter.setData(list);
                            mFoodprintListView.setAdapter(adapter);
                            // Example: 15 records mark the footer LOAD_NONE. Exactly 20 records
                            // keep the adapter's own status, so scrolling to the bottom can still
                            // load more.
                            if(10<jsonArray.length()&&jsonArray.length()<20){
                                adapter.updateLoadStatus(MyFoodprintClickAdapter.LOAD_NONE);

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a request error, the list is hidden and the empty panel shows the
                    // server-error text. Editing is also disabled.
                    idSwiperefreshlayout.setRefreshing(false);
                    editDeletVedio.setEnabled(false);
                    noFootprintData.setVisibility(View.VISIBLE);//暂无数据界面
                    mFoodprintListView.setVisibility(View.GONE);
                    tvNoData.setText("服务器连接异常");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    //userid	是	string	用户ID
                    //start	是	string	分页开始值
                    //size	是	string	分页大小
                    params.put("userid", Const.getUseId(context));
                    // The first page always starts at 0 and asks for 20 records, the same size
                    // LoadMoreCollectDatas requests.
                    params.put("start", "0");
                    params.put("size", "20");
                    return params;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            idSwiperefreshlayout.setRefreshing(false);
            editDeletVedio.setEnabled(false);
            noFootprintData.setVisibility(View.VISIBLE);//暂无数据界面
            mFoodprintListView.setVisibility(View.GONE);
            tvNoData.setText("没有网络");

        }

    }

    /**
     * 加载更多，拉到列表底部，再去获取数据，添加到集合
     *
     *
     */
    private void LoadMoreCollectDatas() {

        if (NetWorkUtils.isConnectedByState(context)) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.myvideo, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("点播足迹recycler",s);
                    isLoadingMore = false;
                    // An empty page only switches the footer to LOAD_NONE; the list and start1
                    // stay as they are.
                    if (s.equals("[]")) {
                        adapter.updateLoadStatus(MyFoodprintClickAdapter.LOAD_NONE);
                    } else {
                        try {

                            /**
                             * 先移除no more
                             */
                            list.remove(list.size() - 1);
                            // The last row has already been dropped at this point, even if the
                            // body below fails to parse.
                            JSONArray jsonArray = new JSONArray(s);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                JSONObject object = jsonArray.getJSONObject(i);
                                map.put("videoid", object.getString("videoid"));
                                map.put("vrid", object.getString("vrid"));
                                map.put("isnice", object.getString("subjectname"));
                                map.put("time", object.getString("first_at"));
                                map.put("username", object.getString("username"));
                                map.put("videoname",object.getString("videoname"));
                                String thumbnailpath= Firstpage.IMAGE_URL +object.getString("thumbnailpath").toString();
                                map.put("thumbnailpath", thumbnailpath);
                                map.put("status",object.getString("status"));
                                map.put("clicks","");
                                if (!"".equals(object.getString("categoryname"))&&object.getString("categoryname")!=null) {
                                    map.put("NAME", object.getString("categoryname"));
                                } else {
                                    map.put("NAME", "");
                                }
                                map.put("username",object.getString("username"));
                                LogUtils.d("REFcategoryname","取得的类型："+object.getString("categoryname"));
                                list.add(map);

                            }
                            //最后一页时显示no more"
                            if(jsonArray.length()<=20){
                                Map<String,Object> map = new HashMap<String, Object>();
                                list.add(map);
                            }
                            // Example: start1 of 20 plus a page of 7 gives 27, the start value of
                            // the next request.
                            start1=start1+jsonArray.length();
                            // The existing adapter is kept; setData followed by
                            // notifyDataSetChanged redraws every row, not only the appended ones.
                            adapter.setData(list);
                            adapter.notifyDataSetChanged();
                            // Returns the footer to its pull-up state, so a later idle stop at the
                            // bottom can ask for the next page.
                            adapter.updateLoadStatus(MyFoodprintClickAdapter.LOAD_PULL_TO);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed request only clears the flag, so the next idle stop at the bottom
                    // retries from the same offset.
                    isLoadingMore = false;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    //userid	是	string	用户ID
                    //start	是	string	分页开始值
                    //size	是	string	分页大小
                    params.put("userid", Const.getUseId(context));
                    // start1 is read when Volley asks for the body, not when this request object
                    // is built.
                    params.put("start", start1+"");
                    params.put("size", "20");
                    return params;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            isLoadingMore = false;
            ToastUtil.Toast(context,"没有网络");

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the activity comes to the foreground, including the
        // first launch right after onCreate.
        RequestColectDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the checks kept in Const and resets the edit-mode views as the activity is
        // destroyed.
        quitEditMode();
    }

    @Override
    public void onRefresh() {
        // Leaves edit mode before reloading, so positions checked in the old list do not apply to
        // the new one.
        quitEditMode();
        if (idSwiperefreshlayout != null) {

            idSwiperefreshlayout.setRefreshing(true);
            // Editing stays disabled while the reload runs; RequestColectDatas enables it again
            // when a non-empty response arrives.
            editDeletVedio.setEnabled(false);

            //延迟50毫秒进入下拉刷新
            idSwiperefreshlayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RequestColectDatas();
                }
            }, 50);
        }
    }
}
