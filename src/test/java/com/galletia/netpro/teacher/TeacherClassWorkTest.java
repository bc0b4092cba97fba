/*
 * Drives the teacher's class work screens from the teacher dashboard: daily attendance by toggle,
 * by RFID card and while offline, setting, reviewing and grading homework, per-subject ratings,
 * attendance reports, and allotting and verifying assignments. Tiles are chosen by number, and
 * several lead through the same DailyAttendanceActivity hub, whose labelled entries open the
 * actual screen. Lists are RecyclerViews waited on through a local row helper, dialogs are driven
 * through the latest dialog Robolectric recorded, and most changes are checked both by the app's
 * toast and by the record the test server holds afterwards.
 */
package com.galletia.netpro.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.widget.RatingBar;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.teacher.activities.AllotAssignmentActivity;
import com.galletia.netpro.teacher.activities.AttendanceReportActivity;
import com.galletia.netpro.teacher.activities.DailyAttendanceActivity;
import com.galletia.netpro.teacher.activities.HomeWorksActivity;
import com.galletia.netpro.teacher.activities.ManageAssignmentActivity;
import com.galletia.netpro.teacher.activities.SubjectWiseActivity;
import com.galletia.netpro.teacher.activities.VerifyAssignmentActivity;
import com.galletia.netpro.teacher.activities.ManageAttendanceActivity;
import com.galletia.netpro.teacher.activities.TeacherDashBoard;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import java.util.Map;

public class TeacherClassWorkTest extends TeacherScreens {

    private static RecyclerView list(Activity a) {
        // The activity's first view with the shared recyclerView id; the homework screen's tab
        // list is reached through tabList instead.
        return a.findViewById(R.id.recyclerView);
    }

