/*
 * Runs a bus driver's drop-off attendance screen. It loads the driver's buses, then today's drop
 * attendance for the chosen bus, and shows it in a RecyclerView of in/out toggles backed by
 * DropAdapter. The start/stop button flips the static rideStarted flag. Starting posts all boarded
 * students as one JSON batch and begins fused location updates; each fix is posted to a tracking
 * endpoint, with the running distance kept in SharedPreferences. Toggle changes and RFID scans
 * (typed keys collected until Enter) post single-student updates. Every server reply, like every
 * other request here, returns through onSuccessMessage and is routed by its tag string.
 */
package com.galletia.netpro.busdriver.activities;

import cz.msebera.android.httpclient.Header;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.galletia.netpro.R;
import com.galletia.netpro.busdriver.adapter.DropAdapter;
import com.galletia.netpro.busdriver.model.BusListResponse;
import com.galletia.netpro.busdriver.model.StatusResponse;
import com.galletia.netpro.busdriver.model.StudentAttendanceResponse;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.HttpLogger;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentDropActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener,
        DropAdapter.CheckedListener {

    Spinner busSpinner;
    LinearLayout spinnerLayout;
    LinearLayout studentLayout;
    RecyclerView recyclerView;
    /**
     * busNames gets a "Select Bus" hint at index 0 ahead of the real names, so it is one longer
     * than busIds and spinner position p maps to busIds.get(p - 1).
     */
    ArrayList<String> busNames;
    ArrayList<String> busIds;
    SessionManager session;
    Button startStopButton;
    RubikEditText rfidEditText;
    /**
     * Stays empty until a bus is picked; the SOS menu item tests this emptiness to demand a
     * selection first.
     */
    String busId = "";
    LinearLayoutManager layoutManager;
    private DropAdapter adapter;
    private Calendar calendar;
    /**
     * Null until the first getStudents reply. The same list instance is handed to DropAdapter, so
     * reply handlers that mutate a record here change what the adapter shows once it is notified.
     */
    private ArrayList<StudentAttendanceResponse.AttendanceRecord> records;
    /**
     * Set once in onCreate to today's "yyyy-MM-dd" and sent with every attendance request, so a
     * screen left open past midnight keeps the old day.
     */
    private String date = "";
    private String jsonAttendance;
    private int selectedPosition = -1;
    /**
     * Static, so it is shared with anything else reading StudentDropActivity.rideStarted. It
     * switches toggle and RFID behaviour, blocks back and home navigation, and is reset in
     * onDestroy.
     */
    public static boolean rideStarted;
    /**
     * Set true when a ride is stopped and cleared in onDestroy.
     */
    public static boolean rideEnded;

    //location variables
    private Boolean requestingLocationUpdates;
    private Location lastLocation;
    private String lastUpdatedTime;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    private String latitude = "";
    private String longitude = "";
    /**
     * Static latch so a single low-battery alert is sent. It is set before posting and cleared
     * only when the server answers status "0", which lets the next battery broadcast retry.
     */
    public static boolean batteryLowSent;

    String deviceId = "";
    /**
     * A fresh random UUID on every onCreate, sent with each location post so fixes from one screen
     * session can be grouped.
     */
    String sessionId = "";
    private String TAG = "StudentDropActivity";

    /**
     * ACTION_BATTERY_CHANGED is sticky, so this fires on registration and again whenever the level
     * changes.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // The raw level is compared with 30 without applying scale. With a scale of 100, a
            // level of 29 sends one alert and later broadcasts are skipped while batteryLowSent
            // stays true.
            int rawlevel = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);

            if (rawlevel<30 && !batteryLowSent){
                batteryLowSent = true;
                sendBatteryLowMessage();
            }
        }
    };
    /**
     * Collects characters from key-up events in dispatchKeyEvent until Enter; it is emptied only
     * inside processRfid.
     */
    String rfidBuffer = "";

    /**
     * Counts students who both boarded (dropIn "1") and got off (dropOut "1"); a student who never
     * boarded is not counted even if dropOut is "1". onClick compares this with countDropIn, so
     * with 5 in and 4 out the ride cannot be stopped.
     */
    private int countDropOut() {
        int total_out = 0;
        for (StudentAttendanceResponse.AttendanceRecord data: records) {
            Log.d(TAG, "position " + records.indexOf(data));
            Log.d(TAG, "data.getDropOut() " + data.getDropOut());
            if (TextUtils.equals(data.getDropIn(), "1") && (TextUtils.equals(data.getDropOut(), "1"))){
                total_out = total_out + 1;
            }
        }

        return total_out;
    }

    /**
     * The flag guard makes a second start a no-op while updates are active. The batch of boarded
     * students is therefore posted once per ride, before the location settings check begins.
     */
    private void startRide() {
        if (!requestingLocationUpdates) {
            requestingLocationUpdates = true;
            sendDropInAttendance();
            requestLocationUpdates();
        }
    }

    /**
     * Only stops location tracking; no attendance request is posted when a ride ends.
     */
    private void endRide() {
        stopLocationUpdates();
    }

    /**
     * Asks the settings client whether the device satisfies the high-accuracy request. On success
     * it registers locationCallback. On failure, a resolvable error opens the system dialog with
     * request code 1, whose answer arrives in onActivityResult; an unfixable one shows a toast and
     * clears the flag.
     */
    private void requestLocationUpdates() {
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.i(TAG, "All location settings are satisfied.");
                // Returns silently when neither fine nor coarse permission is held; the permission
                // prompt itself comes from onResume.
                if (ActivityCompat.checkSelfPermission(StudentDropActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(StudentDropActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The success listener is bound to the activity and runs on the main thread, so
                // fixes are delivered on the main looper, where the callback may touch fields and
                // views.
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The status code is read by casting the failure to ApiException; only the two
                // codes below are acted on, and any other failure is ignored.
                int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the
                            // result in onActivityResult().
                            ResolvableApiException rae = (ResolvableApiException) e;
                            rae.startResolutionForResult(StudentDropActivity.this, 1);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e(TAG, errorMessage);

                        Toast.makeText(StudentDropActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        // Clearing the flag lets a later startRide pass its guard and try again.
                        requestingLocationUpdates = false;
                }
            }
        });
    }

    /**
     * The flag is cleared only after removal completes, so startRide stays blocked until then.
     */
    private void stopLocationUpdates() {
        if (!requestingLocationUpdates) {
            Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        requestingLocationUpdates = false;

                    }
                });

    }

    /**
     * Checks only fine location, although requestLocationUpdates accepts coarse as well, so
     * onResume may ask again when coarse alone is granted.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 34 is the value onRequestPermissionsResult checks. When a rationale is due, the
     * system prompt waits until the driver taps OK on an indefinite snackbar.
     */
    private void requestLocationPermission() {

        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");

            showSnackbar(R.string.permission_rationale, android.R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(StudentDropActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    34);
                        }
                    });

        } else {
            Log.i(TAG, "Requesting permission");
            ActivityCompat.requestPermissions(StudentDropActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    private void sendDropInAttendance() {
        // The body is also kept in jsonAttendance; the reply comes back tagged
        // updateStudentDropInAttendance.
        jsonAttendance = buildAttendanceJson();
        Log.d(TAG, "jsonAttendance " + jsonAttendance);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonAttendance);
        ApiRequest request = new ApiRequest(this);
        request.post(this, "update_student_bus_drop_in_attendance", requestBody, "updateStudentDropInAttendance",
                BaseResponse.class);
    }

    /**
     * Combines session identity, the bus, the date and the boarded students into one object. On a
     * JSONException the trace is printed and whatever keys were already put are still returned and
     * sent.
     */
    private String buildAttendanceJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id", session.getSchoolId());
            jsonObject.put("running_year", session.getRunningYear());
            jsonObject.put("user_type", session.getUserType());
            jsonObject.put("user_id", session.getUserId());
            jsonObject.put("bus_id", busId);
            // Fixed at "1" because the batch lists only students marked as boarded.
            jsonObject.put("mark", "1");
            jsonObject.put("date", date);
            JSONArray attendanceArray = buildAttendanceArray();
            jsonObject.put("attendance", attendanceArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Adds only records whose dropIn is "1". For three records with dropIn "1", "0", "1" it yields
     * two entries; with none boarded it yields an empty array.
     */
    private JSONArray buildAttendanceArray() {
        JSONArray attendanceArray = new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            StudentAttendanceResponse.AttendanceRecord record = records.get(i);
            if (TextUtils.equals(record.getDropIn(), "1")) {
                JSONObject studentObject = new JSONObject();
                try {
                    studentObject.put("class_id", record.getClassId());
                    studentObject.put("stu_id", record.getStudentId());
                    studentObject.put("route_id", record.getRouteId());
                    attendanceArray.put(studentObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return attendanceArray;
    }

    /**
     * LENGTH_INDEFINITE keeps the message on screen until the action is tapped or it is dismissed.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content), getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Reads back the three keys written in onSaveInstanceState. Each key is applied only if
     * present, so any missing one keeps the default onCreate set just before.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Update the value of requestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean(
                        "requesting-location-updates");
            }

            // Update the value of lastLocation from the Bundle.
            if (savedInstanceState.keySet().contains("location")) {
                lastLocation = savedInstanceState.getParcelable("location");
            }

            // Update the value of lastUpdatedTime from the Bundle.
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                lastUpdatedTime = savedInstanceState.getString(
                        "last-updated-time-string");
            }

        }
    }

    /**
     * An empty list leaves the bus spinner showing and reports "No Students available". Otherwise
     * the spinner is hidden and the list and start/stop button are shown.
     */
    private void populateStudents(StudentAttendanceResponse response) {
        records = response.getRecords();
        if (records.size() > 0) {
            spinnerLayout.setVisibility(View.GONE);
            studentLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            startStopButton.setVisibility(View.VISIBLE);
            adapter = new DropAdapter(StudentDropActivity.this, records);
            recyclerView.setAdapter(adapter);
            // The button listener and toggle listener are attached only here, so the button does
            // nothing until students load.
            startStopButton.setOnClickListener(this);
            adapter.setCheckedListener(this);
        } else {
            onFailure2("No Students available");
        }
    }

    /**
     * Rebuilds both lists on every reply; the hint entry keeps names and ids offset by one.
     */
    private void populateBuses(BusListResponse response) {
        busIds = new ArrayList<>();
        busNames = new ArrayList<>();
        busNames.add("Select Bus");

        for (BusListResponse.BusItem item : response.getBuses()) {
            busNames.add(item.getName());
            busIds.add(item.getId());
        }

        setupBusSpinner(busNames, busSpinner);
    }

    private void setupBusSpinner(ArrayList<String> spinnerArray, Spinner spinner) {
        HintArrayAdapter spinnerArrayAdapter = new HintArrayAdapter(this, R.layout.spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerArrayAdapter);
        // Selecting an item calls onItemSelected, which loads that bus's students.
        spinner.setOnItemSelectedListener(this);
    }


    //update students' status to 0/1 instantly
    //while the ride is taking place
    private void sendDropInSingle(boolean isChecked, int position) {
        // Sends a boarding mark for one student: "1" when the toggle is checked, "0" otherwise.
        String mark = "0";
        if (isChecked) {
            mark = "1";
        }
        // Reads selectedRecord, which onToggle sets from records.get(position) right before
        // calling. The reply, tagged updateStudentDropInAttendanceDuringRide, writes the returned
        // mark into that student's dropIn.
        FormBody requestBody = AppHelper.withSession(session).add("class_id", selectedRecord.getClassId())
                .add("bus_id", busId).add("date", date).add("mark", mark).add("stu_id",
                        selectedRecord.getStudentId()).add("route_id", selectedRecord.getRouteId()).build();
        ApiRequest request = new ApiRequest(this);
        request.post(this, "update_student_bus_drop_in_single_attendance", requestBody, "updateStudentDropInAttendanceDuringRide",
                StatusResponse.class);
    }

    /**
     * Matches a scanned value against every record with a non-empty rfid, by equality or suffix,
     * so "xx1234" matches tag "1234". The loop does not stop at the first hit. A student who has
     * boarded gets the out toggle checked during a ride, otherwise the in toggle is checked;
     * records themselves change only when the server replies.
     */
    private void processRfid(String value) {
        boolean isRfidFound = false;
        for (StudentAttendanceResponse.AttendanceRecord data : records) {
            if (AppHelper.isEmptyOrNull(data.getRfid())) {
                continue;
            }

            if (value.endsWith(data.getRfid()) || value.equals(data.getRfid())) {
                isRfidFound = true;
                // findViewHolderForAdapterPosition returns a holder only for rows currently laid
                // out.
                DropAdapter.DropViewHolder holder = (DropAdapter.DropViewHolder) recyclerView.findViewHolderForAdapterPosition(records.indexOf(data));
                if (TextUtils.equals(data.getDropIn(), "1")) {
                    if (rideStarted){
                        holder.outToggle.setChecked(true);
                    } else {
                        holder.inToggle.setChecked(true);
                    }
                } else {
                    holder.inToggle.setChecked(true);
                }
            }
        }

        // One message after the loop if no record matched.
        if (!isRfidFound){
            onFailure2("RFID not matched!");
        }
        // The buffer and the text field are cleared whether or not a tag matched, so each scan
        // starts fresh.
        adapter.notifyDataSetChanged();
        rfidBuffer = "";
        rfidEditText.setText("");

    }

    @Override
    public void onToggle(CompoundButton buttonView, boolean isChecked, int position) {
        selectedPosition = position;
        Log.d(TAG, "position " + position);
        selectedRecord = records.get(position);
        switch (buttonView.getId()) {
            case R.id.toggle_out:
                sendDropOutSingle(isChecked);
                break;
            case R.id.toggle_in:
                if (rideStarted){
                    sendDropInSingle(isChecked, position);
                }
                break;
        }
    }

    //update students' status to 0/1 instantly
    private void sendDropOutSingle(boolean isChecked) {
        // Same form as sendDropInSingle but for getting off. The reply, tagged
        // updateStudentDropAttendance, writes the returned mark into that student's dropOut.
        String mark = "0";
        if (isChecked) {
            mark = "1";
        }
        FormBody requestBody = AppHelper.withSession(session).add("class_id", selectedRecord.getClassId())
                .add("bus_id", busId).add("date", date).add("mark", mark).add("stu_id",
                        selectedRecord.getStudentId()).add("route_id", selectedRecord.getRouteId()).build();
        ApiRequest request = new ApiRequest(this);
        request.post(this, "update_student_bus_drop_attendance", requestBody, "updateStudentDropAttendance",
                StatusResponse.class);
    }


    private void sendBatteryLowMessage(){
        // Shows a notice before posting; the reply handler decides whether batteryLowSent stays
        // set.
        onFailure2("Sending Battery Low Message!");
        FormBody requestBody = AppHelper.withSession(session).add("bus_id", busId).build();
        ApiRequest request = new ApiRequest(this);
        request.post(this, "bus_driver_low_battery_notify", requestBody, "sendBatteryLowMessage",
                BaseResponse.class);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the sticky broadcast delivers the
     * current level at once.
     */
    private void registerBatteryReceiver(){
        registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Assumes the theme supplies an action bar; getSupportActionBar would otherwise return
        // null.
        actionBar.setTitle("Drop Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showSosDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        dialogBuilder.setTitle("SOS Message");
        dialogBuilder.setMessage("Do you want to send SOS Message?");
        dialogBuilder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendSos();
            }
        });
        // The negative button has an empty handler, so it only dismisses the dialog.
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.show();
    }

    private void sendSos() {
        Log.d(TAG, "sendSOSMessage " + busId);
        FormBody requestBody = AppHelper.withSession(session).add("bus_id", busId).build();
        ApiRequest request = new ApiRequest(this);
        // Shows a progress message while posting; the reply is tagged sendSOSMessage.
        request.postWithProgress(this, "bus_driver_sos", requestBody, "sendSOSMessage",
                BaseResponse.class, "Sending SOS...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup);

        // Keeps the display on while this screen is in front, so scanning and tracking are not
        // interrupted by sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        busSpinner = (Spinner) findViewById(R.id.spinner_bus);
        studentLayout = (LinearLayout) findViewById(R.id.lin_list);
        rfidEditText = (RubikEditText) findViewById(R.id.edit_rfid);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        startStopButton = (Button) findViewById(R.id.btn_start_stop);
        spinnerLayout = (LinearLayout) findViewById(R.id.lin_spinner);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        setupToolbar();
        setCurrentDate();
        // Asynchronous; the bus list arrives later in onSuccessMessage under tag getBuses.
        loadBuses();

        // Defaults are set before restoreState so that restored values override them.
        requestingLocationUpdates = false;
        lastUpdatedTime = "";
        // Not saved in the bundle, so a recreated activity gets a new session id.
        sessionId = UUID.randomUUID().toString();

        // Update values using data stored in the Bundle.
        restoreState(savedInstanceState);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        // Kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        createLocationCallback();
        createLocationRequest();
        // Must follow createLocationRequest, since it wraps the request built there.
        buildLocationSettings();

        registerBatteryReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Resets the static ride flags and the distance-tracking keys, so the next screen's first fix
     * starts a new total.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        rideStarted = false;
        rideEnded = false;
        SharedPreferences settings = getSharedPreferences("netpro", 0);
        SharedPreferences.Editor editor = settings.edit();
        // With this flag true, the next fix only stores its position and adds no distance.
        editor.putBoolean("firstTimeGettingPosition", true);
        editor.putFloat("totalDistanceInMeters", 0f);
        editor.putFloat("previousLatitude", 0f);
        editor.putFloat("previousLongitude", 0f);
        editor.apply();

        unregisterReceiver(batteryReceiver);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(rfidEditText.getText().toString())) {
                processRfid(rfidEditText.getText().toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint and is ignored. Position 2 maps to busIds.get(1), and that bus's
        // students are loaded.
        if (position > 0) {
            if (parent.getId() == busSpinner.getId()) {
                busId = busIds.get(position - 1);
                loadStudents();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // During a ride the home arrow is swallowed, the same as the back key.
                if (rideStarted){
                    //do nothing
                } else {
                    finish();
                }
                return true;

            case R.id.sos:
                // SOS needs a bus id, because the alert identifies the bus.
                if (TextUtils.isEmpty(busId)){
                    onFailure2("Select Bus!");
                } else {
                    showSosDialog();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remove location updates.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        // 34 is the code passed by requestLocationPermission.
        if (34 == requestCode) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, updates resume only if a ride had already asked for them.
                if (requestingLocationUpdates) {
                    Log.i(TAG, "Permission granted, updates requested, starting location updates");
                    requestLocationUpdates();
                }
            } else {
                // On denial, an indefinite snackbar offers a jump to this package's app-details
                // settings page.
                showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.galletia.netpro", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. It restarts tracking when a ride wants it and permission is held;
        // otherwise it asks for permission, so the prompt appears as soon as the screen opens.
        if ((requestingLocationUpdates) && (hasLocationPermission())) {
            requestLocationUpdates();
        } else if (!hasLocationPermission()) {
            requestLocationPermission();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These three keys are the ones restoreState reads back.
        savedInstanceState.putBoolean("requesting-location-updates", requestingLocationUpdates);
        savedInstanceState.putParcelable("location", lastLocation);
        savedInstanceState.putString("last-updated-time-string", lastUpdatedTime);
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Code 1 is the one passed to startResolutionForResult. RESULT_OK only sets the flag;
            // onResume, which runs after this callback, then calls requestLocationUpdates.
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        requestingLocationUpdates = true;
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        requestingLocationUpdates = false;
                        break;
                }
                break;
        }
    }

    private void buildLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // checkLocationSettings tests the device against this single request.
        settingsRequest = builder.build();

    }

    private void createLocationRequest() {
        locationRequest = LocationRequest.create();


        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        locationRequest.setInterval(1000L * 3);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        locationRequest.setFastestInterval(1000L * 2);

        // The settings check is made against this priority, so it may ask the driver to change the
        // location mode.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // A null last location sends nothing, but lastUpdatedTime is still refreshed
                // below.
                lastLocation = locationResult.getLastLocation();
                if (lastLocation != null){
                    latitude = String.valueOf(lastLocation.getLatitude());
                    longitude = String.valueOf(lastLocation.getLongitude());
                    sendLocationUpdate();
                }

                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());

            }
        };

    }

    /**
     * Posts one fix with a running distance. The first fix after onDestroy's reset only records
     * its position. Each later fix adds the distance from the stored previous position: 1200 m
     * stored plus a 409 m step gives 1609 m, sent as "1.0".
     */
    private void sendLocationUpdate() {
        //format the date and time
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date_format.setTimeZone(TimeZone.getDefault());
        // The timestamp comes from the fix itself, not the current clock, formatted in the
        // device's default zone.
        Date resultdate = new Date(lastLocation.getTime());

        //calculate distance from start
        SharedPreferences settings = getSharedPreferences("netpro", 0);
        SharedPreferences.Editor editor = settings.edit();
        float totalDistanceInMeters = settings.getFloat("totalDistanceInMeters", 0);
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        boolean firstTimeGettingPosition = settings.getBoolean("firstTimeGettingPosition", true);
        if (firstTimeGettingPosition) {
            editor.putBoolean("firstTimeGettingPosition", false);
        } else {
            Location loc1 = new Location("");
            // Previous coordinates are stored as floats, so they carry less precision than the
            // doubles the fix provides.
            loc1.setLatitude(settings.getFloat("previousLatitude", 0));
            loc1.setLongitude(settings.getFloat("previousLongitude", 0));
            totalDistanceInMeters += lastLocation.distanceTo(loc1);
            editor.putFloat("totalDistanceInMeters", totalDistanceInMeters);
        }
        editor.putFloat("previousLatitude", (float) lastLocation.getLatitude());
        editor.putFloat("previousLongitude", (float) lastLocation.getLongitude());
        editor.apply();

        RequestParams params = new RequestParams();
        params.put("latitude", Double.toString(lastLocation.getLatitude()));
        params.put("longitude", Double.toString(lastLocation.getLongitude()));
        // m/s times 2.2369 gives mph, truncated to an int: 10 m/s becomes 22.
        params.put("speed", Integer.toString(java.lang.Double.valueOf(lastLocation.getSpeed() * 2.2369).intValue()));
        params.put("date", date_format.format(resultdate));
        params.put("locationmethod", lastLocation.getProvider());
        // Dividing by 1609 converts meters to miles. Locale.US keeps "." as the decimal mark; a
        // total of 0 sends "0.0".
        params.put("distance", (totalDistanceInMeters > 0 ? String.format(Locale.US, "%.1f", (totalDistanceInMeters / 1609)) : "0.0"));
        params.put("user_id", session.getUserId());
        params.put("deviceId", deviceId);
        params.put("school_id", session.getSchoolId());
        params.put("running_year", session.getRunningYear());
        params.put("sessionid", sessionId);
        Double accuracy_in_feet = lastLocation.getAccuracy() * 3.28;
        Double altitude = lastLocation.getAltitude() * 3.28;
        params.put("devicetype", "android");
        // Bearing in degrees, truncated to an int.
        params.put("direction", Integer.toString(Float.valueOf(lastLocation.getBearing()).intValue()));
        params.put("bus_id", busId);
        // Fixed as "outgoing" for the drop screen.
        params.put("route_type", "outgoing");

        // Both handlers are empty, so a failed post is neither retried nor reported.
        HttpLogger.logRequest("https://tracking.example/index.php/?api/save_mobile_gps_location", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }
        });
    }

    /**
     * Uses the device clock and default zone at creation time.
     */
    private void setCurrentDate() {
        calendar = Calendar.getInstance();
        Date todaydate = calendar.getTime();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        date = dateformat.format(todaydate);
    }

    private void loadBuses() {
        FormBody requestBody = AppHelper.withSession(session).build();
        ApiRequest request = new ApiRequest(this);
        request.postWithProgress(this, "get_driver_buses", requestBody, "getBuses", BusListResponse.class);
    }

    /**
     * att_type "drop" asks for drop attendance; the reply is tagged getStudents.
     */
    private void loadStudents() {
        FormBody requestBody = AppHelper.withSession(session).add("date", date)
                .add("bus_id", busId).add("att_type", "drop").build();
        ApiRequest request = new ApiRequest(this);
        request.postWithProgress(this, "get_bus_student_attendance", requestBody, "getStudents",
                StudentAttendanceResponse.class);
    }

    /**
     * Shared by onToggle, which sets it before the single-student posts, and by the reply
     * handlers, which reassign it to the record matched by id.
     */
    StudentAttendanceResponse.AttendanceRecord selectedRecord;

    /**
     * Routes each reply by its tag. Status "1" applies the result; status "0" copies the server
     * message into message, which is shown at the end; any other status, or an unknown tag,
     * returns silently.
     */
    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        String message = "";
        if (tag.equals("getBuses")) {
            BaseResponse res = (BaseResponse) response;
            if (res.getStatus().equals("1")){
                populateBuses((BusListResponse) res);
            } else if (res.getStatus().equals("0")) {
                message = res.getMessage();
            } else {
                return;
            }
        } else if (tag.equals("getStudents")) {
            BaseResponse res = (BaseResponse) response;
            if (res.getStatus().equals("1")){
                populateStudents((StudentAttendanceResponse) res);
            } else if (res.getStatus().equals("0")) {
                message = res.getMessage();
            } else {
                return;
            }
        } else if (tag.equals("updateStudentDropAttendance")) {
            StatusResponse res = (StatusResponse) response;
            if (res.getStatusCode().equals("1")) {
                String stu_id = res.getStudentId();
                int pos = -1;
                // Finds the student by id; if the id appears twice the last index wins, and pos
                // stays -1 when none matches.
                for (StudentAttendanceResponse.AttendanceRecord data: records) {
                    if (TextUtils.equals(stu_id, data.getStudentId())){
                        pos = records.indexOf(data);
                    }
                }

                String mark = res.getMark();
                Log.d(TAG, "pos " + pos);
                selectedRecord = records.get(pos);
                selectedRecord.setDropOut(mark);
                // Redraws only the changed row.
                adapter.notifyItemChanged(pos);
                return;
            } else {
                if (res.getStatusCode().equals("0")) {
                    message = res.getStatusMessage();
                } else {
                    return;
                }
            }
        } else if (tag.equals("updateStudentDropInAttendance")){
            BaseResponse res = (BaseResponse) response;
            if (res.getStatus().equals("1")) {
                return;
            } else {
                if (res.getStatus().equals("0")) {
                    message = res.getMessage();
                } else {
                    return;
                }
            }
        } else if (tag.equals("updateStudentDropInAttendanceDuringRide")){
            StatusResponse res = (StatusResponse) response;
            if (res.getStatusCode().equals("1")) {
                String stu_id = res.getStudentId();
                int pos = -1;
                for (StudentAttendanceResponse.AttendanceRecord data: records) {
                    if (TextUtils.equals(stu_id, data.getStudentId())){
                        pos = records.indexOf(data);
                    }
                }

                String mark = res.getMark();
                Log.d(TAG, "pos " + pos);
                selectedRecord = records.get(pos);
                selectedRecord.setDropIn(mark);
                adapter.notifyItemChanged(pos);
                return;
            } else {
                if (res.getStatusCode().equals("0")) {
                    message = res.getStatusMessage();
                } else {
                    return;
                }
            }
        } else if (tag.equals("sendSOSMessage")) {
            BaseResponse res = (BaseResponse) response;
            if (res.getStatus().equals("1")) {
                // Success is also reported to the driver, through the same onFailure2 path as
                // errors.
                message = "SOS Message Sent";
            } else {
                if (res.getStatus().equals("0")) {
                    message = res.getMessage();
                } else {
                    return;
                }
            }
        } else if (tag.equals("sendBatteryLowMessage")){
            BaseResponse res = (BaseResponse) response;
            // Success keeps the latch set; status "0" clears it so the next low-level broadcast
            // sends again.
            if (res.getStatus().equals("1")) {
                onFailure2("Battery Low Message Sent");
                batteryLowSent = true;
                return;
            } else {
                if (res.getStatus().equals("0")) {
                    batteryLowSent = false;
                    message = res.getMessage();
                } else {
                    return;
                }
            }
        } else {
            return;
        }

        // onFailure2 displays every message here, including success notices.
        onFailure2(message);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    char pressedKey = (char) event.getUnicodeChar();
                    rfidBuffer = rfidBuffer + pressedKey;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    Log.d(TAG, "rfid " + rfidBuffer);
                    if (!AppHelper.isEmptyOrNull(rfidBuffer)) {
                        // Without loaded records, the buffer is not processed and so is not
                        // cleared.
                        if (records != null && records.size() > 0){
                            processRfid(rfidBuffer);
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Counts records whose dropIn is "1"; onClick compares this with countDropOut.
     */
    private int countDropIn() {
        int total_in = 0;
        for (StudentAttendanceResponse.AttendanceRecord data: records) {
            Log.d(TAG, "position " + records.indexOf(data));
            Log.d(TAG, "data.getDropIn() " + data.getDropIn());
            if (TextUtils.equals(data.getDropIn(), "1")){
                total_in = total_in + 1;
            }
        }

        return total_in;
    }

    @Override
    public void onBackPressed() {
        // While a ride is running the back key is ignored, so the driver cannot leave mid-ride.
        if (!rideStarted){
            super.onBackPressed();
        } else {
            //do nothing
        }
    }

    @Override
    public void onClick(View v) {
        // Stopping needs every boarded student to be marked off: 6 in and 6 out ends the ride,
        // while 6 in and 5 out only shows a warning. Starting sets rideStarted before startRide
        // and then redraws all rows for ride mode.
        if (v == startStopButton){
            if(rideStarted){
                int total_in = countDropIn();
                int total_out = countDropOut();
                Log.d(TAG, "total_in " + total_in);
                Log.d(TAG, "total_out " + total_out);
                if (total_in == total_out) {
                    startStopButton.setText("Start Ride");
                    rideStarted = false;
                    rideEnded = true;
                    adapter.notifyDataSetChanged();
                    endRide();
                } else {
                    showDeboardWarning();
                }
            } else {
                startStopButton.setText("Stop Ride");
                rideStarted = true;
                startRide();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * OK only dismisses the dialog; the ride keeps running.
     */
    private void showDeboardWarning() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        dialogBuilder.setMessage("Make sure all the students are deboarded from the bus before stopping the ride!");
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.show();
    }
}
