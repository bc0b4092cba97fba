/*
 * Lets the user pick a class and section, lists that section's students, and acts on one student.
 * initViews leads to fetchClasses, whose "getClassesData" reply fills the class spinner. Picking a
 * class fills the section spinner from the stored classes reply. Picking a section calls
 * fetchStudents, and its "getStudentsList" reply hides the spinners and shows the list. Row clicks
 * store selectedPosition; delete, enable/disable and passcode updates pass through a confirmation
 * dialog, then a request whose reply onSuccessMessage applies to that same row. Each name list
 * begins with a hint entry its id list lacks, hence the index position - 1.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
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
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.StudentInfoAdapter;
import com.galletia.netpro.schooladmin.models.StudentListResponse2;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Implements ItemClickListener so StudentInfoAdapter can report row clicks to onItemClick.
 */
public class StudentsListActivity extends BaseActivity implements ItemClickListener {

    RecyclerView recyclerView;
    LinearLayout attendanceLayout, selectDateLayout, spinnersLayout;
    RubikLight selectDateText, attendanceForText;
    Button manageButton;
    private String tag = StudentsListActivity.class.getSimpleName();
    private SessionManager session;
    private ArrayList<StudentListResponse2.StudentInfo> students;
    private StudentInfoAdapter studentsAdapter;

    Spinner classSpinner, sectionSpinner;
    /**
     * The classes reply is kept so section choices can be looked up later without another request.
     */
    ClassesResponse classesResponse;
    /**
     * The lists are parallel, with an offset of one: classNames.get(i + 1) labels classIds.get(i),
     * and the same holds for the section lists.
     */
    private ArrayList<String> classNames, classIds, sectionNames, sectionIds;
    /**
     * selectedClassId stays null until a class is chosen; selectedSectionId starts as an empty
     * string.
     */
    private String selectedClassId, selectedSectionId = "";
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;
    /**
     * The index of the last clicked row. The dialog actions and their reply handling all read it,
     * so it must still point at the same student when a reply arrives.
     */
    private int selectedPosition;
    /**
     * Holds the clicked student's status ("1" or "0") between the click, the dialog and the reply;
     * it is cleared after a successful toggle.
     */
    private String studentStatus = "";
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the attendance layout; the date and manage controls are hidden below.
        setContentView(R.layout.activity_attendance);

