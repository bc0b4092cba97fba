/*
 * Home screen for a school admin: a two-column grid of ten tiles, each opening another screen
 * chosen by its position, plus an options menu for profile, notifications and logout. The grid is
 * built from three parallel arrays handed to DashboardAdapter, and tile taps return through
 * onItemClick with the tile position. onCreate builds the grid first and then calls
 * setupActionBar, which reads the user name from the session, so the session must be fetched
 * between those steps. Logging out clears the session and replaces this screen with the login
 * screen.
 */
package com.galletia.netpro.schooladmin.activities;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.LoginActivity;
import com.galletia.netpro.common.activities.NotificationsActivity;
import com.galletia.netpro.common.activities.PhotoGalleryActivity;
import com.galletia.netpro.common.activities.ProfileActivity;
import com.galletia.netpro.common.adapters.DashboardAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.SessionManager;

public class SchoolAdminDashboardActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {

    /**
     * Compared by reference in onClick, so a view matches only if it is the very object stored in
     * one of these fields.
     */
    RelativeLayout feesCard;
    RelativeLayout studentsCard;
    RelativeLayout employeesCard;
    RelativeLayout attendanceCard;
    RecyclerView grid;

    GridLayoutManager layoutManager;

    SessionManager session;

    /**
     * The three arrays are parallel: index i of each describes tile i, so they must keep the same
     * length and order. onItemClick's position branches follow this order; for example, position 6
     * is "Inventory" and opens NewInventoryActivity.
     */
    String[] menuTitles = {"Fee Reports", "Student Information", "Employee Information", "Attendance", "Messages", "Best Performance", "Inventory", "Daycare", "Photo Gallery", "Add New Student"};
    /**
     * String resource ids passed to DashboardAdapter as the tile icons, one per title.
     */
    int[] menuIcons = {R.string.fa_money_bill_alt, R.string.fa_address_book, R.string.fa_id_card, R.string.fa_calendar, R.string.fa_mobile, R.string.fa_tachometer, R.string.fa_cubes, R.string.fa_calendar, R.string.fa_image, R.string.fa_user_plus};
    /**
     * Only eight backgrounds exist, so tiles 9 and 10 reuse the first two.
     */
    int[] tileColors = {R.drawable.tiles_bg_1, R.drawable.tiles_bg_2, R.drawable.tiles_bg_3, R.drawable.tiles_bg_4, R.drawable.tiles_bg_5, R.drawable.tiles_bg_6, R.drawable.tiles_bg_7, R.drawable.tiles_bg_8, R.drawable.tiles_bg_1, R.drawable.tiles_bg_2};

    /**
     * Starts the target on top of this screen, which stays on the back stack so back returns here.
     */
    private void openActivity(Class<?> target) {
        Intent intent = new Intent(this, target);
        startActivity(intent);
    }

    private void setupActionBar() {

        // Setting the status bar colour needs Lollipop or later; older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }
        ActionBar actionBar = getSupportActionBar();
        // The title is the logged-in user's name, so session must already be assigned.
        actionBar.setTitle(session.getUserName());
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    private void confirmLogout() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("Logout");

        // Setting Dialog Message
        alertDialog.setMessage("Do you want to Logout?");

        // Setting "Yes" Button
        alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The "Yes" button is registered as the dialog's negative button, and it is the
                // only one that logs out.
                logout();

            }
        });

        // Setting "No" Button
        alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        // Showing Alert Message
        alertDialog.show();

    }

    private void logout() {

        // Stored session data is cleared before the login screen opens.
        session.clear();

        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the dashboard, so pressing back from the login screen cannot return to
        // it.
        finish();

    }

    @Override
    public void onItemClick(View view, int position) {

        // Positions follow menuTitles order; each branch either picks a target or returns early.
        Class target;

        if (position == 0) {
            target = FeesReportsActivity.class;
        } else if (position == 1) {
            target = StudentsListActivity.class;
        } else if (position == 2) {
            target = EmployeesListActivity.class;
        } else if (position == 3) {
            target = AttendanceMenuActivity.class;
        } else if (position == 4) {
            target = MessagesActivity.class;
        } else if (position == 5) {
            // "Best Performance" opens nothing
            return;
        } else if (position == 6) {
            target = NewInventoryActivity.class;
        } else if (position == 7) {
            target = DaycareActivity.class;
        } else if (position == 8) {
            target = PhotoGalleryActivity.class;
        } else if (position == 9) {
            target = AddNewStudentActivity.class;
        } else {
            // Positions past the last tile open nothing.
            return;
        }

        openActivity(target);
    }

    @Override
    public void onClick(View v) {
        // Only the four card fields are matched; any other view returns without opening anything.
        Class target = null;

        if (v == feesCard) {
            target = FeesReportsActivity.class;
        } else if (v == studentsCard) {
            target = StudentsListActivity.class;
        } else if (v == employeesCard) {
            target = EmployeesListActivity.class;
        } else if (v == attendanceCard) {
            target = AttendanceMenuActivity.class;
        } else {
            return;
        }

        openActivity(target);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);

        grid = (RecyclerView) findViewById(R.id.recyclerView);
        // Two vertical columns, so the ten tiles fill five rows.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        grid.setLayoutManager(layoutManager);
        DashboardAdapter dashboardAdapter = new DashboardAdapter(this, menuTitles, menuIcons, tileColors);
        grid.setAdapter(dashboardAdapter);
        // Tile taps come back to onItemClick with the tapped tile's position.
        dashboardAdapter.setListener(this);

        // Must come before setupActionBar, which reads the user name from the session.
        session = SessionManager.getInstance(this);

        setupActionBar();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu supplies the profile, sign-out and notifications items handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.menu_profile:
                openActivity(ProfileActivity.class);
                return true;
            // Sign-out asks for confirmation first instead of logging out at once.
            case R.id.menu_signout:
                confirmLogout();
                return true;
            case R.id.menu_notifications:
                openActivity(NotificationsActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);

        }
    }
}
