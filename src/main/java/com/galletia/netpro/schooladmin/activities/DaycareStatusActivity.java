/*
 * Lets a staff user pick a daycare room and a date, load each child's day status for that room,
 * and open an edit dialog for a child's meal, nap, nappy or sick status. Setup in onCreate sets
 * the date to today and requests the room list, and both network replies come back through
 * onSuccessMessage, sorted by request tag. The room spinner's choice goes into selectedRoomId and
 * the picked date into apiDate, and these two fields are read by the status request and by every
 * dialog. Tapping a status area on a student row opens the matching dialog with the room, date and
 * student id.
 */
package com.galletia.netpro.schooladmin.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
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
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.interfaces.Refreshable;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.DaycareStatusAdapter;
import com.galletia.netpro.schooladmin.dialogs.DaycareStatusDialog;
import com.galletia.netpro.schooladmin.dialogs.MealStatusDialog;
import com.galletia.netpro.schooladmin.dialogs.NapStatusDialog;
import com.galletia.netpro.schooladmin.dialogs.NappyStatusDialog;
import com.galletia.netpro.schooladmin.models.ClassListResponse2;
import com.galletia.netpro.schooladmin.models.StudentListResponse3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DaycareStatusActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ItemClickListener, Refreshable {

    private String logTag = "DaycareStatusActivity";
    private SessionManager session;
    Spinner classSpinner, sectionSpinner;
    LinearLayout selectDateLayout, listLayout, spinnersLayout;
    RubikLight attendanceForText, dateText;
    RubikEditText rfidEdit;
    RecyclerView studentList;
    Button manageButton, updateButton;
    LinearLayoutManager layoutManager;
    private DaycareStatusAdapter studentAdapter;
    /**
     * Holds the same list that is handed to the adapter, so a row position from onItemClick
     * indexes it directly.
     */
    private ArrayList<StudentListResponse3.StudentSelection> students;
    /**
     * Parallel lists: roomNames starts with one hint entry that roomIds lacks, so spinner position
     * p maps to roomIds index p - 1.
     */
    private ArrayList<String> roomNames, roomIds;
    Calendar todayCalendar, selectedCalendar;
    String displayDate = "", apiDate = "", dayLabel = "";

    /**
     * Stays empty until a real room is chosen, which is how the Manage button's room check detects
     * no selection.
     */
    private String selectedRoomId = "";


    /**
     * The month is zero-based, as Calendar and DatePicker use it. The one chosen date is formatted
     * three ways from the same Date: dd/MM/yyyy for the screen, dd,MMM yyyy for dayLabel, and
     * yyyy-MM-dd for apiDate, the form sent in requests.
     */
    private void setDate(int year, int month, int day) {

        // Updating selectedCalendar means a reopened picker starts on the last chosen date.
        selectedCalendar.set(Calendar.YEAR, year);
        selectedCalendar.set(Calendar.MONTH, month);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, day);

        Date date = selectedCalendar.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = dateFormat.format(date);
        dateText.setText(displayDate);

        dateFormat.applyPattern("dd,MMM yyyy");

        dayLabel = dateFormat.format(date);

        dateFormat.applyPattern("yyyy-MM-dd");

        apiDate = dateFormat.format(date);

        Log.d(logTag, "dateToBeSend " + apiDate);

    }


    /**
     * The hint is added before the loop so it sits at spinner position 0, ahead of every room
     * name. A null record list still gives a spinner holding only the hint.
     */
    private void populateRooms(ClassListResponse2 classResponse) {

        ArrayList<ClassListResponse2.ClassRoom> classList = classResponse.getRecords();

        roomNames.add("Select Room");

        if (classList != null) {
            for (ClassListResponse2.ClassRoom classItem : classList) {
                roomNames.add(classItem.getName());
                roomIds.add(classItem.getId());
            }
        }

        setupSpinner(roomNames, classSpinner);

    }


    /**
     * The list only replaces the selection controls when at least one student comes back. With a
     * null or empty list the spinners stay on screen and nothing changes.
     */
    private void showStudents(StudentListResponse3 studentResponse) {

        students = studentResponse.getStudents();

        if (students != null && students.size() > 0) {

            spinnersLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);

            rfidEdit.setVisibility(View.GONE);
            attendanceForText.setVisibility(View.GONE);

            updateButton.setOnClickListener(this);

            // A new adapter is made on each successful load, so a refresh rebuilds every row from
            // the fresh response.
            studentAdapter = new DaycareStatusAdapter(this, students);
            studentList.setAdapter(studentAdapter);
            studentAdapter.setItemClickListener(this);
        }

    }

    /**
     * The activity itself listens for selections, so onItemSelected must check which spinner
     * fired.
     */
    private void setupSpinner(ArrayList<String> spinnerValues, Spinner spinner) {

        HintArrayAdapter hintAdapter = new HintArrayAdapter(this, R.layout.spinner_item, spinnerValues);
        hintAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(hintAdapter);
        spinner.setOnItemSelectedListener(this);

    }


    /**
     * The four dialog helpers differ only in the dialog class and fragment tag. Each gets the
     * current room id and apiDate, so the edit applies to the room and date now chosen, not to
     * those of the last load.
     */
    private void showSickDialog(String studentId) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment sickDialog = DaycareStatusDialog.newInstance(selectedRoomId, apiDate, studentId);
        sickDialog.setCancelable(true);
        sickDialog.show(fm, "dialogSickStatus");
    }

    private void showNappyDialog(String studentId) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment nappyDialog = NappyStatusDialog.newInstance(selectedRoomId, apiDate, studentId);
        nappyDialog.setCancelable(true);
        nappyDialog.show(fm, "dialogNappyStatus");
    }

    private void showNapDialog(String studentId) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment napDialog = NapStatusDialog.newInstance(selectedRoomId, apiDate, studentId);
        napDialog.setCancelable(true);
        napDialog.show(fm, "dialogNapStatus");
    }

    private void showMealDialog(String studentId) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment mealDialog = MealStatusDialog.newInstance(selectedRoomId, apiDate, studentId);
        mealDialog.setCancelable(true);
        mealDialog.show(fm, "dialogMealStatus");
    }


    private void setupToolbar() {
        ActionBar toolbar = getSupportActionBar();
        toolbar.setTitle("Daycare Status");
        toolbar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Same three formats as setDate, but taken from todayCalendar. This lets a date request work
     * before the user ever opens the picker.
     */
    private void setDateToToday() {

        Date date = todayCalendar.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = dateFormat.format(date);
        dateText.setText(displayDate);

        dateFormat.applyPattern("dd,MMM yyyy");

        dayLabel = dateFormat.format(date);

        dateFormat.applyPattern("yyyy-MM-dd");

        apiDate = dateFormat.format(date);

        Log.d(logTag, "dateToBeSend " + apiDate);

    }


    /**
     * The body carries only the fields AppHelper adds from the session. The reply returns through
     * onSuccessMessage under the tag getRooms.
     */
    private void loadRooms() {

        okhttp3.FormBody requestBody = AppHelper.createRequestBuilder(session)
                .build();

        ApiRequest rooms = new ApiRequest(this);
        rooms.sendRequest(this, "daycare_get_rooms", requestBody, "getRooms", ClassListResponse2.class);
    }


    /**
     * The picker opens on selectedCalendar's date, which is today until the user picks another.
     */
    private void showDatePicker() {

        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH);
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog pickerDialog;

        pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // setDate runs only while the picker view is on screen, so a callback that arrives
                // when it is not shown leaves the date unchanged.
                if (view.isShown()) {
                    setDate(selectedYear, selectedMonth, selectedDay);
                }
            }
        }, year, month, day);

        // Capping the picker at today's moment blocks future dates.
        pickerDialog.getDatePicker().setMaxDate(todayCalendar.getTimeInMillis());

        pickerDialog.show();

    }


    /**
     * Sends the chosen room and the yyyy-MM-dd date. An empty room id is kept out by the Manage
     * button check, but onRefresh calls this without any check.
     */
    private void loadDaycareStatus() {
        okhttp3.FormBody requestBody = AppHelper.createRequestBuilder(session)
                .add("room_id", selectedRoomId)
                .add("date", apiDate)
                .build();

        ApiRequest attendance = new ApiRequest(this);
        attendance.sendRequest(this, "daycare_get_room_wise_student_day_status", requestBody, "getDaycareStatus", StudentListResponse3.class);
    }


    @Override
    public void onItemClick(View view, int position) {

        // Reads the student before checking which view was tapped, so any tap gets the row's
        // student id. A view id other than the four status areas opens no dialog.
        StudentListResponse3.StudentSelection student = students.get(position);
        String studentId = student.getStudentId();

        if (view.getId() == R.id.rel_meal) {

            showMealDialog(studentId);

        } else if (view.getId() == R.id.rel_nap) {

            showNapDialog(studentId);

        } else if (view.getId() == R.id.rel_nappy) {

            showNappyDialog(studentId);

        } else if (view.getId() == R.id.rel_sick) {

            showSickDialog(studentId);

        }

    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }


    @Override
    public void onSuccessMessage(Object object, String tag) {

        super.onSuccessMessage(object, tag);

        // Requests are told apart by the string tag given to sendRequest. Status "1" counts as
        // success and "0" shows the server message, while any other status is silently dropped.
        if (tag.equals("getRooms")) {

            ClassListResponse2 classResponse = (ClassListResponse2) object;

            if (TextUtils.equals(classResponse.getStatus(), "1")) {
                populateRooms(classResponse);
            } else if (TextUtils.equals(classResponse.getStatus(), "0")) {
                onFailure2(classResponse.getMessage());
            }

        } else if (tag.equals("getDaycareStatus")) {

            StudentListResponse3 studentResponse = (StudentListResponse3) object;

            if (TextUtils.equals(studentResponse.getStatus(), "1")) {
                showStudents(studentResponse);
            } else if (TextUtils.equals(studentResponse.getStatus(), "0")) {
                onFailure2(studentResponse.getMessage());
            }

        }

    }


    @Override
    public void onFailure2(String errorString) {
        super.onFailure2(errorString);
    }

    /**
     * Reloads with whatever room and date are selected now, rebuilding the list through the same
     * getDaycareStatus path.
     */
    @Override
    public void onRefresh() {
        loadDaycareStatus();
    }


    @Override
    public void onClick(View v) {

        // Buttons are matched by view id, because this one listener serves the date text and both
        // buttons.
        if (v.getId() == manageButton.getId()) {

            // The room is checked before the date, so with neither set the user sees "Select
            // Class" first.
            if (TextUtils.isEmpty(selectedRoomId)) {
                onFailure2("Select Class");
            } else if (TextUtils.isEmpty(apiDate)) {
                onFailure2("Select Date");
            } else {
                loadDaycareStatus();
            }

        } else if (v.getId() == updateButton.getId()) {

            // the update button has no action on this screen

        } else if (v.getId() == dateText.getId()) {

            showDatePicker();

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reuses the attendance screen's layout. The section spinner and RFID field are hidden
        // below because this screen has no use for them.
        setContentView(R.layout.fragment_manage_attendance);

        classSpinner = findViewById(R.id.spinner_class);
        sectionSpinner = findViewById(R.id.spinner_section);
        selectDateLayout = findViewById(R.id.lin_select_date);
        spinnersLayout = findViewById(R.id.lin_spinners);
        listLayout = findViewById(R.id.lin_list_manage_attendance);
        attendanceForText = findViewById(R.id.tv_attendance_for);
        dateText = findViewById(R.id.tv_date);
        rfidEdit = findViewById(R.id.edit_rfid);
        studentList = findViewById(R.id.recyclerView);
        manageButton = findViewById(R.id.btn_manage);
        updateButton = findViewById(R.id.btn_update);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);

        // With nested scrolling off, the list scrolls as part of the outer layout and not on its
        // own.
        studentList.setNestedScrollingEnabled(false);
        studentList.setLayoutManager(layoutManager);

        sectionSpinner.setVisibility(View.GONE);
        rfidEdit.setVisibility(View.GONE);
        manageButton.setText("Manage");

        // Both calendars start at the current time. todayCalendar then stays fixed as the picker's
        // upper limit, while selectedCalendar follows the user's choice.
        todayCalendar = Calendar.getInstance();
        selectedCalendar = Calendar.getInstance();

        dateText.setOnClickListener(this);
        manageButton.setOnClickListener(this);

        // The session must be set before loadRooms, because the request body is built from it.
        session = SessionManager.getInstance(this);

        setupToolbar();
        // Setting the date here means apiDate is never empty once onCreate has run.
        setDateToToday();

        // The lists are made before the rooms are requested, so the reply always finds them ready
        // to fill.
        roomNames = new ArrayList<>();
        roomIds = new ArrayList<>();

        loadRooms();

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // position 0 is the "Select Room" hint
        if (position > 0) {
            if (parent.getId() == classSpinner.getId()) {
                // For example, spinner position 2 is the second room, which is roomIds index 1.
                // Picking the hint again leaves the last chosen room in place.
                selectedRoomId = roomIds.get(position - 1);
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow, turned on in setupToolbar, closes this screen. Other menu
            // items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }


}
