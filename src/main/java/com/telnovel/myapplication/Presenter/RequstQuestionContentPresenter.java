/*
 * Fetches homework question data from the server with Volley POST requests, parses the JSON reply
 * into question beans and hands the resulting list to a view callback. Each constructor stores one
 * source bean (student homework, teacher homework or a student's completed work) and one view, and
 * creates the one result list that its matching request method fills. The first constructor serves
 * RequstQuestionDetial and RequstCountTime, the second RequstQuestionContent and RequstCountTime,
 * the third RequstQuestionDetialForTeacher and the fourth RequstTeacherLookAnserDetial. The four
 * question methods all post a trid and type to the same get_test_data endpoint and expect the same
 * reply shape: a top-level object with t_length, sum_score and a question_list array. Results
 * arrive asynchronously through the response or error listener, after the request method has
 * already returned.
 */
package com.telnovel.myapplication.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.myapplication.Bean.HomeworkDatasBean;
import com.telnovel.myapplication.Bean.QuestionDataBean;
import com.telnovel.myapplication.Bean.TeacherHomeworkDatasBean;
import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;
import com.telnovel.myapplication.Bean.TestQuestionContentBean;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.InterfaceSome.DetialResultView;
import com.telnovel.myapplication.InterfaceSome.ITestQuestionContentView;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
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

public class RequstQuestionContentPresenter {
    /**
     * Source of trid and type for RequstQuestionDetial and RequstQuestionContent, and of task_id
     * and trid for RequstCountTime. Only the first two constructors set it, so those methods need
     * one of them.
     */
    private HomeworkDatasBean homeworkDatasBean;
    /**
     * Source for RequstQuestionDetialForTeacher, whose getTask_id value is sent as trid. Only the
     * third constructor sets it.
     */
    private TeacherHomeworkDatasBean teacherHomeworkDatasBean;
    /**
     * Source for RequstTeacherLookAnserDetial, which sends its getTrid and getTaskType values.
     * Only the fourth constructor sets it.
     */
    private TeacherLookAnswerStudentListBean.CompleteBean completeBean;
    private Context context;
    /**
     * Receives RequstQuestionContent results. Only the second constructor sets it; with any other
     * constructor those callbacks are skipped by the null checks.
     */
    private ITestQuestionContentView testQuestionContentView;
    /**
     * Receives the parsed QuestionDataBean list from the three detail methods. Every constructor
     * except the second sets it.
     */
    private DetialResultView view;

    /**
     * Created only by the second constructor. It is never cleared, so each RequstQuestionContent
     * reply appends to the questions left by earlier replies.
     */
    private List<TestQuestionContentBean> listTestQuestionContentBean;
    /**
     * Created by the first, third and fourth constructors and filled by the detail methods. It is
     * never cleared, and this same instance is passed to the view each time, so repeated requests
     * accumulate questions in it.
     */
    private List<QuestionDataBean> listQuestionDataBean;


    /**
     * Pairs student homework with a detail view, for RequstQuestionDetial or RequstCountTime.
     * testQuestionContentView and listTestQuestionContentBean stay null.
     */
    public RequstQuestionContentPresenter(Context context, HomeworkDatasBean homeworkDatasBean, DetialResultView view) {
        this.context = context;
        this.homeworkDatasBean = homeworkDatasBean;
        this.view = view;
        listQuestionDataBean = new ArrayList<>();
    }

    /**
     * Pairs student homework with a content view, for RequstQuestionContent or RequstCountTime.
     * view and listQuestionDataBean stay null here.
     */
    public RequstQuestionContentPresenter(Context context, HomeworkDatasBean homeworkDatasBean, ITestQuestionContentView testQuestionContentView) {
        this.context = context;
        this.homeworkDatasBean = homeworkDatasBean;
        this.testQuestionContentView = testQuestionContentView;
        listTestQuestionContentBean = new ArrayList<>();
    }

