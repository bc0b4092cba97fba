// Stand-in school portal: the teacher's screens.
package server;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Passes the teacher and staff action names, with their handler lambdas, to the server's on method
 * in two groups: class work and school matters. Most read handlers filter a table with matches,
 * which skips any key that was not posted. They wrap the rows with list, which turns an empty
 * result into a failure but still carries the key. Writes insert new maps or put new values into
 * rows got from first; attendance, ratings, progress details and leave approvals arrive as JSON
 * strings parsed with Gson. Allotting an assignment adds an assignments row plus an unsubmitted
 * assignment_answers row for each listed student, and verifying needs isSubmitted to be "1". Leave
 * balance is recomputed on each call as the allowance minus the days of approved leaves, and
 * applying fails when the requested days exceed it.
 */
class TeacherApi {
    static void register(PortalServer s) {
        registerClassWork(s);
        registerSchool(s);
    }

    // ---- class work: classes, subjects, students, attendance, assignments, homework, subject ratings ----

    static void registerClassWork(PortalServer s) {
        s.on("teacher_classes", p -> classes(s, p));
        s.on("get_class_by_subject_teacher", p -> classes(s, p));
        s.on("get_subject_by_teach_teacher", p -> list("subjects", s.find("subjects", r -> taught(r, p)
                && PortalServer.str(r, "section_id").equals(p.get("section_id")))));
        s.on("get_students_by_class_section", p -> {
            List<Map<String, Object>> students = new ArrayList<>();
            for (Map<String, Object> r : s.find("students", r -> matches(r, p, "class_id", "section_id"))) {
                Map<String, Object> st = new LinkedHashMap<>(r);
                st.putIfAbsent("id", r.get("student_id"));
                students.add(st);
            }
            return list("students", students);
        });

        // Daily attendance: the section's students with their status on the date; saves come as JSON.
        s.on("native_get_attendance_student_list", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> st : s.find("students", r -> matches(r, p, "class_id", "section_id"))) {
                Map<String, Object> row = new LinkedHashMap<>(st);
                Map<String, Object> a = attendance(s, PortalServer.str(st, "student_id"), p.get("date"));
                row.put("status", a == null ? "" : a.get("status"));
                row.put("att_date", p.get("date"));
                rows.add(row);
            }
            return list("attendance", rows);
        });
        s.on("native_update_manual_attendance", p -> {
            List<Map<String, String>> marks = PortalServer.GSON.fromJson(p.get("atten"), new TypeToken<List<Map<String, String>>>() {}.getType());
            if (marks == null || marks.isEmpty()) return PortalServer.fail("No attendance to save");
            for (Map<String, String> m : marks) {
                Map<String, Object> a = attendance(s, m.get("student_id"), p.get("date"));
                if (a == null) {
                    a = s.insert("attendance", new LinkedHashMap<>(Map.of("student_id", m.get("student_id"), "class_id", p.get("class_id"),
                            "section_id", p.get("section_id"), "att_date", p.get("date"), "in_time", "", "out_time", "")));
                }
                a.put("status", m.get("status"));
            }
            return PortalServer.ok("Attendance updated");
        });

        // Assignments: one record per allotment, one answer record per chosen student.
        s.on("create_assignment_by_teacher", p -> {
            Map<String, Object> a = s.insert("assignments", new LinkedHashMap<>(Map.of("class_id", p.get("class_id"), "section_id", p.get("section_id"),
                    "subject_id", p.get("subject_id"), "title", p.get("title"), "description", p.get("description"), "teacher_id", p.get("user_id"),
                    "assigned_date", p.get("date_of_creation"), "submission_date", p.get("date_of_submission"), "file_name", p.get("file_name"))));
            for (String student : p.get("student_id").replaceAll("[\\[\\] ]", "").split(",")) {
                s.insert("assignment_answers", new LinkedHashMap<>(Map.of("assignment_id", a.get("id"), "student_id", student, "answer", "",
                        "comments", "", "submitted_date", "", "file_desc", "", "isSubmitted", "0", "is_Verified", "0")));
            }
            return PortalServer.ok("Assignment allotted");
        });
        s.on("get_assignemnt_topic", p -> {
            List<Map<String, Object>> topics = new ArrayList<>();
            for (Map<String, Object> a : s.find("assignments", r -> matches(r, p, "class_id", "section_id", "subject_id"))) {
                if (s.find("assignment_answers", r -> PortalServer.str(r, "assignment_id").equals(PortalServer.str(a, "id"))
                        && PortalServer.str(r, "student_id").equals(p.get("student_id"))).isEmpty()) continue;
                topics.add(new LinkedHashMap<>(Map.of("teacher_id", a.get("id"), "name", a.get("title"))));
            }
            return list("topics", topics);
        });
        s.on("check_verify_assignemnt", p -> {
            Map<String, Object> a = s.first("assignments", "id", p.get("topic_id"));
            Map<String, Object> student = s.first("students", "student_id", p.get("student_id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> ans : s.find("assignment_answers", r -> PortalServer.str(r, "assignment_id").equals(p.get("topic_id"))
                    && PortalServer.str(r, "student_id").equals(p.get("student_id")))) {
                Map<String, Object> row = new LinkedHashMap<>(ans);
                row.put("assignment_id", ans.get("id"));
                row.put("status_assignment", ans.get("isSubmitted"));
                row.put("assigned_date", a.get("assigned_date"));
                row.put("submission_date", a.get("submission_date"));
                row.put("name", student.get("name"));
                row.put("lname", student.get("lname"));
                rows.add(row);
            }
            Map<String, Object> r = list("verify_assignment", rows);
            r.put("file_url", "uploads");
            return r;
        });
        s.on("verify_assignment", p -> {
            Map<String, Object> ans = s.first("assignment_answers", "id", p.get("assignment_id"));
            if (ans == null) return PortalServer.fail("Assignment not found");
            if (!"1".equals(PortalServer.str(ans, "isSubmitted"))) return PortalServer.fail("Assignment not submitted yet");
            ans.put("is_Verified", "1");
            return PortalServer.ok("Assignment verified");
        });

        // Homework set for a class section's subject, and the students' submissions with their marks.
        s.on("get_home_work_type", p -> list("home_work_type_list", s.table("homework_types")));
        s.on("home_work_allot", p -> {
            if (p.get("end_date").compareTo(p.get("start_date")) < 0) return PortalServer.fail("End date is before start date");
            s.insert("homeworks", new LinkedHashMap<>(Map.of("class_id", p.get("class_id"), "section_id", p.get("section_id"),
                    "subject_id", p.get("subject_id"), "homework_type_id", p.get("homework_type_id"), "hw_name", p.get("name"),
                    "start_date", p.get("start_date"), "end_date", p.get("end_date"), "duration", p.get("duration"),
                    "hw_description", p.get("hw_description"), "hw_attachments", p.get("file_name"))));
            return PortalServer.ok("Homework added");
        });
        s.on("home_work_all_list", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> h : homeworks(s, p)) {
                Map<String, Object> row = new LinkedHashMap<>(h);
                row.put("home_work_id", h.get("id"));
                rows.add(row);
            }
            Map<String, Object> r = list("home_works_list", rows);
            r.put("attachment_url", "uploads");
            return r;
        });
        s.on("delete_home_work", p -> remove(s, "homeworks", p.get("home_work_id"), "Homework deleted"));
        s.on("home_work_done_list", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> h : homeworks(s, p)) {
                for (Map<String, Object> d : s.find("homework_done", r -> PortalServer.str(r, "home_work_id").equals(PortalServer.str(h, "id")))) {
                    Map<String, Object> row = new LinkedHashMap<>(d);
                    Map<String, Object> student = s.first("students", "student_id", d.get("student_id"));
                    row.put("hw_submission_id", d.get("id"));
                    row.put("homework", h.get("hw_name"));
                    row.put("start_date", h.get("start_date"));
                    row.put("end_date", h.get("end_date"));
                    row.put("name", student.get("name"));
                    row.put("lname", student.get("lname"));
                    rows.add(row);
                }
            }
            Map<String, Object> r = list("home_works_done_list", rows);
            r.put("file_url", "uploads");
            return r;
        });
        s.on("delete_home_work_done", p -> remove(s, "homework_done", p.get("hw_submission_id"), "Submission deleted"));
        s.on("home_work_marks_update", p -> {
            Map<String, Object> d = s.first("homework_done", "id", p.get("hw_submission_id"));
            if (d == null) return PortalServer.fail("Submission not found");
            d.put("marks", p.get("marks"));
            return PortalServer.ok("Marks updated");
        });

        // Subject-wise ratings and comments per student, kept with their date as history.
        s.on("get_subject_wise_progress_report", p -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> st : s.find("students", r -> matches(r, p, "class_id", "section_id"))) {
                items.add(new LinkedHashMap<>(Map.of("student_id", st.get("student_id"), "first_name", st.get("name"),
                        "last_name", st.get("lname"), "image", PortalServer.str(st, "stud_image"), "rating", "", "comment", "")));
            }
            Map<String, Object> r = list("items", items);
            Map<String, Object> subject = s.first("subjects", "subject_id", p.get("subject_id"));
            r.put("title", subject == null ? "" : subject.get("name"));
            return r;
        });
        s.on("add_rating_subject_wise_progress_report", p -> {
            List<Map<String, String>> ratings = PortalServer.GSON.fromJson(p.get("subjectwise_report"), new TypeToken<List<Map<String, String>>>() {}.getType());
            if (ratings == null || ratings.isEmpty()) return PortalServer.fail("Enter a rating or comment");
            for (Map<String, String> m : ratings) {
                s.insert("subject_ratings", new LinkedHashMap<>(Map.of("student_id", m.get("student_id"), "subject_id", p.get("subject_id"),
                        "class_id", p.get("class_id"), "section_id", p.get("section_id"), "rating", m.getOrDefault("rating", ""),
                        "comment", m.getOrDefault("comment", ""), "date", LocalDate.now().toString(), "teacher_id", p.get("user_id"))));
            }
            return PortalServer.ok("Report added");
        });
        s.on("get_history_progress_report", p -> list("data", s.find("subject_ratings", r -> matches(r, p, "subject_id", "student_id"))));
    }

    private static Map<String, Object> attendance(PortalServer s, String studentId, String date) {
        List<Map<String, Object>> found = s.find("attendance", r -> PortalServer.str(r, "student_id").equals(studentId)
                && PortalServer.str(r, "att_date").equals(date));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The homework of the posted class, section and subject that runs on the posted date (any date when none). */
    private static List<Map<String, Object>> homeworks(PortalServer s, Map<String, String> p) {
        String date = p.getOrDefault("date", "");
        return s.find("homeworks", r -> matches(r, p, "class_id", "section_id", "subject_id") && (date.isEmpty()
                || PortalServer.str(r, "start_date").compareTo(date) <= 0 && PortalServer.str(r, "end_date").compareTo(date) >= 0));
    }

    private static Map<String, Object> remove(PortalServer s, String table, String id, String message) {
        return s.table(table).removeIf(r -> PortalServer.str(r, "id").equals(id)) ? PortalServer.ok(message) : PortalServer.fail("No record found");
    }

    /** A teacher gets the classes and sections holding a subject the teacher teaches; other users get all. */
    private static Object classes(PortalServer s, Map<String, String> p) {
        List<Map<String, Object>> classes = new ArrayList<>();
        for (Map<String, Object> c : s.table("classes")) {
            List<Map<String, Object>> sections = s.find("sections", sec -> PortalServer.str(sec, "class_id").equals(PortalServer.str(c, "class_id"))
                    && !s.find("subjects", sub -> taught(sub, p) && PortalServer.str(sub, "section_id").equals(PortalServer.str(sec, "section_id"))).isEmpty());
            if (sections.isEmpty()) continue;
            Map<String, Object> r = new LinkedHashMap<>(c);
            r.put("sections", sections);
            classes.add(r);
        }
        return list("classes", classes);
    }

    private static boolean taught(Map<String, Object> subject, Map<String, String> p) {
        return !"teacher".equals(p.get("user_type")) || PortalServer.str(subject, "teacher_id").equals(p.get("user_id"));
    }

    /** True when the record holds each of the given posted fields that was sent. */
    static boolean matches(Map<String, Object> r, Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) != null && !p.get(k).equals(PortalServer.str(r, k))) return false;
        }
        return true;
    }

    /** A list reply; an empty list is a failure with the message the screens show. */
    static Map<String, Object> list(String key, List<?> records) {
        Map<String, Object> r = records.isEmpty() ? PortalServer.fail("No record found") : PortalServer.ok("");
        r.put(key, records);
        return r;
    }

    // ---- the teacher at school: payslips, leaves, progress reports and terms, the school overview ----

    static void registerSchool(PortalServer s) {
        s.on("get_employee_payslips", p -> list("payslips", s.find("payslips", r -> matches(r, p, "user_id", "month", "year"))));
        s.on("get_employee_payslip", p -> {
            Map<String, Object> slip = s.first("payslips", "payslip_id", p.get("payslip_id"));
            if (slip == null || !PortalServer.str(slip, "user_id").equals(p.get("user_id"))) return PortalServer.fail("No record found");
            Map<String, Object> r = PortalServer.ok("");
            r.put("employee", slip);
            r.put("payslip", slip);
            r.put("payslip_trans", s.find("payslip_trans", t -> PortalServer.str(t, "payslip_id").equals(p.get("payslip_id"))));
            return r;
        });

        // Leaves: each staff member's own, and for a supervisor the others' to approve or reject.
        s.on("get_teacher_leaves", p -> {
            Map<String, Object> r = PortalServer.ok("");
            r.put("available_leaves", availableLeaves(s, p.get("user_id")));
            r.put("leaves", leaves(s, l -> PortalServer.str(l, "employee_id").equals(p.get("user_id"))));
            return r;
        });
        s.on("teacher_apply_leave", p -> {
            if (Integer.parseInt(p.get("no_of_days")) > Integer.parseInt(availableLeaves(s, p.get("user_id")))) {
                return PortalServer.fail("Not enough leaves available");
            }
            Map<String, Object> u = s.first("users", "id", p.get("user_id"));
            s.insert("leaves", new LinkedHashMap<>(Map.of("employee_id", p.get("user_id"), "fname", u.getOrDefault("first_name", u.get("name")), "lname", PortalServer.str(u, "last_name"),
                    "date_from", p.get("from_date"), "date_to", p.get("to_date"), "leave_taken", p.get("no_of_days"), "reason", p.get("reason"),
                    "approve_supervisor_comment1", "", "final_approve", "0", "leave_rejected", "0")));
            return PortalServer.ok("Leave applied");
        });
        s.on("get_leaves_to_approve", p -> {
            if (!"1".equals(PortalServer.str(s.first("users", "id", p.get("user_id")), "is_supervisor"))) return PortalServer.fail("Only a supervisor approves leaves");
            return list("records", leaves(s, l -> !PortalServer.str(l, "employee_id").equals(p.get("user_id"))));
        });
        s.on("employee_approve_leave", p -> {
            Map<String, String> ids = PortalServer.GSON.fromJson(p.get("leave_ids"), new TypeToken<Map<String, String>>() {}.getType());
            Map<String, String> comments = PortalServer.GSON.fromJson(p.get("comments"), new TypeToken<Map<String, String>>() {}.getType());
            if (ids == null || ids.isEmpty()) return PortalServer.fail("Select a leave");
            for (String id : ids.keySet()) {
                Map<String, Object> l = s.first("leaves", "id", id);
                l.put("final_approve", p.get("approve_leave"));
                l.put("leave_rejected", p.get("reject_leave"));
                l.put("approve_supervisor_comment1", comments.getOrDefault(id, ""));
            }
            return PortalServer.ok("1".equals(p.get("approve_leave")) ? "Leaves approved" : "Leaves rejected");
        });

        // Progress-report scheme of a class: assessments, their categories and those categories' sub-categories.
        s.on("get_assessments", p -> list("assessments", s.find("assessments", r -> matches(r, p, "class_id"))));
        s.on("get_assesment_list", p -> list("assessments", s.find("assessments", r -> matches(r, p, "class_id"))));
        s.on("add_assessment", p -> add(s, "assessments", "heading_id", "Assessment added",
                "class_id", p.get("class_id"), "heading_description", p.get("assessment")));
        s.on("edit_assessment", p -> rename(s, "assessments", "heading_id", p.get("heading_id"), "heading_description", p.get("assessment")));
        s.on("delete_assessment", p -> delete(s, "assessments", "heading_id", p.get("heading_id"), "Assessment deleted"));
        s.on("get_assesment_category_list", p -> list("assesment_categories_list", s.find("assessment_categories", r -> matches(r, p, "heading_id"))));
        s.on("add_assessment_categories", p -> add(s, "assessment_categories", "category_id", "Category added",
                "heading_id", p.get("heading_id"), "description", p.get("category_name")));
        s.on("edit_assessment_categories", p -> rename(s, "assessment_categories", "category_id", p.get("category_id"), "description", p.get("category_name")));
        s.on("delete_assessment_categories", p -> delete(s, "assessment_categories", "category_id", p.get("category_id"), "Category deleted"));
        s.on("get_assesment_subcategory_list", p -> list("data", s.find("assessment_subcategories", r -> matches(r, p, "category_id"))));
        s.on("add_assessment_subcategories", p -> add(s, "assessment_subcategories", "sub_category_id", "Sub category added",
                "category_id", p.get("category_id"), "sub_category_name", p.get("subcategory_name")));
        s.on("edit_assessment_subcategories", p -> rename(s, "assessment_subcategories", "sub_category_id", p.get("sub_category_id"),
                "sub_category_name", p.get("subcategory_name")));
        s.on("delete_assessment_subcategories", p -> delete(s, "assessment_subcategories", "sub_category_id", p.get("sub_category_id"), "Sub category deleted"));

        // Report terms of the running year.
        s.on("get_report_term", p -> list("data", s.find("report_terms", r -> PortalServer.str(r, "term_year").equals(p.get("running_year")))));
        s.on("report_terms", p -> {
            List<Map<String, Object>> terms = new ArrayList<>();
            for (Map<String, Object> t : s.find("report_terms", r -> PortalServer.str(r, "term_year").equals(p.get("running_year")))) {
                terms.add(new LinkedHashMap<>(Map.of("name", t.get("term_id"), "description", t.get("term_name"))));
            }
            return list("terms", terms);
        });
        s.on("add_report_term", p -> add(s, "report_terms", "term_id", "Term added", "term_name", p.get("term_name"), "term_year", p.get("running_year")));
        s.on("edit_report_term", p -> rename(s, "report_terms", "term_id", p.get("term_id"), "term_name", p.get("term_name")));
        s.on("delete_report_term", p -> delete(s, "report_terms", "term_id", p.get("term_id"), "Term deleted"));

        // A student's progress per assessment and term: ticks and a comment on each sub-category, kept as history.
        s.on("get_assesment_data", p -> {
            List<Map<String, Object>> categories = new ArrayList<>();
            for (Map<String, Object> c : s.find("assessment_categories", r -> PortalServer.str(r, "heading_id").equals(p.get("assessment_id")))) {
                List<Map<String, Object>> subs = new ArrayList<>();
                for (Map<String, Object> sub : s.find("assessment_subcategories", r -> PortalServer.str(r, "category_id").equals(PortalServer.str(c, "category_id")))) {
                    subs.add(new LinkedHashMap<>(Map.of("sub_category_id", sub.get("sub_category_id"), "description", sub.get("sub_category_name"))));
                }
                categories.add(new LinkedHashMap<>(Map.of("description", c.get("description"), "sub_categories", subs)));
            }
            return list("categories", categories);
        });
        s.on("add_progress_report_detail", p -> {
            List<Map<String, String>> details = PortalServer.GSON.fromJson(p.get("progress_detail"), new TypeToken<List<Map<String, String>>>() {}.getType());
            for (Map<String, String> d : details) {
                Map<String, Object> sub = s.first("assessment_subcategories", "sub_category_id", d.get("sub_category_id"));
                s.insert("progress_details", new LinkedHashMap<>(Map.of("student_id", p.get("student_id"), "assessment_id", p.get("assessment_id"),
                        "term_id", p.get("term_id"), "sub_category_id", d.get("sub_category_id"), "subcategory_title", sub.get("sub_category_name"),
                        "comment", d.get("comment"), "em_check", d.get("em"), "ex_check", d.get("ex"), "exp_check", d.get("exp"), "date", LocalDate.now().toString())));
            }
            return PortalServer.ok("Progress details added");
        });
        s.on("get_progress_report_detail", p -> list("data", s.find("progress_details", r -> matches(r, p, "sub_category_id", "student_id"))));

        // The school overview: head counts, today's attendance, unread notifications and the event calendar.
        s.on("teacher_dashboard_data", p -> {
            Map<String, Object> r = PortalServer.ok("");
            r.put("student_count", String.valueOf(s.table("students").size()));
            r.put("teacher_count", String.valueOf(s.find("users", u -> "teacher".equals(u.get("user_type"))).size()));
            r.put("parents_count", String.valueOf(s.find("users", u -> "parent".equals(u.get("user_type"))).size()));
            r.put("attendance_count", String.valueOf(s.find("attendance", a -> LocalDate.now().toString().equals(PortalServer.str(a, "att_date"))
                    && "1".equals(PortalServer.str(a, "status"))).size()));
            r.put("notify_count", String.valueOf(s.find("notifications", n -> PortalServer.str(n, "user_id").equals(p.get("user_id"))
                    && "0".equals(PortalServer.str(n, "is_read"))).size()));
            r.put("events", s.table("events"));
            return r;
        });
    }

    /** Adds a record whose own id key takes the new id. */
    private static Map<String, Object> add(PortalServer s, String table, String idKey, String message, String... fields) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            r.put(fields[i], fields[i + 1]);
        }
        s.insert(table, r).put(idKey, r.get("id"));
        return PortalServer.ok(message);
    }

    private static Map<String, Object> rename(PortalServer s, String table, String idKey, String id, String key, String name) {
        Map<String, Object> r = s.first(table, idKey, id);
        if (r == null) return PortalServer.fail("No record found");
        r.put(key, name);
        return PortalServer.ok("Updated");
    }

    private static Map<String, Object> delete(PortalServer s, String table, String idKey, String id, String message) {
        return s.table(table).removeIf(r -> PortalServer.str(r, idKey).equals(id)) ? PortalServer.ok(message) : PortalServer.fail("No record found");
    }

    /** The yearly allowance less the days of the approved leaves. */
    private static String availableLeaves(PortalServer s, String userId) {
        Map<String, Object> a = s.first("leave_allowances", "user_id", userId);
        int left = a == null ? 0 : Integer.parseInt(PortalServer.str(a, "leaves"));
        for (Map<String, Object> l : s.find("leaves", r -> PortalServer.str(r, "employee_id").equals(userId) && "1".equals(PortalServer.str(r, "final_approve")))) {
            left -= Integer.parseInt(PortalServer.str(l, "leave_taken"));
        }
        return String.valueOf(left);
    }

    private static List<Map<String, Object>> leaves(PortalServer s, java.util.function.Predicate<Map<String, Object>> match) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : s.find("leaves", match)) {
            Map<String, Object> row = new LinkedHashMap<>(l);
            row.put("total_leaves", availableLeaves(s, PortalServer.str(l, "employee_id")));
            rows.add(row);
        }
        return rows;
    }
}
