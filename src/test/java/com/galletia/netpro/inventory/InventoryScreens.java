package com.galletia.netpro.inventory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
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

    static void tapTile(Activity a, String title) {
        waitUntil("the tiles", () -> ((ViewGroup) a.findViewById(R.id.recyclerView)).getChildCount() > 0);
        View tile = title(a.findViewById(R.id.recyclerView), title);
        if (tile == null) throw new AssertionError("no tile " + title);
        while (tile.findViewById(R.id.rel_item) == null) tile = (View) tile.getParent();
        tap(tile.findViewById(R.id.rel_item));
    }

    private static View title(View v, String title) {
        if (v instanceof android.widget.TextView && title.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = title(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the spinner to offer the item, then picks it. */
    static void pick(View root, int spinnerId, String item) {
        Spinner spinner = root.findViewById(spinnerId);
        waitUntil("'" + item + "' in the spinner", () -> position(spinner, item) >= 0);
        spinner.setSelection(position(spinner, item));
        idle();
    }

    private static int position(Spinner spinner, String item) {
        if (spinner.getAdapter() == null) return -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    static String texts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    static void waitForText(Activity a, String text) {
        waitUntil("'" + text + "' on " + a.getClass().getSimpleName(), () -> texts(a).contains(text));
    }

    /** The list row whose texts hold the given text, once it shows. */
    static View row(Activity a, String text) {
        waitForText(a, text);
        ViewGroup rows = a.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (visibleTexts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    static void tap(View v) {
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
