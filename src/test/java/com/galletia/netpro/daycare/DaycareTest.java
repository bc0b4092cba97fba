/*
 * Drives the school admin's daycare screens end to end under Robolectric. Each test signs in,
 * opens the Daycare menu from the dashboard, taps one tile, and works that screen's list and
 * dialog fragments the way a user would. Every check reads either the text shown on screen or the
 * records held by the shared fake server, so each action is followed by a wait for a toast, a row
 * or a record before anything is asserted. The private helpers at the end chain sign-in, tile and
 * screen together, find a dialog fragment by its tag once it is shown, and fill text fields, time
 * pickers and confirmations. The tests after the flows pin down the rules those flows rest on.
 */
package com.galletia.netpro.daycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.AllStaffsActivity;
import com.galletia.netpro.schooladmin.activities.DaycareActivity;
import com.galletia.netpro.schooladmin.activities.DaycareAllocationActivity;
import com.galletia.netpro.schooladmin.activities.DaycareManageAttendanceActivity;
import com.galletia.netpro.schooladmin.activities.DaycareRoomsActivity;
import com.galletia.netpro.schooladmin.activities.DaycareStatusActivity;
import com.galletia.netpro.schooladmin.activities.MealSettingsActivity;
import com.galletia.netpro.schooladmin.activities.MealTimeTableActivity;
import com.galletia.netpro.schooladmin.activities.SchoolAdminDashboardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The school admin's daycare screens: Dashboard tile 7 "Daycare" and the tiles inside it. */
public class DaycareTest extends AppTest {

    @Test
    public void teachersBecomeDaycareStaffAndAreRemoved() {
        // open signs in afresh for each test, so every test starts from the dashboard. Waiting for
        // a seeded name makes sure the list has loaded before the add button is used.
        AllStaffsActivity staffs = open("Staffs", AllStaffsActivity.class);
        waitForText(staffs.findViewById(R.id.recyclerView), "Omar Oak");
        click(staffs, R.id.fab);
        // The assign dialog is a fragment tagged dialogAssignStaff. dialog() returns its view only
        // once it is shown and loading has finished, so the rows looked up next already exist.
        View assign = dialog(staffs, "dialogAssignStaff");
        // Tara is ticked by setting her row's checkbox directly, not by tapping it.
        View tara = row(assign.findViewById(R.id.recyclerView), "Tara");
        ((CompoundButton) tara.findViewById(R.id.checkbox)).setChecked(true);
        tap(assign.findViewById(R.id.btn_assign));
        waitForToast("Successfully Assigned Staff");
        waitForText(staffs.findViewById(R.id.recyclerView), "Tara");
        // This is checked on the server, not the screen. After the assignment a daycare_staffs
        // record with emp_id "3" must exist, and after the deletion below it must be gone.
        assertTrue(staffOf("3"));

        tap(row(staffs.findViewById(R.id.recyclerView), "Tara").findViewById(R.id.icon_delete));
        // The delete only goes through once the confirmation prompt is accepted. confirm() taps
        // the positive button of the latest AlertDialog.
        confirm();
        waitForToast("Successfully Deleted Indent");
        // The row disappears some time after the toast, so the test polls until Tara is no longer
        // among the list's visible texts.
        waitUntil("Tara gone", () -> !visibleTexts(staffs.findViewById(R.id.recyclerView)).contains("Tara"));
        assertFalse(staffOf("3"));
    }

