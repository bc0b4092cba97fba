/*
 * Drives a bus driver's attendance screen for one ride type, either pick_up or drop, read from the
 * launching intent. It first loads the driver's buses, then loads today's student list for the
 * chosen bus. Each in or out toggle, or RFID scan, posts one student update. Every server reply
 * comes back through onSuccessMessage, keyed by its request tag, and that method writes the
 * confirmed flag into the student the request was sent for before redrawing the list. Start Ride turns on fused
 * location updates, and each fix is posted with a running distance kept in shared preferences.
 * Stop Ride is refused until every student counted in has also been counted out. Battery
 * broadcasts and the SOS menu send bus-level alerts.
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
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.galletia.netpro.R;
import com.galletia.netpro.busdriver.adapter.PickupAdapter;
import com.galletia.netpro.busdriver.model.BusListResponse;
import com.galletia.netpro.busdriver.model.BusListResponse.BusItem;
import com.galletia.netpro.busdriver.model.StatusResponse;
import com.galletia.netpro.busdriver.model.StudentAttendanceResponse;
import com.galletia.netpro.busdriver.model.StudentAttendanceResponse.AttendanceRecord;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.HttpLogger;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.FormBody;

/**
 * Acts as its own listener for button clicks, spinner choices, RFID editor actions and the
 * adapter's toggles, so every user event lands in a method of this class.
 */
public class PickupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener, PickupAdapter.CheckedListener {
    /**
     * Set to "in" or "out" by onToggle; being static, the value is shared by all instances of the
     * activity.
     */
    private static String attendanceType = "";
    /**
     * Static; onCreate resets it on a fresh launch and keeps it across recreation, and onClick
     * flips it on Start and Stop.
     */
    public static boolean rideStarted;
    Button startStopButton;
    Spinner busSpinner;
    /**
     * Holds a "Select Bus" hint at index 0 followed by the bus names, so it is always one entry
     * longer than busIds.
     */
    ArrayList<String> busNames;
    /**
     * Parallel to busNames minus the hint, so spinner position p maps to busIds.get(p - 1).
     */
    ArrayList<String> busIds;
    /**
     * Replaced as a whole by each getStudents reply; it stays null until the first reply, and the
     * counters and RFID matching walk it.
     */
    private ArrayList<AttendanceRecord> students;
    /**
     * Set by onToggle just before an update request is sent, and used to build that request.
     */
    AttendanceRecord selectedStudent;
    // Student each pending update request was sent for, keyed by its request tag.
    private final HashMap<String, AttendanceRecord> pendingStudents = new HashMap<>();
    private int updateRequestCount;
    RecyclerView studentRecyclerView;
    RubikEditText rfidEditText;
    LinearLayoutManager layoutManager;
    private PickupAdapter studentAdapter;
    SessionManager session;
    /**
     * Holds "pick_up" or "drop", taken from the intent; it picks the toolbar title, the update
     * endpoint, the att_type sent and which counters gate Stop Ride.
     */
    public static String rideType = "";
    String deviceId = "";
    /**
     * A fresh random UUID on every onCreate, sent with each location post so that fixes from one
     * activity instance share a value.
     */
    String sessionId = "";
    private String logTag = "PickupActivity";
    /**
     * Empty until a bus is picked in the spinner; the SOS menu item refuses to act while it is
     * empty.
     */
    String selectedBusId = "";
    /**
     * Formatted yyyy-MM-dd once in onCreate and sent with the student list and update requests.
     */
    private String attendanceDate = "";
    private Calendar calendar;
    /**
     * Stays -1 until the first toggle; after that it holds the list index of the last toggled
     * student.
     */
    private int selectedPosition = -1;
    private String latitude = "";
    private String longitude = "";
    LinearLayout listLayout;

    /**
     * Constant used in the location settings dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the fine-location permission
     * reply.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    // bunch of location related apis
    private com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;
    /**
     * Assigned in onCreate and used to check the device location settings before updates are
     * requested.
     */
    private SettingsClient settingsClient;
    /**
     * Built by createLocationRequest and used both for the settings check and for the update
     * subscription.
     */
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * Created by createLocationCallback; the same instance must be passed when subscribing and
     * when removing updates.
     */
    private LocationCallback locationCallback;
    private Location currentLocation;


    // whether location updates have been requested
    private Boolean requestingLocationUpdates;

