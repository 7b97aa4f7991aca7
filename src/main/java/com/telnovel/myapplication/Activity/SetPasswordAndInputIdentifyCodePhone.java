/*
 * Runs the last step of registration: the user enters the verification code sent to the phone or
 * email passed in the Intent, plus a password, and the result is posted to the server. It can also
 * ask for the code again. A random name_string, made once per activity, goes with each code
 * request and is stored through Const. The set-password request later reads that stored value
 * back, which ties the two calls together. A registered broadcast drives the resend button's
 * countdown, and a successful reply opens Login and closes this screen.
 */
package com.telnovel.myapplication.Activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Login;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.HideIMEUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.RandomUtil;
import com.telnovel.myapplication.Utils.TimeUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//info:填写密码
public class SetPasswordAndInputIdentifyCodePhone extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Same text as the action literal registered in initRegister; the two must stay equal for the
     * countdown broadcasts to be received.
     */
    private static final String WHAT_TIME = "WHAT_TIME";
    private Context context = SetPasswordAndInputIdentifyCodePhone.this;
    private EditText etPassword, etIdentifyCode;
    private ImageButton back;
    private String isPhoneOrEmail, phoneOrEmailNumber, ipAddress;
    private TextView btnDone, tvSendIdentifyCode, tvPhoneNumber;
    private TimeUtils timeUtils;
    private Handler handlerTime;

    private long clickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_and_input_identify_code);
        HideIMEUtil.wrap(this);
        MzxActivityCollector.addActivity(this);
        // All three extras come from the launching Intent; ipAddress is the base that each
        // endpoint path is appended to, so requests need it to be set.
        isPhoneOrEmail = getIntent().getStringExtra("is_mail_phone");
        phoneOrEmailNumber = getIntent().getStringExtra("mail_or_phone_number");
        ipAddress = getIntent().getStringExtra("ipAddress");
        LogUtils.d("收到的号码：", "号码：" + phoneOrEmailNumber + "保存额号码" + Const.getPhoneNumber(context, ""));
        initView();
        initRegister();
        // Starts a countdown on the resend button at once when either static flag allows it.
        // Otherwise the button is left as the layout defines it until the user taps it.
        if (TimeUtils.isNeedReSendIdentifyCode || !RegistCountByPhoneMumber.isSameNumber) {
            timeUtils = new TimeUtils(context, tvSendIdentifyCode, "重新发送");
            timeUtils.RunTimer();
        }
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.ib_back);
        btnDone = (TextView) findViewById(R.id.btn_done);
        tvSendIdentifyCode = (TextView) findViewById(R.id.tv_send_identify_code_1);
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        etPassword = (EditText) findViewById(R.id.et_password);
        etIdentifyCode = (EditText) findViewById(R.id.et_identify_code);
        back.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        tvSendIdentifyCode.setOnClickListener(this);
        etPassword.setOnClickListener(this);
        etIdentifyCode.setOnClickListener(this);
        addTextChageLisener(etPassword);
        addTextChageLisener(etIdentifyCode);
        tvPhoneNumber.setText(phoneOrEmailNumber);
    }

    /**
     * Registered here and unregistered in onDestroy; the two calls must stay paired over the
     * activity's lifetime.
     */
    private void initRegister() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WHAT_TIME");
        registerReceiver(mReceiver, intentFilter);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("收到时间广播", intent.getAction() + intent.getIntExtra("time", 0));
            // Seconds left, read from the "time" extra; a missing extra also counts as 0 and
            // resets the button.
            int get = intent.getIntExtra("time", 0);
            // At 0 the button is re-enabled with the resend label; any other value, such as 42,
            // shows "42S" in red and keeps it disabled so no second request can start
            // mid-countdown.
            if (get == 0) {
                tvSendIdentifyCode.setText("重新发送");
                tvSendIdentifyCode.setTextColor(getResources().getColor(R.color.color_resend));
                tvSendIdentifyCode.setBackgroundResource(R.drawable.resend_identify_code_tv_bg);
                tvSendIdentifyCode.setEnabled(true);
            } else {
                tvSendIdentifyCode.setText(get + "S");
                tvSendIdentifyCode.setTextColor(getResources().getColor(R.color.red));
                tvSendIdentifyCode.setBackgroundResource(R.drawable.resend_identify_code_tv_sending_bg);
                tvSendIdentifyCode.setEnabled(false);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_done:
                String IC = etIdentifyCode.getText().toString();
                String PW = etPassword.getText().toString();
                // Checks run in order: empty code, then empty password, then length, and each
                // failure focuses the field at fault. A 5-character password such as "abc12"
                // passes the empty check but fails the length check.
                if (TextUtils.isEmpty(IC)) {
                    ToastUtil.Toast(context, "请输入验证码");
                    etIdentifyCode.requestFocus();
                } else if (TextUtils.isEmpty(PW)) {
                    ToastUtil.Toast(context, "请输入密码");
                    etPassword.requestFocus();
                } else if (etPassword.length() < 6) {
                    ToastUtil.Toast(context, "密码不能小于6个字符");
                    etPassword.requestFocus();
                } else {
                    RequestSetPassword(isPhoneOrEmail, phoneOrEmailNumber, etPassword.getText().toString(), IC);
                    if (3000L < (System.currentTimeMillis() - clickTime)) {
                        clickTime = System.currentTimeMillis();
                    }
                }
                break;
            case R.id.tv_send_identify_code_1:
                LogUtils.i("zaicifasong", "再次发送");
                // Sends a new code request and restarts the countdown, whether or not the request
                // later succeeds.
                RequestIdentifyCode(isPhoneOrEmail, phoneOrEmailNumber);
                timeUtils = new TimeUtils(context, tvSendIdentifyCode, "重新发送");
                timeUtils.RunTimer();
                break;
        }
    }

    /**
     * Made once when the activity is created, so every resend from this screen sends the same
     * value.
     */
    private String num = RandomUtil.getRandomAlphaDigitString();

    //获取验证码
    private void RequestIdentifyCode(final String is_mail_phone, final String mail_or_phone) {
        // Asks for a code only when the device reports a network; otherwise it just shows a toast.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ipAddress + HttpAgreementInterface.start_session,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("RequestIdentifyCode", "验证码：" + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                Log.i("ROLDIDID", "验证码" + num);
                                // On status "1" the stored identify value is replaced with num,
                                // and the number is saved under that key; any other status only
                                // shows a toast. Parse errors are printed and show nothing to the
                                // user.
                                if ("1".equals(status)) {
                                    Const.deletIdentify(context);
                                    Const.saveIdentify(context, "identify", num);
                                    Const.savePhoneNumber(context, num, mail_or_phone);
                                    LogUtils.d("RequestIdentifyCode33", "验证码：" + num + "手机号码" + Const.getPhoneNumber(context, num));
                                } else {
                                    ToastUtil.Toast(context, getString(R.string.send_identify_code_failed));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it builds the POST body, so the values are the
                    // captured arguments and the current num.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("is_mail_phone", is_mail_phone);
                    map.put("mail_or_phone", mail_or_phone);
                    map.put("name_string", num);
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
        }
    }

    //注册
    private void RequestSetPassword(final String is_mail_phone, final String mail_or_phone, final String password, final String identify) {
        // Disabled before anything else; each path below re-enables it: at once when offline, on a
        // network error, or on a parse error, and after a delay once a reply is parsed.
        btnDone.setEnabled(false);
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ipAddress + HttpAgreementInterface.echo_session,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("RequestResetPassword", "数据:" + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                // Status "1" means success: a toast, then Login is opened and this
                                // activity finishes. Status "0" shows the server's "mesage" text,
                                // and any other status shows a generic failure.
                                if ("1".equals(status)) {
                                    ToastUtil.Toast(context, getResources().getString(R.string.regist_success));
                                    Intent intent = new Intent(context, Login.class);
                                    startActivity(intent);
                                    finish();
                                } else if ("0".equals(status)) {
                                    ToastUtil.Toast(context, jsonObject.getString("mesage").toString());
                                } else {
                                    ToastUtil.Toast(context, getResources().getString(R.string.regist_failed));
                                }
                                // The button is re-enabled only after Const.CLICK_TIME, which
                                // throttles retries after a reply; a JSON error shows the failure
                                // and enables the button at once.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        btnDone.setEnabled(true);
                                    }
                                }, Const.CLICK_TIME);
                            } catch (Exception e) {
                                // Covers a reply that is not JSON or lacks "status" or "mesage";
                                // the button comes back at once.
                                e.printStackTrace();
                                ToastUtil.Toast(context, getResources().getString(R.string.regist_failed));
                                btnDone.setEnabled(true);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A transport failure re-enables the button without delay, so the user
                            // can retry straight away.
                            btnDone.setEnabled(true);
                            ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("is_mail_phone", is_mail_phone);
                    map.put("mail_or_phone", mail_or_phone);
                    map.put("password", password);
                    map.put("verify", identify);
                    // Read from storage when the body is built, so it is the value saved by the
                    // last successful code request, not necessarily this activity's num.
                    map.put("name_string", Const.getIdentify(context, "identify"));
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest);
        } else {
            btnDone.setEnabled(true);
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
        }
    }

    /**
     * Attached to both the password and code fields, so a change in either one recomputes the Done
     * button's look from both values.
     */
    public void addTextChageLisener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                LogUtils.d("urlMsre", "是否有文字3：" + charSequence + "。。。。。。。。。。" + start);
                String identify = etIdentifyCode.getText().toString();
                String pw = etPassword.getText().toString();
                // The text turns white only when the edit position is at least 5, both fields hold
                // at least 5 characters, and the code is not blank. For example, code "12345" and
                // password "abcde" typed to the end gives white. In every other case it uses the
                // unable_login_bg color.
                if (start >= 5 && identify.length() >= 5 && pw.length() >= 5) {
                    if (identify.trim().length() == 0) {
                        btnDone.setEnabled(true);
                        btnDone.setTextColor(getResources().getColor(R.color.unable_login_bg));
                    } else {
                        btnDone.setEnabled(true);
                        btnDone.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    btnDone.setEnabled(true);
                    btnDone.setTextColor(getResources().getColor(R.color.unable_login_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initRegister.
        unregisterReceiver(mReceiver);
    }

}
