/*
 * Lists the downloads that FileDownloader knows about, split into finished videos, which open in
 * PlayDownloadVedio, and unfinished ones shown through FileListAdapter. loadFiles rebuilds both
 * lists from the downloader, stores each unfinished entry through ThreadDAO, and starts
 * DownloadService for entries that are waiting or downloading. The service's local broadcasts
 * either trigger a full rebuild when a download completes or update one row's progress, matched by
 * id. The receiver is registered in onCreate before the first load and unregistered in onDestroy.
 */
package com.telnovel.myapplication.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.telnovel.myapplication.Adapter.FileListAdapter;
import com.telnovel.myapplication.Bean.DownloadFileInfoBean;
import com.telnovel.myapplication.Bean.FileInfo;
import com.telnovel.myapplication.DB.ThreadDAO;
import com.telnovel.myapplication.DB.ThreadDAOImpl;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.telnovel.myapplication.service.DownloadService;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载课件：上面是下载完成的视频，点击后离线播放；下面是未完成的下载，点击暂停或继续（DownloadService），
 * 进度由 DownloadService 的广播更新。文件的 id 是它在下载器列表中的序号。
 */
public class VedioDownloadList extends SwipeBackActivity {

    private Context context;
    private ThreadDAO mDao;
    /**
     * Cleared and refilled in place, so FileListAdapter always holds the same list reference.
     */
    private List<FileInfo> mDownloadingList = new ArrayList<FileInfo>();
    private FileListAdapter mDownloadingAdapter;
    /**
     * Parallel lists: the titles are displayed and the file names are passed to the player, so
     * index i in each must refer to the same download.
     */
    private List<String> mFinishedTitles = new ArrayList<String>();
    private List<String> mFinishedFileNames = new ArrayList<String>();
    private ArrayAdapter<String> mFinishedAdapter;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completion triggers a full rebuild instead of a row update, so the finished file
            // moves to the top list.
            if ("1".equals(intent.getStringExtra("isDownloadComplete"))) {
                // 下载完成的文件移到上面的列表
                loadFiles();
                return;
            }
            // 重建列表后，已移走的文件不再更新
            for (FileInfo fileInfo : mDownloadingList) {
                // The id is the index string assigned in loadFiles; a broadcast whose id matches
                // no current row is ignored.
                if (fileInfo.getId().equals(intent.getStringExtra("id"))) {
                    mDownloadingAdapter.updateProgress(fileInfo.getId(), intent.getIntExtra("finished", 0),
                            intent.getStringExtra("isDownloadComplete"));
                    return;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_download_list);
        context = this;
        mDao = new ThreadDAOImpl(context);

        ImageView back = (ImageView) findViewById(R.id.btn_back_download);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ListView finishedList = (ListView) findViewById(R.id.lv_download_finished);
        finishedList.setEmptyView(findViewById(R.id.tv_no_download_finished));
        mFinishedAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mFinishedTitles);
        finishedList.setAdapter(mFinishedAdapter);
        finishedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PlayDownloadVedio.class);
                // Using the same position in both lists works because loadFiles always appends to
                // them together.
                intent.putExtra("FileName", mFinishedFileNames.get(position));
                intent.putExtra("vedioTitle", mFinishedTitles.get(position));
                startActivity(intent);
            }
        });

        ListView downloadingList = (ListView) findViewById(R.id.lv_downloading);
        downloadingList.setEmptyView(findViewById(R.id.tv_no_downloading));
        mDownloadingAdapter = new FileListAdapter(context, mDownloadingList);
        downloadingList.setAdapter(mDownloadingAdapter);

        // Registered before loadFiles, so progress broadcasts from services started there are not
        // missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver,
                new IntentFilter(DownloadService.ACTION_UPDATE));
        loadFiles();
    }

    /**
     * 按下载器的记录重建两个列表；本地数据库中的下载状态随之更新，正在下载的交给 DownloadService 报告进度
     */
    private void loadFiles() {
        mFinishedTitles.clear();
        mFinishedFileNames.clear();
        mDownloadingList.clear();
        List<DownloadFileInfo> downloads = FileDownloader.getDownloadFiles();
        // The id is the index across all downloads, completed ones included, so unfinished rows
        // can skip numbers: if entry 1 is complete, the rows get ids "0" and "2".
        for (int i = 0; i < downloads.size(); i++) {
            DownloadFileInfo download = downloads.get(i);
            DownloadFileInfoBean videoInfo = mDao.getDownloadFileInfo(download.getUrl());
            // The title is the one saved in the database; failing that, the file name; failing
            // that, the URL.
            String title = videoInfo != null ? videoInfo.getmVideoTitle()
                    : download.getFileName() != null ? download.getFileName() : download.getUrl();
            int status = download.getStatus();
            if (status == DownloadFileInfo.STATUS_COMPLETED) {
                mFinishedTitles.add(title);
                mFinishedFileNames.add(download.getFileName());
                continue;
            }
            boolean downloading = status == DownloadFileInfo.STATUS_WAITING
                    || status == DownloadFileInfo.STATUS_DOWNLOADING;
            // The percentage is computed in long before the cast, so large files do not overflow.
            // For example, 30 MB of 120 MB gives 25, and an unknown size of 0 gives 0 instead of
            // dividing by zero.
            int finished = download.getFileSizeLong() > 0
                    ? (int) (download.getDownloadedSizeLong() * 100 / download.getFileSizeLong()) : 0;
            FileInfo fileInfo = new FileInfo(String.valueOf(i), download.getUrl(), title, finished, "0",
                    downloading ? "1" : "0");
            // Written to the local database on every rebuild, not only the first time a file is
            // seen.
            mDao.insertFileInfo(fileInfo);
            mDownloadingList.add(fileInfo);
            // Paused or failed downloads get no service start; they stay in the list at their last
            // percentage.
            if (downloading) {
                Intent intent = new Intent(context, DownloadService.class);
                intent.setAction(DownloadService.ACTION_START);
                intent.putExtra("fileInfo", fileInfo);
                startService(intent);
            }
        }
        mFinishedAdapter.notifyDataSetChanged();
        mDownloadingAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
