/*
 * The parent's home screen. It is built in two network steps: onCreate requests the parent's
 * enrolled children, that reply requests the non-enrolled children, and only the second reply
 * builds the tile grid, so the tiles appear only after both requests succeed. Tile titles, icons
 * and backgrounds are filled by three chained methods into parallel lists that must stay aligned
 * by index, and a tenth "Submit Form" tile is added only when non-enrolled children exist. A tap
 * on a tile or a layout opens a per-child screen: directly for a single child, or through a picker
 * dialog when there are several. The chosen id is always passed in the "studentId" extra. The
 * options menu leads to the profile, notifications and logout, and a floating button opens a
 * location screen while no longitude is stored.
 */
package com.galletia.netpro.parent.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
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
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.activities.StudentInfoActivity;
import com.galletia.netpro.teacher.models.StudentsResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ParentDashboardActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {

    /**
     * onClick compares these layouts to the tapped view by reference, so a view only triggers its
     * branch if it is this exact instance.
     */
    RelativeLayout trackBusesLayout, studentInfoLayout, progressReportLayout, attendanceLayout;
    SessionManager session;
    /**
     * These hold the id picked in the most recent picker dialog and stay empty until a row is
     * chosen.
     */
    String selectedStudentId = "", selectedNonEnrolledId = "";
    /**
     * These are parallel lists appended together in onSuccessMessage, so index i of the names
     * matches index i of the ids, and the picker dialogs rely on that to map a tapped row to an
     * id.
     */
    ArrayList<String> studentIds, studentNames;
    ArrayList<String> nonEnrolledIds, nonEnrolledNames;
    /**
     * Both lists are replaced by the server responses. nonEnrolledChildren must be assigned before
     * buildTileTitles runs, because all three tile builders read its size.
     */
    ArrayList<StudentsResponse.Student> students, nonEnrolledChildren;
    FloatingActionButton addButton;

    RecyclerView tilesRecycler;
    GridLayoutManager layoutManager;

    /**
     * There is one entry per tile in each list, in the same order, and each position also matches
     * a case in onItemClick.
     */
    ArrayList<String> tileTitles;
    ArrayList<Integer> tileIcons, tileBackgrounds;

    /**
     * Lists the non-enrolled names in a dialog. The tapped row index selects the id at the same
     * index, so tapping the second name launches with nonEnrolledIds.get(1).
     */
    private void chooseNonEnrolledChild(final Class<?> targetActivity) {
        CharSequence[] items = new CharSequence[nonEnrolledNames.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = nonEnrolledNames.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedNonEnrolledId = nonEnrolledIds.get(which);
                Log.d("ParentDashboardActivity", "nonEnrolledStudentId " + selectedNonEnrolledId);
                launchWithStudentId(targetActivity, selectedNonEnrolledId);
            }
        });

        // The header is inflated without a parent view and styled as an 18 dip bold title with
        // white text on the accent colour, keeping the title view's existing typeface family.
        View header = getLayoutInflater().inflate(R.layout.row_progress_details_header, null);
        RubikLight title = header.findViewById(R.id.tv_category_title);
        title.setText("Select Child");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        title.setTextColor(getResources().getColor(R.color.colorWhite));
        builder.setCustomTitle(header);
        builder.show();
    }

    /**
     * This is the single exit point for every per-child launch. ProgressReportActivity and
     * SubmitEnquiryActivity read the id back with getStringExtra("studentId"), so the key must
     * stay identical on both sides.
     */
    private void launchWithStudentId(Class<?> targetActivity, String studentId) {
        Intent launchIntent = new Intent(this, targetActivity);
        launchIntent.putExtra("studentId", studentId);
        startActivity(launchIntent);
    }

    /**
     * Same picker as chooseNonEnrolledChild, but over the enrolled lists. With three children,
     * picking the third row stores studentIds.get(2) in selectedStudentId and launches the target
     * with it.
     */
    private void chooseStudent(final Class<?> targetActivity) {
        CharSequence[] items = new CharSequence[studentNames.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = studentNames.get(i);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedStudentId = studentIds.get(which);
                Log.d("ParentDashboardActivity", "studentId " + selectedStudentId);
                launchWithStudentId(targetActivity, selectedStudentId);
            }
        });

        View header = getLayoutInflater().inflate(R.layout.row_progress_details_header, null);
        RubikLight title = header.findViewById(R.id.tv_category_title);
        title.setText("Select Child");
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        title.setTextColor(getResources().getColor(R.color.colorWhite));
        builder.setCustomTitle(header);
        builder.show();
    }

    private void launchActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
    }
    private void configureActionBar() {
        // Black status bar on Lollipop and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorBlack));
        }
        // The session's user name and a black ColorDrawable are handed to the action bar, so
        // session must be set before this method runs.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(session.getUserName());
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    /**
     * Asks for confirmation before logging out. Only "Yes" calls logout; the "No" listener does
     * nothing.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Do you want to Logout?");
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void logout() {
        // The session is cleared before LoginActivity starts, and finish() removes the dashboard
        // so Back does not return to it.
        session.clear();
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * This is the first request of the load chain. Its reply arrives in onSuccessMessage under the
     * tag "getParentStudents", which then starts loadNonEnrolledChildren.
     */
    private void loadStudents() {
        FormBody params = AppHelper.buildRequestParams(session).build();

        ApiRequest<StudentsResponse> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "get_parents_student", params, "getParentStudents", StudentsResponse.class, "Loading Children...");
    }

    /**
     * This is the first of three chained builders: titles, then buildTileIcons, then setupTiles.
     * Each adds its entries in the same order, giving 9 tiles, or 10 when nonEnrolledChildren is
     * non-empty.
     */
    private void buildTileTitles() {
        tileTitles.add("Track Buses");
        tileTitles.add("Student Information");
        tileTitles.add("Progress Report");
        tileTitles.add("Attendance Report");
        tileTitles.add("PTM");
        tileTitles.add("Report Card");
        tileTitles.add("Accounting");
        tileTitles.add("Library Information");
        tileTitles.add("Photo Gallery");
        if (nonEnrolledChildren.size() > 0) {
            tileTitles.add("Submit Form");
        }
        buildTileIcons();
    }

    private void buildTileIcons() {
        // Icons are string resource ids (R.string.fa_*), not drawables, and they are passed to the
        // adapter as plain ints.
        tileIcons.add(R.string.fa_map_marked);
        tileIcons.add(R.string.fa_address_book);
        tileIcons.add(R.string.fa_bar_chart);
        tileIcons.add(R.string.fa_calendar);
        tileIcons.add(R.string.fa_handshake);
        tileIcons.add(R.string.fa_address_book);
        tileIcons.add(R.string.fa_dollar);
        tileIcons.add(R.string.fa_book);
        tileIcons.add(R.string.fa_image);
        if (nonEnrolledChildren.size() > 0) {
            tileIcons.add(R.string.fa_text_file);
        }
        setupTiles();
    }

    private void setupTiles() {
        // Only eight backgrounds exist, so the ninth tile reuses tiles_bg_1 and the optional tenth
        // tile reuses tiles_bg_2.
        tileBackgrounds.add(R.drawable.tiles_bg_1);
        tileBackgrounds.add(R.drawable.tiles_bg_2);
        tileBackgrounds.add(R.drawable.tiles_bg_3);
        tileBackgrounds.add(R.drawable.tiles_bg_4);
        tileBackgrounds.add(R.drawable.tiles_bg_5);
        tileBackgrounds.add(R.drawable.tiles_bg_6);
        tileBackgrounds.add(R.drawable.tiles_bg_7);
        tileBackgrounds.add(R.drawable.tiles_bg_8);
        tileBackgrounds.add(R.drawable.tiles_bg_1);
        if (nonEnrolledChildren.size() > 0) {
            tileBackgrounds.add(R.drawable.tiles_bg_2);
        }

        // The lists are copied into arrays because DashboardAdapter takes arrays. All three arrays
        // have the same length, 9 or 10, because the builders use the same condition.
        String[] titleArray = new String[tileTitles.size()];
        for (int i = 0; i < tileTitles.size(); i++) {
            titleArray[i] = tileTitles.get(i);
        }
        int[] iconArray = new int[tileIcons.size()];
        for (int i = 0; i < tileIcons.size(); i++) {
            iconArray[i] = tileIcons.get(i);
        }
        int[] backgroundArray = new int[tileBackgrounds.size()];
        for (int i = 0; i < tileBackgrounds.size(); i++) {
            backgroundArray[i] = tileBackgrounds.get(i);
        }
        DashboardAdapter adapter = new DashboardAdapter(this, titleArray, iconArray, backgroundArray);
        tilesRecycler.setAdapter(adapter);
        // Taps on tiles are delivered to onItemClick with the tile's position.
        adapter.setListener(this);
    }

    /**
     * This is the second request of the chain, answered under the tag "getNonEnrolledChild". Its
     * success handler builds the tiles.
     */
    private void loadNonEnrolledChildren() {
        FormBody params = AppHelper.buildRequestParams(session).build();

        ApiRequest<StudentsResponse> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "get_parents_non_enrolled_child", params, "getNonEnrolledChild", StudentsResponse.class, "Loading Non-Enrolled Children...");
    }

    @Override
    public void onItemClick(View view, int position) {
        String studentId;
        Class targetActivity;
        if ((position <= 3 || position == 8) && students.isEmpty()) {
            return;
        }
        if (position == 0) {
            if (students.size() > 1) {
                chooseStudent(TrackAllBusesActivity.class);
                return;
            } else {
                studentId = students.get(0).getId();
                targetActivity = TrackAllBusesActivity.class;
            }
        } else if (position == 1) {
            if (students.size() > 1) {
                chooseStudent(StudentInfoActivity.class);
                return;
            } else {
                studentId = students.get(0).getId();
                targetActivity = StudentInfoActivity.class;
            }
        } else if (position == 2) {
            if (students.size() > 1) {
                chooseStudent(ProgressReportActivity.class);
                return;
            } else {
                studentId = students.get(0).getId();
                targetActivity = ProgressReportActivity.class;
            }
        } else if (position == 3) {
            if (students.size() > 1) {
                chooseStudent(AttendanceActivity.class);
                return;
            } else {
                studentId = students.get(0).getId();
                targetActivity = AttendanceActivity.class;
            }
        } else if (position == 4) {

            return;
        } else if (position == 5) {

            return;
        } else if (position == 6) {

            return;
        } else if (position == 7) {

            return;
        } else if (position == 8) {
            if (students.size() > 1) {
                chooseStudent(PhotoGalleryActivity.class);
                return;
            } else {
                studentId = students.get(0).getId();
                targetActivity = PhotoGalleryActivity.class;
            }
        } else if (position == 9) {
            if (nonEnrolledChildren.size() > 1) {
                chooseNonEnrolledChild(SubmitEnquiryActivity.class);
                return;
            } else {
                studentId = nonEnrolledChildren.get(0).getId();
                targetActivity = SubmitEnquiryActivity.class;
            }
        } else {
            return;
        }
        // Only branches that set both studentId and targetActivity reach this line; every other
        // branch has already returned.
        launchWithStudentId(targetActivity, studentId);

    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equals("getParentStudents")) {
            StudentsResponse success = (StudentsResponse) response;
            if (success.getStatus().equals("1")) {

                // The response list replaces students, but the names and ids are appended to the
                // existing lists.
                students = success.getStudents();
                if (students.size() > 0) {
                    for (StudentsResponse.Student studentsData : students) {
                        Log.d("ParentDashboardActivity", "studentsData.getName " + studentsData.getName());
                        studentNames.add(studentsData.getName());
                        studentIds.add(studentsData.getId());
                    }

                }
                // This runs whether or not any students came back, so the tiles are still built
                // when the parent has no enrolled children.
                loadNonEnrolledChildren();
            } else if (success.getStatus().equals("0")) {
                onFailure2(success.getMessage());
            }
        } else if (tag.equals("getNonEnrolledChild")) {
            StudentsResponse success = (StudentsResponse) response;
            if (success.getStatus().equals("1")) {

                nonEnrolledChildren = success.getStudents();
                if (nonEnrolledChildren.size() > 0) {
                    for (StudentsResponse.Student studentsData : nonEnrolledChildren) {
                        Log.d("ParentDashboardActivity", "studentsData.getName " + studentsData.getName());
                        nonEnrolledNames.add(studentsData.getName());
                        nonEnrolledIds.add(studentsData.getId());
                    }

                }
                // This starts the tile build only after the non-enrolled list is known, because
                // the count of non-enrolled children decides whether the tenth tile exists.
                buildTileTitles();
            } else if (success.getStatus().equals("0")) {
                onFailure2(success.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onClick(View v) {
        String studentId;
        Class targetActivity;
        if (v == trackBusesLayout) {
            if (students.size() > 1) {
                chooseStudent(TrackAllBusesActivity.class);
                return;
            } else {
                studentId = students.get(0).getId();
                targetActivity = TrackAllBusesActivity.class;
            }
        } else if (v == studentInfoLayout) {
            if (students.size() > 1) {
                chooseStudent(StudentInfoActivity.class);
                return;
            } else {
                studentId = students.get(0).getId();
                targetActivity = StudentInfoActivity.class;
            }
        } else if (v == progressReportLayout) {
            if (students.size() > 1) {
                chooseStudent(ProgressReportActivity.class);
                return;
            } else {
                studentId = students.get(0).getId();
                targetActivity = ProgressReportActivity.class;
            }
        } else if (v == attendanceLayout) {
            if (students.size() > 1) {
                chooseStudent(AttendanceActivity.class);
                return;
            } else {
                studentId = students.get(0).getId();
                targetActivity = AttendanceActivity.class;
            }
        } else if (v == addButton) {
            startActivity(new Intent(this, MyLocationActivity.class));
            return;
        } else {
            return;
        }
        launchWithStudentId(targetActivity, studentId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        addButton = findViewById(R.id.fab);
        tilesRecycler = findViewById(R.id.recyclerView);
        // The tiles are laid out in a vertical grid two columns wide.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        tilesRecycler.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);
        String longitude = session.getLongitude();
        // The stored longitude counts as missing when it is null, empty, or the literal text
        // "null". Only then is the button shown and its click listener attached.
        if(TextUtils.equals(longitude, "null") || TextUtils.equals(longitude,"")|| TextUtils.equals(longitude, null)) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        }
        // These lists must exist before loadStudents, because the response handlers and tile
        // builders append to them.
        studentIds = new ArrayList<>();
        studentNames = new ArrayList<>();
        nonEnrolledNames = new ArrayList<>();
        nonEnrolledIds = new ArrayList<>();
        tileTitles = new ArrayList<>();
        tileIcons = new ArrayList<>();
        tileBackgrounds = new ArrayList<>();
        // This comes after SessionManager.getInstance, because configureActionBar reads the user
        // name from session.
        configureActionBar();
        loadStudents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class activity;
        switch (item.getItemId()) {
            case R.id.menu_profile:
                activity = ProfileActivity.class;
                break;
            case R.id.menu_notifications:
                activity = NotificationsActivity.class;
                break;
            case R.id.menu_signout:
                showLogoutDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        launchActivity(activity);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The longitude is checked again every time the screen returns to the foreground, so a
        // longitude saved while the screen was away hides the button; a cleared one shows it
        // again.
        String getLongitude = session.getLongitude();
        Log.d("ParentDashboardActivity", "getLongitude " + getLongitude);
        if(AppHelper.isEmptyOrNull(getLongitude)) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }
}
