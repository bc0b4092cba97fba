/*
 * Lets a teacher pick a class, section and month, then lists that section's students and opens an
 * attendance report dialog for one student. The steps are chained through network replies.
 * onCreate starts the class request, and a class pick fills the section spinner from the stored
 * class reply. A section pick requests the month list, and the view button checks that class,
 * section and month are all chosen before it requests students. Each reply comes back through
 * onSuccessMessage, told apart by its tag, and fills the lists or adapter that the next step uses.
 * Spinner name lists carry a leading hint entry that the id lists lack, so selected positions are
 * shifted by one when ids are read.
 */
package com.galletia.netpro.teacher.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.MonthListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.StudentsAdapter;
import com.galletia.netpro.teacher.dialogs.AttendanceReportDialog;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.FormBody;

public class AttendanceReportActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {
    private static final String TAG = AttendanceReportActivity.class.getSimpleName();

    /**
     * Each name list starts with a "Select ..." hint, while classIds and sectionIds hold only real
     * ids. Index i in an id list therefore matches index i+1 in its name list.
     */
    private ArrayList<String> classNames, classIds, sectionNames, sectionIds, monthNames;
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> classSections;
    ArrayList<StudentsResponse.Student> students;
    /**
     * Month records in the order of the month reply, with no hint entry. The month spinner
     * position minus one indexes into this list.
     */
    private ArrayList<MonthListResponse.MonthRecord> monthRecords;

    //views
    Spinner classSpinner, sectionSpinner, monthSpinner;
    LinearLayout reportLayout, filterLayout;
    RecyclerView recyclerView;
    RubikLight headerText;
    Button viewReportButton;
    LinearLayoutManager layoutManager;
    StudentsAdapter reportAdapter;

    //vars
    private String classId, sectionId, monthName = "";
    String adminName = "", time = "", date = "";
    String className = "", sectionName = "";
    Calendar fromDate, toDate;

    //utils
    private SessionManager session;

