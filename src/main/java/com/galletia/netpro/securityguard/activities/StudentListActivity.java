/*
 * Lets a security guard pick a class and then a section, lists that section's students, and opens
 * ParentProfileActivity for a tapped student. onCreate calls initViews, which hides the date and
 * manage views of the reused attendance layout, creates the lists and starts the class request.
 * ApiRequest results arrive in onSuccessMessage, tagged "getClassesData" or "getStudents".
 * Choosing a class fills the section spinner, and choosing a section requests the students. Each
 * spinner shows a hint at position 0, so the matching id lists are offset by one.
 */
package com.galletia.netpro.securityguard.activities;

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
import com.galletia.netpro.teacher.adapters.StudentsAdapter;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class StudentListActivity extends BaseActivity implements ItemClickListener {

    Spinner classSpinner;
    Spinner sectionSpinner;
    RecyclerView recyclerView;

    LinearLayout selectDateLayout;
    LinearLayout listLayout;
    LinearLayout spinnersLayout;

    RubikLight selectDateLabel;
    RubikLight attendanceForLabel;

    Button manageButton;

    /**
     * Kept from the last class response so that later section lookups use the same data.
     */
    ClassesResponse classesResponse;

    ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;

    /**
     * The name lists start with a hint at index 0 while the id lists do not, so spinner position p
     * maps to id index p - 1; for example, position 1 gives classIds.get(0).
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;

    private LinearLayoutManager layoutManager;
    private ArrayList<StudentsResponse.Student> students;
    private SessionManager session;
    private String logTag = "StudentListActivity";

    /**
     * Set when a class is picked and sent along with the section id in fetchStudents.
     */
    private String selectedClassId;
    private String selectedSectionId = "";

    private String emptyText = "";
    private StudentsAdapter studentAdapter;

    /**
     * position indexes the students list from the latest "getStudents" response, and that
     * student's parent id is passed as the "parentId" extra ParentProfileActivity reads.
     */
    private void openParentProfile(Class<?> activityClass, int position) {
        String parentId = students.get(position).getParentId();
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("parentId", parentId);
        startActivity(intent);
    }

    /**
     * One listener serves both spinners and tells them apart by view id.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the hint, so selecting it changes nothing and keeps the earlier ids.
            if (position > 0) {
                if (parent.getId() == classSpinner.getId()) {
                    selectedClassId = classIds.get(position - 1);
                    Log.d(logTag, "classid = " + selectedClassId);
                    // Both section lists are cleared before refilling; otherwise the sections of
                    // earlier classes would pile up.
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");

                    // Section names and ids are both taken from this sections list of the chosen
                    // class.
                    sections = AppHelper.findSubItems(selectedClassId, classesResponse);
                    sectionNames.addAll(AppHelper.getUserTypes(sections));
                    sectionIds.addAll(AppHelper.getUserNames(sections));

                    // A fresh adapter resets the section spinner to its hint for the new class.
                    populateSpinner(sectionNames, sectionSpinner);
                } else if (parent.getId() == sectionSpinner.getId()) {
                    // Each section choice sends a new student request for the current class and
                    // section.
                    selectedSectionId = sectionIds.get(position - 1);
                    Log.d(logTag, "sectionId = " + selectedSectionId);
                    fetchStudents();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds a new HintArrayAdapter over the given list and reattaches the shared listener; used
     * for both spinners.
     */
    private void populateSpinner(ArrayList<String> options, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(this,
                R.layout.spinner_item, options);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }


    private void initViews() {
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        selectDateLayout = (LinearLayout) findViewById(R.id.lin_select_date);
        listLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        selectDateLabel = (RubikLight) findViewById(R.id.tv_select_date);
        attendanceForLabel = (RubikLight) findViewById(R.id.tv_attendance_for);
        manageButton = (Button) findViewById(R.id.btn_manage);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The attendance layout is reused, so its date, manage and "attendance for" views are
        // hidden here.
        manageButton.setVisibility(View.GONE);
        selectDateLayout.setVisibility(View.GONE);
        selectDateLabel.setVisibility(View.GONE);
        attendanceForLabel.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Set before initLists, because fetchClasses reads the school, year and user from it.
        session = SessionManager.getInstance(this);
        initLists();

        setupActionBar();
    }

    /**
     * The lists are created before the class request so the response handler has lists to fill.
     */
    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();

        fetchClasses();
    }

    private void fetchClasses() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        // The "getClassesData" tag is how onSuccessMessage recognises this response.
        new ApiRequest<ClassesResponse>(this)
                .sendRequest(this, "get_classes_with_sections_by_school_wise", formBody, "getClassesData", ClassesResponse.class);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Students");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Session fields come from AppHelper's builder; the class and section chosen in the spinners
     * are added to them.
     */
    private void fetchStudents() {
        FormBody formBody = AppHelper.getSessionFormBuilder(session)
                .add("class_id", selectedClassId)
                .add("section_id", selectedSectionId)
                .build();
        new ApiRequest<StudentsResponse>(this)
                .sendRequest(this, "get_students_by_class_section", formBody, "getStudents", StudentsResponse.class);
    }

    @Override
    public void onItemClick(View view, int position) {
        selectedPosition = position;
        openParentProfile(ParentProfileActivity.class, position);
    }

    private int selectedPosition;

    /**
     * Both successful paths return early; failures set responseMessage and fall through to
     * showMessage, and unknown actions return without a message.
     */
    @Override
    public void onSuccessMessage(Object response, String action) {
        super.onSuccessMessage(response, action);
        String responseMessage;
        if (action.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassesResponse) response;
            // Status "1" is success; otherwise the server's message is shown.
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                // The hint goes in first so class names line up with classIds shifted by one.
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                populateSpinner(classNames, classSpinner);
                return;
            } else {
                responseMessage = classesResponse.getMessage();
            }
        } else if (action.equalsIgnoreCase("getStudents")) {
            StudentsResponse studentsResponse = (StudentsResponse) response;
            if (studentsResponse.getStatus().equals("1")) {
                // The list area is shown on any successful response, even before it is known
                // whether students were returned.
                listLayout.setVisibility(View.VISIBLE);
                attendanceForLabel.setVisibility(View.GONE);
                students = studentsResponse.getStudents();
                // With students present, the spinners are hidden and the adapter receives this
                // activity as its item click listener; an empty list keeps the spinners and shows
                // "No data available".
                if (students.size() > 0) {
                    spinnersLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    studentAdapter = new StudentsAdapter(this, students);
                    studentAdapter.setItemClickListener(this);
                    recyclerView.setAdapter(studentAdapter);
                    return;
                } else {
                    responseMessage = "No data available";
                }
            } else {
                responseMessage = studentsResponse.getMessage();
            }
        } else {
            return;
        }
        showMessage(responseMessage);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the attendance layout; initViews adapts it to a student list.
        setContentView(R.layout.activity_attendance);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
