/*
 * Lets the user edit either a nickname or a signature, chosen by the isNicknameOrAutograph extra
 * ("nickname" or "autograph") and prefilled from the nicknameOrAutograph extra. Only the editor
 * for the chosen mode is shown. Tapping complete trims the text, checks it is not empty and not
 * over the length limit (10 for a nickname, 40 for a signature), then posts it with the user id. A
 * "1" response closes the screen.
 */
package com.telnovel.myapplication.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.DialogUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ModifyAutograph extends SwipeBackActivity implements View.OnClickListener {


    private ImageButton ibBack;
    private TextView tvComplete;
    private String nicknameOrAutograph;
    private RelativeLayout rlAutograph;
    private EditText etNickname, etAutograph;
    /**
     * Any value other than "nickname" or "autograph" leaves both editors in their layout defaults,
     * and the complete button then does nothing.
     */
    private String isNicknameOrAutograph;
    private Context context;
    private TextView tvModifyPhoneOrNickname,tvSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_autograph);

        DialogUtil.ShowSoftInput(this);


        nicknameOrAutograph = getIntent().getStringExtra("nicknameOrAutograph");
        isNicknameOrAutograph = getIntent().getStringExtra("isNicknameOrAutograph");
        context = ModifyAutograph.this;


        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvComplete = (TextView) findViewById(R.id.tv_compelet);
        tvSize = (TextView) findViewById(R.id.tv_size);
        etAutograph = (EditText) findViewById(R.id.et_autograph);
        rlAutograph = (RelativeLayout) findViewById(R.id.rl_autograph);
        tvModifyPhoneOrNickname = (TextView) findViewById(R.id.tv_modify_autograph_or_nickname);
        etNickname = (EditText) findViewById(R.id.et_nickname);

        // Only warns and never truncates; once the text passes 10 characters, every further edit
        // shows the toast again, for example each keystroke from the 11th character onward.
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (10 < s.length()) {
                    ToastUtil.Toast(context, context.getResources().getString(R.string.nick_size));
                }
            }
        });

        etAutograph.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (40 < s.length()) {
                }

                // Shows how many characters are left, clamped at 0; 35 characters shows 5, and 45
                // characters shows 0 rather than -5.
                if ((40 - s.length()) < 0) {
                    tvSize.setText("0");
                } else {
                    tvSize.setText("" + (40 - s.length()));
                }

            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Chooses which editor to show and puts the cursor at the end of the prefilled text.
        if ("nickname".equals(isNicknameOrAutograph)) {

            imm.showSoftInputFromInputMethod(etNickname.getWindowToken(),0);
            rlAutograph.setVisibility(View.GONE);
            etNickname.setVisibility(View.VISIBLE);
            etNickname.setText(nicknameOrAutograph);
            etNickname.setSelection(etNickname.getText().toString().length());
            etNickname.setFocusable(true);

            tvModifyPhoneOrNickname.setText("修改昵称");
        } else if ("autograph".equals(isNicknameOrAutograph)) {

            imm.showSoftInputFromInputMethod(etAutograph.getWindowToken(),0);
            rlAutograph.setVisibility(View.VISIBLE);
            etNickname.setVisibility(View.GONE);
            etAutograph.setText(nicknameOrAutograph);
            etAutograph.setSelection(etAutograph.getText().toString().length());
            etAutograph.setFocusable(true);


            tvModifyPhoneOrNickname.setText("修改个性签名");
        }

        ibBack.setOnClickListener(this);
        etAutograph.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back://返回键
                finish();
                break;
            case R.id.tv_compelet://完成按钮
                if ("nickname".equals(isNicknameOrAutograph)) {
                    String nickname = etNickname.getText().toString().trim();
                    // The text is already trimmed, so input made only of spaces counts as empty
                    // and gets the prompt.
                    if ("".equals(nickname) || TextUtils.isEmpty(nickname) || nickname.trim().length() == 0) {
                        ToastUtil.Toast(context, "请输入昵称");
                    } else if (10 < nickname.length()) {
                        ToastUtil.Toast(context, context.getResources().getString(R.string.nick_size));
                        return;
                    } else {//提交修改
                        // The second argument becomes the form key, so "username" carries the
                        // nickname.
                        RequestIdentifyCode(nickname, "username");
                    }
                } else if ("autograph".equals(isNicknameOrAutograph)) {
                    String autograph = etAutograph.getText().toString().trim();
                    if ("".equals(autograph) || TextUtils.isEmpty(autograph) || autograph.trim().length() == 0) {
                        ToastUtil.Toast(context, "请输入签名");
                    } else if (40 < etAutograph.getText().length()) {
                        ToastUtil.Toast(context, context.getResources().getString(R.string.autorgraph_size));
                        return;
                    } else {//提交修改
                        RequestIdentifyCode(autograph, "autograph");
                    }
                }
                break;
        }
    }

    private void RequestIdentifyCode(final String autograph, final String args) {
        // Disabled before the network check, so both the offline branch and each callback
        // re-enable it.
        tvComplete.setEnabled(false);//将按钮置为不可点击
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {//判断网络是否已经连接
            // The base URL comes from Firstpage.IMAGE_URL, not from a server address typed on any
            // screen.
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.up_myinformation, new Response.Listener<String>() {//创建Volley网络请求

                @Override
                public void onResponse(String s) {//请求成功
                    LogUtils.d("RequestIdentifyCode", "验证码：" + s);
                    // Re-enabled before the body is inspected, so a failed update can be retried
                    // at once; on success the screen closes.
                    tvComplete.setEnabled(true);//将按钮置为可点击
                    if ("1".equals(s)) {//成功
                        ToastUtil.Toast(context, "修改成功");
                        ModifyAutograph.this.finish();
                    } else {//失败
                        ToastUtil.Toast(context, "修改失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {//请求失败
                    tvComplete.setEnabled(true);//将按钮置为可点击
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // The key is args, so exactly one of username or autograph is sent, together
                    // with the stored user id.
                    map.put(args, autograph);
                    map.put("userid", Const.getUseId(context));
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
            tvComplete.setEnabled(true);//将按钮置为可点击
        }
    }
}
