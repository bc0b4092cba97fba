/*
 * Lets staff mark daycare attendance for one room on one date. onCreate sets the date to today and
 * fetches the rooms; the room spinner then fills selectedRoomId, and the date view opens a picker
 * that updates apiDate. The manage button fetches that room's students for that date, and once a
 * non-empty list arrives, the spinner area is swapped for the list and the update button is wired.
 * The update button sends each student's status from the shared students list as a JSON body.
 * Replies are dispatched in onSuccessMessage by the tag given to each request.
 */
package com.galletia.netpro.schooladmin.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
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
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.AttendanceAdapter4;
import com.galletia.netpro.schooladmin.models.ClassListResponse2;
import com.galletia.netpro.schooladmin.models.StudentPickupList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaycareManageAttendanceActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    Spinner classSpinner, sectionSpinner;
    LinearLayout dateLayout, attendanceLayout,spinnerLayout;
    RecyclerView recyclerView;
    RubikLight attendanceForView, dateView;
    RubikEditText rfidEdit;

    /**
     * today is fixed when the screen is created and caps the date picker; selectedDate is the one
     * the picker edits.
     */
    Calendar today, selectedDate;
    private String logTag = "DaycareManageAttendance";
    /**
     * Three forms of the same date: dd/MM/yyyy for the date view, dd,MMM yyyy kept in
     * displayDateWithDay, and yyyy-MM-dd sent to the server.
     */
    String displayDate = "", apiDate = "", displayDateWithDay = "";

    private AttendanceAdapter4 adapter;
    /**
     * Spinner labels; index 0 is the "Select Room" hint, so each name sits one place after its id
     * in roomIds.
     */
    private ArrayList<String> roomNames;
    private ArrayList<String> roomIds;
    /**
     * Empty until a real room is picked; the manage button refuses to load while it is empty.
     */
    private String selectedRoomId = "";

    /**
     * Set from the last attendance reply; the adapter and buildAttendanceArray both read this same
     * list.
     */
    private ArrayList<StudentPickupList.StudentPickup> students;
    private SessionManager sessionManager;

    private String attendanceJson = "";

    Button manageButton, updateButton;
    LinearLayoutManager layoutManager;

    /**
     * month is zero-based, as are both Calendar.MONTH and the picker's monthOfYear, so the picker
     * value is stored without adjustment.
     */
    private void setSelectedDate(int year, int month, int day) {
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, month);
        selectedDate.set(Calendar.DAY_OF_MONTH, day);

        Date date = selectedDate.getTime();
        SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = format1.format(date);
        dateView.setText(displayDate);
        // The same formatter is reused by switching its pattern, and each format call uses the
        // pattern set just before it.
        format1.applyPattern("dd,MMM yyyy");
        displayDateWithDay = format1.format(date);

        // Month and day are zero-padded: month index 2 and day 5 give -03-05 in the string sent to
        // the server.
        format1.applyPattern("yyyy-MM-dd");
        apiDate = format1.format(date);
        Log.d(logTag, "dateToBeSend " + apiDate);
    }

    private void showAttendance(StudentPickupList response) {
        students = response.getStudents();
        // A null or empty list changes nothing, so the room spinner stays on screen for another
        // try.
        if (students != null && students.size() > 0) {
            spinnerLayout.setVisibility(View.GONE);
            attendanceLayout.setVisibility(View.VISIBLE);
            rfidEdit.setVisibility(View.GONE);
            adapter = new AttendanceAdapter4(this, students);
            recyclerView.setAdapter(adapter);
            attendanceForView.setVisibility(View.GONE);
            // The update button gets its listener only here, so attendance can be submitted only
            // after a non-empty student list exists.
            updateButton.setOnClickListener(this);
        }
    }

    private void showRooms(ClassListResponse2 response) {
        ArrayList<ClassListResponse2.ClassRoom> rooms = response.getRecords();
        // The hint goes first and has no id, which is why onItemSelected subtracts one.
        roomNames.add("Select Room");
        if (rooms != null) {
            for (ClassListResponse2.ClassRoom cls : rooms) {
                roomNames.add(cls.getName());
                roomIds.add(cls.getId());
            }
        }
        setupSpinner(roomNames, classSpinner);
    }

    private void setupSpinner(ArrayList<String> itemNames, Spinner spinner) {
        // HintArrayAdapter receives the list with the hint at index 0.
        HintArrayAdapter adapter1 = new HintArrayAdapter(this, R.layout.spinner_item, itemNames);
        adapter1.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter1);
        spinner.setOnItemSelectedListener(this);
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Produces the same three formats as setSelectedDate but from today, so apiDate is non-empty
     * from onCreate onward.
     */
    private void setDateToToday() {
        Date date = today.getTime();
        SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = format1.format(date);
        dateView.setText(displayDate);

        format1.applyPattern("dd,MMM yyyy");
        displayDateWithDay = format1.format(date);

        format1.applyPattern("yyyy-MM-dd");
        apiDate = format1.format(date);
        Log.d(logTag, "dateToBeSend " + apiDate);
    }

    private void loadRooms() {
        FormBody.Builder builder = AppHelper.getFormBuilder(sessionManager);
        FormBody formBody = builder.build();
        ApiRequest<ClassListResponse2> as = new ApiRequest<>(this);
        as.sendRequest(this, "daycare_get_rooms", formBody, "getRooms", ClassListResponse2.class);
    }

    private void submitAttendance() {
        // The JSON is kept in a field as well as sent.
        attendanceJson = buildAttendanceJson();
        // This request sends raw JSON instead of the AppHelper form used elsewhere, so
        // buildAttendanceJson writes the session values into the JSON itself.
        okhttp3.MediaType JSON
                = okhttp3.MediaType.parse("application/json; charset=utf-8");

        RequestBody formBody = RequestBody.create(JSON, attendanceJson);

        ApiRequest<BaseResponse> as = new ApiRequest<>(this);
        as.sendRequest(this, "daycare_update_student_attendance", formBody, "updateAttendance", BaseResponse.class);
    }

    private void loadAttendance() {
        FormBody.Builder builder = AppHelper.getFormBuilder(sessionManager);
        // Room and date come from the spinner and the date picker; onClick has already checked
        // that both are non-empty.
        builder.add("room_id", selectedRoomId);
        builder.add("date", apiDate);
        FormBody formBody = builder.build();
        ApiRequest<StudentPickupList> as = new ApiRequest<>(this);
        as.sendRequest(this, "daycare_get_room_wise_student_attendance", formBody, "getDaycareAttendance", StudentPickupList.class);
    }

    private String buildAttendanceJson() {
        JSONObject json = new JSONObject();
        try {
            // A JSONException skips the remaining puts, and the object built so far is still
            // returned.
            json.put("school_id", sessionManager.getSchoolId());
            json.put("running_year", sessionManager.getRunningYear());
            json.put("user_type", sessionManager.getUserType());
            json.put("user_id", sessionManager.getUserId());
            json.put("room_id", selectedRoomId);
            json.put("date", apiDate);
            // atten holds one object per student in list order, each with student_id and status.
            json.put("atten", buildAttendanceArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private JSONArray buildAttendanceArray() {
        JSONArray arr = new JSONArray();
        // Needs students to be set; submitAttendance is reached only after showAttendance has
        // stored a non-empty list.
        for (int i = 0; i < students.size(); i++) {
            StudentPickupList.StudentPickup stud = students.get(i);
            JSONObject obj = new JSONObject();
            try {
                obj.put("student_id", stud.getStudentId());
                obj.put("status", stud.getStatus());
                arr.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    private void showDatePicker() {
        // The picker opens on the last chosen date, not always on today.
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The date is applied only while the picker view is showing.
                        if (view.isShown()) {
                            setSelectedDate(year, monthOfYear, dayOfMonth);
                        }
                    }
                }, year, month, day);
        // Future dates cannot be chosen; the limit is the moment today was captured in onCreate.
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        dialog.show();
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        String message = "";
        // These tags match those passed in loadRooms, loadAttendance and submitAttendance.
        if (tag.equals("getRooms")) {
            ClassListResponse2 res = (ClassListResponse2) response;
            if (TextUtils.equals(res.getStatus(), "1")) {
                showRooms(res);
            } else if (TextUtils.equals(res.getStatus(), "0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (tag.equals("getDaycareAttendance")) {
            StudentPickupList res = (StudentPickupList) response;
            if (TextUtils.equals(res.getStatus(), "1")) {
                showAttendance(res);
            } else if (TextUtils.equals(res.getStatus(), "0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (tag.equals("updateAttendance")) {
            BaseResponse res = (BaseResponse) response;
            String status = res.getStatus();
            // Unlike the other replies, any status other than "1" counts as failure and shows the
            // server message; both outcomes go through onFailure2.
            if (status.equals("1")) {
                message = "Successfully updated attendance";
            } else {
                message = res.getMessage();
            }
            onFailure2(message);
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == manageButton.getId()) {
            // Room is checked before date; setDateToToday always fills apiDate, so the date
            // message shows only if that field has been cleared.
            if (TextUtils.isEmpty(selectedRoomId)) {
                onFailure2("Select Class");
            } else if (TextUtils.isEmpty(apiDate)) {
                onFailure2("Select Date");
            } else {
                loadAttendance();
            }
        } else if (view.getId() == updateButton.getId()) {
            submitAttendance();
        } else if (view.getId() == dateView.getId()) {
            showDatePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_manage_attendance);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        dateLayout = (LinearLayout) findViewById(R.id.lin_select_date);
        spinnerLayout=(LinearLayout)findViewById(R.id.lin_spinners);
        attendanceLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        attendanceForView = (RubikLight) findViewById(R.id.tv_attendance_for);
        dateView = (RubikLight) findViewById(R.id.tv_date);
        rfidEdit = (RubikEditText) findViewById(R.id.edit_rfid);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton = (Button) findViewById(R.id.btn_manage);
        updateButton = (Button) findViewById(R.id.btn_update);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Only the room spinner is used; the section spinner and the RFID field from the shared
        // layout stay hidden.
        sectionSpinner.setVisibility(View.GONE);
        rfidEdit.setVisibility(View.GONE);
        today = Calendar.getInstance();
        selectedDate = Calendar.getInstance();
        dateView.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        sessionManager = SessionManager.getInstance(this);

        setupToolbar();
        // Must run after dateView is found, since it writes the date text.
        setDateToToday();

        // Created before loadRooms so the reply can append to them.
        roomNames = new ArrayList<>();
        roomIds = new ArrayList<>();

        loadRooms();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the hint and does not clear an earlier choice. For example, picking
        // position 2 selects roomIds.get(1), the second room from the server.
        if (i > 0) {
            if (adapterView.getId() == classSpinner.getId()) {
                selectedRoomId = roomIds.get(i - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
