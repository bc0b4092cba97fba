// Stand-in school portal: the parent's screens.
package server;

import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ParentApi {
    static void register(PortalServer s) {
        s.on("get_parents_student", p -> {
            List<Map<String, Object>> children = new ArrayList<>();
            for (Map<String, Object> st : s.find("students", r -> PortalServer.str(r, "parent_id").equals(p.get("user_id")))) {
                Map<String, Object> c = new LinkedHashMap<>(st);
                c.put("id", PortalServer.str(st, "student_id"));
                children.add(c);
            }
            return PortalServer.reply("students", children);
        });
        s.on("get_parents_non_enrolled_child", p -> PortalServer.reply("students", s.find("non_enrolled_children", c -> PortalServer.str(c, "parent_id").equals(p.get("user_id")))));
        // The routes of the child's buses, with the home and school points.
        s.on("get_vehicle_tracks", p -> {
            List<String> buses = busesOf(s, p.get("student_id"));
            if (buses.isEmpty()) return PortalServer.fail("No bus is assigned to this student");
            Map<String, Object> r = PortalServer.ok("");
            Map<String, Object> school = s.first("school_locations", "school_id", p.get("school_id"));
            if (school != null) {
                r.put("school_location_lat", school.get("lat"));
                r.put("school_location_lng", school.get("lng"));
            }
            Map<String, Object> parent = s.first("users", "id", p.get("user_id"));
            if (parent != null && !PortalServer.str(parent, "lat").isEmpty()) {
                r.put("parent_lat", parent.get("lat"));
                r.put("parent_lng", parent.get("lng"));
            }
            r.put("tracks", s.find("vehicle_tracks", t -> buses.contains(PortalServer.str(t, "bus_id"))));
            return r;
        });
        // The latest position sent for each of the child's buses.
        s.on("get_student_bus_gps_location", p -> {
            List<Map<String, Object>> positions = new ArrayList<>();
            for (String bus : busesOf(s, p.get("student_id"))) {
                List<Map<String, Object>> sent = s.find("gps_locations", g -> PortalServer.str(g, "bus_id").equals(bus));
                if (sent.isEmpty()) continue;
                Map<String, Object> g = new LinkedHashMap<>(sent.get(sent.size() - 1));
                Map<String, Object> b = s.first("buses", "bus_id", bus);
                g.put("name", b == null ? "" : PortalServer.str(b, "bus_name"));
                g.put("bus_name", g.get("name"));
                positions.add(g);
            }
            return PortalServer.reply("gps_tracks", positions);
        });
        s.on("set_home_location_for_parent", p -> {
            Map<String, Object> u = s.first("users", "id", p.get("user_id"));
            if (u == null || !"parent".equals(PortalServer.str(u, "user_type"))) return PortalServer.fail("No parent found");
            try {
                Double.parseDouble(p.get("lat"));
                Double.parseDouble(p.get("lng"));
            } catch (RuntimeException e) {
                return PortalServer.fail("Invalid location");
            }
            u.put("lat", p.get("lat"));
            u.put("lng", p.get("lng"));
            return PortalServer.ok("Home location saved");
        });
        // The twelve months of the running year's session, April to March.
        s.on("get_academic_session_months", p -> {
            List<Map<String, Object>> months = new ArrayList<>();
            int start = Integer.parseInt(p.get("running_year").substring(0, 4));
            for (int i = 0; i < 12; i++) {
                Month m = Month.APRIL.plus(i);
                Map<String, Object> month = new LinkedHashMap<>();
                month.put("name", m.getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                month.put("year", String.valueOf(m.compareTo(Month.APRIL) >= 0 ? start : start + 1));
                months.add(month);
            }
            return PortalServer.reply("months", months);
        });
        // A student's attendance records of one month of the session, with the student's details.
        s.on("native_get_student_month_attendance", p -> {
            Month m = Month.valueOf(p.get("month").toUpperCase(Locale.ENGLISH));
            int year = Integer.parseInt(p.get("running_year").substring(0, 4)) + (m.compareTo(Month.APRIL) < 0 ? 1 : 0);
            String prefix = String.format("%d-%02d-", year, m.getValue());
            Map<String, Object> student = s.first("students", "student_id", p.get("student_id"));
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> a : s.find("attendance", a -> PortalServer.str(a, "student_id").equals(p.get("student_id"))
                    && PortalServer.str(a, "att_date").startsWith(prefix))) {
                Map<String, Object> rec = new LinkedHashMap<>(student == null ? Map.of() : student);
                rec.putAll(a);
                records.add(rec);
            }
            return PortalServer.reply("attendance", records);
        });
        // The fields of a form, in their order.
        s.on("flex_form_fields_json", p -> PortalServer.reply("fields", s.find("form_fields", f -> PortalServer.str(f, "form_identity").equals(p.get("form_identity")))));
    }

    /** The subjects of the student's class and section, each with the teachers' ratings of the student. */
    static Map<String, Object> progressReport(PortalServer s, Map<String, Object> student) {
        String id = PortalServer.str(student, "student_id");
        List<Map<String, Object>> subjects = new ArrayList<>();
        for (Map<String, Object> sub : s.find("subjects", r -> PortalServer.str(r, "class_id").equals(PortalServer.str(student, "class_id"))
                && PortalServer.str(r, "section_id").equals(PortalServer.str(student, "section_id")))) {
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> rating : s.find("subject_ratings", r -> PortalServer.str(r, "student_id").equals(id)
                    && PortalServer.str(r, "subject_id").equals(PortalServer.str(sub, "subject_id")))) {
                Map<String, Object> teacher = s.first("users", "id", PortalServer.str(rating, "teacher_id"));
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("teacher_name", teacher == null ? "" : PortalServer.str(teacher, "name"));
                c.put("comment", rating.get("comment"));
                c.put("rate", rating.get("rating"));
                c.put("timestamp", rating.get("date"));
                comments.add(c);
            }
            Map<String, Object> subject = new LinkedHashMap<>();
            subject.put("name", sub.get("name"));
            subject.put("progress_report_detail", comments);
            subjects.add(subject);
        }
        return Map.of("subject", subjects);
    }

    private static List<String> busesOf(PortalServer s, String studentId) {
        List<String> buses = new ArrayList<>();
        for (Map<String, Object> b : s.find("bus_students", b -> PortalServer.str(b, "student_id").equals(studentId))) {
            buses.add(PortalServer.str(b, "bus_id"));
        }
        return buses;
    }
}
