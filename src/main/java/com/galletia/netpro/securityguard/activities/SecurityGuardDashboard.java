/*
 * Home screen for the security guard role: two cards from the daily-attendance layout are
 * relabelled "Security Check" and "Parent Entry Check". Tapping them opens MarkAttendanceActivity
 * and ParentEntryCheckActivity. onCreate binds the views, attaches this activity as the click
 * listener, gets the session and then styles the toolbar. The toolbar title comes from the
 * session's display name.
 */
package com.galletia.netpro.securityguard.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;

public class SecurityGuardDashboard extends BaseActivity implements View.OnClickListener {

    RelativeLayout attendanceCard;
    RelativeLayout reportCard;

    FontAwesome manageIcon;
    FontAwesome reportIcon;

    RubikLight manageLabel;
    RubikLight reportLabel;

    SessionManager session;


    /**
     * Starts the given activity with no extras.
     */
    private void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    private void configureToolbar() {
        // setStatusBarColor exists only from Lollipop on; the translucent flag is cleared and
        // system-bar drawing is enabled so the colour actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorBlack));
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Needs session, so configureToolbar must run after session is assigned in onCreate.
        actionBar.setTitle(session.getDisplayName());
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
    }

    @Override
    public void onClick(View v) {
        // Compares view references, so only the two cards react; any other view is ignored.
        if (v == attendanceCard) {
            openActivity(MarkAttendanceActivity.class);
        } else if (v == reportCard) {
            openActivity(ParentEntryCheckActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attendance);

        attendanceCard = (RelativeLayout) findViewById(R.id.rel_manage_attendance);
        reportCard = (RelativeLayout) findViewById(R.id.rel_attendance_report);

        manageIcon = (FontAwesome) findViewById(R.id.icon_manage_attendance);
        reportIcon = (FontAwesome) findViewById(R.id.icon_attendance_report);

        manageLabel = (RubikLight) findViewById(R.id.tv_manage_attendance);
        reportLabel = (RubikLight) findViewById(R.id.tv_attendance_report);

        // The layout's attendance texts are replaced with this role's two actions.
        manageLabel.setText("Security Check");
        reportLabel.setText("Parent Entry Check");

        attendanceCard.setOnClickListener(this);
        reportCard.setOnClickListener(this);

        session = SessionManager.getInstance(this);

        // Runs after session is set, since the toolbar title depends on it.
        configureToolbar();
    }
}
