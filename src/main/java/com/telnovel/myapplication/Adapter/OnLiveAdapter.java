/*
 * Feeds a RecyclerView from a list of OnLiveDataBean entries given through setList, where each
 * position, including empty-state panels and title rows, is one list element. getItemViewType
 * picks a row type from the position, the list length, the two flag strings given through
 * setIsHaveLiveOrOffLive and fields of the bean. onCreateViewHolder inflates a layout for that
 * type, and onBindViewHolder then fills the row by holder class. Tapping a live course card posts
 * a request for its play address, posts a second request to record the visit, and opens
 * ActivityOnLive with the result. When the RecyclerView uses a GridLayoutManager, row widths come
 * from the same type lookup, and the footer text follows the state set by updateLoadStatus.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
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
import com.telnovel.myapplication.Bean.OnLiveDataBean;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.Login;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids in the 0xFF01 to 0xFF10 range, kept apart from the negative TYPE_FOOTER and
     * TYPE_TOP values; getItemViewType here returns TYPE_TYPE3_HEAD, TYPE_TYPE3_BOTTOM,
     * TYPE_FOOTER, TYPE_TYPE3_LIVE_TIME, TYPE_ONLIVE_TITLE or TYPE_TYPE2, while the rest appear in
     * onCreateViewHolder and the span lookup.
     */
    public static final int TYPE_SLIDER=0XFF01;
    public static final int TYPE_TYPE2=0XFF03;
    public static final int TYPE_TYPE2_HEAD=0XFF02;
    public static final int TYPE_TYPE3_HEAD=0XFF04;
    public static final int TYPE_TYPE3_LIVE_TIME=0XFF09;
    public static final int TYPE_TYPE3_BOTTOM=0XFF08;
    public static final int TYPE_BOTTOM=0XFF07;
    public static final int TYPE_TYPE4=0XFF06;
    public static final int TYPE_ONLIVE_TITLE=0XFF10;


    public static final int TYPE_TYPE3=0XFF05;
    /**
     * value：-2
     */
    private static final int TYPE_FOOTER = 0xFFFFFFFE;
    /**
     * value：-1
     */
    private static final int TYPE_TOP = 0xFFFFFFFF;

    /**
     * Footer states read by FooterViewHolder.bindItem and set through updateLoadStatus.
     */
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;

    /**
     * Starts at LOAD_PULL_TO, so the footer shows the pull-up prompt until updateLoadStatus is
     * first called.
     */
    private int status = LOAD_PULL_TO;

    /**
     * Used for screen measurements, Picasso, toasts, Volley requests and starting activities;
     * layouts are inflated from the parent's context instead.
     */
    private Context context;
    /**
     * Compared only with the literal strings "true" and "false" in getItemViewType, so null or any
     * other value matches neither branch.
     */
    private String isHaveLive,isHaveOffLive;

    /**
     * getItemCount calls list.size() and every type lookup and bind indexes it by adapter
     * position, so setList must run before the RecyclerView first asks for items.
     */
    private List<OnLiveDataBean> list;


    /**
     * Keeps the caller's list itself rather than a copy and does not notify the RecyclerView, so
     * the caller must trigger a refresh after replacing the data.
     */
    public void setList(List<OnLiveDataBean> mdata) {
        list=mdata;
        LogUtils.d("datgas","数据："+mdata);
    }
    /**
     * Does not notify either; new flag values only take effect the next time getItemViewType runs
     * for a position.
     */
    public void setIsHaveLiveOrOffLive(String isHaveLive,String isHaveOffLive){
        this.isHaveLive=isHaveLive;
        this.isHaveOffLive=isHaveOffLive;
        LogUtils.d("ljcldjlfj","圣诞节快放假"+isHaveLive+isHaveOffLive);
    }
    public OnLiveAdapter(Context context){
        this.context= context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        switch(viewType){
            case TYPE_SLIDER:
            case TYPE_FOOTER:  // 底部视图
                View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null) ;
                holder = new FooterViewHolder(view);
                break;

            case TYPE_TYPE2_HEAD:
            case TYPE_TYPE3_LIVE_TIME:
                View viewLiveTime = LayoutInflater.from(parent.getContext()).inflate(R.layout.offlive_date_top_title, parent, false);
                holder = new HolderType2LiveTime(viewLiveTime);
                break;
            case TYPE_TYPE2:case TYPE_TYPE3:case TYPE_TYPE4:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveitem, parent, false);
                holder = new HolderType2(view1);
                break;
            case TYPE_TYPE3_HEAD:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_onlive_data_layout, parent, false);
                // Inflating with the parent attaches layout params generated by the RecyclerView's
                // layout manager, so this cast holds only under a GridLayoutManager; the panel
                // height is half the screen minus 100dp, e.g. a 1920 px screen at density 3 gives
                // 960 - 300 = 660 px.
                GridLayoutManager.LayoutParams layoutParams2 = (GridLayoutManager.LayoutParams) view2.getLayoutParams();
                layoutParams2.height=ScreenUtils.getScreenHeight(context)/2-dip2px(context,100);
                view2.setLayoutParams(layoutParams2);
                holder = new HolderType2Head(view2);
                break;
            case TYPE_TYPE3_BOTTOM:
                // Same half-screen sizing as the panel above, using the other empty-state layout.
                View viewBottom = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_onlive_data_layout_top, parent, false);
                GridLayoutManager.LayoutParams layoutParamsBottom = (GridLayoutManager.LayoutParams) viewBottom.getLayoutParams();
                layoutParamsBottom.height=ScreenUtils.getScreenHeight(context)/2-dip2px(context,100);
                viewBottom.setLayoutParams(layoutParamsBottom);
                holder = new HolderType2Bottom(viewBottom);
                break;
            case TYPE_ONLIVE_TITLE:
                View onliveTitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.onlive_title_top_title, parent, false);
                holder = new HolderTypeOnliveTitle(onliveTitle);
                break;
            default:
                LogUtils.d("error", "viewholder是空的");
                break;
        }
        return holder;
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero, e.g. 100dp at
     * density 2.75 gives 275 px and 40dp at 1.5 gives 60 px.
     */
    private int dip2px(Context context,float dipValue){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if(holder instanceof HolderType2Head){
            bindType2Head((HolderType2Head) holder,position);
        }else if(holder instanceof HolderType2Bottom){
            bindType2Bottom((HolderType2Bottom) holder,position);
        }else if(holder instanceof HolderType2LiveTime){
            bindType2LiveTime((HolderType2LiveTime) holder,position);
        } else if (holder instanceof HolderType2) {
            HolderType2 holderType2= (HolderType2) holder;
            holderType2.bindItem(list,position);
        }else if(holder instanceof HolderTypeOnliveTitle){
            HolderTypeOnliveTitle holderTypeOnliveTitle= (HolderTypeOnliveTitle) holder;
            bindTypeOnliveTitle(holderTypeOnliveTitle,position);
        }
    }



    @Override
    public int getItemCount() {
        return list.size();

    }

    /**
     * Course card row: thumbnail, course name, teacher name and either a viewer count or a
     * not-live label.
     */
    public class HolderType2 extends RecyclerView.ViewHolder {
        public ImageView liveBg;
        public TextView liveClassName;
        public TextView liveTeacherName;
        public TextView liveSeePeople;
        public RelativeLayout rlLiveItem;
        public LinearLayout llNotOnLive;
        public LinearLayout llLookNumber;

        HolderType2(View convertView) {
            super(convertView);
            liveBg = (ImageView) convertView.findViewById(R.id.live_img);
            liveClassName = (TextView) convertView.findViewById(R.id.tv_live_class_name);
            liveTeacherName = (TextView) convertView.findViewById(R.id.tv_live_teacher_name);
            liveSeePeople= (TextView) convertView.findViewById(R.id.live_see_people);
            rlLiveItem= (RelativeLayout) convertView.findViewById(R.id.rl_live_list_item);
            llNotOnLive= (LinearLayout) convertView.findViewById(R.id.ll_not_onlive);
            llLookNumber= (LinearLayout) convertView.findViewById(R.id.ll_look_menber);
        }
        /**
         * Sets the thumbnail box to 550 px wide and 100dp high, e.g. 300 px on a density-3 screen,
         * before loading the image into it.
         */
        private void bindItem(final List<OnLiveDataBean>  list, final int position) {
            ViewGroup.LayoutParams params = liveBg.getLayoutParams();
            int ivWidth;
            ScreenUtils.getScreenWidthDp(context);

            // Fixed pixel width, independent of the screen width.
            ivWidth=550;
            params.width=ivWidth;
            (liveBg).setRight(400);
            double height = ScreenUtils.dipToPx(context, 100);
            params.height= (int) height;

            // Picasso is skipped for an empty thumbnail path, and the default preview image is
            // shown instead.
            if(!"".equals(list.get(position).getThumbnail_path().toString())){
                // Picasso loads the remote thumbnail scaled to 360 by 210, and falls back to the
                // default preview image if the load fails.
                Picasso.with(context)
                        .load(list.get(position).getThumbnail_path().toString())
                        .error(R.mipmap.video_preview_defaul)
                        .resize(360, 210)
                        .into(liveBg);
            }else{
                // Cancels any load still pending from this holder's earlier use, so a late image
                // from a recycled row cannot replace the default one.
                Picasso.with(context).cancelRequest(liveBg);
                liveBg.setImageResource(R.mipmap.video_preview_defaul);
            }
            // CENTER_CROP fills the box and trims the image edges that overflow.
            liveBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            liveClassName.setText(list.get(position).getCoursename().toString());
            liveTeacherName.setText(list.get(position).getUsername().toString());
            LogUtils.d("是否在直播","是否在直播"+list.get(position).getIsOnLive());
            // Only the string "1" counts as live and shows the viewer count; any other value, null
            // included, shows the not-live label instead.
            if("1".equals(list.get(position).getIsOnLive())){
                llLookNumber.setVisibility(View.VISIBLE);
                llNotOnLive.setVisibility(View.GONE);
            }else{
                llLookNumber.setVisibility(View.GONE);
                llNotOnLive.setVisibility(View.VISIBLE);
            }
            // An empty count shows "0"; any other value is parsed as an int, so a non-numeric
            // count throws NumberFormatException, and leading zeros are dropped, e.g. "007" shows
            // as 7.
            if (list.get(position).getSee_num().toString()==null||"".equals(list.get(position).getSee_num().toString())){
                liveSeePeople.setText("0");
             }else{
                liveSeePeople.setText(""+Integer.parseInt(list.get(position).getSee_num().toString()));
            }
            /**
             * 点击进入直播
             */
            rlLiveItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!Const.isTouristLogin(context)){
                        //判断网络
                        if (NetWorkUtils.isConnectedByState(context)) {
                            // Example: with the last accepted tap at 10000 ms, a tap at 11000 ms
                            // gives 1000, which is not above 1500, so it falls to the not-live
                            // toast even for a live course.
                            if (1500 < System.currentTimeMillis() - currentTimeListviewClick&&"1".equals(list.get(position).getIsOnLive())) {
                                currentTimeListviewClick = System.currentTimeMillis();
                                //判断是否是游客登陆
                                if (Const.isTouristLogin(context)) {
                                    Intent intent = new Intent(context, Login.class);
                                    intent.putExtra("isTouristBack",true);
                                    context.startActivity(intent);
                                } else {
                                    // The intent is created now but filled and started only inside
                                    // the first request's success callback.
                                    final Intent intent = new Intent(context, ActivityOnLive.class);
                                    // The body runs on the pass where i equals position, so each
                                    // accepted tap queues one request.
                                    for (int i = 0; i <= position; i++) {
                                        if (position == i) {
                                            // Posts the course's onlive_id as "ID" to the play
                                            // endpoint; the success callback then queues the visit
                                            // record and opens the player.
                                            StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.nowlivesplay,new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String s) {
                                                    // Records the visit with liveid and userid; it is
                                                    // queued and not waited on, and its errors are
                                                    // ignored, so the player opens whatever it returns.
                                                    StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.add_redis,new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String s) {
                                                            LogUtils.d("直播记录","记录成功");
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError volleyError) {

                                                        }
                                                    }){
                                                        @Override
                                                        protected Map<String, String> getParams() throws AuthFailureError {
                                                            HashMap<String, String> map = new HashMap<String, String>();
                                                            map.put("liveid", list.get(position).getOnlive_id().toString());
                                                            map.put("userid", Const.getUseId(context));
                                                            return map;
                                                        }
                                                    };
                                                    SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request1);


                                                    JSONArray jsonArray= null;
                                                    try {
                                                        // Expects a JSON array whose first object has "play"
                                                        // and "coursename"; an empty array, a missing key or
                                                        // malformed text throws JSONException, which is
                                                        // printed, and no activity opens.
                                                        jsonArray = new JSONArray(s);
                                                        HashMap<String,String> hashMap=new HashMap<>();
                                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                                        String path = jsonObject.getString("play");
                                                        LogUtils.d("sf",jsonObject.getString("coursename"));
                                                        LogUtils.d("sdf",path);
                                                        intent.putExtra("coursename",jsonObject.getString("coursename"));
                                                        intent.putExtra("liveid", list.get(position).getOnlive_id().toString());
                                                        intent.putExtra("path",path );
                                                        context.startActivity(intent);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError volleyError) {
                                                   // A network or server failure on the play request
                                                   // only shows the server-exception toast.
                                                   ToastUtil.Toast(context,context.getResources().getString(R.string.connet_server_exception));
                                                }
                                            }){
                                                @Override
                                                protected Map<String, String> getParams() throws AuthFailureError {
                                                    // Volley calls getParams while building the request
                                                    // body, so the list is read at send time, using the
                                                    // position captured when this row was bound.
                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    LogUtils.d("sdfsdfr3333", String.valueOf(list));
                                                    map.put("ID",list.get(position).getOnlive_id().toString());
                                                    return map;
                                                }
                                            };
                                            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request1);

                                        }
                                    }
                                }
                            }else{
                                ToastUtil.Toast(context,context.getResources().getString(R.string.not_onlive));
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Intent intent = new Intent(context, Login.class);
                        intent.putExtra("isTouristBack",true);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
    @Override
    public int getItemViewType(int position) {
        LogUtils.d("bujushu","布局数是："+getItemCount()+"位置："+position+"是否有直播的："+isHaveLive+"是否有微博的："+isHaveOffLive);

        LogUtils.d("bujushu","布局数是....："+list.get(position).getItemTitle());
        // Example: five entries and isHaveOffLive "false" make position 4 TYPE_TYPE3_HEAD, while a
        // one-entry list skips this rule because position 0 fails the position>0 test.
        if(position>0&&position+1==getItemCount()&&"false".equals(isHaveOffLive)){
            return TYPE_TYPE3_HEAD;
        }
        else if(position==0&&"false".equals(isHaveLive)&&"true".equals(isHaveOffLive)){
            return TYPE_TYPE3_BOTTOM;
        }else if(position+1==getItemCount()&& 3000<getItemCount()){
            return TYPE_FOOTER;
        }else if("is_live".equals(list.get(position).getItemTitle())){
            return TYPE_TYPE3_LIVE_TIME;
        }else if("直播中".equals(list.get(position).getIsOnLive())){
            return TYPE_ONLIVE_TITLE;
        }  else{
            return TYPE_TYPE2;
        }
    }

    /**
     * Rows whose content is fully defined by their layouts; their bind methods below do nothing.
     */
    public class HolderTypeOnliveTitle extends RecyclerView.ViewHolder {

        public HolderTypeOnliveTitle(View itemView) {
            super(itemView);

        }
    }
    public class HolderType2Head extends RecyclerView.ViewHolder {

        public HolderType2Head(View itemView) {
            super(itemView);
        }
    }
    public class HolderType2Bottom extends RecyclerView.ViewHolder {
        public HolderType2Bottom(View itemView) {
            super(itemView);
        }
    }
    /**
     * Start-time row; also created for TYPE_TYPE2_HEAD, and filled from the bean's starttime by
     * bindType2LiveTime.
     */
    public class HolderType2LiveTime extends RecyclerView.ViewHolder {
        private TextView tvLiveTime;

        public HolderType2LiveTime(View convertView) {
            super(convertView);
            tvLiveTime= (TextView) convertView.findViewById(R.id.tv_off_live_time);
        }
    }

    /**
     * Time of the last accepted live tap, shared by all course cards; it starts at 0, so the first
     * tap passes the 1500 ms test.
     */
    private long currentTimeListviewClick;
    private void bindTypeOnliveTitle(HolderTypeOnliveTitle holder, int position) {
    }
    private void bindType2Head(HolderType2Head holder, int position) {
    }
    private void bindType2Bottom(HolderType2Bottom holder, int position) {
    }
    //显示开始时间
    private void bindType2LiveTime(HolderType2LiveTime holder, int position) {
        holder.tvLiveTime.setText(list.get(position).getStarttime());
    }

    /**
     * Footer row with a prompt and a progress bar; its constructor replaces the layout params with
     * full width (-1 is MATCH_PARENT) and a 40dp height.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;


        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt= (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress= (ProgressBar) itemView.findViewById(R.id.progress);
            LinearLayoutCompat.LayoutParams params= new LinearLayoutCompat.LayoutParams(-1, ScreenUtils.dipToPx(context,40));
            itemView.setLayoutParams(params);
        }
        /**
         * LOAD_NONE leaves the row's visibility unchanged, so after LOAD_END hid it, it stays
         * hidden; LOAD_MORE and LOAD_PULL_TO make it visible again.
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
            case LOAD_NONE:
                System.out.println("LOAD_NONE----");
                progress.setVisibility(View.GONE);
                tv_load_prompt.setText("已无更多加载");
                break;
            case LOAD_END:
                itemView.setVisibility(View.GONE);
                tv_load_prompt.setText("已无更多加载");
                break;
        }
    }}
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = getItemViewType(position);

                    // Most types take the full row; TYPE_TYPE3 takes 2 spans, and TYPE_TYPE2 and
                    // any other type fall through to 3, e.g. with a span count of 6 the course
                    // cards sit two to a row.
                    switch (itemViewType) {
                        case TYPE_SLIDER:
                            return gridManager.getSpanCount();

                        case TYPE_TYPE2_HEAD:
                            return gridManager.getSpanCount();

                        case TYPE_TYPE3_LIVE_TIME:
                            return gridManager.getSpanCount();

                        case TYPE_ONLIVE_TITLE:
                            return gridManager.getSpanCount();

                        case TYPE_TYPE3:
                            return 2;

                        case TYPE_TYPE4:
                            return gridManager.getSpanCount();

                        case TYPE_TYPE3_HEAD:
                            return gridManager.getSpanCount();
                        case TYPE_TYPE3_BOTTOM:
                            return gridManager.getSpanCount();
                        case TYPE_FOOTER:
                            return gridManager.getSpanCount();
                        default:
                            break;
                    }
                    return 3;
                }
            });
        }
    }
    /**
     * Rebinds every visible row, not just the footer, so the new state shows at once.
     */
    public void updateLoadStatus(int status) {
        this.status= status;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list object the adapter reads, so changes made through it reach the
     * adapter.
     */
    public List<OnLiveDataBean> getList() {
        return list;
    }

}
