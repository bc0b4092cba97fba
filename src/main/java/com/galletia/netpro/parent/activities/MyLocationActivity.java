/*
 * Lets a parent set a home location, either the device's current fix or a point picked on the map,
 * and sends it to the server. onCreate wires the button and map, restores saved state, and builds
 * the location callback, the request and the settings request in that order. Once the map is
 * ready, or on resume with permission, startLocationUpdates checks the device settings and then
 * asks for updates. The first fix stops updates, records the current coordinates, and marks and
 * geocodes that position. onMapClick(LatLng) and onMarkerDragEnd(marker) change the selected point, and the button opens
 * a confirm dialog whose Yes sends the chosen coordinates. On success they are stored in the
 * session and the screen closes.
 */
package com.galletia.netpro.parent.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.galletia.netpro.R;
import com.galletia.netpro.common.util.SessionManager;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationActivity extends FragmentActivity implements View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener, OnMapReadyCallback {

    private Button locationButton;
    private ProgressDialog progressDialog;

    String userId = "", userType = "";
    private SessionManager userPrefs;

    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    /**
     * The single marker on the map. onMapClick(LatLng) replaces it and the location callback moves or
     * creates it. onResume treats its presence as proof that a fix was already shown.
     */
    private com.google.android.gms.maps.model.Marker currentMarker;

    private List<LatLng> pathPoints = new ArrayList<>();
    private String logTag = "MyLocationActivity";
    private com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;
    private String lastUpdatedTime;
    /**
     * True while location updates are wanted or running. onCreate sets it to false before
     * restoreState may overwrite it with a saved primitive, so it holds a value from then on.
     */
    private Boolean requestingUpdates;

    /**
     * Builds an indefinite snackbar on the root content view from the given text resources and
     * action listener, so it stays until the user acts.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId, View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    //updating values
    private void restoreState(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the defaults from onCreate stand. Each key is read
        // only when present, so a missing key keeps the current value.
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                this.requestingUpdates = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
            }
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                lastLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }
            if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
                lastUpdatedTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
            }
        }
    }

    private void showToast(String message) {
        android.widget.Toast.makeText(MyLocationActivity.this, message, android.widget.Toast.LENGTH_SHORT).show();

    }

    /**
     * Takes the coordinates as decimal strings and sends them with the session's user, type,
     * school and year fields. The JSON reply decides whether the screen closes.
     */
    private void sendHomeLocation(final String latitude, final String longitude) {
        progressDialog = new ProgressDialog(MyLocationActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();


        Log.d(logTag, "UserId " + userPrefs.getUserId());
        Log.d(logTag, "getUserType " + userPrefs.getUserType());
        Log.d(logTag, "getSchoolId " + userPrefs.getSchoolId());
        Log.d(logTag, "getRunningYear " + userPrefs.getRunningYear());
        Log.d(logTag, "latitude " + latitude);
        Log.d(logTag, "longitude " + longitude);


        FormBody formBody = new FormBody.Builder()
                .add("user_id", userPrefs.getUserId())
                .add("user_type", userPrefs.getUserType())
                .add("school_id", userPrefs.getSchoolId())
                .add("running_year", userPrefs.getRunningYear())
                .add("lat", latitude)
                .add("lng", longitude)
                .build();

        Request request = new Request.Builder().url("https://api.school.example/index.php/?api/set_home_location_for_parent").post(formBody).build();

        // The outcome arrives in onFailure or onResponse. Work on views, toasts, preferences or
        // finish() is posted with runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                MyLocationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog closes and the user is told, staying on this
                        // screen.
                        progressDialog.dismiss();
                        showToast("Could not set location, please try again");

                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                progressDialog.dismiss();

                // The body is read once into a final string so the Runnable below can parse it.
                final String body = response.body().string();
                System.out.println("response = " + body);

                MyLocationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(body);
                            String status = object.getString("status");
                            Log.d("GET_RESP ", status);

                            // Status "1" stores the coordinates in the session and closes the
                            // screen. Any other status shows the reply's "message" field as a
                            // toast.
                            if (status.equals("1")) {

                                showToast("Successfully set location");
                                userPrefs.setLongitude(longitude);
                                userPrefs.setLatitude(latitude);
                                finish();
                            } else {
                                String msg = object.optString("message");
                                showToast(msg);
                            }


                        } catch (JSONException e) {
                            // Unparseable JSON is only logged, and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                });


            }
        });


    }

    @Override
    public void onMapClick(LatLng latLng) {

        // Only one marker is kept, so the old one is removed before the new one is placed at the
        // given point.
        if (currentMarker != null) {
            currentMarker.remove();
        }
        // The new marker gets the same "Current Position" title as the one the location callback
        // adds.
        currentMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).title("Current Position").draggable(true));
        setSelectedLocation(latLng);

    }

    @Override
    public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) {

    }

    @Override
    public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {

        // Makes the marker's position the selection, which also refreshes the address text.
        setSelectedLocation(marker.getPosition());

    }

    /**
     * currentLatLng comes from the first location fix, and selectedLatLng from onMapClick(LatLng) or
     * onMarkerDragEnd(marker). onClick chooses between them.
     */
    private LatLng currentLatLng, selectedLatLng;
    private String currentLongitudeText = "", currentLatitudeText = "";
    private String selectedLongitudeText = "", selectedLatitudeText = "";
    /**
     * Numeric copies of the selection, turned into strings only when the user confirms in
     * showSetSelectedDialog.
     */
    double selectedLatitude = 0.0;
    double selectedLongitude = 0.0;

    /**
     * Any non-null selection set here makes onClick prefer it over the current fix.
     */
    private void setSelectedLocation(LatLng latLng) {
        selectedLatLng = latLng;
        selectedLatitude = selectedLatLng.latitude;
        selectedLongitude = selectedLatLng.longitude;

        updateAddress(selectedLatLng);


    }

    TextView addressView;

    /**
     * Asks Geocoder for at most one address at the point and joins its first four address lines
     * with commas. If the lookup throws, the error is only logged and the previous text stays.
     */
    private void updateAddress(LatLng latLng) {
        if (latLng != null) {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addressesList = new ArrayList<>();

            try {

                addressesList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // An empty or null result leaves the address text unchanged.
            if (addressesList != null && addressesList.size() > 0) {

                String addressIndex0 = addressesList.get(0).getAddressLine(0);
                String addressIndex1 = addressesList.get(0).getAddressLine(1);
                String addressIndex2 = addressesList.get(0).getAddressLine(2);
                String addressIndex3 = addressesList.get(0).getAddressLine(3);


                Log.d(logTag, "addressIndex0 " + addressIndex0);
                Log.d(logTag, "addressIndex1 " + addressIndex1);
                Log.d(logTag, "addressIndex2 " + addressIndex2);
                Log.d(logTag, "addressIndex3 " + addressIndex3);


                // Example: lines "12 Main St", "Springfield", null, null give "12 Main
                // St,Springfield". A null line is skipped rather than written as "null".
                String address = "";
                if (addressIndex0 != null) {
                    address = address + addressIndex0;
                }
                if (addressIndex1 != null) {
                    address = address + "," + addressIndex1;
                }
                if (addressIndex2 != null) {
                    address = address + "," + addressIndex2;
                }
                if (addressIndex3 != null) {
                    address = address + "," + addressIndex3;
                }
                if (address != null) {
                    addressView.setText(address);
                }
            }
        }

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.a(18.0F);

        // Starts updates only if none are already wanted. If a restored true flag skips this,
        // onResume starts updates instead while no marker exists.
        if (!this.requestingUpdates) {
            this.requestingUpdates = true;
            startLocationUpdates();

        }

        this.googleMap.setOnMapClickListener(this);
        this.googleMap.setOnMarkerDragListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);

        locationButton = (Button) findViewById(R.id.btn_mylocation);
        addressView = (TextView) findViewById(R.id.tv_loc);
        userPrefs = SessionManager.getInstance(this);
        locationButton.setOnClickListener(this);
        userId = userPrefs.getUserId();
        userType = userPrefs.getUserType();

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map stays hidden until the first location fix, which makes it visible in the
        // callback.
        mapFragment.getView().setVisibility(View.GONE);
        mapFragment.getMapAsync(this);
        // A default that restoreState may replace with the saved value.
        requestingUpdates = false;

        //updating values from bundle
        restoreState(savedInstanceState);


        fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);

        settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(this);

        // Order matters: buildSettingsRequest wraps locationRequest, so createLocationRequest must
        // run first, and the callback must exist before startLocationUpdates hands it over.
        createLocationCallback();
        createLocationRequest();
        buildSettingsRequest();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only REQUEST_CHECK_SETTINGS is handled. It records whether the settings prompt was
        // accepted, so the following onResume knows whether to start updates.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(logTag, "User agreed to make required location settings changes.");
                        this.requestingUpdates = true;
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(logTag, "User chose not to make required location settings changes.");
                        this.requestingUpdates = false;
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // There are three cases. With nothing known, a hint toast appears. With only a current
        // fix, the user is offered that fix. With any selected point, the user is offered that
        // point. Example: a fix is known and a map point is chosen, so the selected-point dialog
        // opens.
        if (selectedLatLng == null && currentLatLng == null) {
            showToast("Choose your location first");


        } else if (currentLatLng != null && selectedLatLng == null) {


            showSetCurrentDialog();


        } else if (selectedLatLng != null) {

            showSetSelectedDialog();


        }
    }

    private void showSetSelectedDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setTitle("Set Home Location...");
        builder.setMessage("Do you want to set this location as your home location?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // String.valueOf turns 12.5 into "12.5", the same format the callback uses for the
                // current-fix strings.
                selectedLatitudeText = String.valueOf(selectedLatitude);
                selectedLongitudeText = String.valueOf(selectedLongitude);
                sendHomeLocation(selectedLatitudeText, selectedLongitudeText);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {}
        });
        builder.show();

    }

    private void showSetCurrentDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Set Home Location...");
        builder.setMessage("You haven't chosen any location. Do you want to set your current location as your home location?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // These strings are filled from the same fix before currentLatLng is set, so they
                // are present whenever this dialog can open.
                sendHomeLocation(currentLatitudeText, currentLongitudeText);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {}
        });
        builder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates whenever the screen leaves the foreground. onResume restarts them only if
        // no marker has been placed yet.
        stopLocationUpdates();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.i(logTag, "onRequestPermissionResult");
        // Only this screen's permission code is handled. A grant restarts updates only if they
        // were wanted before the prompt.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(logTag, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (this.requestingUpdates) {
                    Log.i(logTag, "Permission granted, updates requested, starting location updates");
                    startLocationUpdates();
                }
            }
        }
    }

    private void createLocationRequest() {

        locationRequest = new LocationRequest();
        // Passes UPDATE_INTERVAL_IN_MILLISECONDS (10000), FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS
        // (5000) and PRIORITY_HIGH_ACCURACY, as defined below.
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // settingsRequest is built from locationRequest as configured at this point, so both must
        // change together.
        settingsRequest = builder.build();
    }

    private void createLocationCallback() {

        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Kept in lastLocation so onSaveInstanceState can save the latest fix.
                lastLocation = locationResult.getLastLocation();
                Log.d(logTag, "onLocationResult " + lastLocation.toString());

                if (lastLocation != null) {

                    // One fix is enough, so updates stop as soon as one arrives. The coordinates
                    // are kept as decimal strings for the current-location dialog.
                    stopLocationUpdates();
                    currentLatitudeText = String.valueOf(lastLocation.getLatitude());
                    currentLongitudeText = String.valueOf(lastLocation.getLongitude());


                }

                // Map work waits for googleMap. A fix that arrives earlier is kept only as text
                // and in lastLocation.
                if (googleMap != null) {

                    mapFragment.getView().setVisibility(View.VISIBLE);

                    currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    // An existing marker is moved to the fix. Otherwise a new "Current Position"
                    // marker is added. Either way the address text is refreshed.
                    if (currentMarker != null) {
                        currentMarker.setPosition(currentLatLng);
                        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(currentLatLng));
                    } else {
                        currentMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(currentLatLng).title("Current Position"));
                        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(currentLatLng, 15.0F));
                    }

                    updateAddress(currentLatLng);
                }

                // Stamped after each fix and saved with the instance state.
                lastUpdatedTime = DateFormat.getTimeInstance().format(new Date());
            }
        };

    }

    // ----------------------------------Location Updates Methods------------------------------------------//


    private void startLocationUpdates() {


        // Works in two stages. First the device location settings are checked against
        // settingsRequest. Only on success are updates requested with locationCallback on the
        // Looper of the thread running the success listener.
        settingsClient
                .checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(logTag, "All location settings are satisfied.");
                        // Returns without requesting if neither fine nor coarse permission is
                        // held. onResume asks for permission, and a grant comes back through
                        // onRequestPermissionsResult, which calls this again.
                        if (android.support.v4.app.ActivityCompat.checkSelfPermission(MyLocationActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                                && android.support.v4.app.ActivityCompat.checkSelfPermission(MyLocationActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

                    }
                })
                .addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The failure is cast to read its status code. In the first case the
                        // exception is used with REQUEST_CHECK_SETTINGS, so the user's answer
                        // returns in onActivityResult.
                        int statusCode = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // resolution required
                            case 6:
                                Log.i(logTag, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {

                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(MyLocationActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(logTag, "PendingIntent unable to execute request.");
                                }
                                break;
                            // settings change unavailable
                            case 8502:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(logTag, errorMessage);

                                Toast.makeText(MyLocationActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                // Clearing the flag keeps onResume from retrying while the
                                // settings cannot be changed from this screen.
                                requestingUpdates = false;
                        }


                    }
                });

    }

    private void stopLocationUpdates() {

        // Does nothing when no updates are wanted. Otherwise the flag is cleared only when removal
        // completes, so until then it still reads true.
        if (!this.requestingUpdates) {
            Log.d(logTag, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }

        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                        requestingUpdates = false;

                    }
                });


    }

    /**
     * Checks fine location only, so holding only coarse permission counts as not granted here.
     */
    private boolean hasLocationPermission() {
        int permissionState = android.support.v4.app.ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;


    }

    private void requestLocationPermission() {
        boolean shouldProvideRationale =
                android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // When a rationale should be shown, the request waits behind an indefinite snackbar;
        // otherwise it is made at once. Either way the answer is handled in
        // onRequestPermissionsResult under REQUEST_PERMISSIONS_REQUEST_CODE.
        if (shouldProvideRationale) {
            Log.i(logTag, "Displaying permission rationale to provide additional context.");
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            android.support.v4.app.ActivityCompat.requestPermissions(MyLocationActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });
        } else {
            Log.i(logTag, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            android.support.v4.app.ActivityCompat.requestPermissions(MyLocationActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private static final int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * These keys are shared by onSaveInstanceState and restoreState, so both sides must use the
     * same strings.
     */
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates";
    private static final String LOCATION_KEY = "location";
    private static final String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string";
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Saves location result and time.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // lastLocation and lastUpdatedTime may still be null before the first fix. restoreState
        // then reads them back as null.
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, requestingUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, lastLocation);
        savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, lastUpdatedTime);
        super.onSaveInstanceState(savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");

        // With updates wanted and permission held, updates restart unless a marker already shows a
        // fix. Without permission, the permission request starts. With permission but the flag
        // false, nothing happens here and the map-ready callback starts updates.
        if (requestingUpdates && hasLocationPermission()) {
            if (currentMarker == null) {
                startLocationUpdates();
            }

        } else if (!hasLocationPermission()) {
            requestLocationPermission();
        }
    }
}
