/*
 * Shows one teacher's course videos in a paged list and opens a tapped video for playback.
 * getInstence stores the teacher id and name as arguments. onCreateView reads them, attaches the
 * scroll listener and calls getTeacherCourse, which fetches the first 20 rows. When scrolling
 * stops on the last row, LoadMoreTeacherCourse fetches the next 20 from offset start. Both fill
 * the shared list of row maps, which CourseAdapter draws as course rows plus a footer row whose
 * text follows the load status. Tapping a row fetches the video path, records the view and then
 * starts Videostudy.
 */
package com.telnovel.myapplication.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.Videostudy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import it.sephiroth.android.library.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师课程 Fragment
 */
public class FragmentTeacherCourse extends Fragment {

    /**
     * List of course rows. Its layout manager, mLayoutManager, is also read by the scroll listener
     * to find the last visible position.
     */
    private RecyclerView recyclerview;
    /**
     * Teacher id from the fragment arguments. It is sent as "teacherid" in both the first-page
     * request and the load-more request, and stays null when no arguments were set.
     */
    private String mVidioId;
    private Context context;
    /**
     * Row data shared with CourseAdapter. setDatas keeps this same reference, so every clear,
     * remove or add made here is what the adapter draws after the next notify. Each entry is a map
     * of string fields for one video. An empty map at the end is a placeholder slot that the
     * adapter turns into the footer row.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Bundle keys written by getInstence and read back in onCreateView.
     */
    private static final String TEACHER_ID = "TEACHER_ID";
    private static final String TEACHER_NAME = "TEACHER_NAME";
    private CourseAdapter courseAdapter;
    private int lastVisibleItem;
    private LinearLayoutManager mLayoutManager;
    /**
     * Time in milliseconds of the last accepted row tap. It is shared by all rows, so a tap on any
     * row within 2000 ms of an accepted tap is ignored.
     */
    private long currentTimeListviewClick;
    private RelativeLayout noData;
    private String teacherName;
    /**
     * Offset sent as "start" by the load-more request. getTeacherCourse sets it to the first
     * page's length, and each load-more response adds its own length. For example, 20 then 20
     * gives 40.
     */
    private int start;//为上拉加载更多添加的起始计数表示
    /**
     * True from the moment a load-more is scheduled until its response or error arrives. The
     * scroll listener checks it so that only one load-more is in flight at a time.
     */
    private boolean isLoadingMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must hold rl_no_data and lv_teacher_course, both of which are looked up
        // below.
        View v = inflater.inflate(R.layout.fragment_teacher_course, container, false);
        context = getActivity();

        // Arguments come from getInstence. Without them both the id and the name stay null, and
        // the request still goes out with a null teacherid.
        Bundle args = getArguments();
        if (args != null) {
            mVidioId = args.getString(TEACHER_ID);
            teacherName = args.getString(TEACHER_NAME);
        }


        /*************************老师课程********************/
        noData = (RelativeLayout) v.findViewById(R.id.rl_no_data);
        recyclerview = (RecyclerView) v.findViewById(R.id.lv_teacher_course);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(mLayoutManager);
        // The scroll listener needs mLayoutManager, so it is attached only after the layout
        // manager is set. It is attached before the first fetch so paging works as soon as rows
        // appear.
        scrollRecycleView();
        LogUtils.d("teacherid", "教师id" + mVidioId);
        getTeacherCourse();


