/*
 * Tests the three fee report modes on one screen: grade-wise, which is active without any tab
 * being tapped, then Term-Wise and Student-Wise, reached by tapping their labels. Each test picks
 * a class and its fee filters, waits for a known student to appear and then checks the shown text.
 * Failure messages carry all the text on the screen.
 */
package com.galletia.netpro.schooladmin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.FeesReportsActivity;

import org.junit.Test;

public class FeesTest extends SchoolAdminScreens {

    private FeesReportsActivity fees() {
        Activity dash = dashboard();
        tapTile(dash, "Fee Reports");
        return next(dash, FeesReportsActivity.class);
    }

    @Test
    public void gradeWiseDuesShowTheClassTotalsAndEachStudent() {
        FeesReportsActivity fees = fees();
        pick(fees.getWindow().getDecorView(), R.id.spinner_class, "Grade 1");
        pick(fees.getWindow().getDecorView(), R.id.spinner_fee_type, "School Fee");
        waitForText(fees, "Mia Stone");
        String shown = texts(fees);
        assertTrue(shown, shown.contains("Sam Parker"));
        // The 1650 and 500 amounts come from the seeded fees for Grade 1 and are shown with the
        // USD suffix.
        assertTrue(shown, shown.contains("1650 USD"));
        assertTrue(shown, shown.contains("500 USD"));
    }

    @Test
    public void termWiseDuesComeForTheTermPickedInTheDialog() {
        FeesReportsActivity fees = fees();
        tapText(fees.getWindow().getDecorView(), "Term-Wise");
        View root = fees.getWindow().getDecorView();
        pick(root, R.id.spinner_class, "Grade 1");
        pick(root, R.id.spinner_fee_type, "School Fee");
        pick(root, R.id.spinner_fee_group, "Day Scholars");
        tap(fees.findViewById(R.id.tv_term));
        // Terms load into a dialog, and waiting for "Term 2" ensures the list is filled before
        // "Term 1" is tapped.
        waitUntil("the terms", () -> dialogTexts().contains("Term 2"));
        assertTrue(dialogTexts().contains("Quarterly"));
        // Choosing a term in the dialog is what loads that term's dues.
        tapText(dialog().getWindow().getDecorView(), "Term 1");
        waitForText(fees, "Mia Stone");
        assertTrue(texts(fees).contains("Sam Parker"));
    }

    @Test
    public void studentWiseDuesShowEachKindOfFee() {
        FeesReportsActivity fees = fees();
        tapText(fees.getWindow().getDecorView(), "Student-Wise");
        View root = fees.getWindow().getDecorView();
        pick(root, R.id.spinner_class, "Grade 1");
        pick(root, R.id.spinner_student, "Mia Stone");
        // The enrolment number appearing marks that the student's fee details have loaded.
        waitForText(fees, "ENR-9001");
        String shown = texts(fees);
        assertTrue(shown, shown.contains("Term 1"));
        // A fee kind with no assignment is shown as "No Fee Assigned" rather than being left out.
        assertTrue(shown, shown.contains("No Fee Assigned"));
    }
}
