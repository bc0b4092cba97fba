package com.galletia.netpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import java.util.function.BooleanSupplier;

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
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog on top. */
    protected static void clickDialogButton(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button with this text on the dialog on top. */
    protected static void clickDialogButton(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int which = -3; which <= -1; which++) {
            if (dialog.getButton(which) != null && text.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no button " + text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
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
