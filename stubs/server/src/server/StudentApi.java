// Stand-in school portal: the student's screens.
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes each student-side action name with a handler lambda to the server's on method. Each
 * handler takes the posted parameters as a string map and returns a reply map built with
 * PortalServer's ok, fail or reply helpers. Handlers read and write rows, held as maps of field to
 * value, in named tables through first, find and insert, and join them on ids compared as strings
 * through str. Submitting homework adds a homework_done row once per student. Submitting an
 * assignment fills or adds an assignment_answers row and sets isSubmitted to "1", after which a
 * second submission fails. The week helper groups a section's class_routines by day_name in
 * first-seen order.
 */
class StudentApi {
    static void register(PortalServer s) {
        // The week of the student's class section, one entry per day in the order first seen.
        s.on("grade_routine", p -> {
            Map<String, Object> st = s.first("students", "student_id", p.get("student_id"));
            if (st == null) return PortalServer.fail("No student found");
            return PortalServer.reply("grade_routine", week(s, st));
        });
        // Homework of a class section; a homework with a duration is done online, against the clock.
        s.on("get_class_homework_list", p -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> h : s.find("homeworks", h -> TeacherApi.matches(h, p, "class_id", "section_id"))) {
                Map<String, Object> rec = new LinkedHashMap<>(h);
                Map<String, Object> subject = s.first("subjects", "subject_id", PortalServer.str(h, "subject_id"));
                rec.put("home_work_id", PortalServer.str(h, "id"));
                rec.put("subject_name", subject == null ? "" : subject.get("name"));
                rec.put("homework_mode", PortalServer.str(h, "duration").isEmpty() ? "offline" : "online");
                rec.put("submitted", homeworkDone(s, PortalServer.str(h, "id"), p.get("student_id")) == null ? "0" : "1");
                records.add(rec);
            }
            Map<String, Object> r = PortalServer.ok("");
            r.put("file_path", s.uploadUrl(""));
            r.put("records", records);
            return r;
        });
        s.on("student_submit_homework", p -> {
            Map<String, Object> h = s.first("homeworks", "id", p.get("hw_id"));
            if (h == null) return PortalServer.fail("Homework not found");
            if (homeworkDone(s, p.get("hw_id"), p.get("student_id")) != null) return PortalServer.fail("Homework already submitted");
            Map<String, Object> done = new LinkedHashMap<>();
            done.put("home_work_id", p.get("hw_id"));
            done.put("student_id", p.get("student_id"));
            done.put("hw_description", p.get("hw_description"));
            done.put("marks", "");
            done.put("updated_date", LocalDate.now().toString());
            done.put("attachements", p.containsKey("file_name") ? p.get("file_name") : "");
            s.insert("homework_done", done);
            return PortalServer.ok("Homework submitted");
        });
        s.on("native_class_section_subjects", p ->
                TeacherApi.list("subjects", s.find("subjects", r -> TeacherApi.matches(r, p, "class_id", "section_id"))));
        // A subject's assignments for the student's class section, each marked when the student has answered it.
        s.on("get_student_assignments", p -> {
            Map<String, Object> st = s.first("students", "student_id", p.get("user_id"));
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> a : s.find("assignments", a -> st != null && sameSection(a, st)
                    && PortalServer.str(a, "subject_id").equals(p.get("subject_id")))) {
                Map<String, Object> answer = answerOf(s, PortalServer.str(a, "id"), p.get("user_id"));
                Map<String, Object> rec = new LinkedHashMap<>();
                rec.put("assignment_id", PortalServer.str(a, "id"));
                rec.put("assignment_topic", a.get("title"));
                rec.put("assignment_description", a.get("description"));
                rec.put("assigned_date", a.get("assigned_date"));
                rec.put("submission_date", a.get("submission_date"));
                rec.put("file_name", a.get("file_name"));
                rec.put("teacher_name", teacherName(s, PortalServer.str(a, "teacher_id")));
                rec.put("isSubmitted", answer == null ? "0" : PortalServer.str(answer, "isSubmitted"));
                records.add(rec);
            }
            Map<String, Object> r = PortalServer.ok("");
            r.put("file_path", s.uploadUrl(""));
            r.put("records", records);
            return r;
        });
        s.on("student_submit_assignment", p -> {
            if (s.first("assignments", "id", p.get("assignment_id")) == null) return PortalServer.fail("Assignment not found");
            Map<String, Object> answer = answerOf(s, p.get("assignment_id"), p.get("user_id"));
            if (answer == null) {
                answer = new LinkedHashMap<>();
                answer.put("assignment_id", p.get("assignment_id"));
                answer.put("student_id", p.get("user_id"));
                answer.put("is_Verified", "0");
                s.insert("assignment_answers", answer);
            } else if ("1".equals(PortalServer.str(answer, "isSubmitted"))) {
                return PortalServer.fail("Assignment already submitted");
            }
            answer.put("answer", p.get("answer"));
            answer.put("comments", p.get("comments"));
            answer.put("file_desc", p.containsKey("userfile") ? p.get("userfile") : "");
            answer.put("submitted_date", LocalDate.now().toString());
            answer.put("isSubmitted", "1");
            return PortalServer.ok("Assignment submitted");
        });
        s.on("native_get_holidays", p -> PortalServer.reply("holidays", s.find("holidays", h -> TeacherApi.matches(h, p, "school_id"))));
        s.on("get_student_academic_syllabus", p -> {
            Map<String, Object> st = s.first("students", "student_id", p.get("user_id"));
            Map<String, Object> r = PortalServer.ok("");
            r.put("url", s.uploadUrl(""));
            r.put("records", s.find("syllabus", y -> st != null && PortalServer.str(y, "class_id").equals(PortalServer.str(st, "class_id"))));
            return r;
        });
        s.on("student_help", p -> PortalServer.reply("helps", s.find("helps", h -> TeacherApi.matches(h, p, "user_type"))));
    }

    static List<Map<String, Object>> week(PortalServer s, Map<String, Object> st) {
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Map<String, Object> c : s.find("class_routines", c -> sameSection(c, st))) {
            Map<String, Object> subject = s.first("subjects", "subject_id", PortalServer.str(c, "subject_id"));
            Map<String, Object> period = new LinkedHashMap<>();
            period.put("routine_time", c.get("routine_time"));
            period.put("subject_name", subject == null ? "" : subject.get("name"));
            period.put("teacher_name", subject == null ? "" : teacherName(s, PortalServer.str(subject, "teacher_id")));
            days.computeIfAbsent(PortalServer.str(c, "day_name"), d -> new ArrayList<>()).add(period);
        }
        List<Map<String, Object>> week = new ArrayList<>();
        days.forEach((day, periods) -> week.add(Map.of("day_name", day, "class_routine", periods)));
        return week;
    }

    private static boolean sameSection(Map<String, Object> r, Map<String, Object> student) {
        return PortalServer.str(r, "class_id").equals(PortalServer.str(student, "class_id"))
                && PortalServer.str(r, "section_id").equals(PortalServer.str(student, "section_id"));
    }

    private static String teacherName(PortalServer s, String id) {
        Map<String, Object> t = s.first("users", "id", id);
        return t == null ? "" : (PortalServer.str(t, "name") + " " + PortalServer.str(t, "last_name")).trim();
    }

    private static Map<String, Object> homeworkDone(PortalServer s, String homework, String student) {
        List<Map<String, Object>> done = s.find("homework_done", d -> PortalServer.str(d, "home_work_id").equals(homework)
                && PortalServer.str(d, "student_id").equals(student));
        return done.isEmpty() ? null : done.get(0);
    }

    private static Map<String, Object> answerOf(PortalServer s, String assignment, String student) {
        List<Map<String, Object>> answers = s.find("assignment_answers", a -> PortalServer.str(a, "assignment_id").equals(assignment)
                && PortalServer.str(a, "student_id").equals(student));
        return answers.isEmpty() ? null : answers.get(0);
    }
}
