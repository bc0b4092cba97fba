/*
 * Shows the students marked absent for one class on one day. Setup in onCreate binds the views,
 * sets the date fields to today and asks the server for the school's classes. Every reply comes
 * back through onSuccessMessage, which tells them apart by their tag string. The class reply fills
 * the class spinner, whose listener stores classId, and tapping the date text opens a picker that
 * rewrites the date fields. The manage button needs both classId and sendDate before it sends the
 * absent-student request, and showAbsentStudents draws that reply as a list or an empty message.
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
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.AttendanceAdapter;
import com.galletia.netpro.schooladmin.models.StudentListResponse;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

/**
 * The activity handles clicks for both the date text and the manage button, and onClick tells them
 * apart by view identity.
 */
public class AbsentStudentActivity extends BaseActivity implements View.OnClickListener {

    Spinner classSpinner, sectionSpinner;
    LinearLayout dateLayout, attendanceLayout, spinnersLayout;

    RubikLight dateText, emptyText, sectionLabel;
    RecyclerView recyclerView;
    Button manageButton;

    LinearLayoutManager layoutManager;
    Calendar calendar;

    private SessionManager userSession;
    private String logTag = AbsentStudentActivity.class.getSimpleName();
    /**
     * These are parallel lists. classNames holds the "Select Class" hint at index 0, so spinner
     * position p maps to classNames[p] and classIds[p - 1]; position 2 picks the second id.
     */
    private ArrayList<String> classNames, classIds;

    /**
     * These hold the same day in two forms: displayDate (dd/MM/yyyy) is shown in dateText, and
     * sendDate (yyyy-MM-dd) is sent as the date field. classId stays empty until a real class is
     * chosen, which onClick checks.
     */
    String displayDate = "", sendDate = "";
    String className = "", classId = "";

    /**
     * Takes the picker's values, where month is zero-based (2 means the third month, printed as
     * 03). It stores them in the shared calendar so the next picker opens on this day, then
     * rebuilds both date strings.
     */
    private void setSelectedDate(int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        Date currentDate = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = format.format(currentDate);
        dateText.setText(displayDate);
        // The same formatter is reused with the server's pattern; both strings come from the one
        // Date, so they name the same day.
        format.applyPattern("yyyy-MM-dd");
        sendDate = format.format(currentDate);
        Log.d(logTag, "dateToBeSend " + sendDate);
    }

    AdapterView.OnItemSelectedListener classSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the hint row. Ignoring it leaves classId at its earlier value, or
            // empty if nothing was chosen yet.
            if (position <= 0)
                return;

            // The id check keeps this listener writing classId only for the class spinner.
            if (parent.getId() == classSpinner.getId()) {
                classId = classIds.get(position - 1);
                className = classNames.get(position);
                Log.d(logTag, "classid = " + classId);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void showAbsentStudents(StudentListResponse response) {
        // The records come from the StudentListResponse that onSuccessMessage passed here after
        // seeing status "1".
        ArrayList<StudentListResponse.StudentEntry> list = response.getRecords();

        attendanceLayout.setVisibility(View.VISIBLE);
        // With records, the list replaces the class picker row and any earlier empty message. Each
        // call builds a fresh AttendanceAdapter, so a new search replaces the old rows.
        if (list.size() > 0) {
            spinnersLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            AttendanceAdapter adapter = new AttendanceAdapter(this, list);
            recyclerView.setAdapter(adapter);
        } else {
            // An empty result keeps the spinners visible and reuses emptyText as the message. Its
            // text and colours are set here because initViews left it hidden.
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No data available");
            emptyText.setTextColor(getResources().getColor(R.color.colortext));
            emptyText.setBackgroundResource(R.color.colorWhite);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the list, hint entry first, in HintArrayAdapter and attaches the class listener. This
     * runs again on each class reply.
     */
    private void setupSpinner(ArrayList<String> arrayList, Spinner spinner) {
        HintArrayAdapter classAdapter = new HintArrayAdapter(this, R.layout.spinner_item, arrayList);
        classAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(classAdapter);

        spinner.setOnItemSelectedListener(classSpinnerListener);
    }

    /**
     * Order matters here: calendar must exist before setCurrentDate reads it, and userSession must
     * be set before initLists, whose class request reads the session fields.
     */
    private void initViews() {
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);

        dateLayout = (LinearLayout) findViewById(R.id.lin_select_date);
        attendanceLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);

        emptyText = (RubikLight) findViewById(R.id.tv_attendance_for);
        sectionLabel = (RubikLight) findViewById(R.id.lable_section);
        dateText = (RubikLight) findViewById(R.id.tv_date);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton = (Button) findViewById(R.id.btn_manage);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);

        // This screen filters by class alone, so the section controls and the empty message start
        // hidden.
        sectionSpinner.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        sectionLabel.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        calendar = Calendar.getInstance();

        dateText.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        userSession = SessionManager.getInstance(this);

        initLists();
        setCurrentDate();
        setupActionBar();
    }

