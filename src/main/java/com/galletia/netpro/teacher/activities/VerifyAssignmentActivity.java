/*
 * Walks a teacher through a chain of dependent choices (class, section, student, subject, topic),
 * then lists that student's assignments for the topic and lets the teacher verify, download or
 * view each one. Each spinner choice sends a request through ApiRequest, and the reply comes back
 * to onSuccessMessage, keyed by a method tag, which fills the next spinner's name and id lists.
 * Each request reads the ids stored by earlier choices, so a later spinner only has entries once
 * the ones before it are chosen. Verifying remembers the tapped row in pendingPosition, so the
 * reply can mark that row.
 */
package com.galletia.netpro.teacher.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.DownloadTask;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.VerifyAssignmentAdapter;
import com.galletia.netpro.teacher.models.VerifyAssignmentResponse;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.SectionResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;
import com.galletia.netpro.teacher.models.TeacherResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Registered as the assignment adapter's listener once a list loads, so taps on a row's icons
 * arrive in onItemClick.
 */
public class VerifyAssignmentActivity extends BaseActivity implements ItemClickListener {


    /**
     * All five spinners share itemSelectedListener, which tells them apart by view id.
     */
    Spinner classSpinner, sectionSpinner, studentSpinner, subjectSpinner, topicSpinner;
    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    ClassesResponse classesResponse;

    /**
     * Sections of the chosen class, taken from the already loaded classesResponse instead of from
     * a separate request.
     */
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> sectionsData;
    /**
     * Parallel name and id lists; each names list starts with a "Select ..." hint, so the name at
     * index n pairs with the id at index n-1. Example: names ["Select Class", "X", "Y"] and ids
     * ["7", "9"]; picking position 2 gives name "Y" and id classIds.get(1), which is "9".
     */
    private ArrayList<String> classNames, classIds, sectionNames, sectionIds, subjectNames, subjectIds, topicNames, topicIds, studentNames, studentIds;

    private VerifyAssignmentAdapter adapter;
    /**
     * Set from the "check_verify_assignemnt" reply and indexed by adapter position in onItemClick;
     * it stays null until the first list arrives.
     */
    ArrayList<VerifyAssignmentResponse.VerifiedAssignment> assignments;
    LinearLayout listLayout, spinnersLayout;
    RubikLight headingView;


    /**
     * Empty strings until the matching spinner is chosen; the ids are sent as they are in later
     * requests, and the names build the list heading.
     */
    private String selectedClassId = "", selectedClassName = "", selectedSectionId = "", selectedSectionName = "",
            selectedStudentId = "", selectedStudentName = "",
            selectedSubjectId = "", selectedSubjectName = "", selectedTopicName = "", selectedTopicId = "";

    private SessionManager sessionManager;
    private String TAG = "VerifyAssignmentActivity";

    /**
     * Row index of the latest verify request; verifyAssignment appends it to the reply tag, so
     * each reply marks the row it was sent for.
     */
    private int pendingPosition;
    /**
     * Folder part of attachment URLs, taken from the reply's file URL; when it is empty or null no
     * attachment link is built.
     */
    private String attachmentPath;

