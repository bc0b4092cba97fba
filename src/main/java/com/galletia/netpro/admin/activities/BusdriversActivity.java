/*
 * Lists the bus drivers and opens either a driver's profile or the driver's bus route. onCreate
 * sets up the list and toolbar and requests the drivers. The reply, tagged "getBusDrivers", fills
 * the drivers list and imagePath, and the adapter is built with this activity as its click
 * listener. A click on a row opens BusDriverProfileActivity. A click on the status view asks for a
 * direction and starts BusRoutesActivity with "busId" and "routeType" extras. Clicks can only
 * arrive once the adapter exists, and by then drivers is already set.
 */
package com.galletia.netpro.admin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.admin.adapters.AttendanceAdapter;
import com.galletia.netpro.admin.model.BusDriversResponse;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;

import java.util.ArrayList;

import okhttp3.FormBody;

public class BusdriversActivity extends BaseActivity implements ItemClickListener {

    RecyclerView recyclerView;
    RubikLight emptyView;
    private AttendanceAdapter adapter;

    LinearLayoutManager layoutManager;

    SessionManager session;
    /**
     * The same list object goes to the adapter, so a click position indexes straight into it.
     */
    private ArrayList<BusDriversResponse.BusDriver> drivers;

    /**
     * Stays "" until the drivers reply arrives. It is then passed to both the adapter and the
     * profile screen.
     */
    String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_homework_all);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);

        session = SessionManager.getInstance(this);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        setupToolbar();

        fetchBusDrivers();

    }

    /**
     * The extra keys "busId" and "routeType" must match the keys BusRoutesActivity.onCreate reads.
     */
    private void openBusRoutes(String busId, String routeType){
        Intent busRouteIntent = new Intent(this, BusRoutesActivity.class);
        busRouteIntent.putExtra("busId", busId);
        busRouteIntent.putExtra("routeType", routeType);
        startActivity(busRouteIntent);
    }

    private void showRouteTypeDialog(final String busId){

        // route types to choose from
        final CharSequence[] items = {"Incoming", "Outgoing"};
        // alertdialog builder
        AlertDialog.Builder builder2 = new AlertDialog.Builder(BusdriversActivity.this);
        builder2.setTitle("Choose Route Type");
        // set items for alertdialog
        builder2.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d("BusdriversActivity", "item " + item);

                // Stays "" if the label matches neither option. BusRoutesActivity then selects no
                // list and reports "No track found".
                String routeType = "";

                // The dialog hands back the index of the tapped entry. For example, index 1 gives
                // "Outgoing", which maps to "outgoing".
                String route = items[item]+"";
                if (TextUtils.equals(route, "Incoming")) {
                    routeType = "incoming";
                } else if (TextUtils.equals(route, "Outgoing")) {
                    routeType = "outgoing";
                }

                openBusRoutes(busId, routeType);
            }
        });
        builder2.show();
    }

    private void setupToolbar() {
        // The activity theme must supply an action bar, because getSupportActionBar is used
        // without a null check.
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Driver Information");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void fetchBusDrivers(){
        // Only the session's common parameters are sent; there are no extra filters.
        FormBody params = AppHelper.createParams(session)
                .build();
        new ApiRequest<BusDriversResponse>(this).sendRequest(this,
                "get_bus_drivers", params, "getBusDrivers", BusDriversResponse.class);
    }

    @Override
    public void onItemClick(View v, int position) {
        BusDriversResponse.BusDriver driver = drivers.get(position);

        String busId = driver.getBusId();

        // The id of the clicked view decides the action. Ids other than lin_main and tv_status are
        // ignored.
        if (v.getId() == R.id.lin_main){
            Intent driverIntent = new Intent(this, BusDriverProfileActivity.class);
            // The driver is sent as a Serializable extra, which is why BusDriver implements
            // Serializable.
            driverIntent.putExtra("busDriverData", driver);
            driverIntent.putExtra("image_path", imagePath);
            startActivity(driverIntent);
        }else if (v.getId() == R.id.tv_status){
            showRouteTypeDialog(busId);
        }

    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        if (message.equals("getBusDrivers")) {

            BusDriversResponse busDriversResponse = (BusDriversResponse)response;
            imagePath = busDriversResponse.getImagePath();
            drivers = busDriversResponse.getDrivers();

            // An empty list shows the empty-state text, and no adapter is attached.
            if (drivers.size()>0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter = new AttendanceAdapter(this, drivers, imagePath);
                adapter.setListener(this);
                recyclerView.setAdapter(adapter);
            }else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("No data available");
            }

        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home button is the up arrow turned on in setupToolbar, and it closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
