// Stand-in for the school's server (see SchoolServer): private messages, i.e. the conversation
// list, one conversation, sending, marking read and deleting a conversation.
package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static schoolserver.SchoolServer.array;
import static schoolserver.SchoolServer.is;
import static schoolserver.SchoolServer.now;
import static schoolserver.SchoolServer.obj;
import static schoolserver.SchoolServer.pick;

class Messages {

    static void register(SchoolServer s) {
        s.on("get_message_list", r -> {
            String me = r.get("userid");
            Map<String, JSONObject> conversations = new LinkedHashMap<>();  // partner id -> row, latest first
            List<JSONObject> mine = between(s, me, null);
            for (int i = mine.size() - 1; i >= 0; i--) {
                JSONObject m = mine.get(i);
                String partner = is(m, "senderid", me) ? m.optString("receiveid") : m.optString("senderid");
                JSONObject row = conversations.get(partner);
                if (row == null) {
                    JSONObject u = s.user(partner);
                    conversations.put(partner, row = obj("username", u.optString("username"),
                            "avatar_path", u.optString("avatar_path"), "content", m.optString("content"),
                            "send_id", partner, "not_read_num", 0, "time", m.optString("time")));
                }
                if (is(m, "receiveid", me) && is(m, "is_read", "0")) row.put("not_read_num", row.getInt("not_read_num") + 1);
            }
            return array(new ArrayList<>(conversations.values()));
        });
        s.on("get_yesterday_message", r -> {
            List<JSONObject> rows = new ArrayList<>();  // oldest first
            for (JSONObject m : between(s, r.get("userid"), r.get("teacherid"))) {
                rows.add(pick(m, "senderid", "receiveid", "content", "time")
                        .put("avatar_path", s.user(m.opt("senderid")).optString("avatar_path")));
            }
            return array(rows);
        });
        s.on("put_new_message", r -> {
            if (s.row("users", "id", r.get("userid")) == null || s.row("users", "id", r.get("teacherid")) == null
                    || r.get("content").trim().isEmpty()) {
                return "0";
            }
            s.table("messages").add(obj("id", s.nextId("messages", "id"), "senderid", r.get("userid"),
                    "receiveid", r.get("teacherid"), "content", r.get("content"), "time", now(), "is_read", "0"));
            return "1";
        });
        s.on("get_message_start", r -> {
            for (JSONObject m : s.rows("messages", "senderid", r.get("teacherid"), "receiveid", r.get("userid"))) {
                m.put("is_read", "1");
            }
            return "1";
        });
        s.on("delete_message", r -> {
            boolean deleted = s.table("messages").removeAll(between(s, r.get("userid"), r.get("teacherid")));
            return deleted ? "1" : "0";
        });
    }

    /** The messages between me and partner (anyone when partner is null), oldest first. */
    private static List<JSONObject> between(SchoolServer s, String me, String partner) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : s.table("messages")) {
            String from = m.optString("senderid"), to = m.optString("receiveid");
            if ((from.equals(me) && (partner == null || to.equals(partner)))
                    || (to.equals(me) && (partner == null || from.equals(partner)))) {
                out.add(m);
            }
        }
        return out;
    }
}
