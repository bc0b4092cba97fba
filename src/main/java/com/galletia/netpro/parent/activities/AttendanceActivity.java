/*
 * Lets a user pick a month and then shows one student's attendance records for it. onCreate reads
 * studentId from the launch intent, sets up the views and sends a request for the academic-session
 * months. Both network replies come back through onSuccessMessage and are told apart by their tag
 * string. The months reply fills monthLabels behind a hint entry and wires the spinner. Choosing a
 * month sends the attendance request, and the attendance reply hides the picker and shows either
 * the record list or the empty text.
 */
package com.galletia.netpro.parent.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.MonthListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.AttendanceHistoryAdapter;
import com.galletia.netpro.teacher.models.AttendanceResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AttendanceActivity extends BaseActivity {

    Spinner monthSpinner;
    RecyclerView recyclerView;
    RubikLight emptyView, departmentLabel, headingView;
    LinearLayout listLayout, spinnerLayout;

    private LinearLayoutManager layoutManager;
    private AttendanceHistoryAdapter attendanceAdapter;
    private ArrayList<AttendanceResponse.AttendanceRecord> attendanceRecords;
    /**
     * Kept in reply order, so spinner position p maps to months.get(p - 1), because position 0 is
     * the hint label.
     */
    private ArrayList<MonthListResponse.MonthRecord> months;
    private ArrayList<String> monthLabels;
    private SessionManager userPrefs;

    private String logTag = "AttendanceActivity";
    /**
     * Holds the chosen month's getName() value and is sent as the "month" field of the attendance
     * request.
     */
    private String selectedMonth = "";
    private String studentId = "";

    private void initViews() {
        monthSpinner = (Spinner) findViewById(R.id.spinner_department);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        headingView = (RubikLight) findViewById(R.id.tv_heading);
        departmentLabel = (RubikLight) findViewById(R.id.lable_department);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        spinnerLayout = (LinearLayout) findViewById(R.id.lin_spinner);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        userPrefs = SessionManager.getInstance(this);
        // The reused layout's label is retitled so its spinner reads as a month picker.
        departmentLabel.setText("Select Month");

        loadMonths();
        setupActionBar();
    }

    private void fetchMonths(){

        // Identifies school, running year, user type and user from the stored session. The reply
        // is routed back under the tag "getMonths".
        FormBody formBody = new FormBody.Builder()
                .add("school_id", userPrefs.getSchoolId())
                .add("running_year", userPrefs.getRunningYear())
                .add("user_type", userPrefs.getUserType())
                .add("user_id",userPrefs.getUserId())
                .build();

        new ApiRequest<MonthListResponse>(this).sendRequest(this, "get_academic_session_months", formBody, "getMonths", MonthListResponse.class);

    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Attendance Report");
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    private void loadMonths(){
        // Created before the request so that the months reply appends into a list that exists.
        monthLabels = new ArrayList<>();

        fetchMonths();

    }

    private void setupSpinner() {

        // monthLabels must already hold the hint plus every month label, so this runs only after
        // the months reply is parsed.
        HintArrayAdapter adapter = new HintArrayAdapter(this, R.layout.spinner_item, monthLabels);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        monthSpinner.setAdapter(adapter);
        monthSpinner.setOnItemSelectedListener(monthSelectedListener);
    }

    private void fetchAttendance() {

        // Starts from the shared session parameters and adds the student and month. The reply tag
        // "get_student_attendance_by_month" must match the branch in onSuccessMessage exactly.
        FormBody formBody = AppHelper
                .buildCommonParams(userPrefs)
                .add("student_id",studentId)
                .add("month", selectedMonth)
                .build();
        new ApiRequest<AttendanceResponse>(this)
                .sendRequest(this, "native_get_student_month_attendance", formBody, "get_student_attendance_by_month", AttendanceResponse.class);

    }

    AdapterView.OnItemSelectedListener monthSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
            // Position 0 is the hint, so selecting it sends nothing. Example: with two months
            // loaded, picking position 2 reads months.get(1), the second month, and requests its
            // attendance.
            if (i > 0 && parent.getId() == monthSpinner.getId()) {
                selectedMonth = months.get(i - 1).getName();
                Log.d(logTag, "month = " + selectedMonth);
                fetchAttendance();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    public void onSuccess(Object body) {
        super.onSuccess(body);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);

        // "getMonths" is matched ignoring case, while the attendance tag must match exactly.
        if (tag.equalsIgnoreCase("getMonths")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                months = ((MonthListResponse) baseResponse).getMonths();
                // The hint goes in first, so every month label sits one position after its entry
                // in months.
                monthLabels.add("Select Month");
                for (MonthListResponse.MonthRecord monthRecord : months) {
                    // The label joins name and year with a space, but only the name is later sent
                    // back.
                    String label = monthRecord.getName() + " " + monthRecord.getYear();
                    monthLabels.add(label);
                }
                setupSpinner();
            } else {

                onFailure2(baseResponse.getMessage());
            }

        } else if (tag.equals("get_student_attendance_by_month")) {
            AttendanceResponse attendanceResponse = (AttendanceResponse) response;
            // Status "1" means success. Any other value passes the server message to onFailure2.
            if (attendanceResponse.getStatus().equals("1")) {

                attendanceRecords = attendanceResponse.getAttendance();

                // Once results arrive, the month picker and heading are hidden and the list area
                // is shown.
                spinnerLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                headingView.setVisibility(View.GONE);

                // With zero records only the empty text is made visible, and the RecyclerView
                // keeps its current visibility.
                if (attendanceRecords.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    attendanceAdapter = new AttendanceHistoryAdapter(this, attendanceRecords);
                    recyclerView.setAdapter(attendanceAdapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                onFailure2(attendanceResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_list);
        // Read before initViews, so it is set by the time any month can be chosen.
        studentId = getIntent().getStringExtra("studentId");
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
