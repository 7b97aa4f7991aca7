/*
 * Lists FileInfo entries in a RecyclerView, one row per file, each with a file name, a progress
 * bar and start and stop buttons. Start and Stop send an Intent with action ACTION_START or
 * ACTION_STOP to DownloadService, carrying that row's FileInfo. With more than seven files, an
 * extra footer row follows the list, and its prompt and spinner depend on the status set through
 * updateLoadStatus. The view type of each file row is its position, while the footer uses a
 * negative type so the two can never collide.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.myapplication.Bean.FileInfo;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.service.DownloadService;

import java.util.List;

//底部上拉加载
public class DownloadVedioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer states: loading, pull to load more, nothing more to load, and hidden.
     */
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;


    /**
     * The footer starts in the pull-to-load state until updateLoadStatus changes it.
     */
    private int status = LOAD_PULL_TO;
    private static final int TYPE_TOP = -1;
    /**
     * Negative, so it can never equal a row type; rows use their own position, which is 0 or
     * greater.
     */
    private static final int TYPE_FOOTER = -2;
    private Context context;
    private List<FileInfo> fileInfos;


    public DownloadVedioAdapter(Context context, List<FileInfo> fileInfos) {
        this.context = context;
        if(fileInfos!=null){

            this.fileInfos = fileInfos;
        }else {
            // A null list is stored as null, and getItemViewType and getItemCount then throw a
            // NullPointerException.
            this.fileInfos=null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A footer row is added after the items only when there are more than 7 items. For example,
        // with 8 items, position 8 is the footer and every file is still shown as a row.
        if ((position == fileInfos.size()) && (7 < fileInfos.size())) {
            return TYPE_FOOTER;
        }
        // Every position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer. With 8 files this returns 9, and with 7 files it returns
        // 7, so no footer is shown.
        return (7 < fileInfos.size()) ? fileInfos.size() + 1 : fileInfos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            View view = View.inflate(parent.getContext(), R.layout.activity_recyclerview_footer, null);
            holder = new FooterViewHolder(view);
        } else {
            View rootView = View.inflate(parent.getContext(), R.layout.download_list_item, null);
            holder =  new FileListViewHolder(rootView);

        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.bindItem();
        } else if (holder instanceof FileListViewHolder) {
            FileListViewHolder bookReadeingViewHolder = (FileListViewHolder) holder;
            // The footer takes position size, so any position that reaches here is a valid index
            // into fileInfos.
            bookReadeingViewHolder.bindItem(fileInfos.get(position), position);

        }
    }

    /**
     * Rebinds every holder so that the footer picks up the new status.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    class FileListViewHolder extends RecyclerView.ViewHolder {

        TextView mFileName;
        ProgressBar mProgressBar;
        Button mStartBtn, mStopBtn;


        FileListViewHolder(View view) {
            super(view);
            mFileName = (TextView) view.findViewById(R.id.tv_fileName);
            mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
            mStartBtn = (Button) view.findViewById(R.id.btn_start);
            mStopBtn = (Button) view.findViewById(R.id.btn_stop);

        }


        private void bindItem(final FileInfo fileInfo, int positon) {

            mFileName.setText(fileInfo.getFileName());
            // Only the maximum is set here; this adapter never sets the bar's progress value.
            mProgressBar.setMax(100);


            // The listeners are set again on each bind, so a reused holder acts on the file it now
            // shows.
            mStartBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("kaishi", "可以吗1" + fileInfo.getUrl());
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.setAction("ACTION_START");
                    // putExtra with an object requires FileInfo to be Serializable or Parcelable
                    // for the service to get it back.
                    intent.putExtra("fileInfo", fileInfo);
                    context.startService(intent);
                }
            });
            mStopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.setAction("ACTION_STOP");
                    intent.putExtra("fileInfo", fileInfo);
                    context.startService(intent);
                }
            });
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tv_load_prompt;
        ProgressBar progress;


        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_load_prompt = (TextView) itemView.findViewById(R.id.tv_load_prompt);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);

            // Fixes the footer at the parent's full width and 40 dp high, converted to pixels for
            // this screen.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(context, 40));
            itemView.setLayoutParams(params);


        }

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

                // Visibility is left as it was, so a footer hidden by LOAD_END stays hidden after
                // a switch to LOAD_NONE. It shows again only after LOAD_MORE or LOAD_PULL_TO.
                case LOAD_NONE:
                    progress.setVisibility(View.GONE);
                    tv_load_prompt.setText("已无更多加载");
                    break;

                case LOAD_END:
                    // Hides the whole footer row; the progress bar and text keep their last
                    // values.
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
