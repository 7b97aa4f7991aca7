// Stand-in for the school's server (see SchoolServer): banners, the home and search video lists,
// the category tree, teacher pages, playing a video (path and view history), news and upload.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static schoolserver.SchoolServer.is;
import static schoolserver.SchoolServer.now;
import static schoolserver.SchoolServer.obj;
import static schoolserver.SchoolServer.page;
import static schoolserver.SchoolServer.pick;

/**
 * Registers the handlers for banners, video lists, categories, teacher pages, news and uploads on
 * the given server. The home, search and teacher lists all start from listed, which keeps only
 * videos whose status and authority are both "1". It then filters them by a grade, or by a stage
 * that is the grade's parent, and by a keyword found in the name, the keywords or the teacher's
 * name, and reverses the table order. video joins each video with its teacher, grade and subject
 * under several alias keys, and page cuts the list for the request. upload_video stores the
 * uploaded file and adds a listed video row.
 */
class Courses {

    static void register(SchoolServer s) {
        s.on("get_banner", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject b : s.table("banners")) out.put(pick(b, "POSTER_NAME", "POSTER_URL"));
            return out;
        });
        s.on("get_home_video", r -> page(rows(s, listed(s, null, "")), r));
        s.on("new_video_find", r -> {
            String keyword = r.form.containsKey("keyword") ? r.get("keyword") : r.get("keywork");
            return page(rows(s, listed(s, r.get("categoryid"), keyword)), r);
        });
        s.on("get_video_path", r -> {
            JSONObject v = s.row("videos", "id", r.get("ID"));
            if (v == null) return new JSONArray();
            // h5url is shared as "http://" + h5url: the video file itself, without the scheme
            return new JSONArray().put(obj("Videopath", r.url(v.getString("path")), "h5url", r.host + v.getString("path")));
        });
        s.on("remember_video", r -> {
            JSONObject v = s.row("videos", "id", r.get("videoid"));
            if (v == null || s.row("users", "id", r.get("userid")) == null) return "0";
            v.put("clicks", v.optInt("clicks") + 1);
            JSONObject h = s.row("history", "userid", r.get("userid"), "videoid", r.get("videoid"));
            if (h == null) {
                s.table("history").add(h = obj("vrid", s.nextId("history", "vrid"), "userid", r.get("userid"),
                        "videoid", r.get("videoid"), "first_at", now()));
            }
            h.put("last_at", now());
            return "1";
        });
        s.on("get_new_category", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject stage : s.rows("categories", "parent", 1)) {
                out.put(pick(stage, "ID", "NAME").put("children", children(s, "categories", "parent", stage.get("ID"))));
            }
            return out;
        });
        s.on("getcategory_up", r -> children(s, "categories", "parent", r.get("ID")));
        s.on("get_category_to_attribute_up", r -> children(s, "attributes", "category", r.get("ID")));
        s.on("new_get_teacher_message", r -> {
            JSONObject u = s.row("users", "id", r.get("teacherid"));
            if (u == null) return new JSONArray();
            return new JSONArray().put(pick(u, "avatar_path", "username", "profile", "autograph"));
        });
        s.on("new_get_teacher_video", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject v : byTeacher(s, r.get("teacherid"))) {
                rows.add(pick(video(s, v), "id", "videoname", "is_nice", "clicks", "grade_name", "subject", "picture"));
            }
            return page(rows, r);
        });
        s.on("get_news_list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : s.table("news")) {
                JSONObject author = s.user(n.opt("userid"));
                rows.add(pick(n, "id", "TITLE", "PAGE_VIEW", "MODIFY_TIME", "thumbnailpath")
                        .put("username", author.optString("username")).put("avatar_path", author.optString("avatar_path")));
            }
            rows.sort((a, b) -> b.optString("MODIFY_TIME").compareTo(a.optString("MODIFY_TIME")));  // newest first
            return page(rows, r);
        });
        s.on("getnewsARTICLE", r -> {
            JSONObject n = s.row("news", "id", r.get("id"));
            return n == null ? "0" : obj("url", r.url(n.getString("url")));
        });
        s.on("upload_video", r -> {
            byte[] data = r.files.get("mamg");
            if (data == null || s.row("users", "id", r.get("teacherid")) == null) return "0";
            int id = s.nextId("videos", "id");
            String path = "/uploads/video/" + id + ".mp4";
            s.store(path, data);
            s.table("videos").add(obj("id", id, "videoname", r.get("videoname"), "teacherid", r.get("teacherid"),
                    "category", r.get("category"), "attribute", r.get("attribute").isEmpty() ? "0" : r.get("attribute"),
                    "clicks", 0, "isnice", r.get("isnice"), "keyword", r.get("keywords"), "profile", r.get("profile"),
                    "uploadtime", now(), "authority", r.get("authority"), "status", "1",
                    "thumbnailpath", "/uploads/thumb/default.png", "path", path));
            return "1";
        });
    }

    /** Public videos that aren't deleted, newest first; of one grade or stage and with a keyword when given. */
    static List<JSONObject> listed(SchoolServer s, String categoryId, String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : s.rows("videos", "status", "1", "authority", "1")) {
            JSONObject grade = s.row("categories", "ID", v.opt("category"));
            boolean inCategory = categoryId == null || categoryId.isEmpty() || is(v, "category", categoryId)
                    || (grade != null && is(grade, "parent", categoryId));
            String text = v.optString("videoname") + " " + v.optString("keyword") + " "
                    + s.user(v.opt("teacherid")).optString("username");
            if (inCategory && text.contains(keyword)) out.add(v);
        }
        Collections.reverse(out);
        return out;
    }

    /** A teacher's listed videos. */
    static List<JSONObject> byTeacher(SchoolServer s, String teacherId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : listed(s, null, "")) if (is(v, "teacherid", teacherId)) out.add(v);
        return out;
    }

    /** The rows of the home, category and search lists. */
    private static List<JSONObject> rows(SchoolServer s, List<JSONObject> videos) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : videos) {
            rows.add(pick(video(s, v), "id", "videoname", "clicks", "subjectname", "NAME", "username", "avatar_path",
                    "thumbnailpath", "picture"));
        }
        return rows;
    }

    private static JSONArray children(SchoolServer s, String table, String key, Object parent) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : s.rows(table, key, parent)) out.put(pick(c, "ID", "NAME"));
        return out;
    }

    /** A video joined with its teacher, grade and subject, under every key the app's lists use. */
    static JSONObject video(SchoolServer s, JSONObject v) throws JSONException {
        JSONObject teacher = s.user(v.opt("teacherid"));
        JSONObject grade = s.row("categories", "ID", v.opt("category"));
        JSONObject subject = s.row("attributes", "ID", v.opt("attribute"));
        String gradeName = grade == null ? "" : grade.optString("NAME");
        String subjectName = subject == null ? "" : subject.optString("NAME");
        return obj("id", v.get("id"), "videoid", v.get("id"), "videoname", v.optString("videoname"),
                "clicks", v.optInt("clicks"), "status", v.optString("status"), "teacherid", v.opt("teacherid"),
                "isnice", v.optString("isnice"), "is_nice", v.optString("isnice"),
                "subjectname", subjectName, "subject_name", subjectName, "subject", subjectName,
                "NAME", gradeName, "grade_name", gradeName, "category_name", gradeName, "categoryname", gradeName,
                "username", teacher.optString("username"), "teachername", teacher.optString("username"),
                "avatar_path", teacher.optString("avatar_path"),
                "thumbnailpath", v.optString("thumbnailpath"), "picture", v.optString("thumbnailpath"),
                "keyword", v.optString("keyword"), "profile", v.optString("profile"),
                "uploadtime", v.optString("uploadtime"));
    }
}
