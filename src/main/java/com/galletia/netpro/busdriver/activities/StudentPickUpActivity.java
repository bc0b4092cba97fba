/*
 * Runs the bus driver's pickup screen: the driver picks a bus, loads that bus's pickup attendance
 * for today, and marks students as boarding or leaving, either with list toggles or with RFID card
 * reads. onCreate requests the bus list. The "getBuses" reply fills the spinner, choosing a bus
 * requests the students, and the "getStudents" reply builds the list and shows the Start/Stop
 * button. While a ride runs, fused location fixes are posted with speed, bearing and a running
 * distance kept in the "netpro" preferences. Stopping is allowed only when every boarded student
 * is also marked out; it then sends all out marks at once and stops updates. Every server reply
 * returns through onSuccessMessage keyed by the tag given to its request, and the static ride and
 * battery flags are shared across instances.
 */
package com.galletia.netpro.busdriver.activities;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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

import com.google.android.gms.common.api.ApiException;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galletia.netpro.R;
import com.galletia.netpro.busdriver.adapter.StudentAdapter;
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

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for four sources: the Start/Stop button (onClick), the bus spinner
 * (onItemSelected), the RFID text field (onEditorAction) and the per-row in/out toggles of the
 * student list (onToggle).
 */
public class StudentPickUpActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener,
        StudentAdapter.StudentToggleListener {

    Spinner busSpinner;
    LinearLayout listLayout;
    LinearLayout spinnerLayout;
    RubikEditText rfidEditText;
    RecyclerView recyclerView;
    Button startStopButton;

    LinearLayoutManager layoutManager;
    /**
     * Parallel lists filled by showBuses. busNames carries a hint at index 0, so busNames has one
     * more entry than busIds, and spinner position i maps to busIds index i - 1.
     */
    ArrayList<String> busIds;
    ArrayList<String> busNames;
    SessionManager session;
    /**
     * Overwritten with Settings.Secure.ANDROID_ID each time a location fix is posted.
     */
    String deviceId = "";
    /**
     * A fresh random UUID is made in every onCreate, recreation included, and is sent as
     * "sessionid" with each location post.
     */
    String sessionId = "";
    private String logTag = "StudentPickUpActivity";
    /**
     * Empty until a bus is chosen in the spinner; the SOS menu item refuses to act while it is
     * empty.
     */
    String busId = "";
    /**
     * Null until a "getStudents" reply succeeds; the counting methods and processRfid iterate it,
     * so those paths must only run after the list is shown.
     */
    private ArrayList<StudentAttendanceResponse.AttendanceRecord> students;
    /**
     * Today's date as yyyy-MM-dd, fixed once in onCreate and sent with every attendance request.
     */
    private String attendanceDate = "";
    /**
     * The record the last in-toggle request was built from; set in onToggle before
     * updatePickUpAttendance reads it, and replaced when a mark reply arrives.
     */
    StudentAttendanceResponse.AttendanceRecord currentStudent;

    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_LOCATION_SETTINGS_CHECK = 1;
    // location flags
    private Boolean requestingLocationUpdates;

    // location helpers
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private Location lastLocation;
    private String lastUpdatedTimeString;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private Calendar calendar;
    private LocationCallback locationCallback;

    private int toggledPosition = -1;
    private String latitude = "";
    private String longitude = "";

    // ride and battery state
    public static boolean rideCompleted;
    /**
     * Public and static, so every instance shares them and other classes can read them. onDestroy
     * clears rideInProgress and rideCompleted but leaves batteryLowSent as it is.
     */
    public static boolean rideInProgress;
    public static boolean batteryLowSent;

    private StudentAdapter adapter;
    /**
     * Keeps the most recent pickup-out body built by sendPickupOutAttendance.
     */
    private String attendanceJson;

    /**
     * Reacts to battery-changed broadcasts. Once the level drops below 30 it sets batteryLowSent
     * first, so later broadcasts skip the notification until a server reply with status "0" clears
     * the flag again.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level < 30 && !batteryLowSent) {
                batteryLowSent = true;
                Log.d(logTag, "level " + level);
                notifyBatteryLow();
            }
        }
    };

    /**
     * The order matters here. session must exist before fetchBuses builds its request, and
     * requestingLocationUpdates is defaulted before restoreState so a saved value can override it.
     * locationRequest must exist before buildLocationSettings wraps it. The battery receiver
     * registered here is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup);

        // Keeps the display awake so RFID reads and location posting continue during a ride.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        busSpinner = (Spinner) findViewById(R.id.spinner_bus);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        rfidEditText = (RubikEditText) findViewById(R.id.edit_rfid);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        startStopButton = (Button) findViewById(R.id.btn_start_stop);
        spinnerLayout = (LinearLayout) findViewById(R.id.lin_spinner);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);

        setupActionBar();
        setAttendanceDate();
        fetchBuses();
        requestingLocationUpdates = false;
        lastUpdatedTimeString = "";
        // A new id on each creation means a rotated or recreated screen starts a new tracking
        // session.
        sessionId = UUID.randomUUID().toString();
        restoreState(savedInstanceState);

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();
        createLocationRequest();
        buildLocationSettings();
        registerBatteryReceiver();
    }

    /**
     * Counts records whose pickUpIn is "1". onClick compares this count against
     * countPickedUpStudents before a ride may stop.
     */
    private int countBoardedStudents(){
        int count = 0;
        for(StudentAttendanceResponse.AttendanceRecord attendanceRecord : students){
            if(TextUtils.equals(attendanceRecord.getPickUpIn(), "1")){
                count++;
            }
        }
        return count;
    }
    /**
     * Counts records with both pickUpIn and pickUpOut equal to "1". For example, with 5 students
     * boarded and 4 of them marked out, this returns 4 against a boarded count of 5, and the ride
     * cannot stop yet.
     */
    private int countPickedUpStudents(){
        int count = 0;
        for(StudentAttendanceResponse.AttendanceRecord attendanceRecord : students){
            if(TextUtils.equals(attendanceRecord.getPickUpIn(), "1") && TextUtils.equals(attendanceRecord.getPickUpOut(),
                    "1")){
                count++;
            }
        }
        return count;
    }
    /**
     * The flag is set before the asynchronous settings check, so a second Start tap while the
     * check is pending does not ask again.
     */
    private void startLocationUpdates(){
        if(!requestingLocationUpdates){
            requestingLocationUpdates = true;
            requestLocationUpdates();
        }
    }
    /**
     * Sends the collected out marks before stopping location updates; both requests are
     * asynchronous and run independently.
     */
    private void endRide(){
        sendPickupOutAttendance();
        stopLocationUpdates();
    }

    /**
     * Location settings are checked asynchronously before updates are requested. On success,
     * updates are requested when either fine or coarse permission is held. A resolvable failure
     * opens the system settings dialog, whose answer arrives in onActivityResult. An unfixable
     * failure clears the flag, so a later Start can try again.
     */
    private void requestLocationUpdates(){
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressWarnings("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(logTag, "All location settings are satisfied.");
                        // Without either permission it returns quietly and leaves
                        // requestingLocationUpdates set; onRequestPermissionsResult calls this
                        // method again once permission is granted.
                        if(ActivityCompat.checkSelfPermission(StudentPickUpActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(StudentPickUpActivity.this,
                                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                        PackageManager.PERMISSION_GRANTED){
                            return;
                        }
                        // Listeners registered with an Activity run on the main thread, so
                        // Looper.myLooper() is the main looper and fixes reach locationCallback on
                        // the UI thread.
                        locationClient.requestLocationUpdates(locationRequest, locationCallback,
                                Looper.myLooper());
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The failure is cast to ApiException to read the status code that picks the
                // branch below.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode){
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(logTag, "Location settings are not satisfied. Attempting to upgrade " +
                                "location settings ");
                        try{
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Shows the system dialog asking the user to change location settings;
                            // the result comes back under REQUEST_LOCATION_SETTINGS_CHECK.
                            rae.startResolutionForResult(StudentPickUpActivity.this,
                                    REQUEST_LOCATION_SETTINGS_CHECK);
                        } catch (IntentSender.SendIntentException sie){
                            Log.i(logTag, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errMessage = "Location settings are inadequate, and cannot be " +
                                "fixed here. Fix in Settings.";
                        Log.e(logTag, errMessage);
                        Toast.makeText(StudentPickUpActivity.this, errMessage, Toast.LENGTH_LONG)
                                .show();
                        requestingLocationUpdates = false;
                        break;
                }
            }
        });
    }

    /**
     * The flag is cleared only when removal completes. Until then startLocationUpdates still sees
     * it as true and ignores a new Start.
     */
    private void stopLocationUpdates(){
        if(!requestingLocationUpdates){
            Log.d(logTag, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }
        locationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this, new
                OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        requestingLocationUpdates = false;
                    }
                });
    }

    /**
     * Checks only fine location, while requestLocationUpdates also accepts coarse location;
     * onResume uses this check to decide whether to ask for permission.
     */
    private boolean hasLocationPermission(){
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 34 is matched in onRequestPermissionsResult. When a rationale is due, the
     * permission prompt waits until the driver taps OK on the indefinite snackbar.
     */
    private void requestLocationPermission(){
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
        if(shouldProvideRationale){
            Log.i(logTag, "Displaying permission rationale to provide additional context.");
            showSnackbar(R.string.permission_rationale, android.R.string.ok, new View
                    .OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(StudentPickUpActivity.this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION}, 34);
                }
            });
        } else{
            Log.i(logTag, "Requesting permission");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .ACCESS_FINE_LOCATION}, 34);
        }
    }

    /**
     * Sends the whole out list as a JSON body in the background with no progress UI; the reply
     * comes back as "updateStudentPickupOutAttendance".
     */
    private void sendPickupOutAttendance(){
        attendanceJson = buildAttendanceJson();
        Log.d(logTag, "jsonAttendance " + attendanceJson);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, attendanceJson);
        new ApiRequest<>(this).requestInBackground(this, "update_student_bus_pick_up_out_attendance",
                body, "updateStudentPickupOutAttendance", BaseResponse.class);
    }

    /**
     * Puts the session fields, bus, date and out list into one object. A JSONException is only
     * printed, so the string returned may lack the fields after the one that failed.
     */
    private String buildAttendanceJson(){
        JSONObject jsonAttendance = new JSONObject();
        try{
            jsonAttendance.put("school_id", session.getSchoolId());
            jsonAttendance.put("running_year", session.getRunningYear());
            jsonAttendance.put("user_type", session.getUserType());
            jsonAttendance.put("user_id", session.getUserId());
            jsonAttendance.put("bus_id", busId);
            jsonAttendance.put("date", attendanceDate);
            jsonAttendance.put("attendance", buildAttendanceArray());
        } catch(JSONException e){
            e.printStackTrace();
        }
        return jsonAttendance.toString();
    }

    /**
     * Keeps only students whose pickUpOut is "1", whatever their pickUpIn. For example, out flags
     * "1", "0", "1" give two entries, and a list with no out marks gives an empty array.
     */
    private JSONArray buildAttendanceArray(){
        JSONArray attendance = new JSONArray();
        for(int i = 0; i < students.size(); i++){
            StudentAttendanceResponse.AttendanceRecord record = students.get(i);
            if(TextUtils.equals(record.getPickUpOut(), "1")){
                JSONObject jsonObject = new JSONObject();
                try{
                    jsonObject.put("class_id", record.getClassId());
                    jsonObject.put("stu_id", record.getStudentId());
                    jsonObject.put("route_id", record.getRouteId());
                    attendance.put(jsonObject);
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return attendance;
    }

    /**
     * LENGTH_INDEFINITE keeps the message until its action is tapped or it is dismissed.
     */
    private void showSnackbar(int mainTextStringId, int actionStringId, View.OnClickListener
            listener){
        Snackbar.make(findViewById(android.R.id.content), getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE).setAction(getString(actionStringId), listener).show();
    }

    /**
     * The keys mirror onSaveInstanceState. Any key that is absent leaves the defaults set in
     * onCreate.
     */
    private void restoreState(Bundle savedInstanceState){
        if(savedInstanceState == null){
            return;
        }

        if(savedInstanceState.keySet().contains("requesting-location-updates")){
            requestingLocationUpdates = savedInstanceState.getBoolean(
                    "requesting-location-updates");
        }

        if(savedInstanceState.keySet().contains("location")){
            lastLocation = savedInstanceState.getParcelable("location");
        }

        if(savedInstanceState.keySet().contains("last-updated-time-string")){
            lastUpdatedTimeString = savedInstanceState.getString(
                    "last-updated-time-string");
        }
    }

    /**
     * An empty list only shows a message and keeps the bus spinner visible. The button and toggle
     * listeners are attached only when at least one student exists.
     */
    private void showStudents(StudentAttendanceResponse response){
        students = response.getAttendance();
        if(students.size() > 0){
            spinnerLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            startStopButton.setVisibility(View.VISIBLE);
            adapter = new StudentAdapter(this, students);
            recyclerView.setAdapter(adapter);
            startStopButton.setOnClickListener(this);
            adapter.setToggleListener(this);
        } else{
            onFailure("No Students available");
        }
    }

    /**
     * Rebuilds both lists on each reply. For example, buses A and B give names [Select Bus, A, B]
     * and ids [a, b], so spinner position 2 selects b.
     */
    private void showBuses(BusListResponse response){
        busIds = new ArrayList<>();
        busNames = new ArrayList<>();
        busNames.add("Select Bus");
        for(BusListResponse.BusItem busItem : response.getBuses()){
            busNames.add(busItem.getBusName());
            busIds.add(busItem.getBusId());
        }
        setupBusSpinner(busNames, busSpinner);
    }

    /**
     * Setting the adapter makes the spinner report its initial position 0, which onItemSelected
     * ignores as the hint.
     */
    private void setupBusSpinner(ArrayList<String> busNames, Spinner busSpinner){
        HintArrayAdapter arrayAdapter = new HintArrayAdapter(this, R.layout
                .spinner_item, busNames);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        busSpinner.setAdapter(arrayAdapter);
        busSpinner.setOnItemSelectedListener(this);
    }

    // characters typed by the RFID reader, collected until Enter
    String rfidInput = "";

    /**
     * A card matches when the raw input ends with the student's non-empty card id, so extra
     * leading characters from the reader are tolerated. For example, input "0012345" matches card
     * "12345". Every matching student is handled, not just the first. During a ride, a boarded
     * student gets the out toggle checked and any other student gets the in toggle. Outside a ride
     * nothing is toggled, but the read still counts as matched.
     */
    private void processRfid(String rawRfid){
        boolean anyMatched = false;
        for(StudentAttendanceResponse.AttendanceRecord record : students){
            if(!AppHelper.isEmptyOrNull(record.getCardId())){
                if(rawRfid.endsWith(record.getCardId()) || rawRfid.equals(record.getCardId())){
                    anyMatched = true;
                    StudentAdapter.StudentViewHolder holder = (StudentAdapter.StudentViewHolder)
                            recyclerView.findViewHolderForAdapterPosition(students.indexOf(record));
                    if(TextUtils.equals(record.getPickUpIn(), "1") && rideInProgress){
                        // Checking a toggle goes through the adapter's listener into onToggle,
                        // which sends a server request only for the in toggle.
                        holder.outToggle.setChecked(true);
                    } else{
                        if(rideInProgress){
                            holder.inToggle.setChecked(true);
                        }
                    }
                }
            }
        }
        if(!anyMatched){
            onFailure("RFID not matched!");
        }
        // Redraws the list and clears the text field whether or not a card matched.
        adapter.refresh();
        rfidEditText.setText("");
    }

    /**
     * Sends mark "1" for boarding and "0" for undoing it, using the student chosen in onToggle.
     * The reply is matched back to its row by the stu_id the server returns.
     */
    private void updatePickUpAttendance(boolean inStatus){
        String attValue;
        if(inStatus){
            attValue = "1";
        } else{
            attValue = "0";
        }
        Log.i(logTag, "updateStudentPickUpAttendance ");
        okhttp3.FormBody request = AppHelper.buildRequest(session).add("class_id", currentStudent
                .getClassId()).add("bus_id", busId).add("date", attendanceDate).add("mark",
                attValue)
                .add("stu_id", currentStudent.getStudentId()).add("route_id", currentStudent
                        .getRouteId()).build();
        new ApiRequest<>(this).requestInBackground(this, "update_student_bus_pick_up_attendance",
                request, "updateStudentPickUpAttendance", StatusResponse.class);
    }

    /**
     * Shows a notice first, then sends the currently selected busId in the background; busId is
     * still empty if no bus has been chosen.
     */
    private void notifyBatteryLow(){
        Log.d(logTag, "sendBatteryLowMessage ");
        onFailure("Sending Battery Low Message!");
        okhttp3.FormBody builder = AppHelper.buildRequest(session).add("bus_id", busId).build();
        new ApiRequest<>(this).requestInBackground(this, "bus_driver_low_battery_notify",
                builder, "sendBatteryLowMessage", BaseResponse.class);
    }

    /**
     * Battery-changed is a sticky broadcast, so the receiver also gets the current level right
     * after it registers.
     */
    private void registerBatteryReceiver(){
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Dispatches on the tag given when each request was made. Status "1" means success and "0"
     * means failure; other status values are ignored. onFailure is used here to show messages,
     * success notices included.
     */
    @Override
    public void onSuccessMessage(Object response, String tag){
        super.onSuccessMessage(response, tag);
        if(tag.equals("getBuses")){
            BaseResponse baseResponse = (BaseResponse) response;
            if(baseResponse.getStatus().equals("1")){
                showBuses((BusListResponse) baseResponse);
            } else if(baseResponse.getStatus().equals("0")){
                onFailure(baseResponse.getMessage());
            }
        } else if(tag.equals("getStudents")){
            BaseResponse baseResponse = (BaseResponse) response;
            if(baseResponse.getStatus().equals("1")){
                showStudents((StudentAttendanceResponse) baseResponse);
            } else if(baseResponse.getStatus().equals("0")){
                onFailure(baseResponse.getMessage());
            }
        } else if(tag.equals("updateStudentPickUpAttendance")){
            StatusResponse statusResponse = (StatusResponse) response;
            if(statusResponse.getStatus().equals("1")){
                // Looks the row up by the stu_id in the reply rather than by currentStudent, so a
                // late reply for an earlier toggle still updates its own row. If several records
                // share the id, the last match wins.
                String id = statusResponse.getStuId();
                int pos = -1;
                for(StudentAttendanceResponse.AttendanceRecord record : students){
                    if(TextUtils.equals(id, record.getStudentId())){
                        pos = students.indexOf(record);
                    }
                }
                String status = statusResponse.getMark();
                Log.d(logTag, "pos " + pos);
                currentStudent = students.get(pos);
                // The server's mark becomes pickUpIn, keeping the boarded count in step with what
                // the server stored.
                currentStudent.setPickUpIn(status);
                adapter.refreshItem(pos);
            } else if(statusResponse.getStatus().equals("0")){
                onFailure(statusResponse.getMessage());
            }
        } else if(tag.equals("updateStudentPickupOutAttendance")){
            BaseResponse baseResponse = (BaseResponse) response;
            if(baseResponse.getStatus().equals("1")){

            } else if(baseResponse.getStatus().equals("0")){
                onFailure(baseResponse.getMessage());
            }
        } else if(tag.equals("sendSOSMessage")){
            BaseResponse baseResponse = (BaseResponse) response;
            if(baseResponse.getStatus().equals("1")){
                onFailure("SOS Message Sent");
            } else if(baseResponse.getStatus().equals("0")){
                onFailure(baseResponse.getMessage());
            }
        } else if(tag.equals("sendBatteryLowMessage")){
            BaseResponse baseResponse = (BaseResponse) response;
            if(baseResponse.getStatus().equals("1")){
                onFailure("Battery Low Message Sent");
                // Stays set after a successful send, so later low-level broadcasts do not notify
                // again.
                batteryLowSent = true;
            } else if(baseResponse.getStatus().equals("0")){
                // Clearing the flag lets the next low-battery broadcast try the notification
                // again.
                batteryLowSent = false;
                onFailure(baseResponse.getMessage());
            }
        }
    }

    /**
     * An RFID reader types the card id as key presses. Characters from each key release build up
     * in rfidInput. On Enter the buffer is processed if students are loaded, and it is emptied
     * whether or not it was used. super is still called, so focused views receive the same keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // the RFID reader types the card id as key presses followed by Enter
        if(event != null && event.getAction() == KeyEvent.ACTION_UP){
            if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        !AppHelper.isEmptyOrNull(rfidInput)){
                    if(students != null && students.size() > 0){
                        processRfid(rfidInput);
                    }
                }
                rfidInput = "";
            } else{
                char pressedKey = (char) event.getUnicodeChar();
                rfidInput += pressedKey;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A RESULT_OK answer only sets the flag. onResume runs after this callback and requests
     * updates because the flag is now true and permission is held.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == REQUEST_LOCATION_SETTINGS_CHECK){
            switch (resultCode){
                case Activity.RESULT_OK:
                    Log.i(logTag, "User agreed to make required location settings changes.");
                    requestingLocationUpdates = true;
                    break;
                case Activity.RESULT_CANCELED:
                    Log.i(logTag, "User chose not to make required location settings changes.");
                    requestingLocationUpdates = false;
                    break;
            }
        }
    }

    /**
     * Back is swallowed while a ride is in progress, so the ride can only be left by stopping it
     * first.
     */
    @Override
    public void onBackPressed(){
        if(!rideInProgress){
            super.onBackPressed();
        }
    }

    /**
     * Start sets the flag and begins location updates. Stop runs only when the boarded and
     * picked-up counts are equal, for example 3 and 3; it then sends the out marks, stops updates
     * and marks the ride completed. Unequal counts, such as 3 and 2, show the deboard warning
     * instead.
     */
    @Override
    public void onClick(View v){
        if(v == startStopButton){
            if(rideInProgress){
                if(countBoardedStudents() == countPickedUpStudents()){
                    startStopButton.setText("Start Ride");
                    rideInProgress = false;
                    endRide();
                    adapter.refresh();
                    rideCompleted = true;
                } else{
                    showDeboardWarning();
                }
            } else{
                startStopButton.setText("Stop Ride");
                rideInProgress = true;
                startLocationUpdates();
                adapter.refresh();
            }
        }
    }

    /**
     * Informational only: the OK button just closes the dialog and the ride keeps running.
     */
    private void showDeboardWarning(){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage("Make sure all the students are deboarded from the bus " +
                "before stopping the ride!");
        alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener
                () {
            @Override
            public void onClick(DialogInterface dialog, int which){

            }
        });
        alertBuilder.show();
    }

    /**
     * Only the in toggle sends a request right away. Out marks are not sent here; endRide sends
     * them together from the records' pickUpOut values.
     */
    @Override
    public void onToggle(CompoundButton buttonView, boolean isChecked, int
            position){
        toggledPosition = position;
        currentStudent = students.get(position);
        if(buttonView.getId() == R.id.toggle_in){
            updatePickUpAttendance(isChecked);
        }
    }

    /**
     * Position 0 is the hint entry, so real buses start at 1 and index busIds at i - 1. Each new
     * choice reloads the student list.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l){
        // pos > 0 because of hint
        if(i > 0 && adapterView.getId() == busSpinner.getId()){
            busId = busIds.get(i - 1);
            fetchStudents();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView){

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_sos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears the static ride flags and resets the distance-tracking preferences, so the next
     * activity starts with zero distance and treats its first fix as a starting point. It also
     * unregisters the battery receiver registered in onCreate.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.d(logTag, "onDestroy");
        rideInProgress = false;
        rideCompleted = false;
        SharedPreferences sData = getSharedPreferences("netpro", 0);
        SharedPreferences.Editor editor = sData.edit();
        editor.putBoolean("firstTimeGettingPosition", true);
        editor.putFloat("totalDistanceInMeters", 0);
        editor.putFloat("previousLatitude", 0.0f);
        editor.putFloat("previousLongitude", 0.0f);
        editor.apply();
        unregisterReceiver(batteryReceiver);
    }

    /**
     * Handles Enter pressed in the RFID field on key down. Any non-null event is consumed, while a
     * null event, as sent for a soft-keyboard action, is passed on by returning false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
        if(event != null){
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    if(!TextUtils.isEmpty(rfidEditText.getText().toString())){
                        processRfid(rfidEditText.getText().toString());
                    }
                }
            }
            return true;
        } else{
            return false;
        }
    }

    /**
     * Up navigation is ignored during a ride but still reported as handled. SOS needs a selected
     * bus before its confirmation dialog is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                if(!rideInProgress){
                    finish();
                }
                return true;
            case R.id.sos:
                if(!TextUtils.isEmpty(busId)){
                    showSosDialog();
                } else{
                    onFailure("Select Bus!");
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes updates without clearing requestingLocationUpdates, so onResume requests them again
     * when the activity returns during a ride.
     */
    @Override
    protected void onPause(){
        super.onPause();
        Log.d(logTag, "onPause");
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * An empty result array means the prompt was cancelled. A grant restarts updates only if a
     * ride had asked for them, and a denial offers a snackbar that opens this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults){
        Log.i(logTag, "onRequestPermissionResult");
        if(requestCode == 34){
            if(grantResults.length <= 0){
                Log.i(logTag, "User interaction was cancelled.");
            } else if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if(requestingLocationUpdates){
                    Log.i(logTag, "Permission granted, updates requested, starting location updates");
                    requestLocationUpdates();
                }
            } else{
                showSnackbar(R.string.permission_denied_explanation, R.string.settings, new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Build intent that displays the App settings screen.
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a package: URI for the application details screen of the app's
                        // package name.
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

    /**
     * Asks for permission whenever fine location is missing. With permission held, updates resume
     * only if they had been requested.
     */
    @Override
    public void onResume(){
        super.onResume();
        Log.d(logTag, "onResume");
        if(requestingLocationUpdates && hasLocationPermission()){
            requestLocationUpdates();
        } else if(!hasLocationPermission()){
            requestLocationPermission();
        }
    }

    /**
     * Stores the same three keys that restoreState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        outState.putBoolean("requesting-location-updates",
                requestingLocationUpdates);
        outState.putParcelable("location", lastLocation);
        outState.putString("last-updated-time-string",
                lastUpdatedTimeString);
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks for a fix about every 3 seconds, accepts one as often as every 2 seconds, and prefers
     * high accuracy.
     */
    private void createLocationRequest(){
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000 * 3);
        locationRequest.setFastestInterval(1000 * 2);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Each result takes the newest location, keeps its coordinates as strings, posts it to the
     * tracking service, and records the local time of the update.
     */
    private void createLocationCallback(){
        locationCallback = new LocationCallback(){
            @Override
            public void onLocationResult(LocationResult locationResult){
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                Log.d(logTag, "onLocationResult " + lastLocation.toString());

                if(lastLocation != null){
                    latitude = String.valueOf(lastLocation.getLatitude());
                    longitude = String.valueOf(lastLocation.getLongitude());
                    sendLocationToWebsite();
                }

                lastUpdatedTimeString = DateFormat.getTimeInstance().format(new Date());
            }
        };
    }

    /**
     * Wraps locationRequest, so createLocationRequest must run first.
     */
    private void buildLocationSettings(){
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    private void setupActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Pickup Attendance");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The SOS message is sent only after the driver taps Send; No simply closes the dialog.
     */
    private void showSosDialog(){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("SOS Message");
        alertBuilder.setMessage("Do you want to send SOS Message?");
        alertBuilder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSosMessage();
                    }
                }
        );
        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which){

            }
        });

        alertBuilder.show();
    }
    /**
     * Builds one tracking post from lastLocation. The first fix only stores its position in
     * preferences. Each later fix adds its distance from the stored previous position to the
     * running total, then stores the new position as float values.
     */
    private void sendLocationToWebsite() {
        @SuppressLint("DefaultLocale") DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getDefault());
        Date tst = new Date(lastLocation.getTime());
        SharedPreferences sData = getSharedPreferences("netpro", 0);
        SharedPreferences.Editor editor = sData.edit();
        float currentTotalDistance = sData.getFloat("totalDistanceInMeters", 0.0f);

        // Re-read on every fix and sent as deviceId.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        if (sData.getBoolean("firstTimeGettingPosition", true)) {
            editor.putBoolean("firstTimeGettingPosition", false);
        } else {
            Location previousLocation = new Location("");
            previousLocation.setLatitude(sData.getFloat("previousLatitude", 0));
            previousLocation.setLongitude(sData.getFloat("previousLongitude", 0));
            // For example, a running total of 1559 m plus a 50 m step gives 1609 m, which is
            // reported below as "1.0".
            currentTotalDistance += lastLocation.distanceTo(previousLocation);
            editor.putFloat("totalDistanceInMeters", currentTotalDistance);
        }
        editor.putFloat("previousLatitude", (float)lastLocation.getLatitude());
        editor.putFloat("previousLongitude", (float)lastLocation.getLongitude());
        editor.apply();
        final RequestParams params = new RequestParams();
        params.put("latitude", Double.toString(lastLocation.getLatitude()));
        params.put("longitude", Double.toString(lastLocation.getLongitude()));
        // metres per second to miles per hour
        params.put("speed", Integer.toString(Double.valueOf(lastLocation.getSpeed() * 2.2369).intValue()));
        // Uses the fix's own timestamp, formatted in the device's default time zone.
        params.put("date", df.format(tst));
        params.put("locationmethod", lastLocation.getProvider());
        // metres to miles
        String distance = "0.0";
        if (currentTotalDistance > 0) {
            // Divides by 1609 metres per mile and keeps one decimal with a US locale, so the
            // decimal separator is a dot. For example, 3218 m gives "2.0". A total of zero stays
            // "0.0".
            distance = String.format(Locale.US, "%.1f", (currentTotalDistance / 1609));
        }
        params.put("distance", distance);
        params.put("user_id", session.getUserId());
        params.put("deviceId", deviceId);
        params.put("school_id", session.getSchoolId());
        params.put("running_year", session.getRunningYear());
        params.put("sessionid", sessionId);
        // metres to feet
        Double accuracy = lastLocation.getAccuracy() * 3.28;
        Double altitude = lastLocation.getAltitude() * 3.28;
        params.put("devicetype", "android");
        // The bearing in degrees is truncated to an integer, so 123.7 is sent as "123".
        params.put("direction", Integer.toString(((Float)lastLocation.getBearing()).intValue()));
        params.put("bus_id", busId);
        params.put("route_type", "incoming");

        // Both handler callbacks only pass the outcome to HttpLogger.logResponse; neither changes
        // any state of the activity.
        HttpLogger.logRequest("https://bus-tracker.example/index.php/?api/save_mobile_gps_location", params,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                HttpLogger.logResponse(logTag, "sendLocationDataToWebsite - success",
                        "https://bus-tracker.example/index.php/?api/save_mobile_gps_location", params, responseBody,
                        headers, i, null);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
                HttpLogger.logResponse(logTag, "sendLocationDataToWebsite - failure",
                        "https://bus-tracker.example/index.php/?api/save_mobile_gps_location", params, responseBody,
                        headers, i, error);
            }
        });
    }

    /**
     * Uses the progress-message variant so the driver sees "Sending SOS..." while it runs; the
     * reply is handled under "sendSOSMessage".
     */
    private void sendSosMessage(){
        Log.d(logTag, "sendSOSMessage " + busId);
        okhttp3.FormBody request = AppHelper.buildRequest(session).add("bus_id", busId).build();
        new ApiRequest<>(this).requestWithProgressMessage(this, "bus_driver_sos",
                request, "sendSOSMessage", BaseResponse.class, "Sending SOS...");
    }

    /**
     * The date is taken once in the device's default time zone, so a ride that runs past midnight
     * keeps its starting date.
     */
    private void setAttendanceDate(){
        calendar = Calendar.getInstance();
        java.util.Date fDate = calendar.getTime();
        SimpleDateFormat pickupDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        attendanceDate = pickupDateFormat.format(fDate);
    }

    /**
     * Sends only the session fields and shows progress; the reply comes back as "getBuses".
     */
    private void fetchBuses(){
        Log.i(logTag, "getBuses ");
        okhttp3.FormBody request = AppHelper.buildRequest(session).build();
        new ApiRequest<>(this).requestWithProgress(this, "get_driver_buses", request,
                "getBuses", BusListResponse.class);
    }

    /**
     * att_type "pickup" selects the pickup attendance for the chosen bus and date; the reply comes
     * back as "getStudents".
     */
    private void fetchStudents(){
        okhttp3.FormBody request = AppHelper.buildRequest(session).add("date", attendanceDate)
                .add("bus_id", busId).add("att_type", "pickup").build();
        new ApiRequest<>(this).requestWithProgress(this, "get_bus_student_attendance",
                request, "getStudents", StudentAttendanceResponse.class);
    }
}
