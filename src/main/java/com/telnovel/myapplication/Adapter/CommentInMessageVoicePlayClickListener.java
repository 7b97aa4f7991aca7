/*
 * Plays a voice comment's audio from its path when the row is tapped and animates the row's icon
 * while it plays. The static fields isPlaying and currentPlayListener are shared by every
 * instance, so only one clip plays at a time. The hosting MyMessage activity's playMsgId records
 * which sound path is playing, and the adapter uses it to restore the animation on rebind. onClick
 * acts as a toggle: tapping the playing clip stops it, while tapping another clip stops the
 * current one first and then starts the new one. stopPlayVoice resets all of this shared state and
 * asks the adapter to redraw.
 */
package com.telnovel.myapplication.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.myapplication.Activity.MyMessage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;

public class CommentInMessageVoicePlayClickListener implements View.OnClickListener{


    /**
     * The row's sound path, used both as the player's data source and as the key compared with
     * playMsgId.
     */
    private String message;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    ImageView iv_read_status;
    /**
     * 是否正在播放
     */
    public static boolean isPlaying = false;
    /**
     * 播放动画的图标
     */
    ImageView voiceIconView;
    /**
     * 正在播放的实例
     */
    public static CommentInMessageVoicePlayClickListener currentPlayListener = null;

    /**
     * Set only once playback has started, so stopPlayVoice skips it when no clip ever began.
     */
    private AnimationDrawable voiceAnimation = null;
    /**
     * Created on first play, then released and nulled whenever playback ends or fails, so null
     * means no player is held.
     */
    MediaPlayer mediaPlayer = null;

    Activity activity;

    /**
     * activity must be a MyMessage, because every method casts it to read or write playMsgId.
     */
    public CommentInMessageVoicePlayClickListener(String message,
                                                  ImageView v, android.support.v7.widget.RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, Activity activity) {

        this.message = message;
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        this.voiceIconView = v;
        this.activity = activity;
    }

    /**
     * 停止播放语音
     */
    public void stopPlayVoice() {
        LogUtils.d("shifouweikong", "停止播放：" + voiceAnimation+"播放器"+mediaPlayer+"是否正在播放："+isPlaying+"播放地址："+ ((MyMessage) activity).playMsgId);
        // 停止动画
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }

        // 恢复到语音留言图片
        voiceIconView.setImageResource(R.mipmap.volume_ripple);

        // 停止播放
        if (mediaPlayer != null) {

            //释放资源
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field after release keeps later calls from touching a released player.
            mediaPlayer = null;
        }
        // Clearing the shared flag and playMsgId before the redraw makes every row bind with the
        // static icon.
        isPlaying = false;
        ((MyMessage) activity).playMsgId = null;
        adapter.notifyDataSetChanged();
    }

    public void playVoice(String filePath) {
        Log.d("yuyinshezhi444","开始播放444");
        ((MyMessage) activity).playMsgId = this.message;
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        // Reuses a player that is still held; reset returns it to the idle state so setDataSource
        // can be called again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        // Sends sound to the speaker in normal audio mode, and the ring stream makes the clip's
        // loudness follow the ringer volume.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

        try {
            mediaPlayer.setDataSource(filePath);
            // prepare() is synchronous, so remote paths block the calling thread until the clip is
            // buffered. Any failure is logged, the player is released and the playing state cleared.
            mediaPlayer.prepare();
            //设置播放完成的监听器
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released and nulled before stopPlayVoice runs, so that method
                    // skips calling stop on it.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice(); // stop animation
                }
            });
            // isPlaying and currentPlayListener are set together here and nowhere else, so
            // currentPlayListener is non-null whenever onClick or stopClick sees isPlaying true.
            isPlaying = true;
            currentPlayListener = this;
            Log.d("yuyinshezhi666","开始播放66");
            mediaPlayer.start();
            showAnimation();
        } catch (Exception e) {
            // The animation never started on this path, so only the player and the shared state
            // are cleared; the adapter is not redrawn.
            Log.e("yuyinshezhi", "播放失败：" + filePath, e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlaying = false;
            ((MyMessage) activity).playMsgId = null;
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        voiceIconView.setImageResource(R.drawable.anim_play_audio);
        // The cast works only if anim_play_audio is an animation-list drawable.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        LogUtils.d("kaishibofang","开始播放"+isPlaying);
        // Matching is by sound path. Tapping the playing row stops it and returns, while tapping
        // any other row stops the current clip and falls through to play this one.
        if (isPlaying) {

            if (((MyMessage) activity).playMsgId != null && ((MyMessage) activity).playMsgId.equals(this.message)) {
                currentPlayListener.stopPlayVoice();
                LogUtils.d("kaishibofang","停止播放播放"+((MyMessage) activity).playMsgId);
                return;
            }
            currentPlayListener.stopPlayVoice();
        }

        playVoice(this.message);
    }

    /**
     * Uses the same stop logic as onClick but never starts a clip; whenever something is playing
     * both branches stop the current listener, so it does not matter which row this listener
     * belongs to.
     */
    public void stopClick() {
        LogUtils.d("kaishibofang","开始播放"+isPlaying);
        if (isPlaying) {

            if (((MyMessage) activity).playMsgId != null && ((MyMessage) activity).playMsgId.equals(this.message)) {
                currentPlayListener.stopPlayVoice();
                LogUtils.d("kaishibofang","停止播放播放"+((MyMessage) activity).playMsgId);
                return;
            }else{
                currentPlayListener.stopPlayVoice();
            }
        }
    }

}
