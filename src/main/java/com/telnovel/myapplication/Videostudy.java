/*
 * Plays one course video in a GSY StandardGSYVideoPlayer and shows its counts, favourite state and
 * four tabbed pages (detail, comment, note, excerpt) below the player. onCreate reads the video
 * URL and metadata from the launching Intent into instance and static fields, builds the views,
 * then queues Volley POST requests whose responses update the counts through a static Handler and
 * set the favourite icon. Comments are posted as text through Volley, or as recorded audio through
 * a hand-built multipart upload on a worker thread. Broadcast intents announce favourite changes
 * and new comments to other components. The static fields mean the most recently created instance
 * supplies the ids every request sends.
 */
package com.telnovel.myapplication;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Adapter.FragmentAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Listener.SampleListener;
import com.telnovel.myapplication.Utils.CustomDialog;
import com.telnovel.myapplication.Utils.DialogUtil;
import com.telnovel.myapplication.Utils.HideIMEUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.View.AudioRecordButton;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.telnovel.vedio.FragmentNote;
import com.telnovel.vedio.Fragmentcomment;
import com.telnovel.vedio.Fragmentdetail;
import com.telnovel.vedio.Fragmentexcerpt;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.shuyu.gsyvideoplayer.GSYPreViewManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Videostudy extends SwipeBackActivity {

    private LinearLayout jjlayout;
    private LinearLayout llVedio;
    private OrientationUtils orientationUtils;
    /**
     * isPlay becomes true in onPrepared and isPause tracks onPause/onResume;
     * onConfigurationChanged switches fullscreen only while the first is true and the second
     * false.
     */
    private boolean isPlay;
    private boolean isPause;
    private StandardGSYVideoPlayer webPlayer;
    private String path;
    private RelativeLayout relativeLayout;
    private View load_video;
    private String vedioName;


    public String playMsgId;


    private RelativeLayout rlLiveEnd;
    private TextView tvError;

    /**
     * Stays false in this class, so resolveNormalVideoUI leaves the seek bar and time labels
     * visible and the player is set up as a normal, non-live video.
     */
    private boolean isOnLive = false;
    /**
     * Set to true in onPrepared and then passed to the player and to every startWindowFullscreen
     * call, so fullscreen knows whether the video has loaded.
     */
    private boolean isVideoPrepare = false;

    private int replay_tag = 0;

    private TextView tvVedioCommentCount;
    private int sreenWith;

    private String downloadPath;

    private ImageButton ibNoDataBack;
    private ImageView ivBackError;

    /**
     * Static so the static RefreshComment request can read it in getParams; filled in onCreate
     * before any request is queued.
     */
    private static String Userid;

    /**
     * Video metadata copied from the Intent in onCreate. They are static so the static
     * RefreshComment can reach mVidioId; every request's getParams reads them at send time, so a
     * newer instance of this activity overwrites the values older requests will send.
     */
    public static String mVidioId;
    public static String mVideoTitle;
    public static String mVideoClicks;
    public static String mVideoBgPath;
    public static String mVideoCategory;
    public static String mVideoIsnice;
    public static String mVideoTheacherName;

    private ImageButton mChangeVoiceToText;
    private ImageButton mSendComment;
    private AudioRecordButton mVoiceComment;
    private EditText mEtGoToComment;
    private Context context;
    private RelativeLayout rlComment;
    private ImageButton mGoToShare;
    private String sharePath;
    private RelativeLayout mTextComment;


    /**
     * True while the text input row is showing, false while the voice record button is showing;
     * the switch button flips it and swaps the two views.
     */
    private boolean isSoftInputOpen =true;

    private TextView tvLiveVedioTitle;



    /**
     * Holds the length in seconds and the file path of one finished voice recording, as reported
     * by the record button's finish callback.
     */
    class Recorder{
        public Recorder(float audioLength,String filePath){
            this.audioLength = audioLength;
            this.filePath = filePath;
        }
        float audioLength;
        public float getAudioLength() {
            return audioLength;
        }

        public void setAudioLength(float audioLength) {
            this.audioLength = audioLength;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        String filePath;
    }

    /**
     * Shared with RefreshComment, which clears and refills it on each response; the same list
     * object is passed as msg.obj to the handler, so the handler always reads its current
     * contents.
     */
    private static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();




    /**
     * Created in onCreate and used by the static RefreshComment to hand parsed counts back to the
     * views; each new instance replaces it, so responses go to the latest activity's views.
     */
    private static Handler handler;


    private TextView mTabDetailTv,mTabCommentTv,mTabNoteTv,mTabExcerptTv;
    private ImageView mTabLineIv;
    private ViewPager mPageVp;
    private LinearLayout mTabDetail,mTabCommetn,mTabNote,mTabExcerpt;
    private FragmentAdapter mFragmentAdapter;
    private Fragmentdetail fragmentDetail;
    private Fragmentdetail fragmentdetail;
    private FragmentNote fragmentNote;
    private Fragmentcomment fragmentComment;
    private Fragmentcomment fragmentcomment;
    private Fragmentexcerpt fragmentExcerpt;
    private Fragmentexcerpt fragmentexcerpt;
    private FrameLayout mFlVidi;
    private int screenWidth;
    /**
     * Index of the page last reported by onPageSelected; onPageScrolled pairs it with the scroll
     * position to tell a forward swipe from a backward one.
     */
    private int currentIndex;

    /**
     * Time in ms of the last favourite tap that was acted on; it starts at 0, so the first tap
     * always passes the 2000 ms check.
     */
    private long currentTime;

    private ImageButton mBack;

    private TextView mTvVideoTitle,mTvVideoCollect,mTvVideoWatch,mTvVideoComment;
    private String mCountColect;
    private ImageButton mColectVideo;

    /**
     * Action of the broadcast sent after a text comment is accepted (reply "1") or a voice upload
     * returns HTTP 200.
     */
    private static final String ACTION = "com.itc.test.SENDBROADCAST";

    public static final String fragment1Tag = "fragment1";
    public static final String fragment2Tag = "fragment2";
    public static final String fragment3Tag = "fragment3";



    /**
     * Page order here fixes the ViewPager indices used by the tab clicks and onPageSelected: 0
     * detail, 1 comment, 2 note, 3 excerpt.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();




    /**
     * Order matters here: the player is started first, then the handler, the static metadata and
     * the views exist before RefreshComment and ColectState2 are queued, because their responses
     * write into mTvVideo* and mColectVideo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        context = this;


        // Registers this activity with the shared collector, which keeps track of open activities.
        MzxActivityCollector.addActivity(this);
        HideIMEUtil.wrap(this);
        DialogUtil.hideSoftInput(this);

        // Diagnostic log of the device's first non-loopback address and whether the active
        // connection is mobile data.
        LogUtils.d("shoujiip","手机IP地址是："+getLocalIPAddress()+"手机流量："+NetWorkUtils.isMobileByType(context));
        Intent intent = getIntent();
        // URL handed to the player in initPlayer2; read before initPlayer is called, which may use
        // it immediately.
        path = intent.getStringExtra("path");

        LogUtils.d("luijng","路径："+path);


        sharePath = intent.getStringExtra("sharePath");

        vedioName = intent.getStringExtra("videoname");

        tvLiveVedioTitle = (TextView) findViewById(R.id.tv_live_vedio_title);
        tvVedioCommentCount = (TextView) findViewById(R.id.tv_comment_count_title);
        ibNoDataBack = (ImageButton) findViewById(R.id.ib_back);

        rlLiveEnd = (RelativeLayout) findViewById(R.id.rl_live_end);

        tvError = (TextView) findViewById(R.id.tv_error);

        ivBackError = (ImageView) findViewById(R.id.ib_back_error);


        ibNoDataBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvLiveVedioTitle.setText(vedioName);



        jjlayout = (LinearLayout) findViewById(R.id.root);

         // Read before initView and the requests, since every request's getParams sends this
         // static value.
         Userid = Const.getUseId(getApplication());

        relativeLayout = (RelativeLayout) findViewById(R.id.relative_viddo);




        webPlayer = (StandardGSYVideoPlayer) findViewById(R.id.video_player);









        ibNoDataBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivBackError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        tvLiveVedioTitle.setText(vedioName);

        // On mobile data this only shows a confirmation dialog; playback starts later when the
        // user accepts, while the rest of onCreate carries on.
        initPlayer();



        // Case 0 fills the header views from the first map only: title, clicks, comments (shown in
        // two places) and favourite count, which is also kept in mCountColect. RefreshComment
        // sends each message right after adding a map, so the list has at least one entry when
        // sent.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:

                        List<Map<String, Object>> items = (List<Map<String, Object>>) msg.obj;

                        LogUtils.d("TAG", "适配器中获取到的视频名字" + items.get(0).get("Videoname").toString());

                        mTvVideoTitle.setText(items.get(0).get("Videoname").toString());
                        mTvVideoWatch.setText(items.get(0).get("Clicks").toString());
                        mTvVideoComment.setText(items.get(0).get("Comments").toString());
                        tvVedioCommentCount.setText(items.get(0).get("Comments").toString());
                        LogUtils.d("TAG", "适配器中获取到的评论数" + items.get(0).get("Comments").toString());

                        mCountColect =  items.get(0).get("Favs").toString();
                        mTvVideoCollect.setText(mCountColect);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // These must be set before initView, which passes them to the fragment factories, and
        // before the requests below, whose parameters read them.
        mVidioId = getIntent().getStringExtra(Const.VIDEOID);
        mVideoTitle = getIntent().getStringExtra("videoname");
        mVideoClicks = getIntent().getStringExtra("clicks");
        mVideoBgPath = getIntent().getStringExtra("thumbnailpath");
        mVideoCategory = getIntent().getStringExtra("NAME");
        mVideoIsnice = getIntent().getStringExtra("isnice");
        mVideoTheacherName = getIntent().getStringExtra("username");
        // Looks up mColectVideo and the count views, so it must run before mColectVideo gets its
        // listener below and before any response arrives.
        initView();

        getDownLoadPath();


        // Two independent requests: one for the counts shown in the header, one for the initial
        // favourite state and icon.
        RefreshComment(getApplicationContext());
        ColectState2(getApplicationContext());

        mColectVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are counted at most once every 2000 ms. A counted tap updates currentTime
                // and toggles the favourite.
                if(currentTime<=System.currentTimeMillis()-2000){

                    // Example: a tap at 10000 ms counts and stores 10000; a tap at 11500 is
                    // ignored because 10000 > 11500 - 2000 = 9500; a tap at 12100 counts because
                    // 10000 <= 10100.
                    currentTime = System.currentTimeMillis();
                    ColectState(getApplicationContext());

                }


            }
        });

        // Needs mTabLineIv from initView, and stores screenWidth for onPageScrolled.
        initTabLineWidth();

    }

    /**
     * Walks the network interfaces in the order the system lists them and returns the first
     * address that is not loopback, which may be IPv4 or IPv6. Returns null when no interface has
     * such an address or when listing the interfaces throws SocketException.
     */
    public static String getLocalIPAddress() {
        try {
            Enumeration<NetworkInterface> mEnumeration = NetworkInterface
                    .getNetworkInterfaces();

            while (mEnumeration.hasMoreElements()) {
                NetworkInterface intf = mEnumeration.nextElement();
                Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses();
                while (enumIPAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIPAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            System.err.print("error");
        }
        return null;
    }




    /**
     * Asks for confirmation only when NetWorkUtils reports mobile data: accepting dismisses the
     * dialog and starts playback, declining closes the activity. On other networks playback starts
     * at once.
     */
    private void initPlayer() {

        if(NetWorkUtils.isMobileByType(context)){
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setMessage("播放当前视频将消耗您的手机流量，是否继续播放？");
            builder.setTitle("提示");

            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            initPlayer2();
                        }
                    });

            builder.setNegativeButton("暂不",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            finish();

                        }
                    });
            Dialog dialog = builder.create();
            dialog.show();
        }else {
            initPlayer2();
        }




    }


    /**
     * Configures the player and starts it. Rotation starts disabled and is enabled only when
     * onPrepared fires, so turning the device before the video loads does not change orientation.
     * Fullscreen, error and lock callbacks are wired here as well.
     */
    private void initPlayer2() {


        // The last argument supplies the video name to the player, which resolveNormalVideoUI then
        // makes visible as the title.
        webPlayer.setUp(path, true, null, new Object[]{vedioName});

        resolveNormalVideoUI(isOnLive);



        orientationUtils = new OrientationUtils(this, webPlayer);

        // Kept off until onPrepared enables it, and toggled again by the lock listener below.
        orientationUtils.setEnable(false);

        webPlayer.setIsTouchWiget(true);
//关闭自动旋转
        webPlayer.setThumbPlay(true);
        webPlayer.setRotateViewAuto(false);
        webPlayer.setLockLand(false);
        webPlayer.setShowFullAnimation(false);
        webPlayer.setNeedLockFull(true);
        webPlayer.setIsOnLive(isOnLive);
        // Starts loading and playing the URL set above; completion of loading is reported through
        // onPrepared.
        webPlayer.startPlayLogic();




        // Manual fullscreen: orientationUtils rotates the screen, then the player opens its
        // fullscreen window with the live and prepared flags.
        webPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                webPlayer.startWindowFullscreen(context, true, true, isOnLive, isVideoPrepare);

            }
        });

        // SampleListener callbacks drive the UI state: prepared hides the error overlay and
        // enables rotation, a start error shows the overlay and blocks touch, and quitting
        // fullscreen restores the portrait icon and orientation.
        webPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                webPlayer.setIsTouchWiget(true);
                // Hides the error overlay in case an earlier start error made it visible.
                rlLiveEnd.setVisibility(View.GONE);
                orientationUtils.setEnable(true);
                isVideoPrepare = true;
                webPlayer.setIsVideoPrepare(isVideoPrepare);

                // From here on onConfigurationChanged may enter or leave fullscreen on rotation.
                isPlay = true;

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);

            }
            //当播放视频失败后，禁止视频触摸事件
            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
                // Shows the error overlay whose back button closes the activity, and stops the
                // player from reacting to gestures over the failed video.
                rlLiveEnd.setVisibility(View.VISIBLE);
                ivBackError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                webPlayer.setIsTouchWiget(false);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);

                // The fullscreen button shows the enlarge icon again, and orientationUtils returns
                // the screen to portrait.
                webPlayer.getFullscreenButton().setImageResource(R.drawable.video_enlarge);

                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }

            }


        });

        webPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // While the player is locked, rotation is ignored; unlocking lets orientation
                // follow the device again.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });

    }


    /**
     * Caches the screen width for onPageScrolled and fixes the indicator at 150 px, the same width
     * onPageScrolled assumes. Example: a 1080 px screen gives four 270 px tabs, and a 150 px line
     * centred in the first tab sits (270 - 150) / 2 = 60 px from the left.
     */
    private void initTabLineWidth(){
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
        lp.width = 150;
        mTabLineIv.setLayoutParams(lp);
    }



    /**
     * Rotation handling while a video is playing and not paused: landscape opens fullscreen unless
     * already fullscreen, portrait leaves fullscreen and re-enables orientation tracking. In every
     * case the soft keyboard is then hidden if an input method is active and a focused view with a
     * window token exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isPlay && !isPause) {

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
                    orientationUtils.setEnable(true);
                }
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen=imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            // 隐藏软键盘
            if (context != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The superclass call comes last, after the player and keyboard have been adjusted for the
        // new orientation.
        super.onConfigurationChanged(newConfig);
    }



    /**
     * Shows the player's title and back button, and makes that back button close the activity. In
     * live mode the seek bar and both time labels are hidden as well.
     */
    private void resolveNormalVideoUI(boolean isOnLive) {
        //增加title
        webPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        // 增加返回按钮
        webPlayer.getBackButton().setVisibility(View.VISIBLE);
        webPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (isOnLive) {
            webPlayer.getSeekBar().setVisibility(View.INVISIBLE);
            webPlayer.getCurrentTimeTextView().setVisibility(View.INVISIBLE);
            webPlayer.getTotalTimeTextView().setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Posts the video id (key ID) and user id, expects a JSON array of objects with clicks,
     * comments, favs and videoname, and refills the static list with one map per object. A message
     * is sent after each object, and every message carries the whole list, so the handler always
     * shows the first object. Network errors are ignored; parse errors are only printed. Static so
     * other code can trigger a refresh, which works only once onCreate has set the handler.
     */
    public  static void RefreshComment(final Context context){
        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.videoplaystart, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                LogUtils.d("TAG", "VideoStudy获取到的详情信息。。。。。。。。。。。" + result);

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Clearing first keeps repeated refreshes from piling maps onto the shared
                    // list.
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject object = jsonArray.getJSONObject(i);
                        map.put("Clicks", object.getString("clicks"));
                        map.put("Comments", object.getString("comments"));
                        LogUtils.d("TAG", "网络请求获取到的评论数" + object.getString("comments"));
                        map.put("Favs", object.getString("favs"));
                        map.put("Videoname", object.getString("videoname"));
                        list.add(map);
                        Message message = new Message();
                        message.what = 0;
                        message.obj = list;
                        LogUtils.d("TAG", "获取到的视频名字。。。。。。。。。。。" + object.getString("videoname"));

                        // With n objects in the reply this sends n messages, each carrying the
                        // same list; an empty array sends none and leaves the header unchanged.
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                LogUtils.d("视频id",mVidioId);
                map.put("ID", mVidioId);
                map.put("userid",Videostudy.Userid);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request1);
    }

    /**
     * Posts the video id under the lowercase key id and stores the path field of the JSON object
     * reply in downloadPath. Failures leave downloadPath unchanged: network errors are ignored and
     * parse errors only printed.
     */
    private void getDownLoadPath() {
        StringRequest requestDownloadPath = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.download, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                LogUtils.d("TAGmmm", "VideoStudy获取到的详情信息。。。。。。。。。。。" + result);

                try {
                    JSONObject object = new JSONObject(result);
                    downloadPath = object.getString("path");
                    LogUtils.d("TAGmmm", "VideoStudy获取到的详情信息。。。。。。。。。。。" + downloadPath);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                LogUtils.d("视频id",mVidioId);
                map.put("id", mVidioId);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestDownloadPath);
    }
    /**
     * Adds the video to the user's favourites. A reply of "0" shows the failure toast; any other
     * reply counts as success: toast, action_have_colected broadcast, filled icon, and a
     * RefreshComment so the favourite count updates.
     */
    private void ColectVideo(final Context context){
        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL+HttpAgreementInterface.favourite, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                LogUtils.d("TAG", "VideoStudy获取到的收藏信息。。是"+result);
                if ("0".equals(result)) {
                    Toast.makeText(context,getResources().getString(R.string.colect_failed),Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,getResources().getString(R.string.colect_successed),Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("action_have_colected");
                    sendBroadcast(intent);
                    mColectVideo.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.play_but_collect_down));
                    RefreshComment(context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("videoid", mVidioId);
                map.put("origin", "0");
                map.put("userid", Userid);
                // "HH" is the 24-hour clock, for example "2024-01-05 15:07".
                map.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request1);
    }
    /**
     * Toggle step for a counted tap: asks the server whether this user has the video as a
     * favourite. A reply of "0" leads to ColectVideo; any other reply sends action_have_colected,
     * sets the filled icon and calls ConcelColect, whose success switches the icon back to the
     * outline. Errors are ignored, so nothing changes.
     */
    private void ColectState(final Context context){
        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL+ HttpAgreementInterface.get_isfavourite, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                LogUtils.d("TAG", "VideoStudy获取到的收藏状态是"+result);
                if ("0".equals(result)){
                    ColectVideo(context);
                }else {
                    Intent intent = new Intent("action_have_colected");
                    sendBroadcast(intent);
                    mColectVideo.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.play_but_collect_down));
                    ConcelColect(context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("videoid", mVidioId);
                map.put("userid", Videostudy.Userid);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request1);
    }
    /**
     * Startup-only query against the same endpoint as ColectState; it changes nothing on the
     * server and only sets the initial icon and tells listeners the current state through one of
     * the two broadcasts. The outline icon is left as it is when the reply is "0".
     */
    private void ColectState2(final Context context){
        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL+HttpAgreementInterface.get_isfavourite, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                LogUtils.d("TAG", "VideoStudy获取到的收藏状态是"+result);
                if ("0".equals(result)){
                    //未收藏
                    Intent intent = new Intent("action_have_no_colected");
                    sendBroadcast(intent);

                }else {
                    //已收藏
                    mColectVideo.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.play_but_collect_down));
                    Intent intent = new Intent("action_have_colected");
                    sendBroadcast(intent);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("videoid", mVidioId);
                map.put("userid", Videostudy.Userid);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request1);
    }
    /**
     * Removes the favourite. Only a reply of exactly "1" counts as success: toast,
     * action_have_no_colected broadcast, outline icon, and a count refresh. Any other reply shows
     * the failure toast and changes no views.
     */
    private void ConcelColect(final Context context){
        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL+HttpAgreementInterface.del_favourite, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                LogUtils.d("TAG", "VideoStudy获取到的取消收藏是"+result);
                if ("1".equals(result)){
                    Toast.makeText(context,getResources().getString(R.string.cancel_colect_success),Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("action_have_no_colected");
                    sendBroadcast(intent);
                    mColectVideo.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.play_but_collect_up));

                    RefreshComment(context);

                }else {
                    Toast.makeText(context,getResources().getString(R.string.cancel_failed),Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("videoid", mVidioId);
                map.put("userid", Videostudy.Userid);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request1);
    }

    /**
     * Looks up the comment bar, header and tab views, wires their listeners, and builds the four
     * fragments into the ViewPager. mTabLineIv and mColectVideo are found here, so onCreate calls
     * initTabLineWidth and sets the favourite listener only after this returns.
     */
    private   void initView(){
        mTextComment = (RelativeLayout) findViewById(R.id.rl_text_comment);
        rlComment = (RelativeLayout) findViewById(R.id.rl_comment_sofeinput);
        mVoiceComment = (AudioRecordButton) findViewById(R.id.btn_Record_comment);
        mVoiceComment.setAudioRecordFinishListener(new MyAudioRecordFinishListener());
        mEtGoToComment = (EditText) findViewById(R.id.et_comment_go);
        mChangeVoiceToText = (ImageButton) findViewById(R.id.ib_voice_text_change);
        mSendComment = (ImageButton) findViewById(R.id.btn_send_comment_go);
        mChangeVoiceToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open text input switches to the voice button, hides the keyboard and shows the
                // keyboard icon; otherwise it switches back to the text row and the voice icon.
                if(isSoftInputOpen){
                    mVoiceComment.setVisibility(View.VISIBLE);
                    mTextComment.setVisibility(View.INVISIBLE);
                    DialogUtil.hideSoftInput(Videostudy.this);
                    mChangeVoiceToText.setBackgroundResource(R.mipmap.sofe_input_comment_icon);
                    isSoftInputOpen = false;

                }else {
                    mVoiceComment.setVisibility(View.INVISIBLE);
                    mTextComment.setVisibility(View.VISIBLE);
                    mChangeVoiceToText.setBackgroundResource(R.mipmap.voice_comment_icon);
                    isSoftInputOpen = true;
                }

            }
        });
        mSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty text shows a prompt and sends nothing; any non-empty text, including
                // only spaces, is posted.
                final String content = mEtGoToComment.getText().toString();

                if(TextUtils.isEmpty(content)){
                    Toast.makeText(Videostudy.this,"请输入评论内容！",Toast.LENGTH_SHORT).show();

                }else {
                    StringRequest CommentRequest = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL+HttpAgreementInterface.comments, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {

                            LogUtils.d("COMMENT55", "评论结果"+result);
                            // Only "1" clears the field, hides the keyboard and broadcasts ACTION;
                            // any other reply leaves the typed text in place for another try.
                            if ("1".equals(result)) {
                                mEtGoToComment.setText("");
                                DialogUtil.hideSoftInput(Videostudy.this);
                                Intent intent = new Intent(ACTION);
                                sendBroadcast(intent);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("videoid", Videostudy.mVidioId);
                            map.put("content", content);
                            map.put("score", "0");
                            map.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
                            // Reads the user id afresh through Const here instead of the static
                            // Userid field.
                            map.put("userid", Const.getUseId(Videostudy.this));
                            return map;
                        }
                    };
                    SingleVolleyRequestQueue.getInstance(Videostudy.this).addToRequestQueue(CommentRequest);
                }


            }
        });



        // Looks up the same root view as jjlayout; its click only writes a debug log.
        llVedio = (LinearLayout) findViewById(R.id.root);
        llVedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("xianshiyinc" ,"Lineaerloyout被点击了");
            }
        });
        mTvVideoCollect = (TextView) findViewById(R.id.tv_video_collect);
        mTvVideoWatch = (TextView) findViewById(R.id.tv_video_watch);
        mTvVideoComment = (TextView) findViewById(R.id.tv_video_comment);
        mTvVideoTitle = (TextView) findViewById(R.id.tv_video_title);
        mColectVideo = (ImageButton) findViewById(R.id.img_collect);

        mGoToShare = (ImageButton) findViewById(R.id.ib_share);


        mBack = (ImageButton) findViewById(R.id.play_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        mTabCommentTv=(TextView)findViewById(R.id.id_comment_tv);
        mTabDetailTv=(TextView)findViewById(R.id.id_detail_tv);
        mTabNoteTv=(TextView)findViewById(R.id.id_note_tv);
        mTabExcerptTv=(TextView)findViewById(R.id.id_excerpt_tv);
        mTabLineIv=(ImageView)findViewById(R.id.id_tab_line_iv);
        mPageVp=(ViewPager)findViewById(R.id.id_page_vp);

        //设置缓存页面大小
        mPageVp.setOffscreenPageLimit(5);

        mTabDetail=(LinearLayout)findViewById(R.id.id_tab_detail_ll);
        mTabCommetn=(LinearLayout)findViewById(R.id.id_tab_comment_ll);
        mTabNote=(LinearLayout)findViewById(R.id.id_tab_note_ll);
        mTabExcerpt=(LinearLayout)findViewById(R.id.id_tab_excerpt_ll);
        // Each tab hides the comment bar and jumps to its page; the last three also hide the
        // keyboard, as onPageSelected does for pages 1 to 3.
        mTabDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlComment.setVisibility(View.GONE);
                mPageVp.setCurrentItem(0);
            }
        });

        mTabCommetn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlComment.setVisibility(View.GONE);
                DialogUtil.hideSoftInput(Videostudy.this);
                mPageVp.setCurrentItem(1);

            }
        });
        mTabNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlComment.setVisibility(View.GONE);
                DialogUtil.hideSoftInput(Videostudy.this);
                mPageVp.setCurrentItem(2);
            }
        });
        mTabExcerpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlComment.setVisibility(View.GONE);
                DialogUtil.hideSoftInput(Videostudy.this);
                mPageVp.setCurrentItem(3);

            }
        });

        fragmentDetail = new Fragmentdetail();
        // The newInstance result replaces the instance constructed on the line before; the detail
        // page receives downloadPath, sharePath and the metadata as their values at this moment.
        fragmentDetail = Fragmentdetail.newInstance(downloadPath,sharePath,mVidioId,mVideoTitle,mVideoClicks,mVideoBgPath,mVideoCategory,mVideoIsnice,mVideoTheacherName);
        fragmentExcerpt = new Fragmentexcerpt();
        fragmentComment = new Fragmentcomment();
        fragmentComment = Fragmentcomment.newInstance(mVidioId);
        fragmentNote = new FragmentNote();
        fragmentNote = FragmentNote.newInstance(mVidioId);
        //初始化视图显示
        mFragmentList.add(fragmentDetail);
        mFragmentList.add(fragmentComment);
        mFragmentList.add(fragmentNote);
        mFragmentList.add(fragmentExcerpt);

        // The adapter takes the list in the order added, which fixes page indices 0 to 3.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // 界面一加载就执行第一页的fragment
        mPageVp.setCurrentItem(0);


        // onPageScrolled slides the indicator: each tab is screenWidth / 4 wide, (tab - 150) / 2
        // centres the 150 px line in a tab, and currentIndex * tab moves it to the current tab.
        // onPageSelected then recolours the titles and records currentIndex.
        mPageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mTabLineIv.getLayoutParams();
                LogUtils.e("offset:", offset + "");
                int ivTabWith = 150;
                Double tvTabWithDouble = screenWidth*1.0/4;
                int tvTabWithInt = screenWidth/4;
                //  中间值偏移位置 + 滑动偏移的位置长度
                if(currentIndex == 0 && position == 0){
                    // Forward swipe. Example on a 1080 px screen: currentIndex 0, position 0,
                    // offset 0.5 gives 0.5 * 270 + 60 + 0 = 195 px, halfway between tab 0 at 60
                    // and tab 1 at 330.
                    lp.leftMargin = (int) (offset*tvTabWithDouble +(tvTabWithDouble-ivTabWith)/2+currentIndex*tvTabWithInt);
                }else if(currentIndex == 1 && position == 0){
                    // Backward swipe: position is one below currentIndex, so the line moves left
                    // by (1 - offset) of a tab. From tab 1 with offset 0.5: -0.5 * 270 + 60 + 270
                    // = 195 px, the same midpoint reached from the other side.
                    lp.leftMargin = (int) (-(1f-offset)*tvTabWithDouble +(tvTabWithDouble-ivTabWith)/2+currentIndex*tvTabWithInt);
                }else if(currentIndex == 1 && position == 1){
                    lp.leftMargin = (int) (offset*tvTabWithDouble +(tvTabWithDouble-ivTabWith)/2+currentIndex*tvTabWithInt);
                }else if(currentIndex == 2 && position == 1){
                    lp.leftMargin = (int) (-(1f-offset)*tvTabWithDouble +(tvTabWithDouble-ivTabWith)/2+currentIndex*tvTabWithInt);
                }else if (currentIndex  == 2 && position == 2){
                    lp.leftMargin = (int) (offset*tvTabWithDouble +(tvTabWithDouble-ivTabWith)/2+currentIndex*tvTabWithInt);
                }
                else if (currentIndex  == 3 && position == 2){
                    lp.leftMargin = (int) (-(1f-offset)*tvTabWithDouble +(tvTabWithDouble-ivTabWith)/2+currentIndex*tvTabWithInt);
                }
                // Pairs not matched above leave leftMargin as it was, and the same params are set
                // again.
                mTabLineIv.setLayoutParams(lp);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int pos) {
                // Resets every title to black, then colours the selected one; currentIndex is
                // updated last, so the next onPageScrolled measures from the new page.
                resetTextView();
                switch (pos) {
                    case 0:
                        rlComment.setVisibility(View.GONE);
                        mTabDetailTv.setTextColor(getResources().getColor(R.color.bluetheme));

                        break;
                    case 1:
                        rlComment.setVisibility(View.GONE);
                        DialogUtil.hideSoftInput(Videostudy.this);
                        mTabCommentTv.setTextColor(getResources().getColor(R.color.bluetheme));
                        break;
                    case 2:
                        rlComment.setVisibility(View.GONE);
                        DialogUtil.hideSoftInput(Videostudy.this);
                        mTabNoteTv.setTextColor(getResources().getColor(R.color.bluetheme));
                        break;
                    case 3:
                        rlComment.setVisibility(View.GONE);
                        DialogUtil.hideSoftInput(Videostudy.this);
                        mTabExcerptTv.setTextColor(getResources().getColor(R.color.bluetheme));
                        break;
                    default:
                        break;
                }
                currentIndex = pos;
            }
        });
    }
    private void resetTextView(){
        mTabDetailTv.setTextColor(Color.BLACK);
        mTabExcerptTv.setTextColor(Color.BLACK);
        mTabNoteTv.setTextColor(Color.BLACK);
        mTabCommentTv.setTextColor(Color.BLACK);
    }



    /**
     * Only logs touch-down, up and move that reach the activity itself, then lets the superclass
     * handle the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:

                LogUtils.d("anxia", "按下");
                break;

            case MotionEvent.ACTION_UP:
                LogUtils.d("anxia", "按下");
                break;

            case MotionEvent.ACTION_MOVE:
                LogUtils.d("anxia", "移动");
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /*
     * 上传文件到服务器
     */
    private boolean uploadFile(File file, String RequestURL) {
        // Uploads a recorded voice comment as multipart/form-data with the fields videoid and
        // userid, then a CommentSound part whose filename is the file's absolute path, followed by
        // the raw file bytes. Returns true and broadcasts ACTION only on HTTP 200. A null file
        // writes nothing and returns false. Bad URLs and I/O failures print a stack trace and
        // return false. It blocks on the network, so callers run it off the main thread.
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";

        try {
            URL url = new URL(RequestURL);
            String CONTENT_TYPE = "multipart/form-data";  //内容类型

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each give up after 8000 ms, ending in an IOException and a
            // false return.
            conn.setReadTimeout(8000);
            conn.setConnectTimeout(8000);
            conn.setDoInput(true);  //允许输入流
            conn.setDoOutput(true);  //允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("Charset", "UTF-8");  //设置编码
            conn.setRequestProperty("connection", "keep-alive");
            // The random UUID is used as the part separator; each part starts with "--" +
            // boundary, and the body ends with "--" + boundary + "--".
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            if (file != null) {
                /** * 当文件不为空，把文件包装并且上传 */
                OutputStream outputSteam = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(outputSteam);
                StringBuffer sb = new StringBuffer();
                // 视频ID和用户ID随语音一起上传，服务器据此把评论记到这个视频和用户下
                sb.append(PREFIX + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"videoid\"" + LINE_END + LINE_END + mVidioId + LINE_END);
                sb.append(PREFIX + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"userid\"" + LINE_END + LINE_END + Const.getUseId(Videostudy.this) + LINE_END);
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /** * 这里重点注意： name里面的值为服务器端需要key 只有这个 key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.png */sb.append("Content-Disposition: form-data; name=\"CommentSound\"; filename=\"" + file.getAbsolutePath() + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + LINE_END);
                sb.append(LINE_END);
                // The two text fields and the file part's headers go out in one write, before the
                // file bytes.
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[1024];
                int len = 0;
                // Copies the file in 1024-byte chunks; read returns -1 at end of file, and only
                // the len bytes actually read are written.
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();
                dos.write(LINE_END.getBytes());
                // Closing delimiter: the boundary with "--" on both sides, which marks the end of
                // the multipart body.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                dos.close();

                /** * 获取响应码 200=成功 */
                int res = conn.getResponseCode();
                LogUtils.e("response", "上传响应吗response code:" + res + "文件名：" + file.getAbsolutePath());
                if (res == 200) {
                    Intent intent = new Intent(ACTION);
                    sendBroadcast(intent);
                    return true;
                }
            }
        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called by the record button when a recording ends, with its length in seconds and the file
     * path; the upload is started on a new thread because uploadFile does blocking network I/O,
     * which Android does not allow on the main thread.
     */
    class MyAudioRecordFinishListener implements AudioRecordButton.AudioRecordFinishListener{

        @Override
        public void onFinish(float second, String filePath) {
            Recorder recorder = new Recorder(second,filePath);
            LogUtils.d("VOICEPATH","Activity中语音路径是："+filePath);
            final File outputImage = new File(filePath);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadFile(outputImage,Firstpage.IMAGE_URL+ HttpAgreementInterface.comments_voice);
                }
            }).start();


        }

    }

    /**
     * Returns to portrait first; if backFromWindowFull reports that fullscreen was closed, the
     * press is consumed, otherwise the activity finishes as usual.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Pauses the video and sets isPause, so rotations are not acted on while the activity is in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webPlayer.onVideoPause();
        isPause = true;
    }

    /**
     * Clears isPause only; playback is not resumed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;

    }

    /**
     * Releases the GSY players and preview media player, and detaches orientationUtils when
     * initPlayer2 has created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoPlayer.releaseAllVideos();
        GSYPreViewManager.instance().releaseMediaPlayer();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }


}
