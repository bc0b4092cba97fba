/*
 * Tests a driver's SOS and low-battery alerts during a pickup ride, and the dashboard's refusal to
 * open the ride screens outside their time windows. Each test sets the windows on the server with
 * windows() before signing in through RideScreens, which also resets the ride statics and grants
 * location before every test.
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

public class BusDriverTest extends RideScreens {
    @Test
    public void driverSendsAnSosAndTheLowBatteryAlertGoesOutDuringTheRide() {
        // The pickup window covers the whole day, so the pickup tile opens whatever the clock
        // says. The drop window runs from 00:00 to 00:00.
        windows("00:00", "23:59", "00:00", "00:00");
        StudentPickUpActivity ride = openRide(R.id.rel_pick_up, StudentPickUpActivity.class, "Hillside Bus A", "Sam Parker");
        // SOS is sent from the options menu and must be confirmed with Send.
        shadowOf(ride).clickMenuItem(R.id.sos);
        assertTrue(dialogTexts().contains("Do you want to send SOS Message?"));
        choose("Send");
        waitForToast("SOS Message Sent");
        // The alert row names bus 8201, the bus picked as Hillside Bus A, and user 6.
        assertTrue(record("bus_alerts", "type", "sos", "bus_id", "8201", "user_id", "6") != null);

        // The ride must be running (the button now reads Stop Ride) before the battery broadcast,
        // because the low-battery alert is expected during a ride.
        startOrStop(ride, "Stop Ride");
        // A level of 20 on a scale of 100 is 20 percent. The sticky broadcast reaches receivers
        // that are already registered and also any that register later.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));
        waitForToast("Battery Low Message Sent");
        assertTrue(record("bus_alerts", "type", "low_battery", "bus_id", "8201", "user_id", "6") != null);
    }

    @Test
    public void outsideTheirWindowsThePickupAndDropTilesOpenNothing() {
        // The windows start two hours from now and last half an hour, so the current time falls
        // outside both. For example, at 14:05 both windows run from 16:00 to 16:30, and at 23:10
        // the hour wraps to "01".
        String hour = String.format("%02d", LocalTime.now().plusHours(2).getHour());
        windows(hour + ":00", hour + ":30", hour + ":00", hour + ":30");
        BusDriverMainActivity dash = dashboard();
        tap(dash.findViewById(R.id.rel_pick_up));
        // The refusal toast is read right after the tap, without waiting for the server.
        assertEquals("Not a Pickup Time", toast());
        tap(dash.findViewById(R.id.rel_drop));
        assertEquals("Not a Drop Time", toast());
        // Neither tap started a screen.
        assertNull(shadowOf(dash).getNextStartedActivity());
    }
}
