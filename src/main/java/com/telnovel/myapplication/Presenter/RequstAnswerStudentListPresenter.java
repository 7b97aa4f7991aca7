/*
 * Fetches, for one homework task, the per-class lists of students who completed it and who did
 * not, and hands them to a view. RequstStudentList sends a Volley POST with the task's record id.
 * Its success callback turns each element of the JSON array into one
 * TeacherLookAnswerStudentListBean with class fields, a completed list and an uncompleted list.
 * Some values are copied from the TeacherHomeworkDatasBean given to the constructor, so that bean
 * must be non-null before a request starts. Results go to view.setResult, and network or request
 * failures go to view.onLoadDataFailed.
 */
package com.telnovel.myapplication.Presenter;

import android.content.Context;

import com.telnovel.myapplication.Bean.TeacherHomeworkDatasBean;
import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.InterfaceSome.ITeacherLookStudentListResultView;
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

public class RequstAnswerStudentListPresenter {
    /**
     * Source of the task id sent to the server, and of the is_do flag and task name copied into
     * every parsed bean.
     */
    private TeacherHomeworkDatasBean teacherHomeworkDatasBean;
    /**
     * May be null; every callback checks it before use, so results are then dropped without error.
     */
    private ITeacherLookStudentListResultView view;
    private Context context;
    public RequstAnswerStudentListPresenter(Context context, TeacherHomeworkDatasBean teacherHomeworkDatasBean, ITeacherLookStudentListResultView view){
        this.context=context;
        this.teacherHomeworkDatasBean=teacherHomeworkDatasBean;
        this.view=view;
    }
    /**
     * Starts one asynchronous request; nothing is returned, and the outcome arrives only through
     * the view callbacks.
     */
    public void RequstStudentList(){
        // This log line reads the homework bean before the network check, so a null bean throws
        // here.
        LogUtils.d("zuoye","作业"+teacherHomeworkDatasBean.getCategory_id()+"类型"+teacherHomeworkDatasBean.getRecord_id()+"名字"+teacherHomeworkDatasBean.getTask_name());
        // With no connection the view gets onLoadDataFailed and no request is queued.
        if (NetWorkUtils.isConnectedByState(context)) {
            //步骤1：创建一个StringRequest对象
            StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST,
                    Firstpage.IMAGE_URL + HttpAgreementInterface.get_detail_count_by_task_and_class_id,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("messageHomw", "获取到的作业列表是：" + s);
                            // The strings "0", "" and "[]" are treated as no data: nothing is
                            // parsed and the view is not called, so it gets neither setResult nor
                            // onLoadDataFailed.
                            if("0".equals(s)||"".equals(s)||"[]".equals(s)){

                            }else{
                                try {
                                    // A new list is built on each response, so repeated calls
                                    // never share state through this presenter.
                                    ArrayList<TeacherLookAnswerStudentListBean> teacherLookAnswerStudentListBeanList=new ArrayList<>();
                                    // Every array element must hold class_list, success and
                                    // un_success; each is read as a string and parsed again as a
                                    // JSON array.
                                    JSONArray jsonArray=new JSONArray(s);
                                    for (int i=0;i< jsonArray.length();i++){
                                        JSONObject singleDataObject=jsonArray.getJSONObject(i);
                                        //班级列表
                                        //获取class_list
                                        JSONArray jsonArrayClassList=new JSONArray(singleDataObject.getString("class_list"));
                                        // One bean per top-level element, so the view receives as
                                        // many beans as the array has elements.
                                        TeacherLookAnswerStudentListBean teacherLookAnswerStudentListBean=new TeacherLookAnswerStudentListBean();
                                        // Each pass writes the same bean's fields; with two class
                                        // entries, the second one's id, name and type are the
                                        // values kept.
                                        for(int d=0;d<jsonArrayClassList.length();d++){
                                            JSONObject jsonObjectClasslist= jsonArrayClassList.getJSONObject(d);
                                            //班级ID
                                            teacherLookAnswerStudentListBean.setClassId(jsonObjectClasslist.getString("id"));
                                            //班级名字
                                            teacherLookAnswerStudentListBean.setClassName(jsonObjectClasslist.getString("name"));
                                            //作业类型
                                            teacherLookAnswerStudentListBean.setTaskType(jsonObjectClasslist.getString("type"));
                                        }
                                        //完成列表
                                        JSONArray jsonArrayCompleteList=new JSONArray(singleDataObject.getString("success"));
                                        // Completed students, built in server order from the
                                        // success array.
                                        List<TeacherLookAnswerStudentListBean.CompleteBean> completeBeanList=new ArrayList<>();
                                        // An empty success array leaves an empty list, not null,
                                        // for the view.
                                        for(int j=0;j<jsonArrayCompleteList.length();j++){
                                            JSONObject objectCompleteList=jsonArrayCompleteList.getJSONObject(j);
                                            TeacherLookAnswerStudentListBean.CompleteBean completeBean=new TeacherLookAnswerStudentListBean.CompleteBean();
                                            completeBean.setUser_id(objectCompleteList.getString("user_id"));
                                            completeBean.setUsername(objectCompleteList.getString("username"));
                                            completeBean.setStart_time(objectCompleteList.getString("start_time"));
                                            completeBean.setTrid(objectCompleteList.getString("trid"));
                                            completeBean.setScore(objectCompleteList.getString("score"));
                                            // is_do is taken from the homework bean, not from the
                                            // JSON, so every completed entry of this task has the
                                            // same value.
                                            completeBean.setIs_do(teacherHomeworkDatasBean.getIs_do());
                                            completeBeanList.add(completeBean);
                                        }
                                        teacherLookAnswerStudentListBean.setCompleteList(completeBeanList);
                                        //未完成列表
                                        JSONArray jsonArrayUncompleteList=new JSONArray(singleDataObject.getString("un_success"));
                                        // Uncompleted students carry only user_id and username; no
                                        // time, trid or score is read for them.
                                        List<TeacherLookAnswerStudentListBean.UncompleteBean> uncompleteBeanList=new ArrayList<>();
                                        for(int k=0;k<jsonArrayUncompleteList.length();k++){
                                            JSONObject jsonObjectUncompleteList=jsonArrayUncompleteList.getJSONObject(k);
                                            TeacherLookAnswerStudentListBean.UncompleteBean uncompleteBean=new TeacherLookAnswerStudentListBean.UncompleteBean();
                                            uncompleteBean.setUser_id(jsonObjectUncompleteList.getString("user_id"));
                                            uncompleteBean.setUsername(jsonObjectUncompleteList.getString("username"));
                                            uncompleteBeanList.add(uncompleteBean);
                                        }
                                        teacherLookAnswerStudentListBean.setUncompleteList(uncompleteBeanList);
                                        //作业名字
                                        teacherLookAnswerStudentListBean.setHomeworkName(teacherHomeworkDatasBean.getTask_name());
                                        // The bean is added only after all three arrays have
                                        // parsed, so a partly filled bean never reaches the list.
                                        teacherLookAnswerStudentListBeanList.add(teacherLookAnswerStudentListBean);
                                    }
                                    LogUtils.d("datiliebiao","答题列表是："+teacherLookAnswerStudentListBeanList);
                                    // The view is called once, with the whole list, and only when
                                    // every element parsed without an exception.
                                    if(view!=null){
                                        view.setResult(teacherLookAnswerStudentListBeanList);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A Volley error, such as a timeout or an HTTP error status, is reported as a
                    // load failure with no detail.
                    if(view!=null){
                        view.onLoadDataFailed();
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // The only form field is task_id, holding the homework bean's record id.
                    map.put("task_id", teacherHomeworkDatasBean.getRecord_id());
                    return map;
                }
            };
            //将StringRequest对象添加进RequestQueue请求队列
            SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
        } else {
            // The no-network case uses the same onLoadDataFailed callback as a request error, so
            // the view cannot tell the two apart.
            if (view != null) {
                view.onLoadDataFailed();
            }
        }
    }
}
