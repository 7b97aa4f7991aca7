/*
 * Runs the final step of email sign-up, where the user enters a verification code and a password
 * and the screen registers the account. Intent extras supply the address, the channel flag and the
 * server base address used by both requests. A resend tap posts to start_session with a random
 * string fixed for this instance, stores that string through Const on success and restarts the
 * countdown. A done tap validates the input and posts to echo_session with the stored string,
 * opening Login on success. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * redraws the resend label from each countdown tick.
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
import android.widget.Button;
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
import com.telnovel.myapplication.Utils.TimeEmailUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function:输入验证码和设置密码的页面
 */
public class SetPasswordAndInputIdentifyCodeEmail extends SwipeBackActivity implements View.OnClickListener {
    private EditText etIdentifyCode, etPassword;
    private Context context = this;
    private Button btnDone;
    private ImageButton back;
    private TextView tvSendIdentifyCode, tvEmailNumber;
    /**
     * Sent as is_mail_phone only by the resend request; the registration call always passes "0"
     * instead.
     */
    private String isPhoneOrEmail;
    private String phoneOrEmailNumber;
    /**
     * Holds the time of the last done click that came more than 3000 ms after the previous stored
     * value.
     */
    private long clickTime;
    /**
     * Replaced by a new instance on every resend tap.
     */
    private TimeEmailUtils timeUtils;
    private static final String WHAT_TIME = "WHAT_TIME_EMAIL";//发送广播消息时需要的id
    /**
     * Base address from the launching Intent; both request URLs are built by appending an endpoint
     * path to it.
     */
    private String ipAddress;//请求接口的地址
    private Handler handlerTime;

