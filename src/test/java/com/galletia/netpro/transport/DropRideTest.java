/*
 * Runs one drop ride on Hillside Bus B and checks each step on the server. Lily is marked on board
 * before the ride starts, and starting the ride uploads that mark. A GPS fix then becomes a drop
 * route point, scanning her card marks her dropped, and the ride is stopped. Each server write is
 * awaited, because the app sends it in the background.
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

public class DropRideTest extends RideScreens {
    @Test
    public void driverRunsTheDropRide() {
        // Only the drop window is open, and it covers the whole day.
        windows("00:00", "00:00", "00:00", "23:59");
        StudentDropActivity ride = openRide(R.id.rel_drop, StudentDropActivity.class, "Hillside Bus B", "Lily Parker");
        // Lily boards before the ride starts; starting it sends who is on board.
        tap(toggle(ride, "Lily Parker", R.id.toggle_in));
        // A toggle flipped before the start writes nothing yet, and mark gives "" while no
        // attendance row exists.
        assertEquals("", mark("9", "8202", "drop_in"));
        // Starting the ride (the button now reads Stop Ride) is what sends Lily's drop_in mark,
        // which the next line waits for.
        startOrStop(ride, "Stop Ride");
        waitUntil("Lily on board on the server", () -> "1".equals(mark("9", "8202", "drop_in")));

        drive(ride, 51.497, -0.148);
        // The route point is matched with the latitude as the string "51.497" and with route type
        // drop.
        waitUntil("the route point on the server", () -> record("vehicle_tracks", "bus_id", "8202", "route_type", "drop", "lat", "51.497") != null);

        // Scanning RF1002 must mark Lily (student 9 on bus 8202) as dropped.
        scan(ride, "RF1002");
        waitUntil("Lily dropped on the server", () -> "1".equals(mark("9", "8202", "drop_out")));
        // With Lily dropped, the stop is accepted at once and the button goes back to Start Ride,
        // unlike the pickup test, where a student still aboard blocks the stop.
        startOrStop(ride, "Start Ride");
    }
}
