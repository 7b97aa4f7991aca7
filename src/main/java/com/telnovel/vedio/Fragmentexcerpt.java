/*
 * Shows the excerpt tab for one video. It fetches the video's title and thumbnail and its list of
 * excerpt clips with Volley POST requests keyed by the VIDEOID intent extra, and drives the
 * activity's shared video_player view. Tapping a row fetches that clip's path and plays it; for
 * rows whose IS_VIRTUAL is "1" it plays the file from START_TIME, and a one-second polling
 * Runnable on endHandler pauses it at END_TIME. Tapping the title plays the whole video from the
 * "path" extra. endHandler is cleared before each new playback and in onDestroyView, so at most
 * one end check runs and none outlives the view.
 */
package com.telnovel.vedio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目标：设置视频节选详情
 */
public class Fragmentexcerpt extends Fragment
{
    /**
     * 列表
     */
    private ListView listView;
    /** 视频标题*/
    private TextView text;

    /**
     * Bound to the same view id (all_text) as text, so the click listener set on it fires when the
     * title itself is tapped.
     */
    private TextView text_complete;

    /** 视频图片*/
    private ImageView img;

    /** 没有可播放的节选*/
    private RelativeLayout noExcept;

    /** 默认播放器*/
    private StandardGSYVideoPlayer webPlayer;
    /** 节选界面*/
    private LinearLayout exceptContent;

    /** 虚拟切片结束检测*/
    private final Handler endHandler = new Handler();

    /**
     * Inflates the layout and binds views, then starts both network loads before wiring the title
     * click. The returned view is what Android attaches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.except, container, false);
        /** 没有节选*/
        noExcept = (RelativeLayout)view.findViewById(R.id.rl_no_except);
        /** 节选内容*/
        exceptContent = (LinearLayout) view.findViewById(R.id.ll_except_content);

