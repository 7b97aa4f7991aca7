/*
 * Shares one static player, plus a flag that records whether pause was what stopped it.
 */
package com.telnovel.myapplication.Utils;

import android.media.MediaPlayer;

/**
 * 语音播放器的静态封装：随界面暂停、继续和释放。
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    /** 正在播放时暂停 */
    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /** 继续 pause 暂停的播放 */
    public static void resume() {
        // The flag makes resume restart only playback that pause stopped, not a track that ended
        // on its own.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared even when there is no player, so a resume after release does nothing.
        isPause = false;
    }
}
