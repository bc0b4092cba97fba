/*
 * Lets a teacher record progress for one student on one assessment and term. Five spinners form a
 * chain: picking a class fills sections from the cached classes reply, and each later pick sends a
 * request. Each reply, routed by tag through onSuccessMessage, fills the next spinner: section
 * leads to assessments, assessment to terms, and term to students. Picking a student loads
 * categories with their subcategories, hides the spinners and shows an editable list with a submit
 * button. Submitting flattens every subcategory into a JSON array with the chosen ids and posts
 * it; on success all entries are cleared in place.
 */
package com.galletia.netpro.teacher.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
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
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.teacher.adapters.ProgressDetailsAdapter;
import com.galletia.netpro.teacher.dialogs.ProgressDetailDialog;
import com.galletia.netpro.teacher.models.AssessmentsResponse;
import com.galletia.netpro.teacher.models.CategoriesResponse;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;
import com.galletia.netpro.teacher.models.TermsResponse;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressDetailsActivity extends BaseActivity
        implements View.OnClickListener, ProgressDetailsAdapter.ItemListener
{

    Spinner classSpinner;
    Spinner sectionSpinner;
    Spinner assessmentSpinner;
    Spinner termSpinner;
    Spinner studentSpinner;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressDetailsAdapter progressAdapter;
    RecyclerView.ItemDecoration itemDecoration;
    Button submitButton;
    LinearLayout listLayout;
    LinearLayout spinnersLayout;
    ClassesResponse classesResponse;
    /**
     * Sections of the chosen class, taken from the cached classesResponse; replaced each time a
     * class is picked.
     */
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> selectedSections;
    /**
     * Categories for the last loaded student. It stays null until the details reply arrives and is
     * read by buildProgressDetailArray and by the reset after a successful submit.
     */
    ArrayList<CategoriesResponse.Category> progressSections;
    private String tag = ProgressDetailsActivity.class.getSimpleName();
    /**
     * Each names list holds a hint string at index 0 followed by one name per item, while the
     * matching ids list has no hint. Spinner position p therefore maps to ids index p - 1.
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames, sectionIds;
    private ArrayList<String> assessmentNames;
    private ArrayList<String> assessmentIds;
    private ArrayList<String> termNames;
    private ArrayList<String> termIds;
    private ArrayList<String> studentNames;
    private ArrayList<String> studentIds;
    private SessionManager sessionManager;

    boolean initialLoad=true;

    /**
     * The current choice at each level of the chain; an empty string means nothing has been picked
     * at that level.
     */
    String classId = "";
    String sectionId = "";
    String assessmentId = "";
    String termId = "";
    String studentId = "";

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id)
        {

            // Position 0 is the hint row, so picking it does nothing and keeps the previous ids.
            // With names ["Select Class", "A", "B", "C"], picking "C" at pos 3 reads
            // classIds.get(2).
            if (pos > 0)
            {
                // Changing the class rebuilds the section list from the cached classes response
                // with no network call. Values already chosen further down the chain are
                // cleared, and their spinners keep only the hint.
                if (parent.getId() == classSpinner.getId())
                {
                    classId = classIds.get(pos - 1);
                    Log.d(tag, "classid = " + classId);
                    sectionId = assessmentId = termId = studentId = "";
                    assessmentNames.clear();
                    assessmentIds.clear();
                    termNames.clear();
                    termIds.clear();
                    studentNames.clear();
                    studentIds.clear();
                    assessmentNames.add("Select Assessment");
                    termNames.add("Select Term");
                    studentNames.add("Select Student");
                    populateSpinner(assessmentSpinner, assessmentNames);
                    populateSpinner(termSpinner, termNames);
                    populateSpinner(studentSpinner, studentNames);
                    sectionNames.clear();
                    sectionIds.clear();

                    sectionNames.add("Select Section");

                    // AppHelper.findSubItems looks up the sections for classId in the reply kept
                    // from fetchClasses. Names come from getUserTypes and ids from getUserNames,
                    // and the pos - 1 lookup below needs the two lists to line up item for item.
                    selectedSections = AppHelper
                            .findSubItems(classId, classesResponse);

                    sectionNames.addAll(AppHelper.getUserTypes(selectedSections));
                    sectionIds.addAll(AppHelper.getUserNames(selectedSections));

                    populateSpinner(sectionSpinner, sectionNames);


                }
                else if (parent.getId() == sectionSpinner.getId())
                {
                    sectionId = sectionIds.get(pos - 1);
                    Log.d(tag, "sectionId = " + sectionId);
                    // Requests assessments for classId. The section id is not part of that
                    // request; fetchStudents uses it later.
                    fetchAssessments();
                }

                // This starts a separate if, but each view has one id, so at most one branch
                // across both chains runs per selection.
                if (parent.getId() == termSpinner.getId())
                {
                    // A term pick loads students and an assessment pick loads terms, so the user
                    // works through assessment, then term, then student.
                    termId = termIds.get(pos - 1);
                    Log.d(tag, "termId " + termId);
                    fetchStudents();
                } else if (parent.getId() == assessmentSpinner.getId())
                {
                    assessmentId = assessmentIds.get(pos - 1);
                    Log.d(tag, "assessmentId " + assessmentId);
                    fetchTerms();
                }
                else if (parent.getId() == studentSpinner.getId())
                {
                    studentId = studentIds.get(pos - 1);
                    Log.d(tag, "studentId " + studentId);
                    // A student pick loads the progress categories for the chosen assessment and
                    // student.
                    fetchStudentDetails();
                }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };

    /**
     * Gives the spinner a new adapter over the given list and attaches the shared listener. Every
     * spinner therefore routes its picks into spinnerListener, where they are told apart by view
     * id.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> list)
    {
        HintArrayAdapter dataAdapter = new HintArrayAdapter(
                this, R.layout.spinner_item, list);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_progress_details);
        setupToolbar();
        initViews();
    }

    private void setupToolbar()
    {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Progress Details");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void initViews()
    {

        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        assessmentSpinner = (Spinner) findViewById(R.id.spinner_assessment);
        termSpinner = (Spinner) findViewById(R.id.spinner_term);
        studentSpinner = (Spinner) findViewById(R.id.spinner_student);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        submitButton = (Button) findViewById(R.id.btn_submit);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);


        layoutManager = new LinearLayoutManager(this);
        itemDecoration = new DividerItemDecoration(this,
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        sessionManager = SessionManager.getInstance(this);
        // sessionManager is assigned before initLists because initLists starts fetchClasses, which
        // reads the session.
        initLists();


    }

    /**
     * The lists are created before any request is sent, so every reply handler and the spinner
     * listener can clear and fill them without null checks.
     */
    private void initLists()
    {
        classNames=new ArrayList<>();
        classIds=new ArrayList<>();

        sectionNames=new ArrayList<>();
        sectionIds=new ArrayList<>();
        assessmentNames=new ArrayList<>();
        assessmentIds=new ArrayList<>();
        termNames=new ArrayList<>();
        termIds=new ArrayList<>();
        studentNames=new ArrayList<>();
        studentIds=new ArrayList<>();

        fetchClasses();

    }

    /**
     * Builds the form by hand from school, running year, user type and user id; the reply comes
     * back tagged "getClassesData".
     */
    private void fetchClasses()
    {
        FormBody formBody = new FormBody.Builder()

                .add("school_id", sessionManager.getSchoolId())
                .add("running_year", sessionManager.getRunningYear())
                .add("user_type", sessionManager.getUserType())
                .add("user_id", sessionManager.getUserId())
                .build();
        new ApiRequest<ClassesResponse>(this)
                .sendRequest(this,
                        "get_class_by_subject_teacher",
                        formBody, "getClassesData",
                        ClassesResponse.class
                );

    }

    /**
     * Sends the chosen class id with the session fields; the section id is not part of this
     * request.
     */
    private void fetchAssessments()
    {
        FormBody formBody = new FormBody.Builder()

                .add("school_id", sessionManager.getSchoolId())
                .add("running_year", sessionManager.getRunningYear())
                .add("user_type", sessionManager.getUserType())
                .add("user_id", sessionManager.getUserId())
                .add("class_id", classId)
                .build();
        new ApiRequest<AssessmentsResponse>(this)
                .sendRequest(this,
                        "get_assessments",
                        formBody, "getAssessments",
                        AssessmentsResponse.class
                );

    }

    /**
     * Sends only the four session fields, so the returned term list does not depend on the chosen
     * class, section or assessment.
     */
    private void fetchTerms()
    {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", sessionManager.getSchoolId())
                .add("running_year", sessionManager.getRunningYear())
                .add("user_type", sessionManager.getUserType())
                .add("user_id", sessionManager.getUserId())
                .build();
        new ApiRequest<TermsResponse>(this)
                .sendRequest(this,
                        "report_terms",
                        formBody, "getTerms",
                        TermsResponse.class
                );
    }

    /**
     * Adds the class and section ids to the fields from AppHelper.createFormBuilder.
     */
    private void fetchStudents()
    {
        FormBody formBody = AppHelper
                .createFormBuilder(sessionManager)
                .add("class_id", classId)
                .add("section_id", sectionId)
                .build();
        new ApiRequest<StudentsResponse>(this)
                .sendRequest(this,
                        "get_students_by_class_section",
                        formBody, "getStudents", StudentsResponse.class
                );
    }



    /**
     * Asks for the categories for the chosen assessment and student. The term id is not sent here;
     * it goes with the submit.
     */
    private void fetchStudentDetails()
    {
        FormBody formBody = AppHelper

                .createFormBuilder(sessionManager)
                .add("assessment_id", assessmentId)
                .add("student_id",studentId)
                .build();
        new ApiRequest<CategoriesResponse>(this)
                .sendRequest(this,
                        "get_assesment_data",
                        formBody, "getStudentDetailsData",
                        CategoriesResponse.class
                );
    }




    /**
     * Sends the text from buildProgressJson as a UTF-8 JSON body rather than a form, with reply
     * tag "addProgressDetails". This runs only after the student details have loaded, since the
     * submit button gets its listener only then, so progressSections is already set.
     */
    private void submitProgress()
    {
        String json=buildProgressJson();
        Log.d(tag,"json "+json);
        RequestBody requestBody = RequestBody.create(MediaType
                        .parse("application/json; charset=utf-8"),
                json
        );
        new ApiRequest<BaseResponse>(this)
                .sendRequest(this,
                        "add_progress_report_detail",
                        requestBody, "addProgressDetails",
                        BaseResponse.class
                );
    }



    /**
     * Puts the session fields, the three chosen ids and the flattened detail array into one
     * object. If a put throws JSONException, the trace is printed and whatever was added before it
     * is still returned.
     */
    private String buildProgressJson(){

        JSONObject formJson=new JSONObject();
        try {
            formJson.put("school_id",sessionManager.getSchoolId());
            formJson.put("running_year",sessionManager.getRunningYear());
            formJson.put("user_type",sessionManager.getUserType());
            formJson.put("user_id",sessionManager.getUserId());
            formJson.put("assessment_id",assessmentId);
            formJson.put("student_id",studentId);
            formJson.put("term_id",termId);
            formJson.put("progress_detail",buildProgressDetailArray());



        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  formJson.toString();

    }


    /**
     * Walks every category and each of its subcategories in order and adds one object per
     * subcategory. Each object holds the subcategory id, its name text as "comment", and ex, em
     * and exp as "1" or "0" taken from isChecked, isEnabled and isExpanded. Two categories with 3
     * and 2 subcategories give a 5-element array with no category boundaries kept.
     */
    private JSONArray buildProgressDetailArray() {

        JSONArray progressDetail=new JSONArray();
        String name="";
        String em="";
        String ex="",exp="";
        for (int i = 0; i < progressSections.size(); i++)
        {
            ArrayList<CategoriesResponse.Category.SubCategory> subCategoryItems = progressSections
                    .get(i).getSubCategories();
            for (CategoriesResponse.Category.SubCategory subCategory : subCategoryItems)
            {
                JSONObject detailItem=new JSONObject();
                try {


                    ex=subCategory.isChecked()?"1":"0";
                    exp=subCategory.isExpanded()?"1":"0";
                    em=subCategory.isEnabled()?"1":"0";
                    name=subCategory.getName();
                    // A null name is sent as an empty comment rather than left out.
                    if(name==null)
                        name="";
                    Log.d(tag,"comment "+name);
                    detailItem.put("sub_category_id",subCategory.getSubCategoryId());
                    detailItem.put("comment",name);
                    detailItem.put("ex",ex);
                    detailItem.put("em",em);
                    detailItem.put("exp",exp);



                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The object is appended even if a put above failed, so the array has one entry
                // per subcategory.
                progressDetail.put(detailItem);
            }

        }

        return progressDetail;
    }

    @Override
    public void onItemClick(View v,
                            CategoriesResponse.Category.SubCategory subCategory)
    {
        // Only the eye icon in a row reacts; other clicks reported by the adapter are ignored
        // here.
        if (v.getId() == R.id.icon_eye)
        {
            showHistory(subCategory);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a cancelable dialog built from the current student id and the clicked subcategory's
     * id.
     */
    private void showHistory(CategoriesResponse.Category.SubCategory subCategory)
    {
        String subCategoryId=subCategory.getSubCategoryId();
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment newFragment = ProgressDetailDialog.newInstance(studentId,subCategoryId);

        newFragment.setCancelable(true);
        newFragment.show(fm, "dialogSubjectwiseHistory");
    }

    @Override
    public void onSuccess(Object response)
    {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag)
    {
        super.onSuccessMessage(response, tag);

        String msg;
        // Each reply is routed by the tag given when its request was sent; all checks use
        // equalsIgnoreCase except "addProgressDetails". Status "1" fills the next spinner, and any
        // other status passes the server message to onFailure2.
        if (tag.equalsIgnoreCase("getClassesData"))
        {
            classesResponse = (ClassesResponse) response;
            if (classesResponse.getStatus().equals("1"))
            {
                classNames.clear();
                classIds.clear();

                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassNames(
                        classesResponse.getClasses()
                ));
                classIds.addAll(AppHelper.getIds(
                        classesResponse.getClasses()
                ));
                populateSpinner(classSpinner, classNames);
            }
            else
            {
                msg = classesResponse.getMessage();
                onFailure2(msg);
            }
        }
        else if (tag.equalsIgnoreCase("getAssessments"))
        {
            AssessmentsResponse assessmentsResponse= (AssessmentsResponse) response;
            if(assessmentsResponse.getStatus().equals("1"))
            {
                ArrayList<AssessmentsResponse.AssessmentHeading> items= assessmentsResponse.getAssessments();
                assessmentNames.clear();
                assessmentIds.clear();

                assessmentNames.add("Select Assessment");

                assessmentNames.addAll(AppHelper.getAssessmentNames(items));
                assessmentIds.addAll(AppHelper.getAssessmentIds(items));

                populateSpinner(assessmentSpinner, assessmentNames);
            }
            else
            {
                msg=assessmentsResponse.getMessage();

                onFailure2(msg);
            }
        }
        // This starts a new if, but the tags are distinct, so only one handler runs per reply.
        if (tag.equalsIgnoreCase("getTerms"))
        {
            TermsResponse termsResponse = (TermsResponse) response;
            if (termsResponse.getStatus().equals("1"))
            {
                ArrayList<TermsResponse.SubjectRecord> items = termsResponse.getTerms();
                termNames.clear();
                termIds.clear();

                termNames.add("Select Term");

                termNames.addAll(AppHelper.getDescriptions(items));

                termIds.addAll(AppHelper.getTermIds(items));
                populateSpinner(termSpinner, termNames);

            }
            else
            {
                msg = termsResponse.getMessage();
                onFailure2(msg);

            }

        }

        else if (tag.equalsIgnoreCase("getStudents"))
        {
            StudentsResponse studentsResponse = (StudentsResponse) response;
            if (studentsResponse.getStatus().equals("1"))
            {
                ArrayList<StudentsResponse.Student> items = studentsResponse
                        .getStudents();
                studentNames.clear();
                studentIds.clear();

                studentNames.add("Select Student");
                studentNames.addAll(AppHelper.getStudentNames(items));

                studentIds.addAll(AppHelper.getStudentIds(items));
                populateSpinner(studentSpinner, studentNames);

            }
            else
            {
                msg = studentsResponse.getMessage();
               onFailure2(msg);
            }
        }
        else if (tag.equalsIgnoreCase("getStudentDetailsData"))
        {
            CategoriesResponse categoriesResponse=(CategoriesResponse) response;
            if(categoriesResponse.getStatus().equals("1"))
            {
                // Nothing else in this activity makes spinnersLayout visible again, so the chain
                // is hidden from here on.
                spinnersLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);


                progressSections=categoriesResponse.getCategories();
                progressAdapter = new ProgressDetailsAdapter(
                        this, progressSections
                );
                recyclerView.setAdapter(progressAdapter);
                // The item listener and the submit click are wired only here, after the list
                // exists, so submitProgress never runs before progressSections is set.
                progressAdapter.setListener(this);
                submitButton.setOnClickListener(this);

            }
            else
            {
                msg=categoriesResponse.getMessage();
                onFailure2(msg);
            }

        }
        else if (tag.equals("addProgressDetails"))
        {

            BaseResponse commonResponse = (BaseResponse) response;
            if (commonResponse.getStatus().equals("1"))
            {
                // The success text goes through onFailure2, the same path used for server error
                // messages.
                onFailure2("Successfully added progress details");
                // Reset the entered values after a successful submit
                for (CategoriesResponse.Category category:progressSections)
                {
                    ArrayList<CategoriesResponse.Category.SubCategory> items=category.getSubCategories();
                    for (CategoriesResponse.Category.SubCategory subCategory:items)
                    {
                        subCategory.setName("");
                        subCategory.setEnabled(false);
                        subCategory.setChecked(false);
                        subCategory.setExpanded(false);
                    }
                }
                // The rows are redrawn from the cleared subcategories. The same student,
                // assessment and term stay chosen for another submit.
                progressAdapter.refresh();
            }

            else
            {
                onFailure2(commonResponse.getMessage());

            }

        }
    }

    @Override
    public void onFailure2(String error)
    {
        super.onFailure2(error);
    }

    @Override
    public void onClick(View v)
    {
        // Only the submit button is registered with this listener.
        if(v==submitButton)
        {
            submitProgress();
        }

    }
}
