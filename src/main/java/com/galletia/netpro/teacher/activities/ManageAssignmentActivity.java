/*
 * Loads the classes when the screen opens. Choosing a class fills the section spinner from the
 * stored classes reply without a request. Choosing a section requests both its subjects and its
 * students, and their replies come back to onSuccessMessage by tag. Choosing a subject only
 * records its id. Selected ids are kept in fields, each choice clears the choices below it, and
 * onClick reads those ids together with the ticked students.
 */
package com.galletia.netpro.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.teacher.adapters.ManageAssignmentAdapter;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.SectionResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * The teacher picks a class, a section and a subject, ticks students of that section and goes on
 * to AllotAssignmentActivity with the ticked student ids. Each names list starts with a
 * "Select ..." hint, so the id for spinner position n is at n-1.
 */
public class ManageAssignmentActivity extends BaseActivity implements View.OnClickListener {

    Spinner classSpinner, sectionSpinner, subjectSpinner;
    RecyclerView recyclerView;
    Button allotButton;

    SessionManager session;
    /**
     * Kept after the classes reply, because choosing a class looks up its sections here without
     * another request.
     */
    ClassesResponse classesResponse;
    /**
     * The list the adapter shows; onClick reads its checked flags. Null until a section's students
     * load, and again after the class changes.
     */
    ArrayList<StudentsResponse.Student> students;
    ManageAssignmentAdapter adapter;

    /**
     * Each names list starts with a hint and each ids list does not, so names.size() equals
     * ids.size() + 1 and spinner position p maps to ids.get(p - 1).
     */
    private ArrayList<String> classNames = new ArrayList<>(), classIds = new ArrayList<>(),
            sectionNames = new ArrayList<>(), sectionIds = new ArrayList<>(),
            subjectNames = new ArrayList<>(), subjectIds = new ArrayList<>();
    /**
     * An empty string means nothing is chosen; onClick tests the subject with isEmptyOrNull.
     */
    private String selectedClassId = "", selectedSectionId = "", selectedSubjectId = "";

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the hint. This check also absorbs the selection callback a spinner
            // makes for its first item when a new adapter is set, and picking the hint again keeps
            // the earlier id.
            if (position == 0) {
                return;
            }
            if (parent == classSpinner) {
                // Classes A and B give names ["Select Class", "A", "B"] and ids [idA, idB];
                // position 2 reads ids.get(1), which is idB.
                selectedClassId = classIds.get(position - 1);
                // A new class invalidates the section, subject and students below it; clearing
                // students means onClick collects no ids until the new section's students load.
                selectedSectionId = "";
                selectedSubjectId = "";
                students = null;
                sectionNames.clear();
                sectionIds.clear();
                sectionNames.add("Select Section");
                // Sections are found in the stored classesResponse by class id. Names come from
                // getUserTypes and ids from getUserNames, and both must keep the same order for
                // the p - 1 mapping to hold.
                ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections = AppHelper.findSubItems(selectedClassId, classesResponse);
                sectionNames.addAll(AppHelper.getUserTypes(sections));
                sectionIds.addAll(AppHelper.getUserNames(sections));
                populateSpinner(sectionSpinner, sectionNames);
            } else if (parent == sectionSpinner) {
                selectedSectionId = sectionIds.get(position - 1);
                // The subject list is about to be reloaded for the new section, so an old subject
                // id must not be kept.
                selectedSubjectId = "";
                // Both requests go out together and may answer in either order; each reply fills
                // only its own spinner or list, chosen by tag.
                loadSubjects();
                loadStudents();
            } else if (parent == subjectSpinner) {
                // Choosing a subject sends no request; the id waits for onClick.
                selectedSubjectId = subjectIds.get(position - 1);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_assignment);
        session = SessionManager.getInstance(this);

        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        subjectSpinner = (Spinner) findViewById(R.id.spinner_subject);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        allotButton = (Button) findViewById(R.id.btn_allot_assignment);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Manage Assignments");
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        allotButton.setOnClickListener(this);

        loadClasses();
    }

    /**
     * Each call builds a new adapter that replaces the old items, and sets the shared listener so
     * every spinner reports to itemSelectedListener.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> items) {
        HintArrayAdapter spinnerAdapter = new HintArrayAdapter(this, R.layout.spinner_item, items);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    private void loadClasses() {
        FormBody formBody = AppHelper.getSessionParams(session).build();
        new ApiRequest<ClassesResponse>(this).sendRequest(this, "get_class_by_subject_teacher", formBody,
                "getClassesData", ClassesResponse.class);
    }

    private void loadSubjects() {
        // Subjects are requested by section only; the class id is not sent.
        FormBody formBody = AppHelper.getSessionParams(session)
                .add("section_id", selectedSectionId)
                .build();
        new ApiRequest<SectionResponse>(this).sendRequest(this, "get_subject_by_teach_teacher", formBody,
                "getSubjects", SectionResponse.class);
    }

    private void loadStudents() {
        // Students are requested by both class and section id, so both must already be chosen,
        // which the listener's order ensures.
        FormBody formBody = AppHelper.getSessionParams(session)
                .add("class_id", selectedClassId)
                .add("section_id", selectedSectionId)
                .build();
        new ApiRequest<StudentsResponse>(this).sendRequest(this, "get_students_by_class_section", formBody,
                "getStudents", StudentsResponse.class);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equals("getClassesData")) {
            classesResponse = (ClassesResponse) response;
            // Status "1" is success; any other status shows the server message through onFailure2,
            // and the spinners stay as they were.
            if (classesResponse.getStatus().equals("1")) {
                // The lists are cleared before refilling so a repeated reply does not append
                // duplicates and break the name-to-id alignment.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                populateSpinner(classSpinner, classNames);
            } else {
                onFailure2(classesResponse.getMessage());
            }
        } else if (tag.equals("getSubjects")) {
            SectionResponse sectionResponse = (SectionResponse) response;
            if (sectionResponse.getStatus().equals("1")) {
                subjectNames.clear();
                subjectIds.clear();
                subjectNames.add("Select Subject");
                subjectNames.addAll(AppHelper.getSectionNames(sectionResponse.getSections()));
                subjectIds.addAll(AppHelper.getSectionIds(sectionResponse.getSections()));
                populateSpinner(subjectSpinner, subjectNames);
            } else {
                onFailure2(sectionResponse.getMessage());
            }
        } else if (tag.equals("getStudents")) {
            StudentsResponse studentsResponse = (StudentsResponse) response;
            if (studentsResponse.getStatus().equals("1")) {
                students = studentsResponse.getStudents();
                // A new adapter for each reply replaces the previous section's students along with
                // their ticks.
                adapter = new ManageAssignmentAdapter(this, students);
                recyclerView.setAdapter(adapter);
            } else {
                onFailure2(studentsResponse.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only allotButton uses this listener; ticked students are collected in list order.
        ArrayList<String> studentIds = new ArrayList<>();
        if (students != null) {
            for (StudentsResponse.Student student : students) {
                if (student.isChecked()) {
                    studentIds.add(student.getStudentId());
                }
            }
        }
        // A chosen subject with nothing ticked gives an empty list and this message; class and
        // section are not checked separately here.
        if (AppHelper.isEmptyOrNull(selectedSubjectId) || studentIds.isEmpty()) {
            onFailure2("Select a subject and at least one student");
            return;
        }
        Intent intent = new Intent(this, AllotAssignmentActivity.class);
        intent.putStringArrayListExtra("students_list", studentIds);
        intent.putExtra("classId", selectedClassId);
        intent.putExtra("sectionId", selectedSectionId);
        intent.putExtra("subjectId", selectedSubjectId);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
