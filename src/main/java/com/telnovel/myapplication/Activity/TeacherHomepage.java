/*
 * Android screen showing one teacher's profile: a header with name, signature, round avatar and
 * follow/course/fan counts, above four swipeable tabs (courses, followed, fans, info) with a
 * sliding indicator line. onCreate reads the teacher id from the launching Intent, builds the
 * views and tab fragments, then fires Volley POST requests whose callbacks fill the header and the
 * follow icon. Tapping follow first re-queries the follow state, then sends either a follow or an
 * unfollow request; that response refreshes the counts and the followed/fans fragments.
 * currentIndex, screenWidth and timeClick are fields shared between the pager callbacks and the
 * click handler.
 */
package com.telnovel.myapplication.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Adapter.FragmentAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.Fragment.FragmentTeacherCare;
import com.telnovel.myapplication.Fragment.FragmentTeacherCourse;
import com.telnovel.myapplication.Fragment.FragmentTeacherFans;
import com.telnovel.myapplication.Fragment.FragmentTeacherInfo;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讲课教师首页
 */
public class TeacherHomepage extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Holds the Activity itself; every request, Toast, Picasso load and Intent below uses it as
     * its Context.
     */
    private Context context=this;

    private LinearLayout llTeacherCourse,llTeacherCare,llTeacherFans,llTeacherInfo;
    private TextView tvCourseCount,tvCareCount,tvFansCount,tvTeacherName,tvTeacherProfile;
    private ImageView tvCareFor;

    private TextView tvTeacherCourse,tvTeacherCare,tvTeacherFans,tvTeacherInfo;
    private ImageView mTabLineIv;
    private ImageView mSplashImage;

    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;

    /**
     * Index of the last selected page (0 to 3); onPageScrolled compares it with the scroll
     * position to tell the swipe direction, and onPageSelected updates it.
     */
    private int currentIndex;
    /**
     * Width of the display in pixels, set in initTabLineWidth; each of the four tabs is taken to
     * be a quarter of it when placing the indicator line.
     */
    private int screenWidth;

    private FragmentTeacherCourse fragmentTeacherCourse;
    private FragmentTeacherCare fragmentTeacherCare;
    private FragmentTeacherFans fragmentTeacherFans;
    private FragmentTeacherInfo fragmentTeacherInfo;

    /**
     * The header background zooms from 1.0 to SCALE_END on both axes over ANIMATION_TIME
     * milliseconds (3000 ms, 13% larger).
     */
    private static final int ANIMATION_TIME = 3000;
    private static final float SCALE_END = 1.13F;

    private TextView tvVedioName;
    private String vedioName;
    private String teacherId;
    private String teacherName;

    private ImageView tvSendMessage;

    private ImageView back;

    /**
     * Time of the last accepted tap on the message or follow button; both buttons share it, so a
     * tap on either is ignored until 2000 ms after the last accepted tap on either.
     */
    private long timeClick;

    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private ImageView ivTeacherIcon;
    /**
     * Page order here is the tab order: 0 courses, 1 followed, 2 fans, 3 info, matching the
     * indices used by onClick and onPageSelected.
     */
    private List<Fragment> mFragmentList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_homepage);
        MzxActivityCollector.addActivity(this);
        // Translucent status bar needs API 19 (KitKat); on older devices the window keeps its
        // normal status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // teacherId is sent in every request and passed to every fragment, and teacherName goes to
        // the course fragment.
        teacherId=getIntent().getStringExtra("teacherId");
        vedioName=getIntent().getStringExtra("vedioName");
        teacherName=getIntent().getStringExtra("teacherName");
        // Views and fragments must exist before the requests below, because their response
        // callbacks write into these views and call methods on the fragments.
        initView();


        // The three requests go onto the queue together and their callbacks may arrive in any
        // order; each one writes only its own views.
        RequestCareStateFirst();
        getTeacherInfo();//获取老师姓名、简介
        getNumInfo();//获取老师关注、粉丝、课程数

        // Runs after initView so mTabLineIv exists; until it runs screenWidth is 0, and
        // onPageScrolled depends on it being set before the first swipe.
        initTabLineWidth();
    }

    /**
     * Finds all views, starts the header zoom, registers this Activity as click listener for the
     * tabs and buttons, and wires the four fragments into the ViewPager with a listener that moves
     * the indicator line and highlights the selected tab label.
     */
    private void initView() {

        tvVedioName= (TextView) findViewById(R.id.tv_vedio_name);
        tvVedioName.setVisibility(View.GONE);
        tvCourseCount= (TextView) findViewById(R.id.tv_course_teacher_homepage);
        tvCareCount= (TextView) findViewById(R.id.tv_care_teacher_homepage);
        tvFansCount= (TextView) findViewById(R.id.tv_fans_teacher_homepage);
        tvTeacherName= (TextView) findViewById(R.id.tv_teacher_name);
        tvTeacherProfile= (TextView) findViewById(R.id.tv_teacher_profile);

        tvCareFor= (ImageView) findViewById(R.id.tv_care_for);

        ivTeacherIcon= (ImageView) findViewById(R.id.iv_teacher_home_img);

        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);

        mSplashImage = (ImageView) findViewById(R.id.iv_entry);
        mSplashImage.setImageResource(R.mipmap.zone_bg);
        startAnim();

        mPageVp = (ViewPager) findViewById(R.id.vp_teacher_homepage);
        // With only four pages, a limit of 5 keeps every fragment attached, so fragmentTeacherFans
        // and fragmentTeacherCare can be refreshed from the follow callbacks even when their page
        // is off screen.
        mPageVp.setOffscreenPageLimit(5);

        llTeacherCourse= (LinearLayout) findViewById(R.id.ll_tab_course);
        llTeacherCare= (LinearLayout) findViewById(R.id.ll_tab_care);
        llTeacherFans= (LinearLayout) findViewById(R.id.ll_tab_fans);
        llTeacherInfo= (LinearLayout) findViewById(R.id.ll_tab_teacher_info);

        tvTeacherCourse= (TextView) findViewById(R.id.tv_teacher_course);
        tvTeacherCare= (TextView) findViewById(R.id.tv_teacher_care);
        tvTeacherFans= (TextView) findViewById(R.id.tv_teacher_fans);
        tvTeacherInfo= (TextView) findViewById(R.id.tv_teacher_info);

        tvSendMessage= (ImageView) findViewById(R.id.tv_send_private_message);

        back= (ImageView) findViewById(R.id.ib_back_teacher_homepage);

        back.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        llTeacherCourse.setOnClickListener(this);
        llTeacherCare.setOnClickListener(this);
        llTeacherFans.setOnClickListener(this);
        llTeacherInfo.setOnClickListener(this);
        tvCareFor.setOnClickListener(this);

        // Each fragment is built with the same teacherId; the order they are added below fixes
        // which tab index shows which fragment.
        fragmentTeacherCourse= FragmentTeacherCourse.getInstence(teacherId,teacherName);
        fragmentTeacherCare=FragmentTeacherCare.getInstence(teacherId);
        fragmentTeacherFans=FragmentTeacherFans.getInstence(teacherId);
        fragmentTeacherInfo=FragmentTeacherInfo.getInstence(teacherId);

        mFragmentList.add(fragmentTeacherCourse);
        mFragmentList.add(fragmentTeacherCare);
        mFragmentList.add(fragmentTeacherFans);
        mFragmentList.add(fragmentTeacherInfo);
        mFragmentAdapter=new FragmentAdapter(getSupportFragmentManager(),mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // Page 0 is shown first, which matches currentIndex starting at 0 and the course label
        // being the one highlighted at start.
        mPageVp.setCurrentItem(0);
        mPageVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Moves the indicator line while the user swipes: the left margin is the tab's
                // start, plus the centring inset of the 150 px line inside a quarter-width tab,
                // plus the scroll fraction of one tab width.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv
                        .getLayoutParams();
                LogUtils.e("offset:", positionOffset + "");
                // Must equal the width given to mTabLineIv in initTabLineWidth, otherwise the line
                // is no longer centred under its tab.
                int ivTabWith=150;
                // The tab width is computed both as a double and as a truncated int; the double
                // scales the scroll offset and the centring inset, the int gives the start of the
                // current tab.
                Double tvTabWithDouble=screenWidth*1.0/4.0;
                int tvTabWithInt=screenWidth/4;
				/*
				 * 利用currentIndex(当前所在页面)和position以及offset来
				 * 设置mTabLineIv的左边距 滑动场景：
				 * 记： A:0 B:1 C:2 D:3
				 * 1->2 : currentIndex:1 ; position:1 ; offset:0->1;
				 * 2->1 : currentIndex:2 ; position:1 ; offset:1->0;
				 */

                if (currentIndex == 0 && position == 0)// A->B
                {
                    // Rightward swipe: the line slides right from the current tab. Example with
                    // screenWidth 1080: tab 270, inset (270-150)/2 = 60, so at offset 0.5 from A
                    // the margin is 0.5*270 + 60 + 0 = 195.
                    lp.leftMargin = (int) (positionOffset * tvTabWithDouble
                            + (tvTabWithDouble-ivTabWith)/2 + currentIndex
                            * (tvTabWithInt));

                } else if (currentIndex == 1 && position == 0) // B->A
                {
                    // Leftward swipe: position is the page on the left, and offset falls from 1 to
                    // 0. Example with screenWidth 1080 from B at offset 0.25: -(0.75)*270 + 60 +
                    // 1*270 = 127.5, stored as 127.
                    lp.leftMargin = (int) (-(1 - positionOffset) * tvTabWithDouble
                            + (tvTabWithDouble-ivTabWith)/2 + currentIndex
                            * (tvTabWithInt));

                } else if (currentIndex == 1 && position == 1) // B->C
                {
                    lp.leftMargin = (int) (positionOffset * tvTabWithDouble
                            + (tvTabWithDouble-ivTabWith)/2 + currentIndex
                            * (tvTabWithInt));

                } else if (currentIndex == 2 && position == 1) // C->B
                {
                    lp.leftMargin = (int) (-(1 - positionOffset) * tvTabWithDouble
                            + (tvTabWithDouble-ivTabWith)/2 + currentIndex
                            * (tvTabWithInt));

                } else if (currentIndex == 2 && position == 2) // C->D
                {
                    lp.leftMargin = (int) (positionOffset * tvTabWithDouble
                            + (tvTabWithDouble-ivTabWith)/2 + currentIndex
                            * (tvTabWithInt));

                } else if (currentIndex == 3 && position == 2) // D->C
                {
                    lp.leftMargin = (int) (-(1 - positionOffset) * tvTabWithDouble
                            + (tvTabWithDouble-ivTabWith)/2 + currentIndex
                            * (tvTabWithInt));
                }
                // Pairs of currentIndex and position not covered above, such as a jump across
                // several tabs, leave lp unchanged, so the margin set by the last matching case is
                // reapplied.
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // All labels go back to black first, then only the selected one is coloured, so
                // exactly one label is highlighted per selected page.
                resetTextView();
                switch (position) {
                    case 0:
                        tvTeacherCourse
                                .setTextColor(getResources().getColor(R.color.bluetheme));
                        break;
                    case 1:
                        tvTeacherCare
                                .setTextColor(getResources().getColor(R.color.bluetheme));

                        break;
                    case 2:
                        tvTeacherFans
                                .setTextColor(getResources().getColor(R.color.bluetheme));
                        break;
                    case 3:

                        tvTeacherInfo
                                .setTextColor(getResources().getColor(R.color.bluetheme));

                        break;

                    default:
                        break;
                }
                // Updated last, after the colours, so the next scroll callbacks measure direction
                // from the page that was just selected.
                currentIndex = position;
            }
        });
    }

    /**
     * 重置颜色
     */
    private void resetTextView() {

        // Black is the unselected label colour; onPageSelected colours one label right after this.
        tvTeacherCourse.setTextColor(Color.BLACK);
        tvTeacherCare.setTextColor(Color.BLACK);
        tvTeacherFans.setTextColor(Color.BLACK);
        tvTeacherInfo.setTextColor(Color.BLACK);

    }

    /**
     * 记录屏幕宽度并设置滑动条的宽度
     */

    private void initTabLineWidth() {
        // Reads the display metrics from the window's default display; widthPixels is the full
        // display width, which the indicator math splits into four tabs.
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // Fixed 150 px line width, the same value as ivTabWith in onPageScrolled.
        lp.width = 150;
        mTabLineIv.setLayoutParams(lp);

    }

    private void startAnim() {

        // Both axis animators run together in one AnimatorSet for 3000 ms, so the image grows
        // evenly to 1.13 times its size and stays there.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mSplashImage, "scaleX", 1.0F, SCALE_END);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mSplashImage, "scaleY", 1.0F, SCALE_END);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(ANIMATION_TIME).play(animatorX).with(animatorY);
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {


            }

        });
    }

    /**
     * 获取老师姓名、简介、头像
     */
    private void getTeacherInfo() {

        // POSTs teacherid to the teacher-message endpoint; the response is a JSON array of teacher
        // records that fills the name, signature and round avatar in the header.
        StringRequest requestConcelCollect = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL+HttpAgreementInterface.new_get_teacher_message, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("getTeacherInfo","获取到的教师课程是："+response);

                try {
                    JSONArray jsonArray=new JSONArray(response);
                    list.clear();
                    // Every element overwrites the same header views, so with several records the
                    // last one is what stays on screen; an empty array changes nothing.
                    for (int i=0;i<jsonArray.length();i++){
                        Map<String,Object> map=new HashMap<>();
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // The avatar path from the server is relative, so it is prefixed with
                        // Firstpage.IMAGE_URL to form the full image address.
                        String headImg= Firstpage.IMAGE_URL+jsonObject.getString("avatar_path").toString();
                        String teacherName=jsonObject.getString("username").toString();
                        String courseName=jsonObject.getString("profile").toString();
                        String profile=jsonObject.getString("autograph").toString();

                        tvTeacherName.setText(teacherName);
                        // An empty autograph hides the signature TextView entirely instead of
                        // showing a blank line.
                        if(!"".equals(profile)&&null!=profile){
                            tvTeacherProfile.setText(profile);
                        }else {
                            tvTeacherProfile.setVisibility(View.GONE);
                        }

                        // Picasso loads the avatar asynchronously, showing icon_people while
                        // loading and on failure, and crops it into a round bitmap before it is
                        // set.
                        Picasso.with(context)
                                .load(headImg)
                                .transform(new Transformation() {
                                    @Override
                                    public Bitmap transform(Bitmap source) {
                                        // Picasso requires the source to be recycled when a
                                        // transformation returns a different bitmap; here the
                                        // source is recycled only when getRoundBitmap actually
                                        // produced one.
                                        Bitmap bitmap = BitmapUtil.getRoundBitmap(source);
                                        if (bitmap != null) {
                                            source.recycle();
                                        }

                                        return bitmap;
                                    }

                                    @Override
                                    public String key() {
                                        // Picasso uses this key to tell transformed results apart
                                        // in its memory cache, so it has to stay stable for the
                                        // same transformation.
                                        return "square()";
                                    }
                                })
                                .placeholder(R.mipmap.icon_people)
                                .error(R.mipmap.icon_people)
                                .into(ivTeacherIcon);


                    }
                }catch (Exception e){
                    // Malformed JSON or a missing field ends parsing here, leaving the header
                    // views as they were.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }

        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The server expects the teacher id under the key teacherid; getParams is called
                // by Volley when it builds the form-encoded POST body.
                map.put("teacherid",teacherId);
                return map;
            }

        };
        // The request goes onto the app-wide Volley queue; its listeners run on the main thread,
        // which is why they can set views directly.
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue
                (requestConcelCollect);
    }

    /**
     * 获取个人课程、关注、粉丝数
     */
    private void getNumInfo() {

        // POSTs the teacher id as userid to the counts endpoint and writes the course, followed
        // and fan counts from the returned JSON array into the three header counters.
        StringRequest requestConcelCollect = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL+HttpAgreementInterface.get_all_num, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("getNumInfo","获取到的教师课程是："+response);

                try {
                    JSONArray jsonArray=new JSONArray(response);
                    list.clear();
                    for (int i=0;i<jsonArray.length();i++){
                        Map<String,Object> map=new HashMap<>();
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String courseCount=jsonObject.getString("video_num").toString();
                        String careCount=jsonObject.getString("gaunzhu_shu").toString();
                        String fansCount=jsonObject.getString("fensi_shu").toString();

                        // A count of "0", null or the text "null" all show as "0"; any other
                        // string is shown as sent. Example: video_num "12", gaunzhu_shu "null",
                        // fensi_shu "0" show 12, 0 and 0.
                        if("0".equals(courseCount)||courseCount==null||"null".equals(courseCount)){
                            tvCourseCount.setText("0");
                        }else {
                            tvCourseCount.setText(courseCount);
                        }
                        if("0".equals(careCount)||careCount==null||"null".equals(careCount)){
                            tvCareCount.setText("0");
                        }else {
                            tvCareCount.setText(careCount);
                        }
                        if("0".equals(fansCount)||fansCount==null||"null".equals(fansCount)){
                            tvFansCount.setText("0");
                        }else {
                            tvFansCount.setText(fansCount);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }

        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Unlike the other requests, this endpoint takes the teacher id under the key
                // userid.
                map.put("userid",teacherId);
                return map;
            }

        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue
                (requestConcelCollect);
    }

    /**
     * 查询老师的关注状态
     */
    private void RequestCareStateFirst() {

        // Asks the follow-state endpoint whether the logged-in user (from Const.getUseId) follows
        // this teacher, only to set the follow icon when the page opens.
        StringRequest requestIsCare = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_is_follow, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "VideoStudy获取到的收藏状态是" + response);

                // Only the exact response "0" means not following; any other body, including an
                // empty one, shows the followed icon.
                if("0".equals(response)){//用户没有关注该教师
                    tvCareFor.setImageResource(R.mipmap.play_but_collect2_up);
                }else {//用户已经关注该教师
                    tvCareFor.setImageResource(R.mipmap.play_but_collect2_down);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the icon keeps its layout default and a
                // connection-error Toast appears.
                ToastUtil.Toast(context,context.getResources().getString(R.string.connet_server_exception));
            }
        }

        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("teacherid",teacherId);
                map.put("userid", Const.getUseId(context));
                return map;
            }

        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue
                (requestIsCare);
    }

    /**
     * 查询老师的关注状态，并据此关注或取消关注
     */
    private void CareState() {

        // Runs on each accepted follow tap: re-asks the server for the current state instead of
        // trusting the icon, then sends the opposite request, so the action matches the server
        // even if the icon is stale.
        StringRequest requestIsCare = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_is_follow, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("qingqiuguanzhu12", "状态是" + response);

                // Same rule as on opening: "0" means not following, so follow; anything else
                // unfollows.
                if("0".equals(response)){//用户没有关注该教师
                    CareFor();


                }else {//用户已经关注该教师
                    ConcelCare();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }

        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("teacherid",teacherId);
                map.put("userid", Const.getUseId(context));
                return map;
            }

        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue
                (requestIsCare);
    }

    /**
     * 关注老师
     */
    private void CareFor() {
        // POSTs add_or_del "1" to add the follow, then updates the icon and shows a Toast from the
        // reply.
        StringRequest requestCare = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.add_or_del_follow, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Counts and both fragment lists are reloaded as soon as any reply arrives, before
                // the reply is checked, so they refresh whether the follow succeeded or not.
                getNumInfo();
                fragmentTeacherFans.getTeacherBeCare();
                fragmentTeacherCare.getTeacherCare();
                LogUtils.d("TAG", "VideoStudy获取到的收藏信息。。是" + response);
                // Only "0" counts as failure here; any other reply is treated as success and shows
                // the followed icon.
                if("0".equals(response)){
                    Toast.makeText(context,getResources().getString(R.string.care_failed),Toast.LENGTH_SHORT).show();
                    tvCareFor.setImageResource(R.mipmap.play_but_collect2_up);
                }else {
                    Toast.makeText(context,getResources().getString(R.string.care_successed),Toast.LENGTH_SHORT).show();
                    tvCareFor.setImageResource(R.mipmap.play_but_collect2_down);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }

        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("teacherid",teacherId);
                map.put("userid", Const.getUseId(context));
                // "1" selects adding a follow on the shared add-or-delete endpoint; ConcelCare
                // sends "0" to the same endpoint.
                map.put("add_or_del", "1");
                return map;
            }

        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue
                (requestCare);
    }

    /**
     * 取消关注老师
     */
    private void ConcelCare() {
        // POSTs add_or_del "0" to remove the follow, then updates the icon and shows a Toast from
        // the reply.
        StringRequest requestConcelCollect = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL+HttpAgreementInterface.add_or_del_follow, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // As in CareFor, counts and both lists refresh on any reply before the result is
                // checked.
                getNumInfo();
                fragmentTeacherFans.getTeacherBeCare();
                fragmentTeacherCare.getTeacherCare();
                LogUtils.d("TAG","VideoStudy获取到的取消收藏是"+response);
                // Here success is only the exact reply "1", the opposite test from CareFor; any
                // other reply keeps the followed icon and reports failure.
                if("1".equals(response)){
                    Toast.makeText(context,getResources().getString(R.string.cancel_care_success),Toast.LENGTH_SHORT).show();
                    tvCareFor.setImageResource(R.mipmap.play_but_collect2_up);
                }else {
                    Toast.makeText(context,getResources().getString(R.string.care_failed),Toast.LENGTH_SHORT).show();
                    tvCareFor.setImageResource(R.mipmap.play_but_collect2_down);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }

        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("teacherid",teacherId);
                map.put("userid", Const.getUseId(context));
                map.put("add_or_del","0");
                return map;
            }

        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue
                (requestConcelCollect);
    }


    @Override
    public void onClick(View v) {

        // Tab clicks only change the pager page; the label colours and currentIndex are then
        // updated by onPageSelected.
        switch (v.getId()){
            case R.id.ll_tab_course:
                mPageVp.setCurrentItem(0);
                break;
            case R.id.ll_tab_care:
                mPageVp.setCurrentItem(1);
                break;
            case R.id.ll_tab_fans:
                mPageVp.setCurrentItem(2);
                break;
            case R.id.ll_tab_teacher_info:
                mPageVp.setCurrentItem(3);
                break;
            case R.id.ib_back_teacher_homepage:
                // Closes this screen and returns to the previous one on the back stack.
                TeacherHomepage.this.finish();
                break;
            case R.id.tv_send_private_message:
                // Ignores taps that come within 2000 ms of the last accepted one; timeClick is
                // updated only when a tap passes this check.
                if (2000 < System.currentTimeMillis()
                        - timeClick) {// 点击太快，不起作用

                    timeClick = System.currentTimeMillis();

                    // A user viewing their own teacher page gets a Toast instead of a chat screen.
                    if(teacherId.equals(Const.getUseId(context))){
                        ToastUtil.Toast(context, context.getResources().getString(R.string.cant_send_message_to_self));
                    }else {
                        Intent intent=new Intent(context,ChatActivity.class);
                        // The chat title is the name currently shown in the header, so it is
                        // whatever the layout holds if getTeacherInfo has not answered yet.
                        intent.putExtra("chatName",tvTeacherName.getText().toString());
                        intent.putExtra("chatToId",teacherId);
                        context.startActivity(intent);
                    }

                }

                break;
            case R.id.tv_care_for:
                LogUtils.d("qingqiuguanzhu", "请求关注");
                // Uses the same timeClick as the message button, so both share a single 2000 ms
                // window.
                if (2000 < System.currentTimeMillis()
                        - timeClick) {// 点击太快，不起作用

                    timeClick = System.currentTimeMillis();

                    if(teacherId.equals(Const.getUseId(context))){
                        ToastUtil.Toast(context, context.getResources().getString(R.string.cant_care_self));
                    }else {
                        // Following is not toggled directly; CareState checks the server state
                        // first and then calls CareFor or ConcelCare.
                        CareState();
                    }

                }
                break;
        }

    }
}
