// Stand-in for the school's server (see SchoolServer): homework, i.e. the student's and the
// teacher's task lists, the questions (with a student's answers), starting, submitting and marking
// a paper, and who in each class has finished.
//
// A task goes to classes; each of their students has a record ("trid") holding the answers.
// get_test_data takes a record's trid (the questions with that student's answers) or, for the
// teacher's preview, the task id that get_issue_task_data sends as "trid" (no answers); the seed
// keeps record ids (101...) apart from task ids.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static schoolserver.SchoolServer.array;
import static schoolserver.SchoolServer.is;
import static schoolserver.SchoolServer.now;
import static schoolserver.SchoolServer.obj;
import static schoolserver.SchoolServer.pick;

class Homework {

    static void register(SchoolServer s) {
        s.on("get_homework_data", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rec : s.rows("records", "user_id", r.get("userid"))) {
                JSONObject t = s.row("tasks", "id", rec.opt("task_id"));
                rows.add(pick(t, "id", "name", "type", "end_time", "update_time", "is_do")
                        .put("trid", rec.get("trid")).put("user_name", s.user(t.opt("teacherid")).optString("username"))
                        .put("_status", expired(t) ? "已过期" : "进行中")
                        .put("answer_status", rec.optString("answer_status")).put("get_score", rec.optString("score"))
                        .put("number", t.getJSONArray("questions").length()));
            }
            return array(rows);
        });
        s.on("get_issue_task_data", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : s.rows("tasks", "teacherid", r.get("userid"))) {
                boolean allDone = s.rows("records", "task_id", t.get("id"), "answer_status", "0").isEmpty();
                JSONArray targets = new JSONArray();
                for (JSONObject c : classes(s, t)) targets.put(pick(c, "id", "name"));
                rows.add(pick(t, "id", "name", "end_time", "is_do", "type").put("trid", t.get("id"))
                        .put("_status", allDone ? "已结束" : expired(t) ? "已过期" : "进行中").put("targets", targets)
                        .put("username", s.user(t.opt("teacherid")).optString("username"))
                        .put("number", t.getJSONArray("questions").length()));
            }
            return array(rows);
        });
        s.on("get_detail_count_by_task_and_class_id", r -> {
            JSONObject t = s.row("tasks", "id", r.get("task_id"));
            JSONArray out = new JSONArray();
            for (JSONObject c : t == null ? new ArrayList<JSONObject>() : classes(s, t)) {
                JSONArray success = new JSONArray(), unSuccess = new JSONArray();
                for (JSONObject u : s.rows("users", "class_id", c.get("id"))) {
                    JSONObject rec = s.row("records", "task_id", t.get("id"), "user_id", u.get("id"));
                    JSONObject row = obj("user_id", u.get("id"), "username", u.optString("username"));
                    if (rec != null && is(rec, "answer_status", "1")) {
                        success.put(row.put("start_time", rec.optString("start_time")).put("trid", rec.get("trid"))
                                .put("score", rec.optString("score")));
                    } else {
                        unSuccess.put(row);
                    }
                }
                JSONObject classRow = pick(c, "id", "name").put("type", t.optString("type"));
                out.put(obj("class_list", new JSONArray().put(classRow), "success", success, "un_success", unSuccess));
            }
            return out;
        });
        s.on("get_test_data", r -> {
            JSONObject rec = s.row("records", "trid", r.get("trid"));
            JSONObject t = s.row("tasks", "id", rec != null ? rec.opt("task_id") : r.get("trid"));
            if (t == null) return "0";
            JSONObject answers = rec != null ? rec.optJSONObject("answers") : null;
            JSONArray list = new JSONArray();
            int sum = 0;
            for (JSONObject q : questions(s, t)) {
                JSONObject a = answers != null ? answers.optJSONObject(q.optString("id")) : null;
                JSONArray options = new JSONArray();
                for (int i = 0; i < q.getJSONArray("option").length(); i++) {
                    options.put(obj("value", q.getJSONArray("option").get(i)));
                }
                list.put(pick(q, "id", "content", "score", "resolve", "question_type", "difficulty", "answer")
                        .put("option", options).put("user_answer", a != null ? a.get("user_answer") : new JSONArray())
                        .put("user_score", a != null ? a.opt("user_score") : "")
                        .put("teacher_comment", a != null ? a.optString("teacher_comment") : ""));
                sum += q.optInt("score");
            }
            return obj("t_length", t.optInt("t_length"), "sum_score", sum, "question_list", list);
        });
        s.on("get_task_status_by_user_id", r -> {
            JSONObject rec = s.row("records", "trid", r.get("trid"));
            if (rec == null) return "0";
            if (rec.optString("start_time").isEmpty()) rec.put("start_time", now());
            return "1";
        });
        s.on("save_answer_task_detail", r -> {
            JSONObject rec = s.row("records", "trid", r.get("trid"));
            if (rec == null) return "0";
            JSONArray given = new JSONArray(r.get("answer"));  // [{"<question id>":["A","C"]}, ...]
            JSONObject answers = new JSONObject();
            int total = 0;
            for (JSONObject q : questions(s, s.row("tasks", "id", rec.opt("task_id")))) {
                JSONArray letters = new JSONArray();
                for (int i = 0; i < given.length(); i++) {
                    JSONArray chosen = given.getJSONObject(i).optJSONArray(q.optString("id"));
                    for (int j = 0; chosen != null && j < chosen.length(); j++) {
                        if (!chosen.getString(j).startsWith("-R")) letters.put(chosen.getString(j));  // "-R<n>": none
                    }
                }
                int score = sorted(letters).equals(sorted(q.getJSONArray("answer"))) ? q.optInt("score") : 0;
                answers.put(q.optString("id"), obj("user_answer", letters, "user_score", score, "teacher_comment", ""));
                total += score;
            }
            if (rec.optString("start_time").isEmpty()) rec.put("start_time", now());
            rec.put("answers", answers).put("score", total).put("answer_status", "1");
            return "1";
        });
    }

    private static boolean expired(JSONObject task) {
        return task.optString("end_time").compareTo(now()) < 0;
    }

    private static List<JSONObject> classes(SchoolServer s, JSONObject task) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = task.getJSONArray("classes");
        for (int i = 0; i < ids.length(); i++) out.add(s.row("classes", "id", ids.get(i)));
        return out;
    }

    private static List<JSONObject> questions(SchoolServer s, JSONObject task) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = task.getJSONArray("questions");
        for (int i = 0; i < ids.length(); i++) out.add(s.row("questions", "id", ids.get(i)));
        return out;
    }

    private static List<String> sorted(JSONArray letters) throws JSONException {
        String[] out = new String[letters.length()];
        for (int i = 0; i < out.length; i++) out[i] = letters.getString(i);
        Arrays.sort(out);
        return Arrays.asList(out);
    }
}
