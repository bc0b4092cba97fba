/*
 * Shared setup for the school admin tests: a sign-in that returns the dashboard only once its
 * tiles have loaded, and a way to press a dialog button by its label. press searches the latest
 * dialog's view tree depth first and fails the test with the button's name when no shown button
 * has exactly that text.
 */
package com.galletia.netpro.schooladmin;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.SchoolAdminDashboardActivity;

/** What the school admin's tests share: the dashboard, its tiles, spinners, rows and dialogs. */
abstract class SchoolAdminScreens extends AppTest {

    SchoolAdminDashboardActivity dashboard() {
        SchoolAdminDashboardActivity dash = signIn("office@school.example", "office123", SchoolAdminDashboardActivity.class);
        waitUntil("the tiles", () -> ((ViewGroup) dash.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return dash;
    }

    /** Presses the dialog's button with the given text. */
    static void press(String button) {
        View b = find(dialog().getWindow().getDecorView(), button);
        assertTrue("no button " + button, b != null);
        tap(b);
    }

    private static View find(View v, String text) {
        // Button is a TextView subclass, so the cast holds for any match; hidden views are skipped
        // and the first match in child order is returned.
        if (v instanceof android.widget.TextView && v.isShown() && button(v) && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean button(View v) {
        return v instanceof android.widget.Button;
    }
}
