/*
 * Lets a teacher choose a class, section and date, load that roster's attendance from the server,
 * mark students present by matching scanned card ids, and send the result back. The class list is
 * requested on create, and choosing a class fills the section spinner from that same response. The
 * manage button checks the three selections before requesting the student list. A non-empty reply
 * shows the list pane and wires the RFID field and update button. Saving turns the shared
 * studentsList into attendanceJson; when offline, that string is kept and a connectivity receiver
 * resends it once the network reports connected. Every server reply returns through
 * onSuccessMessage, routed by the tag string given with each request.
 */
package com.galletia.netpro.teacher.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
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

public class ManageAttendanceActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * currentCalendar is read once at creation and caps the picker's latest date;
     * datePickerCalendar keeps the last chosen date so the picker reopens on it.
     */
    Calendar currentCalendar, datePickerCalendar;
    private SessionManager session;

    ClassesResponse classesResponse;
    /**
     * classNames holds a "Select Class" hint at index 0 that classIds lacks, so spinner position p
     * maps to classNames[p] and classIds[p - 1].
     */
    private ArrayList<String> classNames;
    private ArrayList<String> classIds;
    ArrayList<ClassesResponse.ClassInfo.SectionInfo> sectionsList;
    /**
     * Same hint offset as the class lists: sectionNames[0] is "Select Section" and sectionIds is
     * shifted by one.
     */
    private ArrayList<String> sectionNames;
    private ArrayList<String> sectionIds;
    /**
     * Replaced by the attendance reply; the adapter, the RFID matcher and the JSON builder all
     * read this one list, so statuses set by scanning are the ones saved.
     */
    ArrayList<AttendanceResponse.AttendanceRecord> studentsList;

    private String TAG = "ManageAttendanceActivity";
    /**
     * Three renderings of one chosen date: dd/MM/yyyy for the tappable label, "dd,MMM yyyy" for
     * the list heading, and yyyy-MM-dd for the server.
     */
    String displayDate = "", apiDate = "", displayDateLong = "";
    String selectedClassName = "", selectedSectionName = "";
    /**
     * attendanceJson also serves as the pending-sync marker: non-empty means a payload is waiting,
     * and only a successful sync clears it.
     */
    private String selectedClassId, selectedSectionId, attendanceJson = "";

    Spinner spinnerClass;
    Spinner spinnerSection;
    LinearLayout linSelectDate;
    LinearLayout linListAttendance;
    LinearLayout linSpinners;
    RubikLight tvDate;
    RubikLight tvAttendanceFor;
    RubikEditText editRfid;
    RecyclerView attendanceRecycler;
    Button manageButton;
    Button updateButton;

    LinearLayoutManager layoutManager;
    ManageAttendanceAdapter attendanceAdapter;

    /**
     * Shared by both spinners and told apart by view id, so each spinner must have this listener
     * attached after its adapter is set.
     */
    AdapterView.OnItemSelectedListener spinnerItemListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> spinner, View view, int position, long orederby) {

            // Position 0 is the hint row, so choosing it leaves the previously chosen ids as they
            // were.
            if (position > 0) {

                // get class ids
                if (spinner.getId() == spinnerClass.getId()) {
                    // Example: position 2 picks classIds[1] but classNames[2], because only the
                    // names list carries the hint.
                    selectedClassId = classIds.get(position - 1);
                    selectedClassName = classNames.get(position);
                    Log.d(TAG, "classid = " + selectedClassId);

                    // Both section lists are rebuilt on every class change, with the hint added
                    // first so the one-place index offset holds.
                    sectionNames.clear();
                    sectionIds.clear();
                    selectedSectionId = "";
                    selectedSectionName = "";
                    sectionNames.add("Select Section");
                    // Sections come from the classesResponse already loaded, filtered by the
                    // chosen class id, so no further request is made.
                    sectionsList = AppHelper.findSubItems(selectedClassId, classesResponse);
                    sectionNames.addAll(AppHelper.getUserTypes(sectionsList));
                    sectionIds.addAll(AppHelper.getUserNames(sectionsList));
                    // The section spinner gets a new adapter over the refilled lists each time a
                    // class is chosen.
                    populateSectionSpinner();
                }
                // get section ids
                else if (spinner.getId() == spinnerSection.getId()) {
                    selectedSectionId = sectionIds.get(position - 1);
                    selectedSectionName = sectionNames.get(position);
                    Log.d(TAG, "sectionId = " + selectedSectionId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> spinner) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_manage_attendance);

        initViews();
    }

    private void initViews() {
        spinnerClass = (Spinner) findViewById(R.id.spinner_class);
        spinnerSection = (Spinner) findViewById(R.id.spinner_section);
        linSelectDate = (LinearLayout) findViewById(R.id.lin_select_date);
        linSpinners = (LinearLayout) findViewById(R.id.lin_spinners);
        linListAttendance = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
        tvAttendanceFor = (RubikLight) findViewById(R.id.tv_attendance_for);
        tvDate = (RubikLight) findViewById(R.id.tv_date);
        editRfid = (RubikEditText) findViewById(R.id.edit_rfid);
        attendanceRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        manageButton = (Button) findViewById(R.id.btn_manage);
        updateButton = (Button) findViewById(R.id.btn_update);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        attendanceRecycler.setNestedScrollingEnabled(false);
        attendanceRecycler.setLayoutManager(layoutManager);

        currentCalendar = Calendar.getInstance();
        datePickerCalendar = Calendar.getInstance();

        // The date label and manage button are wired here; the update button and RFID field are
        // wired only once an attendance list has loaded.
        tvDate.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        // Must be set before initLists, because fetchClasses reads the school, year and user
        // values from the session.
        session = SessionManager.getInstance(this);

        initLists();
        setDefaultDate();
        setupActionBar();
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Manage Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Fills all three date strings from today, so the manage button's date check passes without
     * the picker ever being opened.
     */
    private void setDefaultDate() {

        // current date
        Date date = currentCalendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = sdf.format(date);
        tvDate.setText(displayDate);

        sdf.applyPattern("dd,MMM yyyy");
        displayDateLong = sdf.format(date);

        sdf.applyPattern("yyyy-MM-dd");
        apiDate = sdf.format(date);
        Log.d(TAG, "dateToBeSend " + apiDate);
    }

    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();
        studentsList = new ArrayList<>();
        // The request is asynchronous; the class spinner is only filled when the "getClassesData"
        // reply reaches onSuccessMessage.
        fetchClasses();
    }

    // region fetch and populate spinner
    private void fetchClasses() {
        FormBody params = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();

        // The tag "getClassesData" is what onSuccessMessage uses to recognise this reply.
        new ApiRequest<ClassesResponse>(this).sendRequest(this, "teacher_classes",
                params, "getClassesData", ClassesResponse.class);
    }

    /**
     * Called only after classNames has been refilled from a successful reply.
     */
    private void populateClassSpinner() {
        HintArrayAdapter adapter = new HintArrayAdapter(this, R.layout.spinner_item, classNames);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinnerClass.setAdapter(adapter);
        spinnerClass.setOnItemSelectedListener(spinnerItemListener);
    }

    private void populateSectionSpinner() {
        HintArrayAdapter adapter = new HintArrayAdapter(this, R.layout.spinner_item, sectionNames);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinnerSection.setAdapter(adapter);
        spinnerSection.setOnItemSelectedListener(spinnerItemListener);
    }
    // endregion

    // region  DatePicker
    private void showDatePicker() {

        // Calendar.MONTH is zero-based, the same as the dialog expects, so these values pass
        // straight through.
        final int year = datePickerCalendar.get(Calendar.YEAR);
        final int month = datePickerCalendar.get(Calendar.MONTH);
        final int day = datePickerCalendar.get(Calendar.DATE);

        // for open field picker
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickerYear, int monthOfYear,
                                  int dayOfMonth) {
                // The selection is applied only while the picker view is on screen; callbacks
                // arriving when it is not shown are ignored.
                if (view.isShown()) {
                    setDate(pickerYear, monthOfYear, dayOfMonth);
                }
            }
        }, year, month, day);
        // Caps the picker at the moment the activity was created, so later dates cannot be chosen.
        dialog.getDatePicker().setMaxDate(currentCalendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * Recomputes all three date strings from the picked values; changing the date does not
     * refetch, only the manage button does.
     */
    private void setDate(int pickerYear, int monthOfYear, int dayOfMonth) {
        datePickerCalendar.set(Calendar.YEAR, pickerYear);
        datePickerCalendar.set(Calendar.MONTH, monthOfYear);
        datePickerCalendar.set(Calendar.DATE, dayOfMonth);
        Date date = datePickerCalendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        displayDate = sdf.format(date);
        tvDate.setText(displayDate);

        sdf.applyPattern("dd,MMM yyyy");
        displayDateLong = sdf.format(date);

        sdf.applyPattern("yyyy-MM-dd");
        apiDate = sdf.format(date);
        Log.d(TAG, "dateToBeSend " + apiDate);
    }
    // endregion

    // region  RFID match attendance
    private void markAttendanceByRfid(String rfid) {
        // Every record is checked, with no early exit, so if several records share a card id each
        // is set to status "1" and each gets its own message.
        boolean rfidMatched = false;
        for (AttendanceResponse.AttendanceRecord record : studentsList) {
            if (rfid.equals(record.getCardId())) {
                record.setStatus("1");
                String message = "";
                String name = "";
                // The name joins first and last names with a space only when both are present;
                // with only one, that one is used alone.
                if (!AppHelper.isEmptyOrNull(record.getName())) {
                    name = record.getName();
                }
                if (!AppHelper.isEmptyOrNull(record.getLastName())) {
                    if (TextUtils.isEmpty(name)) {
                        name = record.getLastName();
                    } else {
                        name += " " + record.getLastName();
                    }
                }

                String roll = "";
                // Example: a roll of 12 adds " Roll No.:12" to the message; an empty roll adds
                // nothing.
                if (!AppHelper.isEmptyOrNull(record.getRoll())) {
                    roll = " Roll No.:" + record.getRoll();
                }
                message = "RFID Matched Student Name : " + name + roll;
                rfidMatched = true;
                onFailure2(message);
            }
        }
        if (!rfidMatched) {
            onFailure2("RFID not matched");
        }
        // The adapter is refreshed so new statuses appear, and the field is cleared for the next
        // scan.
        attendanceAdapter.refresh();
        editRfid.setText("");
    }
    // endregion

    // region API call -- fetch attendance
    private void fetchStudentsAttendance() {
        // Uses the ids chosen on the spinners and apiDate, so the manage button checks that all
        // three are set before calling this.
        FormBody params = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("class_id", selectedClassId)
                .add("section_id", selectedSectionId)
                .add("date", apiDate)

                .build();

        // Same request path as the class fetch but with a progress message; the reply is tagged
        // "getStudentsAttendanceList".
        new ApiRequest<AttendanceResponse>(this).sendRequestWithProgress(this, "native_get_attendance_student_list",
                params, "getStudentsAttendanceList", AttendanceResponse.class, "Loading Attendance Data...");
    }

    // endregion

    // region  Update attendance Data -- API call

    private void saveAttendance() {
        // The JSON is built before the connectivity check so that, when offline, it is already
        // stored in attendanceJson for the receiver to send later.
        attendanceJson = buildAttendanceJson();
        Log.d(TAG, "jsonAttendance " + attendanceJson);
        if (SessionManager.isNetworkConnected()) {
            // The update call sends a raw JSON body with a UTF-8 JSON media type, unlike the
            // form-style parameters of the fetch calls.
            RequestBody mediaType = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), attendanceJson);
            new ApiRequest<BaseResponse>(this).sendRequest(this, "native_update_manual_attendance",
                    mediaType, "updateStudentsAttendanceList", BaseResponse.class);
        } else {
            showOfflineSaveDialog();
        }
    }

    private void showOfflineSaveDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("No Internet");
        dialog.setMessage("Save data and sync when data is available?");
        // Choosing Yes only registers the connectivity receiver; the payload is already held in
        // attendanceJson.
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                registerNetworkReceiver();
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    private void registerNetworkReceiver() {
        // Listens for connectivity-change broadcasts; the receiver stays registered until a
        // successful sync or the screen's destruction unregisters it.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
        receiverRegistered = true;
    }

    private boolean receiverRegistered = false;

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast's NetworkInfo extra supplies the state that decides whether to sync.
            NetworkInfo networkInfo = intent.getExtras().getParcelable("networkInfo");
            NetworkInfo.State state = networkInfo.getState();
            Log.d(TAG, networkInfo.toString() + " " + state.toString());
            if (state == NetworkInfo.State.CONNECTED) {
                Toast.makeText(getApplicationContext(), "Internet connection is on", Toast.LENGTH_LONG).show();
                // The empty check means a connect broadcast with nothing pending sends no request.
                if (!TextUtils.isEmpty(attendanceJson)) {
                    syncAttendance();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Internet connection is Off", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Resends the stored payload unchanged under its own tag, so only a sync reply clears
     * attendanceJson and unregisters the receiver.
     */
    private void syncAttendance() {
        Log.d(TAG, "jsonAttendance " + attendanceJson);
        RequestBody mediaType = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), attendanceJson);
        new ApiRequest<BaseResponse>(this).sendRequest(this, "native_update_manual_attendance",
                mediaType, "syncAttendanceData", BaseResponse.class);
    }

    /**
     * Produces one object with the session ids, chosen class, section and date, plus an "atten"
     * array; if a put throws, the fields added so far are still returned.
     */
    private String buildAttendanceJson() {
        JSONObject jsonAttendance = new JSONObject();
        try {
            jsonAttendance.put("school_id", session.getSchoolId());
            jsonAttendance.put("running_year", session.getRunningYear());
            jsonAttendance.put("user_type", session.getUserType());
            jsonAttendance.put("user_id", session.getUserId());
            jsonAttendance.put("class_id", selectedClassId);
            jsonAttendance.put("section_id", selectedSectionId);
            jsonAttendance.put("date", apiDate);
            jsonAttendance.put("atten", buildStudentsArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAttendance.toString();
    }

    /**
     * One {"student_id", "status"} object per student in list order; a record whose put throws is
     * left out while the rest are still added.
     */
    private JSONArray buildStudentsArray() {
        JSONArray studentArray = new JSONArray();
        for (int i = 0; i < studentsList.size(); i++) {
            AttendanceResponse.AttendanceRecord attendanceRecord = studentsList.get(i);
            JSONObject jsonRecord = new JSONObject();
            try {
                jsonRecord.put("student_id", attendanceRecord.getStudentId());
                jsonRecord.put("status", attendanceRecord.getStatus());
                studentArray.put(jsonRecord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return studentArray;
    }
    // endregion

    // region listeners -- overrides
    @Override
    public void onClick(View v) {
        // Three clickable views share this handler and are told apart by identity.
        if (v == tvDate) {
            showDatePicker();
        } else if (v == manageButton) {
            String message = "";
            // The checks run class, then section, then date, and only the first missing one is
            // reported.
            if (TextUtils.isEmpty(selectedClassId)) {
                message = "Select Class";
                onFailure2(message);
            } else if (TextUtils.isEmpty(selectedSectionId)) {
                message = "Select Section";
                onFailure2(message);
            } else if (TextUtils.isEmpty(apiDate)) {
                message = "Select Date";
                onFailure2(message);
            } else {
                fetchStudentsAttendance();
            }
        } else if (v == updateButton) {
            // The update button gets this listener only after a non-empty attendance list loads,
            // so this branch cannot run before then.
            saveAttendance();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-empty text is treated as a complete card id and matched against the list.
        if (editable.length() > 0) {
            markAttendanceByRfid(editable.toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        Log.d(TAG, "view " + view + " actionId " + actionId + " event " + event);
        // A null event (a soft-keyboard action) returns false so default handling goes on; any key
        // event is consumed, but only an ENTER key-down triggers a lookup.
        if (event != null) {
            Log.d(TAG, "Action " + event.getAction() + " getKeyCode " + event.getKeyCode());
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Log.d(TAG, "RFID " + view.getText().toString());
                    // The field is read again rather than the view argument, and empty text is
                    // skipped so a bare ENTER does nothing.
                    if (!TextUtils.isEmpty(editRfid.getText().toString())) {
                        markAttendanceByRfid(editRfid.getText().toString());
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    // endregion

    // region   API call on success
    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        String message = "";
        // The reply type depends on the tag, so each branch casts to the class passed with that
        // request.
        if (tag.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassesResponse) response;
            if (classesResponse.getStatus().equals("1")) {

                classNames.clear();
                classIds.clear();
                // The hint is added first, which is why spinner position p maps to classIds[p -
                // 1].
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));

                populateClassSpinner();
            } else {
                message = classesResponse.getMessage();
                onFailure2(message);
            }

        } else if (tag.equalsIgnoreCase("getStudentsAttendanceList")) {
            AttendanceResponse attendanceResponse = (AttendanceResponse) response;
            if (attendanceResponse.getStatus().equals("1")) {
                // studentsList is replaced whatever the reply holds; the list pane replaces the
                // spinners only when it has entries.
                studentsList = attendanceResponse.getAttendance();
                if (studentsList != null && studentsList.size() > 0) {
                    linSpinners.setVisibility(View.GONE);
                    linListAttendance.setVisibility(View.VISIBLE);
                    tvAttendanceFor.setText("Attendance For " + selectedClassName + " - " + selectedSectionName
                            + " on " + displayDateLong);
                    attendanceAdapter = new ManageAttendanceAdapter(this, studentsList);
                    attendanceRecycler.setAdapter(attendanceAdapter);

                    // The RFID field and update button are only wired once there is a list to mark
                    // and save.
                    editRfid.setOnEditorActionListener(this);
                    updateButton.setOnClickListener(this);
                }
            } else {
                message = attendanceResponse.getMessage();
                onFailure2(message);
            }

        } else if (tag.equals("updateStudentsAttendanceList")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                message = "Successfully updated attendance";
            } else {
                message = baseResponse.getMessage();
            }

            // onFailure2 shows the outcome message for both success and error.
            onFailure2(message);
        } else if (tag.equals("syncAttendanceData")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                message = "Successfully Synced attendance";
                onFailure2(message);
                // Clearing attendanceJson and unregistering together end the pending state; on
                // failure both stay, so the next connect broadcast retries.
                attendanceJson = "";
                unregisterNetworkReceiver();
            } else {
                message = baseResponse.getMessage();
                onFailure2(message);
            }
        }
    }
    // endregion

    @Override
    protected void onDestroy() {
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    private void unregisterNetworkReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void onFailure2(String msg) {
        super.onFailure2(msg);
    }
}
