/*
 * Shows the signed-in user's profile and sends each row to its editor screen. onCreate binds the
 * views and click handlers once, and onResume fetches the profile every time the screen returns to
 * the front, so edits made in the editor screens show up without extra wiring. The fetched values
 * are kept in the nickname, autograph, phone and email fields, and onClick hands them to the
 * editors as their starting text. The profile comes from a Volley POST that carries only the user
 * id, and its response updates both those fields and the views.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.View.CircleImageView;
import com.telnovel.myapplication.base.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import it.sephiroth.android.library.picasso.Picasso;

/**
 * 个人资料：头像、昵称、个性签名、手机、邮箱；点击昵称或签名进入修改界面，点击手机或邮箱进入换绑界面
 */
public class ActivityMyData extends SwipeBackActivity implements View.OnClickListener {

    private Context context;
    private ImageButton ibBack;
    private CircleImageView ivIcon;//头像
    private TextView tvNickname, tvAutograph, tvPhone, tvEmail;
    /**
     * These start as empty strings, so a tap before the first response passes "" rather than null
     * to the editor screens.
     */
    private String nickname = "", autograph = "", phone = "", email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        MzxActivityCollector.addActivity(this);
        // 换绑手机或邮箱成功后会关闭修改界面和这个界面，再打开新的资料界面
        MzxActivityCollector.addActivityModify(this);
        context = this;
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ivIcon = (CircleImageView) findViewById(R.id.iv_my_data_icon);
        tvNickname = (TextView) findViewById(R.id.tv_my_data_nickname);
        tvAutograph = (TextView) findViewById(R.id.tv_my_data_autograph);
        tvPhone = (TextView) findViewById(R.id.tv_my_data_phone);
        tvEmail = (TextView) findViewById(R.id.tv_my_data_email);
        ibBack.setOnClickListener(this);
        findViewById(R.id.rl_my_data_nickname).setOnClickListener(this);
        findViewById(R.id.rl_my_data_autograph).setOnClickListener(this);
        findViewById(R.id.rl_my_data_phone).setOnClickListener(this);
        findViewById(R.id.rl_my_data_email).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从修改界面返回时重新加载
        RequestMyData();
    }

    @Override
    public void onClick(View v) {
        // Nickname and signature go to one editor with a key string that says which one is being
        // edited; phone and email go to the rebinding screen with "1" or "0".
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_my_data_nickname://修改昵称
                modifyAutograph(nickname, "nickname");
                break;
            case R.id.rl_my_data_autograph://修改个性签名
                modifyAutograph(autograph, "autograph");
                break;
            case R.id.rl_my_data_phone://换绑手机
                modifyPhoneOrEmail(phone, "1");
                break;
            case R.id.rl_my_data_email://换绑邮箱
                modifyPhoneOrEmail(email, "0");
                break;
        }
    }

    /**
     * The first argument is the current value used to prefill ModifyAutograph, and the second is
     * the key "nickname" or "autograph" that tells it which field it is changing.
     */
    private void modifyAutograph(String nicknameOrAutograph, String isNicknameOrAutograph) {
        Intent intent = new Intent(context, ModifyAutograph.class);
        intent.putExtra("nicknameOrAutograph", nicknameOrAutograph);
        intent.putExtra("isNicknameOrAutograph", isNicknameOrAutograph);
        startActivity(intent);
    }

    /**
     * @param isPhonenumberOrEmail 1手机0邮箱
     */
    private void modifyPhoneOrEmail(String emailOrPhonenumber, String isPhonenumberOrEmail) {
        Intent intent = new Intent(context, ModifyPhoneOrEamilFirst.class);
        intent.putExtra("isPhonenumberOrEmail", isPhonenumberOrEmail);
        intent.putExtra("emailOrPhonenumber", emailOrPhonenumber);
        startActivity(intent);
    }

    //请求个人信息
    private void RequestMyData() {
        // Without a connection no request is sent, and the screen keeps the values it already has,
        // or the empty defaults on first open.
        if (!NetWorkUtils.isConnectedByState(context)) {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
            return;
        }
        // The endpoint path is appended to Firstpage.IMAGE_URL, the same base that the avatar URL
        // below uses.
        StringRequest request = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_myinformation, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("ActivityMyData", "个人信息：" + s);
                try {
                    // The body must be a JSON array. Each element overwrites the fields and the
                    // views, so with several elements the last one wins, and an empty array
                    // changes nothing.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // optString returns "" for a missing key, so an absent field blanks its
                        // view instead of throwing.
                        nickname = object.optString("username");
                        autograph = object.optString("autograph");
                        phone = object.optString("phone");
                        email = object.optString("email");
                        tvNickname.setText(nickname);
                        tvAutograph.setText(autograph);
                        tvPhone.setText(phone);
                        tvEmail.setText(email);
                        // avatar_path is appended to the same base URL. The people icon shows
                        // while the image loads and stays if the load fails.
                        Picasso.with(context).load(Firstpage.IMAGE_URL + object.optString("avatar_path"))
                                .placeholder(R.mipmap.icon_people).error(R.mipmap.icon_people).into(ivIcon);
                    }
                } catch (Exception e) {
                    // A body that is not a JSON array ends up here; only the stack trace is
                    // printed, and the screen keeps its previous values.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every Volley failure, whether a timeout or an HTTP error status, produces the
                // same generic server-exception toast.
                ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form-encoded POST body; userid is the only field.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", Const.getUseId(context));
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(request);
    }
}
