/*
 * Presents the login screen, where the user picks or types a server address, enters an account and
 * password, and either logs in or enters as a tourist. onCreate builds the address dropdown from
 * addresses stored in ResultDB, wires watchers that recolour the login button, and attaches the
 * click handlers. RequestLogin validates the fields, posts them through the shared Volley queue
 * and routes on the server's plain-text reply. A JSON array reply is turned into role, permission
 * and live-path flags stored through Const, and into Users records saved in ResultDB. The single
 * popupWindow is shown, dismissed and its arrow icon swapped from several handlers, and the form's
 * inputs are locked while a request is pending and unlocked by either callback.
 */
package com.telnovel.myapplication;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Activity.AccountInReview;
import com.telnovel.myapplication.Activity.GetBackPassword;
import com.telnovel.myapplication.Activity.RegistCountByPhoneMumber;
import com.telnovel.myapplication.Activity.UserBindRoles;
import com.telnovel.myapplication.Bean.Users;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.DB.ResultDB;
import com.telnovel.myapplication.Utils.HideIMEUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance registers with MzxActivityCollector in onCreate and removes itself in onDestroy,
 * so finishAll in the back handler can close it together with the other collected screens.
 */
public class Login extends Activity {

	private EditText mUserNumber,editText_password;
	private SharedPreferences pref;
	private SharedPreferences pref2;
	private CheckBox rememberPass;
	private SharedPreferences.Editor editor,editor2,editorCount,editorUrl;

	private boolean isTBack;
	/**
	 * Dropdown entries; indexes match the adapter rows one to one, so an item click reads
	 * name[position].
	 */
	private String[] name;
	private ImageButton touristBack;
	private TextView btn, btnResgistCount,btnForgetPassword,tvTouristLogin,tvHttp;//游客登录

	private Context context;
	private EditText mUserUrl;
	private ImageView showMore;
	/**
	 * Filled only when ResultDB holds no address; otherwise it stays empty.
	 */
	private List<String> url=new ArrayList<String>();
	private boolean flag = true;
	private boolean isShowPassword = false;
	private PopupWindow popupWindow;
	private int clo = 0;
	private boolean isFirstLoginShowTouristText = true,isShowingdialog;
	/**
	 * touristTime is shared by the login and tourist handlers, so a tap on either one blocks the
	 * other for that handler's window; clickTime debounces only the register button.
	 */
	private long touristTime,clickTime;
	/**
	 * Set from live_path of each user parsed from the login reply; when the reply holds several
	 * users, the last one wins.
	 */
	public static String LIVE_PATH;
	private SharedPreferences prefCount,prefUrl;
	private SharedPreferences prefIsFirstLogin;
	private RelativeLayout rlShouMore,rlIp,rlPassword;
	private LinearLayout llNumber;
	public static boolean isTouristLogi=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		HideIMEUtil.wrap(this);
		context=this;
		// Teacher and tourist flags start false on every creation, so a later login sets them from
		// a known state.
		Const.saveIsTeccher(this, false);
		Const.saveIsTouristLogin(this, false);
		MzxActivityCollector.addActivity(this);

		getIntent();
		prefUrl = getSharedPreferences("SAVEURL", MODE_PRIVATE);
		// Previously used server addresses; the last entries fill the dropdown and the very last
		// one prefills the address field.
		List<String> st = ResultDB.getInstance(getApplicationContext()).getIp();
		LogUtils.d("ST1", "IP是：" + url.size() + "url" + url);
		LogUtils.d("ST2", "IP是：" + st + "st.size()" + st.size());
		// With none stored, three fixed fallback entries fill the dropdown instead.
		if (st.size() == 0) {
			name = new String[3];
			url.add("203.0.113.1:81");
			url.add("192.168.18:1161");
			url.add("203.0.113.2:81");
			name[0] = "203.0.113.1:81";
			name[1] = "192.168.17.116";
			name[2] = "192.168.17.16:1155";
			LogUtils.d("ST3", "IP是：" + url + "你好" + url.size());
		} else if (st.size() == 1) {
			name = new String[st.size()];
			name[0] = st.get(0);
		} else if (st.size() == 2) {
			name = new String[2];
			name[0] = st.get(st.size() - 1);
			name[1] = st.get(st.size() - 2);
		} else {
			name = new String[3];
			name[0] = st.get(st.size() - 1);
			name[1] = st.get(st.size() - 2);
			name[2] = st.get(st.size() - 3);
		}

