/*
 * Feeds a RecyclerView home screen from one list of maps. Position 0 shows an auto-turning image
 * banner and position 1 shows homework and message entry tiles. Later rows show video cards or a
 * no-video placeholder, and when the list has more than six entries the last row is a footer
 * showing the load state. getItemViewType picks each row's kind, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it. The banner view, load status, message flag and
 * last tap time are adapter fields shared by all holders; the status and message setters call
 * notifyDataSetChanged, so every row is rebound. Tapping a video card asks the server for the
 * video's paths, then records a view and opens Videostudy.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.MyMessage;
import com.telnovel.myapplication.Activity.TestQuestionsStudent;
import com.telnovel.myapplication.Activity.TestQuestionsTeacher;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.Login;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.Videostudy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import it.sephiroth.android.library.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeClassRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter-level context used for theme lookups, screen size, Picasso and starting activities;
     * view inflation uses the parent's context instead.
     */
    private Context context;
    /**
     * Row data. Entries at positions 0 and 1 are never read; they only hold places for the banner
     * and the entry tiles. They must still exist, because positions and counts come from
     * list.size(). With more than six entries, the last entry likewise only holds the footer's
     * place.
     */
    private List<Map<String, Object>> list;

    /**
     * Time in milliseconds of the last accepted video card tap. It is shared by every card, so an
     * accepted tap on any card blocks taps on all cards for 1.5 seconds.
     */
    private long currentTimeListviewClick;
    /**
     * Set by HolderType2LiveTime's constructor, so it refers to the banner of the most recently
     * created header holder. It stays null until such a holder exists, which is why onPause and
     * onResume check for null.
     */
    private ConvenientBanner convenientBanner;
    public IOnBannerItemClick iOnBannerItemClick;
    /**
     * Banner page data handed to setPages; ImageHolder reads a POSTER_NAME image URL from each
     * entry.
     */
    private List<Map<String, String>> listBanner;
    /**
     * Drives the red dot on the message tile; it is changed through updateMessageStatus.
     */
    private boolean isHaveMessage;
    private FragmentManager supportFragmentManager;

    public HomeClassRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and does not notify. It must be set before the RecyclerView
     * asks for the item count, since getItemCount dereferences it.
     */
    public void setDatas(List<Map<String, Object>> mdata) {
        this.list = mdata;
    }

    public void setBannerList(List<Map<String, String>> listBanner) {
        this.listBanner = listBanner;
    }

    /**
     * View type ids are negative constants, compared in onCreateViewHolder and in the span lookup.
     */
    private static final int TYPE_TOP = -1;      // 顶部
    private static final int TYPE_FOOTER = -2;      // footer部分
    private static final int TYPE_HEARDER = -3;      // 头标识
    private static final int TYPE_QUESTION_MESSAGE = -4;      // 作业和消息入口
    private static final int TYPE_NO_VEDIO = -5;      // 没有视频数据
    private static final int TYPE_NORMAL = -6;        // 中间item正常数据部分

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so it wins over the other cases. With 10 entries: 0 is the
        // banner, 1 the tiles, 2 to 8 are cards or no-video rows, and 9 is the footer. With 6
        // entries there is no footer, and position 5 is a card.
        if (position + 1 == getItemCount() && 6 < getItemCount()) {
            return TYPE_FOOTER;
        } else if (0 == position) {
            return TYPE_HEARDER;
        } else if (1 == position) {
            return TYPE_QUESTION_MESSAGE;
        } else if ("NO".equals(list.get(position).get("id"))) {
            return TYPE_NO_VEDIO;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the banner, tile and footer slots, since they are entries of the same
        // list.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // Each branch inflates the layout for one type from getItemViewType. The final else takes
        // every remaining type, so holder is never returned null.
        if (viewType == TYPE_FOOTER) {
            final View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        } else if (viewType == TYPE_HEARDER) {
            final View view = View.inflate(parent.getContext(), R.layout.banner, null);
            holder = new HolderType2LiveTime(view);
        } else if (viewType == TYPE_QUESTION_MESSAGE) {
            final View view = View.inflate(parent.getContext(), R.layout.question_and_message_layout, null);
            holder = new HolderTypeQuestionAndMessage(view);
        } else if (viewType == TYPE_NO_VEDIO) {
            // Inflated against the parent with attachToRoot false, so the view gets
            // RecyclerView.LayoutParams for the cast below. View.inflate with a null root, as used
            // in the other branches, leaves a view without layout params.
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_vedio_data_layout, parent, false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) convertView.getLayoutParams();
            // The placeholder's height is the ScreenUtils screen height minus 285dp in pixels. For
            // example, if that height is 1920px at density 3.0, the row is 1920 − 855 = 1065px.
            layoutParams.height = (ScreenUtils.getScreenHeight(context) - dip2px(context, 285));
            convertView.setLayoutParams(layoutParams);
            holder = new HolderTypeNoVedioData(convertView);
        } else {
            final View v = View.inflate(parent.getContext(), R.layout.home_class_list, null);
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectableItemBackground so the card shows the platform's touch
            // feedback.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            v.setBackgroundResource(typedValue.resourceId);
            holder = new HomeClassListViewHolder(v);
        }
        return holder;
    }

    /**
     * Converts dp to pixels with the display metrics, then truncates to int. For example, 285dp at
     * density 2.0 gives 570.
     */
    private int dip2px(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The no-video holder matches no branch here, so it is never bound and shows its layout as
        // inflated.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof HomeClassListViewHolder) {
            HomeClassListViewHolder bookReadeingViewHolder = (HomeClassListViewHolder) holder;
            // Cards read from the adapter's current list at the adapter position.
            bookReadeingViewHolder.bindItem(this.list, position);
        } else if (holder instanceof HolderType2LiveTime) {
            bindType2LiveTime((HolderType2LiveTime) holder, position);
        } else if (holder instanceof HolderTypeQuestionAndMessage) {
            bindTypeQuestionAndMessage((HolderTypeQuestionAndMessage) holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager gets a span lookup; for any other manager this method does
        // nothing beyond the super call.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);

            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every case, including default, returns the full span count. Each row
                    // therefore fills a whole line, and a grid lays out as one column.
                    int viewType = getItemViewType(position);
                    switch (viewType) {
                        case TYPE_TOP:
                            return gridManager.getSpanCount();
                        case TYPE_FOOTER:
                            return gridManager.getSpanCount();
                        case TYPE_HEARDER:
                            return gridManager.getSpanCount();
                        case TYPE_QUESTION_MESSAGE:
                            return gridManager.getSpanCount();
                        case TYPE_NO_VEDIO:
                            return gridManager.getSpanCount();
                        default:
                            return gridManager.getSpanCount();
                    }
                }
            });
        }

    }

    private void bindTypeNoVedioData(HolderTypeNoVedioData holder, int position) {
    }

    /**
     * Each bind sets the dot's visibility and replaces both click listeners, so the newest
     * isHaveMessage value shows after updateMessageStatus.
     */
    private void bindTypeQuestionAndMessage(HolderTypeQuestionAndMessage holder, int position) {
        if (isHaveMessage) {
            holder.tvNotifyRedPoint.setVisibility(View.VISIBLE);
        } else {
            holder.tvNotifyRedPoint.setVisibility(View.GONE);
        }

        // 作业
        holder.llHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admin or teacher accounts open the teacher question screen. Otherwise a tourist
                // login is sent to Login with isTouristBack set, and any other account opens the
                // student question screen. Both question screens get an empty "result" extra.
                if (Const.isAdmin(context) || Const.isTeccher(context)) {
                    Intent intent = new Intent(context, TestQuestionsTeacher.class);
                    intent.putExtra("result", "");
                    context.startActivity(intent);
                } else {
                    if (Const.isTouristLogin(context)) {
                        Intent intent = new Intent(context, Login.class);
                        intent.putExtra("isTouristBack", true);
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, TestQuestionsStudent.class);
                        intent.putExtra("result", "");
                        context.startActivity(intent);
                    }
                }
            }
        });

        // 消息
        holder.llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admin/teacher accounts and non-tourist accounts open the same MyMessage screen
                // with the same extra; only tourists are redirected to Login.
                if (Const.isAdmin(context) || Const.isTeccher(context)) {
                    Intent intent = new Intent(context, MyMessage.class);
                    intent.putExtra("result", "");
                    context.startActivity(intent);
                } else {
                    if (Const.isTouristLogin(context)) {
                        Intent intent = new Intent(context, Login.class);
                        intent.putExtra("isTouristBack", true);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, MyMessage.class);
                        intent.putExtra("result", "");
                        context.startActivity(intent);
                    }
                }
            }
        });

    }


    /**
     * 暂停播放轮播
     */
    public void onPause() {
        // The banner is null until a header holder has been created, so a pause before that does
        // nothing.
        if (null != convenientBanner) {
            //停止自动翻页
            convenientBanner.stopTurning();
        }
    }

    /**
     * 开始播放轮播
     */
    public void onResume() {
        // The isTurning check avoids restarting a page timer that is already running. 4000 is the
        // same turning interval used in bindType2LiveTime.
        if (null != convenientBanner && !convenientBanner.isTurning()) {
            //开始自动翻页
            convenientBanner.startTurning(4000);
        }
    }

    /**
     * Stores the banner tap callback in the public field, replacing any earlier one.
     */
    public void setOnBannerItemClick(IOnBannerItemClick onBannerItemClick) {
        this.iOnBannerItemClick = onBannerItemClick;
    }

    private void bindType2LiveTime(HolderType2LiveTime holder, int position) {

        // Uses the adapter-level banner field set when this holder was created. Each bind gives it
        // a fresh page set from listBanner, one ImageHolder per page, and two dot drawables for
        // the normal and selected indicator.
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder<Map<String, Object>> createHolder() {
                return new ImageHolder();
            }
        }, listBanner)

                .setPageIndicator(new int[]{R.drawable.ic_dot_normal, R.drawable.ic_dot_pressed})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // notifyDataSetChanged rebinds this row too, so this guard keeps repeated binds from
        // restarting the turning.
        if (!convenientBanner.isTurning()) {
            convenientBanner.startTurning(4000);
        }
    }

    /**
     * A status change rebinds every row, not just the footer, so the banner is set up again as
     * well.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public void updateMessageStatus(boolean message) {
        this.isHaveMessage = message;
        notifyDataSetChanged();
    }

    /**
     * Footer states read by FooterViewHolder.bindItem; status starts at LOAD_PULL_TO.
     */
    public static final int LOAD_MORE = 0; // 加载更多
    public static final int LOAD_PULL_TO = 1; // 上拉加载
    public static final int LOAD_NONE = 2; // 没有数据
    public static final int LOAD_END = 3; // 加载结束，隐藏底部
    private int status = LOAD_PULL_TO;


    /**
     * 底部。
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // Gives the footer a full width and a fixed height in code, since View.inflate with a
            // null root left it without layout params.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);
        }

        private void bindItem() {
            // LOAD_MORE shows the spinner with a loading text. LOAD_PULL_TO hides the spinner and
            // prompts to pull up. LOAD_NONE shows a no-more text and leaves the row's visibility
            // as it was. LOAD_END hides the whole row, and unknown values change nothing.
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
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 轮播图
     */
    public class HolderType2LiveTime extends RecyclerView.ViewHolder {

        public HolderType2LiveTime(View convertView) {
            super(convertView);
            // Stores the banner in the adapter's field rather than in this holder; that is how
            // onPause, onResume and bindType2LiveTime reach it.
            convenientBanner = (ConvenientBanner) convertView.findViewById(R.id.convenientBanner);
        }
    }

    /**
     * 视频列表项
     */
    class HomeClassListViewHolder extends RecyclerView.ViewHolder {

        public ImageView teacherIcon;
        public TextView speakName;
        public TextView courseName;
        public TextView courseType;
        public TextView tvIsnice;
        public TextView peopleNumber;
        public ImageView courseImg;
        public View listViewLive;
        RelativeLayout rlCourseListItem;


        HomeClassListViewHolder(View convertView) {
            super(convertView);
            teacherIcon = (ImageView) convertView.findViewById(R.id.teacher_icon);
            speakName = (TextView) convertView.findViewById(R.id.speak_name);
            courseName = (TextView) convertView.findViewById(R.id.course_name);
            courseType = (TextView) convertView.findViewById(R.id.course_type);
            tvIsnice = (TextView) convertView.findViewById(R.id.isnice);
            peopleNumber = (TextView) convertView.findViewById(R.id.people_number);
            courseImg = (ImageView) convertView.findViewById(R.id.course_img);
            listViewLive = convertView.findViewById(R.id.listview_line);
            rlCourseListItem = (RelativeLayout) convertView.findViewById(R.id.rl_home_class_item);
        }

        /**
         * Every card value is read with toString. Each entry must therefore have non-null
         * username, thumbnailpath, videoname, NAME, clicks and isnice values, or binding throws.
         */
        private void bindItem(final List<Map<String, Object>> mdata, final int position) {

            LogUtils.d("shipioncccc", "视频长度：" + mdata.size() + "当前位置：" + position + "名称：" + mdata.get(position).get("username").toString());

            ViewTreeObserver vto2 = courseImg.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    courseImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
            });

            // Loads the thumbnail URL at Const.IMAGE_WITH by Const.IMAGE_HEIGHT, converted through
            // ScreenUtils.dipToPx. The same default image shows while loading and on error.
            Picasso.with(context).load(mdata.get(position).get("thumbnailpath").toString())
                    .resize(ScreenUtils.dipToPx(context, Const.IMAGE_WITH), ScreenUtils.dipToPx(context, (Const.IMAGE_HEIGHT)))
                    .placeholder(R.mipmap.video_preview_defaul).error(R.mipmap.video_preview_defaul)
                    .into(courseImg);
            speakName.setText(mdata.get(position).get("username").toString());
            courseName.setText(mdata.get(position).get("videoname").toString());
            courseType.setText(mdata.get(position).get("NAME").toString());
            peopleNumber.setText(mdata.get(position).get("clicks").toString());
            String isnice = mdata.get(position).get("isnice").toString();
            tvIsnice.setVisibility(View.VISIBLE);
            tvIsnice.setText(isnice);
            LogUtils.d("shipinisnice", "VideoStudy获取到的详情信息" + isnice);
            // The listener is replaced on each bind. The position captured here is used again
            // inside both network callbacks.
            rlCourseListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tourist logins go to Login. Every other user must pass the 1.5 second gap.
                    if (!Const.isTouristLogin(context)) {
                        // For example, after a tap accepted at 10000 ms, a tap at 11000 (gap 1000)
                        // is ignored and one at 11600 (gap 1600) is accepted. The field starts at
                        // 0, so the first tap always passes.
                        if (1500 < System.currentTimeMillis() - currentTimeListviewClick) {

                            currentTimeListviewClick = System.currentTimeMillis();
                            // The intent is built now but started only inside the response
                            // listener, after the path lookup succeeds.
                            final Intent intent = new Intent(context, Videostudy.class);
                            LogUtils.d("shipinliebiaochangdu", "VideoStudy获取到的详情信息" + list.size() + String.valueOf(list));
                            // First request: POST the video id to get_video_path. Its response
                            // drives both the view record and the navigation.
                            StringRequest requestVedioJum = new StringRequest(Request.Method.POST,
                                    Firstpage.IMAGE_URL + HttpAgreementInterface.get_video_path,
                                    new Response.Listener<String>() {
                                        public void onResponse(String s) {
                                            LogUtils.d("fenxianglujingshi", "VideoStudy获取到的详情信息。。。。。。。。。。。" + s);

                                            // The view-record request goes through the same shared
                                            // queue used for the path lookup.

                                            // 加入点播统计

                                            StringRequest Request1 = new StringRequest(Request.Method.POST,
                                                    Firstpage.IMAGE_URL + HttpAgreementInterface.remember_video,
                                                    new Response.Listener<String>() {
                                                        public void onResponse(String s) {
                                                            LogUtils.d("点播记录", "记录成功");
                                                        }
                                                    },
                                                    new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError volleyError) {
                                                            // A failed view record only shows a toast; opening
                                                            // the video does not wait for it.
                                                            ToastUtil.Toast(context, context.getString(R.string.connet_server_exception));
                                                        }

                                                    }) {
                                                // 加入点播统计信息
                                                protected Map<String, String> getParams() throws AuthFailureError {
                                                    // Both first_at and last_at get the same moment;
                                                    // "HH" is the 24-hour clock.
                                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    // The time is taken when Volley builds the request
                                                    // body, not at tap time, and is formatted in the
                                                    // device's default time zone.
                                                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                                    String st = formatter.format(curDate);
                                                    LogUtils.d("时间是", st);
                                                    Map<String, String> map = new HashMap<String, String>();
                                                    Log.d("sdfsdf", String.valueOf(list));

                                                    // The video id comes from the adapter's list at the
                                                    // position captured at bind time.
                                                    map.put("videoid", list.get(position).get("id").toString());
                                                    map.put("userid", Const.getUseId(context));
                                                    map.put("first_at", st);
                                                    map.put("last_at", st);
                                                    return map;
                                                }
                                            };
                                            // Queued before the response is parsed, so the view is
                                            // recorded even if parsing fails and nothing opens.
                                            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request1);

                                            try {
                                                // Expects a JSON array whose first object has
                                                // Videopath and h5url. An empty array or a missing
                                                // key throws JSONException, which is only printed,
                                                // so Videostudy is not started.
                                                JSONArray jsonArray = new JSONArray(s);
                                                Map<String, Object> mapBike = new HashMap<String, Object>();
                                                JSONObject object = jsonArray.getJSONObject(0);
                                                String vedioPath = object.getString("Videopath");
                                                String sharePath = object.getString("h5url");
                                                // 根据H5URL给跳转界面赋值一些数据
                                                intent.putExtra("sharePath", sharePath);
                                                intent.putExtra("path", vedioPath);
                                                intent.putExtra(Const.VIDEOID, list.get(position).get("id").toString());
                                                intent.putExtra("videoname", list.get(position).get("videoname").toString());
                                                intent.putExtra("NAME", list.get(position).get("NAME").toString());
                                                // isnice is taken from the card's text view as a
                                                // CharSequence, while the other extras come from the
                                                // list.
                                                intent.putExtra("isnice", tvIsnice.getText());
                                                intent.putExtra("clicks", list.get(position).get("clicks").toString());
                                                intent.putExtra("username", list.get(position).get("username").toString());
                                                intent.putExtra("thumbnailpath", list.get(position).get("thumbnailpath").toString());
                                                context.startActivity(intent);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // A failed path lookup shows a toast and opens nothing.
                                    ToastUtil.Toast(context, context.getString(R.string.connet_server_exception));

                                }

                            }) {
                                // The path lookup sends the id under the key "ID", while the view
                                // record sends it as "videoid".
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    LogUtils.d("shipinidididi", "视频id是：" + list.get(position).get("id").toString());
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("ID", list.get(position).get("id").toString());
                                    return map;
                                }
                            };
                            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestVedioJum);
                        }
                    } else {
                        Intent intent = new Intent(context, Login.class);
                        intent.putExtra("isTouristBack", true);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }


    /**
     * 没有视频数据
     */
    public class HolderTypeNoVedioData extends RecyclerView.ViewHolder {

        /**
         * Holder with no view references; its height was set in onCreateViewHolder.
         */
        public HolderTypeNoVedioData(View itemView) {
            super(itemView);
        }
    }

    /**
     * 作业和消息入口
     */
    public class HolderTypeQuestionAndMessage extends RecyclerView.ViewHolder {

        /**
         * Red dot on the message tile, shown only while isHaveMessage is true.
         */
        private TextView tvNotifyRedPoint;
        private LinearLayout llHomework;
        private LinearLayout llMessage;

        public HolderTypeQuestionAndMessage(View convertView) {
            super(convertView);
            tvNotifyRedPoint = (TextView) convertView.findViewById(R.id.tv_notify_red_point_message);
            llHomework = (LinearLayout) convertView.findViewById(R.id.ll_homework);
            llMessage = (LinearLayout) convertView.findViewById(R.id.ll_message);
        }
    }

    /**
     * Banner page holder: createView builds one ImageView per page, and UpdateUI loads into that
     * same view.
     */
    public class ImageHolder implements Holder<Map<String, Object>> {
        private ImageView iv;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，不一定是Image，任何控件都可以进行翻页
            iv = new ImageView(context);
            // CENTER_CROP fills the page and crops the overflow, so posters of any aspect ratio
            // leave no empty bars.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return iv;
        }

        /**
         * Loads the entry's POSTER_NAME URL, showing the default image while loading and on error.
         * A missing POSTER_NAME makes toString throw.
         */
        @Override
        public void UpdateUI(Context context, int position, Map<String, Object> data) {
            Picasso.with(context).load(data.get("POSTER_NAME").toString())
                    .placeholder(R.mipmap.video_preview_defaul).error(R.mipmap.video_preview_defaul)
                    .into(iv);
        }
    }

    /**
     * Callback for banner page taps, given the page's position.
     */
    public interface IOnBannerItemClick {
        void onBannerItemClick(int position);
    }

}
