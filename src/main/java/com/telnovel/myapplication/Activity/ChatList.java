package com.telnovel.myapplication.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.ChatListRecyclerViewAdapter;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.Listener.RowModel;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天的列表
 */
public class ChatList extends SwipeBackActivity {

	private Context context;
	private ImageButton ivBack;
	private TextView tvNodata;
	private ImageView ivNoData;
	private RelativeLayout noMessageData;

	private String userId;
	private Dialog dialog;
	private boolean isDailogShow;
	private RecyclerView recyclerview;
	private IntentFilter intentFilter;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ChatListRecyclerViewAdapter adapter;
	private MainAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	private int lastVisibleItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);
		context = this;
		userId = Const.getUseId(context);
		ivBack = (ImageButton) findViewById(R.id.btn_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});

		ivNoData = (ImageView) findViewById(R.id.iv_no_chatlist);
		tvNodata = (TextView) findViewById(R.id.tv_no_network_message);
		noMessageData = (RelativeLayout) findViewById(R.id.rl_no_message_data);
		recyclerview = (RecyclerView) findViewById(R.id.rl_message);
		mLayoutManager=new LinearLayoutManager(context);
		recyclerview.setLayoutManager(mLayoutManager);
		scrollRecycleView();
		getChatList();

		//相关的广播接收者
		intentFilter = new IntentFilter();
		intentFilter.addAction("CHAT_USER_ID");
		receiver = new ChatReceiver();
		// This receiver listens for the "CHAT_USER_ID" action. It must stay registered until
		// onDestroy unregisters it.
		registerReceiver(receiver, intentFilter);
	}

		private List<RowModel> getData() {

		List<RowModel> list = new ArrayList<RowModel>(25);
		for (int i = 0; i < 25; i++) {
			list.add(new RowModel("Row " + (i + 1), "Some Text... "));
		}
		return list;
	}

	public void scrollRecycleView() {

		recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

					// When the layout has exactly one item, the adapter's load status is set to 2.
					if (mLayoutManager.getItemCount() == 1) {
						if (adapter != null) {
							adapter.updateLoadStatus(ChatListRecyclerViewAdapter.LOAD_NONE);
						}
					}

					//  最后一个可见的item索引
					else if (lastVisibleItem + 1 == mLayoutManager.getItemCount()
					        && 1000 < mLayoutManager.getItemCount()) {
						if (adapter != null) {
							adapter.updateLoadStatus(ChatListRecyclerViewAdapter.LOAD_MORE);
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
							}
						}, 1000);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

			}
		});

	}

	public void getChatList() {

		// When there is no connection, no request is made and the screen shows a no-network
		// message.
		if (NetWorkUtils.isConnectedByState(context)) {

			StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_message_list, new Response.Listener<String>() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(String s) {
					LogUtils.d("message", "获取到的私信是：" + s);
					// The server signals an empty chat list with "0", an empty body or "[]"; all
					// three show the empty view instead of parsing.
					if ("0".equals(s) || "".equals(s) || "[]".equals(s)) {
						recyclerview.setVisibility(View.GONE);
						noMessageData.setVisibility(View.VISIBLE);
						tvNodata.setText("没有聊天记录");
					} else {
						recyclerview.setVisibility(View.VISIBLE);
						noMessageData.setVisibility(View.GONE);
						try {
							JSONArray jsonArray = new JSONArray(s);
							if (list == null)
								list = new ArrayList<Map<String, Object>>();
							// The list is cleared in place rather than replaced, so each reload
							// shows the server's current conversations instead of adding to the
							// old ones. The adapter already holds this same list object.
							list.clear();

							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								JSONObject object = jsonArray.getJSONObject(i);
								map.put("username", object.getString("username"));
								// The server sends a relative avatar path, so it is prefixed with
								// the same base URL used for the requests.
								map.put("avatar_path", Firstpage.IMAGE_URL + object.getString("avatar_path"));
								map.put("content", object.getString("content"));
								map.put("senderid", object.getString("send_id"));
								map.put("not_read_num", object.getString("not_read_num"));
								map.put("time", object.getString("time"));
								list.add(map);
							}
							// The adapter is created and attached only once. Later reloads hand it
							// the list again and notify it of the change.
							if (adapter == null) {
								adapter = new ChatListRecyclerViewAdapter(context);
								adapter.setChatListDatas(list);
								recyclerview.setAdapter(adapter);
							} else {
								adapter.setChatListDatas(list);
								adapter.notifyDataSetChanged();
							}


						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Any Volley error hides the list and shows a server-connection failure
					// message.
					recyclerview.setVisibility(View.GONE);
					noMessageData.setVisibility(View.VISIBLE);
					tvNodata.setText("服务器连接失败");
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					// The server picks the conversations by the "userid" form field.
					map.put("userid", userId);
					return map;
				}
			};
			SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);

		} else {

			recyclerview.setVisibility(View.GONE);
			noMessageData.setVisibility(View.VISIBLE);
			tvNodata.setText("没有网络");

		}
	}

	//删除操作
	public void deletChatList(final String teacherId) {


		StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.delete_message, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				LogUtils.d("message", "获取到的私信是：" + s);
				// Only the same three empty responses count as a failed delete. Any other body is
				// treated as success, and the list is not reloaded here.
				if ("0".equals(s) || "".equals(s) || "[]".equals(s)) {
					ToastUtil.Toast(context, "删除失败");

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userId);
				map.put("teacherid", teacherId);
				return map;
			}
		};
		SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
	}

	//	recycleView的适配器
	private class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainViewHolder> {

		LayoutInflater inflater;
		List<Map<String, Object>> mdata;

		public void setChatListDatas(List<Map<String, Object>> mdata) {
			this.mdata = mdata;
		}

		public MainAdapter(Context context) {

			inflater = LayoutInflater.from(context);

		}

		@Override
		public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = inflater.inflate(R.layout.recycler_row, parent, false);

			TypedValue typedValue = new TypedValue();
			// The theme's selectable item background gives each row the standard touch feedback.
			context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
			view.setBackgroundResource(typedValue.resourceId);
			return new MainViewHolder(view);
		}

		@Override
		public void onBindViewHolder(MainViewHolder holder, int position) {
			holder.bindData(mdata, position);
		}

		@Override
		public int getItemCount() {
			// setChatListDatas must be called before the adapter is attached, because the item
			// count is read from mdata.
			return mdata.size();
		}



		class MainViewHolder extends RecyclerView.ViewHolder {

			private ImageView ivCareBg;
			private TextView tvCareName;
			private TextView tvCareProfile;
			private TextView tvChatTime;
			private TextView tvNotify;
			private RelativeLayout item;

			public MainViewHolder(View view) {
				super(view);

				ivCareBg = (ImageView) view.findViewById(R.id.iv_teacher_care);
				tvCareName = (TextView) view.findViewById(R.id.tv_care_name);
				tvCareProfile = (TextView) view.findViewById(R.id.tv_care_profile);
				tvChatTime = (TextView) view.findViewById(R.id.tv_chat_time);
				tvNotify = (TextView) view.findViewById(R.id.tv_wodexiaoxi_notify);

				item = (RelativeLayout) view.findViewById(R.id.rl_item);
			}

			public void bindData(List<Map<String, Object>> mdata, final int position) {

				Picasso.with(context).load(mdata.get(position).get("avatar_path").toString()).transform(new Transformation() {

					@Override
					public Bitmap transform(Bitmap source) {
						Bitmap bitmap = BitmapUtil.getRoundBitmap(source);
						if (bitmap != null) {

							// Picasso expects a transformation that returns a new bitmap to
							// recycle the source. When no new bitmap is produced, the source is
							// left as it is.
							source.recycle();
						}
						return bitmap;
					}

					@Override
					public String key() {
						// Picasso uses this key to cache transformed results, so every use of this
						// key shares cached round images.
						return "square()";
					}
				}).into(ivCareBg);

				LogUtils.d("名字：", mdata.get(position).get("username").toString());
				String unReand = mdata.get(position).get("not_read_num").toString();
				// An unread count of "0" hides the badge, and any other value is shown as text.
				if (unReand.equals("0")) {
					tvNotify.setVisibility(View.GONE);
				} else {
					tvNotify.setVisibility(View.VISIBLE);
					tvNotify.setText(unReand);
				}

				mdata.get(position).get("senderid").toString();
				tvCareName.setText(mdata.get(position).get("username").toString());
				//消息时间
				String time = mdata.get(position).get("time").toString();
				// The last three characters are dropped. For example, "10:05:30" shows as "10:05".
				// A time shorter than three characters throws.
				tvChatTime.setText(time.substring(0, time.length() - 3));
				String autograph = mdata.get(position).get("content").toString();
				// An empty message content hides the preview line rather than leaving a blank row.
				if ("".equals(autograph)) {
					tvCareProfile.setVisibility(View.GONE);
				} else {
					tvCareProfile.setVisibility(View.VISIBLE);
					tvCareProfile.setText(autograph);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate as well, so on first open the list is requested twice. It
		// is also refetched every time the screen returns to the front.
		getChatList();
	}

	//广播接收器相关
	private ChatReceiver receiver;

	public class ChatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {


			String id = intent.getStringExtra("id");
			String unReadCount = intent.getStringExtra("unReadCount");
			LogUtils.d("yonghuliaotianid", "用户聊天id是：" + id + "未读聊天信息" + unReadCount);

			// The list is reloaded only when the broadcast reports unread messages. A missing
			// "unReadCount" extra comes back as null, which is not "0", so it also triggers a
			// reload.
			if (!"0".equals(unReadCount)) {
				getChatList();
			}


		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This pairs with the registerReceiver call in onCreate. Unregistering a receiver that was
		// never registered throws.
		unregisterReceiver(receiver);
	}
}
