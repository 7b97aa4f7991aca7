/*
 * Drives a MediaRecorder from the button's own touch events. A press creates a file named by
 * timestamp and starts recording. A release stops recording and reports the elapsed time and the
 * path. A cancelled gesture stops recording and deletes the file. mRecorder doubles as the
 * "recording in progress" flag, so every stop path releases it and sets it back to null.
 */
package com.telnovel.myapplication.View;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.telnovel.myapplication.Utils.LogUtils;

import java.io.File;

/**
 * 按住录音的按钮：按下开始录音（AMR 文件，放在应用的缓存目录），松开结束，
 * 录到声音时把时长（秒）和文件路径交给 AudioRecordFinishListener。
 */
public class AudioRecordButton extends Button {

    private CharSequence mNormalText;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private AudioRecordFinishListener mListener;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Saved at construction so the label can be restored after each press.
        mNormalText = getText();
    }

    public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                setText("松开 结束");
                return true;
            case MotionEvent.ACTION_UP:
                stopRecording(true);
                setText(mNormalText);
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopRecording(false);
                setText(mNormalText);
                return true;
        }
        // Other actions, such as ACTION_MOVE, fall through to the button's default handling.
        return super.onTouchEvent(event);
    }

    private void startRecording() {
        // The current time in milliseconds names the file, so each press writes a new file in the
        // cache directory.
        mFile = new File(getContext().getCacheDir(), System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // elapsedRealtime is unaffected by changes to the wall clock; the duration reported on
            // release is measured from here.
            mStartTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            // 没有麦克风或没有录音权限
            LogUtils.e("AudioRecordButton", "录音失败：" + e);
            // Released and set to null so that the following release or cancel finds no recorder
            // and returns at once.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * finish 为 false 或没有录到声音（stop 失败，如按下后立即松开）时丢弃文件
     */
    private void stopRecording(boolean finish) {
        if (mRecorder == null) {
            return;
        }
        // Computed before stop: 2500 ms elapsed gives 2.5 seconds.
        float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            finish = false;
        }
        mRecorder.release();
        mRecorder = null;
        if (finish && mListener != null) {
            mListener.onFinish(seconds, mFile.getAbsolutePath());
        } else {
            // Discarded recordings are deleted here instead of being left in the cache.
            mFile.delete();
        }
    }

    public interface AudioRecordFinishListener {
        void onFinish(float seconds, String filePath);
    }
}