    // time when the location was last updated
    private String lastUpdatedTime;

    /**
     * Set true only after the server confirms the low-battery message, and nothing in this class
     * clears it, so at most one confirmed notice is sent per process.
     */
    public static boolean batteryLowNotified;

    /**
     * Counts students whose dropIn is "1"; onClick compares this with countDropOffStudents on a
     * drop ride, and Stop Ride is allowed only when the two are equal.
     */
    private int countDropAttended() {
        int i = 0;
        for (AttendanceRecord student : students) {
            if (student.getDropIn().equals("1")) {
                i++;
            }
        }
        return i;
    }

    /**
     * Counts students whose pickUpIn is "1"; on a pick_up ride onClick compares it with
     * countOnboard. For example, 8 in against 7 out blocks stopping.
     */
    private int countPickUpAttended() {
        int i = 0;
        for (AttendanceRecord student : students) {
            if (student.getPickUpIn().equals("1")) {
                i++;
            }
        }
        return i;
    }

    /**
     * Counts students whose pickUpOut is "1", which is the pick_up counterpart of
     * countDropOffStudents in the stop check.
     */
    private int countOnboard() {
        int i = 0;
        for (AttendanceRecord student : students) {
            if (student.getPickUpOut().equals("1")) {
                i++;
            }
        }
        return i;
    }

