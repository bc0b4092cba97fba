/*
 * Collects a new student's details and sends them to the server. Setup binds the form, then
 * requests both the classes and the parents list. Replies return through onSuccessMessage by tag:
 * the classes fill the class spinner, and the parents fill a searchable spinner with combined
 * parent names. Choosing a class rebuilds the section spinner from the cached class reply, and
 * choosing a section sets sectionId. The add button copies the fields into strings, checks them in
 * a fixed order and posts them; a success reply shows a message and clears the text fields.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.ParentListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.SearchableSpinner;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AddNewStudentActivity extends BaseActivity implements View.OnClickListener {

    RubikEditText firstNameField, lastNameField, emailField, phoneField, cardIdField;

    Spinner classSpinner, sectionSpinner;
    SearchableSpinner parentSpinner;
    Button addButton;

    private SessionManager userSession;
    private ClassesResponse classesResponse;

    /**
     * classLabels and sectionLabels start with a hint row, so spinner position p maps to id p - 1.
     * parentLabels has no hint, so parentLabels[i] and parentIds[i] share an index.
     */
    private ArrayList<String> classLabels, classIdList, sectionLabels, sectionIds, parentIds, parentLabels;

    /**
     * These are the sections of the class picked last, read from the cached classesResponse.
     */
    private ArrayList<ClassesResponse.ClassInfo.SectionInfo> sectionInfos;
    /**
     * The text values are copies of the form fields taken in onClick; classId and sectionId are
     * set only by the spinner listener.
     */
    private String classId, sectionId, firstName, lastName, email, phone, cardId, parentId;

    private String reservedText1, reservedText2, reservedText3, reservedText4;
    private String logTag = "AddNewStudent";

    /**
     * Builds one label per parent: the father's name plus any middle and last names, then "/" and
     * the mother's full name when present. For example, father "F" with last name "L" and mother
     * "M" gives "F L/M"; with no mother name the label is "F L".
     */
    private void showParents(ParentListResponse response) {
        String name, name2;
        ArrayList<ParentListResponse.ParentRecord> parents = response.getRecords();

        for (ParentListResponse.ParentRecord parentData : parents) {
            name = parentData.getFatherName();
            if (!AppHelper.isEmptyOrNull(parentData.getFatherMiddleName())) {
                name += " " + parentData.getFatherMiddleName();
            }

            if (!AppHelper.isEmptyOrNull(parentData.getFatherLastName())) {
                name += " " + parentData.getFatherLastName();
            }

            name2 = parentData.getMotherName();
            if (!AppHelper.isEmptyOrNull(parentData.getMotherMiddleName())) {
                name2 += " " + parentData.getMotherMiddleName();
            }
            if (!AppHelper.isEmptyOrNull(parentData.getMotherLastName())) {
                name2 += " " + parentData.getMotherLastName();
            }

            if (!TextUtils.isEmpty(name2)) {
                name = name + "/" + name2;
            }
            // Label and id are appended together, which keeps the two lists in step.
            parentLabels.add(name);
            parentIds.add(parentData.getParentId());
        }

        // This is a plain ArrayAdapter with no hint row, so position 0 is the first real parent.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, R.layout.spinner_item, parentLabels);
        adapter1.setDropDownViewResource(R.layout.spinner_item_2);
        parentSpinner.setAdapter(adapter1);
        parentSpinner.setTitle("Select Parent");
    }

    /**
     * Shared by the class and section spinners; both report to spinnerListener, which tells them
     * apart by view id.
     */
    private void setupSpinner(ArrayList<String> arrayList, Spinner spinner) {
        HintArrayAdapter classAdapter = new HintArrayAdapter(this, R.layout.spinner_item, arrayList);
        classAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(classAdapter);

        spinner.setOnItemSelectedListener(spinnerListener);
    }

    private void initViews() {
        // The session is set first because initLists starts requests that read it.
        userSession = SessionManager.getInstance(this);

        firstNameField = (RubikEditText) findViewById(R.id.edit_name);
        lastNameField = (RubikEditText) findViewById(R.id.edit_last_name);
        emailField = (RubikEditText) findViewById(R.id.edit_email);
        phoneField = (RubikEditText) findViewById(R.id.edit_phone);
        cardIdField = (RubikEditText) findViewById(R.id.edit_card_id);

        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        parentSpinner = (SearchableSpinner) findViewById(R.id.spinner_father);

        addButton = (Button) findViewById(R.id.btn_add);

        initLists();
        setupActionBar();

        addButton.setOnClickListener(this);
    }

    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();

        ab.setTitle("Add New Student");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The lists are created before the requests go out, so the reply handlers find them ready to
     * fill.
     */
    private void initLists() {

        classLabels = new ArrayList<>();
        classIdList = new ArrayList<>();

        sectionLabels = new ArrayList<>();
        sectionIds = new ArrayList<>();

        parentIds = new ArrayList<>();
        parentLabels = new ArrayList<>();

        loadClasses();
        loadParents();

    }

    private void loadClasses() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .build();

        ApiRequest<ClassesResponse> callClasses = new ApiRequest<ClassesResponse>(this);
        callClasses.sendRequest(this, "get_classes_with_sections_by_school_wise", formBody, "getClassesData", ClassesResponse.class);
    }

    /**
     * Uses the shared session form with no extra fields and sends it through sendRequestSilently
     * rather than the sendRequest used for classes. The reply comes back tagged "getParents".
     */
    private void loadParents() {
        FormBody formBody = AppHelper.getFormBuilder(userSession)
                .build();
        ApiRequest<ParentListResponse> call = new ApiRequest<ParentListResponse>(this);
        call.sendRequestSilently(this, "get_all_parents", formBody, "getParents", ParentListResponse.class);
    }


    /**
     * Clears the text fields and their string copies. The class, section and parent choices and
     * their ids are kept, so the next submit reuses them unless they are changed.
     */
    private void resetForm() {
        firstNameField.setText("");
        lastNameField.setText("");
        emailField.setText("");
        phoneField.setText("");
        cardIdField.setText("");

        firstName = "";
        lastName = "";

        reservedText1 = "";
        reservedText2 = "";
        reservedText3 = "";
        reservedText4 = "";

        email = "";
        phone = "";
        cardId = "";
    }

    private void submitStudent() {
        // Sends the session fields with the student's data. onClick has already required first
        // name, last name, email, phone, classId and sectionId; card_id may be empty, and
        // parent_id is empty when no parent is selected.
        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .add("parent_id", parentId)
                .add("email", email)
                .add("cell_phone", phone)
                .add("name", firstName)
                .add("lname", lastName)
                .add("class_id", classId)
                .add("section_id", sectionId)
                .add("card_id", cardId)
                .build();

        ApiRequest<BaseResponse> postStudent = new ApiRequest<BaseResponse>(this);
        // The request is sent with a progress message, and the reply arrives tagged "addStudent".
        postStudent.sendRequestWithProgress(this, "quick_add_student", formBody, "addStudent", BaseResponse.class, "Adding Student...");
    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the hint row in both spinners, so picking it changes nothing.
            if (position <= 0)
                return;

            if (parent.getId() == classSpinner.getId()) {
                classId = classIdList.get(position - 1);
                // Changing class rebuilds the section list and clears sectionId until a section of
                // the new class is picked.
                sectionId = null;
                sectionLabels.clear();
                sectionIds.clear();

                // The section list gets its own hint row, keeping the one-place offset used with
                // sectionIds below.
                sectionLabels.add("Select Section");
                // classesResponse is the cached class reply. It is set before setupSpinner gives
                // the class spinner any entries, so it is filled whenever a class can be picked.
                sectionInfos = AppHelper.findSubItems(classId, classesResponse);
                sectionLabels.addAll(AppHelper.getUserTypes(sectionInfos));
                sectionIds.addAll(AppHelper.getUserNames(sectionInfos));

                setupSpinner(sectionLabels, sectionSpinner);
            } else if (parent.getId() == sectionSpinner.getId()) {
                // Position 2 picks sectionIds[1], the second section of the chosen class.
                sectionId = sectionIds.get(position - 1);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object, String tag) {
        super.onSuccessMessage(object, tag);
        String requestTag = tag;

        // Class replies match the tag ignoring case, and the others match exactly.
        if (tag.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassesResponse) object;
            if (classesResponse.getStatus().equals("1")) {
                classLabels.clear();
                classIdList.clear();

                classLabels.add("Select Class");
                classLabels.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIdList.addAll(AppHelper.getIds(classesResponse.getClasses()));

                setupSpinner(classLabels, classSpinner);
            } else {
                onFailure2(classesResponse.getMessage());
            }

        } else if (requestTag.equals("getParents")) {

            ParentListResponse response = (ParentListResponse) object;
            if (response.getStatus().equals("1")) {
                showParents(response);
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        } else if (requestTag.equals("addStudent")) {
            BaseResponse response = (BaseResponse) object;
            if (response.getStatus().equals("1")) {
                // The success notice goes out through onFailure2, the same message path used for
                // errors, before the form is cleared.
                onFailure2("Successfully Added Student");
                resetForm();
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        }

    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == addButton.getId()) {
            firstName = firstNameField.getText().toString();
            lastName = lastNameField.getText().toString();
            email = emailField.getText().toString();
            phone = phoneField.getText().toString();
            cardId = cardIdField.getText().toString();

            // getSelectedItemPosition gives -1 when nothing is selected, which becomes an empty
            // parent id. Because the parent list has no hint, any position from 0 up names a real
            // parent.
            int position = parentSpinner.getSelectedItemPosition();
            parentId = position >= 0 ? parentIds.get(position) : "";

            // Checks run in this order and stop at the first gap: missing text fields get an
            // inline error, and a missing class or section gets a message. Card id and parent
            // aren't required, and values are sent as typed, with no format check.
            if (TextUtils.isEmpty(firstName)) {
                firstNameField.setError("Please Enter First Name");
            } else if (TextUtils.isEmpty(lastName)) {
                lastNameField.setError("Please Enter Last Name");
            } else if (TextUtils.isEmpty(email)) {
                emailField.setError("Please Enter Email");
            } else if (TextUtils.isEmpty(phone)) {
                phoneField.setError("Please Enter Phonse Number");
            } else if (TextUtils.isEmpty(classId)) {
                onFailure2("Please Select Class");
            } else if (TextUtils.isEmpty(sectionId)) {
                onFailure2("Please Select Section");
            } else {
                submitStudent();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, whose lookups read views from it.
        setContentView(R.layout.activity_add_new_student);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow enabled in setupActionBar closes the form.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
