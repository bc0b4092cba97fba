/*
 * Loads one employee's profile from the server into an editable form and sends the edited form
 * back as an update. Loading is a chain of asynchronous requests whose replies are handled in
 * onSuccessMessage by tag. The employee record arrives first, and populateProfile fills the form
 * and then requests departments. Choosing a department in its spinner then requests that
 * department's roles. The spinner and radio listeners write gender, account type, teacher flag,
 * department id and role id straight into fields, while validateForm copies the text inputs only
 * when Update is pressed. submitProfile sends all of these together with the education and
 * experience lists as JSON arrays, and a successful reply closes the screen with RESULT_OK.
 */
package com.galletia.netpro.schooladmin.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.EditEmployeeCompanyAdapter;
import com.galletia.netpro.schooladmin.adapters.EditEmployeeCourseAdapter;
import com.galletia.netpro.schooladmin.models.DepartmentList;
import com.galletia.netpro.schooladmin.models.EmployeeProfile;
import com.galletia.netpro.schooladmin.models.RoleListResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, radio, row-delete and course-item listener, so every user action on the
 * form lands in a method of this class.
 */
public class EmployeeEditProfileActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, EditEmployeeCompanyAdapter.OnDeleteClickListener, EditEmployeeCourseAdapter.ItemClickListener {

    @BindView(R.id.lable_name)
    RubikLight lable_name;
    @BindView(R.id.lable_last_name)
    RubikLight lable_last_name;
    @BindView(R.id.lable_address)
    RubikLight lable_address;
    @BindView(R.id.lable_home_number)
    RubikLight lable_home_number;
    @BindView(R.id.lable_email)
    RubikLight lable_email;
    @BindView(R.id.lable_department)
    RubikLight lable_department;
    @BindView(R.id.lable_role)
    RubikLight lable_role;
    @BindView(R.id.lable_date_of_joining)
    RubikLight lable_date_of_joining;
    @BindView(R.id.lable_phone_number)
    RubikLight lable_phone_number;
    @BindView(R.id.lable_salary)
    RubikLight lable_salary;
    @BindView(R.id.lable_leaves)
    RubikLight lable_leaves;
    @BindView(R.id.lable_bank_record_name)
    RubikLight lable_bank_record_name;
    @BindView(R.id.lable_bank_name)
    RubikLight lable_bank_name;
    @BindView(R.id.lable_acc_no)
    RubikLight lable_acc_no;
    @BindView(R.id.lable_acc_ref)
    RubikLight lable_acc_ref;
    @BindView(R.id.lable_personal)
    RubikLight lable_personal;
    @BindView(R.id.lable_dob)
    RubikLight lable_dob;
    @BindView(R.id.lable_course)
    RubikLight lable_course;
    @BindView(R.id.lable_gender)
    RubikLight lable_gender;
    @BindView(R.id.lable_yrs_of_exp)
    RubikLight lable_yrs_of_exp;
    @BindView(R.id.lable_is_teacher)
    RubikLight lable_is_teacher;
    @BindView(R.id.lable_bank)
    RubikLight lable_bank;
    @BindView(R.id.lable_company)
    RubikLight lable_company;
    @BindView(R.id.tv_date_of_joining)
    RubikLight tv_date_of_joining;
    @BindView(R.id.tv_dob)
    RubikLight tv_dob;
    @BindView(R.id.tv_leaves)
    RubikLight tv_leaves;
    @BindView(R.id.lable_acc_type)
    RubikLight lable_acc_type;
    @BindView(R.id.edit_name)
    RubikEditText  edit_name;
    @BindView(R.id.edit_last_name)
    RubikEditText  edit_last_name;
    @BindView(R.id.edit_address)
    RubikEditText edit_address;
    @BindView(R.id.edit_home_number)
    RubikEditText edit_home_number;
    @BindView(R.id.edit_email)
    RubikEditText edit_email;
    @BindView(R.id.edit_phone_number)
    RubikEditText edit_phone_number;
    @BindView(R.id.edit_salary)
    RubikEditText edit_salary;
    @BindView(R.id.edit_bank_record_name)
    RubikEditText edit_bank_record_name;
    @BindView(R.id.edit_bank_name)
    RubikEditText edit_bank_name;
    @BindView(R.id.edit_acc_no)
    RubikEditText edit_acc_no;
    @BindView(R.id.edit_acc_ref)
    RubikEditText edit_acc_ref;
    @BindView(R.id.edit_yrs_of_exp)
    RubikEditText edit_yrs_of_exp;
    @BindView(R.id.spinner_gender)
    Spinner spinner_gender;
    @BindView(R.id.spinner_department)
    Spinner spinner_department;
    @BindView(R.id.spinner_acc_type)
    Spinner spinner_acc_type;
    @BindView(R.id.spinner_role)
    Spinner spinner_role;
    @BindView(R.id.btn_update)
    Button btn_update;
    @BindView(R.id.radio_yes)
    RadioButton radio_yes;
    @BindView(R.id.radio_no)
    RadioButton radio_no;
    @BindView(R.id.radio_is_teacher)
    RadioGroup radio_is_teacher;
    @BindView(R.id.fab_add_company)
    FloatingActionButton fab_add_company;
    @BindView(R.id.fab_add_course)
    FloatingActionButton fab_add_course;
    @BindView(R.id.lin_personal)
    LinearLayout lin_personal;
    @BindView(R.id.lin_date_of_joining)
    LinearLayout lin_date_of_joining;
    @BindView(R.id.lin_bank)
    LinearLayout lin_bank;
    @BindView(R.id.lin_dob)
    LinearLayout lin_dob;
    @BindView(R.id.recyclerView_company)
    RecyclerView recyclerView_company;
    @BindView(R.id.recyclerView_course)
    RecyclerView recyclerView_course;
    @BindView(R.id.lin_company)
    LinearLayout lin_company;
    @BindView(R.id.lin_course)
    LinearLayout lin_course;

