/*
 * Plays a downloaded video from the app's internal files directory under "downloads", using the
 * file name and title passed in the launching Intent. onCreate sets up the GSY
 * StandardGSYVideoPlayer, starts playback and wires the fullscreen button, the player callbacks
 * and the lock listener. Rotation handling starts disabled, and the onPrepared callback enables
 * it. onConfigurationChanged switches window fullscreen on or off as the device rotates, but only
 * while isPlay is set and isPause is clear; onPrepared, onPause and onResume keep those flags.
 * onDestroy releases all players and removes the activity from MzxActivityCollector, which it
 * joined in onCreate.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.telnovel.myapplication.Listener.SampleListener;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.shuyu.gsyvideoplayer.GSYPreViewManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PlayDownloadVedio extends AppCompatActivity {
    /**
     * Stays disabled until the video is prepared; the lock listener and the rotation handler
     * toggle it after that.
     */
    private  OrientationUtils orientationUtils;

    private Context context;
    private LinearLayout llVedio;
    /**
     * Always false here, so the seek bar and time views stay visible and fullscreen opens in
     * non-live mode.
     */
    private boolean isOnLive = false;
    private LinearLayout jjlayout;
    private boolean isPlay;
    private boolean isPause;
    /**
     * Passed to the player and to each fullscreen call, so fullscreen knows whether the source has
     * finished preparing.
     */
    private boolean isVideoPrepare = false;

    private boolean isSamll;//当前是否小屏
    private View load_video;

    private ImageButton ibBack;

    StandardGSYVideoPlayer webPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MzxActivityCollector.addActivity(this);
        context = this;
        setContentView(R.layout.activity_play_download_vedio);
        Intent intent = getIntent();
        // Both values come from Intent extras; FileName must be present, because the code below
        // calls split on it.
        String fileName = intent.getStringExtra("FileName");
        String vedioTitle = intent.getStringExtra("vedioTitle");

        LogUtils.d("开始时的数据23", getApplicationContext().getFilesDir().getAbsolutePath() + "/downloads/" + fileName);

        webPlayer = (StandardGSYVideoPlayer) findViewById(R.id.video_player);
        String[] media = fileName.split("//.");


        String mediaType = media[0];
        if (media.length > 0) {
            mediaType.replace("\"", "");
        }
        // For a fileName of "a.mp4", the path is the files directory's absolute path followed by
        // "/downloads/a.mp4".
        String urlPlay = getApplicationContext().getFilesDir().getAbsolutePath() + "/downloads/" + fileName;
        webPlayer.setUp(urlPlay, false, null, vedioTitle);
        resolveNormalVideoUI(isOnLive);
        orientationUtils = new OrientationUtils(this, webPlayer);
        // Rotation is kept off until playback is prepared, so turning the device before then does
        // nothing.
        orientationUtils.setEnable(false);
        webPlayer.setIsTouchWiget(true);
        //不需要屏幕旋转
        webPlayer.setRotateViewAuto(false);
        webPlayer.setLockLand(false);
        webPlayer.setShowFullAnimation(false);
        //打开这个需要加上 onConfigurationChanged
        webPlayer.setNeedLockFull(true);

        webPlayer.setIsOnLive(isOnLive);

        // Playback starts 3000 ms into the file rather than at the beginning.
        webPlayer.setSeekOnStart(3000);
        //启动播放
        webPlayer.startPlayLogic();
        //设置旋转
        webPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates through OrientationUtils first and then opens the player's window
                // fullscreen.
                orientationUtils.resolveByClick();

                webPlayer.startWindowFullscreen(context, true, true, isOnLive, isVideoPrepare);
            }
        });

        webPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);

                isPlay = true;
                isVideoPrepare = true;
                // Passes the prepared flag to the player so its later fullscreen handling sees a
                // ready source.
                webPlayer.setIsVideoPrepare(isVideoPrepare);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);

            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);


                 // Resets the fullscreen icon and returns the screen to portrait when fullscreen
                 // is left.
                 webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                //返回小窗
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });

        //锁屏事件
        webPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {

            // Returns to portrait first. If the player was in window fullscreen,
            // backFromWindowFull handles the press and the activity stays open.
            orientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing on leaving the foreground also sets isPause, which stops onConfigurationChanged
        // from toggling fullscreen in the background.
        webPlayer.onVideoPause();
        isPause = true;

        Log.d("skljf", "停止");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only clears the flag; playback does not resume by itself.
        isPause = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the library's shared player state and preview player so nothing keeps playing
        // after the screen closes.
        GSYVideoPlayer.releaseAllVideos();
        GSYPreViewManager.instance().releaseMediaPlayer();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        MzxActivityCollector.removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause && !isSamll) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Enters fullscreen only if the player is not already fullscreen, so a repeated
                // landscape event does not nest a second window.
                if (!webPlayer.isIfCurrentIsFullscreen()) {
                    webPlayer.startWindowFullscreen(context, true, true, isOnLive, isVideoPrepare);
                    webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                }

            } else {
                if (webPlayer.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                    webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                }
                if (orientationUtils != null) {
                    // Turns rotation tracking back on after returning to portrait.
                    orientationUtils.setEnable(true);
                }


            }
        }
    }


    /**
     * Shows the title and back button, and makes the back button finish the activity. For live
     * sources it also hides the seek bar and time text.
     */
    private void resolveNormalVideoUI(boolean isOnLive) {
        //增加title
        webPlayer.getTitleTextView().setVisibility(View.VISIBLE);

        webPlayer.getBackButton().setVisibility(View.VISIBLE);

        webPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        if (isOnLive) {
            webPlayer.getSeekBar().setVisibility(View.INVISIBLE);
            webPlayer.getCurrentTimeTextView().setVisibility(View.INVISIBLE);
            webPlayer.getTotalTimeTextView().setVisibility(View.INVISIBLE);
        }

    }

}