    /**
     * Passes straight to the base class; every reply this screen reacts to is handled in
     * onSuccessMessage instead.
     */
    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    /**
     * Dispatches on the tag passed when each request was sent. Status "1" is success and status
     * "0" shows the server's message. Any other status value, or an unknown tag, is ignored.
     */
    @Override
    public void onSuccessMessage(Object response, String requestTag) {
        super.onSuccessMessage(response, requestTag);
        if (requestTag.equals("getBuses")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                showBuses((BusListResponse) baseResponse);
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        } else if (requestTag.equals("getStudents")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                showStudents((StudentAttendanceResponse) baseResponse);
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        } else if (requestTag.startsWith("updateStudentPickUpAttendance")) {
            // The reply's type, "in" or "out", decides which pick-up flag is set. The local model
            // changes only after the server confirms, and refresh then redraws the rows.
            AttendanceRecord student = pendingStudents.remove(requestTag);
            StatusResponse pickUpResponse = (StatusResponse) response;
            if (pickUpResponse.getStatus().equals("1")) {
                if (pickUpResponse.getType().equals("in")) {
                    student.setPickUpIn("1");
                } else if (pickUpResponse.getType().equals("out")) {
                    student.setPickUpOut("1");
                }
                studentAdapter.refresh();
            } else if (pickUpResponse.getStatus().equals("0")) {
                onFailure2(pickUpResponse.getMessage());
            }
        } else if (requestTag.startsWith("updateStudentDropAttendance")) {
            // Both the reply type and rideType select the flag here. For example, a drop ride with
            // reply type "out" sets dropOut, and a pick_up ride with the same reply sets
            // pickUpOut.
            AttendanceRecord student = pendingStudents.remove(requestTag);
            StatusResponse statusResponse = (StatusResponse) response;
            if (statusResponse.getStatus().equals("1")) {
                if (statusResponse.getType().equals("in")) {
                    if (rideType.equals("pick_up"))
                        student.setPickUpIn("1");
                    else if (rideType.equals("drop"))
                        student.setDropIn("1");
                } else if (statusResponse.getType().equals("out")) {
                    if (rideType.equals("pick_up"))
                        student.setPickUpOut("1");
                    else if (rideType.equals("drop"))
                        student.setDropOut("1");
                }
                studentAdapter.refresh();
            } else if (statusResponse.getStatus().equals("0")) {
                onFailure2(statusResponse.getMessage());
            }
        } else if (requestTag.equals("sendSOSMessage")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // The confirmation text is shown through onFailure2, the same path used for server
                // error messages.
                onFailure2("SOS Message Sent");
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        } else if (requestTag.equals("sendBatteryLowMessage")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                onFailure2("Battery Low Message Sent");
                // The flag is set only on a confirmed send, so after a failed send the next
                // broadcast below 30 triggers another attempt.
                batteryLowNotified = true;
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String status) {
        super.onFailure2(status);
    }

    /**
     * Starts location updates if they have not been requested yet.
     */
    private void startLocationUpdatesIfNeeded() {
        // The flag is set before the asynchronous settings check, so repeated Start taps do not
        // start a second check. It is cleared only when removal completes, on the 8502 failure, or
        // when the settings dialog is cancelled.
        if (!requestingLocationUpdates) {
            requestingLocationUpdates = true;
            checkLocationSettings();
        }
    }

    /**
     * Relies on the guard inside stopLocationUpdates, which does nothing if updates were never
     * requested.
     */
    private void stopLocationUpdatesIfNeeded() {
        stopLocationUpdates();
    }

    /**
     * Builds the session's base form plus the selected student's class, student and route ids, the
     * bus and the date. No in/out field is sent; the direction comes back in the reply's type.
     */
    private void sendDropStudentUpdate() {
        Log.i(logTag, "updateStudentDropAttendance ");
        FormBody formBody = AppHelper.getFormBuilder(session)
                .add("class_id", selectedStudent.getClassId())
                .add("bus_id", selectedBusId)
                .add("date", attendanceDate)
                .add("stu_id", selectedStudent.getStudentId())
                .add("route_id", selectedStudent.getRouteId())
                .build();

        ApiRequest<StatusResponse> request = new ApiRequest<>(this);
        // The tag must start with updateStudentDropAttendance to reach that branch of
        // onSuccessMessage, or the reply is dropped.
        String requestTag = "updateStudentDropAttendance#" + (++updateRequestCount);
        pendingStudents.put(requestTag, selectedStudent);
        request.sendRequest(this, "update_student_bus_drop_attendance", formBody, requestTag, StatusResponse.class);
    }

    /**
     * Sends the same fields as the drop update, to the pick-up endpoint; its reply is handled by
     * the updateStudentPickUpAttendance branch.
     */
    private void sendPickUpStudentUpdate() {
        Log.i(logTag, "updateStudentPickUpAttendance ");
        FormBody formBody = AppHelper.getFormBuilder(session)
                .add("class_id", selectedStudent.getClassId())
                .add("bus_id", selectedBusId)
                .add("date", attendanceDate)
                .add("stu_id", selectedStudent.getStudentId())
                .add("route_id", selectedStudent.getRouteId())
                .build();

        ApiRequest<StatusResponse> request = new ApiRequest<>(this);
        String requestTag = "updateStudentPickUpAttendance#" + (++updateRequestCount);
        pendingStudents.put(requestTag, selectedStudent);
        request.sendRequest(this, "update_student_bus_pick_up_attendance", formBody, requestTag, StatusResponse.class);
    }


    /**
     * Checks whether the device's location settings are adequate and, if so,
     * requests location updates. The result is delivered through a task.
     */
    private void checkLocationSettings() {
        // Runs asynchronously, with both listeners bound to this activity. Success subscribes to
        // updates, and failure handles the two status codes that need user action.
        settingsClient
                .checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(logTag, "All location settings are satisfied.");
                        // Updates are not requested unless fine or coarse location is granted.
                        // requestingLocationUpdates stays true here, so onResume or a later
                        // permission grant can retry.
                        if (android.support.v4.app.ActivityCompat.checkSelfPermission(PickupActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED && android.support.v4.app.ActivityCompat.checkSelfPermission(PickupActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Callbacks are delivered on the looper of the thread running this
                        // listener, and the same locationCallback must later be used to
                        // unsubscribe.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Reads the status code from the failure; any code other than the two
                        // handled below leaves requestingLocationUpdates as it was.
                        int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // resolution required
                            case 6:
                                Log.i(logTag, "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog and check the result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Shows the system dialog; the driver's choice returns through
                                    // onActivityResult under REQUEST_CHECK_SETTINGS.
                                    rae.startResolutionForResult(PickupActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(logTag, "PendingIntent unable to execute request.");
                                }
                                break;
                            // settings change unavailable
                            case 8502:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(logTag, errorMessage);
                                Toast.makeText(PickupActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                // Cleared so that a later Start Ride can run
                                // startLocationUpdatesIfNeeded again instead of being skipped.
                                requestingLocationUpdates = false;
                        }
                    }
                });
    }

    private void stopLocationUpdates() {
        // Without this guard, a callback that was never registered would be removed.
        if (!requestingLocationUpdates) {
            Log.d(logTag, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }
        // stop receiving location updates
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The flag is cleared in the removal task's completion listener, not at
                        // the moment removal is requested.
                        requestingLocationUpdates = false;
                    }
                });
    }


