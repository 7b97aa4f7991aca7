/*
 * Builds the "me" tab: a profile header, count badges and menu rows, each of which opens another
 * screen. The inflated view is kept in a field, so setup runs only on the first onCreateView. It
 * reads the role and tourist flags from Const to decide which rows show, and whether any click
 * goes to its screen or to Login with "isTouristBack" set. For a logged-in user, RequestLoginDatas
 * and getNumInfo send POST requests keyed by the saved userid and write the results into the
 * header and badges. onResume sends them again so the values stay current after returning from
 * other screens.
 */
package com.telnovel.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Activity.ActivityMyColect;
import com.telnovel.myapplication.Activity.ActivityMyData;
import com.telnovel.myapplication.Activity.ActivityMyFoodprind;
import com.telnovel.myapplication.Activity.ActivityRecordAndPlayCenter;
import com.telnovel.myapplication.Activity.Activityabout;
import com.telnovel.myapplication.Activity.ChatList;
import com.telnovel.myapplication.Activity.MyCare;
import com.telnovel.myapplication.Activity.MyFans;
import com.telnovel.myapplication.Activity.MyVedioNote;
import com.telnovel.myapplication.Activity.Uploadvideo;
import com.telnovel.myapplication.Activity.VedioDownloadList;
import com.telnovel.myapplication.Bean.Users;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.DB.ResultDB;
import com.telnovel.myapplication.DB.ThreadDAOImpl;
import com.telnovel.myapplication.Utils.BitmapCompareUtil;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.CustomDialog;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.View.CircleImageView;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

public class Fragmentme extends Fragment{

    /**
     * Server prefix taken from Firstpage.IMAGE_URL; the three endpoint fields below are this
     * prefix followed directly by a path constant.
     */
    private String urlIp;//url地址

    /**
     * Root view, kept across onCreateView calls so the widgets and listeners below are bound only
     * once per fragment instance.
     */
    private View view;//Fragmentme主页面
    private RelativeLayout mMyData;//个人资料信息。点击进入用户信息界面
    private RelativeLayout mMyColect;//我的笔记
    private RelativeLayout exit;
    private RelativeLayout rlMyDownload;
    private TextView tvDownCount;
    private RelativeLayout mMyFootprint;
    private TextView mUserName;//用户姓名
    private CircleImageView mUserIcon;//用户头像
    private RelativeLayout About;
    private RelativeLayout mRecordAndPlayCenter;
    private TextView mUserJianjie;//用户简介
    private String get_all_num;//获取数量的地址
    private String get_myinformation;//获取个人信息的地址
    private String get_favourite_num; //获取收藏信息的地址
    private TextView tvNewMessageNotify;//新消息提示
    private RelativeLayout relativeLayoutUploadVedio;

    private TextView tvMyData;
    private TextView tvCareCount;
    private  TextView tvFansCount;
    private LinearLayout llMyCare;//我的关注
    private LinearLayout llMyFans;//我的粉丝
    private LinearLayout llMyDownload;
    private LinearLayout llMyColect;

    private RelativeLayout rlMyMessage;
    private TextView mMyColectAmount;
    private Handler handler;

