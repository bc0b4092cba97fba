/*
 * Drives the account flows through the app's own screens under Robolectric: sign-in validation,
 * password reset, passcode and fingerprint unlock, token rejection, sign-out from every dashboard,
 * profile editing and notifications. Each test starts from a fresh SplashScreen or from signIn and
 * follows the chain of started screens with next, so every step depends on the screen the step
 * before it opened. Assertions read both the UI (field errors, toasts, visible texts) and the
 * server's tables, which change only through the app's requests. Where an answer arrives later,
 * waitUntil polls rather than asserting at once.
 */
package com.galletia.netpro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.LoginActivity;
import com.galletia.netpro.common.activities.LoginWithFingerprintActivity;
import com.galletia.netpro.common.activities.LoginWithPinActivity;
import com.galletia.netpro.common.activities.NotificationDetailsActivity;
import com.galletia.netpro.common.activities.NotificationsActivity;
import com.galletia.netpro.common.activities.ProfileActivity;
import com.galletia.netpro.common.activities.SetPassCodeActivity;
import com.galletia.netpro.common.activities.SplashScreen;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.admin.activities.AdminDashboard;
import com.galletia.netpro.busdriver.activities.BusDriverMainActivity;
import com.galletia.netpro.employee.activities.EmployeeDashboardActivity;
import com.galletia.netpro.parent.activities.ParentDashboardActivity;
import com.galletia.netpro.schooladmin.activities.SchoolAdminDashboardActivity;
import com.galletia.netpro.student.activities.StudentDashboard;
import com.galletia.netpro.teacher.activities.TeacherDashBoard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Map;

