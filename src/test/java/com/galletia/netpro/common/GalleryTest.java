/*
 * Exercises the photo galleries from several roles: students may only browse, while teachers and
 * the school admin add, edit, delete, upload and tag. galleries signs in, waits for the dashboard
 * tiles and opens the "Photo Gallery" tile; row finds a list item by its text and climbs to the
 * ancestor holding a given view id, so taps land on that item's own buttons. Each test then works
 * through the gallery list, the image list, dialogs and the tag screen, and checks the server's
 * galleries and gallery_images tables. Changes are awaited with waitUntil because the app's
 * requests finish after the taps.
 */
package com.galletia.netpro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galletia.netpro.AppTest;
import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.GalleryImagesActivity;
import com.galletia.netpro.common.activities.PhotoGalleryActivity;
import com.galletia.netpro.common.activities.PhotoTagActivity;
import com.galletia.netpro.schooladmin.activities.SchoolAdminDashboardActivity;
import com.galletia.netpro.student.activities.StudentDashboard;
import com.galletia.netpro.teacher.activities.TeacherDashBoard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

public class GalleryTest extends AppTest {
    /** Signs in and opens the dashboard's "Photo Gallery" tile. */
    private PhotoGalleryActivity galleries(String email, String password, Class<? extends Activity> dashboard) {
        Activity dash = signIn(email, password, dashboard);
        // The tiles fill in after the dashboard opens, so tapping before any child exists would
        // find nothing.
        waitUntil("the tiles", () -> ((ViewGroup) dash.findViewById(R.id.recyclerView)).getChildCount() > 0);
        tapTile(dash, "Photo Gallery");
        return next(dash, PhotoGalleryActivity.class);
    }

    /** The item of the list that shows the text (once it shows) and holds a view with the id. */
    private static View row(View root, String text, int id) {
        View list = root.findViewById(R.id.recyclerView);
        ArrayList<View> found = new ArrayList<>();
        // Polls until the text shows; found is cleared each time because findViewsWithText appends
        // to the list.
        waitUntil("a row with " + text, () -> {
            found.clear();
            // Matching is case-insensitive containment, so "Sports Day" also finds the item
            // reading "Gallery Name: Sports Day".
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // The first match is the view holding the text; climbing its parents until one contains
        // the id reaches the whole item, e.g. the text view up to the row that holds icon_delete.
        View item = found.get(0);
        while (item.findViewById(id) == null) item = (View) item.getParent();
        return item;
    }

    private static View row(Activity a, String text, int id) {
        return row(a.getWindow().getDecorView(), text, id);
    }

    private GalleryImagesActivity images(PhotoGalleryActivity list, String gallery) {
        // The submit icon of a gallery's row opens that gallery's images.
        clickIn(row(list, gallery, R.id.icon_submit), R.id.icon_submit);
        return next(list, GalleryImagesActivity.class);
    }

    @Test
    public void studentBrowsesGalleriesAndViewsAPhotoFullScreen() {
        PhotoGalleryActivity list = galleries("sam@school.example", "student123", StudentDashboard.class);
        // Seeing Annual Day as well confirms the list is loaded before Sports Day is opened.
        row(list, "Gallery Name: Annual Day", R.id.icon_submit);
        GalleryImagesActivity images = images(list, "Gallery Name: Sports Day");
        // Tapping a photo shows it full screen in a dialog holding an imageView.
        clickIn(row(images, "Relay", R.id.image), R.id.image);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(full.findViewById(R.id.imageView));
    }

    @Test
    public void onlyStaffMayManageGalleries() {
        PhotoGalleryActivity list = galleries("sam@school.example", "student123", StudentDashboard.class);
        View sports = row(list, "Sports Day", R.id.icon_delete);
        // For a student the add button, and each row's delete and edit icons, are gone rather than
        // merely disabled.
        assertEquals(View.GONE, list.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, sports.findViewById(R.id.icon_delete).getVisibility());
        assertEquals(View.GONE, sports.findViewById(R.id.icon_eye).getVisibility());
        GalleryImagesActivity images = images(list, "Sports Day");
        assertEquals(View.GONE, row(images, "Relay", R.id.icon_delete).findViewById(R.id.icon_delete).getVisibility());
    }

    @Test
    public void teacherCreatesEditsAndDeletesAGallery() {
        PhotoGalleryActivity list = galleries("teacher@school.example", "teacher123", TeacherDashBoard.class);
        // Waits for the list before using the add button, so the new gallery is added to a loaded
        // list.
        row(list, "Sports Day", R.id.icon_submit);
        clickIn(list.getWindow().getDecorView(), R.id.fab);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edit_term)).setText("Science Fair");
        ((EditText) form.findViewById(R.id.edit_location)).setText("Volcano models");
        // The grade picked sets the gallery's class; "Grade 2" is stored as class_id "2".
        pick(form.findViewById(R.id.spinner), "Grade 2");
        clickIn(form.findViewById(R.id.btn_add), R.id.btn_add);
        View fair = row(list, "Gallery Name: Science Fair", R.id.icon_eye);
        assertTrue(visibleTexts(fair).contains("Grade: Grade 2"));
        assertEquals("2", server.first("galleries", "title", "Science Fair").get("class_id"));

        // The eye icon reopens the same form, filled with the gallery's current title, for
        // editing.
        clickIn(fair, R.id.icon_eye);
        form = ShadowDialog.getLatestDialog();
        assertEquals("Science Fair", ((EditText) form.findViewById(R.id.edit_term)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_term)).setText("Science Week");
        // The grade is picked again before saving the edit.
        pick(form.findViewById(R.id.spinner), "Grade 2");
        clickIn(form.findViewById(R.id.btn_add), R.id.btn_add);
        clickIn(row(list, "Gallery Name: Science Week", R.id.icon_delete), R.id.icon_delete);
        clickDialogButton("Yes");
        // The row must leave the server first, then the list must redraw without it.
        waitUntil("the delete", () -> server.first("galleries", "title", "Science Week") == null);
        waitUntil("the list without it", () -> !visibleTexts(list.findViewById(R.id.recyclerView)).contains("Science Week"));
    }

