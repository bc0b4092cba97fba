/*
 * Drives the attendance screens from the dashboard's Attendance tile and checks each report
 * against rows in the test server. Every test opens the menu through menu() and waits until the
 * tile it needs has a click listener before tapping it. It then fills the class and section
 * spinners and the date pickers and presses the manage button. The assertions compare on-screen
 * text with literals or with counts computed from server tables. All dates are fixed in December
 * 2026, except in the today's-totals test, which inserts its own row dated today.
 */
package com.galletia.netpro.schooladmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.AbsentStudentActivity;
import com.galletia.netpro.schooladmin.activities.AttendanceActivity;
import com.galletia.netpro.schooladmin.activities.AttendanceMenuActivity;
import com.galletia.netpro.schooladmin.activities.SchoolAttendanceActivity;
import com.galletia.netpro.schooladmin.activities.StudentAttendanceActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttendanceTest extends SchoolAdminScreens {

    /**
     * Opens the dashboard, taps its Attendance tile and returns the activity that tap starts.
     */
    private AttendanceMenuActivity menu() {
        Activity dash = dashboard();
        tapTile(dash, "Attendance");
        return next(dash, AttendanceMenuActivity.class);
    }

    /** Sets the date picker on top to the day (month 1-12) and confirms it. */
    private static void chooseDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog counts months from zero, so chooseDate(2026, 12, 14) passes month index
        // 11, which is December.
        picker.updateDate(year, month - 1, day);
        // The picker hands its date to the screen only through the positive button, so merely
        // updating it would leave the screen's date unset.
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void showsTodaysTotals() {
        Map<String, Object> mark = new LinkedHashMap<>();
        mark.put("student_id", "4");
        // LocalDate.toString gives the yyyy-MM-dd form, the same form the other tests compare
        // att_date against, such as "2026-12-14".
        mark.put("att_date", LocalDate.now().toString());
        // Status "1" is what the date-range test counts as present.
        mark.put("status", "1");
        server.insert("attendance", mark);
        AttendanceMenuActivity menu = menu();
        // The expected count of 1 holds only if this inserted mark is the sole present row for
        // today.
        waitForText(menu, "Present Students\n1");
        // The total is read from the students table, so seeding more students does not break this
        // check.
        assertTrue(texts(menu).contains("Total Students\n" + server.table("students").size()));
        assertTrue(texts(menu).contains("Absent Students\n0"));
    }

    @Test
    public void showsTheSchoolsTotalsForAChosenDate() {
        AttendanceMenuActivity menu = menu();
        // A tap made before the tile has its listener would do nothing, so the test waits for the
        // listener first.
        waitUntil("the menu", () -> menu.findViewById(R.id.rel_total_attendance).hasOnClickListeners());
        tap(menu.findViewById(R.id.rel_total_attendance));
        SchoolAttendanceActivity school = next(menu, SchoolAttendanceActivity.class);
        tap(school.findViewById(R.id.lin_select_date));
        chooseDate(2026, 12, 14);
        tap(school.findViewById(R.id.btn_manage));
        // The spinner view hiding is the signal that the totals for the chosen date have loaded.
        waitUntil("the totals", () -> school.findViewById(R.id.lin_spinner).getVisibility() == View.GONE);
        // Present rows for the date are those with status "1"; for example, two such rows must
        // show as "2".
        long present = server.table("attendance").stream().filter(a -> "2026-12-14".equals(a.get("att_date")) && "1".equals(a.get("status"))).count();
        assertEquals(String.valueOf(present), ((TextView) school.findViewById(R.id.tv_present_students)).getText().toString());
        // The absent count is a fixed literal, so it depends on the seeded attendance for 14
        // December.
        assertEquals("1", ((TextView) school.findViewById(R.id.tv_absent_students)).getText().toString());
        assertEquals(String.valueOf(server.table("students").size()), ((TextView) school.findViewById(R.id.tv_total_students)).getText().toString());
    }

    @Test
    public void showsAClassSectionsAttendanceForADate() {
        AttendanceMenuActivity menu = menu();
        waitUntil("the menu", () -> menu.findViewById(R.id.rel_daily_attendance).hasOnClickListeners());
        tap(menu.findViewById(R.id.rel_daily_attendance));
        AttendanceActivity daily = next(menu, AttendanceActivity.class);
        View root = daily.getWindow().getDecorView();
        pick(root, R.id.spinner_class, "Grade 1");
        pick(root, R.id.spinner_section, "A");
        tap(daily.findViewById(R.id.tv_date));
        chooseDate(2026, 12, 14);
        tap(daily.findViewById(R.id.btn_manage));
        // Mia appearing shows that the section's list has loaded, and only then is Sam checked.
        waitForText(daily, "Mia");
        assertTrue(texts(daily).contains("Sam"));
    }

    @Test
    public void listsTheAbsentStudentsOfAClassForADate() {
        AttendanceMenuActivity menu = menu();
        waitUntil("the menu", () -> menu.findViewById(R.id.rel_absent_students).hasOnClickListeners());
        tap(menu.findViewById(R.id.rel_absent_students));
        AbsentStudentActivity absent = next(menu, AbsentStudentActivity.class);
        // Unlike the daily view, this screen is filtered by class alone, with no section picked.
        pick(absent.getWindow().getDecorView(), R.id.spinner_class, "Grade 1");
        tap(absent.findViewById(R.id.tv_date));
        chooseDate(2026, 12, 14);
        tap(absent.findViewById(R.id.btn_manage));
        waitForText(absent, "Mia");
        // The absent list for that date is expected to hold Mia but not Sam.
        assertTrue(!texts(absent).contains("Sam"));
    }

    /**
     * Shared setup for both date-range tests: it opens the report filtered to Grade 1, section A,
     * and leaves both dates unset.
     */
    private StudentAttendanceActivity studentAttendanceOfGrade1A() {
        AttendanceMenuActivity menu = menu();
        waitUntil("the menu", () -> menu.findViewById(R.id.rel_student_attendance).hasOnClickListeners());
        tap(menu.findViewById(R.id.rel_student_attendance));
        StudentAttendanceActivity report = next(menu, StudentAttendanceActivity.class);
        View root = report.getWindow().getDecorView();
        pick(root, R.id.spinner_class, "Grade 1");
        pick(root, R.id.spinner_section, "A");
        return report;
    }

    @Test
    public void showsOneStudentsAttendanceOverADateRange() {
        StudentAttendanceActivity report = studentAttendanceOfGrade1A();
        tap(report.findViewById(R.id.lin_select_date));
        chooseDate(2026, 12, 15);
        tap(report.findViewById(R.id.lin_end_date));
        // The range runs from 15 to 16 December, so the 14th lies outside it.
        chooseDate(2026, 12, 16);
        tap(report.findViewById(R.id.btn_manage));
        waitForText(report, "Mia");
        tap(row(report.findViewById(R.id.recyclerView), "Mia").findViewById(R.id.lin_main));
        // Waiting for "16", the range's last day, ensures the history dialog is filled before its
        // text is read.
        waitUntil("the day rows", () -> dialogTexts().contains("Attendance History") && dialogTexts().contains("16"));
        String shown = dialogTexts();
        assertTrue(shown, shown.contains("15"));
        // The check for "14" is a substring test on the whole dialog text, so no shown text
        // anywhere may contain it.
        assertTrue(shown, !shown.contains("14"));
    }

    @Test
    public void aDateRangeNeedsBothEndsInOrder() {
        StudentAttendanceActivity report = studentAttendanceOfGrade1A();
        // Each missing end is refused with its own toast: first the start date, then the end date.
        tap(report.findViewById(R.id.btn_manage));
        assertEquals("Select Start Date", toast());
        tap(report.findViewById(R.id.lin_select_date));
        chooseDate(2026, 12, 16);
        tap(report.findViewById(R.id.btn_manage));
        assertEquals("Select End Date", toast());
        tap(report.findViewById(R.id.lin_end_date));
        // The end date, 14 December, falls before the start date, 16 December.
        chooseDate(2026, 12, 14);
        tap(report.findViewById(R.id.btn_manage));
        // The reversed range is not refused at the list stage; the list still loads and the
        // refusal comes only when a student's row is opened.
        waitForText(report, "Mia");
        tap(row(report.findViewById(R.id.recyclerView), "Mia").findViewById(R.id.lin_main));
        waitUntil("the refusal", () -> "The start date must not be after the end date".equals(toast()));
        // No day rows may appear for the refused range.
        assertTrue(!dialogTexts().contains("14"));
    }
}
