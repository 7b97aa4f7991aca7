/*
 * Shows a video's detail page in a Fragment, seeded from arguments built by newInstance, then
 * completed by three Volley POSTs queued in onCreateView: the detail record, the user's favourite
 * state and the download path. The detail response is parsed into maps and passed to the views
 * through a Handler message, while the favourite and download responses set their icons directly.
 * Taps on four action areas go through onClick to the teacher page, a download that records the
 * video in a local table before starting FileDownloader, a QQ share of a QR code, or a favourite
 * toggle that re-queries the state before adding or removing. The requests and callbacks share
 * mVidioId, userId, downloadPath and isDownloadCompeleted.
 */
package com.telnovel.vedio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Activity.TeacherHomepage;
import com.telnovel.myapplication.Bean.DownloadFileInfoBean;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.DB.ThreadDAOImpl;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.CustomDialog;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.Utils.ZXingUtils;
import com.telnovel.myapplication.Videostudy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

/**
 * Acts as the click listener for the four action areas registered in onCreateView.
 */
public class Fragmentdetail extends Fragment implements View
        .OnClickListener {

    /**
     * Gets one map for each entry of the detail response and is never cleared. The handler
     * receives this same list object as its payload.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Created in onCreateView on the thread that inflates the view, so handleMessage runs on that
     * thread and may update views.
     */
    private Handler handler;
    private TextView tvClickCount;
    private ImageView mIvColect;
    private TextView mProfile;
    private TextView mSymbol;
    private TextView mCategory;
    private TextView mTeacherName;
    private TextView tvVedioName;
    private RelativeLayout rlDownloadVedio;
    private RelativeLayout rlVedioShare;
    private RelativeLayout rlCollectVedio;
    private ImageView ivDownload;
    /**
     * Starts as the downloadPath argument and is replaced by the server's path in getDownLoadPath
     * and DownloadVedio. The downloader URL is this value plus ".mp4".
     */
    private String downloadPath;
    private Context context;
    private String userId;
    private LinearLayout mLlDetail;
    /**
     * Read only from the arguments, and sent as ID, id or videoid in every request in this class.
     */
    private String mVidioId;
    private UMShareListener mShareListener;
    private ShareAction mShareAction;
    private UMImage imagelocal;// 本地图片
    private String sharePath;
    private List<DownloadFileInfoBean> downInfo;
    /**
     * Replaced by the downloader's own file list in getDownLoadPath, and read only there.
     */
    private List<DownloadFileInfo> mDownloadFileInfos = Collections.synchronizedList(new
            ArrayList<DownloadFileInfo>());
    /**
     * Becomes true when the server path matches a file known to FileDownloader, or after
     * DownloadVedio queues the file. While it is true, a download tap only shows a toast.
     */
    private boolean isDownloadCompeleted;
    private String mName;
    private String mTeacherIconUrl;
    private ImageView ivTeacherIcon;
    /**
     * Set from the detail response, where the last array entry wins. It stays null until that
     * response arrives and is passed to the teacher page unchanged.
     */
    private String teacherId;
    private LinearLayout rlJumpToTeacherHomepage;
    private String vedioName;
    /**
     * Copies of the arguments. The handler uses them to override server values, and DownloadVedio
     * uses them to fill the download record.
     */
    private String mVideoTitle;
    private String mVideoCategory;
    private String mVideoIsnice;
    private String mVideoClicks;
    private String mVideoTheacherName;
    private String mVideoBgPath;
    /**
     * Time in milliseconds of the last accepted favourite tap. It starts at 0, so the first tap
     * always passes the two-second check in onClick.
     */
    private long currentTime;

    /**
     * Binds arguments and views, then queues the three requests. Volley delivers callbacks on the
     * main thread only after onCreateView returns, so the callbacks find the views bound even
     * though ColectState2 is queued before findViewById runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.detail, container, false);
        context = getActivity();
        // Read once here. ColectState2, ColectState, ColectVideo and ConcelColect all send this
        // value as userid.
        userId = Const.getUseId(getActivity());

        mShareListener = new CustomShareListener(getActivity());

        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // Only the detail response sends this message. If its JSON fails to parse,
                    // nothing is sent and the detail views keep their layout defaults.
                    case 0:
                        // mLlDetail keeps its layout visibility until the shared list holds at
                        // least one map.
                        if (list.size() != 0) {
                            mLlDetail.setVisibility(View.VISIBLE);
                        }
                        final List<Map<String, Object>> maplist = (List<Map<String, Object>>)
                                msg.obj;
                        // Only the first map fills the views, even when the server returned
                        // several entries.
                        if (maplist != null && maplist.size() != 0) {
                            mTeacherName.setText(maplist.get(0).get("username").toString());
                            mCategory.setText(maplist.get(0).get("CATEGORY_NAME").toString());
                            // Loads the avatar URL, which the parser already prefixed with
                            // Firstpage.IMAGE_URL, through a rounding transformation. icon_people
                            // is shown while loading and on failure.
                            Picasso.with(context)
                                    .load(maplist.get(0).get("avatar_path").toString())
                                    .transform(new Transformation() {
                                        @Override
                                        public Bitmap transform(Bitmap source) {
                                            // 这里是修改图片的地方
                                            Bitmap bitmap = BitmapUtil.getRoundBitmap(source);

                                            // The source is recycled only when a separate rounded
                                            // bitmap replaces it, so the input is left intact if
                                            // rounding gave null.
                                            if (bitmap != null) {
                                                source.recycle();
                                            }

                                            return bitmap;
                                        }

                                        @Override
                                        public String key() {
                                            // Picasso adds this string to the cache key of the
                                            // transformed bitmap. This keeps it apart from
                                            // untransformed loads of the same URL.
                                            return "square()";
                                        }
                                    })
                                    .placeholder(R.mipmap.icon_people)
                                    .error(R.mipmap.icon_people)
                                    .into(ivTeacherIcon);


                            mSymbol.setText(maplist.get(0).get("Keywords").toString());
                            String profile = maplist.get(0).get("profile").toString();
                            // org.json's getString turns a JSON null into the text "null". That
                            // text is treated like an empty profile, so the placeholder sentence
                            // is shown instead.
                            if (!TextUtils.isEmpty(profile) && !"null".equals(profile)) {
                                mProfile.setText(profile);
                            } else {
                                mProfile.setText("该课程还没有简介哦~");
                            }
                            tvClickCount.setText(maplist.get(0).get("clicks").toString());
                            tvVedioName.setText(maplist.get(0).get("videoname").toString());
                        }
                        // These three views are set again from the arguments after the server
                        // values, so the argument clicks, title and teacher name win. Only clicks
                        // falls back, showing "0" when the argument is empty or absent.
                        if (TextUtils.isEmpty(mVideoClicks)) {
                            tvClickCount.setText("0");
                        } else {
                            tvClickCount.setText(mVideoClicks);
                        }
                        tvVedioName.setText(mVideoTitle);
                        mTeacherName.setText(mVideoTheacherName);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // The keys read here match those written by newInstance, except teacherName and
        // teahcerIcon. newInstance never writes those two, so they stay null when it builds the
        // fragment.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mVidioId = arguments.getString(Const.VIDEOID);
            mName = arguments.getString("teacherName");
            mTeacherIconUrl = arguments.getString("teahcerIcon");

            sharePath = arguments.getString("path");
            downloadPath = arguments.getString("downloadPath");
            mVideoTitle = arguments.getString("videoname");
            mVideoCategory = arguments.getString("NAME");
            mVideoIsnice = arguments.getString("isnice");
            mVideoClicks = arguments.getString("clicks");
            mVideoTheacherName = arguments.getString("username");
            mVideoBgPath = arguments.getString("thumbnailpath");
            LogUtils.d("TAGCIAng", "这是详情界面的ID" + mVidioId + "年级：" + mVideoCategory +
                    "标题：" + mVideoTitle);
            LogUtils.d("TAG", "这是详情界面的URl" + mTeacherIconUrl);
        }
        // Queued before the views below are bound. Its response is delivered only after this
        // method returns, when mIvColect is already set.
        ColectState2();
        mLlDetail = (LinearLayout) v.findViewById(R.id.ll_detail);
        tvVedioName = (TextView) v.findViewById(R.id.tv_vedio_title_name);
        mTeacherName = (TextView) v.findViewById(R.id.tv_teacher_name_detail); //教师
        mCategory = (TextView) v.findViewById(R.id.tv_fenlei);
        mSymbol = (TextView) v.findViewById(R.id.tv_biaoqian);
        mProfile = (TextView) v.findViewById(R.id.tv_profile);
        tvClickCount = (TextView) v.findViewById(R.id.tv_click_count); // 视频播放量
        mIvColect = (ImageView) v.findViewById(R.id.iv_colect);
        ivTeacherIcon = (ImageView) v.findViewById(R.id.iv_teacher_icon); //教师头像
        ivDownload = (ImageView) v.findViewById(R.id.iv_download);

        rlJumpToTeacherHomepage = (LinearLayout) v.findViewById(R.id.rl_jump_to_teacher_homepage);
        rlCollectVedio = (RelativeLayout) v.findViewById(R.id.rl_collect_vedio);
        rlDownloadVedio = (RelativeLayout) v.findViewById(R.id.rl_download_vedio);
        rlVedioShare = (RelativeLayout) v.findViewById(R.id.rl_vedio_share);

        rlCollectVedio.setOnClickListener(this);
        rlDownloadVedio.setOnClickListener(this);
        rlVedioShare.setOnClickListener(this);
        rlJumpToTeacherHomepage.setOnClickListener(this);
        // Checks whether this video's file is already known to the downloader, so the download
        // icon is correct before the user taps it.
        getDownLoadPath();
        // Detail request. The parser below expects a JSON array of records for the posted ID.
        StringRequest requestVideoDetails = new StringRequest(Request.Method.POST, Firstpage
                .IMAGE_URL +
                HttpAgreementInterface.videodetails, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("TAG", "Fragment中获取到的详情信息。。。。。。。。。。。" + s);
                try {
                    // A missing key makes getString throw, which ends the loop in the catch below.
                    // Maps added before that point stay in list, but no message is sent.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        map.put("username", jsonObject.getString("username"));
                        map.put("avatar_path", Firstpage.IMAGE_URL + jsonObject.getString
                                ("avatar_path"));
                        map.put("Keywords", jsonObject.getString("keyword"));
                        map.put("profile", jsonObject.getString("profile"));
                        map.put("Uploadtime", jsonObject.getString("uploadtime"));
                        map.put("CATEGORY_NAME", jsonObject.getString("category_name"));
                        map.put("videoname", jsonObject.getString("videoname"));
                        map.put("clicks", jsonObject.getString("clicks"));
                        map.put("teacherid", jsonObject.getString("teacherid").toString());
                        // Overwritten for each entry, so with several entries the last entry's
                        // teacher and title are kept for the homepage jump.
                        teacherId = jsonObject.getString("teacherid").toString();
                        vedioName = jsonObject.getString("videoname").toString();
                        LogUtils.i("jiaoshiid", "老师的ID：" + jsonObject.getString("teacherid"));
                        list.add(map);
                    }
                    // The view update goes through the handler as message 0. The payload is the
                    // shared list field itself.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = list;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On a network error no message is sent, so the detail views keep their layout
            // defaults and no toast is shown.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ID", mVidioId);
                return map;
            }
        };
        // Requests run asynchronously on the shared queue, so this method returns before any
        // detail arrives.
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestVideoDetails);
        return v;
    }


    /**
     * Packs the nine strings into the argument bundle that onCreateView reads back. Because they
     * are fragment arguments, the system restores them when it recreates the fragment.
     */
    public static Fragmentdetail newInstance(String downloadPath, String path, String videoid,
                                             String videoname, String clicks, String thumbnailpath,
                                             String NAME, String isnice, String username) {
        Bundle bundle = new Bundle();
        bundle.putString(Const.VIDEOID, videoid);
        bundle.putString("downloadPath", downloadPath);
        bundle.putString("path", path);
        bundle.putString("videoname", videoname);
        bundle.putString("NAME", NAME);
        bundle.putString("isnice", isnice);
        bundle.putString("clicks", clicks);
        bundle.putString("username", username);
        bundle.putString("thumbnailpath", thumbnailpath);
        Fragmentdetail fragmentdetail = new Fragmentdetail();
        fragmentdetail.setArguments(bundle);
        return fragmentdetail;
    }

    /**
     * 判断视频是否存在如果已经收藏，这请求中直接设置视频的收藏状态
     */
    private void ColectState2() {
        StringRequest requestIsCollect = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL +
                HttpAgreementInterface.get_isfavourite, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("TAG", "VideoStudy获取到的收藏状态是" + s);
                // The endpoint answers "0" for not favourited. Any other body sets the filled
                // icon.
                if ("0".equals(s)) {
                    mIvColect.setImageResource(R.mipmap.play_but_collect_up);
                } else {
                    mIvColect.setImageResource(R.mipmap.play_but_collect_down);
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
                map.put("videoid", mVidioId);
                map.put("userid", userId);
                return map;
            }
        };

        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestIsCollect);

    }

    /**
     * 查询收藏状态，未收藏则收藏视频，已收藏则取消收藏
     */
    private void ColectState() {
        StringRequest requestIsCollect = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL +
                HttpAgreementInterface.get_isfavourite, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("TAG", "VideoStudy获取到的收藏状态是" + s);
                // The state is read again on each tap, rather than taken from the icon, to choose
                // between adding and removing. "0" means not yet favourited.
                if ("0".equals(s)) {
                    ColectVideo();
                } else {
                    ConcelColect();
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
                map.put("videoid", mVidioId);
                map.put("userid", userId);
                return map;
            }
        };

        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestIsCollect);

    }

    /**
     * Adds the favourite with origin "0" and the current local time as "yyyy-MM-dd HH:mm". Only a
     * "0" reply counts as failure; any other reply shows success and sets the filled icon.
     */
    private void ColectVideo() {
        StringRequest requestCollect = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.favourite, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("TAG", "VideoStudy获取到的收藏信息。。是" + s);
                if ("0".equals(s)) {
                    Toast.makeText(context, context.getResources().getString(R.string.colect_failed),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string
                            .colect_successed), Toast.LENGTH_SHORT).show();
                    mIvColect.setImageResource(R.mipmap.play_but_collect_down);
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
                map.put("videoid", mVidioId);
                map.put("origin", "0");
                map.put("userid", userId);
                // "HH" is the 24-hour clock, so 14:05 is sent as "14:05".
                map.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
                        System.currentTimeMillis())));
                return map;
            }
        };

        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestCollect);

    }

    /**
     * Removes the favourite. Success here is the exact reply "1", the reverse of ColectVideo where
     * only "0" fails, so an unexpected body is reported as a failed cancel and the icon stays
     * filled.
     */
    private void ConcelColect() {
        StringRequest requestConcelCollect = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.del_favourite, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("TAG", "VideoStudy获取到的取消收藏是" + s);
                if ("1".equals(s)) {
                    Toast.makeText(context, context.getResources().getString
                            (R.string.cancel_colect_success), Toast.LENGTH_SHORT).show();
                    Intent cancelIntent = new Intent("action_have_no_colected");
                    mIvColect.setImageResource(R.mipmap.play_but_collect_up);
                } else {
                    Toast.makeText(context, context.getResources().getString
                            (R.string.cancel_failed), Toast.LENGTH_SHORT).show();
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
                map.put("videoid", mVidioId);
                map.put("userid", userId);
                return map;
            }
        };

        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(
                requestConcelCollect);

    }

    /**
     * Asks the server for the video's download path and compares it with the files FileDownloader
     * already knows, so a file queued earlier shows as complete. The icon changes only when the
     * downloader knows at least one file; otherwise the layout's icon stays.
     */
    private void getDownLoadPath() {
        StringRequest requestDownloadPath = new StringRequest(Request.Method.POST, Firstpage
                .IMAGE_URL + HttpAgreementInterface.download, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("TAGmmm", "VideoStudy获取到的详情信息。。。。。。。。。。。" + s);
                try {
                    JSONObject data = new JSONObject(s);
                    // Overwrites the argument value. DownloadVedio fetches the path again rather
                    // than reusing this one.
                    downloadPath = data.getString("path");


                    // The downloader's list replaces the field's initial list; an empty result
                    // skips the icon update below.
                    mDownloadFileInfos = FileDownloader.getDownloadFiles();

                    if (mDownloadFileInfos.size() != 0) {
                        for (DownloadFileInfo downloadFileInfo : mDownloadFileInfos) {
                            String fileName = downloadFileInfo.getFileName();

                            LogUtils.i("视频文件", "Fragment中获取到的详情信息：" +
                                    fileName.replace("\"","").substring(0,fileName
                                            .length()-6) + "视频标题：" + mVideoTitle);
                            LogUtils.i("视频文件", "11111文件路径：" +
                                    Firstpage.IMAGE_URL + "/home/download/download/id/" + mVidioId +
                                    "/type/0.mp4");
                            LogUtils.i("视频文件", "22222文件路径：" + downloadFileInfo.getUrl());
                            // The comparison is exact string equality. For example, if the path is
                            // "x/v12", only a file whose URL is exactly "x/v12.mp4" matches.
                            String s2 = downloadPath + ".mp4";
                            if (s2.equals(downloadFileInfo.getUrl())) {
                                // Once a match is found, or the download is queued, the flag
                                // stays true for the life of the fragment.
                                isDownloadCompeleted = true;
                            }
                        }
                        // Runs once after the loop, so the icon shows whether any known file
                        // matched on this or an earlier check.
                        if (isDownloadCompeleted) {
                            ivDownload.setImageResource(R.mipmap.but_download_complet);
                        } else {
                            ivDownload.setImageResource(R.mipmap.but_downloadding_up);
                        }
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
                LogUtils.d("视频id", mVidioId);
                map.put("id", mVidioId);
                return map;
            }
        };

        // Queued on the same shared queue as the other requests, using the context captured in
        // onCreateView.
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestDownloadPath);

    }

    /**
     * Refreshes the host activity's comments each time the fragment resumes, before the superclass
     * call.
     */
    @Override
    public void onResume() {
        Videostudy.RefreshComment(getActivity());
        super.onResume();
    }

    /**
     * Dispatches by view ID. Each branch acts only on the views registered in onCreateView, and
     * other IDs are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_jump_to_teacher_homepage: //教师主页
                // Tourist accounts get a toast instead of the teacher page. This check is repeated
                // for favourites but not for download or share.
                if (Const.isTouristLogin(context)) {
                    ToastUtil.Toast(context, "游客身份无法操作");
                } else {
                    Intent intent = new Intent(getActivity(), TeacherHomepage.class);
                    intent.putExtra("teacherId", teacherId);
                    intent.putExtra("vedioName", vedioName);
                    intent.putExtra("teacherName", mVideoTheacherName);
                    startActivity(intent);
                }
                break;
            case R.id.rl_download_vedio: //详情下载
                //下载前先判断文件是否存在
                if (!isDownloadCompeleted) {
                    // On a mobile data connection the download waits for the confirm button. On
                    // any other network DownloadVedio runs at once and checks connectivity itself.
                    boolean mobileType = NetWorkUtils.isMobileByType(context);
                    if (mobileType) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setMessage(context.getResources().getString(R.string
                                .download_no_wifi));
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        DownloadVedio();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        Dialog create = builder.create();
                        // Touching outside does not close the dialog, so the user must press one
                        // of the two buttons.
                        create.setCanceledOnTouchOutside(false);
                        create.show();
                    } else {
                        DownloadVedio();
                    }

                } else {
                    ToastUtil.Toast(context, "文件已经存在");
                }
                break;
            case R.id.rl_vedio_share: // 详情的分享按钮
                LogUtils.d("fenxiangluj", "分享路径：" + sharePath);
                String path1 = "http://" + sharePath;
                Bitmap bitmap = ZXingUtils.createQRImage(path1, 200, 200);
                final UMImage image = new UMImage(getActivity(), bitmap);

                // Shares straight to QQ with no share board, and reports the result through
                // umShareListener.
                new ShareAction(getActivity())
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .share();
                break;
            case R.id.rl_collect_vedio: //详情收藏
                if (Const.isTouristLogin(context)) {
                    ToastUtil.Toast(context, "游客身份无法操作");
                } else {
                    // Limits favourite taps to one per two seconds. For example, a tap accepted at
                    // 10,000 ms causes one at 11,500 ms to be ignored (1,500 < 2,000), while one
                    // at 12,100 ms is accepted (2,100 ≥ 2,000). Ignored taps do not move the
                    // window.
                    if (2000 <= System.currentTimeMillis() - currentTime) {
                        currentTime = System.currentTimeMillis();
                        ColectState();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches a fresh download path, records the video's metadata in the local download table,
     * marks the page as downloaded and hands the URL to FileDownloader. Without a connection it
     * only shows a toast.
     */
    private void DownloadVedio() {
        boolean isConnected = NetWorkUtils.isConnectedByState(context);
        if (isConnected) {
            StringRequest requestDownloadPath = new StringRequest(Request.Method.POST, Firstpage
                    .IMAGE_URL + HttpAgreementInterface.download, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("TAGmmm", "VideoStudy获取到的详情信息。。。。。。。。。。。" + s);
                    try {
                        JSONObject data = new JSONObject(s);
                        downloadPath = data.getString("path");
                        LogUtils.d("TAGmmm", "VideoStudy获取到的详情信息。。。。。。。。。。。" +
                                downloadPath);
                        // The record is written before FileDownloader.start, so the table entry
                        // exists even if starting fails. A JSON error stops before either step.
                        ThreadDAOImpl threadDAO = new ThreadDAOImpl(context);
                        DownloadFileInfoBean videoInfo = new DownloadFileInfoBean();
                        videoInfo.setmVideoDownloadPath(downloadPath + ".mp4");
                        videoInfo.setmVideoStudyPeopleCount(mVideoClicks);
                        videoInfo.setmVideoTitle(mVideoTitle);
                        videoInfo.setmVideoTeacherName(mVideoTheacherName);
                        videoInfo.setmVideoBgPath(mVideoBgPath);
                        videoInfo.setmVideoGrade(mVideoCategory);
                        videoInfo.setmVideoSubject(mVideoIsnice);
                        videoInfo.setmVideoName(mVideoTitle);
                        threadDAO.insertDownloadFileInfo(videoInfo);
                        ToastUtil.Toast(context, "已添加到下载队列");
                        // The icon and flag switch to complete as soon as the file is queued, not
                        // when the download finishes, so a later tap reports that the file exists.
                        ivDownload.setImageResource(R.mipmap.but_download_complet);
                        isDownloadCompeleted = true;
                        LogUtils.d("shipingxiazailujing", "视频下载路劲：" + downloadPath);
                        LogUtils.d("shipingxiazailujing", "视频下载路劲：" + mVideoTitle + Firstpage
                                .IMAGE_URL + "/home/download/download?type=0&tab=2&id=" + mVidioId
                                + ".mp4");
                        FileDownloader.start(downloadPath + ".mp4");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Unlike the other requests in this class, this one tells the user when the server
                // can't be reached.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.Toast(context, context.getString(R.string
                            .connet_server_exception));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    LogUtils.d("视频id", mVidioId);
                    map.put("id", mVidioId);
                    return map;
                }
            };

            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestDownloadPath);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
        }
    }

    /**
     * 自定义分享的回调接口  （防止内存泄漏，所以设置一个静态内部类）
     */
    private static class CustomShareListener implements UMShareListener {

        /**
         * Held weakly, so the listener does not keep the activity alive; get() returns null once
         * the activity is collected.
         */
        private WeakReference<Activity> mActivity;

        private CustomShareListener(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN_FAVORITE is matched by enum name and reported as a favourite rather than a
            // share.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                // Thirteen platforms get no success toast, and every other platform does.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform !=
                        SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.LINKEDIN && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Excludes the same thirteen platforms as onResult. For the rest it shows a failure
            // toast and logs the cause's message when there is one.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.LINKEDIN && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation is reported for every platform, with no exclusions.
            Toast.makeText(mActivity.get(), platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Share callback used by the QR share and by shareBoardlistener. It looks up the activity with
     * getActivity() at callback time rather than holding a reference.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.d("plat", "platform" + platform);
            Toast.makeText(getActivity(), platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                LogUtils.d("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享取消", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Turns a share-board choice into a ShareAction with a fixed title and the lubo_icon drawable,
     * which is decoded again on every click. Platforms without a case do nothing.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            UMImage image = new UMImage(getActivity(),
                    BitmapFactory.decodeResource(getResources(), R.drawable.lubo_icon));
            switch (share_media) {
                case SINA:
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .withTitle("分享app")
                            .withText("测试url")
                            .withMedia(image)
                            .share();
                    break;
                case QQ:
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withTitle("分享app")
                            .withMedia(image)
                            .share();
                    break;
                case QZONE:
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(umShareListener)
                            .withTitle("分享app")
                            .withText("hello umeng")
                            .withMedia(image)
                            .withTargetUrl("https://open.weixin.qq.com/cgi-bin/appdetail?t=manage/detail&type=app&lang=zh_CN&token=YOUR_TOKEN&appid=YOUR_APP_ID")
                            .share();
                    break;
                case WEIXIN:
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .withTitle("分享app")
                            .withMedia(image)
                            .withText("hello umeng")
                            .share();
                    break;
                case WEIXIN_CIRCLE:
                    new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withTitle("分享app")
                            .withMedia(image)
                            .share();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports authorization outcomes with fixed English toasts. It does not use the platform,
     * action or returned data.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getActivity(), "Authorize succeed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

}