    @Test
    public void anEmptyTitleIsRefused() {
        PhotoGalleryActivity list = galleries("teacher@school.example", "teacher123", TeacherDashBoard.class);
        row(list, "Sports Day", R.id.icon_submit);
        clickIn(list.getWindow().getDecorView(), R.id.fab);
        Dialog form = ShadowDialog.getLatestDialog();
        // Saving with an empty title must set an error on the title field instead of sending
        // anything.
        clickIn(form.findViewById(R.id.btn_add), R.id.btn_add);
        assertEquals("Please Enter title", ((EditText) form.findViewById(R.id.edit_term)).getError().toString());
        // The count of 2 is the galleries table before the attempt, so no row was added.
        assertEquals(2, server.table("galleries").size());
    }

    @Test
    public void schoolAdminUploadsAndDeletesAPhoto() throws Exception {
        grantFileAccess();
        // Writes a small file into the cache directory to serve as the picked image.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picnic.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        PhotoGalleryActivity list = galleries("office@school.example", "office123", SchoolAdminDashboardActivity.class);
        GalleryImagesActivity images = images(list, "Sports Day");
        row(images, "Relay", R.id.image);
        clickIn(images.getWindow().getDecorView(), R.id.fab);
        Dialog upload = ShadowDialog.getLatestDialog();
        // Tapping the name field opens the chooser dialog for the image source.
        clickIn(upload.findViewById(R.id.edit_name), R.id.edit_name);
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> pickImage = new ArrayList<>();
        chooser.getWindow().getDecorView().findViewsWithText(pickImage, "Pick Image", View.FIND_VIEWS_WITH_TEXT);
        android.widget.ListView sources = (android.widget.ListView) pickImage.get(0).getParent();
        // Position 1 is where the test expects "Pick Image" in the chooser's list.
        sources.performItemClick(pickImage.get(0), 1, 1);
        // Idling the main looper lets the click handler run and start the pick request.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(images).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the file's URI as the pick result, as a gallery app would.
        shadowOf(images).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        clickIn(upload.findViewById(R.id.btn_add_meal), R.id.btn_add_meal);
        // Exactly one gallery_images row whose main path ends with the file's name must appear.
        waitUntil("the upload", () -> server.find("gallery_images", i -> String.valueOf(i.get("main")).endsWith("picnic.png")).size() == 1);
        // Each photo row shows "Posted by", so two matches mean Relay plus the new upload.
        waitUntil("two photos", () -> {
            ArrayList<View> shown = new ArrayList<>();
            images.findViewById(R.id.recyclerView).findViewsWithText(shown, "Posted by", View.FIND_VIEWS_WITH_TEXT);
            return shown.size() == 2;
        });

        clickIn(row(images, "Relay", R.id.icon_delete), R.id.icon_delete);
        clickDialogButton("Yes");
        waitUntil("the delete", () -> server.first("gallery_images", "title", "Relay") == null);
        waitUntil("the list without it", () -> !visibleTexts(images.getWindow().getDecorView()).contains("Relay"));
    }

    @Test
    public void teacherCaptionsAPhotoAndTagsAStudent() {
        PhotoGalleryActivity list = galleries("teacher@school.example", "teacher123", TeacherDashBoard.class);
        GalleryImagesActivity images = images(list, "Sports Day");
        // The edit icon of a photo opens the tag screen for that photo.
        clickIn(row(images, "Relay", R.id.icon_edit), R.id.icon_edit);
        PhotoTagActivity tag = next(images, PhotoTagActivity.class);
        ((EditText) tag.findViewById(R.id.edit_caption)).setText("Relay winners");
        // Grade and then section narrow the students the recipients dialog lists.
        pick(tag.findViewById(R.id.spinner_type), "Grade 1");
        pick(tag.findViewById(R.id.spinner_users), "A");
        clickIn(tag.getWindow().getDecorView(), R.id.fab);
        Dialog recipients = ShadowDialog.getLatestDialog();
        // The section's students load into the dialog after it opens; Sam is expected among them.
        waitUntil("the section's students", () -> visibleTexts(recipients.findViewById(R.id.recyclerView)).contains("Sam"));
        clickIn(recipients.findViewById(R.id.btn_select_all), R.id.btn_select_all);
        clickIn(recipients.findViewById(R.id.btn_ok), R.id.btn_ok);
        // The chosen students show on the tag screen's own list before it is submitted.
        waitUntil("the tag", () -> visibleTexts(tag.findViewById(R.id.recyclerView)).contains("Sam"));
        clickIn(tag.getWindow().getDecorView(), R.id.btn_submit);
        // Row 12101 is the Relay photo; its caption goes to title and its tagged people to
        // peoples, where Sam is user_id=4.
        Map<String, Object> relay = server.first("gallery_images", "id", "12101");
        waitUntil("the caption and the tag", () -> "Relay winners".equals(relay.get("title"))
                && String.valueOf(relay.get("peoples")).contains("user_id=4"));
        // A successful submit closes the tag screen.
        waitUntil("the screen to close", tag::isFinishing);
    }
}
