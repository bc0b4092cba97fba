/*
 * Shows the school-wide totals of students, present and absent, for a chosen date. The chosen date
 * lives in calendar and is mirrored into two strings: formattedDate in dd/MM/yyyy for the screen,
 * and apiDate in yyyy-MM-dd for the request. onCreate starts with the current date, and picking a
 * date only updates these fields; nothing is fetched until the manage button calls loadAttendance.
 * The "getSchoolAttendance" reply then hides the spinner layout and fills in the three totals.
 */
package com.galletia.netpro.schooladmin.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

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

public class SchoolAttendanceActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "SchoolAttendanceActivity";

    RubikLight totalText;
    RubikLight presentText;
    RubikLight absentText;
    RubikLight dateText;
    Button manageButton;
    LinearLayout selectDateLayout;
    LinearLayout detailsLayout;
    LinearLayout spinnerLayout;

    /**
     * Holds the selected date; both the date strings are derived from it.
     */
    Calendar calendar;

    private SessionManager session;

    /**
     * Both strings are rewritten together from calendar by setDate or updateDateText, so they
     * always describe the same day.
     */
    String formattedDate = "";
    String apiDate = "";

    /**
     * Month is 0-based as Calendar expects, matching what DatePickerDialog reports; month 0 is
     * January.
     */
    private void setDate(int mYear, int mMonth, int mDay) {

        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, mMonth);
        calendar.set(Calendar.DAY_OF_MONTH, mDay);

        Date dateSelected = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = sdf.format(dateSelected);
        dateText.setText(formattedDate);

        // The same formatter is re-patterned so both strings come from one Date value.
        sdf.applyPattern("yyyy-MM-dd");
        apiDate = sdf.format(dateSelected);
        Log.d(TAG, "dateToBeSend " + apiDate);


    }

    private void showAttendance(AttendanceSummary attendanceSummary) {

        spinnerLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        // The summary values are set directly as the text of the three counters.
        absentText.setText(attendanceSummary.getAbsent());
        presentText.setText(attendanceSummary.getPresent());
        totalText.setText(attendanceSummary.getTotal());


    }

    private void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("School Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Formats the current calendar value without changing it; onCreate uses it to show the
     * starting date.
     */
    private void updateDateText() {

        Date dateSelected = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        formattedDate = sdf.format(dateSelected);
        dateText.setText(formattedDate);

        sdf.applyPattern("yyyy-MM-dd");
        apiDate = sdf.format(dateSelected);
        Log.d(TAG, "dateToBeSend " + apiDate);

    }

    private void loadAttendance() {

        // Sends whatever apiDate holds; onCreate's call to updateDateText ensures it is never
        // empty on the first request.
        FormBody body = AppHelper.newRequestBuilder(session)
                .add("date", apiDate)
                .build();

        new ApiRequest<>(this)
                .sendRequest(this, "attendance_states", body, "getSchoolAttendance", AttendanceSummary.class);


    }

    private void showDatePicker() {
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(SchoolAttendanceActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The new date is applied only when the picker view is shown.
                if (view.isShown()) {

                    setDate(year, month, day);

                }
            }
        }, mYear, mMonth, mDay);

        // Dates after the current moment cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void onSuccess(Object responseObject) {
        super.onSuccess(responseObject);
    }

    @Override
    public void onSuccessMessage(Object responseObject, String apiMessage) {
        super.onSuccessMessage(responseObject, apiMessage);


        if (apiMessage.equals("getSchoolAttendance")) {

            // Read as BaseResponse for the status check, then cast to AttendanceSummary for
            // display; this relies on loadAttendance having requested that response class.
            BaseResponse baseResponse = (BaseResponse) responseObject;

            // Status "1" shows the totals, "0" shows the server message, and any other status
            // changes nothing.
            if (baseResponse.getStatus().equals("1")) {


                showAttendance((AttendanceSummary) baseResponse);


            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }

    }

    @Override
    public void onFailure2(String errorMessage) {
        super.onFailure2(errorMessage);
    }

    @Override
    public void onClick(View v) {

        // Choosing a date alone fetches nothing; only this button sends the request.
        if (v == manageButton) {

            loadAttendance();

        } else if (v == selectDateLayout) {

            showDatePicker();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_school_attendance);

        session = SessionManager.getInstance(this);

        dateText = (RubikLight) findViewById(R.id.tv_date);
        totalText = (RubikLight) findViewById(R.id.tv_total_students);
        presentText = (RubikLight) findViewById(R.id.tv_present_students);
        absentText = (RubikLight) findViewById(R.id.tv_absent_students);
        manageButton = (Button) findViewById(R.id.btn_manage);
        selectDateLayout = (LinearLayout) findViewById(R.id.lin_select_date);
        detailsLayout = (LinearLayout) findViewById(R.id.lin_attendance_details);
        spinnerLayout = (LinearLayout) findViewById(R.id.lin_spinner);

        // Starts at the current date and time.
        calendar = Calendar.getInstance();

        // Must run after dateText is found so it can show the start date and fill apiDate.
        updateDateText();

        setupActionBar();

        selectDateLayout.setOnClickListener(this);
        manageButton.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }


}
