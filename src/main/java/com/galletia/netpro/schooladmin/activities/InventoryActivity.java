/*
 * Shows the inventory menu as a two-column grid of tiles and opens the matching screen when a tile
 * is tapped. Three parallel arrays give each tile its label, icon string and background. A tile's
 * index is the same in all three arrays and is the position that onItemClick receives.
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

public class InventoryActivity extends BaseActivity implements ItemClickListener {

    private static String TYPE_CLASS = "class";
    private static String TYPE_TEACHER = "teacher";
    private static String TYPE_EMPLOYEE = "employee";

    RecyclerView recyclerView;

    GridLayoutManager layoutManager;
    /**
     * The three arrays must keep the same length and order; the positions tested in onItemClick
     * follow this label order.
     */
    String[] labels = {"Products", "Teacherwise Allotment", "Classwise Allotment", "Store Inventory List",
            "Product Service Report", "Seller"};
    int[] iconResIds = {R.string.fa_table, R.string.fa_user_circle, R.string.fa_users, R.string.fa_store, R.string.fa_text_file, R.string.fa_suitcase};
    int[] tileBackgrounds = {R.drawable.tiles_bg_1, R.drawable.tiles_bg_2,
            R.drawable.tiles_bg_3, R.drawable.tiles_bg_4,
            R.drawable.tiles_bg_5, R.drawable.tiles_bg_6};

    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);

        recyclerView = findViewById(R.id.recyclerView);

        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter takes the three arrays together, so tile n shows labels[n], iconResIds[n]
        // and tileBackgrounds[n].
        DashboardAdapter adapter = new DashboardAdapter(this, labels, iconResIds, tileBackgrounds);
        recyclerView.setAdapter(adapter);

        adapter.setListener(this);

        session = SessionManager.getInstance(this);
    }

    private void openActivity(Class<?> activityClass) {
        Intent activityIntent = new Intent(this, activityClass);
        startActivity(activityIntent);
    }

    @Override
    public void onItemClick(View view, int position) {

        Intent intent;

        String typeWise = "";
        // Products (position 0) and Store Inventory List (position 3) both open ProductsActivity
        // with an empty "type_wise". Only the "available" extra differs: "0" for position 0 and
        // "1" for position 3.
        if (position == 0) {
            intent = new Intent(this, ProductsActivity.class);
            typeWise = "";
            intent.putExtra("type_wise", typeWise);
            String available = "0";
            intent.putExtra("available", available);
        } else if (position == 1) {
            // The allotment screens get no extras, so the shared startActivity at the end simply
            // launches them.
            intent = new Intent(this, TeacherProductsActivity.class);
        } else if (position == 2) {

            intent = new Intent(this, ClasswiseProductsActivity.class);
        } else if (position == 3) {
            intent = new Intent(this, ProductsActivity.class);
            typeWise = "";
            intent.putExtra("type_wise", typeWise);
            String available = "1";
            intent.putExtra("available", available);
        } else if (position == 4) {
            // Screens that need no extras use openActivity and return early, because intent is
            // never assigned on these paths.
            Class activityClass = ServiceReportActivity.class;
            openActivity(activityClass);
            return;
        } else if (position == 5) {
            Class activityClass = SellerActivity.class;
            openActivity(activityClass);
            return;
        } else {
            // Any other position returns without starting anything, which also keeps intent
            // assigned on every path that reaches startActivity.
            return;
        }

        startActivity(intent);
    }
}
