/*
 * Looks up one student's dues in three steps. Classes are requested when the view is built,
 * picking a class requests its students, and picking a student requests that student's fee
 * breakdown. The breakdown is shown beside the student's details in four lists: school, hostel,
 * transport and mess. Each request carries a tag that onSuccessMessage uses to route the reply.
 * Both spinners put a placeholder at position 0, so a selected position i maps to id i-1. onAttach
 * sets context before onCreateView calls bindViews, and bindViews sets session before initLists
 * sends the first request.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.ClassWiseFeeAdapter;
import com.galletia.netpro.schooladmin.models.FeeResponse;
import com.galletia.netpro.schooladmin.models.StudentListResponse2;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * A simple {@link Fragment} subclass.
 */
public class StudentwiseFeeFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    /**
     * Assigned in onAttach and needed by the session lookup, the layout managers, the adapters and
     * every request.
     */
    Context context;
    Spinner classSpinner;
    Spinner studentSpinner;
    /**
     * classNames and studentNames hold a placeholder at index 0 while the id lists do not, so the
     * name at spinner position i pairs with the id at i-1.
     */
    private ArrayList<String> classNames, classIds, studentNames, studentIds;
    /**
     * Once student details arrive, spinnersLayout is hidden and studentDetailsLayout is shown.
     */
    LinearLayout parentLayout, spinnersLayout, studentDetailsLayout;
    RubikLight admissionDateLabel,
            admissionDateValue,
            enrollCodeLabel,
            enrollCodeValue,
            nameValue,
            nameLabel,
            gradeValue,
            gradeLabel,
            emptySchoolFee,
            emptyHostelFee,
            emptyTransportFee,
            emptyMessFee;
    RecyclerView
            schoolFeeList,
            hostelFeeList,
            transportFeeList,
            messFeeList;
    LinearLayoutManager
            schoolFeeLayoutManager,
            hostelFeeLayoutManager,
            transportFeeLayoutManager,
            messFeeLayoutManager;
    private final String TAG = "StudentwiseFeeFragment";
    LinearLayout schoolFeeLayout,
            hostelFeeLayout,
            transportFeeLayout,
            messFeeLayout;
    SessionManager session;
    /**
     * classId and studentId are set by spinner selection before fetchStudents and fetchStudentFees
     * read them. studentCode holds the currency string from the fee reply and is handed to every
     * fee adapter.
     */
    private String classId = "", studentId = "", studentCode = "";

    /**
     * Sends the session's school, running year, user type and user id; the reply comes back under
     * the "getClassesData" tag.
     */
    private void fetchClasses() {
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        new ApiRequest<>(this).sendRequest(context, "get_classes_with_sections_by_school_wise", requestBody, "getClassesData", ClassesResponse.class);
    }

    /**
     * Uses the same session fields plus the selected classId, and is only called from
     * onItemSelected after classId has been set.
     */
    private void fetchStudents() {
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("class_id", classId)
                .build();
        new ApiRequest<>(this).sendRequest(context, "get_all_students_by_class", requestBody, "getStudents", StudentListResponse2.class);
    }

    /**
     * Requests the dues of the selected studentId; the reply is routed by the "getStudentwiseFees"
     * tag.
     */
    private void fetchStudentFees(){
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("student_id", studentId)
                .build();
        new ApiRequest<>(this).sendRequest(context, "get_student_wise_dues", requestBody, "getStudentwiseFees", FeeResponse.class);

    }

    /**
     * The four setup methods are identical apart from the list they configure. Each creates a
     * vertical, non-reversed layout manager, turns off nested scrolling and declares a fixed size.
     */
    private void setupSchoolFeeList() {
        schoolFeeLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        schoolFeeList.setLayoutManager(schoolFeeLayoutManager);
        schoolFeeList.setNestedScrollingEnabled(false);
        schoolFeeList.setHasFixedSize(true);
    }

    private void setupHostelFeeList() {
        hostelFeeLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        hostelFeeList.setLayoutManager(hostelFeeLayoutManager);
        hostelFeeList.setNestedScrollingEnabled(false);
        hostelFeeList.setHasFixedSize(true);
    }

    private void setupTransportFeeList() {
        transportFeeLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        transportFeeList.setLayoutManager(transportFeeLayoutManager);
        transportFeeList.setNestedScrollingEnabled(false);
        transportFeeList.setHasFixedSize(true);
    }

    private void setupMessFeeList() {
        messFeeLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        messFeeList.setLayoutManager(messFeeLayoutManager);
        messFeeList.setNestedScrollingEnabled(false);
        messFeeList.setHasFixedSize(true);
    }

    /**
     * The lists are created before fetchClasses, so they exist by the time the reply handler
     * clears and fills them.
     */
    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        studentNames = new ArrayList<>();
        studentIds = new ArrayList<>();
        fetchClasses();
    }


    /**
     * Each call replaces the spinner's adapter. The fragment is the listener for both spinners,
     * and onItemSelected tells them apart by view id.
     */
    private void populateSpinner(ArrayList<String> data, Spinner spinner) {
        HintArrayAdapter arrayAdapter = new HintArrayAdapter(context, R.layout.spinner_item, data);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * If the student detail is null, the spinners stay visible; if records is null, no fee section
     * is shown. Whenever records is present, all four sections become visible. A non-empty
     * category gets a new adapter, and an empty one shows "No Fee Assigned".
     */
    private void bindFees(FeeResponse feeResponse) {

        FeeResponse.StudentDetail studentDetail = feeResponse.getStudentDetail();
        if (studentDetail != null) {
            // Hiding the spinners leaves the screen showing only the chosen student's result.
            spinnersLayout.setVisibility(View.GONE);
            studentDetailsLayout.setVisibility(View.VISIBLE);
            admissionDateValue.setText(studentDetail.getDateJoined());
            enrollCodeValue.setText(studentDetail.getEnrollCode());
            gradeValue.setText(studentDetail.getClassName());
            nameValue.setText(studentDetail.getStudentName());
        }

        FeeResponse.FeeBreakdown records = feeResponse.getRecords();

        if (records!= null) {

            ArrayList<FeeResponse.FeeBreakdown.FeeTerm> hostelFees = records.getHostelFee();
            hostelFeeLayout.setVisibility(View.VISIBLE);
            if(hostelFees.size() > 0){
                // studentCode was set from getCurrency just before bindFees was called, so the
                // adapter receives the current reply's value.
                ClassWiseFeeAdapter hostelFeeAdapter = new ClassWiseFeeAdapter(context, hostelFees, studentCode);
                hostelFeeList.setAdapter(hostelFeeAdapter);
                hostelFeeList.setVisibility(View.VISIBLE);
            }else{
                emptyHostelFee.setText("No Fee Assigned");
                emptyHostelFee.setVisibility(View.VISIBLE);
            }


            ArrayList<FeeResponse.FeeBreakdown.FeeTerm> messFees = records.getMessFee();
            messFeeLayout.setVisibility(View.VISIBLE);
            if(messFees.size() > 0){
                ClassWiseFeeAdapter messFeeAdapter = new ClassWiseFeeAdapter(context, messFees, studentCode);
                messFeeList.setAdapter(messFeeAdapter);
                messFeeList.setVisibility(View.VISIBLE);
            }else{
                emptyMessFee.setText("No Fee Assigned");
                emptyMessFee.setVisibility(View.VISIBLE);
            }

            ArrayList<FeeResponse.FeeBreakdown.FeeTerm> schoolFees = records.getSchoolFee();
            schoolFeeLayout.setVisibility(View.VISIBLE);
            if(schoolFees.size()   > 0){
                ClassWiseFeeAdapter schoolFeeAdapter = new ClassWiseFeeAdapter(context, schoolFees, studentCode);
                schoolFeeList.setAdapter(schoolFeeAdapter);
                schoolFeeList.setVisibility(View.VISIBLE);
            }else{
                emptySchoolFee.setText("No Fee Assigned");
                emptySchoolFee.setVisibility(View.VISIBLE);
            }

            ArrayList<FeeResponse.FeeBreakdown.FeeTerm> transportFees = records.getTransportFee();
            transportFeeLayout.setVisibility(View.VISIBLE);
            if(transportFees.size() > 0){
                ClassWiseFeeAdapter transportFeeAdapter = new ClassWiseFeeAdapter(context, transportFees, studentCode);
                transportFeeList.setAdapter(transportFeeAdapter);
                transportFeeList.setVisibility(View.VISIBLE);
            }else{
                emptyTransportFee.setText("No Fee Assigned");
                emptyTransportFee.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The order matters: views are looked up, then session is set, then the lists are configured,
     * and initLists runs last. fetchClasses reads session, and the reply handler needs the lists
     * and spinners to exist.
     */
    private void bindViews(View view) {
        parentLayout = (LinearLayout) view.findViewById(R.id.lin_parent);
        spinnersLayout = (LinearLayout) view.findViewById(R.id.lin_spinners);
        studentDetailsLayout = (LinearLayout) view.findViewById(R.id.lin_student_details);
        schoolFeeLayout = (LinearLayout) view.findViewById(R.id.lin_school_fee);
        hostelFeeLayout = (LinearLayout) view.findViewById(R.id.lin_hostel_fee);
        transportFeeLayout = (LinearLayout) view.findViewById(R.id.lin_transport_fee);
        messFeeLayout = (LinearLayout) view.findViewById(R.id.lin_mess_fee);

        classSpinner = (Spinner) view.findViewById(R.id.spinner_class);
        studentSpinner = (Spinner) view.findViewById(R.id.spinner_student);

        enrollCodeLabel = (RubikLight) view.findViewById(R.id.lable_enroll_code);
        enrollCodeValue = (RubikLight) view.findViewById(R.id.tv_enroll_code);
        nameLabel = (RubikLight) view.findViewById(R.id.lable_name);
        nameValue = (RubikLight) view.findViewById(R.id.tv_name);
        gradeLabel = (RubikLight) view.findViewById(R.id.lable_grade);
        gradeValue = (RubikLight) view.findViewById(R.id.tv_grade);
        admissionDateLabel = (RubikLight) view.findViewById(R.id.lable_admission_date);
        admissionDateValue = (RubikLight) view.findViewById(R.id.tv_admission_date);

        emptySchoolFee = (RubikLight)view.findViewById(R.id.tv_empty_school_fee);
        emptyHostelFee = (RubikLight)view.findViewById(R.id.tv_empty_hostel_fee);
        emptyTransportFee = (RubikLight)view.findViewById(R.id.tv_empty_transport_fee);
        emptyMessFee = (RubikLight)view.findViewById(R.id.tv_empty_mess_fee);

        // No cast is written here; the generic findViewById infers RecyclerView from the field
        // type.
        schoolFeeList = view.findViewById(R.id.recyclerView_school_fee);
        hostelFeeList = view.findViewById(R.id.recyclerView_hostel_fee);
        transportFeeList = view.findViewById(R.id.recyclerView_transport_fee);
        messFeeList = view.findViewById(R.id.recyclerView_mess_fee);

        session = SessionManager.getInstance(context);
        classSpinner.setVisibility(View.VISIBLE);
        studentSpinner.setVisibility(View.VISIBLE);

        setupHostelFeeList();
        setupMessFeeList();
        setupSchoolFeeList();
        setupTransportFeeList();
        initLists();

    }

    public StudentwiseFeeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_fee_report, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);

        // Tags are compared case-insensitively, and each branch casts the response to the class
        // requested for that tag.
        if (tag.equalsIgnoreCase("getClassesData")){
            ClassesResponse classesResponse = null;
            classesResponse = (ClassesResponse) response;
            if (classesResponse.getStatus().equals("1")) {
                // Clearing before refilling keeps a repeated reply from duplicating entries. The
                // placeholder goes only into the names list.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                // Names come from AppHelper.getClassIds and ids from AppHelper.getIds over the
                // same classes list. The pairing at i-1 relies on both returning entries in the
                // same order.
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                populateSpinner(classNames, classSpinner);
            } else if (classesResponse.getStatus().equals("0")) {
                onFailure2(classesResponse.getMessage());
            }
        }else if (tag.equalsIgnoreCase("getStudents")){
            StudentListResponse2 studentListResponse = (StudentListResponse2) response;

            if(studentListResponse.getStatus().equals("1")){
                ArrayList<StudentListResponse2.StudentInfo> studentInfoList = studentListResponse.getStudentInformationList();
                studentNames.clear();
                studentIds.clear();
                studentNames.add("Select Student");
                // Builds the display name from first, middle and last name, skipping null or empty
                // parts. Example: first "X", middle empty, last "Z" gives "X Z".
                String name = "";
                for(StudentListResponse2.StudentInfo studentInformation:studentInfoList){
                    name = "";
                    if (!AppHelper.isEmptyOrNull(studentInformation.getName())) {
                        name = studentInformation.getName();
                    }
                    if (!AppHelper.isEmptyOrNull(studentInformation.getMiddleName())) {
                        // Checking whether name is still empty avoids a leading space when the
                        // earlier parts were missing.
                        if (TextUtils.isEmpty(name)) {
                            name = studentInformation.getMiddleName();
                        } else {
                            name += " " + studentInformation.getMiddleName();
                        }
                    }
                    if (!AppHelper.isEmptyOrNull(studentInformation.getLastName())) {
                        if (TextUtils.isEmpty(name)) {
                            name = studentInformation.getLastName();
                        } else {
                            name += " " + studentInformation.getLastName();
                        }
                    }

                    // An entry is added for every student, even one whose name is empty, so
                    // studentNames and studentIds stay aligned.
                    studentNames.add(name);
                    studentIds.add(studentInformation.getStudentId());
                }

                populateSpinner(studentNames, studentSpinner);
            } else {
                onFailure2(studentListResponse.getMessage());
            }
        }else if(tag.equalsIgnoreCase("getStudentwiseFees")){
            FeeResponse feeResponse;
            BaseResponse baseResponse = (BaseResponse)response;
            // The status is read through BaseResponse first, and the object is read as a
            // FeeResponse only on success.
            if(baseResponse.getStatus().equals("1")){
                feeResponse = (FeeResponse) baseResponse;
                // Must be set before bindFees, because the fee adapters are built with
                // studentCode.
                studentCode = feeResponse.getCurrency();
                bindFees(feeResponse);
            }else{
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String errMsg) {
        super.onFailure2(errMsg);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the placeholder and is ignored. Example: choosing the third entry gives i
        // = 2, which reads id index 1.
        if(i > 0){
            // Comparing view ids distinguishes the two spinners, since this fragment listens to
            // both.
            if(adapterView.getId() == classSpinner.getId()){
                classId = classIds.get(i-1);
                Log.d(TAG, "classid = "+classId);
                // A new class fetches its students, and the student spinner gets a new adapter
                // when that reply arrives.
                fetchStudents();
            }else if(adapterView.getId() == studentSpinner.getId()){
                studentId = studentIds.get(i-1);
                // Each student selection sends a new fee request, and bindFees then fills the
                // sections from its reply.
                fetchStudentFees();
            }
        }
    }

    /**
     * Nothing happens here, so classId and studentId keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
