/*
 * Fetches one news article's address from the server and shows that page in a WebView. onCreate
 * reads the article id from the launching intent and posts it with Volley as the "id" form field.
 * The response listener parses the JSON reply's "url" into a map and passes it through a
 * main-thread Handler, which hides the progress bar and loads the address. A failed request hides
 * the progress bar and shows a toast instead, and onDestroy stops the activity's own request
 * queue.
 */
package com.telnovel.myapplication.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityNewsContentWeb extends SwipeBackActivity {


	/**
	 * Name of the private SharedPreferences file that is opened when a reply arrives.
	 */
	private static final String CONTENT = "content";
	private TextView mTvTitle;
	private TextView mTime;
	private TextView mReaded;
	private TextView mCategory;
	private TextView mContent;
	private ImageButton mIvBack;
	private List<Map<String,Object>> listContent = new ArrayList<>();
	private Handler handler;
	private ProgressBar progressBar;
	private WebView webView;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_content2);
		MzxActivityCollector.addActivity(this);
		webView = (WebView)findViewById(R.id.webview);
		// JavaScript is turned on so that pages loaded from the returned address can run their
		// scripts.
		webView.getSettings().setJavaScriptEnabled(true);

		mIvBack = (ImageButton) findViewById(R.id.iv_news_back);
		mCategory = (TextView) findViewById(R.id.tv_content_categry);
		progressBar = (ProgressBar) findViewById(R.id.progressBar3);


		// 接收数据
		Intent intent = getIntent();
		// The article id arrives under the "content" extra and is null when the caller did not set
		// it.
		String id = intent.getStringExtra("content");
		String category = intent.getStringExtra("category");
		LogUtils.d("sfsdf","收到的id是"+id);

		// 更新数据
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						Map<String, Object> content = (Map<String, Object>) msg.obj;
						LogUtils.i("ERER","适配器中的数据是："+ content);
					if(content.size()>0){
						progressBar.setVisibility(View.INVISIBLE);
					}
					webView.loadUrl(content.get("url").toString());
						break;
				}

				super.handleMessage(msg);
			}
		};
		// 访问网络并加载数据
		requestQueue = Volley.newRequestQueue(getApplicationContext());

		// POSTs to the server base address joined with the article path. The reply must be a JSON
		// object with a string "url"; otherwise parsing throws, the exception is only printed and
		// the progress bar stays visible.
		StringRequest RequestContent = new StringRequest(StringRequest.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.getnewsARTICLE, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject object = new JSONObject(s);

					Map<String, Object> map = new HashMap<>();
					map.put("url", object.getString("url"));

					SharedPreferences preferences = getSharedPreferences(CONTENT,MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					Message message = new Message();
					message.what = 0;
					message.obj = map;
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network or server error ends the wait: the progress bar is hidden and a short
				// failure toast is shown.
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(ActivityNewsContentWeb.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("id", id);
				return map;
			}
		};
		requestQueue.add(RequestContent);
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The queue was created only for this screen, so it is stopped here to halt its
		// dispatching when the activity is destroyed.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}





}
