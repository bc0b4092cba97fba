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

public class BusDriverTest extends TransportScreens {

    @Before
    public void freshDevice() {
        // The ride screens keep their ride and battery flags in statics, which a new app process starts without.
        StudentPickUpActivity.rideInProgress = StudentPickUpActivity.batteryLowSent = false;
        StudentDropActivity.rideStarted = StudentDropActivity.batteryLowSent = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Sets the school's pickup and drop windows on the server. */
    private void windows(String pickupFrom, String pickupTo, String dropFrom, String dropTo) {
        Map<String, Object> w = server.table("settings").stream().filter(r -> r.containsKey("startfrom")).findFirst().get();
        w.put("startfrom", pickupFrom);
        w.put("startto", pickupTo);
        w.put("endfrom", dropFrom);
        w.put("endto", dropTo);
    }

    private BusDriverMainActivity dashboard() {
        BusDriverMainActivity dash = signIn("driver@school.example", "driver123", BusDriverMainActivity.class);
        waitUntil("the ride windows", () -> dash.findViewById(R.id.rel_drop).hasOnClickListeners());
        return dash;
    }

    private <T extends Activity> T openRide(int tile, Class<T> screen, String bus, String student) {
        BusDriverMainActivity dash = dashboard();
        dash.findViewById(tile).performClick();
        T ride = next(dash, screen);
        pick(ride, R.id.spinner_bus, bus);
        waitForText(ride, student);
        return ride;
    }

    private static ToggleButton toggle(Activity ride, String student, int id) {
        return row(ride.findViewById(R.id.recyclerView), student).findViewById(id);
    }

    private static void startOrStop(Activity ride, String expected) {
        Button b = ride.findViewById(R.id.btn_start_stop);
        b.performClick();
        idle();
        assertEquals(expected, b.getText().toString());
    }

    /** The device reports a position, as its GPS does during the ride. */
    private static void drive(Activity ride, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) ride.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    private String mark(String student, String bus, String key) {
        Map<String, Object> a = record("bus_attendance", "student_id", student, "bus_id", bus);
        return a == null ? "" : String.valueOf(a.get(key));
    }

    @Test
    public void driverRunsThePickupRide() {
        windows("00:00", "23:59", "00:00", "00:00");
        StudentPickUpActivity ride = openRide(R.id.rel_pick_up, StudentPickUpActivity.class, "Hillside Bus A", "Sam Parker");
        startOrStop(ride, "Stop Ride");

        toggle(ride, "Sam Parker", R.id.toggle_in).performClick();
        waitUntil("Sam boarded on the server", () -> "1".equals(mark("4", "8201", "pick_up_in")));
        waitUntil("Sam's out toggle", () -> toggle(ride, "Sam Parker", R.id.toggle_out).isEnabled());

        drive(ride, 51.508, -0.133);
        waitUntil("the position on the server", () -> record("gps_locations", "bus_id", "8201", "latitude", "51.508") != null);
        Map<String, Object> fix = record("gps_locations", "bus_id", "8201", "latitude", "51.508");
        assertEquals("incoming", fix.get("route_type"));
        assertEquals("6", fix.get("user_id"));
        assertTrue(record("vehicle_tracks", "bus_id", "8201", "route_type", "pickup", "lat", "51.508") != null);

        // Sam is still on board: the ride goes on.
        startOrStop(ride, "Stop Ride");
        assertTrue(dialogTexts().contains("Make sure all the students are deboarded"));
        choose("Ok");

        scan(ride, "RF1001");
        assertTrue(toggle(ride, "Sam Parker", R.id.toggle_out).isChecked());
        startOrStop(ride, "Start Ride");
        waitUntil("Sam left the bus on the server", () -> "1".equals(mark("4", "8201", "pick_up_out")));
    }

    @Test
    public void driverRunsTheDropRide() {
        windows("00:00", "00:00", "00:00", "23:59");
        StudentDropActivity ride = openRide(R.id.rel_drop, StudentDropActivity.class, "Hillside Bus B", "Lily Parker");
        // Lily boards before the ride starts; starting it sends who is on board.
        toggle(ride, "Lily Parker", R.id.toggle_in).performClick();
        assertEquals("", mark("9", "8202", "drop_in"));
        startOrStop(ride, "Stop Ride");
        waitUntil("Lily on board on the server", () -> "1".equals(mark("9", "8202", "drop_in")));

        drive(ride, 51.497, -0.148);
        waitUntil("the route point on the server", () -> record("vehicle_tracks", "bus_id", "8202", "route_type", "drop", "lat", "51.497") != null);

        scan(ride, "RF1002");
        waitUntil("Lily dropped on the server", () -> "1".equals(mark("9", "8202", "drop_out")));
        startOrStop(ride, "Start Ride");
    }

    @Test
    public void driverSendsAnSosAndTheLowBatteryAlertGoesOutDuringTheRide() {
        windows("00:00", "23:59", "00:00", "00:00");
        StudentPickUpActivity ride = openRide(R.id.rel_pick_up, StudentPickUpActivity.class, "Hillside Bus A", "Sam Parker");
        shadowOf(ride).clickMenuItem(R.id.sos);
        assertTrue(dialogTexts().contains("Do you want to send SOS Message?"));
        choose("Send");
        waitForToast("SOS Message Sent");
        assertTrue(record("bus_alerts", "type", "sos", "bus_id", "8201", "user_id", "6") != null);

        startOrStop(ride, "Stop Ride");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));
        waitForToast("Battery Low Message Sent");
        assertTrue(record("bus_alerts", "type", "low_battery", "bus_id", "8201", "user_id", "6") != null);
    }

    @Test
    public void outsideTheirWindowsThePickupAndDropTilesOpenNothing() {
        String hour = String.format("%02d", LocalTime.now().plusHours(2).getHour());
        windows(hour + ":00", hour + ":30", hour + ":00", hour + ":30");
        BusDriverMainActivity dash = dashboard();
        dash.findViewById(R.id.rel_pick_up).performClick();
        idle();
        assertEquals("Not a Pickup Time", toast());
        dash.findViewById(R.id.rel_drop).performClick();
        idle();
        assertEquals("Not a Drop Time", toast());
        assertNull(shadowOf(dash).getNextStartedActivity());
    }
}
