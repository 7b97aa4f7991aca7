/*
 * Builds a two-level course category picker: a JSON array of top-level groups, each with a
 * "children" array, becomes one titled flow layout of tappable buttons per group, appended to the
 * ll_add_table2 container. When the device is online, the array comes from a POST through the
 * shared Volley queue and the raw response is cached with Const.saveSearchCategory. When offline,
 * the cached string from Const.getSearchCategory is parsed the same way right away. Tapping a
 * child button opens ClassListByGrade with that child's name and id. The "all" row opens it with
 * an empty id. Child taps are rate-limited by one timestamp shared by every button.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.DB.ResultDB;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ScreenUtils;
import com.telnovel.myapplication.View.MengZhiXingFlowLayout;
import com.telnovel.myapplication.base.SwipeBackActivity;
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

public class SearchCategory extends SwipeBackActivity {
    private Context context;
    private ImageButton llBack;
    private MengZhiXingFlowLayout categoryFlowLayout;
    private RelativeLayout allClass;
    private String nianJiId;
    private String nianJiMing;
    private ResultDB db;
    private static List<String> mListOneName,mListTwoName,mListThreeName;
    private static List<String> mListOneId,mListThreeId,mListTwoId;
    private static List<String> mListTwoNameNew;
    private static List<String> mListThreeNameNew;
    /**
     * Flat list of child names gathered across all groups in parse order; it is never cleared
     * between groups.
     */
    private List<String> categoryClass;
    /**
     * Top-level group names in the order they appear in the array.
     */
    private List<String> categorySchool;
    /**
     * Holds the most recently parsed category array, from either the network response or the
     * cache.
     */
    private JSONArray jsonArray;
    /**
     * Time of the last accepted child tap in epoch milliseconds, shared by every button; it starts
     * at 0, so the first tap always passes the 3000 ms check.
     */
    private long clickTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);
        // Registers this screen with the shared activity collector so it can be tracked alongside
        // the app's other activities.
        MzxActivityCollector.addActivity(this);
        this.context = this;
        // Must run after setContentView, because the offline branch calls findViewById on
        // ll_add_table2 synchronously within this call.
        RequestCategory();
        llBack = (ImageButton)findViewById(R.id.ll_category_back);
        allClass  = (RelativeLayout)findViewById(R.id.rl_all_class);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        allClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetWorkUtils.isConnectedByState(SearchCategory.this)){
                    Intent intent = new Intent(SearchCategory.this, ClassListByGrade.class);
                    // An empty categoryId tells ClassListByGrade to list every category, under the
                    // fixed title "全部课程".
                    intent.putExtra("categoryName","全部课程");
                    intent.putExtra("categoryId","");
                    startActivity(intent);
                }else{
                    Toast.makeText(SearchCategory.this,getResources().getString(R.string.no_net_work),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    private void RequestCategory(){
        // The network state is checked once, at creation: online shows the server's tree when the
        // response arrives, offline shows the last cached tree immediately.
        if(NetWorkUtils.isConnectedByState(this)){
        categoryClass = new ArrayList<String>();
        categorySchool = new ArrayList<String>();
        // A POST to the base URL plus the category endpoint, sent without a request body or
        // parameters; the listeners below run on the main thread once Volley delivers the result.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_new_category, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("FENcategory","数据:"+s);
                // The raw string is cached before any parsing, so a body that later fails to parse
                // is still what the offline branch will read next time.
                Const.saveSearchCategory(SearchCategory.this,s);//将分类每次请求成功缓存起来，方便无网络时选取
                // A literal "[]" builds nothing; any other body goes to JSON parsing, and a parse
                // error is caught below after whatever groups were already added stay on screen.
                if(!s.equals("[]")) {
                    try {
                        List<Map<String, Object>> classss = new ArrayList<Map<String, Object>>();
                        List<String> allClassList = new ArrayList<String>();
                        jsonArray = new JSONArray(s);
                        Map<String, Object> map3 = new HashMap<String, Object>();
                        Map<String, Object> map2 = new HashMap<String, Object>();
                        Map<String, Object> map4 = new HashMap<String, Object>();
                        Map<String, Object> map5 = new HashMap<String, Object>();
                        //遍历的是一级路线，比如小学和初中
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws if "ID" or "NAME" is missing, which ends the whole
                            // loop through the catch, so later groups are not shown.
                            String idSchool = object.getString("ID").toString();
                            String nameSchool = object.getString("NAME").toString();
                            Log.d("Searchcagege", "获取到的sousuo:" + idSchool + "和" + nameSchool);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", idSchool);
                            map.put("name", nameSchool);
                            categorySchool.add(nameSchool);
                            // Each group's inflated view is appended to the same container without
                            // clearing it, so groups appear top to bottom in array order.
                            LinearLayout chuzhong = (LinearLayout) findViewById(R.id.ll_add_table2);
                            // Inflated with a null root, so the XML root's layout attributes are
                            // dropped; the container gets wrap_content params through lp3 instead.
                            View gradeView2 = LayoutInflater.from(SearchCategory.this).inflate(R.layout.search_tablelayout, null);  //一个FlowLayout,其实这个写在xml中也一样
                            MengZhiXingFlowLayout categoryFlowLayout = (MengZhiXingFlowLayout)gradeView2.findViewById(R.id.flowlayout_grade_list);
                            TextView tvGradeName = (TextView) gradeView2.findViewById(R.id.tv_grade_name);
                            tvGradeName.setText(nameSchool);
                            //设置FlowLayout在父容器中的属性,直接在布局文件中写也可以
                            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp3.setMargins(0, 0, 0, 0);
                            ViewGroup.MarginLayoutParams lp2 = new ViewGroup.MarginLayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Both branches assign the same margins, so every button in every
                            // group gets left 40, right 20, top 20, bottom 30.
                            if (i % 3 == 0) {
                                lp2.leftMargin = 40;
                                lp2.rightMargin = 20;
                                lp2.topMargin = 20;
                                lp2.bottomMargin = 30;
                            } else {
                                lp2.leftMargin = 40;
                                lp2.rightMargin = 20;
                                lp2.topMargin = 20;
                                lp2.bottomMargin = 30;
                            }

                            LogUtils.d("DBss", "数据库查询结果10：" + categorySchool + categorySchool.size());
                            // Clears any children the inflated flow layout already has before the
                            // buttons for this group are added.
                            categoryFlowLayout.removeAllViews();
                            // getJSONArray throws if a group has no "children" key; an empty array
                            // gives a titled group with no buttons.
                            JSONArray jsonArrayCategory = object.getJSONArray("children");
                            StringBuilder sbl = new StringBuilder();
                            //遍历当前一级分类下的子分类
                            for (int j = 0; j < jsonArrayCategory.length(); j++) {
                                JSONObject objectCategory = jsonArrayCategory.getJSONObject(j);

                                String categoryId = objectCategory.getString("ID").toString();
                                // Marked final, and categoryId is effectively final, so the click
                                // listener below can capture both values for this button.
                                final String categoryName = objectCategory.getString("NAME").toString();
                                // Overwritten for each child, so after parsing these fields hold
                                // the last child of the last group.
                                nianJiId = categoryId;
                                nianJiMing = categoryName;
                                LogUtils.d("Searchcagege3454", "获取到的sousuo:" + categoryId + "和" + categoryName);
                                map2.put("id", categoryId);
                                map2.put("name", categoryName);
                                // Because categoryClass keeps growing across groups, the snapshot
                                // taken after group i lists every child of groups 0 through i.
                                categoryClass.add(categoryName);
                                classss.add(map2);
                                //map4里面储存着二级分类作为key和中分类（即打印获取的结果 ）
                                map4.put(nameSchool, categoryName);
                                // Each button is created in code; its text, width, background and
                                // padding are set on the lines that follow.
                                TextView view = new TextView(getApplicationContext());
                                view.setText(categoryName);
                                LogUtils.d("DBss","数据库查询结果10：" + categoryName);
                                view.setTextColor(Color.parseColor("#000000"));
                                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));
                                view.setPadding(32, 15, 32, 15);
                                // Width splits what is left of the screen after 240 px into three
                                // columns. A 1080 px screen gives (1080 - 240) / 3 = 280 px. Screens
                                // narrower than 240 px give a negative width.
                                int width = (ScreenUtils.getScreenWidthDp(context)-240)/3;
                                view.setWidth(width);
                                view.setGravity(Gravity.CENTER);
                                LogUtils.d("Padddign455456","间距："+view.getPaddingLeft()+"宽度"+width);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Example: a tap at T is accepted and stored; any tap on
                                        // any button before T+3000 ms is ignored. The stamp is
                                        // updated before the network check, so a tap that only
                                        // shows the no-network toast also starts the 3 s wait.
                                        if(System.currentTimeMillis()-clickTime>3000){
                                            clickTime = System.currentTimeMillis();
                                            if(NetWorkUtils.isConnectedByState(SearchCategory.this)){
                                                Intent intent = new Intent(SearchCategory.this, ClassListByGrade.class);
                                                intent.putExtra("categoryName",categoryName);
                                                intent.putExtra("categoryId",categoryId);
                                                startActivity(intent);
                                            }else{
                                                Toast.makeText(SearchCategory.this,getResources().getString(R.string.no_net_work),Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                                // Every button in this group reuses the same lp2 margins object.
                                categoryFlowLayout.addView(view, lp2);
                            }
                            // Replaces the container's own layout params with wrap_content on
                            // every group; the result is the same on each pass.
                            chuzhong.setLayoutParams(lp3);
                            chuzhong.addView(gradeView2);
                            // The value stored is the shared categoryClass list itself, so every
                            // key points to the same growing list.
                            map5.put(i + "", categoryClass);
                            // List.toString gives a form like "[x, y]"; with groups A{x,y} and
                            // B{z}, the entries become "[x, y]" and "[x, y, z]".
                            allClassList.add(categoryClass.toString());
                            //缓存的是每个数组下的数据,没用
                            map3.put("name", map2);
                            String list = allClassList.get(0);
                            String[] sb = list.split(",");

                        }
                        // Stays an empty array if no group was parsed, so the copy loop below adds
                        // nothing.
                        String sbll[] = new String[]{};
                        for (int jj = 0; jj < allClassList.size(); jj++) {
                            // Each pass replaces sbll, so only the last entry survives. Stripping
                            // the brackets from "[x, y, z]" and splitting on "," gives "x", " y",
                            // " z", with later items keeping their leading space.
                            sbll = allClassList.get(jj).substring(1, allClassList.get(jj).length() - 1).split(",");
                        }
                        List<String> newList = new ArrayList<String>();
                        for (int n = 0; n < sbll.length; n++) {
                            newList.add(sbll[n]);
                        }
                        // The rebuilt name list is only written to the log.
                        LogUtils.d("newLlL", newList + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a request failure only a toast appears; the cached tree is not used as a
                // fallback here, so the page stays empty.
                Toast.makeText(SearchCategory.this,getResources().getString(R.string.connet_server_exception),Toast.LENGTH_SHORT).show();
            }
        });
        // Goes through the app-wide singleton queue, so this request shares the queue with other
        // screens.
        SingleVolleyRequestQueue.getInstance(this).addToRequestQueue(stringRequest);

        }else{
            // Offline path: the same parsing as above, except the left margin is 45, vertical
            // padding is 10, and a tap also closes this screen.
            categoryClass = new ArrayList<String>();
            categorySchool = new ArrayList<String>();
            // Reads whatever string the last successful online response stored.
            String s = Const.getSearchCategory(SearchCategory.this);
            LogUtils.d("jsonArray","jsonArray数组是："+Const.getSearchCategory(SearchCategory.this));
            // A cached "[]" builds no groups, leaving only the back button and the "all" row.
            if(!s.equals("[]")) {
                try {
                    List<Map<String, Object>> classss = new ArrayList<Map<String, Object>>();
                    List<String> allClassList = new ArrayList<String>();
                    jsonArray = new JSONArray(s);
                    Map<String, Object> map3 = new HashMap<String, Object>();
                    Map<String, Object> map2 = new HashMap<String, Object>();
                    Map<String, Object> map4 = new HashMap<String, Object>();
                    Map<String, Object> map5 = new HashMap<String, Object>();
                    //遍历的是一级路线，比如小学和初中
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String idSchool = object.getString("ID").toString();
                        String nameSchool = object.getString("NAME").toString();
                        Log.d("Searchcagege", "获取到的sousuo:" + idSchool + "和" + nameSchool);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", idSchool);
                        map.put("name", nameSchool);
                        categorySchool.add(nameSchool);
                        // Same container as the online path; the offline groups are appended in
                        // cached array order.
                        LinearLayout chuzhong = (LinearLayout) findViewById(R.id.ll_add_table2);
                        View gradeView2 = LayoutInflater.from(SearchCategory.this).inflate(R.layout.search_tablelayout, null);  //一个FlowLayout,其实这个写在xml中也一样
                        MengZhiXingFlowLayout categoryFlowLayout = (MengZhiXingFlowLayout)gradeView2.findViewById(R.id.flowlayout_grade_list);
                        TextView tvGradeName = (TextView) gradeView2.findViewById(R.id.tv_grade_name);
                        tvGradeName.setText(nameSchool);
                        //设置FlowLayout在父容器中的属性,直接在布局文件中写也可以
                        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp3.setMargins(0, 0, 0, 0);
                        ViewGroup.MarginLayoutParams lp2 = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Every button in the offline tree uses these margins.
                            lp2.leftMargin = 45;
                            lp2.rightMargin = 20;
                            lp2.topMargin = 20;
                            lp2.bottomMargin = 30;


                        // As in the online path, this clears whatever children the inflated flow
                        // layout already has.
                        categoryFlowLayout.removeAllViews();
                        JSONArray jsonArrayCategory = object.getJSONArray("children");
                        StringBuilder sbl = new StringBuilder();
                        //遍历当前一级分类下的子分类
                        for (int j = 0; j < jsonArrayCategory.length(); j++) {
                            JSONObject objectCategory = jsonArrayCategory.getJSONObject(j);

                            String categoryId = objectCategory.getString("ID").toString();
                            final String categoryName = objectCategory.getString("NAME").toString();
                            // Overwritten for each child, so after parsing these fields hold the
                            // last cached child.
                            nianJiId = categoryId;
                            nianJiMing = categoryName;
                            map2.put("id", categoryId);
                            map2.put("name", categoryName);
                            // Grows across groups, so the snapshot taken after group i lists every
                            // child of groups 0 through i.
                            categoryClass.add(categoryName);
                            classss.add(map2);
                            //map4里面储存着二级分类作为key和中分类（即打印获取的结果）
                            map4.put(nameSchool, categoryName);
                            TextView view = new TextView(getApplicationContext());
                            view.setText(categoryName);
                            LogUtils.d("DBss","数据库查询结果10：" + categoryName);
                            view.setTextColor(Color.BLACK);
                            // Uses the same three-column width formula as the online path.
                            int width = (ScreenUtils.getScreenWidthDp(context)-240)/3;
                            view.setWidth(width);
                            view.setGravity(Gravity.CENTER);
                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));
                            view.setPadding(32, 10, 32, 10);
                            LogUtils.d("Padddign455456","间距："+view.getPaddingLeft());
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Shares the clickTime stamp with every other button, so the
                                    // 3000 ms wait covers all of them.
                                    if(System.currentTimeMillis()-clickTime>3000){
                                        clickTime = System.currentTimeMillis();
                                        if(NetWorkUtils.isConnectedByState(SearchCategory.this)){
                                            Intent intent = new Intent(SearchCategory.this, ClassListByGrade.class);
                                            intent.putExtra("categoryName",categoryName);
                                            intent.putExtra("categoryId",categoryId);
                                            startActivity(intent);
                                            // Unlike the online-built buttons, this closes the
                                            // picker once ClassListByGrade starts, so Back from
                                            // the list skips this page.
                                            finish();
                                        }else{
                                            Toast.makeText(SearchCategory.this,getResources().getString(R.string.no_net_work),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                            categoryFlowLayout.addView(view, lp2);
                        }
                        chuzhong.setLayoutParams(lp3);
                        chuzhong.addView(gradeView2);
                        // Stores a reference to the shared, still-growing categoryClass list
                        // rather than a per-group list.
                        map5.put(i + "", categoryClass);
                        allClassList.add(categoryClass.toString());                                      //缓存的是每个数组下的数据,没用
                        map3.put("name", map2);
                        String list = allClassList.get(0);
                    } String sbll[] = new String[]{};
                    for (int jj = 0; jj < allClassList.size(); jj++) {
                        sbll = allClassList.get(jj).substring(1, allClassList.get(jj).length() - 1).split(",");
                    }
                    List<String> newList = new ArrayList<String>();
                    for (int n = 0; n < sbll.length; n++) {
                        newList.add(sbll[n]);
                    }
                    // Only logged; the parsed list does not feed any view.
                    LogUtils.d("newLlL", newList + "");
                } catch (
                        Exception e
                        ) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs the cached category string; nothing is rebuilt when the screen returns to the
        // foreground.
        LogUtils.d("jsonArray","onResume数组是："+Const.getSearchCategory(SearchCategory.this));
    }
}
