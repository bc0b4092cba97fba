/*
 * Lets a teacher narrow the students down by class and then by section, lists the matching
 * students, and opens a student's details when one is tapped. onCreate binds the views and
 * requests the teacher's classes. The class response fills the class spinner and is kept, so
 * picking a class can fill the section spinner from it without another request. Picking a section
 * requests the students, and a non-empty result hides the spinners and shows the students in the
 * RecyclerView. One listener serves both spinners and tells them apart by view id, and each reply
 * arrives in onSuccessMessage under the tag given to its request.
 */
package com.galletia.netpro.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.activities.StudentInfoActivity;
import com.galletia.netpro.teacher.adapters.StudentsAdapter;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class StudentListActivity extends BaseActivity implements ItemClickListener{
    Spinner classSpinner;
    Spinner sectionSpinner;
    /**
     * Kept from the class response. The section choices for a class are read from it, so it must
     * be set before any class is picked.
     */
    ClassesResponse classResponse;
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> sectionList;
    private ArrayList<String> classNames;
    /**
     * Each names list starts with a hint row and each id list has none, so spinner position p maps
     * to id index p - 1.
     */
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    RecyclerView recyclerView;
    private StudentsAdapter studentAdapter;
    private ArrayList<StudentsResponse.Student> students;
    LinearLayout spinnersContainer,dateContainer,manageAttendanceContainer;
    RubikLight dateLabel,attendanceLabel;
    private String logTag = "StudentListActivity";
    private SessionManager session;
    /**
     * selectedClassId starts null and is set only by a class choice. loadStudents runs only after
     * a section choice, and the section spinner is filled only by a class choice.
     */
    private String selectedClassId,selectedSectionId="",selectedDate="";
    Button manageButton;
    private LinearLayoutManager layoutManager;
    private int selectedPosition;

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Position 0 is the hint, so choosing it leaves the previous selections unchanged.
            if(position > 0){
                if(parent.getId() == classSpinner.getId()){
                    selectedClassId = classIds.get(position - 1);
                    Log.d(logTag,"classid = " +selectedClassId);
                    // Both lists are cleared and refilled each time, so a new class replaces the
                    // old sections. Example: with sections A and B, the names become hint, A, B
                    // and the ids hold two entries, so position 1 reads ids[0].
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    sectionList = AppHelper.findSubItems(selectedClassId, classResponse);
                    sectionNames.addAll(AppHelper.getUserTypes(sectionList));
                    sectionIds.addAll(AppHelper.getUserNames(sectionList));
                    // A new adapter is set, so the section spinner shows the new list with its
                    // hint.
                    populateSpinner(sectionNames, sectionSpinner);

                }else if(parent.getId() == sectionSpinner.getId()){
                    selectedSectionId = sectionIds.get(position - 1);
                    Log.d(logTag,"sectionId = " +selectedSectionId);
                    loadStudents();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * position indexes the students list the adapter was built from, so it matches only while that
     * list is unchanged.
     */
    private void startStudentActivity(Class<?> cls, int position) {

        String sid = students.get(position).getStudentId();

        Intent intent = new Intent(this, cls);
        intent.putExtra("studentId", sid);
        startActivity(intent);

    }

    private void populateSpinner(ArrayList<String> list, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(StudentListActivity.this, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    /**
     * session must be assigned before initLists, because initLists sends the class request that
     * reads it.
     */
    private void setupViews() {
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        spinnersContainer = (LinearLayout) findViewById(R.id.lin_spinners);
        dateContainer = (LinearLayout) findViewById(R.id.lin_select_date);
        manageAttendanceContainer = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        dateLabel = (RubikLight) findViewById(R.id.tv_select_date);
        attendanceLabel = (RubikLight) findViewById(R.id.tv_attendance_for);
        manageButton = (Button) findViewById(R.id.btn_manage);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // These controls of the shared layout are not used for the student list, so they start
        // hidden.
        manageButton.setVisibility(View.GONE);
        dateContainer.setVisibility(View.GONE);
        dateLabel.setVisibility(View.GONE);
        attendanceLabel.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        initLists();
        setupToolbar();

    }

    /**
     * The lists are created before loadClasses so they exist when its response is handled.
     */
    private void initLists() {

        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        loadClasses();

    }

    private void loadClasses() {

        FormBody data = new FormBody.Builder()
                .add("school_id", session.getSchoolId()).add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType()).add("user_id",session.getUserId())
                .build();

        new ApiRequest<>(this).sendRequest(this, "get_class_by_subject_teacher", data, "getClassesData", ClassesResponse.class);

    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student Information");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Starts from the common session parameters and adds the chosen class and section ids; the
     * reply arrives under the tag getStudents.
     */
    private void loadStudents() {

        FormBody studentSubmitParams = AppHelper.getSessionParams(session)
                .add("class_id", selectedClassId)
                .add("section_id",selectedSectionId)
                .build();

        new ApiRequest<>(this).sendRequest(this, "get_students_by_class_section", studentSubmitParams, "getStudents", StudentsResponse.class);

    }

    @Override
    public void onItemClick(View view, int position) {
        // Called by the adapter with the position of the tapped row.
        selectedPosition = position;
        startStudentActivity(StudentInfoActivity.class, position);
    }
    @Override
    public void onSuccessMessage(Object responseBody, String message) {
        super.onSuccessMessage(responseBody, message);
        if(message.equalsIgnoreCase("getClassesData"))
        {
            // Stored before the status check, and later class choices read sections from this
            // object.
            classResponse = (ClassesResponse) responseBody;
            // Status "1" means success; any other value sends the server message to onFailure2.
            if(classResponse.getStatus().equals("1"))
            {
                // Clearing first keeps the hint at index 0 and the lists aligned if the response
                // is handled again.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classResponse.getClasses()));
                populateSpinner(classNames, classSpinner);
            }
            else
                onFailure2(classResponse.getMessage());

        }
        else if(message.equalsIgnoreCase("getStudents"))
        {
            StudentsResponse studentResponse = (StudentsResponse) responseBody;
            if(studentResponse.getStatus().equals("1")) {

                // On a successful reply the container is shown, while its attendance label stays
                // hidden.
                manageAttendanceContainer.setVisibility(View.VISIBLE);
                attendanceLabel.setVisibility(View.GONE);
                students = studentResponse.getStudents();
                // An empty list with status "1" is reported through onFailure2 instead of showing
                // an empty list, and the spinners stay visible in that case.
                if (students.size() > 0) {

                    spinnersContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is made for each response, with this activity as its click
                    // listener.
                    studentAdapter = new StudentsAdapter(this, students);
                    studentAdapter.setClickListener(this);
                    recyclerView.setAdapter(studentAdapter);

                } else {
                    String errorMsg = "No data available";
                    onFailure2(errorMsg);
                }
            }
            else
                onFailure2(studentResponse.getMessage());

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
