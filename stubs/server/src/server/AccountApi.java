// Stand-in school portal: sign-in, token check, password reset, own profile and push notifications.
package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AccountApi {
    /** Session fields every form carries; they pick the records, they are not profile data. */
    private static final List<String> SESSION = List.of("school_id", "running_year", "user_type", "user_id", "userfile");

    static void register(PortalServer s) {
        s.on("native_app_login", p -> {
            Map<String, Object> u = s.first("users", "email", p.get("email"));
            if (u == null || !PortalServer.str(u, "password").equals(p.get("password"))) {
                return PortalServer.fail("Invalid email or password");
            }
            String token = UUID.randomUUID().toString();
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("token", token);
            t.put("user_id", u.get("id"));
            t.put("password", u.get("password"));
            s.table("tokens").add(t);
            u.put("user_token", token);
            u.put("device_token", p.get("deviceToken"));
            Map<String, Object> r = PortalServer.ok("Login successful");
            r.put("user_id", u.get("id"));
            r.put("user_token", token);
            for (String k : List.of("user_type", "name", "school_id", "running_year", "is_supervisor",
                    "student_img_path", "lat", "lng", "class_id", "section_id")) {
                if (u.containsKey(k)) r.put(k, PortalServer.str(u, k));
            }
            return r;
        });
        // fail_type 1: no such token; 2: the password changed since; 3: a newer sign-in replaced it.
        s.on("webview_verify_token", p -> {
            Map<String, Object> t = s.first("tokens", "token", p.get("user_token"));
            if (t == null) return failType("Invalid token", "1");
            Map<String, Object> u = s.first("users", "id", PortalServer.str(t, "user_id"));
            if (!PortalServer.str(u, "password").equals(PortalServer.str(t, "password"))) {
                return failType("Your password was changed, please sign in again", "2");
            }
            if (!PortalServer.str(u, "user_token").equals(p.get("user_token"))) {
                return failType("You signed in on another device", "3");
            }
            return PortalServer.ok("Token verified");
        });
        s.on("reset_password", p -> {
            if (s.first("users", "email", p.get("email")) == null) return PortalServer.fail("Email not found");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("email", p.get("email"));
            s.insert("password_resets", r);
            return PortalServer.ok("A password reset link has been sent to " + p.get("email"));
        });
        s.on("get_profile", p -> {
            Map<String, Object> record = profile(s, p.get("user_id"));
            if (record == null) return PortalServer.fail("No record found");
            return PortalServer.reply("record", PortalServer.GSON.toJson(record));
        });
        // The teacher's own profile screen reads the record as an object, and saves like update_profile.
        s.on("get_teacher", p -> {
            Map<String, Object> record = profile(s, p.get("teacher_id"));
            if (record == null) return PortalServer.fail("No record found");
            return PortalServer.reply("record", record);
        });
        s.on("update_profile", p -> {
            Map<String, Object> u = s.first("users", "id", p.get("user_id"));
            if (u == null) return PortalServer.fail("No record found");
            // A parent's form shows and posts the preferred contact's email (father or mother); the sign-in email stays.
            String contact = PortalServer.str(u, "preferred_contact");
            p.forEach((k, v) -> {
                if (!SESSION.contains(k)) u.put(k.equals("email") && !contact.isEmpty() ? contact + "_email" : k, v);
            });
            if (p.containsKey("userfile")) u.put(imageKey(PortalServer.str(u, "user_type")), s.uploadUrl(p.get("userfile")));
            return PortalServer.ok("Profile updated");
        });
        s.on("update_teacher", s.api.get("update_profile"));
        s.on("get_push_notifications", p -> PortalServer.reply("notifications", s.find("notifications", n -> PortalServer.str(n, "user_id").equals(p.get("user_id")))));
        s.on("read_push_notification", p -> {
            Map<String, Object> n = s.first("notifications", "id", p.get("id"));
            if (n == null || !PortalServer.str(n, "user_id").equals(p.get("user_id"))) {
                return PortalServer.fail("Notification not found");
            }
            n.put("is_read", "1");
            return PortalServer.ok("Marked as read");
        });
    }

    /** The user's record as the profile screens read it, without the password or token. */
    private static Map<String, Object> profile(PortalServer s, String userId) {
        Map<String, Object> u = s.first("users", "id", userId);
        if (u == null) return null;
        Map<String, Object> record = new LinkedHashMap<>(u);
        record.remove("password");
        record.remove("user_token");
        return record;
    }

    private static Map<String, Object> failType(String message, String type) {
        Map<String, Object> r = PortalServer.fail(message);
        r.put("fail_type", type);
        return r;
    }

    /** The key under which each user type's profile model reads its photo. */
    private static String imageKey(String userType) {
        switch (userType) {
            case "admin": return "image";
            case "student": return "stud_image";
            case "parent": return "parent_image";
            default: return "profile_pic";
        }
    }
}
