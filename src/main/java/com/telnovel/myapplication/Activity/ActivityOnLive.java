/*
 * Runs a live-stream viewing screen. It plays the stream URL from the launching Intent in a GSY
 * video player and shows three fragments in a ViewPager with a sliding tab indicator under a
 * comment bar. onCreate reads the extras, builds the views, sizes the indicator and then starts
 * the player, asking first when on a mobile network. A Handler asks the server every 5 seconds
 * whether the live has ended; an answer of "0" shows the end overlay and blocks commenting. A
 * successful comment post sends a broadcast on ACTION. onDestroy tells the server the viewer left,
 * unregisters the receiver, releases the players and stops the polling.
 */
package com.telnovel.myapplication.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Adapter.FragmentAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.Fragment.FragmentOnLiveDiscuss;
import com.telnovel.myapplication.Fragment.FragmentOnLiveMember;
import com.telnovel.myapplication.Fragment.FragmentOnLiveTeacher;
import com.telnovel.myapplication.Listener.SampleListener;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.CustomDialog;
import com.telnovel.myapplication.Utils.DialogUtil;
import com.telnovel.myapplication.Utils.HideIMEUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.shuyu.gsyvideoplayer.GSYPreViewManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 正在直播界面
 */
public class ActivityOnLive extends SwipeBackActivity {

    /**
     * Used both to register MyReceiver in onCreate and to send the broadcast after a comment post
     * succeeds, so the two must stay equal.
     */
    private final static String ACTION = "com.czz.test.SENDBROADCAST";

    private Context context;//上下文
    private String path;//直播url视频地址
    /**
     * Being static, it is shared by every instance of this activity, so the last onCreate to run
     * sets the id used by polling, the fragments and all three requests.
     */
    private static String liveId;//视频id
    private String name;//视频名称
    private OrientationUtils orientationUtils;//webvideoplayer用的

    //三个fragemeTAG
    public static final String fragment1Tag = "fragment1";
    public static final String fragment2Tag = "fragment2";
    public static final String fragment3Tag = "fragment3";
    //定时器，循环查询直播状态
    private Handler handlerSendRequestOneMinit;
    //webviewPlayer播放器
    private StandardGSYVideoPlayer webPlayer;
    private RelativeLayout relativeLayout;//title
    private RelativeLayout rlLiveEnd;//直播结束
    private RelativeLayout rlComment;//评论栏
    private TextView tvError;//没有数据
    private TextView tvLiveVedioTitle, liveVedioName;//titleName
    /**
     * Never changed in this class; it is passed to the player and to resolveNormalVideoUI, where
     * true hides the seek bar and time labels.
     */
    private boolean isOnLive = true;//是否为直播
    /**
     * Stays false until the player reports onPrepared, then is passed into every
     * startWindowFullscreen call.
     */
    private boolean isVideoPrepare = false;
    private ImageButton ibNoDataBack;//返回
    private ImageView ivBackError;//返回
    private int replay_tag = 0;
    private int sreenWith;//屏幕宽度

    /**
     * Filled only through the static setListView, so it outlives any one activity instance.
     */
    private static ListView commentList;

    private TextView mTabRecordSettingTv;
    private TextView mTabMovieModeTv;
    private TextView mTabCameraTv;
    private ImageView mTabLineIv;
    private ViewPager mPageVp;
    //fragment list
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();


    private FragmentOnLiveDiscuss fragmentOnLiveDiscuss;//讨论模块
    private FragmentOnLiveMember fragmentOnLiveMember;//会员模块
    private FragmentOnLiveTeacher fragmentOnLiveTeacher;//授课老师模块

    private FragmentAdapter mFragmentAdapter;

    /**
     * Index of the last page reported by onPageSelected; onPageScrolled pairs it with the scroll
     * position to decide which way the indicator moves.
     */
    private int currentIndex;
    /**
     * Set in initTabLineWidth and read by the indicator math in onPageScrolled, which only runs
     * after the first swipe, so it is filled by then.
     */
    private int screenWidth;
    private EditText mEtSendComment;//评论编辑框
    private ImageView mBtnSendLiveComment;//发送评论动态监听
    /**
     * Static like liveId; read from Const in onCreate and sent with the exit and comment requests.
     */
    private static String Userid;
    private MyReceiver myReceiver;