    /**
     * Returns whether the fine location permission is granted.
     */
    private boolean hasLocationPermission() {
        // Checks only fine location, while checkLocationSettings also accepts coarse; onResume
        // uses this stricter test to decide whether to ask.
        int permissionState = android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // When this returns true, the permission request is deferred until the driver taps OK on
        // an indefinite Snackbar explaining why it is needed.
        boolean shouldProvideRationale =
                android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            Log.i(logTag, "Displaying permission rationale to provide additional context.");
            showSnackbarWithAction(R.string.permission_rationale, android.R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            android.support.v4.app.ActivityCompat.requestPermissions(PickupActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });
        } else {
            Log.i(logTag, "Requesting permission");
            android.support.v4.app.ActivityCompat.requestPermissions(PickupActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Shows a {@link Snackbar} using `text`.
     *
     * @param mainTextStringId The id for the string resource for the Snackbar text.
     * @param actionStringId   The text of the action item.
     * @param listener         The listener associated with the Snackbar action.
     */
    private void showSnackbarWithAction(final int mainTextStringId, final int actionStringId,
                                        View.OnClickListener listener) {
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        // Each key is checked separately, so a missing key keeps the default that onCreate set
        // just before this call, and saved values override those defaults.
        if (savedInstanceState != null) {
            // Check whether the key ("requesting-location-updates") exists in the bundle
            if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                requestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
            }
// Check whether the key ("location") exists in the bundle
            if (savedInstanceState.keySet().contains("location")) {
                currentLocation = (Location) savedInstanceState.getParcelable("location");
            }
// Check whether the key ("last-updated-time-string") exists in the bundle
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                lastUpdatedTime = savedInstanceState.getString("last-updated-time-string");
            }
        }
    }

    /**
     * An empty list skips the view setup below but swaps in an empty adapter, so earlier rows are
     * cleared. A non-empty list builds a new adapter and attaches the button, editor and toggle
     * listeners.
     */
    private void showStudents(StudentAttendanceResponse baseResponse) {
        students = baseResponse.getAttendance();
        if (students.size() > 0) {
            listLayout.setVisibility(View.VISIBLE);
            studentRecyclerView.setVisibility(View.VISIBLE);
            startStopButton.setVisibility(View.VISIBLE);
            studentAdapter = new PickupAdapter(this, students);
            studentRecyclerView.setAdapter(studentAdapter);
            rfidEditText.setVisibility(View.VISIBLE);
            rfidEditText.setOnEditorActionListener(this);
            startStopButton.setOnClickListener(this);
            studentAdapter.setCheckListener(this);
        } else {
            studentAdapter = new PickupAdapter(this, students);
            studentRecyclerView.setAdapter(studentAdapter);
        }
    }

    /**
     * For example, buses "A" (id 7) and "B" (id 9) give names [Select Bus, A, B] and ids [7, 9],
     * so spinner position 2 resolves to id 9.
     */
    private void showBuses(BusListResponse baseResponse) {
        busIds = new ArrayList<String>();
        busNames = new ArrayList<String>();
        busNames.add("Select Bus");
        for (BusItem busItem : baseResponse.getBuses()) {
            busNames.add(busItem.getBusName());
            busIds.add(busItem.getBusId());
        }
        setupSpinner(busNames, busSpinner);
    }

