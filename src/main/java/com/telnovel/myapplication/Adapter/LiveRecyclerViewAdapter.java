/*
 * Feeds a RecyclerView with live-course rows taken from a list of string-keyed maps. It adds a
 * head row at position 0 and, once the list holds more than 15 entries, a load-more footer on the
 * last position. getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder passes each holder its data; the footer's text follows the status
 * field that updateLoadStatus sets. A click on a row, when online and not a tourist, posts the
 * live's id to fetch its play details, logs the viewing with a second request, and then opens
 * ActivityOnLive with the course name, live id and play path.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Activity.ActivityOnLive;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.Login;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Map<String, Object>> list;
    /**
     * Time in milliseconds of the last accepted row click; it is shared by every row, so a click
     * on any row within 1500 ms of the last accepted one is ignored.
     */
    private long currentTimeListviewClick;
    /**
     * View type given to position 0; bindType2Head puts no data into it, so the first list entry
     * is shown as the empty head layout.
     */
    public static final int TYPE_TYPE3_HEAD = 0xff04;

    private static final int TYPE_TOP = -1;
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;
    private static final int TYPE_FOOTER = -2;
    /**
     * Footer state, one of the LOAD_ constants above; it starts as LOAD_PULL_TO and is changed
     * only through updateLoadStatus.
     */
    private int status = LOAD_PULL_TO;

    public LiveRecyclerViewAdapter(Context c) {
        this.context = c;
        list = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes by either side show up here.
     */
    public void setList(List<Map<String, Object>> mdata) {
        this.list = mdata;
    }

    @Override
    public int getItemViewType(int position) {
        int t = position;
        // Ordinary rows use their own position as view type, so position 5 gives type 5 and every
        // row has a distinct type. With 20 items, position 19 becomes TYPE_FOOTER; with 15 items
        // the test 15 < 15 fails and position 14 stays type 14. The footer takes the position of
        // the last list entry, since getItemCount adds no extra row for it.
        if (position + 1 == getItemCount() && 15 < getItemCount()) {
            t = TYPE_FOOTER;
        } else if (position == 0) {
            t = TYPE_TYPE3_HEAD;
        }
        return t;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Runs when the adapter is set on the RecyclerView; for a grid it installs a lookup that
        // gives each position 3 spans. A lookup set later through adjustSpanSize replaces this
        // one, and one set on the same manager before the adapter is attached is replaced here.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    getItemViewType(position);
                    return 3;
                }
            });
        }

    }

    /**
     * 根据不同的viewType来调整RecyclerView中item的布局
     *
     * @param recycler
     */
    public void adjustSpanSize(RecyclerView recycler) {

        // Footer positions take the full span count and all others one span, so with a span count
        // of 3 and 20 items, positions 0 to 18 sit three to a row and position 19 fills a row
        // alone.
        if (recycler.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recycler.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeaderOrFooter =
                            isFooterPosition(position);
                    return isHeaderOrFooter ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * True only when the list has at least 15 entries and position is its last index; with 15
     * items position 14 is true, and with 14 items no position is.
     */
    private boolean isFooterPosition(int position) {

        LogUtils.d("shifouzhenghang", "是否："+ position +"长度："+list.size());
        return list.size() < 15 || position < list.size() - 1 ? false : true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_FOOTER) {
            // The footer is inflated without a parent, so the root's XML layout params are
            // dropped; FooterViewHolder sets full-width, 40 dp high params itself.
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        } else if (viewType == TYPE_TYPE3_HEAD) {
            // The head is inflated against the parent without attaching, so its XML layout params
            // are kept.
            holder = new HolderType2Head(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.onerecycle_item_type2_head, parent, false));
        } else {
            View view = View.inflate(parent.getContext(), R.layout.liveitem, null);
            // Resolves the theme's selectableItemBackground to a resource id so each live row
            // shows the platform's touch feedback.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            view.setBackgroundResource(typedValue.resourceId);
            holder = new OnLiveViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.d("onBindViewHolderposition","数组："+position);
        // Dispatches on the holder class rather than on the view type; the head holder gets
        // nothing bound.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof OnLiveViewHolder) {
            OnLiveViewHolder bookReadeingViewHolder = (OnLiveViewHolder) holder;
            bookReadeingViewHolder.bindItem(list, position);
        } else if (holder instanceof HolderType2Head) {
            bindType2Head((HolderType2Head) holder, position);
        }
    }

    private void bindType2Head(HolderType2Head holder, int position) {
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);
        }

        private void bindItem() {
            // Shows the footer state picked by status. LOAD_NONE does not touch itemView
            // visibility, so after LOAD_END has hidden the row it stays hidden; values outside the
            // four constants leave the footer as it was.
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
                    System.out.println("LOAD_NONE----");
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public void updateLoadStatus(int status) {
        // notifyDataSetChanged rebinds every row, not only the footer, and the new status is read
        // during that rebind.
        this.status = status;
        notifyDataSetChanged();
    }

    public List<Map<String, Object>> getList() {
        // Returns the same list the adapter displays; changes to it show only after a notify call.
        return this.list;
    }


    public class HolderType2Head extends RecyclerView.ViewHolder {
        public HolderType2Head(View f) {
            super(f);
        }
    }

    class OnLiveViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlCareListItem;
        public ImageView liveBg;
        public TextView liveClassName;
        public TextView liveTeacherName;
        public TextView liveSeePeople;
        public LinearLayout llLookNumber;
        public LinearLayout llNotOnLive;

        OnLiveViewHolder(View convertView) {
            super(convertView);
            liveBg = (ImageView) convertView.findViewById(R.id.live_img);
            liveClassName = (TextView) convertView.findViewById(R.id.tv_live_class_name);
            liveTeacherName = (TextView) convertView.findViewById(R.id.tv_live_teacher_name);
            liveSeePeople = (TextView) convertView.findViewById(R.id.live_see_people);
            rlCareListItem = (RelativeLayout) convertView.findViewById(R.id.rl_live_list_item);
            llNotOnLive = (LinearLayout) convertView.findViewById(R.id.ll_not_onlive);
            llLookNumber = (LinearLayout) convertView.findViewById(R.id.ll_look_menber);
        }

        private void bindItem(final List<Map<String, Object>> list, final int position) {
            // The ImageView's own params object is edited in place, giving it a width of 550 px
            // and a height of 100 dp converted to pixels.
            ViewGroup.LayoutParams params = liveBg.getLayoutParams();
            ScreenUtils.getScreenWidthDp(context);
            params.width = 550;
            liveBg.setRight(400);
            double Temporary_variable = ScreenUtils.dipToPx(context, 100);
            params.height = (int) Temporary_variable;
            // Picasso decodes the thumbnail at 360 by 210 and shows the default preview image if
            // loading fails; the CENTER_CROP set next decides how that bitmap fills the view.
            // Every key read here and below must be present, since toString on a missing value
            // throws NullPointerException.
            Picasso.with(context).load(list.get(position).get("thumbnail_path").toString())
                    .error(R.mipmap.video_preview_defaul).resize(360, 210).into(liveBg);
            liveBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            liveClassName.setText(list.get(position).get("coursename").toString());
            liveTeacherName.setText(list.get(position).get("username").toString());

            // The flag is compared through toString, so either a Boolean true or the string "true"
            // shows the viewer count; any other value shows the not-live layout.
            if ("true".equals(list.get(position).get("isOnLive").toString())) {
                llLookNumber.setVisibility(View.VISIBLE);
                llNotOnLive.setVisibility(View.GONE);
            } else {
                llLookNumber.setVisibility(View.GONE);
                llNotOnLive.setVisibility(View.VISIBLE);
            }
            if (list.get(position).get("see_num").toString() != null && !"".equals(list.get(position).get("see_num").toString())) {
                // The shown count is the stored number plus one, so "41" shows 42 and an empty
                // value shows 1; a non-numeric value makes parseInt throw.
                liveSeePeople.setText("" + (Integer.parseInt(list.get(position).get("see_num").toString()) + 1));
            } else {
                liveSeePeople.setText("1");
            }
            rlCareListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network connection a click only shows a toast.
                    if (NetWorkUtils.isConnectedByState(context)) {
                        long currentTime = System.currentTimeMillis();
                        // The first click always passes because the field starts at 0; later ones
                        // must come more than 1500 ms after the last accepted click.
                        if (1500 < currentTime - currentTimeListviewClick) {
                            currentTimeListviewClick = currentTime;
                            // Tourist users are sent to Login instead, with the isTouristBack
                            // extra set to true.
                            if (Const.isTouristLogin(context)) {
                                Intent intent = new Intent(context, Login.class);
                                intent.putExtra("isTouristBack", true);
                                context.startActivity(intent);
                            } else {

                                // Built now but started only from the details response below, so a
                                // failed request or unreadable JSON leaves no screen opened.
                                Intent intent = new Intent(context, ActivityOnLive.class);

                                for (int i = 0; i <= position; i++) {
                                    if (position == i) {
                                        // First request: posts the live id to nowlivesplay. Its
                                        // error listener is empty, so a network or server error is
                                        // dropped without any feedback to the user.
                                        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.nowlivesplay, new Response.Listener<String>() {

                                            @Override
                                            public void onResponse(final String Register_result) {
                                                //加入volley队列
                                                // This records the user's viewing of this live. It
                                                // runs on every successful details response, before
                                                // the details are parsed.
                                                StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.add_redis, new Response.Listener<String>() {

                                                    @Override
                                                    public void onResponse(final String Register_result) {
                                                        Log.d("直播记录", "记录成功");
                                                    }
                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                    }
                                                }) {
                                                    //在这里设置需要post的参数
                                                    @Override
                                                    protected Map<String, String> getParams() throws AuthFailureError {
                                                        Map<String, String> param = new HashMap<>();

                                                        Log.d("sdfsdf", String.valueOf(list));
                                                        // Volley calls getParams when it builds the body, so
                                                        // list and position are read then, not at click
                                                        // time; because the list is shared with the caller,
                                                        // a change in between can send another entry's id.
                                                        param.put("liveid", list.get(position).get("id").toString());
                                                        param.put("userid", Const.getUseId(context));

                                                        return param;
                                                    }
                                                };// 　这是一个请求对象
                                                SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request1);// 将创建的StringRequest对象添加至RequestQueue。

                                                Log.d("nowlivesplay", "nowlivesplay获取到的详情信息。。。。。。。。。。。" + Register_result);

                                                try {
                                                    // Expects a JSON array whose first object holds play
                                                    // and coursename; an empty array or a missing key
                                                    // throws JSONException, which is caught and printed,
                                                    // and no screen opens.
                                                    JSONArray jsonObject = new JSONArray(Register_result);
                                                    Map<String, Object> listem = new HashMap<String, Object>();
                                                    JSONObject jsonObj = jsonObject.getJSONObject(0);
                                                    String path = jsonObj.getString("play");
                                                    Log.d("sf", jsonObj.getString("coursename"));
                                                    Log.d("sdf", path);
                                                    intent.putExtra("coursename", jsonObj.getString("coursename"));
                                                    // The live id comes from the clicked list entry, not
                                                    // from the response.
                                                    intent.putExtra("liveid", list.get(position).get("id").toString());
                                                    intent.putExtra("path", path);
                                                    context.startActivity(intent);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }


                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                            }
                                        }) {
                                            //在这里设置需要post的参数
                                            @Override
                                            protected Map<String, String> getParams() throws AuthFailureError {
                                                Map<String, String> param = new HashMap<>();
                                                Log.d("sdfsdfr3333", String.valueOf(list));
                                                // The clicked entry's id is read when Volley builds
                                                // the request body, the same as in the viewing
                                                // request.
                                                param.put("ID", list.get(position).get("id").toString());

                                                return param;
                                            }
                                        };// 　这是一个请求对象
                                        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request1);// 将创建的StringRequest对象添加至RequestQueue。


                                    }

                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_net_work),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
