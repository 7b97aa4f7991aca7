/*
 * Shows the teacher of a live session and lets the user follow or unfollow that teacher.
 * onCreateView reads the live id from the arguments, binds the views and posts a request for the
 * teacher. The response is parsed into a one-entry list that a Handler uses to fill in the name,
 * title, profile and round avatar. The first follow state is fetched only after a teacher id has
 * been parsed, and until then a click on the follow button does nothing. A click first asks the
 * server for the current follow state, then sends a follow or an unfollow request, and that reply
 * updates the icon, the label and a toast.
 */
package com.telnovel.myapplication.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.android.volley.AuthFailureError;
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
 *在线直播  讨论页面  的  教师页面
 */


public class FragmentOnLiveTeacher extends Fragment implements View.OnClickListener {
    private ImageView teacherIcom;//教师头像
    private TextView teacherProfile;//教师简介
    private TextView teacherName;//教师名字
    private TextView teacherClass;//教师职位
    /**
     * Holds one map after each parse: the first teacher in the response, keyed by username, NAME,
     * id, avatar_path and teaprofile. It is cleared before each parse and read directly by the
     * handler.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    private String liveId;//直播id
    private Context context;
    private Handler handler;
    private LinearLayout llCareFor;//关注线性布局
    private ImageView ivCareFor;//关注前面的小图标的状态
    private TextView tvCareFor;//是否关注的文字显示
    /**
     * Time in milliseconds of the last accepted follow click; it starts at zero, so the first
     * click passes the two-second check.
     */
    private long timeClick;
    /**
     * Set from the response's id field and sent as teacherid in every follow request; it stays
     * null until a teacher has been parsed, and onClick uses that to ignore early clicks.
     */
    private String teacherId;
    private RelativeLayout rlTeacherProfile;

    /**
     * Message codes for the handler: TEACHERPRO shows the parsed teacher, NODATA shows placeholder
     * text and the default avatar.
     */
    private static final int TEACHERPRO = 333;
    private static final int NODATA = 845;


