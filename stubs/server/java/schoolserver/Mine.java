// Stand-in for the school's server (see SchoolServer): "my" lists, i.e. favourites, view history
// ("footprints"), video notes, and follows (follow lists and the follow toggle).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static schoolserver.SchoolServer.is;
import static schoolserver.SchoolServer.obj;
import static schoolserver.SchoolServer.page;
import static schoolserver.SchoolServer.pick;

class Mine {

    static void register(SchoolServer s) {
        s.on("get_favourite", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : s.rows("favourites", "userid", r.get("userid"))) {
                rows.add(pick(video(s, f), "videoid", "isnice", "videoname", "subject_name", "subjectname",
                        "categoryname", "status", "thumbnailpath")
                        .put("favouriteid", f.get("favouriteid")).put("time", f.optString("time")));
            }
            Collections.reverse(rows);  // newest first
            return page(rows, r);
        });
        s.on("del_favourite_all", r -> {
            s.table("favourites").removeAll(s.rows("favourites", "userid", r.get("userid")));
            return "1";
        });
        s.on("del_favourite_one", r -> {
            JSONObject f = s.row("favourites", "favouriteid", r.get("favouriteid"), "videoid", r.get("videoid"));
            return s.table("favourites").remove(f) ? "1" : "0";
        });
        s.on("myvideo", r -> {
            List<JSONObject> history = s.rows("history", "userid", r.get("userid"));
            history.sort((a, b) -> b.optString("last_at").compareTo(a.optString("last_at")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject h : history) {
                rows.add(pick(video(s, h), "videoid", "subjectname", "isnice", "username", "videoname",
                        "thumbnailpath", "status", "categoryname")
                        .put("vrid", h.get("vrid")).put("first_at", h.optString("first_at")));
            }
            return page(rows, r);
        });
        s.on("del_history_video", r -> s.table("history").remove(s.row("history", "vrid", r.get("vrid"))) ? "1" : "0");
        s.on("get_note_video", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();  // video id -> notes
            for (JSONObject n : s.rows("notes", "userid", r.get("userid"))) {
                counts.merge(n.optString("videoid"), 1, Integer::sum);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                rows.add(pick(video(s, obj("videoid", e.getKey())), "id", "videoname", "thumbnailpath", "teachername")
                        .put("num", e.getValue()));
            }
            return page(rows, r);
        });
        s.on("get_video_note", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : s.rows("notes", "userid", r.get("userid"), "videoid", r.get("videoid"))) {
                rows.add(pick(n, "id", "content", "date"));
            }
            Collections.reverse(rows);  // newest first
            return page(rows, r);
        });
        s.on("delete_video_note", r -> s.table("notes").remove(s.row("notes", "id", r.get("vnid"))) ? "1" : "0");
        s.on("new_get_follow", r -> {
            // "1": whom teacherid follows; "0": who follows teacherid
            boolean following = r.get("is_follow_or_befollow").equals("1");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : s.rows("follows", following ? "userid" : "teacherid", r.get("teacherid"))) {
                JSONObject other = s.user(f.opt(following ? "teacherid" : "userid"));
                rows.add(pick(other, "username", "avatar_path", "autograph").put("teacherid", other.opt("id")));
            }
            JSONArray result = page(rows, r);
            return result.length() == 0 ? "0" : result;
        });
        s.on("get_is_follow", r -> follow(s, r) == null ? "0" : "1");
        s.on("add_or_del_follow", r -> {
            JSONObject f = follow(s, r);
            if (r.get("add_or_del").equals("0")) {
                s.table("follows").remove(f);
                return "1";
            }
            if (s.row("users", "id", r.get("teacherid")) == null || s.row("users", "id", r.get("userid")) == null) {
                return "0";
            }
            if (f == null) s.table("follows").add(obj("userid", r.get("userid"), "teacherid", r.get("teacherid")));
            return "1";
        });
    }

    /** The video of a favourite, history or note row, joined; an unknown video reads as deleted. */
    private static JSONObject video(SchoolServer s, JSONObject row) throws JSONException {
        JSONObject v = s.row("videos", "id", row.opt("videoid"));
        return v != null ? Courses.video(s, v) : obj("id", row.opt("videoid"), "videoid", row.opt("videoid"), "status", "0");
    }

    private static JSONObject follow(SchoolServer s, SchoolServer.Request r) {
        return s.row("follows", "userid", r.get("userid"), "teacherid", r.get("teacherid"));
    }
}
