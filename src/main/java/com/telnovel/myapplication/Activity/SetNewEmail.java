/*
 * Confirms a new email or phone binding using a verification code that the user types on this
 * screen. onCreate reads the target kind and address from the launching Intent and shows where the
 * code was sent. It also registers a receiver that repaints the resend button from countdown
 * broadcasts. Tapping done first asks the server whether the address is still free, and only a "1"
 * reply leads to the update request, which sends the typed code plus the random string saved when
 * a code was last requested. Success closes the activities registered through addActivityModify
 * and opens ActivityMyData, and the done button stays disabled while its requests are in flight.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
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

public class SetNewEmail extends SwipeBackActivity implements View.OnClickListener {

    private ImageButton back;
    private TextView btnNextStep;
    private TextView tvSendIdentifyCode;

    private TextView tvSendIdentifyCodeTo;
    private TextView tvModifyPhoneOrEmail;

    private EditText etIdentifyCode;
    private EditText etEmai;//绑定邮箱的邮箱

    private Context context = this;

    /**
     * Written only in onClick, where it is refreshed when more than 3000 ms have passed since the
     * stored time; it starts at 0, so the first tap always stores the current time.
     */
    private long clickTime;
    /**
     * Holds the most recent countdown; each resend tap creates a new instance rather than reusing
     * this one.
     */
    private TimeSetNewPasswordUtils timeUtils;

    public boolean isNeedReSendIdentifyCode = true;//是否需要重新发送验证码！默认为需要

    /**
     * Forwarded unchanged as is_mail_phone in the resend and update requests, but the availability
     * check in onClick sends a fixed value instead.
     */
    private String isPhoneOrEmail;//0邮箱1手机
    /**
     * Comes from the Intent; it is shown in the label and sent in the availability check and the
     * update request, while a resend uses Const.getEmailOrPhoneNumber instead.
     */
    private String phoneOrEmail;
    private String identify;//邮箱或手机号的验证码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_email);
        // Registering here lets RequestUpdatePhoneOrEmail close this screen together with the
        // other registered screens through finishAllModify after a successful bind.
        MzxActivityCollector.addActivityModify(this);
        HideIMEUtil.wrap(this);


        isPhoneOrEmail = getIntent().getStringExtra("is_mail_phone");
        phoneOrEmail = getIntent().getStringExtra("mail_or_phone_number");
        LogUtils.i("youxianghaishishouji", "是邮箱还是手机：" + isPhoneOrEmail + "验证码：" + phoneOrEmail);

        back = (ImageButton) findViewById(R.id.ib_back);
        btnNextStep = (TextView) findViewById(R.id.btn_done);
        tvSendIdentifyCode = (TextView) findViewById(R.id.tv_send_identify_code);
        tvModifyPhoneOrEmail = (TextView) findViewById(R.id.tv_modify_phone_or_email);
        tvSendIdentifyCodeTo = (TextView) findViewById(R.id.tv_send_identify_code_to);
        etIdentifyCode = (EditText) findViewById(R.id.et_identify_code);

        //显示验证码发往了那里
        if ("1".equals(isPhoneOrEmail)) {
            tvSendIdentifyCodeTo.setText("验证码已发送至手机" + phoneOrEmail);
        } else {
            tvSendIdentifyCodeTo.setText("验证码已发送至邮箱" + phoneOrEmail);
        }

        addTextChageLisener(etIdentifyCode);

        back.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);
        tvSendIdentifyCode.setOnClickListener(this);
        etIdentifyCode.setOnClickListener(this);

        // Registered before any countdown starts below, so the countdown's broadcasts have a
        // listener from the first one; onDestroy unregisters it.
        initRegister();

        // This static flag on TimeSetNewPasswordUtils decides whether a countdown begins as soon
        // as the screen opens; when it is false, the resend button keeps its layout state until a
        // broadcast arrives or it is tapped.
        if (TimeSetNewPasswordUtils.isNeedReSendIdentifyCode) {
            timeUtils = new TimeSetNewPasswordUtils(context, tvSendIdentifyCode, "重新发送");
            timeUtils.RunTimer();
        }

    }


    /**
     * Listens only for the WHAT_TIME_SET_NEW_PASSWORD action, which is the action mReceiver reads
     * the time extra from.
     */
    private void initRegister() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("WHAT_TIME_SET_NEW_PASSWORD");
        registerReceiver(mReceiver, filter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_send_identify_code:
                //重新发送验证码
                RequestIdentifyCode(isPhoneOrEmail, Const.getEmailOrPhoneNumber(context));

                timeUtils = new TimeSetNewPasswordUtils(context, tvSendIdentifyCode, "重新发送");
                timeUtils.RunTimer();

                break;
            case R.id.btn_done:
                final String etIC = etIdentifyCode.getText().toString();
                // Empty input stops here with a toast and leaves the button enabled, because it is
                // disabled only after this check passes.
                if (TextUtils.isEmpty(etIC)) {
                    ToastUtil.Toast(context, "请输入验证码");
                    return;
                } else {
                    //判断邮箱是否已经被绑定
                    btnNextStep.setEnabled(false);
                    StringRequest RequestPhone = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_tel_phone_is_null, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            LogUtils.d("shifouyizhuce", "数据:" + arg0);
                            // The reply is compared as a raw string: exactly "1" means the address
                            // is not bound yet, and any other body, including "0" or JSON, shows
                            // the already-bound toast.
                            if ("1".equals(arg0)) {
                                //A 能更新邮箱,邮箱没有被绑定过
                                RequestUpdatePhoneOrEmail(phoneOrEmail, etIdentifyCode.getText().toString());
                            } else {
                                //B 不能更新邮箱
                                ToastUtil.Toast(context, "该邮箱已经被绑定");
                                btnNextStep.setEnabled(true);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // A network or server error re-enables the button so the user can
                            // retry the check.
                            ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                            btnNextStep.setEnabled(true);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            // is_mail_phone is fixed at "0" here, so the availability check always
                            // asks about an email address regardless of isPhoneOrEmail.
                            map.put("is_mail_phone", "0");
                            map.put("mail_or_phone", phoneOrEmail);
                            return map;
                        }
                    };

                    SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(RequestPhone);

                    // Example: with clickTime 0 the difference is far above 3000, so the current
                    // time is stored; a second tap 1000 ms later leaves it unchanged.
                    if (3000L < (System.currentTimeMillis() - clickTime)) {
                        clickTime = System.currentTimeMillis();
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * 请求发送验证码到邮箱
     */
    private void RequestIdentifyCode(final String id, final String number) {
        // With no connection only a toast is shown. With a connection the request is queued and
        // the method returns before any reply.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.start_session, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("RequestIdentifyCode", "验证码：" + s);
                    try {
                        // Replies are parsed as JSON with a status field; a body that is not JSON
                        // or lacks status throws, is printed, and leaves the stored values
                        // untouched.
                        JSONObject object = new JSONObject(s);
                        String status = object.getString("status");
                        if ("1".equals(status)) {
                            LogUtils.i("ROLDIDID", "验证码已保存");
                            //发送验证的码保存在SharedPreferences中
                            Const.deletNewPasswordIdentify(context);
                            Const.deletEmailOrPhoneNumberNewPassword(context);
                            Const.saveNewPasswordIdentify(context, num);
                            Const.saveEmailOrPhoneNumberNewPassword(context, num, number);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed resend only shows a toast; the countdown started in onClick keeps
                    // running.
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap();
                    map.put("is_mail_phone", id);
                    map.put("mail_or_phone", number);
                    // The same num is sent on every resend from this screen instance, since it is
                    // fixed when the activity object is created.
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
     * Field initializers run when the activity is constructed, before onCreate, wherever they
     * appear in the class, so num is generated once per instance.
     */
    private String num = RandomUtil.getRandomAlphaDigitString();

    /**
     * 发送验证码广播的接收者
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("", intent.getAction() + intent.getIntExtra("time", 0));
            // A missing time extra reads as 0 and is treated as the end of the countdown. Example:
            // time 45 shows "45S" in red with the button disabled; time 0 restores the resend text
            // and style and re-enables it.
            int time = intent.getIntExtra("time", 0);
            if (time == 0) {
                tvSendIdentifyCode.setText("重新发送");
                tvSendIdentifyCode.setTextColor(getResources().getColor(R.color.color_resend));
                tvSendIdentifyCode.setBackgroundResource(R.drawable.resend_identify_code_tv_bg);
                tvSendIdentifyCode.setEnabled(true);
            } else {
                tvSendIdentifyCode.setText(time + "S");
                tvSendIdentifyCode.setTextColor(getResources().getColor(R.color.red));
                tvSendIdentifyCode.setBackgroundResource(R.drawable.resend_identify_code_tv_sending_bg);
                tvSendIdentifyCode.setEnabled(false);
            }
        }
    };

    /**
     * 请求修改绑定的邮箱或手机
     * is_mail_phone*是否是邮箱0邮箱1手机
     * mail_or_phone*邮箱或手机号码（直接输入的邮箱或手机号码）
     * userid*用户编号（登录成功后用户id）
     * verify验证码
     */
    private boolean RequestUpdatePhoneOrEmail(final String phoneOrEmail, final String identify) {
        // Reached only after the availability check replied "1", with the button already disabled;
        // without a network connection it is re-enabled at once.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.update_mail_telphone, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    LogUtils.d("EMAILdd", "邮箱更新。。。。。。。。。。" + s);
                    // Replies are compared as raw strings: "1" means success, "101" a wrong code
                    // and "0" failure. Any other body shows no toast but still reaches the delayed
                    // re-enable below.
                    if ("1".equals(s)) {
                        ToastUtil.Toast(context, "绑定成功");
                        // finishAllModify closes the activities added with addActivityModify,
                        // which onCreate used for this one, before ActivityMyData opens; finish()
                        // then ends this screen as well.
                        MzxActivityCollector.finishAllModify();
                        startActivity(new Intent(context, ActivityMyData.class));
                        finish();

                    } else if ("101".equals(s)) {
                        ToastUtil.Toast(context, "验证码错误");

                    } else if ("0".equals(s)) {
                        ToastUtil.Toast(context, "绑定失败");
                    }
                    //此处需要一段时间内不让重复点击
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnNextStep.setEnabled(true);
                        }
                    }, Const.CLICK_TIME);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Unlike the reply path, an error re-enables the button immediately with no
                    // delay.
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                    btnNextStep.setEnabled(true);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("is_mail_phone", isPhoneOrEmail);
                    map.put("mail_or_phone", phoneOrEmail);
                    // userid and name_string are read from Const when Volley asks for the body, so
                    // they reflect the stored values at send time rather than at tap time.
                    map.put("userid", Const.getUseId(context));
                    map.put("verify", identify);
                    map.put("name_string", Const.getNewPasswordIdentify(context));

                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
            btnNextStep.setEnabled(true);
        }
        // Always returns false; outcomes are reported only through toasts and the button state,
        // and onClick ignores the value.
        return false;
    }


    /**
     * Posts id, number and password to forget_pass. A JSON status of "1" shows the success string
     * and opens Login, "101" and "0" show their own strings, and unparsable replies are printed
     * and dropped.
     */
    private void RequestResetPassword(final String id, final String number, final String password) {
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.forget_pass, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("RequestResetPassword", "数据:" + s);
                    try {
                        JSONObject object = new JSONObject(s);
                        String status = object.getString("status");
                        if ("1".equals(status)) {
                            ToastUtil.Toast(context, getResources().getString(R.string.reset_password_success));
                            //重置成功之后跳转到登录界面，
                            startActivity(new Intent(context, Login.class));
                            finish();

                        } else if ("101".equals(status)) {
                            ToastUtil.Toast(context, getResources().getString(R.string.unfind_this_count));
                        } else if ("0".equals(status)) {
                            ToastUtil.Toast(context, getResources().getString(R.string.reset_password_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap();
                    map.put("is_mail_phone", id);
                    map.put("mail_or_phone", number);
                    map.put("password", password);
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
        }
    }


    /**
     * 动态的添加文本liener
     *
     * @param editText
     */
    public void addTextChageLisener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            @TargetApi(16)
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d("urlMsre", "是否有文字3：" + s + "。。。。。。。。。。" + start);

                // Reads the full text from the field rather than from s; start is the index where
                // the change began, so typing the sixth character gives start 5 and a length of 6.
                String etIdentify = etIdentifyCode.getText().toString();
                //验证码输入足够长时可以发送
                if (start >= 5 && etIdentify.length() >= 5 && etIdentify.trim().length() != 0) {
                    //可以发送
                    btnNextStep.setEnabled(true);
                    btnNextStep.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnNextStep.setEnabled(true);
                    btnNextStep.setTextColor(getResources().getColor(R.color.white));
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
        // Pairs with the single registration in initRegister, which onCreate makes once per
        // instance.
        unregisterReceiver(mReceiver);
    }
}
