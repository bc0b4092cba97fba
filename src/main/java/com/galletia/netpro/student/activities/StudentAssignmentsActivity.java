/*
 * Lets a student pick one of their class-section subjects, then lists that subject's assignments
 * with actions to submit, download or view the attached file. initViews binds the views and calls
 * loadSubjects; its "getSubjects" reply fills subjectNames and subjectIds and builds the spinner.
 * Choosing a subject sets selectedSubjectId and calls loadAssignments, whose "getAssignments"
 * reply goes to showAssignments. That stores the list and the file base path that onItemClick
 * later joins with each file name. All replies arrive in onSuccessMessage and are told apart only
 * by their tag.
 */
package com.galletia.netpro.student.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.DownloadTask;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.student.adapters.VerifyAssignmentAdapter;
import com.galletia.netpro.student.model.AssignmentResponse;
import com.galletia.netpro.teacher.models.SectionResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class StudentAssignmentsActivity extends BaseActivity implements ItemClickListener {
    Spinner subjectSpinner;
    RecyclerView assignmentList;
    RubikLight emptyView;
    LinearLayout listContainer;
    LinearLayout spinnerContainer;
    private LinearLayoutManager layoutManager;
    private SessionManager userSession;
    /**
     * Index 0 holds the "Select Subject" hint, so this list is always one longer than subjectIds.
     */
    private ArrayList<String> subjectNames;
    /**
     * Parallel to subjectNames without the hint: name at spinner position p has its id at p - 1.
     */
    private ArrayList<String> subjectIds;
    private int selectedPosition;
    private ArrayList<SectionResponse.SectionRecord> subjects;
    private ArrayList<AssignmentResponse.Assignment> assignments;
    private VerifyAssignmentAdapter assignmentAdapter;
    private String logTag = "StudentAssignmentsActivity";
    /**
     * Empty until a real subject is chosen; loadAssignments is only called after it is set.
     */
    private String selectedSubjectId = "";
    /**
     * Base path from the last assignments reply; each file name is added to it to form the file
     * URL.
     */
    private String attachmentBaseUrl;

    private AdapterView.OnItemSelectedListener subjectSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // position 0 is the "Select Subject" hint
            if (pos > 0 && parent.getId() == subjectSpinner.getId()) {
                // The hint offset is undone here; for example spinner position 2 gives
                // subjectIds.get(1), the second subject.
                selectedSubjectId = subjectIds.get(pos - 1);
                Log.d(logTag, "subjectId = " + selectedSubjectId);
                // Each new choice sends a fresh request, and its reply replaces the list shown.
                loadAssignments();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void showAssignments(AssignmentResponse assignmentResponse) {
        // The list area is shown even when empty, so the empty label inside it can appear.
        listContainer.setVisibility(View.VISIBLE);
        assignments = assignmentResponse.getRecords();
        attachmentBaseUrl = assignmentResponse.getFilePath();
        if (assignments.size() > 0) {
            // Once a subject has assignments the spinner area is hidden; on an empty result it
            // stays visible so another subject can be picked.
            spinnerContainer.setVisibility(View.GONE);
            assignmentList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            assignmentAdapter = new VerifyAssignmentAdapter(this, assignments);
            assignmentAdapter.setListener(this);
            assignmentList.setAdapter(assignmentAdapter);
        } else {
            assignmentList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void openWithData(Class cls, AssignmentResponse.Assignment assignment) {
        Intent i = new Intent(this, cls);
        // The whole Assignment goes in the "data" extra.
        i.putExtra("data", assignment);
        startActivity(i);
    }

    private void confirmDownload(String fileName, String fileUrl) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Download File");
        alertDialogBuilder.setMessage("Do you want to download this file?");

        // The "Yes" listener starts the download; the "No" listener does nothing, so that button
        // only closes the dialog.
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadFile(fileName, fileUrl);
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialogBuilder.show();
    }

    private void openFileUrl(String fileUrl) {
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("file_url", fileUrl);
        startActivity(i);
    }

    private void downloadFile(String fileName, String fileUrl) {
        // The file name is given to DownloadTask along with the single URL it should fetch.
        new DownloadTask(this, fileName).execute(new String[]{fileUrl});
    }

    private void initViews() {
        subjectSpinner = (Spinner) findViewById(R.id.spinner_department);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        listContainer = (LinearLayout) findViewById(R.id.lin_list);
        spinnerContainer = (LinearLayout) findViewById(R.id.lin_spinner);
        assignmentList = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(StudentAssignmentsActivity.this);
        layoutManager.c(true);
        assignmentList.setNestedScrollingEnabled(false);
        assignmentList.setLayoutManager(layoutManager);
        // Must be set before loadSubjects, which reads the class and section ids from the session.
        userSession = SessionManager.getInstance(this);
        setupToolbar();
        // The lists are created before the subjects request goes out, so the reply handler can
        // clear and fill them.
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        loadSubjects();
    }

    private void setupToolbar() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Assignments");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void loadSubjects() {
        // Subjects are asked for by the student's class and section from the session.
        FormBody formBody = AppHelper.getRequestBuilder(userSession)
                .add("class_id", userSession.getClassId())
                .add("section_id", userSession.getSectionId())
                .build();
        new ApiRequest<>(this).sendRequest(
                this,
                "native_class_section_subjects",
                formBody,
                "getSubjects",
                SectionResponse.class);
    }

    private void setupSubjectSpinner() {
        // Built only after both lists are filled, so spinner positions line up with the hint and
        // the ids.
        HintArrayAdapter adapter = new HintArrayAdapter(this,
                R.layout.spinner_item,
                subjectNames);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        subjectSpinner.setAdapter(adapter);
        // Attached after the adapter is set.
        subjectSpinner.setOnItemSelectedListener(subjectSelectionListener);
    }

    private void loadAssignments() {
        // Sends the subject id picked in the spinner along with the session fields the builder
        // adds.
        FormBody formBody = AppHelper.getRequestBuilder(userSession)
                .add("subject_id", selectedSubjectId)
                .build();
        new ApiRequest<>(this).sendRequest(
                this,
                "get_student_assignments",
                formBody,
                "getAssignments",
                AssignmentResponse.class);
    }

    @Override
    public void onItemClick(View view, int pos) {
        selectedPosition = pos;
        // pos indexes the list the current adapter was built from, which showAssignments keeps in
        // assignments.
        AssignmentResponse.Assignment assignment = assignments.get(pos);
        String submitted = assignment.isSubmitted();
        if (view.getId() == R.id.icon_verify) {
            // "0" means not yet submitted and opens the submit screen; "1" shows a message; any
            // other value does nothing.
            if (TextUtils.equals(submitted, "0")) {
                openWithData(StudentSubmitAssignmentActivity.class, assignment);
            } else if (TextUtils.equals(submitted, "1")) {
                onFailure2("Already Submitted");
            }
        } else if (view.getId() == R.id.icon_download) {
            String fileName = assignment.getFileName();
            // Built before the check, but used only when both the base path and the file name are
            // non-empty, so a null part never reaches a request.
            String fileUrl = attachmentBaseUrl + fileName;
            if (!AppHelper.isEmptyOrNull(attachmentBaseUrl) && !AppHelper.isEmptyOrNull(fileName)) {
                confirmDownload(fileName, fileUrl);
            } else {
                onFailure2("No attachments available");
            }
        } else if (view.getId() == R.id.icon_eye) {
            // Same rule as download, but opens the file in WebViewActivity without asking first.
            String fileUrl = attachmentBaseUrl + assignment.getFileName();
            if (!AppHelper.isEmptyOrNull(attachmentBaseUrl) && !AppHelper.isEmptyOrNull(assignment.getFileName())) {
                openFileUrl(fileUrl);
            } else {
                onFailure2("No attachments available");
            }
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        // Tags are compared ignoring case.
        if (message.equalsIgnoreCase("getSubjects")) {
            SectionResponse sectionResponse = (SectionResponse) response;
            if (sectionResponse.getStatus().equals("1")) {
                subjects = sectionResponse.getRecords();
                // Cleared first so a repeated reply replaces the entries instead of adding to
                // them.
                subjectNames.clear();
                subjectIds.clear();
                subjectNames.add("Select Subject");
                // The position mapping in the listener assumes getSectionNames and getSectionIds
                // return the subjects in the same order.
                subjectNames.addAll(AppHelper.getSectionNames(subjects));
                subjectIds.addAll(AppHelper.getSectionIds(subjects));
                setupSubjectSpinner();
            } else if (sectionResponse.getStatus().equals("0")) {
                onFailure2(sectionResponse.getMessage());
            }
        } else if (message.equalsIgnoreCase("getAssignments")) {
            // No status check here; showAssignments uses the records and file path as given.
            showAssignments((AssignmentResponse) response);
        }
    }

    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the employees list layout; its spinner_department, lin_list, lin_spinner, tv_empty
        // and recyclerView ids are bound in initViews.
        setContentView(R.layout.activity_employees_list);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
