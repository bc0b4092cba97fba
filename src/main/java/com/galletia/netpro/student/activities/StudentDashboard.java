/*
 * Home screen for a logged-in student: a two-column grid of tiles that each open a feature screen,
 * plus a menu for profile, notifications and logout. The three parallel arrays give each tile its
 * label, icon string and background, and onItemClick maps a tile's position back to the screen to
 * open. onCreate builds the grid, then gets the session, which applyWindowStyle needs for the
 * user's name. Logout asks for confirmation, clears the session and moves to LoginActivity.
 */
package com.galletia.netpro.student.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.LoginActivity;
import com.galletia.netpro.common.activities.NotificationsActivity;
import com.galletia.netpro.common.activities.PhotoGalleryActivity;
import com.galletia.netpro.common.activities.ProfileActivity;
import com.galletia.netpro.common.adapters.DashboardAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.parent.activities.AttendanceActivity;

public class StudentDashboard extends BaseActivity implements ItemClickListener {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    SessionManager userSession;

    /**
     * Tile order here fixes the positions handled in onItemClick; reordering labels needs the same
     * change there and in both arrays below.
     */
    String[] menuLabels = {"Attendance", "Time Table", "Online Exam", "Home Work", "Assignment", "Holidays", "Syllabus", "Help Page",
            "Photo Gallery"};

    /**
     * Must have the same length and order as menuLabels; each entry is a string resource used as
     * the tile's icon.
     */
    int[] menuIcons = {R.string.fa_bar_chart, R.string.fa_pencil_square, R.string.fa_clock, R.string.fa_home,
            R.string.fa_tachometer, R.string.fa_calendar, R.string.fa_text_file, R.string.fa_question, R.string.fa_image};

    /**
     * Parallel to menuLabels; the first background is reused for the ninth tile.
     */
    int[] menuBackgrounds = {R.drawable.tiles_bg_1, R.drawable.tiles_bg_2, R.drawable.tiles_bg_3, R.drawable.tiles_bg_4,
            R.drawable.tiles_bg_5, R.drawable.tiles_bg_6, R.drawable.tiles_bg_7, R.drawable.tiles_bg_8, R.drawable.tiles_bg_1};


    private void openActivity(Class cls){
        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    private void applyWindowStyle() {
        // The status bar calls exist only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }
        ActionBar ab = getSupportActionBar();
        // Reads the user's name from the session, so userSession must be set before this method
        // runs.
        ab.setTitle(userSession.getUserName());
        ab.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    private void confirmLogout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(StudentDashboard.this);
        alertDialogBuilder.setTitle("Logout");
        alertDialogBuilder.setMessage("Do you want to Logout?");

        // The "Yes" listener runs logout; the "No" listener is empty, so that button only closes
        // the dialog.
        alertDialogBuilder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });

        alertDialogBuilder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialogBuilder.show();
    }

    private void logout() {
        // The session is cleared before LoginActivity starts, so the login screen begins with no
        // stored user.
        userSession.clear();
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        // Finishing the dashboard removes it from the back stack, so Back from the login screen
        // does not return here.
        finish();
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Positions follow menuLabels: 0 Attendance, 1 Time Table, 3 Home Work, 4 Assignment, 5
        // Holidays, 6 Syllabus, 7 Help Page, 8 Photo Gallery.
        if(pos == 0){
            Intent i = new Intent(this, AttendanceActivity.class);
            // AttendanceActivity is shared with other roles and is told whose records to show; a
            // student passes their own user id.
            i.putExtra("studentId", userSession.getUserId());
            startActivity(i);
        } else if(pos == 1){
            openActivity(TimeTableActivity.class);
        } else if(pos == 3){
            openActivity(StudentHomeworkActivity.class);
        } else if(pos == 4){
            openActivity(StudentAssignmentsActivity.class);
        } else if(pos == 5){
            openActivity(HolidaysActivity.class);
        } else if(pos == 6){
            openActivity(SyllabusActivity.class);
        } else if(pos == 7){
            openActivity(HelpActivity.class);
        } else if(pos == 8){
            openActivity(PhotoGalleryActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the three arrays together; their lengths must match for every tile to
        // have a label, icon and background.
        DashboardAdapter recyclerAdapter = new DashboardAdapter(this, menuLabels, menuIcons, menuBackgrounds);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setListener(this);
        // Set here, before applyWindowStyle reads the user's name; clicks that use the session
        // only come after onCreate returns.
        userSession = SessionManager.getInstance(this);
        applyWindowStyle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_profile:
                // The profile and notification screens are opened without extras.
                openActivity(ProfileActivity.class);
                return true;
            case R.id.menu_notifications:
                openActivity(NotificationsActivity.class);
                return true;
            case R.id.menu_signout:
                confirmLogout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