public class AccountTest extends AppTest {
    /**
     * With no session the splash screen is expected to hand over to LoginActivity, which next
     * returns so callers can type into it.
     */
    private LoginActivity loginScreen() {
        return next(Robolectric.buildActivity(SplashScreen.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void emptyFieldsShowTheAppsOwnPrompts() {
        LoginActivity login = loginScreen();
        // Both fields are empty, and only the email error is asserted, so the email check is the
        // one expected to fire first.
        click(login, R.id.btn_login);
        assertEquals("Enter Email", ((EditText) login.findViewById(R.id.edit_email)).getError().toString());
        // With an email but still no password, the second tap must stop at the password field
        // instead.
        type(login, R.id.edit_email, "teacher@school.example");
        click(login, R.id.btn_login);
        assertEquals("Enter Password", ((EditText) login.findViewById(R.id.edit_pass)).getError().toString());
        // Neither refused attempt may start another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordAsksTheServerToSendTheReset() {
        LoginActivity login = loginScreen();
        // The forgot-password link opens a dialog; the email typed into it is what gets sent to
        // the server.
        click(login, R.id.tv_forgot_password);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_term)).setText("parker@home.example");
        tap(dialog.findViewById(R.id.btn_add));
        // The confirmation toast follows the server's reply, so it is polled for rather than read
        // at once.
        waitUntil("the reset", () -> "Password Sent to your email".equals(toast()));
        // The first password_resets row must carry exactly the email from the dialog.
        assertEquals("parker@home.example", server.table("password_resets").get(0).get("email"));
    }

    @Test
    public void passcodeWithFingerprintThenAFingerUnlocks() {
        // The device has a sensor with a finger enrolled, and a secure lock screen.
        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        // Registers the in-memory AndroidKeyStore provider so the app can generate and look up its
        // fingerprint key under Robolectric.
        java.security.Security.addProvider(new DeviceKeyStore());
        LoginActivity login = loginScreen();
        type(login, R.id.edit_email, "teacher@school.example");
        type(login, R.id.edit_pass, "teacher123");
        // A first sign-in with no passcode set leads to the passcode setup screen rather than a
        // dashboard.
        click(login, R.id.btn_login);
        SetPassCodeActivity passcode = next(login, SetPassCodeActivity.class);
        type(passcode, R.id.pin_view, "4321");
        type(passcode, R.id.confirm_pin_view, "4321");
        // Picking the fingerprint option before submitting is what makes the later "Enable" prompt
        // appear.
        click(passcode, R.id.radio_fingerprint);
        click(passcode, R.id.btn_submit);
        // After setup the app asks for the new passcode; typing all four digits is enough, with no
        // submit tap.
        LoginWithPinActivity pin = next(passcode, LoginWithPinActivity.class);
        type(pin, R.id.pin_view, "4321");
        clickDialogButton("Enable");
        LoginWithFingerprintActivity finger = next(pin, LoginWithFingerprintActivity.class);
        // The simulated successful scan is what moves the fingerprint screen on to the teacher's
        // dashboard.
        fingerprints.authenticationSucceeds();
        next(finger, TeacherDashBoard.class);
        // The next start goes straight to the fingerprint screen.
        next(Robolectric.buildActivity(SplashScreen.class).setup().get(), LoginWithFingerprintActivity.class);
    }

    @Test
    public void wrongPasscodeIsRefusedAndForgotPasscodeSignsOut() {
        signIn("teacher@school.example", "teacher123", TeacherDashBoard.class);
        // A fresh start with a stored session is expected to show the passcode screen instead of
        // the login screen.
        LoginWithPinActivity pin = next(Robolectric.buildActivity(SplashScreen.class).setup().get(), LoginWithPinActivity.class);
        // 9999 differs from the passcode the session holds, so the app must refuse it as soon as
        // the fourth digit is typed.
        type(pin, R.id.pin_view, "9999");
        assertEquals("Wrong Passcode", toast());
        assertNull(shadowOf(pin).getNextStartedActivity());
        // Forgot passcode asks for confirmation; "Yes" signs out and returns to login.
        click(pin, R.id.txt_forgot);
        clickDialogButton("Yes");
        next(pin, LoginActivity.class);
        // After signing out the stored user id reads back as an empty string, not null.
        assertEquals("", SessionManager.getInstance(pin).getUserId());
    }

    /** fail_type 1 (unknown token), 2 (password changed) and 3 (signed in elsewhere) all send the user back to sign in. */
    @Test
    public void aRejectedTokenSignsTheUserOut() {
        // Each pass invalidates the session on the server in a different way, then checks that a
        // correct passcode still ends at the login screen.
        for (int failType = 1; failType <= 3; failType++) {
            resetSession();
            signIn("teacher@school.example", "teacher123", TeacherDashBoard.class);
            // The teacher's row has id 3; the puts below act on the row the server answers from,
            // which is why the password is put back at the end of each pass.
            Map<String, Object> teacher = server.first("users", "id", "3");
            if (failType == 1) server.table("tokens").clear();
            if (failType == 2) teacher.put("password", "changed");
            if (failType == 3) teacher.put("user_token", "newer-sign-in");
            LoginWithPinActivity pin = next(Robolectric.buildActivity(SplashScreen.class).setup().get(), LoginWithPinActivity.class);
            // 1234 is the passcode the test expects signIn to leave, so the passcode check passes
            // and only the server's token check can send the user back.
            type(pin, R.id.pin_view, "1234");
            next(pin, LoginActivity.class);
            // Restores the teacher's password so the next pass's signIn succeeds.
            teacher.put("password", "teacher123");
        }
    }

    @Test
    public void signOutFromEachDashboardMenu() {
        // Seven accounts, each paired with the dashboard class its sign-in must reach.
        Object[][] users = {
                {"teacher@school.example", "teacher123", TeacherDashBoard.class},
                {"office@school.example", "office123", SchoolAdminDashboardActivity.class},
                {"driver@school.example", "driver123", BusDriverMainActivity.class},
                {"parker@home.example", "parent123", ParentDashboardActivity.class},
                {"sam@school.example", "student123", StudentDashboard.class},
                {"admin@school.example", "admin123", AdminDashboard.class},
                {"clerk@school.example", "clerk123", EmployeeDashboardActivity.class},
        };
        for (Object[] u : users) {
            // Clears the previous pass's session so the splash screen does not skip straight to
            // the last user's passcode screen.
            resetSession();
            @SuppressWarnings("unchecked") Activity dashboard = signIn((String) u[0], (String) u[1], (Class<? extends Activity>) u[2]);
            // Sign-out sits in the dashboard's options menu and asks for confirmation.
            shadowOf(dashboard).clickMenuItem(R.id.menu_signout);
            clickDialogButton("Yes");
            next(dashboard, LoginActivity.class);
            // A new start after signing out must land on login, showing that no session survived.
            next(Robolectric.buildActivity(SplashScreen.class).setup().get(), LoginActivity.class);
        }
    }

    @Test
    public void viewAndEditOwnProfile() {
        ParentDashboardActivity dashboard = signIn("parker@home.example", "parent123", ParentDashboardActivity.class);
        shadowOf(dashboard).clickMenuItem(R.id.menu_profile);
        ProfileActivity profile = next(dashboard, ProfileActivity.class);
        EditText first = profile.findViewById(R.id.edit_fname);
        // The profile loads after the screen opens; the first-name field shows the father's name,
        // Paul, for this parent.
        waitUntil("the profile", () -> "Paul".equals(first.getText().toString()));
        assertEquals("paul@home.example", ((EditText) profile.findViewById(R.id.edit_email)).getText().toString());
        first.setText("Peter");
        click(profile, R.id.btn_update);
        // The update writes the first-name field into father_name of user row 5.
        waitUntil("the update", () -> "Peter".equals(server.first("users", "id", "5").get("father_name")));
        // The form's email is the preferred contact's (the father's); the sign-in email stays and still signs in.
        assertEquals("parker@home.example", server.first("users", "id", "5").get("email"));
        // Signing in again with the original email proves the update left the sign-in email
        // untouched.
        resetSession();
        signIn("parker@home.example", "parent123", ParentDashboardActivity.class);
    }

    @Test
    public void openingANotificationMarksItRead() {
        TeacherDashBoard dashboard = signIn("teacher@school.example", "teacher123", TeacherDashBoard.class);
        shadowOf(dashboard).clickMenuItem(R.id.menu_notifications);
        NotificationsActivity list = next(dashboard, NotificationsActivity.class);
        // The notification list fills after the screen opens, so the test waits for the meeting
        // text.
        waitUntil("the list", () -> visibleTexts(list.getWindow().getDecorView()).contains("Staff meeting at 3 pm."));
        android.support.v7.widget.RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Tapping the first row's container opens the details screen for that notification.
        tap(rows.getChildAt(0).findViewById(R.id.rel_parent));
        NotificationDetailsActivity details = next(list, NotificationDetailsActivity.class);
        waitUntil("the message", () -> visibleTexts(details.getWindow().getDecorView()).contains("Staff meeting at 3 pm."));
        // Opening it sets is_read to the string "1" on notification row 2.
        assertEquals("1", server.first("notifications", "id", "2").get("is_read"));
    }
}
