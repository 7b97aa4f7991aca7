/*
 * Launch screen that decides where the user goes first. It reads the saved server address, user
 * number and password from ResultDB, then picks a route. With no network it goes to Firstpage; on
 * the first run it goes to MainStartupPage. Otherwise it either logs in again with the saved
 * account or sends the user to Login. A successful auto-login stores the permission flag, role
 * flags, live path and upload state through Const before Firstpage reads them.
 */
package com.telnovel.myapplication.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.telnovel.myapplication.Bean.Users;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.DB.ResultDB;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.Login;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityLoading extends Activity{
	private Context context = this;
	private String userName;
	private String password;
	private String IP;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_activity_loading);
		MzxActivityCollector.addActivity(this);
		//判断是否第一次登录，如果是就登入引导页
		final SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		boolean isFirstRun = sp.getBoolean("isFirstRun", true);
		// isNotFirstLogin holds Const.getIsFirstLogin as it stands; when it is true the user is
		// always sent to Login and no auto-login is tried.
		boolean isNotFirstLogin = Const.getIsFirstLogin(this);
		LogUtils.d("First","Is first login："+isFirstRun);
		// The result of getUser is used without a null check; these three values feed RequestLogin
		// and its parameters.
		Users users = ResultDB.getInstance(context).getUser();
		IP = users.getIP();
		userName = users.getUsernumber();
		password = users.getPassword();
		//如果没有网络就显示未联网页面
		if (!NetWorkUtils.isConnectedByState(context)) {
			Intent intent = new Intent(this, Firstpage.class);
			startActivity(intent);
			finish();
			return;
		}
		if (isFirstRun){
			handler = new Handler();
			// After a 5 ms delay, commit writes the flag synchronously before MainStartupPage
			// starts, so the next launch takes the else branch.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isFirstRun", false);
					editor.commit();
					Intent intent = new Intent(ActivityLoading.this,MainStartupPage.class);
					startActivity(intent);
					finish();
				}
			},5);
		}
		//如果不是第一次登陆
		else{
			if (!(isNotFirstLogin)){
				//如果已保存服务器地址就免登
				if (!TextUtils.isEmpty(IP)&&!("null".equals(IP))) {
					new Handler().postDelayed(new Runnable(){

						@Override
						public void run() {
							RequestLogin();
						}
					}, 1000);
				}else {
					//未保存服务器地址就登录
					Intent intent = new Intent(this, com.telnovel.myapplication.Login.class);
					startActivity(intent);
					finish();
				}
			}else {
				Intent intent = new Intent(this, com.telnovel.myapplication.Login.class);
				startActivity(intent);
				finish();
			}
		}
	}

	//登入接口
	private void RequestLogin(){
		// This runs 1000 ms after onCreate, so the network is checked again; if it is gone, only a
		// toast is shown and this screen stays open.
		if(NetWorkUtils.isConnectedByState(context)){
			// The login URL is the saved address with the LOGIN path appended, so IP must already
			// hold the scheme and host.
			String requestUrl = IP+ HttpAgreementInterface.LOGIN;
			LogUtils.i("requestUrl", "requestUrl" + requestUrl +"账号：" + userName);
			StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST,requestUrl,
					new Response.Listener<String>(){
						@Override
						public void onResponse(String s) {
							LogUtils.i("zhanghuzhuceqingkuang", "账户注册情况" + s.length());
							// The whole body is compared exactly: "0", "100", "101", "102" and
							// "103" all lead to Login in the same way.
							if ("0".equals(s)){
								Intent intent = new Intent(ActivityLoading.this, Login.class);
								startActivity(intent);
								finish();
							}else if ("101".equals(s)){
								Intent intent = new Intent(ActivityLoading.this, Login.class);
								startActivity(intent);
								finish();
							}else if ("102".equals(s)){
								Intent intent = new Intent(ActivityLoading.this, Login.class);
								startActivity(intent);
								finish();
							}else if ("100".equals(s)){
								Intent intent = new Intent(ActivityLoading.this, Login.class);
								startActivity(intent);
								finish();
							}else if ("103".equals(s)){
								Intent intent = new Intent(ActivityLoading.this, Login.class);
								startActivity(intent);
								finish();
							}else {
								//登入成功
								Const.saveServerIp(context,IP);
								Intent intent = new Intent(context, Firstpage.class);
								startActivity(intent);
								finish();
								// finish does not stop this callback, so the parsing below still
								// runs after Firstpage is started.
								try{
									JSONArray jsonArray = new JSONArray(s);
									for(int i = 0;i<jsonArray.length();i++){
										HashMap<String,String> map = new HashMap<String, String>();
										JSONObject object = jsonArray.getJSONObject(i);
										String id = object.getString("id").toString();
										String userImage = IP + object.getString("avatar_path");
										String userName = object.getString("username");
										String userNubmer = object.getString("usernumber");
										String is_permission = object.getString("is_permission");
										// Any value other than "1" or "0" leaves the stored
										// permission flag as it was.
										if("1".equals(is_permission)){
											Const.saveDuoJiPermission(context,true);
										}else if("0".equals(is_permission)) {
											Const.saveDuoJiPermission(context,false);
										}
										String roleid = object.getString("roleids");
										LogUtils.i("ROLDIDID","登录身份"+roleid+"用户ID:"+id+"长度："+roleid.length());
										// A value longer than one character is split on commas.
										// For "4,2", the first entry "4" sets the student flag
										// and, as the first entry, writes admin false; the second
										// entry "2" then sets admin true. A single role such as
										// "10" also comes here and yields admin false.
										if (1 < roleid.length()){
											String [] ro = roleid.split(",");
											for (int i1 = 0; i1 < ro.length; i1++) {
												LogUtils.i("ROLDIDID","登录身份dddd"+ro[i1]);
												// The teacher and student flags are only ever set to
												// true here, never reset to false.
												if ("6".equals(ro[i1])){
													Const.saveIsTeccher(context,true);
												}else if ("4".equals(ro[i1])){
													Const.saveIsStudent(context,true);
												}
												if ("1".equals(ro[i1])){
													Const.saveIsAdmin(context,true);
												}else if ("2".equals(ro[i1])){
													Const.saveIsAdmin(context,true);
												}else if ("3".equals(ro[i1])){
													Const.saveIsAdmin(context,true);
												}else if (i1 == 0){
													Const.saveIsAdmin(context,false);
												}
											}
										}else {
											// For a one-character role, the admin flag is always
											// written, either true or false.
											if ("6".equals(roleid)){
												Const.saveIsTeccher(context,true);
											}else if ("4".equals(roleid)){
												Const.saveIsStudent(context,true);
											}

											if ("1".equals(roleid)){
												Const.saveIsAdmin(context,true);
											}else if ("2".equals(roleid)){
												Const.saveIsAdmin(context,true);
											}else if ("3".equals(roleid)){
												Const.saveIsAdmin(context,true);
											}else{
												Const.saveIsAdmin(context,false);
											}
										}
										String LIVE_PATH = object.getString("live_path");
										Const.saveLivePath(context,LIVE_PATH);

										LogUtils.d("live_path","直播的路径"+LIVE_PATH);
										// A stored upload flag from an earlier session is marked
										// as failed, and the uploading flag is then cleared on
										// every successful login.
										if (Const.getIsVedioUpload(context)){
											//有未上传完成的视频，
											Const.saveIsVedioUploadFailed(context,true);
										}
										//没有正在上传的视频
										Const.saveIsVedioUploading(context,false);
									}
									// Each object in the array writes the same keys, so if there
									// are several, the last one's values remain.
									Log.d("TAG", "获取到的全部信息视频" + jsonArray.length());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					}, new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// On any Volley error, the toast is centred and the user is sent to Login.
					Toast toast = Toast.makeText(getApplicationContext(), "服务器请求失败", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Intent intent = new Intent(ActivityLoading.this, Login.class);
					startActivity(intent);
					finish();
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("usernumber",userName);
					map.put("password" ,password);
					return map;
				}
			};
			// All requests go through the one shared queue returned by SingleVolleyRequestQueue.
			SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(Request);
		}
		else {
			Toast.makeText(context, getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches addActivity in onCreate.
		MzxActivityCollector.removeActivity(this);
	}
}
