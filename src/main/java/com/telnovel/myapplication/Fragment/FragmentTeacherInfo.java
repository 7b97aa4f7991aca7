/*
 * Shows a teacher's name, signature and profile text for the teacher id passed in through
 * getInstence. onCreateView binds the three TextViews in initView and then posts the request, and
 * the response fills them on the main thread. Empty or literal "null" signature and profile values
 * are replaced with string resources. Network and parse failures are ignored, which leaves the
 * layout's own text in place.
 */
package com.telnovel.myapplication.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTeacherInfo extends Fragment {
    /**
     * Argument key, the same string as in FragmentTeacherFans, read back in onCreateView.
     */
    private static final String TEACHER_ID = "TEACHER_ID";
    /**
     * Teacher id sent as teacherid; it stays null when no arguments were given.
     */
    private String mVidioId;
    private TextView tvTeacherName;
    private TextView tvTeacherSigned;
    private TextView tvTeacherProfile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_info, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mVidioId = arguments.getString(TEACHER_ID);
        }
        // The views must be bound before the request, because its response writes straight into
        // these fields.
        initView(view);
        getTeacherInfo();
        return view;
    }

    private void initView(View view) {
        tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_info_teacher_name);
        tvTeacherSigned = (TextView) view.findViewById(R.id.tv_teacher_info_teacher_signed);
        tvTeacherProfile = (TextView) view.findViewById(R.id.tv_teacher_info_teacher_profile);
    }

    /**
     * Factory that stores the id in the fragment arguments, so it survives recreation.
     */
    public static FragmentTeacherInfo getInstence(String id) {
        FragmentTeacherInfo instence = new FragmentTeacherInfo();
        Bundle bundle = new Bundle();
        bundle.putString(TEACHER_ID, id);
        instence.setArguments(bundle);
        return instence;
    }

    /**
     * 获取教师信息
     * teacherid
     */
    private void getTeacherInfo() {
        StringRequest requestConcelCollect = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.new_get_teacher_message,
                new Response.Listener<String>() {
                    //重写onResponse方法
                    @Override
                    public void onResponse(String s) {
                        Log.d("care", "获取到的教师关注是：" + s);
                        try {
                            // The response is expected to be a JSON array; any other body throws,
                            // and the exception is only printed.
                            JSONArray jsonArray = new JSONArray(s);
                            JSONObject jsonObject;
                            // Each element overwrites the same three views, so with several
                            // elements the last one is shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                String username = jsonObject.getString("username");
                                String autograph = jsonObject.getString("autograph");
                                String profile = jsonObject.getString("profile");
                                tvTeacherName.setText(username);
                                LogUtils.d("autograph", "个性签名：" + autograph);
                                // A missing value can arrive as the text "null", so both that and
                                // the empty string fall back to a placeholder resource.
                                if (!"".equals(autograph) && !"null".equals(autograph)) {
                                    tvTeacherSigned.setText(autograph);
                                } else {
                                    tvTeacherSigned.setText(getString(R.string.no_teacher_profile_teacher_page));
                                }
                                if (!"".equals(profile) && !"null".equals(profile)) {
                                    tvTeacherProfile.setText(profile);
                                } else {
                                    // The profile uses a different fallback string resource from
                                    // the signature.
                                    tvTeacherProfile.setText(getString(R.string.no_teach_profile_teacher_page));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, and the views keep the text from the layout.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {
            //重写getParams方法，让Volley可以发送POST请求， 在getParams()方法中设置要发送的键值对
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //创建一个 Map 对象用于存储 POST请求需要发送的键值对
                Map<String, String> params = new HashMap<String, String>();
                //使用 put方法添加 POST需要发送的键值对
                params.put("teacherid", mVidioId);
                return params;
            }
        };
        SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestConcelCollect);
    }
}
