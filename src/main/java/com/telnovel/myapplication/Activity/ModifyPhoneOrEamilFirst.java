/*
 * Lets the user change their bound phone number or email in two network steps, chosen by the
 * "isPhonenumberOrEmail" extra ("1" phone, anything else email). A click on next step checks the
 * input locally, then POSTs it to get_tel_phone_is_null, where a reply of exactly "1" means the
 * value is free to bind. If a fresh code is needed, RequestIdentifyCode POSTs to start_session and
 * then writes the random string num and the target into Const storage. Otherwise the saved user id
 * and server URL are compared before SetNewPhoneNumber or SetNewEmail opens. The next-step button
 * is disabled for each request and re-enabled on every outcome.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.HideIMEUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.PhoneMumberAndEamailUtil;
import com.telnovel.myapplication.Utils.RandomUtil;
import com.telnovel.myapplication.Utils.TimeSetNewPasswordUtils;
import com.telnovel.myapplication.Utils.TimeSetNewPhoneNumberUtils;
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
 * 修改手机或邮箱
 */
public class ModifyPhoneOrEamilFirst extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Captured at construction; every toast, Const call and intent in this class uses it, so it
     * stays the activity instance.
     */
    private Context context = ModifyPhoneOrEamilFirst.this;
    private ImageButton back;//返回Button
    private TextView btnNextStep;//下一步按钮
    private LinearLayout llPhone,llEmail;//手机布局和邮箱布局
    private TextView tvModiftPhoneOrEmail,tvHttp;//手机号或邮箱
    private EditText etPhone,etEMmail,etIpAddress;
    /**
     * Set from the "emailOrPhonenumber" extra; may be null when the caller omits it.
     */
    private String phonenumberOrEmail;//接受从修改手机或邮箱界面传递的信息
    /**
     * Compared with equals on the string literal, so a null extra counts as email in initView, but
     * in onClick it matches neither branch and next step sends nothing.
     */
    private String isPhonenumberOrEmail;//判断是邮箱还是手机1手机0邮箱
    /**
     * Milliseconds of the last next-step click that passed the 3000 ms gap check; starting at 0
     * makes the first click pass.
     */
    private long time = 0;
    private String ipAddress;
    /**
     * Generated once per activity instance, so every code request from this screen sends and saves
     * the same value until the activity is recreated.
     */
    private String num = RandomUtil.getRandomAlphaDigitString();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_phone_eamil_first);
        MzxActivityCollector.addActivityModify(this);
        HideIMEUtil.wrap(this);//输入法的隐藏
        // Both extras are read before initView, because initView picks the phone or email layout
        // from isPhonenumberOrEmail.
        isPhonenumberOrEmail = getIntent().getStringExtra("isPhonenumberOrEmail");
        phonenumberOrEmail = getIntent().getStringExtra("emailOrPhonenumber");
        initView();
    }

    /**
     * Binds views, shows exactly one of the phone and email layouts, and attaches validators that
     * only recolor the next-step text; they never enable or disable it.
     */
    private void initView() {
        back = (ImageButton) findViewById(R.id.ib_back);//返回Button
        btnNextStep = (TextView) findViewById(R.id.btn_next_step);//下一步按钮
        llPhone = (LinearLayout) findViewById(R.id.ll_get_back_password_by_phone);
        llEmail = (LinearLayout) findViewById(R.id.ll_get_back_password_by_email);
        tvModiftPhoneOrEmail = (TextView) findViewById(R.id.tv_modify_phone_or_email);
        etPhone = (EditText) findViewById(R.id.et_get_back_password_by_phone);
        etEMmail = (EditText) findViewById(R.id.et_get_back_password_by_email);

        tvHttp = (TextView) findViewById(R.id.tv_http);
        etIpAddress = (EditText) findViewById(R.id.et_ip_address);

        // Only the exact string "1" selects phone mode; null or "0" falls to the email layout.
        if("1".equals(isPhonenumberOrEmail)){
            tvModiftPhoneOrEmail.setText("修改手机");
            llPhone.setVisibility(View.VISIBLE);
            llEmail.setVisibility(View.GONE);
            etPhone.setHint("输入要绑定的手机号");
        }else{
            tvModiftPhoneOrEmail.setText("修改邮箱");
            llPhone.setVisibility(View.GONE);
            llEmail.setVisibility(View.VISIBLE);
            etEMmail.setHint("输入要绑定的邮箱");
        }
        //手机号
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit. The text is re-read from etPhone, not from s, and the button
            // turns white only while isMobileNumber accepts the whole field; otherwise it gets the
            // unable_login_bg color.
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d("urlMsre", "是否有文字3：" + s + "。。。。。。。。。。" + start);
                String phoneNumber = etPhone.getText().toString();//手机号
                if (PhoneMumberAndEamailUtil.isMobileNumber(phoneNumber)) {
                    btnNextStep.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnNextStep.setTextColor(getResources().getColor(R.color.unable_login_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //邮箱
        etEMmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Same coloring rule as the phone field, but checked with isEmail against the email
            // field's full text.
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d("urlMsre", "是否有文字3：" + s + "。。。。。。。。。。" + start);
                String phoneNumber = etEMmail.getText().toString();//邮箱
                if (PhoneMumberAndEamailUtil.isEmail(phoneNumber)) {
                    btnNextStep.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnNextStep.setTextColor(getResources().getColor(R.color.unable_login_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only the back and next-step views get this listener, so onClick is called for those two
        // ids from this screen.
        back.setOnClickListener(this);//返回
        btnNextStep.setOnClickListener(this);//下一步
    }

    /**
     * Dispatches clicks by view id; the next-step case holds the whole check, request and
     * navigation flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back://返回
                finish();
                break;
            case R.id.tv_regist_itc_ip://查询服务器ip
                startActivity(new Intent(context, ItcUserIP.class));
                break;
            case R.id.btn_next_step://下一步
                // Without a connection no request is built, and only the no-network toast is
                // shown.
                if (NetWorkUtils.isConnectedByState(context)) {
                    final String phoneNumber = etPhone.getText().toString();//获取手机号
                    final String emailNumber = etEMmail.getText().toString();//获取邮箱号
                    // Both fields are read above, but only the one matching the mode is checked
                    // and sent.
                    if("1".equals(isPhonenumberOrEmail)){//电话
                        if (TextUtils.isEmpty(phoneNumber)) {
                            ToastUtil.Toast(context, "请输入手机号码");
                        } else if (!PhoneMumberAndEamailUtil.isMobileNumber(phoneNumber)) {
                            ToastUtil.Toast(context, "输入手机号错误");
                        } else {
                            // The base URL is re-read from Firstpage.IMAGE_URL on each click, so a
                            // changed server address takes effect on the next request.
                            ipAddress= Firstpage.IMAGE_URL;
                            // Disabled before queueing so a second tap can't send a duplicate
                            // request; each response path below re-enables it.
                            btnNextStep.setEnabled(false);
                            StringRequest RequestPhone = new StringRequest(Request.Method.POST, ipAddress +
                                    HttpAgreementInterface.get_tel_phone_is_null, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    LogUtils.d("shifouyizhuce", "数据:" + s + "是否需要发送验证码：" + TimeSetNewPasswordUtils.isNeedReSendIdentifyCode);
                                    // The body is compared as raw text; any reply other than
                                    // exactly "1", including whitespace or JSON, is treated as
                                    // already bound.
                                    if ("1".equals(s)) {
                                        LogUtils.d("zhanghuahuahua", "账户是否相等：" + TimeSetNewPhoneNumberUtils.isNeedReSendIdentifyCode + Const.getUseId(context));
                                        LogUtils.d("zhanghuahuahua", "账户是否相等：" + TimeSetNewPhoneNumberUtils.isNeedReSendIdentifyCode + Const.getUserNumber(context));
                                        LogUtils.d("zhanghuahuahua", "账户是否相等：" + TimeSetNewPhoneNumberUtils.isNeedReSendIdentifyCode + Const.getUserIP(context));

                                        // When the phone resend flag is set, a new code is
                                        // requested and navigation waits for RequestIdentifyCode
                                        // to succeed.
                                        if (TimeSetNewPhoneNumberUtils.isNeedReSendIdentifyCode) {
                                            RequestIdentifyCode("1",phoneNumber);
                                        } else if (!TimeSetNewPhoneNumberUtils.isNeedReSendIdentifyCode && (!Const.getUseId(context).equals(Const.getUserNumber(context)))) {
                                            ToastUtil.Toast(context, "无法操作，请稍后再试");
                                            btnNextStep.setEnabled(true);
                                            return;
                                        } else if (!TimeSetNewPhoneNumberUtils.isNeedReSendIdentifyCode && (!Firstpage.IMAGE_URL.equals(Const.getUserIP(context)))) {
                                            ToastUtil.Toast(context, "无法操作，请稍后再试");
                                            btnNextStep.setEnabled(true);
                                            return;
                                        } else {
                                            // Both checks passed, so the earlier pending code is
                                            // reused without a new request.
                                            Intent intentTemp = new Intent(context, SetNewPhoneNumber.class);
                                            intentTemp.putExtra("is_mail_phone", "1");
                                            // Passes the phone number stored by the last
                                            // successful code request, not the text just typed in
                                            // etPhone.
                                            intentTemp.putExtra("mail_or_phone_number",Const.getPhoneNumber(context));
                                            ModifyPhoneOrEamilFirst.this.startActivity(intentTemp);
                                            // The button is re-enabled only after
                                            // Const.CLICK_TIME, so taps while the next screen
                                            // opens are ignored.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    btnNextStep.setEnabled(true);
                                                }
                                            }, Const.CLICK_TIME);
                                        }
                                    } else {
                                        // Any non-"1" reply lands here and restores the button so
                                        // the user can edit and retry.
                                        ToastUtil.Toast(context, "该手机号已被绑定");
                                        btnNextStep.setEnabled(true);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    btnNextStep.setEnabled(true);
                                    ToastUtil.Toast(context,getResources().getString(R.string.connet_server_exception));
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("is_mail_phone", "1");//手机号
                                    params.put("mail_or_phone", phoneNumber);
                                    return params;
                                }
                            };
                            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(RequestPhone);
                        }
                    }else if("0".equals(isPhonenumberOrEmail)){//邮箱
                        if (TextUtils.isEmpty(emailNumber)) {
                            ToastUtil.Toast(context, "请输入邮箱");
                        } else if (!PhoneMumberAndEamailUtil.isEmail(emailNumber)) {
                            ToastUtil.Toast(context, "输入邮箱错误");
                        } else {
                            ipAddress= Firstpage.IMAGE_URL;
                            btnNextStep.setEnabled(false);
                            // Same endpoint as the phone check; only is_mail_phone and the value
                            // differ.
                            StringRequest RequestPhone = new StringRequest(Request.Method.POST, ipAddress +
                                    HttpAgreementInterface.get_tel_phone_is_null, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    LogUtils.d("shifouyizhuce", "数据:" + s);
                                    if ("1".equals(s)) {
                                        // This branch reads the resend flag from
                                        // TimeSetNewPasswordUtils, while the phone branch reads it
                                        // from TimeSetNewPhoneNumberUtils.
                                        if (TimeSetNewPasswordUtils.isNeedReSendIdentifyCode) {
                                            RequestIdentifyCode("0",emailNumber);
                                        } else if (!TimeSetNewPasswordUtils.isNeedReSendIdentifyCode && (!Const.getUseId(context).equals(Const.getUserNumber(context)))) {
                                            ToastUtil.Toast(context, "无法操作，请稍后再试");
                                            btnNextStep.setEnabled(true);
                                        } else if (!TimeSetNewPasswordUtils.isNeedReSendIdentifyCode && (!Firstpage.IMAGE_URL.equals(Const.getUserIP(context)))) {
                                            ToastUtil.Toast(context, "无法操作，请稍后再试");
                                            btnNextStep.setEnabled(true);
                                        } else {
                                            // Reuses the pending code and passes the value from
                                            // Const.getEmailOrPhoneNumber instead of the typed
                                            // email.
                                            Intent intentTemp = new Intent(context, SetNewEmail.class);
                                            intentTemp.putExtra("is_mail_phone", "0");
                                            intentTemp.putExtra("mail_or_phone_number",Const.getEmailOrPhoneNumber(context));
                                            ModifyPhoneOrEamilFirst.this.startActivity(intentTemp);
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable(){
                                                public void run(){
                                                    btnNextStep.setEnabled(true);
                                                }
                                            }, Const.CLICK_TIME);
                                        }
                                    } else {
                                        // Any reply other than "1" means the email cannot be
                                        // bound.
                                        ToastUtil.Toast(context, "该邮箱已被绑定");
                                        btnNextStep.setEnabled(true);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    btnNextStep.setEnabled(true);
                                    ToastUtil.Toast(context,getResources().getString(R.string.connet_server_exception));
                                    btnNextStep.setEnabled(true);
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // "0" tells the server to check the value as an email.
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("is_mail_phone", "0");//邮箱
                                    params.put("mail_or_phone", emailNumber);
                                    return params;
                                }
                            };
                            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(RequestPhone);
                        }
                    }
                } else {
                    ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
                }
                if (3000 < System.currentTimeMillis() - time) {
                    time = System.currentTimeMillis();
                } else {
                    return;
                }
                break;
            case R.id.btn_email_regist:
                startActivity(new Intent(context, RegistCountByEmail.class));
                finish();
                break;
        }
    }

    /**
     * 获取验证码  is_mail_phone= 0邮箱 1手机
     */
    private void RequestIdentifyCode(final String id,final String number) {
        // Takes id "0" for email or "1" for phone and the target value; asks the server to send a
        // code and, on success, records the state the next screen and later checks read.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            ipAddress= Firstpage.IMAGE_URL;
            // May already be disabled by onClick; disabled again because this method owns the
            // button until its own response arrives.
            btnNextStep.setEnabled(false);
            // The local variable named Request hides the Volley class, so the method constant is
            // written with its full package name.
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, ipAddress +
                    HttpAgreementInterface.start_session, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("RequestIdentifyCode", "验证码：" + s);
                    try {
                        // The reply must be a JSON object with a string "status"; a missing key or
                        // non-JSON body throws and goes to the catch, which shows the server error
                        // toast and re-enables the button.
                        JSONObject j = new JSONObject(s);
                        String status = j.getString("status");
                        // Only status "1" means the code was sent; any other status shows the
                        // send-failure toast and restores the button.
                        if ("1".equals(status)) {//验证码发送成功
                            // Old entries are deleted before the new ones are saved, so later
                            // checks never see a previous target paired with the new num.
                            if(id.equals("0")){//邮箱
                                Const.deletNewPasswordIdentify(context);//获取用户最新验证码前清楚掉历史验证码
                                Const.deletEmailOrPhoneNumberNewPassword(context);
                                Const.saveEmailOrPhoneNumberNewPassword(context, num ,number);
                                Const.saveEmailOrPhoneNumber(context, number);
                                Const.saveNewPasswordIdentify(context, num);//用于验证码和输入框的东西是否一样判断存储
                                // Saving the current user id and server URL here is what lets
                                // onClick's later checks reuse this code without another request.
                                Const.saveUserNumber(context, Const.getUseId(context));//用于查询时间和是否用户相等判断来源
                                // Saved exactly as used for this request, so the later equals
                                // comparison against Firstpage.IMAGE_URL matches while the address
                                // is unchanged.
                                Const.saveUserIP(context,Firstpage.IMAGE_URL);
                                Intent intentSetNewEmail = new Intent(context, SetNewEmail.class);
                                intentSetNewEmail.putExtra("is_mail_phone","0");
                                intentSetNewEmail.putExtra("mail_or_phone_number",number);
                                ModifyPhoneOrEamilFirst.this.startActivity(intentSetNewEmail);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable(){
                                    public void run(){
                                        btnNextStep.setEnabled(true);
                                    }
                                }, Const.CLICK_TIME);
                            }else if (id.equals("1")){//手机
                                // Phone mode stores everything email mode does, plus the
                                // phone-specific code and the phone number read back in onClick's
                                // reuse path.
                                Const.deletNewPasswordIdentify(context);//获取用户最新验证码前清楚掉历史验证码
                                Const.deletEmailOrPhoneNumberNewPassword(context);
                                Const.saveEmailOrPhoneNumberNewPassword(context, num ,number);
                                Const.saveEmailOrPhoneNumber(context, number);
                                // num is the same value sent as name_string, so the code stored
                                // locally and the one sent to the server are identical.
                                Const.saveNewPhonenumberIdentify(context, num);
                                Const.savePhoneNumber(context, number);
                                Const.saveNewPasswordIdentify(context, num);//用于验证码和输入框的东西是否一样判断存储
                                Const.saveUserNumber(context, Const.getUseId(context));//用于查询时间和是否用户相等判断来源
                                Const.saveUserIP(context,Firstpage.IMAGE_URL);
                                Intent intentTemp = new Intent(context, SetNewPhoneNumber.class);
                                intentTemp.putExtra("is_mail_phone","1");
                                intentTemp.putExtra("mail_or_phone_number",number);
                                ModifyPhoneOrEamilFirst.this.startActivity(intentTemp);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable(){
                                    public void run(){
                                        btnNextStep.setEnabled(true);
                                    }
                                }, Const.CLICK_TIME);
                            }else{
                                // Neither "0" nor "1": nothing is stored and no screen opens; the
                                // button only comes back after the delay.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable(){
                                    public void run(){
                                        btnNextStep.setEnabled(true);
                                    }
                                }, Const.CLICK_TIME);
                            }
                        } else {
                            // Server answered but did not send the code; the button is restored at
                            // once for a retry.
                            ToastUtil.Toast(context,"发送验证码失败");
                            btnNextStep.setEnabled(true);
                        }
                    } catch (Exception e) {
                        // Parse failures are logged and then handled like a server error.
                        e.printStackTrace();
                        ToastUtil.Toast(context,getResources().getString(R.string.connet_server_exception));
                        btnNextStep.setEnabled(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.Toast(context,getResources().getString(R.string.connet_server_exception));
                    btnNextStep.setEnabled(true);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // name_string carries num, the activity's random string, along with the target
                    // type and value.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("is_mail_phone", id);
                    params.put("mail_or_phone", number);
                    params.put("name_string", num);
                    return params;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            // No connection: no request is made and the button is re-enabled at once, since
            // onClick may have disabled it.
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
            btnNextStep.setEnabled(true);
        }
    }
}
