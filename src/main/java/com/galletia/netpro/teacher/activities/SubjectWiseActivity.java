/*
 * Lets a teacher choose a class, then a section, then a subject through three chained spinners,
 * and then enter per-student comments and ratings for that subject. Each choice sends a request,
 * and the reply fills the next step. Every reply arrives in onSuccessMessage and is routed by the
 * tag string passed to ApiRequest, so each request tag must match a branch there. When report rows
 * arrive, the spinners are hidden, the list is shown, and the add button posts the entered values
 * as JSON. After a successful post those values are cleared in place.
 */
package com.galletia.netpro.teacher.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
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
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.teacher.adapters.SubjectWiseAdapter;
import com.galletia.netpro.teacher.dialogs.ProgressHistoryDialog;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.ProgressReportResponse;
import com.galletia.netpro.teacher.models.SectionResponse;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectWiseActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {

    Spinner classSpinner, sectionSpinner, subjectSpinner;
    Button addReportButton;
    LinearLayout listLayout, spinnersLayout;
    RecyclerView recyclerView;

    SessionManager session;
    ClassesResponse classesResponse;
    /**
     * Holds the sections of the currently chosen class, taken from classesResponse and replaced on
     * every class pick.
     */
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> sectionList;
    ArrayList<SectionResponse.SectionRecord> subjectList;

    private String logTag = "SubjectWiseActivity";
    String selectedClassName = "", selectedSectionName = "";
    private String selectedClassId = "", selectedSubjectName = "", selectedSectionId = "", selectedSubjectId = "";

    SubjectWiseAdapter reportAdapter;
    /**
     * Each name list has a hint entry at index 0 that its id list lacks, so spinner position p
     * maps to names[p] and ids[p - 1].
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    private ArrayList<String> subjectNames;
    private ArrayList<String> subjectIds;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set only by the report reply; onItemClick and buildRatingsArray read it, so they rely on a
     * report having loaded first.
     */
    private ArrayList<ProgressReportResponse.SubjectItem> progressEntries;
    /**
     * Static, so it is shared by every instance and outlives this screen; it is overwritten by
     * each non-empty report reply.
     */
    public static String reportTitle;
    public static String imageFolder = "";

    /**
     * One listener serves all three spinners and tells them apart by comparing the view id.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Position 0 is the hint entry and is ignored. This covers the initial selection a
            // Spinner reports after getting an adapter, so no request fires until the user picks a
            // real item.
            if (position > 0) {
               if (adapterView.getId() == classSpinner.getId()) {
                    // Example: with classes A and B, classNames = [Select Class, A, B] and
                    // classIds = [idA, idB]; picking B at position 2 gives classIds.get(1) = idB
                    // and classNames.get(2) = B.
                    selectedClassId = classIds.get(position - 1);
                    selectedClassName = classNames.get(position);
                    Log.d(logTag, "classid = " + selectedClassId);
                    // The section lists are rebuilt here, and they are cleared first so sections
                    // of an earlier class do not remain. The subject lists are reduced to the hint
                    // and filled again only when a subjects reply arrives.
                    selectedSectionId = "";
                    selectedSubjectId = "";
                    subjectNames.clear();
                    subjectIds.clear();
                    subjectNames.add("Select Subject");
                    populateSpinner(subjectNames, subjectSpinner);
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    // Sections come from the classesResponse that is already loaded, so a class
                    // pick sends no request.
                    sectionList = AppHelper.findSubItems(selectedClassId, classesResponse);
                    sectionNames.addAll(AppHelper.getUserTypes(sectionList));
                    sectionIds.addAll(AppHelper.getUserNames(sectionList));
                    populateSpinner(sectionNames, sectionSpinner);
                } else if (adapterView.getId() == sectionSpinner.getId()) {
                    // Picking a section sends the subjects request, and the getSubjects branch of
                    // onSuccessMessage fills the subject spinner.
                    selectedSectionId = sectionIds.get(position - 1);
                    selectedSectionName = sectionNames.get(position);
                    loadSubjects();
                    Log.d(logTag, "sectionId = " + selectedSectionId);
                } else if (adapterView.getId() == subjectSpinner.getId()) {
                    selectedSubjectId = subjectIds.get(position - 1);
                    selectedSubjectName = subjectNames.get(position);
                    Log.d(logTag, "subjectId = " + selectedSubjectId);
                    // Reached only after a subject spinner exists, which in turn needs a picked
                    // section and class, so all three ids are set when the report is requested.
                    loadProgressReport();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_wise);
        session = SessionManager.getInstance(this);

        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        subjectSpinner = (Spinner) findViewById(R.id.spinner_subject);
        addReportButton = (Button) findViewById(R.id.btn_add_progress_report);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.c(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Must run before any reply is handled, because the reply branches clear and fill these
        // lists. It ends by calling loadClasses, so the lists exist before the request is sent.
        initLists();
        setupActionBar();
    }

    /**
     * Opens the history dialog for one student. It reads selectedSubjectId at click time, so the
     * dialog reflects the subject currently chosen.
     */
    private void showHistoryDialog(ProgressReportResponse.SubjectItem item){
        String studentId = item.getStudentId();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        DialogFragment dialog = ProgressHistoryDialog.newInstance(studentId, selectedSubjectId);
        dialog.setCancelable(true);
        dialog.show(fragmentManager, "dialogSubjectwiseHistory");
    }

    /**
     * Installs a new adapter on every call instead of updating the old one, and reattaches the
     * shared listener each time.
     */
    private void populateSpinner(ArrayList<String> list, Spinner spinner) {
        HintArrayAdapter dataAdapter = new HintArrayAdapter(SubjectWiseActivity.this, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Subjectwise Report");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();
        subjectList = new ArrayList<>();
        loadClasses();
    }

    /**
     * Builds its form field by field from the session, while the other requests start from
     * AppHelper.getSessionBuilder. The reply is tagged getClassesData.
     */
    private void loadClasses() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        new ApiRequest<ClassesResponse>(this)
                .sendRequest(this, "get_class_by_subject_teacher", formBody, "getClassesData", ClassesResponse.class);
    }

    /**
     * Sends all three selected ids; the reply is tagged getSubjectwiseProgressReport.
     */
    private void loadProgressReport(){
        FormBody formBody = AppHelper.getSessionBuilder(session)
                .add("class_id", selectedClassId)
                .add("section_id", selectedSectionId)
                .add("subject_id", selectedSubjectId)
                .build();

        new ApiRequest<ProgressReportResponse>(this).sendRequest(this, "get_subject_wise_progress_report",
                formBody, "getSubjectwiseProgressReport", ProgressReportResponse.class);
    }

    private void loadSubjects() {
        FormBody formBody = AppHelper.getSessionBuilder(session)
                .add("section_id", selectedSectionId).build();
        new ApiRequest<SectionResponse>(this)
                .sendRequest(this, "get_subject_by_teach_teacher", formBody, "getSubjects", SectionResponse.class);
    }

    /**
     * Only taps on the eye icon react. The position indexes progressEntries directly, so the
     * adapter's rows must be in the same order as that list.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.icon_eye){
            showHistoryDialog(progressEntries.get(position));
        }
    }

    /**
     * Unlike the other requests, this one sends a raw JSON body rather than form fields; the reply
     * is tagged addProgressReport.
     */
    private void submitProgressReport() {
        String json = buildReportJson();
        Log.d(logTag, "json "+ json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        new ApiRequest<BaseResponse>(this).sendRequest(this, "add_rating_subject_wise_progress_report",
                body, "addProgressReport", BaseResponse.class);
    }

    /**
     * A JSONException is only printed, so the returned string holds whatever fields were added
     * before the failure.
     */
    private String buildReportJson (){
        JSONObject parentObject = new JSONObject();
        try {
            parentObject.put("school_id", session.getSchoolId());
            parentObject.put("running_year", session.getRunningYear());
            parentObject.put("user_type", session.getUserType());
            parentObject.put("user_id", session.getUserId());
            parentObject.put("class_id", selectedClassId);
            parentObject.put("section_id", selectedSectionId);
            parentObject.put("subject_id", selectedSubjectId);
            parentObject.put("subjectwise_report", buildRatingsArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentObject.toString();
    }

    /**
     * Students whose comment and rating are both empty are left out; a student with only one of
     * them filled is sent with the other as it stands. Example: with three students where only the
     * second has rating 4, the array holds one object.
     */
    private JSONArray buildRatingsArray(){
        JSONArray jsonArray = new JSONArray();
        for (int i=0; i<progressEntries.size(); i++){
            ProgressReportResponse.SubjectItem pi = progressEntries.get(i);
            try {
                if(!AppHelper.isEmptyOrNull(pi.getComment()) || !AppHelper.isEmptyOrNull(pi.getRating())) {
                    JSONObject object = new JSONObject();
                    object.put("student_id", pi.getStudentId());
                    object.put("comment", pi.getComment());
                    object.put("rating", pi.getRating());
                    jsonArray.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
    }

    @Override
    public void onSuccessMessage(Object result, String type) {
        super.onSuccessMessage(result, type);

        // Tags are compared ignoring case. In every branch, status "1" means success, and any
        // other status passes the server's message to onFailure2.
        if(type.equalsIgnoreCase("getClassesData")){
            classesResponse = (ClassesResponse) result;
            if(classesResponse.getStatus().equals("1")){
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                // The names come from AppHelper.getClassIds and the ids from AppHelper.getIds;
                // both must return parallel lists of equal length for the position - 1 mapping to
                // hold.
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                populateSpinner(classNames, classSpinner);

            } else {
                onFailure2(classesResponse.getMessage());
            }
        } else if (type.equalsIgnoreCase("getSubjects")){
            SectionResponse sectionResponse = (SectionResponse) result;
            if (sectionResponse.getStatus().equals("1")) {
                // Replaces the previous subject records with the new reply's records.
                subjectList = sectionResponse.getRecords();
                subjectNames.clear();
                subjectIds.clear();
                subjectNames.add("Select Subject");
                subjectNames.addAll(AppHelper.getSectionNames(subjectList));
                subjectIds.addAll(AppHelper.getSectionIds(subjectList));
                populateSpinner(subjectNames, subjectSpinner);
            } else {
                onFailure2(sectionResponse.getMessage());
            }
        }  else if (type.equalsIgnoreCase("getSubjectwiseProgressReport")){
            ProgressReportResponse reportResponse = (ProgressReportResponse) result;
            if (reportResponse.getStatus().equals("1")){
                progressEntries = reportResponse.getItems();
                // An empty report changes nothing: the spinners stay visible and the button gets
                // no listener.
                if (progressEntries.size() > 0){
                    spinnersLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    reportTitle = reportResponse.getTitle();
                    reportAdapter = new SubjectWiseAdapter(this, progressEntries);
                    reportAdapter.setListener(this);
                    recyclerView.setAdapter(reportAdapter);

                    // The listener is attached only once rows exist, so a submit can only run
                    // after progressEntries is set.
                    addReportButton.setOnClickListener(this);
                }
            } else {
                onFailure2(reportResponse.getMessage());
            }
        } else if (type.equals("addProgressReport")){
            BaseResponse baseResponse = (BaseResponse) result;
            if (baseResponse.getStatus().equals("1")){
                // The success text is shown through onFailure2, the same path used for server
                // error messages.
                onFailure2("Successfully added report");
                // Clears the very item objects the adapter was built with, then resetRatings
                // refreshes the visible rows to match.
                for (ProgressReportResponse.SubjectItem pi : progressEntries) {
                    pi.setComment("");
                    pi.setRating("");
                }
                reportAdapter.resetRatings();
            } else {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onClick(View view) {
        if (view == addReportButton){
            submitProgressReport();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home button closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
