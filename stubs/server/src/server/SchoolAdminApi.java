// Stand-in school portal: the school admin's fee, student, employee, attendance and message screens.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SchoolAdminApi {
    private static final String[] FEE_KEYS = {"", "school_fee", "hostel_fee", "transport_fee", "mess_fee"};

    static void register(PortalServer s) {
        registerFees(s);
        registerStudents(s);
        registerEmployees(s);
        registerAttendance(s);
        registerMessages(s);
    }

    // ---- classes and fees ----

    static void registerFees(PortalServer s) {
        s.on("get_classes_with_sections_by_school_wise", p -> {
            List<Map<String, Object>> classes = new ArrayList<>();
            for (Map<String, Object> c : s.find("classes", x -> ofSchool(x, p))) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.put("sections", s.find("sections", x -> str(x, "class_id").equals(str(c, "class_id"))));
                classes.add(m);
            }
            return PortalServer.reply("classes", classes);
        });
        s.on("get_fee_types", p -> PortalServer.reply("types", s.table("fee_types")));
        s.on("get_class_fee_groups", p -> PortalServer.reply("records", match(s, "fee_groups", p, "class_id")));
        // Terms grouped by their type (e.g. "Quarterly"), each term as a value/name option.
        s.on("get_class_wise_terms", p -> {
            Map<String, List<Map<String, Object>>> byType = new LinkedHashMap<>();
            for (Map<String, Object> t : match(s, "fee_terms", p, "class_id", "fee_type", "fee_group_id")) {
                Map<String, Object> option = new LinkedHashMap<>();
                option.put("value", str(t, "id"));
                option.put("name", str(t, "name"));
                byType.computeIfAbsent(str(t, "type"), k -> new ArrayList<>()).add(option);
            }
            List<Map<String, Object>> records = new ArrayList<>();
            byType.forEach((type, terms) -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", type);
                m.put("terms", terms);
                records.add(m);
            });
            return PortalServer.reply("records", records);
        });
        s.on("class_wise_dues_fees", p -> {
            List<Map<String, Object>> students = new ArrayList<>();
            double paid = 0, due = 0;
            for (Map<String, Object> st : match(s, "students", p, "class_id")) {
                List<Map<String, Object>> terms = new ArrayList<>();
                for (Map<String, Object> f : s.find("fees", f -> str(f, "student_id").equals(str(st, "student_id")) && str(f, "fee_type").equals(p.get("fee_type")))) {
                    Map<String, Object> t = fee(f);
                    paid += num(t, "paid_amt");
                    due += num(t, "net_due");
                    terms.add(t);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("student_name", fullName(st));
                m.put("class", className(s, str(st, "class_id")));
                m.put("terms", terms);
                students.add(m);
            }
            Map<String, Object> r = PortalServer.reply("students", students);
            r.put("currency", currency(s, p));
            r.put("class_total_paid", amount(paid));
            r.put("class_total_due", amount(due));
            return r;
        });
        s.on("get_term_wise_dues", p -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> f : s.find("fees", f -> str(f, "class_id").equals(p.get("class_id"))
                    && str(f, "fee_type").equals(p.get("fee_type")) && str(f, "term_id").equals(p.get("term_id")))) {
                Map<String, Object> m = fee(f);
                Map<String, Object> st = s.first("students", "student_id", str(f, "student_id"));
                m.put("student_name", st == null ? "" : fullName(st));
                m.put("class_name", className(s, str(f, "class_id")));
                m.put("fee_amount", m.get("amount"));
                records.add(m);
            }
            Map<String, Object> r = PortalServer.reply("records", records);
            r.put("currency", currency(s, p));
            return r;
        });
        s.on("get_all_students_by_class", p -> PortalServer.reply("student_information_list", studentRows(s, match(s, "students", p, "class_id"))));
        s.on("get_student_wise_dues", p -> {
            Map<String, Object> st = s.first("students", "student_id", p.get("student_id"));
            if (st == null) return PortalServer.fail("Student not found");
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("enroll_code", str(st, "enroll_code"));
            detail.put("student_name", fullName(st));
            detail.put("class", className(s, str(st, "class_id")));
            detail.put("date_joined", str(st, "date_joined"));
            Map<String, Object> records = new LinkedHashMap<>();
            for (int i = 1; i < FEE_KEYS.length; i++) {
                List<Map<String, Object>> terms = new ArrayList<>();
                for (Map<String, Object> f : s.find("fees", f -> str(f, "student_id").equals(p.get("student_id")))) {
                    if (!str(f, "fee_type").equals(String.valueOf(i))) continue;
                    Map<String, Object> t = fee(f);
                    t.put("term_amount", t.get("amount"));
                    terms.add(t);
                }
                records.put(FEE_KEYS[i], terms);
            }
            Map<String, Object> r = PortalServer.reply("student_detail", detail);
            r.put("records", records);
            r.put("currency", currency(s, p));
            return r;
        });
    }

    /** A fee record with its total (amount less scholarship and concession, plus fine) and what is still due. */
    private static Map<String, Object> fee(Map<String, Object> f) {
        Map<String, Object> t = new LinkedHashMap<>(f);
        double total = num(f, "amount") - num(f, "scholarship_amt") - num(f, "concession_amt") + num(f, "fine_amt");
        t.put("total", amount(total));
        t.put("net_due", amount(total - num(f, "paid_amt")));
        return t;
    }

    // ---- students ----

    static void registerStudents(PortalServer s) {
        s.on("get_all_students_by_class_section", p -> PortalServer.reply("student_information_list", studentRows(s, match(s, "students", p, "class_id", "section_id"))));
        s.on("delete_student", p -> {
            Map<String, Object> st = s.first("students", "student_id", p.get("student_id"));
            if (st == null) return PortalServer.fail("Student not found");
            s.table("students").remove(st);
            return PortalServer.ok("Student deleted");
        });
        // The app posts the status the student has now; the server turns it over.
        s.on("enable_disable_student", p -> {
            Map<String, Object> st = s.first("students", "student_id", p.get("student_id"));
            if (st == null) return PortalServer.fail("Student not found");
            st.put("student_status", "1".equals(p.get("student_status")) ? "0" : "1");
            return PortalServer.ok("Student status changed");
        });
        // Clears the student's passcode, so the student sets a new one at the next sign-in.
        s.on("student_update_passcode", p -> {
            Map<String, Object> st = s.first("students", "student_id", p.get("student_id"));
            if (st == null) return PortalServer.fail("Student not found");
            st.put("passcode", "");
            Map<String, Object> reset = new LinkedHashMap<>();
            reset.put("student_id", p.get("student_id"));
            s.insert("passcode_resets", reset);
            return PortalServer.ok("Passcode updated");
        });
        s.on("student_profile", p -> {
            Map<String, Object> st = s.first("students", "student_id", p.get("student_id"));
            if (st == null) return PortalServer.fail("Student not found");
            Map<String, Object> general = studentRow(s, st);
            general.put("class_name", className(s, str(st, "class_id")));
            Map<String, Object> section = s.first("sections", "section_id", str(st, "section_id"));
            general.put("section_name", section == null ? "" : str(section, "name"));
            general.put("isActive", general.get("student_status"));
            Map<String, Object> r = PortalServer.reply("general_information", general);
            r.put("grade_routine", StudentApi.week(s, st));
            r.put("library_info", new ArrayList<>());
            r.put("extra_curricular_rewards", new ArrayList<>());
            Map<String, Object> profile = s.first("student_profiles", "student_id", p.get("student_id"));
            if (profile != null) {
                profile.forEach((k, v) -> {
                    if (!k.equals("student_id") && !k.equals("id")) r.put(k, v);
                });
            }
            r.put("documents", documents(s, p.get("student_id")));
            r.put("attendance_data", monthlyAttendance(s, p.get("student_id")));
            r.put("progress_report", ParentApi.progressReport(s, st));
            return r;
        });
        s.on("student_documents_list", p -> PortalServer.reply("documents", documents(s, p.get("student_id"))));
        s.on("student_document_delete", p -> {
            Map<String, Object> d = s.first("student_documents", "url_key", p.get("url_key"));
            if (d == null) return PortalServer.fail("Document not found");
            s.table("student_documents").remove(d);
            return PortalServer.ok("Document deleted");
        });
        s.on("student_upload_ducument", p -> {
            if (s.first("students", "student_id", p.get("student_id")) == null) return PortalServer.fail("Student not found");
            if (p.get("userfile") == null) return PortalServer.fail("No file received");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("student_id", p.get("student_id"));
            d.put("name", p.get("doc_name"));
            d.put("issue_date", java.time.LocalDate.now().toString());
            d.put("size", String.valueOf(new java.io.File(s.uploads, p.get("userfile")).length()));
            d.put("download_link", "uploads/" + p.get("userfile"));
            s.insert("student_documents", d).put("url_key", d.get("id"));
            return PortalServer.ok("Document uploaded");
        });
        s.on("get_all_parents", p -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map<String, Object> u : s.find("users", u -> str(u, "user_type").equals("parent") && ofSchool(u, p))) {
                Map<String, Object> m = new LinkedHashMap<>(u);
                m.remove("password");
                m.remove("user_token");
                m.put("parent_id", str(u, "id"));
                records.add(m);
            }
            return PortalServer.reply("records", records);
        });
        s.on("quick_add_student", p -> {
            if (s.first("users", "id", p.get("parent_id")) == null) return PortalServer.fail("Parent not found");
            Map<String, Object> st = new LinkedHashMap<>();
            for (String k : new String[]{"parent_id", "email", "cell_phone", "name", "lname", "class_id", "section_id", "card_id", "school_id"}) {
                st.put(k, p.get(k));
            }
            st.put("student_status", "1");
            s.insert("students", st).put("student_id", st.get("id"));
            return PortalServer.ok("Student added");
        });
        s.on("get_marksheet", p -> PortalServer.reply("marksheet_data", match(s, "marksheets", p, "student_id")));
    }

    /** A student with the parent's names, as the student lists show them; a student with no status is enabled. */
    private static Map<String, Object> studentRow(PortalServer s, Map<String, Object> st) {
        Map<String, Object> m = new LinkedHashMap<>(st);
        m.putIfAbsent("student_status", "1");
        Map<String, Object> parent = s.first("users", "id", str(st, "parent_id"));
        if (parent != null) {
            for (String k : new String[]{"father_name", "father_mname", "father_lname", "mother_name", "mother_mname", "mother_lname",
                    "father_email", "mother_email"}) {
                if (parent.containsKey(k)) m.putIfAbsent(k, parent.get(k));
            }
        }
        return m;
    }

    private static List<Map<String, Object>> studentRows(PortalServer s, List<Map<String, Object>> students) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> st : students) rows.add(studentRow(s, st));
        return rows;
    }

    private static List<Map<String, Object>> documents(PortalServer s, String studentId) {
        return s.find("student_documents", d -> str(d, "student_id").equals(studentId));
    }

    /** Days recorded and the percentage present, month by month. */
    private static Map<String, Object> monthlyAttendance(PortalServer s, String studentId) {
        Map<String, int[]> months = new java.util.TreeMap<>();
        for (Map<String, Object> a : s.find("attendance", a -> str(a, "student_id").equals(studentId))) {
            int[] n = months.computeIfAbsent(str(a, "att_date").substring(0, 7), k -> new int[2]);
            n[1]++;
            if (str(a, "status").equals("1")) n[0]++;
        }
        List<Map<String, Object>> records = new ArrayList<>();
        months.forEach((month, n) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("month", month);
            m.put("total_attendance", amount(100.0 * n[0] / n[1]));
            m.put("total_days", String.valueOf(n[1]));
            records.add(m);
        });
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("record", records);
        return r;
    }

    // ---- employees ----

    static void registerEmployees(PortalServer s) {
        s.on("get_department_list", p -> PortalServer.reply("department_list", s.find("departments", d -> ofSchool(d, p))));
        s.on("get_role_list_by_department_wise", p -> PortalServer.reply("role_list", match(s, "roles", p, "department_id")));
        s.on("get_all_employee_department_wise", p -> PortalServer.reply("employee_list", match(s, "employees", p, "department_id")));
        s.on("delete_employee", p -> {
            Map<String, Object> e = s.first("employees", "id", p.get("employee_id"));
            if (e == null) return PortalServer.fail("Employee not found");
            s.table("employees").remove(e);
            return PortalServer.ok("Employee deleted");
        });
        s.on("employee_view", p -> {
            Map<String, Object> e = s.first("employees", "id", p.get("employee_id"));
            if (e == null) return PortalServer.fail("Employee not found");
            Map<String, Object> detail = new LinkedHashMap<>(e);
            Map<String, Object> dep = s.first("departments", "id", str(e, "department_id"));
            Map<String, Object> role = s.first("roles", "id", str(e, "role_id"));
            detail.put("department_name", dep == null ? "" : str(dep, "department_name"));
            detail.put("role_name", role == null ? "" : str(role, "role"));
            Map<String, Object> r = PortalServer.reply("employee_detail", detail);
            r.put("employee_experience", s.find("employee_experience", x -> str(x, "employee_id").equals(p.get("employee_id"))));
            r.put("employee_education", s.find("employee_education", x -> str(x, "employee_id").equals(p.get("employee_id"))));
            return r;
        });
        s.on("update_employee", p -> {
            Map<String, Object> e = s.first("employees", "id", p.get("employee_id"));
            if (e == null) return PortalServer.fail("Employee not found");
            String[][] fields = {{"f_name", "fname"}, {"l_name", "lname"}, {"dob", "dob"}, {"gender", "gender"}, {"email", "email"},
                    {"department_id", "department_id"}, {"role_id", "role_id"}, {"year_of_exp", "year_of_exp"},
                    {"date_of_joining", "date_of_joining"}, {"phone_number", "phone_number"}, {"is_teacher", "is_teacher"},
                    {"home_number", "home_no"}, {"address", "address"}, {"salary", "emp_salary"}, {"emp_leaves", "emp_leaves"}, {"bank_name", "bank_name"},
                    {"bank_record_name", "bank_record_name"}, {"bank_account_type", "bank_account_type"},
                    {"bank_account_number", "bank_account_number"}, {"bank_account_ref", "bank_account_ref"}};
            for (String[] f : fields) {
                if (p.containsKey(f[0])) e.put(f[1], p.get(f[0]));
            }
            replaceRows(s, "employee_education", p.get("employee_id"), p.get("education_detail"),
                    new String[][]{{"course", "course"}, {"course_from", "course_from"}, {"course_to", "course_to"}, {"institute", "institution"}, {"percentage", "percentage"}});
            replaceRows(s, "employee_experience", p.get("employee_id"), p.get("company_datail"),
                    new String[][]{{"company_name", "company_name"}, {"from", "company_from"}, {"to", "company_to"}, {"designation", "designation"}, {"website", "website"}});
            return PortalServer.ok("Employee updated");
        });
        // The app lists an employee's salaries under this name.
        s.on("update_employee_salary", p -> PortalServer.reply("salary_list", match(s, "salaries", p, "employee_id")));
        s.on("add_employee_salary", p -> {
            if (s.first("employees", "id", p.get("employee_id")) == null) return PortalServer.fail("Employee not found");
            if (p.get("salary") == null || !p.get("salary").matches("\\d+(\\.\\d+)?")) return PortalServer.fail("Enter a valid salary");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("employee_id", p.get("employee_id"));
            r.put("salary", p.get("salary"));
            r.put("status", "1");
            r.put("added", java.time.LocalDate.now().toString());
            s.insert("salaries", r);
            return PortalServer.ok("Salary added");
        });
    }

    /** Replaces an employee's rows of a table with those of the posted JSON array, renaming the posted keys. */
    private static void replaceRows(PortalServer s, String table, String employeeId, String json, String[][] keys) {
        if (json == null || json.isEmpty()) return;
        s.table(table).removeIf(x -> str(x, "employee_id").equals(employeeId));
        for (JsonElement el : PortalServer.GSON.fromJson(json, JsonArray.class)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("employee_id", employeeId);
            for (String[] k : keys) {
                JsonElement v = el.getAsJsonObject().get(k[0]);
                row.put(k[1], v == null || v.isJsonNull() ? "" : v.getAsString());
            }
            s.insert(table, row);
        }
    }

    // ---- attendance ----

    static void registerAttendance(PortalServer s) {
        // Totals for a day: students of the school, and those marked present or absent that day.
        s.on("attendance_states", p -> {
            Map<String, Object> r = PortalServer.ok("");
            r.put("total", String.valueOf(s.table("students").size()));
            r.put("present", String.valueOf(s.find("attendance", a -> str(a, "att_date").equals(p.get("date")) && str(a, "status").equals("1")).size()));
            r.put("absent", String.valueOf(s.find("attendance", a -> str(a, "att_date").equals(p.get("date")) && str(a, "status").equals("2")).size()));
            return r;
        });
        // Each student of the section with that day's mark (empty when none was taken).
        s.on("native_get_attendance_student_list", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> st : match(s, "students", p, "class_id", "section_id")) {
                Map<String, Object> m = new LinkedHashMap<>(st);
                Map<String, Object> a = mark(s, str(st, "student_id"), p.get("date"));
                m.put("status", a == null ? "" : str(a, "status"));
                m.put("in_time", a == null ? "" : str(a, "in_time"));
                m.put("out_time", a == null ? "" : str(a, "out_time"));
                m.put("att_date", p.get("date"));
                rows.add(m);
            }
            return PortalServer.reply("attendance", rows);
        });
        s.on("get_absent_students", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> st : match(s, "students", p, "class_id")) {
                Map<String, Object> a = mark(s, str(st, "student_id"), p.get("date"));
                if (a == null || !str(a, "status").equals("2")) continue;
                Map<String, Object> m = new LinkedHashMap<>(st);
                m.put("class_name", className(s, str(st, "class_id")));
                Map<String, Object> section = s.first("sections", "section_id", str(st, "section_id"));
                m.put("section_name", section == null ? "" : str(section, "name"));
                rows.add(m);
            }
            return PortalServer.reply("records", rows);
        });
        // Day by day marks of one student between two dates (yyyy-MM-dd, both included).
        s.on("get_student_specific_attendance", p -> {
            String from = p.get("date_start"), to = p.get("date_end");
            if (from == null || to == null || from.compareTo(to) > 0) return PortalServer.fail("The start date must not be after the end date");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : s.find("attendance", a -> str(a, "student_id").equals(p.get("student_id"))
                    && str(a, "att_date").compareTo(from) >= 0 && str(a, "att_date").compareTo(to) <= 0)) {
                Map<String, Object> att = new LinkedHashMap<>();
                att.put("status", str(a, "status"));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("date", str(a, "att_date"));
                m.put("att", att);
                rows.add(m);
            }
            rows.sort((x, y) -> str(x, "date").compareTo(str(y, "date")));
            return PortalServer.reply("records", rows);
        });
    }

    private static Map<String, Object> mark(PortalServer s, String studentId, String date) {
        List<Map<String, Object>> a = s.find("attendance", x -> str(x, "student_id").equals(studentId) && str(x, "att_date").equals(date));
        return a.isEmpty() ? null : a.get(0);
    }

    // ---- messages ----

    static void registerMessages(PortalServer s) {
        s.on("get_all_teachers", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : s.find("users", u -> str(u, "user_type").equals("teacher") && ofSchool(u, p))) {
                // not_daycare_staff=1 leaves out the teachers who already are daycare staff.
                if ("1".equals(p.get("not_daycare_staff")) && s.first("daycare_staffs", "emp_id", str(u, "id")) != null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("teacher_id", str(u, "id"));
                m.put("emp_id", str(u, "id"));
                m.put("name", str(u, "name"));
                m.put("last_name", str(u, "last_name"));
                m.put("teacher_image", str(u, "profile_pic"));
                rows.add(m);
            }
            return PortalServer.reply("records", rows);
        });
        s.on("get_all_emloyees", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : s.find("employees", x -> ofSchool(x, p))) {
                Map<String, Object> m = new LinkedHashMap<>(e);
                m.put("employee_id", str(e, "id"));
                rows.add(m);
            }
            return PortalServer.reply("records", rows);
        });
        // One notification per chosen receiver; at least one receiver and a message are needed.
        s.on("send_push_notification", p -> {
            JsonArray ids = p.get("receiver_ids") == null ? new JsonArray() : PortalServer.GSON.fromJson(p.get("receiver_ids"), JsonArray.class);
            if (ids.size() == 0) return PortalServer.fail("Select at least one recipient");
            if (p.get("message") == null || p.get("message").trim().isEmpty()) return PortalServer.fail("Type a message");
            for (JsonElement id : ids) {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("user_id", id.getAsString());
                n.put("receiver_type", p.get("receiver_type"));
                n.put("title", p.get("title"));
                n.put("message", p.get("message"));
                n.put("is_read", "0");
                n.put("time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                n.put("sender_type", p.get("user_type"));
                s.insert("notifications", n);
            }
            return PortalServer.ok("Message sent to " + ids.size() + " recipient(s)");
        });
    }

    // ---- shared helpers ----

    /** Records of the posted school whose given keys equal the posted fields of the same name (a field not posted, or empty, matches all). */
    static List<Map<String, Object>> match(PortalServer s, String table, Map<String, String> p, String... keys) {
        return s.find(table, r -> {
            if (!ofSchool(r, p)) return false;
            for (String k : keys) {
                if (p.get(k) != null && !p.get(k).isEmpty() && !p.get(k).equals(str(r, k))) return false;
            }
            return true;
        });
    }

    /** Whether the record is of the posted school; a record that names no school is of every school. */
    static boolean ofSchool(Map<String, Object> r, Map<String, String> p) {
        return !r.containsKey("school_id") || p.get("school_id") == null || str(r, "school_id").equals(p.get("school_id"));
    }

    private static String str(Map<String, Object> r, String key) {
        return PortalServer.str(r, key);
    }

    private static double num(Map<String, Object> r, String key) {
        String v = str(r, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String amount(double v) {
        return v % 1 == 0 ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    private static String fullName(Map<String, Object> st) {
        return (str(st, "name") + " " + str(st, "lname")).trim();
    }

    private static String className(PortalServer s, String classId) {
        Map<String, Object> c = s.first("classes", "class_id", classId);
        return c == null ? "" : str(c, "name");
    }

    private static String currency(PortalServer s, Map<String, String> p) {
        Map<String, Object> settings = s.first("fee_settings", "school_id", p.get("school_id"));
        return settings == null ? "" : str(settings, "currency");
    }
}
