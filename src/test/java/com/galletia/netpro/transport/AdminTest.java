/*
 * Tests the admin dashboard against the portal data the tests seed: sign in, tap a tile, pick a
 * school when asked, then check the screen that opens. dashboard() signs in as the admin and waits
 * until the tile grid has children, because tiles are looked up by title. tapTile keeps tapping a
 * tile until it either shows the school picker or starts a screen. The tests cover one school's
 * bus drivers and a driver's profile, a bus's incoming route drawn on the map, and tiles that open
 * at once when only one school is left. The last test trims the server's schools table before
 * signing in.
 */
package com.galletia.netpro.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.admin.activities.AdminDashboard;
import com.galletia.netpro.admin.activities.BusDriverProfileActivity;
import com.galletia.netpro.admin.activities.BusRoutesActivity;
import com.galletia.netpro.admin.activities.BusdriversActivity;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.schooladmin.activities.EmployeesListActivity;
import com.galletia.netpro.schooladmin.activities.MessagesActivity;
import com.galletia.netpro.schooladmin.activities.StudentsListActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class AdminTest extends TransportScreens {

    private AdminDashboard dashboard() {
        AdminDashboard dash = signIn("admin@school.example", "admin123", AdminDashboard.class);
        // Until the grid has at least one child there is no tile to find by its title, so tapTile
        // would fail.
        waitUntil("the tiles", () -> ((ViewGroup) dash.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return dash;
    }

    /** Taps a tile until the school list has come and the tap opens the school picker or a screen. */
    private static void tapTile(AdminDashboard dash, String title) {
        // The check taps again on every pass. It ends once the picker dialog (the one whose texts
        // include "Select Child") is showing, or once the dashboard has asked to start an
        // activity. The one-school case gives the second outcome. peekNextStartedActivity leaves
        // the intent queued, so the later next() call can still take it.
        waitUntil("the schools", () -> {
            // The title's text view sits inside the tile, and the tappable area is the tile's
            // rel_item child.
            View tile = (View) textView(dash.findViewById(R.id.recyclerView), title).getParent();
            tap(tile.findViewById(R.id.rel_item));
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains("Select Child")
                    || shadowOf(dash).peekNextStartedActivity() != null;
        });
    }

    @Test
    public void adminPicksASchoolAndReviewsItsBusDrivers() {
        AdminDashboard dash = dashboard();
        tapTile(dash, "Driver Information");
        // The two names must appear next to each other, Hillside before Riverside, so this also
        // checks the order of the list.
        assertTrue(dialogTexts().contains("Hillside Primary School\nRiverside High School\n"));
        choose("Riverside High School");
        // Picking Riverside must list only Riverside's drivers, so Dan, who drives for Hillside in
        // the next test, must not appear.
        BusdriversActivity drivers = next(dash, BusdriversActivity.class);
        waitForText(drivers, "Rita Road");
        assertFalse(texts(drivers).contains("Dan Driver"));

        tap(row(drivers.findViewById(R.id.recyclerView), "Rita Road").findViewById(R.id.lin_main));
        BusDriverProfileActivity profile = next(drivers, BusDriverProfileActivity.class);
        String shown = texts(profile);
        // Each value is matched with a newline after it, so a shown text must end with that value
        // rather than just start with it.
        for (String s : new String[]{"Rita Road", "555-0131", "Riverside Bus 1", "female", "rita@riverside.example"}) {
            assertTrue(s + " in " + shown, shown.contains(s + "\n"));
        }
    }

    @Test
    public void adminViewsABussIncomingRouteOnTheMap() {
        AdminDashboard dash = dashboard();
        tapTile(dash, "Driver Information");
        choose("Hillside Primary School");
        BusdriversActivity drivers = next(dash, BusdriversActivity.class);
        waitForText(drivers, "Dan Driver");
        // Dan drives two buses, one row each; the first is bus 8201.
        ViewGroup rows = drivers.findViewById(R.id.recyclerView);
        // Dan drives two buses and gets one row for each, so the list has two rows and row 0 is
        // the bus 8201 row.
        assertEquals(2, rows.getChildCount());
        // Tapping the row's status view opens the route-type dialog instead of the driver's
        // profile.
        tap(rows.getChildAt(0).findViewById(R.id.tv_status));
        assertTrue(dialogTexts().contains("Choose Route Type"));
        choose("Incoming");
        BusRoutesActivity routes = next(drivers, BusRoutesActivity.class);

        // A one-element array lets the callback lambda store the map, because a captured local
        // must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) routes.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync can deliver the map later, and the route is drawn only after the screen has
        // its data, so the test waits for both the map and a polyline.
        waitUntil("the route", () -> map[0] != null && !map[0].getPolylines().isEmpty());
        List<LatLng> line = map[0].getPolylines().get(0).getPoints();
        // The incoming route has three points. It starts at latitude 51.51 and ends at 51.501, the
        // same latitude the camera is centred on. The 1e-6 tolerance absorbs double rounding.
        assertEquals(3, line.size());
        assertEquals(51.51, line.get(0).latitude, 1e-6);
        assertEquals(51.501, line.get(2).latitude, 1e-6);
        assertEquals("School", map[0].getMarkers().get(0).getTitle());
        // LatLng compares by value, so this checks the camera's exact target.
        assertEquals(new LatLng(51.501, -0.142), map[0].getCameraTarget());
    }

    @Test
    public void withOneSchoolTheStudentEmployeeAndMessageTilesOpenForIt() {
        // Only Riverside is left, so every tile opens straight away for it.
        server.table("schools").removeIf(s -> !"2".equals(s.get("school_id")));
        // Signing in only after the schools table has been trimmed means the dashboard loads with
        // Riverside (school_id "2") as its single school.
        AdminDashboard dash = dashboard();
        // Each row pairs a tile title with the screen class that tile must open.
        Object[][] tiles = {
                {"Student Information", StudentsListActivity.class},
                {"Employee Information", EmployeesListActivity.class},
                {"Messages", MessagesActivity.class},
        };
        for (Object[] tile : tiles) {
            tapTile(dash, (String) tile[0]);
            // The cast is unchecked because the array holds Object. The class token tells next()
            // which screen to expect.
            @SuppressWarnings("unchecked") Activity opened = next(dash, (Class<? extends Activity>) tile[1]);
            assertEquals(tile[1], opened.getClass());
            // The session's school id is "2", so the tile stored the one remaining school without
            // showing a picker.
            assertEquals("2", SessionManager.getInstance(opened).getSchoolId());
        }
    }
}
