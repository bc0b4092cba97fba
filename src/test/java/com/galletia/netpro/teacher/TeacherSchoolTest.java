/*
 * Robolectric UI tests that drive the teacher screens: payslips, student lists, leave application
 * and approval, profile editing, the school overview calendar, progress details, progress-report
 * settings and report terms. Each test starts from dashboard(), opens a tile by index and follows
 * each started activity with next(). It works through view ids, then checks both the visible text
 * and the records held by server. The private helpers here wrap repeated gestures: waiting for a
 * list row, confirming a date dialog, adding on the second tab, renaming or deleting through row
 * icons, and a depth-first view search. Checks that depend on loaded data go through waitUntil
 * conditions rather than fixed delays.
 */
package com.galletia.netpro.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.StudentInfoActivity;
import com.galletia.netpro.teacher.activities.ApplyLeavesActivity;
import com.galletia.netpro.teacher.activities.CategoryActivity;
import com.galletia.netpro.teacher.activities.ProgressReportSettingsActivity;
import com.galletia.netpro.teacher.activities.ReportTermActivity;
import com.galletia.netpro.teacher.activities.SubCategoryActivity;
import com.galletia.netpro.teacher.activities.DashBoardTeacher;
import com.galletia.netpro.teacher.activities.ProgressDetailsActivity;
import com.galletia.netpro.teacher.activities.ProgressReportActivity;
import com.galletia.netpro.teacher.activities.ApproveLeavesActivity;
import com.galletia.netpro.teacher.activities.LeavesActivity;
import com.galletia.netpro.teacher.activities.PaySlipsActivity;
import com.galletia.netpro.teacher.activities.PayslipDetailsActivity;
import com.galletia.netpro.teacher.activities.StudentListActivity;
import com.galletia.netpro.teacher.activities.TeacherDashBoard;
import com.galletia.netpro.teacher.activities.TeacherProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

/**
 * Builds on TeacherScreens, which supplies dashboard(), tile(), next(), pick(), click(), tap(),
 * type(), toast(), visibleTexts(), waitUntil() and the server fixture.
 */
public class TeacherSchoolTest extends TeacherScreens {

