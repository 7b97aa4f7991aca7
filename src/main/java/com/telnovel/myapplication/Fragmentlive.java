/*
 * Shows a six-column grid of live sessions in a pull-to-refresh list, with synthetic header beans
 * between rows where the live state or start time changes. Each resume or refresh asks
 * RequestLiveDatasPresenter for the counts of on-live and off-live entries. Its callback stores
 * them as the "true"/"false" strings isHaveLive and isHaveOffLive and, unless both counts are
 * zero, calls getLiveList. getLiveList fetches the first page of 20 rows with Volley, rebuilds
 * onLiveList and installs a fresh OnLiveAdapter. Scrolling to the end of a list longer than 20
 * items calls getLiveListMore, which appends the next page from the shared start offset to the
 * same adapter. The views, the list, the flags and the offset are fields shared by all these
 * callbacks, and Volley delivers its listener calls on the main thread, so the callbacks touch
 * views directly.
 */
package com.telnovel.myapplication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Activity.ActivityVedioTest;
import com.telnovel.myapplication.Adapter.OnLiveAdapter;
import com.telnovel.myapplication.Bean.OnLiveDataBean;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Fragment.FragmentOnLiveDiscuss;
import com.telnovel.myapplication.Fragment.FragmentOnLiveMember;
import com.telnovel.myapplication.Fragment.FragmentOnLiveTeacher;
import com.telnovel.myapplication.InterfaceSome.IRequestLiveSize;
import com.telnovel.myapplication.Presenter.RequestLiveDatasPresenter;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.Widget.SpacesItemDecoration;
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
 * Registers itself as the SwipeRefreshLayout listener in onCreateView, so a pull gesture lands in
 * onRefresh.
 */
