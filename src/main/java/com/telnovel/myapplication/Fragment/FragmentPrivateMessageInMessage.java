/*
 * Loads the signed-in user's private-message conversations from the server and shows them in a
 * RecyclerView through ChatListRecyclerViewAdapter, or shows a no-data panel that gives the
 * reason. A Volley POST returns a JSON array, which is parsed into maps in the shared list field
 * and handed to the adapter. The list is reloaded when the view is created, on every resume, and
 * when a CHAT_USER_ID broadcast reports a nonzero unread count. A scroll listener tracks the last
 * visible row and sets the adapter's load status. deletChatList posts a delete request for one
 * conversation, and the inner MainAdapter binds the same map keys into rounded-avatar rows.
 */
package com.telnovel.myapplication.Fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.ChatListRecyclerViewAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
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

/**
 * 私信和通知 私信关注的认证老师的信息
 */

public class FragmentPrivateMessageInMessage extends Fragment {

    /**
     * Set to the host activity in onCreateView; requests, broadcast registration and image loading
     * all use it, so it must be set before getChatList runs.
     */
    private Context context;
    private Dialog dialog;
    private RelativeLayout noMessageData;
    /**
     * Reused across reloads: it is cleared and refilled in place, so the adapter keeps the same
     * instance and only needs a notify.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Read once per view creation and sent as the "userid" POST parameter by both requests.
     */
    private String userId;
    private RecyclerView recyclerview;
    private MainAdapter mAdapter;
    private ImageView ivNoData;
    private TextView tvNodata;
    /**
     * Stays null until the first non-empty response is parsed, which is why the scroll listener
     * checks it before use.
     */
    private ChatListRecyclerViewAdapter adapter;
    private boolean isDailogShow;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem;
    private ChatReceiver receiver;
    private IntentFilter intentFilter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_private_message_layout, container, false);
        context = getActivity();

        // Must be read before getChatList, because the request's getParams reads this field when
        // Volley builds the body.
        userId = Const.getUseId(context);

        ivNoData = (ImageView) view.findViewById(R.id.iv_no_chatlist);
        tvNodata = (TextView) view.findViewById(R.id.tv_no_network_message);
        noMessageData = (RelativeLayout) view.findViewById(R.id.rl_no_message_data);

        recyclerview = (RecyclerView) view.findViewById(R.id.rl_message);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(mLayoutManager);
        scrollRecycleView();
        // onResume also calls getChatList, so a freshly shown fragment sends two requests;
        // whichever response arrives last sets the list contents, because each one clears the list
        // first.
        getChatList();

        //注册聊天广播接收更新状态
        intentFilter = new IntentFilter();
        // Only broadcasts with this exact action reach ChatReceiver; the sender must use the same
        // string.
        intentFilter.addAction("CHAT_USER_ID");
        if (receiver != null) {
            context.unregisterReceiver( receiver );
        }
        receiver = new ChatReceiver();
        // The receiver is registered on the activity context each time the view is created. Any
        // earlier one is unregistered first, and the last one is unregistered in onDestroy.
        context.registerReceiver( receiver,intentFilter );

        return view;
    }

    /**
     * RecyclerView滚动监听
     */
    public void scrollRecycleView() {
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The checks run only once scrolling has come to rest, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                    //已经全部加载完，不再执行后面的操作
                    if (mLayoutManager.getItemCount() == 1) {
                        if (adapter != null)
                            adapter.updateLoadStatus(ChatListRecyclerViewAdapter.LOAD_NONE);
                        return;
                    }

                    // Detects the bottom: with 20 items, the last visible index is 19 and 19 + 1
                    // == 20.
                    if (lastVisibleItem + 1 == mLayoutManager.getItemCount()) {
                        // LOAD_MORE is shown only past 1000 items; with 20 items this test fails
                        // and the status is left unchanged.
                        if (1000 < mLayoutManager.getItemCount()) {
                            if (adapter != null)
                                adapter.updateLoadStatus(ChatListRecyclerViewAdapter.LOAD_MORE);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                }
                            }, 1000);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the index current while the list is still moving, not only when it stops.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * 私信和通知 获取我的私信 主面板
     */
    public void getChatList() {
        // When offline, no request is sent and the panel shows "no network" instead.
        if (NetWorkUtils.isConnectedByState(context)) {

            // Posts to the base URL plus the message-list path; the body comes from getParams
            // below.
            StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_message_list, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d( "message","获取到的私信是："+s );
                    // Each of these four bodies means an empty conversation list and shows the "no
                    // chat records" panel.
                    if ("0".equals( s ) || "".equals( s ) || "[]".equals( s ) || "null".equals( s )) {
                        recyclerview.setVisibility( View.GONE );
                        noMessageData.setVisibility( View.VISIBLE );
                        tvNodata.setText( "没有聊天记录" );

                    } else {
                        // Visibility is switched before parsing, so if parsing throws, the
                        // RecyclerView stays visible with whatever the adapter already holds.
                        recyclerview.setVisibility( View.VISIBLE );
                        noMessageData.setVisibility( View.GONE );

                        try {
                            JSONArray jsonArray = new JSONArray( s );
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Clearing first makes each reload replace the rows instead of adding
                            // to them.
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                // getString throws JSONException when a key is missing; the catch
                                // below then skips the adapter update.
                                JSONObject modulesObject = jsonArray.getJSONObject( i );
                                map.put( "username", modulesObject.getString( "username" ) );//昵称
                                // The server sends a relative avatar path, so it is prefixed with
                                // the same base URL the request uses.
                                map.put( "avatar_path", Firstpage.IMAGE_URL+modulesObject.getString( "avatar_path" ) );
                                map.put( "content", modulesObject.getString( "content" ) );
                                // The server field send_id is stored under the key "senderid"; row
                                // binding reads the stored key names.
                                map.put( "senderid",  modulesObject.getString( "send_id" ) ); //发信人id
                                map.put( "not_read_num", modulesObject.getString( "not_read_num" ) );
                                map.put( "time", modulesObject.getString( "time" ) );

                                list.add( map );
                            }
                            // The first successful response creates and attaches the adapter;
                            // later responses pass the same list again and call
                            // notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new ChatListRecyclerViewAdapter( context );
                                adapter.setChatListDatas( list );
                                recyclerview.setAdapter( adapter );
                            } else {
                                adapter.setChatListDatas( list );
                                adapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Any Volley error, such as a timeout or an HTTP error status, hides the list
                    // and shows "server connection failed".
                    recyclerview.setVisibility( View.GONE );
                    noMessageData.setVisibility( View.VISIBLE );
                    tvNodata.setText( "服务器连接失败" );

                }
            } ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put( "userid", userId );
                    return map;
                }
            };
            // Volley delivers the response and error callbacks on the main thread, so they may
            // touch the views directly.
            SingleVolleyRequestQueue.getInstance( context ).addToRequestQueue( requestConcelCollectt );
        } else {
            recyclerview.setVisibility( View.GONE );
            noMessageData.setVisibility( View.VISIBLE );
            tvNodata.setText( "没有网络" );

        }

    }


    /**
     * 私信和通知 删除聊天列表
     */
    public void deletChatList(final String teacherId) {
        // Sends userid and teacherid to the delete path; this method does not reload, so the shown
        // list changes only on the next getChatList.
        StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL+HttpAgreementInterface.delete_message, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d( "message","获取到的私信是："+s );
                // Only these three bodies count as failure and raise a toast; any other body
                // passes silently, and network errors reach an error listener that does nothing.
                if ("0".equals( s )||"".equals( s )||"[]".equals( s )) {

                    ToastUtil.Toast(context,"删除失败");
                } 

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


            }
        } ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put( "userid", userId );
                map.put( "teacherid", teacherId );
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance( context ).addToRequestQueue( requestConcelCollectt );


    }

    /**
     * Binds the same map keys as the server parsing above into recycler_row views;
     * setChatListDatas must be called before the adapter is attached, because getItemCount reads
     * mdata.size().
     */
    private class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainViewHolder> {
        List<Map<String, Object>> mdata;
        LayoutInflater inflater;

        public MainAdapter(Context context) {
            inflater = LayoutInflater.from( context );
        }

        /**
         * 加载数据
         *
         * @param data
         */
        public void setChatListDatas(List<Map<String, Object>> data) {
            mdata = data;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate( R.layout.recycler_row, parent, false );

            TypedValue typedValue = new TypedValue();
            // Resolves the theme's selectableItemBackground attribute to a drawable resource, so
            // rows show the standard touch feedback.
            context.getTheme().resolveAttribute( R.attr.selectableItemBackground, typedValue, true );
            view.setBackgroundResource( typedValue.resourceId );

            return new MainViewHolder( view );
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            holder.bindData( mdata, position );

        }

        @Override
        public int getItemCount() {
            return mdata.size();
        }


        class MainViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivCareBg;
            private TextView  tvCareName, tvCareProfile, tvChatTime;
            private TextView  tvNotify;
            private RelativeLayout item;

            public MainViewHolder(View itemView) {
                super( itemView );
                ivCareBg = (ImageView) itemView.findViewById( R.id.iv_teacher_care );
                tvCareName = (TextView) itemView.findViewById( R.id.tv_care_name );
                tvCareProfile = (TextView) itemView.findViewById( R.id.tv_care_profile );
                tvChatTime = (TextView) itemView.findViewById( R.id.tv_chat_time );
                tvNotify = (TextView) itemView.findViewById( R.id.tv_wodexiaoxi_notify );
                item = (RelativeLayout) itemView.findViewById( R.id.rl_item );
            }

            public void bindData(List<Map<String, Object>> data, final int position) {
                // Picasso loads the avatar URL and passes the bitmap through a transformation that
                // makes it round with BitmapUtil.
                Picasso.with( context ).load( data.get( position ).get( "avatar_path" ).toString() ).transform( new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        Bitmap squaredBitmap = BitmapUtil.getRoundBitmap( source );
                        // The source is recycled only when a new bitmap came back, so the bitmap
                        // that is returned is never one already recycled.
                        if (squaredBitmap != null) {
                            source.recycle();
                        }
                        return squaredBitmap;
                    }

                    @Override
                    public String key() {
                        // Picasso uses this key to cache the transformed image, so every row's
                        // result is cached under the same transformation name.
                        return "square()";
                    }
                } ).into( ivCareBg );
                LogUtils.d( "名字：",data.get( position ).get( "username" ).toString() );
                String unReand = data.get( position ).get( "not_read_num" ).toString();
                // The unread count is compared as a string: "0" hides the badge and any other
                // value is shown as it is.
                if ("0".equals( unReand )) {
                    tvNotify.setVisibility( View.GONE );
                } else {
                    tvNotify.setVisibility( View.VISIBLE );
                    tvNotify.setText( unReand );
                }
                data.get( position ).get( "senderid" ).toString();

                tvCareName.setText( data.get( position ).get( "username" ).toString() );
                String time = data.get( position ).get( "time" ).toString();
                // Drops the last three characters, for example "12:30:45" becomes "12:30"; a
                // string shorter than three characters throws StringIndexOutOfBoundsException.
                tvChatTime.setText(time.substring(0,time.length()-3));
                String autograph =  data.get( position ).get( "content" ).toString();
                // An empty message preview hides its line instead of leaving a blank gap.
                if ("".equals( autograph )) {
                    tvCareProfile.setVisibility( View.GONE );
                } else {
                    tvCareProfile.setVisibility( View.VISIBLE );
                    tvCareProfile.setText( autograph );
                }
            }


        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, for example on return from a chat screen, so
        // the unread counts are current.
        getChatList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView and uses the same activity context.
        context.unregisterReceiver( receiver );
    }

    /**
     * 聊天界面发送广播
     */
    public class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender supplies both values as string extras; id is only logged here.
            final String id = intent.getStringExtra( "id" );
            String unReadCount = intent.getStringExtra( "unReadCount" );

            LogUtils.d( "yonghuliaotianid","用户聊天id是："+id+"未读聊天信息"+unReadCount );
            // Reloads unless the count is exactly "0"; a missing extra gives null, which is not
            // "0", so that also reloads.
            if (!"0".equals( unReadCount )) {
                getChatList();
            }
        }
    }

}
