/*
 * Shows the comments of one live session in a list and keeps them current. The session ID comes
 * from the arguments that newInstance sets. onCreateView starts a Handler loop that sends a Volley
 * POST every 2 seconds, registers a receiver whose broadcasts trigger an extra fetch, and fires
 * one fetch at once. Each non-empty reply is parsed into maps in the shared list, and the inner
 * adapter renders each row with a rounded avatar, the name and the text. An exact "[]" reply shows
 * the no-comment panel instead. onDestroy stops the loop and unregisters the receiver.
 */
package com.telnovel.myapplication.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.ActivityOnLive;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOnLiveDiscuss extends Fragment {

    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreateView registered.
     */
    private MyReceiver myReceiver;
    private static final String ACTION = "com.czz.test.SENDBROADCAST";
    private static final int REFDATA = 845;
    private static final int PRAISEREF = 999;
    private static final int NODATA = 956;
    private Commentadapter commentAdapter;
    private Commentadapter commentListAdapter;
    private ListView liveCommentListView;
    private String count;
    private static final int COMMENTLIST = 999;

    /**
     * Stores the ID under Const.VIDEOID, and onCreateView reads it back from there. A fragment
     * built without this factory has no arguments, so mVidioId stays null.
     */
    public static FragmentOnLiveDiscuss newInstance(String mVidioId) {
        Bundle args = new Bundle();
        args.putString(Const.VIDEOID, mVidioId);
        FragmentOnLiveDiscuss fragment = new FragmentOnLiveDiscuss();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rows are maps with the keys content, date, username and avatar_path. The adapter is handed
     * this same list object, so it is cleared and refilled in place rather than replaced.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private String mVidioId;
    /**
     * Read only when the runnable is built; onDestroy sets it to false.
     */
    private boolean isRunThread = true;
    private RelativeLayout noComment;
    private Handler handlerSendRequestOneMinit;
    private Runnable runnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.on_live_disscuss, container, false);
        handlerSendRequestOneMinit = new Handler();
        if (isRunThread) {
            // The runnable posts its next run before it sends the request, so the chain keeps
            // going every 2000 ms even when a request fails. Only removeCallbacks in onDestroy
            // ends it. A request does not wait for earlier replies, so a slow server can have
            // several in flight.
            runnable = new Runnable() {
                @Override
                public void run() {
                    // 定时器运行的代码，每隔2秒刷新一次评论
                    handlerSendRequestOneMinit.postDelayed(runnable, 2000);
                    requstComment(mVidioId);
                }
            };
        }

        // The runnable reads mVidioId only when it runs, which is 2 seconds after this, so the ID
        // set here is the one it sends.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVidioId = bundle.getString(Const.VIDEOID);
            Log.d("mVidioId", "这是讨论界面的ID" + mVidioId);

        }

        // 在需要执行定时器的地方 调用该方法 开始第一次的运行定时任务程序
        handlerSendRequestOneMinit.postDelayed(runnable, 2000);

        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Registered on the activity, not on the fragment. onDestroy unregisters it from the same
        // activity, so the two calls must stay matched.
        getActivity().registerReceiver(myReceiver, filter);
        commentListAdapter = commentAdapter;
        liveCommentListView = (ListView) rootView.findViewById(R.id.list_comment);
        // Passes the list view to ActivityOnLive through its static setter.
        ActivityOnLive.setListView(liveCommentListView);
        noComment = (RelativeLayout) rootView.findViewById(R.id.rl_no_comment);
        // The first fetch goes out at once, so comments appear without waiting the 2 seconds for
        // the first timer tick.
        requstComment(mVidioId);
        return rootView;
    }

    /**
     * Volley delivers the reply on the main thread, which is why the listener can change views
     * directly.
     */
    public void requstComment(final String liveId) {

        StringRequest request = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.livescomments,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("livescommentss", "获取到的评论信息:" + response);
                        // Only the exact text "[]" counts as empty. A reply such as "[ ]" goes to
                        // the parse branch instead, parses to zero rows and leaves the list view
                        // visible but empty.
                        if ("[]".equals(response)) {
                            noComment.setVisibility(View.VISIBLE);
                            liveCommentListView.setVisibility(View.INVISIBLE);

                        } else {
                            // Visibility is switched before parsing. On a parse failure the list
                            // view therefore stays visible with the previous rows.
                            noComment.setVisibility(View.GONE);
                            liveCommentListView.setVisibility(View.VISIBLE);

                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                // The rows are read into their own list first, so a bad response,
                                // or a missing key part way through, keeps the previous comments.
                                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    map.put("content", jsonObject.getString("content"));
                                    map.put("date", jsonObject.getString("date"));
                                    map.put("username", jsonObject.getString("username"));
                                    // The server path is relative and is prefixed with
                                    // Firstpage.IMAGE_URL, so "a.png" becomes IMAGE_URL + "a.png".
                                    map.put("avatar_path", Firstpage.IMAGE_URL + jsonObject.getString("avatar_path"));
                                    rows.add(map);
                                }
                                list.clear();
                                list.addAll(rows);
                                LogUtils.d("Succssaa", list.size() + "");
                                // The adapter is created lazily on the first non-empty reply and
                                // reused after that.
                                if (commentAdapter == null) {
                                    commentAdapter = new Commentadapter(getActivity());
                                }
                                // Hands the adapter the same list object, so the adapter is never
                                // left with a null list once it is attached.
                                commentAdapter.setDiscussData(list);
                                liveCommentListView.setAdapter(commentAdapter);
                                commentAdapter.notifyDataSetChanged();

                                // Runs after setAdapter so the jump applies to the new rows. With
                                // 12 rows this asks for position 12, one past the last index 11.
                                liveCommentListView.setSelection(list.size());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {

                    // Network errors are ignored; the next timer tick or broadcast simply sends
                    // another request.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                LogUtils.d("COUNT", "从第几个开始：" + count);
                params.put("ID", liveId);
                params.put("userid", Const.getUseId(getActivity()));
                // Always asks for 100 rows from offset 0, so each reply replaces the whole list
                // rather than adding to it.
                params.put("start", "0");
                params.put("size", "100");
                return params;
            }
        };

        // Requests go through the app's single shared queue.
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(request);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(myReceiver);
        isRunThread = false;
        // 销毁时取消定时器
        handlerSendRequestOneMinit.removeCallbacks(runnable);
        super.onDestroy();
    }


    /**
     * getCount and getView read mdata, which setDiscussData supplies. getItem returns null and
     * getItemId returns 0, so rows can't be read back through them.
     */
    class Commentadapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<Map<String, Object>> mdata;

        public void setDiscussData(List<Map<String, Object>> mdata) {
            this.mdata = mdata;
        }

        public Commentadapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Fails while mdata is unset, which is why requstComment calls setDiscussData before
            // setAdapter.
            return mdata.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder commentViewHolder = null;
            // Row views are looked up once per inflated row and kept in the tag. Recycled rows
            // reuse them.
            if (convertView == null) {
                commentViewHolder = new CommentViewHolder();
                convertView = layoutInflater.inflate(R.layout.comment_item_live, null);
                commentViewHolder.student_img = (ImageView) convertView.findViewById(R.id.student_img);
                commentViewHolder.studentName = (TextView) convertView.findViewById(R.id.tv_student_name);
                commentViewHolder.tvCommentContent = (TextView) convertView.findViewById(R.id.tv_student_comment_content);
                convertView.setTag(commentViewHolder);
            } else {
                commentViewHolder = (CommentViewHolder) convertView.getTag();
            }

            // The avatar loads asynchronously into a possibly recycled ImageView, with the people
            // icon as placeholder and on error.
            Picasso.with(FragmentOnLiveDiscuss.this.getActivity())
                    .load(mdata.get(position).get("avatar_path").toString())
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {

                            // The source is recycled only when a separate round bitmap came back;
                            // otherwise the method returns null and the source is left alone.
                            Bitmap result = BitmapUtil.getRoundBitmap(source);
                            if (result != null) {
                                source.recycle();
                            }
                            return result;
                        }

                        @Override
                        public String key() {
                            // Picasso uses this key to cache the transformed bitmap. The same
                            // string is used in FragmentOnLiveMember.
                            return "square()";
                        }
                    })
                    .placeholder(R.mipmap.icon_people)
                    .error(R.mipmap.icon_people)
                    .into(commentViewHolder.student_img);
            String name = mdata.get(position).get("username").toString() + ":" + mdata.get(position).get("content").toString();

            int fstart = name.indexOf(mdata.get(position).get("username").toString() + ":");
            int fend = fstart + (mdata.get(position).get("username").toString() + ":").length();
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // The name and the content go into two separate TextViews.
            commentViewHolder.studentName.setText(mdata.get(position).get("username").toString());

            commentViewHolder.tvCommentContent.setText(mdata.get(position).get("content").toString());
            return convertView;
        }


    }


    /**
     * Holds one row's views so getView can fill them without calling findViewById again.
     */
    public class CommentViewHolder {
        private ImageView student_img;
        private TextView studentName;
        private TextView student_name;
        private TextView tvCommentContent;

    }

    /**
     * Each broadcast with ACTION triggers an immediate fetch on top of the 2-second loop. It uses
     * mVidioId as it stands when the broadcast arrives.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("commentAdapter145", "获取到的广播:" + list +"汉德勒："+commentAdapter );
                 LogUtils.d("commentAdapter14533", "获取到的广播:" + liveCommentListView);
                 requstComment(mVidioId);
        }

    }

}
