// Stand-in for the school's server (see SchoolServer): live lessons (now and upcoming), joining and
// leaving a room, its chat, members and teacher, and the classroom recorders.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static schoolserver.SchoolServer.is;
import static schoolserver.SchoolServer.now;
import static schoolserver.SchoolServer.obj;
import static schoolserver.SchoolServer.page;
import static schoolserver.SchoolServer.pick;

class Live {

    static void register(SchoolServer s) {
        s.on("getnowlives", r -> page(lives(s, true, false), r));
        s.on("get_future_all_lives", r -> page(lives(s, false, true), r));
        s.on("get_live_data", r -> page(lives(s, true, true), r));
        s.on("nowlivesplay", r -> {
            JSONObject l = s.row("lives", "id", r.get("ID"));
            if (l == null) return new JSONArray();
            return new JSONArray().put(obj("play", r.url(l.getString("play")), "coursename", l.optString("coursename")));
        });
        s.on("add_redis", r -> {
            if (s.row("lives", "id", r.get("liveid")) == null || s.row("users", "id", r.get("userid")) == null) return "0";
            if (member(s, r) == null) s.table("live_members").add(obj("liveid", r.get("liveid"), "userid", r.get("userid")));
            return "1";
        });
        s.on("del_redis", r -> s.table("live_members").remove(member(s, r)) ? "1" : "0");
        s.on("live_status", r -> s.row("lives", "id", r.get("ID"), "is_live", "1") != null ? "1" : "0");
        s.on("live_comments", r -> {
            if (s.row("lives", "id", r.get("liveid"), "is_live", "1") == null) return "0";
            s.table("live_comments").add(obj("id", s.nextId("live_comments", "id"), "liveid", r.get("liveid"),
                    "userid", r.get("userid"), "content", r.get("content"), "date", now(), "score", r.get("score")));
            return "1";
        });
        s.on("livescomments", r -> {
            List<JSONObject> rows = new ArrayList<>();  // oldest first
            for (JSONObject c : s.rows("live_comments", "liveid", r.get("ID"))) {
                JSONObject u = s.user(c.opt("userid"));
                rows.add(pick(c, "content", "date").put("username", u.optString("username"))
                        .put("avatar_path", u.optString("avatar_path")));
            }
            return page(rows, r);
        });
        s.on("comments_member", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject m : s.rows("live_members", "liveid", r.get("liveid"))) {
                JSONObject u = s.user(m.opt("userid"));
                out.put(pick(u, "id", "avatar_path", "username").put("role", roleName(u.optString("roleids"))));
            }
            return out;
        });
        s.on("get_live_teacher", r -> {
            JSONObject l = s.row("lives", "id", r.get("liveid"));
            if (l == null) return new JSONArray();
            JSONObject t = s.user(l.opt("teacherid"));
            return new JSONArray().put(pick(t, "username", "id", "avatar_path")
                    .put("NAME", t.optString("title")).put("teaprofile", t.optString("profile")));
        });
        s.on("get_recorder", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : s.table("recorders")) {
                rows.add(pick(c, "id", "name", "type", "ip", "mac", "comment", "_STATUS", "classroom_name")
                        .put("rtmp", r.url(c.optString("rtmp"))));  // a stored clip stands in for the stream
            }
            int size = r.num("rows", rows.size()), start = (Math.max(r.num("page", 1), 1) - 1) * size;
            return obj("total", rows.size(), "rows", page(rows, start, size));
        });
    }

    /** Lives now first, then upcoming ones by start time; ended ones (is_live "2") never. */
    private static List<JSONObject> lives(SchoolServer s, boolean now, boolean upcoming) throws JSONException {
        List<JSONObject> all = new ArrayList<>(s.table("lives"));
        all.sort((a, b) -> a.optString("starttime").compareTo(b.optString("starttime")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : all) if (now && is(l, "is_live", "1")) rows.add(row(s, l));
        for (JSONObject l : all) if (upcoming && is(l, "is_live", "0")) rows.add(row(s, l));
        return rows;
    }

    private static JSONObject row(SchoolServer s, JSONObject live) throws JSONException {
        JSONObject t = s.user(live.opt("teacherid"));
        return pick(live, "id", "classroomid", "coursename", "starttime", "endtime", "is_live", "thumbnail_path")
                .put("see_number", s.rows("live_members", "liveid", live.get("id")).size())
                .put("username", t.optString("username")).put("avatar_path", t.optString("avatar_path"));
    }

    private static JSONObject member(SchoolServer s, SchoolServer.Request r) {
        return s.row("live_members", "liveid", r.get("liveid"), "userid", r.get("userid"));
    }

    /** The role shown in the member list. */
    private static String roleName(String roleIds) {
        List<String> ids = Arrays.asList(roleIds.split(","));
        if (ids.contains("6")) return "老师";
        if (ids.contains("1") || ids.contains("2") || ids.contains("3")) return "管理员";
        if (ids.contains("5")) return "家长";
        return "学生";
    }
}
