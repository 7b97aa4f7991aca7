/*
 * Loads two lists with Volley POST requests and merges them: first the lives running now, then the
 * future lives. The second request is queued only from the first request's success callback, so
 * the two always run in that order. Both responses are parsed into OnLiveDataBean objects. The
 * beans are collected in three lists that the instance keeps between calls. All output goes
 * through IRequestLiveSize, either as one onResultOfLiveSize call or as an onError call with a
 * localized message.
 */
package com.telnovel.myapplication.Presenter;

import android.content.Context;

import com.telnovel.myapplication.Bean.OnLiveDataBean;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.InterfaceSome.IRequestLiveSize;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestLiveDatasPresenter {
    /**
     * Base URL that is put in front of each relative thumbnail_path and avatar_path from the
     * server, so the beans hold full image URLs.
     */
    private String urlId= Firstpage.IMAGE_URL;
    /**
     * Endpoint for the lives running now, built once from the same base URL.
     */
    private String getnowlives = Firstpage.IMAGE_URL + HttpAgreementInterface.getnowlives;
    /**
     * Live beans first, then future beans, in that order; cleared only when the first response is
     * handled, so it accumulates across the two callbacks of one load.
     */
    private List<OnLiveDataBean> allLiveList=new ArrayList<>();
    /**
     * Beans from the first request only; its size becomes the resultNum count passed to the
     * listener.
     */
    private List<OnLiveDataBean> onLiveList=new ArrayList<>();
    /**
     * Beans from the second request only; cleared at the start of the second response, and its
     * size becomes nosize.
     */
    private List<OnLiveDataBean> offLiveList=new ArrayList<>();
    private Context context;
    private IRequestLiveSize iRequestLiveSize;
    /**
     * Context is kept for the connectivity check, for resource strings and for the shared request
     * queue, so it must stay usable until both responses arrive.
     */
    public RequestLiveDatasPresenter(Context context,IRequestLiveSize iRequestLiveSize){
        this.context=context;
        this.iRequestLiveSize=iRequestLiveSize;
    }
    /**
     * Public entry point; each call starts a full two-step load and resets the lists as the
     * responses come in.
     */
    public void getOnLiveDatas() {
            getlivelist();
    }
    private void getlivelist() {
        // Connectivity is checked only before the first request; the second request is queued
        // without its own check.
        if(NetWorkUtils.isConnectedByState(context)){
            // POST to the now-live endpoint; the body comes from getParams below, and the response
            // is handled as a raw string.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    getnowlives,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("获取现在的直播列表333","VideoStudy获取到的详情信息。。。。。。。。。。。"+s);
                            // A response of "[]" does not match this literal, so it takes the else
                            // branch, parses to zero items and still calls getliveNotOnLiveList.
                            if("[]。。。".equals(s)){
                                getliveNotOnLiveList();
                            }else{
                                // Both lists are reset here, before the second request adds future
                                // beans to allLiveList, so a repeated load does not keep old
                                // entries.
                                onLiveList.clear();
                                allLiveList.clear();
                                try {

                                    // Each element must have every key read below; a missing key
                                    // makes getString throw and stops parsing.
                                    JSONArray jsonArray = new JSONArray(s);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        JSONObject mHomeObj = jsonArray.getJSONObject(i);
                                        OnLiveDataBean onLiveDataBean=new OnLiveDataBean();
                                        onLiveDataBean.setUsername(mHomeObj.getString("username"));
                                        onLiveDataBean.setClassroom_id(mHomeObj.getString("classroomid") );
                                        onLiveDataBean.setCoursename(mHomeObj.getString("coursename") );
                                        onLiveDataBean.setEndtime(mHomeObj.getString("endtime") );
                                        // Live beans are marked "1"; future beans get "0" in the
                                        // second parser, which lets a consumer tell them apart in
                                        // the merged list.
                                        onLiveDataBean.setIsOnLive("1");
                                        onLiveDataBean.setOnlive_id(mHomeObj.getString("id"));
                                        onLiveDataBean.setStarttime(mHomeObj.getString("starttime"));
                                        onLiveDataBean.setSee_num(mHomeObj.getString("see_number"));
                                        String thumbnail_path="";
                                        String avatar_path="";
                                        // Plain string concatenation: a relative path "p.png"
                                        // becomes urlId followed by "p.png", with no slash added.
                                        thumbnail_path=urlId+mHomeObj.getString("thumbnail_path");
                                        avatar_path=urlId+mHomeObj.getString("avatar_path");

                                        onLiveDataBean.setThumbnail_path(thumbnail_path);
                                        onLiveDataBean.setAvatar_path(avatar_path);
                                        onLiveList.add(onLiveDataBean);
                                        // The same bean object is added to both lists, so changing
                                        // it through one list also changes it in the other.
                                        allLiveList.add(onLiveDataBean);
                                    }
                                    // The chained second request is started only after every
                                    // element has parsed; if any element throws, the catch below
                                    // runs and no further request or callback happens.
                                    getliveNotOnLiveList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network or HTTP failures of the first request become onError with the
                    // server-exception string; the lists are not touched.
                    if(iRequestLiveSize!=null){
                        iRequestLiveSize.onError(context.getString(R.string.connet_server_exception));
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("start","0" );
                    map.put("size", "20");
                    return map;
                }
            };
            // The request is sent through the app-wide Volley queue, so the callbacks run on
            // Volley's delivery thread, not inside this method.
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest);
        }else{
            // With no connection the listener gets the no-network string right away, and no
            // request is made.
            if(iRequestLiveSize!=null){
                iRequestLiveSize.onError(context.getString(R.string.no_net_work));
            }
        }

    }
    /**
     * Second step, reached only from the first response; it depends on onLiveList and allLiveList
     * already holding the live beans.
     */
    private void getliveNotOnLiveList() {
        // POST to the future-lives endpoint, built inline from the same base URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.get_future_all_lives,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("未直播列表","VideoStudy获取到的详情信息:"+s);
                        offLiveList.clear();
                        // On an empty array the listener gets onLiveList as the first argument.
                        if("[]".equals(s)){
                            if(iRequestLiveSize!=null){
                                iRequestLiveSize.onResultOfLiveSize(onLiveList,offLiveList,onLiveList.size(),offLiveList.size());
                            }
                        }else{
                            try {
                                // Parses the future lives; for example, 3 live plus 2 future
                                // entries give allLiveList 5 beans, resultNum 3 and nosize 2.
                                JSONArray jsonArray = new JSONArray(s);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    JSONObject mHomeObj = jsonArray.getJSONObject(i);
                                    OnLiveDataBean onLiveDataBean=new OnLiveDataBean();
                                    onLiveDataBean.setUsername(mHomeObj.getString("username"));
                                    // Future beans have no classroom, so the id is set to the
                                    // marker "-1" instead of being read from the JSON.
                                    onLiveDataBean.setClassroom_id("-1" );
                                    onLiveDataBean.setCoursename(mHomeObj.getString("coursename") );
                                    onLiveDataBean.setEndtime(mHomeObj.getString("endtime") );
                                    onLiveDataBean.setIsOnLive("0");
                                    onLiveDataBean.setOnlive_id(mHomeObj.getString("id"));
                                    onLiveDataBean.setStarttime(mHomeObj.getString("starttime"));
                                    // The viewer count is likewise fixed at "-1" for future lives,
                                    // and no see_number key is read.
                                    onLiveDataBean.setSee_num("-1");
                                    String thumbnail_path="";
                                    String avatar_path="";
                                    thumbnail_path=urlId+mHomeObj.getString("thumbnail_path");
                                    avatar_path=urlId+mHomeObj.getString("avatar_path");

                                    onLiveDataBean.setThumbnail_path(thumbnail_path);
                                    onLiveDataBean.setAvatar_path(avatar_path);
                                    // Future beans are added after the live ones, so the merged
                                    // list stays ordered as live first, then future.
                                    allLiveList.add(onLiveDataBean);
                                    offLiveList.add(onLiveDataBean);
                                }
                                if(iRequestLiveSize!=null){
                                    // Counts come from the separate lists, not from allLiveList,
                                    // so the caller can split the merged list at index resultNum.
                                    iRequestLiveSize.onResultOfLiveSize(allLiveList,offLiveList,onLiveList.size(),offLiveList.size());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure of the second request reports the same server-exception string as the
                // first, even though the live beans were already collected.
                if(iRequestLiveSize!=null){
                    iRequestLiveSize.onError(context.getString(R.string.connet_server_exception));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Same paging fields as the first request; the server decides what start and size
                // mean.
                Map<String, String> map = new HashMap<String, String>();
                map.put("start","0" );
                map.put("size", "20");
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(stringRequest);
    }
}
