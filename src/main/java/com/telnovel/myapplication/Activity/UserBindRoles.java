/*
 * Lets a user choose a student, parent or teacher role and binds that choice on the server, using
 * the account and server address passed in as intent extras. Save maps the checked radio button to
 * a role id and POSTs usernumber and roleid through Volley to ipAddress plus the bind path. A
 * teacher choice asks for confirmation first and on success opens AccountInReview; the other two
 * open Login. RequestLogin POSTs account and password; for any reply other than "0" it saves the
 * server address, opens Firstpage, and then stores permission and role flags and each returned
 * user in ResultDB.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Bean.Users;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.DB.ResultDB;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.Login;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.CustomDialog;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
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

public class UserBindRoles extends SwipeBackActivity {
    private ImageButton back;
    private Context context;
    private TextView tvSave;
    private RadioGroup radioGroup;
    private RadioButton radioButtonStudent,radioButtonParent,radioButtonTeacher;
    private String roleId;
    /**
     * All three come from intent extras; ipAddress is the prefix of every request URL built here,
     * and account and password fill the login form.
     */
    private String account,password,ipAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_roles);
        MzxActivityCollector.addActivity(this);
        context=this;
        account=getIntent().getStringExtra("account");
        password=getIntent().getStringExtra("password");
        ipAddress=getIntent().getStringExtra("ipAddress");
        tvSave= (TextView) findViewById(R.id.tv_save_roles);
        back= (ImageButton) findViewById(R.id.ib_back_role);
        radioGroup= (RadioGroup) findViewById(R.id.rg_role_choose);
        radioButtonStudent= (RadioButton) findViewById(R.id.rb_student);
        radioButtonParent= (RadioButton) findViewById(R.id.rb_parent);
        radioButtonTeacher= (RadioButton) findViewById(R.id.rb_teacher);
        // Student starts checked, which is why the save handler can treat any case other than
        // parent or teacher as student.
        radioButtonStudent.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Marks as checked the button whose id the group reports; ids other than the three
                // role buttons are ignored.
                switch (i){
                    case R.id.rb_student:
                        radioButtonStudent.setChecked(true);
                        break;
                    case R.id.rb_parent:
                        radioButtonParent.setChecked(true);
                        break;
                    case R.id.rb_teacher:
                        radioButtonTeacher.setChecked(true);
                        break;
                    default:break;
                }
            }
        });
        /**保存选择的身份**/
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("xuanzhoang","选中："+ radioButtonStudent.isChecked()+ radioButtonParent.isChecked() + radioButtonTeacher.isChecked());
                //roleID（学生：4，老师：6，家长：5）
                if (radioButtonParent.isChecked()){
                    ToastUtil.Toast(context,"绑定家长");
                    RequestBindRoles(account,"5");
                }else if (radioButtonTeacher.isChecked()){
                    ToastUtil.Toast(context,"绑定老师");
                    // Only the teacher role needs confirmation; choosing the negative button
                    // closes the dialog and sends nothing.
                    final CustomDialog.Builder builder =new CustomDialog.Builder(context);
                    builder.setMessage(getResources().getString(R.string.bind_role_tip));
                    builder.setTitle("提示");
                    builder.setPositiveButton("现在绑定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The dialog is dismissed before the request is queued, so it is
                            // closed even if the request fails.
                            dialogInterface.dismiss();
                            RequestBindRoles(account,"6");
                        }
                    });
                    builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }else {
                    ToastUtil.Toast(context,"绑定学生");
                    RequestBindRoles(account,"4");
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**绑定身份**/
    private void RequestBindRoles(final String usernumber, final String roleid) {
        // With no connection only a toast is shown and no request is built.
        if (NetWorkUtils.isConnectedByState(getApplicationContext())) {
            String url = ipAddress + HttpAgreementInterface.bind_role;
            StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.d("RequestIdentifyCode", "验证码：" + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        // Only status "1" goes on, to login or, for a teacher, to review; any other
                        // status shows the bind failure message, and an unparsable body is only logged.
                        if ("1".equals(status)) {
                            //设置为老师 先审核，不直接登录
                            Intent intent = new Intent(context, "6".equals(roleid) ? AccountInReview.class : Login.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.Toast(context, getResources().getString(R.string.bind_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error only shows a toast and leaves the screen open, so
                    // the user can press save again.
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it builds the POST body, so the values are the
                    // usernumber and roleid captured when the request was made.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("usernumber",usernumber);
                    params.put("roleid", roleid);
                    return params;
                }
            };
            // Sent through the app's single shared queue; the response callbacks above run later
            // on the main thread, after this method has returned.
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        } else {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
        }
    }


    /**
     * Logs in with the account and password that came in as extras, posting them to ipAddress plus
     * the login path.
     */
    public void RequestLogin(){
        if (NetWorkUtils.isConnectedByState(context)){
            String url=ipAddress+HttpAgreementInterface.LOGIN;
            StringRequest Request=new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.i("zhanghuzhuceqingkuang", "账户注册情况" + response.length());
                    // Only the exact body "0" counts as a failed login; any other body is taken as
                    // success.
                    if ("0".equals(response)){
                        Toast.makeText(getApplicationContext(),"登录失败",Toast.LENGTH_SHORT).show();
                    }else{
                        // The server address is stored and Firstpage opened before the body is
                        // parsed, so a body that fails to parse only prints a stack trace after
                        // navigation.
                        Const.saveServerIp(context,ipAddress);
                        Intent intent =new Intent(context,Firstpage.class);
                        startActivity(intent);
                        finish();
                        try {
                            // 解析服务器返回的用户信息
                            JSONArray jsonArray=new JSONArray(response);
                            for (int i=0;i<jsonArray.length();i++){
                                Log.i("ERER","I\u7684\u662f432432\ufffd?"+i);
                                Users users =new Users();
                                HashMap<String ,String> map=new HashMap<String, String>();
                                JSONObject object=jsonArray.getJSONObject(i);
                                String id=object.getString("id").toString();
                                String userUrl=ipAddress+object.getString("avatar_path");
                                String userName=object.getString("username");
                                String userNumber=object.getString("usernumber");
                                String userIdentity=object.getString("identity");
                                String password=object.getString("password");
                                final String roleid=object.getString("roleids");
                                /**是否拥有多机的权限**/
                                String is_permission=object.getString("is_permission");
                                // Only "1" and "0" change the stored permission; any other value
                                // keeps the earlier one.
                                if ("1".equals(is_permission)){
                                    //有多机的权限
                                    Const.saveDuoJiPermission(context,true);
                                }else if("0".equals(is_permission)){
                                    Const.saveDuoJiPermission(context,false);
                                }
                                /**判断是否拥有多个身份**/
                                /**
                                 * 2.admin
                                 1.admin
                                 3.admin
                                 4.student
                                 6.teacher
                                 6.teacher
                                 2.admin
                                 */
                                LogUtils.i("ROLDIDID","登录身份"+roleid+"用户ID:"+id+"长度："+roleid.length());
                                /**拥有多个身份**/
                                if (1<roleid.length()){
                                    String[] ro=roleid.split(",");
                                    // isAdmin is cleared first, then set again if any of "1", "2"
                                    // or "3" appears in the list.
                                    Const.saveIsAdmin(context,false);
                                    for (int j=0;j<ro.length;j++) {
                                        LogUtils.i("ROLDIDID", "登录身份dddd" + ro[j]);
                                        //设置为老师
                                        if ("6".equals(ro[j])){
                                            // The teacher and student flags are only ever set to
                                            // true in this method, so one seen in an earlier login
                                            // stays stored.
                                            Const.saveIsTeccher(context,true);
                                        }else if ("4".equals(ro[j])){
                                            //设置为学生
                                            Const.saveIsStudent(context,true);
                                        }
                                        if ("1".equals(ro[j])){
                                            Const.saveIsAdmin(context,true);
                                        }else if ("2".equals(ro[j])){
                                            Const.saveIsAdmin(context,true);
                                        }else if ("3".equals(ro[j])){
                                            Const.saveIsAdmin(context,true);
                                        }
                                    }
                                }else {
                                    /**只拥有一个身份**/
                                    //设置为老师
                                    if ("6".equals(roleid)){
                                        Const.saveIsTeccher(context,true);
                                    }else if ("4".equals(roleid)){
                                        //设置为学生
                                        Const.saveIsStudent(context,true);
                                    }
                                    if ("1".equals(roleid)){
                                        Const.saveIsAdmin(context,true);
                                    }else if ("2".equals(roleid)){
                                        Const.saveIsAdmin(context,true);
                                    }else if ("3".equals(roleid)){
                                        Const.saveIsAdmin(context,true);
                                    }else {
                                        Const.saveIsAdmin(context,false);
                                    }
                                }
                                // A missing live_path, like any other missing key above, throws
                                // and stops the loop at that entry.
                                String LIVE_PATH=object.getString("live_path");
                                Const.saveIsFirstLogin(context,false);
                                Const.saveLivePath(context,LIVE_PATH);
                                // The failed-upload flag is cleared only when an upload is
                                // recorded, while the uploading flag is always cleared.
                                if(Const.getIsVedioUpload(context)){
                                    Const.saveIsVedioUploadFailed(context,false);
                                }
                                Const.saveIsVedioUploading(context,false);
                                LogUtils.d("live_path","直播的路径"+LIVE_PATH);
                                users.setUsername(userName);
                                users.setUsernumber(userNumber);
                                users.setId(id);
                                users.setPassword(password);
                                users.setAvatar_path(userUrl);
                                // The identity column is written as a fixed text instead of the
                                // parsed identity value.
                                users.setIdentity("no Identity");
                                users.setIP(ipAddress);
                                // Each user row is saved under its server id along with the server
                                // address it came from.
                                ResultDB.getInstance(getApplicationContext()).saveUsers(users,id);
                            }
                            Log.d("TAG","获取到的全部信息视频"+jsonArray.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.Toast(context, getResources().getString(R.string.connet_server_exception));
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The form uses the account and password fields from the extras, not the
                    // password read from the response.
                    params.put("usernumber", account);
                    params.put("password", password);
                    return params;
                }
            };
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
        }else{
            // Offline, a toast is shown and no request is sent.
            Toast.makeText(context, getResources().getString(R.string.no_net_work),Toast.LENGTH_SHORT).show();
        }
    }
}