    /**
     * For RequstQuestionDetialForTeacher. homeworkDatasBean stays null, so the student methods
     * would throw on their first log line.
     */
    public RequstQuestionContentPresenter(Context context, TeacherHomeworkDatasBean teacherHomeworkDatasBean, DetialResultView view) {
        this.context = context;
        this.teacherHomeworkDatasBean = teacherHomeworkDatasBean;
        this.view = view;
        listQuestionDataBean = new ArrayList<>();
    }

    /**
     * For RequstTeacherLookAnserDetial. The other two source beans and testQuestionContentView
     * stay null.
     */
    public RequstQuestionContentPresenter(Context context, TeacherLookAnswerStudentListBean.CompleteBean completeBean, DetialResultView view) {
        this.context = context;
        this.completeBean = completeBean;
        this.view = view;
        listQuestionDataBean = new ArrayList<>();

    }

    /**
     * 请求作业的详细内容
     */
    public void RequstQuestionDetial() {
        // homeworkDatasBean is dereferenced straight away, so the presenter must have been built
        // with one of the HomeworkDatasBean constructors.
        LogUtils.d("zuoye", "作业" + homeworkDatasBean.getTrid() +
                "类型" + homeworkDatasBean.getType() +
                "名字" + homeworkDatasBean.getName());
        // Offline: show a toast and hand the view the current list at once, without a request. The
        // list is empty unless an earlier call filled it, and the callback lets the screen stop
        // waiting.
        if (!NetWorkUtils.isConnectedByState(context)) {
            ToastUtil.Toast(context, context.getString(R.string.no_net_work));
            if (view != null) {
                view.setDetialResult(listQuestionDataBean);
            }
            return;
        }
        // The request is only built and queued here. Its listeners run later, when Volley delivers
        // the reply.
        StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.get_test_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("messageHomw", "获取到的作业列表是：" + s);
                        // A reply of "0", an empty string or "[]" counts as no data. In that case
                        // this method does not call the view at all, unlike the two teacher
                        // methods, which pass null.
                        if (!"0".equals(s) && !"".equals(s) && !"[]".equals(s)) {
                            // Any missing key or malformed value throws into the single catch
                            // below. That stops parsing, and the catch hands the view the
                            // questions already added.
                            try {
                                JSONObject jsonOb = new JSONObject(s);
                                // getString throws if t_length is missing, so the key is required
                                // even though this method uses only sum_score. Without it, parsing
                                // stops before any question is read.
                                String t_length = jsonOb.getString("t_length");
                                String sum_score = jsonOb.getString("sum_score");
                                // question_list is read as a string and parsed again. On Android's
                                // org.json, getString on a nested array returns its JSON text, so
                                // this parses whether the server sends a real array or a
                                // JSON-encoded string.
                                JSONArray jsonArray = new JSONArray(jsonOb.getString("question_list"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // This local QuestionDataBean shadows the homeworkDatasBean
                                    // field only inside the loop. getParams below still reads the
                                    // field.
                                    QuestionDataBean homeworkDatasBean = new QuestionDataBean();
                                    homeworkDatasBean.setSum_score(sum_score);
                                    // Every question gets the same top-level sum_score, plus its
                                    // own score value.
                                    homeworkDatasBean.setSingle_question_score(object.getString("score"));
                                    homeworkDatasBean.setResolve(object.getString("resolve"));
                                    homeworkDatasBean.setContent(object.getString("content"));
                                    JSONArray jsonArrayOption = new JSONArray(object.getString("option"));
                                    LogUtils.d("shitineir", "试题题目333333333：" + jsonArrayOption);

                                    LogUtils.d("shitineir", "试题题目333333333：" + jsonArrayOption.length());
                                    LogUtils.d("shitineir", "试题题目333333333：" + jsonArrayOption.optString(0));

                                    // Options are read only when the array is non-empty and the
                                    // string form of its first element is non-empty. Otherwise
                                    // setOptionList is never called, and the bean keeps whatever
                                    // option list it was created with.
                                    if (jsonArrayOption.length() != 0) {
                                        if (!TextUtils.isEmpty(jsonArrayOption.getString(0))) {
                                            List<String> option = new ArrayList<String>();
                                            for (int j = 0; j < jsonArrayOption.length(); j++) {
                                                // Each option element must be an object with a value
                                                // key; getJSONObject throws otherwise, which ends
                                                // the whole parse.
                                                JSONObject objectOption = jsonArrayOption.getJSONObject(j);
                                                LogUtils.d("shitineir", "试题题目44444444：" + objectOption);

                                                option.add(objectOption.getString("value"));
                                                // The same list object is passed on every pass, so
                                                // once the loop ends the bean holds every option
                                                // value.
                                                homeworkDatasBean.setOptionList(option);
                                            }
                                        }
                                    }
                                    homeworkDatasBean.setQuestion_type(object.getString("question_type"));
                                    homeworkDatasBean.setDifficulty(object.getString("difficulty"));

                                    List<String> answerList = new ArrayList<>();
                                    // An empty answer string leaves the list empty. Any other text
                                    // must parse as a JSON array, or the parse fails here.
                                    if (!TextUtils.isEmpty(object.getString("answer"))) {
                                        JSONArray aswerArray = new JSONArray(object.getString("answer"));

                                        for (int k = 0; k < aswerArray.length(); k++) {
                                            // Elements are stored by toString, so an answer of [1,
                                            // 2] becomes the strings "1" and "2", and a nested
                                            // object becomes its JSON text.
                                            answerList.add(aswerArray.get(k).toString());
                                        }

                                    }

                                    homeworkDatasBean.setAnswerList(answerList);

                                    List<String> userAnswerList = new ArrayList<>();
                                    // Same rule as for answer: an empty user_answer gives an empty
                                    // list, and any other text must be a JSON array.
                                    if (!TextUtils.isEmpty(object.getString("user_answer"))) {
                                        JSONArray userAswerArray = new JSONArray(object.getString("user_answer"));

                                        LogUtils.d("dddschagndu", "答案1长度：" + userAswerArray);

                                        for (int k = 0; k < userAswerArray.length(); k++) {
                                            userAnswerList.add(userAswerArray.get(k).toString());
                                        }
                                    }
                                    LogUtils.d("dddschagndu", "答案2长度：" + userAnswerList.size());

                                    homeworkDatasBean.setUser_answer_list(userAnswerList);

                                    // user_score and teacher_comment are required keys. If either
                                    // is missing, this question is not added, and neither is any
                                    // question after it.
                                    homeworkDatasBean.setUser_score(object.getString("user_score"));
                                    homeworkDatasBean.setTeacher_comment(object.getString("teacher_comment"));

                                    // Appended to the shared field list rather than a per-reply
                                    // list, so the view sees the total from every call so far.
                                    listQuestionDataBean.add(homeworkDatasBean);
                                    LogUtils.d("shitineir", "试题题目：" + homeworkDatasBean.getContent());
                                    LogUtils.d("shitineir", "试题选择：" + homeworkDatasBean.getOptionList());
                                    LogUtils.d("shitineir", "试题内容：" + homeworkDatasBean.toString());
                                    LogUtils.d("shitineir55", "用户答案是：" + homeworkDatasBean.getUser_answer_list());


                                }

                                // The view is notified once, after every question in question_list
                                // has been parsed.
                                if (view != null) {
                                    view.setDetialResult(listQuestionDataBean);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                if (view != null) {
                                    view.setDetialResult(listQuestionDataBean);
                                }
                            }
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // On a network or server error the view still receives the list as it stands
                // (empty on a first call), so its waiting state can end.
                if (view != null) {
                    view.setDetialResult(listQuestionDataBean);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("trid", homeworkDatasBean.getTrid());
                map.put("type", homeworkDatasBean.getType());

                return map;
            }
        };
//        单例获取请求队列
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
    }

    /**
     * 老师发送服务器请求来获取学生的答案
     */
    public void RequstTeacherLookAnserDetial() {
        // Requires the fourth constructor; completeBean is dereferenced here and again in
        // getParams.
        LogUtils.d("zuoye", "作业" + completeBean.getTrid() +
                "类型" + completeBean.getTaskType());

        // Offline: show a toast only. Unlike RequstQuestionDetial, the view is not called, so it
        // gets no result for this attempt.
        if (!NetWorkUtils.isConnectedByState(context)) {
            ToastUtil.Toast(context, context.getString(R.string.no_net_work));
            return;
        }
        StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.get_test_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("messageHomw", "获取到的作业列表是：" + s);
                        // Any of the three no-data replies leads to setDetialResult(null) in the
                        // else branch below.
                        if (!"0".equals(s) && !"".equals(s) && !"[]".equals(s)) {
                            try {
                                JSONObject jsonOb = new JSONObject(s);
                                String t_length = jsonOb.getString("t_length");
                                String sum_score = jsonOb.getString("sum_score");
                                JSONArray jsonArray = new JSONArray(jsonOb.getString("question_list"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    QuestionDataBean homeworkDatasBean = new QuestionDataBean();

                                    JSONObject object = jsonArray.getJSONObject(i);
                                    homeworkDatasBean.setSum_score(sum_score);
                                    homeworkDatasBean.setSingle_question_score(object.getString("score"));

                                    homeworkDatasBean.setResolve(object.getString("resolve"));
                                    homeworkDatasBean.setContent(object.getString("content"));
                                    // Unlike RequstQuestionDetial, an empty option array here
                                    // still sets an empty list. Any option element that is not an
                                    // object throws and stops parsing; the view gets the questions
                                    // read so far.
                                    JSONArray jsonArrayOption = new JSONArray(object.getString("option"));
                                    LogUtils.d("shitineir", "试题题目333333333：" + jsonArrayOption);


                                    List<String> option = new ArrayList<String>();
                                    for (int j = 0; j < jsonArrayOption.length(); j++) {
                                        JSONObject objectOption = jsonArrayOption.getJSONObject(j);
                                        LogUtils.d("shitineir", "试题题目44444444：" + objectOption);

                                        option.add(objectOption.getString("value"));


                                    }

                                    homeworkDatasBean.setOptionList(option);

                                    homeworkDatasBean.setQuestion_type(object.getString("question_type"));
                                    homeworkDatasBean.setDifficulty(object.getString("difficulty"));
                                    // An empty "answer" or "user_answer" string gives an empty
                                    // list.
                                    JSONArray aswerArray = new JSONArray(TextUtils.isEmpty(object.getString("answer")) ? "[]" : object.getString("answer"));

                                    // As in RequstQuestionDetial, answer elements are stored by
                                    // their toString form.
                                    List<String> answerList = new ArrayList<>();
                                    for (int k = 0; k < aswerArray.length(); k++) {
                                        answerList.add(aswerArray.get(k).toString());
                                    }

                                    homeworkDatasBean.setAnswerList(answerList);
                                    JSONArray userAswerArray = new JSONArray(TextUtils.isEmpty(object.getString("user_answer")) ? "[]" : object.getString("user_answer"));

                                    List<String> userAnswerList = new ArrayList<>();
                                    for (int k = 0; k < userAswerArray.length(); k++) {
                                        userAnswerList.add(userAswerArray.get(k).toString());

                                        LogUtils.d("dddschagndu", "答案1长度：" + userAswerArray);
                                    }
                                    homeworkDatasBean.setUser_answer_list(userAnswerList);

                                    LogUtils.d("dddschagndu", "答案2长度：" + homeworkDatasBean.getUser_answer_list().size());
                                    LogUtils.d("dddschagndu", "答案3长度：" + homeworkDatasBean.getAnswerList().size());

                                    homeworkDatasBean.setUser_score(object.getString("user_score"));
                                    homeworkDatasBean.setTeacher_comment(object.getString("teacher_comment"));

                                    // Appended to the field list, which may still hold questions
                                    // from earlier calls.
                                    listQuestionDataBean.add(homeworkDatasBean);
                                    LogUtils.d("shitineir", "试题题目：" + homeworkDatasBean.getContent());
                                    LogUtils.d("shitineir", "试题选择：" + homeworkDatasBean.getOptionList());
                                    LogUtils.d("shitineir", "试题内容：" + homeworkDatasBean.toString());

                                }

                                if (view != null) {
                                    view.setDetialResult(listQuestionDataBean);
                                }


                            } catch (Exception e) {
                                // A parse failure still reports the partial list rather than null,
                                // so the view cannot tell it apart from a shorter reply.
                                e.printStackTrace();
                                if (view != null) {
                                    view.setDetialResult(listQuestionDataBean);
                                }
                            }


                        } else {
                            if (view != null) {
                                // null here means the server reported no data. It differs from the
                                // list passed on success, on a parse failure or on a network
                                // error.
                                view.setDetialResult(null);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (view != null) {
                    // A network error yields the current list, which is empty on a first call,
                    // rather than null.
                    view.setDetialResult(listQuestionDataBean);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The task type from completeBean is sent as the type parameter.
                map.put("trid", completeBean.getTrid());
                map.put("type", completeBean.getTaskType());
                return map;
            }
        };
//        单例获取请求队列
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
    }

    /**
     * 老师发送服务器请求来获取作业详细内容
     */
    public void RequstQuestionDetialForTeacher() {
        // Requires the third constructor; teacherHomeworkDatasBean is read here and again in
        // getParams.
        LogUtils.d("zuoye", "作业" + teacherHomeworkDatasBean.getTask_id() +
                "类型" + teacherHomeworkDatasBean.getType());
        // Offline: show a toast only, with no view callback.
        if (!NetWorkUtils.isConnectedByState(context)) {
            ToastUtil.Toast(context, context.getString(R.string.no_net_work));
            return;
        }
        StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.get_test_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("messageHomw", "获取到的作业列表是：" + s);
                        // No-data replies end in setDetialResult(null) in the else branch below.
                        if (!"0".equals(s) && !"".equals(s) && !"[]".equals(s)) {
                            try {
                                JSONObject jsonOb = new JSONObject(s);
                                String t_length = jsonOb.getString("t_length");
                                String sum_score = jsonOb.getString("sum_score");
                                JSONArray jsonArray = new JSONArray(jsonOb.getString("question_list"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    QuestionDataBean homeworkDatasBean = new QuestionDataBean();

                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // No per-question score is read here, so single_question_score
                                    // stays unset on these beans, unlike in the other two detail
                                    // methods.
                                    homeworkDatasBean.setSum_score(sum_score);
                                    homeworkDatasBean.setResolve(object.getString("resolve"));
                                    homeworkDatasBean.setContent(object.getString("content"));
                                    homeworkDatasBean.setQuestion_type(object.getString("question_type"));
                                    homeworkDatasBean.setDifficulty(object.getString("difficulty"));
                                    JSONArray jsonArrayOption = new JSONArray(object.getString("option"));
                                    LogUtils.d("shitineir", "试题题目333333333：" + jsonArrayOption + "长度" + jsonArrayOption.length());
                                    // Unlike RequstQuestionDetial, the first element is not
                                    // checked for emptiness. A non-empty array whose elements are
                                    // not objects throws, and an empty one leaves the option list
                                    // unset.
                                    if (jsonArrayOption.length() != 0) {
                                        List<String> option = new ArrayList<String>();
                                        for (int j = 0; j < jsonArrayOption.length(); j++) {
                                            JSONObject objectOption = jsonArrayOption.getJSONObject(j);
                                            LogUtils.d("shitineir", "试题题目44444444：" + objectOption);

                                            option.add(objectOption.getString("value"));


                                        }
                                        homeworkDatasBean.setOptionList(option);
                                    }

                                    // An empty "answer" or "user_answer" string gives an empty
                                    // list, as in the method above.
                                    JSONArray aswerArray = new JSONArray(TextUtils.isEmpty(object.getString("answer")) ? "[]" : object.getString("answer"));

                                    List<String> answerList = new ArrayList<>();
                                    for (int k = 0; k < aswerArray.length(); k++) {
                                        answerList.add(aswerArray.get(k).toString());
                                    }

                                    homeworkDatasBean.setAnswerList(answerList);
                                    JSONArray userAswerArray = new JSONArray(TextUtils.isEmpty(object.getString("user_answer")) ? "[]" : object.getString("user_answer"));

                                    List<String> userAnswerList = new ArrayList<>();
                                    for (int k = 0; k < userAswerArray.length(); k++) {
                                        userAnswerList.add(userAswerArray.get(k).toString());
                                    }

                                    homeworkDatasBean.setUser_answer_list(userAnswerList);

                                    homeworkDatasBean.setUser_score(object.getString("user_score"));
                                    homeworkDatasBean.setTeacher_comment(object.getString("teacher_comment"));

                                    // Added to the shared list, so repeated calls add to what
                                    // earlier calls left there.
                                    listQuestionDataBean.add(homeworkDatasBean);
                                    LogUtils.d("shitineir", "试题题目：" + homeworkDatasBean.getContent());
                                    LogUtils.d("shitineir", "试题选择：" + homeworkDatasBean.getOptionList());
                                    LogUtils.d("shitineir", "试题内容：" + homeworkDatasBean.toString());

                                }

                                if (view != null) {
                                    view.setDetialResult(listQuestionDataBean);
                                }


                            } catch (Exception e) {
                                // A parse failure passes the partial list, not null.
                                e.printStackTrace();
                                if (view != null) {
                                    view.setDetialResult(listQuestionDataBean);
                                }
                            }


                        } else {

                            if (view != null) {
                                view.setDetialResult(null);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (view != null) {
                    // A failed request passes the current list to the view.
                    view.setDetialResult(listQuestionDataBean);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The teacher bean's task id is sent under the trid key, along with its type.
                map.put("trid", teacherHomeworkDatasBean.getTask_id());
                map.put("type", teacherHomeworkDatasBean.getType());
                return map;
            }
        };
//        单例获取请求队列
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
    }


    /**
     * 请求作业的详细内容
     */
    public void RequstQuestionContent() {
        // Needs homeworkDatasBean from the first or second constructor. Results go only to
        // testQuestionContentView, which only the second constructor sets.
        LogUtils.d("zuoye", "作业" + homeworkDatasBean.getTrid() +
                "类型" + homeworkDatasBean.getType() +
                "名字" + homeworkDatasBean.getName());
        if (!NetWorkUtils.isConnectedByState(context)) {
            ToastUtil.Toast(context, context.getString(R.string.no_net_work));
            // Offline: the view gets the current list and an empty t_length string.
            if (testQuestionContentView != null) {
                testQuestionContentView.setResultDatas(listTestQuestionContentBean, "");
            }
            return;
        }
        StringRequest requestConcelCollectt = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.get_test_data,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtils.d("messageHomw", "获取到的作业列表是：" + s);
                        // No-data replies only show a toast in the else branch; the view is not
                        // called.
                        if (!"0".equals(s) && !"".equals(s) && !"[]".equals(s)) {
                            try {
                                JSONObject jsonOb = new JSONObject(s);
                                String t_length = jsonOb.getString("t_length");
                                String sum_score = jsonOb.getString("sum_score");
                                JSONArray jsonArray = new JSONArray(jsonOb.getString("question_list"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Only id, content, score, resolve, options, question type and
                                    // answers are filled here. No user answer, user score or
                                    // teacher comment is read.
                                    TestQuestionContentBean testQuestionContentBean = new TestQuestionContentBean();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    testQuestionContentBean.setSum_score(sum_score);
                                    testQuestionContentBean.setId(object.getString("id"));
                                    testQuestionContentBean.setContent(object.getString("content"));

                                    testQuestionContentBean.setScore(object.getString("score"));
                                    testQuestionContentBean.setResolve(object.getString("resolve"));
                                    // Every option element must be an object with a value key. An
                                    // empty array gives an empty option list, which is still set.
                                    JSONArray jsonArrayOption = new JSONArray(object.getString("option"));
                                    LogUtils.d("shitineir", "试题题目333333333：" + jsonArrayOption);


                                    List<String> option = new ArrayList<String>();
                                    for (int j = 0; j < jsonArrayOption.length(); j++) {
                                        JSONObject objectOption = jsonArrayOption.getJSONObject(j);
                                        LogUtils.d("shitineir", "试题题目44444444：" + objectOption);

                                        option.add(objectOption.getString("value"));


                                    }

                                    testQuestionContentBean.setOptionList(option);

                                    testQuestionContentBean.setQuestion_type(object.getString("question_type"));

                                    LogUtils.d("shitineir444", "单选还是多选：" + object.getString("question_type"));
                                    // An empty "answer" gives an empty list. A malformed one stops
                                    // parsing, and the view shows that there is no data.
                                    JSONArray aswerArray = new JSONArray(TextUtils.isEmpty(object.getString("answer")) ? "[]" : object.getString("answer"));

                                    List<String> answerList = new ArrayList<>();
                                    for (int k = 0; k < aswerArray.length(); k++) {
                                        answerList.add(aswerArray.get(k).toString());
                                    }

                                    testQuestionContentBean.setAnswerList(answerList);

                                    // Appended to listTestQuestionContentBean, which may already
                                    // hold entries from earlier calls.
                                    listTestQuestionContentBean.add(testQuestionContentBean);
                                }

                                if (testQuestionContentView != null) {
                                    // The top-level t_length string goes to the view with the
                                    // list, unchanged from the reply.
                                    testQuestionContentView.setResultDatas(listTestQuestionContentBean, t_length);
                                }


                            } catch (Exception e) {
                                // A parse failure reports null and an empty string, unlike the
                                // detail methods, which pass their partial list. Entries added
                                // before the failure still stay in the field list and are passed
                                // again on a later call.
                                e.printStackTrace();
                                if (testQuestionContentView != null) {
                                    testQuestionContentView.setResultDatas(null, "");
                                }
                            }


                        } else {

                            // The view is not told in this case, so only the toast signals that
                            // the reply had no data.
                            ToastUtil.Toast(context, "没有试题内容");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // On a request error the view gets the current list and an empty t_length.
                if (testQuestionContentView != null) {
                    testQuestionContentView.setResultDatas(listTestQuestionContentBean, "");
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Same trid and type parameters as RequstQuestionDetial, read from the same field.
                map.put("trid", homeworkDatasBean.getTrid());
                map.put("type", homeworkDatasBean.getType());

                return map;
            }
        };
//        单例获取请求队列
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requestConcelCollectt);
    }

    /**
     * 请求时间
     */
    public void RequstCountTime() {
        // Needs homeworkDatasBean, so the presenter must come from the first or second
        // constructor.
        LogUtils.d("zuoye", "作业" + homeworkDatasBean.getTrid() +
                "类型" + homeworkDatasBean.getType() +
                "名字" + homeworkDatasBean.getName());
        if (!NetWorkUtils.isConnectedByState(context)) {
            ToastUtil.Toast(context, context.getString(R.string.no_net_work));
            return;
        }
        // Posts to get_task_status_by_user_id rather than get_test_data, so the reply has a
        // different shape from the question requests.
        StringRequest requstCountTime = new StringRequest(Request.Method.POST,
                Firstpage.IMAGE_URL + HttpAgreementInterface.get_task_status_by_user_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The reply is only logged; no view or field is updated from it.
                        LogUtils.d("messageHomwdddd", "获取到的作业列表是：" + s);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Sends the bean's task_id and trid, plus the value that Const.getUseId returns
                // for this context under the userid key.
                map.put("task_id", homeworkDatasBean.getTask_id());
                map.put("trid", homeworkDatasBean.getTrid());
                map.put("userid", Const.getUseId(context));

                return map;
            }
        };
//        单例获取请求队列
        SingleVolleyRequestQueue.getInstance(context).addToRequestQueue(requstCountTime);
    }
}