        initViews();
    }

    private void initViews() {
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        selectDateLayout = (LinearLayout) findViewById(R.id.lin_select_date);
        attendanceLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        selectDateText = (RubikLight) findViewById(R.id.tv_select_date);
        attendanceForText = (RubikLight) findViewById(R.id.tv_attendance_for);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton = (Button) findViewById(R.id.btn_manage);
        manageButton.setVisibility(View.GONE);
        selectDateLayout.setVisibility(View.GONE);
        selectDateText.setVisibility(View.GONE);
        attendanceForText.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // The session is set before initLists, because fetchClasses reads it straight away.
        session = SessionManager.getInstance(this);
        initLists();
        setupToolbar();
    }

    private void initLists() {
        // The lists exist before the request goes out, so the reply handler can clear and fill
        // them.
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();

        fetchClasses();
    }

    private void fetchClasses() {
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();

        // "getClassesData" is the key that onSuccessMessage uses to recognise this reply.
        new ApiRequest<ClassesResponse>(this).sendRequest(this,
                "get_classes_with_sections_by_school_wise", body, "getClassesData", ClassesResponse.class);
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student Information");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reached only from a section choice, so both the class id and the section id have been set by
     * then.
     */
    private void fetchStudents() {
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("class_id", selectedClassId)
                .add("section_id", selectedSectionId)
                .build();

        new ApiRequest<StudentListResponse2>(this).sendRequestWithProgress(this,
                "get_all_students_by_class_section", body,
                "getStudentsList", StudentListResponse2.class,
                "Loading Students Data...");
    }

    /**
     * Uses the row stored by onItemClick before the confirmation dialog appeared.
     */
    private void updatePasscode() {
        StudentListResponse2.StudentInfo studentInfo = students.get(selectedPosition);
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("student_id", studentInfo.getStudentId())
                .build();

        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this,
                "student_update_passcode", body,
                "updatePasscode", BaseResponse.class,
                "Updating Passcode...");
    }

    private void deleteStudent() {
        StudentListResponse2.StudentInfo studentInfo = students.get(selectedPosition);
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("student_id", studentInfo.getStudentId())
                .build();

        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this,
                "delete_student", body,
                "deleteStudent", BaseResponse.class,
                "Deleting Student...");
    }

    /**
     * The current status is sent as it is, and the message describes the change. Example: status
     * "1" (enabled) shows "Disabling Student...", and a successful reply sets the row to "0". Any
     * other value leaves the message empty.
     */
    private void toggleStudentStatus() {
        StudentListResponse2.StudentInfo studentInfo = students.get(selectedPosition);

        String progressMessage = "";

        if (studentStatus.equalsIgnoreCase("1")) progressMessage = "Disabling Student...";
        else if (studentStatus.equalsIgnoreCase("0")) progressMessage = "Enabling Student...";


        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("student_id", studentInfo.getStudentId())
                .add("student_status", studentStatus)
                .build();
        // The key "disableStudent" covers both directions; the reply handler reads studentStatus
        // to tell them apart.
        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this,
                "enable_disable_student", body,
                "disableStudent", BaseResponse.class, progressMessage);
    }

    @Override
    public void onItemClick(View view, int position) {
        String action = "";
        // The row is stored before any branch, so every later dialog or popup action refers to
        // this student.
        selectedPosition = position;

        if (view.getId() == R.id.img_more) {
            showPopupMenu(view, position);
        }

        else if (view.getId() == R.id.rel_delete) {
            action = "delete";
            showConfirmDialog(action);
        }

        else if (view.getId() == R.id.rel_disable) {
            action = "disable";
            // The status is captured at click time, so the dialog text and the request use the
            // same value.
            studentStatus = students.get(position).getStudentStatus();
            showConfirmDialog(action);
        }

        else if (view.getId() == R.id.rel_eye) {
            startDetailActivity(StudentInfoActivity.class, position);
        }
        else if (view.getId() == R.id.rel_edit) {
            startDetailActivity(StudentEditProfileActivity.class, position);
        }
    }

    /**
     * One listener serves both spinners and tells them apart by the parent's id.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the hint entry
            if (position > 0) {
                if (parent.getId() == classSpinner.getId()) {
                    // Example: choosing the third class (position 3) reads classIds.get(2),
                    // skipping the hint entry.
                    selectedClassId = classIds.get(position - 1);
                    Log.d(tag, "classid = "+selectedClassId);
                    // The section lists are rebuilt from scratch, so sections of a previously
                    // chosen class do not remain.
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    sections = AppHelper.findSubItems(selectedClassId, classesResponse);
                    // sectionNames takes the getUserTypes result and sectionIds the getUserNames
                    // result, keeping the two lists parallel after the hint.
                    sectionNames.addAll(AppHelper.getUserTypes(sections));
                    sectionIds.addAll(AppHelper.getUserNames(sections));

                    // The new adapter starts at the hint entry, which the position > 0 check
                    // ignores, so no section is chosen until the user picks one.
                    setupSpinner(sectionNames, sectionSpinner);

                } else if (parent.getId() == sectionSpinner.getId()) {
                    selectedSectionId = sectionIds.get(position - 1);
                    Log.d(tag, "sectionId = "+selectedSectionId);
                    // Each section choice sends a fresh student request.
                    fetchStudents();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void setupSpinner(ArrayList<String> listItems, Spinner spinner) {
        HintArrayAdapter spinnerArrayAdapter = new HintArrayAdapter(StudentsListActivity.this,
                R.layout.spinner_item, listItems);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerArrayAdapter);
        // Every spinner built here shares itemSelectedListener.
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * position is final so the menu listener can capture it for the detail screens.
     */
    private void showPopupMenu(View imageView, final int position) {
        PopupMenu popup = new PopupMenu(this, imageView);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_more_students_list, popup.getMenu());
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // The academic entry closes the menu without doing anything.
                    case R.id.academic:
                        break;
                    case R.id.marksheet:
                        startDetailActivity(StudentMarksheetActivity.class, position);
                        break;
                    case R.id.update:
                        // No position is passed; the dialog's action relies on selectedPosition,
                        // which onItemClick has already set.
                        showConfirmDialog("update_passcode");
                        break;
                    case R.id.documents:
                        startDetailActivity(StudentDocumentsActivity.class, position);
                        break;
                }
                return true;
            }
        });
        //displaying the popup
        popup.show();
    }

    /**
     * Passes the student's id under "studentId", the key StudentMarksheetActivity reads.
     */
    private void startDetailActivity(Class<?> className, int position) {
        String studentId = students.get(position).getStudentId();
        Intent intent = new Intent(StudentsListActivity.this, className);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }

    /**
     * The dialog's title and message are chosen by action and, for "disable", by studentStatus.
     * Yes runs the matching request; a "disable" with a status other than "1" or "0" gets no title
     * or message.
     */
    private void showConfirmDialog(final String action) {
        android.support.v7.app.AlertDialog.Builder builder = new
                android.support.v7.app.AlertDialog.Builder(this);

        if (action.equalsIgnoreCase("delete")) {
            builder.setTitle("Delete Student");
            builder.setMessage("Are you sure to delete this student?");
        } else if (action.equalsIgnoreCase("disable")) {
            if (studentStatus.equalsIgnoreCase("1")) {
                builder.setTitle("Disable Student");
                builder.setMessage("Are you sure to disable this student?");
            } else if (studentStatus.equalsIgnoreCase("0")) {
                builder.setTitle("Enable Student");
                builder.setMessage("Are you sure to enable this student?");
            }
        } else if (action.equalsIgnoreCase("update_passcode")) {
            builder.setTitle("Update Passcode");
            builder.setMessage("Do you want to update passcode of this student?");
        }

        // "No" only closes the dialog; nothing is sent.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (action.equalsIgnoreCase("delete")) {
                    deleteStudent();
                } else if (action.equalsIgnoreCase("disable")) {
                    toggleStudentStatus();
                } else if (action.equalsIgnoreCase("update_passcode")) {
                    updatePasscode();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
    }

    @Override
    public void onSuccessMessage(Object data, String key) {
        if (key.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassesResponse) data;
            // Any status other than "1" shows the server message.
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                // The hint goes in first, which creates the one-place offset against classIds.
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                setupSpinner(classNames, classSpinner);
            } else {
                onFailure2(classesResponse.getMessage());
            }
        } else if (key.equalsIgnoreCase("getStudentsList")) {
            StudentListResponse2 studentListResponse = (StudentListResponse2) data;
            if (studentListResponse.getStatus().equalsIgnoreCase("1")) {
                students = studentListResponse.getStudentInformationList();
                // An empty list leaves the spinners visible and the list hidden.
                if (students.size() > 0) {
                    // The spinners are hidden once students load, so the list takes their place.
                    spinnersLayout.setVisibility(View.GONE);
                    attendanceLayout.setVisibility(View.VISIBLE);
                    studentsAdapter = new StudentInfoAdapter(this, students);
                    studentsAdapter.setListener(this);
                    recyclerView.setAdapter(studentsAdapter);
                }
            } else if (studentListResponse.getStatus().equalsIgnoreCase("0")) {
                onFailure2(studentListResponse.getMessage());
            }
        } else if (key.equalsIgnoreCase("deleteStudent")) {
            BaseResponse response = (BaseResponse) data;
            if (response.getStatus().equals("1")) {
                // onFailure2 also shows success messages here.
                onFailure2("Successfully deleted Student");
                // Removing at selectedPosition and notifying that same index keeps the adapter in
                // step. Example: deleting row 2 shifts the rows below it up by one.
                students.remove(selectedPosition);
                studentsAdapter.notifyItemRemoved(selectedPosition);
            } else if (response.getStatus().equalsIgnoreCase("0")) {
                onFailure2(response.getMessage());
            }
        }
        else if(key.equalsIgnoreCase("disableStudent")) {
            BaseResponse response = (BaseResponse)data;
            if (response.getStatus().equals("1")) {
                // The stored status is flipped locally, so the row updates without a reload: "1"
                // becomes "0", and "0" becomes "1".
                if (studentStatus.equals("1")) {
                    onFailure2("Successfully disabled student");
                    students.get(selectedPosition).setStudentStatus("0");
                } else if (studentStatus.equals("0")) {
                    onFailure2("Successfully enabled student");
                    students.get(selectedPosition).setStudentStatus("1");
                }

                // Cleared so a later toggle starts from the status read at its own click.
                studentStatus = "";
                studentsAdapter.notifyItemChanged(selectedPosition);
            } else if (response.getStatus().equalsIgnoreCase("0")) {
                onFailure2(response.getMessage());
            }
        } else if (key.equalsIgnoreCase("updatePasscode")) {
            BaseResponse response = (BaseResponse) data;
            if (response.getStatus().equals("1")) {
                // The success text is shown through onFailure2, like the other results.
                onFailure2("Successfully Updated Passcode");
            } else if (response.getStatus().equalsIgnoreCase("0")) {
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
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
