/*
 * Binds a list of chat messages to rows that show either the sent or the received bubble. Each
 * message is a map keyed by "time", "content", "avatar_path" and "senderid". The adapter keeps the
 * caller's list by reference and holds a load status that drives a footer row; updateLoadStatus
 * stores the status and rebinds everything. onCreateViewHolder picks the holder class from
 * getItemViewType, and onBindViewHolder dispatches on that class, so the view type and the holder
 * class must stay in step. Avatars are loaded with Picasso and rounded before display.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.List;
import java.util.Map;

public class ChatContentRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Picasso, for looking up the current user's id and for converting dip to pixels in
     * the holders.
     */
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after the
     * next notify call; each index is one message row.
     */
    private List<Map<String, Object>> mdata;

    public static final int LOAD_MORE = 0; // 正在加载中
    public static final int LOAD_PULL_TO = 1; // 上拉加载更多
    public static final int LOAD_NONE = 2; // 没有加载更多
    public static final int LOAD_END = 3; // 隐藏底部加载
    /**
     * Starts at LOAD_PULL_TO and is read by FooterViewHolder.bindItem each time a footer is bound.
     */
    private int status = 1;
    private static final int TYPE_FOOTER = -2;// 加载更多视图
    private static final int TYPE_TOP = -1;// 顶部视图

    public ChatContentRecyclerViewAdapter(Context context, List<Map<String, Object>> mdata){
        this.context = context;
        this.mdata = mdata;
    }

    @Override
    public int getItemViewType(int position) {
        // A list size is never negative, so the second condition never holds and each position is
        // returned as its own view type; for example, with 5 messages position 4 yields type 4,
        // not TYPE_FOOTER, so every row is built as a chat item.
        return position + 1 == getItemCount()
                && getItemCount() <  0 ? TYPE_FOOTER : position;
    }

    @Override
    public int getItemCount() {
        // Rows map one to one onto messages; no extra row is counted for a footer.
        return mdata.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // TYPE_FOOTER is the only value that gets the footer layout; every other value, including
        // a plain position, builds a message row.
        if (viewType == TYPE_FOOTER) {
            // Inflating with a null parent drops the layout params from the XML, which is why
            // FooterViewHolder sets its own.
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        }
        else {
            View rootview = View.inflate(parent.getContext(), R.layout.chat_content_list_item, null);
            holder = new FansListViewHolder(rootview);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than by view type, so a footer holder never reads
        // mdata.
        if (holder instanceof ChatContentRecyclerViewAdapter.FooterViewHolder) {
            ChatContentRecyclerViewAdapter.FooterViewHolder footerViewHolder = (ChatContentRecyclerViewAdapter.FooterViewHolder) holder;
            footerViewHolder.bindItem();

        } else if (holder instanceof ChatContentRecyclerViewAdapter.FansListViewHolder) {
            FansListViewHolder bookReadeingViewHolder = (FansListViewHolder) holder;
            bookReadeingViewHolder.bindItem(mdata,position);
        }
    }

    public void updateLoadStatus(int status) {
        // notifyDataSetChanged rebinds every visible holder, which is how a footer picks up the
        // new status.
        this.status = status;
        this.notifyDataSetChanged();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_load_prompt;
        ProgressBar progress;

        public FooterViewHolder(View itemView) {
            super(itemView);

            tv_load_prompt = itemView.findViewById(R.id.tv_load_prompt);
            progress = itemView.findViewById(R.id.progress);

            // The footer is set to full width and 40dp tall, converted to pixels for the screen
            // density, because the root was inflated without a parent.
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dipToPx(context,40));
            itemView.setLayoutParams(layoutParams);
        }

        private void bindItem() {
            // LOAD_NONE does not touch itemView visibility, so a recycled footer hidden by
            // LOAD_END stays hidden; a status outside 0 to 3 changes nothing.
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
        private ImageView ivChatFromUserIcon;
        private TextView tvChatFrom;
        private ImageView ivChatToUserIcon;
        private TextView tvChatTo;
        private TextView tvTimeStamp;

        RelativeLayout llCareListItem;
        RelativeLayout rlChatFrom;
        RelativeLayout rlChatSend;

        FansListViewHolder(View view) {
            super(view);

            ivChatFromUserIcon = view.findViewById(R.id.iv_userhead_chat_from);
            ivChatToUserIcon = view.findViewById(R.id.iv_userhead_chat_to);
            tvChatFrom = view.findViewById(R.id.tv_chatcontent_chat_from);
            tvChatTo = view.findViewById(R.id.tv_chatcontent_chat_to);
            tvTimeStamp = view.findViewById(R.id.tv_timestamp);
            llCareListItem = view.findViewById(R.id.ll_chat_item);
            rlChatFrom = view.findViewById(R.id.rl_received);
            rlChatSend = view.findViewById(R.id.rl_send);

        }

        private void bindItem(List<Map<String, Object>> mdata, int position){
            // Every key is read through toString(), so a map without "time", "content",
            // "avatar_path" or "senderid" throws a NullPointerException during binding.
            String timestamp = mdata.get(position).get("time").toString();
            tvTimeStamp.setText(timestamp);
            LogUtils.d("内容：",mdata.get(position).get("content").toString()+mdata.get(position).get("avatar_path").toString());
            String senderid = mdata.get(position).get("senderid").toString();
            String content = mdata.get(position).get("content").toString();
            // A sender id exactly equal to the logged-in user's id uses the send layout; any other
            // id, even one that differs only in case or spacing, uses the received layout.
            if (Const.getUseId(context).equals(senderid)){

                // Both layouts are set on every bind because holders are recycled, and a row last
                // used for the other side would otherwise show both bubbles.
                rlChatSend.setVisibility(View.VISIBLE);
                rlChatFrom.setVisibility(View.GONE);
                tvChatTo.setText(content);
                Picasso.with(context)
                        .load(mdata.get(position).get("avatar_path").toString())
                        .transform(new Transformation() {
                            @Override
                            public Bitmap transform(Bitmap source) {
                                // The source is recycled only when getRoundBitmap returned a
                                // non-null bitmap; on null, null is handed back to Picasso and the
                                // source is left untouched.
                                Bitmap bitmap = BitmapUtil.getRoundBitmap(source);
                                if (bitmap != null) {
                                    source.recycle();
                                }
                                return bitmap;
                            }

                            @Override
                            public String key() {
                                // Picasso adds this string to the cache key of the transformed
                                // image, so both branches share cached rounded avatars for the
                                // same URL.
                                return "square()";
                            }
                        }).into(ivChatToUserIcon);

            }else {
                // This branch mirrors the one above for messages from the other party and draws
                // into the received-side avatar view.
                rlChatFrom.setVisibility(View.VISIBLE);
                rlChatSend.setVisibility(View.GONE);
                tvChatFrom.setText(content);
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
                        }).into(ivChatFromUserIcon);
            }


            llCareListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
