/*
 * Shows the employee home screen: a two-column grid of tiles, a themed status bar and action bar,
 * and a sign-out menu. onCreate builds three parallel arrays (titles, icons and backgrounds) for
 * DashboardAdapter, and onItemClick maps a tile's position to the screen it opens. Signing out
 * runs confirmLogout and then logout, which clears the SessionManager and returns to
 * LoginActivity.
 */
package com.galletia.netpro.employee.activities;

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
import com.galletia.netpro.common.adapters.DashboardAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.SessionManager;

public class EmployeeDashboardActivity extends BaseActivity implements ItemClickListener {

    RecyclerView tileList;
    GridLayoutManager layoutManager;
    SessionManager sessionManager;

    private void applyTheme() {
        // setStatusBarColor exists only from API 21. It takes effect only when the
        // translucent-status flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the
        // flags are changed first.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }

        ActionBar actionBar = getSupportActionBar();

        // Reads the user name from sessionManager, so this must run after sessionManager is
        // assigned; onCreate ensures that by calling applyTheme last.
        actionBar.setTitle(sessionManager.getUserName());
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    private void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Logout");

        builder.setMessage("Do you want to Logout?");

        // The listener given with "Yes" logs out. The one given with "No" is empty, so choosing it
        // only dismisses the dialog.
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
        // The session is cleared before LoginActivity starts, and finish removes this screen so
        // Back cannot return to it after sign-out.
        sessionManager.clear();

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        this.finish();
    }

    /**
     * Parallel arrays: entry i of each describes tile i, and i is the position onItemClick
     * receives. They must therefore keep the same length and order.
     */
    String[] titles;
    int[] tileIcons;
    int[] tileBackgrounds;

    @Override
    public void onItemClick(View view, int position) {
        // Only the Inventory tile at position 0 exists, and it opens EmpoyeeInventoryActivity; any
        // other position does nothing.
        if(position == 0) {
            Intent intent = new Intent(this, EmpoyeeInventoryActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_dashboard);

        titles = new String[]{"Inventory"};
        tileIcons = new int[]{R.string.fa_cubes};
        tileBackgrounds = new int[]{R.drawable.tiles_bg_1};

        tileList = findViewById(R.id.recyclerView);
        // Two columns with vertical scrolling. With a single tile, the grid fills only one cell.
        layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);

        tileList.setLayoutManager(layoutManager);

        DashboardAdapter adapter = new DashboardAdapter(this, titles, tileIcons, tileBackgrounds);
        tileList.setAdapter(adapter);
        adapter.setListener(this);

        sessionManager = SessionManager.getInstance(this);

        applyTheme();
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
            case R.id.menu_signout:
                confirmLogout();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Of the shared profile menu, only sign-out is shown here. Notifications and profile are
        // hidden every time the menu is prepared.
        menu.findItem(R.id.menu_signout).setVisible(true);
        menu.findItem(R.id.menu_notifications).setVisible(false);
        menu.findItem(R.id.menu_profile).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