    //responses
    ClassesResponse classesResponse;

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);

    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        // Tags are compared ignoring case. Each tag matches the one given in loadClasses,
        // loadStudents or loadMonths.
        if (tag.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassesResponse) response;
            if (classesResponse.getStatus().equals("1")) {
                // Both lists are cleared before they are refilled, so a repeated reply does not
                // duplicate entries. The hint goes only into classNames, which keeps the offset of
                // one against classIds.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                setupClassSpinner();
            } else {
                onFailure2(classesResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getStudents")) {
            StudentsResponse studentsResponse = (StudentsResponse) response;
            if (studentsResponse.getStatus().equals("1")) {
                students = studentsResponse.getStudents();
                // A successful reply with no students changes nothing on screen: the filters stay
                // visible and no message is shown.
                if (students.size() > 0) {
                    filterLayout.setVisibility(View.GONE);
                    reportLayout.setVisibility(View.VISIBLE);
                    // The header uses the names captured when the spinners were picked. For
                    // example, class "5", section "A" and month "March" give "Attendance For 5- A
                    // for the month of March".
                    headerText.setText("Attendance For " + className + "- " + sectionName + " for the month of " + monthName);
                    reportAdapter = new StudentsAdapter(this, students);
                    reportAdapter.setClickListener(this);
                    recyclerView.setAdapter(reportAdapter);
                }
            } else {
                onFailure2(studentsResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getMonths")) {
            MonthListResponse monthListResponse = (MonthListResponse) response;
            if (monthListResponse.getStatus().equals("1")) {
                monthRecords = monthListResponse.getMonths();
                monthNames.clear();
                monthNames.add("Select Month");
                for (MonthListResponse.MonthRecord r : monthRecords) {
                    // Spinner entries show the name and year joined by a space, but a later pick
                    // stores only the name in monthName.
                    String name = r.getName() + " " + r.getYear();
                    monthNames.add(name);
                }
                setupMonthSpinner();
            } else {
                onFailure2(monthListResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String s) {
        super.onFailure2(s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_report);
        initViews();
    }

    private void initViews() {
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        monthSpinner = (Spinner) findViewById(R.id.spinner_month);
        reportLayout = (LinearLayout) findViewById(R.id.lin_list_attendance_report);
        filterLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        headerText = (RubikLight) findViewById(R.id.tv_attendance_for);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        viewReportButton = (Button) findViewById(R.id.btn_view_report);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        fromDate = Calendar.getInstance();
        toDate = Calendar.getInstance();
        viewReportButton.setOnClickListener(this);

        session = SessionManager.getInstance(this);
        // initLists must run after session is assigned, because it calls loadClasses at once and
        // loadClasses reads the session.
        initLists();
        setupToolbar();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Attendance Report");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        monthNames = new ArrayList<>();

        loadClasses();
    }

    private void loadMonths() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        // Months are requested only after a section is chosen. Each section pick sends this
        // request again, and the reply replaces the month spinner's adapter.
        new ApiRequest<>(this).sendRequest(this, "get_academic_session_months",
                formBody, "getMonths", MonthListResponse.class);
    }

    private void setupMonthSpinner() {
        HintArrayAdapter dataAdapter = new HintArrayAdapter(this, R.layout.spinner_item, monthNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        monthSpinner.setAdapter(dataAdapter);
        // The same listener serves all three spinners; onItemSelected tells them apart by view id.
        monthSpinner.setOnItemSelectedListener(spinnerListener);
    }

    private void loadClasses() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        new ApiRequest<>(this).sendRequest(this, "teacher_classes", formBody,
                "getClassesData", ClassesResponse.class);
    }

    private void setupClassSpinner() {
        HintArrayAdapter dataAdapter = new HintArrayAdapter(this, R.layout.spinner_item, classNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        classSpinner.setAdapter(dataAdapter);
        classSpinner.setOnItemSelectedListener(spinnerListener);
    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the hint entry, so id lists are offset by one
            if (position > 0) {
                // For position 2 in the class spinner, classId is classIds[1] and className is
                // classNames[2], and both refer to the second real class.
                if (parent.getId() == classSpinner.getId()) {
                    classId = classIds.get(position - 1);
                    className = classNames.get(position);
                    Log.d(TAG, "classid = " + classId);
                    // Picking a class rebuilds the section list and clears sectionId, while
                    // monthName from an earlier pick is kept.
                    sectionId = "";
                    sectionName = "";
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    // Sections come from the stored classesResponse, so no request is sent here.
                    // The section spinner then gets a fresh adapter, which resets it to the hint.
                    classSections = AppHelper.findSubItems(classId, classesResponse);
                    sectionNames.addAll(AppHelper.getUserTypes(classSections));
                    sectionIds.addAll(AppHelper.getUserNames(classSections));
                    setupSectionSpinner();
                } else if (parent.getId() == sectionSpinner.getId()) {
                    sectionId = sectionIds.get(position - 1);
                    sectionName = sectionNames.get(position);
                    // Choosing a section triggers the month request, so the month spinner has no
                    // entries until a section has been picked.
                    loadMonths();
                    Log.d(TAG, "sectionId = " + sectionId);
                } else if (parent.getId() == monthSpinner.getId()) {
                    // Only the month name, without its year, is kept. It is later shown in the
                    // header and passed to the report dialog.
                    monthName = monthRecords.get(position - 1).getName();
                    Log.d(TAG, "month = " + monthName);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void loadStudents() {
        // The class and section fields are added to the builder that AppHelper.getSessionParams
        // returns for the session.
        FormBody formBody = AppHelper.getSessionParams(session)
                .add("class_id", classId)
                .add("section_id", sectionId)
                .build();
        new ApiRequest<>(this).sendRequest(this, "get_students_by_class_section", formBody,
                "getStudents", StudentsResponse.class);
    }

    private void setupSectionSpinner() {
        HintArrayAdapter dataAdapter = new HintArrayAdapter(this, R.layout.spinner_item, sectionNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        sectionSpinner.setAdapter(dataAdapter);
        sectionSpinner.setOnItemSelectedListener(spinnerListener);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only clicks on the row view with id lin_main open the dialog. position indexes the
        // students list that the adapter was built from.
        if (view.getId() == R.id.lin_main) {
            openReportDialog(position);
        }
    }

    private void openReportDialog(int position) {
        StudentsResponse.Student student = students.get(position);
        String studentId = student.getId();
        String name = "";
        // Builds the display name from whichever of the first and last name are present. "Ana" and
        // "Lee" give "Ana Lee", "Ana" with an empty last name gives "Ana", and both empty give "".
        if (!AppHelper.isEmptyOrNull(student.getFirstName())) {
            name = student.getFirstName();
        }
        if (!AppHelper.isEmptyOrNull(student.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = student.getLastName();
            } else {
                name = name + " " + student.getLastName();
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        // The dialog receives the student id, the month name without year, and the display name.
        DialogFragment dialog = AttendanceReportDialog.newInstance(studentId, monthName, name);
        dialog.setCancelable(true);
        dialog.show(fm, "dialogAttendanceReport");
    }

    @Override
    public void onClick(View v) {
        if (v == viewReportButton) {
            String msg = "";
            // Checks run in class, section, month order, and only the first missing value is
            // reported through onFailure2. Students are requested only when all three are set.
            if (TextUtils.equals(classId, "") || TextUtils.equals(classId, "null") || TextUtils.equals(classId, null)) {
                msg = "Select Class";
            } else if (TextUtils.equals(sectionId, "") || TextUtils.equals(sectionId, "null") || TextUtils.equals(sectionId, null)) {
                msg = "Select Section";
            } else if (TextUtils.equals(monthName, "") || TextUtils.equals(monthName, "null") || TextUtils.equals(monthName, null)) {
                msg = "Select Month";
            } else {
                loadStudents();
                return;
            }
            onFailure2(msg);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