		btn = (TextView) findViewById(R.id.btn_login);
		btnResgistCount = (TextView) findViewById(R.id.btn_regist_count);
		btnForgetPassword = (TextView)findViewById(R.id.btn_forget_password);
		touristBack = (ImageButton) findViewById(R.id.ib_tourist_back);
		tvTouristLogin = (TextView) findViewById(R.id.tv_login_tourist);
		tvHttp = (TextView) findViewById(R.id.tv_http);
		showMore = (ImageView) findViewById(R.id.img_btn_look_more);
		rlShouMore = (RelativeLayout) findViewById(R.id.rl_look_more);
		rlIp = (RelativeLayout) findViewById(R.id.rl_ip);
		rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
		llNumber = (LinearLayout) findViewById(R.id.ll_number);
		pref = getSharedPreferences("USERAP", MODE_PRIVATE);
		prefCount = getSharedPreferences("USECOUNT", MODE_PRIVATE);

		prefIsFirstLogin = getSharedPreferences("config",MODE_PRIVATE);
		// Marks the app as already run in the config preferences every time this screen is
		// created.
		prefIsFirstLogin.edit().putBoolean("isFirstRun",false).commit();

		pref2 = PreferenceManager.getDefaultSharedPreferences(this);

		mUserUrl = (EditText) findViewById(R.id.editText_url);
		if (st.size() > 0) {
			LogUtils.d("UUUURL", st.get(st.size() - 1));
			mUserUrl.setText(st.get(st.size() - 1));
		}
		mUserUrl.setFocusable(true);
		mUserUrl.setSelection(mUserUrl.getText().length());
		mUserNumber = (EditText) findViewById(R.id.user_number);
		editText_password = (EditText) findViewById(R.id.editText_password);

		btnForgetPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(Login.this,GetBackPassword.class));
			}
		});

		btnResgistCount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Taps within 3000 ms of the previous accepted tap are ignored, so rapid taps
				// don't open several register screens.
				if(3000L < System.currentTimeMillis() - clickTime) {
					clickTime = System.currentTimeMillis();
					Intent i = new Intent(Login.this, RegistCountByPhoneMumber.class);
					startActivity(i);
				}
			}
		});

		Intent intentIsTouristBack = getIntent();
		if (intentIsTouristBack != null) {
			// With isTouristBack the back arrow appears, and pressing it restores tourist mode and
			// closes this screen without logging in.
			isTBack = intentIsTouristBack.getBooleanExtra("isTouristBack", false);
			if (isTBack) {
				isFirstLoginShowTouristText = true;
				touristBack.setVisibility(View.VISIBLE);
				tvTouristLogin.setVisibility(View.VISIBLE);
				touristBack.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Const.saveIsTouristLogin(Login.this,true);
						finish();
					}
				});
			} else {
				isFirstLoginShowTouristText = false;
				touristBack.setVisibility(View.GONE);
				tvTouristLogin.setVisibility(View.VISIBLE);
			}
		}

		mUserUrl.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			@TargetApi(16)
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtils.d("urlMsre", "是否有文字：" + s + "。。。。。。。。。。" + start);
				// The button is enabled in both branches; only its text colour shows whether
				// address, account and password are all filled, and RequestLogin performs the real
				// checks.
				if((!TextUtils.isEmpty(s))&&(!TextUtils.isEmpty(editText_password.getText())) && !TextUtils.isEmpty(mUserNumber.getText()) && !TextUtils.isEmpty(mUserUrl.getText())){
					btn.setTextColor(getResources().getColor(R.color.white));
					btn.setEnabled(true);
				}else{
					btn.setEnabled(true);
					btn.setTextColor(getResources().getColor(R.color.unable_login_bg));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		editText_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			@TargetApi(16)
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtils.d("urlMsre", "是否有文字2：" + s + "。。。。。。。。。。" + start);
				// Same colour rule as the address watcher, run on password edits.
				if((!TextUtils.isEmpty(s))&&(!TextUtils.isEmpty(editText_password.getText())) && !TextUtils.isEmpty(mUserNumber.getText()) && !TextUtils.isEmpty(mUserUrl.getText())){
					btn.setEnabled(true);
					btn.setTextColor(getResources().getColor(R.color.white));
				}else{
					btn.setEnabled(true);
					btn.setTextColor(getResources().getColor(R.color.unable_login_bg));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mUserNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			@TargetApi(16)
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtils.d("urlMsre", "是否有文字3：" + s + "。。。。。。。。。。" + start);
				// An edit that starts at position 0, such as typing the first character or
				// replacing the whole text, empties the password; that setText in turn fires the
				// password watcher.
				if(start==0) {
					editText_password.setText("");
				}
				if((!TextUtils.isEmpty(s))&&(!TextUtils.isEmpty(editText_password.getText()))&& !TextUtils.isEmpty(mUserNumber.getText()) && !TextUtils.isEmpty(mUserUrl.getText())){
					btn.setEnabled(true);
					btn.setTextColor(getResources().getColor(R.color.white));
				}else{
					btn.setEnabled(true);
					btn.setTextColor(getResources().getColor(R.color.unable_login_bg));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		mUserNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popupWindow is created further down in onCreate, but clicks only arrive after
				// onCreate returns, so it is set by then.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					showMore.setImageResource(R.mipmap.new_but_drop);
				}
			}
		});

		editText_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					showMore.setImageResource(R.mipmap.new_but_drop);
				}
			}
		});

		mUserUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					showMore.setImageResource(R.mipmap.new_but_drop);
				}
			}
		});

		rememberPass = (CheckBox) findViewById(R.id.remember_pass);
		pref.getBoolean("ischeck", false);
		boolean isFirstLoginCount = pref.getBoolean("isFirstLoginCount",true);
		LogUtils.d("isFirstLoginCount","是否是第一次登陆："+isFirstLoginCount+"账号"+prefCount.getString("acount",""));

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login taps within 2000 ms of the last accepted login or tourist tap are dropped.
				if(2000L < System.currentTimeMillis() - touristTime) {
					touristTime = System.currentTimeMillis();
					RequestLogin();
				}
			}
		});

		tvTouristLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(3000L < System.currentTimeMillis() - touristTime) {
					touristTime = System.currentTimeMillis();
					if (NetWorkUtils.isConnectedByState(Login.this)) {
						// Tourist mode stores tvHttp's text plus the typed address, the same
						// string RequestLogin builds, without the format checks; this screen stays
						// in the back stack.
						Const.saveServerIp(Login.this, tvHttp.getText().toString() + mUserUrl.getText().toString());
						Intent intent = new Intent(Login.this, Firstpage.class);
						startActivity(intent);
						Const.saveIsTouristLogin(Login.this, true);
					} else {
						Toast.makeText(Login.this, getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		View view_pop = LayoutInflater.from(Login.this).inflate(R.layout.popwindow_login_url, null);
		ListView menuListView = (ListView) view_pop.findViewById(R.id.LoginPopuWindowListView);

		menuListView.setAdapter(getAdapter());
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@TargetApi(16)

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				showMore.setImageResource(R.mipmap.new_but_drop);
				// Works because getAdapter built exactly one row per name entry, in the same
				// order.
				mUserUrl.setText(name[position]);
				if(!TextUtils.isEmpty(mUserNumber.getText()) && !TextUtils.isEmpty(mUserUrl.getText()) && !TextUtils.isEmpty(editText_password.getText())){
					btn.setTextColor(getResources().getColor(R.color.white));
					btn.setEnabled(true);
				}else{
					btn.setTextColor(getResources().getColor(R.color.unable_login_bg));
					btn.setEnabled(true);
				}
			}
		});

		// Focusable false keeps keyboard input in the edit fields while the list is open; taps
		// elsewhere are handled by onTouchEvent and the field click listeners.
		popupWindow = new PopupWindow(view_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		rlShouMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					showMore.setImageResource(R.mipmap.new_but_drop);
				} else {
					// Shows the list under the address field and flips the arrow icon; each
					// dismiss path sets it back to new_but_drop.
					popupWindow.showAsDropDown(mUserUrl);
					showMore.setImageResource(R.mipmap.new_but_back);
				}
			}
		});

	}


	/**
	 * Runs on each debounced login tap: without a network it only shows a toast; otherwise it
	 * stores the address and credentials, validates the fields in a fixed order and, if all pass,
	 * posts the login and handles the reply in Volley's main-thread callbacks.
	 */
	private void RequestLogin() {

		if (NetWorkUtils.isConnectedByState(Login.this)) {

			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindow.dismiss();
				showMore.setImageResource(R.mipmap.new_but_drop);
			}
			// The address is saved to ResultDB before validation, so it joins the dropdown history
			// on the next creation even if a later check fails.
			if (!"".equals(mUserUrl.getText().toString())) {
				ResultDB.getInstance(getApplicationContext()).saveIP(mUserUrl.getText().toString());
			}
			final String account = mUserNumber.getText().toString();
			final String password = editText_password.getText().toString();
			// 只有勾选了记住密码才保存密码
			final String rememberedPassword = rememberPass.isChecked() ? password : "";
			LogUtils.d("FUXUANKUANGmap","账password号"+account.length());
			// Account, checkbox state and the remembered password are committed here, also before
			// any validation.
			editor = getSharedPreferences("USERAP", MODE_PRIVATE).edit();
			editor.putBoolean("isFirstLoginCount",false);
			editor.putBoolean("ischeck", rememberPass.isChecked());
			LogUtils.d("FUXUANKUANG","是否被选中"+rememberPass.isChecked()+account);
			editor.putString("acount", account);
			editor.putString("password", rememberedPassword);
			editor.commit();
			editor2 = pref2.edit();
			editor2.putString("accountaboutme", account);
			editor2.putString("passwordaboutme", rememberedPassword);
			editor2.commit();
			final String loginUrl = tvHttp.getText().toString() + mUserUrl.getText().toString();

			boolean MatchingIPAddress= loginUrl.length()>6 && loginUrl.substring(0, 7).equals("http://");
			// Checks run in this order, and only the first failing one is reported, with focus
			// moved to its field.
			if (TextUtils.isEmpty(mUserUrl.getText().toString())) {
				Toast.makeText(getApplicationContext(), "IP地址不能为空", Toast.LENGTH_SHORT).show();
				mUserUrl.requestFocus();
			} else if (TextUtils.isEmpty(account)) {
				Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
				mUserNumber.requestFocus();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				editText_password.requestFocus();
			} else if (!MatchingIPAddress) {
				Toast.makeText(getApplicationContext(), "IP格式错误", Toast.LENGTH_SHORT).show();
				mUserUrl.requestFocus();
			} else if (account.length() < 4 || 	22< account.length()) {
				Toast.makeText(getApplicationContext(), "用户名必须为4-22个字符", Toast.LENGTH_SHORT).show();
				mUserNumber.requestFocus();
			} else if (password.length() < 4|| 	22< password.length()) {
				Toast.makeText(getApplicationContext(), "密码必须为4-22个字符", Toast.LENGTH_SHORT).show();
				editText_password.requestFocus();
			} else {
				// Inputs stay locked until onResponse or onErrorResponse calls
				// setAbleClickEditMode.
				btn.setText("正在登录...");
				setUnableClickEditMode();
				btn.setEnabled(false);
				String requestUrl = loginUrl + HttpAgreementInterface.LOGIN;
				StringRequest Request = new StringRequest(com.android.volley.Request.Method.POST,
						requestUrl,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								LogUtils.i("zhanghuzhuceqingkuang", "账户注册情况" + s.length());

								// The form is unlocked before the reply is examined, so every
								// branch below leaves it usable.
								btn.setText("登录");
								btn.setEnabled(true);
								setAbleClickEditMode();
								// The reply is either a short code or a JSON array: 0, 100, 102
								// and 103 each give a toast or open a screen, 101 opens role
								// binding, and anything else is treated as the user list.
								if ("0".equals(s)) {
									Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
									btn.setText("登录");
									btn.setEnabled(true);
								} else {
									// 101 stores credentials and server like a full login, but
									// opens UserBindRoles with account, plain password and
									// address, and leaves this screen open.
									if("101".equals(s)){
										editor2 = pref2.edit();
										// clear() empties the default preferences before the
										// account and remembered password are written back.
										editor2.clear();
										editor2.putString("accountaboutme", account);
										editor2.putString("passwordaboutme", rememberedPassword);

										editorCount=prefCount.edit();
										editorCount.putBoolean("isFirstLoginCount",false);
										editorCount.putString("acount", account);
										editor2.commit();
										editorCount.commit();
										Const.saveServerIp(Login.this, loginUrl);
										Intent intent = new Intent(Login.this,UserBindRoles.class);
										intent.putExtra("account",account);
										intent.putExtra("password",password);
										intent.putExtra("ipAddress",loginUrl);
										startActivity(intent);
									}else if("102".equals(s)){
										Intent intent = new Intent(Login.this,AccountInReview.class);
										startActivity(intent);
									}else if("103".equals(s)){
										ToastUtil.Toast(Login.this,"该账号已被禁用");
									}else if("100".equals(s)){
										ToastUtil.Toast(Login.this,"该账号不存在");
									}else {
										// Any other reply counts as a successful login:
										// preferences and server are stored and Firstpage is
										// started before parsing; finish() doesn't stop this
										// callback, so the loop below still runs.
										editor2 = pref2.edit();
										editor2.clear();
										editor2.putString("accountaboutme", account);
										editor2.putString("passwordaboutme", rememberedPassword);

										editorCount=prefCount.edit();
										editorCount.putBoolean("isFirstLoginCount",false);
										editorCount.putString("acount", account);
										editor2.commit();
										editorCount.commit();


										Const.saveServerIp(Login.this, loginUrl);
										Intent intent = new Intent(Login.this, Firstpage.class);
										startActivity(intent);
										finish();

										// A reply that fails to parse is printed and ignored; by
										// then Firstpage has already been started.
										try {
											JSONArray jsonArray = new JSONArray(s);
											for (int i = 0; i < jsonArray.length(); i++) {
												Users users = new Users();
												HashMap<String, String> map = new HashMap<String, String>();
												JSONObject object = jsonArray.getJSONObject(i);
												String id = object.getString("id").toString();
												String userUrl = loginUrl + object.getString("avatar_path");

												String userName = object.getString("username");
												String userNumber = object.getString("usernumber");
												String is_permission=object.getString("is_permission");
												// Values other than 1 or 0 leave the stored
												// permission unchanged.
												if ("1".equals(is_permission)){
													Const.saveDuoJiPermission(context,true);
												}else if ("0".equals(is_permission)){
													Const.saveDuoJiPermission(context,false);
												}

												String roleid = object.getString("roleids");
												LogUtils.i("ROLDIDID", "登录身份" + roleid + "用户ID:"+id+"长度："+roleid.length());
												// A roleids string longer than one character is
												// split on commas; a single character is matched
												// directly in the else branch.
												if(1 < roleid.length()){
													String ro[] = roleid.split(",");

													// Teacher and student flags are only ever set true
													// here. Admin becomes true on any 1, 2 or 3, but is
													// cleared only when the first entry is none of
													// these; e.g. 4,1 sets student, clears admin at j=0,
													// then sets admin at j=1.
													for (int j = 0; j < ro.length; j++) {
														LogUtils.i("ROLDIDID", "登录身份dddd"+ro[j]);
														if("6".equals(ro[j])){
															Const.saveIsTeccher(Login.this,true);
														}else if("4".equals(ro[j])){
															Const.saveIsStudent(Login.this,true);
														}
														if ("1".equals(ro[j])) {
															Const.saveIsAdmin(Login.this, true);
														} else if ("2".equals(ro[j])) {
															Const.saveIsAdmin(Login.this, true);
														} else if ("3".equals(ro[j])) {
															Const.saveIsAdmin(Login.this, true);
														} else if (j == 0) {
															Const.saveIsAdmin(Login.this, false);
														}
													}
												}else {
													// Same matching for a single value, except that any
													// value other than 1, 2 or 3 clears the admin flag.
													if("6".equals(roleid)){
														Const.saveIsTeccher(Login.this,true);
													}else if("4".equals(roleid)){
														Const.saveIsStudent(Login.this,true);
													}

													if ("1".equals(roleid)) {
														Const.saveIsAdmin(Login.this, true);
													} else if ("2".equals(roleid)) {
														Const.saveIsAdmin(Login.this, true);
													} else if ("3".equals(roleid)) {
														Const.saveIsAdmin(Login.this, true);
													} else {
														Const.saveIsAdmin(Login.this, false);
													}
												}
                                                LIVE_PATH = object.getString("live_path");

												Const.saveIsFirstLogin(Login.this, false);
												Const.saveLivePath(Login.this, LIVE_PATH);
												// If an upload was flagged, it is marked failed; the
												// uploading flag is then cleared in every case.
												if (Const.getIsVedioUpload(context)) {
													Const.saveIsVedioUploadFailed(context,true);
												}
												Const.saveIsVedioUploading(context, false);
												LogUtils.d("live_path","直播的路径"+LIVE_PATH);
												users.setUsername(userName);
												users.setUsernumber(userNumber);
												users.setId(id);
												// Read from the field again rather than the
												// remembered value, so it is stored even when the
												// remember box is unchecked.
												users.setPassword(editText_password.getText().toString());
												// Avatar address is the server URL with the reply's
												// avatar_path appended.
												users.setAvatar_path(userUrl);
												users.setIdentity("no Identity");
												users.setIP(loginUrl);
												// URL in SAVEURL is rewritten once per user, always
												// with the same loginUrl.
												editorUrl = prefUrl.edit();
												editorUrl.putString("URL", loginUrl);
												editorUrl.commit();
												// Stored under the user's id from the reply.
												ResultDB.getInstance(getApplicationContext()).saveUsers(users,id);
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Any Volley failure gives a single centred toast and unlocks the form.
						Toast toast = Toast.makeText(getApplicationContext(), "服务器连接异常", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						btn.setText("登录");
						btn.setEnabled(true);
						setAbleClickEditMode();

					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();

						LogUtils.d("FUXUANKUANGmap","账map号"+account);
						map.put("usernumber",account );
						map.put("password", password);
						return map;
					}
				};
				// Goes through the shared SingleVolleyRequestQueue instance rather than a
				// per-screen queue.
				SingleVolleyRequestQueue.getInstance(Login.this).addToRequestQueue(Request);

			}
		}else{
			Toast.makeText(Login.this, getResources().getString(R.string.no_net_work), Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Builds one row per name entry, in order, showing its text in R.id.textView of
	 * menu_list_item.
	 */
	private ListAdapter getAdapter() {

		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < name.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", name[i]);
			data.add(item);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.menu_list_item, new String[]{"name"},
				new int[]{R.id.textView});
		return simpleAdapter;
	}

	/**
	 * 屏幕触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches not consumed by child views reach here; a press restores full window
		// opacity and closes the dropdown if it is open.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				WindowManager.LayoutParams lp1 = getWindow().getAttributes();
				lp1.alpha = 1.0f;
				getWindow().setAttributes(lp1);
				LogUtils.d("TTT", "菜单是否已经打开" + popupWindow.isShowing());
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					showMore.setImageResource(R.mipmap.new_but_drop);
				}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Flashes both fields every 150 ms, starting after 1 ms: the first six ticks alternate red,
	 * gray, red, gray, red, gray, leaving them gray at about 751 ms, and later ticks change
	 * nothing.
	 */
	private void sparkTheWord(final EditText count, final EditText password) {
		java.util.TimerTask task = new java.util.TimerTask() {
			boolean mChange = false;
			int mSpardTimes = 0;

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (++mSpardTimes <= 6) {
							count.setTextColor(mChange ? Color.GRAY : Color.RED);
							password.setTextColor(mChange ? Color.GRAY : Color.RED);
							mChange = !mChange;
						}
					}
				});
			}
		};
		java.util.Timer timer = new Timer();
		timer.schedule(task, 1, 150);
	}

	@Override
	protected void onResume() {
		LogUtils.d("onResume", "调用");
		// Saved state is wiped through Const.deleteAllSave each time the screen returns, then the
		// button colour is recomputed from the three fields.
		Const.deleteAllSave(this,"onResume");
		if ((!TextUtils.isEmpty(mUserNumber.getText())) && (!TextUtils.isEmpty(mUserUrl.getText())) && (!TextUtils.isEmpty(editText_password.getText()))) {
			btn.setTextColor(getResources().getColor(R.color.white));
			btn.setEnabled(true);
		} else {
			btn.setTextColor(getResources().getColor(R.color.unable_login_bg));
			btn.setEnabled(true);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed() already finishes this screen; the branches add either the
		// tourist-mode restore or closing every collected activity and wiping saved state.
		super.onBackPressed();
		if(isTBack) {
			Const.saveIsTouristLogin(this,true);
			finish();
		}else {
			MzxActivityCollector.finishAll();
			Const.deleteAllSave(this, "LoginonBackPressed");
			finish();
		}

	}
	/**
	 * Locks every input and link while a login request is pending; setAbleClickEditMode re-enables
	 * exactly the same views.
	 */
	public void setUnableClickEditMode() {
		editText_password.setEnabled(false);
		mUserNumber.setEnabled(false);
		mUserUrl.setEnabled(false);
		showMore.setEnabled(false);
		tvTouristLogin.setEnabled(false);
		btnResgistCount.setEnabled(false);
		btnForgetPassword.setEnabled(false);

	}

	public void setAbleClickEditMode() {

		editText_password.setEnabled(true);
		mUserNumber.setEnabled(true);
		mUserUrl.setEnabled(true);
		showMore.setEnabled(true);
		tvTouristLogin.setEnabled(true);
		btnResgistCount.setEnabled(true);
		btnForgetPassword.setEnabled(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal keeps MzxActivityCollector from holding this screen after it is destroyed.
		MzxActivityCollector.removeActivity(this);
	}
}
