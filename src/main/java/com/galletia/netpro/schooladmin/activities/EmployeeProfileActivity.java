/*
 * Shows one employee's profile in read-only text views and two lists. onCreate sets the layout and
 * reads the employeeId extra. initViews then finds the views, sets up both RecyclerViews, gets the
 * SessionManager and finally calls loadEmployee, so the session and the views exist before the
 * request goes out. loadEmployee sends the 'employee_view' request tagged 'getEmployeesData'. The
 * reply comes back through onSuccessMessage, which calls bindProfile when the status is '1' and
 * onFailure2 with the server's message when it is '0'.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.EmployeeCompanyAdapter2;
import com.galletia.netpro.schooladmin.adapters.EmployeeEducationAdapter;
import com.galletia.netpro.schooladmin.models.EmployeeProfile;

import java.util.ArrayList;

public class EmployeeProfileActivity extends BaseActivity {

    private String TAG = EmployeeProfileActivity.class.getSimpleName();
    /**
     * Assigned in initViews before loadEmployee reads the school, year, user type and user id from
     * it.
     */
    private SessionManager userSession;

    private LinearLayoutManager educationLayoutManager;
    private LinearLayoutManager companyLayoutManager;

    /**
     * Replaced in onCreate by the 'employeeId' intent extra, which Android returns as null when
     * the caller set none; the value is then sent as employee_id.
     */
    String employeeId = "";
    RubikLight name;
    RubikLight email;
    RubikLight dob;
    RubikLight gender;
    RubikLight yrsExp;
    RubikLight dateOfJoining;
    RubikLight phoneNumber;
    RubikLight salary;
    RubikLight leaves;
    RubikLight address;
    RubikLight bankName;
    RubikLight bankAccType;
    RubikLight bankAccNumber;
    RubikLight status;
    RubikLight emptyEducationData;
    RubikLight emptyCompanyData;
    RecyclerView educationList;
    RecyclerView companyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, since the findViewById calls there look up ids in this
        // layout.
        setContentView(R.layout.activity_employee_profile);

        employeeId = getIntent().getStringExtra("employeeId");
        initViews();
    }

    /**
     * Fills every view from the response: builds the display name, copies the detail strings as
     * they are, maps the active flag to a word, and chooses between each list and its empty-state
     * text.
     */
    private void bindProfile(EmployeeProfile employeeProfile) {
        EmployeeProfile.EmployeeDetail employeeDetail = employeeProfile.getEmployeeDetail();
        // Joins the non-empty name parts with one space: first 'X' and last 'Y' give 'X Y', only
        // last 'Y' gives 'Y', and if neither is present the name stays empty.
        String employeeName = "";
        if (!AppHelper.isEmptyOrNull(employeeDetail.getFirstName())) {
            employeeName = employeeDetail.getFirstName();
        }
        if (!AppHelper.isEmptyOrNull(employeeDetail.getLastName())) {
            if (TextUtils.isEmpty(employeeName)) {
                employeeName = employeeDetail.getLastName();
            } else {
                employeeName += " " + employeeDetail.getLastName();
            }
        }
        name.setText(employeeName);
        email.setText(employeeDetail.getEmail());
        dob.setText(employeeDetail.getDateOfBirth());
        gender.setText(employeeDetail.getGender());
        yrsExp.setText(employeeDetail.getYearOfExperience());
        dateOfJoining.setText(employeeDetail.getDateOfJoining());
        phoneNumber.setText(employeeDetail.getPhoneNumber());
        salary.setText(employeeDetail.getEmpSalary());
        leaves.setText(employeeDetail.getEmpLeaves());
        address.setText(employeeDetail.getAddress());
        bankName.setText(employeeDetail.getBankName());
        bankAccType.setText(employeeDetail.getBankAccountType());
        bankAccNumber.setText(employeeDetail.getBankAccountNumber());
        // '1' shows Active and '0' shows Inactive; null or any other value leaves the status
        // blank.
        String statusName = "";
        if(employeeDetail.getIsActive()!=null){
            if(employeeDetail.getIsActive().equals("1")){
                statusName = "Active";
            }else if(employeeDetail.getIsActive().equals("0")){
                statusName = "Inactive";
            }
        }
        status.setText(statusName);
        ArrayList<EmployeeProfile.EducationRecord> educationRecords = employeeProfile.getEmployeeEducation();
        // A non-empty list gets a fresh adapter on every bind and hides the empty message; an
        // empty list is hidden and the message is shown instead. The experience records below
        // follow the same rule.
        if(educationRecords.size() > 0){
            educationList.setVisibility(View.VISIBLE);
            emptyEducationData.setVisibility(View.GONE);
            EmployeeEducationAdapter adapter = new EmployeeEducationAdapter(EmployeeProfileActivity.this, educationRecords);
            educationList.setAdapter(adapter);
        }else{
            educationList.setVisibility(View.GONE);
            emptyEducationData.setVisibility(View.VISIBLE);
            emptyEducationData.setText("No data of employee education");
        }

        ArrayList<EmployeeProfile.ExperienceRecord> experienceRecords = employeeProfile.getEmployeeExperience();
        if(experienceRecords.size() > 0){
            companyList.setVisibility(View.VISIBLE);
            emptyCompanyData.setVisibility(View.GONE);
            EmployeeCompanyAdapter2 adapter = new EmployeeCompanyAdapter2(EmployeeProfileActivity.this, experienceRecords);
            companyList.setAdapter(adapter);
        }else{
            companyList.setVisibility(View.GONE);
            emptyCompanyData.setVisibility(View.VISIBLE);
            emptyCompanyData.setText("No data of employee experience");
        }
    }

    /**
     * Runs inside onCreate after setContentView. It ends by setting up the toolbar and starting
     * the load, so any view that bindProfile uses must be looked up above those two calls.
     */
    private void initViews() {
        name = findViewById(R.id.tv_name);
        email = findViewById(R.id.tv_email);
        dob = findViewById(R.id.tv_dob);
        gender = findViewById(R.id.tv_gender);
        yrsExp = findViewById(R.id.tv_yrs_exp);
        dateOfJoining = findViewById(R.id.tv_date_of_joining);
        phoneNumber = findViewById(R.id.tv_phone_number);
        salary = findViewById(R.id.tv_salary);
        leaves = findViewById(R.id.tv_leaves);
        address = findViewById(R.id.tv_address);
        bankName = findViewById(R.id.tv_bank_name);
        bankAccType = findViewById(R.id.tv_bank_acc_type);
        bankAccNumber = findViewById(R.id.tv_bank_acc_number);
        status = findViewById(R.id.tv_status);
        emptyEducationData = findViewById(R.id.tv_empty_education_data);
        emptyCompanyData = findViewById(R.id.tv_empty_company_data);

        educationList = findViewById(R.id.recyclerView_education);
        // Each list gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews.
        educationLayoutManager = new LinearLayoutManager(EmployeeProfileActivity.this);
        educationLayoutManager.c(true);
        educationList.setNestedScrollingEnabled(false);
        educationList.setLayoutManager(educationLayoutManager);

        companyList = findViewById(R.id.recyclerView_company);
        companyList.setNestedScrollingEnabled(false);
        companyLayoutManager = new LinearLayoutManager(EmployeeProfileActivity.this);
        companyLayoutManager.c(true);
        companyList.setLayoutManager(companyLayoutManager);

        userSession = SessionManager.getInstance(this);

        setupToolbar();
        loadEmployee();
    }

    private void loadEmployee() {
        // Sends the session's school, running year, user type and user id, plus employeeId, under
        // the keys shown.
        okhttp3.FormBody params = new okhttp3.FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .add("employee_id", employeeId)
                .build();
        // The 'getEmployeesData' tag is the string that onSuccessMessage compares against, and
        // EmployeeProfile.class matches the cast made there, so these must be changed together.
        new ApiRequest<>(this).sendRequest(EmployeeProfileActivity.this,
                "employee_view", params, "getEmployeesData", EmployeeProfile.class);
    }

    @Override
    public void onSuccess(Object t) {
        super.onSuccess(t);
    }

    @Override
    public void onSuccessMessage(Object body, String message) {
        super.onSuccessMessage(body, message);
        // Replies with any other tag are ignored here; the comparison ignores case.
        if (message.equalsIgnoreCase("getEmployeesData")) {
            BaseResponse response = (BaseResponse) body;
            // Only the statuses '1' and '0' are handled; any other status leaves the screen
            // unchanged.
            if (response.getStatus().equals("1")) {
                // The response object is itself the EmployeeProfile, which is why it can be cast
                // directly.
                bindProfile((EmployeeProfile) response);
            } else if (response.getStatus().equals("0")) {
                // Passes the server's message to onFailure2, which only forwards it to the base
                // activity.
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    protected void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Employee Profile");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home item closes this activity, and returning true marks the event as
            // handled. All other items go to the base class.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