    /**
     * Each branch stores the choice and asks for the next level: class fills sections locally,
     * section loads students, student loads subjects, subject loads topics, and topic loads the
     * assignment list.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
            // position 0 is the hint entry, so id lists are offset by one
            if (position > 0) {

                if (parent.getId() == classSpinner.getId()) {

                    selectedClassId = classIds.get(position - 1);
                    selectedClassName = classNames.get(position);
                    Log.d(TAG, "classid = " + selectedClassId);


                    // Cleared before refilling so a new class does not keep the previous class's
                    // sections; the hint is added back first to keep the one-place offset.
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");

                    // Needs a successful "getClassesData" reply, because the sections are read
                    // from classesResponse.
                    sectionsData = AppHelper.findSubItems(selectedClassId, classesResponse);
                    sectionNames.addAll(AppHelper.getUserTypes(sectionsData));
                    sectionIds.addAll(AppHelper.getUserNames(sectionsData));

                    populateSpinner(sectionSpinner, sectionNames);

                    // The later levels depend on the class too, so they start empty again.
                    studentNames.clear();
                    studentIds.clear();
                    subjectNames.clear();
                    subjectIds.clear();
                    topicNames.clear();
                    topicIds.clear();
                    studentNames.add("Select Student");
                    subjectNames.add("Select Subject");
                    topicNames.add("Select Topic");
                    populateSpinner(studentSpinner, studentNames);
                    populateSpinner(subjectSpinner, subjectNames);
                    populateSpinner(topicSpinner, topicNames);
                    selectedSectionId = selectedStudentId = selectedSubjectId = selectedTopicId = "";


                } else if (parent.getId() == sectionSpinner.getId()) {

                    selectedSectionId = sectionIds.get(position - 1);
                    selectedSectionName = sectionNames.get(position);
                    Log.d(TAG, "sectionId = " + selectedSectionId);

                    // The student request sends both the class id and the section id stored above.
                    loadStudents();

                } else if (parent.getId() == subjectSpinner.getId()) {

                    selectedSubjectId = subjectIds.get(position - 1);
                    selectedSubjectName = subjectNames.get(position);
                    Log.d(TAG, "subjectId = " + selectedSubjectId);

                    loadTopics();

                } else if (parent.getId() == studentSpinner.getId()) {


                    selectedStudentId = studentIds.get(position - 1);
                    selectedStudentName = studentNames.get(position);
                    Log.d(TAG, "studentId = " + selectedStudentId);

                    // Triggered by choosing a student, but loadSubjects sends only the section id.
                    loadSubjects();

                } else if (parent.getId() == topicSpinner.getId()) {


                    selectedTopicId = topicIds.get(position - 1);
                    selectedTopicName = topicNames.get(position);
                    Log.d(TAG, "topicId = " + selectedTopicId);

                    // Last level: all five ids are set by now, and all of them are sent.
                    loadAssignments();
                }


            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds a new HintArrayAdapter over the given list each time, so a list that was cleared and
     * refilled shows its new contents; it also attaches the shared listener.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> items) {

        HintArrayAdapter subjectAdapter = new HintArrayAdapter(this, R.layout.spinner_item, items);
        subjectAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(subjectAdapter);
        spinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * Asks before downloading; only "Yes" calls downloadFile, and "No" just closes the dialog.
     */
    private void showDownloadDialog(final String fileName, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download File");
        builder.setMessage("Do you want to download this file?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                downloadFile(fileName, url);

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();


    }

    /**
     * Hands the URL to WebViewActivity under the "file_url" extra.
     */
    private void openWebView(String url) {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("file_url", url);
        startActivity(i);
    }


    /**
     * DownloadTask gets the name to save under and the URL as its only execute argument.
     */
    private void downloadFile(String fileName, String url) {
        new DownloadTask(this, fileName).execute(new String[]{url});
    }

    /**
     * The reply comes back tagged "verifyAssignments" followed by pendingPosition, and
     * onSuccessMessage then marks the row named in the tag.
     */
    private void verifyAssignment(String assignmentId) {

        FormBody formBody = AppHelper.createRequestBuilder(sessionManager)
                .add("assignment_id", assignmentId)
                .build();

        new ApiRequest<BaseResponse>(this).sendRequest(this, "verify_assignment", formBody,
                "verifyAssignments" + pendingPosition, BaseResponse.class);
    }

    /**
     * Must run after setContentView, since it looks views up; it ends by starting the class
     * request through initLists.
     */
    private void initViews() {

        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        studentSpinner = (Spinner) findViewById(R.id.spinner_student);
        subjectSpinner = (Spinner) findViewById(R.id.spinner_subject);
        topicSpinner = (Spinner) findViewById(R.id.spinner_topic);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        headingView = (RubikLight) findViewById(R.id.tv_list_heading);

        listLayout = (LinearLayout) findViewById(R.id.lin_list_manage_assignment);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);


        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        sessionManager = SessionManager.getInstance(this);

        setupToolbar();
        // Must follow the sessionManager assignment, because loadClasses reads the school, year,
        // user type and user id from it.
        initLists();


    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Verify Assignment");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The lists are created once and later only cleared and refilled, so the listener's index
     * lookups always use the same list objects.
     */
    private void initLists() {

        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        topicNames = new ArrayList<>();
        topicIds = new ArrayList<>();
        studentNames = new ArrayList<>();
        studentIds = new ArrayList<>();


        loadClasses();

    }

    /**
     * Unlike the other loaders, it builds its form by hand from session values instead of using
     * AppHelper.createRequestBuilder; the reply is tagged "getClassesData".
     */
    private void loadClasses() {

        FormBody formBody = new FormBody.Builder()
                .add("school_id", sessionManager.getSchoolId())
                .add("running_year", sessionManager.getRunningYear())
                .add("user_type", sessionManager.getUserType())
                .add("user_id", sessionManager.getUserId())
                .build();

        new ApiRequest<ClassesResponse>(this)
                .sendRequest(this, "get_class_by_subject_teacher", formBody, "getClassesData", ClassesResponse.class);

    }

    /**
     * The reply tag matches the endpoint spelling, and onSuccessMessage compares against that same
     * string.
     */
    private void loadAssignments() {

        FormBody formBody = AppHelper.createRequestBuilder(sessionManager)
                .add("class_id", selectedClassId)
                .add("section_id", selectedSectionId)
                .add("subject_id", selectedSubjectId)
                .add("student_id", selectedStudentId)
                .add("topic_id", selectedTopicId)
                .build();

        new ApiRequest<VerifyAssignmentResponse>(this).sendRequest(this, "check_verify_assignemnt", formBody,
                "check_verify_assignemnt", VerifyAssignmentResponse.class);
    }

    /**
     * Topics are filtered by all four earlier choices; the "getTopics" reply fills topicSpinner.
     */
    private void loadTopics() {

        FormBody formBody = AppHelper.createRequestBuilder(sessionManager)
                .add("class_id", selectedClassId)
                .add("section_id", selectedSectionId)
                .add("subject_id", selectedSubjectId)
                .add("student_id", selectedStudentId)
                .build();

        new ApiRequest<TeacherResponse>(this).sendRequest(this, "get_assignemnt_topic", formBody,
                "getTopics", TeacherResponse.class);
    }

    private void loadSubjects() {

        FormBody formBody = AppHelper.createRequestBuilder(sessionManager)
                .add("section_id", selectedSectionId)
                .build();

        new ApiRequest<SectionResponse>(this).sendRequest(this, "get_subject_by_teach_teacher", formBody,
                "getSubjects", SectionResponse.class);
    }

    private void loadStudents() {

        FormBody formBody = AppHelper.createRequestBuilder(sessionManager)
                .add("class_id", selectedClassId)
                .add("section_id", selectedSectionId)
                .build();

        new ApiRequest<StudentsResponse>(this).sendRequest(this, "get_students_by_class_section", formBody, "getStudents", StudentsResponse.class);
    }


    /**
     * Branches on which row icon was tapped; the row comes from assignments at the adapter
     * position.
     */
    @Override
    public void onItemClick(View v, int position) {


        VerifyAssignmentResponse.VerifiedAssignment assignment = assignments.get(position);
        String submitted = assignment.getSubmitted();
        String verified = assignment.getVerified();

        if (v.getId() == R.id.icon_verify) {
            // Example: submitted "1" and verified "0" sends the request; "1" and "1" shows
            // "Already Verified"; submitted "0" does nothing at all.
            if (submitted.equals("1") && verified.equals("0")) {
                pendingPosition = position;
                verifyAssignment(assignment.getAssignmentId());
            } else if (submitted.equals("1") && verified.equals("1")) {
                onFailure2("Already Verified");
            }
        } else if (v.getId() == R.id.icon_download) {

            String fileName = assignment.getFileDesc();
            // The URL is built before the check, but it is only used when both the path and the
            // file name are non-empty.
            String fileUrl = "http://school.example/" + attachmentPath + "/" + fileName;


            if (AppHelper.isEmptyOrNull(attachmentPath) || AppHelper.isEmptyOrNull(fileName)) {
                onFailure2("No attachments available");
            } else {
                showDownloadDialog(fileName, fileUrl);
            }


        } else if (v.getId() == R.id.icon_eye) {

            // Same check as for download, but it opens the file in WebViewActivity instead of
            // downloading it.
            String fileUrl = "http://school.example/" + attachmentPath + "/" + assignment.getFileDesc();

            if (AppHelper.isEmptyOrNull(attachmentPath) || AppHelper.isEmptyOrNull(assignment.getFileDesc())) {
                onFailure2("No attachments available");
            } else {
                openWebView(fileUrl);
            }
        }

    }

    @Override
    public void onSuccess(Object responseObject) {
        super.onSuccess(responseObject);
    }

    /**
     * Receives every reply; method is the tag given to sendRequest, matched without regard to
     * case. A reply is used only when its status is "1"; otherwise its message goes to onFailure2.
     */
    @Override
    public void onSuccessMessage(Object responseObject, String method) {
        super.onSuccessMessage(responseObject, method);

        if (method.equalsIgnoreCase("getClassesData")) {
            // Kept in a field because the class spinner branch later reads a class's sections from
            // it.
            classesResponse = (ClassesResponse) responseObject;
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();

                // The hint takes index 0, so classIds stays one entry shorter than classNames.
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                populateSpinner(classSpinner, classNames);

            } else {
                onFailure2(classesResponse.getMessage());
            }
        } else if (method.equalsIgnoreCase("getStudents")) {
            StudentsResponse response = (StudentsResponse) responseObject;
            if (response.getStatus().equals("1")) {

                ArrayList<StudentsResponse.Student> items = response.getStudents();
                studentNames.clear();
                studentIds.clear();

                studentNames.add("Select Student");
                studentNames.addAll(AppHelper.getFullNames(items));
                studentIds.addAll(AppHelper.getIdentifiers(items));
                populateSpinner(studentSpinner, studentNames);


            } else {
                onFailure2(response.getMessage());
            }
        } else if (method.equalsIgnoreCase("getSubjects")) {
            SectionResponse response = (SectionResponse) responseObject;
            if (response.getStatus().equals("1")) {
                ArrayList<SectionResponse.SectionRecord> items = response.getSections();

                subjectNames.clear();
                subjectIds.clear();

                subjectNames.add("Select Subject");
                subjectNames.addAll(AppHelper.getSectionNames(items));
                subjectIds.addAll(AppHelper.getSectionIds(items));
                populateSpinner(subjectSpinner, subjectNames);

            } else {
                onFailure2(response.getMessage());
            }
        } else if (method.equalsIgnoreCase("getTopics")) {
            TeacherResponse response = (TeacherResponse) responseObject;
            if (response.getStatus().equals("1")) {
                ArrayList<TeacherResponse.TeacherRecord> items = response.getTeachers();

                topicNames.clear();
                topicIds.clear();

                topicNames.add("Select Topic");
                topicNames.addAll(AppHelper.getTeacherNames(items));
                topicIds.addAll(AppHelper.getTeacherIds(items));
                populateSpinner(topicSpinner, topicNames);

            } else {
                onFailure2(response.getMessage());
            }
        } else if (method.equalsIgnoreCase("check_verify_assignemnt")) {
            VerifyAssignmentResponse response = (VerifyAssignmentResponse) responseObject;
            if (response.getStatus().equals("1")) {

                assignments = response.getVerifyAssignments();
                attachmentPath = response.getFileUrl();

                // An empty list leaves the spinners showing with "No data"; a non-empty one swaps
                // the spinners for the list.
                if (assignments.size() > 0) {
                    spinnersLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);


                    // The heading uses the names saved at each spinner choice.
                    headingView.setText("Assignment " +
                            "for Class - " + selectedClassName + " "
                            + selectedSectionName + " \nSubject - "
                            + selectedSubjectName + " \nTopic - " + selectedTopicName);

                    // A new adapter is made for each load, and setting the listener routes its
                    // icon taps to onItemClick.
                    adapter = new VerifyAssignmentAdapter(this, assignments);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(this);
                } else {
                    onFailure2("No data");
                }
            } else {
                onFailure2(response.getMessage());
            }
        } else if (method.toLowerCase().startsWith("verifyassignments")) {
            BaseResponse response = (BaseResponse) responseObject;
            if (response.getStatus().equals("1")) {
                // onFailure2 carries the success text here too, since it is the one message path.
                onFailure2("Successfully verified assignment");
                // Marks the local row as verified, so a second tap shows "Already Verified"
                // without another request.
                assignments.get(Integer.parseInt(method.substring("verifyAssignments".length()))).setVerified("1");
                adapter.notifyDataSetChanged();
            } else {
                onFailure2(response.getMessage());
            }
        }
    }

    /**
     * Passes straight to BaseActivity; this screen sends every user message through it, success
     * and error alike.
     */
    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_assignment);
        initViews();

    }

    /**
     * The home item closes this screen; other items go to the superclass.
     */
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