    /**
     * Id of the employee being edited, read from the launching intent's employeeId extra and sent
     * with both the load request and the update request.
     */
    private String employeeId = "";
    /**
     * Birth date sent on update. The picker sets it as yyyy/MM/dd, but validateForm overwrites it
     * from tv_dob, so a date shown from the server is sent as it arrived.
     */
    String dateOfBirth = "";
    private String logTag = EmployeeEditProfileActivity.class.getSimpleName();
    /**
     * Supplies the school id, running year, user type and user id for every request body built
     * here.
     */
    private SessionManager sessionManager;


    /**
     * Spinner name lists carry a hint at index 0 that the id lists lack, so spinner position i
     * maps to id index i - 1. For example, position 2 picks the second entry's id at index 1.
     */
    private ArrayList<String> departmentNames, departmentIds;
    private ArrayList<String> roleNames, roleIds;
    /**
     * Fixed lists whose order spinnerListener and setupSpinner rely on: position 1 is male or
     * saving, and position 2 is female or current.
     */
    private ArrayList<String> genderNames;
    private ArrayList<String> accountTypeNames;

    /**
     * Both date setters share pickerCalendar and set year, month and day every time, so a value
     * left by the other picker never leaks in. Months are zero-based: picking 5 March 2001 arrives
     * as monthOfYear 2 and is shown as 2001/03/05.
     */
    private void setDateOfBirth(int year, int monthOfYear, int dayOfMonth) {
        pickerCalendar.set(Calendar.YEAR, year);
        pickerCalendar.set(Calendar.MONTH, monthOfYear);
        pickerCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = pickerCalendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        dateOfBirth = dateFormat.format(date);
        tv_dob.setText(dateOfBirth);
        Log.d(logTag, "birth_date " + dateOfBirth);
    }

