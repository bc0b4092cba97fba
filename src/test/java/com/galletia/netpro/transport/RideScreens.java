/*
 * Shared base for the bus driver's ride tests. Before each test it clears the static ride and
 * battery flags and grants fine location. Tests then call windows() to rewrite the server's pickup
 * and drop times, and only after that openRide(), which signs in, opens a ride screen from its
 * dashboard tile, picks a bus and waits for a student's row. toggle, startOrStop, drive and mark
 * act on that open ride screen and read the server's attendance rows.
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

/** The bus driver's dashboard and ride screens, shared by the ride tests; each ride runs in a test class (and so a JVM) of its own. */
public abstract class RideScreens extends TransportScreens {

    @Before
    public void freshDevice() {
        // The ride screens keep their ride and battery flags in statics, which a new app process starts without.
        StudentPickUpActivity.rideInProgress = StudentPickUpActivity.batteryLowSent = false;
        // The drop screen's flags are cleared as well, so one class's rides cannot affect another
        // test's.
        StudentDropActivity.rideStarted = StudentDropActivity.batteryLowSent = false;
        // Fine location is granted so the ride screens can receive the positions that drive()
        // simulates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Sets the school's pickup and drop windows on the server. */
    protected void windows(String pickupFrom, String pickupTo, String dropFrom, String dropTo) {
        // The settings row is the first one with a startfrom key. get() throws if there is none.
        // The row is changed in place, so later server replies use the new times.
        Map<String, Object> w = server.table("settings").stream().filter(r -> r.containsKey("startfrom")).findFirst().get();
        // startfrom and startto hold the pickup window, and endfrom and endto hold the drop
        // window.
        w.put("startfrom", pickupFrom);
        w.put("startto", pickupTo);
        w.put("endfrom", dropFrom);
        w.put("endto", dropTo);
    }

    protected BusDriverMainActivity dashboard() {
        BusDriverMainActivity dash = signIn("driver@school.example", "driver123", BusDriverMainActivity.class);
        // The tiles are tapped only after the drop tile has a click listener.
        waitUntil("the ride windows", () -> dash.findViewById(R.id.rel_drop).hasOnClickListeners());
        return dash;
    }

    protected <T extends Activity> T openRide(int tile, Class<T> screen, String bus, String student) {
        BusDriverMainActivity dash = dashboard();
        tap(dash.findViewById(tile));
        T ride = next(dash, screen);
        // Choosing a bus fills the student list, and waiting for the student's name ensures the
        // rows exist before they are touched.
        pick(ride, R.id.spinner_bus, bus);
        waitForText(ride, student);
        return ride;
    }

    protected static ToggleButton toggle(Activity ride, String student, int id) {
        // The toggle is found inside the row of the named student, so it is the toggle for that
        // student only.
        return row(ride.findViewById(R.id.recyclerView), student).findViewById(id);
    }

    protected static void startOrStop(Activity ride, String expected) {
        Button b = ride.findViewById(R.id.btn_start_stop);
        tap(b);
        // The label after the tap shows the resulting state: Stop Ride while a ride runs, Start
        // Ride when it has ended, or still Stop Ride when the stop was refused.
        assertEquals(expected, b.getText().toString());
    }

    /** The device reports a position, as its GPS does during the ride. */
    protected static void drive(Activity ride, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped with the current clock time.
        fix.setTime(System.currentTimeMillis());
        // The shadow location manager passes the fix to the listeners registered on it, and idle()
        // then lets the screen handle it.
        shadowOf((LocationManager) ride.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    protected String mark(String student, String bus, String key) {
        Map<String, Object> a = record("bus_attendance", "student_id", student, "bus_id", bus);
        // Gives "" when no row exists for that student and bus. String.valueOf turns a key missing
        // from an existing row into the text "null".
        return a == null ? "" : String.valueOf(a.get(key));
    }
}