    /**
     * Set only when a status poll answers "0" and never cleared here, so once the live ends,
     * commenting stays blocked for the life of this screen.
     */
    private boolean isOffLive;
    private RelativeLayout mBack;
    private LinearLayout mTabMovieMode, mTabCamera, mTabSetting;
    private TextView mTvVideoTitle;
    /**
     * Static list and handler that are only read, for logging, by MyReceiver.
     */
    private static List<Map<String, Object>> list = new ArrayList<>();
    private static Handler handler;

    /**
     * Checked in onCreate before the polling runnable is built and cleared in onDestroy; removing
     * the callbacks there is what actually stops the polling.
     */
    private boolean isRunThread = true;

    //播放
    private boolean isPlay;
    //暂停
    private boolean isPause;

    public String playMsgId;


    /**
     * The status-poll task. It reposts itself, so only removeCallbacks in onDestroy ends the loop.
     */
    private Runnable runnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_live);
        MzxActivityCollector.addActivity(ActivityOnLive.this);

        HideIMEUtil.wrap(this);

        context = ActivityOnLive.this;

        handlerSendRequestOneMinit = new Handler();
        if (isRunThread) {
            runnable = new Runnable() {

                @Override
                public void run() {
                    // Reposting before the request keeps a fixed 5-second cadence whether or not
                    // the previous response has arrived; the Handler was made on the main thread,
                    // so runs and removal happen there.
                    handlerSendRequestOneMinit.postDelayed(this, 5000);
                    LogUtils.d("livescommentsdddd", "直播地址：" + liveId);
                    requstIsOnLive(liveId);

                }
            };
        }

        // The first poll runs 5 seconds after onCreate, by which time liveId has been read from
        // the intent further down.
        handlerSendRequestOneMinit.postDelayed(runnable, 5000);

        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(myReceiver, filter);

        Intent intent2 = getIntent();
        // getStringExtra returns null when an extra is absent, and that null then flows into the
        // player setup, the fragments and the request parameters.
        path = intent2.getStringExtra("path");
        LogUtils.d("zhibolujingshi", "直播路径是：" + path);
        liveId = intent2.getStringExtra("liveid");
        name = intent2.getStringExtra("coursename");
        Userid = Const.getUseId(getApplication());
        liveVedioName = (TextView) findViewById(R.id.live_video_name);
        tvLiveVedioTitle = (TextView) findViewById(R.id.tv_live_vedio_title);
        ibNoDataBack = (ImageButton) findViewById(R.id.ib_back);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_vedio_title);
        rlLiveEnd = (RelativeLayout) findViewById(R.id.rl_live_end);
        tvError = (TextView) findViewById(R.id.tv_error);
        ivBackError = (ImageView) findViewById(R.id.ib_back_error);
        ivBackError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlComment = (RelativeLayout) findViewById(R.id.rl_comment_sofeinput);

        webPlayer = (StandardGSYVideoPlayer) findViewById(R.id.video_player);

        ibNoDataBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回上一界面
                ActivityOnLive.this.finish();
            }
        });


        tvLiveVedioTitle.setText(name);
        liveVedioName.setText(name);

        // Must run before initTabLineWidth, which dereferences mTabLineIv, a view that only
        // initView looks up.
        initView();

        initTabLineWidth();

        // Comes last because the player callbacks and buttons use path, name and the views found
        // above.
        initPlayer();

    }

    /**
     * On a mobile network, playback waits for the user's answer: continue calls initPlayer2, and
     * decline closes the screen. Otherwise playback starts at once.
     */
    private void initPlayer() {
        if (NetWorkUtils.isMobileByType(context)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMessage("你正在使用非WIFI网络，继续播放将产生流量费用，是否继续播放？");
            builder.setTitle("提示");
            builder.setPositiveButton("继续播放", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    initPlayer2();

                }
            });
            builder.setNegativeButton("暂不", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            Dialog dialog = builder.create();
            // Touches outside the dialog do not close it, so the user has to pick one of the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            initPlayer2();
        }
    }

    private void initPlayer2() {
        webPlayer.setUp(path, true, null, name);
        //ImageView
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.ic_launcher);
        webPlayer.setThumbImageView(imageView);
        resolveNormalVideoUI(isOnLive);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, webPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        webPlayer.setIsTouchWiget(true);
        //不设置旋转
        webPlayer.setRotateViewAuto(false);
        webPlayer.setLockLand(false);
        webPlayer.setShowFullAnimation(false);
        webPlayer.setNeedLockFull(true);
        webPlayer.setIsOnLive(isOnLive);
        // Starts playback right away; the start-button override below only comes into play for
        // later presses.
        webPlayer.startPlayLogic();
        webPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏ActionBar，第二个true是否需要隐藏statusBar
                webPlayer.startWindowFullscreen(context, true, true, isOnLive, isVideoPrepare);
            }
        });

        // Replaces the player's default start button. When the player is not playing, it repeats
        // the whole setup (setUp, thumbnail, new OrientationUtils, callbacks) and calls
        // startPlayLogic, instead of resuming. When it is playing, it only pauses.
        webPlayer.getStartButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!webPlayer.isPlaying()) {//视频未播放，就开始播放
                    ibNoDataBack.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //返回上一界面
                            ActivityOnLive.this.finish();
                        }
                    });
                    tvLiveVedioTitle.setText(name);
                    liveVedioName.setText(name);
                    webPlayer.setUp(path, true, null, name);
                    //ImageView
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageResource(R.mipmap.ic_launcher);
                    webPlayer.setThumbImageView(imageView);
                    resolveNormalVideoUI(isOnLive);
                    webPlayer.setThumbPlay(false);
                    //外部辅助的旋转，帮助全屏
                    orientationUtils = new OrientationUtils((Activity) context, webPlayer);
                    //初始化不打开外部的旋转
                    orientationUtils.setEnable(false);
                    webPlayer.setIsTouchWiget(true);
                    //不设置旋转
                    webPlayer.setRotateViewAuto(false);
                    webPlayer.setLockLand(false);
                    webPlayer.setShowFullAnimation(false);
                    webPlayer.setNeedLockFull(true);
                    webPlayer.setIsOnLive(isOnLive);
                    webPlayer.startPlayLogic();
                    webPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orientationUtils.resolveByClick();
                            //第一个true是否需要隐藏ActionBar，第二个true是否需要隐藏statusBar
                            webPlayer.startWindowFullscreen(context, true, true, isOnLive, isVideoPrepare);
                        }
                    });

                    webPlayer.setStandardVideoAllCallBack(new SampleListener() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Only this restart path hides the end overlay on prepare. A later
                            // poll that still answers "0" will show it again within 5 seconds.
                            rlLiveEnd.setVisibility(View.GONE);
                            //开始播放了才能旋转和全屏
                            orientationUtils.setEnable(true);
                            isVideoPrepare = true;
                            webPlayer.setIsVideoPrepare(isVideoPrepare);
                            isPlay = true;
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
                            webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                            //返回真实全屏的case
                            if (orientationUtils != null) {
                                orientationUtils.backToProtVideo();
                            }

                        }
                    });

                    webPlayer.setLockClickListener(new LockClickListener() {
                        @Override
                        public void onClick(View view, boolean lock) {
                            if (orientationUtils != null) {
                                //配合下方的onConfigurationChanged
                                orientationUtils.setEnable(!lock);
                            }
                        }
                    });

                } else {//视频播放，就暂停播放
                    // Pausing here leaves isPlay true, so rotation still triggers fullscreen until
                    // the activity itself is paused.
                    webPlayer.onVideoPause();
                }
            }
        });

        // Callbacks for the first playback started by initPlayer2; the start-button path installs
        // its own set, which also hides the end overlay.
        webPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                isVideoPrepare = true;
                webPlayer.setIsVideoPrepare(isVideoPrepare);
                // isPlay becomes true only here or in the restart callback, so
                // onConfigurationChanged ignores rotation until a stream has been prepared.
                isPlay = true;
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
                // Restores the enlarge icon after leaving fullscreen; backToProtVideo then returns
                // the orientation helper to portrait.
                webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                //返回真实全屏的case
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }

            }
        });

        webPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the controls are locked, the orientation helper is turned off so the
                // screen does not rotate; unlocking turns it back on.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }

    /*********************
     * 直播间状态，以及屏幕相关
     **************************/
    //直播间状态0没直播1直播开始了
    public void requstIsOnLive(final String liveId) {

        // Sends liveId as the form field ID. Only a response body exactly equal to "0" acts; any
        // other body, including "1" or "0" with whitespace, changes nothing, so this method never
        // hides the end overlay.
        StringRequest commentRequest = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.live_status, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("livescommentsdddd", "获取到的直播状态:" + s + "直播地址：" + liveId);
                if ("0".equals(s)) {
                    isOffLive = true;
                    rlLiveEnd.setVisibility(View.VISIBLE);
                    tvError.setText("直播已结束");
                    // Turns off the player's touch gestures once the live has ended.
                    webPlayer.setIsTouchWiget(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed poll is only logged; the next poll still runs 5 seconds later because
                // the runnable has already reposted itself.
                LogUtils.d("zhiboshibai", "直播异常");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("ID", liveId);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(commentRequest);
    }

    /**
     * Static entry point that lets other classes hand over a ListView; it is kept in a static
     * field, independent of any activity instance.
     */
    public static void setListView(ListView listView) {
        commentList = listView;
    }

    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        // Full display width in pixels; onPageScrolled splits it into three equal tab slots.
        screenWidth = dpMetrics.widthPixels;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Fixed 150-pixel indicator width, which must match ivTabWith in onPageScrolled for the
        // centring math to line up. The cast needs the indicator's parent to be a FrameLayout.
        lp.width = 150;
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        // Back first returns the orientation helper to portrait. If the player was in window
        // fullscreen, backFromWindowFull returns true and the press only leaves fullscreen;
        // otherwise the activity finishes.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Rotation only toggles fullscreen after the stream is prepared and while the activity is
        // not paused. The keyboard handling below runs in every case.
        if (isPlay && !isPause) {
            //横屏
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!webPlayer.isIfCurrentIsFullscreen()) {
                    // Landscape enters window fullscreen only if the player is not already there,
                    // so repeated landscape changes do not nest fullscreen windows.
                    webPlayer.startWindowFullscreen(context, true, true, isOnLive, isVideoPrepare);

                    webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                }
            } else {
                //退出全屏
                if (webPlayer.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                    webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);
                }
                if (orientationUtils != null) {
                    // Back in portrait, auto-rotation is turned on again so the next turn to
                    // landscape can reach fullscreen.
                    orientationUtils.setEnable(true);
                }
            }

        }
