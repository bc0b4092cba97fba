/*
 * Dialog that collects a room, a class, a student and pickup person details and posts them as a
 * new allocation. Loading is chained: binding the views requests rooms, a good rooms reply fills
 * the room spinner and requests classes, and picking a class requests that class's students. Every
 * spinner list starts with a hint entry, so each id list is read one position behind its label
 * list. Replies come back through onSuccessMessage, keyed by the tag passed with each request. A
 * saved allocation is reported to the host through AllocationListener.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.schooladmin.models.ClassListResponse2;
import com.galletia.netpro.schooladmin.models.StudentListResponse2;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;

public class AddAllocationFragment extends BaseDialogFragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Despite its name, this spinner is filled with class labels once classes load, and a pick
     * here sets classId and requests that class's students.
     */
    Spinner storeSpinner;
    /**
     * Despite its name, this spinner is filled with the student names of the chosen class, and a
     * pick here sets studentId.
     */
    Spinner categorySpinner;

    Spinner roomSpinner;

    RubikEditText pickupNameEdit;
    /**
     * This field and notifyEdit are hidden in bindViews and are never read by this dialog.
     */
    RubikEditText taxEdit;
    RubikEditText notifyEdit;
    RubikEditText pickupContactEdit;

    Button addButton;

    /**
     * Each label list holds a hint at index 0 and its id list holds none, so spinner position p
     * maps to ids index p-1. For example, labels [Select Room, A, B] with ids [7, 9] give id 9 for
     * position 2.
     */
    ArrayList<String> roomLabels;
    ArrayList<String> roomIds;

    ArrayList<String> studentLabels;
    ArrayList<String> studentIds;

    ArrayList<String> classLabels;
    ArrayList<String> classIds;

    /**
     * roomId, classId and studentId stay null until a spinner pick sets them. onClick refuses to
     * send while roomId or studentId is empty.
     */
    private String allocationId = "", roomId, classId, studentId, pickupName, pickupContact;
    private Context context;
    private SessionManager session;

    private String action = "";

    /**
     * Set in onAttach from the host context and cleared in onDetach, so a late reply finds no host
     * to notify.
     */
    private AllocationListener listener;

    public AddAllocationFragment() {
    }

    /**
     * The two argument keys written here are read back in onCreate.
     */
    public static android.support.v4.app.DialogFragment newInstance(String id, String action) {

        AddAllocationFragment fragment = new AddAllocationFragment();
        Bundle args = new Bundle();
        args.putString("allocationId", id);
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appends the hint and then one label and one id per room, keeping both lists in the same
     * order. A null records list leaves only the hint in the spinner.
     */
    private void showRooms(ClassListResponse2 roomsResponse) {

        ArrayList<ClassListResponse2.ClassRoom> rooms = roomsResponse.getRecords();

        roomLabels.add("Select Room");

        if (rooms != null) {

            for (ClassListResponse2.ClassRoom roomObj : rooms) {

                roomLabels.add(roomObj.getName());
                roomIds.add(roomObj.getId());
            }
        }

        setSpinnerItems(roomLabels, roomSpinner);
    }

    /**
     * Used for all three spinners, and each one gets this fragment as its listener. onItemSelected
     * tells them apart by the parent view id.
     */
    private void setSpinnerItems(ArrayList<String> items, Spinner spinner) {

        HintArrayAdapter roomsAdapter = new HintArrayAdapter(context, R.layout.spinner_item, items);
        roomsAdapter.setDropDownViewResource(R.layout.spinner_item_2);

        spinner.setAdapter(roomsAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * The lists must exist before fetchRooms runs, because the reply handlers add to them.
     */
    private void initLists() {

        roomLabels = new ArrayList<>();
        roomIds = new ArrayList<>();

        classLabels = new ArrayList<>();
        classIds = new ArrayList<>();

        studentLabels = new ArrayList<>();
        studentIds = new ArrayList<>();

        fetchRooms();
    }

    private void fetchRooms() {

        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(session)
                .build();

        // The reply comes back to onSuccessMessage with tag getRooms, which also triggers the
        // classes request.
        new ApiRequest(this).sendRequest(context, "daycare_get_rooms", formBody, "getRooms", ClassListResponse2.class);
    }

    private void fetchClasses() {

        // Unlike the other requests, this body is built by hand from four session values instead
        // of through AppHelper.getRequestBuilder.
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();


        new ApiRequest(this).sendRequest(context, "get_classes_with_sections_by_school_wise", formBody, "getClassesData", ClassesResponse.class);
    }

    private void fetchStudents() {

        // classId was set by onItemSelected just before this call. The reply is handled under tag
        // getStudents.
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("class_id", classId)
                .build();

        new ApiRequest(this).sendRequest(context, "get_all_students_by_class", formBody, "getStudents", StudentListResponse2.class);
    }


    /**
     * Sends the values checked in onClick, showing a progress message. The reply is handled under
     * tag addAllocation.
     */
    private void addAllocation() {

        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(session)
                .add("room_id", roomId)
                .add("student_id", studentId)
                .add("pickup_person_name", pickupName)
                .add("pickup_person_contact", pickupContact)
                .build();

        new ApiRequest(this).sendRequestWithProgress(context, "daycare_add_allocation", formBody, "addAllocation", BaseResponse.class, "Creating Allocation...");
    }

    private void bindViews(View rootView) {

        storeSpinner = (Spinner) rootView.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) rootView.findViewById(R.id.spinner_categories);
        pickupNameEdit = (RubikEditText) rootView.findViewById(R.id.edit_name);
        taxEdit = (RubikEditText) rootView.findViewById(R.id.edit_tax);
        roomSpinner = (Spinner) rootView.findViewById(R.id.spinner_saleable);
        notifyEdit = (RubikEditText) rootView.findViewById(R.id.edit_notify);
        pickupContactEdit = (RubikEditText) rootView.findViewById(R.id.edit_unit_price);
        addButton = (Button) rootView.findViewById(R.id.btn_add_product);

        // Initialize session
        session = SessionManager.getInstance(context);

        pickupNameEdit.setHint("Pickup Person Name");
        pickupContactEdit.setHint("Pickup Person Contact");

        addButton.setText("Create Allocation");
        taxEdit.setVisibility(View.GONE);
        notifyEdit.setVisibility(View.GONE);

        addButton.setOnClickListener(this);

        // This runs after session is assigned, because fetchRooms reads session to build its
        // request.
        initLists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_product_dialog, container, false);

        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement AllocationListener, or this cast throws
        // ClassCastException. The context stored above is used later by bindViews, which runs from
        // onCreateView.
        listener = (AllocationListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the empty-string defaults stay. With arguments, a missing key yields
        // null.
        if (getArguments() != null) {
            allocationId = getArguments().getString("allocationId");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        // Replies are routed by the tag given when the request was sent. A tag with no matching
        // branch is ignored.
        super.onSuccessMessage(response, tag);

        if (tag.equals("getRooms")) {

            ClassListResponse2 roomsResponse = (ClassListResponse2) response;

            // A status of "1" means success and "0" shows the server message. Any other status
            // does nothing.
            if (TextUtils.equals(roomsResponse.getStatus(), "1")) {

                showRooms(roomsResponse);

                // Classes are requested only after rooms have arrived, which keeps the loading
                // sequential.
                fetchClasses();

            } else if (TextUtils.equals(roomsResponse.getStatus(), "0")) {

                onFailure2(roomsResponse.getMessage());
            }

        } else if (tag.equalsIgnoreCase("getClassesData")) {

            ClassesResponse classesResponse = (ClassesResponse) response;
            if (classesResponse.getStatus().equals("1")) {

                // Both class lists are cleared first, so a repeated reply replaces the entries
                // instead of adding to them.
                classLabels.clear();

                classLabels.add("Select Class");
                classLabels.addAll(AppHelper.getClassIds(classesResponse.getClasses()));

                classIds.clear();

                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));

                setSpinnerItems(classLabels, storeSpinner);

            } else if (classesResponse.getStatus().equals("0")) {

                onFailure2(classesResponse.getMessage());
            }

        } else if (tag.equalsIgnoreCase("getStudents")) {

            StudentListResponse2 studentListResponse = (StudentListResponse2) response;
            if (studentListResponse.getStatus().equals("1")) {

                ArrayList<StudentListResponse2.StudentInfo> students = studentListResponse.getStudentInformationList();

                // Cleared on each class change, so the student spinner shows only the selected
                // class. studentId is reset when a class is picked, until a new student is picked.
                studentLabels.clear();
                studentIds.clear();

                studentLabels.add("Select Student");

                // The name joins first, middle and last names with single spaces, skipping null or
                // empty parts. For example, "Ana", null and "Ruiz" give "Ana Ruiz", and only a
                // middle name "Lee" gives "Lee".
                for (StudentListResponse2.StudentInfo studentInfo : students) {
                    String name = "";
                    if (!AppHelper.isEmptyOrNull(studentInfo.getName()))
                        name = studentInfo.getName();
                    if (!AppHelper.isEmptyOrNull(studentInfo.getMiddleName())) {
                        if (TextUtils.isEmpty(name)) {
                            name = studentInfo.getMiddleName();
                        } else {
                            name = name + " " + studentInfo.getMiddleName();
                        }
                    }
                    if (!AppHelper.isEmptyOrNull(studentInfo.getLastName())) {
                        if (TextUtils.isEmpty(name)) {
                            name = studentInfo.getLastName();
                        } else {
                            name = name + " " + studentInfo.getLastName();
                        }
                    }

                    studentLabels.add(name);

                    // The id is added in the same loop as its label, which keeps the one-position
                    // offset from the hint aligned.
                    studentIds.add(studentInfo.getStudentId());
                }

                setSpinnerItems(studentLabels, categorySpinner);

            } else {

                // Unlike the other branches, any status other than "1" shows the message here.
                onFailure2(studentListResponse.getMessage());
            }

        } else if (tag.equals("addAllocation")) {

            BaseResponse baseResponse = (BaseResponse) response;

            if (TextUtils.equals(baseResponse.getStatus(), "1")) {

                dismiss();
                // The success text is shown through onFailure2, the same display path used for the
                // messages in this class.
                onFailure2("Room Allocated Successfully");
                if (listener != null)
                    listener.onAllocationAdded();

            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {

                onFailure2(baseResponse.getMessage());
            }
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

    @Override
    public void onClick(View view) {

        if (view.getId() == addButton.getId()) {

            pickupName = pickupNameEdit.getText().toString();
            pickupContact = pickupContactEdit.getText().toString();
            // The checks run in the order student, room, name, contact, and only the first failure
            // is reported. The edit text is copied into the fields before the check.
            if (TextUtils.isEmpty(studentId)) {

                onFailure2("Please Select Student");

            } else if (TextUtils.isEmpty(roomId)) {

                onFailure2("Please Select Room");

            } else if (TextUtils.isEmpty(pickupName)) {

                pickupNameEdit.setError("Please Pickup Person Name");

            } else if (TextUtils.isEmpty(pickupContact)) {

                pickupContactEdit.setError("Please Pickup Person Contact");

            } else {

                AppHelper.forceHideSoftKeyboard(context);

                addAllocation();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the hint, so picking it leaves the earlier id in place.
        if (position > 0) {

            if (parent.getId() == roomSpinner.getId()) {

                roomId = roomIds.get(position - 1);

            } else if (parent.getId() == storeSpinner.getId()) {

                classId = classIds.get(position - 1);
                studentId = null;

                fetchStudents();

            } else if (parent.getId() == categorySpinner.getId()) {

                studentId = studentIds.get(position - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The host activity implements this interface and is called after the server confirms the
     * allocation.
     */
    public interface AllocationListener {

        public void onAllocationAdded();
    }
}
