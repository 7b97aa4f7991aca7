/*
 * Runs the password-recovery screen, where the user enters a server address and a phone number or
 * email, and checks with the server whether that account is registered. Tapping next step
 * validates the fields, builds a base URL from the tv_http text plus the typed address, and posts
 * to get_tel_phone_is_null. For a registered phone number it either requests a new code through
 * RequestIdentifyCode or goes straight to SetNewPassword, depending on
 * TimeSetNewPasswordUtils.isNeedReSendIdentifyCode. A registered email always goes straight to
 * SetNewPassword. The next-step button is disabled for the whole round trip, and every outcome
 * re-enables it, either at once or after Const.CLICK_TIME.
 */
package com.telnovel.myapplication.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.HideIMEUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.PhoneMumberAndEamailUtil;
import com.telnovel.myapplication.Utils.RandomUtil;
import com.telnovel.myapplication.Utils.TimeSetNewPasswordUtils;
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

public class GetBackPassword extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Set when the instance is constructed, so it always refers to this activity and can be used
     * from the Volley callbacks.
     */
    private Context context = GetBackPassword.this;
    private ImageButton back;
    private TextView btnNextStep;
    private EditText etEMmailOrPhone;
    private long clickTime;
    /**
     * Generated once per activity instance, so repeated code requests from the same screen send
     * the same value. It is sent as name_string and saved locally after a successful send.
     */
    private String num = RandomUtil.getRandomAlphaDigitString();
    private TextView tvHttp;
    private EditText etIpAddress;
    /**
     * Rebuilt just before each request and read again inside the response callbacks, so
     * SetNewPassword receives the base URL that was last built.
     */
    private String ipAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_password);
        HideIMEUtil.wrap(this);

        back = (ImageButton) findViewById(R.id.ib_back);
        btnNextStep = (TextView) findViewById(R.id.btn_next_step);
        etEMmailOrPhone = (EditText) findViewById(R.id.et_get_back_password_by_email_or_phone);
        tvHttp = (TextView) findViewById(R.id.tv_http);
        etIpAddress = (EditText) findViewById(R.id.et_ip_address);

        // Only changes the button's colour, to white for a valid phone number or email and to
        // unable_login_bg otherwise; the button stays clickable, and onClick repeats the real
        // validation.
        etEMmailOrPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(16)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d("urlMsre", "是否有文字3：" + s + "。。。。。。。。。。" + start);
                String phoneNumber = etEMmailOrPhone.getText().toString();
                if (PhoneMumberAndEamailUtil.isMobileNumber(phoneNumber) || PhoneMumberAndEamailUtil.isEmail(phoneNumber)) {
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
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_next_step:
                // When offline, the button is never disabled, so only the toast is needed on that
                // path.
                if (NetWorkUtils.isConnectedByState(context)) {
                    // Both names read the same text; because the phone test runs first, input that
                    // passes both tests takes the phone path.
                    final String phoneNumber = etEMmailOrPhone.getText().toString();//获取用户输入的手机号码
                    final String emailNumber = etEMmailOrPhone.getText().toString();//获取用户输入的邮箱号

                    // Disabled before any check, so every branch below must re-enable it, either
                    // directly, in a callback, or through a delayed post.
                    btnNextStep.setEnabled(false);//将按钮置为不可点击
                    // The checks run in a fixed order: address empty, contact empty, phone, email,
                    // then anything else.
                    if (TextUtils.isEmpty(etIpAddress.getText().toString())) {//如果输入的是空字符串
                        ToastUtil.Toast(context,"请输入IP地址");
                        etIpAddress.requestFocus();
                        btnNextStep.setEnabled(true);//将按钮置为可点击
                    } else if (TextUtils.isEmpty(etEMmailOrPhone.getText().toString())) {
                        ToastUtil.Toast(context, "请输入手机号码或邮箱");
                        etEMmailOrPhone.requestFocus();
                        btnNextStep.setEnabled(true);//将按钮置为可点击
                    } else if (PhoneMumberAndEamailUtil.isMobileNumber(phoneNumber)) {//如果输入的是电话号码

                        // The typed address is appended to the tv_http text with no separator, so
                        // it must already contain everything the base URL needs after that prefix.
                        ipAddress = tvHttp.getText().toString() + etIpAddress.getText().toString();

                        // The phone and email paths post to the same endpoint; only is_mail_phone
                        // differs, "1" for phone and "0" for email.
                        StringRequest RequestPhone = new StringRequest(Request.Method.POST, ipAddress + HttpAgreementInterface.get_tel_phone_is_null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                LogUtils.d("shifouyizhuce", "数据:" + s);
                                // The raw body is compared with "1", which means not registered;
                                // any other body, including unexpected text, is treated as
                                // registered.
                                if ("1".equals(s)) {//未注册
                                    LogUtils.i("shifouxuyaofasong", "是否需要发送" + TimeSetNewPasswordUtils.isNeedReSendIdentifyCode);
                                    ToastUtil.Toast(context, "该手机号未注册");
                                    btnNextStep.setEnabled(true);//将按钮置为可点击
                                } else {//已经注册
                                    //判断手机号码是否需要重新发送验证码
                                    if (TimeSetNewPasswordUtils.isNeedReSendIdentifyCode) {
                                        //发送验证码
                                        RequestIdentifyCode("1", phoneNumber);
                                    } else {
                                        // Reached when no new code is needed, so the screen moves
                                        // on without contacting start_session.
                                        Intent intent = new Intent(context, SetNewPassword.class);
                                        intent.putExtra("ipAddress",ipAddress);
                                        intent.putExtra("is_mail_phone","1");
                                        intent.putExtra("mail_or_phone_number",phoneNumber);
                                        startActivity(intent);
                                        // Volley delivers responses on the main thread, so this
                                        // Handler posts to the main looper. The delay keeps the
                                        // button disabled while the next screen opens.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                btnNextStep.setEnabled(true);//将按钮置为可点击
                                            }
                                        }, Const.CLICK_TIME);
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // On a transport or server error, the button is re-enabled at once
                                // so the user can retry.
                                ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                                btnNextStep.setEnabled(true);//将按钮置为可点击
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("is_mail_phone", "1");
                                map.put("mail_or_phone", phoneNumber);
                                return map;
                            }
                        };
                        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(RequestPhone);
                    } else if (PhoneMumberAndEamailUtil.isEmail(emailNumber)) {//如果是邮箱号
                        ipAddress = tvHttp.getText().toString() + etIpAddress.getText().toString();
                        StringRequest RequestEmail = new StringRequest(Request.Method.POST, ipAddress + HttpAgreementInterface.get_tel_phone_is_null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                LogUtils.i("shifouyizhuce", "数据:" + s);
                                // Unlike the phone path, this branch does not re-enable the button
                                // here; that is left to the delayed post below.
                                if ("1".equals(s)) {//未注册
                                    LogUtils.i("shifouxuyaofasong", "是否需要发送" + TimeSetNewPasswordUtils.isNeedReSendIdentifyCode);
                                    ToastUtil.Toast(context, "该邮箱未注册");
                                } else {//已经注册
                                    // For an email, SetNewPassword opens whether or not the resend
                                    // flag is set, and no code request is made.
                                    if (TimeSetNewPasswordUtils.isNeedReSendIdentifyCode) {
                                        //邮箱不重新发送验证码
                                    }
                                    Intent intent = new Intent(context, SetNewPassword.class);
                                    intent.putExtra("ipAddress",ipAddress);
                                    intent.putExtra("is_mail_phone","0");
                                    intent.putExtra("mail_or_phone_number",etEMmailOrPhone.getText().toString());
                                    startActivity(intent);
                                }
                                // Runs after both the registered and the unregistered email
                                // responses, so the button comes back after Const.CLICK_TIME in
                                // either case.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        btnNextStep.setEnabled(true);//将按钮置为可点击
                                    }
                                }, Const.CLICK_TIME);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                                btnNextStep.setEnabled(true);//将按钮置为可点击
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("is_mail_phone", "0");
                                // The field is read when Volley builds the body, not when the tap
                                // happened.
                                map.put("mail_or_phone", etEMmailOrPhone.getText().toString());
                                return map;
                            }
                        };
                        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(RequestEmail);
                    } else {//为其他情况。譬如，输入的是座机号等等
                        // Covers text that is neither a mobile number nor an email, such as a
                        // landline number.
                        ToastUtil.Toast(context, getResources().getString(R.string.input_corret_email_or_phone_mumber));
                        btnNextStep.setEnabled(true);//将按钮置为可点击
                    }
                } else {
                    ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
                }
                // Records the tap time at most once every 3000 ms; for example, taps at 0 ms and
                // 2000 ms after a recorded time leave it unchanged, while a tap at 3500 ms updates
                // it.
                if (3000L < System.currentTimeMillis() - clickTime) {
                    clickTime = System.currentTimeMillis();
                }
                break;
            case R.id.tv_regist_itc_ip://设置ITC的ip地址
                startActivity(new Intent(context, ItcUserIP.class));
                break;
            case R.id.btn_email_regist:

                startActivity(new Intent(context,RegistCountByEmail.class));
                finish();
                break;
        }
    }

    /**
     * 发送验证码
     */

    private void RequestIdentifyCode(final String id, final String number) {
        // The button is re-enabled when offline, because the caller already disabled it before the
        // registration check.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {//判断网络是否已经连接
            // Rebuilt from the current fields so the code request and the later screen use the
            // same base URL.
            ipAddress = tvHttp.getText().toString() + etIpAddress.getText().toString();
            // Posts is_mail_phone, mail_or_phone and name_string to start_session and expects a
            // JSON body back.
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, ipAddress + HttpAgreementInterface.start_session, new Response.Listener<String>() {//创建Volley网络请求

                @Override
                public void onResponse(String s) {//请求成功
                    LogUtils.d("RequestIdentifyCode", "验证码：" + s);
                    try {
                        // A body that is not JSON or has no status key throws; the catch below
                        // then shows the send-failed toast and re-enables the button at once.
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.getString("status");
                        //如果是1，则说明请求成功
                        if ("1".equals(status)) {//成功
                            //请求成功，下面开始开始跳转到下一页
                            //在跳转之前，先将验证码保存在本地的缓存中
                            Const.deletNewPasswordIdentify(context);
                            // Old stored entries are deleted before num and the number are saved,
                            // so later reads find the pair from this request.
                            Const.deletEmailOrPhoneNumberNewPassword(context);
                            Const.saveNewPasswordIdentify(context, num);
                            Const.saveEmailOrPhoneNumberNewPassword(context, num, number);
                            Intent intent = new Intent(context, SetNewPassword.class);
                            intent.putExtra("ipAddress",ipAddress);
                            // Always "1" here, matching the only caller, which passes "1" for
                            // phone numbers.
                            intent.putExtra("is_mail_phone","1");
                            intent.putExtra("mail_or_phone_number",number);
                            startActivity(intent);
                        } else {//失败
                            ToastUtil.Toast(context, getResources().getString(R.string.send_identify_code_failed));
                        }
                        // Runs for both a successful status and a failed status, so the button
                        // returns after Const.CLICK_TIME in either case.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnNextStep.setEnabled(true);//将按钮置为可点击
                            }
                        }, Const.CLICK_TIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.Toast(context, getResources().getString(R.string.send_identify_code_failed));
                        btnNextStep.setEnabled(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {//请求失败
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                    btnNextStep.setEnabled(true);//将按钮置为可点击
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("is_mail_phone", id);
                    map.put("mail_or_phone", number);
                    // The same num that is saved locally after a successful response.
                    map.put("name_string", num);
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
            btnNextStep.setEnabled(true);//将按钮置为可点击
        }
    }
}
