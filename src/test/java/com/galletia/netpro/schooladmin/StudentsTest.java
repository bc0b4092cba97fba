/*
 * Exercises the school admin's student list for one class section: listing, expanding a row,
 * opening the profile, documents, marksheet and edit form, and deleting, disabling or resetting a
 * student. Most tests start from grade1A, which signs in, opens the list and waits for a known
 * student before returning, so later taps find loaded rows. Each change that goes through is
 * checked both by the toast the app shows and by the row the test server then holds, and one test
 * removes server rows first to see how a refusal is shown.
 */
package com.galletia.netpro.schooladmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.schooladmin.activities.StudentDocumentsActivity;
import com.galletia.netpro.schooladmin.activities.StudentEditProfileActivity;
import com.galletia.netpro.schooladmin.activities.StudentInfoActivity;
import com.galletia.netpro.schooladmin.activities.StudentMarksheetActivity;
import com.galletia.netpro.schooladmin.activities.StudentsListActivity;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

public class StudentsTest extends SchoolAdminScreens {

    /** The dashboard's student list for Grade 1 A. */
    private StudentsListActivity grade1A() {
        Activity dash = dashboard();
        tapTile(dash, "Student Information");
        StudentsListActivity list = next(dash, StudentsListActivity.class);
        pick(list.getWindow().getDecorView(), R.id.spinner_class, "Grade 1");
        pick(list.getWindow().getDecorView(), R.id.spinner_section, "A");
        // Waiting on one student's name is what shows the list has loaded after both spinners were
        // set.
        waitForText(list, "Mia Stone");
        return list;
    }

    /** The named student's row, opened to show its buttons. */
    private static View openRow(Activity list, String name) {
        View row = row(list.findViewById(R.id.recyclerView), name);
        tap(row.findViewById(R.id.lin_details));
        return row;
    }

    /** Opens the student's profile from Grade 1 A's list. */
    private StudentInfoActivity profile(String name) {
        StudentsListActivity list = grade1A();
        tap(openRow(list, name).findViewById(R.id.rel_eye));
        return next(list, StudentInfoActivity.class);
    }

    @Test
    public void listsTheStudentsOfAClassSection() {
        StudentsListActivity list = grade1A();
        assertTrue(texts(list).contains("Sam Parker"));
        assertTrue(visibleTexts(openRow(list, "Mia Stone")).contains("Mother: Nora Stone"));
    }