    /**
     * Round avatar from the latest avatar load, set inside the Picasso transform; null when
     * rounding failed.
     */
    private Bitmap userBitmap;//用户头像图片
    /**
     * Local store that caches the avatar bitmap so the header can show it before the network load
     * finishes.
     */
    private ResultDB resultDB;//数据库
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only when no view is cached yet. Visibility choices made here are fixed for
        // this view's lifetime, while the tourist checks inside the listeners are evaluated again
        // on every click.
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_fragmentme, container, false);
            resultDB = ResultDB.getInstance(getActivity());
            urlIp = Firstpage.IMAGE_URL;
            // Endpoint URLs are plain string concatenation, so the path constants must line up
            // with how IMAGE_URL ends; no separator is added.
            get_myinformation = Firstpage.IMAGE_URL+HttpAgreementInterface.get_myinformation;
            get_all_num = Firstpage.IMAGE_URL + HttpAgreementInterface.get_all_num;
            get_favourite_num = Firstpage.IMAGE_URL+ HttpAgreementInterface.get_favourite_num;
            LogUtils.d("wodelkjf","我的路径："+HttpAgreementInterface.get_myinformation);
            // Read once at creation; the profile-row listener captures this value for its log
            // line.
            Users users = ResultDB.getInstance(getActivity()).getUser();

            tvMyData = (TextView) view.findViewById(R.id.tv_edit_user_data);
            mMyColectAmount = (TextView) view.findViewById(R.id.my_colect_count);
            tvCareCount = (TextView) view.findViewById(R.id.tv_my_care_count);
            tvFansCount = (TextView) view.findViewById(R.id.tv_my_fans_count);
            tvDownCount = (TextView) view.findViewById(R.id.tv_down_count);
            mUserName = (TextView) view.findViewById(R.id.tv_user_name_fragmentme);
            mUserJianjie = (TextView) view.findViewById(R.id.tv_user_jianjie);
            tvNewMessageNotify = (TextView) view.findViewById(R.id.tv_wodexiaoxi_amount);

            mUserIcon = (CircleImageView) view.findViewById(R.id.iv_icon);
            llMyColect = (LinearLayout) view.findViewById(R.id.ll_my_colect);
            llMyDownload = (LinearLayout) view.findViewById(R.id.ll_my_down);
            llMyCare = (LinearLayout) view.findViewById(R.id.ll_my_care);
            llMyFans = (LinearLayout) view.findViewById(R.id.ll_my_fans);
            mMyData = (RelativeLayout) view.findViewById(R.id.rl_gerenziliao);
            mMyColect = (RelativeLayout) view.findViewById(R.id.rl_wodebiji);
            rlMyMessage = (RelativeLayout) view.findViewById(R.id.rl_wodexiaoxi);
            mMyFootprint = (RelativeLayout) view.findViewById(R.id.rl_wodezuji);
            exit = (RelativeLayout) view.findViewById(R.id.rl_exit_out);
            rlMyDownload = (RelativeLayout) view.findViewById(R.id.rl_my_download);
            About = (RelativeLayout) view.findViewById(R.id.about);
            mRecordAndPlayCenter = (RelativeLayout) view.findViewById(R.id.rl_record_and_play);
            relativeLayoutUploadVedio = (RelativeLayout) view.findViewById(R.id.upload);

            //是否显示录课的入口
            LogUtils.d("shikjklj","是否教师："+Const.getDuoJiPermission(getActivity()));
            // The record-and-play row needs both the DuoJi permission and admin status; teacher
            // status alone does not show it.
            if(Const.getDuoJiPermission(getActivity())){
                if(Const.isAdmin(getActivity())){
                    mRecordAndPlayCenter.setVisibility(View.VISIBLE);
                }else {
                    mRecordAndPlayCenter.setVisibility(View.GONE);
                }
            }else {
                mRecordAndPlayCenter.setVisibility(View.GONE);
            }

            //是否显示粉丝
            LogUtils.d("shikjklj","是否课件："+Const.isStudent(getActivity()));
            // The fans badge and its divider line are shown or hidden together, and only for
            // teachers.
            if(Const.isTeccher(getActivity())){
               llMyFans.setVisibility(View.VISIBLE);
                view.findViewById(R.id.view_line_fans).setVisibility(View.VISIBLE);
            }else {
                llMyFans.setVisibility(View.GONE);
                view.findViewById(R.id.view_line_fans).setVisibility(View.GONE);
            }

            // The cached avatar saved by an earlier RequestLoginDatas gives an instant header
            // image; tourists always get the default icon_people, even if a cached bitmap is
            // present.
            Bitmap userIconbitmap = resultDB.getUserIcom();
            LogUtils.d("UserIcon",""+userIconbitmap);
            if(userIconbitmap!=null&&!Const.isTouristLogin(getActivity())){
                mUserIcon.setImageBitmap(userIconbitmap);
            }else {
                LogUtils.d("HAHA",""+userIconbitmap);
                mUserIcon.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.icon_people));
            }

            //如果是游客登录显示的信息
            if(Const.isTouristLogin(getActivity())){
                // Tourists see a login prompt and every badge is forced to "0", because no count
                // requests are sent for them.
                mUserJianjie.setText("登录后海量优质教学资源随心看");
                mUserName.setText("点击登录");
                mMyColectAmount.setText("0");
                tvDownCount.setText("0");
                tvCareCount.setText("0");
                tvFansCount.setText("0");
                // In tourist mode the profile row leads to Login, flagged with isTouristBack.
                mMyData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);
                    }
                });
            }
            //判断是否是游客，如果是隐藏退出登录，不是则显示
            if(!Const.isTouristLogin(getActivity())){
                // The logout row is hidden for tourists; its listener still checks the flag again
                // on click.
                exit.setVisibility(View.VISIBLE);
            }else {
                exit.setVisibility(View.GONE);
            }

            //退出登录的意图
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in user must confirm through a dialog before logging out. A tourist
                    // goes straight to Login after the teacher and tourist flags are cleared.
                    if(!Const.isTouristLogin(getActivity())){
                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.is_sure_exit));
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                         /* 关闭所有的Activity*/
                                        MzxActivityCollector.finishAll();
                                                    /* 清除保存的登录数据 */
                                        Const.deleteAllSave(getActivity(),"click");
                                        Const.deleteIsTeccher(getActivity());
                                        Const.deleteIsTouristLogin(getActivity());
                                        Const.saveIsFirstLogin(getActivity(),true);
                                        resultDB.deleteUserIcon();

                                        //停止上传课件
                                        Intent intentStopUploadVedio = new Intent("ACTION_STOP_UPLOAD_VEDIO");
                                        // Tells any running course upload to stop, since the user
                                        // it belongs to is logging out.
                                        getActivity().sendBroadcast(intentStopUploadVedio);

                                                    /* 跳去登录界面 */
                                        Intent note = new Intent(getActivity(), Login.class);
                                        // Login is started from this fragment after finishAll, so
                                        // this is the screen the user sees once logout finishes.
                                        startActivity(note);
                                    }
                                });

                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });

                        builder.create().show();
                    }else {
                        // The tourist path skips the dialog because there is no saved session to
                        // clear beyond the two flags.
                        Const.deleteIsTeccher(getActivity());
                        Const.deleteIsTouristLogin(getActivity());
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);
                    }
                }
            });

            LogUtils.d("ISATS",Const.isAdmin(getActivity())+"he"+Const.isTeccher(getActivity())+"和"+Const.isTouristLogin(getActivity()));
            //判断是否允许上传课件
            if(Const.getDuoJiPermission(getActivity())){
                // Upload is allowed for admins or teachers, but only when the DuoJi permission is
                // also set; otherwise the row stays hidden.
                if(Const.isAdmin(getActivity()) || Const.isTeccher(getActivity())){
                    relativeLayoutUploadVedio.setVisibility(View.VISIBLE);
                }else {
                    relativeLayoutUploadVedio.setVisibility(View.GONE);
                }
            }else {
                relativeLayoutUploadVedio.setVisibility(View.GONE);
            }

            //上传课件按钮
            relativeLayoutUploadVedio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Const.isTouristLogin(getActivity()))
                    {
                        //控制是否显示退出登录，在网络之前
                        exit.setVisibility(View.VISIBLE);
                        //上传课件前先判断网络是否连接
                        final ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                                .getSystemService(getContext().CONNECTIVITY_SERVICE);
                        // Wi-Fi is checked first through ConnectivityManager. If that network is
                        // not connected, NetWorkUtils decides whether a mobile connection is up.
                        // Either one leads to moveto(); with neither, only a toast is shown and no
                        // screen opens.
                        final NetworkInfo info = connectivityManager
                                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        //如果wifi打开
                        if (info.isConnected()) {
                            moveto();
                        } else {
                            if (NetWorkUtils.isConnectedByState(getActivity())) {
                                //移动网络打开
                                moveto();
                            } else {
                                Toast.makeText(getActivity(),getString(R.string.no_net_work),Toast.LENGTH_SHORT).show()		;
                            }
                        }

                    }else {
                        // A tourist tapping upload has both role flags cleared before being sent
                        // to Login.
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        Const.deleteIsTeccher(getActivity());
                        Const.deleteIsTouristLogin(getActivity());
                        startActivity(it_login);
                    }

                }
            });
            //下载课件按钮
            llMyDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This pattern repeats in each menu listener below: a logged-in user opens the
                    // target screen, while a tourist is sent to Login with isTouristBack=true, so
                    // Login can tell the user came from tourist mode.
                    if(!Const.isTouristLogin(getActivity())) {
                        Intent it_down = new Intent(getActivity(), VedioDownloadList.class);
                        startActivity(it_down);
                    }else {
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);

                    }
                }
            });
            //完善资料按钮
            mMyData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("USERder","数据库中用户的数据:"+Const.isTouristLogin(getActivity())+"Login.isTouristLogin"+String.valueOf(users)+"是："+users.getUsername());
                    if(!Const.isTouristLogin(getActivity())){
                        Intent note = new Intent(getActivity(), ActivityMyData.class);
                        // ActivityMyData is always given an empty Email extra from this entry
                        // point.
                        note.putExtra("Email", "");
                        startActivity(note);
                    }else {
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);
                    }
                }
            });
            //关注按钮
            llMyCare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!Const.isTouristLogin(getActivity())){
                        Intent intent = new Intent(getActivity(), MyCare.class);
                        startActivity(intent);
                    }else {
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);
                    }

                }
            });
            //粉丝列表
            llMyFans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!Const.isTouristLogin(getActivity())){
                        Intent intent = new Intent(getActivity(), MyFans.class);
                        startActivity(intent);
                    }else {
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);
                    }
                }
            });
            //收藏按钮
            llMyColect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Const.isTouristLogin(getActivity())){
                    Intent note = new Intent(getActivity(), ActivityMyColect.class);
                    startActivity(note);
                    }else {
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);
                    }
                }
            });
            //消息列表按钮
            rlMyMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!Const.isTouristLogin(getActivity())){
                        Intent intent = new Intent(getActivity(), ChatList.class);
                        startActivity(intent);
                    }else {
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);
                    }
                }
            });
            //笔记按钮
            mMyColect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!Const.isTouristLogin(getActivity())){
                    Intent note = new Intent(getActivity(), MyVedioNote.class);
                    startActivity(note);
                    }else {
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);
                    }
                }
            });
            //足迹按钮
            mMyFootprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Const.isTouristLogin(getActivity())){
                    Intent it_foot = new Intent(getActivity(), ActivityMyFoodprind.class);
                    startActivity(it_foot);
                    }else {
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);
                    }
                }
            });
            //关于我们
            About.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // About is the only row that opens without a tourist check.
                    Intent it_about = new Intent(getActivity(), Activityabout.class);
                    startActivity(it_about);
                }
            });
            //录课
            mRecordAndPlayCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Const.isTouristLogin(getActivity())) {
                        Intent intent = new Intent(getActivity(), ActivityRecordAndPlayCenter.class);
                        startActivity(intent);
                    }else {
                        Intent it_login = new Intent(getActivity(), Login.class);
                        it_login.putExtra("isTouristBack",true);
                        startActivity(it_login);
                    }
                }
            });
            LogUtils.d("ZHANGHAO","是否是游客登录："+Const.isTouristLogin(getActivity()));
            //只有登陆了才会发送请求加载数据
            if(!Const.isTouristLogin(getActivity())){
            RequestLoginDatas();//加载个人信息

            getNumInfo();//获取下载、关注、粉丝、收藏数量
            }
        }

        // The cached view may still be attached to the container of a destroyed view hierarchy. A
        // view can have only one parent, so it is detached before it is returned for the new
        // container to attach it.
        ViewGroup localViewGroup = (ViewGroup) view.getParent(); //防止崩溃
        if(localViewGroup != null){
            localViewGroup.removeView(view);
        }
        return view;
    }
    //更新头像图片
    private void RefreshMyIcon(String MyIcon)
    {
        // Loads an image URL into the avatar view as an 80x80 center-cropped circle. The transform
        // returns the rounded copy and recycles the source once a copy exists, as Picasso expects
        // when a transform returns a different bitmap.
        Picasso.with(getActivity())
                .load(MyIcon)
                .transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source) {
                        Bitmap b = BitmapUtil.getRoundBitmap(source);//调用自定义的获取圆形图片的方法
                        if (b != null) {
                            source.recycle();//如果不为空回收
                        }
                        return b;
                    }

                    @Override
                    public String key() {
                        // Picasso uses this key in its cache key, so a given URL loaded through
                        // either avatar transform with this key maps to the same cached result.
                        return "square()";
                    }
                }).resize(80, 80)
                .centerCrop().into(mUserIcon);
    }

    //请求加载个人信息
    private void RequestLoginDatas() {
        // Sends a POST with the saved userid and expects a JSON array of user objects. Each
        // element rewrites the name, the profile line and the avatar, so with several elements the
        // last one wins. Any parse error, such as a missing key, is caught and stops the remaining
        // elements. The error listener leaves the current header unchanged.
        final StringRequest Request = new StringRequest(
                StringRequest.Method.POST,
                get_myinformation,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String s) {

                        LogUtils.d("TAG222v", "获取到的登录信息。。。。。。。。。。。。。"+s);


                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LogUtils.i("ERERddd", "I的值是432432：" + i);
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject myJsonObject = jsonArray.getJSONObject(i);
                                String userid = myJsonObject.getString("userid")
                                        .toString();
                                //头像路径
                                final String imageurl = myJsonObject.getString("avatar_path");
                                // The avatar URL is the server prefix joined directly to
                                // avatar_path.
                                final String imageurl_ =  Firstpage.IMAGE_URL+ imageurl;
                                //姓名
                                String name = myJsonObject.getString("username");
                                //学号
                                String number = myJsonObject.getString("usernumber");
                                //简介
                                String jianjie = myJsonObject.getString("profile");
                                LogUtils.i("ERERfff", "yonghu的名字是："+name);
                                // 性别
                                final String sex = myJsonObject.getString("sex");

                                //姓名
                                mUserName.setText(name);
                                 // An empty profile hides the line entirely instead of leaving a
                                 // blank row; any other value is shown.
                                 if("".equals(jianjie))
                                 {
                                     mUserJianjie.setVisibility(View.GONE);
                                 }else {
                                     mUserJianjie.setVisibility(View.VISIBLE);
                                     mUserJianjie.setText(jianjie);
                                 }

                               // Picasso shows icon_people while loading and on failure. A failed
                               // load never reaches the transform, so the cached avatar is left
                               // untouched.
                               Picasso.with(getActivity())
                                       .load(imageurl_)
                                    .transform(new Transformation() {
                                        @Override
                                        public Bitmap transform(Bitmap source) {
                                            // Picasso runs this transform off the main thread, so
                                            // the comparison and any database write below do not
                                            // block the UI.
                                            Bitmap b = BitmapUtil.getRoundBitmap(source);//调用自定义的获取圆形图片的方法
                                            userBitmap = b;
                                            if(b==null)
                                            {
                                                // If rounding fails, the default icon stands in both
                                                // as the displayed image and as the value compared
                                                // with the cache.
                                                b = BitmapFactory.decodeResource(
                                                        getActivity().getResources(), R.mipmap.icon_people);
                                            }
                                            LogUtils.d("PICASO",""+BitmapCompareUtil.isBitmapEqual(getActivity(),resultDB.getUserIcom(),b));
                                            // The bitmap is written only when it differs from the
                                            // stored one. Repeated loads of the same avatar then
                                            // cost a comparison instead of a database write.
                                            if (!BitmapCompareUtil.isBitmapEqual(getActivity(),resultDB.getUserIcom(),b))//对本地的和网上的进行比较
                                            {
                                                LogUtils.d("保存数据","开始保存数据");
                                                resultDB.saveUserIcom(getActivity(),b);
                                            }
                                            if (b != null) {
                                                // The source is recycled whenever a replacement
                                                // bitmap exists, including the default-icon case,
                                                // because Picasso displays only the returned bitmap.
                                                source.recycle();//如果不为空回收
                                            }
                                            return b;
                                        }

                                        @Override
                                        public String key() {
                                            return "square()";
                                        }
                                    }).resize(80, 80)
                                    .centerCrop().placeholder(R.mipmap.icon_people).error(R.mipmap.icon_people).into(mUserIcon);

                            if(resultDB.getUserIcom()==null) {
                            }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The server identifies the user solely by this saved id; no other field is
                // posted.
                map.put("userid", Const.getUseId(getActivity()));
                return map;
            }
        };

        // The request goes to an app-wide singleton queue, so it runs asynchronously. The header
        // updates later, in onResponse, on the main thread.
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request);
    }

    /**
     * Fills three kinds of badge. The download count is taken from local state at once, while the
     * care, fans and favourite counts come from two POST requests answered later.
     */
    private void getNumInfo() {
        new ThreadDAOImpl(getActivity());
        List<DownloadFileInfo> threadInfo = FileDownloader.getDownloadFiles();
        // Counts every entry FileDownloader reports, whatever its state. An empty list shows "0".
        tvDownCount.setText(""+threadInfo.size());
        // This request expects a JSON array whose objects carry the care and fans totals. Each
        // element overwrites both badges, so the last element decides.
        final StringRequest requestGeten = new StringRequest(
                StringRequest.Method.POST, get_all_num,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("getNumInfo","获取到的教师课程是："+s);
                        try {
                            JSONArray jsonArray = new JSONArray(
                                    s);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject myJsonObject = jsonArray
                                        .getJSONObject(i);
                                String guanzhuSum = myJsonObject.getString("gaunzhu_shu")
                                        .toString();

                                String fensiSum = myJsonObject.getString("fensi_shu")
                                        .toString();


                                // A value of "0" or the text "null" shows as "0". The text "null"
                                // covers a JSON null, which getString returns as that string. For
                                // example, "12" is shown as 12, and "null" becomes 0.
                                if(!"0".equals(guanzhuSum)&&guanzhuSum!=null&&!"null".equals(guanzhuSum))
                                {
                                    tvCareCount.setText(guanzhuSum);
                                }else {
                                    tvCareCount.setText("0");
                                }

                                if(!"0".equals(fensiSum)&&fensiSum!=null&&!"null".equals(fensiSum))
                                {
                                    tvFansCount.setText(fensiSum);
                                }else {
                                    tvFansCount.setText("0");
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", Const.getUseId(getActivity()));
                return map;
            }
        };

        // This request expects a JSON array whose first object holds favourite_num; any further
        // elements are ignored.
        StringRequest Request = new StringRequest(
                StringRequest.Method.POST, get_favourite_num,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("get_favourite_num","收藏 dd数据。。。。。。。。。。。。。"+s);
                        // An empty array "[]" skips parsing, so the favourite badge keeps whatever
                        // text it had before, such as the count from an earlier response.
                        if (!s.equals("[]")) {
                            try {
                                JSONArray jsonArray = new JSONArray(
                                        s);
                                JSONObject myJsonObject = jsonArray
                                        .getJSONObject(0);
                                String countCollect = myJsonObject.getString("favourite_num")
                                        .toString();
                                // An empty count string is shown as "0"; any other text is shown
                                // as it came.
                                if(!"".equals(countCollect)&&countCollect != null)
                                {
                                    mMyColectAmount.setText(countCollect);
                                }else {
                                    mMyColectAmount.setText("0");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", Const.getUseId(getActivity()));
                return map;
            }
        };

        // Both requests are queued together and answer in any order. This is harmless because they
        // update different badges.
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request);
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestGeten);
    }

    @Override
    public void onResume() {
        // On the first display, onCreateView has already sent both requests and onResume follows
        // it, so each request goes out twice. On later returns to this tab, only these calls
        // refresh the data.
        if (!Const.isTouristLogin(getActivity())) {
            RequestLoginDatas();
            getNumInfo();
        }
        super.onResume();
    }
    /**
     * Opens the upload screen and passes whichact="1" to tell that screen which caller started it.
     */
    public void moveto(){
        Intent note = new Intent(getActivity(), Uploadvideo.class);
        note.putExtra("whichact", "1");
        startActivity(note);
    }
}
