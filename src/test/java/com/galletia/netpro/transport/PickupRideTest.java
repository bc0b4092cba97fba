/*
 * Runs one pickup ride on Hillside Bus A: start the ride, board Sam, report a GPS fix, try to stop
 * with Sam still aboard, scan him out, then stop. Each server effect is awaited, because the app
 * sends it in the background. The order matters, because the stop is refused while a student is on
 * board.
 */
package com.galletia.netpro.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.galletia.netpro.R;
import com.galletia.netpro.busdriver.activities.BusDriverMainActivity;
import com.galletia.netpro.busdriver.activities.StudentDropActivity;
import com.galletia.netpro.busdriver.activities.StudentPickUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;
import java.util.Map;

public class PickupRideTest extends RideScreens {
    @Test
    public void driverRunsThePickupRide() {
        // Only the pickup window is open, and it covers the whole day.
        windows("00:00", "23:59", "00:00", "00:00");
        StudentPickUpActivity ride = openRide(R.id.rel_pick_up, StudentPickUpActivity.class, "Hillside Bus A", "Sam Parker");
        // The ride is started before Sam boards, so his boarding mark goes to the server without
        // waiting for a start.
        startOrStop(ride, "Stop Ride");

        tap(toggle(ride, "Sam Parker", R.id.toggle_in));
        waitUntil("Sam boarded on the server", () -> "1".equals(mark("4", "8201", "pick_up_in")));
        // Sam's out toggle is only expected to become enabled after his boarding, so the test
        // waits for it.
        waitUntil("Sam's out toggle", () -> toggle(ride, "Sam Parker", R.id.toggle_out).isEnabled());

        drive(ride, 51.508, -0.133);
        waitUntil("the position on the server", () -> record("gps_locations", "bus_id", "8201", "latitude", "51.508") != null);
        // The same fix is stored twice: in gps_locations with route type incoming and user 6, and
        // in vehicle_tracks with route type pickup.
        Map<String, Object> fix = record("gps_locations", "bus_id", "8201", "latitude", "51.508");
        assertEquals("incoming", fix.get("route_type"));
        assertEquals("6", fix.get("user_id"));
        assertTrue(record("vehicle_tracks", "bus_id", "8201", "route_type", "pickup", "lat", "51.508") != null);

        // Sam is still on board: the ride goes on.
        startOrStop(ride, "Stop Ride");
        // The tap leaves the button reading Stop Ride, as startOrStop checks, and a warning dialog
        // appears instead. After Ok the ride is still running.
        assertTrue(dialogTexts().contains("Make sure all the students are deboarded"));
        choose("Ok");

        // Scanning RF1001, Sam's card, checks his out toggle on the screen.
        scan(ride, "RF1001");
        assertTrue(toggle(ride, "Sam Parker", R.id.toggle_out).isChecked());
        // With nobody aboard, the stop now goes through. Sam's pick_up_out mark is awaited only
        // after the stop.
        startOrStop(ride, "Start Ride");
        waitUntil("Sam left the bus on the server", () -> "1".equals(mark("4", "8201", "pick_up_out")));
    }
}