    /** Waits for the list row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // A one-slot array lets the lambda store the match, since a lambda can only read
        // effectively final locals.
        View[] found = {null};
        waitUntil("a row with '" + text + "'", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only adapter positions 0 up to the child count are checked, a holder is null for
                // a position not laid out, and the last matching row wins.
                if (list.findViewHolderForAdapterPosition(i) != null && visibleTexts(list.findViewHolderForAdapterPosition(i).itemView).contains(text)) found[0] = list.findViewHolderForAdapterPosition(i).itemView;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Map<String, Object> attendanceOf(String studentId, String date) {
        // Finds the attendance record for one student on one yyyy-MM-dd date; the offline test
        // expects null before its sync.
        return record("attendance", "student_id", studentId, "att_date", date);
    }


    /** Presses a button of the dialog on top. */
    private static void press(int which) {
        // The cast holds for the date and time pickers too, since both extend AlertDialog.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /** Picks the date in the date picker that the view opens. */
    private static void pickDate(View opener, int year, int month, int day) {
        // The picker's months start at 0, so pickDate(..., 12, 15) passes 11 to updateDate.
        tap(opener);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month - 1, day);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static String today() {
        // Formats the current date in the default time zone in the yyyy-MM-dd form that att_date
        // and start_date are compared against.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    @Test
    public void takesDailyAttendanceByToggleAndRfidCard() {
        ManageAttendanceActivity manage = attendanceList();
        // One student is marked by toggling their row; the other is marked below by scanning a
        // card.
        tap(row(list(manage), "Sam Parker").findViewById(R.id.toggle_status));
        // The card number is checked on the student's row first, so the scan below is known to
        // target that student.
        assertTrue(visibleTexts(row(list(manage), "Nina Lee")).contains("RFID: RF6010"));
        EditText rfid = manage.findViewById(R.id.edit_rfid);
        rfid.setText("RF6010");
        // Only the key-down of Enter is sent, and it makes the screen look up the typed RFID and
        // toast the matched student with their roll number.
        rfid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("RFID Matched Student Name : Nina Lee Roll No.:2", toast());
        click(manage, R.id.btn_update);
        waitUntil("the save", () -> "Successfully updated attendance".equals(toast()));
        // Both students get status "1" for today, whether marked by toggle or by card.
        assertEquals("1", attendanceOf("4", today()).get("status"));
        assertEquals("1", attendanceOf("6010", today()).get("status"));
    }

    private ManageAttendanceActivity attendanceList() {
        TeacherDashBoard dashboard = dashboard();
        // Tile 3 opens the hub; its Manage Attendance entry leads to the class list.
        tile(dashboard, 3);
        DailyAttendanceActivity hub = next(dashboard, DailyAttendanceActivity.class);
        tapText(hub.getWindow().getDecorView(), "Manage Attendance");
        ManageAttendanceActivity manage = next(hub, ManageAttendanceActivity.class);
        pick(manage, R.id.spinner_class, "Grade 1");
        pick(manage, R.id.spinner_section, "A");
        click(manage, R.id.btn_manage);
        // Waiting for a known student confirms the class list has loaded before any test taps
        // rows.
        row(list(manage), "Nina Lee");
        return manage;
    }

    private static NetworkInfo network(boolean connected) {
        // Builds a wifi NetworkInfo that is connected or disconnected in both its detailed and its
        // coarse state, so either check gives the same answer.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private static void setNetwork(Activity a, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // The mobile entry is cleared and both the wifi entry and the active network are set, so
        // the app sees the same state whichever way it asks.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(connected));
        shadowOf(cm).setActiveNetworkInfo(network(connected));
    }

    @Test
    public void attendanceTakenOfflineIsSyncedWhenTheNetworkReturns() {
        ManageAttendanceActivity manage = attendanceList();
        tap(row(list(manage), "Sam Parker").findViewById(R.id.toggle_status));
        setNetwork(manage, false);
        click(manage, R.id.btn_update);
        // Offline, the update shows a dialog instead of saving; confirming it leaves today's
        // record absent on the server until a sync.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, attendanceOf("4", today()));

        // A broadcast that the network is still off sends nothing; the one that it is back syncs.
        manage.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("networkInfo", network(false)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internet connection is Off", toast());
        setNetwork(manage, true);
        // The network is switched on before the broadcast, so the app's own check agrees with the
        // broadcast's networkInfo extra.
        manage.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("networkInfo", network(true)));
        waitUntil("the sync", () -> "Successfully Synced attendance".equals(toast()));
        assertEquals("1", attendanceOf("4", today()).get("status"));
        // After the sync the toggled student is stored as "1" and the untouched one as "2", unlike
        // the online test where both were marked.
        assertEquals("2", attendanceOf("6010", today()).get("status"));
    }

    @Test
    public void homeworkNeedsItsDatesAndDurationAndAnEndAfterTheStart() {
        HomeWorksActivity homeworks = homeworks();
        click(homeworks, R.id.btn_view_homework);
        ((TabLayout) homeworks.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The homework form lives in the second tab; idling the main looper lets the tab switch
        // finish before the spinner and fields are used.
        shadowOf(Looper.getMainLooper()).idle();
        pick(homeworks, R.id.spinner_homework_type, "Reading");
        type(homeworks, R.id.edit_homework_name, "Poem");
        type(homeworks, R.id.edit_desc, "Learn the poem");
        click(homeworks, R.id.btn_add_homework);
        // Each missing field is refused in turn: the start date first, then the end date, then the
        // duration as a field error.
        assertEquals("Choose start date", toast());

        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, 5);
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is 0-based, hence the
        // plus one for pickDate.
        pickDate(homeworks.findViewById(R.id.lin_start_date), day.get(1), day.get(2) + 1, day.get(5));
        click(homeworks, R.id.btn_add_homework);
        assertEquals("Choose end date", toast());
        // Going back two days from start plus five gives an end three days before the start, for
        // example a start on the 10th and an end on the 8th.
        day.add(java.util.Calendar.DATE, -2);
        pickDate(homeworks.findViewById(R.id.lin_end_date), day.get(1), day.get(2) + 1, day.get(5));
        click(homeworks, R.id.btn_add_homework);
        assertTrue(((EditText) homeworks.findViewById(R.id.edit_duration)).getError() != null);

        type(homeworks, R.id.edit_duration, "15");
        click(homeworks, R.id.btn_add_homework);
        // With every field filled, only the date order is left to refuse, and nothing is stored.
        waitUntil("the refusal", () -> "End date is before start date".equals(toast()));
        assertEquals(null, record("homeworks", "hw_name", "Poem"));
    }

    @Test
    public void savingNoRatingIsRefused() {
        TeacherDashBoard dashboard = dashboard();
        tile(dashboard, 2);
        SubjectWiseActivity ratings = next(dashboard, SubjectWiseActivity.class);
        pick(ratings, R.id.spinner_class, "Grade 1");
        pick(ratings, R.id.spinner_section, "A");
        pick(ratings, R.id.spinner_subject, "English");
        row(list(ratings), "Nina Lee");
        // Counting rows before and after shows that the empty save adds nothing, whatever the
        // table held at the start.
        int before = server.table("subject_ratings").size();
        click(ratings, R.id.btn_add_progress_report);
        waitUntil("the refusal", () -> "Enter a rating or comment".equals(toast()));
        assertEquals(before, server.table("subject_ratings").size());
    }

    @Test
    public void showsAStudentsMonthOfAttendance() {
        TeacherDashBoard dashboard = dashboard();
        tile(dashboard, 3);
        DailyAttendanceActivity hub = next(dashboard, DailyAttendanceActivity.class);
        tapText(hub.getWindow().getDecorView(), "Attendance Report");
        AttendanceReportActivity report = next(hub, AttendanceReportActivity.class);
        pick(report, R.id.spinner_class, "Grade 1");
        pick(report, R.id.spinner_section, "A");
        pick(report, R.id.spinner_month, "December 2026");
        click(report, R.id.btn_view_report);
        clickIn(row(list(report), "Nina Lee"), R.id.lin_main);
        // Tapping a student's row in the report opens a dialog with that student's days; the wait
        // ends once a Present entry is listed.
        waitUntil("the student's days", () -> dialogTexts().contains("Present"));
        assertTrue(dialogTexts().contains("Attendance History"));
    }

    @Test
    public void verifiesASubmittedAssignmentAndGetsItsFile() throws Exception {
        TeacherDashBoard dashboard = dashboard();
        // Tile 4 opens the same hub class as tile 3; its Verify Assignments entry leads to the
        // answer list.
        tile(dashboard, 4);
        DailyAttendanceActivity hub = next(dashboard, DailyAttendanceActivity.class);
        tapText(hub.getWindow().getDecorView(), "Verify Assignments");
        VerifyAssignmentActivity verify = next(hub, VerifyAssignmentActivity.class);
        pick(verify, R.id.spinner_class, "Grade 1");
        pick(verify, R.id.spinner_section, "A");
        pick(verify, R.id.spinner_student, "Sam Parker");
        pick(verify, R.id.spinner_subject, "Mathematics");
        pick(verify, R.id.spinner_topic, "Fractions");
        // The answer is found by its comment text, and its status reads Attempted before
        // verification.
        View answer = row(list(verify), "Question 5 was hard");
        assertTrue(visibleTexts(answer).contains("Attempted"));

        clickIn(answer, R.id.icon_verify);
        waitUntil("the verification", () -> "Successfully verified assignment".equals(toast()));
        assertEquals("1", record("assignment_answers", "id", "6121").get("is_Verified"));

        // Each later action waits for loading to end and looks the row up again instead of reusing
        // the earlier view.
        waitForLoading();
        clickIn(row(list(verify), "Question 5 was hard"), R.id.icon_eye);
        assertEquals("http://school.example/uploads/6121_fractions.pdf", next(verify, WebViewActivity.class).getIntent().getStringExtra("file_url"));

        waitForLoading();
        clickIn(row(list(verify), "Question 5 was hard"), R.id.icon_download);
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the download", () -> toast().startsWith("File saved to "));
        // The download toast ends with the saved path, which is cut out of the message and read
        // back to check the file's content.
        File saved = new File(toast().substring("File saved to ".length()));
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Fractions worksheet"));
    }

    @Test
    public void allotsAnAssignmentToChosenStudents() {
        TeacherDashBoard dashboard = dashboard();
        tile(dashboard, 4);
        DailyAttendanceActivity hub = next(dashboard, DailyAttendanceActivity.class);
        tapText(hub.getWindow().getDecorView(), "Manage Assignments");
        ManageAssignmentActivity manage = next(hub, ManageAssignmentActivity.class);
        pick(manage, R.id.spinner_class, "Grade 1");
        pick(manage, R.id.spinner_section, "A");
        pick(manage, R.id.spinner_subject, "English");
        waitForLoading();
        // Only one student's checkbox is ticked, so the test expects exactly one answer row for
        // the new assignment.
        tap(row(list(manage), "Nina Lee").findViewById(R.id.checkbox));
        click(manage, R.id.btn_allot_assignment);
        AllotAssignmentActivity allot = next(manage, AllotAssignmentActivity.class);
        type(allot, R.id.edit_title, "Book review");
        type(allot, R.id.edit_desc, "One page on a book you read");
        pickDate(allot.findViewById(R.id.date_submission), 2027, 1, 15);
        // The time picker takes an hour of day from 0 to 23, so 14 and 45 are stored after the
        // picked date as "14:45".
        tap(allot.findViewById(R.id.time_submission));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 45);
        press(DialogInterface.BUTTON_POSITIVE);
        click(allot, R.id.btn_allot_assignment);
        waitUntil("the allotment", () -> "Successfully allotted assignment".equals(toast()));
        assertTrue(allot.isFinishing());

        Map<String, Object> assignment = record("assignments", "title", "Book review");
        // The stored subject id is the one behind the English subject picked above.
        assertEquals("6002", assignment.get("subject_id"));
        assertEquals("2027-01-15 14:45", assignment.get("submission_date"));
        // Answer rows are matched by the new assignment's server id; a single row, for the ticked
        // student's id, shows unticked students got nothing.
        assertEquals(1, server.find("assignment_answers", r -> assignment.get("id").equals(r.get("assignment_id"))).size());
        assertEquals("6010", server.find("assignment_answers", r -> assignment.get("id").equals(r.get("assignment_id"))).get(0).get("student_id"));
    }

    private HomeWorksActivity homeworks() {
        TeacherDashBoard dashboard = dashboard();
        // Tile 5 opens the homework screen directly, without the hub, and the helper leaves it
        // filtered to one class section and subject.
        tile(dashboard, 5);
        HomeWorksActivity homeworks = next(dashboard, HomeWorksActivity.class);
        pick(homeworks, R.id.spinner_class, "Grade 1");
        pick(homeworks, R.id.spinner_section, "A");
        pick(homeworks, R.id.spinner_subject, "Mathematics");
        return homeworks;
    }

    private static RecyclerView tabList(HomeWorksActivity homeworks) {
        // Searching inside tab_container picks the tab's own list rather than the first view with
        // that id in the whole activity.
        return homeworks.findViewById(R.id.tab_container).findViewById(R.id.recyclerView);
    }

    @Test
    public void reviewsHomeworkOfADateOpensAndDeletesIt() {
        HomeWorksActivity homeworks = homeworks();
        // Homework is listed per date; picking a date and pressing view fills the tab list.
        pickDate(homeworks.findViewById(R.id.tv_date), 2026, 12, 15);
        click(homeworks, R.id.btn_view_homework);
        View homework = row(tabList(homeworks), "Times tables");
        assertTrue(visibleTexts(homework).contains("Learn the 7 times table"));

        clickIn(homework, R.id.icon_eye);
        assertEquals("http://school.example/uploads/6210_tables.pdf", next(homeworks, WebViewActivity.class).getIntent().getStringExtra("file_url"));

        clickIn(homework, R.id.icon_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the delete", () -> "Homework Deleted Successfully".equals(toast()));
        assertEquals(0, tabList(homeworks).getChildCount());
        assertEquals(null, record("homeworks", "id", "6210"));
    }

    @Test
    public void setsHomeworkAndSeesItListed() {
        HomeWorksActivity homeworks = homeworks();
        click(homeworks, R.id.btn_view_homework);
        ((TabLayout) homeworks.findViewById(R.id.tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        pick(homeworks, R.id.spinner_homework_type, "Reading");
        type(homeworks, R.id.edit_homework_name, "Spelling list");
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Start today and end three days later, so the dates pass the checks and the save
        // succeeds.
        pickDate(homeworks.findViewById(R.id.lin_start_date), day.get(1), day.get(2) + 1, day.get(5));
        day.add(java.util.Calendar.DATE, 3);
        pickDate(homeworks.findViewById(R.id.lin_end_date), day.get(1), day.get(2) + 1, day.get(5));
        type(homeworks, R.id.edit_duration, "20");
        type(homeworks, R.id.edit_desc, "Learn ten words");
        click(homeworks, R.id.btn_add_homework);
        waitUntil("the save", () -> "Successfully Added Homework".equals(toast()));
        row(tabList(homeworks), "Spelling list");

        Map<String, Object> saved = record("homeworks", "hw_name", "Spelling list");
        // The Reading type picked above is stored by its id, and the start date matches today's
        // yyyy-MM-dd string.
        assertEquals("6200", saved.get("homework_type_id"));
        assertEquals("20", saved.get("duration"));
        assertEquals(today(), saved.get("start_date"));
    }

    @Test
    public void gradesAHomeworkSubmission() {
        HomeWorksActivity homeworks = homeworks();
        click(homeworks, R.id.btn_view_homework);
        ((TabLayout) homeworks.findViewById(R.id.tablayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The third tab lists submissions; the eye on one opens a dialog whose own eye opens the
        // answer file and whose marks field is saved with its button.
        clickIn(row(tabList(homeworks), "Sam Parker"), R.id.icon_eye);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.fa_eye));
        assertEquals("https://school-files.example/uploads/6230_tables_sam.pdf", next(homeworks, WebViewActivity.class).getIntent().getStringExtra("file_url"));
        EditText marks = ShadowDialog.getLatestDialog().findViewById(R.id.edit_marks);
        marks.setText("9");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_save));
        waitUntil("the marks", () -> "Marks Updated Successfully".equals(toast()));
        assertEquals("9", record("homework_done", "id", "6230").get("marks"));
        // A second submission keeps its marks of 7, so saving touches only the submission that was
        // opened.
        assertEquals("7", record("homework_done", "id", "6231").get("marks"));
    }

    @Test
    public void ratesAndCommentsPerSubjectAndSeesTheHistory() {
        TeacherDashBoard dashboard = dashboard();
        tile(dashboard, 2);
        SubjectWiseActivity ratings = next(dashboard, SubjectWiseActivity.class);
        pick(ratings, R.id.spinner_class, "Grade 1");
        pick(ratings, R.id.spinner_section, "A");
        pick(ratings, R.id.spinner_subject, "Mathematics");
        View sam = row(list(ratings), "Sam Parker");
        ((RatingBar) sam.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) sam.findViewById(R.id.edit_comment)).setText("Knows the tables well");
        // The rating bar and comment were set directly on the row's views, and a rating of 4 is
        // stored as the float string "4.0".
        click(ratings, R.id.btn_add_progress_report);
        waitUntil("the save", () -> "Successfully added report".equals(toast()));
        Map<String, Object> saved = record("subject_ratings", "comment", "Knows the tables well");
        assertEquals("4", saved.get("student_id"));
        assertEquals("4.0", saved.get("rating"));

        clickIn(row(list(ratings), "Sam Parker"), R.id.icon_eye);
        waitUntil("the history", () -> dialogTexts().contains("Knows the tables well"));
        // The history dialog shows the new comment and one the server held before this test.
        assertTrue(dialogTexts().contains("Good effort in class"));
    }
}