        listView = (ListView)view.findViewById(R.id.list_excerpt);
        text = (TextView)view.findViewById(R.id.all_text);
        img = (ImageView)view.findViewById(R.id.all_img);
        text_complete = (TextView) view.findViewById(R.id.all_text);
        // Both requests run asynchronously, so the title, thumbnail and list fill in whenever
        // their responses arrive, in either order.
        initview();
        getlist();
        text_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-video path comes from the hosting activity's intent, so this fragment
                // depends on that activity supplying a "path" extra.
                Intent intent = getActivity().getIntent();
                String path = intent.getStringExtra("path");
                int i;
                int f;
                // Fallback player title used when the displayed title contains no full-width
                // colon.
                String s="家教";
                String videoname = text.getText().toString();
                f = videoname.length();
                // Scans every character, and each full-width colon found overwrites s with the
                // trimmed text after it, so the last colon wins; for example "课程：英语" gives s =
                // "英语".
                for(i=0;i<f;i++)
                {
                    LogUtils.d("zifuchuan","字符串："+text.getText().toString().substring(i,i+1));
                    if(text.getText().toString().substring(i,i+1).equals("："))
                    {
                        s = text.getText().toString().substring(i+1,f).trim();
                    }

                }
                // The player lives in the activity layout, not in this fragment's view, so it is
                // looked up through getActivity().
                webPlayer = (StandardGSYVideoPlayer) getActivity().findViewById(R.id.video_player);
                // Cancels any pending virtual-clip end check so that it cannot pause the full
                // video once playback has switched.
                endHandler.removeCallbacksAndMessages(null);
                webPlayer.setUp(path, true, null, s);
                webPlayer.startPlayLogic();
                webPlayer.getBackButton().setVisibility(View.VISIBLE);
                /**
                 * 更改视频完整秀颜色
                 */
                text_complete.setTextColor(Color.parseColor("#0FCC99"));
                // Rebuilds the list with a fresh adapter whose markPosition starts at 100, which
                // removes the highlight from the previously chosen excerpt.
                getlist();
            }
        });
        return view;
    }

    /**
     * Drops queued end-check callbacks before the view goes away, so the polling Runnable stops
     * touching the player.
     */
    @Override
    public void onDestroyView()
    {
        endHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    /**
     * 获取视频列表
     */
    private void getlist() {
        // Shared with the item-click and per-clip request callbacks, which read rows back by list
        // position.
        final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Posts the VIDEOID extra as "ID" to videocut2; the listener builds the adapter, and the
        // error listener does nothing.
        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.videocut2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG节选获","视频节选获取到的详情信息:" + response);
                // An exact "[]" body means there are no excerpts, and in that case the list is
                // left unchanged.
                if(!"[]".equals(response))
                {
                    /** 有节选*/
                    try {
                        JSONArray array = new JSONArray(response);
                        // Each element becomes a map holding video_cut_id, CUT_NAME, CUT_IMAGE and
                        // IS_VIRTUAL. A missing key throws JSONException and skips building the
                        // adapter entirely.
                        for (int i = 0;i<array.length();i++)
                        {
                            Map<String, Object> listmap = new HashMap<String, Object>();
                            JSONObject object = array.getJSONObject(i);
                            listmap.put("video_cut_id", object.get("video_cut_id"));

                            listmap.put("CUT_NAME", object.get("CUT_NAME"));
                            LogUtils.d("节选名字",object.get("CUT_NAME").toString());

                            listmap.put("CUT_IMAGE", object.get("CUT_IMAGE"));
                            LogUtils.d("节选图片",object.get("CUT_IMAGE").toString());

                            listmap.put("IS_VIRTUAL", object.get("IS_VIRTUAL"));
                            LogUtils.d("is-vir案发地点",object.getString("IS_VIRTUAL"));
                            list.add(listmap);
                        }
                        // A new adapter is built per response, so any highlight set on an older
                        // adapter is discarded.
                        final Myadapter adapter = new Myadapter(listView.getContext(), list);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                                /**
                                 * 更改视频完整秀颜色
                                 */
                                text_complete.setTextColor(Color.parseColor("#000000"));
                                // Marks the tapped row for highlighting; click itself calls
                                // notifyDataSetChanged.
                                adapter.click(i);
                                // Stops the previous clip's end check before the new clip is
                                // requested.
                                endHandler.removeCallbacksAndMessages(null);

                                adapter.notifyDataSetChanged();
                                // Only the iteration where j equals i does any work, so exactly
                                // one request is sent per tap.
                                for(int j=0;j<=i;j++)
                                {
                                    if(i==j)
                                    {
                                        // Asks VIRTUAL_cut for the tapped clip's details; this
                                        // Request1 shadows the outer request of the same name.
                                        final StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.VIRTUAL_cut, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                LogUtils .d("TAGVIRTUAL","VIRTUAL_cut获取到的详情信息:" + response);
                                                try {
                                                    JSONArray array = new JSONArray(response);
                                                    Map<String, Object> listmap = new HashMap<String, Object>();
                                                    // Only the first element of the response array is
                                                    // used; an empty array throws JSONException, which
                                                    // is caught and logged.
                                                    JSONObject object = array.getJSONObject(0);
                                                    String path = object.getString("CUT_PATH");
                                                    String name = object.getString("CUT_NAME");
                                                    LogUtils.d("sdf",path);
                                                    // The response may arrive after the fragment is
                                                    // detached, when getActivity() returns null and the
                                                    // player cannot be looked up.
                                                    if (getActivity() == null) {
                                                        return;
                                                    }
                                                    webPlayer = (StandardGSYVideoPlayer) getActivity().findViewById(R.id.video_player);
                                                    webPlayer.setUp(path, true, null,name);
                                                    // IS_VIRTUAL comes from the excerpt list row, not
                                                    // from this response, and is compared as the string
                                                    // "1".
                                                    String isVirtual = list.get(i).get("IS_VIRTUAL").toString();
                                                    LogUtils.d("是否为虚拟切片",isVirtual);
                                                    webPlayer.startPlayLogic();
                                                    webPlayer.getBackButton().setVisibility(View.VISIBLE);


                                                    // A virtual clip is a time range inside a longer
                                                    // file, so playback is restarted with a start offset
                                                    // and bounded by a timed pause.
                                                    if(isVirtual.equals("1")){

                                                        LogUtils.d("开始时间：",object.getString("START_TIME"));
                                                        // START_TIME and END_TIME are read as seconds and
                                                        // multiplied by 1000 to get the milliseconds the
                                                        // player uses; for example START_TIME "30" seeks to
                                                        // 30000 ms.
                                                        final String starttiem = object.getString("START_TIME");
                                                        final String endtime = object.getString("END_TIME");
                                                        /**
                                                         * 直接让他seek到某时某刻
                                                         */
                                                        webPlayer.setSeekOnStart(Long.parseLong(starttiem) * 1000);
                                                        // Restarts playback so that the seek offset set
                                                        // above takes effect.
                                                        webPlayer.startPlayLogic();

                                                        /**
                                                         * 虚拟切片：到结束时间后暂停
                                                         */
                                                        final Handler handler = endHandler;
                                                        // Polls the play position once a second; with
                                                        // END_TIME "90" it pauses on the first check at or
                                                        // past 90000 ms and does not repost.
                                                        Runnable runnable = new Runnable(){

                                                            @Override
                                                            public void run() {
                                                                // Compared against END_TIME in milliseconds below.
                                                                long a = webPlayer.getCurrentPositionWhenPlaying();
                                                                LogUtils.d("tag","当前时间："+a);
                                                                if(a>=Long.parseLong(endtime)*1000)
                                                                {
                                                                    webPlayer.onVideoPause();
                                                                    return;
                                                                }
                                                                // The runnable reposts itself every second until the
                                                                // end time is reached, then pauses once and stops.
                                                                handler.postDelayed(this, 1000);

                                                            }

                                                        };

                                                        // Clears any earlier checker so that only this
                                                        // clip's Runnable is pending.
                                                        handler.removeCallbacksAndMessages(null);
                                                        handler.postDelayed(runnable, 1000);//每一秒执行一次runnable.

                                                    }
                                                    LogUtils.d("TAG","IS_VIRTUAL信息。。。。。。。。。。。"+list.get(i).get("IS_VIRTUAL").toString());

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
                                                Map<String, String> params = new HashMap<String, String>();
                                                // Volley calls getParams when it builds the request
                                                // body; the value read here is the tapped row's
                                                // video_cut_id.
                                                LogUtils.d("节选ID",list.get(i).get("video_cut_id").toString());
                                                params.put("video_cut_id",list.get(i).get("video_cut_id").toString());
                                                return params;
                                            }
                                        };
                                        // Uses the app-wide request queue obtained through the
                                        // activity context.
                                        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request1);
                                    }
                                }
                            }
                        });

                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            // Reads VIDEOID from the activity intent at send time, so getActivity() must still be
            // non-null when Volley builds the body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                Intent intent = getActivity().getIntent();
                String videoid = intent.getStringExtra(Const.VIDEOID);
                LogUtils.d("视频id是：",videoid);
                params.put("ID",videoid);
                return params;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request1);
    }


    /**
     * 获取视频的名字和图片
     */
    private void initview() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Posts the same "ID" parameter to videocut1 to get the title and thumbnail.
        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.videocut1, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG","VideoStudy获取到的详情信息。。。。。。。。。。。"+response);
                try {
                    JSONArray array = new JSONArray(response);
                    // Each element overwrites the title and thumbnail, so when several are
                    // returned the last one is what stays shown.
                    for (int i = 0;i<array.length();i++)
                    {
                        Map<String, Object> listmap = new HashMap<String, Object>();
                        JSONObject object = array.getJSONObject(i);


                        text.setText(object.get("videoname").toString());

                        // thumbnailpath is relative and is prefixed with IMAGE_URL; the default
                        // preview image shows while loading and on failure.
                        Picasso.with(getActivity())
                                .load(Firstpage.IMAGE_URL+object.getString("thumbnailpath"))
                                .placeholder(R.mipmap.video_preview_defaul)
                                .error(R.mipmap.video_preview_defaul)
                                .into(img);

                    }


                } catch (Exception e) {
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
                Map<String,String> params = new HashMap<String, String>();
                Intent intent = getActivity().getIntent();
                String videoid = intent.getStringExtra(Const.VIDEOID);
                LogUtils.d("视频id是：",videoid);
                params.put("ID",videoid);
                return params;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request1);
    }

    /**
     * Binds the excerpt maps to rows and highlights the row at markPosition in the accent color;
     * every other row is black.
     */
    public class Myadapter extends  BaseAdapter{
        private LayoutInflater mInflater;
        private List<Map<String, Object>> mData;

        /**
         * Starts at 100, so no row is highlighted until click is called, unless the list has more
         * than 100 rows.
         */
        private int markPosition = 100;

        public Myadapter(Context context,
                         List<Map<String, Object>> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
        }
        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * Rows are read straight from mData by position, so getItem and getItemId are not used to
         * identify taps here.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches child views only for new rows; recycled rows reuse the
            // ViewHolder stored as the tag.
            if(null == convertView){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.excerpt_item, null);
                holder.img_excerpt = (ImageView)convertView.findViewById(R.id.img_excerpt);
                holder.text_excerpt = (TextView)convertView.findViewById(R.id.text_excerpt);

                holder.text_excerpt.setTextColor(Color.parseColor("#000000"));

                convertView.setTag(holder);
            }else{

                holder = (ViewHolder)convertView.getTag();
            }

            // The color is set on every bind because a recycled view keeps whatever color its
            // previous row had.
            if (position == markPosition){
                LogUtils.d("颜色",String.valueOf(position));
                LogUtils.d("颜色", String.valueOf(markPosition));
                holder.text_excerpt.setTextColor(Color.parseColor("#0FCC99"));
            }else{
                holder.text_excerpt.setTextColor(Color.parseColor("#000000"));
            }

            // CUT_IMAGE is relative to IMAGE_URL; the image is resized from the Const dp sizes to
            // pixels for this screen.
            Picasso.with(getActivity())
                    .load(Firstpage.IMAGE_URL+mData.get(position).get("CUT_IMAGE"))
                    .resize(ScreenUtils.dipToPx(getActivity(), Const.IMAGE_WITH), ScreenUtils.dipToPx(getActivity(), Const.IMAGE_HEIGHT))
                    .placeholder(R.mipmap.video_preview_defaul)
                    .error(R.mipmap.video_preview_defaul)
                    .into(holder.img_excerpt);

            // The cast assumes CUT_NAME was parsed as a JSON string; any other type would throw
            // ClassCastException here.
            holder.text_excerpt.setText((String)mData.get(position).get("CUT_NAME"));
            return convertView;
        }

        /***
         * 标记选中项并刷新
         * @param position
         */
        public void click(int position){
            // Stores the new selection and redraws, so the previously highlighted row turns black
            // again.
            markPosition = position;
            LogUtils.d("颜色", String.valueOf(position));
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's child views, avoiding repeated findViewById calls on recycled rows.
     */
    public final class ViewHolder{
        public ImageView img_excerpt;
        public TextView  text_excerpt;
    }


}
