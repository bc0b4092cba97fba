/*
 * Lets an admin pick a class, a section and a start and end date, then lists that section's
 * students and opens an attendance report for a tapped student. onCreate sends a class request,
 * and its reply fills the class spinner. Choosing a class fills the section spinner from the
 * stored classesResponse, and the two date pickers each write a display form and a request form of
 * their date. The manage button calls loadStudents only once all four values are set, and a
 * successful student reply swaps the spinners for the list. The dates are not sent with the
 * student request; they travel to AttendanceReportDialog when a row is tapped.
 */
package com.galletia.netpro.schooladmin.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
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
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.dialogs.AttendanceReportDialog;
import com.galletia.netpro.teacher.adapters.StudentsAdapter;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StudentAttendanceActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {
    /**
     * The name lists start with a hint entry at index 0 and the id lists do not, so spinner
     * position p maps to names.get(p) and ids.get(p - 1).
     */
    private ArrayList<String> classNames, classIds;
    private ArrayList<String> sectionNames, sectionIds;
    /**
     * Both stay empty or null until a real spinner row is picked, and the manage button tests them
     * with TextUtils.isEmpty. Selecting a new class resets sectionId to "".
     */
    private String classId, sectionId;
    private SessionManager session;

    /**
     * today is fixed in onCreate and caps the pickers. selectedDate is one Calendar shared by the
     * start and end pickers, so each picker opens on whichever date was set last.
     */
    Calendar today, selectedDate;
    /**
     * Codes passed to showDatePicker so that onDateSet knows which date to write.
     */
    private static int START_DATE = 1;
    private static int END_DATE = 2;
    Spinner classSpinner, sectionSpinner;
    LinearLayout startDateLayout, attendanceListLayout, endDateLayout, spinnersLayout;
    RubikLight startDateText, attendanceForText, endDateLabel, endDateText, selectDateLabel;
    RecyclerView recyclerView;
    Button manageButton;
    LinearLayoutManager layoutManager;
    private String TAG = "StudentAttendanceActivity";
    ClassesResponse classesResponse;
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;

    /**
     * startDateSend and endDateSend stay "" until a date is picked, and the manage button treats
     * an empty value as not chosen.
     */
    String startDateDisplay = "", startDateSend = "", attendanceFor = "", className = "", sectionName = "";

    String endDateSend = "", endDateDisplay;
    StudentsAdapter studentAdapter;
    /**
     * Set from the student reply and indexed by the adapter position given to onItemClick, so it
     * is filled before any row can be tapped.
     */
    ArrayList<StudentsResponse.Student> students;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        classSpinner = findViewById(R.id.spinner_class);
        sectionSpinner = findViewById(R.id.spinner_section);

        startDateLayout = findViewById(R.id.lin_select_date);
        attendanceListLayout = findViewById(R.id.lin_list_manage_attendance);
        attendanceForText = findViewById(R.id.tv_attendance_for);
        startDateText = findViewById(R.id.tv_date);
        selectDateLabel = findViewById(R.id.tv_select_date);
        endDateLabel = findViewById(R.id.lable_end_date);
        endDateText = findViewById(R.id.tv_end_date);
        endDateLayout = findViewById(R.id.lin_end_date);
        spinnersLayout = findViewById(R.id.lin_spinners);
        recyclerView = findViewById(R.id.recyclerView);
        manageButton = findViewById(R.id.btn_manage);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Date setup
        today = Calendar.getInstance();
        // Both start at the current moment, so the first picker opens on today.
        selectedDate = Calendar.getInstance();

        selectDateLabel.setText("Select Start Date");
        // The end date row is made visible here so that both a start and an end date can be
        // chosen.
        endDateLayout.setVisibility(View.VISIBLE);

        // Click listeners
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        // Session manager and lists init
        session = SessionManager.getInstance(this);
        // initLists creates the four lists before loadClasses sends its request, so the reply
        // handler can clear and fill them.
        initLists();

        setupToolbar();
    }

    /**
     * Writes the picked day into the shared selectedDate, then formats that one instant twice:
     * dd/MM/yyyy for endDateText and yyyy-MM-dd for the value handed to the report dialog. The
     * month is Calendar's zero-based index as DatePicker reports it, so index 0 prints as "01".
     */
    private void setEndDate(int year, int month, int day) {
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);

        Date date = selectedDate.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        endDateDisplay = sdf.format(date);
        endDateText.setText(endDateDisplay);

        // The formatter is reused, so endDateDisplay must be taken before the pattern is switched.
        sdf.applyPattern("yyyy-MM-dd");
        endDateSend = sdf.format(date);
        Log.d(TAG, "end_date_send " + endDateSend);
    }


    /**
     * A new adapter is built on every call, so calling this again with the rebuilt sectionNames
     * replaces the old section rows. Both spinners share one listener, which tells them apart by
     * view id.
     */
    private void setupSpinner(ArrayList<String> array, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(this, R.layout.spinner_item, array);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the hint row and is ignored, so any earlier choice stays. Example:
            // picking the third class row (position 2) reads classIds.get(1) and
            // classNames.get(2).
            if (position > 0) {
                if (parent.getId() == classSpinner.getId()) {
                    classId = classIds.get(position - 1);
                    className = classNames.get(position);
                    Log.d(TAG, "classid = " + classId);
                    // A new class makes the old section meaningless, so sectionId is cleared and
                    // the section lists are rebuilt with a fresh hint. The sections under classId
                    // are then looked up in the stored classesResponse.
                    sectionId = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    sections = AppHelper.findSubItems(classId, classesResponse);
                    // Names come from AppHelper.getUserTypes and ids from AppHelper.getUserNames;
                    // the section branch below relies on both lists keeping the same order.
                    sectionNames.addAll(AppHelper.getUserTypes(sections));
                    sectionIds.addAll(AppHelper.getUserNames(sections));
                    setupSpinner(sectionNames, sectionSpinner);

                } else if (parent.getId() == sectionSpinner.getId()) {
                    sectionId = sectionIds.get(position - 1);
                    sectionName = sectionNames.get(position);
                    Log.d(TAG, "sectionId = " + sectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Mirrors setEndDate for the start fields. Because it writes the same selectedDate, the next
     * picker of either type opens on this day.
     */
    private void setStartDate(int year, int month, int day) {
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);

        Date date = selectedDate.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        startDateDisplay = sdf.format(date);
        startDateText.setText(startDateDisplay);

        sdf.applyPattern("yyyy-MM-dd");
        startDateSend = sdf.format(date);
        Log.d(TAG, "dateToBeSend " + startDateSend);
    }

    /**
     * Seeds the dialog from selectedDate. The listener captures pickerType and uses it to send the
     * result to setStartDate or setEndDate.
     */
    private void showDatePicker(int pickerType) {
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialogDatePicker = new DatePickerDialog(StudentAttendanceActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The result is applied only while the picker view is shown.
                        if (view.isShown()) {
                            if (pickerType == START_DATE) {
                                setStartDate(year, month, day);
                            } else if (pickerType == END_DATE) {
                                setEndDate(year, month, day);
                            }
                        }
                    }
                }, year, month, day);

        // Future days cannot be picked. The limit is today as captured in onCreate, not the moment
        // the dialog opens.
        dialogDatePicker.getDatePicker().setMaxDate(today.getTimeInMillis());
        dialogDatePicker.show();
    }

    /**
     * Builds the display name from whichever names are present: both give "First Last", one gives
     * that name alone, and neither gives "". The report dialog gets the student id, both
     * request-format dates and this name.
     */
    private void openAttendanceDialog(int position) {
        StudentsResponse.Student student = students.get(position);
        String id, name = "";
        id = student.getId();
        if(!AppHelper.isEmptyOrNull(student.getFirstName())){
            name = student.getFirstName();
        }
        if(!AppHelper.isEmptyOrNull(student.getLastName())){
            if(TextUtils.isEmpty(name))
            name = student.getLastName();
            else
                name += " " +student.getLastName();
        }

        FragmentManager ft = getSupportFragmentManager();
        DialogFragment newFragment = AttendanceReportDialog.newInstance(id, startDateSend, endDateSend, name);
        newFragment.setCancelable(true);
        newFragment.show(ft, "dialogStudentAttendance");

    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student's Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();

        loadClasses();
    }

    /**
     * Sends the session fields to get_classes_with_sections_by_school_wise. The "getClassesData"
     * tag is what onSuccessMessage matches to route the reply.
     */
    private void loadClasses() {
        okhttp3.FormBody request = new okhttp3.FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();

        new ApiRequest<ClassesResponse>(this)
                .sendRequest(this, "get_classes_with_sections_by_school_wise", request, "getClassesData", ClassesResponse.class);
    }

    /**
     * Runs only after the manage button's checks pass, so classId and sectionId are non-empty
     * here. The reply is routed by the "getStudents" tag.
     */
    private void loadStudents() {
        okhttp3.FormBody request = AppHelper.addSessionParams(session)
                .add("class_id", classId)
                .add("section_id", sectionId)
                .build();

        new ApiRequest<StudentsResponse>(this)
                .sendRequest(this, "get_students_by_class_section", request, "getStudents", StudentsResponse.class);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on a row's lin_main view open the report; taps on other views do nothing here.
        if (view.getId() == R.id.lin_main)
            openAttendanceDialog(position);
    }

    @Override
    public void onSuccess(Object successObject) {
        super.onSuccess(successObject);
    }

    @Override
    public void onSuccessMessage(Object successObject, String callFor) {

        // Tags are compared ignoring case and must match the ones given to sendRequest. Status "1"
        // means success, and any other status shows the server message through onFailure2.
        if (callFor.equalsIgnoreCase("getClassesData")) {
            // Kept in a field because each later class selection reads it to look up sections.
            classesResponse = (ClassesResponse) successObject;
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                // The hint is added first so that class names sit one index ahead of classIds.
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                setupSpinner(classNames, classSpinner);
            } else {
                onFailure2(classesResponse.getMessage());
            }
        } else if (callFor.equalsIgnoreCase("getStudents")) {
            StudentsResponse studentsResponse = (StudentsResponse) successObject;
            if (studentsResponse.getStatus().equals("1")) {
                students = studentsResponse.getStudents();
                // A successful reply hides the spinners and shows the list area, even when there
                // are no students.
                spinnersLayout.setVisibility(View.GONE);
                attendanceListLayout.setVisibility(View.VISIBLE);
                if (students.size() > 0) {
                    attendanceForText.setVisibility(View.GONE);
                    studentAdapter = new StudentsAdapter(this, students);
                    studentAdapter.setItemClickListener(this);
                    recyclerView.setAdapter(studentAdapter);
                } else {
                    // With no students, attendanceForText is reused to show a "No data available"
                    // message.
                    attendanceForText.setVisibility(View.VISIBLE);
                    attendanceForText.setText("No data available");
                    attendanceForText.setTextColor(getResources().getColor(R.color.colortext));
                    attendanceForText.setBackgroundResource(R.color.colorWhite);
                }


            } else {
                onFailure2(studentsResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String failureMessage) {
        super.onFailure2(failureMessage);
    }

    @Override
    public void onClick(View v) {
        if (v == startDateLayout) {
            showDatePicker(START_DATE);

        } else if (v == endDateLayout) {
            showDatePicker(END_DATE);

        } else if (v == manageButton) {
            // The checks run in the order class, section, start date, end date, and only the first
            // missing one is reported. Example: with a class and section chosen but no start date,
            // the message is "Select Start Date".
            String errorMsg = null;
            if (TextUtils.isEmpty(classId))
                errorMsg = "Select Class";
            else if (TextUtils.isEmpty(sectionId))
                errorMsg = "Select Section";
            else if (TextUtils.isEmpty(startDateSend))
                errorMsg = "Select Start Date";
            else if (TextUtils.isEmpty(endDateSend))
                errorMsg = "Select End Date";
            else {
                loadStudents();
                // Returning here keeps the still-null errorMsg from reaching onFailure2.
                return;

            }

            onFailure2(errorMsg);
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
