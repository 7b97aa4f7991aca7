// Stand-in for the school's server (see SchoolServer): the video page, i.e. details and counters,
// download path, favourite toggle, text and voice comments with likes, the comments on my videos,
// excerpts, and adding a note to a video.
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
 * Registers handlers on the given server by request name, each reading or writing its in-memory
 * tables and answering with a JSON array or object, or with "0" or "1". Favourites and praises are
 * looked up by video or comment plus user, and are added only when no match exists. Text comments
 * (type "1") and voice comments (type "2", with the upload stored under a path built from the next
 * comment id) share addComment. Comment lists are reversed before paging.
 */
class VideoPage {

    static void register(SchoolServer s) {
        s.on("videodetails", r -> {
            JSONObject v = s.row("videos", "id", r.get("ID"));
            if (v == null) return new JSONArray();
            return new JSONArray().put(pick(Courses.video(s, v), "username", "avatar_path", "keyword", "profile",
                    "uploadtime", "category_name", "videoname", "clicks", "teacherid"));
        });
        s.on("videoplaystart", r -> {
            JSONObject v = s.row("videos", "id", r.get("ID"));
            if (v == null) return new JSONArray();
            return new JSONArray().put(obj("clicks", v.optInt("clicks"),
                    "comments", s.rows("comments", "videoid", r.get("ID")).size(),
                    "favs", s.rows("favourites", "videoid", r.get("ID")).size(), "videoname", v.optString("videoname")));
        });
        s.on("download", r -> {
            JSONObject v = s.row("videos", "id", r.get("id"));
            if (v == null) return "0";
            String path = v.getString("path");  // the app appends ".mp4" again
            return obj("path", r.url(path.substring(0, path.length() - ".mp4".length())));
        });
        s.on("get_isfavourite", r -> favourite(s, r) == null ? "0" : "1");
        s.on("favourite", r -> {
            if (s.row("videos", "id", r.get("videoid")) == null || s.row("users", "id", r.get("userid")) == null) {
                return "0";
            }
            if (favourite(s, r) == null) {
                s.table("favourites").add(obj("favouriteid", s.nextId("favourites", "favouriteid"),
                        "userid", r.get("userid"), "videoid", r.get("videoid"), "time", now(), "origin", r.get("origin")));
            }
            return "1";
        });
        s.on("del_favourite", r -> s.table("favourites").remove(favourite(s, r)) ? "1" : "0");
        s.on("videocomments", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : s.rows("comments", "videoid", r.get("ID"))) {
                JSONObject u = s.user(c.opt("userid"));
                boolean liked = s.row("praises", "Commentid", c.get("commentid"), "userid", r.get("userid")) != null;
                rows.add(pick(c, "commentid", "content", "date", "type", "sound_path")
                        .put("Praise", s.rows("praises", "Commentid", c.get("commentid")).size())
                        .put("username", u.optString("username")).put("avatar_path", u.optString("avatar_path"))
                        .put("is_par", liked ? "1" : "0"));
            }
            Collections.reverse(rows);  // newest first
            return page(rows, r);
        });
        s.on("comments", r -> {
            if (s.row("videos", "id", r.get("videoid")) == null || r.get("content").trim().isEmpty()) return "0";
            addComment(s, r.get("videoid"), r.get("userid"), r.get("content"), "1", "");
            return "1";
        });
        s.on("comments_voice", r -> {
            byte[] sound = r.files.get("CommentSound");
            if (sound == null || s.row("videos", "id", r.get("videoid")) == null) return "0";
            String name = r.fileNames.get("CommentSound");
            String path = "/uploads/voice/" + s.nextId("comments", "commentid")
                    + (name.matches(".*\\.\\w+$") ? name.substring(name.lastIndexOf('.')) : ".amr");
            s.store(path, sound);
            addComment(s, r.get("videoid"), r.get("userid"), "", "2", path);
            return "1";
        });
        s.on("get_comment_to_me", r -> {
            // the comments of others on this user's videos, newest first
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : s.table("comments")) {
                JSONObject v = s.row("videos", "id", c.opt("videoid"));
                if (v == null || !is(v, "teacherid", r.get("userid")) || is(c, "userid", r.get("userid"))) continue;
                rows.add(pick(c, "content", "type", "sound_path").put("username", s.user(c.opt("userid")).optString("username"))
                        .put("name", v.optString("videoname")).put("create_time", c.optString("date")));
            }
            Collections.reverse(rows);
            return page(rows, r);
        });
        s.on("praise", r -> {
            if (s.row("comments", "commentid", r.get("Commentid")) == null) return "0";
            if (praise(s, r) == null) {
                s.table("praises").add(obj("Commentid", r.get("Commentid"), "userid", r.get("userid"),
                        "videoid", r.get("videoid")));
            }
            return "1";
        });
        s.on("delpraise", r -> {
            s.table("praises").remove(praise(s, r));
            return "1";
        });
        s.on("videocut1", r -> {
            JSONObject v = s.row("videos", "id", r.get("ID"));
            return v == null ? new JSONArray() : new JSONArray().put(pick(v, "videoname", "thumbnailpath"));
        });
        s.on("videocut2", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : s.rows("cuts", "videoid", r.get("ID"))) {
                out.put(pick(c, "video_cut_id", "CUT_NAME", "CUT_IMAGE", "IS_VIRTUAL"));
            }
            return out;
        });
        s.on("VIRTUAL_cut", r -> {
            JSONObject c = s.row("cuts", "video_cut_id", r.get("video_cut_id"));
            if (c == null) return new JSONArray();
            // a virtual cut is a time range of the whole video; another cut is a file of its own
            String path = is(c, "IS_VIRTUAL", "1") ? s.row("videos", "id", c.get("videoid")).getString("path")
                    : c.getString("CUT_PATH");
            return new JSONArray().put(pick(c, "CUT_NAME", "START_TIME", "END_TIME").put("CUT_PATH", r.url(path)));
        });
        s.on("add_video_note", r -> {
            if (s.row("videos", "id", r.get("videoid")) == null || s.row("users", "id", r.get("userid")) == null
                    || r.get("content").trim().isEmpty()) {
                return "0";
            }
            s.table("notes").add(obj("id", s.nextId("notes", "id"), "userid", r.get("userid"),
                    "videoid", r.get("videoid"), "content", r.get("content"), "date", now()));
            return "1";
        });
    }

    private static JSONObject favourite(SchoolServer s, SchoolServer.Request r) {
        return s.row("favourites", "videoid", r.get("videoid"), "userid", r.get("userid"));
    }

    private static JSONObject praise(SchoolServer s, SchoolServer.Request r) {
        return s.row("praises", "Commentid", r.get("Commentid"), "userid", r.get("userid"));
    }

    private static void addComment(SchoolServer s, String videoId, String userId, String content, String type,
                                   String soundPath) throws JSONException {
        s.table("comments").add(obj("commentid", s.nextId("comments", "commentid"), "videoid", videoId,
                "userid", userId, "content", content, "date", now(), "score", "0", "type", type, "sound_path", soundPath));
    }
}
