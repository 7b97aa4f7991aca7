/*
 * Shows search results as course rows in a RecyclerView, with a load-more footer in the last slot
 * once the list holds more than five entries. The caller hands over a list of maps with setDatas
 * and reports paging progress through updateLoadStatus. The footer reads that stored status on
 * every bind. When a logged-in user taps a row, the adapter posts the video id to look up the play
 * path. The answer triggers a second post that records the view, then starts Videostudy with the
 * path and the row's fields as extras, while tourists are sent to Login instead.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import it.sephiroth.android.library.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchClassRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 底部view
     */
    private static final int TYPE_FOOTER = -2;
    /**
     * 顶部view
     */
    private static final int TYPE_TOP = -1;

    /**
     * 正在加载更多
     */
    public static final int LOAD_MORE = 0;
    /**
     * 上拉加载更多
     */
    public static final int LOAD_PULL_TO = 1;
    /**
     * 没有更多加载
     */
    public static final int LOAD_NONE = 2;
    /**
     * 加载结束
     */
    public static final int LOAD_END = 3;

 private Context context;
 private List<Map<String, Object>> list;
 /**
  * Paging state shown by the footer; it starts as the pull-to-load prompt and changes only through
  * updateLoadStatus.
  */
 private int status = LOAD_PULL_TO;

 /**
  * Time in milliseconds of the last accepted row tap, shared by all rows, so a tap on one row
  * blocks taps on every other row for 1500 ms; it starts at 0, so the first tap always passes.
  */
 private long currentTimeListviewClick;

    /**
     * The context serves the theme lookup, Picasso, dip conversion, toasts, the request queue and
     * starting activities.
     */
    public SearchClassRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify; it must be set before the
     * RecyclerView asks for the count, because list starts null and getItemCount reads it
     * directly.
     */
    public void setDatas(List<Map<String, Object>> mdata) {
        this.list = mdata;
    }

    /**
     * Only the last position can be the footer; every other row uses its own position as view
     * type, so course holders are not shared between positions. With 8 entries, positions 0 to 6
     * return 0 to 6 and position 7 returns TYPE_FOOTER since 7 + 1 == 8 and 5 < 8; with 5 entries,
     * position 4 returns 4 and no footer appears. The footer takes the last entry's slot, so that
     * map is not bound as a course.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount() && 5 < getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return position;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // TYPE_FOOTER gets the footer layout; any other type, being a position, gets a course row.
        if (viewType == TYPE_FOOTER) {
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        } else {
            View rootView = View.inflate(parent.getContext(), R.layout.home_class_list, null);
            //用于为control设置点击波纹效果
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectableItemBackground to a drawable resource id so each
            // course row shows the touch ripple.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            rootView.setBackgroundResource(typedValue.resourceId);
            holder = new HomeClassListViewHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class; the footer ignores position and reads only status.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof HomeClassListViewHolder) {
            HomeClassListViewHolder bookReadeingViewHolder = (HomeClassListViewHolder) holder;
            bookReadeingViewHolder.bindItem(list,position);
        }
    }

    /**
     * 更新加载状态
     */
    public void updateLoadStatus(int status) {
        // notifyDataSetChanged rebinds every visible row, not only the footer, because the
        // footer's position is not tracked here.
        this.status = status;
        // 显示下拉以及图标
        notifyDataSetChanged();
    }

    /**
     * Holds one course row's views; bindItem fills them from the map at its position and wires the
     * tap that opens the player.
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
            this.teacherIcon = (ImageView) convertView.findViewById(R.id.teacher_icon);
            this.speakName = (TextView) convertView.findViewById(R.id.speak_name);
            this.courseName = (TextView) convertView.findViewById(R.id.course_name);
            this.courseType = (TextView) convertView.findViewById(R.id.course_type);
            this.tvIsnice = (TextView) convertView.findViewById(R.id.isnice);
            this.peopleNumber = (TextView) convertView.findViewById(R.id.people_number);
            this.courseImg = (ImageView) convertView.findViewById(R.id.course_img);
            this.listViewLive = (View)convertView.findViewById(R.id.listview_line);
            this.rlCourseListItem = (RelativeLayout) convertView.findViewById(R.id.rl_home_class_item);
        }

        /**
         * Reads thumbnailpath, username, videoname, NAME, clicks and isnice from the map at
         * position; a missing key makes toString throw NullPointerException. Each bind replaces
         * the row's click listener, which captures this position.
         */
        private void bindItem(final List<Map<String, Object>> mdata,final int position) {
            ViewTreeObserver vto2 = this.courseImg.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
            ViewTreeObserver obs = HomeClassListViewHolder.this.courseImg.getViewTreeObserver();
            obs.removeGlobalOnLayoutListener(this);
                }
            });
            // Loads the thumbnail resized to Const.IMAGE_WITH by Const.IMAGE_HEIGHT converted from
            // dip to pixels, with the same default preview while loading and on failure.
            Picasso.with(context).load(mdata.get(position).get("thumbnailpath").toString())
                    .resize(ScreenUtils.dipToPx(context, Const.IMAGE_WITH),ScreenUtils.dipToPx(context, Const.IMAGE_HEIGHT))
                    .placeholder(R.mipmap.video_preview_defaul)
                    .error(R.mipmap.video_preview_defaul)
                    .into(HomeClassListViewHolder.this.courseImg);
            //讲师名
            HomeClassListViewHolder.this.speakName.setText(mdata.get(position).get("username").toString());
            //课程名
            HomeClassListViewHolder.this.courseName.setText(mdata.get(position).get("videoname").toString());
            //课程类型
            HomeClassListViewHolder.this.courseType.setText(mdata.get(position).get("NAME").toString());
            //学习人数
            HomeClassListViewHolder.this.peopleNumber.setText(mdata.get(position).get("clicks").toString());
           //精选
            final String isnice=mdata.get(position).get("isnice").toString();
            // The badge is shown on every row, whatever text isnice holds.
            tvIsnice.setVisibility(View.VISIBLE);
            tvIsnice.setText(isnice);
            LogUtils.d("shipinisnice","VideoStudy获取到的详情信息"+isnice);
            rlCourseListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                 // Only non-tourist users reach the tap interval check and the lookup; tourists
                 // take the else branch.
                 if(!Const.isTouristLogin(context)){
                    long currentTime = System.currentTimeMillis();
                  // Example: a tap at 10000 ms is accepted and stored; one at 11000 ms differs by
                  // 1000 and is dropped; one at 11600 ms differs by 1600 and goes on. The stamp is
                  // stored before the request is queued, so a failed lookup still blocks taps for
                  // the interval.
                  if(1500L < currentTime - currentTimeListviewClick) {//两次点击间隔不能少于1500ms
                      currentTimeListviewClick = currentTime;
                      // Created here but filled and started only inside the lookup's success
                      // callback.
                      final Intent intent = new Intent(context, Videostudy.class);
                      LogUtils.d("shipinliebiaochangdu", "VideoStudy获取到的详情信息" + list.size() + String.valueOf(list));
                      StringRequest requestVedioJum = new StringRequest(Request.Method.POST,
                              Firstpage.IMAGE_URL + HttpAgreementInterface.get_video_path, new Response.Listener<String>() {
                          @Override
                          public void onResponse(String s) {
                              LogUtils.d("TAG", "VideoStudy获取到的详情信息。。。。。。。。。。。" + s);
                              // Sent through the same shared queue used for the path lookup.
                              // Records the view only after the path lookup has answered; its
                              // outcome does not block opening the player.
                              StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.remember_video, new Response.Listener<String>() {
                                  @Override
                                  public void onResponse(String s) {
                                      LogUtils.d("点播记录", "记录成功");

                                  }
                              }, new Response.ErrorListener() {
                                  @Override
                                  public void onErrorResponse(VolleyError volleyError) {
                                      //异常返回信息
                                      ToastUtil.Toast(context, context.getString(R.string.connet_server_exception));
                                  }
                              }) {
                                  @Override
                                  protected Map<String, String> getParams() throws AuthFailureError {
                                      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                      Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                      String str = sdf.format(curDate);
                                      LogUtils.d("时间是", str);
                                      Map<String, String> map = new HashMap<String, String>();
                                      Log.d("sdfsdf", String.valueOf(list));
                                      // Reads the adapter's list when Volley builds the body,
                                      // using the position captured at bind, so the id comes from
                                      // whichever list is set at that moment.
                                      map.put("videoid", list.get(position).get("id").toString());
                                      map.put("userid", Const.getUseId(context));
                                      // first_at and last_at both get the same time of sending,
                                      // formatted in the device's default time zone.
                                      map.put("first_at", str);
                                      map.put("last_at", str);
                                      return map;
                                  }
                              };
                              // Queued before the answer is parsed, so the view is recorded even
                              // when the path below cannot be read.
                              SingleVolleyRequestQueue.getInstance(context)
                                      .addToRequestQueue(Request1);
                              try {
                                  // The answer must be a JSON array whose first object has
                                  // Videopath and h5url; an empty array or a missing key throws
                                  // JSONException, which is only printed, so the player is not
                                  // opened.
                                  JSONArray jsonArray = new JSONArray(s);
                                  Map<String, Object> map = new HashMap<String, Object>();
                                  JSONObject ss = jsonArray.getJSONObject(0);
                                  String path = ss.getString("Videopath");
                                  String sharePath = ss.getString("h5url");
                                  intent.putExtra("sharePath", sharePath);
                                  intent.putExtra("path", path);
                                  // Extras other than path and sharePath are copied from the list
                                  // entry at this position as it stands when the answer arrives.
                                  intent.putExtra(Const.VIDEOID, list.get(position).get("id").toString());
                                  intent.putExtra("videoname", list.get(position).get("videoname").toString());
                                  intent.putExtra("NAME", list.get(position).get("NAME").toString());
                                  // The badge text is taken from the row's TextView rather than
                                  // from the map.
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
                              //异常返回信息
                              ToastUtil.Toast(context, context.getString(R.string.connet_server_exception));
                          }
                      }) {
                          @Override
                          protected Map<String, String> getParams() throws AuthFailureError {
                              LogUtils.d("shipinidididi", "视频id是：" + list.get(position).get("id").toString());
                              Map<String, String> params = new HashMap<String, String>();
                              // The lookup sends only the row's id, under the key ID.
                              params.put("ID", list.get(position).get("id").toString());
                              return params;
                          }
                      };
                      // Both requests go through the shared queue; the recording request is added
                      // only from this one's success callback, so it never goes out before the
                      // lookup has answered.
                      SingleVolleyRequestQueue.getInstance(context)
                              .addToRequestQueue(requestVedioJum);
                  }
                 }else{
                        //游客模式
                          Intent intent=new Intent(context,Login.class);
                            // Login gets isTouristBack set to true; no request is sent and the tap
                            // interval is not checked.
                            intent.putExtra("isTouristBack",true);
                            context.startActivity(intent);
                      }
                    }
           });

        }

    }


    /**
     * Shows the paging prompt; its constructor forces the item to full width and 40 dp high.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // The 40 dp height is converted to pixels with the adapter's context.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);
        }

        private void bindItem() {
            // Each status sets the prompt text and spinner; a value other than the four LOAD
            // constants leaves the footer as it was last bound.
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
                // LOAD_NONE does not touch the footer's visibility, so after LOAD_END it stays
                // hidden.
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                // LOAD_END hides the whole footer but keeps its slot in the list.
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