    LinearLayoutManager courseLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_edit_profile);
        ButterKnife.bind(this);

        // The caller must supply the employeeId extra, because it identifies the record in
        // loadEmployee and submitProfile.
        Intent intent = getIntent();
        employeeId = intent.getStringExtra("employeeId");

        sessionManager = SessionManager.getInstance(this);

        courseLayoutManager = new LinearLayoutManager(this);
        courseLayoutManager.c(true);
        recyclerView_course.setNestedScrollingEnabled(false);
        recyclerView_course.setLayoutManager(courseLayoutManager);

        recyclerView_company = (RecyclerView) findViewById(R.id.recyclerView_company);
        recyclerView_company.setNestedScrollingEnabled(false);
        companyLayoutManager = new LinearLayoutManager(this);
        companyLayoutManager.c(true);
        recyclerView_company.setLayoutManager(companyLayoutManager);

        setupToolbar();

        // Both calendars exist before any click listener is set, so showDatePicker and the setters
        // can always use them.
        todayCalendar = Calendar.getInstance();
        pickerCalendar = Calendar.getInstance();
        tv_date_of_joining.setOnClickListener(this);
        tv_dob.setOnClickListener(this);
        btn_update.setOnClickListener(this);

        // Registered before initLists starts the load, so when populateProfile checks a radio
        // button, this listener fills teacherFlag from the loaded profile.
        radio_is_teacher.setOnCheckedChangeListener(this);

        // Starts the load chain; no input is filled until the employee response arrives.
        initLists();
    }

    /**
     * Runs on the getEmployeesData response and fills every input from the employee detail. It
     * builds the list adapters only when there are records. The add buttons are wired only here,
     * after courses and companies are assigned, so addCourse and addCompany cannot run on unset
     * lists.
     */
    private void populateProfile(EmployeeProfile result) {
        // The asterisks mark the four fields that validateForm requires.
        lable_name.setText("Name *");
        lable_email.setText("Email *");
        lable_phone_number.setText("Phone Number *");
        lable_yrs_of_exp.setText("Years of Experience *");

        // Kept in a field because setupSpinner and submitProfile read it later, and
        // spinnerListener writes gender and account type back into it.
        employeeProfile = result.getEmployeeDetail();
        edit_name.setText(employeeProfile.getFirstName());
        edit_last_name.setText(employeeProfile.getLastName());
        tv_dob.setText(employeeProfile.getDateOfBirth());
        edit_email.setText(employeeProfile.getEmail());
        edit_phone_number.setText(employeeProfile.getPhoneNumber());
        edit_yrs_of_exp.setText(employeeProfile.getYearOfExperience());
        tv_date_of_joining.setText(employeeProfile.getDateOfJoining());
        edit_salary.setText(employeeProfile.getEmpSalary());
        tv_leaves.setText(employeeProfile.getEmpLeaves());
        edit_home_number.setText(employeeProfile.getHomeNo());
        edit_address.setText(employeeProfile.getAddress());

        // Any value other than exactly Y checks the No button.
        RadioButton radioButton = employeeProfile.getIsTeacher().equals("Y") ? radio_yes : radio_no;
        radioButton.setChecked(true);

        edit_bank_name.setText(employeeProfile.getBankName());
        edit_bank_record_name.setText(employeeProfile.getBankRecordName());
        edit_acc_no.setText(employeeProfile.getBankAccountNumber());
        edit_acc_ref.setText(employeeProfile.getBankAccountRef());

        // With no records the adapter stays null here, and addCourse creates it when the first row
        // is added.
        courses = result.getEmployeeEducation();
        if (courses.size() > 0) {
            courseAdapter = new EditEmployeeCourseAdapter(this, courses);
            recyclerView_course.setAdapter(courseAdapter);
            courseAdapter.setItemClickListener(this);
        }

        companies = result.getEmployeeExperience();
        if (companies.size() > 0) {
            recyclerView_company.setVisibility(View.VISIBLE);
            companyAdapter = new EditEmployeeCompanyAdapter(this, companies);
            recyclerView_company.setAdapter(companyAdapter);
            companyAdapter.setOnDeleteClickListener(this);
        }

        fab_add_course.setOnClickListener(this);
        fab_add_company.setOnClickListener(this);

        // The fixed spinners are built only now because setupSpinner reads employeeProfile to
        // preselect. Departments load last and come back through onSuccessMessage.
        setupSpinner(accountTypeNames, spinner_acc_type);
        setupSpinner(genderNames, spinner_gender);
        loadDepartments();
    }


    /**
     * Binds a hint-first name list to a spinner with the shared spinnerListener, then preselects
     * the profile's current value. Department and role are matched by name against their lists,
     * while gender and account type map to fixed positions from fillGenders and fillAccountTypes.
     * A preselection fires spinnerListener, which records the matching id and, for departments,
     * requests roles. Empty, null or unmatched values leave the hint selected.
     */
    private void setupSpinner(ArrayList<String> nameList, Spinner spinner) {
        HintArrayAdapter spinnerArrayAdapter = new HintArrayAdapter(this, R.layout.spinner_item, nameList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);

        if (spinner == spinner_department) {
            if (!AppHelper.isEmptyOrNull(employeeProfile.getDepartmentName()) && departmentNames.contains(employeeProfile.getDepartmentName())) {
                int indexDept = departmentNames.indexOf(employeeProfile.getDepartmentName());
                Log.d(logTag, "indexDept " + indexDept);
                // Index 0 is the hint row, so only a real entry gets selected.
                if (indexDept > 0)
                    spinner.setSelection(indexDept);
            }
        } else if (spinner == spinner_role) {
            if (!AppHelper.isEmptyOrNull(employeeProfile.getRoleName()) && roleNames.contains(employeeProfile.getRoleName())) {
                int indexRole = roleNames.indexOf(employeeProfile.getRoleName());
                Log.d(logTag, "indexRole " + indexRole);
                if (indexRole > 0)
                    spinner.setSelection(indexRole);
            }
        } else if (spinner == spinner_gender) {
            if (!AppHelper.isEmptyOrNull(employeeProfile.getGender())) {

                // Positions follow fillGenders, with 1 for Male and 2 for Female; the match
                // ignores case.
                if (employeeProfile.getGender().equalsIgnoreCase("female")) {
                    spinner.setSelection(2);
                } else if (employeeProfile.getGender().equalsIgnoreCase("male")) {
                    spinner.setSelection(1);
                }
            }
        } else if (spinner == spinner_acc_type) {
            // Positions follow fillAccountTypes, with 1 for Saving Account and 2 for Current
            // Account.
            if (!AppHelper.isEmptyOrNull(employeeProfile.getBankAccountType())) {
                if (employeeProfile.getBankAccountType().equalsIgnoreCase("saving")) {
                    spinner.setSelection(1);
                }else if (employeeProfile.getBankAccountType().equalsIgnoreCase("current")) {
                    spinner.setSelection(2);
                }
            }
        }
    }

    /**
     * One listener serves all four spinners, told apart by view id.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Position 0 is the hint, so choosing it changes nothing and keeps whatever id or text
            // was chosen before.
            if (i > 0) {
                if (adapterView.getId() == spinner_department.getId()) {
                    // Each department choice requests that department's roles, and their response
                    // rebuilds the role spinner.
                    departmentId = departmentIds.get(i - 1);
                    loadRoles();
                } else if (adapterView.getId() == spinner_gender.getId()) {
                    // Sets both the submitted gender field and the profile copy, always in lower
                    // case whatever the case in the profile.
                    if (i == 1) {
                        employeeProfile.setGender("male");
                        gender = "male";
                    } else if (i == 2) {
                        employeeProfile.setGender("female");
                        gender = "female";
                    }
                }
                else if (adapterView.getId() == spinner_acc_type.getId()) {
                    if (i == 1) {
                        employeeProfile.setBankAccountType("saving");
                        accountType = "saving";
                    } else if (i == 2) {
                        employeeProfile.setBankAccountType("current");
                        accountType = "current";
                    }
                }
                else if (adapterView.getId() == spinner_role.getId()) {
                    // Offset by one for the hint row, as with departments.
                    roleId = roleIds.get(i - 1);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Employee detail from the getEmployeesData response; it is null until that response arrives.
     */
    private EmployeeProfile.EmployeeDetail employeeProfile;

    /**
     * Joining date sent on update; like dateOfBirth, validateForm rereads it from its text view.
     */
    String joiningDate = "";
    /**
     * todayCalendar holds the date the screen was created and both opens and bounds each picker.
     * pickerCalendar is scratch space for formatting the chosen date.
     */
    Calendar todayCalendar;
    Calendar pickerCalendar;

    /**
     * Same steps as setDateOfBirth, writing joiningDate and tv_date_of_joining instead.
     */
    private void setJoiningDate(int year, int month, int day) {
        pickerCalendar.set(Calendar.YEAR, year);
        pickerCalendar.set(Calendar.MONTH, month);
        pickerCalendar.set(Calendar.DAY_OF_MONTH, day);
        Date date = pickerCalendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        joiningDate = dateFormat.format(date);
        tv_date_of_joining.setText(joiningDate);
        Log.d(logTag, "joining_date " + joiningDate);
    }

    /**
     * Created in populateProfile when records exist, or otherwise on the first add.
     */
    EditEmployeeCompanyAdapter companyAdapter;
    EditEmployeeCourseAdapter courseAdapter;
    /**
     * Lists taken from the employee response and handed to the adapters. Adds and removals here
     * are followed by notify calls on the matching adapter, and submitProfile serializes the lists
     * as they stand.
     */
    ArrayList<EmployeeProfile.EducationRecord> courses;
    ArrayList<EmployeeProfile.ExperienceRecord> companies;
    LinearLayoutManager companyLayoutManager;

    // pickerType 1 sets the joining date, 2 the date of birth
    private void showDatePicker(final int pickerType) {
        // The dialog opens on today, and setMaxDate forbids later days, so neither a birth date
        // nor a joining date can be in the future.
        int year = todayCalendar.get(Calendar.YEAR);
        int month = todayCalendar.get(Calendar.MONTH);
        int day = todayCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The chosen date is applied only while the picker view is shown; pickerType then
                // routes it to the joining-date or birth-date setter.
                if (view.isShown()) {
                    if (pickerType == 1) {
                        setJoiningDate(year, monthOfYear, dayOfMonth);
                    } else if (pickerType == 2) {
                        setDateOfBirth(year, monthOfYear, dayOfMonth);
                    }
                }
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(todayCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * The lists are created before loadEmployee so the response handlers can append to them.
     */
    private void initLists() {
        departmentNames = new ArrayList<>();
        departmentIds = new ArrayList<>();
        roleNames = new ArrayList<>();
        roleIds = new ArrayList<>();
        genderNames = new ArrayList<>();
        accountTypeNames = new ArrayList<>();

        // The fixed lists are filled now, but their spinners are bound only in populateProfile,
        // once there is a profile to preselect from.
        fillGenders();
        fillAccountTypes();
        loadEmployee();
    }

    private void fillAccountTypes() {
        accountTypeNames.add("Select Account Type");
        accountTypeNames.add("Saving Account");
        accountTypeNames.add("Current Account");
    }

    private void fillGenders() {
        genderNames.add("Select Gender");
        genderNames.add("Male");
        genderNames.add("Female");
    }

    /**
     * The response comes back tagged getEmployeesData and is read as EmployeeProfile.
     */
    private void loadEmployee() {
        okhttp3.FormBody formBody = new FormBody.Builder()
                .add("school_id", sessionManager.getSchoolId())
                .add("running_year", sessionManager.getRunningYear())
                .add("user_type", sessionManager.getUserType())
                .add("user_id", sessionManager.getUserId())
                .add("employee_id", employeeId)
                .build();
        ApiRequest<EmployeeProfile> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequestWithProgress(this, "employee_view", formBody, "getEmployeesData", EmployeeProfile.class, "Loading Employee's Profile...");
    }

    /**
     * Called only from populateProfile; the response tag is getDepartmentsData.
     */
    private void loadDepartments() {
        okhttp3.FormBody formBody = new FormBody.Builder()
                .add("school_id", sessionManager.getSchoolId())
                .add("running_year", sessionManager.getRunningYear())
                .add("user_type", sessionManager.getUserType())
                .add("user_id", sessionManager.getUserId())
                .build();
        ApiRequest<DepartmentList> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequestWithProgress(this, "get_department_list", formBody, "getDepartmentsData", DepartmentList.class, "Loading Departments...");
    }

    /**
     * Uses the departmentId just set by spinnerListener; the response tag is getRoles.
     */
    private void loadRoles() {
        okhttp3.FormBody formBody = new FormBody.Builder()
                .add("school_id", sessionManager.getSchoolId())
                .add("running_year", sessionManager.getRunningYear())
                .add("user_type", sessionManager.getUserType())
                .add("user_id", sessionManager.getUserId())
                .add("department_id", departmentId)
                .build();
        ApiRequest<RoleListResponse> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequestWithProgress(this, "get_role_list_by_department_wise", formBody, "getRoles", RoleListResponse.class, "Loading Roles...");
    }

    /**
     * Ids from the department and role spinners. They stay empty until a non-hint entry is
     * selected and are sent empty in that case.
     */
    private String departmentId = "";
    private String roleId = "";

    /**
     * Copies every text input into its field, then checks name, email, phone number and years of
     * experience in that order. Only the first empty one gets an error and focus, and when all
     * four have text the form is submitted. Gender, department, role, account type and the teacher
     * flag are not checked here.
     */
    private void validateForm() {
        firstName = edit_name.getText().toString();
        lastName = edit_last_name.getText().toString();
        dateOfBirth = tv_dob.getText().toString();
        email = edit_email.getText().toString();
        phoneNumber = edit_phone_number.getText().toString();
        yearsOfExperience = edit_yrs_of_exp.getText().toString();
        joiningDate = tv_date_of_joining.getText().toString();
        salary = edit_salary.getText().toString();
        homeNumber = edit_home_number.getText().toString();
        address = edit_address.getText().toString();
        bankName = edit_bank_name.getText().toString();
        bankRecordName = edit_bank_record_name.getText().toString();
        accountNumber = edit_acc_no.getText().toString();
        accountRef = edit_acc_ref.getText().toString();

        // Stays null only on the submit path, which returns before requestFocus.
        View focusView = null;
        if (TextUtils.isEmpty(edit_name.getText().toString())) {
            edit_name.setError("Enter Name");
            focusView = edit_name;
        } else if (TextUtils.isEmpty(email)) {
            edit_email.setError("Enter Email");
            focusView = edit_email;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            edit_phone_number.setError("Enter Phone Number");
            focusView = edit_phone_number;
        } else if (TextUtils.isEmpty(yearsOfExperience)) {
            edit_yrs_of_exp.setError("Enter Years of experience");
            focusView = edit_yrs_of_exp;
        } else {
            submitProfile();
            return;
        }
        focusView.requestFocus();
    }

    /**
     * Snapshot of the form sent by submitProfile. gender, accountType and teacherFlag come from
     * the spinner and radio listeners rather than from validateForm.
     */
    String firstName = "";
    String lastName = "";
    String gender = "";
    String email = "";
    String phoneNumber = "";
    String yearsOfExperience = "";
    String salary = "";
    String homeNumber = "";
    String address = "";
    String teacherFlag = "";
    String bankName = "";
    String bankRecordName = "";
    String accountType = "";
    String accountNumber = "";
    String accountRef = "";

    /**
     * Builds the update body from the session params returned by AppHelper.addSessionParams plus
     * every form field, and sends it with the tag updateProfile.
     */
    private void submitProfile() {
        // Leaves cannot be edited on this screen, so the value from the profile is sent; an empty
        // value leaves employeeLeaves as it was.
        if (!AppHelper.isEmptyOrNull(employeeProfile.getEmpLeaves()))
            employeeLeaves = employeeProfile.getEmpLeaves();

        // Serialized at submit time so that added, removed and edited rows are all included.
        companyJson = buildCompanyJson();
        courseJson = buildCourseJson();

        okhttp3.FormBody formBody = AppHelper.addSessionParams(sessionManager)
                .add("employee_id", employeeId)
                .add("f_name", firstName)
                .add("l_name", lastName)
                .add("dob", dateOfBirth)
                .add("gender", gender)
                .add("email", email)
                .add("department_id", departmentId)
                .add("role_id", roleId)
                .add("year_of_exp", yearsOfExperience)
                .add("date_of_joining", joiningDate)
                .add("phone_number", phoneNumber)
                .add("is_teacher", teacherFlag)
                .add("home_number", homeNumber)
                .add("address", address)
                .add("salary", salary)
                .add("emp_leaves", employeeLeaves)
                .add("bank_name", bankName)
                .add("bank_record_name", bankRecordName)
                .add("bank_account_type", accountType)
                .add("bank_account_number", accountNumber)
                .add("bank_account_ref", accountRef)
                .add("company_datail", companyJson)
                .add("education_detail", courseJson)
                .build();

        ApiRequest<BaseResponse> apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequestWithProgress(this, "update_employee", formBody, "updateProfile", BaseResponse.class, "Updating Data...");
    }

    /**
     * JSON array texts from buildCompanyJson and buildCourseJson, and the leave count, all filled
     * in submitProfile.
     */
    String companyJson = "";
    String courseJson = "";
    String employeeLeaves = "";

    /**
     * Turns each course record into an object with the keys course, course_from, course_to,
     * institute and percentage, in list order. One new row from addCourse gives an array holding a
     * single object whose five values are empty strings, and an empty list gives []. A
     * JSONException ends the loop, but the records added so far are still returned.
     */
    private String buildCourseJson() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < courses.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                EmployeeProfile.EducationRecord educationRecord = courses.get(i);
                jsonObject.put("course", educationRecord.getCourse());
                jsonObject.put("course_from", educationRecord.getCourseFrom());
                jsonObject.put("course_to", educationRecord.getCourseTo());
                jsonObject.put("institute", educationRecord.getInstitution());
                jsonObject.put("percentage", educationRecord.getPercentage());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Same as buildCourseJson, but for experience records, with the keys company_name, from, to,
     * designation and website.
     */
    private String buildCompanyJson() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < companies.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                EmployeeProfile.ExperienceRecord experienceRecord = companies.get(i);
                jsonObject.put("company_name", experienceRecord.getCompanyName());
                jsonObject.put("from", experienceRecord.getCompanyFrom());
                jsonObject.put("to", experienceRecord.getCompanyTo());
                jsonObject.put("designation", experienceRecord.getDesignation());
                jsonObject.put("website", experienceRecord.getWebsite());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Appends a blank experience row with every field set to an empty string. When populateProfile
     * found no records the adapter does not exist yet, so it is made here around the same list.
     * The insert is then reported at the last position, size - 1.
     */
    private void addCompany() {
        EmployeeProfile.ExperienceRecord experienceRecord = new EmployeeProfile.ExperienceRecord();
        experienceRecord.setEmpExpId("");
        experienceRecord.setWebsite("");
        experienceRecord.setEmployeeId("");
        experienceRecord.setCompanyFrom("");
        experienceRecord.setDesignation("");
        experienceRecord.setCompanyTo("");
        experienceRecord.setCompanyName("");
        companies.add(experienceRecord);

        if (companyAdapter == null) {
            companyAdapter = new EditEmployeeCompanyAdapter(this, companies);
            recyclerView_company.setAdapter(companyAdapter);
            companyAdapter.setOnDeleteClickListener(this);
        }
        companyAdapter.notifyItemInserted(companies.size() - 1);
    }

    /**
     * Course counterpart of addCompany: a blank education row, an adapter made on first use, and
     * an insert reported at size - 1.
     */
    private void addCourse() {
        EmployeeProfile.EducationRecord educationRecord = new EmployeeProfile.EducationRecord();
        educationRecord.setPercentage("");
        educationRecord.setEmpEduId("");
        educationRecord.setEmployeeId("");
        educationRecord.setCourse("");
        educationRecord.setInstitution("");
        educationRecord.setCourseFrom("");
        educationRecord.setCourseTo("");

        courses.add(educationRecord);

        if (courseAdapter == null) {
            courseAdapter = new EditEmployeeCourseAdapter(this, courses);
            recyclerView_course.setAdapter(courseAdapter);
            courseAdapter.setItemClickListener(this);
        }
        courseAdapter.notifyItemInserted(courses.size() - 1);
    }

    /**
     * Removes the course at the position the course adapter reports and tells that adapter about
     * the removal.
     */
    @Override
    public void onItemClick(View view, int position) {
        courses.remove(position);
        courseAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
    }

    /**
     * Single entry point for every response started here, chosen by tag without regard to case.
     * Each response is first read as BaseResponse for its status: 1 handles the data, 0 shows the
     * server's message through onFailure2, and any other status is ignored.
     */
    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        BaseResponse baseResponse;
        if (tag.equalsIgnoreCase("getDepartmentsData")) {
            baseResponse = (BaseResponse) response;
            // Departments arrive once per profile load, so the name and id lists are appended to
            // without clearing.
            if (baseResponse.getStatus().equals("1")) {
                DepartmentList departmentList = (DepartmentList) response;
                ArrayList dataList = departmentList.getDepartments();
                Log.d(logTag, "DepartmentdataList " + dataList.size());

                // An empty department list leaves the department spinner unbound, so no roles are
                // ever requested.
                if (dataList.size() > 0) {

                    departmentNames.add("Select Department");

                    // Names and ids come from two passes over the same list, which keeps them
                    // parallel: the name at i + 1 pairs with the id at i.
                    departmentNames.addAll(AppHelper.getStaffNames(dataList));
                    departmentIds.addAll(AppHelper.getStaffIds(dataList));

                    setupSpinner(departmentNames, spinner_department);
                }
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getEmployeesData")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                EmployeeProfile profile = (EmployeeProfile) response;

                populateProfile(profile);
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getRoles")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                RoleListResponse roleListResponse = (RoleListResponse) response;
                ArrayList dataList = roleListResponse.getRoleList();
                Log.d(logTag, "RolesdataList " + dataList.size());

                if (dataList.size() > 0) {
                    // roles of a previously selected department are replaced, not appended
                    roleNames.clear();
                    roleIds.clear();
                    // The hint goes first again so role ids stay one behind spinner positions.
                    roleNames.add("Select Role");
                    roleNames.addAll(AppHelper.getCourseNames(dataList));
                    roleIds.addAll(AppHelper.getCourseIds(dataList));

                    setupSpinner(roleNames, spinner_role);
                }
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("updateProfile")) {
            baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // The success text is shown through the same onFailure2 path used for errors.
                // RESULT_OK is set before finishing so the launching activity can tell the update
                // went through.
                onFailure2("Successfully Updated");
                setResult(RESULT_OK);
                finish();
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String failureMessage) {
        super.onFailure2(failureMessage);
    }

    /**
     * Removes the company at the position reported by the adapter and notifies that adapter.
     */
    @Override
    public void onDeleteClick(View view, int position) {
        companies.remove(position);
        companyAdapter.notifyItemRemoved(position);
    }

    protected  void setupToolbar() {
        // Requires the theme to supply a support action bar; the up arrow it enables is handled in
        // onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Employees Information");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the group's checked id rather than the argument i, giving Y for radio_yes and N
        // otherwise.
        teacherFlag = radioGroup.getCheckedRadioButtonId() == radio_yes.getId() ? "Y" : "N";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int i = menuItem.getItemId();
        // Up closes the screen without saving and sets no result, so the caller gets the default
        // canceled result.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view identity; the two add buttons respond only after populateProfile
        // registers them.
        if (view == btn_update) {
            validateForm();
        } else if (view == tv_date_of_joining) {
            showDatePicker(1);
        } else if (view == tv_dob) {
            showDatePicker(2);
        } else if (view == fab_add_company) {
            addCompany();
        } else if (view == fab_add_course) {
            addCourse();
        }
    }
}
