/*
 * Plays a recording host's live stream. The stream URL, host name, classroom name and host id
 * arrive as intent extras. The names fill the header, and the URL goes to the GSY player, which is
 * switched to live mode with its own title, back button and progress controls hidden. The player
 * pauses in onPause, and players are released in onDestroy.
 */
package com.telnovel.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 录播主机的画面：显示所在教室和主机名称，播放主机的 "rtmp" 直播流
 */
public class Transcribevideo extends SwipeBackActivity {

    private StandardGSYVideoPlayer webPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcribevideo);
        MzxActivityCollector.addActivity(this);

        Intent intent = getIntent();
        // A missing "rtmp" extra gives null here, and that null is passed unchanged to setUp and
        // to the log line.
        String rtmp = intent.getStringExtra("rtmp");
        String name = intent.getStringExtra("NAME");
        LogUtils.d("LuBo", "录播主机" + intent.getStringExtra("ID") + "的直播流：" + rtmp);

        ((TextView) findViewById(R.id.tv_transcribe_classroom)).setText(intent.getStringExtra("CLASSROOM_NAME"));
        ((TextView) findViewById(R.id.tv_transcribe_name)).setText(name);
        ((ImageButton) findViewById(R.id.ib_transcribe_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webPlayer = (StandardGSYVideoPlayer) findViewById(R.id.video_player);
        webPlayer.setUp(rtmp, false, null, name);
        // 直播流没有进度，隐藏进度条和时间；标题已在上方显示
        webPlayer.setIsOnLive(true);
        webPlayer.getTitleTextView().setVisibility(View.INVISIBLE);
        // The player's own back button is hidden because ib_transcribe_back in the header already
        // finishes the screen.
        webPlayer.getBackButton().setVisibility(View.INVISIBLE);
        webPlayer.getSeekBar().setVisibility(View.INVISIBLE);
        webPlayer.getCurrentTimeTextView().setVisibility(View.INVISIBLE);
        webPlayer.getTotalTimeTextView().setVisibility(View.INVISIBLE);
        webPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so playback is released only once the screen is going away.
        GSYVideoPlayer.releaseAllVideos();
    }
}
