/*
 * Shows the buses for one student on a Google map, with home and school markers, each bus's
 * recorded track, and live bus positions that are refreshed every three seconds. Once the map is
 * ready, fetchVehicleTracks loads the home and school points and the stored track lines, then
 * calls fetchBusLocations. A successful fetchBusLocations places one marker per bus and starts a
 * polling task. Each poll, through refreshBusLocations and updateMarkers, slides every marker from
 * its previous position to its latest one with animateMarker. All parsing and map drawing run on
 * the UI thread, and the activity's fields hold the state shared between these steps.
 */
package com.galletia.netpro.parent.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galletia.netpro.R;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.parent.details.ParentDetails;
import com.galletia.netpro.parent.details.ParentSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map callback must arrive before any request is sent, because every response handler draws on
 * the map field.
 */
public class TrackAllBusesActivity extends AppCompatActivity implements OnMapReadyCallback {
    private SupportMapFragment mapFragment;
    private GoogleMap map;
    private SessionManager session;
    /**
     * Live-trail polylines, keyed by the same index as the markers list rather than by bus id.
     */
    private final HashMap<Integer, Polyline> busPolylines = new HashMap<>();
    /**
     * Points of each live trail, keyed by marker index, so that a bus's trail keeps growing across
     * refreshes.
     */
    private HashMap<Integer, List<LatLng>> polylinePoints;
    /**
     * One entry per track record from get_vehicle_tracks, in response order, so a bus with several
     * records appears several times.
     */
    private ArrayList<ParentSummary> busTracks;
    ScheduledExecutorService scheduler;
    ScheduledFuture<?> refreshTask;
    ArrayList<ParentDetails> busLocations;
    /**
     * The newest polled snapshot; it stays null until the first refresh, and updateMarkers uses
     * that null to tell its first call from later ones.
     */
    ArrayList<ParentDetails> latestBusLocations;
    /**
     * The snapshot that markers were last moved to, paired index by index with latestBusLocations.
     */
    ArrayList<ParentDetails> previousBusLocations;
    LatLng homeLatLng;
    LatLng schoolLatLng;
    double parentLng;
    double parentLat;
    double schoolLat;
    double schoolLng;
    Marker schoolMarker;
    Marker homeMarker;
    /**
     * Runs parallel to the bus list that created the markers, with a null entry where that bus had
     * no usable coordinate.
     */
    ArrayList<Marker> markers;
    String tag = "TrackAllBusesActivity";
    /**
     * Replaced in onCreate by the intent extra "studentId", and sent with every request to pick
     * the student's buses.
     */
    private String studentId = "";

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the fetch starts, since every later step draws on this field.
        this.map = googleMap;
        map.a(17.0F);
        map.getUiSettings().a(false);
        fetchVehicleTracks();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_buses);
        // Keeps the screen awake so live tracking stays visible without the user touching it.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        session = SessionManager.getInstance(this);
        studentId = getIntent().getStringExtra("studentId");
        busLocations = new ArrayList<ParentDetails>();
        polylinePoints = new HashMap<>();
        busTracks = new ArrayList<>();
        // The map is requested last, so every collection that the response handlers fill already
        // exists when onMapReady starts the fetch.
        mapFragment.getMapAsync(this);
    }

    /**
     * Returns the drawable resource as a 72 x 72 pixel bitmap for a marker icon, scaled without
     * filtering; the cast needs the resource to be a bitmap drawable.
     */
    private Bitmap loadScaledIcon(int id) {
        BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(id);
        Bitmap b = bitmapdraw.getBitmap();
        return Bitmap.createScaledBitmap(b, 72, 72, false);
    }

    /**
     * Posts the session's user, school and year plus the student id, then draws the home and
     * school markers and the stored routes from the reply, and chains to fetchBusLocations.
     */
    private void fetchVehicleTracks() {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", session.getUserId())
                .add("user_type", session.getUserType())
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("student_id", studentId)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example/index.php/?api/get_vehicle_tracks")
                .post(formBody)
                .build();
        // The call runs on OkHttp's background thread; only the failure toast and the parsing are
        // moved to the UI thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TrackAllBusesActivity.this, "Unable to load bus tracks", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network thread, because a response body can be read only
                // once, and only the string is handed to the UI thread.
                final String body = response.body().string();
                System.out.println("response = " + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObj = new JSONObject(body);
                            String status = jsonObj.optString("status");
                            // Only status "1" draws anything and continues the chain; "0" shows
                            // the server's message, and any other status does nothing, so live
                            // polling never starts.
                            if (status.equals("1")) {
                                schoolLat = jsonObj.optDouble("school_location_lat");
                                schoolLng = jsonObj.optDouble("school_location_lng");
                                parentLat = jsonObj.optDouble("parent_lat");
                                parentLng = jsonObj.optDouble("parent_lng");
                                Log.d(tag, "parent_lat " + parentLat);
                                Log.d(tag, "parent_lng " + parentLng);
                                Log.d(tag, "school_lng " + schoolLng);
                                Log.d(tag, "school_lat " + schoolLat);
                                // optDouble gives NaN when a key is missing or not numeric, so a
                                // marker is added only when a latitude exists; only latitude is
                                // checked and longitude is used as it is.
                                if (!Double.isNaN(parentLat)) {
                                    homeLatLng = new LatLng(parentLat, parentLng);
                                    homeMarker = map.addMarker(new MarkerOptions()
                                            .position(homeLatLng)
                                            .title("Home")
                                            .icon(BitmapDescriptorFactory.fromBitmap(loadScaledIcon(R.drawable.icon_home))));
                                }
                                if (!Double.isNaN(schoolLat)) {
                                    schoolLatLng = new LatLng(schoolLat, schoolLng);
                                    schoolMarker = map.addMarker(new MarkerOptions()
                                            .position(schoolLatLng)
                                            .title("School")
                                            .icon(BitmapDescriptorFactory.fromBitmap(loadScaledIcon(R.drawable.icon_school))));
                                }
                                // The camera fits both points with 30 pixels of padding only when
                                // both markers exist; otherwise updateMarkers later centres on the
                                // first bus.
                                if (schoolMarker != null && homeMarker != null) {
                                    Log.d(tag, "schoolMarker!= null, parentMarker!=null");
                                    LatLngBounds.Builder arr = new LatLngBounds.Builder();
                                    arr.include(schoolMarker.getPosition());
                                    arr.include(homeMarker.getPosition());
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(arr.build(), 30);
                                    map.moveCamera(cu);
                                }
                                JSONArray tracks = jsonObj.optJSONArray("tracks");
                                // optJSONArray returns null when tracks is missing, so length is
                                // read only when the array is present.
                                if (tracks != null && tracks.length() > 0) {
                                    // Both maps are local to this reply and keyed by bus_id. For
                                    // example, records for buses 7, 7 and 9 give routes {7: [p1,
                                    // p2], 9: [p3]} and two polylines.
                                    HashMap<String, ArrayList<LatLng>> routes = new HashMap<>();
                                    HashMap<String, Polyline> polylines = new HashMap<>();
                                    for (int i = 0; i < tracks.length(); i++) {
                                        JSONObject jsonObject2 = tracks.getJSONObject(i);
                                        ParentSummary parentSummary = new ParentSummary();
                                        parentSummary.setId(jsonObject2.optString("id"));
                                        String description = jsonObject2.optString("route_type");
                                        parentSummary.setDescription(description);
                                        parentSummary.setBusId(jsonObject2.optString("bus_id"));
                                        parentSummary.setLatitude(jsonObject2.optDouble("lat"));
                                        parentSummary.setLongitude(jsonObject2.optDouble("lng"));
                                        parentSummary.setDatetime(jsonObject2.optString("datetime"));
                                        parentSummary.setSchoolId(jsonObject2.optString("school_id"));
                                        // The first record of a bus creates its coordinate list;
                                        // later records of the same bus add to that same list.
                                        ArrayList<LatLng> coordinates = routes.get(parentSummary.getBusId());
                                        if (coordinates == null)
                                            routes.put(parentSummary.getBusId(), coordinates = new ArrayList<>());
                                        coordinates.add(new LatLng(parentSummary.getLatitude(), parentSummary.getLongitude()));
                                        // Each bus's track points go on a polyline of its own, whose
                                        // colour comes from that bus's first record's route_type.
                                        Polyline polyline = polylines.get(parentSummary.getBusId());
                                        if (polyline != null) {
                                            // The polyline gets the whole list again, so it grows
                                            // by one point with each record of this bus.
                                            polyline.setPoints(coordinates);
                                        } else {
                                            if (TextUtils.equals(description, "pickup"))
                                                polylines.put(parentSummary.getBusId(), map.addPolyline(new PolylineOptions().color(Color.BLUE).addAll(coordinates)));
                                            else
                                                polylines.put(parentSummary.getBusId(), map.addPolyline(new PolylineOptions().color(Color.GREEN).addAll(coordinates)));
                                        }

                                        // busTracks keeps response order, and animateMarker later
                                        // reads the route_type at a marker's index from this list.
                                        busTracks.add(parentSummary);
                                    }
                                }
                                // Live positions are requested only after the tracks reply has
                                // status "1", whether or not it had any tracks.
                                fetchBusLocations();
                            } else if (status.equals("0")) {
                                String message = jsonObj.optString("message");
                                Toast.makeText(TrackAllBusesActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes the first live-position request. A reply with status "1" and at least one entry
     * creates the bus markers and starts polling; failures are only logged.
     */
    private void fetchBusLocations() {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", session.getUserId())
                .add("user_type", session.getUserType())
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("student_id", studentId)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example/index.php/?api/get_student_bus_gps_location")
                .post(formBody)
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                System.out.println("response = " + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObj = new JSONObject(body);
                            String status = jsonObj.optString("status");
                            if (status.equals("1")) {
                                JSONArray gpsTracks = jsonObj.optJSONArray("gps_tracks");
                                // The list must not be empty, because updateMarkers reads its
                                // first entry to place the camera; with no buses, polling never
                                // starts.
                                if (gpsTracks != null && gpsTracks.length() > 0) {
                                    for (int i = 0; i < gpsTracks.length(); i++) {
                                        JSONObject jsonObject2 = gpsTracks.getJSONObject(i);
                                        double longitude = jsonObject2.optDouble("longitude");
                                        double latitude = jsonObject2.optDouble("latitude");
                                        String speed = jsonObject2.optString("speed");
                                        String time = jsonObject2.optString("time");
                                        String date = jsonObject2.optString("date");
                                        String bus_id = jsonObject2.optString("bus_id");
                                        String bus_unique_key = jsonObject2.optString("bus_unique_key");
                                        String bus_name = jsonObject2.optString("name");
                                        String distance = jsonObject2.optString("distance");
                                        String direction = jsonObject2.optString("direction");
                                        ParentDetails busLocation = new ParentDetails();
                                        busLocation.setBusName(bus_name);
                                        busLocation.setBusUniqueKey(bus_unique_key);
                                        busLocation.setDirection(direction);
                                        busLocation.setDistance(distance);
                                        busLocation.setTime(time);
                                        busLocation.setBusId(bus_id);
                                        busLocation.setSpeed(speed);
                                        busLocation.setDate(date);
                                        busLocation.setLatitude(latitude);
                                        busLocation.setLongitude(longitude);
                                        // Entries are added to the list made in onCreate; this bus
                                        // name comes from the "name" key, while
                                        // refreshBusLocations reads "bus_name".
                                        busLocations.add(busLocation);
                                    }
                                    // latestBusLocations is still null here, so updateMarkers
                                    // takes its first-time branch and creates the markers.
                                    updateMarkers();
                                    // Polling starts only after the markers exist, since each
                                    // refresh moves markers by index.
                                    startLocationPolling();
                                }
                            } else if (status.equals("0")) {
                                String message = jsonObj.optString("message");
                                Toast.makeText(TrackAllBusesActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * On its first call it creates one marker per bus in busLocations; on later calls it slides
     * each marker from the previous snapshot's position to the latest one. It uses getIncome() as
     * latitude and getBalance() as longitude, and getOccupation() and getEmail() for the title and
     * snippet.
     */
    private void updateMarkers() {
        Log.d(tag, "addMarkers");
        // Null means no refresh has finished yet, so this is the first call, made from
        // fetchBusLocations.
        if (latestBusLocations == null) {
            markers = new ArrayList<>();
            // The first-response list object becomes the previous snapshot; later refreshes put
            // each reply in a new busLocations list, so previous and latest stay separate.
            previousBusLocations = busLocations;
            for (ParentDetails busLocation : busLocations) {
                // Buses with a NaN coordinate get no marker; a null entry keeps the markers
                // indexes in line with busLocations.
                if (!Double.isNaN(busLocation.getIncome()) && !Double.isNaN(busLocation.getBalance())) {
                    LatLng latLng = new LatLng(busLocation.getIncome(), busLocation.getBalance());
                    Marker marker = map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(busLocation.getOccupation())
                            .snippet(busLocation.getEmail())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bus)));
                    markers.add(marker);
                } else {
                    markers.add(null);
                }
            }
            // get(0) is safe because the caller returns early on an empty list. The camera centres
            // on the first bus at zoom 16 only when home or school is missing, and so was not
            // framed earlier.
            if ((schoolMarker == null || homeMarker == null) && !Double.isNaN(busLocations.get(0).getIncome()) && !Double.isNaN(busLocations.get(0).getBalance())){
                LatLng latLng = new LatLng(busLocations.get(0).getIncome(), busLocations.get(0).getBalance());
                map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0F));
            }
        } else {
            for (int i = 0; i < latestBusLocations.size(); i++) {
                // Pairs buses by position, so each marker index must line up with the same bus in
                // both lists and in markers; buses beyond the markers or the previous list are
                // skipped.
                if (i < markers.size() && i < previousBusLocations.size() && markers.get(i) != null &&
                        !Double.isNaN(previousBusLocations.get(i).getIncome()) &&
                        !Double.isNaN(previousBusLocations.get(i).getBalance()) &&
                        !Double.isNaN(latestBusLocations.get(i).getIncome()) &&
                        !Double.isNaN(latestBusLocations.get(i).getBalance())) {
                    animateMarker(i,new LatLng(previousBusLocations.get(i).getIncome(), previousBusLocations.get(i).getBalance()),
                            new LatLng(latestBusLocations.get(i).getIncome(), latestBusLocations.get(i).getBalance()), false);
                }
            }
            // The latest snapshot becomes the start point for the next refresh, even for buses
            // that were skipped.
            previousBusLocations = latestBusLocations;
        }

    }

    // Start the location polling
    private void startLocationPolling() {
        // A new single-thread scheduler is made for each call; fetchBusLocations is the only
        // caller, and it runs once per tracks load.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The timer thread only posts to the UI thread, because the request and marker updates
        // touch views and the map; the first run is 3 seconds after start, then every 3 seconds.
        refreshTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshBusLocations();
                    }
                });
            }
        }, 3, 3, TimeUnit.SECONDS);
    }

    int selectedIndex = -1;

    /**
     * Runs on each poll. It posts the same form as fetchBusLocations and, for a non-empty reply
     * with status "1", stores a new snapshot and animates the markers. Failures, other statuses
     * and empty replies change nothing.
     */
    private void refreshBusLocations() {
        FormBody formBody = new FormBody.Builder()
                .add("user_id", session.getUserId())
                .add("user_type", session.getUserType())
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("student_id", studentId)
                .build();
        Request request = new Request.Builder()
                .url("https://api.example/index.php/?api/get_student_bus_gps_location")
                .post(formBody)
                .build();
        // Fixed-rate polling does not wait for this reply, so a slow server can have several
        // requests in flight whose replies are applied in arrival order.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                System.out.println("response = " + body);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObj = new JSONObject(body);
                            String status = jsonObj.optString("status");
                            if (status.equals("1")) {
                                JSONArray gpsTracks = jsonObj.optJSONArray("gps_tracks");
                                // Each reply gets a new list, so previousBusLocations keeps the
                                // old positions for the animation to read.
                                busLocations = new ArrayList<>();
                                if (gpsTracks != null && gpsTracks.length() > 0) {
                                    for (int i = 0; i < gpsTracks.length(); i++) {
                                        JSONObject jsonObject2 = gpsTracks.getJSONObject(i);
                                        double longitude = jsonObject2.optDouble("longitude");
                                        double latitude = jsonObject2.optDouble("latitude");
                                        String speed = jsonObject2.optString("speed");
                                        String time = jsonObject2.optString("time");
                                        String date = jsonObject2.optString("date");
                                        String bus_id = jsonObject2.optString("bus_id");
                                        String bus_unique_key = jsonObject2.optString("bus_unique_key");
                                        String bus_name = jsonObject2.optString("bus_name");
                                        String distance = jsonObject2.optString("distance");
                                        String direction = jsonObject2.optString("direction");
                                        ParentDetails busLocation = new ParentDetails();
                                        busLocation.setBusName(bus_name);
                                        busLocation.setBusUniqueKey(bus_unique_key);
                                        busLocation.setDirection(direction);
                                        busLocation.setDistance(distance);
                                        busLocation.setTime(time);
                                        busLocation.setBusId(bus_id);
                                        busLocation.setSpeed(speed);
                                        busLocation.setDate(date);
                                        busLocation.setLatitude(latitude);
                                        busLocation.setLongitude(longitude);
                                        busLocations.add(busLocation);
                                    }
                                    // Only a non-empty reply becomes the latest snapshot; an empty
                                    // one leaves both snapshots and all markers as they were.
                                    latestBusLocations = busLocations;
                                    updateMarkers();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops the polling task while the activity is not in the foreground; cancel(true) also
     * interrupts a run in progress.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Cancel the scheduled task
        if (refreshTask != null) {
            // The future keeps its non-null reference after cancelling, and that is how onResume
            // knows polling had been started.
            refreshTask.cancel(true);
            Log.d(tag, "onStop scheduledFuture!=null");
        }
    }

    /**
     * Restarts polling on the existing scheduler only if it had been started before; on the first
     * resume, refreshTask is still null, and polling starts later from fetchBusLocations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Schedule the task again
        if (refreshTask != null) {
            Log.d(tag, "onResume scheduledFuture!=null");
            // The new future replaces the cancelled one, with the same 3-second delay and period
            // as startLocationPolling.
            refreshTask = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshBusLocations();
                        }
                    });
                }
            }, 3, 3, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow stops the scheduler thread and any pending poll; the scheduler is null if
        // the first live-position request never succeeded.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }

    /**
     * Moves a bus marker from start to end over about 1.5 seconds, and also adds the end point to
     * that bus's own trail polyline and pans the camera there.
     */
    private void animateMarker(int index, final LatLng start, final LatLng end, final boolean hideMarker) {
        // The caller has checked that this entry is not null, so the marker is known to exist.
        Marker busMarker = markers.get(index);
        // The route type is taken from the busTracks entry at the same index as the marker; when
        // busTracks is shorter, only the marker moves, with no trail or camera change.
        if(busTracks != null && index < busTracks.size()){
            String type = busTracks.get(index).getDescription();
            // The camera jumps to the new point at once, while the marker still slides toward it.
            map.moveCamera(CameraUpdateFactory.newLatLng(end));
            // Each bus's trail is kept under its marker index.
            List<LatLng> trail = polylinePoints.get(index);
            if (trail == null)
                polylinePoints.put(index, trail = new ArrayList<>());
            trail.add(end);
            Polyline busPolyline = busPolylines.get(index);
            if(busPolyline!= null){
                busPolyline.setPoints(trail);
            } else {
                if(TextUtils.equals(type,"pickup"))
                    busPolylines.put(index, map.addPolyline(new PolylineOptions().color(Color.GREEN).addAll(trail)));
                else
                    busPolylines.put(index, map.addPolyline(new PolylineOptions().color(Color.BLUE).addAll(trail)));
            }
        }
        final Marker marker = busMarker;
        // The Handler is built on the calling thread, which is the UI thread here, so each frame
        // runs there.
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        // 1500 ms with a frame about every 48 ms gives roughly 32 steps per move, well inside the
        // 3-second poll period.
        final float durationInMs = 1500;
        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - startTime;
                // Elapsed time divided by the duration: for example, 750 ms gives t = 0.5, and the
                // linear interpolator returns that value unchanged.
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);

                // Linear blend of the two points: at v = 0.5 the marker sits halfway between start
                // and end in both latitude and longitude.
                double currentLng = (v * end.longitude) + (1 - v) * start.longitude;
                double currentLat = (v * end.latitude) + (1 - v) * start.latitude;
                marker.setPosition(new LatLng(currentLat, currentLng));
                // While the interpolated fraction (v) is less than 1, keep moving the marker
                if (v < 1) {
                    // Post again 48ms later
                    handler.postDelayed(this, 48);
                } else {
                    // Frames stop once v reaches 1; the only caller here passes false, so the
                    // marker stays visible.
                    marker.setVisible(!hideMarker);
                }
            }
        });
    }
}