    /**
     * Registers this activity as the selection listener, so choosing an item calls onItemSelected.
     */
    private void setupSpinner(ArrayList<String> list, Spinner spinner) {
        HintArrayAdapter dataAdapter = new HintArrayAdapter(this, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Called by the adapter with the row position, which is used as an index into students. Both
     * toggles send the same form to the endpoint for rideType, and any other rideType sends
     * nothing.
     */
    @Override
    public void onToggle(CompoundButton toggle, boolean isChecked, int position) {
        selectedPosition = position;
        selectedStudent = students.get(selectedPosition);
        if (toggle.getId() == R.id.toggle_in) {
            attendanceType = "in";
            if (rideType.equals("pick_up"))
                sendPickUpStudentUpdate();
            else if (rideType.equals("drop"))
                sendDropStudentUpdate();
        } else if (toggle.getId() == R.id.toggle_out) {
            attendanceType = "out";
            if (rideType.equals("pick_up"))
                sendPickUpStudentUpdate();
            else if (rideType.equals("drop"))
                sendDropStudentUpdate();
        }
    }

    /**
     * Runs when the RFID field reports Enter. Every matching student is handled, not just the
     * first.
     */
    private void markStudentByRfid(String rfidString) {

        for (AttendanceRecord student : students) {
            // A scan matches when it equals a card id or ends with one. For example, a scan of
            // "00451234" matches card "1234".
            if (rfidString.endsWith(student.getCardId()) || rfidString.equals(student.getCardId())) {
                // The view holder is fetched by the student's index in students, which assumes the
                // adapter rows follow the same order.
                PickupAdapter.PickupViewHolder viewHolder = (PickupAdapter.PickupViewHolder) studentRecyclerView.findViewHolderForAdapterPosition(students.indexOf(student));
                // The first scan checks the in toggle; once the in flag is "1", the next scan
                // checks out. For example, a pick_up student with pickUpIn "0" gets in, and one
                // with "1" gets out.
                if (rideType.equals("pick_up")) {
                    if (!TextUtils.equals(student.getPickUpIn(), "1"))
                        viewHolder.inToggle.setChecked(true);
                    else
                        viewHolder.outToggle.setChecked(true);
                } else if (rideType.equals("drop")) {
                    if (!TextUtils.equals(student.getDropIn(), "1"))
                        viewHolder.inToggle.setChecked(true);
                    else
                        viewHolder.outToggle.setChecked(true);
                }
            }
        }
        // The list is redrawn and the field cleared after the loop, so the next scan starts from
        // empty text.
        studentAdapter.refresh();
        rfidEditText.setText("");
    }

    /**
     * Posts only the bus id on top of the session fields, with a progress message; the
     * sendBatteryLowMessage reply sets batteryLowNotified.
     */
    private void notifyLowBattery() {
        FormBody formBody = AppHelper.getFormBuilder(session)
                .add("bus_id", selectedBusId)
                .build();
        ApiRequest<BaseResponse> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "bus_driver_low_battery_notify", formBody, "sendBatteryLowMessage", BaseResponse.class, "Sending Battery Low Message...");
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level at
     * once. onDestroy unregisters it.
     */
    private void registerBatteryReceiver() {
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The level defaults to 0 when the extra is missing, and is compared directly with 30.
            // For example, 25 with no earlier confirmed notice sends the message.
            int level = intent.getIntExtra("level", 0);

            Log.d(logTag, "level " + level);
            if (level < 30 && !batteryLowNotified) {
                notifyLowBattery();
            }
        }
    };

    /**
     * Must run after rideType is read; a value other than pick_up or drop leaves the default title
     * in place.
     */
    private void setupToolbar() {
        android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
        if (rideType.equals("pick_up"))
            supportActionBar.setTitle("Pickup Attendance");
        else if (rideType.equals("drop"))
            supportActionBar.setTitle("Drop Attendance");
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Asks for confirmation before an SOS is sent. Send calls sendSosMessage, and No only closes
     * the dialog.
     */
    private void showSosDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("SOS Message");
        builder.setMessage("Do you want to send SOS Message?");
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendSosMessage();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Posts the bus id with the session's base fields; the sendSOSMessage reply shows a
     * confirmation or the server's message.
     */
    private void sendSosMessage() {
        Log.d(logTag, "sendSOSMessage " + selectedBusId);
        FormBody formBody = AppHelper.getFormBuilder(session)
                .add("bus_id", selectedBusId)
                .build();
        ApiRequest<BaseResponse> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "bus_driver_sos", formBody, "sendSOSMessage", BaseResponse.class, "Sending SOS...");
    }

    /**
     * Builds the location settings request that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        // Depends on locationRequest, so createLocationRequest must run first, as onCreate does.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Sets up the location request: a 4 second update interval, a 2 second
     * fastest interval and high accuracy priority.
     */
    private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        // update interval in milliseconds
        locationRequest.setInterval(4000L);
        // fastest update interval in milliseconds
        locationRequest.setFastestInterval(2000L);

        // high accuracy priority
        locationRequest.setPriority(100);
    }

