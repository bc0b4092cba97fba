/*
 * Shows a school-wide attendance summary for one day and serves as a menu into four attendance
 * screens. onCreate binds the views, takes the current time from Calendar and calls updateDate,
 * which formats it and posts it to the attendance_states endpoint. The reply comes back through
 * onSuccessMessage under the tag getSchoolAttendance. On status 1, showAttendance fills the three
 * count labels and only then attaches the tile click listeners, so the tiles do nothing until a
 * summary has arrived. onClick maps each tapped tile to the screen it opens.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.AttendanceSummary;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class AttendanceMenuActivity extends BaseActivity implements View.OnClickListener {
    private static String logTag = "AttendanceMenuActivity";
    RelativeLayout
            totalAttendanceLayout
            ,presentLayout
            ,absentLayout
            ,studentAttendanceLayout
            ,absentStudentsLayout
            ,dailyAttendanceLayout
            ;
    RubikLight
            totalAttendanceText
            ,presentText
            ,absentText;

    private SessionManager session;
    private Calendar calendar;
    /**
     * Date sent to the server. It stays empty until updateDate runs from onCreate.
     */
    private String selectedDate ="";

    /**
     * Each label gets a heading, a newline and the count. For example, a total of 420 shows as two
     * lines, "Total Students" and "420". Listeners are attached here rather than in onCreate, so
     * taps are ignored until the first successful reply.
     */
    private void showAttendance(AttendanceSummary  response){
        absentText.setText("Absent Students\n"+response.getAbsent());
        presentText.setText("Present Students\n"+response.getPresent());
        totalAttendanceText.setText("Total Students\n"+response.getTotal());//concatenating the String

        studentAttendanceLayout.setOnClickListener(this);
        absentStudentsLayout.setOnClickListener(this);
        dailyAttendanceLayout.setOnClickListener(this);
        totalAttendanceLayout.setOnClickListener(this);

    }
    private void openActivity(Class<?>to){
        Intent intent1 = new Intent(this,to);
        startActivity(intent1);
    }

    /**
     * The formatted yyyy-MM-dd string must be stored in selectedDate before fetchAttendance runs,
     * because fetchAttendance reads the field rather than taking a parameter.
     */
    private void updateDate() {
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate   = dateFormat.format(date);
        Log.d(logTag, "dateToBeSend " + selectedDate);
        fetchAttendance();
    }


    /**
     * Adds the date on top of the base form from AppHelper.newFormBuilder. The reply is matched
     * later by the tag getSchoolAttendance.
     */
    private void fetchAttendance() {
        FormBody submitUserBody = AppHelper.newFormBuilder(session)
                .add("date", selectedDate)
                .build();
        new ApiRequest<AttendanceSummary>(this).sendRequest(this, "attendance_states", submitUserBody, "getSchoolAttendance", AttendanceSummary.class);

    }


    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object, String str) {
        super.onSuccessMessage(object, str);
        // Other tags are ignored here. Status 1 counts as success and status 0 shows the server
        // message; any other status is dropped without feedback.
        if (str.equals("getSchoolAttendance")) {
            BaseResponse baseResponse = (BaseResponse) object;
            if (baseResponse.getStatus().equals("1")) {
                showAttendance((AttendanceSummary) baseResponse);
            }else {
                if (baseResponse.getStatus().equals("0")){
                    onFailure2(baseResponse.getMessage());
                }
            }
        }
    }

    @Override
    public void onFailure2(String str) {
        super.onFailure2(str);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity. A click from any other view returns without navigating;
        // the present and absent tiles never get a listener.
        Class to;
        if (v == studentAttendanceLayout){
            to = StudentAttendanceActivity.class;
        }
        else if (v == absentStudentsLayout){
            to = AbsentStudentActivity.class;
        }else if (v == dailyAttendanceLayout){
            to = AttendanceActivity.class;
        }else if (v == totalAttendanceLayout){
            to = SchoolAttendanceActivity.class;
        }else {
            return;
        }
        openActivity(to);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_menu);

        totalAttendanceLayout = findViewById(R.id.rel_total_attendance);
        presentLayout         = findViewById(R.id.rel_present);
        absentLayout          = findViewById(R.id.rel_absent);
        studentAttendanceLayout= findViewById(R.id.rel_student_attendance);
        absentStudentsLayout  = findViewById(R.id.rel_absent_students);
        dailyAttendanceLayout = findViewById(R.id.rel_daily_attendance);

        totalAttendanceText = findViewById(R.id.tv_total_attendance);
        presentText         = findViewById(R.id.tv_present);
        absentText          = findViewById(R.id.tv_absent);

        session = SessionManager.getInstance(this);
        calendar = Calendar.getInstance();
        // The only call to updateDate in this class, so the summary is fetched once per creation
        // of the screen.
        updateDate();   ///update attendance dashboard

    }




}
