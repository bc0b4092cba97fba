/*
 * Checks where sign-in leads: every user type must reach its own dashboard class, a launch extra
 * with no value must still end at the login screen, and a wrong password must leave the user on
 * the login screen with the server's message. Each case goes through signIn or the splash screen,
 * as a real start would.
 */
package com.galletia.netpro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
import com.galletia.netpro.admin.activities.AdminDashboard;
import com.galletia.netpro.busdriver.activities.BusDriverMainActivity;
import com.galletia.netpro.common.activities.LoginActivity;
import com.galletia.netpro.common.activities.SplashScreen;
import com.galletia.netpro.employee.activities.EmployeeDashboardActivity;
import com.galletia.netpro.parent.activities.ParentDashboardActivity;
import com.galletia.netpro.schooladmin.activities.SchoolAdminDashboardActivity;
import com.galletia.netpro.securityguard.activities.SecurityGuardDashboard;
import com.galletia.netpro.student.activities.StudentDashboard;
import com.galletia.netpro.teacher.activities.TeacherDashBoard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTest {
    @Test
    public void teacherSignsInAndReachesTheDashboard() {
        signIn("teacher@school.example", "teacher123", TeacherDashBoard.class);
    }

    @Test
    public void eachUserTypeReachesItsOwnDashboard() {
        // Seven accounts, each paired with the exact dashboard class its sign-in must open.
        Object[][] users = {
                {"office@school.example", "office123", SchoolAdminDashboardActivity.class},
                {"driver@school.example", "driver123", BusDriverMainActivity.class},
                {"parker@home.example", "parent123", ParentDashboardActivity.class},
                {"sam@school.example", "student123", StudentDashboard.class},
                {"admin@school.example", "admin123", AdminDashboard.class},
                {"guard@school.example", "guard123", SecurityGuardDashboard.class},
                {"clerk@school.example", "clerk123", EmployeeDashboardActivity.class},
        };
        for (Object[] u : users) {
            // Clears the previous pass's session so each account starts from the login screen.
            resetSession();
            @SuppressWarnings("unchecked") Class<? extends Activity> dashboard = (Class<? extends Activity>) u[2];
            // Compares exact classes, so a subclass of the expected dashboard would fail.
            assertEquals(dashboard, signIn((String) u[0], (String) u[1], dashboard).getClass());
        }
    }

    @Test
    public void aLaunchExtraWithNoValueStillLeadsToSignIn() {
        // The "link" extra is present but holds null, which the splash screen must handle and
        // still route to login.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class).putExtra("link", (String) null);
        next(Robolectric.buildActivity(SplashScreen.class, launch).setup().get(), LoginActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = next(Robolectric.buildActivity(SplashScreen.class).setup().get(), LoginActivity.class);
        type(login, R.id.edit_email, "teacher@school.example");
        type(login, R.id.edit_pass, "nope");
        click(login, R.id.btn_login);
        // The toast carries the text of the server's refusal, and it arrives only after the reply,
        // so it is polled for.
        waitUntil("the server's answer", () -> "Invalid email or password".equals(toast()));
        // A refused sign-in leaves the login screen open.
        assertTrue(!login.isFinishing());
    }
}
