/*
 * Picks a local video, sends it to the preview screen, and, when reopened with the collected
 * details, uploads it as multipart form data. A file URI is used as it is, while a content URI is
 * first copied into the cache folder "upload" on a background thread. The upload marks itself as
 * running through Const.saveIsVedioUploading and registers a receiver on the application context
 * that cancels the request by tag. uploadEnd clears that flag, unregisters the receiver, reports
 * the result and deletes the cached copy.
 */
package com.telnovel.myapplication.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 上传课件：选择本地视频后去 Uploadplay 预览，再到 Uploaddata 填写信息；Uploaddata 带着信息
 * （whichact 为 "2"）回到这里上传。上传在后台进行，离开本界面也不停止，退出登录时收到
 * "ACTION_STOP_UPLOAD_VEDIO" 广播才取消。
 */
public class Uploadvideo extends SwipeBackActivity {

    /**
     * onActivityResult matches on this code to recognise the video chooser's result.
     */
    private static final int REQUEST_PICK_VIDEO = 1;
    /**
     * The stop receiver cancels the request with cancelTag on this same value, so the request tag
     * and the cancel tag must stay equal.
     */
    private static final String UPLOAD_TAG = "1";

    private Context context;
    private LinearLayout llUploadProgress;
    private TextView tvUploadName, tvUploadStatus;
    private ProgressBar pbUpload;
    /**
     * Kept so that uploadEnd unregisters the same receiver instance that upload registered.
     */
    private BroadcastReceiver stopUploadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadvideo);
        MzxActivityCollector.addActivity(this);
        context = this;

        llUploadProgress = (LinearLayout) findViewById(R.id.ll_upload_progress);
        tvUploadName = (TextView) findViewById(R.id.tv_upload_name);
        tvUploadStatus = (TextView) findViewById(R.id.tv_upload_status);
        pbUpload = (ProgressBar) findViewById(R.id.pb_upload);
        ((ImageButton) findViewById(R.id.ib_uploadvideo_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.btn_choose_video)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                // CATEGORY_OPENABLE limits the choice to items that openInputStream can read, and
                // copyToCache relies on that.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "选择视频"), REQUEST_PICK_VIDEO);
            }
        });

        // Uploaddata 交出数据前把 isUpload 置为 true；这里用掉后复位，界面重建时不会再传一次
        Intent intent = getIntent();
        // The "2" marker alone is not enough: the isUpload flag must also be set, so a recreated
        // screen with the same intent does not upload twice.
        if ("2".equals(intent.getStringExtra("whichact")) && Uploaddata.isUpload) {
            Uploaddata.isUpload = false;
            upload(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a cancel, or a result without a URI returns with no action.
        if (requestCode != REQUEST_PICK_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Uri uri = data.getData();
        // A file: URI already carries a real path, so no copy is needed.
        if ("file".equals(uri.getScheme())) {
            openPlay(uri.getPath());
            return;
        }
        // 选到的是 content 地址：先复制成本应用缓存里的文件，预览、封面和上传都用它的路径
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy runs off the main thread because videos can be large; the next screen
                // is opened back on the UI thread.
                final String path = copyToCache(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) {
                            ToastUtil.Toast(context, "无法读取该视频");
                        } else {
                            openPlay(path);
                        }
                    }
                });
            }
        }).start();
    }

    private void openPlay(String path) {
        Intent intent = new Intent(Uploadvideo.this, Uploadplay.class);
        intent.putExtra("path", path);
        startActivity(intent);
        // Uploaddata 返回时会重新打开本界面
        finish();
    }

    /**
     * 复制到缓存的 upload 目录，返回文件路径；读不了时返回 null。没有上传在进行时先清掉以前的副本。
     */
    private String copyToCache(Uri uri) {
        File dir = new File(getCacheDir(), "upload");
        // Old copies are kept while an upload runs, because the file being sent may live in this
        // folder. listFiles returns null when the folder does not exist yet, which covers the
        // first use.
        if (!Const.getIsVedioUpload(getApplicationContext()) && dir.listFiles() != null) {
            for (File old : dir.listFiles()) {
                old.delete();
            }
        }
        dir.mkdirs();
        // Naming the file by the current millisecond count keeps successive copies apart. The
        // extension is always .mp4, whatever the source format.
        File file = new File(dir, System.currentTimeMillis() + ".mp4");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // A null stream is treated as unreadable, and the caller shows the toast.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[64 * 1024];
            // Copies in 64 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed copy the partial file is removed, and null tells the caller to show
            // the unreadable toast.
            file.delete();
            return null;
        } finally {
            try {
                // Both streams are closed on every path; out is still null if the failure happened
                // before the output was opened.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把 Uploaddata 交来的视频和信息以 multipart 传到 upload_video，文件字段 "mamg"。
     */
    private void upload(Intent intent) {
        final Context app = getApplicationContext();
        final String videoname = intent.getStringExtra("videoname");
        final String path = intent.getStringExtra("path");
        Map<String, String> params = new HashMap<String, String>();
        // notNull turns a missing extra into "", so every form field is always sent.
        params.put("videoname", notNull(videoname));
        params.put("profile", notNull(intent.getStringExtra("profile")));
        params.put("keywords", notNull(intent.getStringExtra("keywords")));
        params.put("authority", notNull(intent.getStringExtra("authority")));
        params.put("isnice", notNull(intent.getStringExtra("isnice")));
        params.put("category", notNull(intent.getStringExtra("category")));
        String attribute = intent.getStringExtra("attribute");
        // 没有科目时是字符串 "null"，当作空值上传
        params.put("attribute", "null".equals(attribute) ? "" : notNull(attribute));
        // The teacher id comes from the locally saved user id, not from the intent.
        params.put("teacherid", Const.getUseId(app));
        LogUtils.d("shangchuan", "上传视频：" + path + " " + params);

        llUploadProgress.setVisibility(View.VISIBLE);
        tvUploadName.setText(videoname);
        pbUpload.setProgress(0);
        tvUploadStatus.setText("正在上传 0%");
        // Set before the request starts, so copyToCache will not clear the upload folder while
        // this file is being sent.
        Const.saveIsVedioUploading(app, true);

        // 注册在 Application 上：退出登录先关闭所有界面再发广播，本界面关闭后也要能收到
        stopUploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OkHttpUtils.getInstance().cancelTag(UPLOAD_TAG);
            }
        };
        // The receiver must be unregistered exactly once; uploadEnd does this on both the response
        // path and the error path.
        app.registerReceiver(stopUploadReceiver, new IntentFilter("ACTION_STOP_UPLOAD_VEDIO"));

        // The file field is "mamg", and the sent file name is the video name plus ".mp4"; for
        // example, a title "lesson1" is sent as "lesson1.mp4".
        OkHttpUtils.getInstance().post()
                .addFile("mamg", videoname + ".mp4", new File(path))
                .params(params)
                .url(Firstpage.IMAGE_URL + HttpAgreementInterface.upload_video)
                .tag(UPLOAD_TAG)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws Exception {
                        // The body is read as a string here and then handed to onResponse.
                        return response.body().string();
                    }

                    @Override
                    public void inProgress(float progress) {
                        // progress is a fraction from 0 to 1; the int cast truncates, so 0.456
                        // shows as 45%.
                        int percent = (int) (progress * 100);
                        pbUpload.setProgress(percent);
                        tvUploadStatus.setText("正在上传 " + percent + "%");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("shangchuan", "上传结果：" + response);
                        // A body of "0" or an empty body counts as a failure; any other body
                        // counts as success.
                        uploadEnd(app, path, "0".equals(response) || "".equals(response) ? "上传失败" : "上传完成");
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        // A request cancelled by the stop broadcast reports that the upload was
                        // stopped; any other error reports a failure.
                        uploadEnd(app, path, call.isCanceled() ? "已停止上传" : "上传失败");
                    }
                });
    }

    private void uploadEnd(Context app, String path, String result) {
        // Clearing the flag lets the next copy clean out the upload folder again.
        Const.saveIsVedioUploading(app, false);
        app.unregisterReceiver(stopUploadReceiver);
        tvUploadStatus.setText(result);
        ToastUtil.Toast(app, result);
        // 从选择器复制来的副本用完即删
        File file = new File(path);
        // Only files whose parent is the cache upload folder are deleted, so a video picked by
        // file path from the user's storage is never removed.
        if (file.getParentFile() != null && file.getParentFile().equals(new File(app.getCacheDir(), "upload"))) {
            file.delete();
        }
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }
}
