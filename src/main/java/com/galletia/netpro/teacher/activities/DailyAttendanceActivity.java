/*
 * A menu screen with two tiles whose labels and targets depend on the "activity_name" intent
 * extra. With "attendance" the tiles open ManageAttendanceActivity and AttendanceReportActivity,
 * and with "assignment" they open VerifyAssignmentActivity and ManageAssignmentActivity. Any other
 * value keeps the layout's own labels, and both taps then do nothing.
 */
package com.galletia.netpro.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;

public class DailyAttendanceActivity extends BaseActivity implements View.OnClickListener{
    //views
    RelativeLayout manageLayout, reportLayout;
    FontAwesome manageIcon, reportIcon;
    RubikLight manageLabel, reportLabel;

    //vars
    String activityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attendance);

        manageLayout = (RelativeLayout) findViewById(R.id.rel_manage_attendance);
        reportLayout = (RelativeLayout) findViewById(R.id.rel_attendance_report);
        manageIcon = (FontAwesome) findViewById(R.id.icon_manage_attendance);
        reportIcon = (FontAwesome) findViewById(R.id.icon_attendance_report);
        manageLabel = (RubikLight) findViewById(R.id.tv_manage_attendance);
        reportLabel = (RubikLight) findViewById(R.id.tv_attendance_report);

        manageLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);

        // The same value is tested again in onClick, so labels and targets stay in step only while
        // both places use the same strings.
        activityName = getIntent().getStringExtra("activity_name");
        if(activityName.equals("attendance")) {
            manageIcon.setText(R.string.fa_calendar);
            manageLabel.setText("Manage Attendance");
            reportIcon.setText(R.string.fa_bar_chart);
            reportLabel.setText("Attendance Report");
        } else if(activityName.equals("assignment")) {
            manageIcon.setText(R.string.fa_cogs);
            manageLabel.setText("Verify Assignments");
            reportIcon.setText(R.string.fa_hourglass);
            reportLabel.setText("Manage Assignments");
        }
    }

    private void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public void onClick(View v) {
        Class cls;
        // Clicks are matched by view identity against the two tiles. Each tile picks its target
        // class from activityName when it is clicked.
        if(v == manageLayout) {
            if(activityName.equals("attendance")) {
                cls = ManageAttendanceActivity.class;
            } else if(activityName.equals("assignment")){
                cls = VerifyAssignmentActivity.class;
            } else {
                return;
            }
            openActivity(cls);
        } else if(v == reportLayout) {
            if(activityName.equals("attendance")) {
                cls = AttendanceReportActivity.class;
            } else if(activityName.equals("assignment")){
                cls = ManageAssignmentActivity.class;
            } else {
                return;
            }
            openActivity(cls);
        }
    }
}