    @Test
    public void showsAStudentsFullProfile() {
        StudentInfoActivity info = profile("Sam Parker");
        waitForText(info, "Music");
        String shown = texts(info);
        for (String s : new String[]{"Sam", "Mary Parker", "Charlotte's Web", "Bus 3", "North House", "Birth Certificate",
                "Spelling Bee Winner", "Peanut allergy", "Flu"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        tapText(info.getWindow().getDecorView(), "Medical");
        // After tapping the Medical heading the allergy line must no longer appear, so the heading
        // toggles that section.
        assertTrue(!texts(info).contains("Peanut allergy"));
    }

    /** Mia has no profile record: her class's timetable, her status and each month's share of days present still show. */
    @Test
    public void aStudentWithoutAProfileRecordOpens() {
        StudentInfoActivity info = profile("Mia Stone");
        waitForText(info, "Music");
        String shown = texts(info);
        assertTrue(shown, shown.contains("Art\n") && shown.contains("\nActive\n") && shown.contains("Attendance - 66.67%"));
    }

    @Test
    public void opensADocumentFromAStudentsProfile() {
        StudentInfoActivity info = profile("Sam Parker");
        waitForText(info, "Document: Birth Certificate");
        tapText(info.getWindow().getDecorView(), "Document: Birth Certificate");
        // The document link is handed to the web view activity as its file_url extra.
        assertEquals("http://school-portal.example/uploads/9001_birth-certificate.pdf",
                next(info, WebViewActivity.class).getIntent().getStringExtra("file_url"));
    }

    @Test
    public void deletesAStudent() {
        StudentsListActivity list = grade1A();
        tap(openRow(list, "Mia Stone").findViewById(R.id.rel_delete));
        // The delete goes through a confirmation dialog; pressing Yes sends it, and the row is
        // then gone both from the server and from the list.
        assertTrue(dialogTexts().contains("Are you sure to delete this student?"));
        press("Yes");
        waitUntil("the toast", () -> "Successfully deleted Student".equals(toast()));
        assertNull(server.first("students", "student_id", "9001"));
        assertTrue(!texts(list).contains("Mia Stone"));
    }

    @Test
    public void aDeleteOfAStudentOrDocumentAlreadyGoneShowsTheServersMessage() {
        StudentsListActivity list = grade1A();
        // Removing the row from the server before confirming makes the app's delete request fail,
        // so the server's message is shown and the list keeps the student.
        server.table("students").remove(server.first("students", "student_id", "9001"));
        tap(openRow(list, "Mia Stone").findViewById(R.id.rel_delete));
        press("Yes");
        waitUntil("the refusal", () -> "Student not found".equals(toast()));
        assertTrue(texts(list).contains("Mia Stone"));

        // The documents screen is reached through the row's popup menu rather than the expanded
        // row.
        popupItem(row(list.findViewById(R.id.recyclerView), "Sam Parker"), R.id.documents);
        StudentDocumentsActivity docs = next(list, StudentDocumentsActivity.class);
        waitForText(docs, "Birth Certificate");
        // Same check for a document: its server row is removed after the screen has listed it, so
        // the screen still shows a row the server no longer has.
        server.table("student_documents").remove(server.first("student_documents", "url_key", "9001"));
        tap(row(docs.findViewById(R.id.recyclerView), "Birth Certificate").findViewById(R.id.icon_delete));
        press("Yes");
        waitUntil("the refusal", () -> "Document not found".equals(toast()));
        assertTrue(texts(docs).contains("Birth Certificate"));
    }

    @Test
    public void disablesAndEnablesAStudent() {
        StudentsListActivity list = grade1A();
        tap(openRow(list, "Mia Stone").findViewById(R.id.rel_disable));
        assertTrue(dialogTexts().contains("Are you sure to disable this student?"));
        press("Yes");
        waitUntil("the toast", () -> "Successfully disabled student".equals(toast()));
        assertEquals("0", server.first("students", "student_id", "9001").get("student_status"));
        // After disabling, the same view asks to enable instead, and confirming brings
        // student_status back to "1".
        tap(row(list.findViewById(R.id.recyclerView), "Mia Stone").findViewById(R.id.rel_disable));
        assertTrue(dialogTexts().contains("Are you sure to enable this student?"));
        press("Yes");
        waitUntil("the toast", () -> "Successfully enabled student".equals(toast()));
        assertEquals("1", server.first("students", "student_id", "9001").get("student_status"));
    }

    @Test
    public void resetsAStudentsPasscode() {
        StudentsListActivity list = grade1A();
        popupItem(row(list.findViewById(R.id.recyclerView), "Mia Stone"), R.id.update);
        assertTrue(dialogTexts().contains("Do you want to update passcode of this student?"));
        press("Yes");
        waitUntil("the toast", () -> "Successfully Updated Passcode".equals(toast()));
        // The reset is recorded in the passcode_resets table under the student's id.
        assertEquals("9001", server.table("passcode_resets").get(0).get("student_id"));
    }

    @Test
    public void showsAStudentsMarksheetFromTheRowMenu() {
        StudentsListActivity list = grade1A();
        // Gson's fromJson parses leniently, so the single-quoted JSON is accepted; the parsed List
        // replaces the marksheet's subject groups before the marksheet screen is opened.
        server.first("marksheets", "id", "9001").put("subject_groups", new Gson().fromJson("[{'subject_group': 'Languages', 'subject_trans': [{'subject': 'English',"
                + " 'exams': [{'exam_name': 'Unit Test', 'marks': '18.5'}, {'exam_name': 'Mid Term', 'marks': '72'}]}]}]", List.class));
        popupItem(row(list.findViewById(R.id.recyclerView), "Sam Parker"), R.id.marksheet);
        StudentMarksheetActivity marks = next(list, StudentMarksheetActivity.class);
        waitForText(marks, "Mid Term");
        pick(marks.getWindow().getDecorView(), R.id.spinner_department, "Languages");
        waitForText(marks, "English");
        assertTrue(texts(marks), texts(marks).contains("72"));
        // The two English exam marks are 18.5 and 72, so the total must read 90.5; a sum that
        // dropped the fraction would show 90.
        assertTrue("a half mark is counted in the total", texts(marks).contains("90.5"));
    }

    @Test
    public void opensTheProfileFormFromTheRowsEdit() {
        StudentsListActivity list = grade1A();
        tap(openRow(list, "Sam Parker").findViewById(R.id.rel_edit));
        StudentEditProfileActivity edit = next(list, StudentEditProfileActivity.class);
        // The edit form gets the student's id as the studentId string extra.
        assertEquals("4", edit.getIntent().getStringExtra("studentId"));
        waitForText(edit, "Date of Birth");
        assertTrue(texts(edit).contains("First Name"));
    }
}