    /**
     * Each result's location replaces currentLocation. A non-null fix updates latitude and
     * longitude and is posted at once, and the update time is then recorded.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                currentLocation = locationResult.getLastLocation();
                Log.d(logTag, "onLocationResult " + currentLocation.toString());
                if (currentLocation != null) {
                    latitude = String.valueOf(currentLocation.getLatitude());
                    longitude = String.valueOf(currentLocation.getLongitude());
                    sendLocationToServer();
                }
                // Formatted with the device's default time style and saved across recreation by
                // onSaveInstanceState.
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
            }
        };
    }

    /**
     * Posts one fix with speed, heading, provider, accumulated distance and session and device
     * identifiers. It also advances the distance total kept in shared preferences.
     */
    private void sendLocationToServer() {
        String UPLOAD_URL = "https://api.example/index.php/?api/save_mobile_gps_location";
        // Formats the fix's own timestamp in the device's default time zone, not the posting time.
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getDefault());
        final Date dateNow = new Date(currentLocation.getTime());
        // The "netpro" preferences hold the running distance state between fixes: the first-fix
        // flag, the previous coordinates and the total. onDestroy resets all of them, unless the
        // screen is only being recreated.
        final SharedPreferences preferences = PickupActivity.this.getSharedPreferences("netpro", 0);
        final SharedPreferences.Editor edit = preferences.edit();
        float totalDistanceInMeters = preferences.getFloat("totalDistanceInMeters", 0);

        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Defaults to true, so the first fix after a reset only stores its coordinates and adds no
        // distance.
        final boolean firstTime = preferences.getBoolean("firstTimeGettingPosition", true);

        if (firstTime) {
            edit.putBoolean("firstTimeGettingPosition", false);
        } else {
            // For example, a total of 500 m and a fix 120 m from the stored point gives a new
            // total of 620 m.
            Location previousLocation = new Location("");
            // The previous point is read back from float storage, so it carries float rather than
            // double precision.
            previousLocation.setLatitude(preferences.getFloat("previousLatitude", 0));
            previousLocation.setLongitude(preferences.getFloat("previousLongitude", 0));
            totalDistanceInMeters += currentLocation.distanceTo(previousLocation);
            edit.putFloat("totalDistanceInMeters", totalDistanceInMeters);
        }
        // Stored on every fix, the first included, so the next fix measures from this one.
        edit.putFloat("previousLatitude", (float) currentLocation.getLatitude());
        edit.putFloat("previousLongitude", (float) currentLocation.getLongitude());
        // The write is asynchronous, but the next getFloat in this process sees the new values at
        // once.
        edit.apply();

