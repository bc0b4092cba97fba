/*
 * Shows a two-column grid of eleven inventory tiles and opens the matching screen when one is tapped.
 * DashboardAdapter receives three parallel arrays (titles, icon string ids and background
 * drawables) and reports each tap back through onItemClick with the tile position. The switch
 * there maps that position to an activity.
 */
package com.galletia.netpro.schooladmin.activities;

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

public class NewInventoryActivity extends BaseActivity implements ItemClickListener {
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    SessionManager session;
    /**
     * Entry i of each array describes the tile at position i, so all three must keep the same
     * length and order, and onItemClick relies on that order.
     */
    String[] titles = {"Stores", "Categories","Supplier Types","Suppliers","Products","Indents","Purchase Orders","SRN","Billing","Allotment","Product Register"
    };
    int[] labelIcons = {R.string.fa_table, R.string.fa_table,
            R.string.fa_table, R.string.fa_table,R.string.fa_table,R.string.fa_table,
            R.string.fa_table,R.string.fa_table,R.string.fa_table,R.string.fa_table,R.string.fa_table
    };
    /**
     * There are eleven backgrounds for eleven tiles: the eight drawables are used in turn, and the last
     * three repeat the first three.
     */
    int[] tileBackgrounds = {R.drawable.tiles_bg_1,
            R.drawable.tiles_bg_2, R.drawable.tiles_bg_3,
            R.drawable.tiles_bg_4,R.drawable.tiles_bg_5,R.drawable.tiles_bg_6,
            R.drawable.tiles_bg_7,R.drawable.tiles_bg_8,R.drawable.tiles_bg_1,
            R.drawable.tiles_bg_2, R.drawable.tiles_bg_3
    };
    @Override
    public void onItemClick(View v, int position) {
        Intent intent = null;
        // Each case follows the title order: position 7 is the "SRN" tile and opens SRNActivity. A
        // position outside 0–10 matches no case and opens nothing.
        switch (position){
            case 0:
                intent = new Intent(this, StoresActivity.class);
                startActivity(intent);
                break;

            case 1:
                intent = new Intent(this, ProductCategoriesActivity.class);
                startActivity(intent);
                break;

            case 2:
                intent = new Intent(this,SuppliersTypeActivity.class);
                startActivity(intent);
                break;

            case 3:
                intent = new Intent(this,SuppliersActivity.class);
                startActivity(intent);
                break;

            case 4:
                intent = new Intent(this, InventoryProductsActivity.class);
                startActivity(intent);
                break;

            case 5:
                intent = new Intent(this, IndentsActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(this, PurchaseOrdersActivity.class);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(this, SRNActivity.class);
                startActivity(intent);
                break;

            case 8:
                intent = new Intent(this, BillingActivity.class);
                startActivity(intent);
                break;

            case 9:
                intent = new Intent(this, AllotmentActivity.class);
                startActivity(intent);
                break;

            case 10:
                startActivity(new Intent(this, InventoryActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Reuses the student dashboard layout, which supplies the recyclerView.
        setContentView(R.layout.activity_student_dashboard);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(this, 2,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);

        DashboardAdapter adapter = new DashboardAdapter(this,
                titles, labelIcons, tileBackgrounds);

        recyclerView.setAdapter(adapter);
        // Registering this activity as the listener is what routes tile taps to onItemClick.
        adapter.setListener(this);
    }
}