    /**
     * A missing "time" extra reads as 0, which restores the clickable resend label; any other
     * value, such as 42, shows "42S" in red and disables the label so no second code can be
     * requested during the countdown.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("收到时间广播", intent.getAction() + intent.getIntExtra("time", 0));
            int time = intent.getIntExtra("time", 0);
            if (time == 0) {
                tvSendIdentifyCode.setText("重新发送");
                tvSendIdentifyCode.setTextColor(getResources().getColor(R.color.color_resend));
                tvSendIdentifyCode.setEnabled(true);
            } else {
                tvSendIdentifyCode.setText(time + "S");
                tvSendIdentifyCode.setTextColor(getResources().getColor(R.color.red));
                tvSendIdentifyCode.setEnabled(false);
            }

        }
    };
    /**
     * Generated once per activity instance and reused for every resend from it; the server
     * receives it as name_string, and a successful send stores it so registration can return it.
     */
    private String num = RandomUtil.getRandomAlphaDigitString();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_and_input_identify_code_email);

        MzxActivityCollector.addActivity(SetPasswordAndInputIdentifyCodeEmail.this);
        HideIMEUtil.wrap(SetPasswordAndInputIdentifyCodeEmail.this);
        //接收值
        isPhoneOrEmail = getIntent().getStringExtra("is_mail_phone");
        // Each extra is null if the launching Intent omits it; the address is shown on screen and
        // sent in both requests.
        phoneOrEmailNumber = getIntent().getStringExtra("mail_or_phone_number");
        ipAddress = getIntent().getStringExtra("ipAddress");

        back = (ImageButton) findViewById(R.id.ib_back);
        btnDone = (Button) findViewById(R.id.btn_done);
        tvSendIdentifyCode = (TextView) findViewById(R.id.tv_send_identify_code_1);
        tvEmailNumber = (TextView) findViewById(R.id.tv_email_number);
        etPassword = (EditText) findViewById(R.id.et_password);
        etIdentifyCode = (EditText) findViewById(R.id.et_identify_code);

        back.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        // The edit texts also get this listener, but onClick has no case for their ids, so their
        // taps reach default and do nothing.
        tvSendIdentifyCode.setOnClickListener(this);
        etPassword.setOnClickListener(this);
        etIdentifyCode.setOnClickListener(this);

        // Both fields get the same watcher logic because every change re-reads both fields, not
        // just the one being edited.
        addTextChageLisener(etPassword);
        addTextChageLisener(etIdentifyCode);

        //显示输入的手机号或邮箱
        tvEmailNumber.setText(phoneOrEmailNumber);
        //注册广播
        initRegister();
        //首先实例化倒计时相对象
        timeUtils = new TimeEmailUtils(context, tvSendIdentifyCode, "重新发送");
        //如果现在处于倒计时状态
        if (TimeEmailUtils.isNeedReSendIdentifyCode) {
            //运行倒计时
            timeUtils.RunTimer();
        }
    }

    //注册广播
    private void initRegister() {
        // Only the WHAT_TIME action reaches mReceiver; this registration is undone in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WHAT_TIME);
        registerReceiver(mReceiver, filter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_done:
                String etIC = etIdentifyCode.getText().toString();
                String password = etPassword.getText().toString();

                // The checks run in order and stop at the first failure, focusing the field at
                // fault: empty code, empty password, then a password shorter than 6 characters, so
                // "abc12" (5) is rejected and "abc123" passes.
                if (TextUtils.isEmpty(etIC)) {
                    ToastUtil.Toast(context, "请输入验证码");
                    etIdentifyCode.requestFocus();
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.Toast(context, "请输入密码");
                    etPassword.requestFocus();
                } else if (etPassword.length() < 6) {
                    ToastUtil.Toast(context, "密码不能小于6个字符");
                    etPassword.requestFocus();
                } else {
                    //请求注册接口
                    RequestSetPassword("0", phoneOrEmailNumber, etPassword.getText().toString(), etIdentifyCode.getText().toString());
                    // The request above is sent on every valid click; clickTime only moves forward
                    // when more than 3000 ms have passed since its last value.
                    if (3000L < System.currentTimeMillis() - clickTime) {
                        clickTime = System.currentTimeMillis();
                    }
                }
                break;
            case R.id.tv_send_identify_code_1://点击重新发送
                // The request is queued and a fresh countdown starts at once, without waiting for
                // the server reply, so the label is locked even when the send later fails.
                LogUtils.i("zaicifasong", "再次发送");

                //发送验证码
                RequestIdentifyCode(isPhoneOrEmail, phoneOrEmailNumber);

                timeUtils = new TimeEmailUtils(context, tvSendIdentifyCode, "重新发送");
                timeUtils.RunTimer();

                break;
            default:
                break;
        }
    }

    /**
     * 请求邮箱验证码，附带随机生成的字符串
     *
     * @param id     邮箱或手机的标识
     * @param number 邮箱或手机号
     */
    private void RequestIdentifyCode(final String id, final String number) {
        // Connectivity is checked first; when offline only a toast is shown and nothing is queued.
        // Requests go to the app-wide singleton queue.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, ipAddress + HttpAgreementInterface.start_session,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("RequestIdentifyCode", "验证码：" + s);
                            try {
                                // start_session answers every caller with one object.
                                JSONArray jsonArray = new JSONArray().put(new JSONObject(s));
                                // The loop runs once. On status "1" the previously stored code
                                // string and address are deleted before the new string is saved,
                                // so a later registration reads the string from this send. Any
                                // other status shows a failure toast, and a reply that is not JSON
                                // is caught and only printed.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String status = object.getString("status");
                                    LogUtils.i("ROLDIDID", "验证码" + num);
                                    if ("1".equals(status)) {
                                        Const.deletEmailIdentify(context);
                                        Const.deletEmailNumber(context);
                                        Const.saveEmailIdentify(context, num);
                                        Const.saveEmailNumber(context, num, number);
                                    } else {
                                        ToastUtil.Toast(context, getString(R.string.send_identify_code_failed));
                                    }
                                }
                                Log.d("TAG", "获取到的全部信息视频" + jsonArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("is_mail_phone", id);
                    map.put("mail_or_phone", number);
                    map.put("name_string", num);
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
        }
    }

    /**
     * 请求注册
     *
     * @param id       邮箱或手机的标识
     * @param number   邮箱或手机号
     * @param password 密码
     * @param identify 验证码
     */
    private void RequestSetPassword(final String id, final String number, final String password, final String identify) {
        // The button is disabled before the connectivity check so a double tap cannot queue two
        // registrations. It is re-enabled at once when offline or on a network error, and after
        // Const.CLICK_TIME for each element of a parsed reply; a reply that parses to an empty
        // array or fails to parse leaves it disabled here.
        btnDone.setEnabled(false);
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, ipAddress + HttpAgreementInterface.echo_session,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("RequestResetPassword", "数据:" + s);
                            try {
                                // Unlike the send reply, this reply is parsed directly as a JSON
                                // array.
                                JSONArray jsonArray = new JSONArray(s);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String status = object.getString("status");
                                    // Status "1" opens Login and closes this screen, "0" shows the
                                    // server's text from the "mesage" key, and anything else shows
                                    // a generic failure; a missing key throws and is caught below.
                                    if ("1".equals(status)) {
                                        ToastUtil.Toast(context, getResources().getString(R.string.regist_success));
                                        startActivity(new Intent(context, Login.class));
                                        finish();
                                    } else if ("0".equals(status)) {
                                        ToastUtil.Toast(context, object.getString("mesage").toString());
                                    } else {
                                        ToastUtil.Toast(context, getResources().getString(R.string.regist_failed));
                                    }

                                    //延时恢复按钮，防止重复点击
                                    Handler handler = new Handler();
                                    // Volley delivers responses on the main thread, so this
                                    // Handler posts the re-enable to the main looper after the
                                    // delay.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnDone.setEnabled(true);
                                        }
                                    }, Const.CLICK_TIME);

                                }
                                LogUtils.d("TAG", "获取到的全部信息视频" + jsonArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                    btnDone.setEnabled(true);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("is_mail_phone", id);
                    map.put("mail_or_phone", number);
                    map.put("password", password);
                    map.put("verify", identify);
                    // Read from Const storage rather than from num, so it is whatever the latest
                    // successful send saved, possibly from an earlier instance of this screen.
                    map.put("name_string", Const.getEmailIdentify(context));
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
            btnDone.setEnabled(true);
        }
    }

    //监听edittext输入的位数
    public void addTextChageLisener(EditText text) {
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d("urlMsre", "是否有文字3：" + s + "。。。。。。。。。。" + start);

                String etIdentify = etIdentifyCode.getText().toString();
                String password = etPassword.getText().toString();
                // start is the offset of the edit within the field being typed, so typing the
                // sixth character of a password gives start 5. With code "12345" and that sixth
                // password character, start is 5 and the lengths are 5 and 6, so the text turns
                // white. Both branches enable the button, so only the text color signals
                // readiness, and the click handler's checks still apply.
                if (start >= 5 && etIdentify.length() >= 5 && password.length() >= 5 && etIdentify.trim().length() != 0) {
                    btnDone.setEnabled(true);
                    btnDone.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnDone.setEnabled(true);
                    btnDone.setTextColor(getResources().getColor(R.color.unable_login_bg));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    //注销广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initRegister; without it the receiver would stay
        // registered after this activity is destroyed.
        unregisterReceiver(mReceiver);
    }

}
