/*
 * Shows a teacher's fans in a RecyclerView and pages them from the server in pages of up to 20.
 * onCreateView reads the teacher id from the arguments set by getInstence, attaches the scroll
 * listener and calls getTeacherBeCare for the first page. When the list is scrolled to its last
 * row, the listener schedules getTeacherBeCareMore after one second. Both requests fill the shared
 * list of row maps and hand it to the FansRecyclerViewAdapter, while start holds the server offset
 * for the next page. An empty-state layout replaces the list when the server answers "0".
 */
package com.telnovel.myapplication.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.FansRecyclerViewAdapter;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTeacherFans extends Fragment {
    /**
     * Bundle key under which getInstence stores the teacher id and onCreateView reads it back.
     */
    private static final String TEACHER_ID = "TEACHER_ID";
    /**
     * Teacher id sent as teacherid in both requests.
     */
    private String mVidioId;
    private RelativeLayout noFansData;
    private RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;
    private FansRecyclerViewAdapter adapter;
    private CareAdapter careAdapter;
    /**
     * Row maps with keys username, avatar_path and autograph, shared by both requests and passed
     * to the adapter; after a load it may end with one empty map, which getTeacherBeCareMore
     * removes before appending the next page.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Server offset for the next load-more request; it is set from the first page's row count and
     * advanced by each later page's count, e.g. 20 and then 40.
     */
    private int start;
    // 最后一个可见条目的位置
    private int lastVisibleItem;
    // True while a load-more request is scheduled or in flight.
    private boolean loadingMore;
    /**
     * Host activity, captured in onCreateView and used to build the layout manager and the
     * adapter.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_fans, container, false);
        context = getActivity();
        Bundle arguments = getArguments();
        // Arguments are absent when the fragment is created without getInstence, and mVidioId then
        // stays null.
        if (arguments != null) {
            mVidioId = arguments.getString(TEACHER_ID);
        }
        noFansData = (RelativeLayout) view.findViewById(R.id.rl_no_fans_data);
        recyclerview = (RecyclerView) view.findViewById(R.id.lv_teacher_be_care);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(mLayoutManager);
        // The listener must be attached after mLayoutManager is set, because every scroll callback
        // queries it for positions.
        scrollRecycleView();

        LogUtils.d("teacherid", "教师id" + mVidioId);
        // Starts the first page request; the view is returned before the response arrives, so the
        // list fills in later.
        getTeacherBeCare();
        return view;
    }

    /**
     * Factory that passes the teacher id through the argument Bundle, which the framework keeps
     * when it recreates the fragment.
     */
    public static FragmentTeacherFans getInstence(String id) {
        FragmentTeacherFans instence = new FragmentTeacherFans();
        Bundle bundle = new Bundle();
        bundle.putString(TEACHER_ID, id);
        instence.setArguments(bundle);
        return instence;
    }

    public void scrollRecycleView() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState是当前RecyclerView滑动的状态，有三种
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // A single item means there is nothing more to page, so the footer is told
                    // there is no more data.
                    if (mLayoutManager.getItemCount() == 1) {
                        if (adapter != null) {
                            adapter.updateLoadStatus(FansRecyclerViewAdapter.LOAD_NONE);
                        }
                    } else if (!loadingMore && lastVisibleItem + 1 == mLayoutManager.getItemCount() && 10 < mLayoutManager.getItemCount()) {
                        // Set before the delay so that further idle events during the wait do not
                        // schedule a second request.
                        loadingMore = true;
                        if (adapter != null) {
                            adapter.updateLoadStatus(FansRecyclerViewAdapter.LOAD_MORE);
                        }
                        //延时加载
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getTeacherBeCareMore();
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the last visible position current during scrolling as well; the idle
                // branch reads it again before using it.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 获取教师的粉丝
     * is_follow_or_befollow（0被关注人（粉丝））
     * teacherid
     * start
     * size（每次20条）
     */
    public void getTeacherBeCare() {
        // Resets the offset for a fresh first page; the request itself always sends start 0.
        start = 0;
        // POST to the follow endpoint; Volley calls the listener on the main thread, so it can
        // touch the views directly.
        StringRequest requestConcelCollect = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.new_get_follow,
                new Response.Listener<String>() {
                    //重写onResponse方法
                    @Override
                    public void onResponse(String s) {
                        Log.d("care333", "获取到的教师关注是：" + s);
                        // The literal response "0" means the teacher has no fans, so the
                        // empty-state layout is shown instead of the list.
                        if ("0".equals(s)) {
                            recyclerview.setVisibility(View.GONE);
                            noFansData.setVisibility(View.VISIBLE);
                        } else {
                            recyclerview.setVisibility(View.VISIBLE);
                            noFansData.setVisibility(View.GONE);
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                // A first-page load replaces any earlier rows rather than
                                // appending to them.
                                list.clear();
                                JSONObject jsonObject;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    jsonObject = jsonArray.getJSONObject(i);
                                    map.put("username", jsonObject.getString("username"));
                                    // Avatar paths arrive relative and are prefixed with the same
                                    // base URL that the requests use.
                                    map.put("avatar_path", Firstpage.IMAGE_URL + jsonObject.getString("avatar_path"));
                                    map.put("autograph", jsonObject.getString("autograph"));
                                    list.add(map);
                                }
                                start = list.size();
                                // The adapter is created on the first successful response; it
                                // receives the rows through setData below.
                                if (adapter == null) {
                                    adapter = new FansRecyclerViewAdapter(context);
                                    recyclerview.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // start ends up as the number of rows in this page, which is the
                                // offset for the next request.
                                start = jsonArray.length();
                                // 不够下拉刷新的数量时
                                if (10 < jsonArray.length() && jsonArray.length() <= 20) {
                                    //设置正在加载更多
                                    Map<String, Object> map = new HashMap<>();
                                    // With 11 to 20 rows, an empty map is appended after the rows;
                                    // e.g. 15 rows give a list of 16 entries, while 5 rows add
                                    // nothing.
                                    list.add(map);
                                }
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                                // Fewer than 20 rows means the page was not full, so the footer
                                // shows that there is no more data; exactly 20 rows leave a
                                // 21-item list whose footer can still start another load.
                                if (10 < jsonArray.length() && jsonArray.length() < 20) {
                                    //设置已经没有更多
                                    adapter.updateLoadStatus(FansRecyclerViewAdapter.LOAD_NONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored, so the list keeps whatever it showed before.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {
            //重写getParams方法，让Volley可以发送POST请求， 在getParams()方法中设置要发送的键值对
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //创建一个 Map 对象用于存储 POST请求需要发送的键值对
                Map<String, String> params = new HashMap<String, String>();
                //使用 put方法添加 POST需要发送的键值对
                params.put("is_follow_or_befollow", 0 + "");
                params.put("teacherid", mVidioId);
                params.put("start", "0");
                // Page size; the row-count checks in both responses compare against this 20.
                params.put("size", "20");
                return params;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestConcelCollect);
    }

    /**
     * 获取教师更多的粉丝
     * is_follow_or_befollow（0被关注人（粉丝））
     * teacherid
     * start
     * size（每次20条）
     */
    public void getTeacherBeCareMore() {
        // Same endpoint as the first page, but the rows are appended at the current start offset.
        StringRequest requestConcelCollect = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.new_get_follow,
                new Response.Listener<String>() {
                    //重写onResponse方法
                    @Override
                    public void onResponse(String s) {
                        Log.d("care3555", "获取到的教师关注是：" + s);
                        // Cleared first so that another load can be scheduled, whatever the
                        // outcome below.
                        loadingMore = false;
                        if ("0".equals(s)) {
                            // No further rows, so the footer shows that nothing more can be
                            // loaded.
                            adapter.updateLoadStatus(FansRecyclerViewAdapter.LOAD_NONE);
                        } else {
                            try {
                                // Drops the trailing entry, expected to be the empty map added
                                // after the previous page, before the new rows are appended.
                                list.remove(list.size() - 1);
                                JSONArray jsonArray = new JSONArray(s);
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                JSONObject jsonObject;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    jsonObject = jsonArray.getJSONObject(i);
                                    map.put("username", jsonObject.getString("username"));
                                    map.put("avatar_path", Firstpage.IMAGE_URL + jsonObject.getString("avatar_path"));
                                    map.put("autograph", jsonObject.getString("autograph"));
                                    list.add(map);
                                }
                                // 不够下拉刷新的数量时
                                if (jsonArray.length() <= 20) {
                                    //设置正在加载更多
                                    Map<String, Object> map = new HashMap<>();
                                    // An empty map is appended again after any page of up to 20
                                    // rows, so the next load-more has an entry to remove; e.g. a
                                    // 12-row page on a 21-item list (20 rows plus the empty map)
                                    // gives 20 + 12 + 1 = 33 items.
                                    list.add(map);
                                }
                                // Advances the offset by this page's count, e.g. from 20 to 32
                                // after a 12-row page.
                                start = start + jsonArray.length();
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                                // The footer returns to its pull-to-load state for the next scroll
                                // to the end.
                                adapter.updateLoadStatus(FansRecyclerViewAdapter.LOAD_PULL_TO);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Resets the guard so that a later scroll can try again.
                        loadingMore = false;
                    }
                }) {
            //重写getParams方法，让Volley可以发送POST请求， 在getParams()方法中设置要发送的键值对
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //创建一个 Map 对象用于存储 POST请求需要发送的键值对
                Map<String, String> params = new HashMap<String, String>();
                //使用 put方法添加 POST需要发送的键值对
                params.put("is_follow_or_befollow", 0 + "");
                params.put("teacherid", mVidioId);
                // Sends the offset built up from earlier pages, read at the time Volley builds the
                // body.
                params.put("start", start + "");
                params.put("size", "20");
                return params;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestConcelCollect);
    }

    /**
     * ListView-style adapter over the same row-map format; it binds each map to a row with a round
     * avatar, a name and a signature.
     */
    class CareAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String, Object>> mdata;
        private LayoutInflater layoutInflater;

        public CareAdapter(Context context, List<Map<String, Object>> mdata) {
            this.context = context;
            this.layoutInflater =
                    LayoutInflater.from(context);
            this.mdata = mdata;
        }

        @Override
        public int getCount() {
            // Counts the list passed to the constructor, which is held by reference and not copied
            // here.
            return mdata.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            CareViewHolder viewHolder;
            // Inflates and caches the views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                viewHolder = new CareViewHolder();
                convertView = layoutInflater.inflate(R.layout.teacher_care_list_item, null);
                viewHolder.ivCareBg = (ImageView) convertView.findViewById(R.id.iv_teacher_care);
                viewHolder.tvCareName = (TextView) convertView.findViewById(R.id.tv_care_name);
                viewHolder.tvCareProfile = (TextView) convertView.findViewById(R.id.tv_care_profile);
                viewHolder.rlCareListItem = (RelativeLayout) convertView.findViewById(R.id.rl_care_list_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CareViewHolder) convertView.getTag();
            }

            // Every row map must hold non-null avatar_path, username and autograph, because
            // toString is called on each one.
            LogUtils.d("关注shipei", "笔记适配器：" + mdata.get(position).get("avatar_path").toString());
            LogUtils.d("关注shipei", "笔记适配器2：" + mdata.get(position).get("username").toString());
            LogUtils.d("关注shipei", "笔记适配器3：" + mdata.get(position).get("autograph").toString());
            // Picasso loads the avatar asynchronously and shows the same mipmap while loading and
            // on failure.
            Picasso.with(getActivity()).load(mdata.get(position).get("avatar_path").toString()).transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap bitmap) {
                    // The source bitmap is recycled only when a round copy was made, because
                    // Picasso expects the input to be released when a transform returns a new
                    // bitmap.
                    Bitmap roundBitmap = BitmapUtil.getRoundBitmap(bitmap);
                    if (roundBitmap != null) {
                        bitmap.recycle();
                    }
                    return roundBitmap;
                }

                @Override
                public String key() {
                    // A fixed key lets Picasso cache the transformed result under one name for
                    // this transform.
                    return "square()";
                }
            }).placeholder(R.mipmap.btm_but_lmine_up).error(R.mipmap.btm_but_lmine_up).into(viewHolder.ivCareBg);
            viewHolder.tvCareName.setText(mdata.get(position).get("username").toString());
            viewHolder.tvCareProfile.setText(mdata.get(position).get("autograph").toString());
            return convertView;
        }
    }

    /**
     * Holds the row views found once in getView, so recycled rows skip findViewById.
     */
    public class CareViewHolder {
        private ImageView ivCareBg;
        private TextView tvCareName;
        private TextView tvCareProfile;
        private RelativeLayout rlCareListItem;
    }
}