    /**
     * Stores the live id under Const.VIDEOID in the arguments, where onCreateView reads it back to
     * build the teacher request.
     */
    public static FragmentOnLiveTeacher newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(Const.VIDEOID, id);
        FragmentOnLiveTeacher fragment = new FragmentOnLiveTeacher();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.on_live_teacher, container, false);
        context = getActivity();
        // Network callbacks do not touch the views themselves; they post a message here, and the
        // view updates happen in handleMessage.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case TEACHERPRO:
                        // Guards against an empty list; if the check fails, nothing is shown and
                        // the profile block keeps the visibility set in the layout.
                        if (list.size() > 0 && list.get(0) != null) {
                            rlTeacherProfile.setVisibility(View.VISIBLE);
                            // A JSON null read with getString can arrive as the text "null", so
                            // both that text and an empty string fall back to the placeholder
                            // profile.
                            if ("null".equals(list.get(0).get("teaprofile").toString())||TextUtils.isEmpty(list.get(0).get("teaprofile").toString())) {
                                teacherProfile.setText("该教师还没有简介哦~");
                            }else {
                                teacherProfile.setText("" + list.get(0).get("teaprofile").toString());
                            }

                            // Name and title are checked only for the text "null"; an empty value
                            // simply sets empty text.
                            if ("null".equals("" + list.get(0).get("username").toString())) {
                                teacherName.setText("");
                            } else {
                                teacherName.setText("" + list.get(0).get("username").toString());
                            }

                            if ("null".equals("" + list.get(0).get("NAME").toString())) {
                                teacherClass.setText("");
                            } else {
                                teacherClass.setText("" + list.get(0).get("NAME").toString());
                            }

                            // The avatar URL already carries the Firstpage.IMAGE_URL prefix; the
                            // people icon is shown while loading and also when loading fails.
                            Picasso.with(getActivity()).load("" + list.get(0).get("avatar_path").toString()).transform(new Transformation() {
                                @Override
                                public Bitmap transform(Bitmap source) {
                                    // Rounds the image; the original bitmap is recycled only when
                                    // a new one was produced.
                                    Bitmap result = BitmapUtil.getRoundBitmap(source);
                                    if (result != null) {
                                        source.recycle();
                                    }
                                    return result;
                                }

                                @Override
                                public String key() {
                                    // Fixed key under which Picasso caches the transformed bitmap.
                                    return "square()";
                                }
                            }).error(R.mipmap.icon_people).placeholder(R.mipmap.icon_people).into(teacherIcom);
                        }

                        break;

                    // Sent when the server body is exactly "[]"; it shows the block with the
                    // placeholder profile and the default avatar, leaving name and title as laid
                    // out.
                    case NODATA:
                        rlTeacherProfile.setVisibility(View.VISIBLE);
                        teacherProfile.setText("该教师还没有简介哦~");
                        teacherIcom.setImageResource(R.mipmap.icon_people);
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString(Const.VIDEOID);
            Log.d("mVidioId", "这是讨论界面的ID" + liveId);
        }
        teacherIcom = (ImageView) view.findViewById(R.id.iv_teacher_speaker);
        teacherProfile = (TextView) view.findViewById(R.id.tv_teacher_profile);
        teacherName = (TextView) view.findViewById(R.id.tv_techer_name_dail);
        teacherClass = (TextView) view.findViewById(R.id.tv_teacher_class);
        rlTeacherProfile = (RelativeLayout) view.findViewById(R.id.rl_teacher_pro);
        llCareFor = (LinearLayout) view.findViewById(R.id.ll_care_for);
        ivCareFor = (ImageView) view.findViewById(R.id.iv_care_for);
        tvCareFor = (TextView) view.findViewById(R.id.tv_care_for);
        // The fragment itself handles clicks, and only the follow row is registered.
        llCareFor.setOnClickListener(this);
        // The request starts only after the views are bound, because the handler writes to them.
        requstTeacherDicri();
        return view;
    }


    private void requstTeacherDicri() {
        // POSTs the live id to the get_live_teacher endpoint and expects a JSON array of teacher
        // objects.
        StringRequest Request1 = new StringRequest(StringRequest.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_live_teacher, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("laoshixinxi22", "获取到的评论信息:" + response);
                // Only the exact text "[]" counts as no teacher; other bodies go to the parser,
                // and any parse error, such as a missing key, is only printed and leaves the views
                // unchanged.
                if ("[]".equals(response)) {
                    handler.sendEmptyMessage(NODATA);
                } else {
                    try {

                        LogUtils.d("laoshixinxi223", "获取到的评论信息:" + response);
                        JSONArray jsonarr = new JSONArray(response);
                        LogUtils.d("laoshixinxi224", "获取到的评论信息:" + response);
                        list.clear();
                        LogUtils.d("laoshixinxi225", "获取到的评论信息:" + response);
                        Map<String, Object> selRootMap = new HashMap<>();
                        Log.d("laoshixinxi226", "获取到的评论信息:" + response);
                        // Only the first array element is used; later elements are ignored.
                        JSONObject chapters = jsonarr.getJSONObject(0);
                        LogUtils.d("laoshixinxi227", "获取到的评论信息:" + response);
                        //老师的名字
                        selRootMap.put("username", chapters.getString("username"));
                        LogUtils.d("laoshixinxi228", "获取到的评论信息:" + response);
                        //老师的职位
                        selRootMap.put("NAME", chapters.getString("NAME"));
                        //老师id
                        selRootMap.put("id", chapters.getString("id"));
                        // teacherId is set before the remaining keys are read, so if a later
                        // getString throws, the id stays set and clicks are accepted even though
                        // the follow state was never fetched.
                        teacherId = chapters.getString("id");
                        LogUtils.d("laoshixinxi229", "获取到的评论信息:" + response);
                        //老师的头像
                        selRootMap.put("avatar_path",  Firstpage.IMAGE_URL + chapters.getString("avatar_path"));
                        LogUtils.d("laoshixinxi244", "获取到的评论信息:" + response);
                        //老师的简介
                        selRootMap.put("teaprofile", chapters.getString("teaprofile"));
                        LogUtils.d("laoshixinxi255", "获取到的评论信息:" + response);
                        list.add(selRootMap);

                        LogUtils.d("SuccTT", list.size() + "教师信息：" + chapters.getString("username") + chapters.getString("NAME") +  Firstpage.IMAGE_URL + chapters.getString("avatar_path") + chapters.getString("teaprofile"));


                        for (int i = 0; i < jsonarr.length(); i++) {
                        }
                        // The list is attached as obj, but the handler reads the field directly.
                        Message m = new Message();
                        m.what = TEACHERPRO;
                        m.obj = list;
                        handler.sendMessage(m);
                        // The follow state can only be requested once teacherId exists, so the
                        // request is chained here rather than started from onCreateView.
                        RequestCareStateFirst();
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
                Map<String, String> map = new HashMap<>();
                // The form parameter liveid carries the id taken from the arguments, or null when
                // no arguments were set.
                map.put("liveid", liveId);
                return map;
            }
        };
        //加入到请求队列
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(Request1);

    }

    /**
     * 请求第一次关注的状态
     */
    private void RequestCareStateFirst() {
        // Asks get_is_follow for this teacher and user and only sets the icon and label: "0" shows
        // not followed, and any other body, including unexpected text, shows followed.
        StringRequest requestIsCare = new StringRequest(StringRequest.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_is_follow, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "VideoStudy获取到的收藏状态是" + response);
                if ("0".equals(response)) {
                    //1代表收藏了，0代表没有收藏
                    ivCareFor.setImageResource(R.mipmap.play_but_collect2_up);
                    tvCareFor.setText("关注");
                } else {
                    ivCareFor.setImageResource(R.mipmap.play_but_collect2_down);
                    tvCareFor.setText("已关注");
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
                map.put("teacherid", teacherId);
                map.put("userid", Const.getUseId(context));
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestIsCare);
    }

    /**
     * 请求关注的状态
     */
    private void CareState() {
        // Sends the same query as the first state request but uses the answer to choose an action:
        // "0" leads to CareFor and anything else to ConcelCare, so a click toggles by the server's
        // state, not by the label.
        StringRequest requestIsCare = new StringRequest(StringRequest.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_is_follow, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("qingqiuguanzhu12", "状态是" + response);
                if ("0".equals(response)) {
                    //1代表收藏了，0代表没有收藏
                    CareFor();
                } else {
                    ConcelCare();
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
                map.put("teacherid", teacherId);
                map.put("userid", Const.getUseId(context));
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestIsCare);
    }

    /**
     * 请求关注
     */
    private void CareFor() {
        // Posts add_or_del=1; a reply of "0" keeps the not-followed look with a failure toast, and
        // any other reply shows followed with a success toast.
        StringRequest requestCare = new StringRequest(StringRequest.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.add_or_del_follow, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "VideoStudy获取到的收藏信息。。是" + response);
                if ("0".equals(response)) {
                    //1代表收藏成功，0代表收藏失败
                    Toast.makeText(context, context.getResources().getString(R.string.care_failed), Toast.LENGTH_SHORT).show();
                    ivCareFor.setImageResource(R.mipmap.play_but_collect2_up);
                    tvCareFor.setText("关注");
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.care_successed), Toast.LENGTH_SHORT).show();
                    ivCareFor.setImageResource(R.mipmap.play_but_collect2_down);
                    tvCareFor.setText("已关注");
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
                map.put("teacherid", teacherId);
                map.put("userid", Const.getUseId(context));
                map.put("add_or_del", "1");
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestCare);
    }

    /**
     * 请求取消关注
     */
    private void ConcelCare() {
        // Posts add_or_del=0; here only "1" counts as success and switches to the not-followed
        // look, and any other reply keeps the followed look with the failure toast.
        StringRequest requestConcelCollect = new StringRequest(StringRequest.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.add_or_del_follow, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "VideoStudy获取到的取消收藏是" + response);
                if ("1".equals(response)) {
                    Toast.makeText(context, context.getResources().getString(R.string.cancel_care_success), Toast.LENGTH_SHORT).show();
                    ivCareFor.setImageResource(R.mipmap.play_but_collect2_up);
                    tvCareFor.setText("关注");
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.care_failed), Toast.LENGTH_SHORT).show();
                    ivCareFor.setImageResource(R.mipmap.play_but_collect2_down);
                    tvCareFor.setText("已关注");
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
                map.put("teacherid", teacherId);
                map.put("userid", Const.getUseId(context));
                map.put("add_or_del", "0");
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollect);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_care_for://关注（取消关注）
                LogUtils.d("qingqiuguanzhu", "请求关注");
                // Accepts at most one click per two seconds. For example, after an accepted click
                // at t=0, a click at t=1000 gives a difference of 1000, which is not above 2000,
                // so it is dropped. The timestamp is updated before the null check, so an early
                // click still starts the wait.
                if (2000 < (System.currentTimeMillis() - timeClick)) {
                    timeClick = System.currentTimeMillis();

                    //教师信息尚未加载
                    if (teacherId == null) {
                        break;
                    }

                    //判定该用户是否是老师本人
                    if (teacherId.equals(Const.getUseId(context))) {
                        ToastUtil.Toast(context, context.getResources().getString(R.string.cant_care_self));
                    } else {
                        CareState();

                    }
                }


                break;

        }
    }
}