    @Test
    public void roomsAreAddedEditedAndGivenStaff() {
        DaycareRoomsActivity rooms = open("Rooms", DaycareRoomsActivity.class);
        View list = rooms.findViewById(R.id.recyclerView);
        // The seeded room is shown as "Name: Sunflower". Waiting for it ensures the list is loaded
        // before the add dialog opens.
        waitForText(list, "Name: Sunflower");
        click(rooms, R.id.fab);
        View add = dialog(rooms, "dialogAddRoom");
        // In the room form, edit_unit_price holds the occupancy limit. Typing 8 here and 10 in the
        // edit below makes the row show "Occupancy Limit: 10" and the record's seats become "10".
        type(add, R.id.edit_name, "Tulip");
        type(add, R.id.edit_unit_price, "8");
        // spinner_saleable picks the room head. The new row then shows that head's name and
        // contact number on two lines.
        pick(add, R.id.spinner_saleable, "Omar Oak");
        tap(add.findViewById(R.id.btn_add_product));
        waitForToast("Successfully Created Room");
        waitForText(list, "Name: Tulip");
        assertTrue(visibleTexts(row(list, "Tulip")).contains("Head Teacher: Omar Oak\nHead Contact No.: 555-0102"));
        // The record is fetched once and kept. The seats assertion at the end reads this same map,
        // so it only passes if the edit changes this record in place.
        Map<String, Object> tulip = server.first("daycare_rooms", "name", "Tulip");

        // icon_eye reopens the same dialogAddRoom fragment, filled with this room for editing.
        tap(row(list, "Tulip").findViewById(R.id.icon_eye));
        View edit = dialog(rooms, "dialogAddRoom");
        // The form is filled after it opens. Waiting for the name makes sure the fill is done, so
        // it cannot overwrite the new limit typed next.
        waitUntil("the room in the form", () -> "Tulip".equals(((EditText) edit.findViewById(R.id.edit_name)).getText().toString()));
        type(edit, R.id.edit_unit_price, "10");
        tap(edit.findViewById(R.id.btn_add_product));
        waitForText(list, "Occupancy Limit: 10");
        assertEquals("10", tulip.get("seats"));

        // In this list, icon_submit opens the room's staff dialog.
        tap(row(list, "Tulip").findViewById(R.id.icon_submit));
        View staff = dialog(rooms, "dialogAddRoomStaff");
        View nina = row(staff.findViewById(R.id.recyclerView), "Nina Nurture");
        ((CompoundButton) nina.findViewById(R.id.checkbox)).setChecked(true);
        tap(staff.findViewById(R.id.btn_assign));
        waitForToast("Successfully Updated Room Staff");
        // Staff links are looked up by the room's stored id, and the test checks the staff id
        // rather than a name.
        Map<String, Object> assigned = server.first("daycare_room_staff", "room_id", tulip.get("id"));
        assertEquals("11011", assigned.get("staff_id"));
    }

    @Test
    public void aChildIsAllocatedToARoomAndRemoved() {
        DaycareAllocationActivity allocation = open("Room Allocation", DaycareAllocationActivity.class);
        View list = allocation.findViewById(R.id.recyclerView);
        waitForText(list, "Student: Lily Parker");
        click(allocation, R.id.fab);
        View add = dialog(allocation, "dialogAddAllocation");
        // Here spinner_saleable lists rooms, spinner_store lists grades and spinner_categories
        // lists students, as the picked labels show.
        pick(add, R.id.spinner_saleable, "Sunflower");
        pick(add, R.id.spinner_store, "Grade 1");
        pick(add, R.id.spinner_categories, "Sam Parker");
        // edit_name and edit_unit_price take the pickup person and their contact. Both come back
        // in the row as "Pickup Person: …\nPickup Contact: …".
        type(add, R.id.edit_name, "Paul Parker");
        type(add, R.id.edit_unit_price, "555-0198");
        tap(add.findViewById(R.id.btn_add_product));
        waitForToast("Room Allocated Successfully");
        waitForText(list, "Student: Sam Parker");
        assertTrue(visibleTexts(row(list, "Sam Parker")).contains("Room: Sunflower"));
        assertTrue(visibleTexts(row(list, "Sam Parker")).contains("Pickup Person: Paul Parker\nPickup Contact: 555-0198"));
        // Student 4's allocation stores the room's id, 11021 for Sunflower. The timetable test
        // finds Sunflower's records under the same id.
        assertEquals("11021", server.first("daycare_allocations", "student_id", "4").get("room_id"));

        tap(row(list, "Sam Parker").findViewById(R.id.icon_delete));
        confirm();
        waitForToast("Successfully deleted Allocation");
        waitUntil("Sam's row gone", () -> !visibleTexts(list).contains("Sam Parker"));
        // After the delete, server.first finds no allocation and gives null.
        assertNull(server.first("daycare_allocations", "student_id", "4"));
    }

