/*
 * Lets an admin allot an inventory product to a class and section, a teacher, a non-teaching
 * employee or a free-text other recipient; the user_type argument fixes which of these it is.
 * onCreate reads productId and userType from the arguments. initViews then shows the selectors for
 * that mode and starts the matching list request, and onSuccessMessage fills the spinner from the
 * response. The spinner listener stores the chosen id and name in fields, which onClick checks
 * before sending one allot_inventory_product request. Each response is routed by its tag, and a
 * successful allotment is reported to the host through OnAllotListener.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.EmployeeListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.schooladmin.models.TeacherListResponse;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Implements View.OnClickListener only for the allot button; network results arrive through the
 * BaseFragment callbacks onSuccessMessage and onFailure2.
 */
public class AllotProductFragment extends BaseFragment implements View.OnClickListener {

    /**
     * In class mode this spinner lists classes; in teacher and non_teaching modes the same spinner
     * lists teachers or employees, so the listener branches on userType rather than on which list
     * it holds.
     */
    Spinner classSpinner;
    Spinner sectionSpinner;
    /**
     * Read only in other mode, at the moment the allot button is pressed.
     */
    RubikEditText specifyOtherEdit;
    Button allotButton;
    private Context context;
    /**
     * Set from the host context in onAttach and cleared in onDetach.
     */
    OnAllotListener listener;
    private String tag = "AllotProductFragment";
    private SessionManager session;
    private String productId = "";
    /**
     * Compared ignoring case against class, teacher, non_teaching and other; any other value,
     * including the empty default, shows no selector and makes onClick do nothing.
     */
    private String userType = "";

    /**
     * Each name list starts with a hint entry at index 0 and its id list does not, so name index i
     * pairs with id index i - 1. initViews creates only the pairs for the current userType.
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    private ArrayList<String> teacherNames;
    private ArrayList<String> teacherIds;
    private ArrayList<String> employeeNames;
    private ArrayList<String> employeeIds;

    /**
     * Kept from the getClassesData response so the sections of a picked class can be looked up
     * when the class changes.
     */
    private ClassesResponse classesResponse;
    private ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;
    /**
     * An empty string means nothing is picked; onClick checks these with TextUtils.isEmpty before
     * sending.
     */
    private String selectedClassId = "";
    private String selectedClassName = "";
    private String selectedSectionId = "";
    private String selectedSectionName = "";

    private String selectedTeacherId = "";
    private String selectedTeacherName = "";

    private String selectedEmployeeId = "";
    private String selectedEmployeeName = "";

    private String specifyOther = "";