        final RequestParams params = new RequestParams();
        params.put("latitude", Double.toString(currentLocation.getLatitude()));
        params.put("longitude", Double.toString(currentLocation.getLongitude()));
        // Converts metres per second to miles per hour and truncates. For example, 10 m/s becomes
        // 22.369, then "22".
        params.put("speed", Integer.toString(new Double(currentLocation.getSpeed() * 2.2369).intValue()));
        try {
            // If encoding fails, the exception is swallowed and the date field is simply left out.
            params.put("date", URLEncoder.encode(df.format(dateNow), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        params.put("locationmethod", currentLocation.getProvider());
        // Converts metres to miles with one decimal. For example, 620 m gives 0.385, sent as
        // "0.4"; a total of 0 is sent as "0.0".
        params.put("distance", totalDistanceInMeters > 0 ? String.format(Locale.US, "%.1f", totalDistanceInMeters / 1609F) : "0.0");
        params.put("user_id", session.getUserId());
        params.put("deviceId", deviceId);
        params.put("school_id", session.getSchoolId());
        params.put("running_year", session.getRunningYear());
        params.put("sessionid", sessionId);
        // accuracy and altitude in feet are computed but not sent
        Double.valueOf(currentLocation.getAccuracy() * 3.28);
        Double.valueOf(currentLocation.getAltitude() * 3.28);
        params.put("devicetype", "android");
        // The bearing in degrees is truncated to a whole number.
        params.put("direction", Integer.toString(new Float(currentLocation.getBearing()).intValue()));
        params.put("bus_id", selectedBusId);

        final String url = UPLOAD_URL;
        // Both outcomes are only logged; a failed post is not retried and changes no state.
        HttpLogger.send(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                HttpLogger.logResponse(logTag, "sendLocationDataToWebsite - success", url, params, responseBody, headers, statusCode, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                HttpLogger.logResponse(logTag, "sendLocationDataToWebsite - failure", url, params, responseBody, headers, statusCode, error);
            }
        });
    }

    /**
     * Taken from the device clock once in onCreate, so a ride that runs past midnight keeps the
     * starting date.
     */
    private void updateAttendanceDate() {
        calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        attendanceDate = simpleDateFormat.format(date);
    }

    /**
     * Sends only the session's base fields; the getBuses reply fills the spinner through
     * showBuses.
     */
    private void loadBuses() {
        FormBody formBody = AppHelper.getFormBuilder(session)
                .build();

        ApiRequest<BusListResponse> request = new ApiRequest<>(this);
        request.sendRequest(this, "get_driver_buses", formBody, "getBuses", BusListResponse.class);
    }

    /**
     * Maps rideType to the server's att_type, so "pick_up" is sent as "pickup" and any other value
     * as an empty string.
     */
    private void loadStudents() {
        String attType = "";
        if (rideType.equals("pick_up"))
            attType = "pickup";
        else if (rideType.equals("drop"))
            attType = "drop";
        FormBody formBody = AppHelper.getFormBuilder(session)
                .add("date", attendanceDate)
                .add("bus_id", selectedBusId)
                .add("att_type", attType)
                .build();
        ApiRequest<StudentAttendanceResponse> request = new ApiRequest<>(this);
        request.sendRequest(this, "get_bus_student_attendance", formBody, "getStudents", StudentAttendanceResponse.class);
    }

    /**
     * Shown when Stop Ride is refused; OK only dismisses it, and the ride stays started.
     */
    private void showDeboardWarning() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Make sure all the students are deboarded from the bus before stopping the ride!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Counts students whose dropOut is "1"; on a drop ride it is compared with countDropAttended.
     */
    private int countDropOffStudents() {
        int i = 0;
        for (AttendanceRecord student : students) {
            if (student.getDropOut().equals("1")) {
                i++;
            }
        }
        return i;
    }

    // activity lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pickup);
        // Keeps the display on while this window is visible during a ride.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Read before setupToolbar and any request, since those branch on it.
        rideType = getIntent().getStringExtra("ride_type");

        busSpinner = (Spinner) findViewById(R.id.spinner_bus);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        rfidEditText = (RubikEditText) findViewById(R.id.edit_rfid);
        studentRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        startStopButton = (Button) findViewById(R.id.btn_start_stop);
        if (savedInstanceState == null)
            rideStarted = false;
        startStopButton.setText(rideStarted ? "Stop Ride" : "Start Ride");
        layoutManager = new LinearLayoutManager(this);
        studentRecyclerView.setNestedScrollingEnabled(false);
        studentRecyclerView.setLayoutManager(layoutManager);
        // Supplies the base fields for every form built in this class.
        session = SessionManager.getInstance(this);
        setupToolbar();
        updateAttendanceDate();
        // Asynchronous; the bus list arrives later through onSuccessMessage.
        loadBuses();
        // These defaults are set before restoreSavedState so that saved values can override them.
        requestingLocationUpdates = false;
        lastUpdatedTime = "";

        // Regenerated on every creation, rotation included, so a recreated screen posts fixes
        // under a new session id.
        sessionId = UUID.randomUUID().toString();

        restoreSavedState(savedInstanceState);

        fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
        settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(this);

        // The callback, the request and then the settings request are created in this order,
        // because the settings request is built from the location request.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();

        // Paired with unregisterReceiver in onDestroy.
        registerBatteryReceiver();
    }