    @Test
    public void mealsAreDefined() {
        MealSettingsActivity meals = open("Meals", MealSettingsActivity.class);
        View list = meals.findViewById(R.id.recyclerView);
        // The seeded meal is shown as "Name: Oat Porridge". Waiting for it ensures the list is
        // loaded before adding.
        waitForText(list, "Name: Oat Porridge");
        click(meals, R.id.fab);
        View add = dialog(meals, "dialogAddMeal");
        type(add, R.id.edit_name, "Veg Soup");
        // The type label "Evening Meal" is stored as "evening_meal", as the assertion below
        // checks.
        pick(add, R.id.spinner_type, "Evening Meal");
        // The item button adds a row to the dialog's own list. That row's edit_quantity field
        // takes the item's name, which is stored as the first entry of the meal's items list.
        tap(add.findViewById(R.id.fab_add_meal_item));
        type(add.findViewById(R.id.recyclerView), R.id.edit_quantity, "Carrot");
        tap(add.findViewById(R.id.btn_add_meal));
        waitForToast("Successfully Added Meal");
        waitForText(list, "Name: Veg Soup\nType: Evening Meal");
        Map<String, Object> soup = server.first("daycare_meals", "name", "Veg Soup");
        assertEquals("evening_meal", soup.get("type"));
        // items is a list of maps, so the unchecked cast is needed to read the first item's name.
        assertEquals("Carrot", ((List<Map<String, Object>>) soup.get("items")).get(0).get("name"));
    }

    @Test
    public void aRoomsMealTimetableIsFilledPerDay() {
        MealTimeTableActivity timetable = open("Meal Timetable", MealTimeTableActivity.class);
        // The timetable is chosen by room and then by day, with spinner_section holding the days.
        // Its slots load only after both are picked.
        pick(timetable.getWindow().getDecorView(), R.id.spinner_class, "Sunflower");
        pick(timetable.getWindow().getDecorView(), R.id.spinner_section, "Monday");
        View list = timetable.findViewById(R.id.recyclerView);
        waitForText(list, "Morning Meal");
        // In this list, icon_delete opens the slot's meal assignment dialog; it does not delete
        // anything.
        tap(row(list, "Morning Meal").findViewById(R.id.icon_delete));
        View assign = dialog(timetable, "dialogAddMealTimeTable");
        pick(assign, R.id.spinner_class, "Oat Porridge");
        tap(assign.findViewById(R.id.btn_allot_product));
        waitForToast("Successfully Assigned Meal");
        waitForText(list, "Morning Meal: Oat Porridge");
        // A filled slot lists its meal's items one per line, here "Oats\nMilk".
        assertTrue(visibleTexts(row(list, "Morning Meal")).contains("Oats\nMilk"));
        // A slot with no meal still shows its label with an empty value.
        assertTrue(visibleTexts(list).contains("Night Meal: \n"));
        Map<String, Object> monday = server.first("daycare_timetable", "room_id", "11021");
        // Monday is stored as day_no "1", and the slot keeps the meal's id, 11041 for Oat
        // Porridge, not its name.
        assertEquals("1", monday.get("day_no"));
        assertEquals("11041", monday.get("morning_meal"));
    }

