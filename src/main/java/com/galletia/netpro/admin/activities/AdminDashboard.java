/*
 * Admin home screen with a two-column grid of four tiles, a school list fetched on start, and a
 * menu for notifications, profile and sign-out. onCreate wires the DashboardAdapter to this
 * activity as its ItemClickListener and starts loadSchools. The reply arrives in onSuccessMessage,
 * which fills schools, schoolNames and schoolIds. Tile taps and the notifications item go through
 * openOrPickSchool, which stores the chosen school id in SessionManager before starting the target
 * activity. Those screens therefore stay unreachable until the school request has succeeded.
 */
package com.galletia.netpro.admin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galletia.netpro.R;
import com.galletia.netpro.admin.model.SchoolsResponse;
import com.galletia.netpro.common.activities.LoginActivity;
import com.galletia.netpro.common.activities.NotificationsActivity;
import com.galletia.netpro.common.activities.ProfileActivity;
import com.galletia.netpro.common.adapters.DashboardAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.activities.EmployeesListActivity;
import com.galletia.netpro.schooladmin.activities.MessagesActivity;
import com.galletia.netpro.schooladmin.activities.StudentsListActivity;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.FormBody;

public class AdminDashboard extends BaseActivity implements ItemClickListener {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;

    /**
     * Tile labels in display order. tileIcons and tileColors must keep the same length and order,
     * and onItemClick relies on this order to map positions 0 to 3 onto activities.
     */
    String[] tileTitles = {
            "Driver Information",
            "Student Information",
            "Employee Information",
            "Messages"
    };

    int[] tileIcons = {
            R.string.fa_id_card,
            R.string.fa_address_book,
            R.string.fa_id_card,
            R.string.fa_mobile
    };

    int[] tileColors = {
            R.drawable.tiles_bg_1,
            R.drawable.tiles_bg_2,
            R.drawable.tiles_bg_3,
            R.drawable.tiles_bg_4
    };

    /**
     * Stays null until a get_schools reply with status "1" arrives, and openOrPickSchool uses that
     * null check as its loaded flag.
     */
    private ArrayList<SchoolsResponse.School> schools;
    /**
     * Filled in the same loop as schoolIds, from schools, so index i in each list refers to the
     * same school.
     */
    private ArrayList<String> schoolNames;
    private ArrayList<String> schoolIds;
    SessionManager sessionManager;
    private DashboardAdapter dashboardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // two columns, vertical orientation
        layoutManager = new GridLayoutManager(this, 2, 1, false);
        recyclerView.setLayoutManager(layoutManager);


        dashboardAdapter = new DashboardAdapter(this, tileTitles, tileIcons, tileColors);
        dashboardAdapter.setListener(this);
        recyclerView.setAdapter(dashboardAdapter);
        // sessionManager must be set before setupStatusBar and loadSchools, because both read from
        // it; moving this line below them would dereference null.
        sessionManager = SessionManager.getInstance(this);
        setupStatusBar();
        loadSchools();
    }


    /**
     * Starts clz with a plain Intent that carries no extras, so any school selection must already
     * be stored in sessionManager.
     */
    private void openActivity(Class clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
    }

    private void openOrPickSchool(final Class clz) {
        // schools are not known until the request has succeeded
        if (schools == null) {
            return;
        }
        // With three schools the picker opens. With exactly one school its id is stored and the
        // activity opens directly. With an empty list nothing happens.
        if (schools.size() > 1) {
            pickSchool(clz);
        } else if (schools.size() == 1) {
            sessionManager.setSchoolId(schools.get(0).getSchoolId());
            openActivity(clz);
        }
    }

    private void pickSchool(final Class clz) {

        final CharSequence[] items = new CharSequence[schoolNames.size()];

        for (int index = 0; index < items.length; index++)
            items[index] = schoolNames.get(index);
        Log.d("AdminDashboard", "items " + Arrays.toString(items));
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AdminDashboard.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which indexes items, and items mirror schoolNames, which were filled from
                // schools in order, so schools.get(which) is the school whose name was tapped.
                sessionManager.setSchoolId(schools.get(which).getSchoolId());
                openActivity(clz);
            }
        });
        View headerView = getLayoutInflater().inflate(R.layout.row_progress_details_header, null);
        RubikLight categoryTitle = (RubikLight) headerView.findViewById(R.id.tv_category_title);
        // The header reuses row_progress_details_header and restyles its title as a bold 18dp
        // heading in white on the accent colour.
        categoryTitle.setText("Select Child");
        categoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        categoryTitle.setTypeface(categoryTitle.getTypeface(), Typeface.BOLD);
        categoryTitle.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        categoryTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        builder.setCustomTitle(headerView);
        builder.show();
    }

    private void setupStatusBar() {
        // Solid black status bar on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorBlack));
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(sessionManager.getUserName());
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    private void loadSchools() {
        // The form body comes from AppHelper.getFormBuilder with the session. The "getSchools" tag
        // passed below is what onSuccessMessage matches to recognise this reply.
        FormBody.Builder formBodyBuilder = AppHelper.getFormBuilder(sessionManager);
        FormBody formData = formBodyBuilder.build();
        new ApiRequest<SchoolsResponse>(this).sendRequest(this, "get_schools", formData, "getSchools", SchoolsResponse.class);
    }

    private void confirmLogout() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage("Do you want to Logout?");
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        // The No handler is empty, so the session is left unchanged.
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void logout() {
        // The session is cleared before LoginActivity starts, and finish() removes this dashboard
        // so that Back cannot return to it.
        sessionManager.clear();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions follow tileTitles: 0 is drivers, 1 students, 2 employees and 3 messages. Any
        // other position leaves clz null and is ignored.
        Class clz = null;
        if (position == 0) {
            clz = BusdriversActivity.class;
        } else if (position == 1) {
            clz = StudentsListActivity.class;
        } else if (position == 2) {
            clz = EmployeesListActivity.class;
        } else if (position == 3) {
            clz = MessagesActivity.class;
        }
        if (clz == null) {
            return;
        }
        openOrPickSchool(clz);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        // Only replies tagged getSchools are handled here; all other tags just reach the base
        // class.
        if (tag.equals("getSchools")) {
            SchoolsResponse resp = (SchoolsResponse) response;
            String status = resp.getStatus();
            // Status "1" replaces all three school lists with fresh ones. Status "0" forwards the
            // server message to onFailure2. Any other status leaves the previous lists untouched.
            if (status.equals("1")) {
                schools = resp.getSchools();
                schoolIds = new ArrayList<>();
                schoolNames = new ArrayList<>();
                // An empty school list still leaves schools non-null, so openOrPickSchool then
                // finds zero entries and does nothing.
                if (schools.size() > 0) {
                    for (SchoolsResponse.School schoolData : schools) {
                        Log.d("AdminDashboard", "SchoolData.getName " + schoolData.getName());
                        schoolNames.add(schoolData.getName());
                        schoolIds.add(schoolData.getSchoolId());
                    }
                }
            } else if (status.equals("0")) {
                String msg = resp.getMessage();
                onFailure2(msg);
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        // Delegates to the base class; onSuccessMessage routes a status "0" message here.
        super.onFailure2(message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_notifications:
                // Notifications need a school id just as the tiles do, so they share
                // openOrPickSchool. The profile screen needs none and opens directly.
                openOrPickSchool(NotificationsActivity.class);
                return true;

            case R.id.menu_profile:
                openActivity(ProfileActivity.class);
                return true;

            case R.id.menu_signout:
                confirmLogout();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
