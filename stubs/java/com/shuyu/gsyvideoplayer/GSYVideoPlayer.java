// Stand-in for CarGuo GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoPlayer), which no package
// registry serves. A video renderer is not rebuilt, so this is a plain stand-in view that lets the
// app's code run: it keeps the address, title, position, playing and fullscreen state it is given and
// reports to the callback as a player would, without decoding any video.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base player view: playback state and the static calls over all players.
 */
public class GSYVideoPlayer extends FrameLayout {

    private static final Set<GSYVideoPlayer> sPlayers =
            Collections.newSetFromMap(new WeakHashMap<GSYVideoPlayer, Boolean>());

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected StandardVideoAllCallBack mVideoAllCallBack;
    protected String mUrl;
    protected boolean mCache;
    protected File mCachePath;
    protected Object[] mObjects = new Object[0];
    protected boolean mPlaying;
    protected int mCurrentPosition;
    protected long mSeekOnStart;
    protected boolean mIfCurrentIsFullscreen;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        synchronized (sPlayers) {
            sPlayers.add(this);
        }
    }

    /**
     * Sets the address to play; objects are extras handed back to the callback, the first being the
     * title. A new address starts from the beginning and is not playing.
     */
    public void setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mObjects = objects == null ? new Object[0] : objects;
        mPlaying = false;
        mCurrentPosition = 0;
        onStateChanged();
    }

    /** Position in milliseconds the next start begins at. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /**
     * Starts playing from the seek-on-start position. Like a real player it tells the callback
     * afterwards, on the main thread: onPrepared, or onClickStartError when there is no address.
     */
    public void startPlayLogic() {
        final String url = mUrl;
        final Object[] objects = mObjects;
        final boolean canPlay = url != null && url.length() > 0;
        mPlaying = canPlay;
        mCurrentPosition = canPlay ? (int) mSeekOnStart : 0;
        mSeekOnStart = 0;
        if (canPlay) {
            GSYPreViewManager.instance().open(url);
        }
        onStateChanged();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoAllCallBack == null) {
                    return;
                }
                if (canPlay) {
                    mVideoAllCallBack.onPrepared(url, objects);
                } else {
                    mVideoAllCallBack.onClickStartError(url, objects);
                }
            }
        });
    }

    public void onVideoPause() {
        mPlaying = false;
        onStateChanged();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** The kept position in milliseconds. */
    public int getCurrentPositionWhenPlaying() {
        // The value stays where startPlayLogic put it and never advances while playing, unlike the
        // library, which reads the position from its media player.
        return mCurrentPosition;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Stops every player and forgets its position, fullscreen state and pending callbacks.
     */
    public static void releaseAllVideos() {
        // Only each player's own fields are reset; no shared media player is released, unlike the
        // library, which releases it through its manager.
        for (GSYVideoPlayer player : players()) {
            player.mHandler.removeCallbacksAndMessages(null);
            player.mPlaying = false;
            player.mCurrentPosition = 0;
            player.mIfCurrentIsFullscreen = false;
            player.onStateChanged();
        }
    }

    /**
     * Leaves fullscreen for the players of activity and tells their callbacks; false when none of
     * them was fullscreen.
     */
    public static boolean backFromWindowFull(Activity activity) {
        boolean wasFullscreen = false;
        for (GSYVideoPlayer player : players()) {
            // Only the flag is cleared, and no fullscreen view is taken out of the activity's
            // window, unlike the library, which removes that view before returning.
            if (player.mIfCurrentIsFullscreen && activityOf(player.getContext()) == activity) {
                wasFullscreen = true;
                player.mIfCurrentIsFullscreen = false;
                player.onStateChanged();
                if (player.mVideoAllCallBack != null) {
                    player.mVideoAllCallBack.onQuitFullscreen(player.mUrl, player.mObjects);
                }
            }
        }
        return wasFullscreen;
    }

    /** Called after the state changed, so that a subclass can show it. */
    protected void onStateChanged() {
    }

    private static List<GSYVideoPlayer> players() {
        synchronized (sPlayers) {
            return new ArrayList<GSYVideoPlayer>(sPlayers);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
