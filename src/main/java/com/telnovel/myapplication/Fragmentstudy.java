package com.telnovel.myapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Activity.ActivityVedioTest;
import com.telnovel.myapplication.Activity.MyMessage;
import com.telnovel.myapplication.Activity.SearchCategory;
import com.telnovel.myapplication.Activity.SearchClass;
import com.telnovel.myapplication.Activity.TestQuestionsStudent;
import com.telnovel.myapplication.Activity.TestQuestionsTeacher;
import com.telnovel.myapplication.Adapter.HomeClassRecyclerViewAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragmentstudy extends Fragment implements SwipeRefreshLayout.OnRefreshListener, HomeClassRecyclerViewAdapter.IOnBannerItemClick {
    private SwipeRefreshLayout idSwiperefreshlayout;

    private View view;
    private RecyclerView classList;
    private List<Map<String, Object>> list = new ArrayList<>();

    private int[] imgResIDs = {R.mipmap.meinv1, R.mipmap.meinv2, R.mipmap.meinv3};
    private int[] radioButtonID = {R.id.radio0, R.id.radio1, R.id.radio2};
    private ViewPager pager, pager1;
    public static List<Map<String, String>> picList = new ArrayList<>();

    private RadioGroup mGroup, mGroup1;
    private int mCurrentItem = 0;
    private int mCurrentItem1 = 0;
    private Runnable mPagerAction;
    private boolean isFrist = true;
    private LinearLayout llStudyContent;
    private RelativeLayout rlGoToCategory;
    private RelativeLayout rlSearch;
    private LinearLayout llHomework, llMessage;
    private HomeClassRecyclerViewAdapter courselistadapter;
    private long clickTime;
    private Handler handlerClick;
    private Runnable runnableClick;
    private RelativeLayout rlNostudyData;
    private TextView tvNoNetworkOrData;
    private TextView tvNotifyRedPointMessage;
    private IntentFilter intentFilter;
    private ChatReceiver receiver;
    private LinearLayout llHomeworkAndMessage;
    private Context context;
    private boolean isFirstInit = true;

    private int lastVisibleItem;
    private LinearLayoutManager mLayoutManager;
    private int start;
    private boolean isLoadingMore;
    private long currentTimeRefresh;
    private long currentTimeListviewClick;
    private int getVedioSize = 20;
    private Runnable runnable;
    private ImageButton mSearchClass;
    private boolean isFirstResume = true;
    private String url, urlIp;
    private LinearLayout llRvNodat;
    private boolean isFistLoad;
    private int mItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = Firstpage.IMAGE_URL;
        urlIp = Firstpage.IMAGE_URL;
        context = getActivity();
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fragmentstudy, container, false);

            rlGoToCategory = (RelativeLayout) view.findViewById(R.id.rl_go_to_category_list);
            llStudyContent = (LinearLayout) view.findViewById(R.id.ll_study_content_study);
            rlNostudyData = (RelativeLayout) view.findViewById(R.id.rl_no_study_data);
            tvNoNetworkOrData = (TextView) view.findViewById(R.id.tv_no_data_or_network_or_exption);
            tvNotifyRedPointMessage = (TextView) view.findViewById(R.id.tv_notify_red_point_message);
            llHomeworkAndMessage = (LinearLayout) view.findViewById(R.id.ll_test_and_message);
            llHomework = (LinearLayout) view.findViewById(R.id.ll_homework);
            llMessage = (LinearLayout) view.findViewById(R.id.ll_message);


            classList = (RecyclerView) view.findViewById(R.id.class_list);
            idSwiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swiperefreshlayout_home_class);
            mLayoutManager = new LinearLayoutManager(context);
            classList.setLayoutManager(mLayoutManager);
            scrollRecycleView();
            //设置刷新时，圆圈进度条的颜色
            idSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
            //设置SwipeRefreshLayout的监听器
            idSwiperefreshlayout.setOnRefreshListener(this);
            idSwiperefreshlayout.setRefreshing(true);

            pager = (ViewPager) view.findViewById(R.id.tuijian_pager);
            mGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
            if (pager1 == null) {
                pager1 = (ViewPager) view.findViewById(R.id.tuijian_pager);
            }
            mGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup1);
            pager.removeAllViews();

            rlGoToCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentGoToCategory = new Intent(getActivity(), SearchCategory.class);
                    startActivity(intentGoToCategory);
                }
            });
            mSearchClass = (ImageButton) view.findViewById(R.id.ib_search_class);
            rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
            mSearchClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent searchClassI = new Intent(getActivity(), ActivityVedioTest.class);
                    searchClassI.putExtra("result", "");
                    startActivity(searchClassI);
                }
            });
            rlSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent searchClassI = new Intent(getActivity(), SearchClass.class);
                    searchClassI.putExtra("result", "");
                    startActivity(searchClassI);
                }
            });
            if (Const.isTouristLogin(context)) {
                llHomeworkAndMessage.setVisibility(View.GONE);
            }
            llHomework.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (2000 < (System.currentTimeMillis() - clickTime)) {
                        clickTime = System.currentTimeMillis();
                        if (Const.isAdmin(context) || Const.isTeccher(context)) {
                            Intent teacherIntent = new Intent(getActivity(), TestQuestionsTeacher.class);
                            teacherIntent.putExtra("result", "");
                            startActivity(teacherIntent);
                        } else {
                            Intent studentIntent = new Intent(getActivity(), TestQuestionsStudent.class);
                            studentIntent.putExtra("result", "");
                            startActivity(studentIntent);
                        }
                    }
                }
            });
            llMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (2000 < (System.currentTimeMillis() - clickTime)) {
                        clickTime = System.currentTimeMillis();
                        tvNotifyRedPointMessage.setVisibility(View.INVISIBLE);
                        Intent mIntent = new Intent(getActivity(), MyMessage.class);
                        mIntent.putExtra("result", "");
                        startActivity(mIntent);
                    }
                }
            });


            intentFilter = new IntentFilter();
            intentFilter.addAction("CHAT_USER_ID");
            receiver = new ChatReceiver();
            context.registerReceiver(receiver, intentFilter);

            start = 0;


            RequestPicList();
            RequestListDatas();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    public void RequestPicList() {
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_banner,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Map<String, String> delMap0;
                        if ("[]".equals(s)) {
                            picList.clear();
                            delMap0 = new HashMap<>();
                            delMap0.put("POSTER_NAME", "https://image.baidu.com/search/detail?ct=503316480&z=0&ipn=false&word=%E9%A3%8E%E6%99%AF%E5%9B%BE%E7%89%87%20%E7%94%B5%E8%84%91%E5%A3%81%E7%BA%B8&step_word=&hs=2&pn=37&spn=0&di=109101782900&pi=0&rn=1&tn=baiduimagedetail&is=0%2C0&istype=2&ie=utf-8&oe=utf-8&in=&cl=2&lm=-1&st=-1&cs=1443732856%2C2778518468&os=3040083791%2C4248150749&simid=55944859%2C702637299&adpicid=0&lpn=0&ln=3930&fr=&fmq=1389861203899_R&fm=&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&ist=&jit=&cg=wallpaper&bdtype=0&oriquery=%E9%A3%8E%E6%99%AF%E5%9B%BE%E7%89%87&objurl=http%3A%2F%2Fwww.bz55.com%2Fuploads%2Fallimg%2F150310%2F140-1503100U613.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fooo_z%26e3Bkzcc_z%26e3Bv54AzdH3Fujg23tg2ktzitAzdH3F80bcb_z%26e3Bip4s&gsm=0&rpstart=0&rpnum=0");
                            picList.add(delMap0);

                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                picList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, String> map = new HashMap<>();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    map.put("POSTER_NAME", Firstpage.IMAGE_URL + jsonObject.getString("POSTER_NAME").toString());
                                    map.put("POSTER_URL", Firstpage.IMAGE_URL + jsonObject.getString("POSTER_URL").toString());
                                    LogUtils.i("POSTER_NAME", "图片地址：" + Firstpage.IMAGE_URL + jsonObject.getString("POSTER_NAME").toString());
                                    picList.add(map);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(jsonRequest);
    }

    public void scrollRecycleView() {
        classList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的ItemPosition
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (mLayoutManager.getItemCount() == 1) {
                        if (courselistadapter != null) {
                            courselistadapter.updateLoadStatus(HomeClassRecyclerViewAdapter.LOAD_NONE);
                        }
                    } else if ((lastVisibleItem + 1) == mLayoutManager.getItemCount() && mLayoutManager.getItemCount() > 6) {
                        if (courselistadapter != null) {
                            courselistadapter.updateLoadStatus(HomeClassRecyclerViewAdapter.LOAD_MORE);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 离开页面后不再加载
                                if (getActivity() == null) {
                                    return;
                                }
                                if (NetWorkUtils.isConnectedByState(getActivity())) {
                                    RequestMoreListDatas();
                                } else {
                                    idSwiperefreshlayout.setRefreshing(false);
                                    Toast.makeText(getActivity(), getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
                                    courselistadapter.notifyDataSetChanged();
                                }
                            }
                        }, 1000);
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

    private void RequestListDatas() {
        start = 0;
        if (NetWorkUtils.isConnectedByState(getActivity())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_home_video,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("shouyeshipin", "数据。。。。。。。。。。。" + s);
                            idSwiperefreshlayout.setRefreshing(false);
                            Map map1;
                            if ("[]".equals(s)) {
                                rlNostudyData.setVisibility(View.GONE);
                                //无数据时放入占位项
                                list.clear();
                                map1 = new HashMap();
                                list.add(map1);
                                list.add(map1);
                                map1.put("id", "NO");
                                list.add(map1);

                                if (courselistadapter == null) {
                                    courselistadapter = new HomeClassRecyclerViewAdapter(context);
                                    classList.setAdapter(courselistadapter);
                                }
                                courselistadapter.setDatas(list);
                                courselistadapter.setBannerList(picList);
                            } else {
                                rlNostudyData.setVisibility(View.GONE);
                                classList.setVisibility(View.VISIBLE);

                                try {
                                    JSONArray jsonArray = new JSONArray(s);
                                    list.clear();
                                    map1 = new HashMap();
                                    list.add(map1);
                                    list.add(map1);
                                    Map map;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        map = new HashMap();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        map.put("id", jsonObject.getString("id").toString());
                                        map.put("videoname", jsonObject.getString("videoname").toString());
                                        map.put("clicks", jsonObject.getString("clicks"));
                                        if (jsonObject.isNull("subjectname")) {
                                            map.put("isnice", "");
                                        } else {
                                            map.put("isnice", jsonObject.getString("subjectname"));
                                        }
                                        if (jsonObject.isNull("NAME")) {
                                            map.put("NAME", "");
                                        } else {
                                            map.put("NAME", jsonObject.getString("NAME").toString());
                                        }
                                        map.put("username", jsonObject.getString("username").toString());
                                        map.put("avatar_path", Firstpage.IMAGE_URL + jsonObject.getString("avatar_path"));
                                        map.put("thumbnailpath", Firstpage.IMAGE_URL + jsonObject.getString("thumbnailpath"));
                                        list.add(map);
                                    }

                                    start = jsonArray.length();

                                    if (3 < jsonArray.length() && jsonArray.length() <= getVedioSize) {

                                        //末尾添加"暂无更多"提示项
                                        map = new HashMap();
                                        map.put("id", "NO_MORE");
                                        map.put("videoname", "未知");
                                        map.put("clicks", "3");
                                        map.put("isnice", "");
                                        map.put("NAME", "");
                                        map.put("username", "df");
                                        map.put("avatar_path", "ddd");
                                        map.put("thumbnailpath", "dffg");
                                        list.add(map);
                                    }


                                    if (courselistadapter == null) {
                                        courselistadapter = new HomeClassRecyclerViewAdapter(context);
                                        classList.setAdapter(courselistadapter);
                                    }
                                    courselistadapter.setDatas(list);
                                    courselistadapter.setBannerList(picList);
                                    courselistadapter.setOnBannerItemClick(new HomeClassRecyclerViewAdapter.IOnBannerItemClick() {
                                        @Override
                                        public void onBannerItemClick(int position) {
                                            int i = position + 2;
                                        }
                                    });
                                    courselistadapter.notifyDataSetChanged();
                                    if (3 < jsonArray.length() && jsonArray.length() < getVedioSize) {
                                        courselistadapter.updateLoadStatus(HomeClassRecyclerViewAdapter.LOAD_NONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            idSwiperefreshlayout.setRefreshing(false);
                            classList.setVisibility(View.GONE);
                            rlNostudyData.setVisibility(View.VISIBLE);
                            if (tvNoNetworkOrData != null && getActivity() != null) {
                                tvNoNetworkOrData.setText(getResources().getString(R.string.connet_server_exception));
                            }

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("start", "0");
                    map.put("size", "" + getVedioSize);
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request);
        } else {
            idSwiperefreshlayout.setRefreshing(false);
            classList.setVisibility(View.GONE);
            rlNostudyData.setVisibility(View.VISIBLE);
            tvNoNetworkOrData.setText(getResources().getString(R.string.no_net_work));
        }

    }

    private void RequestMoreListDatas() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_home_video,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        isLoadingMore = false;
                        LogUtils.d("TAG", "数据。。。。。。。。。。。" + s);
                        if ("[]".equals(s)) {
                            if (courselistadapter != null) {
                                courselistadapter.notifyDataSetChanged();
                            }
                            courselistadapter.updateLoadStatus(HomeClassRecyclerViewAdapter.LOAD_NONE);
                        } else {


                            try {
                                Map map;
                                //删除列表末尾的提示项
                                list.remove(list.size() - 1);
                                JSONArray jsonArray = new JSONArray(s);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    map = new HashMap();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    map.put("id", jsonObject.getString("id").toString());
                                    map.put("videoname", jsonObject.getString("videoname").toString());
                                    map.put("clicks", jsonObject.getString("clicks"));
                                    if (jsonObject.isNull("subjectname")) {
                                        map.put("isnice", "");
                                    } else {
                                        map.put("isnice", jsonObject.getString("subjectname"));
                                    }
                                    if (jsonObject.isNull("NAME")) {
                                        map.put("NAME", "");
                                    } else {
                                        map.put("NAME", jsonObject.getString("NAME").toString());
                                    }
                                    map.put("username", jsonObject.getString("username").toString());
                                    map.put("avatar_path", Firstpage.IMAGE_URL + jsonObject.getString("avatar_path"));
                                    map.put("thumbnailpath", Firstpage.IMAGE_URL + jsonObject.getString("thumbnailpath"));
                                    LogUtils.d("tupianlujingshi", "值是：" + Firstpage.IMAGE_URL + jsonObject.getString("thumbnailpath"));
                                    list.add(map);
                                }

                                if (jsonArray.length() <= getVedioSize) {

                                    //末尾添加"暂无更多"提示项
                                    map = new HashMap();
                                    map.put("id", "NO_MORE");
                                    map.put("videoname", "未知");
                                    map.put("clicks", "3");
                                    map.put("isnice", "d");
                                    map.put("NAME", "d");
                                    map.put("username", "df");
                                    map.put("avatar_path", "ddd");
                                    map.put("thumbnailpath", "dffg");
                                    list.add(map);
                                }


                                start = start + jsonArray.length();
                                if (courselistadapter != null) {
                                    courselistadapter.setDatas(list);
                                    courselistadapter.notifyDataSetChanged();
                                }
                                courselistadapter.updateLoadStatus(HomeClassRecyclerViewAdapter.LOAD_PULL_TO);

                            } catch (Exception e) {
                                e.printStackTrace();


                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isLoadingMore = false;
                        if (courselistadapter != null) {
                            courselistadapter.updateLoadStatus(HomeClassRecyclerViewAdapter.LOAD_PULL_TO);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("start", start + "");
                map.put("size", "" + getVedioSize);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request);

    }

    @Override
    public void onResume() {
        if (view != null) {
            RequestListDatas();
        }
        if (courselistadapter != null) {
            courselistadapter.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (courselistadapter != null) {
            courselistadapter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handlerClick != null) {
            handlerClick.removeCallbacks(runnableClick);
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onRefresh() {
        idSwiperefreshlayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (idSwiperefreshlayout != null) {
                    if (NetWorkUtils.isConnectedByState(getActivity())) {
                        idSwiperefreshlayout.setRefreshing(true);
                        RequestPicList();
                        RequestListDatas();
                    } else {
                        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT);
                        toast.show();
                        idSwiperefreshlayout.setRefreshing(false);
                    }
                }

            }
        }, 20);
    }

    @Override
    public void onBannerItemClick(final int index) {

        final Intent intent = new Intent(getActivity(), Videostudy.class);
        StringRequest requestVedioJum = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_video_path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("TAG", "VideoStudy获取到的详情信息。。。。。。。。。。。" + s);

                        //记录点击
                        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.remember_video,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        LogUtils.d("点播记录", "记录成功");
                                    }},

                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date curDate = new Date(System.currentTimeMillis());
                                String time = sdf.format(curDate);
                                Map<String, String> map = new HashMap<>();
                                LogUtils.d("sdfsdf", String.valueOf(list));
                                map.put("videoid", list.get(index).get("id").toString());
                                map.put("userid", Const.getUseId(getActivity()));
                                map.put("first_at", time);
                                map.put("last_at", time);
                                return map;
                            }
                        };
                        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request1);
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            Map<String, String> map = new HashMap<>();
                            String path = jsonArray.getJSONObject(0).getString("Videopath");
                            intent.putExtra(Const.VIDEOID, list.get(index).get("id").toString());
                            LogUtils.d("bsfdrtr", list.get(index).get("id").toString());
                            intent.putExtra("path", path);
                            intent.putExtra("videoname", list.get(index).get("videoname").toString());
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("ID", list.get(index).get("id").toString());
                return map;
            }
        };

        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestVedioJum);
    }

    public class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            String unReadCount = intent.getStringExtra("unReadCount");
            LogUtils.d("yonghuliaotianid", "用户聊天id是：" + id + "未读聊天信息" + unReadCount);
            if (courselistadapter == null) {
                return;
            }
            if (!"0".equals(unReadCount)) {
                courselistadapter.updateMessageStatus(true);
            } else {
                courselistadapter.updateMessageStatus(false);
            }

        }
    }

}
