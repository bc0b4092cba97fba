// Stand-in school portal: daycare and meals.
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DaycareApi {
    private static final List<String> MEALS = List.of("morning_meal", "noon_meal", "evening_meal", "night_meal");
    private static final List<String> DAY_FIELDS = List.of("meal_1_status", "meal_2_status", "meal_3_status", "meal_4_status",
            "nap_status", "nap_start_time", "nap_end_time", "nap_total_time",
            "nappy_1_time", "nappy_2_time", "nappy_3_time", "nappy_4_time", "nappy_5_time", "is_sick", "sick_description");

    static void register(PortalServer s) {
        registerStaff(s);
        registerRooms(s);
        registerMeals(s);
        registerDays(s);
    }

    // ---- staff ----

    static void registerStaff(PortalServer s) {
        s.on("daycare_get_staffs", p -> PortalServer.reply("records", s.find("daycare_staffs", r -> school(r, p))));
        // JSON body: "employees" is an array of teacher emp ids.
        s.on("daycare_add_staff", p -> {
            for (String empId : array(p.get("employees"))) {
                Map<String, Object> u = s.first("users", "id", empId);
                if (u == null || !"teacher".equals(PortalServer.str(u, "user_type"))) return PortalServer.fail("No such teacher");
                if (s.first("daycare_staffs", "emp_id", empId) != null) continue;
                Map<String, Object> staff = new LinkedHashMap<>();
                staff.put("emp_id", empId);
                staff.put("emp_name", (PortalServer.str(u, "name") + " " + PortalServer.str(u, "last_name")).trim());
                staff.put("cell_phone", PortalServer.str(u, "cell_phone"));
                staff.put("school_id", p.get("school_id"));
                s.insert("daycare_staffs", staff);
            }
            return PortalServer.ok("Staff assigned");
        });
        // "emp_id" carries the staff record's id.
        s.on("daycare_remove_staff", p -> remove(s, "daycare_staffs", p.get("emp_id")));
    }

    // ---- rooms, room staff and allocations ----

    static void registerRooms(PortalServer s) {
        s.on("daycare_get_rooms", p -> {
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> room : s.find("daycare_rooms", r -> school(r, p))) rooms.add(room(s, room));
            return PortalServer.reply("records", rooms);
        });
        s.on("daycare_get_room", p -> {
            Map<String, Object> room = s.first("daycare_rooms", "id", p.get("record_id"));
            if (room == null) return PortalServer.fail("Room not found");
            return PortalServer.reply("record", room(s, room));
        });
        // With record_id it updates that room, without it adds one.
        s.on("daycare_add_room", p -> {
            Map<String, Object> room = p.containsKey("record_id") ? s.first("daycare_rooms", "id", p.get("record_id")) : new LinkedHashMap<>();
            if (room == null) return PortalServer.fail("Room not found");
            if (s.first("daycare_staffs", "emp_id", p.get("head_teacher_id")) == null) return PortalServer.fail("The room head must be daycare staff");
            for (String k : List.of("name", "seats", "head_teacher_id", "head_contact_no", "school_id")) room.put(k, p.get(k));
            if (!room.containsKey("id")) s.insert("daycare_rooms", room);
            return PortalServer.ok("Room saved");
        });
        s.on("daycare_remove_room", p -> remove(s, "daycare_rooms", p.get("room_id")));
        s.on("daycare_get_room_staff", p -> PortalServer.reply("records", s.find("daycare_room_staff", r -> PortalServer.str(r, "room_id").equals(p.get("room_id")))));
        // JSON body: "staff" is the room's whole new set of staff record ids.
        s.on("daycare_add_room_staff", p -> {
            if (s.first("daycare_rooms", "id", p.get("room_id")) == null) return PortalServer.fail("Room not found");
            List<String> staff = array(p.get("staff"));
            for (String id : staff) if (s.first("daycare_staffs", "id", id) == null) return PortalServer.fail("No such staff");
            s.table("daycare_room_staff").removeIf(r -> PortalServer.str(r, "room_id").equals(p.get("room_id")));
            for (String id : staff) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("room_id", p.get("room_id"));
                r.put("staff_id", id);
                s.insert("daycare_room_staff", r);
            }
            return PortalServer.ok("Room staff updated");
        });
        s.on("daycare_get_allocation", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : s.find("daycare_allocations", r -> school(r, p))) {
                Map<String, Object> r = new LinkedHashMap<>(a);
                r.put("student_name", studentName(s, PortalServer.str(a, "student_id")));
                Map<String, Object> room = s.first("daycare_rooms", "id", PortalServer.str(a, "room_id"));
                r.put("room_name", room == null ? "" : room.get("name"));
                list.add(r);
            }
            return PortalServer.reply("records", list);
        });
        s.on("daycare_add_allocation", p -> {
            if (s.first("daycare_rooms", "id", p.get("room_id")) == null) return PortalServer.fail("Room not found");
            if (s.first("students", "student_id", p.get("student_id")) == null) return PortalServer.fail("Student not found");
            if (s.first("daycare_allocations", "student_id", p.get("student_id")) != null) return PortalServer.fail("The student already has a room");
            Map<String, Object> a = new LinkedHashMap<>();
            for (String k : List.of("room_id", "student_id", "pickup_person_name", "pickup_person_contact", "school_id")) a.put(k, p.get(k));
            s.insert("daycare_allocations", a);
            return PortalServer.ok("Room allocated");
        });
        s.on("daycare_remove_allocation", p -> remove(s, "daycare_allocations", p.get("allocation_id")));
    }

    // ---- meals and each room's meal timetable ----

    static void registerMeals(PortalServer s) {
        s.on("daycare_get_meals", p -> PortalServer.reply("records", s.find("daycare_meals", r -> school(r, p))));
        s.on("daycare_get_meal", p -> {
            Map<String, Object> meal = s.first("daycare_meals", "id", p.get("record_id"));
            if (meal == null) return PortalServer.fail("Meal not found");
            return PortalServer.reply("record", meal);
        });
        // JSON body: record_id (when editing), name, type and "meal_items" [{id, name}]; items without an id are new.
        s.on("daycare_add_meal", p -> {
            Map<String, Object> meal = p.containsKey("record_id") ? s.first("daycare_meals", "id", p.get("record_id")) : new LinkedHashMap<>();
            if (meal == null) return PortalServer.fail("Meal not found");
            if (!MEALS.contains(p.get("type"))) return PortalServer.fail("Unknown meal type");
            List<Map<String, Object>> items = PortalServer.GSON.fromJson(p.get("meal_items"), new TypeToken<List<Map<String, Object>>>() {}.getType());
            for (Map<String, Object> item : items) {
                if (PortalServer.str(item, "name").isEmpty()) return PortalServer.fail("Enter Meal Items");
                if (PortalServer.str(item, "id").isEmpty()) item.put("id", s.insert("daycare_meal_items", new LinkedHashMap<>()).get("id"));
            }
            meal.put("name", p.get("name"));
            meal.put("type", p.get("type"));
            meal.put("items", items);
            meal.put("school_id", p.get("school_id"));
            if (!meal.containsKey("id")) s.insert("daycare_meals", meal);
            return PortalServer.ok("Meal saved");
        });
        s.on("daycare_remove_meal", p -> remove(s, "daycare_meals", p.get("meal_id")));
        s.on("daycare_get_days", p -> days(s.table("daycare_days")));
        // The asked day of the room, with the name and items of the meal set for each of its four slots.
        s.on("daycare_get_timetable", p -> {
            Map<String, Object> day = s.first("daycare_days", "day_no", p.get("day_no"));
            if (day == null) return PortalServer.fail("Day not found");
            Map<String, Object> d = new LinkedHashMap<>(day);
            Map<String, Object> t = timetable(s, p);
            if (t != null) {
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("id", t.get("id"));
                for (String slot : MEALS) {
                    Map<String, Object> meal = s.first("daycare_meals", "id", PortalServer.str(t, slot));
                    record.put(slot + "_name", meal == null ? "" : meal.get("name"));
                    if (meal != null) record.put(slot + "_item_names", meal.get("items"));
                }
                d.put("record", record);
            }
            return days(List.of(d));
        });
        s.on("daycare_update_timetable_day", p -> {
            if (!MEALS.contains(p.get("type"))) return PortalServer.fail("Unknown meal type");
            Map<String, Object> meal = s.first("daycare_meals", "id", p.get("meal_id"));
            if (meal == null || !PortalServer.str(meal, "type").equals(p.get("type"))) return PortalServer.fail("Select a meal of this type");
            if (s.first("daycare_rooms", "id", p.get("room_id")) == null) return PortalServer.fail("Room not found");
            Map<String, Object> t = timetable(s, p);
            if (t == null) {
                t = new LinkedHashMap<>();
                t.put("room_id", p.get("room_id"));
                t.put("day_no", p.get("day_no"));
                s.insert("daycare_timetable", t);
            }
            t.put(p.get("type"), p.get("meal_id"));
            return PortalServer.ok("Meal assigned");
        });
    }

    // ---- attendance and each child's day ----

    static void registerDays(PortalServer s) {
        s.on("daycare_get_room_wise_student_attendance", p -> {
            List<Map<String, Object>> students = roomStudents(s, p);
            for (Map<String, Object> st : students) {
                Map<String, Object> a = day(s, "daycare_attendance", p, PortalServer.str(st, "student_id"));
                st.put("status", a == null ? "" : a.get("status"));
            }
            return students(students);
        });
        // JSON body: room_id, date and "atten" [{student_id, status}].
        s.on("daycare_update_student_attendance", p -> {
            List<Map<String, Object>> atten = PortalServer.GSON.fromJson(p.get("atten"), new TypeToken<List<Map<String, Object>>>() {}.getType());
            for (Map<String, Object> entry : atten) {
                String studentId = PortalServer.str(entry, "student_id");
                if (s.find("daycare_allocations", a -> PortalServer.str(a, "student_id").equals(studentId)
                        && PortalServer.str(a, "room_id").equals(p.get("room_id"))).isEmpty()) return PortalServer.fail("The student is not in this room");
                Map<String, Object> a = day(s, "daycare_attendance", p, studentId);
                if (a == null) a = s.insert("daycare_attendance", key(p, studentId));
                a.put("status", PortalServer.str(entry, "status"));
            }
            return PortalServer.ok("Attendance updated");
        });
        s.on("daycare_get_room_wise_student_day_status", p -> students(roomStudents(s, p)));
        // A day nothing was recorded for yet has every field empty.
        s.on("daycare_get_student_day_status", p -> {
            Map<String, Object> record = new LinkedHashMap<>();
            for (String k : DAY_FIELDS) record.put(k, "");
            Map<String, Object> d = day(s, "daycare_day_status", p, p.get("student_id"));
            if (d != null) record.putAll(d);
            return PortalServer.reply("record", record);
        });
        s.on("daycare_update_student_day_meal_status", p -> updateDay(s, p, DAY_FIELDS.subList(0, 4)));
        s.on("daycare_update_student_day_nap_status", p -> updateDay(s, p, DAY_FIELDS.subList(4, 8)));
        s.on("daycare_update_student_day_nappy_status", p -> updateDay(s, p, DAY_FIELDS.subList(8, 13)));
        s.on("daycare_update_student_day_sick_status", p -> updateDay(s, p, DAY_FIELDS.subList(13, 15)));
    }

    private static Object updateDay(PortalServer s, Map<String, String> p, List<String> fields) {
        if (p.get("date") == null || p.get("date").isEmpty()) return PortalServer.fail("Select Date");
        if (s.first("students", "student_id", p.get("student_id")) == null) return PortalServer.fail("Student not found");
        Map<String, Object> d = day(s, "daycare_day_status", p, p.get("student_id"));
        if (d == null) d = s.insert("daycare_day_status", key(p, p.get("student_id")));
        for (String k : fields) d.put(k, p.get(k));
        return PortalServer.ok("Status updated");
    }

    /** The record of one student in one room on one date. */
    private static Map<String, Object> day(PortalServer s, String table, Map<String, String> p, String studentId) {
        for (Map<String, Object> r : s.find(table, r -> PortalServer.str(r, "student_id").equals(studentId)
                && PortalServer.str(r, "room_id").equals(p.get("room_id")) && PortalServer.str(r, "date").equals(p.get("date")))) return r;
        return null;
    }

    private static Map<String, Object> key(Map<String, String> p, String studentId) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("room_id", p.get("room_id"));
        r.put("date", p.get("date"));
        r.put("student_id", studentId);
        return r;
    }

    /** The children allocated to the posted room, with class, section and pickup person. */
    private static List<Map<String, Object>> roomStudents(PortalServer s, Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : s.find("daycare_allocations", a -> PortalServer.str(a, "room_id").equals(p.get("room_id")))) {
            Map<String, Object> st = s.first("students", "student_id", PortalServer.str(a, "student_id"));
            Map<String, Object> c = s.first("classes", "class_id", PortalServer.str(st, "class_id"));
            Map<String, Object> sec = s.first("sections", "section_id", PortalServer.str(st, "section_id"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("student_id", a.get("student_id"));
            r.put("student_name", studentName(s, PortalServer.str(a, "student_id")));
            r.put("class_name", c == null ? "" : c.get("name"));
            r.put("section_name", sec == null ? "" : sec.get("name"));
            r.put("pickup_person_name", a.get("pickup_person_name"));
            r.put("pickup_person_contact", a.get("pickup_person_contact"));
            list.add(r);
        }
        return list;
    }

    private static Map<String, Object> timetable(PortalServer s, Map<String, String> p) {
        for (Map<String, Object> t : s.find("daycare_timetable", t -> PortalServer.str(t, "room_id").equals(p.get("room_id"))
                && PortalServer.str(t, "day_no").equals(p.get("day_no")))) return t;
        return null;
    }

    /** A room with its head's name. */
    private static Map<String, Object> room(PortalServer s, Map<String, Object> room) {
        Map<String, Object> r = new LinkedHashMap<>(room);
        Map<String, Object> head = s.first("daycare_staffs", "emp_id", PortalServer.str(room, "head_teacher_id"));
        r.put("emp_name", head == null ? "" : head.get("emp_name"));
        return r;
    }

    private static String studentName(PortalServer s, String studentId) {
        Map<String, Object> st = s.first("students", "student_id", studentId);
        return st == null ? "" : (PortalServer.str(st, "name") + " " + PortalServer.str(st, "lname")).trim();
    }

    private static boolean school(Map<String, Object> r, Map<String, String> p) {
        return PortalServer.str(r, "school_id").equals(p.get("school_id"));
    }

    private static Object remove(PortalServer s, String table, String id) {
        return s.table(table).removeIf(r -> PortalServer.str(r, "id").equals(id)) ? PortalServer.ok("Deleted") : PortalServer.fail("No record found");
    }

    private static List<String> array(String json) {
        List<String> ids = PortalServer.GSON.fromJson(json, new TypeToken<List<String>>() {}.getType());
        return ids == null ? List.of() : ids;
    }

    private static Map<String, Object> students(List<Map<String, Object>> list) {
        Map<String, Object> r = list.isEmpty() ? PortalServer.fail("No students allocated to this room") : PortalServer.ok("");
        r.put("students", list);
        return r;
    }

    private static Map<String, Object> days(List<Map<String, Object>> list) {
        return PortalServer.reply("days", list);
    }
}
