/*
 * Shows the user's conversation list and lets the user open or delete a conversation. Each row
 * shows an avatar, a name, the last message, a trimmed time and an unread badge. The list is
 * supplied through setChatListDatas and must be set before RecyclerView asks for the item count. A
 * tap starts ChatActivity with the other party's name and id. A long press asks for confirmation,
 * then posts a delete request through the shared Volley queue and removes the row locally without
 * waiting for the reply, while a load status drives an optional footer row.
 */
package com.telnovel.myapplication.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.ChatActivity;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.CustomDialog;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * This list is null until setChatListDatas is called, and getItemCount dereferences it, so a
     * count query before then throws a NullPointerException. It is kept by reference, and the
     * long-press delete removes entries from this same list.
     */
    private List<Map<String, Object>> mdata;

    public static final int LOAD_MORE = 0; // 正在加载中
    public static final int LOAD_PULL_TO = 1; // 上拉加载更多
    public static final int LOAD_NONE = 2; // 没有加载更多
    public static final int LOAD_END = 3; // 隐藏底部加载
    /**
     * Starts at LOAD_PULL_TO and is read only when a footer row is bound.
     */
    private int status = 1;
    private static final int TYPE_FOOTER = -2;// 加载更多视图
    private static final int TYPE_TOP = -1;// 顶部视图

    public ChatListRecyclerViewAdapter(Context context) {
        this.context = context;

    }

    /**
     * Only the reference is replaced and no notify call is made, so the caller must notify the
     * adapter, or attach it afterwards, for the rows to refresh.
     */
    public void setChatListDatas(List<Map<String,Object>> mdata){
        this.mdata = mdata;
    }

    /**
     * 判断当前item是否是footerview
     */
    @Override
    public int getItemViewType(int position) {
        // The last row becomes the footer only when the list holds more than 7000 entries. With
        // 7001 entries, position 7000 gets TYPE_FOOTER; with 10 entries, position 9 simply returns
        // 9, and every other position is its own view type.
        return position + 1 == getItemCount()
                && 7000 <  getItemCount() ? TYPE_FOOTER : position;
    }

    @Override
    public int getItemCount() {
        // When a footer is present it takes the last entry's index instead of adding a row, so
        // that entry is not shown as a conversation.
        return mdata.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_FOOTER) {
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        }
        else {
            View rootview = View.inflate(parent.getContext(), R.layout.teacher_chat_list_item, null);
            // Resolves the theme's selectableItemBackground attribute to a drawable resource id,
            // giving each conversation row the theme's touch-feedback background.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            // The background is set once at creation; recycled holders keep the same root view, so
            // binding does not need to repeat it.
            rootview.setBackgroundResource(typedValue.resourceId);
            holder = new FansListViewHolder(rootview);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, so a footer holder never reads mdata and never indexes
        // into it.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();

        } else if (holder instanceof FansListViewHolder) {
            FansListViewHolder bookReadeingViewHolder = (FansListViewHolder) holder;
            bookReadeingViewHolder.bindItem(mdata,position);
        }
    }

    //删除聊天列表
    public void deletChatList( final String teacherId){

        // POSTs to the delete endpoint; Volley delivers both listeners on the main thread, which
        // is why the toast can be shown directly there.
        StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.delete_message,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("message","获取到的私信是："+s);
                        // Only these three response bodies count as failure; any other body,
                        // including an error text, is treated as success and nothing is shown.
                        if ("0".equals(s)||"".equals(s)||"[]".equals(s)){
                            ToastUtil.Toast(context,"删除失败");
                        }

                    }
                }, new Response.ErrorListener() {
            // Network and HTTP errors are ignored, with no toast and no change to the list.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // Sent as form fields: the logged-in user's id and the other party's id, which the
                // long-press handler takes from the row's "senderid".
                Map<String,String> map = new HashMap<>();
                map.put("userid", Const.getUseId(context));
                map.put("teacherid",teacherId);
                return map;
            }
        };
        // Every request goes through one shared queue obtained from the context.
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
    }


    public void updateLoadStatus(int status) {
        this.status = status;
        // Rebinding all rows is what lets a footer, when one exists, show the new status.
        this.notifyDataSetChanged();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;
        public FooterViewHolder(View itemView) {
            super(itemView);

            tv_load_prompt = itemView.findViewById(R.id.tv_load_prompt);
            progress = itemView.findViewById(R.id.progress);

            // The footer is set to full width and 40dp tall in pixels, because inflation with a
            // null parent left it without layout params.
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dipToPx(context,40));
            itemView.setLayoutParams(layoutParams);
        }

        private void bindItem() {

            // LOAD_NONE keeps whatever visibility the recycled footer already had, and an unknown
            // status leaves the footer as it was.
            switch (status) {
                case LOAD_MORE:
                    progress.setVisibility(View.VISIBLE);
                    LogUtils.d("progress","是否课件"+progress.getVisibility());
                    tv_load_prompt.setText("正在加载...");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_TO:
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText("上拉加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_NONE:
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }



    class FansListViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivCareBg;
        private TextView tvCareName;
        private TextView tvCareProfile;
        private TextView tvChatTime;
        private TextView tvNotify;

        RelativeLayout rlCareListItem;
        FansListViewHolder(View view) {
            super(view);

            ivCareBg = view.findViewById(R.id.iv_teacher_care);
            tvCareName = view.findViewById(R.id.tv_care_name);
            tvCareProfile = view.findViewById(R.id.tv_care_profile);
            tvChatTime = view.findViewById(R.id.tv_chat_time);
            tvNotify = view.findViewById(R.id.tv_wodexiaoxi_notify);
            rlCareListItem = view.findViewById(R.id.rl_care_list_item);
        }

        private void bindItem(List<Map<String, Object>> mdata, int position){
            // Shows the people icon while loading and when the load fails; a loaded image is
            // rounded, and its source is recycled only when rounding returned a bitmap.
            Picasso.with(context)
                    .load(mdata.get(position).get("avatar_path").toString())
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            Bitmap bitmap = BitmapUtil.getRoundBitmap(source);
                            if (bitmap != null) {
                                source.recycle();
                            }
                            return bitmap;
                        }

                        @Override
                        public String key() {
                            return "square()";
                        }
                    }).placeholder(R.mipmap.icon_people).error(R.mipmap.icon_people).into(ivCareBg);
            LogUtils.d("名字：",mdata.get(position).get("username").toString());
            String unReand = mdata.get(position).get("not_read_num").toString();
            // Only the exact string "0" hides the badge; any other value, such as "3" or "00", is
            // shown as the count.
            if ("0".equals(unReand)){
                tvNotify.setVisibility(View.GONE);
            }else {
                tvNotify.setVisibility(View.VISIBLE);
                tvNotify.setText(unReand);
            }
            // Read before the listeners are set so that the tap handler opens the chat with the id
            // captured at this bind.
            final String chatToId = mdata.get(position).get("senderid").toString();
            tvCareName.setText(mdata.get(position).get("username").toString());
            String time = mdata.get(position).get("time").toString();
            // Drops the last three characters, so "10:20:30" becomes "10:20"; a value shorter than
            // three characters throws StringIndexOutOfBoundsException.
            tvChatTime.setText(time.substring(0,time.length()-3));
            String autograph = mdata.get(position).get("content").toString();
            // An empty last message hides the line so it takes no space; the else branch makes it
            // visible again because holders are recycled.
            if ("".equals(autograph)){
                tvCareProfile.setVisibility(View.GONE);
            }else {
                tvCareProfile.setVisibility(View.VISIBLE);
                tvCareProfile.setText(autograph);
            }


            rlCareListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ChatActivity.class);
                    // The name is read from the TextView at tap time, and that TextView holds the
                    // "username" set during this bind.
                    intent.putExtra("chatName",tvCareName.getText().toString());
                    intent.putExtra("chatToId",chatToId);
                    context.startActivity(intent);
                }
            });

            rlCareListItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final CustomDialog.Builder builder = new CustomDialog.Builder(context);
                                // position is the index from this bind, and it stays current
                                // because the confirm handler calls notifyDataSetChanged, which
                                // rebinds every row with fresh indexes.
                                builder.setMessage("确定要删除和"+mdata.get(position).get("username").toString()+"的对话吗？");
                                builder.setTitle("提示");
                        //设置确定按钮
                        builder.setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                                        // The server request is queued first and the entry
                                                        // is then removed from the shared list; the local
                                                        // removal does not wait for the reply.
                                                        deletChatList(mdata.get(position).get("senderid").toString());
                                                        mdata.remove(position);
                                                        // A full refresh is used rather than a single-item
                                                        // removal, so every remaining row is rebound and its
                                                        // listeners capture the shifted position.
                                                        notifyDataSetChanged();
                                                        dialog.dismiss();
                                                    }
                        });
                        //设置取消按钮
                        builder.setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                            });
                                     //创建自定义对话框
                                Dialog builder1 = builder.create();
                                    // Not cancelable, so a back press or a touch outside does not
                                    // close the dialog; only the two buttons dismiss it.
                                    builder1.setCancelable(false);
                                    builder1.show();
                    // The long press is consumed, so lifting the finger does not also open the chat.
                    return true;
                }
            });

        }
    }
}