    /**
     * Formats whatever the calendar holds at setup, which is the current time. That fills sendDate
     * before the picker is ever used, so the manage button can search today without choosing a
     * date.
     */
    private void setCurrentDate() {
        Date currentDate = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = format.format(currentDate);
        dateText.setText(displayDate);
        format.applyPattern("yyyy-MM-dd");
        sendDate = format.format(currentDate);
        Log.d(logTag, "dateToBeSend " + sendDate);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();

        loadClasses();

    }

    /**
     * Sends the four session fields; the reply is routed back to onSuccessMessage by the tag
     * "getClassesData".
     */
    private void loadClasses() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .build();

        ApiRequest<ClassesResponse> callClasses = new ApiRequest<ClassesResponse>(this);
        callClasses.sendRequest(this, "get_classes_with_sections_by_school_wise", formBody, "getClassesData", ClassesResponse.class);
    }

    private void loadAbsentStudents() {
        // Starts from the common session form built by AppHelper and adds the chosen class and the
        // yyyy-MM-dd date.
        FormBody formBody = AppHelper.getFormBuilder(userSession)
                .add("class_id", classId)
                .add("date", sendDate)
                .build();
        ApiRequest<StudentListResponse> callStudents = new ApiRequest<StudentListResponse>(this);
        callStudents.sendRequest(this, "get_absent_students", formBody, "getStudentsAttendanceList", StudentListResponse.class);
    }

    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Absent Students");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void showDatePicker() {
        // The picker opens on the calendar's day: today at first, or the last chosen day.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The chosen date is applied only while the picker's view is shown.
                if (view.isShown())
                    setSelectedDate(year, month, dayOfMonth);
            }
        }, year, month, day);
        // The cap is taken from the current time, so any day up to today can be chosen, however
        // often the picker is reopened.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    ClassesResponse classesResponse;

    @Override
    public void onSuccessMessage(Object object, String tag) {
        super.onSuccessMessage(object, tag);

        // The class tag is matched ignoring case and the student tag exactly. A reply with any
        // other tag does nothing here beyond the base class call.
        if (tag.equalsIgnoreCase("getClassesData")) {

            classesResponse = (ClassesResponse) object;

            if (classesResponse.getStatus().equals("1")) {
                // Both lists are cleared before refilling so a repeated reply doesn't stack
                // entries. The hint then goes first to keep the one-place offset against classIds.
                classNames.clear();
                classIds.clear();

                classNames.add("Select Class");

                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));

                setupSpinner(classNames, classSpinner);

            } else {
                onFailure2(classesResponse.getMessage());
            }
        }
        else if (tag.equals("getStudentsAttendanceList")) {
            // The reply is read as a BaseResponse to check the status; only on "1" is it cast to
            // the StudentListResponse requested with this tag.
            BaseResponse response = (BaseResponse) object;
            if (response.getStatus().equals("1")) {
                showAbsentStudents((StudentListResponse) response);
            } else {
                // Server messages go through onFailure2, which here only passes them on to the
                // base activity.
                onFailure2(response.getMessage());
            }
        }

    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, which works because these are the same instances bound
        // in initViews.
        if (v == dateText) {
            showDatePicker();
        } else if (v == manageButton) {
            // Class is checked before date, so with neither set only "Select Class" is shown.
            if (TextUtils.isEmpty(classId)) {
                onFailure2("Select Class");
            } else if (TextUtils.isEmpty(sendDate)) {
                onFailure2("Select Date");
            } else {
                loadAbsentStudents();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_attendance);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow enabled in setupActionBar closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