public class Fragmentlive extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private int screenWidth;
    private ViewPager mPageVp;
    private LinearLayout mTabSetting;
    private LinearLayout mTabCamera;
    private LinearLayout mTabMovieMode;
    private ImageView mTabLineIv;

    private TextView mTabRecordSettingTv;
    private TextView mTabCameraTv;
    private TextView mTabMovieModeTv;

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentOnLiveMember fragmentOnLiveMember;
    private FragmentOnLiveTeacher fragmentOnLiveTeacher;
    private FragmentOnLiveDiscuss fragmentOnLiveDiscuss;
    /**
     * Backing list handed to every OnLiveAdapter created here. getLiveList clears and refills it,
     * getLiveListMore and getliveNotOnLiveList append to it, and the offline branches reuse
     * whatever it still holds.
     */
    private ArrayList<OnLiveDataBean> onLiveList = new ArrayList<>();
    private RecyclerView recyclerViewLiveOn;
    private SwipeRefreshLayout idSwiperefreshlayout;
    private OnLiveAdapter onLiveAdapter;
    /**
     * Created once together with the root view. getOnLiveDatas on it starts each load, and its
     * IRequestLiveSize callback decides which flag pair getLiveList receives.
     */
    private RequestLiveDatasPresenter presenter;
    private GridLayoutManager mLayoutManager;  //每排有几个课程的布局
    /**
     * Base address taken from Firstpage.IMAGE_URL; it is also prefixed to the relative thumbnail
     * and avatar paths that the server returns.
     */
    private String urlId;
    /**
     * Live-list endpoint built from urlId plus the get_live_data path; both the first-page request
     * and the next-page request post to it.
     */
    private String getnowlives;
    //最后一个条目位置
    private int lastVisibleItem;
    //分页请求的起始位置
    private int start;
    private Context context;
    /**
     * Together with noLiveData, forms the empty-state panel that replaces the grid whenever there
     * is nothing to list or a load fails; this text view carries the reason.
     */
    private TextView tvNoLiveDataNow;
    private LinearLayout noLiveData;
    private ImageView ivAddLive;
    //获取时间防止重复点击
    private long clickTime;
    private int sreenWith;

    private Handler handler;
    private Runnable runnableClick;
    /**
     * Time of the last accepted load-more request. Scroll-driven loads need more than 3000 ms
     * since this value, and the empty-page branches move it forward only when more than 2000 ms
     * have passed.
     */
    private long currentTime;
    //获取是否有直播
    private String isHaveLive;
    /**
     * Both flags hold "true" or "false" as set in the presenter callback, and stay null until the
     * first callback. They are tested with "false".equals, so a null flag takes the same branch as
     * "true".
     */
    private String isHaveOffLive;
    private long currentTimeListviewClick;
    private Handler handlerClick;

    private int currentIndex;
    /**
     * Root view cached across onCreateView calls, so inflation, listeners and the presenter are
     * set up only once per fragment instance.
     */
    private View view;
    //计算添加的类型
    private int countAddExtra = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the cached-view check, so adapters and network checks use the activity
        // of the most recent onCreateView call.
        context = getActivity();

        // The URL fields are rebuilt on every call, outside the cached-view branch, so they pick
        // up the current value of Firstpage.IMAGE_URL.
        urlId = Firstpage.IMAGE_URL;
        getnowlives = urlId + HttpAgreementInterface.get_live_data;

        if (null == view) {
            LogUtils.d("sfsdfds", "是否运行" + Const.getDuoJiPermission(context));
            // attachToRoot is false because the fragment manager adds the returned view itself;
            // the parent check at the end detaches a reused view before it is returned again.
            view = inflater.inflate(R.layout.fragment_fragmentlive, container, false);
            //获取列表内容
            recyclerViewLiveOn = (RecyclerView) view.findViewById(R.id.on_live_list_live);
            tvNoLiveDataNow = (TextView) view.findViewById(R.id.tv_no_live_data_now);
            noLiveData = (LinearLayout) view.findViewById(R.id.ll_no_onlive_and_will_live);
            ivAddLive = (ImageView) view.findViewById(R.id.iv_add_live);
            //请求权限对于id进行判断
            if (Const.getDuoJiPermission(context)) {
                if (Const.isAdmin(context) || Const.isTeccher(context)) {
                    ivAddLive.setVisibility(View.VISIBLE);
                }else{
                    ivAddLive.setVisibility(View.GONE);
                }

            } else {
                ivAddLive.setVisibility(View.GONE);
            }
            ivAddLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce: a click counts only when more than 2500 ms have passed since the
                    // last accepted click. clickTime starts at 0, so the first click passes.
                    if (2500 < System.currentTimeMillis() - clickTime) {
                        clickTime = System.currentTimeMillis();
                        // Tourist sessions are sent to Login with isTouristBack set; every other
                        // user opens ActivityVedioTest with an empty result extra.
                        if (Const.isTouristLogin(getActivity())) {
                            Intent intent = new Intent(getActivity(), Login.class);
                            intent.putExtra("isTouristBack", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ActivityVedioTest.class);
                            intent.putExtra("result","");
                            startActivity(intent);
                        }
                    }
                }
            });
            idSwiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swiperefreshlayout_live);
            // The scroll listener is added before mLayoutManager is assigned. This works because
            // the listener reads the field only when scroll events arrive, after setup has
            // finished.
            scrollRecycleView();
            idSwiperefreshlayout.setColorSchemeColors(getResources().getColor(R.color.bluetheme));
            idSwiperefreshlayout.setOnRefreshListener(this);
            // Shows the spinner until the first load settles; the presenter callback and
            // getLiveList turn it off on their result, empty, error and offline paths.
            idSwiperefreshlayout.setRefreshing(true);
            // Six spans in a vertical, non-reversed grid; the same manager is queried by the
            // scroll listener for the last visible position and the item count.
            mLayoutManager = new GridLayoutManager(recyclerViewLiveOn.getContext(), 6, GridLayoutManager.VERTICAL, false);
            recyclerViewLiveOn.setLayoutManager(mLayoutManager);
            // Spacing of 10 dp, 10 dp and 0 dp is converted to pixels for the current display
            // density; the fourth value is passed as 0.
            SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(ScreenUtils.dipToPx(getActivity(),10), ScreenUtils.dipToPx(getActivity(),10), ScreenUtils.dipToPx(getActivity(),0), 0);
            recyclerViewLiveOn.addItemDecoration(spacesItemDecoration);
            //获取是否有直播
            presenter = new RequestLiveDatasPresenter(context, new IRequestLiveSize() {
                @Override
                public void onResultOfLiveSize(List<OnLiveDataBean> allLiveLists, List<OnLiveDataBean> offLiveList, int onLiveSzie, int offLiveSzie) {
                    LogUtils.d("changdduud", "直播的长度" + onLiveSzie + "微信：" + offLiveSzie);
                    if (onLiveSzie == 0 && offLiveSzie != 0) {
                        isHaveLive = "false";
                        isHaveOffLive = "true";
                        getLiveList(isHaveLive, isHaveOffLive);
                    }
                    if (onLiveSzie != 0 && offLiveSzie == 0) {
                        isHaveLive = "true";
                        isHaveOffLive = "false";
                        getLiveList(isHaveLive, isHaveOffLive);
                    }
                    if (onLiveSzie != 0 && offLiveSzie != 0) {
                        isHaveLive = "true";
                        isHaveOffLive = "true";
                        getLiveList(isHaveLive, isHaveOffLive);
                    }
                    // With nothing on either side, no list request is made. The spinner stops and
                    // the empty panel shows the no_onlive text.
                    if (onLiveSzie == 0 && offLiveSzie == 0) {
                        idSwiperefreshlayout.setRefreshing(false);
                        isHaveLive = "false";
                        isHaveOffLive = "false";
                        noLiveData.setVisibility(View.VISIBLE);
                        tvNoLiveDataNow.setText(getResources().getString(R.string.no_onlive));
                        recyclerViewLiveOn.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String error) {
                    // A presenter failure hides the grid and shows the presenter's error text in
                    // the empty panel; the text is written only while the fragment is still
                    // attached to an activity.
                    idSwiperefreshlayout.setRefreshing(false);
                    recyclerViewLiveOn.setVisibility(View.GONE);
                    noLiveData.setVisibility(View.VISIBLE);
                    if (null != getActivity() && null != tvNoLiveDataNow) {
                        tvNoLiveDataNow.setText(error);
                    }
                }
            });
        }
        /*缓存的rootView需要判断是否已经被加过parent
      ，如果有parent需要从parent删除
      ，要不然会发生这个rootView已经有parent的错误。*/
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    //测试假数据
    public void getdata(String isHaveLive, String isHaveOffLive, int onLiveListSize) {
        // Clears the list and fills it with onLiveListSize generated beans plus one more bean. It
        // then installs a new adapter with the given flags.
        recyclerViewLiveOn.setVisibility(View.VISIBLE);
        noLiveData.setVisibility(View.GONE);
        onLiveList.clear();

        for (int j = 0; j < onLiveListSize; j++) {
            OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
            onLiveDataBean.setUsername("直播中" + j);
            onLiveDataBean.setClassroom_id("2");
            onLiveDataBean.setCoursename("megn");
            onLiveDataBean.setEndtime("megn");
            onLiveDataBean.setOnlive_id("4");
            // The index decides the start time: rows 0 to 5 get "555" and rows from 6 on get
            // "888". A size of 8 therefore gives six rows of the first value and two of the
            // second.
            if (5 < j) {
                onLiveDataBean.setStarttime("888");
            } else {
                onLiveDataBean.setStarttime("555");
            }
            onLiveDataBean.setSee_num("43");
            onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
            onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
            onLiveList.add(onLiveDataBean);
        }
        OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
        onLiveDataBean.setUsername("megnsdfsdfsdfsdf");
        onLiveDataBean.setClassroom_id("2");
        onLiveDataBean.setCoursename("megn");
        onLiveDataBean.setEndtime("megn");
        onLiveDataBean.setOnlive_id("4");
        onLiveDataBean.setStarttime("megn");
        onLiveDataBean.setStarttime("77");
        onLiveDataBean.setSee_num("43");
        onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
        onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
        onLiveList.add(onLiveDataBean);

        onLiveAdapter = new OnLiveAdapter(context);
        onLiveAdapter.setList(onLiveList);
        onLiveAdapter.setIsHaveLiveOrOffLive(isHaveLive, isHaveOffLive);
        recyclerViewLiveOn.setAdapter(onLiveAdapter);
        // LOAD_END is set when the final list has fewer than 19 entries. For example, a size of 5
        // yields 6 entries and ends loading, while 18 yields 19 and leaves the status untouched.
        if (onLiveList.size() < 19) {
            onLiveAdapter.updateLoadStatus(OnLiveAdapter.LOAD_END);
        }
    }

    public void getMoreData(boolean isHaveLive, boolean isHaveOffLive) {
        // Appends 14 fixed beans and only notifies the existing adapter, so onLiveAdapter must
        // already be attached by an earlier load.
        for (int j = 0; j < 14; j++) {
            OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
            onLiveDataBean.setUsername("megn");
            onLiveDataBean.setClassroom_id("2");
            onLiveDataBean.setCoursename("megn");
            onLiveDataBean.setEndtime("megn");
            onLiveDataBean.setOnlive_id("4");
            onLiveDataBean.setStarttime("44");
            onLiveDataBean.setSee_num("43");
            onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
            onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
            onLiveList.add(onLiveDataBean);
        }
        onLiveAdapter.notifyDataSetChanged();
    }

    public void getWillData(String isHaveLive, String isHaveOffLive, int offLiveSzie) {
        // Appends offLiveSzie beans without clearing the list, so they follow whatever entries it
        // already holds.
        for (int j = 0; j < offLiveSzie; j++) {
            OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
            onLiveDataBean.setUsername("未直播" + j);
            onLiveDataBean.setClassroom_id("2");
            onLiveDataBean.setCoursename("megn");
            onLiveDataBean.setEndtime("megn");
            onLiveDataBean.setOnlive_id("4");
            // Rows 6 to 9 and rows 21 to 29 share one start-time value, and every other row gets
            // the second value. For example, rows 7 and 25 match each other while row 10 differs.
            if (5 < j && j < 10) {
                onLiveDataBean.setStarttime("megn");
            } else if (20 < j && j < 30) {
                onLiveDataBean.setStarttime("megn");
            } else {
                onLiveDataBean.setStarttime("xing");
            }
            onLiveDataBean.setSee_num("43");
            onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
            onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
            onLiveList.add(onLiveDataBean);
        }
        // A new adapter instance is attached rather than notifying the previous one, and it
        // receives the same list object with the given flags.
        onLiveAdapter = new OnLiveAdapter(context);
        onLiveAdapter.setList(onLiveList);
        onLiveAdapter.setIsHaveLiveOrOffLive(isHaveLive, isHaveOffLive);
        recyclerViewLiveOn.setAdapter(onLiveAdapter);
    }

    private void getLiveList(final String isHaveLive, final String isHaveOffLive) {
        // Resets the paging offset, so a full reload starts from the first row; getLiveListMore
        // continues from the value set at the end of the response.
        start = 0;
        LogUtils.d("ldjfldsj", "长度：" + isHaveLive + "尾巴：" + isHaveOffLive);
        // When offline, no request is sent and the cached list is shown instead, from the else
        // branch at the end.
        if (NetWorkUtils.isConnectedByState(context)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getnowlives, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d("获取现在的直播列表", "VideoStudy获取到的详情信息。。。。。。。。。。。" + response);
                    // The server signals an empty result with "[]" or "0"; any other body is
                    // parsed as a JSON array.
                    if (!"[]".equals(response) && !"0".equals(response)) {
                        LogUtils.d("获取现在的直播列表", "VideoStudy获取到的详情信息4" + response);
                        // The spinner stops as soon as a non-empty answer arrives, before any
                        // parsing is done.
                        idSwiperefreshlayout.setRefreshing(false);
                        recyclerViewLiveOn.setVisibility(View.VISIBLE);
                        noLiveData.setVisibility(View.GONE);
                        // The list is cleared only once a non-empty response arrives, so a failed
                        // reload keeps the old rows in memory while the error path hides the grid.
                        onLiveList.clear();
                        //如果直播列表上面的条目没有直播中
                        if ("false".equals(isHaveLive)) {
                            countAddExtra++;
                            OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
                            onLiveDataBean.setUsername("megn");
                            onLiveDataBean.setClassroom_id("2");
                            onLiveDataBean.setCoursename("没有直播");
                            onLiveDataBean.setEndtime("megn");
                            onLiveDataBean.setOnlive_id("4");
                            onLiveDataBean.setStarttime("megn");
                            onLiveDataBean.setStarttime("xing");
                            onLiveDataBean.setIsOnLive("-1");
                            onLiveDataBean.setSee_num("43");
                            onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                            onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                            onLiveList.add(onLiveDataBean);
                        } else {
                            OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
                            onLiveDataBean.setUsername("megn");
                            onLiveDataBean.setClassroom_id("2");
                            onLiveDataBean.setCoursename("没有直播");
                            onLiveDataBean.setEndtime("megn");
                            onLiveDataBean.setOnlive_id("4");
                            onLiveDataBean.setStarttime("megn");
                            onLiveDataBean.setStarttime("xing");
                            onLiveDataBean.setIsOnLive("直播中");
                            onLiveDataBean.setSee_num("43");
                            onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                            onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                            onLiveList.add(onLiveDataBean);
                        }
                        // Any parsing error is caught below. Rows added before the failure stay in
                        // onLiveList, but no new adapter is attached and start is not advanced.
                        try {
                            JSONArray array = new JSONArray(response);
                            // Walks the rows in server order. Only neighbouring rows are compared,
                            // so a header appears at every change between consecutive rows, not
                            // once per distinct value.
                            for (int i = 0; i < array.length(); i++) {
                                HashMap<String, Object> data = new HashMap<String, Object>();
                                JSONObject objectTest = array.getJSONObject(i);
                                // With no live rows but some off-live rows, a start-time header is
                                // inserted before the first real row. The size is 1 only on the
                                // first pass, right after the leading bean, so at most one such
                                // header is added.
                                if ("false".equals(isHaveLive)) {
                                    if (onLiveList.size() == 1) {
                                        if ("true".equals(isHaveOffLive)) {
                                            countAddExtra++;
                                            OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
                                            onLiveDataBean.setUsername("megn");
                                            onLiveDataBean.setClassroom_id("2");
                                            onLiveDataBean.setCoursename("没有直播");
                                            onLiveDataBean.setEndtime("megn");
                                            onLiveDataBean.setOnlive_id("4");
                                            onLiveDataBean.setItemTitle("is_live");
                                            onLiveDataBean.setStarttime(objectTest.getString("starttime"));
                                            onLiveDataBean.setIsOnLive("-1");
                                            onLiveDataBean.setSee_num("43");
                                            onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                            onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                            onLiveList.add(onLiveDataBean);
                                        }
                                    }
                                }

                                // Builds the real row: text fields are copied as strings and image
                                // paths are made absolute by prefixing urlId. A missing key throws
                                // JSONException and ends the parse.
                                OnLiveDataBean onLiveData = new OnLiveDataBean();
                                onLiveData.setUsername(objectTest.getString("username"));
                                onLiveData.setClassroom_id(objectTest.getString("classroomid"));
                                onLiveData.setCoursename(objectTest.getString("coursename"));
                                onLiveData.setEndtime(objectTest.getString("endtime"));
                                onLiveData.setOnlive_id(objectTest.getString("id"));
                                LogUtils.d("shifouyouzhibo", "直播是：" + objectTest.getString("is_live"));
                                onLiveData.setIsOnLive(objectTest.getString("is_live"));
                                onLiveData.setStarttime(objectTest.getString("starttime"));
                                onLiveData.setSee_num(objectTest.getString("see_number"));
                                String thumPaht = urlId + objectTest.getString("thumbnail_path");
                                String imaUrl = urlId + objectTest.getString("avatar_path");
                                onLiveData.setThumbnail_path(thumPaht);
                                onLiveData.setAvatar_path(imaUrl);
                                onLiveList.add(onLiveData);
                                // Headers between neighbours are decided by comparing row i with
                                // row i+1, so the last row of the page never adds one.
                                if (i < array.length() - 1) {
                                    LogUtils.d("tianjiayige", "添加一个须弥数据" + array.getJSONObject(i).getString("is_live") + "第二" + array.getJSONObject(i + 1).getString("is_live"));
                                    LogUtils.d("tianjiayige", "添加一个须弥数据" + array.getJSONObject(i).getString("is_live").equals(array.getJSONObject(i + 1).getString("is_live")));
                                    // A change of is_live inserts a header carrying the next row's
                                    // start time. For example, rows ("1", A), ("0", B), ("0", C)
                                    // give header B after row 0. At i=1, the start-time rule below
                                    // adds header C, because is_live stays the same but B differs
                                    // from C and the current row is "0".
                                    if (!array.getJSONObject(i).getString("is_live").equals(array.getJSONObject(i + 1).getString("is_live"))) {
                                        countAddExtra++;
                                        OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
                                        onLiveDataBean.setUsername("megn");
                                        onLiveDataBean.setClassroom_id("2");
                                        onLiveDataBean.setCoursename("megn");
                                        onLiveDataBean.setEndtime("megn");
                                        onLiveDataBean.setOnlive_id("4");
                                        onLiveDataBean.setIsOnLive("-1");
                                        onLiveDataBean.setStarttime(array.getJSONObject(i + 1).getString("starttime"));
                                        onLiveDataBean.setItemTitle("is_live");
                                        onLiveDataBean.setSee_num("43");
                                        onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                        onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                        onLiveList.add(onLiveDataBean);
                                        LogUtils.d("tianjiayige", "添加一个须弥数据");
                                    }
                                    // Among not-live rows ("0"), each change of start time adds a
                                    // header with the next row's start time. When both rules fire
                                    // for the same pair, two headers follow each other.
                                    if (!array.getJSONObject(i).getString("starttime").equals(array.getJSONObject(i + 1).getString("starttime"))) {
                                        if ("0".equals(array.getJSONObject(i).getString("is_live"))) {
                                            countAddExtra++;
                                            OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
                                            onLiveDataBean.setUsername("megn");
                                            onLiveDataBean.setClassroom_id("2");
                                            onLiveDataBean.setCoursename("megn");
                                            onLiveDataBean.setEndtime("megn");
                                            onLiveDataBean.setOnlive_id("4");
                                            onLiveDataBean.setIsOnLive("-1");
                                            onLiveDataBean.setStarttime(array.getJSONObject(i + 1).getString("starttime"));
                                            onLiveDataBean.setSee_num("43");
                                            onLiveDataBean.setItemTitle("is_live");
                                            onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                            onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                            onLiveList.add(onLiveDataBean);
                                            LogUtils.d("tianjiayige", "添加一个须弥数据");
                                        }
                                    }
                                }

                            }
                            // When nothing is off-live and the page had at most 20 rows, a
                            // trailing bean with isOnLive "0" is appended. getLiveListMore removes
                            // the last entry again before appending the next page.
                            if ("false".equals(isHaveOffLive)) {
                                if (array.length() <= 20) {
                                    countAddExtra++;
                                    OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
                                    onLiveDataBean.setUsername("megn");
                                    onLiveDataBean.setClassroom_id("2");
                                    onLiveDataBean.setCoursename("没有未播");
                                    onLiveDataBean.setEndtime("megn");
                                    onLiveDataBean.setOnlive_id("4");
                                    onLiveDataBean.setStarttime("没有未播2");
                                    onLiveDataBean.setIsOnLive("0");
                                    onLiveDataBean.setSee_num("43");
                                    onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                    onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                    onLiveList.add(onLiveDataBean);
                                    onLiveAdapter = new OnLiveAdapter(context);
                                    // LOAD_END is set when the list holds fewer than 20 entries,
                                    // with headers and the leading and trailing beans counted. For
                                    // example, 5 rows plus those 2 beans gives 7 and ends loading.
                                    if (onLiveList.size() < 20) {
                                        onLiveAdapter.updateLoadStatus(OnLiveAdapter.LOAD_END);
                                    }
                                    onLiveAdapter.setList(onLiveList);
                                    LogUtils.d("ljcldjlfj", "圣诞节快放假ss" + isHaveLive + isHaveOffLive);
                                    onLiveAdapter.setIsHaveLiveOrOffLive(isHaveLive, isHaveOffLive);
                                    recyclerViewLiveOn.setAdapter(onLiveAdapter);
                                } else {
                                    // With more than 20 rows, no trailing bean is added and the
                                    // new adapter keeps its initial load status.
                                    onLiveAdapter = new OnLiveAdapter(context);
                                    onLiveAdapter.setList(onLiveList);
                                    onLiveAdapter.setIsHaveLiveOrOffLive(isHaveLive, isHaveOffLive);
                                    recyclerViewLiveOn.setAdapter(onLiveAdapter);
                                }
                            } else {
                                onLiveAdapter = new OnLiveAdapter(context);
                                onLiveAdapter.setList(onLiveList);
                                onLiveAdapter.setIsHaveLiveOrOffLive(isHaveLive, isHaveOffLive);
                                recyclerViewLiveOn.setAdapter(onLiveAdapter);
                            }
                            // The offset advances by real rows only, never by inserted headers. It
                            // is 20 after one full page, matching the server's row index.
                            start = start + array.length();
                            LogUtils.d("chagndudd", "长度是：" + start);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    } else {
                        LogUtils.d("获取现在的直播列表", "VideoStudy获取到的详情信息3" + response);
                        // An empty answer leaves the previous onLiveList contents in place, hidden
                        // behind the no_live_now panel.
                        idSwiperefreshlayout.setRefreshing(false);
                        recyclerViewLiveOn.setVisibility(View.GONE);
                        noLiveData.setVisibility(View.VISIBLE);
                        tvNoLiveDataNow.setText(getResources().getString(R.string.no_live_now));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    idSwiperefreshlayout.setRefreshing(false);
                    recyclerViewLiveOn.setVisibility(View.GONE);
                    noLiveData.setVisibility(View.VISIBLE);
                    if (null != getActivity() && null != tvNoLiveDataNow) {
                        // The text is set only while the fragment is attached, because
                        // getResources needs a host activity.
                        tvNoLiveDataNow.setText(getResources().getString(R.string.connet_server_exception));
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The first page is always requested from offset 0 with 20 rows, independent
                    // of the start field.
                    params.put("start", "0");
                    params.put("size", "20");
                    return params;
                }
            };
            // The request is queued on the shared Volley queue, and its listeners run later on the
            // main thread.
            SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(stringRequest);
        } else {
            idSwiperefreshlayout.setRefreshing(false);
            LogUtils.d("zhibomeiwangluo", "数据：" + onLiveList);
            // Offline with cached rows, a fresh adapter shows them again with the current flags;
            // with no cached rows, the no-network panel appears.
            if (null != onLiveList && 0 != onLiveList.size()) {
                onLiveAdapter = new OnLiveAdapter(context);
                onLiveAdapter.setList(onLiveList);
                onLiveAdapter.setIsHaveLiveOrOffLive(isHaveLive, isHaveOffLive);
                recyclerViewLiveOn.setAdapter(onLiveAdapter);
            } else {
                recyclerViewLiveOn.setVisibility(View.GONE);
                noLiveData.setVisibility(View.VISIBLE);
                tvNoLiveDataNow.setText(getResources().getString(R.string.no_net_work));
            }
        }
    }

    /**
     * Loads the next page into the existing list and adapter. It reads start for the offset and
     * uses the flag strings passed in, so getLiveList must already have built the list and
     * attached onLiveAdapter.
     */
    private void getLiveListMore(final String isHaveLive, final String isHaveOffLive) {
        if (NetWorkUtils.isConnectedByState(getActivity())) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getnowlives, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d("获取现在的直播列表", "VideoStudy获取到的详情信息。。。。。。。。。。。" + response);
                    if (!"[]".equals(response) && !"0".equals(response)) {
                        LogUtils.d("获取现在的直播列表", "VideoStudy获取到的详情信息4" + response);
                        // Unlike the first page, this path does not touch the spinner or clear the
                        // list; new rows are appended after the existing ones.
                        recyclerViewLiveOn.setVisibility(View.VISIBLE);
                        noLiveData.setVisibility(View.GONE);
                        try {
                            JSONArray array = new JSONArray(response);
                            //删除底层的条目（只有没有未播直播时才有）
                            if ("false".equals(isHaveOffLive)) {
                                onLiveList.remove(onLiveList.size() - 1);
                            }
                            // Headers are inserted only between rows of this page. The first new
                            // row is not compared with the last row of the previous page.
                            for (int i = 0; i < array.length(); i++) {
                                HashMap<String, Object> data = new HashMap<String, Object>();
                                JSONObject objectTest = array.getJSONObject(i);
                                OnLiveDataBean onLiveData = new OnLiveDataBean();
                                onLiveData.setUsername(objectTest.getString("username"));
                                onLiveData.setClassroom_id(objectTest.getString("classroomid"));
                                onLiveData.setCoursename(objectTest.getString("coursename"));
                                onLiveData.setEndtime(objectTest.getString("endtime"));
                                onLiveData.setOnlive_id(objectTest.getString("id"));
                                onLiveData.setIsOnLive(objectTest.getString("is_live"));
                                onLiveData.setStarttime(objectTest.getString("starttime"));
                                onLiveData.setSee_num(objectTest.getString("see_number"));
                                String thumPaht = urlId + objectTest.getString("thumbnail_path");
                                String imaUrl = urlId + objectTest.getString("avatar_path");
                                onLiveData.setThumbnail_path(thumPaht);
                                onLiveData.setAvatar_path(imaUrl);
                                onLiveList.add(onLiveData);
                                if (i < array.length() - 1) {
                                    LogUtils.d("tianjiayige", "添加一个须弥数据" + array.getJSONObject(i).getString("is_live") + "第二" + array.getJSONObject(i + 1).getString("is_live"));
                                    LogUtils.d("tianjiayige", "添加一个须弥数据" + array.getJSONObject(i).getString("is_live").equals(array.getJSONObject(i + 1).getString("is_live")));
                                    if (!array.getJSONObject(i).getString("is_live").equals(array.getJSONObject(i + 1).getString("is_live"))) {
                                        countAddExtra++;
                                        OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
                                        onLiveDataBean.setUsername("megn");
                                        onLiveDataBean.setClassroom_id("2");
                                        onLiveDataBean.setCoursename("megn");
                                        onLiveDataBean.setEndtime("megn");
                                        onLiveDataBean.setOnlive_id("4");
                                        onLiveDataBean.setIsOnLive("-1");
                                        onLiveDataBean.setStarttime(array.getJSONObject(i + 1).getString("starttime"));
                                        onLiveDataBean.setItemTitle("is_live");
                                        onLiveDataBean.setSee_num("43");
                                        onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                        onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                        onLiveList.add(onLiveDataBean);
                                        LogUtils.d("tianjiayige", "添加一个须弥数据");
                                    }
                                    if (!array.getJSONObject(i).getString("starttime").equals(array.getJSONObject(i + 1).getString("starttime"))) {
                                        if ("0".equals(array.getJSONObject(i).getString("is_live"))) {
                                            countAddExtra++;
                                            OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
                                            onLiveDataBean.setUsername("megn");
                                            onLiveDataBean.setClassroom_id("2");
                                            onLiveDataBean.setCoursename("megn");
                                            onLiveDataBean.setEndtime("megn");
                                            onLiveDataBean.setOnlive_id("4");
                                            onLiveDataBean.setIsOnLive("-1");
                                            onLiveDataBean.setStarttime(array.getJSONObject(i + 1).getString("starttime"));
                                            onLiveDataBean.setSee_num("43");
                                            onLiveDataBean.setItemTitle("is_live");
                                            onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                            onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                            onLiveList.add(onLiveDataBean);
                                            LogUtils.d("tianjiayige", "添加一个须弥数据");
                                        }
                                    }
                                }
                            }
                            if ("false".equals(isHaveOffLive)) {
                                if (array.length() <= 20) {
                                    countAddExtra++;
                                    OnLiveDataBean onLiveDataBean = new OnLiveDataBean();
                                    onLiveDataBean.setUsername("megn");
                                    onLiveDataBean.setClassroom_id("2");
                                    onLiveDataBean.setCoursename("没有未播");
                                    onLiveDataBean.setEndtime("megn");
                                    onLiveDataBean.setOnlive_id("4");
                                    onLiveDataBean.setStarttime("没有未播2");
                                    onLiveDataBean.setIsOnLive("0");
                                    onLiveDataBean.setSee_num("43");
                                    onLiveDataBean.setThumbnail_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                    onLiveDataBean.setAvatar_path("http://pic16.nipic.com/20110921/7247268_215811562102_2.jpg");
                                    onLiveList.add(onLiveDataBean);
                                }
                            }
                            // The offset grows by this page's real rows; for example, 20 after the
                            // first page becomes 40 after one more full page.
                            start = start + array.length();
                            // The flags are applied again and the same adapter is notified, so the
                            // grid is not rebuilt. LOAD_PULL_TO then replaces the LOAD_MORE status
                            // set by the scroll listener.
                            onLiveAdapter.setIsHaveLiveOrOffLive(isHaveLive, isHaveOffLive);
                            onLiveAdapter.notifyDataSetChanged();
                            onLiveAdapter.updateLoadStatus(OnLiveAdapter.LOAD_PULL_TO);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    } else {
                        // An empty page sets LOAD_NONE. currentTime is moved forward only when
                        // more than 2000 ms have passed since its last value.
                        if (null != onLiveAdapter) {
                            onLiveAdapter.notifyDataSetChanged();
                        }
                        onLiveAdapter.updateLoadStatus(OnLiveAdapter.LOAD_NONE);
                        if (2000 < System.currentTimeMillis() - currentTime) {
                            currentTime = System.currentTimeMillis();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed next page hides the whole grid, including rows already loaded, and
                    // shows the connection error.
                    idSwiperefreshlayout.setRefreshing(false);
                    recyclerViewLiveOn.setVisibility(View.GONE);
                    noLiveData.setVisibility(View.VISIBLE);
                    tvNoLiveDataNow.setText(getResources().getString(R.string.connet_server_exception));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // Volley calls getParams when it builds the request body, so the offset sent
                    // is the value of start at that moment.
                    params.put("start", start + "");
                    params.put("size", "20");
                    return params;
                }
            };
            SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(stringRequest);
        } else {
            LogUtils.d("zhibomeiwangluo", "数据：" + onLiveList);
            // When offline, the cached list is attached again through a new adapter, and no
            // request is made.
            onLiveAdapter = new OnLiveAdapter(context);
            onLiveAdapter.setList(onLiveList);
            onLiveAdapter.setIsHaveLiveOrOffLive(isHaveLive, isHaveOffLive);
            recyclerViewLiveOn.setAdapter(onLiveAdapter);
        }

    }

    /**
     * Fetches up to 50 upcoming entries from the get_future_all_lives endpoint, always from offset
     * 0, and appends them to onLiveList.
     */
    private void getliveNotOnLiveList() {
        if (NetWorkUtils.isConnectedByState(getActivity())) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_future_all_lives, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d("未直播列表", "VideoStudy获取到的详情信息:" + response);
                    // Only "[]" counts as empty here, unlike the "[]" or "0" check of the other
                    // loads. It sets LOAD_END, shows a no-more-lives toast and stops the spinner.
                    if ("[]".equals(response)) {
                        if (null != onLiveAdapter) {
                            onLiveAdapter.notifyDataSetChanged();
                        }
                        onLiveAdapter.updateLoadStatus(OnLiveAdapter.LOAD_END);
                        ToastUtil.Toast(context, "没有更多直播了");
                        if (2000 < System.currentTimeMillis() - currentTime) {
                            currentTime = System.currentTimeMillis();
                        }
                        idSwiperefreshlayout.setRefreshing(false);
                    } else {
                        LogUtils.d("获取现在的直播列表", "VideoStudy获取到的详情信息4" + response);
                        idSwiperefreshlayout.setRefreshing(false);
                        recyclerViewLiveOn.setVisibility(View.VISIBLE);
                        noLiveData.setVisibility(View.GONE);
                        try {
                            JSONArray array = new JSONArray(response);
                            // Each upcoming row is appended after the current contents, with no
                            // headers inserted between rows.
                            for (int i = 0; i < array.length(); i++) {
                                HashMap<String, Object> data = new HashMap<String, Object>();
                                JSONObject objectTest = array.getJSONObject(i);
                                OnLiveDataBean onLiveData = new OnLiveDataBean();
                                onLiveData.setUsername(objectTest.getString("username"));
                                // Classroom id and view count are fixed to "-1" and is_live is not
                                // set for these rows; the remaining fields come from the response.
                                onLiveData.setClassroom_id("-1");
                                onLiveData.setCoursename(objectTest.getString("coursename"));
                                onLiveData.setEndtime(objectTest.getString("endtime"));
                                onLiveData.setOnlive_id(objectTest.getString("id"));
                                onLiveData.setStarttime(objectTest.getString("starttime"));
                                onLiveData.setSee_num("-1");
                                String thumPaht = urlId + objectTest.getString("thumbnail_path");
                                String imaUrl = urlId + objectTest.getString("avatar_path");
                                onLiveData.setThumbnail_path(thumPaht);
                                onLiveData.setAvatar_path(imaUrl);
                                onLiveList.add(onLiveData);
                            }
                            LogUtils.d("TDDDDD", "设置适配器");
                            // The existing adapter is reused. If none is attached yet, the rows
                            // are added to the list, but no adapter is notified of them.
                            if (null != onLiveAdapter) {
                                onLiveAdapter.setList(onLiveList);
                                onLiveAdapter.setIsHaveLiveOrOffLive(isHaveLive, isHaveOffLive);
                                onLiveAdapter.notifyDataSetChanged();
                            }
                            // start grows by the whole list size, counting headers and earlier
                            // rows, not by the rows of this response. For example, 10 existing
                            // entries plus 5 new ones add 15.
                            start = start + onLiveList.size();
                            onLiveAdapter.updateLoadStatus(OnLiveAdapter.LOAD_PULL_TO);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    idSwiperefreshlayout.setRefreshing(false);
                    recyclerViewLiveOn.setVisibility(View.GONE);
                    noLiveData.setVisibility(View.VISIBLE);
                    tvNoLiveDataNow.setText(getResources().getString(R.string.connet_server_exception));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("start", 0 + "");
                    params.put("size", "50");
                    return params;
                }
            };
            SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(stringRequest);
        } else {
            LogUtils.d("zhibomeiwangluo", "数据：" + onLiveList);
            onLiveAdapter = new OnLiveAdapter(context);
            onLiveAdapter.setList(onLiveList);
            onLiveAdapter.setIsHaveLiveOrOffLive(isHaveLive, isHaveOffLive);
            recyclerViewLiveOn.setAdapter(onLiveAdapter);
        }
    }

    //判断是否为底部的条目
    public void scrollRecycleView() {
        // The listener reads its fields only when events fire, so it sees the current
        // mLayoutManager, onLiveAdapter and flags.
        recyclerViewLiveOn.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recycler, int newState) {
                super.onScrollStateChanged(recycler, newState);
                // 在滑动停止的时候
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The last visible position is compared with the adapter's item count to
                    // detect that the end of the list is reached.
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // With a single item, nothing is requested and the load status is set to
                    // LOAD_NONE.
                    if (mLayoutManager.getItemCount() == 1) {
                        //只有一个条目时
                        if (null != onLiveAdapter) {
                            onLiveAdapter.updateLoadStatus(OnLiveAdapter.LOAD_NONE);
                        }
                    } else if (lastVisibleItem + 1 == mLayoutManager.getItemCount() && 20 < mLayoutManager.getItemCount()) {
                        //滑到最后一个条目时加载更多
                        if (null != onLiveAdapter) {
                            // The end is reached when lastVisibleItem + 1 equals the item count
                            // and the count is over 20. For example, 21 items with position 20
                            // visible starts a load, while a list of 20 items never does.
                            onLiveAdapter.updateLoadStatus(OnLiveAdapter.LOAD_MORE);
                        }
                        // The load waits 1000 ms on a Handler created on the main thread, where
                        // scroll callbacks run.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // 开始上拉加载更多。。。
                                if (NetWorkUtils.isConnectedByState(context)) {
                                    LogUtils.d("onResume", "是否为空：" + view);
                                    // Throttle: a new page is requested only when more than 3000
                                    // ms have passed since currentTime, so repeated idle events at
                                    // the bottom start one load.
                                    if (3000 < System.currentTimeMillis() - currentTime) {
                                        currentTime = System.currentTimeMillis();
                                        getLiveListMore(isHaveLive, isHaveOffLive);
                                    }
                                } else {
                                    // Without a network, only a toast is shown and the adapter is
                                    // told to redraw; no request is queued.
                                    Toast.makeText(context, getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
                                    onLiveAdapter.notifyDataSetChanged();
                                }
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
                // Kept current during scrolling as well; the idle handler recomputes it before use
                // anyway.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

            }
        });

    }

    @Override
    public void onResume() {
        // Every resume restarts the full load chain through the presenter. presenter is null only
        // before onCreateView has run.
        if (null != presenter) {
            presenter.getOnLiveDatas();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerClick != null) {
            handlerClick.removeCallbacks(runnableClick);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once rather than when data arrives. The presenter callback then
        // reloads through getLiveList, which resets start and rebuilds the list.
        idSwiperefreshlayout.setRefreshing(false);
        if (null != presenter) {
            presenter.getOnLiveDatas();
        }
    }
}
