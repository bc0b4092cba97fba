/*
 * Shows a two-column grid of ten tiles and opens the matching screen when a tile is tapped. The
 * three tile arrays are parallel, indexed by grid position, and must agree with the position
 * checks in onItemClick. DailyAttendanceActivity serves both the Attendance and Assignment tiles,
 * told apart by an "activity_name" extra. The options menu opens notifications or the profile, or
 * logs out after confirmation by clearing the session and returning to login.
 */
package com.galletia.netpro.teacher.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.galletia.netpro.schooladmin.activities.MessagesActivity;

public class TeacherDashBoard extends BaseActivity implements View.OnClickListener, ItemClickListener {
    SessionManager session;
    RecyclerView recyclerView;
    /**
     * Index i here is grid position i in onItemClick. Adding or reordering a tile means changing
     * all three arrays and that if chain together.
     */
    String[] menuTitles = {"Message", "Leaves", "Progress Report", "Attendance", "Assignment",
    "Home Work", "View Payslip", "Students Info", "Photo Gallery", "Dashboard"};
    int[] menuIcons = {R.string.fa_mobile, R.string.fa_database, R.string.fa_bar_chart, R.string.fa_calendar,
            R.string.fa_hourglass_half, R.string.fa_home, R.string.fa_money_bill_alt, R.string.fa_user_circle,
            R.string.fa_image, R.string.fa_tachometer};
    int[] menuBackgrounds = {R.drawable.tiles_bg_1, R.drawable.tiles_bg_2, R.drawable.tiles_bg_3,
            R.drawable.tiles_bg_4, R.drawable.tiles_bg_5, R.drawable.tiles_bg_6, R.drawable.tiles_bg_7,
            R.drawable.tiles_bg_8, R.drawable.tiles_bg_1, R.drawable.tiles_bg_2};
    GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);
        DashboardAdapter adapter = new DashboardAdapter(this, menuTitles, menuIcons, menuBackgrounds);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        // setupToolbar reads the user name from session, so session must be obtained before it is
        // called.
        session = SessionManager.getInstance(this);
        setupToolbar();
    }

    private void openActivity(Class className){
        startActivity(new Intent(this, className));
    }

    /**
     * The extra is added only when the target is DailyAttendanceActivity; any other class gets a
     * plain intent.
     */
    private void openActivityWithName(String attendType, Class className){
        Intent i = new Intent(this, className);
        if (className == DailyAttendanceActivity.class) {
            i.putExtra("activity_name", attendType);
        }
        startActivity(i);
    }

    private void setupToolbar(){
        // Status bar colouring needs API 21. The translucent flag is cleared and the
        // draw-backgrounds flag set so that setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(session.getUserName());
        actionBar.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
    }

    private void confirmLogout(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Logout");
        alertDialog.setMessage("Do you want to Logout?");
        // Only the Yes handler acts; the No handler is empty.
        alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                logout();
            }
        });

        alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * The session is cleared before login starts, and finish removes the dashboard so Back cannot
     * return to it.
     */
    private void logout(){
        session.clear();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Example: position 3 opens DailyAttendanceActivity with "attendance", and position 4 opens it
     * with "assignment". Positions outside 0 to 9 open nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        Class activity = null;
        if (position == 0) {
            activity = MessagesActivity.class;
        } else if (position == 1) {
            activity = LeavesActivity.class;
        } else if (position == 2) {
            activity = SubjectWiseActivity.class;
        } else if (position == 3) {
            openActivityWithName("attendance", DailyAttendanceActivity.class);
            return;
        } else if (position == 4) {
            openActivityWithName("assignment", DailyAttendanceActivity.class);
            return;
        } else if (position == 5) {
            activity = HomeWorksActivity.class;
        } else if (position == 6) {
            activity = PaySlipsActivity.class;
        } else if (position == 7) {
            activity = StudentListActivity.class;
        } else if (position == 8) {
            activity = PhotoGalleryActivity.class;
        } else if (position == 9) {
            activity = DashBoardTeacher.class;
        } else {
            return;
        }
        openActivity(activity);
    }

    @Override
    public void onClick(View view) {
        Class activity = null;
        // Maps tile views by id; rel_message and any unmatched id return without opening a screen.
        if (view.getId() == R.id.rel_progress) {
            activity = SubjectWiseActivity.class;
        } else if (view.getId() == R.id.rel_leaves) {
            activity = LeavesActivity.class;
        } else if (view.getId() == R.id.rel_message) {
            return;
        } else if (view.getId() == R.id.rel_attendance) {
            openActivityWithName("attendance", DailyAttendanceActivity.class);
            return;
        } else if (view.getId() == R.id.rel_assign) {
            openActivityWithName("assignment", DailyAttendanceActivity.class);
            return;
        } else if (view.getId() == R.id.rel_homework) {
            activity = HomeWorksActivity.class;
        }else {
            return;
        }
        openActivity(activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class activity = null;
        // Notifications and profile break out to the shared openActivity call. Sign-out returns at
        // once because the dialog does the rest, and other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_notifications:
                activity = NotificationsActivity.class;
                break;
            case R.id.menu_signout:
                confirmLogout();
                return true;
            case R.id.menu_profile:
                activity = ProfileActivity.class;
                break;
            default: return super.onOptionsItemSelected(item);
        }
        openActivity(activity);
        return true;
    }
}
