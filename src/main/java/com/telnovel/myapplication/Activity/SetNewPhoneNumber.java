/*
 * Lets the user confirm a new phone number or email address with a verification code and then bind
 * it to their account. The screen reads the target address and its type from the launching intent
 * and shows where the code was sent. It also starts a countdown on the resend label, which a
 * broadcast receiver keeps updated. Tapping the done button first posts an availability check for
 * the address, and only a reply of "1" leads on to the update request. That request sends the
 * typed code together with the random string saved when a code was last requested. The field num
 * and the values stored in Const are what link a code request to the later update.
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
import com.telnovel.myapplication.Utils.TimeSetNewPhoneNumberUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置我的新的手机或邮箱
 */
public class SetNewPhoneNumber extends SwipeBackActivity implements View.OnClickListener {
    //返回按钮
    private ImageButton back;
    //下一步
    private TextView btnNextStep;
    //重新发送验证码的textView
    private TextView tvSendIdentifyCode;
    //设置新邮箱号码
    private EditText etEmai;
    /**
     * Context alias used by the anonymous listeners and request callbacks, where this would refer
     * to the anonymous object rather than the activity.
     */
    private Context context = this;
    //是否是重新计时开关
    public boolean isNeedReSendIdentifyCode = true;

    /**
     * Replaced with a new instance every time a countdown starts, in onCreate and on each resend
     * tap; the earlier instance is not stopped here.
     */
    private TimeSetNewPhoneNumberUtils timeUtils;

