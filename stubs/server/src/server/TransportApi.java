// Stand-in school portal: the admin's, bus driver's and security guard's screens.
package server;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TransportApi {
    private static final List<String> MARKS = List.of("pick_up_in", "pick_up_out", "drop_in", "drop_out");

    static void register(PortalServer s) {
        // Admin: the schools, each school's bus drivers (one row per bus they drive) and a bus's route.
        s.on("get_schools", p -> PortalServer.reply("schools", s.table("schools")));
        s.on("get_bus_drivers", p -> {
            List<Map<String, Object>> drivers = new ArrayList<>();
            for (Map<String, Object> d : s.table("bus_drivers")) {
                Map<String, Object> u = s.first("users", "id", str(d, "user_id"));
                if (u == null || !str(u, "school_id").equals(p.get("school_id"))) continue;
                Map<String, Object> bus = s.first("buses", "bus_id", str(d, "bus_id"));
                Map<String, Object> m = new LinkedHashMap<>(d);
                m.put("name", u.get("name"));
                m.put("email", u.get("email"));
                m.put("bus_name", bus == null ? "" : bus.get("bus_name"));
                drivers.add(m);
            }
            Map<String, Object> r = PortalServer.reply("bus_drivers", drivers);
            r.put("image_path", s.uploadUrl(""));
            return r;
        });
        // Incoming routes are the pickup tracks, outgoing the drop tracks.
        s.on("get_all_vehicle_tracks", p -> {
            String type = p.get("route_type");
            if (!"incoming".equals(type) && !"outgoing".equals(type)) return PortalServer.fail("Unknown route type");
            List<Map<String, Object>> points = new ArrayList<>();
            for (Map<String, Object> t : s.find("vehicle_tracks", t -> str(t, "bus_id").equals(p.get("vehicle_id"))
                    && str(t, "route_type").equals(ride(type)))) {
                points.add(Map.of("lat", t.get("lat"), "lng", t.get("lng")));
            }
            Map<String, Object> r = PortalServer.reply(type, points);
            Map<String, Object> school = s.first("school_locations", "school_id", p.get("school_id"));
            if (school != null) {
                r.put("school_location_lat", school.get("lat"));
                r.put("school_location_lng", school.get("lng"));
            }
            return r;
        });

        // Bus driver: the driver's buses, the students of a bus with their marks for the day, the marks.
        s.on("get_driver_buses", p -> {
            List<Map<String, Object>> buses = new ArrayList<>();
            for (Map<String, Object> d : s.find("bus_drivers", d -> str(d, "user_id").equals(p.get("user_id")))) {
                Map<String, Object> bus = s.first("buses", "bus_id", str(d, "bus_id"));
                if (bus != null) buses.add(bus);
            }
            return buses.isEmpty() ? PortalServer.fail("No bus is assigned to you") : PortalServer.reply("buses", buses);
        });
        s.on("get_bus_student_attendance", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : s.find("bus_students", b -> str(b, "bus_id").equals(p.get("bus_id")))) {
                Map<String, Object> st = s.first("students", "student_id", str(b, "student_id"));
                if (st == null) continue;
                Map<String, Object> row = new LinkedHashMap<>(st);
                Map<String, Object> a = marks(s, p.get("bus_id"), str(st, "student_id"), p.get("date"), false);
                for (String k : MARKS) row.put(k, a == null ? "0" : str(a, k));
                row.put("route_id", p.get("bus_id"));
                rows.add(row);
            }
            return PortalServer.reply("stu_attendance", rows);
        });
        s.on("update_student_bus_pick_up_attendance", p -> markOne(s, p, "pick_up_in"));
        s.on("update_student_bus_drop_in_single_attendance", p -> markOne(s, p, "drop_in"));
        s.on("update_student_bus_drop_attendance", p -> markOne(s, p, "drop_out"));
        // Sent as JSON when a pickup ride ends (who left the bus) and when a drop ride starts (who boarded).
        s.on("update_student_bus_pick_up_out_attendance", p -> markAll(s, p, "pick_up_out", "1"));
        s.on("update_student_bus_drop_in_attendance", p -> markAll(s, p, "drop_in", p.get("mark")));
        s.on("bus_driver_sos", p -> alert(s, p, "sos", "SOS Message Sent"));
        s.on("bus_driver_low_battery_notify", p -> alert(s, p, "low_battery", "Battery Low Message Sent"));
        // Each fix of a ride: the bus's latest position for parents and a point of its route.
        s.on("save_mobile_gps_location", p -> {
            if (driven(s, p) == null) return PortalServer.fail("This bus is not assigned to you");
            Map<String, Object> g = new LinkedHashMap<>(p);
            String[] when = p.get("date").split(" ");
            g.put("date", when[0]);
            g.put("time", when.length > 1 ? when[1] : "");
            s.insert("gps_locations", g);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("bus_id", p.get("bus_id"));
            t.put("route_type", ride(p.get("route_type")));
            t.put("lat", p.get("latitude"));
            t.put("lng", p.get("longitude"));
            t.put("datetime", p.get("date"));
            t.put("school_id", p.get("school_id"));
            s.insert("vehicle_tracks", t);
            return PortalServer.ok("Location saved");
        });

        // Security guard: the parent holding a card, with the parent's children.
        s.on("parent_entry_check", p -> {
            Map<String, Object> card = s.first("parent_cards", "card_id", p.get("rfid_card_id"));
            Map<String, Object> u = card == null ? null : s.first("users", "id", str(card, "user_id"));
            if (u == null) return PortalServer.fail("No parent found for this card");
            Map<String, Object> parent = new LinkedHashMap<>(u);
            parent.remove("password");
            parent.remove("user_token");
            parent.put("parent_id", str(u, "id"));
            Map<String, Object> r = PortalServer.reply("students", s.find("students", st -> str(st, "parent_id").equals(str(u, "id"))));
            r.put("parent", parent);
            return r;
        });
    }

    /** The day's marks of a student on a bus, made on first use when `create`; null when the student does not ride that bus. */
    private static Map<String, Object> marks(PortalServer s, String bus, String student, String date, boolean create) {
        if (s.find("bus_students", b -> str(b, "bus_id").equals(bus) && str(b, "student_id").equals(student)).isEmpty()) return null;
        for (Map<String, Object> a : s.table("bus_attendance")) {
            if (str(a, "bus_id").equals(bus) && str(a, "student_id").equals(student) && str(a, "date").equals(date)) return a;
        }
        if (!create) return null;
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("bus_id", bus);
        a.put("student_id", student);
        a.put("date", date);
        for (String k : MARKS) a.put(k, "0");
        return s.insert("bus_attendance", a);
    }

    private static Object markOne(PortalServer s, Map<String, String> p, String key) {
        Map<String, Object> a = marks(s, p.get("bus_id"), p.get("stu_id"), p.get("date"), true);
        if (a == null) return PortalServer.fail("The student does not ride this bus");
        a.put(key, p.get("mark"));
        Map<String, Object> r = PortalServer.ok("Attendance updated");
        r.put("stu_id", p.get("stu_id"));
        r.put("mark", p.get("mark"));
        return r;
    }

    private static Object markAll(PortalServer s, Map<String, String> p, String key, String mark) {
        List<Map<String, String>> students = PortalServer.GSON.fromJson(p.get("attendance"), new TypeToken<List<Map<String, String>>>() {}.getType());
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, String> st : students) {
            Map<String, Object> a = marks(s, p.get("bus_id"), st.get("stu_id"), p.get("date"), true);
            if (a == null) return PortalServer.fail("The student does not ride this bus");
            found.add(a);
        }
        for (Map<String, Object> a : found) a.put(key, mark);
        return PortalServer.ok("Attendance updated");
    }

    private static Object alert(PortalServer s, Map<String, String> p, String type, String message) {
        if (driven(s, p) == null) return PortalServer.fail("This bus is not assigned to you");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("type", type);
        a.put("bus_id", p.get("bus_id"));
        a.put("user_id", p.get("user_id"));
        a.put("school_id", p.get("school_id"));
        a.put("time", LocalDateTime.now().withNano(0).toString());
        s.insert("bus_alerts", a);
        return PortalServer.ok(message);
    }

    /** The posted bus when the posting driver drives it. */
    private static Map<String, Object> driven(PortalServer s, Map<String, String> p) {
        for (Map<String, Object> d : s.table("bus_drivers")) {
            if (str(d, "user_id").equals(p.get("user_id")) && str(d, "bus_id").equals(p.get("bus_id"))) return d;
        }
        return null;
    }

    /** The ride of a route type: the app's "incoming" route is the pickup, "outgoing" the drop. */
    private static String ride(String routeType) {
        return "incoming".equals(routeType) ? "pickup" : "drop";
    }

    private static String str(Map<String, Object> r, String key) {
        return r == null ? "" : PortalServer.str(r, key);
    }
}
