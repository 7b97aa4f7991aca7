/*
 * Shows a list of message comments, each either a text comment or a voice clip, and can post a
 * request that deletes a conversation on the server. The hosting MyMessage activity holds a shared
 * playMsgId. Each voice row gets its own CommentInMessageVoicePlayClickListener, and when rows are
 * rebound the playing animation comes back only on the row whose sound path equals playMsgId while
 * the listener's static isPlaying flag is set. A separate load status field controls the footer
 * row, and updateLoadStatus changes it and redraws every row. setChatListDatas must run before the
 * list is shown, because the item count reads that list directly.
 */
package com.telnovel.myapplication.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.MyMessage;
import com.telnovel.myapplication.Bean.CommentInMessageBean;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentInMessageListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Negative codes keep the footer type apart from data rows, whose view type is their own
     * position, 0 or more.
     */
    private static final int TYPE_TOP = -1;
    private static final int TYPE_FOOTER = -2;
    /**
     * Load states read by FooterViewHolder.bindItem: LOAD_MORE shows the spinner with a loading
     * text, and LOAD_PULL_TO shows the spinner with a pull-up hint.
     */
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    private Context context;
    private List<CommentInMessageBean> mdata;
    /**
     * Holds only the listener from the most recent voice-row bind. That is enough for onDestory,
     * because stopClick stops whichever clip is playing through the static current listener.
     */
    private CommentInMessageVoicePlayClickListener commentInMessageVoicePlayClickListener;
    private Activity activity;
    /**
     * Points at this adapter itself and is handed to each voice listener, so the listener can call
     * notifyDataSetChanged when playback stops.
     */
    private android.support.v7.widget.RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    //显示没有更多
    public static final int LOAD_NONE = 2;
    //不显示底部
    public static final int LOAD_END = 3;
    //当前加载状态，默认为上拉加载更多
    private int status = LOAD_PULL_TO;

    /**
     * The context must be a MyMessage activity: the cast throws otherwise, and binding later reads
     * that activity's playMsgId.
     */
    public CommentInMessageListRecyclerViewAdapter(Context context) {
        this.context = context;
        this.activity = (MyMessage) context;
        this.adapter = this;
    }


    /**
     * Stores the list reference without notifying, so the caller must refresh the adapter after
     * swapping data; getItemCount fails while this list is null.
     */
    public void setChatListDatas(List<CommentInMessageBean> mdata) {

        this.mdata = mdata;
    }

    @Override
    public int getItemViewType(int position) {
        // With more than 10 items the last position gets the footer type, and every other position
        // returns its own index. Example: 12 items give view types 0 to 10 for positions 0 to 10
        // and TYPE_FOOTER for position 11; with exactly 10 items no position is a footer.
        if (position + 1 == getItemCount() && 10<getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return position;
        }
    }

    @Override
    public int getItemCount() {
        // No extra row is counted for the footer; the count is exactly the list size.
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
            View itemView = View.inflate(parent.getContext(), R.layout.recycler_comment_in_message_item, null);

            // Resolves the theme's selectableItemBackground so rows show the standard press
            // feedback when tapped.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            itemView.setBackgroundResource(typedValue.resourceId);
            holder = new FansListViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class rather than by view type; footer rows never read the data
        // list.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        }
        else if (holder instanceof FansListViewHolder) {
            FansListViewHolder bookReadeingViewHolder = (FansListViewHolder) holder;

            bookReadeingViewHolder.bindItem(mdata, position);
        }
    }


    class FansListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvCommentContent;
        private FrameLayout flVoice;
        private ImageView vbg;
        private RelativeLayout rlNotifyListItem;


        FansListViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvCommentContent = (TextView) view.findViewById(R.id.tv_comment_content);
            flVoice = (FrameLayout) view.findViewById(R.id.fl_voice);
            vbg = (ImageView) view.findViewById(R.id.voiceAnim);
            rlNotifyListItem = (RelativeLayout) view.findViewById(R.id.rl_item);

        }

        private void bindItem(final List<CommentInMessageBean> mdata, final int position) {
            // getType must not return null. The string "1" means a text comment, and any other
            // value means a voice comment.
            String tpye = mdata.get(position).getType().toString();
            if ("1".equals(tpye)) {
                flVoice.setVisibility(View.GONE);
                tvCommentContent.setVisibility(View.VISIBLE);
                tvCommentContent.setText(mdata.get(position).getContent());
            } else {
                flVoice.setVisibility(View.VISIBLE);
                tvCommentContent.setVisibility(View.GONE);
                // Each bind creates a fresh listener carrying this row's sound path and icon,
                // replacing whatever listener a recycled view had.
                commentInMessageVoicePlayClickListener = new CommentInMessageVoicePlayClickListener(mdata.get(position).getSound_path(), vbg, adapter, activity);
                flVoice.setOnClickListener(commentInMessageVoicePlayClickListener);
            }
            // Rebinding after notifyDataSetChanged would otherwise drop the animation: it restarts
            // only on the row whose sound path equals playMsgId while playback is active. Every
            // other row gets the static icon, which also clears an animation left on a recycled
            // view.
            if (((MyMessage) activity).playMsgId != null && ((MyMessage) activity).playMsgId.equals(mdata.get(position).getSound_path()) && CommentInMessageVoicePlayClickListener.isPlaying) {
                vbg.setImageResource(R.drawable.anim_play_audio);
                AnimationDrawable voiceAnimation = (AnimationDrawable) vbg.getDrawable();
                voiceAnimation.start();
            } else {
                vbg.setImageResource(R.mipmap.volume_ripple);
            }

            tvName.setText(mdata.get(position).getUsername());
            tvTitle.setText(mdata.get(position).getName());
            tvTime.setText(mdata.get(position).getCreate_time());

            rlNotifyListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progress;
        TextView tv_load_prompt;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);

            // Forces a full-width row 40 dp tall, because a view inflated with a null parent keeps
            // no layout params of its own.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dipToPx(context, 40));

            itemView.setLayoutParams(params);

        }

        private void bindItem() {
            // LOAD_NONE hides the spinner and sets the no-more text but leaves the row's
            // visibility as it was.
            switch (status) {
                case LOAD_MORE:
                    progress.setVisibility(View.VISIBLE);
                    LogUtils.d("progress", "是否课件" + progress.getVisibility());
                    tv_load_prompt.setText("正在加载...");

                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_TO:
                    progress.setVisibility(View.VISIBLE);
                    tv_load_prompt.setText("上拉加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Posts userid, read from Const, and teacherId as form fields to the delete_message endpoint
     * under Firstpage.IMAGE_URL. A body of "0", an empty body or "[]" counts as failure and shows
     * a toast; any other body shows nothing, and the list is not changed here.
     */
    public void deletChatList(final String teacherId){
        StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + "/manage.php/rpc/delete_message", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("message", "获取到的私信是：" + s);
                if ("0".equals(s) || "".equals(s) || "[]".equals(s)) {
                    ToastUtil.Toast(context, "删除失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            // Volley calls getParams when it builds the POST body, so teacherId comes from the
            // enclosing method's final parameter at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", Const.getUseId(context));
                map.put("teacherid", teacherId);
                return map;
            }
        };
        // Queued on the app-wide singleton queue; Volley delivers the response callbacks on the
        // main thread.
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
    }
    /**
     * 刷新加载中状态
     *
     * @param status 新的加载状态
     */
    public void updateLoadStatus(int status) {
        // notifyDataSetChanged rebinds every row, not just the footer, so voice rows also repeat
        // their animation check.
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Stops whatever clip is playing through the stored listener, and does nothing if no voice row
     * was ever bound; calling it when the screen closes releases the player.
     */
    public void onDestory() {
        if(commentInMessageVoicePlayClickListener != null) {
            commentInMessageVoicePlayClickListener.stopClick();
        }
    }
}
