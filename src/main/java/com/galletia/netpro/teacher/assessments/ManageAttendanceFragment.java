/*
 * Lets a teacher load, edit and save one class section's attendance for a chosen day. initViews
 * sets up the views and calendars, sets the date to today and requests the class list. Picking a
 * class fills the section spinner, and the manage button checks that class, section and date are
 * set before fetching the students. Once students arrive, the spinners are hidden, and the RFID
 * field and update button start working against the shared students list. Each scanned card marks
 * matching students with status "1", and update posts the whole list as JSON. All replies come
 * back through onSuccessMessage, keyed by tag.
 */
package com.galletia.netpro.teacher.assessments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.interfaces.ResponseListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.ManageAttendanceAdapter;
import com.galletia.netpro.teacher.models.AttendanceResponse;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageAttendanceFragment extends Fragment implements TextWatcher, View.OnClickListener, ResponseListener {

    Context context;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecyclerView.ItemDecoration dividerDecoration;
    ManageAttendanceAdapter attendanceAdapter;
    Spinner classSpinner, sectionSpinner;
    RubikLight dateView, attendanceForView;
    LinearLayout spinnersLayout, selectDateLayout, attendanceListLayout;
    Button manageButton, updateButton;
    EditText rfidInput;
    /**
     * classNames and sectionNames2 hold a hint at index 0, while classIds and sectionNames do not.
     * Spinner position p therefore maps to index p-1 in the second list of each pair.
     */
    private ArrayList<String> classNames, sectionNames, sectionNames2;
    private ArrayList<String> classIds;

    private String logTag=ManageAttendanceFragment.class.getSimpleName();
    /**
     * todayCalendar sets the earliest date the picker allows, and selectedCalendar holds the
     * picked day.
     */
    Calendar todayCalendar, selectedCalendar;

    /**
     * Each date is kept in three formats: displayDate for the date view, headerDate for the list
     * heading, and apiDate for requests.
     */
    String displayDate="", apiDate="", headerDate="";
    String selectedClassName="", selectedSectionName="";
    private String selectedClassId, selectedSectionId;

    Activity activity;
    ArrayList<AttendanceResponse.AttendanceRecord> students;
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;
    ClassesResponse classesResponse;

    private SessionManager session;

    /**
     * The picker's month is zero-based, so monthOfYear 2 is March. Day 5 of that month then gives
     * "05/03/…" for display, "05,Mar …" for the header (month text follows the default locale),
     * and "…-03-05" for apiDate.
     */
    private void setSelectedDate(int year, int monthOfYear, int dayOfMonth)
    {
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, monthOfYear);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = selectedCalendar.getTime();
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = dt.format(date);
        dateView.setText(displayDate);

        dt.applyPattern("dd,MMM yyyy");
        headerDate = dt.format(date);

        dt.applyPattern("yyyy-MM-dd");
        apiDate = dt.format(date);

        Log.d(logTag, "dateToBeSend " + apiDate);
    }


    /**
     * Both spinners share one listener and are told apart by the parent's id.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
        {
            // Position 0 is the hint. Choosing it changes nothing, so earlier selections stay in
            // effect.
            if (position > 0)
            {
                if(parent.getId()==classSpinner.getId())
                {
                    // For example, class position 2 reads classIds index 1 and classNames index 2,
                    // the same class, shifted past the hint.
                    selectedClassId = classIds.get(position-1);
                    selectedClassName = classNames.get(position);
                    Log.d(logTag, "classid = " + selectedClassId);
                    // Section state is reset on each class change, so a section from the previous
                    // class cannot be sent with the new class id.
                    sectionNames2.clear();
                    sectionNames.clear();
                    selectedSectionId = null;
                    sectionNames2.add("Select Section");
                    sections = AppHelper.findSubItems(selectedClassId, classesResponse);
                    sectionNames2.addAll(AppHelper.getUserTypes(sections));
                    sectionNames.addAll(AppHelper.getUserNames(sections));
                    setupSectionSpinner();
                }
                else if(parent.getId()==sectionSpinner.getId())
                {
                    // The section id is taken from sectionNames at position-1, because that list
                    // has no hint entry.
                    selectedSectionId =sectionNames.get(position-1);
                    selectedSectionName =sectionNames2.get(position);
                    Log.d(logTag, "sectionId = " + selectedSectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };



    /**
     * The attendance is sent as a JSON body, not a form, with the tag
     * "updateStudentsAttendanceList".
     */
    private void submitAttendance()
    {
        String json = buildAttendanceJson();
        Log.d(logTag, "json " + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        new ApiRequest(this).sendRequest(context, "native_update_manual_attendance", body, "updateStudentsAttendanceList", BaseResponse.class);
    }


    /**
     * A JSONException is only logged, and whatever fields were already put are still returned.
     */
    private String buildAttendanceJson()
    {
        JSONObject rootObject=new JSONObject();
        try {
            rootObject.put("school_id",session.getSchoolId());
            rootObject.put("running_year",session.getRunningYear());
            rootObject.put("user_type",session.getUserType());
            rootObject.put("user_id",session.getUserId());
            rootObject.put("class_id",selectedClassId);
            rootObject.put("section_id",selectedSectionId);
            rootObject.put("date",apiDate);
            rootObject.put("atten",buildStudentsJsonArray());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return rootObject.toString();
    }


    /**
     * The array gets one entry per student, in list order, each carrying the status as edited in
     * the adapter or by an RFID match.
     */
    private JSONArray buildStudentsJsonArray()
    {
        JSONArray finalArray=new JSONArray();

        for (int i = 0; i < students.size(); i++)
        {
            AttendanceResponse.AttendanceRecord studentAttendance = students.get(i);
            JSONObject object=new JSONObject();
            try {
                object.put("student_id",studentAttendance.getStudentId());
                object.put("status",studentAttendance.getStatus());
                finalArray.put(object);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return finalArray;
    }


    private void setupClassSpinner() {
        HintArrayAdapter dataAdapter = new HintArrayAdapter(context, R.layout.spinner_item, classNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        classSpinner.setAdapter(dataAdapter);
        classSpinner.setOnItemSelectedListener(spinnerListener);
    }


    private void setupSectionSpinner() {
        HintArrayAdapter dataAdapter = new HintArrayAdapter(context, R.layout.spinner_item, sectionNames2);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        sectionSpinner.setAdapter(dataAdapter);
        sectionSpinner.setOnItemSelectedListener(spinnerListener);
    }



    /**
     * This formats todayCalendar in the same three patterns as setSelectedDate. selectedCalendar
     * is left untouched, but it was created at the same moment, so the picker opens on today.
     */
    private void setTodayDate()
    {
        Date date = todayCalendar.getTime();
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = dt.format(date);
        dateView.setText(displayDate);

        dt.applyPattern("dd,MMM yyyy");
        headerDate = dt.format(date);

        dt.applyPattern("yyyy-MM-dd");
        apiDate = dt.format(date);

        Log.d(logTag, "dateToBeSend " + apiDate);
    }

    private void showDatePicker()
    {
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH);
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datepickerdialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // The isShown check means only a date set while the picker is on screen updates
                // the selection.
                if (view.isShown())
                {
                    setSelectedDate(year, monthOfYear, dayOfMonth);
                }
            }
        }, year, month, day);

        // Dates before today cannot be picked.
        datepickerdialog.getDatePicker().setMinDate(todayCalendar.getTimeInMillis());
        datepickerdialog.show();
    }


    private void initViews(View v)
    {
        classSpinner = v.findViewById(R.id.spinner_class);
        sectionSpinner = v.findViewById(R.id.spinner_section);

        spinnersLayout=v.findViewById(R.id.lin_spinners);
        selectDateLayout=v.findViewById(R.id.lin_select_date);
        attendanceListLayout=v.findViewById(R.id.lin_list_manage_attendance);

        attendanceForView=v.findViewById(R.id.tv_attendance_for);
        dateView=v.findViewById(R.id.tv_date);
        rfidInput=v.findViewById(R.id.edit_rfid);
        recyclerView=v.findViewById(R.id.recyclerView);
        manageButton=v.findViewById(R.id.btn_manage);
        updateButton=v.findViewById(R.id.btn_update);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        // The divider's orientation is taken from the layout manager, so lines run between rows of
        // the vertical list.
        dividerDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerDecoration);

        // Both calendars must exist before setTodayDate below, which reads todayCalendar.
        todayCalendar = Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();

        dateView.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        // The session must be set before initLists, because loadClasses reads the school, year and
        // user from it.
        session = SessionManager.getInstance(context);

        initLists();
        setTodayDate();
    }


    /**
     * This runs on each text change, so the whole current text is compared with every student's
     * card id.
     */
    private void markStudentByRfid(String rfid)
    {
        boolean matched = false;
        // The loop does not stop at a match, so every student sharing that card id is marked
        // present and gets its own toast.
        for (AttendanceResponse.AttendanceRecord student : students)
        {
            if (rfid.equals(student.getCardId()))
            {
                matched = true;
                student.setStatus("1");
                String studentName="", roll="";

                if(!AppHelper.isEmptyOrNull(student.getName()))
                {
                    studentName=student.getName();
                }

                if(!AppHelper.isEmptyOrNull(student.getLastName()))
                {
                    // For example, name "A" and last name "B" give "A B", and a last name alone
                    // gives "B".
                    if(TextUtils.isEmpty(studentName))
                    {
                        studentName=student.getLastName();
                    }
                    else
                    {
                        studentName+=" "+student.getLastName();
                    }
                }

                if(!AppHelper.isEmptyOrNull(student.getRoll()))
                {
                    roll=" Roll No.:"+student.getRoll();
                }
                onFailure2("RFID Matched Student Name : "+studentName+roll);
            }

        }
        // The adapter is refreshed even when nothing matched.
        attendanceAdapter.notifyDataSetChanged();
        if (matched)
        {
            // Clearing the field fires afterTextChanged with empty text, which the length check
            // skips. Text that does not match stays, so the next characters add to it.
            rfidInput.getText().clear();
        }
    }


    private void initLists() 
    {
        classNames=new ArrayList<>();
        classIds=new ArrayList<>();
        sectionNames2=new ArrayList<>();
        sectionNames=new ArrayList<>();
        students=new ArrayList<>();
        loadClasses();
    }


    /**
     * The reply is handled in onSuccessMessage under the tag "getClassesData".
     */
    private void loadClasses()
    {
        FormBody body = new FormBody.Builder().add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId()).build();
        new ApiRequest(this).sendRequest(context, "teacher_classes", body, "getClassesData", ClassesResponse.class);
    }


    /**
     * This sends the selected class and section ids and apiDate, which onClick checks are
     * non-empty before calling.
     */
    private void fetchAttendanceList()
    {
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("class_id", selectedClassId)
                .add("section_id", selectedSectionId)
                .add("date",apiDate)
                .build();
        new ApiRequest(this).sendRequest(context, "native_get_attendance_student_list", body, "getStudentsAttendanceList", AttendanceResponse.class);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_manage_attendance, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    /**
     * Untagged replies are only logged.
     */
    @Override
    public void onSuccess(Object object) {
        Log.e("error calling api", object.toString());
    }

    @Override
    public void onSuccessMessage(Object object, String TAG) 
    {
        // The first two tags are compared ignoring case; "updateStudentsAttendanceList" is
        // compared exactly.
        if (TAG.equalsIgnoreCase("getClassesData"))
        {
            classesResponse = (ClassesResponse) object;
            if (classesResponse.getStatus().equals("1"))
            {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                // The hint goes in first, and classIds gets no hint, which gives the one-step
                // offset the spinner listener relies on.
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                setupClassSpinner();
            } 
            else
            {
                onFailure2(classesResponse.getMessage());
            }
        }

        else if(TAG.equalsIgnoreCase("getStudentsAttendanceList"))
        {
            AttendanceResponse response = (AttendanceResponse) object;
            if (response.getStatus().equals("1"))
            {
                students=response.getAttendance();
                // An empty student list changes nothing and shows no message.
                if(students.size()>0)
                {
                    // The selection area is swapped for the list, and the heading uses the names
                    // and headerDate captured when the selections were made.
                    spinnersLayout.setVisibility(View.GONE);
                    attendanceListLayout.setVisibility(View.VISIBLE);
                    attendanceForView.setText("Attendance For "+selectedClassName+"-Section "+selectedSectionName+" on "+headerDate);
                    attendanceAdapter=new ManageAttendanceAdapter(context, students);
                    recyclerView.setAdapter(attendanceAdapter);
                    // The watcher and the update listener are attached only here, because
                    // markStudentByRfid and buildStudentsJsonArray need students and
                    // attendanceAdapter to be set.
                    rfidInput.addTextChangedListener(this);
                    updateButton.setOnClickListener(this);
                }
            }
            else
            {
                onFailure2(response.getMessage());
            }
        }
        else if(TAG.equals("updateStudentsAttendanceList"))
        {
            BaseResponse response = (BaseResponse) object;

            if (response.getStatus().equals("1"))
            {
                // The success text is shown through the same toast path as the server's error
                // message.
                onFailure2("Successfully updated attendance");
            }
            else
            {
                onFailure2(response.getMessage());
            }
        }
    }

    /**
     * Used for success messages as well as errors. The toast is skipped when getActivity() returns null.
     */
    @Override
    public void onFailure2(String message) 
    {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Empty text, such as after the field is cleared, is ignored.
        if (s.length() > 0)
        {
            String code = s.toString();
            markStudentByRfid(code);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The host activity is kept once it has finished creating.
        activity=getActivity();
    }


    @Override
    public void onClick(View view)
    {
        if(view==dateView)
        {
            showDatePicker();
        }
        else if(view==manageButton)
        {
            String message="";
            // The checks run in order, and only the first missing value is reported.
            if(TextUtils.isEmpty(selectedClassId))
            {
                message = "Select Class";
                onFailure2(message);
            }
            else if(TextUtils.isEmpty(selectedSectionId))
            {
                message = "Select Section";
                onFailure2(message);
            }
            else if(TextUtils.isEmpty(apiDate))
            {
                message = "Select Date";
                onFailure2(message);
            }
            else
            {
                fetchAttendanceList();
            }
        }
        else if(view==updateButton)
        {
            submitAttendance();
        }
    }
}
