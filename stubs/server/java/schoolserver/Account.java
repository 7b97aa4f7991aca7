// Stand-in for the school's server (see SchoolServer): login, role binding, registration and
// password reset with verification codes, the bound phone/e-mail, and the "Me" profile.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

import static schoolserver.SchoolServer.is;
import static schoolserver.SchoolServer.now;
import static schoolserver.SchoolServer.obj;
import static schoolserver.SchoolServer.pick;

/**
 * Registers the account handlers on the given server by request name; each handler reads form
 * fields through r.get, reads or changes rows of the server's "users" and "codes" tables, and
 * answers with a status string, a JSON object or a JSON array. Login answers "100" for an unknown
 * number, "0" for a wrong password, "102" or "103" by account state, and "101" when no role is
 * bound; otherwise it sends the user's fields. start_session stores a random six-digit code and
 * prints it. echo_session, forget_pass and update_mail_telphone go on only if codeMatches finds a
 * stored code for the same channel, address, name_string and verify value.
 */
class Account {

    private static final Random RANDOM = new Random();

    static void register(SchoolServer s) {
        s.on("login", r -> {
            JSONObject u = byNumber(s, r.get("usernumber"));
            if (u == null) return "100";
            if (!is(u, "password", r.get("password"))) return "0";
            if (is(u, "state", "review")) return "102";
            if (is(u, "state", "disabled")) return "103";
            if (u.optString("roleids").isEmpty()) return "101";
            return new JSONArray().put(pick(u, "id", "avatar_path", "username", "usernumber", "is_permission",
                    "roleids", "live_path"));
        });
        s.on("bind_role", r -> {
            JSONObject u = byNumber(s, r.get("usernumber"));
            boolean ok = u != null && u.optString("roleids").isEmpty() && r.get("roleid").matches("[456]");
            if (ok) {
                u.put("roleids", r.get("roleid"));
                if (r.get("roleid").equals("6")) u.put("state", "review");  // a teacher waits for approval
            }
            return obj("status", ok ? "1" : "0");
        });
        s.on("get_tel_phone_is_null", r -> holder(s, r) == null ? "1" : "0");
        s.on("start_session", r -> {
            if (r.get("mail_or_phone").isEmpty() || r.get("name_string").isEmpty()) return obj("status", "0");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.table("codes").add(obj("is_mail_phone", r.get("is_mail_phone"), "mail_or_phone", r.get("mail_or_phone"),
                    "name_string", r.get("name_string"), "code", code, "time", now()));
            // stands in for sending the SMS or e-mail
            String channel = r.get("is_mail_phone").equals("1") ? "sms" : "mail";
            System.out.println("[" + channel + "] code " + code + " to " + r.get("mail_or_phone"));
            return obj("status", "1");
        });
        s.on("echo_session", r -> {
            String number = r.get("mail_or_phone");
            boolean phone = r.get("is_mail_phone").equals("1");
            JSONObject reply;
            if (!codeMatches(s, r)) {
                reply = obj("status", "0", "mesage", "验证码错误");
            } else if (holder(s, r) != null || byNumber(s, number) != null) {
                reply = obj("status", "0", "mesage", "该账号已注册");
            } else {
                s.table("users").add(obj("id", s.nextId("users", "id"), "usernumber", number,
                        "password", r.get("password"), "phone", phone ? number : "", "email", phone ? "" : number,
                        "username", "新用户" + number.substring(Math.max(0, number.length() - 4)),
                        "avatar_path", "/uploads/avatar/default.png", "profile", "", "autograph", "", "sex", "",
                        "roleids", "", "state", "ok", "is_permission", "0", "live_path", "", "title", "", "class_id", ""));
                reply = obj("status", "1", "mesage", "注册成功");
            }
            return phone ? reply : new JSONArray().put(reply);  // the e-mail screen parses an array
        });
        s.on("forget_pass", r -> {
            JSONObject u = holder(s, r);
            if (u == null) return obj("status", "101", "mesage", "该账号不存在");
            if (!codeMatches(s, r)) return obj("status", "0", "mesage", "验证码错误");
            u.put("password", r.get("password"));
            return obj("status", "1", "mesage", "密码已重置");
        });
        s.on("update_mail_telphone", r -> {
            if (!codeMatches(s, r)) return "101";
            JSONObject u = s.row("users", "id", r.get("userid")), other = holder(s, r);
            if (u == null || (other != null && other != u)) return "0";
            u.put(r.get("is_mail_phone").equals("1") ? "phone" : "email", r.get("mail_or_phone"));
            return "1";
        });
        s.on("get_myinformation", r -> {
            JSONObject u = s.row("users", "id", r.get("userid"));
            if (u == null) return new JSONArray();
            return new JSONArray().put(pick(u, "avatar_path", "username", "usernumber", "profile", "sex", "autograph", "phone", "email")
                    .put("userid", u.get("id")));
        });
        s.on("up_myinformation", r -> {
            JSONObject u = s.row("users", "id", r.get("userid"));
            if (u == null) return "0";
            for (String key : new String[]{"username", "autograph"}) {
                if (r.form.containsKey(key)) u.put(key, r.get(key));
            }
            return "1";
        });
        s.on("get_all_num", r -> new JSONArray().put(obj(
                "gaunzhu_shu", s.rows("follows", "userid", r.get("userid")).size(),
                "fensi_shu", s.rows("follows", "teacherid", r.get("userid")).size(),
                "video_num", Courses.byTeacher(s, r.get("userid")).size())));
        s.on("get_favourite_num", r -> new JSONArray().put(obj(
                "favourite_num", s.rows("favourites", "userid", r.get("userid")).size())));
    }

    /** The user whose login, phone or e-mail is number. */
    private static JSONObject byNumber(SchoolServer s, String number) {
        for (JSONObject u : s.table("users")) {
            if (!number.isEmpty() && (is(u, "usernumber", number) || is(u, "phone", number) || is(u, "email", number))) {
                return u;
            }
        }
        return null;
    }

    /** The user bound to the request's phone (is_mail_phone "1") or e-mail ("0"). */
    private static JSONObject holder(SchoolServer s, SchoolServer.Request r) {
        String value = r.get("mail_or_phone");
        return value.isEmpty() ? null : s.row("users", r.get("is_mail_phone").equals("1") ? "phone" : "email", value);
    }

    /** Whether a code was sent to the request's phone/e-mail under its name_string, equal to "verify". */
    private static boolean codeMatches(SchoolServer s, SchoolServer.Request r) {
        return s.row("codes", "is_mail_phone", r.get("is_mail_phone"), "mail_or_phone", r.get("mail_or_phone"),
                "name_string", r.get("name_string"), "code", r.get("verify")) != null;
    }
}