        return v;

    }

    /**
     * Factory that puts the teacher id and name into the arguments bundle. Building the fragment
     * this way is what lets onCreateView find them again, including after the system recreates the
     * fragment.
     */
    public static FragmentTeacherCourse getInstence(String teacherId, String teacherName) {
        Bundle bundle = new Bundle();
        bundle.putString(TEACHER_ID, teacherId);
        bundle.putString(TEACHER_NAME, teacherName);
        FragmentTeacherCourse fragmentTeacherCourse = new FragmentTeacherCourse();
        fragmentTeacherCourse.setArguments(bundle);
        return fragmentTeacherCourse;
    }


    /**
     * Adds a scroll listener that starts paging. It acts only when scrolling comes to rest
     * (SCROLL_STATE_IDLE), so a fling triggers at most one check, made where the fling ends.
     */
    public void scrollRecycleView() {
        /***************************上拉加载更多*************************************/
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The position is read again here rather than trusting onScrolled, because
                    // this is the moment the decision is made.
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // With a single item there is nothing to page, so the footer is switched to
                    // its "no more" text.
                    if (mLayoutManager.getItemCount() == 1) {
                        if (courseAdapter != null) {
                            courseAdapter.updateLoadStatus(courseAdapter.LOAD_NONE);
                        }
                    } else if (!isLoadingMore && lastVisibleItem + 1 == mLayoutManager.getItemCount() && mLayoutManager.getItemCount() > 7) {
                        if (courseAdapter != null) {
                            courseAdapter.updateLoadStatus(courseAdapter.LOAD_MORE);
                        }

                        // The 1000 ms delay leaves the "loading" footer on screen before the
                        // request goes out. isLoadingMore stops a later idle scroll from posting
                        // another load until this one has answered.
                        isLoadingMore = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadMoreTeacherCourse();
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisibleItem current while the list moves.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * Loads the first page and replaces whatever the list held. The request always asks for start
     * 0 and size 20, and the start field is reset here so a later load-more counts from the new
     * first page.
     */
    private void getTeacherCourse() {
        start = 0;
        final StringRequest requestConcelCollect = new StringRequest(
                Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.new_get_teacher_video,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {


                        LogUtils.d("coursecourse", "获取到的new_get_teacher_video教师课程是：" + s);
                        // An empty body or the text "0", "null" or "[]" is treated as no courses.
                        // The else branch then shows the empty view in place of the list.
                        if (!TextUtils.isEmpty(s) && !"0".equals(s)
                                && !"null".equals(s)
                                && !"[]".equals(s)) {
                            try {
                                // The views are switched before parsing. If parsing then throws,
                                // the list is still visible and keeps its previous rows.
                                noData.setVisibility(View.GONE);
                                recyclerview.setVisibility(View.VISIBLE);
                                JSONArray jsonArray = new JSONArray(s);
                                // Previous rows are dropped only once a non-empty body has
                                // arrived, so a refresh with no data leaves the old rows in the
                                // list even though the list view is hidden.
                                list.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Each JSON object becomes one row map. The teacher name comes
                                    // from the fragment arguments rather than the response,
                                    // avatar_path is always an empty string, and the picture path
                                    // is appended to Firstpage.IMAGE_URL to form the thumbnail
                                    // address.
                                    map.put("videoid", object.getString("id").toString());
                                    map.put("videoname", object.getString("videoname").toString());
                                    map.put("isnice", object.getString("is_nice"));
                                    map.put("clicks", object.getString("clicks"));
                                    map.put("NAME", object.getString("grade_name").toString());
                                    map.put("username", teacherName);
                                    map.put("subjectname", object.getString("subject").toString());
                                    map.put("avatar_path", "");
                                    map.put("thumbnailpath", Firstpage.IMAGE_URL + object.getString("picture"));
                                    list.add(map);


                                }
                                // The next load-more request will begin after the rows just
                                // received.
                                start = jsonArray.length();
                                // Appends the empty placeholder map that becomes the footer row.
                                // It is added only for 6 to 20 results, which matches the
                                // adapter's rule of showing a footer only when there are more than
                                // 5 items. For example, 12 results give 13 items, with position 12
                                // as the footer. 3 results give 3 plain rows and no footer.
                                if (jsonArray.length() > 5 && jsonArray.length() <= 20) {
                                    Map<String, Object> map = new HashMap<>();
                                    list.add(map);
                                }

                                // The adapter is created once and reused on later refreshes. It is
                                // attached to the RecyclerView before setDatas hands it the list.
                                if (courseAdapter == null) {
                                    courseAdapter = new CourseAdapter(getActivity());
                                    recyclerview.setAdapter(courseAdapter);
                                }
                                courseAdapter.setDatas(list);
                                courseAdapter.notifyDataSetChanged();
                                // For 8 to 19 results the first page was short of the 20
                                // requested, so the footer shows "no more" at once. For exactly 20
                                // results a new adapter keeps its default pull-to-load text.
                                if (jsonArray.length() > 7 && jsonArray.length() < 20) {
                                    courseAdapter.updateLoadStatus(courseAdapter.LOAD_NONE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            noData.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


            }
        }) {

            // Form fields for the first page. Volley reads them when it builds the request body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("teacherid", mVidioId);
                map.put("start", "0");
                map.put("size", "20");
                return map;
            }
        };
        // Requests go through the app-wide queue from SingleVolleyRequestQueue, so the response
        // arrives on the main thread, where touching views is allowed.
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestConcelCollect);


    }

    /**
     * Fetches the next page and appends it to the list. It is called from the delayed Runnable in
     * the scroll listener. It expects the list to end with the footer placeholder and relies on
     * courseAdapter already existing from the first page.
     */
    private void LoadMoreTeacherCourse() {
        StringRequest Request = new StringRequest(
                com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.new_get_teacher_video,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        Log.d("coursesss", "获取到的教师课程是：" + s);
                        // The flag is cleared on any response, before parsing, so a malformed page
                        // does not block later scroll-triggered loads.
                        isLoadingMore = false;
                        // Only "[]" and an empty body count as the end of data here. Such a body
                        // leads to the else branch, which switches the footer to "no more".
                        if (!"[]".equals(s) && !"".equals(s)) {
                            try {
                                JSONArray jsonArray = new JSONArray(s);
                                // Removes the last list entry, which is taken to be the footer
                                // placeholder, so that new rows follow the last real course
                                // instead of coming after it.
                                list.remove(list.size() - 1);
                                // New rows are built the same way as in getTeacherCourse, with the
                                // same keys and the same thumbnail prefix.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    map.put("videoid", object.getString("id").toString());
                                    map.put("videoname", object.getString("videoname").toString());
                                    map.put("isnice", object.getString("is_nice"));
                                    map.put("clicks", object.getString("clicks"));
                                    map.put("NAME", object.getString("grade_name").toString());
                                    map.put("username", teacherName);
                                    map.put("subjectname", object.getString("subject").toString());
                                    map.put("avatar_path", "");
                                    map.put("thumbnailpath", Firstpage.IMAGE_URL + object.getString("picture"));
                                    list.add(map);
                                }
                                // Adds a fresh placeholder at the end so the footer stays last.
                                // With the size of 20 requested, every page of up to 20 rows gets
                                // one.
                                if (jsonArray.length() <= 20) {
                                    Map<String, Object> map = new HashMap<>();
                                    list.add(map);
                                }
                                // Advances the offset by the page just received. For example,
                                // start 20 plus 20 new rows sends start 40 next time.
                                start = start + jsonArray.length();
                                courseAdapter.setDatas(list);
                                courseAdapter.notifyDataSetChanged();
                                // Turns the footer back to its pull-to-load text after the
                                // "loading" text set by the scroll listener.
                                courseAdapter.updateLoadStatus(courseAdapter.LOAD_PULL_TO);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (courseAdapter != null) {
                                courseAdapter.notifyDataSetChanged();
                            }
                            courseAdapter.updateLoadStatus(courseAdapter.LOAD_NONE);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoadingMore = false;

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("teacherid", mVidioId);
                // start is read when Volley builds the body, so it carries the number of rows
                // counted so far.
                map.put("start", start + "");
                map.put("size", "20");
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request);

    }


    /**
     * Adapter for the course list. It shows one CourseListViewHolder per row map, and the last map
     * becomes a FooterViewHolder when there are more than 5 items. status picks the footer's look,
     * and updateLoadStatus changes it and triggers a full rebind.
     */
    class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<Map<String, Object>> mdata;
        /**
         * Starts as LOAD_PULL_TO, so the footer of a new adapter reads "上拉加载更多" until the fragment
         * changes it.
         */
        private int status = LOAD_PULL_TO;//上拉加载的状态
        public final static int LOAD_MORE = 0;//正在加载
        public final static int LOAD_PULL_TO = 1;//上拉加载
        public final static int LOAD_NONE = 2;//没有更多加载
        public final static int LOAD_END = 3;
        private static final int TYPE_TOP = -1;
        /**
         * Negative so it cannot equal any row view type, because rows use their non-negative
         * position as their type.
         */
        private static final int TYPE_FOOTER = -2;

        public CourseAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list itself. Later changes to that list show up after the next
         * notifyDataSetChanged.
         */
        public void setDatas(List<Map<String, Object>> data) {
            this.mdata = data;
        }

        @Override
        public int getItemViewType(int position) {

            // The last position is the footer only when the list has more than 5 items. For
            // example, with 13 items position 12 is the footer, while with 4 items position 3 is a
            // normal row. Every other row gets its position as its type, so rows at different
            // positions get different view types.
            if (position + 1 == getItemCount() && getItemCount() > 5) {
                return TYPE_FOOTER;
            } else {
                return position;
            }
        }

        @Override
        public int getItemCount() {
            // Counts the footer placeholder as an item, because it is an entry in the same list.
            return mdata.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;

            // Footer layout for the placeholder slot. Any other type gets the course item layout.
            if (viewType == TYPE_FOOTER) {
                LogUtils.d("粉丝：", "viewType22" + mdata);
                // Inflated without a parent, so the footer's size comes from the layout params set
                // in FooterViewHolder.
                View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
                viewHolder = new FooterViewHolder(view);

            } else {
                LogUtils.d("粉丝：", "viewType33" + mdata);
                View view = View.inflate(parent.getContext(), R.layout.teacher_course_list_item, null);
                viewHolder = new CourseListViewHolder(view);


            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


            // Dispatches on the holder class rather than on the view type. Footers read the
            // adapter status, and rows read their own map.
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footHolder = (FooterViewHolder) holder;
                footHolder.bindItem();
            } else if (holder instanceof CourseListViewHolder) {
                CourseListViewHolder bookReadeingViewHolder = (CourseListViewHolder) holder;
                bookReadeingViewHolder.bindItem(mdata, position);
            }
        }

        /**
         * Stores the new footer state and rebinds everything, because the footer's position is not
         * tracked separately. Callers use it for LOAD_MORE, LOAD_PULL_TO and LOAD_NONE.
         */
        public void updateLoadStatus(int status) {
            this.status = status;
            notifyDataSetChanged();
        }


        /**
         * Holds the views of one course row. The ids must exist in teacher_course_list_item.
         */
        class CourseListViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivCourseBg;
            private TextView tvCourseTitle;
            private TextView tvCourseClass;
            private TextView tvCourseCategory;
            private TextView tvClicks;
            RelativeLayout rlCourseListItem;

            CourseListViewHolder(View itemView) {
                super(itemView);
                ivCourseBg = (ImageView) itemView.findViewById(R.id.iv_course);
                tvCourseTitle = (TextView) itemView.findViewById(R.id.tv_teacher_couse_name);
                tvCourseClass = (TextView) itemView.findViewById(R.id.tv_course_class);
                tvCourseCategory = (TextView) itemView.findViewById(R.id.tv_course_category);
                tvClicks = (TextView) itemView.findViewById(R.id.tv_course_clicks);
                rlCourseListItem = (RelativeLayout) itemView.findViewById(R.id.rl_course_item);

            }

            /**
             * Fills a row from mdata at position and sets its tap handler. The handler captures
             * this list and position, so a tap acts on the row as it was last bound.
             */
            private void bindItem(final List<Map<String, Object>> mdata, final int position) {


                // The layout listener unregisters itself on its first call and does nothing else.
                ViewTreeObserver vto2 = ivCourseBg.getViewTreeObserver();
                vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ivCourseBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    }
                });

                // Loads the thumbnail through Picasso, resized to Const.IMAGE_WITH by
                // Const.IMAGE_HEIGHT after dp-to-pixel conversion. The same default image is shown
                // while loading and if loading fails.
                Picasso.with(context)
                        .load(mdata.get(position).get("thumbnailpath").toString())
                        .resize(ScreenUtils.dipToPx(context, Const.IMAGE_WITH), ScreenUtils.dipToPx(context, Const.IMAGE_HEIGHT))
                        .placeholder(R.mipmap.video_preview_defaul)
                        .error(R.mipmap.video_preview_defaul)
                        .into(ivCourseBg);

                //获取课程数据
                String courseTitle = mdata.get(position).get("videoname").toString();
                String nianji = mdata.get(position).get("NAME").toString();
                String category = mdata.get(position).get("subjectname").toString();
                String clicks = mdata.get(position).get("clicks").toString();

                // When the value arrived as the text "null", the row shows 未知. The same rule is
                // applied to grade, subject and clicks below.
                if ("null".equals(courseTitle)) {
                    tvCourseTitle.setText("未知");

                } else {
                    tvCourseTitle.setText(courseTitle);
                }

                if ("null".equals(nianji)) {
                    tvCourseClass.setText("未知");
                } else {
                    tvCourseClass.setText(nianji);
                }

                if ("null".equals(category)) {
                    tvCourseCategory.setText("未知");
                } else {
                    tvCourseCategory.setText(category);
                }

                if ("null".equals(clicks)) {
                    tvClicks.setText("未知");
                } else {
                    tvClicks.setText(clicks);
                }

                rlCourseListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Accepts a tap only if more than 2000 ms have passed since the last
                        // accepted tap on any row. A second tap that comes during the network
                        // round trip therefore cannot queue another launch of Videostudy.
                        if (2000 < System.currentTimeMillis() - currentTimeListviewClick) {
                            currentTimeListviewClick = System.currentTimeMillis();
                            final Intent intent = new Intent(context, Videostudy.class);
                            // First request, sent with the video id as "ID": it fetches the
                            // playback details. Its response fires the view-record request and
                            // then opens the player.
                            StringRequest request = new StringRequest(Request.Method.POST
                                    , Firstpage.IMAGE_URL + HttpAgreementInterface.get_video_path, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    LogUtils.d("diambobobob", "VideoStudy获取到的详情信息" + s);

                                    // Second request, remember_video: it records the view. It is
                                    // queued before the details are parsed, and its outcome does
                                    // not affect the launch.
                                    StringRequest request = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.remember_video, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            LogUtils.d("点播记录", "记录成功");

                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {

                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            // The first-view and last-view times are given the
                                            // same timestamp of the moment the body is built, in
                                            // the format yyyy-MM-dd HH:mm:ss.
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date curDate = new Date(System.currentTimeMillis());    //获取当前系统时间
                                            String str = formatter.format(curDate);
                                            LogUtils.d("时间是", str);
                                            Map<String, String> map = new HashMap<String, String>();
                                            Log.d("sdfsdf", String.valueOf(mdata));
                                            map.put("videoid", mdata.get(position).get("videoid").toString());
                                            map.put("userid", Const.getUseId(context));
                                            map.put("first_at", str);
                                            map.put("last_at", str);
                                            return map;
                                        }
                                    };
                                    SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(request);
                                    try {
                                        JSONArray jsonArray = new JSONArray(s);
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        // Only the first element of the details array is used, for
                                        // its Videopath and h5url fields. An empty array or a
                                        // missing field throws JSONException, so Videostudy is not
                                        // started.
                                        JSONObject object = jsonArray.getJSONObject(0);
                                        String path = object.getString("Videopath");
                                        String sharePath = object.getString("h5url");
                                        // Passes the row's fields to Videostudy under these extra
                                        // keys. The "isnice" extra is given the row's subjectname
                                        // value.
                                        intent.putExtra("sharePath", sharePath);
                                        intent.putExtra("path", path);
                                        intent.putExtra(Const.VIDEOID, mdata.get(position).get("videoid").toString());
                                        intent.putExtra("videoname", mdata.get(position).get("videoname").toString());
                                        intent.putExtra("NAME", mdata.get(position).get("NAME").toString());
                                        intent.putExtra("isnice", mdata.get(position).get("subjectname").toString());
                                        intent.putExtra("clicks", mdata.get(position).get("clicks").toString());
                                        intent.putExtra("username", mdata.get(position).get("username").toString());
                                        intent.putExtra("thumbnailpath", mdata.get(position).get("thumbnailpath").toString());
                                        LogUtils.d("jiaoshidemignzi", "教师的名字是1：" + mdata.get(position).get("username").toString());


                                        // Uses the adapter's context, which is the fragment's
                                        // activity, so no new-task flag is needed.
                                        context.startActivity(intent);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("ID", mdata.get(position).get("videoid").toString());
                                    return map;
                                }
                            };
                            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(request);
                        }
                    }
                });

            }

        }


        /**
         * Footer row showing loading progress or a prompt, depending on the adapter's status.
         */
        class FooterViewHolder extends RecyclerView.ViewHolder {
            TextView tv_load_prompt;
            ProgressBar progress;

            public FooterViewHolder(View itemView) {
                super(itemView);
                tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
                progress = (ProgressBar) itemView.findViewById(R.id.progress);
                // Fixes the footer at full width and 40 dp high, because it was inflated without a
                // parent to supply layout params.
                LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
                itemView.setLayoutParams(layoutParams);

            }

            /**
             * Reads the adapter's current status on each bind, which is why updateLoadStatus
             * rebinds everything.
             */
            private void bindItem() {

                switch (status) {
                    case LOAD_MORE:
                        progress.setVisibility(View.VISIBLE);
                        tv_load_prompt.setText("正在加载...");
                        itemView.setVisibility(View.VISIBLE);

                        break;
                    case LOAD_PULL_TO:
                        progress.setVisibility(View.GONE);
                        tv_load_prompt.setText("上拉加载更多");
                        itemView.setVisibility(View.VISIBLE);
                        break;
                    // Hides the spinner and changes the text but leaves the item's visibility as
                    // it already is.
                    case LOAD_NONE:
                        progress.setVisibility(View.GONE);
                        tv_load_prompt.setText("已无更多加载");
                        break;

                    // Hides the whole footer. Neither method in this fragment sets this status.
                    case LOAD_END:
                        itemView.setVisibility(View.GONE);

                        break;

                }

            }
        }
    }


}
