/*
 * Shows the people a teacher follows, taking the teacher id from the fragment arguments and
 * filling a RecyclerView from a Volley POST endpoint. getTeacherCare loads the first page of up to
 * 20 rows, and the scroll listener calls getTeacherCareMore to append later pages when the user
 * stops at the bottom. Both requests share the row list, the start offset and the isLoadingMore
 * flag. An empty map at the end of the list acts as the loading footer row, and a response body of
 * "0" means there are no rows.
 */
package com.telnovel.myapplication.Fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Adapter.TeacherCareHomepageAdapter;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;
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

public class FragmentTeacherCare  extends Fragment {

	private RecyclerView recyclerview;
	private TeacherCareHomepageAdapter adapter;
	private RelativeLayout noCareData;
	/**
	 * Bundle key written by getInstence and read back in onCreateView.
	 */
	private static final String TEACHER_ID = "TEACHER_ID";
	private String mVidioId;
	private Context context;
	/**
	 * Each row map holds username, a full avatar_path URL and autograph; an empty map at the end
	 * is the footer placeholder.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Set to the first page's row count, then increased by each later page's count; sent as the
	 * "start" parameter of the next load-more request.
	 */
	private int start;//已加载条数，作为下次请求的起始位置
	private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem;
	/**
	 * Set to true in the scroll listener and cleared in both the response and error listeners of
	 * getTeacherCareMore, so only one load-more request runs at a time.
	 */
	private boolean isLoadingMore;//加载更多请求进行中
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_care, container, false);
		// 获取前一个页面传递过来的教师id
		Bundle arg = getArguments();
		if(arg != null){
			// Without arguments mVidioId stays null, and null is then sent as the teacherid
			// parameter.
			mVidioId = arg.getString(TEACHER_ID);
		}
		noCareData = (RelativeLayout) view.findViewById(R.id.rl_no_care_data);
		recyclerview = (RecyclerView) view.findViewById(R.id.lv_teacher_care);
		mLayoutManager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(mLayoutManager);
		// The scroll listener is registered before the first request, so a fast scroll cannot miss
		// the layout manager state.
		scrollRecycleView();
		LogUtils.d("teacherid","教师id" + mVidioId);
		getTeacherCare();
		return view;
	}

	/**
	 * Factory that stores the teacher id in the arguments Bundle, where it survives fragment
	 * re-creation.
	 */
	public static FragmentTeacherCare getInstence(String str){
		Bundle bundle = new Bundle();
		bundle.putString(TEACHER_ID, str);
		FragmentTeacherCare fragment = new FragmentTeacherCare();
		fragment.setArguments(bundle);
		return fragment;
	}


	//recyclerview滑动事件
	public void scrollRecycleView() {
		recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState==RecyclerView.SCROLL_STATE_IDLE){
					lastVisibleItem=mLayoutManager.findLastVisibleItemPosition();
					// 只有一项时没有任何数据
					if(mLayoutManager.getItemCount() == 1){
						if (adapter != null) {
							adapter.updateLoadStatus(TeacherCareHomepageAdapter.LOAD_NONE);
						}


					}else if ((lastVisibleItem + 1) == mLayoutManager.getItemCount()&&10<mLayoutManager.getItemCount() && !isLoadingMore) {
						isLoadingMore = true;

						if (adapter != null) {
							adapter.updateLoadStatus(TeacherCareHomepageAdapter.LOAD_MORE);
						}
						// The fetch runs one second later on the main thread. isLoadingMore stays
						// true during the delay, so further idle events in that time start
						// nothing.
						new Handler().postDelayed(new Runnable() {
							@Override public void run() {

								// 获取更多的数据
								getTeacherCareMore();
							}
						}, 1000);
					}
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Keeps lastVisibleItem up to date while scrolling; the idle branch reads it again
				// before it makes its choice.
				lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
			}
		});
	}

	//获取教师关注列表
	public void getTeacherCare() {
		// A full reload always requests from offset "0", so start is reset here and set again from
		// the response.
		start = 0;
		StringRequest requestConcelCollect = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.new_get_follow, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				LogUtils.d("care444", "获取到的教师关注是：" + s);
				// The server answers "0" when there are no follows, so the empty-state layout
				// replaces the list.
				if("0".equals(s)){
					noCareData.setVisibility(View.VISIBLE);
					recyclerview.setVisibility(View.GONE);
				}else {
					noCareData.setVisibility(View.GONE);
					recyclerview.setVisibility(View.VISIBLE);
					try {
						JSONArray jsonArray = new JSONArray(s);
						// Clearing first makes a reload replace the rows instead of adding
						// duplicates.
						list.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String,Object> md = new HashMap<String, Object>();
								JSONObject jsonObject1 = jsonArray.getJSONObject(i);
								md.put("username", jsonObject1.getString("username"));
								// The relative avatar path is prefixed with IMAGE_URL so the
								// adapter gets a loadable URL.
								md.put("avatar_path", Firstpage.IMAGE_URL+jsonObject1.getString("avatar_path"));
								md.put("autograph", jsonObject1.getString("autograph"));
								list.add(md);
						}

						// The adapter is created once and reused on later reloads.
						if (adapter == null) {
							adapter = new TeacherCareHomepageAdapter(getActivity());
							recyclerview.setAdapter(adapter);
						}
						start = jsonArray.length();
						// A footer is added only for 11 to 20 rows. With 10 or fewer there is no
						// footer, and the scroll rule (more than 10 items) never asks for more.
						if (10<jsonArray.length() && jsonArray.length() <= 20) {
							// 末尾加一个空项作为加载项
							Map<String,Object> mi = new HashMap<>();
							list.add(mi);
						}
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						// Example: 15 rows get a footer, and then LOAD_NONE because fewer than the
						// requested 20 came back. Exactly 20 rows keep the footer's current
						// status, since more may exist.
						if (10<jsonArray.length() && jsonArray.length() < 20) {
							adapter.updateLoadStatus(TeacherCareHomepageAdapter.LOAD_NONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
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
				map.put("is_follow_or_befollow", "1");
				map.put("teacherid", mVidioId);
				map.put("start", "0");
				map.put("size", "20");
				return map;
			}
		};
		SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestConcelCollect);
	}


	//获取更多的教师关注
	public void getTeacherCareMore() {
		StringRequest requestConcelCollect = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.new_get_follow, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				LogUtils.d("care444", "获取到的教师关注是：" + s);
				// Cleared before parsing, so the next idle scroll can try again even after a "0"
				// reply.
				isLoadingMore = false;
				if ("0".equals(s)) {
					adapter.updateLoadStatus(TeacherCareHomepageAdapter.LOAD_NONE);
				}else {
					try {
						JSONArray jsonArray = new JSONArray(s);
						// 去掉末尾的加载项
						list.remove(list.size()-1);
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String,Object> md = new HashMap<String, Object>();
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							md.put("username", jsonObject1.getString("username"));
							md.put("avatar_path", Firstpage.IMAGE_URL+jsonObject1.getString("avatar_path"));
							md.put("autograph", jsonObject1.getString("autograph"));
							list.add(md);
						}
						// With size 20 requested, each non-"0" page of up to 20 rows gets a new
						// footer at the end.
						if (jsonArray.length() <= 20) {
							Map<String,Object> mi = new HashMap<>();
							list.add(mi);
						}
						// Example: a first page of 20 sets start to 20; a second page of 20 raises
						// it to 40, the offset for the next request.
						start += jsonArray.length();
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						adapter.updateLoadStatus(TeacherCareHomepageAdapter.LOAD_PULL_TO);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				isLoadingMore = false;
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("is_follow_or_befollow", "1");
				map.put("teacherid", mVidioId);
				// Volley calls getParams when it sends the request, so the start value at that
				// moment is used.
				map.put("start", start+"");
				map.put("size", "20");
				return map;
			}
		};
		SingleVolleyRequestQueue.getInstance(getActivity()).addToRequestQueue(requestConcelCollect);
	}


	//关注适配器类
	class CareAdapter extends BaseAdapter {
		private List<Map<String, Object>> mdata;
		private Context context;
		private LayoutInflater layoutInflater;

		public CareAdapter(Context con, List<Map<String, Object>> mlist) {
			context = con;
			layoutInflater = this.layoutInflater;
			// The inflater comes from the context passed in, which is used to inflate each row
			// layout.
			layoutInflater = LayoutInflater.from(con);
			mdata = mlist;
			LogUtils.d("关注shipei", "笔记适配器：" + mlist);
		}

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			CareViewHolder holder;
			// Recycled rows reuse the holder stored in the view tag and skip inflation and
			// findViewById.
			if (view == null) {
				holder = new CareViewHolder();
				view = layoutInflater.inflate(
						R.layout.teacher_care_list_item, null);
				holder.ivCareBg = (ImageView) view
						.findViewById(R.id.iv_teacher_care);
				holder.tvCareName = (TextView) view
						.findViewById(R.id.tv_care_name);
				holder.tvCareProfile = (TextView) view
						.findViewById(R.id.tv_care_profile);
				view.setTag(holder);
			} else {
				holder = (CareViewHolder) view.getTag();
			}
			LogUtils.d("关注shipei", "笔记适配器：" +mdata.get(i).get("avatar_path").toString());
			LogUtils.d("关注shipei", "笔记适配器2：" + mdata.get(i).get("username").toString());
			LogUtils.d("关注shipei", "笔记适配器3：" + mdata.get(i).get("autograph").toString());
			// The avatar is loaded from its full URL and rounded by BitmapUtil. The same mipmap is
			// shown while it loads and if it fails.
			Picasso.with(getActivity()).load(mdata.get(i).get("avatar_path").toString())
					.transform(new Transformation() {
						@Override
						public Bitmap transform(Bitmap source) {
							Bitmap finalBitmap = BitmapUtil.getRoundBitmap(source);
							// The source bitmap is recycled only when a rounded copy exists. If
							// rounding returns null, that null is returned to Picasso.
							if (finalBitmap != null) {
								source.recycle();
							}
							return finalBitmap;
						}

						@Override
						public String key() {
							// Picasso uses this constant key to tell transformed results apart in
							// its cache.
							return "square()";
						}
					}).placeholder(R.mipmap.btm_but_lmine_up)
					.error(R.mipmap.btm_but_lmine_up)
					.into(holder.ivCareBg);
			holder.tvCareName.setText(mdata.get(i).get("username").toString());
			holder.tvCareProfile.setText(mdata.get(i).get("autograph").toString());
			return view;
		}
	}

	/**
	 * Caches the avatar and two text views of one row so getView can reach them through the view
	 * tag.
	 */
	public class CareViewHolder {
		private ImageView ivCareBg;
		private TextView tvCareName;
		private TextView tvCareProfile;
	}

}