    @Test
    public void daycareAttendanceIsTakenPerRoomAndDate() {
        DaycareManageAttendanceActivity attendance = open("Attendance", DaycareManageAttendanceActivity.class);
        pick(attendance.getWindow().getDecorView(), R.id.spinner_class, "Sunflower");
        // Students appear only after a room is picked and btn_manage is clicked.
        click(attendance, R.id.btn_manage);
        View list = attendance.findViewById(R.id.recyclerView);
        waitForText(list, "Student: Lily Parker\nGrade: Grade 2-A\nPickup Person: Mary Parker");
        ((CompoundButton) row(list, "Lily").findViewById(R.id.toggle_status)).setChecked(true);
        click(attendance, R.id.btn_update);
        waitForToast("Successfully updated attendance");
        Map<String, Object> lily = server.first("daycare_attendance", "student_id", "9");
        assertEquals("present", lily.get("status"));
        // The date is stored as today in yyyy-MM-dd form, the same form this line builds from the
        // local clock.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), lily.get("date"));
    }

    @Test
    public void aChildsMealsNapNappiesAndSicknessAreRecorded() {
        DaycareStatusActivity status = open("Day Status", DaycareStatusActivity.class);
        pick(status.getWindow().getDecorView(), R.id.spinner_class, "Sunflower");
        click(status, R.id.btn_manage);
        View list = status.findViewById(R.id.recyclerView);
        waitForText(list, "Student: Lily Parker");

        // Tapping rel_meal opens the meal dialog. Its two spinners set meal_1_status and
        // meal_2_status, and meal 3 is left untouched, so it stays "" in the record.
        tap(row(list, "Lily").findViewById(R.id.rel_meal));
        View meal = dialog(status, "dialogMealStatus");
        pick(meal, R.id.spinner_department, "Full Eaten");
        pick(meal, R.id.spinner_employee, "Half Eaten");
        tap(meal.findViewById(R.id.btn_add));
        waitForToast("Successfully Updated Status");

        tap(row(list, "Lily").findViewById(R.id.rel_nap));
        View nap = dialog(status, "dialogNapStatus");
        pick(nap, R.id.spinner_status, "None");
        // date_nappy_1 opens a time picker for the nap start. setTime(13, 5) is stored as "01:05
        // PM", in 12-hour form.
        tap(nap.findViewById(R.id.date_nappy_1));
        setTime(13, 5);
        // In the nap dialog, edit_desc holds the total nap time, stored as nap_total_time.
        type(nap, R.id.edit_desc, "45");
        tap(nap.findViewById(R.id.btn_submit));
        // No toast is awaited here; the test polls the record instead. waitForLoading then lets
        // the save finish before the next row is tapped.
        waitUntil("the nap saved", () -> "45".equals(dayStatus().get("nap_total_time")));
        waitForLoading();

        tap(row(list, "Lily").findViewById(R.id.rel_nappy));
        View nappy = dialog(status, "dialogNappyStatus");
        tap(nappy.findViewById(R.id.date_nappy_2));
        // 9:30 in 24-hour form is stored zero-padded as "09:30 AM".
        setTime(9, 30);
        tap(nappy.findViewById(R.id.btn_submit));
        waitUntil("the nappy saved", () -> "09:30 AM".equals(dayStatus().get("nappy_2_time")));
        waitForLoading();

        tap(row(list, "Lily").findViewById(R.id.rel_sick));
        View sick = dialog(status, "dialogSickStatus");
        // Answering "Yes" is stored as is_sick "1", and the description goes to sick_description.
        pick(sick, R.id.spinner_status, "Yes");
        type(sick, R.id.edit_desc, "Cough");
        tap(sick.findViewById(R.id.btn_submit));
        waitUntil("the sickness saved", () -> "Cough".equals(dayStatus().get("sick_description")));

        // All four dialogs write into the one day-status record that dayStatus reads, so one map
        // holds every field asserted below.
        Map<String, Object> day = dayStatus();
        assertEquals("full_eaten", day.get("meal_1_status"));
        assertEquals("half_eaten", day.get("meal_2_status"));
        assertEquals("", day.get("meal_3_status"));
        assertEquals("none", day.get("nap_status"));
        assertEquals("01:05 PM", day.get("nap_start_time"));
        assertEquals("1", day.get("is_sick"));
        assertEquals("09:30 AM", day.get("nappy_2_time"));
    }

    // ---- the rules these rest on ----

