/*
 * Shows the members of one live session and refreshes them every 2 seconds. onCreateView reads the
 * session ID from the arguments that newInstance sets, builds the adapter over the shared list,
 * and starts a Handler loop. The first request goes out after 2000 ms. Each Volley POST reply is
 * parsed into a new list and posted as a message to a main-thread Handler. That Handler swaps the
 * rows into the shared list, or shows the empty panel when the reply is "[]" or "0". onDestroy
 * removes the pending timer run.
 */
package com.telnovel.myapplication.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class FragmentOnLiveMember extends Fragment {
    private static final int REFDATA = 845;
    private static final int PRAISEREF = 999;
    private static final int NODATA = 956;
    /**
     * Shown in place of the list while the server reports no members.
     */
    private RelativeLayout noMenber;
    private ListView liveMenberListView;
    /**
     * Built in onCreateView over the shared list; the message handler attaches it to the list view
     * on the first member reply.
     */
    private Membertadapter commentAdapter;

    /**
     * Stores the ID under Const.VIDEOID for onCreateView to read back. Without it, mVidioId stays
     * null and is sent as the liveid.
     */
    public static FragmentOnLiveMember newInstance(String mVidioId) {
        Bundle args = new Bundle();
        args.putString(Const.VIDEOID, mVidioId);
        FragmentOnLiveMember fragment = new FragmentOnLiveMember();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Member rows are maps with the keys userid, avatar_path, username and role_id. The adapter
     * keeps this exact object, so it is changed only in place.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private Handler handler;
    private String mVidioId;
    private Handler handlerSendRequestOneMinit;
    private boolean isRunThread = true;
    private static final int MEMBERLIST = 999;
    private Runnable runnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.on_live_mumber, container, false);
        // Created in onCreateView on the main thread, so every case below runs there. It handles
        // three message codes: MEMBERLIST swaps in new rows, NODATA shows the empty panel, and 888
        // only refreshes the adapter.
        handler = new Handler() {

            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case MEMBERLIST:
                        list.clear();
                        // The unchecked cast relies on obj being the list of maps built in
                        // requstLiveMumber.
                        list.addAll((List<Map<String, Object>>) msg.obj);
                        LogUtils.d("chengyuanliebiao23456", list.size() + "changdu");
                        noMenber.setVisibility(View.GONE);
                        liveMenberListView.setVisibility(View.VISIBLE);
                        // The adapter already holds the list itself. It is set once, and later
                        // refreshes notify it of the changed rows.
                        if (liveMenberListView.getAdapter() == null) {
                            liveMenberListView.setAdapter(commentAdapter);
                        } else {
                            commentAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Only re-notifies the adapter. The null check guards against the adapter not
                    // existing yet.
                    case 888:
                        if (commentAdapter != null)
                        commentAdapter.notifyDataSetChanged();
                        break;
                    case NODATA:
                        // The shared list keeps its old rows; only the visibility changes.
                        noMenber.setVisibility(View.VISIBLE);
                        liveMenberListView.setVisibility(View.INVISIBLE);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // A plain Handler used only for the repeating timer, separate from the one that applies
        // results.
        handlerSendRequestOneMinit = new Handler();
        if (isRunThread) {
            // The runnable posts its next run before it requests, so polling continues every 2000
            // ms even after failures. A request does not wait for the previous reply.
            runnable = new Runnable() {
                @Override
                public void run() {
                    // 定时器运行的代码，每隔2秒刷新一次成员列表
                    LogUtils.d("taolunzhibozhixing", list.size() + "changdu");
                    handlerSendRequestOneMinit.postDelayed(runnable, 2000);
                    requstLiveMumber();
                }
            };
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mVidioId = bundle.getString(Const.VIDEOID);
            Log.d("mVidioId", "这是讨论界面的ID" + mVidioId);

        }
        // The adapter is created before the first poll, so it shares the same list object.
        // The network callback hands new rows to the handler, which swaps them into the list.
        commentAdapter = new Membertadapter(getActivity(), list);
        liveMenberListView = (ListView) rootView.findViewById(R.id.live_menber_list);
        noMenber = (RelativeLayout) rootView.findViewById(R.id.rl_no_menber);
        // 在需要执行定时器的地方 调用该方法 开始第一次的运行定时任务程序
        handlerSendRequestOneMinit.postDelayed(runnable, 2000);
        return rootView;
    }


    private void requstLiveMumber() {

        StringRequest request = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.comments_member,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("chengyuanliebiao22", "获取到的评论信息:" + response);
                        // Both "[]" and "0" count as having no members. Any other text is parsed
                        // as a JSON array.
                        if ("[]".equals(response) || "0".equals(response)) {
                            handler.sendEmptyMessage(NODATA);

                        } else {
                            Log.d("chengyuanliebiao33", "获取到的评论信息:" + response);

                            try {
                                Log.d("chengyuanliebiao44", "获取到的评论信息:" + response);
                                // A JSON error anywhere here skips the message entirely, so the
                                // shared list and its visibility stay unchanged.
                                JSONArray jsonArray = new JSONArray(response);
                                // Rows are gathered into a new list and handed over only once all
                                // parse. A missing "id", "avatar_path", "username" or "role" key
                                // stops the loop and the shown list stays as it was.
                                List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
                                Log.d("chengyuanliebiao55", "获取到的评论信息:" + response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Log.d("chengyuanliebiao66", "获取到的评论信息:" + response);
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Log.d("chengyuanliebiao77", "获取到的评论信息:" + response);
                                    // The server's "id" is stored as "userid" and "role" as
                                    // "role_id"; getView reads role_id.
                                    map.put("userid", jsonObject.getString("id"));
                                    Log.d("chengyuanliebiao88", "获取到的评论信息:" + response);
                                    map.put("avatar_path", Firstpage.IMAGE_URL + jsonObject.getString("avatar_path"));
                                    map.put("username", jsonObject.getString("username"));
                                    map.put("role_id", jsonObject.getString("role"));
                                    LogUtils.d("chengyuanliebiao99", "获取到的评论信息:" + response);
                                    newList.add(map);

                                    LogUtils.d("chengyuanliebiao98", list.size() + jsonObject.getString("username"));
                                }
                                LogUtils.d("chengyuanliebiao966", "成员列表：" + list);
                                Message message = new Message();
                                // The code 999 equals MEMBERLIST, which is the handler case that
                                // swaps the list in.
                                message.what = 999;
                                message.obj = newList;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                //在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                // Sends whatever mVidioId holds when the timer fires.
                params.put("liveid", mVidioId);
                return params;
            }
        };

        // Requests go through the app's single shared queue.
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(request);

    }

    @Override
    public void onDestroy() {
        // Cleared here, but only read when the runnable is built.
        isRunThread = false;
        // 销毁时取消定时器
        handlerSendRequestOneMinit.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Reads the list passed to its constructor, so it sees every in-place change. getItem returns
     * null and getItemId returns 0.
     */
    class Membertadapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<Map<String, Object>> mdata;

        public Membertadapter(Context context, List<Map<String, Object>> data) {
            layoutInflater = LayoutInflater.from(context);
            this.mdata = data;
        }

        @Override
        public int getCount() {
            return mdata.size();
        }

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
            commentViewHolder commentViewHolder = null;
            // Row views are found once per inflated row and kept in the tag for reuse.
            if (convertView == null) {
                commentViewHolder = new commentViewHolder();
                convertView = layoutInflater.inflate(R.layout.member_item, null);
                commentViewHolder.memberIcon = (ImageView) convertView.findViewById(R.id.menber_icon);
                commentViewHolder.memberName = (TextView) convertView.findViewById(R.id.menber_name);
                commentViewHolder.memberRole = (TextView) convertView.findViewById(R.id.member_role);

                convertView.setTag(commentViewHolder);
            } else {
                commentViewHolder = (commentViewHolder) convertView.getTag();
            }

            Picasso.with(FragmentOnLiveMember.this.getActivity())
                    .load(mdata.get(position).get("avatar_path").toString())
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {

                            // The source is recycled only when a separate round bitmap came back.
                            Bitmap result = BitmapUtil.getRoundBitmap(source);
                            if (result != null) {
                                source.recycle();
                            }
                            return result;
                        }

                        @Override
                        public String key() {
                            // Picasso's cache key for the transformed bitmap, the same string used
                            // in FragmentOnLiveDiscuss.
                            return "square()";
                        }
                    })
                    .placeholder(R.mipmap.icon_people)
                    .error(R.mipmap.icon_people)
                    .into(commentViewHolder.memberIcon);

            commentViewHolder.memberName.setText(mdata.get(position).get("username").toString());
            // The role string from the server is shown as is, without any mapping.
            final String s = mdata.get(position).get("role_id").toString();
            commentViewHolder.memberRole.setText(s);

            LogUtils.d("HuoquChengyuan", "成员列表："+mdata.get(position).get("username").toString() + mdata.get(position).get("role_id").toString());
            return convertView;
        }

    }

    /**
     * Holds one member row's views so a recycled row skips findViewById.
     */
    public class commentViewHolder {
        private ImageView memberIcon;
        private TextView memberName;
        private TextView memberRole;
    }
}
