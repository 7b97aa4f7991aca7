/*
 * Registers the sharing-platform keys when the application object is built, then in onCreate sets
 * up the Umeng share API, the file downloader and Bugly crash reporting. The downloader set up in
 * initFileDownloader is released again in onTerminate, so the two methods work as a pair around
 * the shared FileDownloader.
 */
package com.telnovel.myapplication.APP;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;

public class App extends Application {

    public App() {

        {
            // The keys are set in the constructor, before onCreate runs, so they are already
            // registered when UMShareAPI.get is first called.
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        }
        {
            PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        }
        {
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Config.DEBUG = false;
        UMShareAPI.get(this);

        initFileDownloader();

        //初始化bugly
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        releaseFileDownloader();
    }

    private void initFileDownloader(){

        //下载目录为应用内部存储下的 downloads
        FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(this);
        builder.configFileDownloadDir(getApplicationContext().getFilesDir().getAbsolutePath() + "/downloads");
        Log.d("lujing","路径是:" + Environment.getExternalStorageState() + "/downloads");
        // At most 3 downloads run at the same time, a failed download is retried up to 5 times,
        // and the connect timeout is 25000 ms, that is 25 seconds.
        builder.configDownloadTaskSize(3);
        builder.configRetryDownloadTimes(5);
        builder.configConnectTimeout(25000);

        FileDownloadConfiguration configuration = builder.build();
        FileDownloader.init(configuration);
    }

    private void releaseFileDownloader(){
        FileDownloader.release();
    }

}
