package com.galletia.netpro.inventory;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.employee.activities.EmployeeDashboardActivity;
import com.galletia.netpro.employee.activities.EmpoyeeInventoryActivity;
import com.galletia.netpro.schooladmin.activities.NewInventoryActivity;
import com.galletia.netpro.schooladmin.activities.SchoolAdminDashboardActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** What the inventory tests share: the two inventory menus, their tiles, spinners, rows and dialogs. */
abstract class InventoryScreens extends AppTest {

    /** Signs the school admin in and opens the inventory tile with the given title. */
    <T extends Activity> T adminOpens(String title, Class<T> screen) {
        SchoolAdminDashboardActivity dash = signIn("office@school.example", "office123", SchoolAdminDashboardActivity.class);
        tapTile(dash, "Inventory");
        NewInventoryActivity inventory = next(dash, NewInventoryActivity.class);
        tapTile(inventory, title);
        return next(inventory, screen);
    }

    /** Signs the employee in and opens the inventory tile with the given title. */
    <T extends Activity> T employeeOpens(String title, Class<T> screen) {
        EmployeeDashboardActivity dash = signIn("clerk@school.example", "clerk123", EmployeeDashboardActivity.class);
        tapTile(dash, "Inventory");
        EmpoyeeInventoryActivity inventory = next(dash, EmpoyeeInventoryActivity.class);
        tapTile(inventory, title);
        return next(inventory, screen);
    }

    /** The form or question on top (not a progress dialog), once it shows. */
    static View form() {
        waitUntil("a dialog", () -> top() != null);
        return top().getWindow().getDecorView();
    }

    private static Dialog top() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof android.app.ProgressDialog)) return shown.get(i);
        }
        return null;
    }

    static void typeIn(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Answers "Yes" to the confirmation on top. */
    static void yes() {
        form();
        tap(((android.app.AlertDialog) top()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Waits until the server holds a record of the table with the key's value. */
    Map<String, Object> waitForRecord(String table, String key, String value) {
        waitUntil(table + " with " + key + "=" + value, () -> server.first(table, key, value) != null);
        return server.first(table, key, value);
    }

    static void assertShows(Activity a, String text) {
        assertTrue(texts(a), texts(a).contains(text));
    }
}
