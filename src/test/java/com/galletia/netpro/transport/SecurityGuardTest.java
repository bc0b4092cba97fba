/*
 * Tests the security guard's screens against the seeded data: a class's attendance taken by card,
 * a parent found at the gate by card, a parent's profile reached through a student search, and
 * unknown cards rejected. attendanceList and gate reach their screens from the dashboard by
 * visible text. Cards are fed with scanInto, which sets the card field's text and presses Enter in
 * it.
 */
package com.galletia.netpro.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.galletia.netpro.R;
import com.galletia.netpro.securityguard.activities.MarkAttendanceActivity;
import com.galletia.netpro.securityguard.activities.ParentEntryCheckActivity;
import com.galletia.netpro.securityguard.activities.ParentProfileActivity;
import com.galletia.netpro.securityguard.activities.SecurityGuardDashboard;
import com.galletia.netpro.securityguard.activities.StudentListActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Map;

public class SecurityGuardTest extends TransportScreens {

    private SecurityGuardDashboard dashboard() {
        return signIn("guard@school.example", "guard123", SecurityGuardDashboard.class);
    }

    private static MarkAttendanceActivity attendanceList(SecurityGuardDashboard dash) {
        // The dashboard entry is found by its visible text, not by an id.
        tapText(dash.getWindow().getDecorView(), "Security Check");
        MarkAttendanceActivity mark = next(dash, MarkAttendanceActivity.class);
        // Class and section must be chosen before Manage, and the header text confirms which list
        // has loaded.
        pick(mark, R.id.spinner_class, "Grade 1");
        pick(mark, R.id.spinner_section, "A");
        tap(mark.findViewById(R.id.btn_manage));
        waitForText(mark, "Attendance For Grade 1-Section A");
        return mark;
    }

    private static ParentEntryCheckActivity gate(SecurityGuardDashboard dash) {
        tapText(dash.getWindow().getDecorView(), "Parent Entry Check");
        return next(dash, ParentEntryCheckActivity.class);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void guardTakesAClassesAttendanceByScanningCards() {
        MarkAttendanceActivity mark = attendanceList(dashboard());
        scanInto(mark.findViewById(R.id.edit_rfid), "RF1001");
        // The match toast appears right after the scan, so it is read without waiting.
        assertEquals("RFID Matched Student Name : Sam Parker Roll No.:1", toast());
        tap(mark.findViewById(R.id.btn_update));
        waitForToast("Successfully updated attendance");
        // Today's attendance row for Sam (student 4) is found with the date as LocalDate.toString
        // gives it, in year-month-day form.
        Map<String, Object> sam = record("attendance", "student_id", "4", "att_date", LocalDate.now().toString());
        assertEquals("1", String.valueOf(sam.get("status")));
    }

    @Test
    public void guardChecksAParentAtTheGateByCard() {
        ParentEntryCheckActivity gate = gate(dashboard());
        // PC0005 is Paul's card, and the gate shows his children and his details.
        scanInto(gate.findViewById(R.id.edit_rfid), "PC0005");
        waitForText(gate, "Sam Parker");
        // The trailing newline means a shown text must end with Lily's name.
        assertTrue(texts(gate).contains("Lily Parker\n"));
        assertEquals("Paul", text(gate, R.id.edit_fname));
        assertEquals("Parker", text(gate, R.id.edit_lname));
        assertEquals("paul@home.example", text(gate, R.id.edit_email));
    }

    @Test
    public void guardFindsAStudentAndOpensTheParentsProfile() {
        ParentEntryCheckActivity gate = gate(dashboard());
        // Student search is opened from the gate screen's menu.
        shadowOf(gate).clickMenuItem(R.id.search_parent);
        StudentListActivity students = next(gate, StudentListActivity.class);
        pick(students, R.id.spinner_class, "Grade 1");
        pick(students, R.id.spinner_section, "A");
        waitForText(students, "Sam Parker");
        tap(row(students.findViewById(R.id.recyclerView), "Sam Parker").findViewById(R.id.lin_main));
        ParentProfileActivity profile = next(students, ParentProfileActivity.class);
        // The profile fields fill after the screen opens, so the test waits for the first name
        // before checking the other fields.
        waitUntil("the profile", () -> text(profile, R.id.edit_fname).equals("Paul"));
        assertEquals("Parker", text(profile, R.id.edit_lname));
        // Paul is the preferred contact, so his own address shows.
        assertEquals("paul@home.example", text(profile, R.id.edit_email));
    }

    @Test
    public void unknownCardsAreTurnedAway() {
        SecurityGuardDashboard dash = dashboard();
        ParentEntryCheckActivity gate = gate(dash);
        // An unknown parent card gives a toast and leaves the name field empty.
        scanInto(gate.findViewById(R.id.edit_rfid), "PC9999");
        waitForToast("No parent found for this card");
        assertEquals("", text(gate, R.id.edit_fname));

        MarkAttendanceActivity mark = attendanceList(dash);
        scanInto(mark.findViewById(R.id.edit_rfid), "RF0000");
        // An unknown student card is rejected at once with a toast.
        assertEquals("RFID not matched", toast());
    }
}
