/*
 * Shows a list of favourited videos in a RecyclerView, where each row comes from a map with string
 * keys, and a load-more footer can appear at the end. Callers pass the list in with setData and
 * report the paging state with updateLoadStatus. The footer reads that state from the shared
 * status field. Tapping a row asks the server for the video's playback and share paths, opens
 * Videostudy with them and then posts a play record. Long-pressing a row asks for confirmation and
 * posts a delete, and the row is removed when the server answers "1". All requests go through the
 * shared SingleVolleyRequestQueue, and each row's handlers read the list at the position captured
 * when the row was bound.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.CustomDialog;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.Videostudy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import it.sephiroth.android.library.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyColectRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Map<String, Object>> list;
    private Context context;
    /**
     * Time in milliseconds of the last accepted row tap. All rows share it, so a tap on any row
     * within 2000 ms of the previous accepted tap is ignored.
     */
    private long currentTimeListviewClick;
    /**
     * Footer state read by FooterViewHolder.bindItem. It starts as LOAD_PULL_TO, so the footer
     * shows the pull-up hint until updateLoadStatus changes it.
     */
    private int status = LOAD_PULL_TO;
    /**
     * Values to pass to updateLoadStatus; each one selects one branch of the footer's switch.
     */
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;
    private static final int TYPE_TOP = -1;
    /**
     * Negative so it cannot clash with the other view types, which are the non-negative row
     * positions themselves.
     */
    private static final int TYPE_FOOTER = -2;

    public MyColectRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so deletions made here also shrink the caller's
     * list. It must be called before the RecyclerView first asks for the item count.
     */
    public void setData(List<Map<String, Object>> mdata) {
        this.list = mdata;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type equal to its position, so a holder is only reused for
        // the same position. The footer type goes to the last position only when there are more
        // than 10 entries. Example: with 12 entries, position 11 maps to -2 and positions 0 to 10
        // map to themselves; with 10 entries no footer is produced and the last entry shows as a
        // normal row.
        return position + 1 == getItemCount() && 10 < getItemCount() ? TYPE_FOOTER : position;
    }

    @Override
    public int getItemCount() {
        // Counts list entries only. When the footer is shown it takes the last entry's position
        // rather than adding an extra one.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The footer and rows use different layouts, and only rows get the themed touch
        // background.
        if (viewType == TYPE_FOOTER) {
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        } else {
            View rootView = View.inflate(parent.getContext(), R.layout.my_colect_list, null);
            //加水波纹效果
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectableItemBackground to a drawable resource id, following
            // references because the third argument is true, so setBackgroundResource receives a
            // real drawable.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            rootView.setBackgroundResource(typedValue.resourceId);
            holder = new MyColectHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class, which matches the view type handled in
        // onCreateViewHolder.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof MyColectHolder) {
            MyColectHolder bookReadeingViewHolder = (MyColectHolder) holder;
            bookReadeingViewHolder.bindItem(list, position);
        }
    }

    class MyColectHolder extends RecyclerView.ViewHolder {
        public TextView colectCategry, tvSubject, colectTime, colectName;
        public ImageView colectImg;
        RelativeLayout rlCourseListItem;

        /**
         * Looks up the row's views once per holder so that binding only sets their content.
         */
        MyColectHolder(View convertView) {
            super(convertView);
            colectCategry = convertView.findViewById(R.id.my_colect_categry);
            tvSubject = convertView.findViewById(R.id.tv_subject);
            colectTime = convertView.findViewById(R.id.my_colect_time);
            colectName = convertView.findViewById(R.id.my_colect_course_name);
            colectImg = convertView.findViewById(R.id.my_colect_course_img);
            rlCourseListItem = convertView.findViewById(R.id.rl_my_colect_item);
        }


        /**
         * Fills the row from the map at position and attaches tap and long-press handlers that
         * capture that position. The handlers read the adapter's list field, not mdata, and a full
         * refresh rebinds every row, so captured positions stay in step after a deletion.
         */
        private void bindItem(List<Map<String, Object>> mdata, final int position) {
            LogUtils.d("leixingjj", "类型：" + mdata + "长度" + mdata.size());
            ViewTreeObserver vto2 = colectImg.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    colectImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
            });
            // Loads the thumbnail resized to the Const width and height converted from dp to
            // pixels. The same default image shows while loading and on failure.
            Picasso.with(context)
                    .load(mdata.get(position).get("thumbnailpath").toString())
                    .resize(ScreenUtils.dipToPx(context, Const.IMAGE_WITH), ScreenUtils.dipToPx(context, Const.IMAGE_HEIGHT))
                    .placeholder(R.mipmap.video_preview_defaul)
                    .error(R.mipmap.video_preview_defaul)
                    .into(colectImg);


            String categry = mdata.get(position).get("categoryname").toString();
            if (categry != null) {
                colectCategry.setText(categry);
            } else {
                colectCategry.setText("未知");
            }

            tvSubject.setText(mdata.get(position).get("subjectname").toString());


            colectTime.setText(mdata.get(position).get("time").toString());

            colectName.setText(mdata.get(position).get("videoname").toString());

            rlCourseListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: an accepted tap at 5000 ms sets the field, so a tap at 6500 ms
                    // (1500 ms later) is dropped and one at 7100 ms is handled.
                    if ((System.currentTimeMillis() - currentTimeListviewClick) > 2000) {
                        // The timer resets before the network check, so an offline tap also starts
                        // a new 2000 ms window.
                        currentTimeListviewClick = System.currentTimeMillis();
                        if (NetWorkUtils.isConnectedByState(context)) {
                            // A status of "0" only shows the deleted-video toast; no request is
                            // made.
                            if (list.get(position).get("status").toString().equals("0")) {
                                ToastUtil.Toast(context, "此视频已删除");
                            } else {
                                // The intent is built here but only filled and started once the
                                // path request returns and parses.
                                final Intent intent = new Intent(context, Videostudy.class);
                                // Posts the video id as ID to get_video_path. The reply is read as
                                // a JSON array whose first object carries Videopath and h5url.
                                StringRequest Request2 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_video_path,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {

                                                LogUtils.d("TAG", "VideoStudy获取到的详情信息。。。。。。。。。。。" + response);
                                                Map<String, Object> videoListItem = null;
                                                try {
                                                    // A reply that is not such an array, or an empty
                                                    // one, throws JSONException, which is only printed,
                                                    // so no screen opens.
                                                    JSONArray jsonArray = new JSONArray(response);
                                                    videoListItem = new HashMap<String, Object>();
                                                    JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                                                    String path = jsonObject2.getString("Videopath");
                                                    String sharePath = jsonObject2.getString("h5url");
                                                    intent.putExtra("sharePath", sharePath);
                                                    intent.putExtra("path", path);
                                                    // The remaining extras copy this row's map values,
                                                    // so Videostudy gets the category under NAME and the
                                                    // subject under isnice.
                                                    intent.putExtra(Const.VIDEOID, list.get(position).get("videoid").toString());
                                                    intent.putExtra("videoname", list.get(position).get("videoname").toString());
                                                    intent.putExtra("NAME", list.get(position).get("categoryname").toString());
                                                    intent.putExtra("isnice", list.get(position).get("subjectname").toString());
                                                    // clicks and username are sent as empty strings.
                                                    intent.putExtra("clicks", "");
                                                    intent.putExtra("username", "");
                                                    intent.putExtra("thumbnailpath", list.get(position).get("thumbnailpath").toString());

                                                    context.startActivity(intent);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // This request is placed after the try block, so the
                                                // play record is posted whenever the path request
                                                // returned, whether or not parsing succeeded.
                                                StringRequest requestRememberClick = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.remember_video,
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                LogUtils.d("点播记录", "记录成功");
                                                            }
                                                        }, new Response.ErrorListener() {
                                                    // Failures of the play record are ignored silently.
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                    }
                                                }) {
                                                    @Override
                                                    protected Map<String, String> getParams() throws AuthFailureError {
                                                        // Volley calls getParams when it builds the request
                                                        // body, so the timestamp is taken then, and the same
                                                        // value fills both first_at and last_at.
                                                        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                        Date curDate = new Date(System.currentTimeMillis());
                                                        String apptime = sdr.format(curDate);
                                                        LogUtils.d("时间是", apptime);

                                                        Map<String, String> map = new HashMap<>();
                                                        LogUtils.d("sdfsdf", String.valueOf(mdata));
                                                        map.put("videoid", list.get(position).get("videoid").toString());
                                                        map.put("userid", Const.getUseId(context));
                                                        map.put("first_at", apptime);
                                                        map.put("last_at", apptime);
                                                        return map;
                                                    }
                                                };
                                                SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestRememberClick);
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Only failures of the path request reach the user, as a
                                        // connection-error toast.
                                        Toast.makeText(context, context.getResources().getString(R.string.connet_server_exception), Toast.LENGTH_SHORT).show();
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> map = new HashMap<String, String>();
                                        LogUtils.d("id是：", String.valueOf(list));
                                        map.put("ID", list.get(position).get("videoid").toString());
                                        return map;
                                    }
                                };
                                SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request2);

                            }
                        } else {
                            // Offline taps show a no-network toast instead of sending anything.
                            Toast.makeText(context, context.getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            //长按删除收藏
            rlCourseListItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    // The message names the video so the user sees which favourite will be
                    // deleted.
                    builder.setMessage("您确定要删除[" + list.get(position).get("videoname").toString() + "]吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends this row's favourite and video ids. The row is removed
                                    // only later, when the server confirms.
                                    RequestDelectColect(context, list.get(position).get("favouriteid").toString(), list.get(position).get("videoid").toString(), position);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                    // Returning true consumes the long press so the tap handler does not also run.
                    return true;
                }
            });

        }

    }

    /**
     * Refreshes every row, not just the footer, because the footer's position is not tracked
     * separately.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = itemView.findViewById(R.id.tv_load_prompt);
            progress = itemView.findViewById(R.id.progress);
            // Gives the footer full width and a fixed 40 dp height, converted to pixels for this
            // screen.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);
        }

        private void bindItem() {
            switch (status) {
                case LOAD_MORE:
                    // While loading, the progress bar and text show and the footer is made visible
                    // again in case LOAD_END hid it.
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText("正在加载...");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_TO:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("上拉加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                // Leaves the footer's visibility unchanged, so after LOAD_END it stays hidden
                // until LOAD_MORE or LOAD_PULL_TO shows it.
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                case LOAD_END:
                    // Hides the whole footer, including the progress bar and text.
                    itemView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing when there is no network connection: no request is sent and no message is
     * shown.
     */
    public void RequestDelectColect(final Context context, final String fId, final String vId, final int position) {
        if (NetWorkUtils.isConnectedByState(context)) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.del_favourite_one,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Only the exact body "1" counts as success; any other body, including
                            // one with extra whitespace, shows the failure toast.
                            if ("1".equals(s)) {
                                Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
                                // Removes by value: list.get(position) fetches the map, and remove
                                // drops the first entry equal to it. That entry is this row unless
                                // an earlier map has equal contents.
                                list.remove(list.get(position));
                                // A full refresh re-runs getItemViewType and rebinds every row, so
                                // the footer rule and the positions captured by handlers follow
                                // the shorter list.
                                notifyDataSetChanged();
                                LogUtils.d("LLIS", "收藏     数据。。。。。。。。。。。" + list.size());
                                if (list.size() == 0) {
                                }
                            } else {
                                Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
                            }
                            LogUtils.d("TAG", "收藏     数据。。。。。。。。。。。" + s);
                        }
                    }, new Response.ErrorListener() {
                // Network errors of the delete are ignored, so the row stays and nothing is shown.
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // The server receives both ids, favouriteid and videoid, as form parameters of
                    // the POST.
                    map.put("favouriteid", fId);
                    map.put("videoid", vId);
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        }
    }
}