    @Test
    public void aRoomMadeOnTheRoomsScreenIsTheOneTheOtherScreensOffer() {
        // One Daycare menu is kept and returned to for each tile. Every screen therefore works
        // against the same sign-in and the same server data.
        DaycareActivity daycare = daycare();
        tapTile(daycare, "Rooms");
        DaycareRoomsActivity rooms = next(daycare, DaycareRoomsActivity.class);
        click(rooms, R.id.fab);
        View add = dialog(rooms, "dialogAddRoom");
        type(add, R.id.edit_name, "Tulip");
        type(add, R.id.edit_unit_price, "8");
        pick(add, R.id.spinner_saleable, "Nina Nurture");
        tap(add.findViewById(R.id.btn_add_product));
        waitForToast("Successfully Created Room");

        tapTile(daycare, "Room Allocation");
        DaycareAllocationActivity allocation = next(daycare, DaycareAllocationActivity.class);
        click(allocation, R.id.fab);
        // There are no assertions in this test. The check is that each screen's room spinner
        // offers Tulip for picking.
        pick(dialog(allocation, "dialogAddAllocation"), R.id.spinner_saleable, "Tulip");
        // screens and tiles run in parallel: index i taps tiles[i] and expects screens.get(i), so
        // the two must stay in the same order.
        List<Class<? extends Activity>> screens = List.of(MealTimeTableActivity.class, DaycareManageAttendanceActivity.class, DaycareStatusActivity.class);
        String[] tiles = {"Meal Timetable", "Attendance", "Day Status"};
        for (int i = 0; i < tiles.length; i++) {
            tapTile(daycare, tiles[i]);
            pick(next(daycare, screens.get(i)).getWindow().getDecorView(), R.id.spinner_class, "Tulip");
        }
    }

    @Test
    public void aRoomNeedsAHeadAndItsStaffListLeavesTheHeadOut() {
        DaycareRoomsActivity rooms = open("Rooms", DaycareRoomsActivity.class);
        View list = rooms.findViewById(R.id.recyclerView);
        waitForText(list, "Sunflower");
        click(rooms, R.id.fab);
        View add = dialog(rooms, "dialogAddRoom");
        type(add, R.id.edit_name, "Tulip");
        type(add, R.id.edit_unit_price, "8");
        // A contact is filled in but no head is picked. The save must be refused with a toast and
        // leave no record.
        type(add, R.id.edit_notify, "555-0100");
        tap(add.findViewById(R.id.btn_add_product));
        waitForToast("Please Select Room Head");
        assertNull(server.first("daycare_rooms", "name", "Tulip"));

        // Sunflower's staff dialog offers Omar Oak but must not offer Nina Nurture.
        tap(row(list, "Sunflower").findViewById(R.id.icon_submit));
        View staff = dialog(rooms, "dialogAddRoomStaff");
        waitForText(staff, "Omar Oak");
        assertFalse(visibleTexts(staff).contains("Nina Nurture"));
        // Assigning with nothing ticked is refused with the "Select Staff" toast.
        tap(staff.findViewById(R.id.btn_assign));
        waitForToast("Select Staff");
    }

    @Test
    public void aChildHasOneRoomAndAnEmptyRoomHasNoAttendance() {
        DaycareActivity daycare = daycare();
        tapTile(daycare, "Room Allocation");
        DaycareAllocationActivity allocation = next(daycare, DaycareAllocationActivity.class);
        click(allocation, R.id.fab);
        View add = dialog(allocation, "dialogAddAllocation");
        pick(add, R.id.spinner_saleable, "Sunflower");
        pick(add, R.id.spinner_store, "Grade 2");
        // Lily is already allocated, as the allocation list shows, so a second allocation is
        // refused and the table stays at one record.
        pick(add, R.id.spinner_categories, "Lily Parker");
        type(add, R.id.edit_name, "Paul Parker");
        type(add, R.id.edit_unit_price, "555-0198");
        tap(add.findViewById(R.id.btn_add_product));
        waitForToast("The student already has a room");
        assertEquals(1, server.table("daycare_allocations").size());

        // Emptying the server's table directly leaves Sunflower with no students. Clicking manage
        // then shows a toast instead of a list.
        server.table("daycare_allocations").clear();
        tapTile(daycare, "Attendance");
        DaycareManageAttendanceActivity attendance = next(daycare, DaycareManageAttendanceActivity.class);
        pick(attendance.getWindow().getDecorView(), R.id.spinner_class, "Sunflower");
        click(attendance, R.id.btn_manage);
        waitForToast("No students allocated to this room");
    }

