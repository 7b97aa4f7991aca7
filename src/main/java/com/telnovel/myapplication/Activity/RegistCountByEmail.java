/*
 * Lets a user register with an email address. The next-step handler checks the network, the server
 * IP field and the email format, then POSTs to get_tel_phone_is_null to learn whether the address
 * is free. When the address is free and TimeEmailUtils.isNeedReSendIdentifyCode is set,
 * RequestIdentifyCode asks start_session to send a code, stores num and the address through Const,
 * and opens SetPasswordAndInputIdentifyCodeEmail; otherwise that screen opens at once. The
 * next-step view stays disabled for the whole round trip, and every outcome re-enables it.
 * ipAddress is written by the click handler and read by RequestIdentifyCode, so the code request
 * can only follow the availability check.
 */
package com.telnovel.myapplication.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.PhoneMumberAndEamailUtil;
import com.telnovel.myapplication.Utils.RandomUtil;
import com.telnovel.myapplication.Utils.TimeEmailUtils;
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

/**
 * @description 注册账号
 */
public class RegistCountByEmail extends SwipeBackActivity implements View.OnClickListener {
    private ImageButton back;
    private TextView btnNextStep, tvRegistItcIp;
    private Button btnPhoneRegist;
    /**
     * Refers to this activity itself and serves as the Context for toasts, intents, Const storage
     * and the request queue inside the anonymous callbacks.
     */
    private Context context = this;
    private EditText etEmailNumber, etIpAddress;
    /**
     * Millisecond timestamp that starts at 0; the next-step handler overwrites it once more than
     * 2000 ms have passed since the stored value.
     */
    private long time;
    /**
     * Generated once when the activity instance is created, so every code request from this screen
     * sends the same value as name_string, and that same value is saved through Const on success.
     */
    private String num = RandomUtil.getRandomAlphaDigitString();
    /**
     * Base URL built by the next-step handler just before the availability check, then reused by
     * RequestIdentifyCode and passed to the next screen as the "ipAddress" extra.
     */
    private String ipAddress;
    private TextView tvHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_count);
        // Registers this screen with MzxActivityCollector; the phone registration screen does not
        // make this call.
        MzxActivityCollector.addActivity(this);
        back = (ImageButton) findViewById(R.id.ib_back);
        btnNextStep = (TextView) findViewById(R.id.btn_next_step);
        btnPhoneRegist = (Button) findViewById(R.id.tv_phone_regist);
        tvRegistItcIp = (TextView) findViewById(R.id.tv_regist_itc_ip);
        tvHttp = (TextView) findViewById(R.id.tv_http);
        etIpAddress = (EditText) findViewById(R.id.et_ip_address);
        // Starts the IP field empty, so the next-step handler reports a missing IP until the user
        // types one.
        etIpAddress.setText("");
        etEmailNumber = (EditText) findViewById(R.id.et_regist_email);
        // Tests only the initial text, and only as a mobile number; later edits go through the
        // watcher below, which also accepts an email.
        if (PhoneMumberAndEamailUtil.isMobileNumber(etEmailNumber.getText().toString())) {
            btnNextStep.setTextColor(getResources().getColor(R.color.white));
        }
        etEmailNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d("urlMsre", "是否有文字3：" + s + "。。。。。。。。。。" + start);
                String phone = etEmailNumber.getText().toString();
                // Changes only the text colour as a hint; the view stays clickable, so onClick
                // still has to validate the input itself.
                if (PhoneMumberAndEamailUtil.isMobileNumber(phone) || PhoneMumberAndEamailUtil.isEmail(phone)) {
                    btnNextStep.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnNextStep.setTextColor(getResources().getColor(R.color.unable_login_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        back.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);
        btnPhoneRegist.setOnClickListener(this);
        tvRegistItcIp.setOnClickListener(this);
        // Clicks on the email field reach onClick but match no case there, so they have no extra
        // effect.
        etEmailNumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_next_step:
                // Disabled first so repeated taps cannot queue duplicate requests; every branch
                // below, including the asynchronous callbacks, must re-enable it or the button
                // stays unusable.
                btnNextStep.setEnabled(false);
                if (NetWorkUtils.isConnectedByState(context)) {
                    final String email = etEmailNumber.getText().toString();
                    // The IP is checked before the email, so when both are empty only the IP
                    // prompt appears and the IP field takes focus.
                    if (TextUtils.isEmpty(etIpAddress.getText().toString())) {
                        ToastUtil.Toast(context, "请输入IP地址");
                        etIpAddress.requestFocus();
                        btnNextStep.setEnabled(true);
                    } else if (TextUtils.isEmpty(etEmailNumber.getText().toString())) {
                        ToastUtil.Toast(context, "请输入邮箱");
                        etEmailNumber.requestFocus();
                        btnNextStep.setEnabled(true);
                    } else {
                        if (!PhoneMumberAndEamailUtil.isEmail(email)) {
                            ToastUtil.Toast(context, getResources().getString(R.string.input_corret_email_mumber));
                            btnNextStep.setEnabled(true);
                        } else {
                            // 判断邮箱是否已经注册过有没有在 get_tel_phone_is_null路径
                            ipAddress = tvHttp.getText().toString() + etIpAddress.getText().toString();
                            StringRequest RequestPhone = new StringRequest(Request.Method.POST, ipAddress + HttpAgreementInterface.get_tel_phone_is_null, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    LogUtils.d("shifouyizhuce", "数据:" + s);
                                    // The body is compared as plain text, not JSON; anything other
                                    // than exactly "1", including surrounding whitespace or an
                                    // error page, falls to the already-registered branch.
                                    if ("1".equals(s)) {// 这个邮箱没有注册过
                                        LogUtils.i("shifouxuyaofasong", "是否需要发送" + TimeEmailUtils.isNeedReSendIdentifyCode);
                                        // When the flag is set, a fresh code is requested before
                                        // moving on; when it is clear, the next screen opens
                                        // without a request but receives the same three extras.
                                        if (TimeEmailUtils.isNeedReSendIdentifyCode) {
                                            RequestIdentifyCode("0", email);
                                        } else {
                                            Intent intent = new Intent(context, SetPasswordAndInputIdentifyCodeEmail.class);
                                            intent.putExtra("is_mail_phone", "0");
                                            intent.putExtra("mail_or_phone_number", email);
                                            intent.putExtra("ipAddress", ipAddress);
                                            startActivity(intent);
                                            // Re-enabling waits Const.CLICK_TIME so a second tap
                                            // cannot start another transition while the next
                                            // screen is opening.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    btnNextStep.setEnabled(true);
                                                }
                                            }, Const.CLICK_TIME);
                                        }
                                    } else {
                                        ToastUtil.Toast(context, getResources().getString(R.string.this_number_already_regist));
                                        btnNextStep.setEnabled(true);
                                    }
                                }
                            }, new Response.ErrorListener() {


                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Connection failures, timeouts and non-success HTTP statuses
                                    // all end here; the button comes back at once so the user can
                                    // retry.
                                    btnNextStep.setEnabled(true);
                                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("is_mail_phone", "0");
                                    params.put("mail_or_phone", email);
                                    return params;
                                }
                            };
                            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(RequestPhone);
                        }
                    }
                } else {
                    btnNextStep.setEnabled(true);
                    ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
                }
                // Records the tap time when more than 2000 ms have passed since the stored value;
                // because time starts at 0, the first tap always records. This runs as soon as the
                // request is queued, not when it completes.
                if (2000 < (System.currentTimeMillis() - time)) {
                    time = System.currentTimeMillis();
                }
                break;
            case R.id.tv_regist_itc_ip:
                // Opened on top of this screen without finishing it, so back returns here.
                startActivity(new Intent(context, ItcUserIP.class));
                break;
            case R.id.tv_phone_regist:
                // Switches to the phone form and finishes this one, so back does not return to the
                // email form.
                startActivity(new Intent(context, RegistCountByPhoneMumber.class));
                finish();
                break;
        }
    }

    /**
     * Reached only from the availability callback, after ipAddress has been set; id is the
     * is_mail_phone flag ("0" from this screen) and number is the email.
     */
    private void RequestIdentifyCode(final String id, final String number) {
        // Rechecks connectivity, since the first check may be stale by the time the availability
        // reply arrives; when offline, the button is re-enabled at once.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, ipAddress + HttpAgreementInterface.start_session, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("RequestIdentifyCode", "验证码：" + s);
                    try {
                        // Unlike the availability reply, this one is parsed as JSON; a body that
                        // is not JSON or lacks "status" throws and lands in the catch below.
                        JSONObject json = new JSONObject(s);
                        String status = json.getString("status");
                        if ("1".equals(status)) {
                            // The old stored code and address are deleted before saving, so the
                            // next screen reads the values from this request; num is stored both
                            // as the code and together with the email.
                            Const.deletEmailIdentify(context);
                            Const.deletEmailNumber(context);
                            Const.saveEmailIdentify(context, num);
                            Const.saveEmailNumber(context, num, number);
                            Intent intent = new Intent(context, SetPasswordAndInputIdentifyCodeEmail.class);
                            intent.putExtra("is_mail_phone", "0");
                            intent.putExtra("mail_or_phone_number", number);
                            intent.putExtra("ipAddress", ipAddress);
                            startActivity(intent);
                        } else {
                            ToastUtil.Toast(context, getResources().getString(R.string.send_identify_code_failed));
                        }
                        // Runs after both a "1" status and any other status, re-enabling the
                        // button after Const.CLICK_TIME.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnNextStep.setEnabled(true);
                            }
                        }, Const.CLICK_TIME);
                    } catch (Exception e) {
                        // A parse failure re-enables the button immediately instead of waiting for
                        // the delay.
                        e.printStackTrace();
                        ToastUtil.Toast(context, getResources().getString(R.string.send_identify_code_failed));
                        btnNextStep.setEnabled(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                    btnNextStep.setEnabled(true);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("is_mail_phone", id);
                    params.put("mail_or_phone", number);
                    // Sends num, the same value that is stored locally on success.
                    params.put("name_string", num);
                    return params;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
            btnNextStep.setEnabled(true);
        }
    }
}
