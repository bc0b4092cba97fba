/*
 * Drives the student's side of the app after signing in as one student: attendance, timetable,
 * homework, assignments, holidays, syllabus and help. Each test taps a dashboard tile, waits for
 * the next activity and a known row, and checks the text shown, the URL the web view loaded, a
 * saved download, or the row the test server stores after a submission. Stored answers are checked
 * against the student id "4", and attached files are read back from the server's uploads folder to
 * prove their bytes arrived.
 */
package com.galletia.netpro.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.parent.activities.AttendanceActivity;
import com.galletia.netpro.student.activities.HelpActivity;
import com.galletia.netpro.student.activities.HolidaysActivity;
import com.galletia.netpro.student.activities.StudentAssignmentsActivity;
import com.galletia.netpro.student.activities.StudentDashboard;
import com.galletia.netpro.student.activities.StudentHomeworkActivity;
import com.galletia.netpro.student.activities.StudentSubmitAssignmentActivity;
import com.galletia.netpro.student.activities.SubmitHomeworkActivity;
import com.galletia.netpro.student.activities.SyllabusActivity;
import com.galletia.netpro.student.activities.TimeTableActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public class StudentTest extends AppTest {
    /**
     * Base of every uploaded file's URL; each test appends the server's stored file name.
     */
    private static final String UPLOADS = "http://school-portal.example/uploads/";

    private StudentDashboard dashboard() {
        StudentDashboard dash = signIn("sam@school.example", "student123", StudentDashboard.class);
        // Returns only once the tile list has at least one child, so callers can tap tiles right
        // away.
        waitUntil("the tiles", () -> ((ViewGroup) dash.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return dash;
    }

    private static String loadedUrl(Activity from) {
        WebViewActivity web = next(from, WebViewActivity.class);
        // Reads the URL the shadow WebView last loaded, so the check covers what the page actually
        // opened rather than an intent extra.
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** Makes the online homework "Instruments" run from today to tomorrow. */
    private void instrumentsDueTomorrow() {
        // Changes the fixture row on the server itself, so it must run before the dashboard opens
        // for the app to fetch the new dates.
        Map<String, Object> hw = server.first("homeworks", "id", "7202");
        // LocalDate.now uses the JVM's default time zone, giving a window from today to the next
        // day.
        hw.put("start_date", LocalDate.now().toString());
        hw.put("end_date", LocalDate.now().plusDays(1).toString());
    }

    private SubmitHomeworkActivity openInstruments() {
        instrumentsDueTomorrow();
        StudentDashboard dash = dashboard();
        tapTile(dash, "Home Work");
        StudentHomeworkActivity homework = next(dash, StudentHomeworkActivity.class);
        // The second tab exists only once the homework types have loaded, so selection waits for
        // exactly two tabs.
        waitUntil("the tabs", () -> ((TabLayout) homework.findViewById(R.id.tablayout)).getTabCount() == 2);
        ((TabLayout) homework.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Idling the main looper runs any work the tab selection queued on the main thread, so the
        // second tab's rows are drawn before row() searches them.
        shadowOf(Looper.getMainLooper()).idle();
        clickIn(row(homework, "Homework - Instruments"), R.id.icon_submit);
        return next(homework, SubmitHomeworkActivity.class);
    }

    private List<Map<String, Object>> homeworkDone(String homework) {
        // Filters on both the homework id and the student id "4", the id this student's answers
        // are stored under.
        return server.find("homework_done", d -> homework.equals(d.get("home_work_id")) && "4".equals(d.get("student_id")));
    }

    @Test
    public void studentSeesOwnAttendanceOfAMonth() {
        StudentDashboard dash = dashboard();
        tapTile(dash, "Attendance");
        AttendanceActivity attendance = next(dash, AttendanceActivity.class);
        pick(attendance, R.id.spinner_department, "January 2027");
        // row() is used here only to wait until the chosen month's rows appear.
        row(attendance, "05 Jan, 2027");
        assertTrue(texts(attendance).contains("Present\n05 Jan, 2027\n"));
        assertTrue(texts(attendance).contains("Absent\n06 Jan, 2027\n"));
        // The list must hold only the picked month's days, with none labelled Dec.
        assertFalse(texts(attendance).contains("Dec"));
    }

    @Test
    public void studentSeesTheWeeklyTimetableADayPerTab() {
        StudentDashboard dash = dashboard();
        tapTile(dash, "Time Table");
        TimeTableActivity table = next(dash, TimeTableActivity.class);
        row(table, "Subject - Art");
        // Each weekday is a tab, and the first tab lists its lessons in order with teacher and
        // time.
        assertTrue(texts(table).contains("Monday\nTuesday\n"));
        assertTrue(texts(table).contains("Subject - Art\nTeacher - Tara Teach\nTime - 09:00 - 09:45\nSubject - Music\n"));
        ((TabLayout) table.findViewById(R.id.tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        row(table, "Subject - Music");
        // After switching to the second day the first day's lesson is gone, so the tabs do not
        // share one list.
        assertFalse(texts(table).contains("Subject - Art"));
    }

    @Test
    public void studentReadsPastHomeworkAndOpensItsAttachment() {
        StudentDashboard dash = dashboard();
        tapTile(dash, "Home Work");
        StudentHomeworkActivity homework = next(dash, StudentHomeworkActivity.class);
        View colourWheel = row(homework, "Homework - Colour wheel");
        assertTrue(visibleTexts(colourWheel).contains("Subject - Art\nStart Date - 2026-11-30\nEnd Date - 2026-12-04\n"));
        clickIn(colourWheel, R.id.icon_eye);
        // The eye icon opens a dialog with the homework's description; its positive button then
        // opens the attachment in the web view.
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Paint a colour wheel."));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UPLOADS + "7201_colour-wheel.txt", loadedUrl(homework));
    }

    @Test
    public void studentSubmitsTodaysOnlineHomeworkWithAnAttachment() throws Exception {
        // File access is granted first so the picker can be used; the time-out test below attaches
        // nothing and skips it.
        grantFileAccess();
        SubmitHomeworkActivity submit = openInstruments();
        assertTrue(texts(submit).contains("Instruments\nName three string instruments."));
        type(submit, R.id.edit_answer, "Violin, cello, harp");
        click(submit, R.id.tv_file);
        choose("Pick Image");
        File photo = answerPicker(submit, "instruments.jpg", "a photo of my answer");
        // The chosen file's absolute path is shown on the form before submitting.
        assertTrue(texts(submit).contains(photo.getAbsolutePath()));
        click(submit, R.id.btn_allot_assignment);
        waitUntil("the submission", () -> "Successfully submitted homework".equals(toast()));
        // A successful submission closes the form.
        assertTrue(submit.isFinishing());
        Map<String, Object> done = homeworkDone("7202").get(0);
        assertEquals("Violin, cello, harp", done.get("hw_description"));
        // The stored attachements value names the uploaded file, whose content must equal what the
        // picker returned.
        assertEquals("a photo of my answer", serverFile("uploads/" + done.get("attachements")));
    }

    @Test
    public void onlineHomeworkIsSentByItselfWhenItsTimeRunsOut() {
        SubmitHomeworkActivity submit = openInstruments();
        type(submit, R.id.edit_answer, "Guitar");
        // The main looper's clock is moved on by 29 minutes; the countdown then reads 0:0:59 and
        // nothing is stored yet, while one more minute ends the time and the form submits the
        // typed answer by itself and closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertTrue(texts(submit).contains("0:0:59"));
        assertTrue(homeworkDone("7202").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitUntil("the submission", () -> "Successfully submitted homework".equals(toast()));
        assertEquals("Guitar", homeworkDone("7202").get(0).get("hw_description"));
        assertTrue(submit.isFinishing());
    }

    @Test
    public void studentBrowsesAssignmentsAndViewsOrDownloadsTheFile() throws Exception {
        StudentDashboard dash = dashboard();
        tapTile(dash, "Assignment");
        StudentAssignmentsActivity assignments = next(dash, StudentAssignmentsActivity.class);
        pick(assignments, R.id.spinner_department, "Art");
        View collage = row(assignments, "Title - Shape collage");
        assertTrue(visibleTexts(collage).contains("Teacher - Tara Teach\nDescription - Make a collage from paper shapes.\n"));
        clickIn(collage, R.id.icon_eye);
        // The eye shows the file in the web view; the download icon instead asks for confirmation
        // and saves the file, whose start is checked.
        assertEquals(UPLOADS + "7301_shape-collage.txt", loadedUrl(assignments));
        clickIn(row(assignments, "Title - Shape collage"), R.id.icon_download);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(savedFile().startsWith("Shape collage: cut out circles"));
    }

    @Test
    public void studentSubmitsAnAssignmentWithAPdf() throws Exception {
        grantFileAccess();
        StudentDashboard dash = dashboard();
        tapTile(dash, "Assignment");
        StudentAssignmentsActivity assignments = next(dash, StudentAssignmentsActivity.class);
        pick(assignments, R.id.spinner_department, "Art");
        clickIn(row(assignments, "Title - Shape collage"), R.id.icon_verify);
        StudentSubmitAssignmentActivity submit = next(assignments, StudentSubmitAssignmentActivity.class);
        assertTrue(texts(submit).contains("Shape collage\nMake a collage from paper shapes.\n"));
        type(submit, R.id.edit_answer, "A house made of squares and triangles");
        type(submit, R.id.edit_comment, "I used coloured paper");
        click(submit, R.id.tv_file);
        choose("Choose Pdf");
        answerPicker(submit, "collage.pdf", "%PDF-1.4 collage");
        click(submit, R.id.btn_allot_assignment);
        waitUntil("the submission", () -> "Successfully submitted assignment".equals(toast()));
        Map<String, Object> answer = server.first("assignment_answers", "assignment_id", "7301");
        assertEquals("4", answer.get("student_id"));
        assertEquals("A house made of squares and triangles", answer.get("answer"));
        assertEquals("I used coloured paper", answer.get("comments"));
        // Answer, comment and student id are stored on the answer row, and the PDF content arrives
        // unchanged in the uploads folder.
        assertEquals("%PDF-1.4 collage", serverFile("uploads/" + answer.get("file_desc")));
    }

    @Test
    public void anAssignmentIsNotSentWithoutAnAnswerAndIsSubmittedOnce() {
        StudentDashboard dash = dashboard();
        tapTile(dash, "Assignment");
        StudentAssignmentsActivity assignments = next(dash, StudentAssignmentsActivity.class);
        pick(assignments, R.id.spinner_department, "Art");
        clickIn(row(assignments, "Title - Shape collage"), R.id.icon_verify);
        StudentSubmitAssignmentActivity submit = next(assignments, StudentSubmitAssignmentActivity.class);
        click(submit, R.id.btn_allot_assignment);
        // With an empty answer the form sets an error on the field and sends nothing.
        assertEquals("Enter your answer", ((EditText) submit.findViewById(R.id.edit_answer)).getError().toString());
        assertNull(server.first("assignment_answers", "assignment_id", "7301"));
        type(submit, R.id.edit_answer, "Done");
        click(submit, R.id.btn_allot_assignment);
        waitUntil("the submission", () -> "Successfully submitted assignment".equals(toast()));
        tapTile(dash, "Assignment");
        StudentAssignmentsActivity again = next(dash, StudentAssignmentsActivity.class);
        pick(again, R.id.spinner_department, "Art");
        clickIn(row(again, "Title - Shape collage"), R.id.icon_verify);
        // Opening the same assignment again after submitting shows a toast and starts no activity,
        // so a second submission is refused.
        assertEquals("Already Submitted", toast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void studentSeesTheHolidayList() {
        StudentDashboard dash = dashboard();
        tapTile(dash, "Holidays");
        HolidaysActivity holidays = next(dash, HolidaysActivity.class);
        row(holidays, "Winter break");
        // Holidays are listed with the date above the name, in date order.
        assertTrue(texts(holidays).contains("2026-12-24\nWinter break\n2027-01-01\nNew Year's Day\n"));
    }

    @Test
    public void studentViewsAndDownloadsSyllabus() throws Exception {
        StudentDashboard dash = dashboard();
        tapTile(dash, "Syllabus");
        SyllabusActivity syllabus = next(dash, SyllabusActivity.class);
        View maths = row(syllabus, "Grade 1 Mathematics");
        assertTrue(visibleTexts(maths).contains("2026-04-01 10:00:00\n"));
        clickIn(maths, R.id.icon_eye);
        assertEquals(UPLOADS + "7501_grade1-maths-syllabus.txt", loadedUrl(syllabus));
        // In this list the view with id icon_delete starts the download, which the positive dialog
        // button confirms.
        clickIn(row(syllabus, "Grade 1 Mathematics"), R.id.icon_delete);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(savedFile().startsWith("Grade 1 Mathematics: numbers to 100"));
    }

    @Test
    public void studentOpensAHelpTopic() {
        StudentDashboard dash = dashboard();
        tapTile(dash, "Help Page");
        HelpActivity help = next(dash, HelpActivity.class);
        clickIn(row(help, "How to submit homework"), R.id.icon_eye);
        assertEquals("http://help.school-portal.example/submit-homework.html", loadedUrl(help));
    }
}
