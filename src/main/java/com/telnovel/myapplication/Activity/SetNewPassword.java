/*
 * Lets a user who forgot their password ask the server for a verification code, then submit a new
 * password with that code. The server address, whether the account is a phone or an email, and the
 * account itself come from the launching Intent and are read once in onCreate. A random per-screen
 * string is sent with the code request. Once the server answers status "1", that string is stored
 * through Const, and the reset request later reads it back and sends it with the password and
 * code. Broadcasts carrying a countdown time set the resend button's label and enabled state; the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.telnovel.myapplication.Activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.telnovel.myapplication.Utils.TimeSetNewPasswordUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
* 设置新密码
* */
public class SetNewPassword extends SwipeBackActivity implements View.OnClickListener{
    private ImageButton back;
    private TextView btnNextStep;
    private TextView tvSendIdentifyCode;
    private EditText etPassword;
    private EditText etIdentifyCode;
    private Context context = this;
    private TimeSetNewPasswordUtils timeUtils;
    public boolean isNeedReSendIdentifyCode=true;
    private String isPhoneOrEmail;
    private String phoneOrEmailNumber;
    private String ipAddress;
    private long clickTime;

    /**
     * Handles each broadcast of the countdown action. An int extra "time" of 0, which is also the
     * default when the extra is absent, makes the resend button clickable again. Any other value,
     * e.g. 42, shows "42S" in red and keeps the button disabled, so no second code can be
     * requested mid-countdown.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("收到时间广播",""+intent.getAction()+intent.getIntExtra("time",0));
            int time = intent.getIntExtra("time", 0);
            if (time == 0) {
                tvSendIdentifyCode.setText("重新发送");
                tvSendIdentifyCode.setTextColor(getResources().getColor(R.color.color_resend));
                tvSendIdentifyCode.setBackgroundResource(R.drawable.resend_identify_code_tv_bg);
                tvSendIdentifyCode.setEnabled(true);
            } else {
                tvSendIdentifyCode.setText(time+"S");
                tvSendIdentifyCode.setTextColor(getResources().getColor(R.color.red));
                tvSendIdentifyCode.setBackgroundResource(R.drawable.resend_identify_code_tv_sending_bg);
                tvSendIdentifyCode.setEnabled(false);
            }
        }
    };
    /**
     * Generated once per Activity instance, so every code request from this screen sends the same
     * value, and that value is what gets stored when a request succeeds.
     */
    private String num = RandomUtil.getRandomAlphaDigitString();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_password);
        MzxActivityCollector.addActivity(this);
        /**
         * 隐藏键盘工具类
         */
        HideIMEUtil.wrap(this);
        // Both requests build their URL from ipAddress and send the other two extras as
        // is_mail_phone and mail_or_phone; an extra that is missing from the Intent gives null
        // here.
        ipAddress=getIntent().getStringExtra("ipAddress");
        isPhoneOrEmail=getIntent().getStringExtra("is_mail_phone");
        phoneOrEmailNumber=getIntent().getStringExtra("mail_or_phone_number");
        LogUtils.i("youxianghaishishouji","是邮箱还是手机："+isPhoneOrEmail+"验证码：");
        back= (ImageButton) findViewById(R.id.ib_back);
        btnNextStep= (TextView) findViewById(R.id.btn_done);
        tvSendIdentifyCode= (TextView) findViewById(R.id.tv_send_identify_code);
        etPassword= (EditText) findViewById(R.id.et_password);
        etIdentifyCode= (EditText) findViewById(R.id.et_identify_code);
        // Both fields share one watcher, which re-reads both fields on every change, so the button
        // colour reflects the pair whichever field was edited.
        addTextChageLisener(etPassword);
        addTextChageLisener(etIdentifyCode);
        back.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);
        tvSendIdentifyCode.setOnClickListener(this);
        etPassword.setOnClickListener(this);
        etIdentifyCode.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // Activity's lifetime.
        initRegister();
        timeUtils = new TimeSetNewPasswordUtils(context,tvSendIdentifyCode,"重新发送");
        // The countdown starts on entry only when the static flag on TimeSetNewPasswordUtils is
        // set; otherwise no timer is started until the resend button is tapped.
        if(TimeSetNewPasswordUtils.isNeedReSendIdentifyCode){
            timeUtils.RunTimer();
        }
    }
    private void initRegister() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("WHAT_TIME_SET_NEW_PASSWORD");
        registerReceiver(mReceiver,filter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_send_identify_code:
                // The code request is sent first, then a fresh timer replaces the old one. The
                // countdown starts whether or not the network check inside RequestIdentifyCode let
                // the request go out.
                RequestIdentifyCode(isPhoneOrEmail,phoneOrEmailNumber);
                timeUtils = new TimeSetNewPasswordUtils(context,tvSendIdentifyCode,"重新发送");
                timeUtils.RunTimer();
                break;
            case R.id.btn_done:
                String etIC = etIdentifyCode.getText().toString();
                // Only the code is checked here. An empty code stops before any request and moves
                // focus to the code field, while the password is sent exactly as typed.
                if (TextUtils.isEmpty(etIC)) {
                    ToastUtil.Toast(context,"请输入验证码");
                    etIdentifyCode.requestFocus();
                    return;
                }
                RequestResetPassword(isPhoneOrEmail,phoneOrEmailNumber,etPassword.getText().toString(),etIdentifyCode.getText().toString());
                if(3000<System.currentTimeMillis()- clickTime){
                    clickTime=System.currentTimeMillis();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void RequestIdentifyCode(final String id, final String number) {
        // Connectivity is checked before queuing, so with no network the request never starts and
        // only a toast is shown.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request=new StringRequest(com.android.volley.Request.Method.POST, ipAddress+HttpAgreementInterface.start_session, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("RequestIdentifyCode","验证码："+s);
                    try {
                        JSONObject object=new JSONObject(s);
                        String status=object.getString("status");
                        Log.i("ROLDIDID","验证码");
                        // Only status "1" replaces the stored values: the old identify string and
                        // account are deleted, then num is saved both alone and together with the
                        // account. Any other status, or a body that is not JSON, leaves the
                        // previous values in place.
                        if ("1".equals(status)) {
                            Const.deletNewPasswordIdentify(context);
                            Const.deletEmailOrPhoneNumberNewPassword(context);
                            Const.saveNewPasswordIdentify(context,num);
                            Const.saveEmailOrPhoneNumberNewPassword(context, num, number);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.Toast(context,getResources().getString(R.string.connet_server_exception));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends these as the form-encoded POST body; name_string carries num,
                    // the same value stored on success and later read back for the reset.
                    Map<String,String> map=new HashMap<>();
                    map.put("is_mail_phone",id);
                    map.put("mail_or_phone",number);//手机号或邮箱
                    map.put("name_string",num);
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        }else {
            ToastUtil.Toast(context,getResources().getString(R.string.no_net_work));
        }
    }

    /**
     * 发送新密码到服务器
     */
    private void RequestResetPassword(final String id, final String number, final String password, final String identify) {
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            // Disabled before queuing so repeated taps cannot send a second reset while one is
            // pending. Every path afterwards turns it back on: no network, an error response, a
            // parsed body or an unparsed body.
            btnNextStep.setEnabled(false);
            StringRequest Request=new StringRequest(com.android.volley.Request.Method.POST, ipAddress+HttpAgreementInterface.forget_pass, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("RequestResetPassword","数据:"+s);
                    try {
                        JSONObject object=new JSONObject(s);
                        String status=object.getString("status");
                        // Status "1" opens Login and finishes this screen. "101" and "0" only show
                        // a toast, the latter with the server's own text from the "mesage" key. If
                        // that key is absent, getString throws and the catch below shows the
                        // generic failure. Any other status shows nothing.
                        if ("1".equals(status)) {
                            ToastUtil.Toast(context,getResources().getString(R.string.reset_password_success));
                            startActivity(new Intent(context,Login.class));
                            finish();
                        }else if ("101".equals(status)) {
                            ToastUtil.Toast(context,getResources().getString(R.string.unfind_this_count));
                        }else if ("0".equals(status)){
                            ToastUtil.Toast(context,object.getString("mesage"));
                        }
                        // The button comes back after Const.CLICK_TIME; a body that does not
                        // parse shows the failure and enables it at once.
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnNextStep.setEnabled(true);
                            }
                        }, Const.CLICK_TIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.Toast(context, getResources().getString(R.string.reset_password_failed));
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
                    Map<String,String> map=new HashMap<>();
                    map.put("is_mail_phone",id);
                    map.put("mail_or_phone",number);//手机号或邮箱
                    map.put("password",password);//新密码
                    map.put("verify",identify);//验证码
                    // Reads the stored identify string rather than num, so a reset sent before any
                    // successful code request in this instance carries whatever was stored
                    // earlier.
                    map.put("name_string", Const.getNewPasswordIdentify(context));
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        }else {
            ToastUtil.Toast(context,getResources().getString(R.string.no_net_work));
            // Re-enabled at once, since no request was queued that could do it later.
            btnNextStep.setEnabled(true);
        }
    }

    /**
     * EditText内容发生变化监听
     */
    public void addTextChageLisener(EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @TargetApi(16)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d("urlMsre", "是否有文字3：" + s + "。。。。。。。。。。" + start);
                String etIdentify=etIdentifyCode.getText().toString();
                String password=etPassword.getText().toString();
                // start is the offset where the edit began, so white text needs an edit at
                // position 5 or later, at least 5 characters in both fields, and a code that is
                // not all spaces. For example, typing a sixth password character (start 5) with
                // code "12345" turns it white, but five spaces as the code do not. Both branches
                // leave the button enabled; only the colour differs.
                if (start >= 5&&etIdentify.length()>=5&&password.length()>=5&&etIdentify.trim().length()!=0) {
                    btnNextStep.setEnabled(true);
                    btnNextStep.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnNextStep.setEnabled(true);
                    btnNextStep.setTextColor(getResources().getColor(R.color.unable_login_bg));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the receiver from outliving the Activity whose views it updates.
        unregisterReceiver(mReceiver);
    }
}