    @Test
    public void aTimetableSlotOffersOnlyMealsOfItsType() {
        MealTimeTableActivity timetable = open("Meal Timetable", MealTimeTableActivity.class);
        pick(timetable.getWindow().getDecorView(), R.id.spinner_class, "Sunflower");
        pick(timetable.getWindow().getDecorView(), R.id.spinner_section, "Tuesday");
        View list = timetable.findViewById(R.id.recyclerView);
        waitForText(list, "Noon Meal");
        tap(row(list, "Noon Meal").findViewById(R.id.icon_delete));
        View assign = dialog(timetable, "dialogAddMealTimeTable");
        // The meal dialog is ready once its "Select Meal" prompt is shown.
        waitForText(assign, "Select Meal");
        Spinner meals = assign.findViewById(R.id.spinner_class);
        // The adapter holds the prompt at position 0 plus the one noon meal at position 1. Meals
        // of other types are not offered.
        assertEquals(2, meals.getAdapter().getCount());
        assertEquals("Rice Bowl", meals.getAdapter().getItem(1));
        // Allotting with the prompt still selected is refused with a "Select Meal" toast, and no
        // timetable record is written.
        tap(assign.findViewById(R.id.btn_allot_product));
        assertEquals("Select Meal", toast());
        assertTrue(server.table("daycare_timetable").isEmpty());
    }

    // ---- helpers ----

    private DaycareActivity daycare() {
        // Signs in with the admin account and opens the Daycare tile, returning the screen that
        // tap starts.
        SchoolAdminDashboardActivity dashboard = signIn("office@school.example", "office123", SchoolAdminDashboardActivity.class);
        tapTile(dashboard, "Daycare");
        return next(dashboard, DaycareActivity.class);
    }

    /**
     * Each call goes through daycare(), so it signs in again from the start.
     */
    private <T extends Activity> T open(String tile, Class<T> screen) {
        DaycareActivity daycare = daycare();
        tapTile(daycare, tile);
        return next(daycare, screen);
    }

    private boolean staffOf(String empId) {
        // A null from server.first means the employee has no daycare staff record.
        return server.first("daycare_staffs", "emp_id", empId) != null;
    }

    private Map<String, Object> dayStatus() {
        // Returns an empty map until the first record exists, so the waitUntil polls above read
        // null instead of failing.
        return server.table("daycare_day_status").isEmpty() ? Map.of() : server.table("daycare_day_status").get(0);
    }

    /** The view of the dialog fragment shown under the tag, once it is up. */
    private static View dialog(Activity a, String tag) {
        // All three checks are needed: the fragment can be found by its tag before its view exists
        // or is shown.
        waitUntil(tag, () -> {
            Fragment f = a.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && f.getView().isShown();
        });
        // waitForLoading lets the dialog's own data load before its fields and lists are used.
        waitForLoading();
        return a.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // idle() runs any work the text change posts before the next step.
        idle();
    }

    private static void setTime(int hour, int minute) {
        // The latest dialog is cast to a time picker, so this must be called right after tapping a
        // field that opens one.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is given in 24-hour form: 13 becomes 01:05 PM in the stored record.
        picker.updateTime(hour, minute);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void confirm() {
        // Accepts the most recent alert, the confirmation raised by the tap just before.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void waitForText(View v, String text) {
        // The text is quoted in the wait's label so a timeout names what was awaited.
        waitUntil("'" + text + "'", () -> visibleTexts(v).contains(text));
    }
}