    //是手机号还是邮箱（1：手机号，其它：邮箱）
    private String isPhoneOrEmail;
    //手机号码或邮箱号码
    private String phoneOrEmail;
    //修改手机或邮箱
    private TextView tvModifyPhoneOrEmail;
    //发送验证码是向手机还是向邮箱发送
    private TextView tvSendIdentifyCodeTo;
    /**
     * Where the user types the received code; its text is read when done is tapped and read again
     * inside the availability callback before the bind request.
     */
    private EditText etIdentifyCode;
    /**
     * Updates the resend label from broadcasts carrying the remaining seconds; it is registered in
     * initRegister and unregistered in onDestroy, so it lives exactly as long as the activity.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("", intent.getAction() + intent.getIntExtra("time", 0));
            // A missing extra defaults to 0, which is handled the same as the end of the countdown
            // and makes the label clickable again.
            int time = intent.getIntExtra("time", 0);
            // At 0 the label becomes a clickable "重新发送" button with the resend colour; any other
            // value, for example 42, shows "42S" in red on the sending background and blocks
            // clicks until a 0 arrives.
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
     * Random alpha-digit string generated once per activity instance; every code request from this
     * screen sends it as name_string, so repeated resends reuse the same value.
     */
    private String num = num = RandomUtil.getRandomAlphaDigitString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_email);
        // Registers this screen with MzxActivityCollector so that finishAllModify, called after a
        // successful bind, closes it along with the other screens of the modify flow.
        MzxActivityCollector.addActivityModify(this);
        HideIMEUtil.wrap(this);
        //接收是否是手机号修改，或邮箱修改的数值（1：是手机号修改，0：邮箱修改）
        isPhoneOrEmail = getIntent().getStringExtra("is_mail_phone");
        //接受手机号或邮箱数值
        phoneOrEmail = getIntent().getStringExtra("mail_or_phone_number");
        // Both extras may be null if the launcher did not supply them, and the "1".equals check
        // below then falls through to the email wording.
        LogUtils.i("youxianghaishishouji", "是邮箱还是手机：" + isPhoneOrEmail + "验证码：" + phoneOrEmail);
        back = (ImageButton) findViewById(R.id.ib_back);
        btnNextStep = (TextView) findViewById(R.id.btn_done);
        tvSendIdentifyCode = (TextView) findViewById(R.id.tv_send_identify_code);
        tvModifyPhoneOrEmail = (TextView) findViewById(R.id.tv_modify_phone_or_email);
        tvSendIdentifyCodeTo = (TextView) findViewById(R.id.tv_send_identify_code_to);
        etIdentifyCode = (EditText) findViewById(R.id.et_identify_code);


        // Only the exact string "1" selects the phone wording; "0", null or any other value is
        // shown as an email address.
        if ("1".equals(isPhoneOrEmail)) {
            tvSendIdentifyCodeTo.setText("验证码已发送至手机" + phoneOrEmail);
        } else {
            tvSendIdentifyCodeTo.setText("验证码已发送至邮箱" + phoneOrEmail);
        }
        //输入框输入监听
        addTextChageLisener(etIdentifyCode);
        back.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);
        tvSendIdentifyCode.setOnClickListener(this);
        etIdentifyCode.setOnClickListener(this);
        // Registering here, before RunTimer is called, means the receiver is already in place for
        // any broadcast sent during the first countdown.
        initRegister();
        //如果是重新计时开关
        if (TimeSetNewPhoneNumberUtils.isNeedReSendIdentifyCode) {
            timeUtils = new TimeSetNewPhoneNumberUtils(context, tvSendIdentifyCode, "重新发送");
            timeUtils.RunTimer();
        }
    }

    /**
     * The action string must match the sender's action exactly, spelling included, or onReceive is
     * never called and the label never changes.
     */
    private void initRegister() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("WHAT_TIME_SET_NEW_HHONENUMBER");
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_send_identify_code:
                // The resend uses the address returned by Const.getEmailOrPhoneNumber rather than
                // the phoneOrEmail extra, with the type from the intent; the countdown restarts at
                // once, before the request's reply arrives.
                RequestIdentifyCode(isPhoneOrEmail, Const.getEmailOrPhoneNumber(context));
                timeUtils = new TimeSetNewPhoneNumberUtils(context, tvSendIdentifyCode, "重新发送");
                timeUtils.RunTimer();
                break;
            // Taps on the code field are routed here but need no action.
            case R.id.et_identify_code:

                break;
            case R.id.btn_done:
                //先检查新手机号是否已被绑定，再请求绑定
                String etIC = this.etIdentifyCode.getText().toString();

                // An empty code stops here before any request is made, leaving the done button
                // enabled.
                if (TextUtils.isEmpty(etIC)) {
                    ToastUtil.Toast(context, "请输入验证码");
                    return;
                }
                // Disabled to block repeated taps while the check-then-bind chain is in flight;
                // every failure path below turns it back on.
                btnNextStep.setEnabled(false);
                StringRequest RequestPhone = new StringRequest(com.android.volley.Request.Method.POST,
                        Firstpage.IMAGE_URL + HttpAgreementInterface.get_tel_phone_is_null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("shifouyizhuce", "数据:" + s);
                        // The availability endpoint replies with a bare string, not JSON; "1"
                        // means the address may be bound, and any other reply shows the
                        // already-bound toast.
                        if ("1".equals(s)) {
                            //请求网络绑定新的数据
                            RequestUpdatePhoneOrEmail(phoneOrEmail, etIdentifyCode.getText().toString());
                        } else {
                            ToastUtil.Toast(context, "该手机号已经被绑定");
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
                        Map<String, String> map = new HashMap<>();
                        // The availability check always sends type "1", even when the screen is
                        // handling an email address.
                        map.put("is_mail_phone", 1 + "");
                        map.put("mail_or_phone", phoneOrEmail);
                        return map;
                    }
                };
                // Runs through the shared singleton queue, and the callbacks reach back into this
                // activity's views when the reply arrives.
                SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(RequestPhone);
                // Records the tap time only when more than 3000 ms have passed since the last
                // recorded tap; because time starts at 0, the first tap is always recorded.
                if (3000L < System.currentTimeMillis() - time) {
                    time = System.currentTimeMillis();

                }
                break;
            default:
                break;
        }

    }

    /**
     * Epoch milliseconds of the last recorded done tap, 0 until the first.
     */
    private long time = 0;

    //请求验证码
    private void RequestIdentifyCode(final String id, final String number) {
        // With no network the request is skipped and only a toast is shown, but the countdown the
        // caller just started keeps running.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {

            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST,
                    Firstpage.IMAGE_URL + HttpAgreementInterface.start_session,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            LogUtils.d("RequestIdentifyCode", "验证码：" + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                // Only status "1" replaces the stored identify value and address
                                // with num and number; a parse failure or any other status leaves
                                // the previously stored values in place.
                                if ("1".equals(status)) {
                                    LogUtils.i("ROLDIDID", "验证码" + num);
                                    // Old entries are deleted before the new pair is saved, so the
                                    // later update request reads the value from this latest code
                                    // request.
                                    Const.deletNewPasswordIdentify(context);
                                    Const.deletEmailOrPhoneNumberNewPassword(context);
                                    Const.saveNewPasswordIdentify(context, num);
                                    Const.saveEmailOrPhoneNumberNewPassword(context, num, number);

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.Toast(context, getResources().getString(
                                    R.string.connet_server_exception));
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                        throws com.android.volley.AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("is_mail_phone", id);
                    map.put("mail_or_phone", number);
                    // name_string carries num so the server can match this code request with the
                    // later update call, which sends the same stored value.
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
     * Queues the bind request and handles its result in callbacks, so the returned false says
     * nothing about whether binding succeeded.
     */
    private boolean RequestUpdatePhoneOrEmail(final String phoneOrEmail, final String identify) {

        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {

            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST,
                    Firstpage.IMAGE_URL + HttpAgreementInterface.update_mail_telphone,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            LogUtils.d("EMAILdd", "邮箱更新。。。。。。。。。。" + s);

                            // On "1" the whole modify flow is closed and ActivityMyData is opened;
                            // "101" shows a wrong-code toast and refocuses the field for retyping;
                            // "0" shows a failure toast; any other reply shows nothing.
                            if ("1".equals(s)) {
                                ToastUtil.Toast(context, "绑定成功");
                                MzxActivityCollector.finishAllModify();
                                startActivity(new Intent(context,ActivityMyData.class));
                                finish();
                            } else if ("101".equals(s)) {
                                ToastUtil.Toast(context,"验证码错误");
                                etIdentifyCode.requestFocus();
                            } else if ("0".equals(s)) {
                                ToastUtil.Toast(context,"绑定失败");
                            }
                            // The done button is re-enabled only after Const.CLICK_TIME
                            // milliseconds, and this happens on every reply, including success
                            // when the activity is already finishing.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    btnNextStep.setEnabled(true);
                                }
                            }, Const.CLICK_TIME);
                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.Toast(context, getResources().getString(
                                    R.string.connet_server_exception));
                            btnNextStep.setEnabled(true);
                        }
                    }) {
                //回调参数给服务器地址
                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    //是否是手机绑定数据
                    map.put("is_mail_phone", isPhoneOrEmail);
                    //手机号数值
                    map.put("mail_or_phone", phoneOrEmail);
                    //userId
                    map.put("userid", Const.getUseId(context));
                    //用户输入的验证码
                    map.put("verify", identify);
                    //随机数
                    map.put("name_string", Const.getNewPasswordIdentify(context));
                    LogUtils.d("sdlkfdkls", "手机号：" + phoneOrEmail + "是否是手机号：" + isPhoneOrEmail + "验证码：" + identify + "随机数：" + Const.getNewPasswordIdentify(context));
                    return map;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
            // Without network the chain ends here, so the button is re-enabled to let the user try
            // again.
            btnNextStep.setEnabled(true);
        }
        return false;
    }

    /**
     * Posts a password reset for the given account and type; status "1" shows a success toast,
     * opens Login and closes this screen, while "101" and "0" each show their own toast and keep
     * the screen open.
     */
    private void RequestResetPassword(final String id,
                                      final String number, final String password) {
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST,
                    Firstpage.IMAGE_URL + HttpAgreementInterface.forget_pass,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("RequestResetPassword", "数据:" + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                if ("1".equals(status)) {
                                    ToastUtil.Toast(context, getResources().getString(R.string.reset_password_success));
                                    startActivity(new Intent(context, Login.class));
                                    finish();
                                } else if ("101".equals(status)) {
                                    ToastUtil.Toast(context, getResources().getString(R.string.unfind_this_count));
                                } else if ("0".equals(status)) {
                                    ToastUtil.Toast(context, getResources().getString(R.string.reset_password_failed));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtil.Toast(context, getResources().getString(
                                    R.string.connet_server_exception));
                        }
                    }) {
                @Override
                protected Map<String, String> getParams()
                        throws com.android.volley.AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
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
     * Watches the code field; every branch of onTextChanged enables the done button with white
     * text, so the button's state does not depend on what has been typed.
     */
    public void addTextChageLisener(EditText editText) {

        editText.addTextChangedListener(new TextWatcher() {

            @TargetApi(16)
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                LogUtils.d("urlMsre", "是否有文字3：" + s + "。。。。。。。。。。" + start);
                String etIC = etIdentifyCode.getText().toString();
                if (start < 5||etIC.length() < 5) {
                    btnNextStep.setEnabled(true);
                    btnNextStep.setTextColor(getResources().getColor(R.color.white));
                } else if (etIC.trim().length() == 0) {
                    btnNextStep.setEnabled(true);
                    btnNextStep.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnNextStep.setEnabled(true);
                    btnNextStep.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initRegister so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);
    }
}
