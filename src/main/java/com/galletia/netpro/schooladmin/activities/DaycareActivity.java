/*
 * Shows the daycare dashboard as a two-column grid of eight tiles and opens a separate screen for
 * the tapped tile. The three arrays go to DashboardAdapter together, and onItemClick maps the
 * tapped position back to a screen by index, so the order of titles must match the order of
 * branches there.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.DashboardAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.SessionManager;

public class DaycareActivity extends BaseActivity implements ItemClickListener {

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    /**
     * Tile labels in the order onItemClick expects: index 0 opens the staff list, 1 rooms, 2
     * allocation, 3 meal settings, 4 meal timetable, 5 attendance, 7 day status.
     */
    String[] titles = {"Staffs", "Rooms", "Room Allocation", "Meals","Meal Timetable", "Attendance", "Attendance Report","Day Status"};
    /**
     * Parallel to titles, with one entry per tile; every tile uses the same icon string.
     */
    int[] icons = {R.string.fa_table,R.string.fa_table,R.string.fa_table,R.string.fa_table,R.string.fa_table,R.string.fa_table,R.string.fa_table,R.string.fa_table};
    /**
     * One background per tile, indexed like titles, so adding a tile means adding an entry to all
     * three arrays.
     */
    int[] tileBackgrounds = {R.drawable.tiles_bg_1,R.drawable.tiles_bg_2,R.drawable.tiles_bg_3,R.drawable.tiles_bg_4,R.drawable.tiles_bg_5,R.drawable.tiles_bg_6,R.drawable.tiles_bg_7,R.drawable.tiles_bg_8};
    SessionManager sessionManager;

    @Override
    public void onItemClick(View view, int position) {
        // Positions are adapter positions and follow the array order above; a position outside 0
        // to 7 matches no branch and starts nothing.
        if (position == 0) {
            Intent intent = new Intent(this, AllStaffsActivity.class);
            startActivity(intent);
        } else if (position == 1) {
            Intent intent = new Intent(this, DaycareRoomsActivity.class);
            startActivity(intent);
        } else if (position == 2) {
            Intent intent = new Intent(this, DaycareAllocationActivity.class);
            startActivity(intent);
        } else if (position == 3) {
            Intent intent = new Intent(this, MealSettingsActivity.class);
            startActivity(intent);
        } else if (position == 4) {
            Intent intent = new Intent(this, MealTimeTableActivity.class);
            startActivity(intent);
        } else if (position == 5) {
            Intent intent = new Intent(this, DaycareManageAttendanceActivity.class);
            startActivity(intent);
        } else if (position == 6) {

        }else if(position==7){
            Intent intent = new Intent(this,DaycareStatusActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns, vertical scrolling, not reversed, so tiles fill left to right in array
        // order, with Staffs and Rooms on the first row.
        layoutManager = new GridLayoutManager(this,2, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        sessionManager = SessionManager.getInstance(this);
        DashboardAdapter adapter = new DashboardAdapter(this, titles, icons,tileBackgrounds);
        recyclerView.setAdapter(adapter);
        // Clicks on any tile reach onItemClick above through this listener.
        adapter.setListener(this);
    }
}
