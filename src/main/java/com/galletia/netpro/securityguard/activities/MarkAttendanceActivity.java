/*
 * Lets a guard take one class's attendance for a chosen day by scanning student RFID cards. At
 * startup the school's classes load into a spinner. Choosing a class fills the section spinner
 * from that same classes reply. Once class and section are set, the Manage button fetches the
 * attendance list for the selected date. Every server reply comes back through onSuccessMessage,
 * routed by the tag string given with its request. Scans set each matching student's status to "1"
 * in the students list, and Update posts that whole list as JSON; the RFID field and Update button
 * only act after a non-empty list has loaded.
 */
package com.galletia.netpro.securityguard.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class MarkAttendanceActivity extends BaseActivity
    implements View.OnClickListener,TextView.OnEditorActionListener {
  private String logTag = "ManageAttendanceActivity";

  Spinner classSpinner;
  Spinner sectionSpinner;

  /**
   * classNames holds a "Select Class" hint at index 0 followed by the names, while classIds holds
   * only ids, so spinner position p maps to classIds.get(p - 1). sectionNames and sectionIds use
   * the same layout.
   */
  private ArrayList<String> classNames;
  private ArrayList<String> classIds;
  private ArrayList<String> sectionNames;
  private ArrayList<String> sectionIds;

  /**
   * Set only when a spinner item past the hint is picked, and null until then, which is what the
   * Manage button's isEmpty checks catch.
   */
  private String classId;
  private String sectionId;
  /**
   * The same day in three formats: displayDate (dd/MM/yyyy) is shown on screen, longDate (dd,MMM
   * yyyy) goes into the list heading, and apiDate (yyyy-MM-dd) is sent to the server.
   */
  String displayDate = "";
  String apiDate = "";
  String longDate = "";

  String className = "";
  String sectionName = "";

  ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;
  /**
   * Kept from the classes reply because the section spinner is rebuilt from it each time a class
   * is chosen.
   */
  ClassesResponse classListResponse;

  private SessionManager prefs;
  private String attendanceJson = "";

  LinearLayout dateLayout;
  LinearLayout listLayout;
  LinearLayout spinnersLayout;
  RubikLight dateText;
  RubikEditText rfidInput;
  RubikLight attendanceForText;
  RecyclerView studentsList;

  Button manageButton;
  Button updateButton;

  ManageAttendanceAdapter adapter;
  LinearLayoutManager layoutManager;
  /**
   * Replaced wholesale by each attendance reply. processRfid changes statuses in this list and
   * buildStudentsArray serializes it, so it decides what Update sends.
   */
  ArrayList<AttendanceResponse.AttendanceRecord> students;

  /**
   * selectedDate is the picker's working value and is changed in place; todayCalendar is fixed
   * when the views are bound and caps the picker.
   */
  Calendar selectedDate;
  Calendar todayCalendar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_manage_attendance);
    bindViews();
  }

  /**
   * prefs must be assigned before initLists, because initLists starts loadClasses, which reads the
   * school and user values from prefs.
   */
  private void bindViews() {
    classSpinner = (Spinner) findViewById(R.id.spinner_class);
    sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
    spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
    dateLayout = (LinearLayout) findViewById(R.id.lin_select_date);
    listLayout = (LinearLayout) findViewById(R.id.lin_list_manage_attendance);
    attendanceForText = (RubikLight) findViewById(R.id.tv_attendance_for);
    dateText = (RubikLight) findViewById(R.id.tv_date);
    rfidInput = (RubikEditText) findViewById(R.id.edit_rfid);
    studentsList = (RecyclerView) findViewById(R.id.recyclerView);

    manageButton = (Button) findViewById(R.id.btn_manage);
    updateButton = (Button) findViewById(R.id.btn_update);

    layoutManager = new LinearLayoutManager(this);
    layoutManager.c(true);
    studentsList.setNestedScrollingEnabled(false);
    studentsList.setLayoutManager(layoutManager);

    // Both calendars start at the current moment, so before any pick the selected date equals
    // today.
    todayCalendar = Calendar.getInstance();
    selectedDate = Calendar.getInstance();

    // Only the date text and Manage button are wired here; the RFID field and Update button are
    // wired in onSuccessMessage once students exist.
    dateText.setOnClickListener(this);
    manageButton.setOnClickListener(this);

    prefs = SessionManager.getInstance(this);
    initLists();
    setTodayDate();
    setupActionBar();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("Manage Attendance");
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  /**
   * The dialog opens on the currently selected day. Calendar months and the picker's monthOfYear
   * are both zero-based, so they pass through unchanged.
   */
  private void showDatePicker() {
    int mYear = selectedDate.get(Calendar.YEAR);
    int mMonth = selectedDate.get(Calendar.MONTH);
    int mDay = selectedDate.get(Calendar.DAY_OF_MONTH);
    DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The new date is applied only while the picker view is shown.
        if (view.isShown()) {
          setSelectedDate(year, monthOfYear, dayOfMonth);
        }
      }
    }, mYear, mMonth, mDay);
    // Dates after today cannot be picked
    dateDialog.getDatePicker().setMaxDate(todayCalendar.getTimeInMillis());
    dateDialog.show();
  }

  /**
   * Writes the picked day into selectedDate and derives all three date strings from it, reusing
   * one SimpleDateFormat by switching its pattern. The time of day in selectedDate is left
   * unchanged, and the day-only patterns ignore it.
   */
  private void setSelectedDate(int year, int monthOfYear, int dayOfMonth) {
    selectedDate.set(Calendar.YEAR, year);
    selectedDate.set(Calendar.MONTH, monthOfYear);
    selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    Date d = selectedDate.getTime();
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    displayDate = sdf.format(d);
    dateText.setText(displayDate);
    sdf.applyPattern("dd,MMM yyyy");
    longDate = sdf.format(d);
    sdf.applyPattern("yyyy-MM-dd");
    apiDate = sdf.format(d);
    Log.d(logTag, "dateToBeSend " + apiDate);
  }

  /**
   * Fills the three strings from todayCalendar, so the screen shows today before anything is
   * picked.
   */
  private void setTodayDate() {
    Date d = todayCalendar.getTime();
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    displayDate = sdf.format(d);
    dateText.setText(displayDate);
    sdf.applyPattern("dd,MMM yyyy");
    longDate = sdf.format(d);
    sdf.applyPattern("yyyy-MM-dd");
    apiDate = sdf.format(d);
    Log.d(logTag, "dateToBeSend " + apiDate);
  }

  /**
   * The lists must exist before loadClasses runs, because the classes reply clears and fills them.
   */
  private void initLists() {
    classNames = new ArrayList<>();
    classIds = new ArrayList<>();
    sectionNames = new ArrayList<>();
    sectionIds = new ArrayList<>();
    students = new ArrayList<>();

    loadClasses();
  }

  /**
   * The reply arrives in onSuccessMessage under the tag "getClassesData".
   */
  private void loadClasses() {
    FormBody formBody = new FormBody.Builder().add("school_id", prefs.getSchoolId())
        .add("running_year", prefs.getRunningYear())
        .add("user_type", prefs.getUserType())
        .add("user_id", prefs.getUserId())
        .build();

    ApiRequest<ClassesResponse> apiRequest = new ApiRequest<>(MarkAttendanceActivity.this);
    apiRequest.sendRequest(this, "get_classes_with_sections_by_school_wise", formBody, "getClassesData",
        ClassesResponse.class);
  }

  /**
   * Rebuilds the JSON from the current state on every press. When
   * SessionManager.isNetworkConnected() is false, nothing is sent. The reply returns with the tag
   * "updateStudentsAttendanceList".
   */
  private void submitAttendance() {
    attendanceJson = buildAttendanceJson();
    Log.d(logTag, "jsonAttendance " + attendanceJson);

    if (SessionManager.isNetworkConnected()) {
      MediaType JSON = MediaType.parse("application/json; charset=utf-8");
      RequestBody requestBody = RequestBody.create(JSON, attendanceJson);
      ApiRequest<BaseResponse> apiRequest = new ApiRequest<>(MarkAttendanceActivity.this);
      apiRequest.sendRequest(MarkAttendanceActivity.this, "native_update_manual_attendance",
          requestBody, "updateStudentsAttendanceList", BaseResponse.class);
    }
  }

  /**
   * The top-level fields identify the school, user, class, section and date, and "atten" carries
   * one entry per student. A JSONException is only printed, and the partly filled object is still
   * returned as text.
   */
  private String buildAttendanceJson() {
    JSONObject attendanceObject = new JSONObject();
    try {
      attendanceObject.put("school_id", prefs.getSchoolId());
      attendanceObject.put("running_year", prefs.getRunningYear());
      attendanceObject.put("user_type", prefs.getUserType());
      attendanceObject.put("user_id", prefs.getUserId());
      attendanceObject.put("class_id", classId);
      attendanceObject.put("section_id", sectionId);
      attendanceObject.put("date", apiDate);
      JSONArray studentsAttendanceArray = buildStudentsArray();
      attendanceObject.put("atten", studentsAttendanceArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return attendanceObject.toString();
  }

  /**
   * Each entry holds student_id and status, in list order. An entry whose put throws is left out,
   * and the loop continues with the next student.
   */
  private JSONArray buildStudentsArray() {
    JSONArray studentsArray = new JSONArray();
    for (int i = 0; i < students.size(); i++) {
      AttendanceResponse.AttendanceRecord student = students.get(i);
      JSONObject studentObject = new JSONObject();
      try {
        studentObject.put("student_id", student.getStudentId());
        studentObject.put("status", student.getStatus());
        studentsArray.put(studentObject);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return studentsArray;
  }

  @Override public void onFailure2(String data) {
    super.onFailure2(data);
  }

  @Override public void onSuccess(Object data) {
    super.onSuccess(data);
  }

  @SuppressWarnings("unchecked")
  @Override public void onSuccessMessage(Object data, String message) {
    super.onSuccessMessage(data, message);
    String errorMessage;
    if (message.equalsIgnoreCase("getClassesData")) {
      classListResponse = (ClassesResponse) data;
      if (classListResponse.getStatus().equals("1")) {
        classNames.clear();
        classIds.clear();
        // The hint goes first so that each name sits one position after its id in classIds.
        classNames.add("Select Class");
        classNames.addAll(AppHelper.getClassIds(classListResponse.getClasses()));
        classIds.addAll(AppHelper.getIds(classListResponse.getClasses()));

        populateSpinner(classSpinner, classNames);

        return;
      } else {
        errorMessage = classListResponse.getMessage();
      }
    } else if (message.equalsIgnoreCase("getStudentsAttendanceList")) {
      AttendanceResponse response = (AttendanceResponse) data;
      if (response.getStatus().equals("1")) {
        // A status of "1" with an empty list changes no views and wires no inputs, so scanning and
        // Update stay inactive.
        students = response.getAttendance();
        if (students.size() > 0) {
          spinnersLayout.setVisibility(View.GONE);
          listLayout.setVisibility(View.VISIBLE);
          attendanceForText.setText(
              "Attendance For " + className + "-Section " + sectionName + " on " + longDate);
          adapter = new ManageAttendanceAdapter(this, students);
          studentsList.setAdapter(adapter);
          // Wired here so that scans and Update only act on a loaded list.
          rfidInput.setOnEditorActionListener(this);
          updateButton.setOnClickListener(this);
        }

        return;
      } else {
        errorMessage = response.getMessage();
      }
    } else if (message.equals("updateStudentsAttendanceList")) {
      BaseResponse baseResponse = (BaseResponse) data;
      if (baseResponse.getStatus().equals("1")) {
        // The success text travels through onFailure2, the same path as errors.
        errorMessage = "Successfully updated attendance";
      } else {
        errorMessage = baseResponse.getMessage();
      }
    } else {
      return;
    }

    onFailure2(errorMessage);
  }

  /**
   * Views are told apart by reference, since all three share this listener.
   */
  @Override public void onClick(View v) {
    if (v == dateText) {
      showDatePicker();
    } else if (v == manageButton) {
      String errorMessage;
      // Checks run in the order class, section, date, and only the first missing value is
      // reported.
      if (TextUtils.isEmpty(classId)) {
        errorMessage = "Select Class";
      } else if (TextUtils.isEmpty(sectionId)) {
        errorMessage = "Select Section";
      } else if (TextUtils.isEmpty(apiDate)) {
        errorMessage = "Select Date";
      } else {
        loadStudents();
        return;
      }
      onFailure2(errorMessage);
    } else if (v == updateButton) {
      submitAttendance();
    }
  }

  /**
   * Sends the same identity fields as loadClasses plus the class, section and apiDate, and shows a
   * progress message while waiting. The reply tag is "getStudentsAttendanceList".
   */
  private void loadStudents() {
    FormBody studentsRequestBody = new FormBody.Builder().add("school_id", prefs.getSchoolId())
        .add("running_year", prefs.getRunningYear())
        .add("user_type", prefs.getUserType())
        .add("user_id", prefs.getUserId())
        .add("class_id", classId)
        .add("section_id", sectionId)
        .add("date", apiDate)
        .build();

    ApiRequest<AttendanceResponse> apiRequest = new ApiRequest<>(MarkAttendanceActivity.this);
    apiRequest.sendRequestWithProgress(this, "native_get_attendance_student_list",
        studentsRequestBody, "getStudentsAttendanceList", AttendanceResponse.class,
        "Loading Attendance Data...");
  }

  /**
   * One listener serves both spinners and tells them apart by view id. For example, picking
   * position 3 in the class spinner gives classIds.get(2) and classNames.get(3).
   */
  AdapterView.OnItemSelectedListener spinnerSelectionListener =
      new AdapterView.OnItemSelectedListener() {
        @SuppressWarnings("unchecked")
        @Override public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
          // Position 0 is the hint entry
          if (position > 0) {
            if (parent.getId() == classSpinner.getId()) {
              classId = classIds.get(position - 1);
              className = classNames.get(position);
              Log.d(logTag, "classid = " + classId);
              // A class choice rebuilds the section spinner from classListResponse. The id list
              // and the name list must come back in the same order for position - 1 indexing to
              // pair them.
              sectionId = null;
              sectionNames.clear();
              sectionIds.clear();
              sectionNames.add("Select Section");
              sections = AppHelper.findSubItems(classId, classListResponse);
              sectionNames.addAll(AppHelper.getUserTypes(sections));
              sectionIds.addAll(AppHelper.getUserNames(sections));
              populateSpinner(sectionSpinner, sectionNames);
            } else if (parent.getId() == sectionSpinner.getId()) {
              sectionId = sectionIds.get(position - 1);
              sectionName = sectionNames.get(position);
              Log.d(logTag, "sectionId = " + sectionId);
            }
          }
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {

        }
      };

  /**
   * Each call installs a new adapter and attaches the shared spinnerSelectionListener.
   */
  private void populateSpinner(Spinner spinner, ArrayList<String> list) {
    HintArrayAdapter adapter = new HintArrayAdapter(this, R.layout.spinner_item, list);
    adapter.setDropDownViewResource(R.layout.spinner_item_2);
    spinner.setAdapter(adapter);
    spinner.setOnItemSelectedListener(spinnerSelectionListener);
  }

  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    Log.d(logTag, "view " + v + " actionId " + actionId + " event " + event);
    // Any non-null key event is reported as handled, even when it is not Enter. A null event
    // returns false, so default handling runs.
    if (event != null) {
      Log.d(logTag,
          "Action " + event.getAction() + " getKeyCode " + event.getKeyCode());
      // A scanned card id is submitted with the Enter key
      if (event.getAction() == KeyEvent.ACTION_DOWN
          && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        Log.d(logTag, "RFID " + v.getText().toString());

        // Blank input is ignored.
        if (!TextUtils.isEmpty(rfidInput.getText().toString())) {
          processRfid(rfidInput.getText().toString());
        }
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Compares the scanned text with every student's card id. The loop does not stop at the first
   * hit, so every student with that card id is marked "1" and gets its own message. The name is
   * the first name, the last name, or both joined by a space: name "A", last name "B" and roll "7"
   * give "A B Roll No.:7".
   */
  private void processRfid(String rfidIpString) {
    boolean isRfidMatched = false;
    for (int i = 0; i < students.size(); i++) {
      AttendanceResponse.AttendanceRecord student = students.get(i);
      if (rfidIpString.equals(student.getCardId())) {
        isRfidMatched = true;
        student.setStatus("1");
        String fName = "";
        if(!AppHelper.isEmptyOrNull(student.getName())){
          fName = student.getName();
        }
        if(!AppHelper.isEmptyOrNull(student.getLastName())){
          if(TextUtils.isEmpty(fName)){
            fName = student.getLastName();
          }
          else{
            fName = fName+" "+student.getLastName();
          }
        }
        String roll = "";
        if(!AppHelper.isEmptyOrNull(student.getRoll())){
          roll = " Roll No.:" + student.getRoll();
        }
        onFailure2("RFID Matched Student Name : " + fName+roll);
      }
    }
    // A single "RFID not matched" message covers the whole scan when no card id equals the input.
    if (!isRfidMatched) {
      onFailure2("RFID not matched");
    }
    adapter.notifyDataSetChanged();
    // Clearing the field readies it for the next scan.
    rfidInput.setText("");
  }
}
