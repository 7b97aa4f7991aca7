/*
 * Shows a list of watched-video records as RecyclerView rows, each built from a map of string
 * keys, with an optional load-more footer as the last row. The host passes the list through
 * setData and drives row state through updateEditMode, updateIsChooseAll and updateLoadStatus,
 * each of which redraws every row. In edit mode each row's checkbox reads and writes a
 * per-position flag through Const, so the checked state lives outside the adapter. Outside edit
 * mode a row click first asks the server for the video's path, then records the view and opens
 * Videostudy with the row's fields.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFoodprintClickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row data keyed by server field names. It stays null until setData runs, and getItemCount
     * reads its size, so setData must run before the RecyclerView asks for the count.
     */
    private List<Map<String, Object>> mdata;
    private Context context;
    /**
     * When true, rows show their checkbox and a click toggles it instead of opening the video.
     */
    private boolean isEditMode;
    /**
     * When true, each bind in edit mode marks every position as checked in the Const store.
     */
    private boolean isChooseAll;
    //滚动到底时的正在加载
    public static final int LOAD_MORE = 0;
    //显示上拉加载更多
    public static final int LOAD_PULL_TO = 1;
    //全部加载完毕之后，如上拉或下拉显示没有更多数据
    public static final int LOAD_NONE = 2;
    //已经全部加载完毕
    public static final int LOAD_END = 3;
    /**
     * Footer state, one of the LOAD_ constants. It starts at 1, LOAD_PULL_TO, so the footer first
     * reads as pull to load more.
     */
    private int status = 1;
    /**
     * Time in milliseconds of the last accepted row click. Every row shares it, so a click on any
     * row blocks clicks on all rows for 1.5 seconds. It starts at 0, so the first click always
     * passes.
     */
    private long currentTimeListviewClick;

    public MyFoodprintClickAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {

        LogUtils.d("posiont", "相等：" + (position + 1) + "数量：" + this.getItemCount());
        // The last row becomes the load footer only when there are more than 10 rows, so callers
        // then append an empty row for it. With 10 or fewer rows there is no footer. Every other
        // row returns its own position as the view type, so rows are not recycled across
        // positions.
        if (position + 1 == getItemCount() && 10 < getItemCount()) {
            return TYPE_FOOTER;
        } else
            return position;

    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    private static final int TYPE_TOP = -1;
    private static final int TYPE_FOOTER = -2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Views are inflated with no parent, so the XML layout params of the root are dropped; the
        // footer holder sets its own params for that reason.
        if (viewType == TYPE_FOOTER) {
            LogUtils.d("足迹：", "viewType22" + mdata);
            view = View.inflate(parent.getContext(),
                    R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);

        } else {
            LogUtils.d("足迹：", "viewType33" + mdata);
            view = View.inflate(parent.getContext(), R.layout.my_footprint_listview_item, null);
            // Resolves the theme's selectableItemBackground so a row gives touch feedback when
            // pressed.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
            holder = new FileListViewHolder(view);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows ignore the data map and draw only from status.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else {

            if (holder instanceof FileListViewHolder) {
                FileListViewHolder bookReadeingViewHolder = (FileListViewHolder) holder;
                LogUtils.d("粉丝：mdata", "mdata" + mdata.size());
                bookReadeingViewHolder.bindItem(mdata, position);

            }
        }
    }

    /**
     * Redraws every row, not only the footer, because notifyDataSetChanged re-binds all positions.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }


    /**
     * Keeps the caller's list by reference and does not notify. The caller must call
     * notifyDataSetChanged, or one of the update methods, after changing it.
     */
    public void setData(List<Map<String, Object>> mdata) {
        this.mdata = mdata;


    }

    /**
     * Switching mode re-binds every row so the checkboxes appear or hide at once.
     */
    public void updateEditMode(boolean isEdit) {
        isEditMode = isEdit;
        notifyDataSetChanged();
    }

    public void updateIsChooseAll(boolean isChoosall) {
        isChooseAll = isChoosall;
        notifyDataSetChanged();
    }

    /**
     * Holds one video record row; bindItem fills it and wires its checkbox and click handling for
     * one fixed position.
     */
    class FileListViewHolder extends RecyclerView.ViewHolder {
        public TextView colectTime;
        public TextView colectName;
        public TextView colectCategry;
        public ImageView colectImg;
        public TextView deltext;
        public CheckBox chooseDeletVedio;
        public TextView tvSubject;
        private RelativeLayout rlItem;

        FileListViewHolder(View view) {
            super(view);
            colectCategry = (TextView) view.findViewById(R.id.my_colect_categry);

            tvSubject = (TextView) view.findViewById(R.id.tv_subject);
            colectTime = (TextView) view.findViewById(R.id.my_colect_time);
            colectName = (TextView) view.findViewById(R.id.my_colect_course_name);
            colectImg = (ImageView) view.findViewById(R.id.my_colect_course_img);
            deltext = (TextView) view.findViewById(R.id.del_myfoot);
            chooseDeletVedio = view.findViewById(R.id.choose_vedio_delet);

            rlItem = view.findViewById(R.id.rl_footprint_item);

        }

        private void bindItem(final List<Map<String, Object>> mdata, final int
                position) {
            // Both edit-mode branches attach the listener before calling setChecked. Restoring the
            // stored state therefore fires the listener, which writes the same value back to the
            // Const store for this position.
            if (isEditMode) {
                if (isChooseAll) {
                    chooseDeletVedio.setVisibility(View.VISIBLE);
                    // Marks all positions, not just the visible ones. With 20 rows, indices 0 to
                    // 19 are each saved as checked on this bind, so the stored-state lookup below
                    // finds this row checked.
                    for (int i = 0; i < mdata.size(); i++) {
                        Const.saveFootprintChecBox(context, i, true);
                    }

                    chooseDeletVedio.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            LogUtils.d("checkBox", "选中框34：" + b);
                            Const.saveFootprintChecBox(context, position, b);
                        }
                    });
                    if (Const.isFootprintChecked(context, position)) {
                        chooseDeletVedio.setChecked(true);
                    } else {
                        chooseDeletVedio.setChecked(false);
                    }
                } else {
                    chooseDeletVedio.setVisibility(View.VISIBLE);
                    chooseDeletVedio.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            LogUtils.d("checkBox", "选中框34：" + b);
                            Const.saveFootprintChecBox(context, position, b);
                        }
                    });
                    LogUtils.d("checkBox", "选中框：" + Const.isFootprintChecked(context, position));
                    if (Const.isFootprintChecked(context, position)) {
                        chooseDeletVedio.setChecked(true);

                    } else {
                        chooseDeletVedio.setChecked(false);

                    }
                }

            } else {
                // Outside edit mode the checkbox is hidden, but its stored flag and listener are
                // left as they were.
                chooseDeletVedio.setVisibility(View.GONE);

            }


            ViewTreeObserver vto2 = colectImg.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    colectImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                }
            });

            // Loads the row's thumbnail URL and shows the same default image while loading and on
            // failure. The image is scaled to Const.IMAGE_WITH by Const.IMAGE_HEIGHT dp, converted
            // to pixels for this screen.
            Picasso.with(context).load(mdata.get(position).get("thumbnailpath").toString())
                    .placeholder(R.mipmap.video_preview_defaul).error(R.mipmap.video_preview_defaul)
                    .resize(ScreenUtils.dipToPx(context, Const.IMAGE_WITH), ScreenUtils.dipToPx(context, Const.IMAGE_HEIGHT))
                    .into(colectImg);

            // Every key read here must exist in the map, since toString on a missing value throws.
            // The text views take the NAME, isnice, username and videoname values as given.
            colectCategry.setText(mdata.get(position).get("NAME").toString());
            tvSubject.setText(mdata.get(position).get("isnice").toString());
            colectTime.setText(mdata.get(position).get("username").toString());
            colectName.setText(mdata.get(position).get("videoname").toString());

            //根据视频状态判断视频是否已经删除，状态为0则视频已删除
            Log.d("delfoot", mdata.get(position).get("status").toString());
            // Any other status, including non-numeric text, clears the label so the view shows no
            // stale notice.
            if (mdata.get(position).get("status").toString().equals("0")) {
                deltext.setText("此视频已删除");
            } else {
                deltext.setText("");
            }
            rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /**
                     * 防止Listview连续快速点击启动多次同样的Activity的解决办法,在判断当前时间与上次记录的时间，大于1.5秒才执行点击事件
                     */
                    if (isEditMode) {

                        // Toggles from the stored flag rather than from the box itself, then saves
                        // the box's new state. setChecked already triggers the listener, so the
                        // save below repeats the same write.
                        if (Const.isFootprintChecked(context, position)) {
                            chooseDeletVedio.setChecked(false);
                        } else {
                            chooseDeletVedio.setChecked(true);
                        }
                        Const.saveFootprintChecBox(context, position, chooseDeletVedio.isChecked());
                    } else {
                        // Example: with the last accepted click at 10000 ms, a click at 11000 ms
                        // is dropped, because 1000 is not above 1500. A click at 11600 ms is
                        // accepted and becomes the new mark. The mark is set before the network
                        // call, so a failed request still blocks clicks for 1.5 seconds.
                        if (1500 < System.currentTimeMillis() - currentTimeListviewClick) {
                            currentTimeListviewClick = System.currentTimeMillis();
                            final Intent intent;
                            intent = new Intent(context, Videostudy.class);
                            //获取视频播放的id，视频名称，视频一级分类、二级分类，视频点赞和点击量，然后传递到播放页面
                            StringRequest requestVedioPath = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_video_path, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {

                                    LogUtils.d("diambobobob", "VideoStudy获取到的详情信息" + s);
                                    // The click record is sent through the shared
                                    // SingleVolleyRequestQueue.
                                    StringRequest requestRememberClick = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.remember_video, new Response.Listener<String>() {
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
                                            // Both first_at and last_at get the same local time in
                                            // yyyy-MM-dd HH:mm:ss form, taken when the request
                                            // body is built.
                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                            String str = formatter.format(curDate);
                                            LogUtils.d("时间是", str);
                                            Map<String, String> map = new HashMap<>();
                                            Log.d("sdfsdf", String.valueOf(mdata));
                                            map.put("videoid", mdata.get(position).get("videoid").toString());
                                            map.put("userid", Const.getUseId(context));
                                            map.put("first_at", str);
                                            map.put("last_at", str);
                                            return map;
                                        }
                                    };
                                    // The click record is queued before the reply is parsed, so it
                                    // is sent even if the parsing below fails and no screen opens.
                                    SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestRememberClick);
                                    try {

                                        // The reply must be a JSON array whose first object holds
                                        // Videopath and h5url. An empty array or a missing key
                                        // throws JSONException, which is only printed, so
                                        // Videostudy does not start.
                                        JSONArray jsonArray = new JSONArray(s);
                                        Map<String, Object> map;
                                        map = new HashMap<>();
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        String path = jsonObject.getString("Videopath");
                                        String sharePath=jsonObject.getString("h5url");
                                        // Videostudy receives the server's path and share link
                                        // plus the row's own fields under these extra keys, with
                                        // the video id under Const.VIDEOID.
                                        intent.putExtra("sharePath",sharePath);
                                        intent.putExtra(Const.VIDEOID, mdata.get(position).get("videoid").toString());
                                        intent.putExtra("path", path);
                                        intent.putExtra("videoname", mdata.get(position).get("videoname").toString());
                                        intent.putExtra("NAME", mdata.get(position).get("NAME").toString());
                                        intent.putExtra("isnice", mdata.get(position).get("isnice").toString());
                                        intent.putExtra("clicks", mdata.get(position).get("clicks").toString());
                                        intent.putExtra("username", mdata.get(position).get("username").toString());
                                        intent.putExtra("thumbnailpath", mdata.get(position).get("thumbnailpath").toString());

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
                                    Map<String, String> map = new HashMap<>();
                                    // The server looks the video up by the row's videoid, sent as
                                    // the ID form field.
                                    map.put("ID", mdata.get(position).get("videoid").toString());
                                    return map;
                                }
                            };
                            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestVedioPath);
                        }
                    }
                }
            });
        }

    }

    /**
     * Draws the load-more row from the adapter's status.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // -1 is MATCH_PARENT, so the footer spans the full width and is 40 dp tall.
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(-1, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(layoutParams);
        }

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
                // LOAD_NONE does not touch visibility, so the row keeps whatever visibility the
                // last bind gave it.
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                // LOAD_END hides the row, but the row still holds its position in the list.
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
