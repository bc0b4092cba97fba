/*
 * Drives the school admin's student, employee and message screens as two other roles: the admin,
 * who must pick a school from a dialog after each dashboard tile, and the teacher, who goes
 * straight to messages. Each test signs in, waits for the dashboard's tile list to fill, opens a
 * screen, narrows it with spinners and checks what the screen or the test server then holds. Sent
 * messages are read back from the server's notifications table by their exact text, so a message's
 * text picks out its rows.
 */
package com.galletia.netpro.schooladmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.netpro.R;
import com.galletia.netpro.admin.activities.AdminDashboard;
import com.galletia.netpro.schooladmin.activities.EmployeesListActivity;
import com.galletia.netpro.schooladmin.activities.MessagesActivity;
import com.galletia.netpro.schooladmin.activities.StudentsListActivity;
import com.galletia.netpro.teacher.activities.TeacherDashBoard;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The admin and the teacher reach the school admin's student, employee and message screens from their own dashboards. */
public class OtherUsersTest extends SchoolAdminScreens {

    /** Taps the admin's tile until the school list has come and the picker shows, then picks the school. */
    private static void tileForSchool(Activity dash, String title, String school) {
        // The tile is tapped again on every check because the school list may not have arrived
        // after the first tap; the loop ends only once a showing dialog lists the wanted school.
        waitUntil("the school picker", () -> {
            tapTile(dash, title);
            return dialogShowing() && dialogTexts().contains(school);
        });
        choose(school);
    }

    private static boolean dialogShowing() {
        // A dialog dismissed earlier stays the latest one, so being non-null is not enough; it
        // must also still be showing.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Picks the recipient group, selects everyone the dialog lists and sends the message. */
    private static void sendToAll(MessagesActivity compose, String group, String someone, String message) {
        pick(compose.getWindow().getDecorView(), R.id.spinner_recipients, group);
        tap(compose.findViewById(R.id.tv_recipients));
        // The recipients dialog fills later, so the send waits until one known name from the group
        // is listed before pressing select-all.
        waitUntil(group, () -> dialogTexts().contains(someone));
        tap(dialog().findViewById(R.id.btn_select_all));
        tap(dialog().findViewById(R.id.btn_ok));
        type(compose, R.id.edit_message, message);
        click(compose, R.id.btn_send);
    }

    private static String options(Activity a, int spinnerId) {
        Spinner spinner = a.findViewById(spinnerId);
        StringBuilder sb = new StringBuilder();
        // Appends every adapter item followed by a newline, so a spinner holding only "Select
        // Class" gives "Select Class\n"; a spinner with no adapter yet would throw a
        // NullPointerException here, which is why one caller waits for the adapter first.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) sb.append(spinner.getAdapter().getItem(i)).append('\n');
        return sb.toString();
    }

    private List<Map<String, Object>> sent(String message) {
        return server.find("notifications", n -> message.equals(n.get("message")));
    }

    @Test
    public void adminBrowsesStudentsAndEmployeesAndSendsAMessageForAChosenSchool() {
        AdminDashboard dash = signIn("admin@school.example", "admin123", AdminDashboard.class);
        // The tiles must exist before tileForSchool can tap one by its title.
        waitUntil("the tiles", () -> ((ViewGroup) dash.findViewById(R.id.recyclerView)).getChildCount() > 0);

        tileForSchool(dash, "Student Information", "Hillside Primary School");
        StudentsListActivity students = next(dash, StudentsListActivity.class);
        pick(students.getWindow().getDecorView(), R.id.spinner_class, "Grade 1");
        pick(students.getWindow().getDecorView(), R.id.spinner_section, "A");
        waitForText(students, "Sam Parker");

        tileForSchool(dash, "Employee Information", "Hillside Primary School");
        EmployeesListActivity employees = next(dash, EmployeesListActivity.class);
        pick(employees.getWindow().getDecorView(), R.id.spinner_department, "Administration");
        waitForText(employees, "Eve Clerk");

        tileForSchool(dash, "Messages", "Hillside Primary School");
        MessagesActivity compose = next(dash, MessagesActivity.class);
        // The admin is offered all four recipient groups after the placeholder entry; the
        // teacher's list further down is shorter.
        assertEquals("Select Recipients\nTeachers\nEmployees\nParents\nStudents\n", options(compose, R.id.spinner_recipients));
        sendToAll(compose, "Teachers", "Tara", "Staff meeting at noon");
        waitUntil("the message", () -> !sent("Staff meeting at noon").isEmpty());
        // sent() returns every row with this text; only the first is checked for the receiver id
        // and the sender role.
        assertEquals("3", sent("Staff meeting at noon").get(0).get("user_id"));
        assertEquals("admin", sent("Staff meeting at noon").get(0).get("sender_type"));
    }

    @Test
    public void anotherSchoolsListsHoldNoneOfTheFirstSchoolsClassesOrStaff() {
        AdminDashboard dash = signIn("admin@school.example", "admin123", AdminDashboard.class);
        waitUntil("the tiles", () -> ((ViewGroup) dash.findViewById(R.id.recyclerView)).getChildCount() > 0);

        tileForSchool(dash, "Student Information", "Riverside High School");
        StudentsListActivity students = next(dash, StudentsListActivity.class);
        // The class spinner's adapter is set only once the other school's classes load; waiting
        // for it keeps options() from reading a null adapter.
        waitUntil("the classes", () -> ((Spinner) students.findViewById(R.id.spinner_class)).getAdapter() != null);
        // Only the placeholder remains, so none of the first school's classes appear for the
        // second school.
        assertEquals("Select Class\n", options(students, R.id.spinner_class));

        tileForSchool(dash, "Employee Information", "Riverside High School");
        EmployeesListActivity employees = next(dash, EmployeesListActivity.class);
        pick(employees.getWindow().getDecorView(), R.id.spinner_department, "Administration");
        // Waiting for the heading to read the chosen department makes sure the list was loaded for
        // this school before the absence check, which would otherwise pass on a list that had not
        // loaded yet.
        waitUntil("the list", () -> "Administration".contentEquals(((TextView) employees.findViewById(R.id.tv_heading)).getText()));
        assertFalse(texts(employees).contains("Eve Clerk"));
    }

    @Test
    public void teacherSendsAMessageToParents() {
        TeacherDashBoard dash = signIn("teacher@school.example", "teacher123", TeacherDashBoard.class);
        waitUntil("the tiles", () -> ((ViewGroup) dash.findViewById(R.id.recyclerView)).getChildCount() > 0);
        tapTile(dash, "Message");
        MessagesActivity compose = next(dash, MessagesActivity.class);
        // A teacher is offered only the parent and student groups.
        assertEquals("Select Recipients\nParents\nStudents\n", options(compose, R.id.spinner_recipients));
        sendToAll(compose, "Parents", "Nora", "Bring a raincoat tomorrow");
        // The expected count comes from the server's users table, so both the toast and the number
        // of stored notifications must match every parent, one notification per parent.
        int parents = server.find("users", u -> "parent".equals(u.get("user_type"))).size();
        waitUntil("the answer", () -> ("Message sent to " + parents + " recipient(s)").equals(toast()));
        assertEquals(parents, sent("Bring a raincoat tomorrow").size());
        assertEquals("teacher", sent("Bring a raincoat tomorrow").get(0).get("sender_type"));
        assertEquals("parent", sent("Bring a raincoat tomorrow").get(0).get("receiver_type"));
    }
}
