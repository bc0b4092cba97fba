/*
 * Lets an administrator pick a class, a section and a date, then fetches and lists student
 * attendance for that choice. initViews starts a class request. The class reply fills the class
 * spinner, and picking a class fills the section spinner from the cached class data without
 * another request. The manage button sends the chosen ids and date. Both spinners share one
 * selection listener, and index 0 of each name list is a hint, so the id lists are offset by one.
 * The chosen date is kept in selectedCalendar and rendered into three strings: one for display,
 * one for the heading and one for the request.
 */
package com.galletia.netpro.schooladmin.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.AttendanceAdapter3;
import com.galletia.netpro.teacher.models.AttendanceResponse;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class AttendanceActivity extends BaseActivity implements View.OnClickListener {

    Spinner spinnerClass;
    Spinner spinnerSection;
    LinearLayout linSelectDate;
    LinearLayout linListManage;
    LinearLayout linSpinners;
    RubikLight tvDate;
    RubikLight tvAttendanceFor;
    RecyclerView recyclerView;
    Button btnManage;

    LinearLayoutManager layoutManager;
    AttendanceAdapter3 attendanceAdapter;

    private SessionManager session;

    /**
     * Last class reply. It is kept so that sections can be looked up locally when a class is
     * chosen.
     */
    ClassesResponse classData;
    /**
     * Sections of the currently chosen class, as found in classData.
     */
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;
    ArrayList<AttendanceResponse.AttendanceRecord> students;

    /**
     * Name lists hold a hint entry at index 0 and the matching id lists do not, so name index n
     * pairs with id index n-1.
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    /**
     * todayCalendar is fixed at view setup and serves as both the default date and the picker's
     * upper bound; selectedCalendar tracks the user's pick.
     */
    Calendar todayCalendar;
    Calendar selectedCalendar;
    private String classId, sectionId;
    private String TAG = "AttendanceActivity";
    /**
     * Same date in three forms: dateDisplay for the tappable text, dateLabel for the list heading,
     * and dateApi for the request.
     */
    String dateDisplay = "";
    String dateApi = "";
    String dateLabel = "";
    String className = "";
    String sectionName = "";

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            // Position 0 is the hint row, so selecting it changes nothing and keeps any earlier
            // ids. For example, choosing the third row (pos 2) takes classIds.get(1) and
            // classNames.get(2).
            if (pos > 0) {
                if (adapterView.getId() == spinnerClass.getId()) {
                    classId = classIds.get(pos - 1);
                    className = classNames.get(pos);
                    Log.d(TAG, "classid = " + classId);
                    // Clearing sectionId and both section lists first stops a section of the
                    // previous class from being sent with the new class id. The hint is added back
                    // before the new entries to keep the offset.
                    sectionId = "";
                    sectionName = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    // Section names and ids come from AppHelper.getUserTypes and
                    // AppHelper.getUserNames over the sections found for classId in the cached
                    // reply.
                    sections = AppHelper.findSubItems(classId, classData);
                    sectionNames.addAll(AppHelper.getUserTypes(sections));
                    sectionIds.addAll(AppHelper.getUserNames(sections));

                    setupSpinner(sectionNames, spinnerSection);
                } else if (adapterView.getId() == spinnerSection.getId()) {
                    // Same one-step offset as for classes: pos counts the hint row, and the id
                    // list does not.
                    sectionId = sectionIds.get(pos - 1);
                    sectionName = sectionNames.get(pos);
                    Log.d(TAG, "sectionId = " + sectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * month is zero-based, as both DatePickerDialog and Calendar.MONTH use, so it is stored
     * unchanged. One formatter is reused by switching its pattern: "dd/MM/yyyy" for the screen,
     * "dd,MMM yyyy" for the heading, and "yyyy-MM-dd" for the request.
     */
    private void setDate(int year, int month, int dayOfMonth) {

        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = selectedCalendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        dateDisplay = formatter.format(date);
        tvDate.setText(dateDisplay);
        formatter.applyPattern("dd,MMM yyyy");
        dateLabel = formatter.format(date);
        formatter.applyPattern("yyyy-MM-dd");
        dateApi = formatter.format(date);
        Log.d(TAG, "dateToBeSend " + dateApi);
    }

    /**
     * Each call builds a new adapter over the given list and attaches the shared listener, which
     * tells the two spinners apart by view id.
     */
    private void setupSpinner(ArrayList<String> items, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    private void initViews() {
        spinnerClass = (Spinner) findViewById(R.id.spinner_class);
        spinnerSection = (Spinner) findViewById(R.id.spinner_section);
        linSelectDate = (LinearLayout) findViewById(R.id.lin_select_date);
        linSpinners = (LinearLayout) findViewById(R.id.lin_spinners);
        linListManage = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        tvAttendanceFor = (RubikLight) findViewById(R.id.tv_attendance_for);
        tvDate = (RubikLight) findViewById(R.id.tv_date);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        btnManage = (Button) findViewById(R.id.btn_manage);
        layoutManager = new LinearLayoutManager(this);
        // Nested scrolling is turned off, so the list scrolls along with its parent rather than on
        // its own.
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Both calendars start at the current moment; only selectedCalendar is changed later, by
        // setDate.
        todayCalendar = Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();
        tvDate.setOnClickListener(this);
        btnManage.setOnClickListener(this);

        // The session is set before initLists, because loadClasses reads it immediately.
        session = SessionManager.getInstance(this);

        initLists();
        setDefaultDate();
        setupToolbar();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Daily Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Applies the same three formats as setDate to today, so dateApi holds today's date from the
     * start.
     */
    private void setDefaultDate() {
        //set today's date
        Date date = todayCalendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        dateDisplay = formatter.format(date);
        tvDate.setText(dateDisplay);
        formatter.applyPattern("dd,MMM yyyy");
        dateLabel = formatter.format(date);
        formatter.applyPattern("yyyy-MM-dd");
        dateApi = formatter.format(date);
        Log.d(TAG, "dateToBeSend " + dateApi);
    }

    /**
     * The lists must exist before loadClasses, since the reply handler clears and fills them.
     */
    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        students = new ArrayList<>();

        loadClasses();
    }

    private void loadClasses() {
        // The request is built from four session fields directly rather than through
        // AppHelper.withSession, and the reply is tagged "getClassesData".
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();

        new ApiRequest<>(AttendanceActivity.this).sendRequest(this, "get_classes_with_sections_by_school_wise", formBody, "getClassesData", ClassesResponse.class);
    }

    private void loadAttendance() {
        // Adds class, section and date to the session fields. sectionId is empty if no section has
        // been picked since the class was chosen.
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("class_id", classId)
                .add("section_id", sectionId)
                .add("date", dateApi)
                .build();
        new ApiRequest<>(AttendanceActivity.this).sendRequestWithProgress(this, "native_get_attendance_student_list", formBody, "getStudentsAttendanceList",
                AttendanceResponse.class, "Loading Attendance Data...");
    }

    /**
     * Opens at the previously selected date. setMaxDate with today's time prevents picking a
     * future day.
     */
    private void showDatePicker() {
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH);
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(AttendanceActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The date is applied only while the picker view is still shown.
                if (datePicker.isShown()) {
                    setDate(year, month, day);
                }
            }
        }, year, month, day);
        dialog.getDatePicker().setMaxDate(todayCalendar.getTimeInMillis());
        dialog.show();
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String apiTag) {
        // Class reply: rebuilds both class lists from scratch with the hint first, then rebinds
        // the spinner. Any status other than "1" shows the server message.
        if (apiTag.equalsIgnoreCase("getClassesData")) {
            classData = (ClassesResponse) response;
            if (classData.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classData.getClasses()));
                classIds.addAll(AppHelper.getIds(classData.getClasses()));
                setupSpinner(classNames, spinnerClass);
            } else {
                onFailure2(classData.getMessage());
            }
        } else if (apiTag.equalsIgnoreCase("getStudentsAttendanceList")) {
            AttendanceResponse res = (AttendanceResponse) response;
            if (res.getStatus().equals("1")) {
                students = res.getAttendance();
                // An empty list leaves the selection screen as it is, with no message. A non-empty
                // list hides the spinners, shows the list, and builds the heading from the names
                // and dateLabel stored when they were chosen.
                if (students.size() > 0) {
                    linSpinners.setVisibility(View.GONE);
                    linListManage.setVisibility(View.VISIBLE);
                    tvAttendanceFor.setText("Attendance For " + className + "-Section " + sectionName + " on " + dateLabel);
                    // A new adapter is built for every reply rather than updating the previous
                    // one.
                    attendanceAdapter = new AttendanceAdapter3(this, students);
                    recyclerView.setAdapter(attendanceAdapter);
                }
            } else {
                onFailure2(res.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    public void onClick(View view) {
        if (view == tvDate) {
            showDatePicker();
        } else if (view == btnManage) {
            // Only classId and dateApi are checked before the request is sent; sectionId is not.
            if (TextUtils.isEmpty(classId)) {
                onFailure2("Select Class");
            } else if (TextUtils.isEmpty(dateApi)) {
                onFailure2("Select Date");
            } else {
                loadAttendance();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