    /**
     * Inflates menu_sos, whose sos item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(logTag, "onPause");
        // Tracking runs only while the screen is in the foreground. The flag is kept, so onResume
        // subscribes again.
        if (requestingLocationUpdates) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
        // Restarts tracking only when updates were being requested and fine location is granted.
        // If permission is missing it asks for it; if permission is granted but no updates were
        // requested, nothing happens.
        if (requestingLocationUpdates && hasLocationPermission()) {
            checkLocationSettings();
        } else if (!hasLocationPermission()) {
            requestLocationPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            // Handles the result of the settings dialog shown from checkLocationSettings.
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(logTag, "User agreed to make required location settings changes.");
                        // Only the flag is set here; onResume, which follows this callback, then
                        // runs checkLocationSettings again.
                        requestingLocationUpdates = true;
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(logTag, "User chose not to make required location settings changes.");
                        requestingLocationUpdates = false;
                        break;
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the ones restoreSavedState looks for.
        savedInstanceState.putBoolean("requesting-location-updates", requestingLocationUpdates);
        savedInstanceState.putParcelable("location", currentLocation);
        savedInstanceState.putString("last-updated-time-string", lastUpdatedTime);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");
        // Resets the distance state, so the next run's first fix starts a new total from zero. A
        // rotation keeps it, as it keeps the ride, so the ride's total runs on.
        final SharedPreferences preferences = PickupActivity.this.getSharedPreferences("netpro", 0);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("firstTimeGettingPosition", true);
        edit.putFloat("totalDistanceInMeters", 0f);
        edit.putFloat("previousLatitude", 0f);
        edit.putFloat("previousLongitude", 0f);
        if (!isChangingConfigurations())
            edit.apply();
        unregisterReceiver(batteryReceiver);
    }

    // view click related
    @Override
    public void onClick(View v) {
        // Only the Start/Stop button is handled here, and its listener is attached in
        // showStudents. For example, a pick_up ride with 6 in and 5 out shows the warning and
        // stays started, while 6 and 6 stops it.
        if (v == startStopButton) {
            int dropStudents;
            int attendedStudents;
            if (rideStarted) {
                if (rideType.equals("pick_up")) {
                    attendedStudents = countPickUpAttended();
                    dropStudents = countOnboard();
                } else if (rideType.equals("drop")) {
                    attendedStudents = countDropAttended();
                    dropStudents = countDropOffStudents();
                } else {
                    attendedStudents = 0;
                    dropStudents = 0;
                }
                if (attendedStudents != dropStudents) {
                    showDeboardWarning();
                    return;
                }
                startStopButton.setText("Start Ride");
                rideStarted = false;
                stopLocationUpdatesIfNeeded();
            } else {
                startStopButton.setText("Stop Ride");
                rideStarted = true;
                // Starting sets rideStarted before tracking begins, and
                // startLocationUpdatesIfNeeded skips a second settings check if one is already
                // active.
                startLocationUpdatesIfNeeded();
            }
            // Redraws every row after the ride state changes.
            studentAdapter.refresh();
        }
    }

    // option menu related
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sos:
                // SOS needs a chosen bus, because the message carries only the bus id.
                if (!TextUtils.isEmpty(selectedBusId))
                    showSosDialog();
                else
                    onFailure2("Select Bus!");
                return true;
            // The toolbar's up button simply closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // spinner related
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select Bus" hint and is ignored. Any other position loads that bus's
        // students, using busIds offset by one.
        if (position > 0) {
            if (parent.getId() == busSpinner.getId()) {
                selectedBusId = busIds.get(position - 1);
                loadStudents();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // rfid edit text keyboard listener
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.d(logTag, "view " + v + " actionId " + actionId + " event " + event);
        // When a key event is present it is always consumed, but only Enter key-down acts. For
        // example, a scanner that types a card id and then Enter triggers markStudentByRfid.
        // Actions with no event return false.
        if (event != null) {
            Log.d(logTag, "Action " + event.getAction() + " getKeyCode " + event.getKeyCode());
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                Log.d(logTag, "RFID " + v.getText().toString());
                if (!TextUtils.isEmpty(rfidEditText.getText().toString()))
                    markStudentByRfid(rfidEditText.getText().toString());
            }
            return true;
        }
        return false;
    }

    // allow location permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.i(logTag, "onRequestPermissionResult");
        // An empty result array means the prompt was interrupted. A grant resumes tracking only if
        // updates were already requested, and a denial offers a shortcut to the app's settings.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(logTag, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                if (requestingLocationUpdates) {
                    Log.i(logTag, "Permission granted, updates requested, starting location updates");
                    // Starts tracking only if updates were requested before, so granting
                    // permission alone does not begin tracking.
                    checkLocationSettings();
                }
            } else {
                // Permission denied.
                showSnackbarWithAction(R.string.permission_denied_explanation,
                        R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                // Opens the system details screen for this package so the driver
                                // can grant the permission there.
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.galletia.netpro", null);
                                intent.setData(uri);
                                // Needed so the settings screen can be started from this click
                                // listener as a new task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

}
