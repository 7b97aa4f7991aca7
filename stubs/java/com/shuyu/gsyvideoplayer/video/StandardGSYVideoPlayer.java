// Stand-in for CarGuo GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer), which no
// package registry serves. A video renderer is not rebuilt, so this is a plain stand-in view that lets
// the app's code run: real child views for the controls the app reaches (back, title, start, seek
// bar, times, fullscreen, thumbnail) and the flags it sets; no video is decoded.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;
import java.util.Locale;

/**
 * Player view with a title bar on top, a start button in the middle and a bar of seek bar, times and
 * fullscreen button at the bottom.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    private final FrameLayout mThumbImageViewLayout;
    private final ImageView mBackButton;
    private final TextView mTitleTextView;
    private final ImageView mStartButton;
    private final TextView mCurrentTimeTextView;
    private final SeekBar mProgressBar;
    private final TextView mTotalTimeTextView;
    private final ImageView mFullscreenButton;

    /**
     * These flags are only stored: this stub has no gesture, rotation, lock or fullscreen
     * animation code that reads them, unlike the library's player.
     */
    private LockClickListener mLockClickListener;
    private boolean mIsTouchWiget = true;
    private boolean mThumbPlay;
    private boolean mRotateViewAuto = true;
    private boolean mLockLand;
    private boolean mShowFullAnimation = true;
    private boolean mNeedLockFull;
    private boolean mIsOnLive;
    private boolean mIsVideoPrepare;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setVisibility(GONE);
        topBar.addView(mBackButton);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setVisibility(GONE);
        topBar.addView(mTitleTextView);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    onVideoPause();
                } else {
                    startPlayLogic();
                }
            }
        });
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        bottomBar.addView(mCurrentTimeTextView);
        mProgressBar = new SeekBar(context);
        bottomBar.addView(mProgressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mTotalTimeTextView = new TextView(context);
        mTotalTimeTextView.setTextColor(Color.WHITE);
        mTotalTimeTextView.setText(formatTime(0));
        bottomBar.addView(mTotalTimeTextView);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        bottomBar.addView(mFullscreenButton);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        onStateChanged();
    }

    /** Also shows the title, the first of objects. */
    @Override
    public void setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        super.setUp(url, cacheWithPlay, cachePath, objects);
        mTitleTextView.setText(mObjects.length > 0 && mObjects[0] != null ? mObjects[0].toString() : "");
    }

    /**
     * Marks the player fullscreen; this stand-in keeps it in its window.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar,
                                      boolean isOnLive, boolean isVideoPrepare) {
        // Returns nothing here, while the library's method returns the fullscreen player it
        // builds.
        mIsOnLive = isOnLive;
        mIsVideoPrepare = isVideoPrepare;
        mIfCurrentIsFullscreen = true;
        onStateChanged();
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack standardVideoAllCallBack) {
        mVideoAllCallBack = standardVideoAllCallBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        // This stub has no lock button and never calls the listener; the library calls it when its
        // lock icon is tapped.
        mLockClickListener = lockClickListener;
    }

    /** Shown behind the controls in place of the video picture. */
    public void setThumbImageView(ImageView view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setIsOnLive(boolean isOnLive) {
        mIsOnLive = isOnLive;
    }

    public void setIsVideoPrepare(boolean isVideoPrepare) {
        mIsVideoPrepare = isVideoPrepare;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public SeekBar getSeekBar() {
        return mProgressBar;
    }

    public TextView getCurrentTimeTextView() {
        return mCurrentTimeTextView;
    }

    public TextView getTotalTimeTextView() {
        return mTotalTimeTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    @Override
    protected void onStateChanged() {
        mStartButton.setImageResource(isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        mCurrentTimeTextView.setText(formatTime(getCurrentPositionWhenPlaying()));
    }

    private static String formatTime(int millis) {
        // Minutes are not split into hours here: 3,725,000 ms gives 3725 s, shown as 62:05, where
        // the library's time text adds an hour field.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
