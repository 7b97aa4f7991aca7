/*
 * Starts or pauses downloads through FileDownloader and reports their progress by local broadcast.
 * Each onStartCommand updates the mFiles map, keyed by URL, stores the FileInfo's state with
 * ThreadDAO, and restarts the mReport loop. Every 500 ms mReport matches each tracked file to
 * FileDownloader's list. It computes a percentage and broadcasts it, then drops and persists files
 * that are no longer waiting or downloading. When mFiles is empty, the service stops itself.
 */
package com.telnovel.myapplication.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.telnovel.myapplication.Bean.FileInfo;
import com.telnovel.myapplication.DB.ThreadDAO;
import com.telnovel.myapplication.DB.ThreadDAOImpl;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务：ACTION_START 开始或继续下载 "fileInfo" 的文件，ACTION_STOP 暂停它。
 * 开始的文件每半秒广播一次进度（ACTION_UPDATE，附 "id"、"finished"、"isDownloadComplete"），
 * 直到下载完成或失败；没有要报告的文件时服务停止。
 */
public class DownloadService extends Service {

    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_UPDATE = "com.telnovel.myapplication.DOWNLOAD_UPDATE";

    private static final long REPORT_INTERVAL = 500;

    private ThreadDAO mDao;
    /**
     * Created with the service, so mReport runs on the main thread along with onStartCommand, and
     * mFiles needs no locking.
     */
    private Handler mHandler = new Handler();
    /** 正在报告进度的文件，按 url */
    private Map<String, FileInfo> mFiles = new HashMap<String, FileInfo>();

    private Runnable mReport = new Runnable() {
        @Override
        public void run() {
            Map<String, DownloadFileInfo> downloads = new HashMap<String, DownloadFileInfo>();
            // The lookup by URL lets each tracked file find its download in one pass.
            for (DownloadFileInfo download : FileDownloader.getDownloadFiles()) {
                downloads.put(download.getUrl(), download);
            }
            // Iterating over a copy allows mFiles.remove inside the loop without a
            // ConcurrentModificationException.
            for (FileInfo fileInfo : new ArrayList<FileInfo>(mFiles.values())) {
                DownloadFileInfo download = downloads.get(fileInfo.getUrl());
                int status = download == null ? DownloadFileInfo.STATUS_ERROR : download.getStatus();
                if (download != null && download.getFileSizeLong() > 0) {
                    // Long arithmetic avoids overflow before division. Example: 3,000,000 of
                    // 12,000,000 bytes gives 25. With an unknown size of 0, the previous
                    // percentage is kept.
                    fileInfo.setFinished((int) (download.getDownloadedSizeLong() * 100 / download.getFileSizeLong()));
                }
                if (status == DownloadFileInfo.STATUS_COMPLETED) {
                    fileInfo.setFinished(100);
                    fileInfo.setIsDownloadComplete("1");
                }
                // A file missing from FileDownloader counts as STATUS_ERROR, so it also lands here
                // and stops being reported after this last broadcast.
                if (status != DownloadFileInfo.STATUS_WAITING && status != DownloadFileInfo.STATUS_DOWNLOADING) {
                    // 完成、失败或已暂停：不再是下载中
                    fileInfo.setIsDownloadingOrPause("0");
                    mDao.insertFileInfo(fileInfo);
                    mFiles.remove(fileInfo.getUrl());
                }
                sendUpdate(fileInfo);
            }
            // When the last file is finished or paused, the service stops instead of polling
            // forever.
            if (mFiles.isEmpty()) {
                stopSelf();
            } else {
                mHandler.postDelayed(this, REPORT_INTERVAL);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mDao = new ThreadDAOImpl(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent or no "fileInfo" extra changes nothing and only reruns the
        // report.
        FileInfo fileInfo = intent == null ? null : (FileInfo) intent.getSerializableExtra("fileInfo");
        if (fileInfo != null) {
            if (ACTION_START.equals(intent.getAction())) {
                FileDownloader.start(fileInfo.getUrl());
                fileInfo.setIsDownloadingOrPause("1");
                mDao.insertFileInfo(fileInfo);
                // Starting the same URL again replaces the tracked FileInfo, so only one object
                // per URL is reported.
                mFiles.put(fileInfo.getUrl(), fileInfo);
            } else if (ACTION_STOP.equals(intent.getAction())) {
                FileDownloader.pause(fileInfo.getUrl());
                fileInfo.setIsDownloadingOrPause("0");
                mDao.insertFileInfo(fileInfo);
                // A paused file is dropped before the report runs, so it gets no further broadcast
                // from this service.
                mFiles.remove(fileInfo.getUrl());
            }
        }
        // Removing first keeps repeated start commands from running two report loops at once.
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
        // After the process is killed, the system doesn't recreate the service, and tracking ends
        // until the next command.
        return START_NOT_STICKY;
    }

    private void sendUpdate(FileInfo fileInfo) {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.putExtra("id", fileInfo.getId());
        intent.putExtra("finished", fileInfo.getFinished());
        intent.putExtra("isDownloadComplete", fileInfo.getIsDownloadComplete());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Stops the polling loop so it doesn't keep running after the service is gone.
        mHandler.removeCallbacks(mReport);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
