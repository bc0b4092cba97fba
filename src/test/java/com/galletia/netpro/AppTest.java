package com.galletia.netpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.netpro.common.activities.LoginActivity;
import com.galletia.netpro.common.activities.LoginWithPinActivity;
import com.galletia.netpro.common.activities.SetPassCodeActivity;
import com.galletia.netpro.common.activities.SplashScreen;
import com.galletia.netpro.common.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import server.PortalServer;

/** Runs the app under Robolectric against a fresh stand-in portal server per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PortalServer server;

    @Before
    public void startServer() throws Exception {
        resetSession();
        // A device has an id; the sign-in form sends it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server = new PortalServer(new File(PortalServer.SEED));
        System.setProperty("stubs.server", server.start(0));
    }

    /** Forgets the signed-in user, as a fresh install would. */
    protected static void resetSession() {
        RuntimeEnvironment.getApplication().getSharedPreferences("netpro", 0).edit().clear().commit();
        try {
            java.lang.reflect.Field f = SessionManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("stubs.server");
    }

    /** Runs the main looper until the check holds; fails after 15 s. */
    protected static void waitUntil(String what, BooleanSupplier check) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until no "Loading..." progress dialog shows, as a user waits for a form to fill. */
    protected static void waitForLoading() {
        waitUntil("the loading to end", () -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof android.app.ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    /** Waits for `from` to start the next screen, checks it is `cls` and brings it up. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        waitUntil(cls.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog on top. */
    protected static void clickDialogButton(int which) {
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which));
    }

    /** Clicks the button with this text on the dialog on top. */
    protected static void clickDialogButton(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int which = -3; which <= -1; which++) {
            if (dialog.getButton(which) != null && text.contentEquals(dialog.getButton(which).getText())) {
                tap(dialog.getButton(which));
                return;
            }
        }
        fail("no button " + text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view as a user would; fails where a user could not. */
    protected static void tap(View v) {
        tappable(v);
        v.performClick();
        idle();
    }

    /** Fails unless a user could touch the view: it shows, with a width and a height, and something in it to see. */
    private static void tappable(View v) {
        idle();
        if (v == null) fail("can't tap a view that is not there");
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0 || !showsSomething(v)) {
            fail("can't tap " + (v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId()))
                    + ": shown " + v.isShown() + ", " + v.getWidth() + "x" + v.getHeight() + ", shows something " + showsSomething(v));
        }
    }

    /** A text, hint, image or background that shows in the view or in a view inside it. */
    private static boolean showsSomething(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v.getBackground() != null || v instanceof CompoundButton) return true;
        if (v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null && ((TextView) v).getHint().length() > 0)) return true;
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsSomething(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /** Taps the row's "more" button, then the item of the popup menu it opens. */
    protected static void popupItem(View row, int id) {
        tap(row.findViewById(R.id.img_more));
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    /** The screen that `a` started for a result finishes with RESULT_OK. */
    protected static void resultOk(Activity a) {
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    protected static void clickIn(View row, int id) {
        tap(row.findViewById(id));
    }

    protected static String texts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    protected static void waitForText(Activity a, String text) {
        waitUntil("'" + text + "' on " + a.getClass().getSimpleName(), () -> texts(a).contains(text));
    }

    /** Waits for the toast, then for the reload it may start, as a user waits for the screen to settle. */
    protected static void waitForToast(String text) {
        waitUntil("the toast '" + text + "'", () -> text.equals(toast()));
        waitForLoading();
    }

    /** Taps the tile whose label is the title, once the screen's tiles show it. */
    protected static void tapTile(Activity a, String title) {
        waitUntil("the tile " + title, () -> textView(a.findViewById(R.id.recyclerView), title, false) != null);
        tapText(a.findViewById(R.id.recyclerView), title);
    }

    /** The view showing the text, searched from `root`. */
    protected static View textView(View root, String text) {
        return textView(root, text, true);
    }

    private static View textView(View v, String text, boolean shown) {
        if (v instanceof TextView && (!shown || v.isShown()) && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = textView(((ViewGroup) v).getChildAt(i), text, shown);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    protected static void tapText(View root, String text) {
        View v = textView(root, text);
        if (v == null) fail("no text " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.isClickable()) fail("nothing to tap at " + text);
        tap(v);
    }

    protected static <V> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first row of the screen's list (maybe in a fragment still to come) showing the text, once it shows. */
    protected static View row(Activity a, String text) {
        return row(() -> a.findViewById(R.id.recyclerView), text);
    }

    /** The first row of the list showing the text, once it shows. */
    protected static View row(View list, String text) {
        return row(() -> (ViewGroup) list, text);
    }

    private static View row(Supplier<ViewGroup> list, String text) {
        View[] found = new View[1];
        waitUntil("a row with " + text, () -> {
            ViewGroup rows = list.get();
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                if (visibleTexts(rows.getChildAt(i)).contains(text)) return (found[0] = rows.getChildAt(i)) != null;
            }
            return false;
        });
        return found[0];
    }

    /** Waits for the spinner to offer the item, then picks it. */
    protected static void pick(Spinner spinner, String item) {
        waitUntil("'" + item + "' in the spinner", () -> position(spinner, item) >= 0);
        // As a user's pick fires the listener once (Robolectric's shadow of setSelection(int) fires it twice).
        spinner.setSelection(position(spinner, item), false);
        idle();
    }

    protected static void pick(View root, int spinnerId, String item) {
        pick((Spinner) root.findViewById(spinnerId), item);
    }

    protected static void pick(Activity a, int spinnerId, String item) {
        pick((Spinner) a.findViewById(spinnerId), item);
    }

    private static int position(Spinner spinner, String item) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    /** The dialog on top, after waiting for it to show. */
    protected static Dialog dialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogTexts() {
        return visibleTexts(dialog().getWindow().getDecorView());
    }

    /** Taps the item or button of the dialog on top that shows the text. */
    protected static void choose(String text) {
        View root = dialog().getWindow().getDecorView();
        ListView list = find(root, ListView.class);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                View item = list.getChildAt(i - list.getFirstVisiblePosition());
                tappable(item);
                list.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        tapText(root, text);
    }

    /** The user has already let the app use the camera and files. */
    protected static void grantFileAccess() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the picker that the screen (or a fragment on it) started with a file holding the text. */
    protected static File answerPicker(Activity a, String name, String text) throws IOException {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
        return f;
    }

    /** The text of the file a download saved, once its toast tells where. */
    protected static String savedFile() throws IOException {
        waitUntil("the download", () -> String.valueOf(toast()).startsWith("File saved to "));
        return new String(Files.readAllBytes(new File(toast().substring("File saved to ".length())).toPath()), StandardCharsets.UTF_8);
    }

    /** The first record of the server's table whose fields hold all the given values. */
    protected Map<String, Object> record(String table, String... keyValues) {
        for (Map<String, Object> r : server.table(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) match &= keyValues[i + 1].equals(String.valueOf(r.get(keyValues[i])));
            if (match) return r;
        }
        return null;
    }

    /** The text of a file the server holds at the link ("uploads/..."), as a browser would fetch it. */
    protected static String serverFile(String link) throws IOException {
        try (java.io.InputStream in = new java.net.URL(System.getProperty("stubs.server") + "/" + link).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts a user sees on the screen, one per line. */
    public static String visibleTexts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** From the app's start: splash, sign-in, a new passcode 1234 (PIN only), the PIN, and the dashboard. */
    protected <T extends Activity> T signIn(String email, String password, Class<T> dashboard) {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_pass, password);
        click(login, R.id.btn_login);
        SetPassCodeActivity passcode = next(login, SetPassCodeActivity.class);
        type(passcode, R.id.pin_view, "1234");
        type(passcode, R.id.confirm_pin_view, "1234");
        click(passcode, R.id.btn_submit);
        LoginWithPinActivity pin = next(passcode, LoginWithPinActivity.class);
        type(pin, R.id.pin_view, "1234");
        return next(pin, dashboard);
    }
}