    public AllotProductFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the product and mode into the arguments bundle; onCreate reads them back under the
     * same keys.
     */
    public static Fragment newInstance(String productId, String userType) {
        AllotProductFragment fragment = new AllotProductFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        args.putString("user_type", userType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the employee lists from the response records, joining the first name and, when
     * present, the last name with a space, then shows them in classSpinner. Clearing the lists
     * first keeps a repeated response from duplicating entries.
     */
    private void populateEmployees(EmployeeListResponse employeeListResponse) {
        ArrayList<EmployeeListResponse.EmployeeRecord> employees = employeeListResponse.getRecords();
        String employeeNameStr = "";
        employeeNames.clear();
        employeeIds.clear();
        employeeNames.add("Select Employee");
        for (EmployeeListResponse.EmployeeRecord employee : employees) {
            employeeNameStr = employee.getFirstName();
            if (!AppHelper.isEmptyOrNull(employee.getLastName())) {
                employeeNameStr = employeeNameStr + " " + employee.getLastName();
            }
            employeeIds.add(employee.getEmployeeId());
            employeeNames.add(employeeNameStr);
        }

        setupSpinner(employeeNames, classSpinner);
    }

    /**
     * Works like populateEmployees but for teachers: it takes the name, then appends the middle
     * and last names, each with a space, only when they are not empty or null. A teacher with no
     * middle name therefore shows as name followed by last name.
     */
    private void populateTeachers(TeacherListResponse teacherListResponse) {
        ArrayList<TeacherListResponse.TeacherInfo> teachers = teacherListResponse.getRecords();
        String teacherNameStr = "";
        teacherNames.clear();
        teacherIds.clear();
        teacherNames.add("Select Teacher");
        for (TeacherListResponse.TeacherInfo teacher : teachers) {
            teacherNameStr = teacher.getName();
            if (!AppHelper.isEmptyOrNull(teacher.getMiddleName())) {
                teacherNameStr = teacherNameStr + " " + teacher.getMiddleName();
            }
            if (!AppHelper.isEmptyOrNull(teacher.getLastName())) {
                teacherNameStr = teacherNameStr + " " + teacher.getLastName();
            }
            teacherNames.add(teacherNameStr);
            teacherIds.add(teacher.getTeacherId());
        }
        setupSpinner(teacherNames, classSpinner);
    }


    /**
     * Builds a new HintArrayAdapter over data on every call and attaches the shared
     * spinnerListener, so both spinners report to the same handler.
     */
    private void setupSpinner(ArrayList<String> data, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(context, R.layout.spinner_item, data);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    /**
     * Maps a spinner position to the selection fields. For example, picking position 2 in class
     * mode stores classIds.get(1) and classNames.get(2), because index 0 of the names is the hint.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Position 0 holds the "Select ..." hint entry
            if (i > 0) {
                if (adapterView.getId() == classSpinner.getId()) {
                    // Picking a class clears the section id and rebuilds the section lists for
                    // that class, so onClick demands a fresh section pick after every class
                    // change.
                    if (userType.equalsIgnoreCase("class")) {
                        selectedClassId = classIds.get((i - 1));
                        selectedClassName = classNames.get(i);
                        Log.d(tag, "classid = " + selectedClassId);
                        selectedSectionId = "";
                        sectionNames.clear();
                        sectionIds.clear();
                        sectionNames.add("Select Section");
                        // Section names come from AppHelper.getUserTypes and ids from
                        // AppHelper.getUserNames over the same sections; the i - 1 offset in the
                        // section branch relies on these two lists lining up.
                        sections = AppHelper.findSubItems(selectedClassId, classesResponse);
                        sectionNames.addAll(AppHelper.getUserTypes(sections));
                        sectionIds.addAll(AppHelper.getUserNames(sections));
                        setupSpinner(sectionNames, sectionSpinner);
                    } else if (userType.equalsIgnoreCase("teacher")) {
                        selectedTeacherId = teacherIds.get((i - 1));
                        selectedTeacherName = teacherNames.get(i);

                    } else if (userType.equalsIgnoreCase("non_teaching")) {
                        selectedEmployeeId = employeeIds.get((i - 1));
                        selectedEmployeeName = employeeNames.get(i);

                    }
                } else if (adapterView.getId() == sectionSpinner.getId()) {
                    selectedSectionId = sectionIds.get((i - 1));
                    selectedSectionName = sectionNames.get(i);
                    Log.d(tag, "sectionId = " + selectedSectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    /**
     * All four allot methods post to allot_inventory_product with user_type and product_id. They
     * differ only in the recipient fields and in the tag that onSuccessMessage uses to route the
     * response. This one sends the free text captured in onClick.
     */
    private void allotProductToOther() {
        FormBody formBody = AppHelper.getFormBuilder(session)
                .add("user_type", userType)
                .add("specify_other_user", specifyOther)
                .add("product_id", productId)
                .build();
        new ApiRequest<>(this)
                .sendRequest(context, "allot_inventory_product", formBody, "allotProductToOther", BaseResponse.class);
    }

    /**
     * Sends the employee id picked in the spinner; onClick calls this only when that id is
     * non-empty.
     */
    private void allotProductToEmployee() {

        FormBody formBody = AppHelper.getFormBuilder(session)
                .add("user_type", userType)
                .add("employee_id", selectedEmployeeId)
                .add("product_id", productId)
                .build();
        new ApiRequest<>(this)
                .sendRequest(context, "allot_inventory_product", formBody, "allotProductToEmployee", BaseResponse.class);
    }

    /**
     * Sends the teacher id picked in the spinner; onClick calls this only when that id is
     * non-empty.
     */
    private void allotProductToTeacher() {
        FormBody formBody = AppHelper.getFormBuilder(session)
                .add("user_type", userType)
                .add("teacher_id", selectedTeacherId)
                .add("product_id", productId)
                .build();
        new ApiRequest<>(this)
                .sendRequest(context, "allot_inventory_product", formBody, "allotProductToTeacher", BaseResponse.class);
    }

    /**
     * Sends both the class and section ids; onClick requires both to be non-empty first.
     */
    private void allotProductToClass() {
        FormBody formBody = AppHelper.getFormBuilder(session)
                .add("user_type", userType)
                .add("class_id", selectedClassId)
                .add("section_id", selectedSectionId)
                .add("product_id", productId)
                .build();
        new ApiRequest<>(this)
                .sendRequest(context, "allot_inventory_product", formBody, "allotProductToClass", BaseResponse.class);
    }

    /**
     * Builds its own form from session values instead of using AppHelper.getFormBuilder, and sends
     * the session's user type rather than the fragment's userType.
     */
    private void loadClasses() {
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        new ApiRequest<>(this)
                .sendRequest(context, "get_classes_with_sections_by_school_wise", requestBody, "getClassesData", ClassesResponse.class);

    }


    /**
     * Binds the views, then picks the mode from userType. It shows the spinners that mode needs,
     * creates only that mode's lists and starts the matching list request.
     */
    private void initViews(View view) {
        classSpinner = (Spinner) view.findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) view.findViewById(R.id.spinner_section);
        specifyOtherEdit = (RubikEditText) view.findViewById(R.id.edit_specify_other);
        allotButton = (Button) view.findViewById(R.id.btn_allot_product);
        // session must be set before the load methods below, which read it to build their forms.
        session = SessionManager.getInstance(context);
        Log.d(tag, "user_type " + userType);
        if (userType.equalsIgnoreCase("class")) {
            classSpinner.setVisibility(View.VISIBLE);
            sectionSpinner.setVisibility(View.VISIBLE);
            classNames = new ArrayList<>();
            classIds = new ArrayList<>();
            sectionNames = new ArrayList<>();
            sectionIds = new ArrayList<>();
            loadClasses();
        } else if (userType.equalsIgnoreCase("teacher")) {
            classSpinner.setVisibility(View.VISIBLE);
            teacherNames = new ArrayList<>();
            teacherIds = new ArrayList<>();
            loadTeachers();
        } else if (userType.equalsIgnoreCase("non_teaching")) {
            classSpinner.setVisibility(View.VISIBLE);
            employeeIds = new ArrayList<>();
            employeeNames = new ArrayList<>();
            loadEmployees();
        } else if (userType.equalsIgnoreCase("other")) {
            classSpinner.setVisibility(View.VISIBLE);
        }
        allotButton.setOnClickListener(this);
    }

    /**
     * Both list loads send only the fields that AppHelper.getFormBuilder(session) supplies; the
     * responses come back under the tags getTeachers and getEmployees.
     */
    private void loadTeachers() {
        FormBody requestBody = AppHelper.getFormBuilder(session).build();
        new ApiRequest<>(this)
                .sendRequest(context, "get_all_teachers", requestBody, "getTeachers", TeacherListResponse.class);
    }

    private void loadEmployees() {
        FormBody requestBody = AppHelper.getFormBuilder(session).build();
        new ApiRequest<>(this)
                .sendRequest(context, "get_all_emloyees", requestBody, "getEmployees", EmployeeListResponse.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_allot_product, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context for adapters and requests. The cast requires the host to implement
        // OnAllotListener, or it throws ClassCastException.
        this.context = context;
        listener = (OnAllotListener) this.context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, productId and userType stay empty strings.
        if (getArguments() != null) {
            productId = getArguments().getString("productId");
            userType = getArguments().getString("user_type");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    /**
     * Routes each response by tag. For lists and allotments, status 1 means success and status 0
     * shows the server message; any other status does nothing. Classes are handled after the tag
     * checks, where any status other than 1 shows the message.
     */
    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        String message = "";
        // getClassesData skips this block and falls through to the class handling at the end of
        // the method.
        if (!tag.equalsIgnoreCase("getClassesData")) {
            if (tag.equals("getTeachers")) {
                TeacherListResponse teacherListResponse = (TeacherListResponse) response;
                if (teacherListResponse.getStatus().equals("1")) {
                    populateTeachers(teacherListResponse);
                } else if (teacherListResponse.getStatus().equals("0")) {
                    message = teacherListResponse.getMessage();
                    onFailure2(message);
                }
                return;
            } else if (tag.equals("getEmployees")) {
                EmployeeListResponse employeeListResponse = (EmployeeListResponse) response;
                if (employeeListResponse.getStatus().equals("1")) {
                    populateEmployees(employeeListResponse);
                } else if (employeeListResponse.getStatus().equals("0")) {
                    message = employeeListResponse.getMessage();
                    onFailure2(message);

                }
                return;
            } else if (tag.equals("allotProductToClass")) {
                BaseResponse baseResponse = (BaseResponse) response;
                if (baseResponse.getStatus().equals("1")) {
                    // The success text is shown through onFailure2, the same path used for error
                    // messages.
                    message = "Successfully allotted Product to Class";
                    onFailure2(message);
                    // listener is null after onDetach, so a response that arrives after detaching
                    // reaches no host.
                    if (listener != null)
                        listener.onAllotSuccess();
                } else if (baseResponse.getStatus().equals("0")) {
                    message = baseResponse.getMessage();
                    onFailure2(message);
                }
                return;
            } else if (tag.equals("allotProductToTeacher")) {
                BaseResponse baseResponse = (BaseResponse) response;
                if (baseResponse.getStatus().equals("1")) {
                    message = "Successfully allotted Product to Teacher";
                    onFailure2(message);
                    if (listener != null)
                        listener.onAllotSuccess();
                } else if (baseResponse.getStatus().equals("0")) {
                    message = baseResponse.getMessage();
                    onFailure2(message);
                }
                return;
            } else if (tag.equals("allotProductToEmployee")) {
                BaseResponse baseResponse = (BaseResponse) response;
                if (baseResponse.getStatus().equals("1")) {
                    message = "Successfully allotted Product to Employee";
                    onFailure2(message);
                    if (listener != null)
                        listener.onAllotSuccess();
                } else if (baseResponse.getStatus().equals("0")) {
                    message = baseResponse.getMessage();
                    onFailure2(message);
                }
                return;
            } else if (tag.equals("allotProductToOther")) {
                BaseResponse baseResponse = (BaseResponse) response;
                if (baseResponse.getStatus().equals("1")) {
                    message = "Successfully allotted Product";
                    onFailure2(message);
                    if (listener != null)
                        listener.onAllotSuccess();
                } else if (baseResponse.getStatus().equals("0")) {
                    message = baseResponse.getMessage();
                    onFailure2(message);
                }
                return;
            }
            // Tags not matched above are ignored.
            return;
        }
        // Fills classSpinner with names from AppHelper.getClassIds and ids from AppHelper.getIds,
        // behind the Select Class hint.
        classesResponse = (ClassesResponse) response;
        if (classesResponse.getStatus().equals("1")) {
            classNames.clear();
            classIds.clear();
            classNames.add("Select Class");
            classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
            classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
            setupSpinner(classNames, classSpinner);

        } else {
            message = classesResponse.getMessage();
            onFailure2(message);

        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Validates the current mode's selection before sending; a missing choice shows a prompt
     * instead of making a request. In other mode the text is read at click time, and an empty
     * entry sets an error on the field instead.
     */
    @Override
    public void onClick(View view) {
        if (view == allotButton) {
            String message = "";
            if (userType.equalsIgnoreCase("class")) {
                if (!TextUtils.isEmpty(selectedClassId)) {
                    if (!TextUtils.isEmpty(selectedSectionId)) {
                        allotProductToClass();
                    } else {
                        message = "Please Select Section";
                        onFailure2(message);
                    }
                } else {
                    message = "Please Select Class";
                    onFailure2(message);
                }
            } else if (userType.equalsIgnoreCase("teacher")) {
                if (!TextUtils.isEmpty(selectedTeacherId)) {
                    allotProductToTeacher();
                } else {
                    message = "Please Select Teacher";
                    onFailure2(message);
                }
            } else if (userType.equalsIgnoreCase("non_teaching")) {
                if (!TextUtils.isEmpty(selectedEmployeeId)) {
                    allotProductToEmployee();
                } else {
                    message = "Please Select Employee";
                    onFailure2(message);
                }
            } else if (userType.equalsIgnoreCase("other")) {
                specifyOther = specifyOtherEdit.getText().toString();
                if (!TextUtils.isEmpty(specifyOther)) {
                    allotProductToOther();
                } else {
                    specifyOtherEdit.setError("Please Specify Other");
                }
            }
        }
    }

    /**
     * The host activity implements this to react once a product has been allotted.
     */
    public interface OnAllotListener {
        void onAllotSuccess();
    }
}
