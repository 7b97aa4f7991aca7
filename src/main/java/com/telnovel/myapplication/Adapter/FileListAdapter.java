/*
 * Backs a download list in which each row shows one FileInfo's name, a progress bar and a paused
 * or downloading label, and tapping a row sends an ACTION_START or ACTION_STOP intent to
 * DownloadService. Whether a row counts as downloading is read from the thread database through
 * ThreadDAO on every bind and every click. The completion flag and progress come from the FileInfo
 * objects held in the list. Callers push progress back through updateProgress, which changes the
 * matching FileInfo and calls notifyDataSetChanged so that getView binds the row again.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Bean.FileInfo;
import com.telnovel.myapplication.DB.ThreadDAO;
import com.telnovel.myapplication.DB.ThreadDAOImpl;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.service.DownloadService;

import java.util.List;

/**
 * 下载列表的适配器
 * 点击条目时调用DownloadService开始或暂停下载
 */
public class FileListAdapter extends BaseAdapter{
    /**
     * Shared field set by getView; the click listener keeps its own copy of the holder of its
     * row.
     */
    private ViewHolder viewHolder = null;

    /**
     * Caller's list, held by reference; updateProgress and updateIsComplete change its elements in
     * place.
     */
    private List<FileInfo> mList;
    private Context mContext;

    /**
     * Built from the context in the constructor and queried for download state on each bind and on
     * each row click.
     */
    private ThreadDAO mDao;

    private boolean isStop;

    public FileListAdapter(Context context, List<FileInfo> pList) {
        mContext = context;
        mList = pList;

        mDao = new ThreadDAOImpl(mContext);
        LogUtils.d("长的","是"+mList);
    }