    /** Waits for the list to show a row, then returns the row's view. */
    private static View row(View root, int listId, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so the wait ends only once that row is bound on a visible list.
        waitUntil("row " + position, () -> {
            RecyclerView list = root.findViewById(listId);
            return list != null && list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(position) != null;
        });
        // Looks the list up again because the reference found inside the condition does not leave
        // the lambda.
        return ((RecyclerView) root.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the date in the date dialog that the click opened, and confirms it. */
    private static void pickDate(Activity a, int id, Calendar date) {
        click(a, id);
        // getLatestDialog is the most recently shown dialog; the cast throws ClassCastException if
        // the click opened anything other than a DatePickerDialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar already holds a zero-based month, which is what updateDate expects, so no shift
        // is needed here.
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button delivers the chosen date to the dialog's listener, just as
        // a user confirming it would.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Callers pass a one-based month: date(y, 11, 1) stores month index 10, the eleventh month.
     * The time of day stays at the current time.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        return c;
    }

    /**
     * Calendar.add rolls over month and year ends, so daysFromNow(20) late in a month lands
     * correctly in the next one.
     */
    private static Calendar daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    @Test
    public void viewsOwnPayslipOfAMonthAndItsBreakdown() {
        TeacherDashBoard dashboard = dashboard();
        // Tile 6 must lead to the payslip list, as the next() call asserts.
        tile(dashboard, 6);
        PaySlipsActivity payslips = next(dashboard, PaySlipsActivity.class);
        // Choosing a day in a month lists that month's payslip as the first row.
        pickDate(payslips, R.id.tv_date, date(2026, 11, 1));
        View slip = row(payslips.getWindow().getDecorView(), R.id.recyclerView, 0);
        assertTrue(visibleTexts(slip), visibleTexts(slip).contains("Salaray - 3150"));
        tap(slip.findViewById(R.id.icon_eye));
        PayslipDetailsActivity details = next(payslips, PayslipDetailsActivity.class);
        View page = details.getWindow().getDecorView();
        // Waits for the first deduction row, so the page text read next already holds the
        // breakdown.
        row(page, R.id.recyclerView_deduction, 0);
        String texts = visibleTexts(page);
        assertTrue(texts, texts.contains("Tara Teach") && texts.contains("11006677") && texts.contains("3150"));
        assertTrue(texts, texts.contains("Basic Salary") && texts.contains("Housing Allowance") && texts.contains("Income Tax"));
    }

    @Test
    public void looksUpASectionsStudentsAndOpensOne() {
        TeacherDashBoard dashboard = dashboard();
        // Tile 7 opens the student list.
        tile(dashboard, 7);
        StudentListActivity students = next(dashboard, StudentListActivity.class);
        // Class is chosen before section, as a user would.
        pick(students, R.id.spinner_class, "Grade 1");
        pick(students, R.id.spinner_section, "A");
        View first = row(students.getWindow().getDecorView(), R.id.recyclerView, 0);
        String texts = visibleTexts(students.getWindow().getDecorView());
        // Sam and Nina must appear for Grade 1 section A, while Lily must be filtered out.
        assertTrue(texts, texts.contains("Sam") && texts.contains("Nina") && !texts.contains("Lily"));
        tap(first.findViewById(R.id.lin_main));
        StudentInfoActivity info = next(students, StudentInfoActivity.class);
        // The first row opens the student record whose id is "4".
        assertEquals("4", info.getIntent().getStringExtra("studentId"));
    }

    @Test
    public void appliesForLeaveAndApprovesAStaffLeave() {
        TeacherDashBoard dashboard = dashboard();
        tile(dashboard, 1);
        LeavesActivity leaves = next(dashboard, LeavesActivity.class);
        // Waits for the leave balance of 10 before applying, because the last test relies on the
        // same balance.
        waitUntil("available leaves", () -> visibleTexts(leaves.getWindow().getDecorView()).contains("Available Leaves : 10"));

        click(leaves, R.id.fab);
        ApplyLeavesActivity apply = next(leaves, ApplyLeavesActivity.class);
        pickDate(apply, R.id.tv_from_date, daysFromNow(3));
        pickDate(apply, R.id.tv_to_date, daysFromNow(5));
        // Both ends count: days +3, +4 and +5 give 3.
        assertEquals("3", String.valueOf(((android.widget.TextView) apply.findViewById(R.id.tv_days)).getText()));
        type(apply, R.id.edit_reason, "Conference");
        click(apply, R.id.btn_submit);
        // The apply screen finishing is taken as the sign that the leave was saved.
        waitUntil("the leave saved", apply::isFinishing);
        Map<String, Object> saved = server.find("leaves", r -> "Conference".equals(r.get("reason"))).get(0);
        assertEquals("3", saved.get("leave_taken"));
        // Handed a successful result, the list is then awaited for the new reason.
        resultOk(leaves);
        waitUntil("the new leave listed", () -> visibleTexts(leaves.getWindow().getDecorView()).contains("Reason : Conference"));

        click(leaves, R.id.btn_approve_leaves);
        ApproveLeavesActivity approve = next(leaves, ApproveLeavesActivity.class);
        View pending = row(approve.getWindow().getDecorView(), R.id.recyclerView, 0);
        // The first pending row is Eve Clerk's leave, record 6551 below.
        assertTrue(visibleTexts(pending).contains("Name : Eve Clerk"));
        ((android.widget.EditText) pending.findViewById(R.id.edit_comment)).setText("Get well soon");
        ((android.widget.CheckBox) pending.findViewById(R.id.check)).setChecked(true);
        // Only the row with the ticked checkbox is approved; its comment lands in
        // approve_supervisor_comment1.
        click(approve, R.id.btn_approve);
        waitUntil("the approval", () -> "Leaves approved".equals(toast()));
        Map<String, Object> eve = server.first("leaves", "id", "6551");
        assertEquals("1", eve.get("final_approve"));
        assertEquals("Get well soon", eve.get("approve_supervisor_comment1"));
        waitUntil("the approved row", () -> visibleTexts(approve.getWindow().getDecorView()).contains("Comment : Get well soon"));
    }

    @Test
    public void editsOwnProfileFromTheOverview() {
        TeacherDashBoard dashboard = dashboard();
        tile(dashboard, 9);
        DashBoardTeacher overview = next(dashboard, DashBoardTeacher.class);
        click(overview, R.id.frame_profile);
        TeacherProfileActivity profile = next(overview, TeacherProfileActivity.class);
        android.widget.EditText first = profile.findViewById(R.id.edit_fname);
        // Waits until the loaded first name shows, so the edit replaces loaded data instead of
        // being set before the load fills the field.
        waitUntil("the profile", () -> "Tara".equals(first.getText().toString()));
        first.setText("Tamara");
        click(profile, R.id.btn_update);
        // User 3 is the signed-in teacher whose record the update must change.
        waitUntil("the update", () -> "Tamara".equals(server.first("users", "id", "3").get("name")));
    }

    /** From the dashboard tile to the school overview, then its menu's progress report screen. */
    private ProgressReportActivity progressReport() {
        TeacherDashBoard dashboard = dashboard();
        tile(dashboard, 9);
        DashBoardTeacher overview = next(dashboard, DashBoardTeacher.class);
        // The progress entry exists only once the menu opens, hence the wait before clicking it.
        click(overview, R.id.img_menu);
        waitUntil("the menu", () -> overview.findViewById(R.id.rel_progress) != null);
        click(overview, R.id.rel_progress);
        return next(overview, ProgressReportActivity.class);
    }

    /** The first view under the root that passes the check, or null. */
    private static View find(View root, java.util.function.Predicate<View> check) {
        // Pre-order depth-first search: the root is tested first, then children in index order,
        // and the first match wins. Leaves and non-matching subtrees yield null.
        if (check.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), check);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void seesTheSchoolOverviewAndAnEventOfTheCalendar() {
        Map<String, Object> event = new java.util.LinkedHashMap<>();
        // The event is dated today in the device's default zone, so the calendar's current month
        // holds the marked day.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        event.put("title", "Science Fair");
        event.put("description", "Projects in the hall");
        // Start and end use the same yyyy-MM-dd HH:mm:ss form, two hours apart on the same day.
        event.put("start_date", today + " 10:00:00");
        event.put("end_date", today + " 12:00:00");
        server.insert("events", event);
        TeacherDashBoard dashboard = dashboard();
        tile(dashboard, 9);
        DashBoardTeacher overview = next(dashboard, DashBoardTeacher.class);
        View page = overview.getWindow().getDecorView();
        waitUntil("the counts", () -> page.findViewById(R.id.count_student) != null);
        // The shown student count must equal the number of rows in the students table.
        assertEquals(String.valueOf(server.table("students").size()), ((TextView) page.findViewById(R.id.count_student)).getText().toString());
        // The parent count must equal the number of users whose user_type is "parent".
        assertEquals(String.valueOf(server.find("users", u -> "parent".equals(u.get("user_type"))).size()),
                ((TextView) page.findViewById(R.id.count_parents)).getText().toString());
        // getCompoundDrawables index 3 is the bottom drawable; the first TextView carrying one is
        // taken as the day with an event. If none is found, marked is null and the tap fails.
        View marked = find(page.findViewById(R.id.calendarView), v -> v instanceof TextView && ((TextView) v).getCompoundDrawables()[3] != null);
        tap(marked);
        // Tapping the marked day opens a dialog that must list the event's title and description.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String texts = visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Science Fair") && texts.contains("Projects in the hall"));
    }

    @Test
    public void recordsAStudentsProgressAndSeesTheSubCategoryHistory() {
        // Reaches the progress menu through the overview's side menu.
        ProgressReportActivity menu = progressReport();
        click(menu, R.id.rel_progress_details);
        ProgressDetailsActivity details = next(menu, ProgressDetailsActivity.class);
        pick(details, R.id.spinner_class, "Grade 1");
        pick(details, R.id.spinner_section, "A");
        pick(details, R.id.spinner_assessment, "Literacy");
        pick(details, R.id.spinner_term, "Autumn Term");
        // Class, section, assessment, term and student are picked in that order before any rows
        // are read.
        pick(details, R.id.spinner_student, "Sam Parker");
        View page = details.getWindow().getDecorView();
        // Row 1 is the item that gets ticked and commented; waiting for it also makes both
        // category texts readable.
        View item = row(page, R.id.recyclerView, 1);
        assertTrue(visibleTexts(page), visibleTexts(page).contains("Reading") && visibleTexts(page).contains("Forms letters correctly"));
        ((android.widget.CheckBox) item.findViewById(R.id.check_ex)).setChecked(true);
        ((android.widget.EditText) item.findViewById(R.id.edit_comment)).setText("Reads with expression");
        click(details, R.id.btn_submit);
        waitUntil("the save", () -> "Successfully added progress details".equals(toast()));
        // The saved record is found by its comment, so get(0) fails if nothing was stored.
        Map<String, Object> saved = server.find("progress_details", r -> "Reads with expression".equals(r.get("comment"))).get(0);
        // Row 1 maps to sub-category 6620 and the Autumn Term to term 6650.
        assertEquals("6620", saved.get("sub_category_id"));
        assertEquals("6650", saved.get("term_id"));
        // Only the ex checkbox was ticked, so ex_check is "1" and em_check stays "0".
        assertEquals("1", saved.get("ex_check"));
        assertEquals("0", saved.get("em_check"));

        // Fetches row 1 again instead of reusing item, then opens that sub-category's history
        // dialog.
        tap(row(page, R.id.recyclerView, 1).findViewById(R.id.icon_eye));
        waitUntil("the history", () -> ShadowDialog.getLatestDialog() != null
                && visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Reads with expression"));
        // The history must also hold a comment seeded earlier, not only the one just added.
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Needs practice with long words"));
    }

    /** Shows the tab, types the name into the add form and sends it. */
    private static void addOnTab(Activity a, String name, int editId, int buttonId) {
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Idling the main looper runs the work queued by the tab switch before the form is typed
        // into.
        shadowOf(Looper.getMainLooper()).idle();
        type(a, editId, name);
        click(a, buttonId);
    }

    /** Taps the row's edit icon, types the new name into the dialog and sends it. */
    private static void rename(View row, String name) {
        // The edit icon opens a dialog holding the name field and update button.
        tap(row.findViewById(R.id.icon_edit));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        tap(dialog.findViewById(R.id.btn_update));
    }

    /** Taps the row's delete icon and confirms. */
    private static void delete(View row) {
        tap(row.findViewById(R.id.icon_delete));
        // Confirms the delete through the positive button of the confirmation AlertDialog.
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Returns null only when no record matches; a record that lacks the key gives the string
     * "null". The tests use null to detect deletion.
     */
    private String name(String table, String idKey, String id, String key) {
        Map<String, Object> r = server.first(table, idKey, id);
        return r == null ? null : String.valueOf(r.get(key));
    }

    @Test
    public void setsUpAClassesAssessmentsCategoriesAndSubCategories() {
        ProgressReportActivity menu = progressReport();
        click(menu, R.id.rel_progress_report_setting);
        ProgressReportSettingsActivity settings = next(menu, ProgressReportSettingsActivity.class);
        pick(settings, R.id.spinner_class, "Grade 1");
        View page = settings.getWindow().getDecorView();
        View literacy = row(page, R.id.recyclerView, 0);
        // Literacy belongs to Grade 1, while Numeracy must not appear for this class.
        assertTrue(visibleTexts(page), visibleTexts(page).contains("Literacy") && !visibleTexts(page).contains("Numeracy"));
        addOnTab(settings, "Phonics", R.id.edit_assessment, R.id.btn_submit);
        waitUntil("the new assessment", () -> "Successfully Added Assessment".equals(toast()));
        // Exactly one Phonics assessment must exist for class_id "1", so a double submit would
        // fail the count.
        assertEquals(1, server.find("assessments", r -> "Phonics".equals(r.get("heading_description")) && "1".equals(r.get("class_id"))).size());
        ((TabLayout) settings.findViewById(R.id.tablayout)).getTabAt(0).select();
        // Row 0 is fetched again after switching back to the list tab.
        literacy = row(page, R.id.recyclerView, 0);
        rename(literacy, "Literacy skills");
        waitUntil("the rename", () -> "Assessment updated successfully".equals(toast()));
        // Assessment 6600 is Literacy.
        assertEquals("Literacy skills", name("assessments", "heading_id", "6600", "heading_description"));

        // The list icon opens the categories under that assessment.
        tap(literacy.findViewById(R.id.icon_list));
        CategoryActivity categories = next(settings, CategoryActivity.class);
        View catPage = categories.getWindow().getDecorView();
        View reading = row(catPage, R.id.recyclerView, 0);
        assertTrue(visibleTexts(catPage), visibleTexts(catPage).contains("Reading") && visibleTexts(catPage).contains("Writing"));
        addOnTab(categories, "Speaking", R.id.edit_assessment, R.id.btn_submit);
        waitUntil("the new category", () -> "Successfully Added Category".equals(toast()));
        // String.valueOf compares the stored heading_id whatever its type; the new category must
        // hang under 6600.
        assertEquals("6600", String.valueOf(server.find("assessment_categories", r -> "Speaking".equals(r.get("description"))).get(0).get("heading_id")));
        waitUntil("the category list", () -> visibleTexts(catPage).contains("Speaking"));
        // Row 0 is Reading, category 6610.
        rename(row(catPage, R.id.recyclerView, 0), "Reading aloud");
        waitUntil("the category rename", () -> "Reading aloud".equals(name("assessment_categories", "category_id", "6610", "description")));

        // Opens the sub-categories of category 6610.
        tap(row(catPage, R.id.recyclerView, 0).findViewById(R.id.icon_list));
        SubCategoryActivity subs = next(categories, SubCategoryActivity.class);
        View subPage = subs.getWindow().getDecorView();
        View fluent = row(subPage, R.id.recyclerView, 0);
        assertTrue(visibleTexts(subPage), visibleTexts(subPage).contains("Reads aloud fluently"));
        rename(fluent, "Reads fluently");
        waitUntil("the sub-category rename", () -> "Reads fluently".equals(name("assessment_subcategories", "sub_category_id", "6620", "sub_category_name")));
        // Deletes sub-category 6620, which was just renamed.
        delete(row(subPage, R.id.recyclerView, 0));
        waitUntil("the delete", () -> name("assessment_subcategories", "sub_category_id", "6620", "sub_category_name") == null);
        addOnTab(subs, "Reads with expression", R.id.edit_assessment, R.id.btn_submit);
        // The re-added sub-category must belong to category 6610.
        waitUntil("the new sub-category", () -> !server.find("assessment_subcategories", r -> "Reads with expression".equals(r.get("sub_category_name"))
                && "6610".equals(String.valueOf(r.get("category_id")))).isEmpty());
    }

    @Test
    public void managesReportTerms() {
        ProgressReportActivity menu = progressReport();
        click(menu, R.id.rel_report_term);
        ReportTermActivity terms = next(menu, ReportTermActivity.class);
        View page = terms.getWindow().getDecorView();
        // Waiting for row 1 ensures both seeded terms are listed.
        row(page, R.id.recyclerView, 1);
        assertTrue(visibleTexts(page), visibleTexts(page).contains("Autumn Term") && visibleTexts(page).contains("Spring Term"));
        // The terms screen uses its own field and button ids for the add form.
        addOnTab(terms, "Summer Term", R.id.edit_term, R.id.btn_add);
        waitUntil("the new term", () -> "Successfully Added Term".equals(toast()));
        waitUntil("the new term listed", () -> visibleTexts(page).contains("Summer Term"));
        // The new term must be stored with the term_year string shown.
        assertEquals("2026-2027", String.valueOf(server.find("report_terms", r -> "Summer Term".equals(r.get("term_name"))).get(0).get("term_year")));
        rename(row(page, R.id.recyclerView, 0), "Autumn");
        // The trailing newline stops "Autumn Term" from matching, because there "Autumn" is
        // followed by a space.
        waitUntil("the renamed term listed", () -> visibleTexts(page).contains("Autumn\n"));
        assertEquals("Autumn", name("report_terms", "term_id", "6650", "term_name"));
        // Row 1 is Spring Term, term 6651.
        delete(row(page, R.id.recyclerView, 1));
        waitUntil("the delete", () -> name("report_terms", "term_id", "6651", "term_name") == null);
        waitUntil("the list without it", () -> !visibleTexts(page).contains("Spring Term"));
    }

    @Test
    public void leaveDatesMustBeInOrderAndWithinTheAvailableLeaves() {
        TeacherDashBoard dashboard = dashboard();
        tile(dashboard, 1);
        LeavesActivity leaves = next(dashboard, LeavesActivity.class);
        click(leaves, R.id.fab);
        ApplyLeavesActivity apply = next(leaves, ApplyLeavesActivity.class);
        pickDate(apply, R.id.tv_from_date, daysFromNow(5));
        // A to date earlier than the from date is refused with a toast.
        pickDate(apply, R.id.tv_to_date, daysFromNow(3));
        assertEquals("Select proper dates", toast());
        click(apply, R.id.btn_submit);
        // Submitting then asks for a to date, showing the refused date was not kept.
        assertEquals("Select to date", toast());

        pickDate(apply, R.id.tv_to_date, daysFromNow(20));
        // From +5 to +20, counting both ends, gives 16 days.
        assertEquals("16", String.valueOf(((TextView) apply.findViewById(R.id.tv_days)).getText()));
        type(apply, R.id.edit_reason, "Long trip");
        click(apply, R.id.btn_submit);
        // 16 days exceeds the 10 available, so the server refuses the leave.
        waitUntil("the refusal", () -> "Not enough leaves available".equals(toast()));
        assertTrue(!apply.isFinishing());
        // The screen stays open and no leave with this reason is stored.
        assertTrue(server.find("leaves", r -> "Long trip".equals(r.get("reason"))).isEmpty());
    }
}
