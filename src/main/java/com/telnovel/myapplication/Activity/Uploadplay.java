/*
 * Plays the video whose path comes in the "path" intent extra, using a StandardGSYVideoPlayer that
 * onCreate sets up and starts at once. OrientationUtils is created with rotation help turned off,
 * and the onPrepared callback turns it on, so fullscreen follows device rotation only once
 * playback is ready and not locked. The next button passes the same path to Uploaddata as the
 * "url" extra and closes this screen. onPause pauses the video and flags the pause for
 * onConfigurationChanged, and onDestroy releases every player and the orientation listener. The
 * activity registers with MzxActivityCollector in onCreate and unregisters in onDestroy.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.telnovel.myapplication.Listener.SampleListener;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYPreViewManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

//视频详情播放
public class Uploadplay extends AppCompatActivity {
    /**
     * Set true only in onPrepared; with isPause it gates onConfigurationChanged, so a rotation
     * before playback starts does nothing.
     */
    private boolean isPlay;
    /**
     * True between onPause and onResume, so a rotation that arrives while the screen is in the
     * background does not switch fullscreen.
     */
    private boolean isPause;
    private MediaController mediaController;
    private Context context;
    private StandardGSYVideoPlayer webPlayer;
    private ImageButton back;
    private Button next;
    private String url;
    /**
     * Nothing in this class sets this to true, so resolveNormalVideoUI keeps the seek bar and time
     * labels, and each fullscreen call passes false for live.
     */
    private boolean isOnLive = false;
    /**
     * Passed to startWindowFullscreen and to the player so the fullscreen view knows whether the
     * source is ready; it becomes true in onPrepared.
     */
    private boolean isVideoPrepare = false;  //视频是否已经准备完成，处于播放状态
    private OrientationUtils orientationUtils;//获取屏幕横竖屏的工具类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadplay);
        MzxActivityCollector.addActivity(this);
        context =this;
        webPlayer=(StandardGSYVideoPlayer)findViewById(R.id.video_player);
        next=(Button)findViewById(R.id.next_btn);
        back = (ImageButton)findViewById(R.id.show_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The same string is both played below and forwarded by the next button.
        url = getIntent().getStringExtra("path");
        LogUtils.d("哈哈哈哈",url);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path travels on under the key "url", and finish keeps this player off the
                // back stack.
                Intent intent =new Intent(Uploadplay.this, Uploaddata.class);
                intent.putExtra("url",url);
                startActivity(intent);
                finish();
            }
        });
        // The empty title matches the title view that resolveNormalVideoUI hides and clears.
        webPlayer.setUp(url, true, null, "");
        resolveNormalVideoUI(isOnLive);

        //创建获取横竖屏工具类
        orientationUtils = new OrientationUtils(this, webPlayer);

        //外部辅助的旋转，帮助全屏
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        webPlayer.setIsTouchWiget(true);
        //关闭自动旋转
        webPlayer.setRotateViewAuto(false);
        webPlayer.setLockLand(false);
        webPlayer.setShowFullAnimation(false);
        webPlayer.setNeedLockFull(true);
        webPlayer.setIsOnLive(isOnLive);

        // Playback begins as soon as the screen opens, with no tap from the user.
        webPlayer.startPlayLogic();

        //设置进入全屏的事件
        webPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is rotated first, then the player enters window fullscreen with
                // action bar and status bar hidden, receiving the current prepare state.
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
                // The player's own flag is kept in step with the activity field that the
                // fullscreen calls read.
                webPlayer.setIsVideoPrepare(isVideoPrepare);
                webPlayer.setIsTouchWiget(true);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
                // After a start error, touch gestures are turned off and a toast reports the
                // failure.
                webPlayer.setIsTouchWiget(false);
                ToastUtil.Toast(context, "播放错误");
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                // Restores the enlarge icon and returns the screen to portrait whenever fullscreen
                // is left by any route.
                webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });

        webPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // A locked fullscreen turns rotation off, so turning the device leaves it where it
                // is; unlocking turns rotation back on.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Portrait is restored first; if the player was in window fullscreen, backFromWindowFull
        // returns true and the back press only leaves fullscreen, otherwise the activity closes.
        if (orientationUtils != null) {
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
        // Pauses the video when the screen leaves the foreground; it is not resumed automatically
        // in onResume.
        webPlayer.onVideoPause();
        isPause = true;
        LogUtils.d("skljf","停止");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and frees every GSY player and the preview player, so nothing keeps playing after
        // this screen is gone.
        GSYVideoPlayer.releaseAllVideos();
        GSYPreViewManager.instance().releaseMediaPlayer();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        MzxActivityCollector.removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Example: once prepared and not paused, turning to landscape while not fullscreen opens
        // fullscreen; turning back to portrait leaves fullscreen if it is active and turns
        // rotation back on.
        if (isPlay && !isPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!webPlayer.isIfCurrentIsFullscreen()) {
                    webPlayer.startWindowFullscreen(context, true, true, isOnLive, isVideoPrepare);
                    webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                }
            } else {
                //旋转回到竖屏时退出全屏，并重新打开旋转
                if (webPlayer.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                    webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
            }
        }
    }

    /**
     * Hides the player's own title and back button; the back button still gets a finish listener,
     * which can act only if the button is shown again. The parameter hides the field of the same
     * name.
     */
    private void resolveNormalVideoUI(boolean isOnLive) {
        //隐藏标题
        webPlayer.getTitleTextView().setVisibility(View.INVISIBLE);
        webPlayer.getTitleTextView().setText("");

        //设置返回键
        webPlayer.getBackButton().setVisibility(View.INVISIBLE);

        //设置返回按键功能
        webPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // For live video the seek bar and both time labels are hidden, since a live stream has no
        // fixed position or length.
        if (isOnLive) { //如果是直播 隐藏移动条
            webPlayer.getSeekBar().setVisibility(View.INVISIBLE);
            webPlayer.getCurrentTimeTextView().setVisibility(View.INVISIBLE);
            webPlayer.getTotalTimeTextView().setVisibility(View.INVISIBLE);
        }
    }
}