//软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        LogUtils.d("shifddkk", "是否已经打开：" + isOpen);
        if (isOpen && ActivityOnLive.this != null) {
            // Hiding needs a window token, so nothing happens when no view has focus.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }


        // The parent handler is called after the player and keyboard have been adjusted.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles the ACTION broadcast sent after a successful comment post; here it only logs the
     * static list and handler.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("commentAdapterActivity", "获取到的广播:" + list + "汉德勒：" + handler);
        }
    }


    //离开直播界面，天机回掉异步请求
    public void RequstExitLookLive() {

        // Sends liveid and userid to the del_redis endpoint when the viewer leaves. The response
        // is only logged and errors are ignored. Since onDestroy calls it, nothing on screen
        // depends on the result.
        StringRequest requestExit = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.del_redis, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("livescommentss", "获取到的评论信息:" + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("liveid", liveId);
                map.put("userid", Userid);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(ActivityOnLive.this).addToRequestQueue(requestExit);
    }


    public void SendLiveConment() {

        // Posts the comment with liveid, userid, the field text and a fixed score of "0". Volley
        // calls getParams when it builds the request body, so the text is read at that moment, not
        // when the request is queued.
        StringRequest sendCommentRequest =
                new StringRequest(
                        Request.Method.POST,
                        Firstpage.IMAGE_URL + HttpAgreementInterface.live_comments,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                LogUtils.d("LIveCom", "ActivityOnlive获取到的评论是：" + s);
                                // Only a body of exactly "1" counts as success: it broadcasts
                                // ACTION and clears the field. Any other body leaves the text in
                                // place for another try.
                                if ("1".equals(s)) {
                                    Intent intent = new Intent(ACTION);
                                    sendBroadcast(intent);
                                    mEtSendComment.setText("");
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        Log.d("视频id", liveId + "和评论内容：" + mEtSendComment.getText().toString());
                        map.put("liveid", liveId);
                        map.put("userid", Userid);
                        map.put("content", mEtSendComment.getText().toString());
                        map.put("score", "0");
                        return map;
                    }
                };
        SingleVolleyRequestQueue.getInstance(ActivityOnLive.this).addToRequestQueue(sendCommentRequest);
    }

    //初始化控件，适配器等
    private void initView() {
        mTvVideoTitle = (TextView) findViewById(R.id.tv_video_title);
        mBack = (RelativeLayout) findViewById(R.id.rl_back);
        mEtSendComment = (EditText) findViewById(R.id.et_live_comment_content);
        mBtnSendLiveComment = (ImageView) findViewById(R.id.btn_send_live_comment_go);
        // Send is refused with a toast when the live has ended or the user is logged in as a
        // tourist; otherwise it posts only non-blank text.
        mBtnSendLiveComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOffLive) {
                    String commentContent = mEtSendComment.getText().toString();
                    LogUtils.d("评论结果", "评论结果" + commentContent.length() + "空格长度" + commentContent + "空格长度" + mEtSendComment.getText().toString().trim().length());

                    if (Const.isTouristLogin(ActivityOnLive.this.context)) {
                        ToastUtil.Toast(ActivityOnLive.this.context, "游客身份无法操作");

                    } else if (!"".equals(commentContent) && !TextUtils.isEmpty(commentContent) && mEtSendComment.getText().toString().trim().length() != 0) {
                        SendLiveConment();
                    }
                } else {
                    ToastUtil.Toast(ActivityOnLive.this.context, getResources().getString(R.string.off_live_cant_comment));
                }


            }
        });
        mEtSendComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText handle the touch normally, so focus and the
                // keyboard still work.
                return false;
            }
        });
        mEtSendComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action only shows a short toast and does not post anything;
                // returning false keeps the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Toast.makeText(ActivityOnLive.this, "meng", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一界面
                ActivityOnLive.this.finish();
            }
        });
        mTabRecordSettingTv = (TextView) findViewById(R.id.id_contacts_tv);
        mTabCameraTv = (TextView) findViewById(R.id.id_chat_tv);
        mTabMovieModeTv = (TextView) findViewById(R.id.id_friend_tv);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        // A limit of 3 with three pages keeps every fragment alive while swiping.
        mPageVp.setOffscreenPageLimit(3);

        mTabMovieMode = (LinearLayout) findViewById(R.id.id_tab_movie_mode_ll);
        mTabCamera = (LinearLayout) findViewById(R.id.id_tab_camera_ll);
        mTabSetting = (LinearLayout) findViewById(R.id.id_tab_setting_ll);
        mTabMovieMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment bar appears only on the first page; the same rule is applied again
                // in onPageSelected for swipes.
                rlComment.setVisibility(View.VISIBLE);
                mPageVp.setCurrentItem(0);
            }
        });

        mTabCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rlComment.setVisibility(View.GONE);
                mPageVp.setCurrentItem(1);
            }
        });

        mTabSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rlComment.setVisibility(View.GONE);
                mPageVp.setCurrentItem(2);
            }
        });
        // Each fragment receives liveId, which onCreate has already read from the intent before
        // calling initView.
        fragmentOnLiveDiscuss = FragmentOnLiveDiscuss.newInstance(liveId);
        fragmentOnLiveMember = FragmentOnLiveMember.newInstance(liveId);
        fragmentOnLiveTeacher = FragmentOnLiveTeacher.newInstance(liveId);
        mFragmentList.add(fragmentOnLiveDiscuss);
        mFragmentList.add(fragmentOnLiveMember);
        mFragmentList.add(fragmentOnLiveTeacher);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // Runs before the page listener is added, so onPageSelected does not fire for the first
        // page and the starting tab colours come from the layout.
        mPageVp.setCurrentItem(0);
        mPageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float offset,
                                       int offsetPixels) {
                // The left margin is the swipe fraction of one tab slot, plus the current page's
                // slot start, plus a centring gap of (slot - 150) / 2. For a 1080-pixel screen,
                // one slot is 360 and the gap is 105. Going 0->1 at offset 0.5 gives 0.5*360 + 0 +
                // 105 = 285. Going 1->0 at offset 0.25 gives -0.75*360 + 360 + 105 = 195.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv
                        .getLayoutParams();
                Log.e("offset:", offset + "");
                int ivTabWith = 150;
        /**
         * 利用currentIndex(当前所在页面)和position(下一个页面)以及offset来
         * 设置mTabLineIv的左边距 滑动场景：
         * 记3个页面,
         * 从左到右分别为0,1,2
         *从0到1；
         * 从1到2； 从2到1；
         *从1到0； 记滑动距离(ivTabwith *1.0/3)
         *
         * 0->1; 1->2; 2->1; 1->0;
         */

                if (currentIndex == 0 && position == 0) { // 0->1
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3)
                            + currentIndex * (screenWidth / 3) + (screenWidth
                            * 1.0 / 3 - ivTabWith) / 2);
                } else if (currentIndex == 1 && position == 0) { // 1->0
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3)
                            + currentIndex * (screenWidth / 3) + (screenWidth
                            * 1.0 / 3 - ivTabWith) / 2);
                } else if (currentIndex == 1 && position == 1) { // 1->2
                    lp.leftMargin = (int) (offset * (screenWidth * 1.0 / 3)
                            + currentIndex * (screenWidth / 3) + (screenWidth
                            * 1.0 / 3 - ivTabWith) / 2);
                } else if (currentIndex == 2 && position == 1) { // 2->1
                    lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / 3)
                            + currentIndex * (screenWidth / 3) + (screenWidth
                            * 1.0 / 3 - ivTabWith) / 2);
                }
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // All three labels go back to black before one is highlighted, so only the
                // selected page's label is blue.
                resetTextView();

                switch (position) {
                    case 0:
                        rlComment.setVisibility(View.VISIBLE);
                        mTabCameraTv.setTextColor(getResources().getColor(R.color.bluetheme));
                        break;
                    case 1:
                        rlComment.setVisibility(View.GONE);
                        mTabMovieModeTv.setTextColor(getResources().getColor(R.color.bluetheme));
                        break;
                    case 2:
                        rlComment.setVisibility(View.GONE);
                        mTabRecordSettingTv.setTextColor(getResources().getColor(R.color.bluetheme));
                        break;
                    default:
                        break;
                }
                // Updated last so that the next swipe measures from the newly selected page.
                currentIndex = position;
            }
        });
    }

    /**
     * 重置颜色
     */
    private void resetTextView() {
        mTabCameraTv.setTextColor(Color.BLACK);
        mTabMovieModeTv.setTextColor(Color.BLACK);
        mTabRecordSettingTv.setTextColor(Color.BLACK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground; onResume does not restart
        // it, so the user has to press start again.
        webPlayer.onVideoPause();

        // Makes onConfigurationChanged ignore rotation while the activity is paused.
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isPause = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's onTouchEvent only receives touches that no view consumed, so tapping
        // empty space closes the keyboard.
        DialogUtil.hideSoftInput(this);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tells the server the viewer left before the receiver and players are released.
        RequstExitLookLive();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(myReceiver);
        GSYVideoPlayer.releaseAllVideos();
        GSYPreViewManager.instance().releaseMediaPlayer();
        if (orientationUtils != null){
            orientationUtils.releaseListener();
        }

        if (handlerSendRequestOneMinit != null) {
            isRunThread = false;
            // Removes the pending poll. Both this removal and the runnable run on the main thread,
            // so no poll can repost after this point.
            handlerSendRequestOneMinit.removeCallbacks(runnable);
        }

    }

    /**
     * 点击单屏时，设置效果
     *
     * @param isOnLive 是否为直播
     */

    private void resolveNormalVideoUI(boolean isOnLive) {
        // The player's own title and back button are hidden but still wired to finish, so nothing
        // changes if a layout makes them visible.
        webPlayer.getTitleTextView().setVisibility(View.INVISIBLE);
        webPlayer.getTitleTextView().setText("");
        webPlayer.getBackButton().setVisibility(View.INVISIBLE);
        webPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回上一界面
                ActivityOnLive.this.finish();
            }
        });
        // A live stream cannot be sought, so the seek bar and both time labels are hidden.
        if (isOnLive) {
            //直播隐藏seekbar
            webPlayer.getSeekBar().setVisibility(View.INVISIBLE);
            webPlayer.getCurrentTimeTextView().setVisibility(View.INVISIBLE);
            webPlayer.getTotalTimeTextView().setVisibility(View.INVISIBLE);
        }
    }
}
