/*
 * Shows the recorded route of one bus on a Google map. onCreate reads the route type and bus id
 * from the launching intent and asks the map fragment for its map. When the map is ready,
 * onMapReady stores it and only then sends the track request, so drawRoutes always has a map to
 * draw on. A reply tagged "getAllTracks" comes back through onSuccessMessage. Status "1" draws a
 * school marker and a blue polyline for the chosen direction, and status "0" passes the server's
 * message to onFailure2.
 */
package com.galletia.netpro.admin.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galletia.netpro.R;
import com.galletia.netpro.admin.model.BusRouteResponse;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;

import java.util.ArrayList;

import okhttp3.FormBody;

public class BusRoutesActivity extends BaseActivity implements OnMapReadyCallback {

    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    SessionManager session;

    /**
     * Set only when the response carries both school coordinates as numbers (neither is NaN).
     */
    private LatLng schoolLocation;

    /**
     * Replaced in onCreate by the "busId" intent extra. getStringExtra gives null when that extra
     * is absent.
     */
    String busId = "";
    /**
     * Replaced in onCreate by the "routeType" extra. Only "incoming" or "outgoing" selects a point
     * list in drawRoutes.
     */
    String routeType = "";

    /**
     * The point list for the selected direction. It stays null when routeType matches neither
     * direction, and drawRoutes then reports "No track found".
     */
    private ArrayList<BusRouteResponse.RoutePoint> routePoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_buses);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        session = SessionManager.getInstance(this);

        routeType = getIntent().getStringExtra("routeType");
        busId = getIntent().getStringExtra("busId");

        // The track request is sent from onMapReady, not from here, so it never runs before
        // googleMap is assigned.
        mapFragment.getMapAsync(this);
    }

    private void drawRoutes(BusRouteResponse routeResponse){

        double latitude = routeResponse.getSchoolLatitude();
        double longitude = routeResponse.getSchoolLongitude();

        // If either coordinate is NaN, the marker and camera moves are skipped, but the route is
        // still drawn.
        if(!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            schoolLocation = new LatLng(latitude, longitude);

            googleMap.addMarker(new MarkerOptions()
                    .position(schoolLocation)
                    .title("School")
                    .icon(BitmapDescriptorFactory.fromBitmap(getScaledIcon(R.drawable.icon_school))));

            // Centres the camera at once, then animates to zoom level 16 on the same point.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(schoolLocation));

            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(schoolLocation, 16));

        }

        // TextUtils.equals handles a null routeType and returns false, so no list is chosen.
        if(TextUtils.equals(routeType, "incoming")){
            routePoints = routeResponse.getIncoming();
        }else if(TextUtils.equals(routeType, "outgoing")){
            routePoints = routeResponse.getOutgoing();
        }

        // Both a null list and an empty list end in the same "No track found" failure message.
        if(routePoints!=null && routePoints.size()>0){

            Polyline polyLine=null;
            ArrayList<LatLng> points = new ArrayList<>();

            // the polyline is created once and then given the growing point list
            for (int i = 0; i < routePoints.size(); i++) {

                BusRouteResponse.RoutePoint curPoint = routePoints.get(i);

                points.add(new LatLng(curPoint.getLatitude(), curPoint.getLongitude()));

                // For three points p0, p1 and p2, the first pass adds a polyline with [p0], the
                // second sets [p0,p1] and the third sets [p0,p1,p2]. Only one polyline ever
                // reaches the map.
                if (polyLine != null)
                    polyLine.setPoints(points);
                else
                    polyLine = googleMap.addPolyline(new PolylineOptions()
                            .color(Color.BLUE)
                            .addAll(points));
            }
        }else {
            onFailure2("No track found");
        }

    }

    private Bitmap getScaledIcon(int icon){

        // Markers use a fixed 72×72 pixel bitmap. Passing false to createScaledBitmap turns off
        // filtering while scaling.
        int height = 72;
        int width = 72;
        // The icon resource must be a BitmapDrawable, or this cast throws ClassCastException.
        BitmapDrawable bitmapdraw=(BitmapDrawable)getResources().getDrawable(icon);
        Bitmap b=bitmapdraw.getBitmap();
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
        return smallMarker;

    }

    private void fetchTracks(){
        // The session's common parameters are sent with the direction and the bus id; the server
        // field for the bus id is named vehicle_id.
        FormBody params = AppHelper.createParams(session)
                .add("route_type", routeType)
                .add("vehicle_id", busId)
                .build();
        // The tag "getAllTracks" comes back as the message argument of onSuccessMessage, where it
        // picks the handler.
        new ApiRequest<BusRouteResponse>(this).sendRequest(this,
                "get_all_vehicle_tracks", params, "getAllTracks", BusRouteResponse.class);
    }


    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        fetchTracks();
    }


    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        if (message.equals("getAllTracks")) {

            BusRouteResponse routeResponse = (BusRouteResponse)response;
            // Only the statuses "1" and "0" are acted on. Any other status does nothing.
            if (TextUtils.equals(routeResponse.getStatus(), "1")) {

                drawRoutes(routeResponse);

            } else if (TextUtils.equals(routeResponse.getStatus(), "0")) {
                onFailure2(routeResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }
}
