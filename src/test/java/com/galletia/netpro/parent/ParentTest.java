/*
 * Runs the parent's dashboard flows: a child picker that several tiles open first, the bus
 * tracking map, student information, galleries, progress report tabs, monthly attendance, the
 * admission form and setting a home location. Each test signs in through dashboard() and taps a
 * tile. When two children are listed it answers the picker with pickChild. It then either brings
 * up the started screen with next() or open(), or only inspects that screen's intent with
 * started(). Map checks fetch the GoogleMap from the screen's map fragment and find markers by
 * title, and fix() feeds a GPS position to the shadow LocationManager. The fixture parent's
 * children are Sam, student 4, and Lily, student 9.
 */
package com.galletia.netpro.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.PhotoGalleryActivity;
import com.galletia.netpro.parent.activities.AttendanceActivity;
import com.galletia.netpro.parent.activities.MyLocationActivity;
import com.galletia.netpro.parent.activities.ProgressReportActivity;
import com.galletia.netpro.parent.activities.SubmitEnquiryActivity;
import com.galletia.netpro.schooladmin.activities.StudentInfoActivity;
import com.galletia.netpro.parent.activities.ParentDashboardActivity;
import com.galletia.netpro.parent.activities.TrackAllBusesActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParentTest extends AppTest {

    /** Signs the parent in and waits for the dashboard's tiles. */
    private ParentDashboardActivity dashboard() {
        ParentDashboardActivity dash = signIn("parker@home.example", "parent123", ParentDashboardActivity.class);
        // The tiles load after sign-in, so the dashboard is returned only once at least one is
        // shown.
        waitUntil("the tiles", () -> tiles(dash).getChildCount() > 0);
        return dash;
    }

    private static ViewGroup tiles(Activity dash) {
        return dash.findViewById(R.id.recyclerView);
    }

    /** The rows of the "Select Child" picker on top; picks the named one when given. */
    private static List<String> pickChild(String name) {
        // The latest dialog must be the Select Child picker. Its rows are read as the adapter
        // items' strings.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("Select Child"));
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i).toString());
        if (name != null) {
            int at = rows.indexOf(name);
            // Clicks the named row at its index, then idles the main looper so the click's work
            // runs before returning.
            list.performItemClick(list, at, at);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return rows;
    }

    /** Waits for `from` to start `cls` and brings it up, keeping its controller. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // A one-slot array lets the lambda keep the intent. Each check takes the next started
        // activity, so the wait loops until one appears.
        Intent[] started = new Intent[1];
        waitUntil(cls.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // setup() runs the lifecycle up to resumed. The controller is returned so the test can
        // pause the screen at its end.
        return Robolectric.buildActivity(cls, started[0]).setup();
    }

    private static GoogleMap map(Activity a) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static Marker marker(GoogleMap map, String title) {
        // Returns the first marker whose title matches, or null when none does.
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        return null;
    }

    @Test
    public void tracksTheChosenChildsBusOnTheMap() {
        Map<String, Object> parent = server.first("users", "id", "5");
        // Gives the parent home coordinates, where the Home marker is expected.
        parent.put("lat", "51.5080");
        parent.put("lng", "-0.1380");
        ParentDashboardActivity dash = dashboard();
        tapTile(dash, "Track Buses");
        // The picker lists Sam, then Lily.
        assertEquals(List.of("Sam", "Lily"), pickChild("Sam"));
        ActivityController<TrackAllBusesActivity> track = open(dash, TrackAllBusesActivity.class);
        assertEquals("4", track.get().getIntent().getStringExtra("studentId"));
        GoogleMap map = map(track.get());
        waitUntil("the bus marker", () -> marker(map, "Hillside Bus A") != null);
        assertEquals(new LatLng(51.5080, -0.1380), marker(map, "Home").getPosition());
        assertEquals(new LatLng(51.5010, -0.1420), marker(map, "School").getPosition());
        assertEquals(new LatLng(51.5060, -0.1350), marker(map, "Hillside Bus A").getPosition());
        Polyline route = map.getPolylines().get(0);
        // The route line has three points.
        assertEquals(3, route.getPoints().size());

        // The driver's phone sends a new position; the marker follows it.
        Map<String, Object> fix = new LinkedHashMap<>(server.table("gps_locations").get(0));
        fix.put("latitude", "51.5030");
        fix.put("longitude", "-0.1390");
        server.insert("gps_locations", fix);
        waitUntil("the bus to move", () -> {
            // Each check advances the main looper's clock by 100 ms, so delayed tasks on it come
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return new LatLng(51.5030, -0.1390).equals(marker(map, "Hillside Bus A").getPosition());
        });
        // Pauses the tracking screen once the checks are done.
        track.pause();
    }

    @Test
    public void drawsEachOfTheChildsBusesOnLinesOfItsOwn() {
        // Adds a second bus, C, for Sam, with a track point and a position in New York. Bus A's
        // points lie in London.
        server.insert("buses", new LinkedHashMap<>(Map.of("bus_id", "8209", "bus_name", "Hillside Bus C")));
        server.insert("bus_students", new LinkedHashMap<>(Map.of("bus_id", "8209", "student_id", "4")));
        server.insert("vehicle_tracks", new LinkedHashMap<>(Map.of("bus_id", "8209", "route_type", "pickup", "lat", "40.7000", "lng", "-74.0000")));
        server.insert("gps_locations", new LinkedHashMap<>(Map.of("bus_id", "8209", "latitude", "40.7010", "longitude", "-74.0010")));
        ParentDashboardActivity dash = dashboard();
        tapTile(dash, "Track Buses");
        pickChild("Sam");
        ActivityController<TrackAllBusesActivity> track = open(dash, TrackAllBusesActivity.class);
        GoogleMap map = map(track.get());
        LatLng busC = new LatLng(40.7010, -74.0010);
        // Waits until some line contains bus C's position.
        waitUntil("bus C's trail", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return map.getPolylines().stream().anyMatch(line -> line.getPoints().contains(busC));
        });
        // Bus A runs in London and bus C in New York: no line joins the two.
        for (Polyline line : map.getPolylines()) {
            // Latitude below 45 marks a New York point (40.70) apart from a London one (51.50). A
            // line with two London points and one New York point counts 1, which is neither 0 nor
            // 3, and fails.
            long inNewYork = line.getPoints().stream().filter(p -> p.latitude < 45).count();
            assertTrue(line.getPoints().toString(), inNewYork == 0 || inNewYork == line.getPoints().size());
        }
        track.pause();
    }

    /** The screen `from` starts, without bringing it up: its id extra is what the tile hands on. */
    private static Intent started(Activity from, Class<?> cls) {
        // Like open(), but the screen is not built, so only the intent is checked.
        Intent[] started = new Intent[1];
        waitUntil(cls.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void opensTheChosenChildsStudentInformation() {
        ParentDashboardActivity dash = dashboard();
        tapTile(dash, "Student Information");
        pickChild("Lily");
        StudentInfoActivity info = next(dash, StudentInfoActivity.class);
        // Picking Lily hands on student id 9.
        assertEquals("9", info.getIntent().getStringExtra("studentId"));
        waitForText(info, "Grade 2");
    }

    @Test
    public void opensTheChosenChildsPhotoGalleries() {
        ParentDashboardActivity dash = dashboard();
        tapTile(dash, "Photo Gallery");
        pickChild("Sam");
        assertEquals("4", started(dash, PhotoGalleryActivity.class).getStringExtra("studentId"));
    }

    @Test
    public void showsTheChildsProgressReportATabPerSubject() {
        // Adds a Geography subject for class 2, section 2, taught by teacher 3, with a rating and
        // comment for Lily.
        server.insert("subjects", new LinkedHashMap<>(Map.of("subject_id", "8701", "name", "Geography", "class_id", "2", "section_id", "2", "teacher_id", "3")));
        server.insert("subject_ratings", new LinkedHashMap<>(Map.of("student_id", "9", "subject_id", "8701", "rating", "4.0",
                "comment", "Knows the capitals", "date", "2026-12-10", "teacher_id", "3")));
        ParentDashboardActivity dash = dashboard();
        tapTile(dash, "Progress Report");
        pickChild("Lily");
        ProgressReportActivity report = next(dash, ProgressReportActivity.class);
        // The first child of the tab layout is the strip that holds the tabs.
        ViewGroup strip = (ViewGroup) ((ViewGroup) report.findViewById(R.id.tablayout)).getChildAt(0);
        waitUntil("the tabs", () -> visibleTexts(strip).contains("Geography\n"));
        View geography = null;
        // Finds the tab whose visible text is exactly the Geography label.
        for (int i = 0; i < strip.getChildCount(); i++) if (visibleTexts(strip.getChildAt(i)).equals("Geography\n")) geography = strip.getChildAt(i);
        tap(geography);
        String shown = visibleTexts(report.findViewById(R.id.tab_container));
        assertTrue(shown, shown.contains("Knows the capitals"));
        // The tab shows both the comment and the teacher's name.
        assertTrue(shown, shown.contains("Tara"));
    }

    @Test
    public void showsTheChildsAttendanceOfTheChosenMonth() {
        ParentDashboardActivity dash = dashboard();
        tapTile(dash, "Attendance Report");
        pickChild("Sam");
        AttendanceActivity attendance = next(dash, AttendanceActivity.class);
        List<String> rows = attendanceOf(attendance, "December 2026");
        // Newest first.
        assertEquals(List.of("15 Dec, 2026 Absent", "14 Dec, 2026 Present"), rows);
    }

    /** Chooses the month and returns the rows shown, date and status. */
    private static List<String> attendanceOf(AttendanceActivity attendance, String month) {
        // The months are listed in the spinner whose id is spinner_department.
        Spinner months = attendance.findViewById(R.id.spinner_department);
        waitUntil("the months", () -> months.getAdapter() != null);
        int at = -1;
        // Keeps the last index whose item equals the month, and -1 when none does.
        for (int i = 0; i < months.getAdapter().getCount(); i++) if (month.equals(months.getAdapter().getItem(i))) at = i;
        months.setSelection(at);
        idle();
        waitForLoading();
        // lin_list becomes visible once the month's records are loaded.
        waitUntil("the records", () -> attendance.findViewById(R.id.lin_list).getVisibility() == View.VISIBLE);
        ViewGroup list = attendance.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row is read as its date, a space, then its status.
            rows.add(((android.widget.TextView) row.findViewById(R.id.tv_date_att)).getText() + " "
                    + ((android.widget.TextView) row.findViewById(R.id.tv_att_status)).getText());
        }
        return rows;
    }

    @Test
    public void opensTheAdmissionFormBuiltFromTheServersFields() {
        ParentDashboardActivity dash = dashboard();
        tapTile(dash, "Submit Form");
        Intent form = started(dash, SubmitEnquiryActivity.class);
        // The Submit Form tile hands on 8001 as the student id.
        assertEquals("8001", form.getStringExtra("studentId"));
        SubmitEnquiryActivity enquiry = Robolectric.buildActivity(SubmitEnquiryActivity.class, form).setup().get();
        ViewGroup fields = enquiry.findViewById(R.id.lin_parent);
        waitUntil("the fields", () -> fields.getChildCount() > 0);
        // The form is built from the fields the server sends, and each label's text appears twice
        // in the visible text.
        assertEquals("First Name\nFirst Name\nDate of Birth\nDate of Birth\n", visibleTexts(fields));
        assertEquals("Photo", find(fields, ImageView.class).getContentDescription());
        assertEquals("First Name", find(fields, EditText.class).getText().toString());
    }

    private static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamps the fix with the current time. The fix is then fed to the shadow manager, and the
        // looper is idled so listeners receive it.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsTheHomeLocationFromTheCurrentPosition() {
        // Grants fine location, so the location screen can use the GPS fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ParentDashboardActivity dash = dashboard();
        View fab = dash.findViewById(R.id.fab);
        // The fixture parent has no saved location (lat is empty), and the fab is shown.
        assertEquals(View.VISIBLE, fab.getVisibility());
        tap(fab);
        MyLocationActivity location = next(dash, MyLocationActivity.class);
        fix(51.4990, -0.1290);
        GoogleMap map = map(location);
        // The fix is marked as Current Position.
        assertEquals(new LatLng(51.4990, -0.1290), marker(map, "Current Position").getPosition());
        click(location, R.id.btn_mylocation);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the location to be saved", location::isFinishing);
        assertEquals("Successfully set location", toast());
        // The fix 51.4990 is saved as "51.499", without the trailing zero.
        assertEquals("51.499", server.first("users", "id", "5").get("lat"));
        assertEquals("-0.129", server.first("users", "id", "5").get("lng"));
        // Resumes the dashboard so it checks again, and the fab hides now that a location is
        // saved.
        new android.app.Instrumentation().callActivityOnResume(dash);
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void aTappedMapPointWinsOverTheCurrentPosition() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ParentDashboardActivity dash = dashboard();
        tap(dash.findViewById(R.id.fab));
        MyLocationActivity location = next(dash, MyLocationActivity.class);
        fix(51.4990, -0.1290);
        // A tapped map point replaces the current position, so the tapped coordinates are the ones
        // saved.
        map(location).performClick(new LatLng(51.5111, -0.1222));
        click(location, R.id.btn_mylocation);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the location to be saved", location::isFinishing);
        assertEquals("51.5111", server.first("users", "id", "5").get("lat"));
        assertEquals("-0.1222", server.first("users", "id", "5").get("lng"));
    }

    @Test
    public void withTheLocationRefusedNothingCanBeSet() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ParentDashboardActivity dash = dashboard();
        tap(dash.findViewById(R.id.fab));
        MyLocationActivity location = next(dash, MyLocationActivity.class);
        // The screen asks for fine location when it opens.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(location).getLastRequestedPermission().requestedPermissions[0]);
        fix(51.4990, -0.1290);
        // With the permission refused, the fix places no marker.
        assertTrue(map(location).getMarkers().isEmpty());
        click(location, R.id.btn_mylocation);
        assertEquals("Choose your location first", toast());
        assertFalse(location.isFinishing());
        // Nothing is saved, and lat stays empty.
        assertEquals("", server.first("users", "id", "5").get("lat"));
    }

    @Test
    public void aMonthWithNoRecordsShowsNoRows() {
        ParentDashboardActivity dash = dashboard();
        tapTile(dash, "Attendance Report");
        pickChild("Lily");
        AttendanceActivity attendance = next(dash, AttendanceActivity.class);
        // Lily has no attendance records for November 2026, so no rows are listed and the empty
        // message shows.
        assertEquals(List.of(), attendanceOf(attendance, "November 2026"));
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void anOnlyChildOpensWithoutThePicker() {
        // Detaching Lily leaves Sam as the only child, so the tile starts its screen without the
        // picker.
        server.first("students", "student_id", "9").put("parent_id", "");
        ParentDashboardActivity dash = dashboard();
        tapTile(dash, "Track Buses");
        assertEquals("4", started(dash, TrackAllBusesActivity.class).getStringExtra("studentId"));
        // With the non_enrolled_children table emptied, a fresh dashboard no longer offers the
        // Submit Form tile.
        server.table("non_enrolled_children").clear();
        ParentDashboardActivity again = Robolectric.buildActivity(ParentDashboardActivity.class).setup().get();
        waitUntil("the tiles", () -> tiles(again).getChildCount() > 0);
        assertFalse(visibleTexts(tiles(again)).contains("Submit Form"));
    }
}
