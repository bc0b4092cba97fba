/*
 * Shows the inventory menu as a two-column grid of three tiles and opens the screen that belongs
 * to the tapped tile. onCreate fills parallel arrays of titles, icons and backgrounds for
 * DashboardAdapter. onItemClick turns the tile position into an activity class, and openActivity
 * starts it.
 */
package com.galletia.netpro.employee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.DashboardAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.schooladmin.activities.IndentsActivity;

public class EmpoyeeInventoryActivity extends BaseActivity implements
        ItemClickListener{

    RecyclerView tileList;
    GridLayoutManager layoutManager;
    SessionManager sessionManager;

    /**
     * Entry i of each array describes the tile at position i, so all three arrays must keep the
     * same length and order.
     */
    String[] titles;
    int[] tileIcons;
    int[] tileBackgrounds;

    private void openActivity(Class<?> cls) {
        // Starts the screen on top of this one without finishing it, so Back returns to this menu.
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {
        Class<?> cls = null;

        // Positions follow the order of titles: 0 is Indents, 1 is Applied Indents and 2 is
        // Purchase Orders. An unknown position leaves cls null, and nothing opens.
        if(position == 0) {
            cls = IndentsActivity.class;
        } else if(position == 1) {
            cls = AppliedIndentsActivity.class;
        } else if(position == 2) {
            cls = PurchaseOrderRequestsActivity.class;
        }

        if(cls != null) {
            openActivity(cls);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_dashboard);

        titles = new String[]{"Indents", "Applied Indents", "Purchase Orders"};
        tileIcons = new int[]{R.string.fa_cubes, R.string.fa_cubes, R.string.fa_cubes};
        tileBackgrounds = new int[]{R.drawable.tiles_bg_1, R.drawable.tiles_bg_2, R.drawable.tiles_bg_3};

        tileList = findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);

        tileList.setLayoutManager(layoutManager);

        DashboardAdapter adapter = new DashboardAdapter(this, titles, tileIcons, tileBackgrounds);
        tileList.setAdapter(adapter);
        adapter.setListener(this);

        sessionManager = SessionManager.getInstance(this);

    }
}