    /**
     * Reads the caller's list directly, so the list must be non-null, and changes to it appear
     * only after notifyDataSetChanged.
     */
    public int getCount() {
        return mList.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }
    /**
     * Reuses a recycled view only if it was built for the same file id. It then sets the status
     * area from the completion flag first and the DAO state second, and attaches new listeners on
     * every call because each listener captures this row's fileInfo.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        FileInfo fileInfo = mList.get(position);
        // A recycled view built for a different file is dropped, because the name and the progress
        // maximum are set only when a view is inflated and would otherwise show another file's
        // values.
        if(view!=null){
            viewHolder = (ViewHolder) view.getTag();
            if(!viewHolder.mFileName.getTag().equals(Integer.valueOf(fileInfo.getId()))){
                view = null;
            }
        }
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.download_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mFileName = (TextView) view.findViewById(R.id.tv_fileName);
            viewHolder.tvIsDownloading = (TextView) view.findViewById(R.id.tv_is_downloading);
            viewHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
            viewHolder.mStartBtn = (Button) view.findViewById(R.id.btn_start);
            viewHolder.mStopBtn = (Button) view.findViewById(R.id.btn_stop);
            viewHolder.rlItem = (RelativeLayout) view.findViewById(R.id.rl_down_list_item);
            viewHolder.rlTvAndProgress = (RelativeLayout) view.findViewById(R.id.rl_download_progress_and_tv);
            view.setTag(viewHolder);

            viewHolder.mFileName.setText(fileInfo.getFileName());
            viewHolder.mProgressBar.setMax(100);

            // This id tag is what the reuse check above compares against.
            viewHolder.mFileName.setTag(Integer.valueOf(fileInfo.getId()));

        }
        LogUtils.d("是否wancheng1", fileInfo.getIsDownloadComplete()+"是否正在下载："+fileInfo.getIsDownloadingOrPause()+"是否下载完成："+fileInfo.getIsDownloadComplete());
        // The string "1" means complete, and completed rows hide the label and the bar. Otherwise
        // the DAO decides: false shows the grey paused look and true shows the blue downloading
        // look.
        if("1".equals(fileInfo.getIsDownloadComplete())){
            //已下载完成
            LogUtils.d("是否停止1233", mDao.isFileInfoDownloading(fileInfo.getUrl(), fileInfo.getId())+"");
            viewHolder.rlTvAndProgress.setVisibility(View.GONE);
        }else if(!mDao.isFileInfoDownloading(fileInfo.getUrl(),fileInfo.getId())){
            viewHolder.rlTvAndProgress.setVisibility(View.VISIBLE);
            //暂停状态
            viewHolder.tvIsDownloading.setText("暂停中，点击继续");
            viewHolder.tvIsDownloading.setTextColor(mContext.getResources().getColor(R.color.text_hint_color_cccccc));
            viewHolder.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(
                    R.drawable.progressbar_bg_stop));

        }else if(mDao.isFileInfoDownloading(fileInfo.getUrl(),fileInfo.getId())){
            //正在下载
            viewHolder.rlTvAndProgress.setVisibility(View.VISIBLE);
            viewHolder.tvIsDownloading.setText("下载中");
            viewHolder.tvIsDownloading.setTextColor(mContext.getResources().getColor(R.color.bluetheme));
            viewHolder.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(
                    R.drawable.progressbar_bg_start));
        }


        // The viewHolder field is overwritten by later getView calls, so the listener keeps this
        // local copy to update its own row.
        final ViewHolder holder = viewHolder;
        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("是否停止11",mDao.isFileInfoDownloading(fileInfo.getUrl(), fileInfo.getId())+"");
                // Completed files only get a toast and send no intent.
                if ("1".equals(fileInfo.getIsDownloadComplete())) {
                    ToastUtil.Toast(mContext, "视频已经下载");
                } else {
                    // Not downloading: the row shows the downloading look at once, the FileInfo is
                    // marked "1", and the service receives it as the "fileInfo" extra with
                    // ACTION_START.
                    if (!mDao.isFileInfoDownloading(fileInfo.getUrl(), fileInfo.getId())) {
                        LogUtils.d("kaishi","可以吗1"+fileInfo.getUrl());
                        //开始下载
                        holder.tvIsDownloading.setText("下载中");
                        holder.tvIsDownloading.setTextColor(mContext.getResources().getColor(R.color.bluetheme));
                        holder.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(
                                R.drawable.progressbar_bg_start));
                        Intent intent = new Intent(mContext, DownloadService.class);
                        intent.setAction("ACTION_START");
                        intent.putExtra("fileInfo", fileInfo);
                        fileInfo.setIsDownloadingOrPause("1");
                        if (mDao.isFileInfoExists(fileInfo.getUrl(),fileInfo.getId())) {
                            mDao.insertFileInfo(fileInfo);
                        }
                        mContext.startService(intent);
                    } else {
                        // Downloading: the same steps in reverse, marking the FileInfo "0" and
                        // sending ACTION_STOP.
                        if (mDao.isFileInfoDownloading(fileInfo.getUrl(), fileInfo.getId())) {
                            Intent intent = new Intent(mContext, DownloadService.class);
                            holder.tvIsDownloading.setText("暂停中，点击继续");
                            holder.tvIsDownloading.setTextColor(mContext.getResources().getColor(R.color.text_hint_color_cccccc));
                            holder.mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(
                                    R.drawable.progressbar_bg_stop));
                            intent.setAction("ACTION_STOP");
                            intent.putExtra("fileInfo", fileInfo);
                            fileInfo.setIsDownloadingOrPause("0");
                            if (mDao.isFileInfoExists(fileInfo.getUrl(),fileInfo.getId())) {
                                mDao.insertFileInfo(fileInfo);
                            }
                            mContext.startService(intent);
                        }
                    }
                }
            }
        });

        LogUtils.d("Posstiono","进度："+fileInfo.getFinished());

        if (viewHolder.mProgressBar.getProgress() == 0) {
        }

        //开始按钮
        viewHolder.mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开启服务下载
                Intent intent = new Intent(mContext,DownloadService.class);
                intent.setAction("ACTION_START");
                intent.putExtra("fileInfo",fileInfo);
                mContext.startService(intent);
            }
        });
        //终止按钮
        viewHolder.mStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止服务下载
                Intent intent = new Intent(mContext,DownloadService.class);
                intent.setAction("ACTION_STOP");
                intent.putExtra("fileInfo",fileInfo);
                mContext.startService(intent);
            }
        });
        // The maximum was set to 100, so finished is read as a percentage; for example 37 fills 37
        // percent of the bar.
        viewHolder.mProgressBar.setProgress(fileInfo.getFinished());
        return view;
    }

    /**
     * 更新指定条目的进度和完成状态
    * */
    public void updateProgress(String id, int progress,String up) {
        LogUtils.d("ididididi","是"+id+"哈");
        FileInfo fileInfo = null;
        // Linear scan by id, and if several entries share an id the last one wins. The id passed
        // in must belong to an entry in the list, since the found entry is changed without a null
        // check.
        for (int i=0; i<mList.size(); i++) {
            FileInfo info = mList.get(i);
            if (id.equals(info.getId())) {
                fileInfo = info;
            }
        }
        // 更新该条目UI中的进度
        fileInfo.setFinished(progress);
        // The value stored here is the completion flag; "1" hides the progress area on the next
        // bind, which notifyDataSetChanged triggers.
        fileInfo.setIsDownloadComplete(up);
        // 通知UI更新
        notifyDataSetChanged();
    }

    /**
     * Unlike updateProgress, the argument is used as a list position, not a file id. The flag is
     * set without notifying, so the row shows it only the next time it is bound.
     */
    public void updateIsComplete(int id,String isComplete) {
        LogUtils.d("ididididi","是"+id+"哈"+isComplete);
        FileInfo fileInfo = mList.get(id);
        // 更新该条目的下载完成状态

        fileInfo.setIsDownloadComplete(isComplete);
    }

    /**
     * Caches one row's view lookups so that findViewById runs only when a row is inflated.
     */
    private static class ViewHolder{
        TextView mFileName;
        TextView tvIsDownloading;
        ProgressBar mProgressBar;
        Button mStartBtn,mStopBtn;
        RelativeLayout rlItem;
        RelativeLayout rlTvAndProgress;
    }
}
