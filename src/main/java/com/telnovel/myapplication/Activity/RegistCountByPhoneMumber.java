/*
 * Registers an account by mobile number. It follows the same flow as the email screen, but sends
 * is_mail_phone "1" and uses TimeUtils.isNeedReSendIdentifyCode as the resend flag. On a next-step
 * tap the handler validates the network, the server IP and the number format, builds ipAddress and
 * asks get_tel_phone_is_null whether the number is free. A free number either triggers
 * RequestIdentifyCode, or goes straight to SetPasswordAndInputIdentifyCodePhone.
 * RequestIdentifyCode calls start_session and, on status "1", stores num and the number through
 * Const before opening that screen. The number is saved under the "getPhoneNumber" key on both
 * paths, and the static isSameNumber is set whenever a code is requested.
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
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.PhoneMumberAndEamailUtil;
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

/**
 * @description 注册账号
 */
public class RegistCountByPhoneMumber extends SwipeBackActivity implements View.OnClickListener {
    private ImageButton back;
    private Button btnEmailRegist;
    private TextView btnNextStep, tvRegistItcIp;
    /**
     * Refers to this activity and is used as the Context inside the anonymous request and timer
     * callbacks.
     */
    private Context context = this;
    private EditText etIpAddress, etPhoneNumber;
    /**
     * Millisecond timestamp starting at 0, overwritten by the next-step handler once more than
     * 2000 ms separate it from the current time.
     */
    private long time;
    /**
     * Created once per activity instance and sent as name_string on every code request from this
     * screen; on a "1" status it is saved as the "identify" value.
     */
    private String num = RandomUtil.getRandomAlphaDigitString();
    /**
     * Filled by the next-step handler before the availability request, then read by
     * RequestIdentifyCode and forwarded to the next screen.
     */
    private String ipAddress;
    private TextView tvHttp;
    /**
     * Public and static, so one value is shared by all instances and visible to other classes;
     * this class only ever assigns true, when a new code is requested.
     */
    public static boolean isSameNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_count_by_phone_mumber);
        back = (ImageButton) findViewById(R.id.ib_back);
        btnNextStep = (TextView) findViewById(R.id.btn_next_step);
        btnEmailRegist = (Button) findViewById(R.id.btn_email_regist);

        tvHttp = (TextView) findViewById(R.id.tv_http);
        etIpAddress = (EditText) findViewById(R.id.et_ip_address);
        etIpAddress.setText("");
        tvRegistItcIp = (TextView) findViewById(R.id.tv_regist_itc_ip);

        etPhoneNumber = (EditText) findViewById(R.id.et_regist_phone);
        // The number field is cleared right before the colour check below, so that check always
        // sees empty text.
        etPhoneNumber.setText("");
        if (PhoneMumberAndEamailUtil.isMobileNumber(etPhoneNumber.getText().toString())) {
            btnNextStep.setTextColor(getResources().getColor(R.color.white));
        }
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.d("urlMsre", "是否有文字3：" + s + "。。。。。。。。。。" + start);
                String phone = etPhoneNumber.getText().toString();
                // Accepts an email as well as a mobile number for the colour hint, while onClick
                // accepts only a mobile number, so an email turns the text white but is rejected
                // on tap.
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
        btnEmailRegist.setOnClickListener(this);
        tvRegistItcIp.setOnClickListener(this);
        // The number field is routed to onClick, but no case there matches its id.
        etPhoneNumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_next_step:
                // Disabled before any check so a quick second tap cannot send a second request;
                // each path below re-enables it, either at once or after Const.CLICK_TIME.
                btnNextStep.setEnabled(false);
                if (NetWorkUtils.isConnectedByState(context)) {
                    final String phone = etPhoneNumber.getText().toString();
                    // The IP field is validated before the number, so with both empty the IP
                    // prompt is shown and the IP field takes focus.
                    if (TextUtils.isEmpty(etIpAddress.getText().toString())) {
                        ToastUtil.Toast(context, "请输入IP地址");
                        etIpAddress.requestFocus();
                        btnNextStep.setEnabled(true);
                    } else if (TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
                        ToastUtil.Toast(context, "请输入手机号码");
                        etPhoneNumber.requestFocus();
                        btnNextStep.setEnabled(true);
                    } else {
                        // Only a mobile number passes here; an email that turned the button white
                        // in the watcher is rejected with the phone-format toast.
                        if (!PhoneMumberAndEamailUtil.isMobileNumber(phone)) {
                            ToastUtil.Toast(context, getResources().getString(R.string.input_corret_phone_mumber));
                            btnNextStep.setEnabled(true);
                        } else {
                            ipAddress = tvHttp.getText().toString() + etIpAddress.getText().toString();
                            // 判断手机号是否已经注册过有没有在 get_tel_phone_is_null路径
                            StringRequest RequestPhone = new StringRequest(Request.Method.POST, ipAddress + HttpAgreementInterface.get_tel_phone_is_null, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    LogUtils.d("shifouyizhuce", "数据:" + s);
                                    // Plain string comparison on the whole body; any reply other
                                    // than exactly "1" is treated as an already registered number.
                                    if ("1".equals(s)) {// 这个手机号没有注册过
                                        LogUtils.i("shifouxuyaofasong", "是否需要发送1" + TimeUtils.isNeedReSendIdentifyCode + "手机号码：" + Const.getPhoneNumber(context, phone) + "和" + phone);
                                        // Set right after the code request is queued and before
                                        // its reply arrives, so isSameNumber becomes true even if
                                        // sending the code later fails.
                                        if (TimeUtils.isNeedReSendIdentifyCode) {
                                            RequestIdentifyCode("1", phone);
                                            isSameNumber = true;
                                        } else {
                                            // Stores the number under "getPhoneNumber" on this
                                            // branch too, so the next screen finds it whichever
                                            // branch ran.
                                            Const.savePhoneNumber(context, "getPhoneNumber", phone);
                                            LogUtils.d("fasongyanzhengma", "账号相同" + Const.getPhoneNumber(context, ""));
                                            Intent intent = new Intent(context, SetPasswordAndInputIdentifyCodePhone.class);
                                            intent.putExtra("is_mail_phone", "1");
                                            intent.putExtra("mail_or_phone_number", phone);
                                            intent.putExtra("ipAddress", ipAddress);
                                            startActivity(intent);
                                            // Re-enables only after Const.CLICK_TIME, giving the
                                            // next screen time to open before another tap is
                                            // accepted.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    btnNextStep.setEnabled(true);
                                                }
                                            }, Const.CLICK_TIME);
                                        }
                                    } else {
                                        // A taken number re-enables the button immediately so the
                                        // user can correct the input.
                                        btnNextStep.setEnabled(true);
                                        ToastUtil.Toast(context, getResources().getString(R.string.this_number_already_regist));
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Any Volley failure (no connection, timeout, error status)
                                    // ends here and frees the button for a retry.
                                    btnNextStep.setEnabled(true);
                                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    // "1" tells the server the value is a phone number; the email
                                    // screen sends "0" with the same keys.
                                    params.put("is_mail_phone", "1");
                                    params.put("mail_or_phone", phone);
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
                // Updates time only when more than 2000 ms have passed since the stored value;
                // with time starting at 0, the first tap always sets it.
                if (2000 < (System.currentTimeMillis() - time)) {
                    time = System.currentTimeMillis();
                }
                break;
            case R.id.tv_regist_itc_ip:
                // Opens ItcUserIP above this screen without finishing it.
                startActivity(new Intent(context, ItcUserIP.class));
                break;
            case R.id.btn_email_regist:
                // Replaces this screen with the email form; finish removes it so back does not
                // return here.
                startActivity(new Intent(context, RegistCountByEmail.class));
                finish();
                break;
        }
    }

    /**
     * id is the is_mail_phone flag ("1" from this screen) and number the phone number; it relies
     * on ipAddress already having been set by the availability request.
     */
    private void RequestIdentifyCode(final String id, final String number) {
        // 准备并发送验证码
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, ipAddress + HttpAgreementInterface.start_session, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtils.d("RequestIdentifyCode", "验证码：" + s);
                    try {
                        // The reply must be a JSON object with a "status" string; otherwise an
                        // exception sends control to the catch below.
                        JSONObject json = new JSONObject(s);
                        String status = json.getString("status");
                        LogUtils.i("ROLDIDID", "状态" + status);
                        if ("1".equals(status)) {
                            // Only the stored code is deleted first; the number is overwritten
                            // under the same "getPhoneNumber" key rather than deleted.
                            Const.deletIdentify(context);
                            Const.saveIdentify(context, "identify", num);
                            Const.savePhoneNumber(context, "getPhoneNumber", number);
                            LogUtils.d("fasongyanzhengma", "账号相同" + Const.getPhoneNumber(context, ""));
                            Intent intent = new Intent(context, SetPasswordAndInputIdentifyCodePhone.class);
                            intent.putExtra("is_mail_phone", "1");
                            intent.putExtra("mail_or_phone_number", number);
                            intent.putExtra("ipAddress", ipAddress);
                            startActivity(intent);
                            LogUtils.d("RequestIdentifyCode33", "手机号码" + Const.getPhoneNumber(context, ""));
                        } else {
                            ToastUtil.Toast(context, getResources().getString(R.string.send_identify_code_failed));
                        }
                        // Runs for both a "1" status and a failed one, so the button always
                        // returns after Const.CLICK_TIME once the JSON parses.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btnNextStep.setEnabled(true);
                            }
                        }, Const.CLICK_TIME);
                    } catch (Exception e) {
                        // Parse errors re-enable the button immediately rather than after the
                        // delay.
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
                    // Carries num, the value saved as "identify" when the status is "1".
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
