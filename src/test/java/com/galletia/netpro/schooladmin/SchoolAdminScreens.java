package com.galletia.netpro.schooladmin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.SchoolAdminDashboardActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** What the school admin's tests share: the dashboard, its tiles, spinners, rows and dialogs. */
abstract class SchoolAdminScreens extends AppTest {

    SchoolAdminDashboardActivity dashboard() {
        SchoolAdminDashboardActivity dash = signIn("office@school.example", "office123", SchoolAdminDashboardActivity.class);
        waitUntil("the tiles", () -> ((ViewGroup) dash.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return dash;
    }

    /** Taps the dashboard tile with the given title, as a user does. */
    static void tapTile(Activity dash, String title) {
        View label = textView(dash.findViewById(R.id.recyclerView), title);
        if (label == null) throw new AssertionError("no tile " + title);
        tap(((View) label.getParent()).findViewById(R.id.rel_item));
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

    /** The row of a list whose texts hold the given text. */
    static View row(View list, String text) {
        ViewGroup rows = (ViewGroup) list;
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

    /** The dialog on top, after waiting for it to show. */
    static Dialog dialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String dialogTexts() {
        return visibleTexts(dialog().getWindow().getDecorView());
    }

    /** Presses the dialog's button with the given text. */
    static void press(String button) {
        View b = find(dialog().getWindow().getDecorView(), button);
        assertTrue("no button " + button, b != null);
        tap(b);
    }

    private static View find(View v, String text) {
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

    /** Taps the view showing the text, or its nearest clickable parent. */
    static void tapText(View root, String text) {
        View v = textView(root, text);
        assertTrue("no text " + text, v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    static View textView(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = textView(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the item with the text in the list of the dialog on top. */
    static void chooseFromList(String item) {
        ListView list = listView(dialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private static ListView listView(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user has already let the app use the camera and files. */
    static void grantFileAccess() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the picker that the screen (or a fragment on it) started with a file holding the text. */
    static void answerPicker(Activity a, String name, String text) throws IOException {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
    }

    /** The text of the file a download saved, once its toast tells where. */
    static String savedFile() throws IOException {
        waitUntil("the download", () -> String.valueOf(toast()).startsWith("File saved to "));
        return new String(Files.readAllBytes(new File(toast().substring("File saved to ".length())).toPath()), StandardCharsets.UTF_8);
    }

    /** The text of a file the server holds at the link ("uploads/..."), as a browser would fetch it. */
    static String serverFile(String link) throws IOException {
        try (java.io.InputStream in = new java.net.URL(System.getProperty("stubs.server") + "/" + link).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
