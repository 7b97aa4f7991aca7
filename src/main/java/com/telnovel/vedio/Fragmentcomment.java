/*
 * Shows the comment list for one video, lets the user post a text or voice comment, and toggles a
 * like on each comment. The video id comes from the arguments bundle that newInstance builds, and
 * every request sends it. Comment pages are fetched with Volley POSTs and parsed into maps in the
 * shared list, which the inner adapter reads directly. The field start counts the loaded rows, so
 * load-more and the like refresh know their offset and size. A finished recording is uploaded as
 * multipart on a new thread, and a successful upload reloads the first page on the main thread.
 */
package com.telnovel.vedio;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Adapter.VoicePlayClickListener;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.DialogUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MediaManager;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.Videostudy;
import com.telnovel.myapplication.View.AudioRecordButton;
import com.telnovel.myapplication.View.MZXRefreshListView;
import com.telnovel.myapplication.permissions.AfterPermissionGranted;
import com.telnovel.myapplication.permissions.AppSettingsDialog;
import com.telnovel.myapplication.permissions.EasyPermissions;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the swipe-refresh, touch and permission callback target; each of these callbacks is
 * implemented further down.
 */
public class Fragmentcomment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, EasyPermissions.PermissionCallbacks {
    private Context context;
    private MZXRefreshListView listcomment;
    /**
     * Shared with the adapter by reference. RequstComment and RequstCommentPraise clear and refill
     * it, and RequstCommentMore appends to it, so notifyDataSetChanged alone redraws the rows.
     */
    private List<Map<String, Object>> list = new ArrayList<>();//访问的全部接口数据集合
    private List<Map<String, Object>> mCommentId;
    private List<String> mDatas;//字符串类型集合
    /**
     * Action string for the receiver registered in onCreateView; MyReceiver only logs when it
     * fires.
     */
    private static final String ACTION = "com.itc.test.SENDBROADCAST";
    private boolean hadPraise;
    private Commentadapter mAdapterItem;
    private MyReceiver myReceiver;
    private Activity activity;
    private String mVidioId;// 拿到这条视频的视频的ID
    private boolean isVoicePlaying = false;//判断是否在播放，是为true不是为false
    private AnimationDrawable animation;
    private int firstPositoin = -1;
    private int praisecount;
    private View voiceAnim;
    private int firstPostion;
    /**
     * Holds a single key, "voice", set to "0" in onCreateView and read into str by getView;
     * nothing else in the class writes to it.
     */
    private Map map = new HashMap<>();
    private List<View> rotateAnimationsList2;
    /**
     * Number of comments in list. RequstComment resets it to 0, and every successful parse sets it
     * to list.size(). RequstCommentMore sends it as the offset, and RequstCommentPraise sends it
     * as the page size.
     */
    private int start;
    private boolean isPraise;
    private int playposition;
    private List<Integer> voiceList = new ArrayList<>();
    private int mPrainbg;
    private LinearLayoutManager mLayoutManager;
    private boolean isSaveVoicePlaying;
    private String str;//String 类型的播放判断
    private boolean isSoftInputOpen = true;//判断输入法是否打开，若打开isSoftInputOpen=true，按钮比—图标；否则isSoftInputOpen=false，按钮声—图标
    private AudioRecordButton mRecordButton;
    private boolean isShengyinPlaying = false;
    private ImageButton mChangeVoiceToText;
    private TextView mSendComment;
    private RelativeLayout mTextComment;
    /**
     * Time in milliseconds of the last accepted like click; it starts at 0, so the first click
     * always passes the 2 second check.
     */
    private long time = 0;
    private int lastVisibleItem;
    private RotateAnimation animation2;
    private ImageButton mIbSendComment;
    private EditText mEtGoToComment;
    private RelativeLayout mRlShowSofeInput;
    private List<RotateAnimation> rotateAnimationsList;
    private int mVoiceBg;
    private RelativeLayout mNoCommentData;
    private EditText mEtCommentContent;
    private RelativeLayout mGoToComment;
    private static final String REF_COMMENT = "REF_COMMENT";
    private static final int REFRESHCODE = 888;
    private static final int LOADMOREDATA = 956;
    private static final int NOMOREREFDATA = 845;
    private static final int PRAISEREF = 999;
    private static final int RC_CAMERA_PERM = 123;
    /**
     * Request code given to the app settings dialog that opens after a permanent denial of
     * recording.
     */
    private static final int RC_SETTINGS_SCREEN = 125;
    /**
     * The only permission checked here; recording is refused without it.
     */
    String perms[] = {Manifest.permission.RECORD_AUDIO};


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.comment, container, false);
        context = getActivity();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the fragment's created state.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        getActivity().registerReceiver(myReceiver, filter);
        // The arguments come from newInstance; without them mVidioId stays null and every request
        // sends a null video id.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mVidioId = arguments.getString(Const.VIDEOID);
            Log.d("TAG", "这是pinglun界面的ID" + mVidioId);
        }
        LogUtils.d("L>S", list.size() + "changdu");
        // Seeds the only entry of map, so the map.get("voice").toString() call in getView has a
        // value to read.
        map.put("voice", "0");

        mGoToComment = (RelativeLayout) view.findViewById(R.id.ll_go_to_comment);
        mNoCommentData = (RelativeLayout) view.findViewById(R.id.rl_no_comment);
        mRlShowSofeInput = (RelativeLayout) view.findViewById(R.id.rl_comment_sofeinput);
        mIbSendComment = (ImageButton) view.findViewById(R.id.ib_send_comment);
        mRecordButton = (AudioRecordButton) view.findViewById(R.id.btn_Record);//发送声音
        // Each finished recording goes to MyAudioRecordFinishListener, which starts the upload.
        mRecordButton.setAudioRecordFinishListener(new MyAudioRecordFinishListener());
        mSendComment = (TextView) view.findViewById(R.id.btn_send_comment_go);//提交
        mTextComment = (RelativeLayout) view.findViewById(R.id.rl_text_comment);
        mChangeVoiceToText = (ImageButton) view.findViewById(R.id.ib_voice_text_change);//切换文字
        mEtGoToComment = (EditText) view.findViewById(R.id.et_comment_go);
        listcomment = (MZXRefreshListView) view.findViewById(R.id.list_comment);
        // Fires when the list reaches its end. The next page is requested from offset start and
        // appended to the rows already shown.
        listcomment.setonLoadListener(new MZXRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                RequstCommentMore();//上滑加载更多
            }
        });
        //第一次从网络加载数据
        RequstComment();//此处为请求当视频评论的数据
        mEtGoToComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                LogUtils.d("CHANGE", "变化后:" + s + ";" + i + ";" + i1 + ";" + i2);
                if (TextUtils.isEmpty(s)) {//内容为空字体颜色灰色
                    mSendComment.setTextColor(Color.parseColor("#999999"));
                } else {//内容不为空字体颜色为黑色
                    mSendComment.setTextColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                }
            }
        });
        //获取焦点
        mRlShowSofeInput.setFocusable(true);
        // The input container takes focus before the keyboard request below, so the request goes
        // to its window.
        mRlShowSofeInput.setFocusableInTouchMode(true);
        mRlShowSofeInput.requestFocus();
        //弹出键盘
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInputFromInputMethod(mRlShowSofeInput.getWindowToken(),0);
        // Toggles between text and voice input, and isSoftInputOpen records which one is showing.
        // The switch to voice goes through openRecoredPermision, so it happens only once
        // RECORD_AUDIO is held.
        mChangeVoiceToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Const.isTouristLogin is true, only a toast is shown and the input mode
                // stays as it is.
                if (Const.isTouristLogin(context)) {
                    ToastUtil.Toast(context, getResources().getString(R.string.tourise_cant_do));
                } else {
                    if (isSoftInputOpen) {//当文字评论时，点击切换到声音评论
                        openRecoredPermision();
                    } else {//当声音评论时，点击切换到文字评论
                        mRecordButton.setVisibility(View.INVISIBLE);
                        mTextComment.setVisibility(View.VISIBLE);
                        mChangeVoiceToText.setBackgroundResource(R.mipmap.voice_comment_icon);
                        isSoftInputOpen = true;
                    }
                }

            }
        });
        //评论的发布或直接提交
        mSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the toggle: when Const.isTouristLogin is true, only the toast
                // appears and no request is sent.
                if (Const.isTouristLogin(context)) {
                    ToastUtil.Toast(context, getResources().getString(R.string.tourise_cant_do));
                } else {
                    final String content = mEtGoToComment.getText().toString();
                    content.replace("", "");
                    String j[] = content.split("");
                    LogUtils.d("评论结果", "评论结果" + content.length() + "空格长度" + j.length + "空格长度" + content.trim().length());
                    // Blank input is dropped without a request. For example, "   " has a trim
                    // length of 0 and is skipped, while " hi " passes and is sent untrimmed.
                    if (!"".equals(content) && !TextUtils.isEmpty(content) && content.trim().length() != 0) {
                        StringRequest CommentRequest = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.comments, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                LogUtils.d("COMMENT", "评论结果" + s);
                                mEtGoToComment.setText("");
                                DialogUtil.hideSoftInput(getActivity());
                                RequstComment();
                                Intent mIntent = new Intent(REF_COMMENT);
                                Videostudy.RefreshComment(getActivity());
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtil.Toast(getActivity(), "评论失败");
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("videoid", mVidioId);
                                map.put("content", content);
                                map.put("score", "0");
                                map.put("userid", Const.getUseId(getActivity()));
                                return map;
                            }
                        };
                        // All requests in this class go through the SingleVolleyRequestQueue
                        // instance for the activity.
                        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(CommentRequest);
                    }
                }
            }
        });
        return view;
    }


    @AfterPermissionGranted(RC_CAMERA_PERM)
    private void openRecoredPermision() {
        if (EasyPermissions.hasPermissions(context, perms)) {
            mRecordButton.setVisibility(View.VISIBLE);
            mTextComment.setVisibility(View.INVISIBLE);
            DialogUtil.hideSoftInput(getActivity());
            mChangeVoiceToText.setBackgroundResource(R.mipmap.sofe_input_comment_icon);
            isSoftInputOpen = false;
        } else {
            EasyPermissions.requestPermissions(this, "需要录音权限才能发表语音评论", RC_CAMERA_PERM, perms);
        }
    }


    @Override
    public void onRefresh() {
        LogUtils.d("SWIREF", "onRefresh正在刷新。");
        RequstComment();//此处为请求当视频评论的数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 3000);
    }

    //监听事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int disJulishang = 0;
        int disJulixia = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                disJulishang = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                disJulixia = (int) event.getRawY();
                break;
            default:
                break;

        }

        LogUtils.d("HUADONGJULISHN", "滑动距离是：" + (disJulishang - disJulixia));
        return false;
    }

    /**
     * Fetches the next page of up to 15 comments from offset start and appends it. Example: after
     * a first load of 19 rows it sends start 19 and size 15; if 15 arrive, start becomes 34.
     */
    private void RequstCommentMore() {
        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.videocomments, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //返回结果为空时没有更多评论；否则追加到列表
                Log.d("NEWCONMENCONTENT", "获取到的评论信息。。。。。。。。。。。" + s);
                // The match is on the exact string, so a reply such as "[ ]" goes to the JSON
                // branch instead; it parses as empty, adds nothing and completes the load.
                if ("[]".equals(s)) {
                    if (mAdapterItem != null) {
                        mAdapterItem.notifyDataSetChanged();
                    }
                    // Tells the list that the end has been reached. RequstComment re-enables
                    // loading later through onLoadAgain.
                    listcomment.onLoadNoMore();
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each server object becomes a map with the keys the adapter reads.
                            // The avatar and sound paths are prefixed with Firstpage.IMAGE_URL, so
                            // the adapter can load them as full URLs.
                            Map<String, Object> map = new HashMap<>();
                            JSONObject object = jsonArray.getJSONObject(i);
                            Log.i("ERER", "老师的名字是：" + object.getString("username"));
                            map.put("Commentid", object.getString("commentid"));
                            map.put("Content", object.getString("content"));
                            map.put("date", object.getString("date"));
                            map.put("Praise", object.getString("Praise"));
                            map.put("username", object.getString("username"));
                            map.put("type", object.getString("type"));
                            map.put("is_par", object.getString("is_par"));
                            map.put("avatar_path", Firstpage.IMAGE_URL + object.getString("avatar_path"));
                            map.put("sound_path", Firstpage.IMAGE_URL + object.getString("sound_path"));
                            // The playing flag starts at "0" for each parsed row.
                            map.put("isPlaying", "0");//给第一次进来的赋值
                            list.add(map);
                        }
                        start = list.size();
                        // mAdapterItem is created only by the first-page loads, so this line
                        // relies on one of them having parsed a non-empty reply first.
                        mAdapterItem.notifyDataSetChanged();
                        listcomment.onLoadComplete();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            // Network errors leave list, start and the load state as they were.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                LogUtils.d("COUNT", "从第几个开始：" + start);
                map.put("ID", mVidioId);// 拿到这条视频的视频的ID
                map.put("userid", Const.getUseId(getActivity()));
                map.put("start", start + "");//当前有多少条评论，从第几个开始，这个数据是变化的
                map.put("size", 15 + "");//固定的，共15个
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request1);

    }

    /**
     * Reloads the first 19 comments from offset 0 and replaces the list. start is zeroed at once
     * and onLoadAgain re-enables load-more. An empty "[]" reply shows the empty-state view
     * instead.
     */
    private void RequstComment() {//此处为请求当视频评论的数据
        start = 0;
        listcomment.onLoadAgain();
        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.videocomments, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //返回结果不为空，显示另一个界面；否则显示没有评论的界面
                Log.d("NEWCONMENCONTENT", "获取到的评论信息。。。。。。。。。。。" + s);
                // In the empty case list keeps its old rows; they are only hidden along with the
                // list view.
                if ("[]".equals(s)) {
                    mNoCommentData.setVisibility(View.VISIBLE);
                    listcomment.setVisibility(View.GONE);
                } else {
                    mNoCommentData.setVisibility(View.INVISIBLE);
                    listcomment.setVisibility(View.VISIBLE);
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        // The list is cleared only after new JSONArray(s) succeeds, so a malformed
                        // reply keeps the previous rows on screen.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            JSONObject object = jsonArray.getJSONObject(i);
                            Log.i("ERER", "老师的名字是：" + object.getString("username"));
                            map.put("Commentid", object.getString("commentid"));
                            map.put("Content", object.getString("content"));
                            map.put("date", object.getString("date"));
                            map.put("Praise", object.getString("Praise"));
                            map.put("username", object.getString("username"));
                            map.put("type", object.getString("type"));
                            map.put("is_par", object.getString("is_par"));
                            map.put("avatar_path", Firstpage.IMAGE_URL + object.getString("avatar_path"));
                            map.put("sound_path", Firstpage.IMAGE_URL + object.getString("sound_path"));
                            map.put("isPlaying", "0");//给第一次进来的赋值
                            list.add(map);
                        }
                        start = list.size();
                        LogUtils.d("适配器为空", "适配器是否为空：" + String.valueOf(mAdapterItem));
                        // The adapter is created once and bound to list. Later loads reuse it,
                        // because it reads the same list object.
                        if (mAdapterItem == null) {
                            // getActivity() is passed in because the adapter constructor casts its
                            // context to Videostudy.
                            mAdapterItem = new Commentadapter(getActivity(), list);
                            listcomment.setAdapter(mAdapterItem);
                        } else {
                            mAdapterItem.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("ID", mVidioId);// 拿到这条视频的视频的ID
                map.put("userid", Const.getUseId(getActivity()));
                // Always the first page of 19. RequstCommentMore then continues from list.size().
                map.put("start", "0");//从第一条开始
                map.put("size", 19 + "");//固定的，共19个
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request1);
    }

    /**
     * After a like change, refetches every comment loaded so far, so counts and liked flags match
     * the server without losing pages. Example: with 34 rows loaded it sends start 0 and size 34.
     * An empty reply changes nothing.
     */
    private void RequstCommentPraise() {//此处为请求当视频评论的数据
        StringRequest Request1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.videocomments, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //返回结果不为空时刷新列表
                Log.d("NEWCONMENCONTENT", "获取到的评论信息。。。。。。。。。。。" + s);
                if (!"[]".equals(s)) {
                    mNoCommentData.setVisibility(View.INVISIBLE);
                    listcomment.setVisibility(View.VISIBLE);
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            JSONObject object = jsonArray.getJSONObject(i);
                            Log.i("ERER", "老师的名字是：" + object.getString("username"));
                            map.put("Commentid", object.getString("commentid"));
                            map.put("Content", object.getString("content"));
                            map.put("date", object.getString("date"));
                            map.put("Praise", object.getString("Praise"));
                            map.put("username", object.getString("username"));
                            map.put("type", object.getString("type"));
                            map.put("is_par", object.getString("is_par"));
                            map.put("avatar_path", Firstpage.IMAGE_URL + object.getString("avatar_path"));
                            map.put("sound_path", Firstpage.IMAGE_URL + object.getString("sound_path"));
                            map.put("isPlaying", "0");//给第一次进来的赋值
                            list.add(map);
                        }
                        start = list.size();
                        LogUtils.d("适配器为空", "适配器是否为空：" + String.valueOf(mAdapterItem));
                        if (mAdapterItem == null) {
                            mAdapterItem = new Commentadapter(getActivity(), list);
                            listcomment.setAdapter(mAdapterItem);
                        } else {
                            mAdapterItem.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                LogUtils.d("congdijige", "从第几个开始：" + start);
                map.put("ID", mVidioId);// 拿到这条视频的视频的ID
                map.put("userid", Const.getUseId(getActivity()));
                map.put("start", 0 + "");//从第一条开始
                // start is read when Volley builds the body, so a value of 0 at that moment
                // requests a page of size 0.
                map.put("size", start + "");//重新获取当前已加载的全部评论
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request1);

    }

    /**
     * 上传语音评论文件
     * file 要上传的文件
     * RequestURL 服务器接口
     */

    private boolean uploadFile(File file, String RequestURL) {
        // A random UUID boundary keeps the part separator from appearing inside the audio bytes.
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识  随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //上传类型
        try {
            URL url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts are 8 seconds each; a timeout surfaces as an IOException
            // and the method returns false.
            conn.setReadTimeout(8 * 1000);
            conn.setConnectTimeout(8 * 1000);
            conn.setDoInput(true);  //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false); //不允许使用缓存
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("Charset", "UTF-8");  //设置编码
            conn.setRequestProperty("connection", "keep-alive");
            // The boundary declared in this header must match the separators written into the
            // body, or the server cannot split the parts.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            if (file != null) {
                /** * 当文件不为空，把文件包装并且上传 */
                OutputStream outputSteam = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(outputSteam);
                StringBuffer sb = new StringBuffer();
                // 视频ID和用户ID随语音一起上传，服务器据此把评论记到这个视频和用户下
                sb.append(PREFIX + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"videoid\"" + LINE_END + LINE_END + mVidioId + LINE_END);
                sb.append(PREFIX + BOUNDARY + LINE_END + "Content-Disposition: form-data; name=\"userid\"" + LINE_END + LINE_END + Const.getUseId(context) + LINE_END);
                // Header of the file part. The empty line appended after Content-Type separates
                // these headers from the raw file bytes.
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                //CommentSound是服务器获取文件时的字段名，filename为文件的完整路径
                sb.append("Content-Disposition: form-data; name=\"CommentSound\"; filename=\"" + file.getAbsolutePath() + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=UTF-8" + LINE_END);
                sb.append(LINE_END);
                // getBytes() without a charset uses the platform default, which is UTF-8 on
                // Android.
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                // The file is copied in 1 KB chunks, and only len bytes of each read are written,
                // so the last partial chunk adds no padding.
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();
                // The file bytes end with CRLF. The closing delimiter is the boundary with "--" on
                // both sides, which marks the end of the whole body.
                dos.write(LINE_END.getBytes());
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                dos.close();
                /** * 获取响应码  200=成功 */
                int res = conn.getResponseCode();
                Log.e("response", "上传响应吗response code:" + res + "文件名：" + file.getAbsolutePath());
                if (res == 200) {
                    // This runs on the upload thread, so the reload is posted to the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            RequstComment();//此处为请求当视频评论的数据
                        }
                    });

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
     * Sets the row's voice image background to the launcher icon from the net.ossrs.yasea resource
     * class.
     */
    protected void resetViewHolder(commentViewHolder p_ViewHolder) {
        p_ViewHolder.vbg.setBackgroundResource(net.ossrs.yasea.R.mipmap.ic_launcher);
    }


    /**
     * Caches the row's child views in the convertView tag, so recycled rows skip findViewById.
     * playpsoitio is the position the row was first built for; reuse does not update it.
     */
    public class commentViewHolder {
        private ImageView student_img;
        private TextView student_name;
        private TextView comment_time;
        private ImageButton like_img;
        private TextView like_people;
        private TextView text_comment;
        private FrameLayout framelayoutVoice;
        private ImageView vbg;
        private Integer playpsoitio;

        public commentViewHolder(Integer position) {
            this.playpsoitio = position;
        }

        public int getP() {
            return playpsoitio;
        }
    }

    /**
     * Sends a like for the comment at the given position in list, with Commentid as the only
     * parameter. The reply is only logged and test-parsed as a JSON array. The position is read
     * when getParams runs, so it must still be valid at send time.
     */
    private void RequstPraise(final int position) {
        StringRequest Request2 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.praise, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("PRAISE", "点赞返回结果是。。。。。。。。。。。" + s);
                try {
                    JSONArray jsonArray = new JSONArray(s);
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
                Map<String, String> map = new HashMap<>();
                map.put("Commentid", list.get(position).get("Commentid").toString());
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request2);

    }

    /**
     * Puts the video id in the arguments under Const.VIDEOID, which onCreateView reads back.
     * Arguments survive the fragment being recreated by the system.
     */
    public static Fragmentcomment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(Const.VIDEOID, id);
        Fragmentcomment fragment = new Fragmentcomment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //广播接收者
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("commentAdapter145", "获取到的广播:" + String.valueOf(list));
            LogUtils.d("commentAdapter14533", "获取到的广播:");
        }

    }


    /**
     * Renders rows from the list it receives, which is the fragment's own list. getItem returns
     * null and getItemId returns 0, so every lookup goes by position into mdata.
     */
    class Commentadapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<Map<String, Object>> mdata;
        private VoicePlayClickListener voicePlayClickListener;

        public Commentadapter(Context context, List<Map<String, Object>> data) {
            // from is the static LayoutInflater.from, called through the still-null field; that is
            // legal Java, because a static call does not dereference the instance.
            this.layoutInflater = layoutInflater.from(context);
            this.mdata = data;
            // The cast means the adapter must be built with a Videostudy; any other context throws
            // a ClassCastException.
            activity = (Videostudy) context;
        }

        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final commentViewHolder viewHolder ;
            int praise = Integer.parseInt(mdata.get((mdata.size() - 1) - position).get("Praise").toString());
            praisecount = praise;
            isPraise = Const.isPraise(getActivity(), position + mVidioId);//判断该点赞是点赞（true,根据网络图片展示）
            isSaveVoicePlaying = Const.isVoicePlaying(getActivity(), position + mVidioId);
            str = map.get("voice").toString();
            if (convertView == null) {
                //连接到项目布局
                viewHolder = new commentViewHolder(position);
                convertView = layoutInflater.inflate(R.layout.commentitem, null);//收到的每一个数据，具体内容为ID，姓名，时间
                viewHolder.student_img = convertView.findViewById(R.id.student_img);
                viewHolder.student_name = convertView.findViewById(R.id.student_name);
                viewHolder.comment_time = convertView.findViewById(R.id.comment_time);
                viewHolder.like_img = (ImageButton) convertView.findViewById(R.id.ib_praise);
                viewHolder.like_people = (TextView) convertView.findViewById(R.id.like_people);
                viewHolder.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                viewHolder.framelayoutVoice = (FrameLayout) convertView.findViewById(R.id.layout_voice);
                viewHolder.vbg = convertView.findViewById(R.id.voiceAnim);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (commentViewHolder) convertView.getTag();
            }
            // A new listener is created on every bind and points the voice area at this row's
            // sound path. The field keeps only the latest one, which onDestory stops.
            voicePlayClickListener = new VoicePlayClickListener(mdata.get(position).get("sound_path").toString(), viewHolder.vbg, this, activity);
            viewHolder.framelayoutVoice.setOnClickListener(voicePlayClickListener);
            // The row animates only when the activity's playMsgId equals this row's sound path and
            // the shared isPlaying flag is set. Otherwise the static icon is set, which also
            // clears an animation left on a recycled row.
            if (((Videostudy) activity).playMsgId != null &&
                    ((Videostudy) activity).playMsgId.equals(mdata.get(position).get("sound_path").toString())
                    && VoicePlayClickListener.isPlaying) {
                LogUtils.d("yuyinxinxi", "语音信息：" + ((Videostudy) activity).playMsgId + "和1" + ((Videostudy) activity).playMsgId + "和2" + mdata.get(position).get("sound_path").toString() + "和3" + VoicePlayClickListener.isPlaying);
                viewHolder.vbg.setImageResource(R.drawable.anim_play_audio);
                final AnimationDrawable voiceAnimation = (AnimationDrawable) viewHolder.vbg.getDrawable();
                voiceAnimation.start();
            } else {
                viewHolder.vbg.setImageResource(R.mipmap.volume_ripple);
            }
            // is_par "1" shows the liked icon; any other value shows the unliked one.
            if ("1".equals(mdata.get(position).get("is_par").toString())) {
                viewHolder.like_img.setImageResource(R.mipmap.play_but_like_down);
            } else {
                viewHolder.like_img.setImageResource(R.mipmap.play_but_like_up);
            }
            // type "1" shows the text and hides the voice area; any other value is treated as a
            // voice comment.
            if ("1".equals(mdata.get(position).get("type").toString())) {
                LogUtils.d("VOCE", "语音：" + "1".equals(mdata.get(position).get("type").toString()));
                viewHolder.framelayoutVoice.setVisibility(View.INVISIBLE);
                viewHolder.text_comment.setVisibility(View.VISIBLE);
            } else {
                LogUtils.d("VOCE", "语音：" + "1".equals(mdata.get(position).get("type").toString()));
                viewHolder.framelayoutVoice.setVisibility(View.VISIBLE);
                viewHolder.text_comment.setVisibility(View.INVISIBLE);
            }
            /**
             * 这里进行了方形图片变为圆形图片的工具类
             */
            Picasso.with(getActivity()).
                    load(mdata.get(position).get("avatar_path").toString()).
                    transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap bitmap) {
                            // Picasso expects the source bitmap to be recycled when transform
                            // returns a different one, so it is recycled only when getRoundBitmap
                            // produced a result.
                            Bitmap newBitmap = BitmapUtil.getRoundBitmap(bitmap);
                            if (newBitmap != null)
                                bitmap.recycle();
                            return newBitmap;
                        }

                        @Override
                        public String key() {
                            // Picasso uses this key as part of its cache keys; every row uses the
                            // same one.
                            return "square()";
                        }
                    }).
                    placeholder(R.mipmap.icon_people).//占位符，即显示还没显示图片
                    error(R.mipmap.icon_people).//错误图，即显示图片错误的时候显示的图片
                    into(viewHolder.student_img);
            viewHolder.student_name.setText(mdata.get(position).get("username").toString());
            // A JSON null read with getString arrives as the text "null", so it is shown as an
            // empty date.
            if ("null".equals(mdata.get(position).get("date").toString())) {
                viewHolder.comment_time.setText("");
            } else {
                viewHolder.comment_time.setText(mdata.get(position).get("date").toString());
            }
            viewHolder.text_comment.setText(mdata.get(position).get("Content").toString());
            LogUtils.d("VOCE", mdata.size() + "语音：" + "1".equals(mdata.get(position).get("type").toString()));
            // Praise must parse as an int, or this line throws NumberFormatException. Both
            // branches make the count visible; they differ only in how the text is built.
            if (0 == Integer.parseInt(mdata.get(position).get("Praise").toString())) {
                viewHolder.like_people.setVisibility(View.VISIBLE);
                viewHolder.like_people.setText("0");
            } else {
                viewHolder.like_people.setVisibility(View.VISIBLE);
                viewHolder.like_people.setText(Integer.parseInt(mdata.get(position).get("Praise").toString()) + "");
            }
            // A final alias, so the click callbacks can update this row's icon.
            final commentViewHolder holder = viewHolder;
            viewHolder.like_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Const.isTouristLogin(context)) {
                        ToastUtil.Toast(context, getResources().getString(R.string.tourise_cant_do));
                    } else {
                        //屏蔽2秒内重新点击赞的功能
                        if (2000 < System.currentTimeMillis() - time) {
                            time = System.currentTimeMillis();
                            //这里为判断是否点过
                            LogUtils.d("PRAISERESULTSHIJ", "点赞结果是222。。是否已经点赞" + mdata.get(position).get("is_par").toString());
                            // Liked rows send to delpraise, others to praise. Both send Commentid,
                            // userid and videoid, and only a reply of exactly "1" counts as
                            // success.
                            if ("1".equals(mdata.get(position).get("is_par").toString())) {
                                StringRequest requestCancelPraise = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.delpraise, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        LogUtils.d("PRAISERESULT", "点赞结果是222。。。。。。。。。。。" + s);
                                        if ("1".equals(s)) {
                                            holder.like_img.setImageResource(R.mipmap.play_but_like_up);
                                            // On success the icon flips at once, and
                                            // RequstCommentPraise then refetches all loaded rows
                                            // so is_par and the counts match the server.
                                            RequstCommentPraise();
                                        } else {
                                            Toast.makeText(getActivity(), "取消点赞失败！", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                    }
                                }) {

                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> map = new HashMap<>();
                                        Log.d("PRAISEIDID", "点赞的id。。。。。。。。。。。" + mdata.get(position).get("Commentid").toString());
                                        map.put("Commentid", mdata.get(position).get("Commentid").toString());
                                        map.put("userid", Const.getUseId(getActivity()));
                                        map.put("videoid", mVidioId);
                                        return map;
                                    }
                                };
                                SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestCancelPraise);
                            } else {
                                // The like animation plays before the request is sent, whatever
                                // the outcome.
                                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_comment);
                                holder.like_img.startAnimation(animation);
                                StringRequest requestPraise = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.praise, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        Log.d("PRAISERESULT", "点赞结果是222。。。。。。。。。。。" + s);
                                        if ("1".equals(s)) {
                                            holder.like_img.setImageResource(R.mipmap.play_but_like_down);
                                            RequstCommentPraise();
                                        } else {
                                            Toast.makeText(getActivity(), "点赞失败！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                    }
                                }) {

                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> map = new HashMap<>();
                                        Log.d("PRAISEIDID", "点赞的id。。。。。。。。。。。" + mdata.get(position).get("Commentid").toString());
                                        map.put("Commentid", mdata.get(position).get("Commentid").toString());
                                        map.put("userid", Const.getUseId(getActivity()));
                                        map.put("videoid", mVidioId);
                                        return map;
                                    }
                                };
                                SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestPraise);
                            }
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Stops playback through the last listener created in getView; the fragment's onDestroy
         * calls it.
         */
        public void onDestory() {
            if (voicePlayClickListener != null)
                voicePlayClickListener.stopClick();
        }
    }

    @Override
    public void onDestroy() {
        isPraise = false;
        mPrainbg = R.mipmap.play_but_like_up;
        if (myReceiver != null)
            getActivity().unregisterReceiver(myReceiver);
        super.onDestroy();
        MediaManager.release();
        if (mAdapterItem != null)
            mAdapterItem.onDestory();
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    @Override
    public void onResume() {
        RequstComment();//此处为请求当视频评论的数据
        super.onResume();
        MediaManager.resume();
    }

    /**
     * Holds one recording's length and file path. onFinish builds one, but the upload uses only
     * the file path.
     */
    class Recorder {
        float audioLength;//时间
        String filePath;//媒体文件的路径

        public Recorder(float audioLength, String filePath) {
            this.audioLength = audioLength;
            this.filePath = filePath;
        }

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
    }

    class MyAudioRecordFinishListener implements AudioRecordButton.AudioRecordFinishListener {
        @Override
        public void onFinish(float second, String filePath) {
            Recorder recorder = new Recorder(second, filePath);
            Log.d("VOICEPATH", "Activity中语音路径是：" + filePath);
            final File outputImage = new File(filePath);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadFile(outputImage, Firstpage.IMAGE_URL + HttpAgreementInterface.comments_voice);//这个是发布语音评论的接口
                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the dialog that points to the app settings. After a plain
        // denial, the text input stays on screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(Fragmentcomment.this, perms)) {
            new AppSettingsDialog.Builder(Fragmentcomment.this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }
}
